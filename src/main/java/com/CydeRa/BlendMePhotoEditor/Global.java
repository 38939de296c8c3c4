package com.CydeRa.BlendMePhotoEditor;

import android.app.Application;
import android.graphics.Bitmap;

// Holds the two photos picked in the main menu: bm1 is the background, bm2 the photo laid over it.
public class Global extends Application {
	/**
	 * Kept on the Application, so every activity in the process reads the same two photos.
	 */
	private Bitmap bm1, bm2;

	public Bitmap getBm1() {
		return bm1;
	}

	public void setBm1(Bitmap bm1) {
		this.bm1 = bm1;
	}

	public Bitmap getBm2() {
		return bm2;
	}

	public void setBm2(Bitmap bm2) {
		this.bm2 = bm2;
	}
}
