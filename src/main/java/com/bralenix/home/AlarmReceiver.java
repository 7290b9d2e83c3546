/*
 * Handles a scheduled alarm broadcast whose extras carry a schedule id, a time type, an "H:M" time
 * and a week string of day digits. onReceive stops when the schedule's stored use flag or the
 * app-wide "scheduleYn" preference is "N". Otherwise it fires only if the clock has not passed the
 * set minute and today's day digit appears in the week string. A firing alarm wakes the screen for
 * ten seconds, shows a toast and plays a raw sound chosen by the time type. For "S" and "E" it
 * also brings MainActivity forward when this app owns the top task.
 */
package com.bralenix.home;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.WakeUpScreen;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static, so all receiver instances and playAlarm calls share it; each playAlarm call replaces
     * it with a new player.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Set at the start of onReceive; checkScheduleUseYn and getCurrentPackageName read it, so they
     * run only after that.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null) {
            return;
        }

        mContext = context;

        try {

            String scheduleId = intent.getStringExtra("scheduleId");
            String scheduleYn = CommonUtil.getAppPreferences(context, "scheduleYn");

            Log.e("log", "onReceive => scheduleYn: " + scheduleYn);

            // Both gates must pass: a use flag of "N" in the database or a global "scheduleYn" of
            // "N" ends handling here.
            if (!checkScheduleUseYn(scheduleId) || "N".equals(scheduleYn)) {
                return;
            }

            String timeType = intent.getStringExtra("timeType");
            String time = intent.getStringExtra("time");
            String week = intent.getStringExtra("week");

            // "07:05" gives h 7 and m 5; a missing or malformed time throws into the catch below,
            // so no alarm fires.
            int h = Integer.parseInt(time.split(":")[0]);
            int m = Integer.parseInt(time.split(":")[1]);

            Calendar now = Calendar.getInstance();
            // Calendar numbers days 1 for Sunday through 7 for Saturday, matching the digits
            // searched for in week.
            int currentDay = now.get(Calendar.DAY_OF_WEEK);

            Log.e("log", "onReceive => timeType: " + timeType);
            Log.e("log", "onReceive => isBeforeTime(h, m): " + isBeforeTime(h, m));
            Log.e("log", "onReceive => now.getMinimum: " + now.get(Calendar.MINUTE));

            // isBeforeTime is true only once the current minute is later than h:m, so an alarm set
            // for 14:30 fires at 14:30 and is dropped at 14:31; a week of "246" fires on Monday,
            // Wednesday and Friday.
            if (!this.isBeforeTime(h, m) && week.indexOf(String.valueOf(currentDay)) != -1) {
                WakeUpScreen.acquire(mContext, 1000 * 10);
                if ("S".equals(timeType)) {
                    CommonUtil.showToast(context, "학습시간입니다.", Toast.LENGTH_SHORT);

                    if ("com.bralenix.home".equals(getCurrentPackageName())) {
                        Intent intent2 = new Intent(mContext, MainActivity.class);
                        // FLAG_ONE_SHOT lets this PendingIntent be sent once; send brings
                        // MainActivity to the front.
                        PendingIntent pe = PendingIntent.getActivity(mContext, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
                        pe.send();
                    }

                    playAlarm(mContext, "start");
                }else if ("5S".equals(timeType)) {
                    CommonUtil.showToast(context, "학습시작 5분전입니다.", Toast.LENGTH_SHORT);
                    playAlarm(mContext, "prestart");
                } else if ("E".equals(timeType)) {
                    CommonUtil.showToast(context, "학습종료 시간입니다.", Toast.LENGTH_SHORT);

                    if ("com.bralenix.home".equals(getCurrentPackageName())) {
                        Intent intent2 = new Intent(mContext, MainActivity.class);
                        PendingIntent pe = PendingIntent.getActivity(mContext, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
                        pe.send();
                    }

                    playAlarm(mContext, "finish");
                } else if ("5E".equals(timeType)) {
                    CommonUtil.showToast(context, "학습종료 5분전입니다.", Toast.LENGTH_SHORT);
                    playAlarm(mContext, "prefinish");
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Any value other than "N", including a null from the lookup, counts as enabled; the handler
     * is closed before returning.
     */
    private boolean checkScheduleUseYn(String scheduleId) {
        DBHandler dbHandler = new DBHandler(mContext);
        boolean checkFlag = !"N".equals(dbHandler.selectScheduleInfoUseYn(scheduleId));

        dbHandler.close();

        Log.e("log", "onReceive => checkFlag: " + checkFlag);

        return checkFlag;
    }

    /**
     * Looks up the raw resource named fileName, plays it on the alarm stream through an
     * android.resource URI, and resets and releases the player when playback completes; any
     * failure is silently ignored.
     */
    public static void playAlarm(Context context, String fileName) {
        try {
            int audioResource = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());

            Log.e("log", "onReceive => audioResource: " + audioResource);

            String path = "android.resource://" + context.getPackageName() + "/" + audioResource;

            Log.e("log", "onReceive => path: " + path);

            Uri audioFileUri = Uri.parse(path);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, audioFileUri);
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the current time is strictly after h:m, e.g. at 9:05 with h 9 and m 4, and
     * false at 9:04 or earlier.
     */
    private boolean isBeforeTime(int h, int m) {
        Calendar now = Calendar.getInstance();
        int currentH = now.get(Calendar.HOUR_OF_DAY);
        int currentM = now.get(Calendar.MINUTE);

        Log.e("log", "onReceive => h: " + h);
        Log.e("log", "onReceive => m: " + m);
        Log.e("log", "onReceive => currentH: " + currentH);
        Log.e("log", "onReceive => currentM: " + currentM);

        if (currentH > h || (currentH == h && currentM > m)) {
            return true;
        } else {
            return false;
        }
    }

    private String getCurrentPackageName() {
        String packageName = "";

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task; its top activity's package tells whether this app is in
        // front.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        packageName = taskInfo.get(0).topActivity.getPackageName();

        return packageName;
    }
}
