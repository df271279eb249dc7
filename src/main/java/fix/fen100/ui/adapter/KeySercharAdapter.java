/*
 * Adapter for product rows. Each bind loads the thumbnail through one shared ImageFetcher and
 * fills in the name, brand, price after a currency sign, and description. The wildcard list type
 * lets ProductListAdapter pass a list of its own ProductSearchInfo subtype without copying it.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.ProductSearchInfo;

import java.util.List;

/**
 * Products with their prices, found by a keyword search (or, through ProductListAdapter, of one
 * category), in the product row layout. Rows are not clickable.
 */
public class KeySercharAdapter extends BaseAdapter {
	/**
	 * The wildcard makes the list read-only here; the adapter only reads from it.
	 */
	List<? extends ProductSearchInfo> list;
	Context context;
	ImageFetcher mImageFetcher;

	public KeySercharAdapter(Context context, List<? extends ProductSearchInfo> list) {
		this.context = context;
		this.list = list;
		// The fetcher is obtained once per adapter, not once per row.
		mImageFetcher = ImageFetcher.getInstance(context, 100);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductSearchInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_list_item, null);
			vh.image_thumb = (ImageView) convertView.findViewById(R.id.image_thumb);
			vh.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			vh.tv_product_brand = (TextView) convertView.findViewById(R.id.tv_product_brand);
			vh.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			vh.tv_product_description = (TextView) convertView
					.findViewById(R.id.tv_product_description);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ProductSearchInfo info = list.get(position);
		// Same image host as the other product thumbnails.
		mImageFetcher.loadImage("http://images.example" + info.getThumb(), vh.image_thumb);
		vh.tv_product_name.setText(info.getName());
		vh.tv_product_brand.setText(info.getBrand());
		// The price is shown as the model returns it, after the sign, with no number formatting.
		vh.tv_product_price.setText("￥" + info.getPrice());
		vh.tv_product_description.setText(info.getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView image_thumb;
		TextView tv_product_name, tv_product_brand, tv_product_price, tv_product_description;
	}
}
