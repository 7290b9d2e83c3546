/*
 * Covers the parent's app screens inside MainActivity: the kid's owned apps, the rolling new-apps
 * banner, the store catalogue, coupon purchase, launching, downloading and an ended learning
 * period. login seeds the stub with a parent, one kid with a photo and one coupon purchase per
 * owned app. It then logs in through LoginActivity and picks the kid in the home dialog, leaving
 * main ready. After that, click and openStoreRow press buttons and settle waits for the resulting
 * requests. install adds packages to Robolectric's package manager, so a test can choose between
 * launching and downloading by setting the installed version.
 */
package com.bralenix.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import framework.util.CommonUtil;
import server.BackendStub;

public class AppsTest extends BackendTest {

	/**
	 * App ids of the two apps the tests buy. The names, package ids and versions asserted for them
	 * come from the stub's seeded catalogue, not from these tests.
	 */
	private static final String HANZA = "A1373256453151", ENGLISH = "A1373256453152";
	/**
	 * Set by login; every helper below works on it.
	 */
	private MainActivity main;
	private String userId;

	/** A parent with one kid (with a photo), owning the given apps for periodDays, logged in; the kid chosen on the home screen. */
	private void login(int periodDays, String... owned) throws Exception {
		// The parent posts with device "d0", which differs from the device the app reports at
		// login.
		userId = tag(post("UserInsert2019Servlet", "name", "엄마", "phoneNumber", "01012345678", "loginId", "mom1",
				"password", "pw1", "device", "d0"), "userId");
		String kidId = tag(post("KidInsertServlet", "userId", userId, "loginId", "kid1", "name", "민지"), "kidId");
		// Giving the kid a file name stores a photo, whose stored imageFile the launch test later
		// expects in the kid_image extra.
		post("KidUpdateServlet", "kidId", kidId, "userId", userId, "name", "민지", "fileName", "iVBORw0KGgo=");
		for (String app : owned) {
			// Each owned app gets a coupon valid for periodDays; login(-1) makes the period
			// already over.
			stub.coupons.put("C" + app, new BackendStub.Coupon("C" + app, periodDays)); // the test's own coupon
			// A purchase at price "0" through the coupon makes the app owned before the app ever
			// logs in.
			post("PurchaseHistoryInsertServlet", "userId", userId, "appId", app, "price", "0", "channel", "S", "couponNo", "C" + app);
		}
		// the device's part: its id and its mounted external storage
		logIn("mom1", "pw1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(main);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.kidListLayout)).getChildAt(0).performClick();
		settle(main);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Each click is settled, because many of these buttons send requests.
	 */
	private void click(int id) throws Exception {
		main.findViewById(id).performClick();
		settle(main);
	}

	/**
	 * Opens the store tab, which is settled, and then picks a catalogue row without settling. By
	 * the asserts, row 0 is the hanza app and row 1 is the english app.
	 */
	private void openStoreRow(int row) throws Exception {
		click(R.id.topStoreBtn);
		((ViewGroup) main.findViewById(R.id.storeAppsListLayout)).getChildAt(row).performClick();
	}

	/** The device has the package installed at that version. */
	private static void install(String packageName, String versionName) {
		// A name and a version are all that the launch-or-download choice reads in these tests.
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.versionName = versionName;
		shadowOf(app().getPackageManager()).installPackage(p);
	}

	private static String alertText() {
		// The cast fails the test if the latest dialog is not an AlertDialog.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void myAppsListedAndDetailFollowsRow() throws Exception {
		login(30, HANZA, ENGLISH);
		click(R.id.homeM1SubM1Btn); // "내 앱": one login, then the kid's apps
		assertEquals(1, localKids(userId));
		ViewGroup list = main.findViewById(R.id.myAppsListLayout);
		// Both owned apps are listed; the detail shows the first, hanza, until another row is
		// clicked.
		assertEquals(2, list.getChildCount());
		assertEquals("키즈 한자", text(R.id.myAppNameText));
		list.getChildAt(1).performClick();
		assertEquals("키즈 영어", text(R.id.myAppNameText));
		assertEquals("시작하기", text(R.id.startMyAppLearningBtn));
		// The image view's tag holds the URL it was loaded from, so tests compare URLs rather than
		// pixels.
		assertEquals(base + "/files/icon_english.png", main.findViewById(R.id.myAppImage).getTag());
		// Compared as strings, "1.10" would sort before "1.2". Because the app launches instead of
		// downloading, the version parts are compared as numbers: 10 is greater than 2.
		install("ifriend.english.com", "1.10"); // newer than the store's 1.2
		click(R.id.startMyAppLearningBtn);
		// The launch intent's action is the app's package name.
		assertEquals("ifriend.english.com", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void newAppsRollAndOpenForPurchase() throws Exception {
		login(30);
		View image = main.findViewById(R.id.newAppsImage);
		// Advances the main looper's clock. The banner shows event_math after 1 second and
		// event_english after 5 more, which shows that it rolls on a timer.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(base + "/files/event_math.png", image.getTag());
		assertEquals(View.VISIBLE, image.getVisibility());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(base + "/files/event_english.png", image.getTag());
		// The banner opens the detail of an app that is not owned, so its button offers a
		// download, and pressing it opens the coupon dialog.
		image.performClick();
		assertEquals("키즈 영어", text(R.id.myAppNameText));
		assertEquals("다운로드", text(R.id.startMyAppLearningBtn));
		click(R.id.startMyAppLearningBtn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.couponNumberEdit) != null);
	}

	@Test
	public void storeListsCatalogueAndDetailFollowsRow() throws Exception {
		login(30, HANZA);
		openStoreRow(0);
		// The store lists the whole catalogue of four apps, owned or not.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.storeAppsListLayout)).getChildCount());
		assertEquals("키즈 한자", text(R.id.storeAppNameText));
		assertEquals("시작하기", text(R.id.storeAppStartBtn));
		((ViewGroup) main.findViewById(R.id.storeAppsListLayout)).getChildAt(1).performClick();
		assertEquals("키즈 영어", text(R.id.storeAppNameText));
		assertEquals("다운로드", text(R.id.storeAppStartBtn));
		assertEquals(base + "/files/event_english.png", main.findViewById(R.id.storeAppImage).getTag());
		// storeMyAppBtn narrows the list to owned apps, which here is the hanza app alone.
		click(R.id.storeMyAppBtn);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.storeAppsListLayout)).getChildCount());
		assertEquals("키즈 한자", text(R.id.storeAppNameText));
	}

