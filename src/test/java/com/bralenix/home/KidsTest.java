/*
 * Tests, driven through MainActivity's dialogs against the backend in `stub`, of a parent's kid
 * list. loggedIn builds the starting state, and userId is the field it shares with localKids.
 * Several helpers read ShadowDialog.getLatestDialog(), so each step expects the right dialog to be
 * frontmost. That is the kid list for kidRows and addForm, and the password prompt right after
 * choose clicks a row. After each click, click idles the main looper so that toasts and new
 * dialogs exist before the test asserts on them.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import framework.camera.PhotoIntentActivity;
import framework.util.CommonUtil;
import server.BackendStub;

/** Issue 4: the parent's kids in MainActivity: choose, add, edit the profile (with a photo), delete. */
public class KidsTest extends BackendTest {

	/**
	 * The toast text the app shows when a password matches neither the kid's nor the parent's.
	 */
	private static final String WRONG = "비밀번호를 잘못 입력하셨습니다.";
	/**
	 * Set by loggedIn and read by tests through localKids, so it must be called first.
	 */
	private String userId;

	/** A parent signed up with the given kids (login id = name, password 1111, boys), logged in through LoginActivity; MainActivity built. */
	private MainActivity loggedIn(String... kids) throws Exception {
		userId = tag(post("UserInsert2019Servlet", "loginId", "parent1", "password", "pw1234", "name", "Parent",
				"phoneNumber", "01012345678"), "userId");
		for (String k : kids) {
			String kidId = tag(post("KidInsertServlet", "userId", userId, "loginId", k, "name", k), "kidId");
			// KidInsertServlet is sent no password or gender, so a second update gives each kid
			// password 1111 and gender M, which choose and the gender checks rely on.
			post("KidUpdateServlet", "kidId", kidId, "userId", userId, "password", "1111", "gender", "M");
		}
		logIn("parent1", "pw1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(main);
		return main;
	}

	private static void text(Object where, int id, String value) {
		// Activity and Dialog each declare their own findViewById, so the lookup is branched by
		// type. Any other type throws ClassCastException, and a missing or non-EditText view fails
		// on the cast below.
		View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((Dialog) where).findViewById(id);
		((EditText) v).setText(value);
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling runs work posted by the click, such as showing a new dialog or a toast, before
		// the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup kidRows() {
		// Valid only while the kid list dialog is the latest one shown.
		return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.kidListLayout);
	}

