/*
 * Creates and versions the SQLite file ifriend.db that DBHandler reads and writes, defining the
 * tables if_kid, if_app, device_app and schedule. On first open, SQLiteOpenHelper calls onCreate,
 * which stores the given database in mDB and then runs the four create methods. Each create method
 * executes its CREATE TABLE through mDB. When the version number rises, onUpgrade drops all four
 * tables and rebuilds them, discarding every stored row. insertMyAppInfo adds an if_app row
 * directly through the helper.
 */
package framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import framework.util.CommonUtil;
import framework.util.Constanse;
import framework.util.log;

public class DBHelper extends SQLiteOpenHelper implements Constanse {
	private static final String LOG_TAG = "DBHelper";
	public static final String DATABASE_NAME = "ifriend.db";
	/**
	 * Raising this makes onUpgrade run on devices that hold an older file, which empties all four
	 * tables.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The create methods read this field, so it must be assigned before any of them runs.
	 */
	private SQLiteDatabase mDB;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// mDB is set here, or by insertMyAppInfo() on an instance whose file already existed.
		mDB = db;
		log.e(LOG_TAG, LOG_TAG + " => onCreate()");
		createKidTable();			//아이 정보테이블 생성
		createAppsTable();			//모바일인터넷 정보테이블 생성
		createDeviceAppTable();		//디바이스 어플 정보 생성
		createScheduleTable();		//스케쥴 정보테이블 생성
	}
	
	/**
	 * Uses the same row layout as DBHandler.insertMyAppsInfo: every column is put, null arguments
	 * included, and reg_date is stamped with the current date.
	 */
	public void insertMyAppInfo(String id, String name, String package_name, String version, String production, String content, String image_url, String app_url) {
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
		
		// Opens the database lazily when onCreate has not run on this instance.
		if (mDB == null) {
			mDB = getWritableDatabase();
		}
		try {
			mDB.beginTransaction();
			mDB.insert("if_app", null, args);
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			// A caught SQLException leaves the transaction unmarked, so endTransaction rolls the
			// insert back without reporting it.
			mDB.endTransaction();
		}
	}
	
	private void createAppsTable() {
        StringBuffer sql = new StringBuffer();
        
		sql.append("CREATE TABLE if_app")
			.append(" (")
			.append("id TEXT PRIMARY KEY, ") // 자녀어플id
			.append("name TEXT, ") 			// 어플명
			.append("package_name TEXT, ") 	//패키지명
			.append("version TEXT, ") 		//어플버전
			.append("production TEXT, ") 	//어플제조사
			.append("content TEXT, ") 		//어플설명
			.append("image_url TEXT, ") 	//어플아이콘이미지 url
			.append("app_url TEXT, ") 		//마켓url
			.append("reg_date TEXT"); 		//등록날짜
			sql.append(");");
        
		mDB.execSQL(sql.toString());
	}
	
	private void createKidTable() {
		StringBuffer sql = new StringBuffer();
        
		sql.append("CREATE TABLE if_kid")
			.append(" (")
			.append("id TEXT PRIMARY KEY, ")	// 자녀id
			.append("user_id TEXT, ") 			// 부모id
			.append("name TEXT, ") 				// 자녀명
			.append("login_id TEXT, ") 			// id
			.append("password TEXT, ") 			// 비밀번호
			.append("birthday TEXT, ") 			// 생일
			.append("status_msg TEXT, ") 		// 한줄소개
			.append("image_url TEXT, ") 		// 이미지url
			.append("gender TEXT, ") 			// 성별
			.append("use_yn TEXT, ") 			// 이용여부
			.append("reg_date TEXT"); 			// 등록날짜
		sql.append(");");
	        
		mDB.execSQL(sql.toString());
	}

	private void createDeviceAppTable() {
		StringBuffer sql = new StringBuffer();
        
		// package_name is the key here, and DBHandler finds, updates and deletes device rows by
		// it.
		sql.append("CREATE TABLE device_app")
			.append(" (")
			.append("package_name TEXT PRIMARY KEY, ") 			// 어플패키지명
			.append("app_ame TEXT, ") 							// 어플명
			.append("activity_name TEXT"); 						// 엑티비티명
		sql.append(");");
	        
		mDB.execSQL(sql.toString());
	}

	private void createScheduleTable() {
		StringBuffer sql = new StringBuffer();
        
		// INTEGER PRIMARY KEY makes id the rowid, so inserts without an id get one assigned; the
		// time codes are HHMM integers so that DBHandler can compare them numerically.
		sql.append("CREATE TABLE schedule")
			.append(" (")
			.append("id INTEGER PRIMARY KEY, ") 				// 아이디
			.append("week TEXT, ") 								// 요일
			.append("use_yn TEXT, ") 							// 이용여부
			.append("start_time TEXT, ") 						// 시작시간
			.append("end_time TEXT, ") 							// 종료시간
			.append("start_time_code INTEGER, ") 				// 시작시간코드
			.append("end_time_code INTEGER, ") 					// 종료시간코드
			.append("alarm_name TEXT, ") 						// 알람명
			.append("alarm_uri TEXT, ") 						// 알람벨
			.append("image_url TEXT, ") 						// 이미지
			.append("memo TEXT, ") 								// 메모
			.append("reg_date TEXT"); 							// 등록날짜
		sql.append(");");
	        
		mDB.execSQL(sql.toString());
	}

	/**
	 * Drops the tables and then reuses onCreate, which also points mDB at this db.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer sql = new StringBuffer();

		sql.append("DROP TABLE IF EXISTS if_kid;");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("DROP TABLE IF EXISTS if_app;");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("DROP TABLE IF EXISTS device_app;");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("DROP TABLE IF EXISTS schedule;");
		db.execSQL(sql.toString());

		onCreate(db);
	}
}
