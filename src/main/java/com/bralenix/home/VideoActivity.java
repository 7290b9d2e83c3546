/*
 * Shows the activity_video layout for two seconds, then opens StartLoginActivity and finishes
 * itself. onDestroy removes the pending runnable, so that launch does not happen after the screen
 * is gone.
 */
package com.bralenix.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class VideoActivity extends Activity {

	
	private Handler handler = null;
	private Runnable runnable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		startActivityHandler(2000);

	}
	
	private void startActivityHandler(int delayMillis) {		
		handler = new Handler();
		runnable = new Runnable() {
			
			@Override
			public void run() {
				startStartLoginActivity();
			}
		};
		
		handler.postDelayed(runnable, delayMillis);
		
	}
	
	protected void startStartLoginActivity() {
		
		startActivity(new Intent(VideoActivity.this, StartLoginActivity.class));
		// Finishing keeps this screen out of the back stack.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(handler != null)
			handler.removeCallbacks(runnable);
	}
	
}