	private static String row(int i) {
		// Reads the row's name label, which has the form "name (loginId)", for example "Third
		// (kid3)".
		return ((TextView) kidRows().getChildAt(i).findViewById(R.id.kidNameText)).getText().toString();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String pref(String key) {
		return CommonUtil.getAppPreferences(app(), key);
	}

	@Test
	public void chooseKidAsksForTheKidsOrParentsPassword() throws Exception {
		MainActivity main = loggedIn("kida", "kidb");
		// Right after login, with no kid chosen yet, the latest dialog is already the kid list.
		assertEquals(2, kidRows().getChildCount());
		choose(0, "2222");
		// The wrong password leaves the same prompt open, so this dialog is filled in again below.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		assertEquals("", pref("kid_id"));
		text(ask, R.id.passwordEdit, "1111"); // the kid's own password
		click(ask, R.id.okBtn);
		assertEquals(stub.kidByLoginId("kida").kidId, pref("kid_id"));
		assertEquals("kida님", shown(main, R.id.nickNameText));
		assertEquals("M", pref("kid_gender")); // carried by the login reply

		// Reopens the kid list, passing null as the clicked view.
		main.showKidListAlert(null);
		choose(1, "pw1234"); // the parent's password
		assertEquals(stub.kidByLoginId("kidb").kidId, pref("kid_id"));
		assertEquals("kidb(kidb)", shown(main, R.id.nickNameAndLoginIdText));
	}

	@Test
	public void addKidChecksTheFormAndAllowsThreeKids() throws Exception {
		MainActivity main = loggedIn("kida", "kidb");
		Dialog form = addForm();
		// Each entry holds a login id, a name and the expected toast: an empty id, an id with a
		// hyphen (not letters and digits only), and an empty name.
		String[][] refused = { { "", "Third", "아이디를 입력해주세요" }, { "kid-3", "Third", "아이디를 영문과 숫자만 입력해주세요" },
				{ "kid3", "", "이름을 입력해주세요" } };
		for (String[] r : refused) {
			text(form, R.id.loginIdEdit, r[0]);
			text(form, R.id.kidNameEdit, r[1]);
			click(form, R.id.okBtn);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms reached the backend.
		assertEquals(2, stub.kids.size());

		// The login id field still holds "kid3" from the last refused entry, so only the name is
		// filled in.
		text(form, R.id.kidNameEdit, "Third");
		click(form, R.id.okBtn);
		settle(main);
		assertEquals("Third", stub.kidByLoginId("kid3").name);
		assertEquals(3, localKids(userId));
		// The new kid is added as the third row (index 2), and the list dialog is the latest again
		// after saving.
		assertEquals("Third (kid3)", row(2));

		form = addForm();
		text(form, R.id.loginIdEdit, "kid4");
		text(form, R.id.kidNameEdit, "Fourth");
		click(form, R.id.okBtn);
		// The fourth kid is refused in the app with this toast; the checks that follow show
		// nothing reached the backend or local storage.
		assertEquals("학습자는 3명이상 추가할수 없습니다.", ShadowToast.getTextOfLatestToast());
		settle(main);
		assertNull(stub.kidByLoginId("kid4"));
		assertEquals(3, localKids(userId));
	}

	/** The add form, opened from the kid list dialog. */
	private static Dialog addForm() {
		// Needs the kid list to be the latest dialog, because insertKidLayout lives in it.
		click(ShadowDialog.getLatestDialog(), R.id.insertKidLayout);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real photo decoding, as in the start
	public void editProfileWithAndWithoutPhoto() throws Exception {
		MainActivity main = loggedIn("kida", "kidb");
		choose(0, "1111");
		String kidId = pref("kid_id");
		// This button opens the profile editor filled with the chosen kid's data.
		main.findViewById(R.id.homeM1SubM5Btn).performClick();
		assertEquals("kida", shown(main, R.id.kidNameEdit));

		text(main, R.id.kidNameEdit, "Mina");
		text(main, R.id.statusMsgEdit, "hello");
		main.findViewById(R.id.birthdayEdit).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(2015, 2, 9);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.genderF).performClick();
		// The View argument is unused here, so null is passed.
		main.sendKidUpdateServlet(null);
		settle(main);
		BackendStub.Kid kid = stub.kids.get(kidId);
		// imageFile is empty because no photo has been taken yet.
		assertEquals("Mina|2015-03-09|hello|F|", kid.name + "|" + kid.birthday + "|" + kid.statusMsg + "|" + kid.gender + "|" + kid.imageFile);
		assertEquals("Mina님", shown(main, R.id.nickNameText));
		assertEquals("hello", shown(main, R.id.statusMsgText));
		assertEquals("2015-03-09", shown(main, R.id.birthdayEdit));
		assertEquals("F", pref("kid_gender"));

		// The photo: the kid image opens the camera, which writes a 800x400 JPEG turned by EXIF.
		main.findViewById(R.id.kidImage).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 사진촬영
		Intent pick = shadowOf(main).getNextStartedActivity();
		// PhotoIntentActivity is built from the intent MainActivity started and in turn asks the
		// camera for a result.
		ActivityController<PhotoIntentActivity> camera = Robolectric.buildActivity(PhotoIntentActivity.class, pick).setup();
		Intent shoot = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
		camera.recreate(); // dropped while the camera is in front
		// The result goes to the recreated activity, and the path it returns must still match the
		// EXTRA_OUTPUT file, which shows the target survived recreation.
		shadowOf(camera.get()).receiveResult(shoot, Activity.RESULT_OK, null);
		File photo = new File(shadowOf(camera.get()).getResultIntent().getStringExtra("picturePath"));
		assertEquals(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), photo.getName());
		// The camera has not written anything yet, so the file is empty and no copy is made.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
		assertEquals("", main.findViewById(R.id.kidImage).getTag()); // still empty: no copy to send
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// ROTATE_90 tells readers to turn the stored 800x400 image upright into 400x800.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
		File copy = new File(main.findViewById(R.id.kidImage).getTag().toString());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy.getPath(), size);
		// 400x800 scaled so the longer side is 360 gives a factor of 0.45, which makes 180x360.
		assertEquals("180x360", size.outWidth + "x" + size.outHeight); // turned upright, longer side 360

		main.sendKidUpdateServlet(null);
		settle(main);
		byte[] sent = Files.readAllBytes(copy.toPath());
		// The backend received exactly the bytes of the scaled copy.
		assertTrue(Arrays.equals(sent, stub.kidPhoto(kidId)));
		String url = pref("kid_image");
		// The kid_image preference is a URL that serves those same bytes, and the profile image's
		// tag is set to it.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(Arrays.equals(sent, in.readAllBytes()));
		}
		assertEquals(url, main.findViewById(R.id.profileImage).getTag());

		main.showKidListAlert(null);
		choose(1, "1111"); // the photo went with its save: kidb's save sends none
		main.sendKidUpdateServlet(null);
		settle(main);
		assertNull(stub.kidPhoto(pref("kid_id")));
	}

	@Test
	public void deleteKidNeedsTheParentsPassword() throws Exception {
		MainActivity main = loggedIn("kida", "kidb");
		choose(0, "1111");
		String kidA = pref("kid_id");
		main.showKidListAlert(null);
		// Delete button of row 0, kida, the kid currently chosen.
		kidRows().getChildAt(0).findViewById(R.id.deleteKidBtn).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.okBtn); // alert_delete_kid
		Dialog ask = ShadowDialog.getLatestDialog();
		text(ask, R.id.passwordEdit, "1111"); // the kid's password is not enough
		click(ask, R.id.okBtn);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		settle(main);
		assertEquals(2, stub.kids.size());

		// The password prompt stayed open after the refusal, so the parent's password is typed
		// into the same dialog.
		text(ask, R.id.passwordEdit, "pw1234");
		click(ask, R.id.okBtn);
		settle(main);
		assertNull(stub.kids.get(kidA));
		assertEquals(1, localKids(userId));
		assertEquals("", pref("kid_id")); // it was the chosen kid
		assertEquals(1, kidRows().getChildCount());
		// Only kidb is left, now as row 0.
		assertEquals("kidb (kidb)", row(0));
	}

	/**
	 * Taps a row, types into the password prompt that opens and confirms; the result is checked by
	 * the caller.
	 */
	private static void choose(int row, String password) {
		kidRows().getChildAt(row).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		text(ask, R.id.passwordEdit, password);
		click(ask, R.id.okBtn);
	}
}
