package com.bralenix.home;

import android.app.Dialog;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity extends BaseActivity {

    public static String mFriendId = "";
    private static String mKidId = "", mKidName = "", mKidLoginId = "", mKidPassword = "";
    private static ArrayList<LinkedHashMap<String, String>> kidsInfoObjects = new ArrayList<>(), myAppsObjects = new ArrayList<>(),
            myAppsOldObjects = new ArrayList<>(), myAppsListDatas = new ArrayList<>();

    private Dialog dialog = null, tempDialog = null;
    private LinkedHashMap<String, String> mPurchaseAppInfo = new LinkedHashMap<>();

    private void getMyAppsObjectsFromDB() {
        mDBHandler = new DBHandler(MainActivity.this);
        Cursor cursor = mDBHandler.selectMyAppInfo();
        myAppsObjects.clear();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String production = cursor.getString(cursor.getColumnIndex("production"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String app_url = cursor.getString(cursor.getColumnIndex("app_url"));
            String reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));

            LinkedHashMap<String, String> obj = new LinkedHashMap<>();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("package_name", package_name);
            obj.put("version", version);
            obj.put("production", production);
            obj.put("content", content);
            obj.put("image_url", image_url);
            obj.put("app_url", app_url);
            obj.put("reg_date", reg_date);
            myAppsObjects.add(obj);
        }
        mDBHandler.close();
    }

    private void getMyAppsOldObjectsFromDB() {
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectMyAppInfo();
        myAppsOldObjects.clear();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            String version = cursor.getString(cursor.getColumnIndex("version"));
            String production = cursor.getString(cursor.getColumnIndex("production"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String app_url = cursor.getString(cursor.getColumnIndex("app_url"));
            String reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));

            LinkedHashMap<String, String> obj = new LinkedHashMap<>();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("package_name", package_name);
            obj.put("version", version);
            obj.put("production", production);
            obj.put("content", content);
            obj.put("image_url", image_url);
            obj.put("app_url", app_url);
            obj.put("reg_date", reg_date);
            myAppsOldObjects.add(obj);
        }
        mDBHandler.close();
    }

    // 키드삭제
    final View.OnClickListener deleteKidOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            tempDialog.dismiss();
            switch (v.getId()) {
                case R.id.okBtn: {
                    showDeleteKidInfoPasswordAlert();
                    break;
                }
            }
        }
    };

    final View.OnClickListener connectWiFiAlertOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.okBtn: {
                    dialog.dismiss();
                    break;
                }

            }
        }
    };

    public void showDeleteScheduleAlert() {
        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteScheduleOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteScheduleOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteScheduleOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);    // Backkey disable
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showDeleteKidAlert(View view) {
        mKidId = CommonUtil.getAppPreferences(MainActivity.this, "kid_id");
        mKidPassword = CommonUtil.getAppPreferences(MainActivity.this, "kid_password");

        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteKidOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showDeleteKidAlert() {

        View layout = getLayoutInflater().inflate(R.layout.alert_delete_kid, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(deleteKidOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showDeleteKidInfoPasswordAlert() {
        View layout = getLayoutInflater().inflate(R.layout.alert_kid_delete_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(deleteKidInfoPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(deleteKidInfoPasswordOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.show();
    }

    public void showInputKidPasswordAlert() {
        View layout = getLayoutInflater().inflate(R.layout.alert_kid_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(inputKidPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(inputKidPasswordOnClickListener);

        if (tempDialog != null) {
            tempDialog.dismiss();
        }

        tempDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        tempDialog.setCancelable(false);
        tempDialog.setContentView(layout);
        tempDialog.setOwnerActivity(MainActivity.this);
        tempDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        tempDialog.show();
    }

    public void showApproveKidAlert(String friendId) {
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_receive_message_approve, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(approveKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(approveKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(approveKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showRejectKidAlert(String friendId) {
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_receive_message_reject, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(rejectKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(rejectKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(rejectKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showCancelRequestKidAlert(String friendId) {
        mFriendId = friendId;
        View layout = getLayoutInflater().inflate(R.layout.alert_send_message_cancel, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(cancelRequestKidOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(cancelRequestKidOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(cancelRequestKidOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showSettigPasswordAlert(View contentView) {

        View layout = getLayoutInflater().inflate(R.layout.alert_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(settigPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(settigPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showHoldPasswordAlert(View contentView) {
        View layout = getLayoutInflater().inflate(R.layout.alert_password_input, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(holdPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(holdPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showSearchPasswordAlert(View contentView) {
        if (dialog != null) {
            dialog.dismiss();
        }

        View layout = getLayoutInflater().inflate(R.layout.alert_search_password, null);

        layout.findViewById(R.id.closeBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(searchPasswordOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    // Stores the password returned by the server and shows it to the user
    public void showNewPasswordAlert() {
        View view = getLayoutInflater().inflate(R.layout.alert_new_password, null);

        view.findViewById(R.id.closeBtn).setOnClickListener(newPasswordOnClickListener);
        view.findViewById(R.id.okBtn).setOnClickListener(newPasswordOnClickListener);

        String password = xmlInfoDatas.get("password");
        CommonUtil.setAppPreferences(MainActivity.this, "password", password);
        ((TextView) view.findViewById(R.id.newPasswordText)).setText(password);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    public void showConnectWiFiAlert() {
        View view = getLayoutInflater().inflate(R.layout.alert_connect_wifi, null);

        view.findViewById(R.id.okBtn).setOnClickListener(connectWiFiAlertOnClickListener);

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.setOwnerActivity(MainActivity.this);
        dialog.show();
    }

    private void insertUserInfo() {
        String userId = CommonUtil.getAppPreferences(this, "userId");
        String loginId = CommonUtil.getAppPreferences(this, "loginId");
        String password = CommonUtil.getAppPreferences(this, "password");
        String userName = xmlInfoDatas.get("userName");
        String phoneNumber = xmlInfoDatas.get("userPhoneNumber");

        CommonUtil.setAppPreferences(MainActivity.this, "userId", userId);
        CommonUtil.setAppPreferences(MainActivity.this, "loginId", loginId);
        CommonUtil.setAppPreferences(MainActivity.this, "password", password);
        CommonUtil.setAppPreferences(MainActivity.this, "userName", userName);
        CommonUtil.setAppPreferences(MainActivity.this, "phoneNumber", phoneNumber);
        if (TextUtils.isEmpty(CommonUtil.getAppPreferences(this, "appBlockFlag"))) {
            CommonUtil.setAppPreferences(MainActivity.this, "appBlockFlag", "N");
        }
    }

    private void insertKidInfo() {
        String userId = CommonUtil.getAppPreferences(this, "userId");

        mDBHandler = new DBHandler(this);
        mDBHandler.deleteKidInfoForUserId(userId);
        for (int i = 0; i < xmlListDatas.size(); i++) {
            String kidId = xmlListDatas.get(i).get("kidId");
            String kidLoginId = xmlListDatas.get(i).get("kidLoginId");
            String kidPassword = xmlListDatas.get(i).get("kidPassword");
            String kidBirthday = xmlListDatas.get(i).get("kidBirthday");
            String kidName = xmlListDatas.get(i).get("kidName");
            String statusMsg = xmlListDatas.get(i).get("statusMsg");

            String imageUrl = xmlListDatas.get(i).get("imageUrl");
            String gender = xmlListDatas.get(i).get("gender");
            log.e("log", "imageUrl: " + imageUrl);
            mDBHandler.insertKidInfo(kidId, userId, kidName, kidLoginId, kidPassword, kidBirthday,
                    statusMsg, imageUrl, gender);

        }
        mDBHandler.close();
    }

    private void getKidListDatasFromDB() {

        String userId = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", 0);
            startStartLoginActivity();
            return;
        }
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectKidListForUserId(userId);

        kidsInfoObjects = new ArrayList<>();

        while (cursor.moveToNext()) {
            LinkedHashMap<String, String> obj = new LinkedHashMap<String, String>();
            obj.put("id", cursor.getString(cursor.getColumnIndex("id")));
            obj.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            obj.put("name", cursor.getString(cursor.getColumnIndex("name")));
            obj.put("login_id", cursor.getString(cursor.getColumnIndex("login_id")));
            obj.put("password", cursor.getString(cursor.getColumnIndex("password")));
            obj.put("birthday", cursor.getString(cursor.getColumnIndex("birthday")));
            obj.put("status_msg", cursor.getString(cursor.getColumnIndex("status_msg")));

            obj.put("image_url", cursor.getString(cursor.getColumnIndex("image_url")));
            kidsInfoObjects.add(obj);
        }

        mDBHandler.close();
    }

    private void insertMyAppsInfo() {
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteMyAppAllInfo();

        for (int i = 0; i < myAppsListDatas.size(); i++) {
            String appId = myAppsListDatas.get(i).get("appId");
            String appName = myAppsListDatas.get(i).get("name");
            String packageName = myAppsListDatas.get(i).get("packageName");
            String version = myAppsListDatas.get(i).get("version");
            String production = myAppsListDatas.get(i).get("production");
            String content = myAppsListDatas.get(i).get("content");
            String imageUrl = myAppsListDatas.get(i).get("imageUrl");
            String appUrl = myAppsListDatas.get(i).get("appUrl");

            if (!checkMyAppId(appId)) {
                mDBHandler.insertMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
            } else {
                mDBHandler.updateMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
            }
        }
        mDBHandler.close();
    }

    private void updateMyAppsInfo(String appId, String appVersion) {
        mDBHandler = new DBHandler(this);
        if (checkMyAppId(appId)) {
            mDBHandler.updateMyAppsInfo(appId, null, null, appVersion, null, null, null, null);
        }
        mDBHandler.close();
    }

    private void insertPurchaseAppInfo() {
        mDBHandler = new DBHandler(this);

        String appId = mPurchaseAppInfo.get("appId");
        String appName = mPurchaseAppInfo.get("name");
        String packageName = mPurchaseAppInfo.get("packageName");
        String version = mPurchaseAppInfo.get("version");
        String production = mPurchaseAppInfo.get("production");
        String content = mPurchaseAppInfo.get("content");
        String imageUrl = mPurchaseAppInfo.get("imageUrl");
        String appUrl = mPurchaseAppInfo.get("appUrl");

        if (!checkMyAppId(appId)) {
            mDBHandler.insertMyAppsInfo(appId, appName, packageName, version, production, content, imageUrl, appUrl);
        }
        mDBHandler.close();
    }

    private boolean checkMyAppId(String appId) {
        Cursor resultCursor = mDBHandler.selectMyAppInfoForAppId(appId);
        if (resultCursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    private void deleteKidInfo() {
        mDBHandler = new DBHandler(this);
        mDBHandler.deleteKidInfo(mKidId);
        mDBHandler.close();
    }

    private void insertNewKidInfo() {
        mDBHandler = new DBHandler(this);
        String kid_id = xmlInfoDatas.get("kidId");
        String userId = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", 0);
            startStartLoginActivity();
            return;
        }
        mDBHandler.insertKidInfo(kid_id, userId, mKidName, mKidLoginId, null, null, null, null, null);
        mDBHandler.close();
    }

    private void updateKidInfo() {
        String user_id = CommonUtil.getAppPreferences(this, "userId");
        if (TextUtils.isEmpty(user_id)) {
            CommonUtil.showToast(MainActivity.this, "사용자 로그인이 필요합니다.", 0);
            startStartLoginActivity();
            return;
        }
        String kid_id = CommonUtil.getAppPreferences(this, "kid_id");
        String kid_login_id = xmlInfoDatas.get("kidLoginId");
        String kid_password = xmlInfoDatas.get("kidPassword");
        String kid_name = xmlInfoDatas.get("kidName");
        String kid_birthday = xmlInfoDatas.get("kidBirthday");
        String status_msg = xmlInfoDatas.get("statusMsg");
        String image_url = xmlInfoDatas.get("imageUrl");
        String gender = xmlInfoDatas.get("gender");

        mDBHandler = new DBHandler(this);
        mDBHandler.updateKidInfo(kid_id, user_id, kid_name, kid_login_id, kid_password, kid_birthday, status_msg, image_url, gender);
        mDBHandler.close();
    }

    private void getKidInfoFromDB() {
        String kid_id = CommonUtil.getAppPreferences(this, "kid_id");
        mDBHandler = new DBHandler(this);
        Cursor cursor = mDBHandler.selectKidInfoForId(kid_id);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String kid_name = cursor.getString(cursor.getColumnIndex("name"));
            String kid_login_id = cursor.getString(cursor.getColumnIndex("login_id"));
            String kid_password = cursor.getString(cursor.getColumnIndex("password"));
            String kid_birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            String status_msg = cursor.getString(cursor.getColumnIndex("status_msg"));
            String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            CommonUtil.setAppPreferences(MainActivity.this, "kid_id", kid_id);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_login_id", kid_login_id);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_password", kid_password);

            CommonUtil.setAppPreferences(MainActivity.this, "kid_name", kid_name);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_birthday", kid_birthday);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_gender", gender);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_state_msg", status_msg);
            CommonUtil.setAppPreferences(MainActivity.this, "kid_image", image_url);
        }
        mDBHandler.close();
    }

}
