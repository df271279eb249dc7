/*
 * Column tabs. Each bind writes the column name and styles the tab by comparing its position with
 * selectedPosition. A tab's look therefore depends on that single field, not on any state left in
 * a recycled view.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.model.ITCoumnCategory;

import java.util.List;

/**
 * Column tabs of the IT screen. The tab passed to selection is drawn highlighted; the first tab is
 * selected until then, because ITActivity loads it first.
 */
public class ITHorizontalListViewAdapter extends BaseAdapter {
	List<ITCoumnCategory> list;
	Context context;
	/**
	 * Starts at 0 so the first tab is highlighted before any selection call.
	 */
	int selectedPosition = 0;

	public ITHorizontalListViewAdapter(List<ITCoumnCategory> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * This only stores the index; nothing is redrawn until the owner calls notifyDataSetChanged.
	 */
	public void selection(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ITCoumnCategory getItem(int position) {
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
					R.layout.it_column_item, null);
			vh.tv_column_name = (TextView) convertView.findViewById(R.id.tv_column_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_column_name.setText(list.get(position).getCoumn());
		// Selected state and colour are both set on every bind, so a recycled tab never keeps
		// another position's highlight.
		boolean selected = position == selectedPosition;
		vh.tv_column_name.setSelected(selected);
		vh.tv_column_name.setTextColor(selected ? Color.parseColor("#E53935") : Color.parseColor("#333333"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_column_name;
	}
}
