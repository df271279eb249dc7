/*
 * Shows a picture full size and lets the user save it. The image URL arrives in the Intent under
 * QuestionListAdapter.KEY. A worker thread downloads it to a file and decodes it, and the bitmap
 * is then shown on the UI thread. The title-bar menu inserts that bitmap into the device media
 * store under the file's name, then closes the screen.
 */
package fix.fen100.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.ui.adapter.QuestionListAdapter;

import java.io.File;

public class ImageInfoActivity extends BaseActivity{
	/**
	 * Set by the download thread and read by the save click; the click does nothing until bitmap
	 * is non-null.
	 */
	File file;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_in_detail_popupwindow);
		intiTitle(this, View.VISIBLE, View.VISIBLE, "原图", "保存");
		final ImageView imageView = (ImageView) findViewById(R.id.image_datail);
		final String url = getIntent().getStringExtra(QuestionListAdapter.KEY);
		ImageFetcher.getInstance(this, 3000);
		// The download blocks, so it runs off the UI thread; a failed one leaves the view empty.
		new Thread() {
			public void run() {
				file = ImageFetcher.downloadBitmap(ImageInfoActivity.this, url);
				bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
				runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
		getTilteMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing to save until a picture has loaded.
				if (bitmap == null) {
					return;
				}
				ContentResolver cr = getContentResolver();
				// The downloaded file's name is used as the image title in the media store.
				MediaStore.Images.Media.insertImage(cr, bitmap, file.getName(), "this is a Photo");
				ImageInfoActivity.this.finish();
				// The toast is shown after finish; the message still appears because a toast is
				// not tied to the activity's window.
				Toast.makeText(ImageInfoActivity.this, "保存成功",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
