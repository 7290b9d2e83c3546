/*
 * Exercises friend requests, approvals, rejections, cancellations, blocking and messages between
 * kids of two families through MainActivity's friend and message screens. as() shows each side by
 * logging that parent in on cleared preferences. Set-up and the other party's actions are posted
 * straight to the stub, while the side under test is driven through onButtonClick, row buttons and
 * dialog OK buttons, each followed by settle. Assertions compare rows built from the ListView
 * adapters with the stub's friendships and messages.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStub.FriendStatus;
import server.BackendStub.Friendship;

/** Friends and messages (home sub screens 2-4 and the friend detail) between kid A and kid B of two parents. */
public class FriendsTest extends BackendTest {

	/**
	 * Kid ids returned by family for the two parents' only kids.
	 */
	private String kidA, kidB;

	@Before
	public void twoFamilies() throws Exception {
		kidA = family("parenta", "kida", "Aram");
		kidB = family("parentb", "kidb", "Bora");
	}

	private String family(String parent, String kid, String name) throws Exception {
		// Each parent gets its own device value; the phone number is the same for both.
		String userId = tag(post("UserInsert2019Servlet", "name", parent, "phoneNumber", "010", "loginId", parent,
				"password", "pw", "device", "d-" + parent), "userId");
		// Only the kid id is returned; a parent's user id can still be read from stub.kids, as the
		// blocking test does.
		return tag(post("KidInsertServlet", "userId", userId, "loginId", kid, "name", name), "kidId");
	}

