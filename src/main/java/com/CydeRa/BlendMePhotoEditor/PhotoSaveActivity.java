/*
 * Blends two bitmaps held by the application object into one image and lets the user share it
 * through a chooser or save it as a PNG on external storage. onCreate loads an ad, reads bm1 and
 * bm2, wires the buttons and starts BlendPhotos, which draws bm2 centred over bm1 into mybitmap
 * off the UI thread and then shows it. Share reads mybitmap directly, and Save passes it to
 * SaveFile, which writes the file and has scanMedia index it. Both actions therefore depend on the
 * blend having finished. Both tasks reuse the single progress field, and a successful share or
 * save opens a dialog that shows the ad if loaded and closes the screen.
 */
package com.CydeRa.BlendMePhotoEditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class PhotoSaveActivity extends Activity {
	private ImageView iv;
	private Button btnClose, btnShare, btnSave;
	private ProgressDialog progress;
	/**
	 * mybitmap stays null until BlendPhotos creates it; bm1 is the base image and bm2 the overlay.
	 */
	private Bitmap mybitmap = null, bm1, bm2;
	private Global mGlobal;
	/**
	 * The leading and trailing slashes let this be joined directly between the storage root path
	 * and the file name.
	 */
	private String folderName = "/MirrorPhoto/";
	private File file;

	/**
	 * Created with the activity, loaded in onCreate and shown only from the OK or Yes buttons of
	 * the dialogs below.
	 */
	StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_save);

		startAppAd.loadAd();

		// The cast requires the manifest's application class to be Global, otherwise onCreate
		// throws ClassCastException.
		mGlobal = (Global) getApplicationContext();
		bm1 = mGlobal.getBm1();
		bm2 = mGlobal.getBm2();

		iv=findViewById(R.id.imgDisplay);
		btnClose=findViewById(R.id.btnClose);
		btnShare=findViewById(R.id.btnShare);
		btnSave=findViewById(R.id.btnSave);

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// insertImage writes a copy into the shared gallery on every share; it returns null
				// when there is no composite yet or the insert fails.
				String pathofBmp=MediaStore.Images.Media.insertImage(getContentResolver(), mybitmap,"title", null);
				if (pathofBmp == null) {
					Toast.makeText(PhotoSaveActivity.this, "Image not shared...", Toast.LENGTH_SHORT).show();
					return;
				}
				Uri bmpUri = Uri.parse(pathofBmp);
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
				showdialogshare();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bitmap is captured at click time; if it is still null, compress throws
				// inside doInBackground and the catch reports a failed save.
				new 	SaveFile(mybitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		new BlendPhotos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	class BlendPhotos extends AsyncTask<String, String, Bitmap> {
		protected void onPreExecute() {
			super.onPreExecute();
			progress=ProgressDialog.show(PhotoSaveActivity.this, "","Please wait...");
		}
		protected Bitmap doInBackground(String... params) {
			Log.i("asynk call ","from");
			try {
				// The output takes bm1's size, and bm2 is centred by half the size difference;
				// e.g. bm1 1000x800 and bm2 600x400 give left 200, top 200 and bounds 200,200 to
				// 800,600, while a larger bm2 gets negative offsets and is clipped on all sides.
				mybitmap = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mybitmap);  		  
				Drawable drawable1 = new BitmapDrawable(getResources(),bm1);
				Drawable drawable2 = new BitmapDrawable(getResources(),bm2);
				int left = (mybitmap.getWidth() - bm2.getWidth())/2;
				int top = (mybitmap.getHeight() - bm2.getHeight())/2;
				drawable1.setBounds(0, 0, bm1.getWidth(), bm1.getHeight());
				drawable2.setBounds(left, top, bm2.getWidth()+left, bm2.getHeight()+top);
				drawable1.draw(c);
				drawable2.draw(c);

			} 
			catch (Exception e) {
				// After a failure mybitmap is returned as it stands, so it may be null or only
				// partly drawn.
				Log.i("asynk call ","in catch" +e);

			}
			Log.i("asynk call end  ","from");

			return mybitmap; 

		}



		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(Bitmap result) {

			// A null result clears the view, yet Save is still shown.
			iv.setImageBitmap(result);

			// Saving is offered only after a composite exists; a successful save hides the button
			// again.
			btnSave.setVisibility(View.VISIBLE);
			progress.dismiss();
		}

	}
	/**
	 * Returns null on success or the exception text on failure, and onPostExecute branches on
	 * that.
	 */
	class SaveFile extends AsyncTask<String, String, String> {
		Bitmap bmp;
		public SaveFile(Bitmap bm)
		{
			bmp=bm;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			progress=ProgressDialog.show(PhotoSaveActivity.this, "","Please wait...");
		}
		protected String doInBackground(String... params) {
			Log.i("asynk call ","from");
			
			Calendar cal=Calendar.getInstance();
			File filepath=Environment.getExternalStorageDirectory();
			File dir=new File(filepath.getAbsolutePath()+folderName);
			// The return value is ignored; if the folder can't be made, the FileOutputStream
			// constructor throws and the save is reported as failed.
			dir.mkdirs();
			// Naming by current milliseconds, as image<millis>.png, gives each save a new file
			// unless two saves fall in the same millisecond.
			String mImagename="image"+cal.getTimeInMillis()+".png";

			file = new File(dir, mImagename );

			try {
				OutputStream output = new FileOutputStream(file);

				// PNG is lossless, so the quality argument has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
				output.flush();
				output.close();
				// Scanning runs only after the stream is closed, so the media scanner indexes a
				// complete file.
				scanMedia(filepath.getAbsolutePath()+folderName+mImagename);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// This dismiss runs on the background thread; onPostExecute still runs afterwards,
				// dismisses again and reports the failure.
				progress.dismiss();
				Log.i("captureImage call + in catch   ", ""+e);
				return ""+e;
			}

			Log.i("asynk call end  ","from");

			return  null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {

			// Hidden first so that a successful save leaves the button gone.
			btnSave.setVisibility(View.GONE);
			progress.dismiss();
			if (result != null) {
				// The write failed: Save is offered again and the screen stays open.
				btnSave.setVisibility(View.VISIBLE);
				Toast.makeText(PhotoSaveActivity.this, "Image not saved...", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(PhotoSaveActivity.this, "Image Saved...", Toast.LENGTH_SHORT).show();
			showdialogsave();

		}

	}
	/**
	 * Broadcasting the file URI asks the media scanner to add the file to the gallery.
	 */
	private void scanMedia(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(scanFileIntent);

	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * On OK the ad is shown if it has loaded, and the activity finishes either way.
	 */
	private void showdialogshare()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(PhotoSaveActivity.this);
		alert.setTitle("Very good");
		alert.setMessage("Your image has been shared. Ads will be displayed.");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (startAppAd.isReady()) {

					startAppAd.showAd();


					finish();
				} else {
					finish();
				}
			}
		});
		alert.show();
	}
	private void showdialogsave()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(PhotoSaveActivity.this);
		alert.setTitle("Excellent");
		alert.setMessage("Your image has been saved. Ads will be displayed.");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (startAppAd.isReady()) {

					startAppAd.showAd();


					finish();
				} else {
					finish();
				}
			}
		});
		alert.show();
	}
	/**
	 * Yes behaves like the OK buttons above, while No only closes the dialog and keeps the screen
	 * open.
	 */
	private void showdialogexiteditor()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(PhotoSaveActivity.this);
		alert.setTitle(getString(R.string.app_name));
		alert.setMessage("Do you want to exit Editor ? Ads will be displayed.");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if (startAppAd.isReady()) {

					startAppAd.showAd();


					finish();
				} else {
					finish();
				}
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}
}
