/*
 * Collects a login ID, password, name and phone number, validates them, and sends them with the
 * device UUID to the sign-up servlet. Sending starts in sendUserInsertServlet, reached from a
 * button handler or from the send action on the phone field's keyboard, and checkInputInfo must
 * pass first. The request runs on an HttpRequestThread. setHttpResponse closes the activity with
 * RESULT_OK when that servlet reports status 0.
 */
package com.bralenix.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import framework.util.CommonUtil;
import framework.util.http.HttpRequestThread;
import framework.util.log;

import java.util.HashMap;

public class SignUpActivity extends BaseActivity implements TextView.OnEditorActionListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		
		// The result is ignored here, but checkInputInfo calls it again and stops the sign-up if
		// it fails.
		checkPermission();
		
		setUI();
	}
	
	private void setUI() {
		
		((EditText)findViewById(R.id.phoneNumEdit)).setOnEditorActionListener(this);
	}
		

	/**
	 * Skips sign-up: opens MainActivity and finishes this screen, so back does not return to it.
	 */
	public void startMainActivity(View v) {
		
		startActivity(new Intent(SignUpActivity.this, MainActivity.class));
		finish();
			}

	
	/**
	 * Checks the fields top to bottom and stops at the first problem. It shows a toast, shakes
	 * that field and moves focus to it, so only one message appears per attempt. For example, the
	 * ID "ab1" passes the empty check but fails the length check.
	 */
	private boolean checkInputInfo() {
		
		

		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		
		if(!checkPermission())
			return false;
		
		
		String loginId = ((EditText)findViewById(R.id.loginIdEdit)).getText().toString();
		

		if(TextUtils.isEmpty(loginId)) {
			
			CommonUtil.showToast(SignUpActivity.this, "아이디를 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.loginIdEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.loginIdEdit)).requestFocus();
			
			return false;
		}			
		
		// Only a lower bound of four characters is checked here; any further rule comes from
		// CommonUtil.isValidLoginId.
		if(loginId.length() < 4) {
			
			CommonUtil.showToast(SignUpActivity.this, "영문/숫자, 4-12자 이내 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.loginIdEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.loginIdEdit)).requestFocus();
			
			return false;
		}
		
		if(!CommonUtil.isValidLoginId(loginId)) {
			
			CommonUtil.showToast(SignUpActivity.this, "아이디를 영문과 숫자만 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.loginIdEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.loginIdEdit)).requestFocus();
			
			return false;
		}
		

		
		// Password, name and phone are only checked for being non-empty.
		if(TextUtils.isEmpty(((EditText)findViewById(R.id.passwordEdit)).getText().toString())) {
			
			CommonUtil.showToast(SignUpActivity.this, "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.passwordEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.passwordEdit)).requestFocus();
			
			return false;
		}
		
		if(TextUtils.isEmpty(((EditText)findViewById(R.id.userNameEdit)).getText().toString())) {
			
			CommonUtil.showToast(SignUpActivity.this, "이름을 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.userNameEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.userNameEdit)).requestFocus();
			
			return false;
		}

		if(TextUtils.isEmpty(((EditText)findViewById(R.id.phoneNumEdit)).getText().toString())) {
			
			CommonUtil.showToast(SignUpActivity.this, "휴대폰번호를 입력해주세요", Toast.LENGTH_SHORT);
			((EditText)findViewById(R.id.phoneNumEdit)).startAnimation(shake);
			((EditText)findViewById(R.id.phoneNumEdit)).requestFocus();
			
			return false;
		}
		
		
		return true;
	}
	
	public void sendUserInsertServlet(View v) {
		
		if(!checkInputInfo()) {
			return;
		}
		

		
		String loginId = ((EditText)findViewById(R.id.loginIdEdit)).getText().toString();
		String password = ((EditText)findViewById(R.id.passwordEdit)).getText().toString();
		String name = ((EditText)findViewById(R.id.userNameEdit)).getText().toString();
		String phoneNumber = ((EditText)findViewById(R.id.phoneNumEdit)).getText().toString();
		
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		
		requestDatas.put("name", name);
		requestDatas.put("phoneNumber", phoneNumber);
		requestDatas.put("loginId", loginId);
		requestDatas.put("password", password);
		requestDatas.put("device", CommonUtil.getDeviceUUID(SignUpActivity.this));
		
		// The servlet name given here is the one setHttpResponse compares against.
		httpRequest = new HttpRequestThread(this, "UserInsert2019Servlet", requestDatas, displayHandler);     
		httpRequest.start();

	}

	@Override
	public void setHttpResponse(int statusCode, String servletName) {
		
		super.setHttpResponse(statusCode, servletName);
		
		log.e("HTTP", "servletName: "+servletName);
		
		// The loading view is stopped for every response, failed or not, before the servlet name
		// is checked.
		CommonUtil.stopLoadingView(SignUpActivity.this);
		
		if("UserInsert2019Servlet".equals(servletName)) {
			// Any non-zero status leaves the screen open with the entered values still in place.
			if(statusCode != 0)  				
				return;

			// Parsed info from the response is kept in xmlInfoDatas before the activity finishes.
			xmlInfoDatas = httpRequest.getParser().getInfoDatas();
			
			setResult(RESULT_OK);
			finish();

		}
	}

 
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Only the send action from the phone field submits. Other editors and actions do nothing,
		// yet true is returned for all of them, so the event counts as handled.
		if(v.getId() == R.id.phoneNumEdit && actionId == EditorInfo.IME_ACTION_SEND) {
			
			sendUserInsertServlet(v);
			
		}
		
		
		
		return true;
	}


}
