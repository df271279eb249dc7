/*
 * Reads a photo's EXIF orientation as degrees and turns a bitmap by a given angle.
 * readPictureDegree's result fits directly as the angle for rotaingImageView, and a 0 from either
 * an upright photo or an unreadable file makes the rotation a no-op.
 */
package fix.fen100.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright by the orientation stored in its file.
 */
public class ImageUtils {

	/**
	 * The rotation recorded in the photo's EXIF data: 0, 90, 180 or 270; 0 when it cannot be read.
	 */
	public static int readPictureDegree(String path) {
		try {
			// ORIENTATION_NORMAL is the fallback when the tag is absent, and the default branch
			// maps it to 0.
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Any other value, including the mirrored orientations, counts as 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The bitmap turned clockwise by angle degrees; the bitmap itself for 0 or null.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With filter true the rotated pixels are smoothed. For 90 or 270 the width and height
		// swap, so 400x300 becomes 300x400, and the input bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
