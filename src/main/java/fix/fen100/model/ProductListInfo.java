/*
 * Inherits all ProductSearchInfo fields and adds only cid, the category the product is listed
 * under.
 */
package fix.fen100.model;

/**
 * A product of a category's price list: a product as the search finds it, with its category.
 */
public class ProductListInfo extends ProductSearchInfo {
	String cid;

	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
}
