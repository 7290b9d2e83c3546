/*
 * Runs a periodic check, driven every five seconds by AlarmManager, that decides whether the
 * foreground app should be covered by StartLoginActivity. Each start of the service reads
 * preferences and the top running task, and opens the login screen only when the screen is on and
 * both checkBasicApp and checkAccessApp ask for a lock. schedule and stopLockService use the same
 * request code and target so the alarm one arms is the one the other cancels. Nothing binds to the
 * service.
 */
package framework.lock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.bralenix.home.StartLoginActivity;

import framework.util.CommonUtil;
import framework.util.log;

import java.util.ArrayList;
import java.util.List;

public class LockService extends Service {

    public static ArrayList<String> notLockedPackageNameListDatas = new ArrayList<String>();

    public static void schedule(Context context) {
        /**
         * context에 맞는 Alarm service
         */
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        /**
         *  5초에 한번씩
         */
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 1000, new Intent(context, LockService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger is now and the repeat is 5000 ms; each firing calls onStartCommand
        // again, and calling schedule again replaces the earlier alarm because the request code
        // and target match.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pendingIntent);
    }

    /**
     * Lockservice를 정지한다
     * @param context
     */
    public static void stopLockService(Context context) {
        log.e("log", "unregisterAlarm");
        // cancel matches by request code and intent target, so this PendingIntent built with 1000
        // and LockService identifies the alarm set in schedule.
        PendingIntent sender = PendingIntent.getService(context, 1000, new Intent(context, LockService.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Returns true when the foreground app should be locked; outside the free-use case this
     * depends only on the stored package list.
     */
    boolean checkAccessApp() {
        String appBlockFlag = CommonUtil.getAppPreferences(this, "appBlockFlag");
        String learningTimeYn = CommonUtil.getAppPreferences(this, "isLearningTime");

        if( "N".equals( appBlockFlag) && "Y".equals(learningTimeYn )) {
            //개별 앱 잠김이 아니면서 학습시간이면
            //자유 사용 가능.
            return false;
        } else {
            return checkNotLockedPackageName();
        }
    }

    private boolean checkNotLockedPackageName() {
        String currentPackageName = getCurrentPackageName();
        boolean result = false;
        String packageNames =  CommonUtil.getAppPreferences(this, "package_names");
        // A plain substring test on the stored string: a package found anywhere in it is left
        // unlocked. An empty current package name gives indexOf 0, so the result is false and
        // nothing is locked.
        if(packageNames.indexOf(currentPackageName) == -1)
            result = true;

        return result;
    }

    /**
     * Without a kid_id nothing is ever locked. Outside learning time with scheduling on, only
     * ifriend apps, this app itself and the installer pass; otherwise a fixed allow list applies.
     */
    boolean checkBasicApp() {

        String kidId =  CommonUtil.getAppPreferences(this, "kid_id");
        if(TextUtils.isEmpty(kidId)) {
            return false;
        }

        boolean result = false;
        String currentPackageName = getCurrentPackageName();
        String learningTimeYn = CommonUtil.getAppPreferences(this, "isLearningTime");
        String scheduleYn = CommonUtil.getAppPreferences(this, "scheduleYn");

        // Outside learning time with scheduling not set to "N", every package is locked except
        // names containing the fixed substring, this app and the installer; otherwise the wider
        // fixed list below is exempt.
        if( "N".equals( learningTimeYn ) && !"N".equals(scheduleYn) &&
                currentPackageName.indexOf("ifriend") == -1 && !currentPackageName.equals(getPackageName()) &&
                !currentPackageName.equals("com.android.packageinstaller") ) {
            result = true;
        } else {
            if ( currentPackageName.indexOf("ifriend") == -1
                    && !currentPackageName.equals(getPackageName())
                    && !currentPackageName.equals("com.sec.android.app.camera")
                    && !currentPackageName.equals("com.android.launcher")
                    && !currentPackageName.equals("com.android.gallery")
                    && !currentPackageName.equals("com.android.packageinstaller") //Package installer
                    && !currentPackageName.equals("com.android.sec.gallery3d")
                    && !currentPackageName.equals("com.android.providers.media")
                    && !currentPackageName.equals("com.android.gallery3d")
                    ) {
                result = true;
            }
        }
        return result;
    }

    boolean checkScreenOn() {
        boolean result = false;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm.isScreenOn())
            result = true;
        return result;
    }

    private String getCurrentPackageName() {
        String packageName = "";
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Only the top task is requested; with none reported, the empty name is returned.
        List<ActivityManager.RunningTaskInfo> mRunningTask = mActivityManager.getRunningTasks(1);
        if (mRunningTask.size() > 0) {
            packageName = mRunningTask.get(0).topActivity.getPackageName();

        }
        return packageName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The checks short-circuit in this order, so with the screen off no preferences or tasks
        // are read.
        if (checkScreenOn() && checkBasicApp() && checkAccessApp()) {
            Intent startLoginIntent = new Intent(this, StartLoginActivity.class);
            startLoginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startLoginIntent);
        }


        // Returns the base Service result; each alarm firing starts the service again regardless.
        return super.onStartCommand(intent, flags, startId);

    }
}
