/*
 * Holds a maintenance item's name, description and price as text. It is Serializable with a fixed
 * version id, so it can be passed whole with the order it belongs to.
 */
package fix.fen100.model;

import java.io.Serializable;

/**
 * A maintenance item of an order.
 */
public class Maintain implements Serializable {
	private static final long serialVersionUID = 1L;
	String name;
	String des;
	String price;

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
