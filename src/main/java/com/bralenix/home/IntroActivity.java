/*
 * Runs the launch screen: it re-arms the daily alarms for every stored schedule, then checks the
 * app version with the server and, when stored credentials exist, logs in again before moving to
 * StartLoginActivity. Requests go out on HttpRequestThread and come back through setHttpResponse,
 * which tells them apart by servlet name and reads the parsed reply from the inherited
 * httpRequest. The version reply either opens the store page, starts the login request or
 * schedules the move. The login reply writes user fields to preferences and kid rows to the
 * database before the move. Every path except the store page ends in startActivityHandler, whose
 * pending runnable onDestroy cancels.
 */
package com.bralenix.home;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.http.HttpRequestThread;
import framework.util.log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class IntroActivity extends BaseActivity {

	private DBHandler mDBHandler;
	private String mFileDir = "";

	/**
	 * Static and refilled by getScheduleListInfoFromDB, which clears it first, so each read starts
	 * from an empty list.
	 */
	private static ArrayList<LinkedHashMap<String, String>> scheduleListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private Handler handler = null;
	private Runnable runnable = null;

	private String appUrl;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);
		setScheduleAlarm();
		
		// Alarms are armed before the network call, so they are set even when the server cannot be
		// reached.
		sendSystemSearchListServlet();
	}

	/**
	 * Posts the move to StartLoginActivity after time milliseconds, 1000 at every call here;
	 * handler and runnable are kept so onDestroy can remove the post if the activity goes first.
	 */
	private void startActivityHandler(int time) {
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				startStartLoginActivity();
			}
		};
		handler.postDelayed(runnable, time);
	}



	protected void startStartLoginActivity() {
		Intent intent = new Intent(this, StartLoginActivity.class);
		startActivity(intent);
		// finish takes the intro screen off the back stack, so back from the next screen does not
		// return here.
		finish();
	}
	public void sendSystemSearchListServlet() {
		// No parameters are sent; the reply's info data carries the version checked in
		// setHttpResponse.
		HashMap<String, Object> params = new HashMap<String, Object>();
		httpRequest = new HttpRequestThread(this, "SystemSearchListServlet", params, displayHandler);
		httpRequest.start();
	}

	public void sendUserLoginServlet() {
		// setHttpResponse calls this only when the stored loginId and password are both non-empty.
		String regId = CommonUtil.getAppPreferences(this, "androidPush");
		String loginId = CommonUtil.getAppPreferences(this, "loginId");
		String password = CommonUtil.getAppPreferences(this, "password");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", CommonUtil.getDeviceUUID(this));
		// The push id is sent only when one is stored.
		if (!TextUtils.isEmpty(regId)) {
			params.put("androidPush", regId);
		}
		params.put("loginId", loginId);
		params.put("password", password);
		httpRequest = new HttpRequestThread(this, "UserLogin201907Servlet", params, displayHandler);
		httpRequest.start();
	}
	
	@Override
	public void setHttpResponse(int returnCode, String servletName) {
		super.setHttpResponse(returnCode, servletName);
		log.e("HTTP", "servletName: "+servletName);
		// A SystemSearchListServlet reply with code 0 is parsed. A version that passes
		// checkAppVersion leads to login when both credentials are stored and to the delayed move
		// when they are not; a failing version opens the store page and never schedules the move.
		if("SystemSearchListServlet".equals(servletName)){
			CommonUtil.stopLoadingView(this);
			if(returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				String version = xmlInfoDatas.get("version");
				log.e("log", "version : "+version);
				if (CommonUtil.checkAppVersion(this, version)) {
					String loginId = CommonUtil.getAppPreferences(this, "loginId");
					String password = CommonUtil.getAppPreferences(this, "password");
					if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(password)) {
						startActivityHandler(1000);
					} else {
						sendUserLoginServlet();
					}
				} else {
					CommonUtil.goToPlaystore(this, getPackageName());
				}
			}else{
				// A failed version request still moves on after one second, so the app does not
				// stay on the intro screen.
				startActivityHandler(1000);
			}

		}else if("UserLogin201907Servlet".equals(servletName)){
			if(returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();
				// Both read the fields set just above. Every code moves on to the next screen.
				insertUserInfo();
				insertKidInfo();
				startActivityHandler(1000);
			} else if (returnCode == -2) {
				startActivityHandler(1000);
			} else {
				startActivityHandler(1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is null when no move was scheduled, as on the store-page path.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}
	protected void setScheduleAlarm() {
		// Reads all schedule rows first; rows are armed whatever their use_yn value.
		getScheduleListInfoFromDB();
		for (int i=0;i<scheduleListDatas.size();i++){
			String id = scheduleListDatas.get(i).get("id");
			String startTime = scheduleListDatas.get(i).get("start_time");
			String endTime = scheduleListDatas.get(i).get("end_time");
			String week = scheduleListDatas.get(i).get("week");
			String alarmUri = scheduleListDatas.get(i).get("alarm_uri");
			// id must parse as an int. Each schedule gets the four request codes
			// MainActivity.setScheduleAlarm uses, e.g. id 7 gives 700, 695, 705 and 710, so rows
			// never collide. Distinct codes keep four PendingIntents, because extras do not count
			// when intents are matched.
			int iId = Integer.parseInt(id);
			setAlarm(id, iId * 100, "S", startTime, week, alarmUri);
			setAlarm(id, iId * 100 - 5, "5S", startTime, week, alarmUri);
			setAlarm(id, iId * 100 + 5, "E", endTime, week, alarmUri);
			setAlarm(id, iId * 100 + 10, "5E", endTime, week, alarmUri);
		}
	}
	private void setAlarm(String id, int requestCode, String type, String time, String week, String alarmUri) {
		// time must be two numbers joined by a colon; a missing part or a non-digit throws from
		// the index or from parseInt.
		String[] t = time.split(":");

		int hour = Integer.parseInt(t[0]);
		int min = Integer.parseInt(t[1]);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		// Hour and second are set on today's date; each of the four types then replaces the minute
		// below.
		calendar.set(Calendar.SECOND, 0);

		// The two 5 types arm five minutes early; Calendar's default leniency rolls a negative
		// minute back an hour, e.g. 08:03 gives minute -2, read back as 07:58.
		if ("5S".equals(type) || "5E".equals(type)) {
			min = min - 5;
			calendar.set(Calendar.MINUTE, min);
		} else if ("S".equals(type)) {
			calendar.set(Calendar.MINUTE, min);
		} else if ("E".equals(type)) {
			// The end alarm fires one minute after end_time, e.g. 17:30 gives 17:31, while 5E for
			// the same end fires at 17:25.
			calendar.set(Calendar.MINUTE, min +1);
		}
		// A time already past today is armed for tomorrow, or AlarmManager fires it at once.
		if (calendar.before(Calendar.getInstance())) {
			calendar.add(Calendar.DATE, 1);
		}
		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		alarmIntent.putExtra("scheduleId", id);
		alarmIntent.putExtra("timeType", type);
		// The time extra is read from the normalised calendar, so it holds the real firing time
		// such as 07:58, not the stored time.
		String hourStr = pad(calendar.get(Calendar.HOUR_OF_DAY));
		String minStr = pad(calendar.get(Calendar.MINUTE));
		alarmIntent.putExtra("time", hourStr + ":" + minStr);
		// week is only passed along in the intent; the alarm itself repeats every day.
		alarmIntent.putExtra("week", week);
		alarmIntent.putExtra("alarm_uri", alarmUri);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, and setRepeating replaces its earlier alarm, so re-running this updates a
		// schedule's alarms instead of adding more.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time; INTERVAL_DAY repeats it daily from
		// that first time.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Zero-pads to two digits: 7 gives 07, 12 gives 12.
	 */
	public String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}	
	
	private void getScheduleListInfoFromDB() {
		mDBHandler = new DBHandler(this);
		Cursor getInfo = mDBHandler.selectScheduleInfo();
		scheduleListDatas.clear();
		// A zero count skips the loop and leaves the list empty, so setScheduleAlarm arms nothing.
		if (getInfo.getCount() > 0) {
			while (getInfo.moveToNext()) {
				String id = getInfo.getString(getInfo.getColumnIndex("id"));
				String week = getInfo.getString(getInfo.getColumnIndex("week"));
				String useYn = getInfo.getString(getInfo.getColumnIndex("use_yn"));
				String startTime = getInfo.getString(getInfo.getColumnIndex("start_time"));
				String endTime = getInfo.getString(getInfo.getColumnIndex("end_time"));
				String startTimeCode = getInfo.getString(getInfo.getColumnIndex("start_time_code"));
				String endTimeCode = getInfo.getString(getInfo.getColumnIndex("end_time_code"));
				String alarmName = getInfo.getString(getInfo.getColumnIndex("alarm_name"));
				String alarmUri = getInfo.getString(getInfo.getColumnIndex("alarm_uri"));
				String imageUrl = getInfo.getString(getInfo.getColumnIndex("image_url"));
				String memo = getInfo.getString(getInfo.getColumnIndex("memo"));
				String regDate = getInfo.getString(getInfo.getColumnIndex("reg_date"));

				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("id", id);
				map.put("week", week);
				map.put("use_yn", useYn);
				map.put("start_time", startTime);
				map.put("end_time", endTime);
				map.put("start_time_code", startTimeCode);
				map.put("end_time_code", endTimeCode);
				map.put("alarm_name", alarmName);
				map.put("image_url", imageUrl);
				map.put("alarm_uri", alarmUri);
				map.put("memo", memo);
				map.put("reg_date", regDate);
				scheduleListDatas.add(map);
			}
		}
		getInfo.close();
		mDBHandler.close();
	}
	
	private void insertUserInfo() {
		String userId = CommonUtil.getAppPreferences(this, "userId");
		String loginId = CommonUtil.getAppPreferences(this, "loginId");
		String password = CommonUtil.getAppPreferences(this, "password");
		String userName = xmlInfoDatas.get("userName");
		String phoneNumber = xmlInfoDatas.get("userPhoneNumber");
		CommonUtil.setAppPreferences(this, "userId", userId);
		CommonUtil.setAppPreferences(this, "loginId", loginId);
		CommonUtil.setAppPreferences(this, "password", password);
		CommonUtil.setAppPreferences(this, "userName", userName);
		CommonUtil.setAppPreferences(this, "phoneNumber", phoneNumber);
		// appBlockFlag is set to N only when no value is stored, so a flag already chosen survives
		// a new login.
		if (TextUtils.isEmpty(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
			CommonUtil.setAppPreferences(this, "appBlockFlag", "N");
		}
	}
	private void insertKidInfo() {
		String userId = CommonUtil.getAppPreferences(this, "userId");
		mDBHandler = new DBHandler(this);
		// Every stored kid row of this user is deleted before the reply's rows are inserted, so
		// the table mirrors the latest login; an empty list leaves the user with no kids.
		mDBHandler.deleteKidInfoForUserId(userId);
		for (int i=0;i<xmlListDatas.size();i++){
			String kidId = xmlListDatas.get(i).get("kidId");
			String kidLoginId = xmlListDatas.get(i).get("kidLoginId");
			String kidPassword = xmlListDatas.get(i).get("kidPassword");
			String kidBirthday = xmlListDatas.get(i).get("kidBirthday");
			String kidName = xmlListDatas.get(i).get("kidName");
			String statusMsg = xmlListDatas.get(i).get("statusMsg");
			String imageUrl = xmlListDatas.get(i).get("imageUrl");
			String gender = xmlListDatas.get(i).get("gender");
		log.e("log", "imageUrl: "+imageUrl);

			mDBHandler.insertKidInfo(kidId, userId, kidName, kidLoginId, kidPassword, kidBirthday, statusMsg, imageUrl, gender);
		}
		mDBHandler.close();
	}
}
