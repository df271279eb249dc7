/*
 * Category grid adapter. Each cell loads the category thumbnail from the fixed image host through
 * one ImageFetcher and shows the category name. getItem returns the typed ProductCategoryInfo, so
 * the owner's click handler can read the tapped category directly.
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
import fix.fen100.model.ProductCategoryInfo;

import java.util.List;

/**
 * Grid of product categories. Taps are handled by QuotationSheetActivity.
 */
public class ProductCategoryBaseAdapter extends BaseAdapter {
	List<ProductCategoryInfo> list;
	Context context;
	ImageFetcher mImageFetcher;

	public ProductCategoryBaseAdapter(Context context, List<ProductCategoryInfo> list) {
		this.context = context;
		this.list = list;
		// One fetcher serves every cell of the grid.
		mImageFetcher = ImageFetcher.getInstance(context, 100);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductCategoryInfo getItem(int position) {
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
					R.layout.product_category_item, null);
			vh.image_thumb = (ImageView) convertView.findViewById(R.id.image_thumb);
			vh.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ProductCategoryInfo info = list.get(position);
		// The image is loaded on every bind, because a recycled cell still holds the previous
		// category's picture.
		mImageFetcher.loadImage("http://images.example" + info.getThumb(), vh.image_thumb);
		vh.tv_category_name.setText(info.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView image_thumb;
		TextView tv_category_name;
	}
}
