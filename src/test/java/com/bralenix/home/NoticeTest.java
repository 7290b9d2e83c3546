/*
 * Tests of the notice screen reached from MainActivity, against the backend in `stub`, and of the
 * help screen opened from it. noticeScreen signs up a parent with one kid on this device and logs
 * in. It opens MainActivity and taps the notice button; each test starts from the screen it
 * returns. row builds row views straight from the list's adapter, shifted past the header views.
 * The banner test steps the main looper clock to see the ads change.
 */
package com.bralenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import framework.util.CommonUtil;
import framework.util.http.ImageLazyloader;

/** The notice screen (notice list, links, banner ads) and the help screen. */
public class NoticeTest extends BackendTest {

	/** A parent with a kid, logged in through LoginActivity, on MainActivity's notice screen. */
	private MainActivity noticeScreen() throws Exception {
		// The device field registers this device's UUID with the new user.
		String userId = tag(post("UserInsert2019Servlet", "loginId", "mom1", "password", "pw1", "name", "Mom",
				"phoneNumber", "01012345678", "device", CommonUtil.getDeviceUUID(app())), "userId");
		post("KidInsertServlet", "userId", userId, "loginId", "kid1", "name", "Kid");
		logIn("mom1", "pw1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(main);
		assertNull(shadowOf(main).getNextStartedActivity()); // a kid: no help screen on top
		// topCMBtn switches MainActivity to the notice screen, and settle waits until it is
		// loaded.
		main.findViewById(R.id.topCMBtn).performClick();
		settle(main);
		return main;
	}

	private static View row(MainActivity main, int i) {
		ListView list = main.findViewById(R.id.noticeListView);
		// Adapter positions include header views, such as the one holding the banner, so notice i
		// is at header count plus i. A null convertView forces a fresh view that shows the current
		// state.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsSeededNoticesNewestFirst() throws Exception {
		MainActivity main = noticeScreen();
		String[][] want = {
				{"신규 학습 앱 '키즈 영어' 출시", "2024-03-04", "notice_english.png"},
				{"설 연휴 고객센터 휴무 안내", "2024-02-01", "notice_holiday.png"},
				{"키즈 홈 서비스 오픈 안내", "2024-01-15", "notice_open.png"}};
		ListView list = main.findViewById(R.id.noticeListView);
		// Counting only item rows, without headers and footers, there are three notices.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		for (int i = 0; i < want.length; i++) {
			View row = row(main, i);
			assertEquals(want[i][0], text(row, R.id.titleText));
			assertEquals(want[i][1], text(row, R.id.writeDateText));
			String image = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.content_ImageView));
			// startsWith allows extra text after the file name. The image argument puts the actual
			// URI in the failure message.
			assertTrue(image, image.startsWith(base + "/files/" + want[i][2]));
		}
		assertEquals("설 연휴 기간(2월 9일~12일)에는 고객센터가 쉽니다.", text(row(main, 1), R.id.contentText));
		// notice images show unscaled; other images stay stretched
		assertEquals(ImageScaleType.EXACTLY_STRETCHED, ImageLazyloader.getDisplayImageOptions().getImageScaleType());
	}

	@Test
	public void tappingNoticeLinkOpensBrowser() throws Exception {
		MainActivity main = noticeScreen();
		ListView list = main.findViewById(R.id.noticeListView);
		// Positions passed to performItemClick also include headers. The row is built again
		// afterwards because the view from before the click shows the collapsed state.
		list.performItemClick(row(main, 2), list.getHeaderViewsCount() + 2, 0); // expands the row
		View row = row(main, 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.contentLayout).getVisibility());
		row.findViewById(R.id.url1_TextView).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Each link opens as ACTION_VIEW with its full URL under the server's files path.
		assertEquals(base + "/files/notice_open.html", view.getDataString());
		row.findViewById(R.id.url2_TextView).performClick();
		assertEquals(base + "/files/help.html", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerRollsThroughAdsAndOpensLink() throws Exception {
		MainActivity main = noticeScreen();
		ListView list = main.findViewById(R.id.noticeListView);
		// The banner sits in a list header, so it is found through the list.
		ImageView banner = list.findViewById(R.id.bannerImage);
		// After one second the first ad is shown; its URL is held in the view's tag.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(base + "/files/ad_english.png", banner.getTag());
		banner.performClick(); // this ad has no link
		assertNull(shadowOf(main).getNextStartedActivity());
		// Five more seconds move the banner on to the next ad.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(base + "/files/ad_spring.png", banner.getTag());
		banner.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/files/ad_spring.html", view.getDataString());
	}

	@Test
	public void helpButtonOpensHelpScreen() throws Exception {
		MainActivity main = noticeScreen();
		main.findViewById(R.id.cmM2Btn).performClick();
		HelpActivity help = started(main, HelpActivity.class);
		// The help pager has 32 pages.
		assertEquals(32, ((CustomViewPager) help.findViewById(R.id.view_pager)).getAdapter().getCount());
	}
}
