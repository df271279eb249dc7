/*
 * Maps one order row and converts two values on the way in: setMoney and setOid take numbers, but
 * their getters return strings. All other fields are stored as given.
 */
package fix.fen100.model;

import java.util.Locale;

/**
 * One row of the order list. oid and money are kept as text: oid travels as a String extra, and
 * money is compared with "0.00" to tell free orders.
 */
public class Order {
	String avatar;
	int average;
	String des_question;
	int eid;
	int gender;
	/**
	 * is_est and is_ok are int flags stored as given; nothing here limits them to 0 or 1.
	 */
	int is_est;
	int is_ok;
	int level;
	String level_name;
	String money;
	String name;
	String oid;
	String status_name;
	long update_time;
	/**
	 * The numeric state, with status_name as its display text.
	 */
	int status;
	String order_code;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getAverage() {
		return average;
	}
	public void setAverage(int average) {
		this.average = average;
	}
	public String getDes_question() {
		return des_question;
	}
	public void setDes_question(String des_question) {
		this.des_question = des_question;
	}
	public int getEid() {
		return eid;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getIs_est() {
		return is_est;
	}
	public void setIs_est(int is_est) {
		this.is_est = is_est;
	}
	public int getIs_ok() {
		return is_ok;
	}
	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(double money) {
		// Locale.US fixes the decimal point as '.', so 0 becomes "0.00" and 12.5 becomes "12.50"
		// in any device locale. Two decimals means 3.456 gives "3.46".
		this.money = String.format(Locale.US, "%.2f", money);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(int oid) {
		// String.valueOf gives plain decimal digits, so 1024 becomes "1024", with a leading minus
		// for negatives.
		this.oid = String.valueOf(oid);
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getOrder_code() {
		return order_code;
	}
	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}
}
