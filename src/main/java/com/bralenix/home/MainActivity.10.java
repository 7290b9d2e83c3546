package com.bralenix.home;
import android.database.Cursor;
import android.view.View;
import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {
    /**
     * These lists and maps are static, so they are shared by every instance of this activity and
     * outlive its recreation.
     */
    private static ArrayList<LinkedHashMap<String, String>> scheduleListDatas = new ArrayList<LinkedHashMap<String, String>>();
    private static ArrayList<LinkedHashMap<String, String>> scheduleListObjects = new ArrayList<LinkedHashMap<String, String>>();
    private static LinkedHashMap<String, String> scheduleInfoDatas = new LinkedHashMap<String, String>();
    private static LinkedHashMap<String, String> currentScheduleInfoDatas = new LinkedHashMap<String, String>();
    private static LinkedHashMap<String, String> nextScheduleInfoDatas = new LinkedHashMap<String, String>();

    private String alarmUri = "";
    private String alarmName = "";
    private String[] weekArr = new String[7];

    /**
     * 전체 스케줄리스트 정보 조회
     */
    private void getScheduleListInfoFromDB() {
        // Each query method opens its own handler and closes it at the end, replacing the shared
        // field.
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectScheduleInfo();
        // The list is cleared first so repeated calls don't pile up duplicates. With no rows it
        // stays empty.
        scheduleListObjects.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String imageUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
                rowMap.put("id", id);
                rowMap.put("week", week);
                rowMap.put("use_yn", useYn);
                rowMap.put("start_time", startTime);
                rowMap.put("end_time", endTime);
                rowMap.put("start_time_code", startTimeCode);
                rowMap.put("end_time_code", endTimeCode);
                rowMap.put("alarm_name", scheduleName);
                rowMap.put("image_url", imageUrl);
                rowMap.put("alarm_uri", imageUri);
                rowMap.put("memo", memo);
                rowMap.put("reg_date", regDate);
                // LinkedHashMap keeps put order, so iteration yields image_url before alarm_uri,
                // the reverse of the read order above.
                scheduleListObjects.add(rowMap);
            }
        }
        mDBHandler.close();
    }

    /**
     * 사용여부로 셋팅된 스케줄리스트 정보 조회
     */
    private void getScheduleUseYnListInfoFromDB() {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectScheduleInfoOnUseYn();
        // The list is cleared first so repeated calls don't pile up duplicates. With no rows it
        // stays empty.
        scheduleListDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String imageUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
                rowMap.put("id", id);
                rowMap.put("week", week);
                rowMap.put("use_yn", useYn);
                rowMap.put("start_time", startTime);
                rowMap.put("end_time", endTime);
                rowMap.put("start_time_code", startTimeCode);
                rowMap.put("end_time_code", endTimeCode);
                rowMap.put("alarm_name", scheduleName);
                rowMap.put("image_url", imageUrl);
                rowMap.put("alarm_uri", imageUri);
                rowMap.put("memo", memo);
                rowMap.put("reg_date", regDate);
                scheduleListDatas.add(rowMap);
            }
        }
        mDBHandler.close();
    }

    /**
     * 오늘 기준 다음 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getNextScheduleListInfoOnTodayFromDB(int startTimeCode) {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNextScheduleInfoOnToday(startTimeCode);
        nextScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode1 = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String imageUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log", "id: " + id);

                // The earlier clear() empties the old map and a fresh map is then assigned, so any
                // reference taken before this call sees an empty map, not this row. With no rows
                // the field stays as that cleared map.
                nextScheduleInfoDatas = new LinkedHashMap<String, String>();
                nextScheduleInfoDatas.put("id", id);
                nextScheduleInfoDatas.put("week", week);
                nextScheduleInfoDatas.put("use_yn", useYn);
                nextScheduleInfoDatas.put("start_time", startTime);
                nextScheduleInfoDatas.put("end_time", endTime);
                nextScheduleInfoDatas.put("start_time_code", startTimeCode1);
                nextScheduleInfoDatas.put("end_time_code", endTimeCode);
                nextScheduleInfoDatas.put("alarm_name", scheduleName);
                nextScheduleInfoDatas.put("image_url", imageUrl);
                nextScheduleInfoDatas.put("alarm_uri", imageUri);
                nextScheduleInfoDatas.put("memo", memo);
                nextScheduleInfoDatas.put("reg_date", regDate);
                // Only the first row is read, so the query's ordering decides which schedule
                // counts as next.
                break;
            }
        }
        mDBHandler.close();
    }

    /**
     * 다음 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getNextScheduleListInfoFromDB(int startTimeCode) {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNextScheduleInfo(startTimeCode);
        nextScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode1 = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String imageUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);

                // The earlier clear() empties the old map and a fresh map is then assigned, so any
                // reference taken before this call sees an empty map, not this row.
                nextScheduleInfoDatas = new LinkedHashMap<String, String>();
                nextScheduleInfoDatas.put("id", id);
                nextScheduleInfoDatas.put("week", week);
                nextScheduleInfoDatas.put("use_yn", useYn);
                nextScheduleInfoDatas.put("start_time", startTime);
                nextScheduleInfoDatas.put("end_time", endTime);
                nextScheduleInfoDatas.put("start_time_code", startTimeCode1);
                nextScheduleInfoDatas.put("end_time_code", endTimeCode);
                nextScheduleInfoDatas.put("alarm_name", scheduleName);
                nextScheduleInfoDatas.put("image_url", imageUrl);
                nextScheduleInfoDatas.put("alarm_uri", imageUri);
                nextScheduleInfoDatas.put("memo", memo);
                nextScheduleInfoDatas.put("reg_date", regDate);
                // Only the first row is read, so the query's ordering decides which schedule
                // counts as next.
                break;
            }
        }
        mDBHandler.close();
    }

    /**
     * 현재 진행중인 스케줄 정보 조회 (첫 행만 사용)
     */
    private void getCurrentScheduleListInfoFromDB() {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectCurrentScheduleInfo();
        currentScheduleInfoDatas.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                String useYn = cursor.getString(cursor.getColumnIndex("use_yn"));
                String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                String startTimeCode = cursor.getString(cursor.getColumnIndex("start_time_code"));
                String endTimeCode = cursor.getString(cursor.getColumnIndex("end_time_code"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String imageUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));
                log.e("log","id: " + id);
                log.e("log","week: " + week);

                // A fresh map replaces the one cleared above, so references taken before this call
                // keep the emptied map. With no rows the field stays empty.
                currentScheduleInfoDatas = new LinkedHashMap<String, String>();
                currentScheduleInfoDatas.put("id", id);
                currentScheduleInfoDatas.put("week", week);
                currentScheduleInfoDatas.put("use_yn", useYn);
                currentScheduleInfoDatas.put("start_time", startTime);
                currentScheduleInfoDatas.put("end_time", endTime);
                currentScheduleInfoDatas.put("start_time_code", startTimeCode);
                currentScheduleInfoDatas.put("end_time_code", endTimeCode);
                currentScheduleInfoDatas.put("alarm_name", scheduleName);
                currentScheduleInfoDatas.put("image_url", imageUrl);
                currentScheduleInfoDatas.put("alarm_uri", imageUri);
                currentScheduleInfoDatas.put("memo", memo);
                currentScheduleInfoDatas.put("reg_date", regDate);
                // Only the first row is used, so the query's ordering picks the current schedule
                // when several match.
                break;
            }
        }
        mDBHandler.close();
    }

    protected void insertScheduleToDB(String startTime, String endTime, String imageUrl, String memo) {
        // The code drops the colon and reads the rest as a number, e.g. "09:30" becomes 930 and
        // "23:05" becomes 2305, so the codes sort like the times. Any other non-digit left in the
        // string throws NumberFormatException.
        int startTimeCode = Integer.parseInt(startTime.replace(":", ""));
        int endTimeCode = Integer.parseInt(endTime.replace(":", ""));

        mDBHandler = new DBHandler(this);
        // New schedules are always stored with use_yn "Y". alarmName and alarmUri come from
        // fields, so they must be set before this call.
        mDBHandler.insertScheduleInfo(getWeekText(), "Y", startTime, endTime, startTimeCode, endTimeCode, alarmName, imageUrl, alarmUri, memo);
        mDBHandler.close();
    }

    /**
     * 선택된 요일(1~7)을 이어붙인 문자열로 반환
     */
    private String getWeekText() {
        String weekText = "";
        // Index i maps to day digit i+1, e.g. "Y" at indexes 0 and 2 gives "13". Null or any value
        // other than "Y" counts as unselected, and with nothing selected the result is "".
        for(int i=0; i<weekArr.length; i++) {
            if("Y".equals(weekArr[i]))
                weekText += (i+1);
        }
        return weekText;
    }

    protected void updateScheduleToDB(String selectedId, String startTime, String endTime, String imageUrl, String memo) {
        // This is the same "HH:mm" to number conversion as on insert, e.g. "07:45" becomes 745.
        int startTimeCode = Integer.parseInt(startTime.replace(":", ""));
        int endTimeCode = Integer.parseInt(endTime.replace(":", ""));

        mDBHandler = new DBHandler(this);
        // use_yn is passed as null here, unlike insert, which always writes "Y".
        mDBHandler.updateScheduleInfo(selectedId, getWeekText(), null, startTime, endTime, startTimeCode, endTimeCode, alarmName, imageUrl, alarmUri, memo);
        mDBHandler.close();
    }

    protected void deleteScheduleFromDB() {
        // The id comes from scheduleInfoDatas, so that map must hold the selected row first.
        // Without an "id" key, null is passed on.
        String selectedId = scheduleInfoDatas.get("id");
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteScheduleInfo(selectedId);
        mDBHandler.close();
    }
    /**
     * 잠기지 않은 앱패키지명을 DB에서 전체 조회하여 환경설정에 저장
     */
    public void selectNotLockedDeviceAppInfo() {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectNotLockedDeviceAppInfo();
        StringBuffer packageNames = new StringBuffer();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                log.e("DB", "packageName: " + packageName);

                // Every name gets a trailing "|", e.g. "a|b|", so a reader splitting on "|" has to
                // allow for a last empty piece.
                packageNames.append(packageName + "|"); //앱구분 구분자 | 넣음
            }
        }
        // The key is written even when no rows match, then holding "", so older names never
        // linger.
        CommonUtil.setAppPreferences(MainActivity.this, "package_names", packageNames.toString());
        cursor.close();
        mDBHandler.close();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not run the default finish. Leaving is handled by
        // exitApplicationToast.
        exitApplicationToast();
    }

    public void startConnectWifi(View view) {
    }
}
