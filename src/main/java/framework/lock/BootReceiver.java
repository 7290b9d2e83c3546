/*
 * Runs on boot completed to restore the app's background timers, since AlarmManager alarms do not
 * survive a reboot. It first arms the repeating LockService check and starts the service once at
 * once, then loads every schedule row from the local database into a static list and arms four
 * daily alarms per row that deliver to AlarmReceiver. Each alarm's extras carry the schedule id, a
 * time type, the adjusted HH:mm time, the week string and the alarm sound URI. Any exception in
 * these steps is caught and printed, so a failure skips the remaining steps without crashing the
 * receiver.
 */
package framework.lock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.bralenix.home.AlarmReceiver;
import com.bralenix.home.StartLoginActivity;

import framework.db.DBHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class BootReceiver extends BroadcastReceiver {
    private Context mContext;
    private DBHandler mDBHandler;

    /**
     * Static and shared by all receiver instances; getScheduleListInfoFromDB clears it before each
     * load, so it only holds the latest query's rows.
     */
    private static ArrayList<LinkedHashMap<String,String>> scheduleListDatas = new ArrayList<LinkedHashMap<String,String>>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null) return;
        mContext = context;
        // Only the boot broadcast does anything; any other action falls through.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 핸드폰 재부팅시...
            try {
                // schedule arms the five-second repeat, and the explicit startService runs the
                // first check now rather than waiting for the alarm.
                LockService.schedule(context);
                Intent lockServiceIntent = new Intent(context, LockService.class);
                context.startService(lockServiceIntent);
                setScheduleAlarm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity and has no
     * task to start into.
     */
    private void startStartLoginActivity(Context context) {
        Intent startLoginIntent = new Intent(context, StartLoginActivity.class);
        startLoginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startLoginIntent);
    }


    // 알람 세팅
    protected void setScheduleAlarm() {
        getScheduleListInfoFromDB();
        // Every row is armed regardless of use_yn. Each row gets four alarms with the request
        // codes MainActivity.setScheduleAlarm uses (id*100, -5, +5, +10; id 3 gives 300, 295, 305
        // and 310), so they never collide across rows and a later save replaces them.
        for(int i=0; i<scheduleListDatas.size();i++){
            String itemId = scheduleListDatas.get(i).get("id");
            String startTime = scheduleListDatas.get(i).get("start_time");
            String endTime = scheduleListDatas.get(i).get("end_time");
            String week = scheduleListDatas.get(i).get("week");
            String alarmUri = scheduleListDatas.get(i).get("alarm_uri");
            int id = Integer.parseInt(itemId);
            setAlarm(itemId, id*100, "S", startTime, week, alarmUri); // 일정 시작 시간.
            setAlarm(itemId, id*100-5, "5S", startTime, week, alarmUri); // 일정 시작 5분전.
            setAlarm(itemId, id*100+5, "E", endTime, week, alarmUri); // 일정 끝 시간.
            setAlarm(itemId, id*100+10, "5E", endTime, week, alarmUri); // 일정 끝 5분전.
        }
    }

    /**
     * Parses an "HH:mm" string into today's date with seconds zeroed; a string without a colon or
     * with non-numeric parts throws, which onReceive catches, and the alarms for rows not yet
     * processed are never set.
     */
    private void setAlarm(String itemId, int requestCode, String timeType, String timeString, String week, String uri){
        String[] arTime = timeString.split(":");
        int hour = Integer.parseInt(arTime[0]);
        int min = Integer.parseInt(arTime[1]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,hour);
        cal.set(Calendar.SECOND, 0);
        // Five minutes are subtracted for the early types; Calendar is lenient, so a negative
        // minute rolls back an hour, e.g. 09:03 with "5S" becomes minute -2, which is 08:58.
        if("5S".equals(timeType) || "5E".equals(timeType)) {
            min = min-5;
            cal.set(Calendar.MINUTE,min);
        } else if("S".equals(timeType)) {
            cal.set(Calendar.MINUTE,min);
        } else if("E".equals(timeType)) {
            // The end alarm is set one minute after the end time, e.g. "17:30" fires at 17:31.
            cal.set(Calendar.MINUTE, min+1);
        }
        // A time already past today is armed for tomorrow, or AlarmManager fires it at once.
        if (cal.before(Calendar.getInstance())) {
            cal.add(Calendar.DATE, 1);
        }


        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("scheduleId", itemId);
        intent.putExtra("timeType", timeType);
        // The extra carries the adjusted time, zero-padded, e.g. 8 and 58 become "08:58"; the
        // date, including any move to tomorrow, is not included.
        String calTime = pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + pad(cal.get(Calendar.MINUTE));
        intent.putExtra("time", calTime);
        intent.putExtra("week", week);
        intent.putExtra("alarm_uri", uri);
        // FLAG_UPDATE_CURRENT with the same request code updates an existing PendingIntent's
        // extras, so re-arming after a reboot replaces earlier alarms rather than adding more.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // Repeats every 24 hours from the first trigger; the week string is only passed on to
        // AlarmReceiver and does not filter days here.
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Zero-pads to two digits for hour and minute fields, e.g. 7 gives "07" and 12 gives "12".
     */
    public String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Copies every column of every row returned by selectScheduleInfo into one map per row; the
     * cursor and database handler are closed afterwards, so the list is the only copy
     * setScheduleAlarm reads.
     */
    private void getScheduleListInfoFromDB() {
        mDBHandler = new DBHandler(mContext);
        Cursor cursor = mDBHandler.selectScheduleInfo();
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
                String alarmName = cursor.getString(cursor.getColumnIndex("alarm_name"));
                String alarmUri = cursor.getString(cursor.getColumnIndex("alarm_uri"));
                String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String regDate = cursor.getString(cursor.getColumnIndex("reg_date"));

                LinkedHashMap<String, String> values = new LinkedHashMap<>();
                values.put("id", id);
                values.put("week", week);
                values.put("use_yn", useYn);
                values.put("start_time", startTime);
                values.put("end_time", endTime);
                values.put("start_time_code", startTimeCode);
                values.put("end_time_code", endTimeCode);
                values.put("alarm_name", alarmName);
                values.put("image_url", imageUrl);
                values.put("alarm_uri", alarmUri);
                values.put("memo", memo);
                values.put("reg_date", regDate);

                scheduleListDatas.add(values);
            }
        }
        cursor.close();
        mDBHandler.close();
    }

}
