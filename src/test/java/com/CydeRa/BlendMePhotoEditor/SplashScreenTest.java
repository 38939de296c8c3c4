/*
 * Finds the app's launcher through the package manager's launch intent rather than by name, then
 * starts it. The test checks that it shows the app name and opens MainMenuActivity only after five
 * seconds. Time is counted from just before the activity is built.
 */
package com.CydeRa.BlendMePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launcherShowsNameThenOpensMenuAfterFiveSeconds() throws Exception {
		Global app = (Global) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		long started = SystemClock.uptimeMillis();
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper looper = shadowOf(splash.getMainLooper());

		ViewGroup content = splash.findViewById(android.R.id.content);
		// The name is the first child of the activity's content view.
		assertEquals("Photo Blender", ((TextView) content.getChildAt(0)).getText().toString());
		// Idles to one millisecond short of five seconds after started, subtracting the time setup
		// already used, so no start is due yet.
		looper.idleFor(Duration.ofMillis(started + 4999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// Crossing the five-second mark runs the delayed start, and the splash finishes along with
		// it.
		looper.idleFor(Duration.ofMillis(100));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