	/** The app on a fresh device: the parent logs in, picks the only kid and goes home. */
	private MainActivity as(String parent) throws Exception {
		// Tests switch between parents in one app, so the previous parent's stored login is
		// cleared first.
		app().getSharedPreferences(app().getPackageName(), 0).edit().clear().commit();
		logIn(parent, "pw");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(m);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.kidListLayout)).getChildAt(0).performClick();
		// Leaves the kid picker's result on the home screen, where the badges are checked.
		click(m, R.id.topHomeBtn);
		return m;
	}

	private String befriend(String from, String to, String toLogin) throws Exception {
		// The request is sent to a login id, and the approval is sent by the target kid with the
		// returned friendId; that id is returned for status checks.
		String id = tag(post("FriendRequestServlet", "kidId", from, "friendKidLoginId", toLogin), "friendId");
		post("FriendApproveServlet", "kidId", to, "friendId", id);
		return id;
	}

	private static void click(MainActivity m, int id) throws InterruptedException {
		// Calls the activity's click handler directly rather than performClick, so the button's
		// own listener is not involved.
		m.onButtonClick(m.findViewById(id));
		settle(m);
	}

	private static int count(MainActivity m, int listId) {
		ListView lv = m.findViewById(listId);
		// An adapter's count includes footer views, such as the 'more' row, so they are
		// subtracted. A list with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static View row(MainActivity m, int listId, int position) {
		ListView lv = m.findViewById(listId);
		// Builds a new row view from the adapter, with no recycled view, so reading it does not
		// depend on which rows the list has laid out.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(MainActivity m, int id) {
		// Looks through the whole window, so ids on any visible layout are found.
		return text(m.getWindow().getDecorView(), id);
	}

	private static void ok() throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.okBtn).performClick();
		// The dialog's owner must be a MainActivity, or the cast fails; settling that owner waits
		// for the confirmed request.
		settle((MainActivity) d.getOwnerActivity());
		assertFalse(d.isShowing());
	}

	/** A full page with the 'more' footer, whose button brings the next page ending with last; then no footer. */
	private static void more(MainActivity m, int listId, int textId, String last) throws InterruptedException {
		ListView lv = m.findViewById(listId);
		// A first page holds 50 rows, and the footer sits at position 50, right after them.
		assertEquals(50, count(m, listId));
		assertEquals(1, lv.getFooterViewsCount());
		lv.getAdapter().getView(50, null, lv).findViewById(R.id.moreBtn).performClick();
		settle(m);
		assertEquals(0, lv.getFooterViewsCount());
		// The expected text is read from the last row once the second page has been appended.
		assertEquals(last, text(row(m, listId, count(m, listId) - 1), textId));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void kidFindsAnotherByKeywordAndAsks() throws Exception {
		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM4Btn);
		// Opens the search tab; the keyword "bor" is only part of the login id, so the search
		// matches partial keywords.
		click(a, R.id.m4Sub3Layout);
		((EditText) a.findViewById(R.id.keywordEdit)).setText("bor");
		a.getKidFriendSearchList(null);
		settle(a);
		assertEquals(1, count(a, R.id.kidFriendListView));
		((ListView) a.findViewById(R.id.kidFriendListView)).performItemClick(row(a, R.id.kidFriendListView, 0), 0, 0);
		assertEquals("Bora", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kidNameText)).getText().toString());
		ok();
		assertEquals(1, stub.friendships.size());
		Friendship f = stub.friendships.values().iterator().next();
		// Joins requester, target and status in one string, so a single assert checks all three.
		assertEquals(kidA + ">" + kidB + " " + FriendStatus.PENDING, f.requesterKidId + ">" + f.targetKidId + " " + f.status);

		// asking twice (the row's own button) and asking oneself are refused
		row(a, R.id.kidFriendListView, 0).findViewById(R.id.requestBtn).performClick();
		settle(a);
		assertEquals("이미 친구 요청을 보냈습니다.", ShadowToast.getTextOfLatestToast());
		// Sends a request to kid A's own login id.
		a.sendFriendRequestServlet("kida");
		settle(a);
		assertEquals("자기 자신에게는 친구 요청을 할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// Neither refusal added a friendship.
		assertEquals(1, stub.friendships.size());
	}

	@Test
	public void askedKidSeesRequestAndBadgeApprovesAndBothAreFriends() throws Exception {
		// The request is posted before B logs in, so the badge must come from data loaded at
		// login.
		post("FriendRequestServlet", "kidId", kidA, "friendKidLoginId", "kidb");
		MainActivity b = as("parentb");
		assertEquals(View.VISIBLE, b.findViewById(R.id.homeM1SubM4NewIcon).getVisibility());
		click(b, R.id.homeM1SubM4Btn);
		assertEquals("Aram (kida)", text(row(b, R.id.friendReceiveListView, 0), R.id.kidNameText));
		click(b, R.id.topHomeBtn); // home again: the request was seen, no badge
		assertEquals(View.GONE, b.findViewById(R.id.homeM1SubM4NewIcon).getVisibility());

		click(b, R.id.homeM1SubM4Btn);
		// Approving takes the row button and then the dialog's OK.
		row(b, R.id.friendReceiveListView, 0).findViewById(R.id.kidApproveBtn).performClick();
		ok();
		assertEquals(0, count(b, R.id.friendReceiveListView));
		// Moves from the request screen to the friend list, where the count text and the row show
		// A.
		click(b, R.id.homeM4SubM2Btn);
		assertEquals("친구 (1명)", text(b, R.id.friendCountText));
		assertEquals("Aram (kida)", text(row(b, R.id.myFriendListView, 0), R.id.myFriendNameText));

		// On A's side, the approved request has left the sent list and B is a friend.
		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM2Btn);
		assertEquals("Bora (kidb)", text(row(a, R.id.myFriendListView, 0), R.id.myFriendNameText));
		click(a, R.id.homeM2SubM4Btn);
		click(a, R.id.m4Sub2Layout);
		assertEquals(0, count(a, R.id.friendSendListView));
	}

	@Test
	public void rejectedOrCancelledRequestLeavesBothListsAndMakesNoFriendship() throws Exception {
		// The first request's id is kept so its final status can be checked.
		String first = tag(post("FriendRequestServlet", "kidId", kidA, "friendKidLoginId", "kidb"), "friendId");
		MainActivity b = as("parentb");
		click(b, R.id.homeM1SubM4Btn);
		row(b, R.id.friendReceiveListView, 0).findViewById(R.id.kidRejectBtn).performClick();
		ok();
		assertEquals(0, count(b, R.id.friendReceiveListView));
		assertEquals(FriendStatus.REJECTED, stub.friendships.get(first).status);

		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM4Btn);
		click(a, R.id.m4Sub2Layout);
		assertEquals(0, count(a, R.id.friendSendListView));
		// The second request is posted while A is already on the sent tab, so the tab is clicked
		// again to reload it.
		String second = tag(post("FriendRequestServlet", "kidId", kidA, "friendKidLoginId", "kidb"), "friendId");
		click(a, R.id.m4Sub2Layout);
		row(a, R.id.friendSendListView, 0).findViewById(R.id.cancelRequestBtn).performClick();
		ok();
		assertEquals(0, count(a, R.id.friendSendListView));
		assertEquals(FriendStatus.CANCELLED, stub.friendships.get(second).status);
		click(a, R.id.homeM4SubM2Btn);
		// Neither the rejected request nor the cancelled one made a friendship.
		assertEquals("친구 (0명)", text(a, R.id.friendCountText));
	}

	@Test
	public void messageShowsInBothListsAndLightsTheBadgeUntilOpened() throws Exception {
		befriend(kidA, kidB, "kidb");
		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM3Btn);
		click(a, R.id.m3Sub3Layout);
		// The message dialog opens from the send button on the friend's row in the message friend
		// list.
		row(a, R.id.messageMyFriendListView, 0).findViewById(R.id.sendMessageBtn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.messageContentEdit)).setText("hello Bora");
		ok();
		// Lists show the send time to the minute, so the stub's sentAt is formatted the same way.
		String date = stub.messages.get(0).sentAt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		click(a, R.id.m3Sub2Layout);
		View sent = row(a, R.id.messageSendListView, 0);
		// Name, text and date are joined, so one assert checks the whole sent row.
		assertEquals("Bora (kidb) hello Bora " + date, text(sent, R.id.messageKidNameText) + " "
				+ text(sent, R.id.messageText) + " " + text(sent, R.id.messageWriteDateText));

		MainActivity b = as("parentb");
		// B's home screen lights the message badge at login; opening the message screen clears it.
		assertEquals(View.VISIBLE, b.findViewById(R.id.homeM1SubM3NewIcon).getVisibility());
		click(b, R.id.homeM1SubM3Btn);
		View got = row(b, R.id.messageReceiveListView, 0);
		assertEquals("Aram (kida) hello Bora " + date, text(got, R.id.messageKidNameText) + " "
				+ text(got, R.id.messageText) + " " + text(got, R.id.messageWriteDateText));
		click(b, R.id.topHomeBtn);
		assertEquals(View.GONE, b.findViewById(R.id.homeM1SubM3NewIcon).getVisibility());
	}

	@Test
	public void blockingRemovesTheFriendFromTheBlockersList() throws Exception {
		String id = befriend(kidA, kidB, "kidb");
		// A third kid under B's parent becomes A's friend too, giving A two friends before the
		// block.
		post("KidInsertServlet", "userId", stub.kids.get(kidB).userId, "loginId", "kidc", "name", "Cara");
		befriend(kidA, stub.kidByLoginId("kidc").kidId, "kidc");
		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM2Btn);
		assertEquals(2, count(a, R.id.myFriendListView));
		// the friend's detail, here reached from the message friend list
		click(a, R.id.homeM2SubM3Btn);
		click(a, R.id.m3Sub3Layout);
		((ListView) a.findViewById(R.id.messageMyFriendListView)).performItemClick(row(a, R.id.messageMyFriendListView, 0), 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.homeM6Layout).getVisibility());
		assertEquals("Bora (kidb)", text(a, R.id.myFriendDetailNameText));
		// The block dialog is opened with a null view and then confirmed.
		a.showBlockMyFriendAlert(null);
		ok();
		assertEquals(FriendStatus.BLOCKED, stub.friendships.get(id).status);
		// After blocking, the friend list is shown again with only the friend who was not blocked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.homeM2Layout).getVisibility());
		assertEquals("친구 (1명)", text(a, R.id.friendCountText));
		assertEquals(1, count(a, R.id.myFriendListView));
		assertEquals("Cara (kidc)", text(row(a, R.id.myFriendListView, 0), R.id.myFriendNameText));
	}

	@Test
	public void moreThanFiftyFriendsOrMessagesBringTheMoreFooterAndNextPage() throws Exception {
		String id = befriend(kidB, kidA, "kida");
		// Fifty-one messages from B to A, one more than a page.
		for (int i = 1; i <= 51; i++) {
			post("MessageInsertServlet", "kidId", kidB, "friendId", id, "message", "m" + i);
		}
		// 17 parents with 3 kids each give 51 new friends, so A has 52 friends counting B. That
		// fills one page of 50 and leaves 2 rows for the next.
		for (int p = 0; p < 17; p++) {
			String userId = tag(post("UserInsert2019Servlet", "name", "p", "phoneNumber", "010", "loginId", "parent" + p,
					"password", "pw", "device", "d" + p), "userId");
			for (int k = 0; k < 3; k++) {
				String kid = tag(post("KidInsertServlet", "userId", userId, "loginId", "k" + p + "x" + k, "name", "Kid"), "kidId");
				befriend(kid, kidA, "kida");
			}
		}
		MainActivity a = as("parenta");
		click(a, R.id.homeM1SubM2Btn);
		// The second page ends with the last friend made.
		more(a, R.id.myFriendListView, R.id.myFriendNameText, "Kid (k16x2)");
		click(a, R.id.homeM2SubM3Btn);
		// For messages, the second page ends with "m1", the first one sent, which is the 51st row.
		more(a, R.id.messageReceiveListView, R.id.messageText, "m1");
	}
}
