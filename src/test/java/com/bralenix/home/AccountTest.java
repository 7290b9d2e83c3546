/*
 * Drives the sign-up, log-in, device-id and forgotten-password screens through Robolectric against
 * the BackendStub that BackendTest serves, and checks both what the screens show (toasts, dialog
 * text, result codes) and what the stub, the app preferences or the local kid table hold
 * afterwards. Each test starts with one parent account that signUpParent posts directly. Screens
 * are then built, their fields filled through type, and their send methods called. Calling settle
 * after each send waits for the screen's request thread before anything is asserted.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import framework.db.DBHandler;
import framework.util.CommonUtil;
import server.BackendStub;

/** Sign-up, log-in, the device id dialog and the forgotten-password dialogs, against the stand-in. */
public class AccountTest extends BackendTest {

	/**
	 * Id of the parent posted before each test, read from the reply's userId tag; tag gives "" if
	 * the reply has none.
	 */
	private String userId;

	@Before
	public void signUpParent() throws Exception {
		// JUnit 4 runs a superclass's @Before methods first, so stub and base are ready here.
		// Because this parent exists in every test, the refusal test expects exactly one user and
		// expects "MOM1" to count as taken.
		userId = tag(post("UserInsert2019Servlet", "loginId", "mom1", "password", "pw1", "name", "Mom", "phoneNumber", "010-1234-5678"), "userId");
	}

	private static void type(Object screen, int id, String text) {
		// Works on either kind of screen, because tests fill dialog fields and activity fields
		// alike; anything other than a Dialog is cast to Activity, so another type would throw
		// ClassCastException.
		TextView v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
		v.setText(text);
	}

	private static void signUpForm(SignUpActivity a, String loginId, String password, String name, String phone) {
		// Writing "" clears a field, which the refusal steps rely on to leave every later field
		// empty.
		type(a, R.id.loginIdEdit, loginId);
		type(a, R.id.passwordEdit, password);
		type(a, R.id.userNameEdit, name);
		type(a, R.id.phoneNumEdit, phone);
	}

