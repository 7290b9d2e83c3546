/*
 * Robolectric tests of where the splash screen, IntroActivity, sends the user for a given backend
 * state, stored preferences and clock. Each test first prepares the backend in `stub`, the saved
 * preferences or the clock. It then calls runIntro and reads the next activity the splash started.
 * The cases are: no credentials, where the schedule alarms are also checked; an unreachable
 * server; a newer server version, which leads to the store; saved credentials that log in again
 * and refresh the user and kid data; and saved credentials that are wrong.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import framework.db.DBHandler;
import framework.util.CommonUtil;


public class IntroActivityTest extends BackendTest {

	/** Runs the splash until it moves on; returns the splash. */
	private IntroActivity runIntro() throws Exception {
		// setup() drives the activity through create, start and resume before settle handles
		// whatever it started.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		settle(intro);
		// Advancing the main looper clock by two seconds runs messages posted with a delay inside
		// that window, so a timed hand-off from the splash is visible to getNextStartedActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return intro;
	}

	@Test
	public void withoutCredentialsOrServerArmsSchedulesAndOpensStartLogin() throws Exception {
		// Calendar.WEDNESDAY is 4, so the schedule inserted for day "4" falls on today's weekday,
		// but its 09:00 to 10:00 slot has already ended at noon.
		clock(Calendar.WEDNESDAY, 12, 0);
		insertSchedule("4", "09:00", "10:00");
		Intent next = shadowOf(runIntro()).getNextStartedActivity();
		assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(alarmsAhead()); // past today: from tomorrow
		System.setProperty("server.address", "http://127.0.0.1:1/api/"); // no server there: the failed request moves on too
		next = shadowOf(runIntro()).getNextStartedActivity();
		assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newerServerVersionOpensStore() throws Exception {
		// Sets the installed versionName through the package manager shadow; this is the value the
		// splash compares against the version in `stub`.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
		stub.version = "1.9"; // older: versions compare by number
		assertEquals(StartLoginActivity.class.getName(), shadowOf(runIntro()).getNextStartedActivity().getComponent().getClassName());
		// 11 is greater than 10 in the second part, so the server is newer than the installed 1.10
		// and the store page must open.
		stub.version = "1.11";
		IntroActivity intro = runIntro();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("market://details?id=" + app().getPackageName(), next.getDataString());
		// The store intent is the only activity started: nothing is queued after it.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void savedCredentialsLogInAgainAndRefreshUserAndKids() throws Exception {
		// tag pulls the new id out of the servlet reply, so the same ids can be checked in local
		// storage later.
		String userId = tag(post("UserInsert2019Servlet", "loginId", "mom1", "password", "pw1", "name", "Mom", "phoneNumber", "01012345678"), "userId");
		String kidId = tag(post("KidInsertServlet", "userId", userId, "loginId", "kid1", "name", "Kid"), "kidId");
		// These three preferences make it look as if a login was saved earlier; the splash reads
		// them instead of asking the user.
		CommonUtil.setAppPreferences(app(), "userId", userId);
		CommonUtil.setAppPreferences(app(), "loginId", "mom1");
		CommonUtil.setAppPreferences(app(), "password", "pw1");
		Intent next = shadowOf(runIntro()).getNextStartedActivity();

		// The name and phone number are not set in preferences by the test, so they can only have
		// come from the login reply.
		assertEquals("Mom", CommonUtil.getAppPreferences(app(), "userName"));
		assertEquals("01012345678", CommonUtil.getAppPreferences(app(), "phoneNumber"));
		DBHandler db = new DBHandler(app());
		Cursor kids = db.selectKidListForUserId(userId);
		kids.moveToFirst();
		assertEquals(kidId, kids.getString(kids.getColumnIndex("id")));
		// Exactly one row shows that the kid list was stored once for this user, with no
		// duplicate.
		assertEquals(1, kids.getCount());
		kids.close();
		db.close();
		// Building StartLoginActivity from the splash's own intent shows that this intent carries
		// enough state for it to go straight on to MainActivity.
		StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class, next).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongSavedCredentialsOpenStartLogin() throws Exception {
		// The account exists with password pw1, so only the saved password, not a missing user,
		// makes this login fail.
		post("UserInsert2019Servlet", "loginId", "mom1", "password", "pw1", "name", "Mom", "phoneNumber", "010");
		CommonUtil.setAppPreferences(app(), "loginId", "mom1");
		CommonUtil.setAppPreferences(app(), "password", "wrong");
		Intent next = shadowOf(runIntro()).getNextStartedActivity();
		assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
