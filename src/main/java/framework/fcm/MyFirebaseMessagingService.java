/*
 * Receives push messages and turns each data payload into one notification that opens MainActivity
 * with the message's linkUrl and pushType as extras. Pushes are dropped while no userId is stored.
 * After each shown push, a process-wide badge counter is incremented and broadcast to launchers;
 * initBadgeCount resets it to zero and rebroadcasts. The notification manager and, on Android O
 * and later, the channel are created on the first push and reused by this service instance. New
 * push tokens are saved to preferences under androidPush.
 */
package framework.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralenix.home.MainActivity;
import com.bralenix.home.R;

import framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private NotificationManager notificationManager;
    private NotificationChannel mChannel;

    /**
     * Static, so every service instance and every caller of initBadgeCount share one count; it
     * lives only as long as the process and starts again at 0 after a restart.
     */
    public static int badgeCount = 0;

    /**
     * Called when the host hands a new push token; the login requests send it as androidPush.
     */
    @Override
    public void onNewToken(String token) {
        CommonUtil.setAppPreferences(this, "androidPush", token);
    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String userId = CommonUtil.getAppPreferences(this, "userId");

        // With no stored user the method returns before anything is shown, so the badge count is
        // not incremented either.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        // Messages without data keys are skipped here; a key absent from the payload reaches
        // showNotification as null.
        if (data != null && data.size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            String title = data.get("title");
            String content = data.get("content");
            String fileUrl = data.get("fileUrl");
            String linkUrl = data.get("linkUrl");
            String pushType = data.get("pushType");

            showNotification(title, content, fileUrl, linkUrl, pushType);

            // Incremented after posting, so the first push after a reset broadcasts 1, the second
            // 2.
            badgeCount++;
            setAppBadge(this);
        }
    }

    /**
     * Chooses between two builders: on O and later the notification must name a channel ("0"),
     * while older versions use the channel-less builder with a big-text style.
     */
    private void showNotification(String messageTitle, String messageBody, String fileUrl, String linkUrl, String pushType) {
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mChannel == null) {
                // Created only while mChannel is null, so the channel's name and description come
                // from the first push this instance handles, and later pushes reuse it.
                mChannel = new NotificationChannel("0", messageTitle, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(messageBody);
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("linkUrl", linkUrl);
            intent.putExtra("pushType", pushType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // ONE_SHOT lets this PendingIntent fire only once; the request code matches the
            // notification id. UPDATE_CURRENT puts this push's extras in an unused earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            //알림에 추가할 요소들을 가진 빌더 생성
            builder.setContentTitle(messageTitle)   // 제목
                    .setSmallIcon(getNotificationIcon())
                    .setContentText(messageBody)    // 내용
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            //알림 생성
            Notification notification = builder.build();
            // The fixed id 1251 means each new push replaces the one already shown instead of
            // stacking a second notification.
            notificationManager.notify(1251, notification);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("linkUrl", linkUrl);
            intent.putExtra("pushType", pushType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Same request code and flags as the O branch, so both paths hand the newest push's
            // extras to MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The BigTextStyle lets a long body expand beyond the single collapsed line.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(defaultSoundUri)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(messageTitle).bigText(messageBody));
            notificationManager.notify(1251 /* ID of notification */, notificationBuilder.build());
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.drawable.ic_notification;
    }

    /**
     * Broadcasts the current badge count to launchers that support app badges.
     *
     * @param context
     */
    private static void setAppBadge(Context context) {

        // The action and extra keys are a broadcast convention some launchers listen for; where no
        // receiver is registered, sending it has no effect.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // When no launcher activity of this package is found, getLauncherClassName returns null
        // and this extra is null.
        intent.putExtra("badge_count_class_name", getLauncherClassName(context));
        intent.putExtra("badge_count", badgeCount);
        context.sendBroadcast(intent);

    }

    /**
     * Resolves every MAIN/LAUNCHER activity on the device and returns the class name of the first
     * one whose package equals this app's, compared ignoring case; null if none match.
     */
    private static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Sets the shared counter to 0 before broadcasting, so launchers show no pending pushes until
     * the next message arrives.
     */
    public static void initBadgeCount(Context context) {

        badgeCount = 0;
        setAppBadge(context);

    }

}
