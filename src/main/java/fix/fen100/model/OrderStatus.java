/*
 * Pairs a progress step's title with its time. time is a long in seconds, so multiply it by 1000
 * to build a java.util.Date.
 */
package fix.fen100.model;

/**
 * One step of an order's progress; time is in seconds.
 */
public class OrderStatus {
	String titleName;
	long time;

	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
