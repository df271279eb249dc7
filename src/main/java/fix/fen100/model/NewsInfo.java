/*
 * Holds one news entry's ids, title, content and link, all as strings. NewsInfoList extends it
 * with a time and a thumbnail.
 */
package fix.fen100.model;

/**
 * A news entry of the home list.
 */
public class NewsInfo {
	/**
	 * aid and tid are kept as text and not parsed, so an id with leading zeros stays exactly as
	 * sent.
	 */
	String aid;
	String tid;
	String title;
	String content;
	String url;

	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
