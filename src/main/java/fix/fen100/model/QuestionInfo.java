/*
 * Holds one chat message: the sender's avatar, name and user_id, the content, the big_size value,
 * and two times. mark and type are Strings, so they must be compared as text, "1" and "2" for mark
 * and "0" and "1" for type, and not as numbers.
 */
package fix.fen100.model;

/**
 * One message of a question's chat: mark 1 sent, 2 received; type 0 text, 1 image.
 */
public class QuestionInfo {
	String avatar;
	String type;
	String content;
	String big_size;
	/**
	 * create_time and last_time are longs, and each reads 0 until set.
	 */
	long create_time;
	String mark;
	String name;
	String user_id;
	/**
	 * status is an int stored as given, separate from the text fields mark and type.
	 */
	int status;
	long last_time;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBig_size() {
		return big_size;
	}
	public void setBig_size(String big_size) {
		this.big_size = big_size;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getLast_time() {
		return last_time;
	}
	public void setLast_time(long last_time) {
		this.last_time = last_time;
	}
}
