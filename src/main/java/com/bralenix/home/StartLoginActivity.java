/*
 * Entry screen that goes straight to MainActivity when a login ID, password and user ID are all
 * saved in preferences, and otherwise offers terms and login buttons. Terms uses request code 1
 * and login uses code 2. onActivityResult chains accepted terms into login and a successful login
 * into MainActivity.
 */
package com.bralenix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import framework.util.CommonUtil;

public class StartLoginActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_login);
		
		String userId = null;
				
		userId = CommonUtil.getAppPreferences(this, "userId");
		
		String loginId = CommonUtil.getAppPreferences(this, "loginId");
		String password = CommonUtil.getAppPreferences(this, "password");
		
		// All three values must be non-empty; if any one is missing, the user stays on this
		// screen.
		if(!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userId)) {
			startMainActivity();
		} 

	}
	

	public void startTermsActivity(View v) {
		
		
		Intent intent = new Intent(StartLoginActivity.this, TermsActivity.class);
		startActivityForResult(intent, 1);
		
	}
	
	public void startLoginActivity(View v) {
		
		Intent intent = new Intent(StartLoginActivity.this, LoginActivity.class);
		startActivityForResult(intent, 2);
		
		
	}
	
	public void startMainActivity() {
		
		
		Intent intent = new Intent(StartLoginActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		
		super.onActivityResult(requestCode, result, data);
		
		// Cancelling either screen leaves the user here.
		if(result != RESULT_OK)
			return;

		if(requestCode == 1)
			startLoginActivity(null);
		else
			startMainActivity();

	}


}
