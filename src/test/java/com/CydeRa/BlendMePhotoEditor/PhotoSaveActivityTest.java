/*
 * Checks PhotoSaveActivity's blend, save, share and close. Before each test it puts a 100x80 blue
 * bm1 and a 60x40 red bm2 in Global. It also swaps the AsyncTask executor for a paused one, so
 * background work runs only when a test calls runTasks. This lets a test inspect the screen while
 * the wait dialog is still up. Results are read from the shown ImageView, the MirrorPhoto folder,
 * sent broadcasts, toasts and dialogs.
 */
package com.CydeRa.BlendMePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSaveActivityTest {
	/**
	 * Holds every submitted AsyncTask job until runAll is called.
	 */
	private final PausedExecutorService tasks = new PausedExecutorService();
	private PhotoSaveActivity screen;

	@Before
	public void openWithTwoPhotos() {
		// Must happen before the activity is built, so the work its creation starts lands in the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Global global = (Global) RuntimeEnvironment.getApplication();
		global.setBm1(photo(100, 80, Color.BLUE));
		global.setBm2(photo(60, 40, Color.RED));
		screen = Robolectric.buildActivity(PhotoSaveActivity.class).setup().get();
	}

	private static Bitmap photo(int width, int height, int color) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		return photo;
	}

	private void runTasks() {
		// Runs the queued background jobs, then idles the main looper so the results they post
		// back to the main thread, such as onPostExecute, are delivered.
		tasks.runAll();
		shadowOf(screen.getMainLooper()).idle();
	}

	private Bitmap shown() {
		// The blend shown in imgDisplay, assuming the view holds a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
	}

	/**
	 * Checks that the latest dialog is an alert with this title and that the screen is still open.
	 * It then presses the positive button and expects the screen to finish.
	 */
	private void pressOk(String title) {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		assertFalse(screen.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(screen.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void blendsBm2CentredOverBm1WhileWaiting() {
		Dialog wait = ShadowDialog.getLatestDialog();
		// No task has run yet, so the wait dialog is up and save is still hidden.
		assertEquals("Please wait...", ((ShadowProgressDialog) shadowOf(wait)).getMessage().toString());
		assertTrue(wait.isShowing());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnSave).getVisibility());

		runTasks();

		assertFalse(wait.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSave).getVisibility());
		Bitmap blend = shown();
		assertEquals(100, blend.getWidth());
		assertEquals(80, blend.getHeight());
		// bm2 (60x40) is centred on bm1 (100x80): it covers x 20..79 and y 20..59.
		assertEquals(Color.BLUE, blend.getPixel(0, 0));
		// Centring gives offsets (100-60)/2 = 20 and (80-40)/2 = 20. The blue probes each sit one
		// pixel past an edge: x 19 on the left, x 80 on the right, y 60 below. (20,20) and (79,59)
		// are the overlay's inner corners.
		assertEquals(Color.BLUE, blend.getPixel(19, 20));
		assertEquals(Color.BLUE, blend.getPixel(80, 59));
		assertEquals(Color.BLUE, blend.getPixel(79, 60));
		assertEquals(Color.RED, blend.getPixel(20, 20));
		assertEquals(Color.RED, blend.getPixel(50, 40));
		assertEquals(Color.RED, blend.getPixel(79, 59));
	}

	@Test
	public void saveWritesPngScansItAndCloses() throws Exception {
		runTasks();
		screen.findViewById(R.id.btnSave).performClick();
		runTasks();

		// Exactly one file must appear, named image followed by digits and .png.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MirrorPhoto").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("image\\d+\\.png"));
		byte[] png = Files.readAllBytes(saved[0].toPath());
		// sameAs compares pixel by pixel, so the saved PNG must hold exactly the displayed blend.
		assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown()));
		// The media scan must be the first broadcast sent.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		assertEquals("Image Saved...", ShadowToast.getTextOfLatestToast());
		// A successful save hides the button with GONE; the failed write below leaves it VISIBLE.
		assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
		pressOk("Excellent");
	}

	@Test
	public void shareSendsInsertedImageThroughChooserAndCloses() throws Exception {
		runTasks();
		screen.findViewById(R.id.btnShare).performClick();

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the image URI travels in
		// its EXTRA_STREAM.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap stored = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(image));
		// The media store keeps a JPEG of the composite: same size, colours within its loss.
		assertEquals(100, stored.getWidth());
		assertEquals(80, stored.getHeight());
		// (50,40) lies in the red overlay and (2,2) in the blue background; the bounds of 240 and
		// 16 stand in for exact equality.
		assertTrue(Color.red(stored.getPixel(50, 40)) > 240 && Color.blue(stored.getPixel(50, 40)) < 16);
		assertTrue(Color.blue(stored.getPixel(2, 2)) > 240 && Color.red(stored.getPixel(2, 2)) < 16);
		pressOk("Very good");
	}

	@Test
	public void failedWriteIsReportedAndKeepsSaveOffered() throws Exception {
		runTasks();
		// A plain file where the folder should be makes the write fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MirrorPhoto").createNewFile());
		screen.findViewById(R.id.btnSave).performClick();
		runTasks();

		// On a failed write the save button stays visible, the wait dialog is closed and the
		// screen stays open, so the user can try again.
		assertEquals("Image not saved...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSave).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void shareBeforeBlendIsReportedWithoutChooser() {
		// runTasks is never called, so no blend exists yet and share only reports failure.
		screen.findViewById(R.id.btnShare).performClick();

		assertEquals("Image not shared...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void closeFinishesScreen() {
		runTasks();
		screen.findViewById(R.id.btnClose).performClick();

		assertTrue(screen.isFinishing());
	}
}
