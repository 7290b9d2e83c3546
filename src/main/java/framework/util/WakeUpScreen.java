package framework.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context, long timeout) {

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        release(); // the lock from an earlier call, before its reference is replaced

        // Full wake lock that turns the screen on and keeps it on briefly after release
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), context.getClass().getName());

        if (timeout > 0) {
            wakeLock.acquire(timeout);
        } else {
            wakeLock.acquire();
        }
    }

    public static void acquire(Context context) {
        acquire(context, 0);
    }

    public static void release() {

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