	@Test
	public void installedCurrentAppLaunchesWithKidExtras() throws Exception {
		login(30, HANZA);
		install("ifriend.hanza.com", "1.0");
		// With no network, a dialog shows and nothing starts.
		setNetwork(false, false);
		click(R.id.startMyAppLearningBtn);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// With mobile data only, the app first asks about Wi-Fi; the launch happens only after the
		// positive button is pressed.
		setNetwork(false, true);
		click(R.id.startMyAppLearningBtn);
		assertTrue(alertText().startsWith("Wifi 상태를 확인"));
		assertNull(shadowOf(main).getNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the launch that the button's handler posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(main).getNextStartedActivity();
		assertEquals("ifriend.hanza.com", launch.getAction());
		assertEquals(HANZA, launch.getStringExtra("app_id"));
		assertEquals(stub.kidByLoginId("kid1").kidId, launch.getStringExtra("kid_id"));
		assertEquals("kid1", launch.getStringExtra("kid_login_id"));
		assertEquals("민지", launch.getStringExtra("kid_name"));
		// The photo URL is the stub's files path followed by the kid's stored image file.
		assertEquals(base + "/files/" + stub.kidByLoginId("kid1").imageFile, launch.getStringExtra("kid_image"));
		// The end date comes from the stub's own calculation for this user's hanza coupon.
		assertEquals(stub.couponEndDate(userId, HANZA), launch.getStringExtra("couponEndDate"));
	}

	@Test
	public void missingOrOlderAppDownloadsApkAndAsksToInstall() throws Exception {
		login(30, HANZA);
		// Version 0.9 is older than the store's version, so the start button downloads the package
		// instead of launching it.
		install("ifriend.hanza.com", "0.9");
		// The expected bytes are read by a path relative to the project directory that the tests
		// run in.
		byte[] apk = Files.readAllBytes(Paths.get("stubs/server/files/hanza.apk"));
		// The download lands in the app's "file" folder, named after the app id.
		File file = new File(CommonUtil.getSDPathForDirName(main, "file"), HANZA + ".apk");
		downloadBy(() -> main.findViewById(R.id.startMyAppLearningBtn).performClick());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The progress dialog is dismissed once the download has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is handed to the installer as a URI under the app's provider authority.
		assertEquals("com.bralenix.home.provider", install.getData().getAuthority());
		// not installed at all, from the store
		shadowOf(app().getPackageManager()).removePackage("ifriend.hanza.com");
		file.delete();
		openStoreRow(0);
		downloadBy(() -> main.findViewById(R.id.storeAppStartBtn).performClick());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	/** Runs the click, then waits for the download task it starts. */
	private void downloadBy(Runnable click) throws Exception {
		// Routes AsyncTask work to this executor so the test can wait for it. shutdown still lets
		// the queued download finish, awaitTermination fails the test after 20 seconds, and idling
		// the main looper then runs the task's completion work.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		click.run();
		background.shutdown();
		assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void couponRefusedUnlessTheStandInHoldsIt() throws Exception {
		login(30);
		openStoreRow(1);
		click(R.id.storeAppStartBtn);
		// The store detail of an app that is not owned opens the coupon dialog.
		Dialog coupon = ShadowDialog.getLatestDialog();
		((EditText) coupon.findViewById(R.id.couponNumberEdit)).setText("FREE-1234");
		coupon.findViewById(R.id.okBtn).performClick();
		settle(main);
		// An unknown coupon is refused: the dialog stays open and no purchase is made.
		assertEquals("유효하지 않은 쿠폰번호입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(coupon.isShowing());
		assertTrue(stub.purchases.isEmpty());
		// The coupon is put into the stub's map directly, bypassing HTTP, so the same dialog can
		// retry with it.
		stub.coupons.put("GOOD-1", new BackendStub.Coupon("GOOD-1", 30));
		((EditText) coupon.findViewById(R.id.couponNumberEdit)).setText("GOOD-1");
		coupon.findViewById(R.id.okBtn).performClick();
		settle(main);
		assertEquals(ENGLISH, stub.purchases.get(0).appId);
		assertEquals(userId, stub.purchases.get(0).userId);
		assertEquals("키즈 영어", text(R.id.storeAppNameText));
		// After the purchase, the detail shows the app as owned.
		assertEquals("시작하기", text(R.id.storeAppStartBtn));
	}

	@Test
	public void endedPeriodBlocksLaunch() throws Exception {
		// A coupon valid for -1 days has ended, so both the my-apps start button and the store
		// start button show the ended alert and start nothing.
		login(-1, HANZA);
		install("ifriend.hanza.com", "1.0");
		click(R.id.startMyAppLearningBtn);
		assertTrue(alertText().startsWith("학습기간이 종료되었습니다"));
		assertNull(shadowOf(main).getNextStartedActivity());
		openStoreRow(0);
		click(R.id.storeAppStartBtn);
		assertTrue(alertText().startsWith("학습기간이 종료되었습니다"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
