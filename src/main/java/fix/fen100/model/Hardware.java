/*
 * One hardware line with its id, name, quantity, unit price, thumb and total, all as text. It is
 * Serializable, so a list of these can travel with an order.
 */
package fix.fen100.model;

import java.io.Serializable;

/**
 * A hardware item of an order.
 */
public class Hardware implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	/**
	 * total is stored as set and is never computed from num and price here.
	 */
	String num;
	String price;
	String thumb;
	String total;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