	private static String shown(Dialog d, int id) {
		// Reads values that only the server reply supplies, such as the device id or a reset
		// password, as a dialog shows them.
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void signUpCreatesUser() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// anything is typed.
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUpForm(a, "dad2", "pw2", "Dad", "01099998888");
		// The click handler is called with a null View, so the handler must not use its argument.
		a.sendUserInsertServlet(null);
		// Without settle, the stub would be read before the insert request had reached it.
		settle(a);
		BackendStub.User u = stub.userByLoginId("dad2");
		assertEquals("pw2", u.password);
		assertEquals("Dad", u.name);
		assertEquals("01099998888", u.phoneNumber);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void signUpRefusesFieldsInOrderAndTakenId() throws Exception {
		SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// Each row holds the four fields and then the toast expected. Rows follow the order in
		// which fields are checked, each fixing the field that failed before. For example, "a_b"
		// has three characters and fails on length, while "ab_cd" has five characters and fails
		// only on the underscore. The last row differs from the existing "mom1" only in case, yet
		// it is refused as taken.
		String[][] steps = {
				{ "", "", "", "", "아이디를 입력해주세요" },
				{ "a_b", "", "", "", "영문/숫자, 4-12자 이내 입력해주세요" },
				{ "ab_cd", "", "", "", "아이디를 영문과 숫자만 입력해주세요" },
				{ "dad2", "", "", "", "비밀번호를 입력해주세요" },
				{ "dad2", "pw2", "", "", "이름을 입력해주세요" },
				{ "dad2", "pw2", "Dad", "", "휴대폰번호를 입력해주세요" },
				{ "MOM1", "pw2", "Dad", "010", "이미 사용중인 아이디입니다." } };
		// The same activity is reused, and every step overwrites all four fields, so no value
		// leaks into the next step.
		for (String[] s : steps) {
			signUpForm(a, s[0], s[1], s[2], s[3]);
			a.sendUserInsertServlet(null);
			settle(a);
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		// Only the parent from signUpParent exists, so none of the refused steps created a user.
		assertEquals(1, stub.users.size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void logInStoresUserAndKidsThenOpensMain() throws Exception {
		// The kid exists on the server before logging in, so the login reply can carry it into the
		// local table.
		String kidId = tag(post("KidInsertServlet", "userId", userId, "loginId", "kid1", "name", "Kid"), "kidId");
		StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
		start.startLoginActivity(null);
		// Captures the intent that StartLoginActivity launched for a result; the same intent is
		// handed back at the end so the result matches it.
		Intent toLogin = shadowOf(start).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.loginIdEdit, "mom1");
		type(login, R.id.passwordEdit, "pw1");
		login.sendUserLoginServlet(null);
		settle(login);

		// Pairs of preference key and expected value that a successful login must store.
		String[][] prefs = { { "userId", userId }, { "loginId", "mom1" }, { "password", "pw1" }, { "userName", "Mom" },
				{ "phoneNumber", "010-1234-5678" } };
		for (String[] p : prefs) {
			assertEquals(p[1], CommonUtil.getAppPreferences(app(), p[0]));
		}
		DBHandler db = new DBHandler(app());
		Cursor kids = db.selectKidListForUserId(userId);
		assertTrue(kids.moveToFirst());
		assertEquals(kidId, kids.getString(kids.getColumnIndex("id")));
		assertEquals("kid1", kids.getString(kids.getColumnIndex("login_id")));
		kids.close();
		db.close();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());

		// Delivers RESULT_OK to the start screen, as the system would after the login screen
		// finishes; this is what makes the start screen open MainActivity.
		shadowOf(start).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInRefusesEmptyFieldsWrongPasswordAndDeviceOverLimit() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The two empty-field refusals are asserted without settle, so they show their toasts
		// before any request is made.
		login.sendUserLoginServlet(null);
		assertEquals("아이디를 입력해주세요", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginIdEdit, "mom1");
		login.sendUserLoginServlet(null);
		assertEquals("비밀번호를 입력해주세요", ShadowToast.getTextOfLatestToast());
		type(login, R.id.passwordEdit, "nope");
		login.sendUserLoginServlet(null);
		settle(login);
		assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());

		// Three other devices log in directly. The account's device count then stays at three, as
		// the check below shows, so this device's login is refused.
		for (String other : new String[] { "d1", "d2", "d3" }) {
			post("UserLogin2019Servlet", "loginId", "mom1", "password", "pw1", "device", other);
		}
		type(login, R.id.passwordEdit, "pw1");
		login.sendUserLoginServlet(null);
		settle(login);
		// Only part of the alert message is matched, so the rest of its wording may change.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("단말기 수가 초과"));
		assertEquals(3, stub.userByLoginId("mom1").devices.size());
		// The refused login stored no userId; the preference reads as "".
		assertEquals("", CommonUtil.getAppPreferences(app(), "userId"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void deviceDialogShowsThisDevicesId() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.showDeviceAlert(null);
		// The expected id is the name-based UUID of the UTF-8 bytes of the ANDROID_ID that
		// BackendTest sets.
		String expected = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes(StandardCharsets.UTF_8)).toString();
		assertEquals(expected, shown(ShadowDialog.getLatestDialog(), R.id.deviceIdText));
		String shared = "9774d56d682e549c"; // the ANDROID_ID many devices share: it, or none, gives a random id
		for (String androidId : new String[] {shared, null}) {
			// Clears the preferences that are named after the package, so each case starts with
			// none of the values kept there.
			app().getSharedPreferences(app().getPackageName(), 0).edit().clear().commit();
			Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
			// The check shows only that the result is not the name-based id of the shared value;
			// it does not pin down what the result is.
			assertNotEquals(UUID.nameUUIDFromBytes(shared.getBytes(StandardCharsets.UTF_8)).toString(), CommonUtil.getDeviceUUID(app()));
		}
	}

	@Test
	public void loginDialogChecksFieldsAndShowsNewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.showSearchPasswordAlert(null);
		Dialog d = ShadowDialog.getLatestDialog();
		// OK is pressed with both fields empty, so the first refusal concerns the id.
		d.findViewById(R.id.okBtn).performClick();
		assertEquals("아이디를 입력해주세요", ShadowToast.getTextOfLatestToast());
		type(d, R.id.psLoginIdEdit, "mom1");
		d.findViewById(R.id.okBtn).performClick();
		assertEquals("휴대폰번호를 입력해주세요", ShadowToast.getTextOfLatestToast());
		type(d, R.id.psPhoneNumberEdit, "01000000000");
		d.findViewById(R.id.okBtn).performClick();
		// The dialog's request runs on the login activity's thread, so that activity is the one
		// settled.
		settle(login);
		assertEquals("일치하는 회원 정보가 없습니다.", ShadowToast.getTextOfLatestToast());
		// The unmatched phone number left the stored password as it was.
		assertEquals("pw1", stub.userByLoginId("mom1").password);

		// A number without dashes matches the number stored with dashes as "010-1234-5678".
		type(d, R.id.psPhoneNumberEdit, "01012345678");
		d.findViewById(R.id.okBtn).performClick();
		settle(login);
		String fresh = stub.userByLoginId("mom1").password;
		assertNotEquals("pw1", fresh);
		// The latest dialog now shows the password that the stub generated.
		assertEquals(fresh, shown(ShadowDialog.getLatestDialog(), R.id.newPasswordText));
	}

	@Test
	public void settingsDialogStoresNewPassword() throws Exception {
		// Setting the preferences directly stands for an earlier login, so MainActivity starts as
		// a logged-in parent without going through LoginActivity.
		CommonUtil.setAppPreferences(app(), "userId", userId);
		CommonUtil.setAppPreferences(app(), "loginId", "mom1");
		CommonUtil.setAppPreferences(app(), "password", "pw1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets MainActivity's start-up requests finish before the dialog is opened.
		settle(main);
		main.showSearchPasswordAlert(null);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.psLoginIdEdit, "mom1");
		type(d, R.id.psPhoneNumberEdit, "010-0000-0000");
		d.findViewById(R.id.okBtn).performClick();
		settle(main);
		assertEquals("일치하는 회원 정보가 없습니다.", ShadowToast.getTextOfLatestToast());

		type(d, R.id.psPhoneNumberEdit, "010-1234-5678");
		d.findViewById(R.id.okBtn).performClick();
		settle(main);
		String fresh = stub.userByLoginId("mom1").password;
		assertNotEquals("pw1", fresh);
		assertEquals(fresh, shown(ShadowDialog.getLatestDialog(), R.id.newPasswordText));
		// Unlike the same dialog on the login screen, this one also stores the new password in the
		// preferences.
		assertEquals(fresh, CommonUtil.getAppPreferences(app(), "password"));
	}
}
