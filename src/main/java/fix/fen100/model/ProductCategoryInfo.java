/*
 * Holds one category's cid and pid, its display name and its thumb, all as strings as received.
 * The class does no parsing, so numeric ids keep their text form.
 */
package fix.fen100.model;

/**
 * A hardware price category.
 */
public class ProductCategoryInfo {
	String cid;
	String pid;
	String name;
	String thumb;

	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
