/*
 * Wraps one writable SQLite database holding the four tables that DBHelper creates: child records
 * (if_kid), mobile-internet apps (if_app), installed device apps (device_app) and time schedules
 * (schedule). Select methods build their SQL in a StringBuffer and log it. They then return an
 * open Cursor, which the caller must close, or null when no database is open. Writes use
 * ContentValues inside a begin, setTransactionSuccessful, end sequence, and update methods put
 * only non-null fields so the other columns keep their stored values. Schedule queries first
 * refresh the public date fields through getCurrentDate and compare times as HHMM integers built
 * with pad.
 */
package framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import framework.util.CommonUtil;
import framework.util.log;

import java.util.Calendar;

public class DBHandler {
	/**
	 * Owns the open helper; the constructor opens mDB through it, and both stay open until
	 * close().
	 */
	private DBHelper mHelper;
	private SQLiteDatabase mDB;

	/**
	 * Snapshot of the clock filled by getCurrentDate; mWeek is Calendar.DAY_OF_WEEK, 1 for Sunday
	 * to 7 for Saturday, and mMonth counts from 0.
	 */
	public int mYear, mMonth, mDay, mHour, mMinute, mWeekOfMonth, mWeek;
	
	/**
	 * Opens the database at once, creating it on first run, so each new instance holds its own
	 * writable connection.
	 */
	public DBHandler(Context aContext) {
		mHelper = new DBHelper(aContext);
		mDB = mHelper.getWritableDatabase();
	}

	/**
	 * After this the instance cannot run queries again; create a new DBHandler instead.
	 */
	public void close() {
		mHelper.close();		// DB Helper close
		mDB.close();			// DB close
	}
	
