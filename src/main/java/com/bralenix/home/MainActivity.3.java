package com.bralenix.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import framework.camera.TakePhotoManager;
import framework.util.CommonUtil;
import framework.util.DialogManager;
import framework.util.http.HttpRequestThread;
import framework.util.http.ImageLazyloader;
import framework.util.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity{
	
	private static String mKidId = "";
	private static String mKidLoginId = "";
	private static String mKidName = "";
	private static String mKidGender = "";
	private static int mMyAppIndex;
	private static int mStoreAppIndex;
	private static String mAppType = "";
	private Dialog dialog = null;
	private String mFileDir ="";
	private static ArrayList<LinkedHashMap<String, String>> kidsInfoObjects = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> storeAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsObjects = new ArrayList<LinkedHashMap<String, String>>();
	private static ArrayList<LinkedHashMap<String, String>> myAppsListDatas = new ArrayList<LinkedHashMap<String, String>>();
	private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<String, String>();
	public static String mFriendId = "";
	public static String mFriendLoginId = "";
	private int myFriendRowNumber = -1;
	private int messageReceiveRowNumber = -1;
	private int messageSendRowNumber = -1;
	private int kidFriendRowNumber = -1;

	private TakePhotoManager photoManager;
	
	private void startMyApp() {
 		
		String couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
		
		String appId = myAppsObjects.get(mMyAppIndex).get("id");
		String packName = myAppsObjects.get(mMyAppIndex).get("package_name");
		String vsersion = myAppsObjects.get(mMyAppIndex).get("version");		
		String url = myAppsObjects.get(mMyAppIndex).get("app_url");
		
		
		if(!checkAppVersion(packName,vsersion)){
			setDirectory();
			startFileDownload(url,appId);
 		}else{
 			String kidId = CommonUtil.getAppPreferences(this, "kid_id");
 			String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
 			String kidName = CommonUtil.getAppPreferences(this, "kid_name");
 			String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
 			
 			Intent intent = new Intent(packName);
 			intent.putExtra("app_id", appId);
 			intent.putExtra("kid_id", kidId);
 			intent.putExtra("kid_login_id", kidLoginId);
 			intent.putExtra("kid_name", kidName);
 			intent.putExtra("kid_image", kidImage);
 			intent.putExtra("couponEndDate", couponEndDate);
 			startActivity(intent);
 		}

	}
	
 	// True when the installed package's version name is at least the given one
 	private boolean checkAppVersion(String packName,String appVersion){
		boolean  checkVersion = false;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packName, 0);
			String installVersionName = pi.versionName;
			if(installVersionName.compareTo(appVersion) >= 0){
				checkVersion = true;
			}else{
				
				checkVersion = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			checkVersion = false;
			e.printStackTrace();
		}
		return checkVersion;
	}
 	
 	public void startActivityForStoreAppAction(View v){
		Log.e("log", "mAppType: "+ mAppType);
		String purchaseYn = "";
		String couponEndDate= "";
		if(!"STORE_MYAPP".equals(mAppType)){
			purchaseYn = storeAppsListDatas.get(mStoreAppIndex).get("purchaseYn");
			couponEndDate = storeAppsListDatas.get(mStoreAppIndex).get("couponEndDate");
		}else{
			purchaseYn = "Y";
			couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
		}
		
		if ( "Y".equals(purchaseYn) ){
			
			if(!TextUtils.isEmpty(couponEndDate) && Integer.parseInt(couponEndDate) < 0){
				DialogManager.createAlertDialog(MainActivity.this, "","학습기간이 종료되었습니다. 고객센터에 문의 해주세요. 000)0000-0000","확인",new View.OnClickListener() {
						public void onClick(View v) {
							
						}
				});
				return;
			}
			
			if(!HttpRequestThread.checkNetwork(MainActivity.this)){
				showConnectWiFiAlert();
				return;
			}
			if(!HttpRequestThread.isWifiConn(this)){
				DialogManager.createAlertDialog(this, "","Wifi 상태를 확인 해주세요. 데이터 요금이발생할 수 있습니다.","계속 이용하기", "취소",new View.OnClickListener() {
					public void onClick(View v) {
						startStoreMyApp();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
				return;
			}
			
			startStoreMyApp();
		}else{
			mPurchaseAppInfo = storeAppsListDatas.get(mStoreAppIndex);
			showCouponAlert();

		}
	}
 	
	private void startStoreMyApp() {
				
		Log.e("log", "mAppType: "+ mAppType);
		String packName = "";
		String appId = "";
		String vsersion = "";		
		String url = "";
				
		if(!"STORE_MYAPP".equals(mAppType)){
			appId = storeAppsListDatas.get(mStoreAppIndex).get("appId");
			packName = storeAppsListDatas.get(mStoreAppIndex).get("packageName");
			vsersion = storeAppsListDatas.get(mStoreAppIndex).get("version");		
			url = storeAppsListDatas.get(mStoreAppIndex).get("appUrl");
		}else{
			appId = myAppsObjects.get(mMyAppIndex).get("id");	
			packName = myAppsObjects.get(mMyAppIndex).get("package_name");
			vsersion = myAppsObjects.get(mMyAppIndex).get("version");		
			url = myAppsObjects.get(mMyAppIndex).get("app_url");
		}
		
		if(!checkAppVersion(packName,vsersion)){
			setDirectory();
			startFileDownload(url,appId);
 		}else{
			String couponEndDate;
			if(!"STORE_MYAPP".equals(mAppType)){
				couponEndDate = storeAppsListDatas.get(mStoreAppIndex).get("couponEndDate");
			}else{
				couponEndDate = myAppsListDatas.get(mMyAppIndex).get("couponEndDate");
			}
 			String kidId = CommonUtil.getAppPreferences(this, "kid_id");
 			String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
 			String kidName = CommonUtil.getAppPreferences(this, "kid_name");
 			String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
 			
 			Intent intent = new Intent(packName);
 			intent.putExtra("app_id", appId);
 			intent.putExtra("kid_id", kidId);
 			intent.putExtra("kid_login_id", kidLoginId);
 			intent.putExtra("kid_name", kidName);
 			intent.putExtra("kid_image", kidImage);
 			intent.putExtra("couponEndDate", couponEndDate);
 			startActivity(intent);
 		}
	}
	
	protected void startStartLoginActivity(){
		CommonUtil.setAppPreferences(this, "userId", "");
		CommonUtil.setAppPreferences(this, "loginId", "");
		CommonUtil.setAppPreferences(this, "password", "");
		
		Intent it = new Intent(this,StartLoginActivity.class);
		startActivity(it);
		finish();
	}
	 private void setDirectory(){
			mFileDir = CommonUtil.getSDPathForDirName(this, "file");

	  }
	 
	private void startFileDownload(String contentUrl, String appId){
		
		log.e("file", "contentUrl: " + contentUrl);
		log.e("file", "mFileDir: " + mFileDir);
		DownloadFileAsyncTask itemPush = new DownloadFileAsyncTask();
		itemPush.setContext(this);
		itemPush.execute(contentUrl , mFileDir, appId+".apk" ,"apk");
		
	}
	private void setKidInfoView(){
		String kidName = CommonUtil.getAppPreferences(this, "kid_name");
		String kidLoginId = CommonUtil.getAppPreferences(this, "kid_login_id");
		String kidStateMsg = CommonUtil.getAppPreferences(this, "kid_state_msg");
		String kidImage = CommonUtil.getAppPreferences(this, "kid_image");
		findViewById(R.id.nickNameLayout).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.nickNameText)).setText(kidName + "님");
		((TextView)findViewById(R.id.nickNameAndLoginIdText)).setText(kidName+"("+kidLoginId+")");
		((EditText)findViewById(R.id.statusMsgText)).setText(kidStateMsg);
		
		ImageView profileImage = (ImageView)findViewById(R.id.profileImage);
		if(!TextUtils.isEmpty(kidImage)){
			profileImage.setTag(kidImage);
			ImageLazyloader.displayImage(profileImage, kidImage);
		}else{
			profileImage.setImageResource(R.drawable.noimg);
		}
		
		((TextView)findViewById(R.id.learnerCountText)).setText("학습자"+"(총"+kidsInfoObjects.size()+"명)");
		
	}
 	
	
	public void sendUserLoginServlet(){
		String androidPush = CommonUtil.getAppPreferences(this, "androidPush");
		
		String loginId = CommonUtil.getAppPreferences(this, "loginId");
		String password = CommonUtil.getAppPreferences(this, "password");
		log.e("log", "loginId: "+ loginId);
		
		if(TextUtils.isEmpty(loginId) || TextUtils.isEmpty(password)){
			startStartLoginActivity();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("device", CommonUtil.getDeviceUUID(this));
		if(!TextUtils.isEmpty(androidPush)){
			params.put("androidPush",androidPush);
		}
		params.put("loginId", loginId);
		params.put("password",password);

		httpRequest = new HttpRequestThread(this, "UserLogin201907Servlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMyAppSearchListServlet(){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		findViewById(R.id.home_m1_noDataMessage).setVisibility(View.GONE);
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m1_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("device", CommonUtil.getDeviceUUID(this));
		
		httpRequest = new HttpRequestThread(this, "MyAppSearchList2019Servlet", params, displayHandler);
		httpRequest.start();
		
		
	}
	public void sendNewAppSearchListServlet(){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		
		httpRequest = new HttpRequestThread(this, "NewAppSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendAppSearchListServlet(){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		findViewById(R.id.store_noDataMessage).setVisibility(View.GONE);
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.store_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("device", CommonUtil.getDeviceUUID(this));
		
		httpRequest = new HttpRequestThread(this, "AppSearchList2020Servlet", params, displayHandler);
		httpRequest.start();
	}
	
	
	private boolean checkKidInsertInfo(){
		
		if(TextUtils.isEmpty(mKidLoginId)){
			CommonUtil.showToast(this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}else if(!CommonUtil.isValidLoginId(mKidLoginId)){
			CommonUtil.showToast(this, "아이디를 영문과 숫자만 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}else if(TextUtils.isEmpty(mKidName)){
			CommonUtil.showToast(this, "이름을 입력해주세요", Toast.LENGTH_SHORT);
			return false;
		}
		
		return true;
	}
	public void sendKidInsertServlet(){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("loginId", mKidLoginId);
		params.put("name", mKidName);
	
		httpRequest = new HttpRequestThread(this, "KidInsertServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m2_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m2_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", myFriendRowNumber);

		httpRequest = new HttpRequestThread(this, "FriendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageInsertServlet(){
		String message = ((EditText)dialog.findViewById(R.id.messageContentEdit)).getText().toString();
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("friendId", mFriendId);
		params.put("kidId", kidId);
		params.put("friendKidLoginId", mFriendLoginId);
		params.put("message",message);
		
		httpRequest = new HttpRequestThread(this, "MessageInsertServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendBlockServlet(){
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("friendId", mFriendId);
		params.put("kidId", kidId);

		httpRequest = new HttpRequestThread(this, "FriendBlockServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageReceiveSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", messageReceiveRowNumber);

		httpRequest = new HttpRequestThread(this, "MessageReceiveSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendMessageSendSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m3_noDataMessage).setVisibility(View.GONE);
		}
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("rowNumber", messageSendRowNumber);

		httpRequest = new HttpRequestThread(this, "MessageSendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendKidFriendSearchListServlet(){
		
		if(!HttpRequestThread.checkNetwork(this)){
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.VISIBLE);
			return;
		}else{
			findViewById(R.id.home_m4_noDataMessage).setVisibility(View.GONE);
		}
		
		String keyword = ((EditText)findViewById(R.id.keywordEdit)).getText().toString();
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("keyword", keyword);
		params.put("rowNumber", kidFriendRowNumber);

		httpRequest = new HttpRequestThread(this, "KidFriendSearchListServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendApproveServlet(){
		
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendApproveServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendRejectServlet(){
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendRejectServlet", params, displayHandler);
		httpRequest.start();
	}
	public void sendFriendRequestCancelServlet(){
		
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("friendId", mFriendId);

		
		httpRequest = new HttpRequestThread(this, "FriendRequestCancelServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendKidDeleteServlet(){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", mKidId);
		
		httpRequest = new HttpRequestThread(this, "KidDeleteServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendKidUpdateServlet(View v){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		
		 mKidLoginId = ((EditText)findViewById(R.id.loginIdEdit)).getText().toString();
		 String password = ((EditText)findViewById(R.id.passwordEdit)).getText().toString();
		 mKidName = ((EditText)findViewById(R.id.kidNameEdit)).getText().toString();
		 String birthday = ((EditText)findViewById(R.id.birthdayEdit)).getText().toString();
		 String statusMsg = ((EditText)findViewById(R.id.statusMsgEdit)).getText().toString();
		 
		 if(!checkKidInsertInfo())return;
		 
		String kidId = CommonUtil.getAppPreferences(this, "kid_id");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kidId", kidId);
		params.put("userId", userId);
		params.put("name", mKidName);
		if(!TextUtils.isEmpty(birthday))params.put("birthday", birthday);
		if(!TextUtils.isEmpty(password))params.put("password", password);
		if(!TextUtils.isEmpty(statusMsg))params.put("statusMsg", statusMsg);
		if(!TextUtils.isEmpty(mKidGender))params.put("gender", mKidGender);
		
		for(int i=0; i < photoManager.getTakePhoto().size(); i++){
			 String takePhotoPath = (String) photoManager.getTakePhoto().get(0);
			if(!TextUtils.isEmpty(takePhotoPath)){
				params.put("fileName", CommonUtil.setImgBase64(takePhotoPath));
			}
		}
		
		httpRequest = new HttpRequestThread(this, "KidUpdateServlet", params, displayHandler);
		httpRequest.start();
	}
	
	public void sendUserPasswordUpdateServlet(){
		String userId = CommonUtil.getAppPreferences(this, "userId");
		if(TextUtils.isEmpty(userId)){
			CommonUtil.showToast(this, "사용자 로그인이 필요합니다.",Toast.LENGTH_SHORT);
			startStartLoginActivity();
			return;
		}
		String oldPassword = ((EditText)findViewById(R.id.currentPasswordEdit)).getText().toString();
		String newPassword = ((EditText)findViewById(R.id.newPasswordEdit)).getText().toString();
		 
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);

		httpRequest = new HttpRequestThread(this, "UserPasswordUpdateServlet", params, displayHandler);
		httpRequest.start();
	}
		
}
