/*
 * Runs the two-step photo pick that starts a blend. A tap on the image button opens the system
 * picker for the background; its result is decoded and stored in Global as bm1, and that at once
 * opens the picker again for the overlay, stored as bm2. PhotoSaveActivity then starts. The
 * request code passed through startActivityForResult is the only state that links the two steps.
 */
package com.CydeRa.BlendMePhotoEditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MainMenuActivity extends Activity {
	/**
	 * Request codes that tell onActivityResult which of the two picks has come back.
	 */
	private static final int PICK_BACKGROUND = 1, PICK_OVERLAY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		findViewById(R.id.imagebt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickImage(PICK_BACKGROUND);
			}
		});
	}

	private void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker ends the chain here, so nothing is stored and neither the second pick
		// nor the photo screen starts.
		if (resultCode != RESULT_OK) {
			return;
		}
		Global mGlobal = (Global) getApplicationContext();
		try {
			InputStream input = getContentResolver().openInputStream(data.getData());
			Bitmap bm = BitmapFactory.decodeStream(input);
			input.close();
			// The first pick is the background (bm1), the second the photo laid over it (bm2).
			if (requestCode == PICK_BACKGROUND) {
				mGlobal.setBm1(bm);
				pickImage(PICK_OVERLAY);
			} else if (requestCode == PICK_OVERLAY) {
				mGlobal.setBm2(bm);
				startActivity(new Intent(this, PhotoSaveActivity.class));
			}
		} catch (IOException e) {
			Log.i("pick image ", "in catch " + e);
		}
	}
}