	//아이정보
	public Cursor selectKidListForUserId(String user_id) {
		StringBuffer buffer = new StringBuffer()
					.append("select * from if_kid ")
					.append("where user_id = ?")
					.append(";");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			// user_id is bound as a parameter, and one parent id may return several child rows; a
			// null argument is bound as the text null, not as SQL NULL.
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(user_id) });
		}
		// Null when mDB is null; otherwise an open cursor that the caller must close.
		return c;
	}
	
	//아이정보 하나
	public Cursor selectKidInfoForId(String id) {
		StringBuffer buffer = new StringBuffer()
					.append("select * from if_kid ")
					.append("where id=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
		}
		return c;
	}
	
	/**
	 * Stores a new child row; id, user_id, name and login_id are always put, even when null, while
	 * the optional fields are left out when null and stay NULL in the row; use_yn is never set
	 * here.
	 */
	public void insertKidInfo(String id, String user_id, String name, String login_id, String password, String birthday,
					String status_msg, String image_url, String gender) {
		
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("user_id", user_id);
		args.put("name", name);
		args.put("login_id", login_id);
		if (password != null) args.put("password", password);
		if (birthday != null) args.put("birthday", birthday);
		if (status_msg != null) args.put("status_msg", status_msg);
		if (image_url != null) args.put("image_url", image_url);
		if (gender != null) args.put("gender", gender);
		args.put("reg_date", CommonUtil.getCurrentDate());
		
		// Copies args so that removing the password changes only the logged version, and the
		// stored row still receives it.
		ContentValues logArgs = new ContentValues(args);
		logArgs.remove("password");		//비밀번호는 로그에 남기지 않음
		log.e("log", "args: "+logArgs.toString());
		try {
			mDB.beginTransaction();
			// id is the table's primary key, so a second insert with an existing id does not add a
			// row.
			mDB.insert("if_kid", null, args);		//if_kid테이블에 저장
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; when a
			// SQLException is caught, the insert is rolled back and no error reaches the caller.
			mDB.endTransaction();
		}
	}
	
	/**
	 * Only non-null arguments are written, so passing null keeps that column's current value; the
	 * row is matched by id, which is never changed here.
	 */
	public void updateKidInfo(String id, String user_id, String name, String login_id, String password, String birthday,
			String status_msg, String image_url, String gender) {
		
		ContentValues args = new ContentValues();
		if (user_id != null) args.put("user_id", user_id);
		if (name != null) args.put("name", name);
		if (login_id != null) args.put("login_id", login_id);
		if (password != null) args.put("password", password);
		if (birthday != null) args.put("birthday", birthday);
		if (status_msg != null) args.put("status_msg", status_msg);
		if (image_url != null) args.put("image_url", image_url);
		if (gender != null) args.put("gender", gender);
		
		ContentValues logArgs = new ContentValues(args);
		logArgs.remove("password");		//비밀번호는 로그에 남기지 않음
		log.e("log", "args: "+logArgs.toString());
		try {
			mDB.beginTransaction();
			// Matches rows whose id equals the bound text; because id is the primary key, that is
			// at most one row.
			mDB.update("if_kid", args, "id=?", new String[] { String.valueOf(id) });
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	
	//아이정보 삭제
	public void deleteKidInfo(String id) {
		// The row count returned by delete is discarded, and no transaction wraps this call.
		mDB.delete("if_kid", "id=?", new String[] { String.valueOf(id) });
	}
	
	//부모id로 아이정보 삭제
	public void deleteKidInfoForUserId(String user_id) {
		// Removes every child row that belongs to one parent id.
		mDB.delete("if_kid", "user_id=?", new String[] { String.valueOf(user_id) });
	}
	
	//모바일인터넷 자녀 어플 정보
	public Cursor selectMyAppInfo(){
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from if_app; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c= null;
		if(mDB != null) {
			// No arguments are bound; returns every if_app row.
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}
	
	//모바일인터넷 자녀 어플 하나의 정보
	public Cursor selectMyAppInfoForAppId(String id){
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from if_app ")
		   			.append("where id=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
		}
		return c;
	}
	
	//모바일인터넷 자녀 버전정보
	public String selectMyAppVersion(String id){
		StringBuffer buffer = new StringBuffer()
								.append("select version from if_app ")
								.append("where id=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
		}
		
		// The empty string is the result when no row has this id.
		String version = "";
		
		// Only the first matching row is read; because id is the primary key, there is at most
		// one.
		if (c.getCount() > 0) {
			c.moveToFirst();
			version = c.getString(0);
		}
		
		// Closed here, unlike the cursor-returning selects, because only the string leaves the
		// method.
		c.close();
			
		return version;
	}
	
	//모바일 인터넷 정보 하나
	public Cursor selectMyAppInfoForpackage_name(String package_name) {
		StringBuffer buffer = new StringBuffer()
					.append("select * from if_app ")
					.append("where package_name= ?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(package_name) });
		}
		return c;
	}

	//모바일 인터넷 정보 추가
	public void insertMyAppsInfo(String id, String name,String package_name, String version, String production, String content, String image_url, String app_url) {
		ContentValues args = new ContentValues();
		args.put("id", id);
		args.put("name", name);
		args.put("package_name", package_name);
		args.put("version", version);
		args.put("production", production);
		args.put("content", content);
		args.put("image_url", image_url);
		args.put("app_url", app_url);
		args.put("reg_date", CommonUtil.getCurrentDate());
		
		try {
			mDB.beginTransaction();
			mDB.insert("if_app", null, args);
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	/**
	 * Follows the same keep-on-null rule as updateKidInfo; id selects the row and is not changed.
	 */
	public void updateMyAppsInfo(String id, String name,String package_name, String version, String production, String content, String image_url, String app_url) {
		ContentValues args = new ContentValues();
		if (name != null) args.put("name", name);
		if (package_name != null) args.put("package_name", package_name);
		if (version != null) args.put("version", version);
		if (production != null) args.put("production", production);
		if (content != null) args.put("content", content);
		if (image_url != null) args.put("image_url", image_url);
		if (app_url != null) args.put("app_url", app_url);
		
		// The whole args set is logged, since this table has no password column.
		log.e("log", "args: "+args.toString());
		try {
			mDB.beginTransaction();
			mDB.update("if_app", args, "id=?", new String[] { String.valueOf(id) });
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	//모바일 인터넷 정보 삭제
	public void deleteMyAppInfo(int id) {
		// id is an int and is written into the where clause as a number rather than bound as a
		// parameter.
		mDB.delete("if_app", "id="+id, null);
	}
	
	//모바일 인터넷 정보 전체 삭제
	public void deleteMyAppAllInfo() {
		// A null where clause deletes all rows of if_app.
		mDB.delete("if_app", null, null);
	}
	   
	//디바이스 어플 정보 하나
	public Cursor selectDeviceAppInfoForPackageName(String packageName) {
		StringBuffer buffer = new StringBuffer()
					.append("select * from device_app ")
					.append("where package_name=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(packageName) });
		}
		return c;
	}
		
	//디바이스 어플 정보
	public Cursor selectNotLockedDeviceAppInfo(){
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from device_app; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c  = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}

	//디바이스 어플 정보
	public Cursor selectDeviceAppsInfo(){
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from device_app; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c  = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}
	
	
	//디바이스 어플 정보 저장
	public void insertDeviceAppInfo(String package_name, String app_ame,String activity_name) {
		ContentValues args = new ContentValues();
		args.put("package_name", package_name);
		args.put("app_ame", app_ame);
		args.put("activity_name", activity_name);
		
		
		log.e("log", "query: "+args.toString());
		try {
			mDB.beginTransaction();
			mDB.insert("device_app", null, args);
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	//디바이스 어플 정보 변경
	public void updateDeviceAppInfo(String package_name, String app_ame,String activity_name) {
		// The row is found by package_name; only non-null name and activity fields are written.
		ContentValues args = new ContentValues();
		if (app_ame != null) args.put("app_ame", app_ame);
		if (activity_name != null) args.put("activity_name", activity_name);
		
		log.e("log", "args: "+args.toString());
		try {
			mDB.beginTransaction();
			mDB.update("device_app", args, "package_name=?", new String[] { String.valueOf(package_name) });
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	//디바이스 어플 정보 삭제
	public void deleteDeviceAppInfo(String package_name) {
		log.e("log", "deleteDeviceAppInfo: "+package_name);
		mDB.delete("device_app", "package_name=?", new String[] { String.valueOf(package_name) });
	}
	
	//스케쥴 하나
	public Cursor selectScheduleInfoForId(String id) {
		StringBuffer buffer = new StringBuffer()
					.append("select * from schedule ")
					.append("where id=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
		}
		return c;
	}
	
	//스케쥴
	public Cursor selectScheduleInfo(){
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from schedule; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}
		
	/**
	 * Returns all enabled schedules, meaning those whose use_yn is exactly 'Y'.
	 */
	public Cursor selectScheduleInfoOnUseYn(){
		StringBuffer buffer = new StringBuffer()
					.append("select * from schedule ")
					.append("where use_yn='Y'; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}
		
	/**
	 * Returns 'N' when the id has no row, so a missing schedule reads the same as one switched
	 * off.
	 */
	public String selectScheduleInfoUseYn(String id){
		StringBuffer buffer = new StringBuffer()
					.append("select use_yn from schedule ")
					.append("where id=?; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
		}
		
		String use_yn = "N";
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			use_yn = c.getString(0);
		}
		
		c.close();
		
		return use_yn;
	}
		
	/**
	 * week is matched as a substring of the stored week text; for example, 3 matches a row whose
	 * week is "135". Among enabled matches, the row with the smallest start_time_code comes first,
	 * and LIMIT 1 keeps only it; the time of day plays no part.
	 */
	public Cursor selectNextScheduleInfo(int week){
		getCurrentDate();
		StringBuffer buffer = new StringBuffer()
		   			.append("select * from schedule ")
		   			.append("where week LIKE '%"+week+"%' AND use_yn='Y' order by start_time_code LIMIT 1; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		return c;
	}
		
	/**
	 * Finds the next enabled schedule on the given day. When week is today (mWeek), only schedules
	 * starting after the current minute count; otherwise the earliest one of that day is returned.
	 * Example: at 14:07, pad gives "14" and "07" and codeTime is 1407, so a row starting at 1400
	 * is skipped and one starting at 1430 is returned.
	 */
	public Cursor selectNextScheduleInfoOnToday(int week){
		getCurrentDate();
		int codeTime = Integer.parseInt(pad(mHour)+pad(mMinute));
		StringBuffer buffer = new StringBuffer()
					.append("select * from schedule ")
					.append("where week LIKE '%"+week+"%' ")
					.append(week == mWeek?" AND  start_time_code > " + codeTime:"")
		   			.append(" AND use_yn='Y' order by start_time_code LIMIT 1; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		// Logs how many rows matched, which is 0 or 1 because of LIMIT 1.
		log.e("log", "cursor.getCount(): " + c.getCount());
		return c;
	}
		
	/**
	 * Finds the schedule running now: it must be enabled, listed for today, and satisfy
	 * start_time_code <= now <= end_time_code, with both ends inclusive. For example, at 09:05
	 * (905) a 900–1000 row matches. If several overlap, the earliest start wins.
	 */
	public Cursor selectCurrentScheduleInfo(){
		getCurrentDate();
		int codeTime = Integer.parseInt(pad(mHour)+pad(mMinute));
		StringBuffer buffer = new StringBuffer()
					.append("select * from schedule ")
					.append("where start_time_code <= " + codeTime + " ")
					.append("AND end_time_code >= " + codeTime + " ")
		   			.append("AND  week LIKE '%"+mWeek+"%' AND use_yn='Y' order by start_time_code LIMIT 1; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), null);
		}
		log.e("log", "cursor.getCount(): " + c.getCount());
		return c;
	}
		
	/**
	 * Counts schedules that clash with the range start_time_code..end_time_code on rows whose week
	 * text contains week. A row counts if it spans the new start, spans the new end, or lies
	 * wholly inside the range; for 900–1000, a stored 930–1100 matches the second test. A non-null
	 * id excludes that schedule, so an edited schedule is not counted against itself.
	 */
	public int selectScheduleCount(String id, String week, int start_time_code, int end_time_code){
		int count = 0;
		
		String weekPattern = "%" + week + "%";
		// Placeholders run as week pattern then id in each of the three groups, so the array
		// repeats that pair three times, or holds only the pattern three times when id is null;
		// any change to the SQL must keep this order.
		String[] selectionArgs = id != null
				? new String[] { weekPattern, id, weekPattern, id, weekPattern, id }
				: new String[] { weekPattern, weekPattern, weekPattern };
		StringBuffer buffer = new StringBuffer()
					.append("select count(*) from schedule ")
					.append("where (start_time_code <= " + start_time_code + " ")
					.append("AND end_time_code >= " + start_time_code + " ")
		   			.append("AND week LIKE ? " + (id != null?" AND id!=?":"") + ") ")
		   			.append("OR (start_time_code <= " + end_time_code + " ")
					.append("AND end_time_code >= " + end_time_code + " ")
		   			.append("AND week LIKE ? " + (id != null?" AND id!=?":"") + ") ")
		   			.append(" OR (start_time_code >= " + start_time_code + " ")
					.append("AND end_time_code <= " + end_time_code + " ")
		   			.append("AND week LIKE ? " + (id != null?" AND id!=?":"") + ") ")
		   			.append("; ");
		log.e("log", "query: "+buffer.toString());
		Cursor c = null;
		if(mDB != null) {
			c = mDB.rawQuery(buffer.toString(), selectionArgs);
		}
		
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		c.moveToFirst();
		count = c.getInt(0);
		c.close();
		
		return count;
	}
		
	/**
	 * id is not put; as an INTEGER PRIMARY KEY column, it receives a new rowid from SQLite. Time
	 * codes are HHMM integers such as 1430.
	 */
	public void insertScheduleInfo(String week, String use_yn,String start_time,String end_time, int start_time_code,  int end_time_code, String alarm_name, String image_url, String alarm_uri, String memo) {
		ContentValues args = new ContentValues();
		args.put("week", week);
		args.put("use_yn", use_yn);
		args.put("alarm_name", alarm_name);
		args.put("image_url", image_url);
		args.put("alarm_uri", alarm_uri);
		args.put("memo", memo);
		args.put("start_time", start_time);
		args.put("end_time", end_time);
		args.put("start_time_code", start_time_code);
		args.put("end_time_code", end_time_code);
		args.put("reg_date", CommonUtil.getCurrentDate());
		
		try {
			mDB.beginTransaction();
			mDB.insert("schedule", null, args);
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	public void updateScheduleInfo(String id, String week, String use_yn, String start_time,String end_time, int start_time_code, int end_time_code, String alarm_name, String image_url, String alarm_uri, String memo) {
		ContentValues args = new ContentValues();
		if (week != null) args.put("week", week);
		if (use_yn != null) args.put("use_yn", use_yn);
		if (alarm_name != null) args.put("alarm_name", alarm_name);
		if (image_url != null) args.put("image_url", image_url);
		if (alarm_uri != null) args.put("alarm_uri", alarm_uri);
		if (memo != null) args.put("memo", memo);
		if (start_time != null) args.put("start_time", start_time);
		if (end_time != null) args.put("end_time", end_time);
		// -1 marks a time code to keep, the int counterpart of passing null for the text fields.
		if (start_time_code != -1) args.put("start_time_code", start_time_code);
		if (end_time_code != -1) args.put("end_time_code", end_time_code);
		
		log.e("log", "args: "+args.toString());
		try {
			mDB.beginTransaction();
			mDB.update("schedule", args, "id=?", new String[] { String.valueOf(id) });
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDB.endTransaction();
		}
	}
	   
	public void deleteScheduleInfo(String id) {
		log.e("log", "id: "+id);
		mDB.delete("schedule", "id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Reads the device clock in the default time zone into the m* fields; the schedule queries
	 * call this first so that mHour, mMinute and mWeek are current.
	 */
	public void getCurrentDate() {
		Calendar instance = Calendar.getInstance();
    	
    	mYear = instance.get(Calendar.YEAR);
    	mMonth = instance.get(Calendar.MONTH);
    	mDay = instance.get(Calendar.DAY_OF_MONTH);
    	mHour = instance.get(Calendar.HOUR_OF_DAY);
    	mMinute = instance.get(Calendar.MINUTE);
    	mWeekOfMonth = instance.get(Calendar.WEEK_OF_MONTH);
    	mWeek = instance.get(Calendar.DAY_OF_WEEK);
	}
	
    /**
     * Gives a two-digit form for hour and minute: 7 becomes "07" and 10 or more is unchanged, so
     * hour plus minute parse to HHMM; for example, 9 and 5 give 905.
     */
    public String pad(int c) {
        if (c >= 10)
           return String.valueOf(c);
        else
           return "0" + String.valueOf(c);
    }
}
