package com.bralenix.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import framework.db.DBHandler;
import framework.util.http.HttpRequestThread;
import server.BackendStub;

/**
 * Shared set-up of the app's tests: the stand-in backend in-process on a free port that the app
 * reaches through the server.address setting, and a device on Wi-Fi, with its ANDROID_ID, mounted
 * external storage and the app's permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	/** The device's ANDROID_ID, which a device always has and Robolectric leaves unset. */
	protected static final String ANDROID_ID = "a1b2c3d4e5f60718";

	protected BackendStub stub;
	private final TimeZone zone = TimeZone.getDefault();
	protected String base;

	@Before
	public void startBackend() throws Exception {
		stub = new BackendStub(Paths.get("stubs/server/seed.txt"));
		base = "http://127.0.0.1:" + stub.start(0);
		System.setProperty("server.address", base + "/api/");
		setNetwork(true, true);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	@After
	public void stopBackend() {
		stub.stop();
		System.clearProperty("server.address");
		TimeZone.setDefault(zone);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Connects or disconnects Wi-Fi and mobile data, as the device reports them. */
	protected static void setNetwork(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean on) {
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Waits for the activity's requests, one after another, and runs what they post to the main thread. */
	protected static void settle(BaseActivity activity) throws InterruptedException {
		HttpRequestThread done = null;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			HttpRequestThread t = activity.httpRequest;
			if (t == null || (t == done && !t.isAlive())) {
				return;
			}
			t.join(20000);
			done = t;
		}
	}

	/** Logs in through the app's LoginActivity, as a user would. */
	protected static void logIn(String loginId, String password) throws InterruptedException {
		LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginIdEdit)).setText(loginId);
		((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
		login.sendUserLoginServlet(null);
		settle(login);
	}

	/** How many of the user's kids the app keeps in its local table. */
	protected static int localKids(String userId) {
		DBHandler db = new DBHandler(app());
		try (Cursor c = db.selectKidListForUserId(userId)) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	/** The device's wall clock, set through its time zone: a Calendar weekday at hour:minute:00. */
	protected static void clock(int day, int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = ((utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60 + utc.get(Calendar.SECOND)) * 1000L
				+ utc.get(Calendar.MILLISECOND);
		long to = ((day - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7) * 86400000L + (hour * 60 + minute) * 60000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (to - now), "device"));
	}

	protected static void insertSchedule(String week, String start, String end) {
		DBHandler db = new DBHandler(app());
		db.insertScheduleInfo(week, "Y", start, end, Integer.parseInt(start.replace(":", "")),
				Integer.parseInt(end.replace(":", "")), "", "", "", "");
		db.close();
	}

	/** Whether schedule alarms are armed, every one ahead of now. */
	protected static boolean alarmsAhead() {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> armed = shadowOf(am).getScheduledAlarms().stream()
				.filter(a -> shadowOf(a.operation).getSavedIntent().hasExtra("scheduleId")).collect(Collectors.toList());
		return !armed.isEmpty() && armed.stream().allMatch(a -> a.triggerAtTime > Calendar.getInstance().getTimeInMillis());
	}

	/** Posts to the stand-in directly, as set-up for a test; returns the reply's XML. */
	protected String post(String servlet, String... keyValues) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/" + servlet).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	/** The first value of a tag in a reply. */
	protected static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		return org.robolectric.Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
