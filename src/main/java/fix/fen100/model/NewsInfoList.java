/*
 * Adds time and thumb to NewsInfo. time is an int, which holds epoch seconds only up to
 * 2147483647, in the year 2038.
 */
package fix.fen100.model;

/**
 * An article of a news list: a news entry with its time, in seconds, and its thumbnail.
 */
public class NewsInfoList extends NewsInfo {
	int time;
	String thumb;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
