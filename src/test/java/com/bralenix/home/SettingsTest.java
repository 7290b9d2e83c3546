/*
 * Robolectric tests that drive MainActivity's settings screens and the lock classes from end to
 * end. A parent account is created through post, logged in through logIn, and MainActivity is
 * built with an ActivityController. Each test then clicks views, fills dialogs and checks the
 * results: views, toasts, app preferences, started activities or services, and the alarms held by
 * the shadow AlarmManager. Tests whose outcome depends on the weekday or hour call clock(...)
 * before building the activity or firing a receiver. main() sets the controller field, which
 * resume() reuses, so resume() needs main() first.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import framework.db.DBHandler;
import framework.lock.BootReceiver;
import framework.lock.LockService;
import framework.util.CommonUtil;

public class SettingsTest extends BackendTest {

	/**
	 * Set only by main(). It stays null in tests that never call main(), so resume() must not run
	 * there.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * Reads a value stored with CommonUtil.setAppPreferences. The tests compare these strings
	 * exactly: for example, package_names is "com.example.game|" after one app is locked.
	 */
	private static String pref(String key) {
		return CommonUtil.getAppPreferences(app(), key);
	}

	/** A parent signed up on the stand-in, logged in through LoginActivity, on MainActivity. */
	private MainActivity main() throws Exception {
		post("UserInsert2019Servlet", "loginId", "parent1", "password", "pw1234", "name", "부모", "phoneNumber", "01012345678", "device", "");
		logIn("parent1", "pw1234");
		// setup() takes the activity through create, start and resume before settle runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle(controller.get());
		// Drops the activities started while logging in and opening MainActivity, so later
		// getNextStartedActivity calls see only what the test itself triggers.
		shadowOf(app()).clearNextStartedActivities();
		return controller.get();
	}

	private void resume() throws InterruptedException {
		// Pause then resume lets MainActivity react to a clock moved by clock(...). The
		// hold-screen test relies on this to see the layout change.
		controller.pause().resume();
		settle(controller.get());
	}

	/**
	 * Acts on the latest dialog shown, so it must follow the click that opened a password dialog.
	 * It returns that dialog so callers can check isShowing afterwards.
	 */
	private static Dialog enterPassword(String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.settingPasswordEdit)).setText(password);
		d.findViewById(R.id.okBtn).performClick();
		return d;
	}

	/** Fills the open schedule dialog (weeks toggle the dialog's day buttons) and saves it. */
	private static void saveSchedule(String start, String end, String memo, int... weeks) {
		saveSchedule(ShadowDialog.getLatestDialog(), start, end, memo, weeks);
	}

	/**
	 * Each day button click toggles that day. Passing no weeks therefore keeps the days already
	 * chosen, which the edit step of the schedule test relies on: saving "08:00" to "09:00" still
	 * shows 월, 수.
	 */
	private static void saveSchedule(Dialog d, String start, String end, String memo, int... weeks) {
		for (int week : weeks) {
			d.findViewById(week).performClick();
		}
		((EditText) d.findViewById(R.id.startTimeEdit)).setText(start);
		((EditText) d.findViewById(R.id.endTimeEdit)).setText(end);
		((EditText) d.findViewById(R.id.scheduleMemoEdit)).setText(memo);
		d.findViewById(R.id.okBtn).performClick();
	}

	/**
	 * Gives the drawable resource the row's on/off image was created from, for example
	 * R.drawable.btn_on.
	 */
	private static int imageOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.onBtn)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a new row view from the adapter on every call, with no view to reuse. After a click,
	 * the tests call this again to see the updated image.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** "scheduleId timeType time" of every schedule alarm armed. */
	private static Set<String> scheduleAlarms() {
		// Counts only intents carrying a scheduleId. For example, schedule 1 running 09:00 to
		// 10:00 yields "1 S 09:00", "1 5S 08:55", "1 E 10:01" and "1 5E 09:55".
		Set<String> armed = new HashSet<>();
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.hasExtra("scheduleId")) {
				armed.add(i.getStringExtra("scheduleId") + " " + i.getStringExtra("timeType") + " " + i.getStringExtra("time"));
			}
		}
		return armed;
	}

	private static void foreground(String packageName) {
		// Makes the shadow ActivityManager report a single task whose top activity belongs to the
		// given package. The lock-service and alarm tests use this as the app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	@Test
	public void settingsPasswordGate() throws Exception {
		MainActivity main = main();
		main.onButtonClick(main.findViewById(R.id.topSetting));
		Dialog gate = enterPassword("");
		assertEquals("비밀번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		enterPassword("nope");
		assertEquals("비밀번호를 잘못 입력하셨습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(gate.isShowing());
		gate.findViewById(R.id.closeBtn).performClick();
		assertFalse(gate.isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.homeLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.settingLayout).getVisibility());

		main.onButtonClick(main.findViewById(R.id.topSetting));
		assertFalse(enterPassword("pw1234").isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.settingLayout).getVisibility());
	}

	@Test
	public void lockingAnAppSwitchesItsButtonAndPackageNames() throws Exception {
		ResolveInfo game = new ResolveInfo();
		game.activityInfo = new ActivityInfo();
		game.activityInfo.packageName = "com.example.game";
		game.activityInfo.name = "com.example.game.Main";
		game.activityInfo.applicationInfo = new ApplicationInfo();
		game.activityInfo.applicationInfo.packageName = "com.example.game";
		game.nonLocalizedLabel = "Game";
		// Registers one launcher app, so the device app list has a known entry to find and toggle.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), game);
		MainActivity main = main();
		// per-app block mode: the list shows each app's lock (login leaves "N": every button off)
		CommonUtil.setAppPreferences(app(), "appBlockFlag", "Y");
		main.onButtonClick(main.findViewById(R.id.settingM1Btn));
		ListView list = main.findViewById(R.id.deviceAppListView);
		ArrayList<ResolveInfo> apps = ((DeviceAppListAdapter) list.getAdapter()).listDatas;
		// The game's row position depends on how the list is ordered, so the loop searches for it
		// rather than assuming a fixed index.
		int at = 0;
		while (!"com.example.game".equals(apps.get(at).activityInfo.packageName)) {
			at++;
		}
		for (ResolveInfo info : apps) {
			assertFalse(app().getPackageName().equals(info.activityInfo.applicationInfo.packageName)); // not the home app itself
		}
		// In block mode, an app not yet in package_names shows btn_on.
		assertEquals(R.drawable.btn_on, imageOf(row(list, at)));

		// The first click appends the package with a '|' separator and switches the image to
		// btn_off. The second click removes it again, leaving an empty string.
		row(list, at).findViewById(R.id.onBtn).performClick();
		assertEquals("com.example.game|", pref("package_names"));
		assertEquals(R.drawable.btn_off, imageOf(row(list, at)));

		row(list, at).findViewById(R.id.onBtn).performClick();
		assertEquals("", pref("package_names"));
		assertEquals(R.drawable.btn_on, imageOf(row(list, at)));
	}

	@Test
	public void schedulesAreAddedEditedToggledAndDeletedWithTheirAlarms() throws Exception {
		// Wednesday 12:00: the Monday/Wednesday 09:00 schedule has already passed for today.
		clock(Calendar.WEDNESDAY, 12, 0);
		MainActivity main = main();
		main.onButtonClick(main.findViewById(R.id.settingM2Btn));
		ListView list = main.findViewById(R.id.scheduleListView);
		main.showScheduleInsertAlert(null);
		saveSchedule("09:00", "10:00", "수학", R.id.week1Btn, R.id.week3Btn);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("09:00 ~ 10:00( 월, 수)", ((TextView) row(list, 0).findViewById(R.id.timeText)).getText().toString());
		// Each schedule arms four alarms: start, five minutes before start, end plus one minute,
		// and five minutes before end.
		assertEquals(new HashSet<>(Arrays.asList("1 S 09:00", "1 5S 08:55", "1 E 10:01", "1 5E 09:55")), scheduleAlarms());
		assertTrue(alarmsAhead()); // past today: from tomorrow

		main.showScheduleInsertAlert(null);
		// 09:30 to 11:00 on Wednesday overlaps the 09:00 to 10:00 Wednesday schedule, so it is
		// refused and the dialog stays open.
		saveSchedule("09:30", "11:00", "", R.id.week3Btn);
		assertEquals("중복된 스케줄이 있습니다. ", ShadowToast.getTextOfLatestToast());
		// A start time later than the end time is refused as well. The same open dialog is reused
		// for the next attempt.
		saveSchedule("12:00", "11:00", "", R.id.week5Btn);
		assertEquals("학습종료 시간을 확인해주세요.", ShadowToast.getTextOfLatestToast());
		// the photo the device hands back for the schedule's picture
		Dialog insert = ShadowDialog.getLatestDialog();
		insert.findViewById(R.id.scheduleImage).performClick();
		// Request code 10000 with picturePath hands a chosen picture back to MainActivity.
		// Schedule 2's saved image_url then ends in .jpg.
		main.onActivityResult(10000, MainActivity.RESULT_OK, new Intent().putExtra("picturePath", "/nowhere.jpg"));
		saveSchedule(insert, "10:30", "11:00", "영어");
		assertEquals(2, list.getAdapter().getCount());
		// Two schedules with four alarms each give 8.
		assertEquals(8, scheduleAlarms().size());
		DBHandler db = new DBHandler(app());
		Cursor c = db.selectScheduleInfoForId("2");
		c.moveToFirst();
		assertTrue(c.getString(c.getColumnIndex("image_url")).endsWith(".jpg"));
		db.close();

		// Clicking a row opens that schedule for editing. Saving moves its start and end alarms to
		// 08:00 and 09:01.
		list.performItemClick(row(list, 0), 0, 0);
		saveSchedule("08:00", "09:00", "수학");
		assertEquals("08:00 ~ 09:00( 월, 수)", ((TextView) row(list, 0).findViewById(R.id.timeText)).getText().toString());
		assertTrue(scheduleAlarms().containsAll(Arrays.asList("1 S 08:00", "1 E 09:01")));

		// Turning a schedule off flips its image to btn_off. Its alarms are not checked here.
		row(list, 0).findViewById(R.id.onBtn).performClick();
		assertEquals(R.drawable.btn_off, imageOf(row(list, 0)));

		list.performItemClick(row(list, 0), 0, 0);
		// Delete asks for confirmation, so okBtn on the next dialog carries it out. Schedule 2
		// ("영어") then becomes row 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("영어", ((TextView) row(list, 0).findViewById(R.id.memoText)).getText().toString());
	}

	@Test
	public void holdScreenFollowsTheSchedulesAndItsPasswordLiftsIt() throws Exception {
		// Saturday 20:00 with a Sunday-only 09:00 to 10:00 schedule is outside learning time. The
		// hold layout shows the memo and the next session as one day ahead.
		clock(Calendar.SATURDAY, 20, 0);
		MainActivity main = main();
		main.showScheduleInsertAlert(null);
		saveSchedule("09:00", "10:00", "수학 공부", R.id.week7Btn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.holdLayout).getVisibility());
		assertEquals("수학 공부", ((TextView) main.findViewById(R.id.scheduleMemoText)).getText().toString());
		assertEquals("1일후 09:00~10:00", ((TextView) main.findViewById(R.id.nextTimeText)).getText().toString());
		assertEquals("N", pref("isLearningTime"));

		// Sunday 09:30 is inside the schedule, so after resume the hold screen is hidden and
		// isLearningTime is Y.
		clock(Calendar.SUNDAY, 9, 30);
		resume();
		assertEquals(View.GONE, main.findViewById(R.id.holdLayout).getVisibility());
		assertEquals("Y", pref("isLearningTime"));

		// At 10:30 the session is over and the hold screen shows again.
		clock(Calendar.SUNDAY, 10, 30);
		resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.holdLayout).getVisibility());
		main.showHoldPasswordAlert(null);
		// The account password lifts the hold and sets scheduleYn to N, so a later resume keeps it
		// hidden.
		enterPassword("pw1234");
		assertEquals(View.GONE, main.findViewById(R.id.holdLayout).getVisibility());
		resume();
		assertEquals(View.GONE, main.findViewById(R.id.holdLayout).getVisibility());
		assertEquals("N", pref("scheduleYn"));
	}

	@Test
	public void lockServiceSendsADisallowedForegroundAppToStartLogin() {
		// Preferences describe a kid logged in outside learning time with one allowed package.
		// onStartCommand is called directly with a null intent and a distinct start id each time.
		CommonUtil.setAppPreferences(app(), "kid_id", "K1");
		CommonUtil.setAppPreferences(app(), "isLearningTime", "N");
		CommonUtil.setAppPreferences(app(), "package_names", "com.example.allowed|");
		LockService service = Robolectric.buildService(LockService.class).create().get();
		foreground("com.example.game");
		// A package not in package_names starts StartLoginActivity. The allowed package and the
		// home app's own package start nothing.
		service.onStartCommand(null, 0, 1);
		assertEquals(StartLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		foreground("com.example.allowed");
		service.onStartCommand(null, 0, 2);
		assertNull(shadowOf(app()).getNextStartedActivity());

		foreground(app().getPackageName()); // the home app itself
		service.onStartCommand(null, 0, 3);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void bootReArmsLockServiceAndEveryScheduleAlarm() {
		clock(Calendar.WEDNESDAY, 12, 0);
		// The alarm strings use schedule ids 1 and 2, following insertion order: "1 E 10:01" is
		// the first schedule's end and "2 S 10:00" is the second's start.
		insertSchedule("23", "09:00", "10:00");
		insertSchedule("45", "10:00", "11:00");
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(LockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Two schedules with four alarms each give 8. LockService is also the next started
		// service.
		assertEquals(8, scheduleAlarms().size());
		assertTrue(scheduleAlarms().containsAll(Arrays.asList("1 E 10:01", "2 S 10:00", "2 5E 10:55")));
		assertTrue(alarmsAhead());
	}

	@Test
	public void startAlarmOnAScheduleDayToastsAndOpensMain() {
		insertSchedule("4", "09:00", "10:00");
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Discards the LockService start made by the boot receiver.
		shadowOf(app()).clearStartedServices();
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		Intent start = null;
		// Keeps the intent of the start alarm (timeType S) so it can be replayed by hand below.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if ("S".equals(i.getStringExtra("timeType"))) {
				start = i;
			}
		}
		foreground(app().getPackageName());
		// With the home app in front at 09:00, replaying the start alarm toasts and starts
		// MainActivity.
		clock(Calendar.WEDNESDAY, 9, 0);
		new AlarmReceiver().onReceive(app(), start);
		assertEquals("학습시간입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		DBHandler db = new DBHandler(app());
		// Sets schedule 1's flag to N, passing the other arguments as null or -1. After that, the
		// same start alarm gives no toast and starts no activity.
		db.updateScheduleInfo("1", null, "N", null, null, -1, -1, null, null, null, null);
		db.close();
		// Clears the toast record so that a null afterwards shows no new toast was made.
		ShadowToast.reset();
		new AlarmReceiver().onReceive(app(), start);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		MainActivity main = main();
		assertEquals("parent1", pref("loginId"));
		// Logout empties userId, loginId and password, starts StartLoginActivity and finishes
		// MainActivity.
		main.onButtonClick(main.findViewById(R.id.logoutM3Btn));
		assertEquals("", pref("userId") + pref("loginId") + pref("password"));
		assertEquals(StartLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
