package com.bralenix.home;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import framework.camera.TakePhotoManager;
import framework.lock.LockService;
import framework.util.CommonUtil;
import framework.util.http.HttpRequestThread;
import framework.util.http.ImageLazyloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
	private Dialog dialog = null;
	private TakePhotoManager photoManager;
	private EditText dateEdit;
	private ImageView takeImageView;
	private static String mAppType = "";
	private static String mKidGender = "";
	private static String mMyFriendType = "";
	private static int mStoreAppIndex = 0;
	
	/**
	 * These lists are static, so their contents outlive a single activity instance. That is why
	 * each tab clears its list before requesting it again.
	 */
	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
	public static ArrayList<ResolveInfo> deviceAppsListDatas = new ArrayList<ResolveInfo>();
	private static ArrayList<LinkedHashMap<String, String>> noticeListDatas = new ArrayList<LinkedHashMap<String, String>>();
	
	/**
	 * -1 is the value written by every list reset before a fresh request.
	 */
	private int myFriendRowNumber = -1;
	private int messageReceiveRowNumber = -1;
	private int messageSendRowNumber = -1;
	private int friendReceiveRequestRowNumber = -1;
	private int friendSendRequestRowNumber = -1;
	private int noticeRowNumber = -1;
	
	private MyFriendListAdapter mMyFriendAdapter;
	private DeviceAppListAdapter deviceListAdapter;
	private MessageReceiveListAdapter mMessageReceiveAdapter;
	private MessageSendListAdapter mMessageSendAdapter;
	private FriendSendRequestListAdapter friendSendRequestAdapter;
	private FriendReceiveRequestListAdapter friendReceiveRequestAdapter;

	/**
	 * Dispatches every clickable view by id. Each branch hides its sibling views first, then shows
	 * one view and starts its data load.
	 */
	public void onButtonClick(View v) {
		switch(v.getId()) {
			case R.id.topHomeBtn :
				findViewById(R.id.topHomeBtn).setClickable(false);
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.homeLayout).setVisibility(View.VISIBLE);
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				
				sendUserLoginServlet();
				break;
			case R.id.cmM2Btn :
				startHelpActivity(null);
				break;
			case R.id.topStoreBtn :
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.storeLayout).setVisibility(View.VISIBLE);
				initStoreSubView();
				((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all_tch);
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				// The index returns to 0 together with the type change, so a new store listing
				// starts from the beginning whichever tab was shown before.
				mStoreAppIndex = 0;
				mAppType = "STORE_APP";
				sendAppSearchListServlet();
				break;
			case R.id.topCMBtn :
				
				initCenterView();
				findViewById(R.id.cmLayout).setVisibility(View.VISIBLE);
				initCmMenu();
				findViewById(R.id.cm_m1Layout).setVisibility(View.VISIBLE);
				
				((ImageView) findViewById(R.id.cmTitleImage)).setImageResource(R.drawable.txt_info_w1);
				
				noticeListDatas.clear();
				noticeRowNumber = -1;
				sendNoticeSearchListServlet();
				break;
			case R.id.topSetting :
				
				// The password alert is shown first, and the settings layout is then switched in
				// underneath it.
				showSettigPasswordAlert(null);
				stopBannerRollingHandler();
				
				initCenterView();
				findViewById(R.id.settingLayout).setVisibility(View.VISIBLE);
				initSettingSubView();
				findViewById(R.id.settingM3Layout).setVisibility(View.VISIBLE);
				// The lock service starts only when appBlockFlag is exactly "N". Any other stored
				// value stops it.
				if ("N".equals(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
					startLockService();
				} else {
					LockService.stopLockService(this);
				}
				// The order matters: the static list is rebuilt first and the adapter is then
				// created over the new instance.
				getDeviceAppList();
				setDeviceAppListAdapter();
				break;
			// --------------------------------------------------------------------------------------
			// 내친구 ㆍ동행앱 메뉴
			case R.id.homeM1SubM1Btn :
			case R.id.homeM2SubM1Btn :
			case R.id.homeM3SubM1Btn :
			case R.id.homeM4SubM1Btn :
			case R.id.homeM5SubM1Btn :
			case R.id.homeM6SubM1Btn :
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				onResume(); // 배너 1번째 호출을 위함
				sendUserLoginServlet();
				break;
			case R.id.homeM1SubM2Btn :
			case R.id.homeM2SubM2Btn :
			case R.id.homeM3SubM2Btn :
			case R.id.homeM4SubM2Btn :
			case R.id.homeM5SubM2Btn :
			case R.id.homeM6SubM2Btn :
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);

				// An empty type requests the plain friend list. The message tab sets "Message"
				// before the same request.
				mMyFriendType = "";
				// The row cursor, adapter and list are all reset before the request is sent, so
				// nothing from an earlier visit is carried into this load.
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				sendFriendSearchListServlet();
				
				break;
			case R.id.homeM1SubM3Btn :
			case R.id.homeM2SubM3Btn :
			case R.id.homeM3SubM3Btn :
			case R.id.homeM4SubM3Btn :
			case R.id.homeM5SubM3Btn :
			case R.id.homeM6SubM3Btn :
				initHomeSubView();
				findViewById(R.id.homeM3Layout).setVisibility(View.VISIBLE);
				
				initHomeM3SubView();
				findViewById(R.id.homeM3_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				hideMessageReceiveNewIcon();
				String kidId = CommonUtil.getAppPreferences(this, "kid_id");
				String messageReceiveNowDate = CommonUtil.getCurrentDate2();
				// Opening received messages from the home menu stamps the current date under a key
				// suffixed with kid_id, so each kid keeps its own stamp. The m3Sub1Layout tab
				// reloads the list without updating this stamp.
				CommonUtil.setAppPreferences(this, "messageReceiveNowDate_"+kidId, messageReceiveNowDate);
				messageReceiveRowNumber = -1;
				mMessageReceiveAdapter = null;
				messageReceiveListDatas.clear();
				sendMessageReceiveSearchListServlet();
				break;
			case R.id.homeM1SubM4Btn :
			case R.id.homeM2SubM4Btn :
			case R.id.homeM3SubM4Btn :
			case R.id.homeM4SubM4Btn :
			case R.id.homeM5SubM4Btn :
			case R.id.homeM6SubM4Btn :
				initHomeSubView();
				findViewById(R.id.homeM4Layout).setVisibility(View.VISIBLE);
				
				initHomeM4SubView();
				findViewById(R.id.homeM4_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				hideFriendReceiveNewIcon();
				String userId = CommonUtil.getAppPreferences(this, "kid_id");
				String friendReceiveNowDate = CommonUtil.getCurrentDate2();
				// The key is suffixed with the kid_id preference, the same value the message stamp
				// uses, despite the local name userId.
				CommonUtil.setAppPreferences(this, "friendReceiveNowDate_"+userId, friendReceiveNowDate);
				friendReceiveRequestRowNumber = -1;
				friendReceiveRequestAdapter = null;
				friendReceiveRequestListDatas.clear();
				sendFriendReceiveRequestSearchListServlet();
				break;
			case R.id.homeM1SubM5Btn :
			case R.id.homeM2SubM5Btn :
			case R.id.homeM3SubM5Btn :
			case R.id.homeM4SubM5Btn :
			case R.id.homeM5SubM5Btn :
			case R.id.homeM6SubM5Btn :
				initHomeSubView();
				findViewById(R.id.homeM5Layout).setVisibility(View.VISIBLE);
				break;
			// --------------------------------------------------------------------------------------
			// 동행앱 메시지 메뉴
			case R.id.m3Sub1Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				messageReceiveRowNumber = -1;
				mMessageReceiveAdapter = null;
				messageReceiveListDatas.clear();
				sendMessageReceiveSearchListServlet();
				break;
			case R.id.m3Sub2Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub2Layout).setBackgroundResource(R.drawable.menu_sub2_on);
				
				messageSendRowNumber = -1;
				mMessageSendAdapter = null;
				messageSendListDatas.clear();
				sendMessageSendSearchListServlet();
				break;
			case R.id.m3Sub3Layout :
				initHomeM3SubView();
				findViewById(R.id.homeM3_3Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m3Sub3Layout).setBackgroundResource(R.drawable.menu_sub3_on);
				
				mMyFriendType = "Message";
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				sendFriendSearchListServlet();
				break;
			// --------------------------------------------------------------------------------------
			// 동행앱 친구 메뉴
			case R.id.m4Sub1Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_1Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1_on);
				
				friendReceiveRequestRowNumber = -1;
				friendReceiveRequestAdapter = null;
				friendReceiveRequestListDatas.clear();
				sendFriendReceiveRequestSearchListServlet();
				break;
			case R.id.m4Sub2Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub2Layout).setBackgroundResource(R.drawable.menu_sub2_on);
				
				friendSendRequestRowNumber = -1;
				friendSendRequestAdapter = null;
				friendSendRequestListDatas.clear();
				sendFriendSendRequestSearchListServlet();
				break;
			case R.id.m4Sub3Layout :
				initHomeM4SubView();
				findViewById(R.id.homeM4_3Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.m4Sub3Layout).setBackgroundResource(R.drawable.menu_sub3_on);
				
				// The kid friend list is emptied and rebound, and the search keyword cleared,
				// before the network check.
				kidFriendListDatas.clear();
				setKidFriendListAdapter();
				((EditText) findViewById(R.id.keywordEdit)).setText("");
				// When the network is unavailable, the no-data message shows over the list that
				// was just emptied above.
				boolean networkCheckFlag = HttpRequestThread.checkNetwork(this);
				
				if (!networkCheckFlag) {
					findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
					break;
				} else {
					findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
				}
				break;
			// --------------------------------------------------------------------------------------
			// 스토어 메뉴
			case R.id.storeAllAppBtn :
				
				initStoreSubView();
				((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all_tch);
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				mStoreAppIndex = 0;
				mAppType = "STORE_APP";
				sendAppSearchListServlet();
				
				break;
			case R.id.storeMyAppBtn :
				
				// Only the my-app tab hides the no-data message before loading; the all-app tab
				// leaves it as it was.
				findViewById(R.id.store_noDataMessage).setVisibility(View.GONE);
				initStoreSubView();
				((ImageView) findViewById(R.id.storeMyAppBtn)).setImageResource(R.drawable.btn_myapp_tch);
				storeAppsListDatas.clear();
				findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
				mAppType = "STORE_MYAPP";
				mStoreAppIndex = 0;
				sendMyAppSearchListServlet();
				
				break;
			// --------------------------------------------------------------------------------------
			// 설정 메뉴
			case R.id.settingM1Btn :
				initSettingSubView();
				findViewById(R.id.settingM1Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w1);
				
				if ("N".equals(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
					startLockService();
				} else {
					LockService.stopLockService(this);
				}
				getDeviceAppList();
				setDeviceAppListAdapter();
				break;
			case R.id.settingM2Btn :
				initSettingSubView();
				findViewById(R.id.settingM2Layout).setVisibility(View.VISIBLE);
				findViewById(R.id.addScheduleBtn).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w2);
				
				String scheduleYn = CommonUtil.getAppPreferences(this, "scheduleYn");
				
				refreshScheduleListView();
				break;
			case R.id.settingM3Btn :
				initSettingSubView();
				findViewById(R.id.settingM3Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.settingTitleImage)).setImageResource(R.drawable.txt_setting_w3);
				break;
			case R.id.logoutM3Btn :
				// 로그아웃
				logout();
				
				break;
			case R.id.genderM :// 남자
				((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio_on);
				((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio);
				mKidGender = "M";
				break;
			case R.id.genderF :// 여자
				((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio);
				((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio_on);
				mKidGender = "F";
				break;
			case R.id.birthdayEdit :// 생년월일
				getCurrentDate();
				dateEdit = (EditText)findViewById(R.id.birthdayEdit);
				showPicker();
				break;
			case R.id.kidImage :// 사용자 이미지
				takeImageView = (ImageView) findViewById(R.id.kidImage);
				// A new TakePhotoManager is created on every tap, and takeImageView is set just
				// before it.
				photoManager = new TakePhotoManager(this);
				photoManager.showTakePhotoAlert();
				break;
			case R.id.cmM1Btn :
				initCmMenu();
				findViewById(R.id.cm_m1Layout).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.cmTitleImage)).setImageResource(R.drawable.txt_info_w1);
				
				noticeListDatas.clear();
				noticeRowNumber = -1;
				sendNoticeSearchListServlet();
				break;
			case R.id.myFriendBackLayout :
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);
				
				break;
		}
	}
	
	private void initCmMenu() {
		findViewById(R.id.cm_m1Layout).setVisibility(View.GONE);
	}
	
	private void setDeviceAppListAdapter() {
		
		deviceListAdapter = new DeviceAppListAdapter(this, deviceAppsListDatas);
		((ListView) findViewById(R.id.deviceAppListView)).setAdapter(deviceListAdapter);
	}
	
	// 런처 앱 목록 (자기 앱, 카메라, 런처, 갤러리 제외)
	private void getDeviceAppList() {
		// A new list is assigned instead of clearing the old one, so any adapter built earlier
		// still holds the previous list. setDeviceAppListAdapter must run after this method, as at
		// both call sites.
		deviceAppsListDatas = new ArrayList<ResolveInfo>();
		
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		
		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			String deviceAppName = info.activityInfo.applicationInfo.packageName;

			// indexOf matches "ifriend" anywhere in the package name, so every package containing
			// that substring is dropped, not just this app's own.
			if (deviceAppName.indexOf("ifriend") == -1 && !deviceAppName.equals("com.sec.android.app.camera")) {
				if (!deviceAppName.equals("com.android.launcher") && !deviceAppName.equals("com.android.sec.gallery3d") &&
					!deviceAppName.equals("com.android.gallery") && !deviceAppName.equals("com.android.gallery3d")) {
				
					deviceAppsListDatas.add(info);
				}
			}
		}
	}
	
	// 컨텐츠 영역 초기화
	private void initCenterView() {
		
		findViewById(R.id.homeLayout).setVisibility(View.GONE);
		findViewById(R.id.storeLayout).setVisibility(View.GONE);
		findViewById(R.id.cmLayout).setVisibility(View.GONE);
		findViewById(R.id.settingLayout).setVisibility(View.GONE);
	}
	
	// 컨텐츠 영역 init
	private void initHomeSubView() {
		
		findViewById(R.id.homeM1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM5Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM6Layout).setVisibility(View.GONE);
	}
	
	/**
	 * Resets both the visibility and the off-state backgrounds, so the caller has to set the
	 * on-state background after this call, never before.
	 */
	private void initHomeM3SubView() {
		findViewById(R.id.homeM3_1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3_2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM3_3Layout).setVisibility(View.GONE);
		findViewById(R.id.m3Sub1Layout).setBackgroundResource(R.drawable.menu_sub1);
		findViewById(R.id.m3Sub2Layout).setBackgroundResource(R.drawable.menu_sub2);
		findViewById(R.id.m3Sub3Layout).setBackgroundResource(R.drawable.menu_sub3);
	}
	
	/**
	 * Same contract as initHomeM3SubView, for the friend tabs.
	 */
	private void initHomeM4SubView() {
		findViewById(R.id.homeM4_1Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4_2Layout).setVisibility(View.GONE);
		findViewById(R.id.homeM4_3Layout).setVisibility(View.GONE);
		findViewById(R.id.m4Sub1Layout).setBackgroundResource(R.drawable.menu_sub1);
		findViewById(R.id.m4Sub2Layout).setBackgroundResource(R.drawable.menu_sub2);
		findViewById(R.id.m4Sub3Layout).setBackgroundResource(R.drawable.menu_sub3);
	}
	
	/**
	 * The add-schedule button is hidden here as well, and only the schedule tab turns it back on.
	 */
	private void initSettingSubView() {
		findViewById(R.id.settingM1Layout).setVisibility(View.GONE);
		findViewById(R.id.settingM2Layout).setVisibility(View.GONE);
		findViewById(R.id.settingM3Layout).setVisibility(View.GONE);
		
		findViewById(R.id.addScheduleBtn).setVisibility(View.GONE);
	}
	
	/**
	 * Both store buttons go back to their idle images, and the caller highlights the one selected.
	 */
	private void initStoreSubView() {
		((ImageView) findViewById(R.id.storeAllAppBtn)).setImageResource(R.drawable.btn_all);
		((ImageView) findViewById(R.id.storeMyAppBtn)).setImageResource(R.drawable.btn_myapp);
	}
	
	
	/**
	 * Fills the profile form from stored preferences and syncs mKidGender with the radio images.
	 */
	private void setProfileView() {
		// 프로필
		String kidName = CommonUtil.getAppPreferences(this, "kid_name");
		String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
		String kidStateMsg = CommonUtil.getAppPreferences(this, "kid_state_msg");
		String kidGender = CommonUtil.getAppPreferences(this, "kid_gender");
		String kidBirthday = CommonUtil.getAppPreferences(this, "kid_birthday");
		String kidPassword = CommonUtil.getAppPreferences(this, "kid_password");
		String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
		
		//이름
		((EditText) findViewById(R.id.kidNameEdit)).setText(kidName);
		//로그인 아이디
		((EditText) findViewById(R.id.loginIdEdit)).setText(kidLoginId);
		//비밀번호
		((EditText) findViewById(R.id.passwordEdit)).setText(kidPassword);
		// 생일
		((EditText) findViewById(R.id.birthdayEdit)).setText(kidBirthday);
		//상태메세지
		((EditText) findViewById(R.id.statusMsgEdit)).setText(kidStateMsg);

		// 성별
		if ("F".equals(kidGender)) {
			// If the stored gender is neither "F" nor "M", mKidGender keeps whatever value it
			// already had, because it is static and is not reset here.
			mKidGender = "F";
			((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio);
			((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio_on);
		} else if ("M".equals(kidGender)) {
			mKidGender = "M";
			((ImageView) findViewById(R.id.genderM)).setImageResource(R.drawable.btn_radio_on);
			((ImageView) findViewById(R.id.genderF)).setImageResource(R.drawable.btn_radio);
		}
		
		// 사진
		ImageView kidImageView = (ImageView) findViewById(R.id.kidImage);
		// An empty or missing image preference falls back to the noimg drawable. Otherwise the tag
		// carries the image path before the lazy load starts.
		if (!TextUtils.isEmpty(kidImage)) {
			kidImageView.setTag(kidImage);
			ImageLazyloader.displayImage(kidImageView, kidImage);
		} else {
			kidImageView.setImageResource(R.drawable.noimg);
		}
	}
	
	private void logout() {
		// Only userId, loginId and password are cleared. The kid_* profile keys and the list data
		// stay as they are.
		CommonUtil.setAppPreferences(this, "userId", "");
		CommonUtil.setAppPreferences(this, "loginId", "");
		CommonUtil.setAppPreferences(this, "password", "");
		
		// The login screen is started before finish(), so back navigation does not return to this
		// activity.
		startActivity(new Intent(this, StartLoginActivity.class));
		finish();
	}
	
	// --------------------------------------------------------------------------------------------------
	// 쿠폰 입력 팝업
	public void showCouponAlert() {
		
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.alert_coupon_insert, null);
		dialogView.findViewById(R.id.closeBtn).setOnClickListener(couponOnClickListener);
		dialogView.findViewById(R.id.cancelBtn).setOnClickListener(couponOnClickListener);
		dialogView.findViewById(R.id.okBtn).setOnClickListener(couponOnClickListener);
		
		// Any dialog already open is dismissed before the field is replaced, so the activity holds
		// at most one dialog through this field.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		// The dialog is not cancelable, so back and outside taps do not close it; only the close,
		// cancel and OK buttons handled by couponOnClickListener can.
		dialog.setCancelable(false);
		dialog.setContentView(dialogView);
		// The keyboard stays hidden when the popup opens, even though it contains an input field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setOwnerActivity(MainActivity.this);
		dialog.show();
	}
}
