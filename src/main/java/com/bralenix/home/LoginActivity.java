/*
 * Signs a user in by validating the id and password fields and sending them, with the device id,
 * to the login servlet on a background request. All requests share the inherited httpRequest and
 * displayHandler, and setHttpResponse branches on the servlet name. The maps it reads
 * (xmlInfoDatas, xmlListDatas) hold whichever response was parsed last. A successful login saves
 * the user to preferences and replaces that user's kids in the local database before finishing
 * with RESULT_OK. The device-id, new-password and password-search dialogs all share one dialog
 * field.
 */
package com.bralenix.home;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import framework.db.DBHandler;
import framework.util.CommonUtil;
import framework.util.DialogManager;
import framework.util.http.HttpRequestThread;
import framework.util.log;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements the editor-action listener so the keyboard's send key can start a login; setUI
 * registers it on the password field.
 */
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Holds the info map of the latest successful PurchaseHistoryInsertServlet response.
     */
    public LinkedHashMap<String, String> kidInfoDatas = null;
    /**
     * Copied from the password-search dialog when its OK button is pressed; checkPSInputInfo and
     * the no-argument sendUserPasswordSearchServlet read these fields, so they must be set first.
     */
    private String psPhoneNumber, psLoginId;
    
    /**
     * The dialog currently shown: each show*Alert method overwrites it, and the click listeners
     * and the password-search response dismiss whatever it holds at that moment.
     */
    private Dialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The result is ignored here; checkInputInfo calls it again and blocks the login when it
        // returns false.
        checkPermission();

        // Opening this screen empties the stored identity, password and kid id, so they stay empty
        // unless insertUserInfo later writes a successful login's values.
        CommonUtil.setAppPreferences(LoginActivity.this, "userId", "");
        CommonUtil.setAppPreferences(LoginActivity.this, "loginId", "");
        CommonUtil.setAppPreferences(LoginActivity.this, "password", "");
        CommonUtil.setAppPreferences(LoginActivity.this, "kid_id", "");

        setUI();
    }

    /**
     * Only the password field gets the listener, so the send key on the id field does not start a
     * login.
     */
    private void setUI(){
        ((EditText) findViewById(R.id.passwordEdit)).setOnEditorActionListener(this);
    }

    /**
     * Fails at once if the permission check fails, then checks the id before the password, so with
     * both empty only the id field shakes, takes focus and gets a toast. Input made only of spaces
     * passes, because TextUtils.isEmpty tests only for null or zero length.
     */
    private boolean checkInputInfo() {
        if (!checkPermission()) return false;

        String loginId = ((EditText) findViewById(R.id.loginIdEdit)).getText().toString();
        // One animation is loaded and applied to whichever field fails first.
        Animation shakeAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
        if (TextUtils.isEmpty(loginId)) {
            CommonUtil.showToast(LoginActivity.this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
            ((EditText) findViewById(R.id.loginIdEdit)).startAnimation(shakeAnimation);
            ((EditText) findViewById(R.id.loginIdEdit)).requestFocus();
            return false;
        }

        String password = ((EditText) findViewById(R.id.passwordEdit)).getText().toString();
        if (TextUtils.isEmpty(password)) {
            CommonUtil.showToast(LoginActivity.this, "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
            ((EditText) findViewById(R.id.passwordEdit)).startAnimation(shakeAnimation);
            ((EditText) findViewById(R.id.passwordEdit)).requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Reads the copied fields rather than the dialog views; null and "" both fail, and the id is
     * checked before the phone number.
     */
    private boolean checkPSInputInfo() {
        if (TextUtils.isEmpty(psLoginId)) {
            CommonUtil.showToast(LoginActivity.this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
            return false;
        }

        if (TextUtils.isEmpty(psPhoneNumber)) {
            CommonUtil.showToast(LoginActivity.this, "휴대폰번호를 입력해주세요", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
    
    /**
     * 회원 로그인 서블릿 전송
     * @param view
     */
    public void sendUserLoginServlet(View view) {
        // checkInputInfo returns only a boolean, so the field values are read again below.
        if (!checkInputInfo()) return;

        // The androidPush key is sent only when a value is stored, so the server receives no key
        // rather than an empty value.
        String androidPush = CommonUtil.getAppPreferences(LoginActivity.this, "androidPush");

        String loginId = ((EditText) findViewById(R.id.loginIdEdit)).getText().toString();
        String password = ((EditText) findViewById(R.id.passwordEdit)).getText().toString();

        HashMap<String, Object> parm = new HashMap<String, Object>();
        parm.put("device", CommonUtil.getDeviceUUID(LoginActivity.this));

        if (!TextUtils.isEmpty(androidPush)) parm.put("androidPush", androidPush);

        parm.put("loginId", loginId);
        parm.put("password", password);

        // setHttpResponse takes the parser from this field, so the response it handles belongs to
        // the request most recently stored here.
        httpRequest = new HttpRequestThread(LoginActivity.this, "UserLogin2019Servlet", parm, displayHandler);
        httpRequest.start();
    }

    /**
     * The search dialog's OK handler calls this form after it has already run checkPSInputInfo, so
     * validation runs twice on that path.
     */
    public void sendUserPasswordSearchServlet() {
        if (!checkPSInputInfo()) return;

        HashMap<String, Object> parm = new HashMap<String, Object>();
        parm.put("phoneNumber", psPhoneNumber);
        parm.put("loginId", psLoginId);
        httpRequest = new HttpRequestThread(LoginActivity.this, "UserPasswordSearchServlet", parm, displayHandler);
        httpRequest.start();
    }
    
    /**
     * Unlike the no-argument form, this skips validation and also sends the stored userId, which
     * onCreate empties on this screen until a login succeeds.
     */
    public void sendUserPasswordSearchServlet(String loginId, String phoneNumber) {

        String userId = CommonUtil.getAppPreferences(LoginActivity.this, "userId");

        HashMap<String, Object> parm = new HashMap<String, Object>();
        parm.put("userId", userId);
        parm.put("phoneNumber", phoneNumber);
        parm.put("loginId", loginId);
        httpRequest = new HttpRequestThread(LoginActivity.this, "UserPasswordSearchServlet", parm, displayHandler);
        httpRequest.start();
    }

    /**
     * Sends the userId from the latest parsed response with a fixed app id, price "0" and channel
     * "L", so xmlInfoDatas must already hold a parsed response.
     */
    public void sendPurchaseHistoryInsertServlet() {
        String userId = xmlInfoDatas.get("userId");
        HashMap<String, Object> parm = new HashMap<String, Object>();
        parm.put("userId", userId);
        parm.put("appId", "A1373256453151");
        parm.put("price", "0");
        parm.put("channel", "L");
        httpRequest = new HttpRequestThread(LoginActivity.this, "PurchaseHistoryInsertServlet", parm, displayHandler);
        httpRequest.start();
    }

    /* *************************************************************************
     * [ 전송 결과 하위 클래스 재정의 ]
     * **********************************************************************/
    @Override
    public void setHttpResponse(int type, String servletName) {
        super.setHttpResponse(type, servletName);
        log.e("HTTP", "servletName: "+servletName);
        log.e("HTTP", "resultCode: "+type);

        // The loading view is stopped for every response, success or not, before the servlet name
        // is checked.
        CommonUtil.stopLoadingView(LoginActivity.this);

        // A type of 0 means success; for login, -2 shows the device-limit dialog, and no other
        // code has handling in this method.
        if("UserLogin2019Servlet".equals(servletName)){
            if (type == 0) {
                // Both maps must be copied before insertUserInfo and insertKidInfo run, since
                // those methods read these fields rather than the parser.
                xmlInfoDatas = httpRequest.getParser().getInfoDatas();
                xmlListDatas = httpRequest.getParser().getListDatas();
                log.e("HTTP", "xmlInfoDatas: "+httpRequest.getParser().getInfoDatas());

                insertUserInfo();
                insertKidInfo();

                // Saving comes first while the activity is still alive; RESULT_OK then tells the
                // caller that the login went through.
                setResult(RESULT_OK);
                finish();
            } else if (type == -2) {
                DialogManager.createAlertDialog(LoginActivity.this, "", "사용자 등록 가능 단말기 수가 초과되었습니다. 고객센터에 문의 해주세요. 031)555-0100", "확인", new View.OnClickListener() {
                    public void onClick(View v) {

                    }
                });
            }
        } else if("UserPasswordSearchServlet".equals(servletName)){
            if (type == 0) {
                // The search response replaces xmlInfoDatas, and showNewPasswordAlert shows its
                // password entry; the search dialog is dismissed before the field is reassigned.
                xmlInfoDatas = httpRequest.getParser().getInfoDatas();
                dialog.dismiss();
                showNewPasswordAlert();
            }
        } else if("PurchaseHistoryInsertServlet".equals(servletName)) {
            if (type == 0) {
                // This response goes to kidInfoDatas, so the inserts below use xmlInfoDatas and
                // xmlListDatas as the last login or search left them.
                kidInfoDatas = httpRequest.getParser().getInfoDatas();
                try {
                    insertUserInfo();
                    insertKidInfo();
                    insertMyAppsInfo();
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    // Any exception during the saves shows this toast and keeps the activity open
                    // without a result.
                    CommonUtil.showToast(LoginActivity.this, "사용자 정보 저장시 오류가 발생했습니다. 잠시후 다시한번 시도해주세요.", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Deletes every stored app row, then inserts one fixed row, so exactly one app entry remains
     * afterward.
     */
    private void insertMyAppsInfo() {
        mDBHandler = new DBHandler(LoginActivity.this);
        mDBHandler.deleteMyAppAllInfo();
        // app_id, app_name, package_name, app_version, menu_name, description, thumbnail, apk
        mDBHandler.insertMyAppsInfo("A1373256453151", "아이프랜드 hanza", "ifriend.hanza.com", "1.0", "아이프렌드", "아이프랜드 한자는 한자를 쉽게 배울 수 있는 학습 앱입니다.\n자기주도, 반복 학습으로 쉽게 재미있게 배워보세요.", "http://appfiles.example/ifriend_file/app/20130813/A1373256453151_1376374354579.png", "http://appfiles.example/ifriend_file/app/iFriend_hanza.apk");
        mDBHandler.close();
    }

    /**
     * The login id and password come from the edit fields, not the response; the response's
     * userPhoneNumber is stored under the key phoneNumber.
     */
    private void insertUserInfo() {
        String loginId = ((EditText) findViewById(R.id.loginIdEdit)).getText().toString();
        String password = ((EditText) findViewById(R.id.passwordEdit)).getText().toString();

        String userId = xmlInfoDatas.get("userId");

        String userName = xmlInfoDatas.get("userName");
        String phoneNumber = xmlInfoDatas.get("userPhoneNumber");

        CommonUtil.setAppPreferences(LoginActivity.this, "userId", userId);
        CommonUtil.setAppPreferences(LoginActivity.this, "loginId", loginId);
        CommonUtil.setAppPreferences(LoginActivity.this, "password", password);
        CommonUtil.setAppPreferences(LoginActivity.this, "userName", userName);
        CommonUtil.setAppPreferences(LoginActivity.this, "phoneNumber", phoneNumber);

        // 자녀가 앱 사용을 차단했는지 여부를 구분하는
        if(TextUtils.isEmpty(CommonUtil.getAppPreferences(LoginActivity.this, "appBlockFlag"))){
            // Written only when the flag has no value, so an existing flag survives a new login.
            CommonUtil.setAppPreferences(LoginActivity.this, "appBlockFlag", "N");
        }
    }

    /**
     * Replaces rather than merges: the user's kid rows are deleted first and then one row is
     * inserted per list entry, so an empty list leaves the user with no kids stored.
     */
    private void insertKidInfo() {
        String userId = xmlInfoDatas.get("userId");
        mDBHandler = new DBHandler(LoginActivity.this);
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
            
            log.e("log", "imageUrl: "+imageUrl);

            // The arguments follow the handler's order, with userId second and gender last, not
            // the order they were read in.
            mDBHandler.insertKidInfo(kidId, userId, kidName, kidLoginId, kidPassword, kidBirthday, statusMsg, imageUrl, gender);
        }
        mDBHandler.close();
    }

    /* *************************************************************************
     * [ setOnEditorActionListener Listener]
     * **********************************************************************/
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the send action on the password field starts a login, yet true is returned for
        // every action, which consumes it so the default editor handling does not run.
        if (view.getId() == R.id.passwordEdit && actionId == EditorInfo.IME_ACTION_SEND) {
            sendUserLoginServlet(view);
        }
        return true;
    }

    /* *************************************************************************
     * [ 디바이스ID 얻기 OnClick Listener]
     * **********************************************************************/
    /**
     * 디바이스ID 얻기 안내 대화상자
     * 결과값 : 리턴 없음
     * 매개변수 : View
     */
    public void showDeviceAlert(View v) {
        // Both buttons share one listener, and either one only closes the dialog.
        View layout = getLayoutInflater().inflate(R.layout.alert_deviceid, null);
        layout.findViewById(R.id.closeBtn).setOnClickListener(getDeviceOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(getDeviceOnClickListener);

        String deviceId = CommonUtil.getDeviceUUID(LoginActivity.this);
        ((TextView) layout.findViewById(R.id.deviceIdText)).setText(deviceId);

        // Keeping it in the shared field lets getDeviceOnClickListener dismiss it; because it
        // cannot be cancelled, only the two buttons close it.
        dialog = new Dialog(LoginActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(LoginActivity.this);
        dialog.show();
    }

    /**
     * 디바이스ID 얻기 안내 대화상자 OnClick Listener
     */
    final View.OnClickListener getDeviceOnClickListener = new View.OnClickListener() {
        // Both branches dismiss the dialog; a click from any other id does nothing.
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                dialog.dismiss();
            }
        }
    };

    /* *************************************************************************
     * [ 새비밀번호 OnClick Listener]
     * **********************************************************************/
    /**
     * 새 비밀번호 안내 대화상자
     */
    public void showNewPasswordAlert() {
        View layout = getLayoutInflater().inflate(R.layout.alert_new_password, null);
        layout.findViewById(R.id.closeBtn).setOnClickListener(newPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(newPasswordOnClickListener);

        // Reads the password entry of the latest parsed response, so this dialog expects the
        // password-search response to be in xmlInfoDatas.
        String password = xmlInfoDatas.get("password");
        ((TextView) layout.findViewById(R.id.newPasswordText)).setText(password);

        dialog = new Dialog(LoginActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(LoginActivity.this);
        dialog.show();
    }

    /**
     * 새 비밀번호 대화상자 OnClick Listener
     */
    final View.OnClickListener newPasswordOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                // The close and OK buttons behave the same; no further step follows.
                dialog.dismiss();
            } else if (v.getId() == R.id.okBtn) {
                dialog.dismiss();
            }
        }
    };
    
    
    /* *************************************************************************
     * [ 암호찾기 OnClick Listener]
     * **********************************************************************/
    /**
     * 암호찾기 대화상자 
     */
    public void showSearchPasswordAlert(View view) { 
        // The dialog is left open after OK and is dismissed only by the cancel buttons or by a
        // successful search response.
        final View layout = getLayoutInflater().inflate(R.layout.alert_search_password, null); 
        layout.findViewById(R.id.closeBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.cancelBtn).setOnClickListener(searchPasswordOnClickListener);
        layout.findViewById(R.id.okBtn).setOnClickListener(searchPasswordOnClickListener); 
        
        dialog = new Dialog(LoginActivity.this, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setOwnerActivity(LoginActivity.this);
        dialog.show(); 
    }
    
    /**
    * 암호찾기 대화상자 OnClick Listener
    */
   final View.OnClickListener searchPasswordOnClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            // The close and cancel buttons discard the input without sending anything.
            if(v.getId() == R.id.closeBtn || v.getId() == R.id.cancelBtn){
                dialog.dismiss();
            } else if(v.getId() == R.id.okBtn) {
                // dialog.findViewById searches the dialog's own content, so this works only while
                // the search dialog is still the current dialog.
                psLoginId = ((EditText) dialog.findViewById(R.id.psLoginIdEdit)).getText().toString();
                psPhoneNumber = ((EditText) dialog.findViewById(R.id.psPhoneNumberEdit)).getText().toString();
                // On missing input a toast shows and the dialog stays open for correction.
                if(!checkPSInputInfo()) return;
                sendUserPasswordSearchServlet();
                EditText editText = ((EditText) dialog.findViewById(R.id.psLoginIdEdit));
                // The keyboard is hidden after the request starts, using the search dialog's id
                // field as the focus anchor.
                CommonUtil.hideKeyboard(LoginActivity.this, editText);
            } 
        }
   };
}
