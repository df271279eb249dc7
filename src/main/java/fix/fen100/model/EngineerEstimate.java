/*
 * Carries the rater's avatar, phone, uid and status next to the rating text and score. Every field
 * is a String, so est_time must be parsed as a number of seconds and multiplied by 1000 before it
 * can build a java.util.Date; "60", for instance, becomes 60000 ms.
 */
package fix.fen100.model;

/**
 * One user rating of an engineer; est_time is in seconds.
 */
public class EngineerEstimate {
	String avatar;
	String status;
	String telephone;
	String uid;
	String est_content;
	String est_time;
	String estimate;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
}
