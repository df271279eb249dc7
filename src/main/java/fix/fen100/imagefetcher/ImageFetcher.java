/*
 * One shared instance forwards display requests to the global ImageLoader, and a static helper
 * gets an image's disk-cached file, downloading it synchronously when it is absent. Both rely on
 * ImageLoader being initialised before first use.
 */
package fix.fen100.imagefetcher;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * The screens' image loader, handing on to Universal Image Loader as HyacinthApp configures it
 * (memory and disk cache). The size hint of getInstance is left to UIL, which sizes each image by
 * its view.
 */
public class ImageFetcher {

	private static ImageFetcher instance;

	private ImageFetcher() {
	}

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ImageFetcher getInstance(Context context, int imageSize) {
		if (instance == null) {
			instance = new ImageFetcher();
		}
		return instance;
	}

	/**
	 * Shows the image at url in imageView when it has loaded; a later call for the same view
	 * replaces this one, and a failure leaves the view as it is.
	 */
	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * The cached file of the image at url, downloaded first if loadImage has not already fetched
	 * it; null when it cannot be had.
	 */
	public static File downloadBitmap(Context context, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		// The cache is checked first so a file already fetched costs no network.
		File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
		if (file == null) {
			// loadImageSync blocks, so downloadBitmap must run off the UI thread. The second
			// lookup finds the file only if that load stored one in the disk cache.
			loader.loadImageSync(url);
			file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
		}
		return file;
	}
}
