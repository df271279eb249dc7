/*
 * Holds a product's id, name, thumb, brand, price and description as strings. ProductListInfo
 * extends it with a category id.
 */
package fix.fen100.model;

/**
 * A product found by a key word search.
 */
public class ProductSearchInfo {
	String id;
	String name;
	String thumb;
	String brand;
	/**
	 * price is stored as text, so a value such as "199.00" keeps its formatting and is never
	 * rounded here.
	 */
	String price;
	String description;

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
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
