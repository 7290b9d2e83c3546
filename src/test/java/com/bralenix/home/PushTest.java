/*
 * Tests of push handling in MyFirebaseMessagingService, calling onMessageReceived and onNewToken
 * directly. Each test gets a new service and a notification manager shadow from its fields. login
 * signs up a parent on this device and logs in, because messages only produce notifications when
 * logged in. push builds a data message from alternating keys and values. badgeCounts lists every
 * badge count broadcast so far, in the order sent.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.stream.Collectors;

import framework.fcm.MyFirebaseMessagingService;
import framework.util.CommonUtil;

/** Push messages and tokens, handed to the service as the FCM host does. */
public class PushTest extends BackendTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own created service.
	 */
	private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

	/** Signs a parent up on this device and logs in through LoginActivity. */
	private void login() throws Exception {
		post("UserInsert2019Servlet", "loginId", "dad1", "password", "pw1", "name", "Dad", "phoneNumber", "01087654321",
				"device", CommonUtil.getDeviceUUID(app()));
		logIn("dad1", "pw1");
	}

	private void push(String... keyValues) {
		RemoteMessage.Builder m = new RemoteMessage.Builder("x@fcm");
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) m.addData(keyValues[i], keyValues[i + 1]);
		service.onMessageReceived(m.build());
	}

	private static List<Integer> badgeCounts() {
		return shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
				.map(i -> i.getIntExtra("badge_count", -1)).collect(Collectors.toList());
	}

	@Test
	public void dataMessageWhileLoggedInPostsNotificationAndRaisesBadge() throws Exception {
		login();
		// The reset broadcasts a count of 0, the first entry in badgeCounts.
		MyFirebaseMessagingService.initBadgeCount(app());
		push("title", "새 쪽지", "content", "친구가 쪽지를 보냈습니다.", "linkUrl", "http://example.invalid/m", "pushType", "MSG");
		// Notifications are posted under the fixed id 1251.
		Notification n = notifications.getNotification(1251);
		assertEquals("새 쪽지", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("친구가 쪽지를 보냈습니다.", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("0", n.getChannelId());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://example.invalid/m", open.getStringExtra("linkUrl"));
		assertEquals("MSG", open.getStringExtra("pushType"));

		push("title", "공지", "content", "새 공지가 있습니다.");
		assertEquals(1, notifications.size()); // the new one replaces the old
		assertEquals("공지", notifications.getNotification(1251).extras.getString(Notification.EXTRA_TITLE));
		// The second push has no pushType, so its intent must not keep MSG from the first one.
		assertNull(shadowOf(notifications.getNotification(1251).contentIntent).getSavedIntent().getStringExtra("pushType")); // not MSG's
		// 0 from the reset, then 1 and 2 as each notification raises the badge.
		assertEquals(List.of(0, 1, 2), badgeCounts());
	}

	@Test
	public void nothingPostedWhenLoggedOutOrWithoutData() throws Exception {
		MyFirebaseMessagingService.initBadgeCount(app());
		// Sent before login, so it must post nothing.
		push("title", "새 쪽지", "content", "내용");
		login();
		// A message with no data must post nothing even while logged in.
		push();
		assertEquals(0, notifications.size());
		assertEquals(List.of(0), badgeCounts());
	}

	@Test
	public void newTokenIsStoredAndSentAtNextLogin() throws Exception {
		service.onNewToken("token-42");
		// The token is kept in preferences until there is a login to send it with.
		assertEquals("token-42", CommonUtil.getAppPreferences(app(), "androidPush"));
		login();
		// At login the saved token is sent with this device's UUID and stored by the backend under
		// it.
		assertEquals("token-42", stub.userByLoginId("dad1").devices.get(CommonUtil.getDeviceUUID(app())));
	}
}
