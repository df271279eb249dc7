/*
 * Carries the rater's name and avatar with the rating content, score and time, all as strings.
 * est_time needs parsing to a long and multiplying by 1000 before java.util.Date can use it, so
 * "60" becomes 60000 ms. It is Serializable with a fixed version id.
 */
package fix.fen100.model;

import java.io.Serializable;

/**
 * The member's rating of an order's engineer; est_time is in seconds.
 */
public class UserEvaluate implements Serializable {
	private static final long serialVersionUID = 1L;
	String avatar;
	String est_content;
	String est_time;
	String estimate;
	String name;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getEst_content() {
		return est_content;
	}
	public void setEst_content(String est_content) {
		this.est_content = est_content;
	}
	public String getEst_time() {
		return est_time;
	}
	public void setEst_time(String est_time) {
		this.est_time = est_time;
	}
	public String getEstimate() {
		return estimate;
	}
	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
