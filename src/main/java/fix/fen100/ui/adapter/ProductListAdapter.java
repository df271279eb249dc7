/*
 * Passes a category's ProductListInfo list to KeySercharAdapter, which draws the rows; nothing is
 * overridden.
 */
package fix.fen100.ui.adapter;

import android.content.Context;

import fix.fen100.model.ProductListInfo;

import java.util.List;

/**
 * Products of one category with their prices, in the same rows as the keyword search.
 */
public class ProductListAdapter extends KeySercharAdapter {

	public ProductListAdapter(Context context, List<ProductListInfo> list) {
		super(context, list);
	}
}
