// Stand-in for the StartApp ad SDK, which no package registry serves: only the member the app
// calls, and no ad service behind it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	/**
	 * Ignores all arguments; the real init registers appId with the service.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
