/*
 * Initialises the StartApp SDK, shows a portrait splash layout, then after a fixed delay finishes
 * itself and opens MainMenuActivity.
 */
package com.CydeRa.BlendMePhotoEditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashScreen extends Activity {
	/**
	 * Delay in milliseconds: 5000 is five seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 5000;
	private Handler handler;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.splash_screen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				/* Create an Intent that will start the Menu-Activity. */
				SplashScreen.this.finish();
				Intent mainIntent = new Intent(SplashScreen.this,MainMenuActivity.class);
				SplashScreen.this.startActivity(mainIntent);

			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the pending start of the menu.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
