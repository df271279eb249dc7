/*
 * Holds a service item's thumb, name, description and price as text. It is Serializable with a
 * fixed version id, so it can be put in a Bundle or written with ObjectOutputStream.
 */
package fix.fen100.model;

import java.io.Serializable;

/**
 * A service item of an order.
 */
public class Service implements Serializable {
	private static final long serialVersionUID = 1L;
	String thumb;
	String name;
	String des;
	String price;

	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
