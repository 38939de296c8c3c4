/*
 * Drives MainMenuActivity under Robolectric and checks the picker intents it starts. Results are
 * fed back through the shadow activity. answer serves a generated PNG at a content URI, so the
 * activity's real open-and-decode path runs. Tests then read the bitmaps stored in Global and the
 * next activity started.
 */
package com.CydeRa.BlendMePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Native graphics mode makes Bitmap compress and decode real pixels, which the size and colour
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuActivityTest {
	private MainMenuActivity menu;
	private ShadowActivity shadow;

	@Before
	public void openMenu() {
		// setup runs the activity through onCreate, so the image button's click listener is in
		// place before any test clicks it.
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		shadow = shadowOf(menu);
	}

	private IntentForResult clickImageAndTakePicker() {
		menu.findViewById(R.id.imagebt).performClick();
		return takePicker();
	}

	private IntentForResult takePicker() {
		// Each call takes one queued request-for-result, so calling it twice in a row expects two
		// separate picker launches.
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		return pick;
	}

	/**
	 * Makes a one-colour width by height bitmap, encodes it as PNG, and registers those bytes with
	 * the shadow content resolver under a URI ending in name. It then returns RESULT_OK with that
	 * URI to the pick, as a picker would.
	 */
	private void answer(IntentForResult pick, String name, int width, int height, int color) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(menu.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void picksBackgroundThenOverlayThenOpensPhotoScreen() {
		// The overlay picker is launched by the activity itself after the first result, so it is
		// taken straight from the queue, with no second click.
		answer(clickImageAndTakePicker(), "1", 40, 30, Color.BLUE);
		answer(takePicker(), "2", 10, 20, Color.RED);

		Global global = (Global) menu.getApplicationContext();
		assertEquals(40, global.getBm1().getWidth());
		assertEquals(30, global.getBm1().getHeight());
		// Pixel (5,5) lies inside both the 40x30 and the 10x20 photo, so the same probe checks
		// each colour survived the decode.
		assertEquals(Color.BLUE, global.getBm1().getPixel(5, 5));
		assertEquals(10, global.getBm2().getWidth());
		assertEquals(20, global.getBm2().getHeight());
		assertEquals(Color.RED, global.getBm2().getPixel(5, 5));
		assertEquals(PhotoSaveActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickStartsNothing() {
		shadow.receiveResult(clickImageAndTakePicker().intent, Activity.RESULT_CANCELED, null);

		// No second picker was requested after the cancel.
		assertNull(shadow.getNextStartedActivityForResult());
		// The last start is still the picker: no second pick and no photo screen.
		assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
		assertNull(((Global) menu.getApplicationContext()).getBm1());
	}
}
