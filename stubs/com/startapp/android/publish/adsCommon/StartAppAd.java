// Stand-in for the StartApp ad SDK, which no package registry serves: only the members the app
// calls. No ad is ever loaded, so none is ready and none is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	/**
	 * Fetches nothing here, unlike the real SDK, which requests an ad.
	 */
	public void loadAd() {
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
	}
}
