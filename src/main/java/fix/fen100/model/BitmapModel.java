/*
 * Pairs a picture tile's bitmap with its kind id and the file path it came from. It holds data
 * only, with no logic and no serialization.
 */
package fix.fen100.model;

import android.graphics.Bitmap;

/**
 * One tile of the question picture grid: id 1 is the add tile, 2 a picked picture.
 */
public class BitmapModel {
	Bitmap bitmap;
	int id;
	String imagePathString;

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImagePathString(String imagePathString) {
		this.imagePathString = imagePathString;
	}
}
