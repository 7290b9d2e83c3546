package com.bralenix.home;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import framework.util.CommonUtil;
import framework.util.DialogManager;
import framework.util.http.HttpRequestThread;
import framework.util.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {
	public static String mNoticeId = "";
	public static String mUserGuideId = "";
	
	private static String mAppType = "";
	private static String mMyFriendType = "";
	private static String mKidId = "";			// 아이 아이디
	private static int mMyAppIndex = 0;
	
	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> storeAppsTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsObjects = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> newAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	
	private static ArrayList<LinkedHashMap<String, String>> myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageReceiveTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> messageSendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> kidFriendTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendSendRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> friendReceiveRequestTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> noticeListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> noticeTempListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> bannerListDatas = new ArrayList<LinkedHashMap<String, String>>();
	
	private MyFriendListAdapter mMyFriendAdapter;
	
	private Dialog dialog = null;
	private Dialog tempDialog = null;
	
	private String mFileDir = "";
	
	private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<String, String>();
	
	final View.OnClickListener updateAlertOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.updateBtn) {
				String contentUrl = xmlInfoDatas.get("appUrl");
				setDirectory();
				
				// 서버로부터 바로 update 할 경우
				startFileDownload(contentUrl);
			}
		}
	};
	
	private int myFriendRowNumber = -1;
	private int friendReceiveRequestRowNumber = -1;
	private int friendSendRequestRowNumber = -1;
	private int kidFriendRowNumber = -1;
	private int noticeRowNumber = -1;
	
	public void updatePassword(View v) {
		String currentPassword = ((EditText) findViewById(R.id.currentPasswordEdit)).getText().toString();
		String newPassword = ((EditText) findViewById(R.id.newPasswordEdit)).getText().toString();
		
		if (TextUtils.isEmpty(currentPassword)) {
			CommonUtil.showToast(this, "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(newPassword)) {
			CommonUtil.showToast(this, "새 비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
			return;
		}
		
		sendUserPasswordUpdateServlet();
	}
	
	
	public void sendSystemSearchListServlet() {
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		String msgReceiveNowDate = CommonUtil.getAppPreferences(this, "messageReceiveNowDate_" + kidId);
		String friendReceiveNowDate = CommonUtil.getAppPreferences(this, "friendReceiveNowDate_" + kidId);
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("messageReceiveNowDate", msgReceiveNowDate);
		requestDatas.put("friendReceiveNowDate", friendReceiveNowDate);
		
		httpRequest = new HttpRequestThread(this, "SystemSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendRequestServlet(String friendKidLoginId) {
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("friendKidLoginId", friendKidLoginId);

		httpRequest = new HttpRequestThread(this, "FriendRequestServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendReceiveRequestSearchListServlet() {
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");

		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("rowNumber", friendReceiveRequestRowNumber);
		
		httpRequest = new HttpRequestThread(this, "FriendReceiveRequestSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendFriendSendRequestSearchListServlet() {
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");

		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("kidId", kidId);
		requestDatas.put("rowNumber", friendSendRequestRowNumber);
		
		httpRequest = new HttpRequestThread(this, "FriendSendRequestSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendAdSearchListServlet() {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		
		httpRequest = new HttpRequestThread(this, "AdSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendNoticeSearchListServlet() {
		if (!HttpRequestThread.checkNetwork(this)) {
			findViewById(R.id.notice_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.notice_noDataMessage).setVisibility(View.GONE);
		
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("rowNumber", noticeRowNumber);
		
		httpRequest = new HttpRequestThread(this, "NoticeSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendNoticeSearchServlet(View v) {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("noticeId", mNoticeId);
		
		httpRequest = new HttpRequestThread(this, "NoticeSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserGuideSearchListServlet() {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		
		httpRequest = new HttpRequestThread(this, "UserGuideSearchListServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserGuideSearchServlet() {
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userGuideId", mUserGuideId);
		
		httpRequest = new HttpRequestThread(this, "UserGuideSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserPasswordSearchServlet(String loginId, String phoneNumber) {
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if (TextUtils.isEmpty(userId)) {
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userId", userId);
		requestDatas.put("phoneNumber", phoneNumber);
		requestDatas.put("loginId", loginId);
		
		httpRequest = new HttpRequestThread(this, "UserPasswordSearchServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void sendPurchaseHistoryInsertServlet(String couponNo) {
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if (TextUtils.isEmpty(userId)) {
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.", Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
	
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("userId", userId);
		requestDatas.put("appId", mPurchaseAppInfo.get("appId"));
		requestDatas.put("price", mPurchaseAppInfo.get("price"));
		requestDatas.put("channel", "S");
		requestDatas.put("couponNo", couponNo); // 쿠폰 번호
		
		httpRequest = new HttpRequestThread(this, "PurchaseHistoryInsertServlet", requestDatas, displayHandler);
		httpRequest.start();
	}
	
	public void showAppUpdateAlert() {
		View alertView = getLayoutInflater().inflate(R.layout.alert_app_update, null);
		alertView.findViewById(R.id.updateBtn).setOnClickListener(updateAlertOnClickListener);
		
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.setContentView(alertView);
		dialog.setOwnerActivity(this);
		dialog.show();
	}
	
	private void startFileDownload(String contentUrl) {
		log.e("file", "contentUrl: " + contentUrl);
		log.e("file", "mFileDir: " + mFileDir);
		
		DownloadFileAsyncTask downloadFileAsyncTask = new DownloadFileAsyncTask();
		downloadFileAsyncTask.setContext(this);
		downloadFileAsyncTask.execute(contentUrl, mFileDir, "ifriend.apk", "apk");
	}

	
	@Override
	public void setHttpResponse(int returnCode, String servletName) {
		super.setHttpResponse(returnCode, servletName);
		log.e("HTTP", "servletName: " + servletName);
		
		CommonUtil.stopLoadingView(this);
		
		if ("SystemSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				if (xmlInfoDatas != null && xmlInfoDatas.size() > 0) {
					log.e("log", "xmlInfoDatas: " + xmlInfoDatas.toString());
					setMessageAndFriendReceiveNewIcon();
					
					if (!CommonUtil.checkAppVersion(this, xmlInfoDatas.get("version"))) {
						CommonUtil.goToPlaystore(this, getPackageName());
					}
				}
			}
			findViewById(R.id.topHomeBtn).setClickable(true);
		} else  if ("UserLogin201907Servlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();

				insertUserInfo();			// 사용자 정보 insert
				insertKidInfo();			// 아이 리스트 insert
				getKidListDatasFromDB();	// DB에서 아이 리스트 가져오기	
				setCurrentKidInfo();		// 아이 리스트데이터에서 아이 정보 가져와서 설정하기(기본은 첫번째 아이)
				
				if (findViewById(R.id.homeLayout).getVisibility() == View.VISIBLE && findViewById(R.id.homeM1Layout).getVisibility() == View.VISIBLE) {	// 홈화면 > 마이앱 화면에서 아이선택 재로느 인경우
					mAppType = "MYAPP";
					mMyAppIndex = 0; 	// MYAPP인 경우 set 초기화를 위해 변수 초기화
					sendMyAppSearchListServlet();	// 설명: 로그인 요청 성공 후, 서버로 설치어플정보 전송 및 무료앱 리스트 받아와서 저장하기
				}
				
			} else if (returnCode == -2) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			}
		} else if ("MyAppSearchList2019Servlet".equals(servletName)) {
			if (returnCode == 0) {
				myAppsTempListDatas = httpRequest.getParser().getListDatas();
				myAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
				myAppsListDatas.addAll(myAppsTempListDatas);
				
				getMyAppsOldObjectsFromDB();
				
				insertMyAppsInfo();			// 아이 마이앱 데이터를 DB에 insert
				insertKidInfo();			// 설치어플정보 갱신을 위해 맨 마지막에 다시 한번 아이 리스트 insert
				
				if ("STORE_MYAPP".equals(mAppType)) {
					getMyAppsObjectsFromDB();
					
					if (myAppsObjects.size() > 0) {		// 설치 앱 데이터 가져오기 성공시
						setStoreMyAppsListAdapter();
						setStoreMyAppDetailView();
					}
				} else {
					if ("MYAPP".equals(mAppType)) {
						getMyAppsObjectsFromDB();
						
						if (myAppsObjects.size() > 0) {		// 설치 앱 데이터 가져오기 성공시
							setMyAppsListAdapter();
							mMyAppIndex = 0;
							setMyAppDetailView();
						}
					}
					
					sendNewAppSearchListServlet();	// 신규 앱 리스트 받아오는 URL 전송
				}
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			} else {
				findViewById(R.id.topHomeBtn).setClickable(true);
			}
		} else if ("NewAppSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				newAppsListDatas = httpRequest.getParser().getListDatas();
				
				startNewAppsRolling();
				
				sendSystemSearchListServlet();	// 설명: 시스템 서버 전송
			} else {
				findViewById(R.id.topHomeBtn).setClickable(true);
			}
		} else if ("AppSearchList2020Servlet".equals(servletName)) {
			if (returnCode == 0) {
				storeAppsTempListDatas = httpRequest.getParser().getListDatas();
				storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
				storeAppsListDatas.addAll(storeAppsTempListDatas);
				
				if (storeAppsListDatas.size() > 0) {		// 스토어 앱 데이터 가져오기 성공시
					setStoreAppsListAdapter();
					setStoreAppDetailView();
				}
			} else if (returnCode == -3) {
				CommonUtil.showToast(this, "사용자 로그인 인증이 필요합니다.", Toast.LENGTH_SHORT);
				startStartLoginActivity();
			}
		} else if ("FriendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				myFriendTempListDatas = httpRequest.getParser().getListDatas();
				myFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				myFriendListDatas.addAll(myFriendTempListDatas);
				
				((TextView) findViewById(R.id.friendCountText)).setText("친구 (" + myFriendListDatas.size() + "명)");
				
				if ("Message".equals(mMyFriendType)) {
					setMessageMyFriendListAdapter();
				} else {
					setMyFriendListAdapter();
				}
			}
		} else if ("MessageReceiveSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				messageReceiveTempListDatas = httpRequest.getParser().getListDatas();
				messageReceiveListDatas = new ArrayList<LinkedHashMap<String, String>>();
				messageReceiveListDatas.addAll(messageReceiveTempListDatas);
				
				setMessageReceiveListAdapter();
			}
		} else if ("MessageSendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				messageSendTempListDatas = httpRequest.getParser().getListDatas();
				messageSendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				messageSendListDatas.addAll(messageSendTempListDatas);
				
				setMessageSendListAdapter();
			}
		} else if ("KidFriendSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				kidFriendTempListDatas = httpRequest.getParser().getListDatas();
				kidFriendListDatas = new ArrayList<LinkedHashMap<String, String>>();
				kidFriendListDatas.addAll(kidFriendTempListDatas);
				
				setKidFriendListAdapter();
			}
		} else if ("FriendReceiveRequestSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendReceiveRequestTempListDatas = httpRequest.getParser().getListDatas();
				friendReceiveRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
				friendReceiveRequestListDatas.addAll(friendReceiveRequestTempListDatas);
				
				setFriendReceiveRequestListAdapter();
			}
		} else if ("FriendSendRequestSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendSendRequestTempListDatas = httpRequest.getParser().getListDatas();
				friendSendRequestListDatas = new ArrayList<LinkedHashMap<String, String>>();
				friendSendRequestListDatas.addAll(friendSendRequestTempListDatas);
				
				setFriendSendRequestListAdapter();
			}
		} else if ("AdSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				bannerListDatas.clear();
				bannerListDatas = httpRequest.getParser().getListDatas();
				
				setNoticeListAdapter();
			}
		} else if ("NoticeSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				noticeTempListDatas = httpRequest.getParser().getListDatas();
				noticeListDatas.clear();
				noticeListDatas.addAll(noticeTempListDatas);
				
				sendAdSearchListServlet();
			}
		} else if ("UserGuideSearchListServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();
			}
		} else if ("UserGuideSearchServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				xmlListDatas = httpRequest.getParser().getListDatas();
			}
		} else if ("UserPasswordUpdateServlet".equals(servletName)) {
			if (returnCode == 0) {
				CommonUtil.setAppPreferences(this, "password", ((EditText) findViewById(R.id.newPasswordEdit)).getText().toString());
				((EditText) findViewById(R.id.currentPasswordEdit)).setText("");
				((EditText) findViewById(R.id.newPasswordEdit)).setText("");
				CommonUtil.showToast(this, "성공적으로 변경되었습니다.", Toast.LENGTH_SHORT);
			}
		} else if ("FriendRejectServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendReceiveRequestListDatas.clear();
				friendReceiveRequestRowNumber = -1;
				
				sendFriendReceiveRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendRequestCancelServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendSendRequestListDatas.clear();
				friendSendRequestRowNumber = -1;
				
				sendFriendSendRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendApproveServlet".equals(servletName)) {
			if (returnCode == 0) {
				friendReceiveRequestListDatas.clear();
				friendReceiveRequestRowNumber = -1;
				
				sendFriendReceiveRequestSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendRequestServlet".equals(servletName)) {
			if (returnCode == 0) {
				kidFriendListDatas.clear();
				kidFriendRowNumber = -1;
				
				sendKidFriendSearchListServlet();
				dialog.dismiss();
			}
		} else if ("FriendBlockServlet".equals(servletName)) {
			if (returnCode == 0) {
				initHomeSubView();
				findViewById(R.id.homeM2Layout).setVisibility(View.VISIBLE);
				myFriendRowNumber = -1;
				mMyFriendAdapter = null;
				myFriendListDatas.clear();
				
				sendFriendSearchListServlet();
				dialog.dismiss();
			}
		} else if ("MessageInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				dialog.dismiss();
			}
		} else if ("KidInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();

				insertNewKidInfo(); // 새로 선언 된 아이 정보를 DB에 저장한다.
				
				tempDialog.dismiss();
				
				getKidListDatasFromDB();	// 앱의 아이 정보화 화면에 나오는 아이 리스트를 최신화한다.
				
				showKidListAlert(null); // 새로 선언 된 아이 정보를 화면에 반영한다.(아이 변경 alert에 보임)
			}
		} else if ("KidUpdateServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				updateKidInfo();		// 아이 정보 update문을 실행한다.
				
				setCurrentKidInfo();
			}
		} else if ("KidDeleteServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				initHomeSubView();
				findViewById(R.id.homeM1Layout).setVisibility(View.VISIBLE);
				
				deleteKidInfo();	// 아이를 DB에서 삭제한다.
				
				String nowKidId = CommonUtil.getAppPreferences(this, "kid_id");
				if (mKidId.equals(nowKidId)) {
					initCurrentKidInfo();	// 상단에 선언 된 아이 정보를 없애준다.
				}
				
				getKidListDatasFromDB();	// 아이 리스트를 다시 가져온다.
				
				showKidListAlert(null);		// 아이 삭제 후의 최신 아이 리스트를 보여준다.
			} 
			else {
				DialogManager.showToast(this, httpRequest.getErrorMessage() + "", Toast.LENGTH_SHORT);	// 설명: 자녀 삭제 실패시 에러관련 메시지 띄워줌
			}
		} else if ("UserPasswordSearchServlet".equals(servletName)) {
			if (returnCode == 0) {
				xmlInfoDatas = httpRequest.getParser().getInfoDatas();
				
				dialog.dismiss();
				
				showNewPasswordAlert();
			}
		} else if ("PurchaseHistoryInsertServlet".equals(servletName)) {
			if (returnCode == 0) {
				mPurchaseAppInfo = httpRequest.getParser().getInfoDatas();
				insertPurchaseAppInfo();
				
				if ("STORE_APP".equals(mAppType)) {
					mAppType = "STORE_APP";
					storeAppsListDatas.clear();
					findViewById(R.id.storeDescriptionLayout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.storeAppsListLayout)).removeAllViews();
					mAppType = "STORE_APP";
					sendAppSearchListServlet();
				} else {
					mAppType = "MYAPP";
					mMyAppIndex = 0;
					sendMyAppSearchListServlet();	// 설명: 서버로 설치어플정보 전송 및 무료앱 리스트 받아와서 저장하기
				}
				
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

}
