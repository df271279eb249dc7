/*
 * Expandable-list adapter used as a flat list. Every OrderStatus is a group, and every group has
 * zero children, so the child methods return null or placeholders. Group rows show the step's name
 * and formatted time, and the ids are simply the group positions.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.model.OrderStatus;
import fix.fen100.util.TimeUtil;

import java.util.List;

/**
 * Progress of an order: one group row per step (name and time), with no children, so the list
 * height measured from its rows covers every step.
 */
public class ProcessExpandableListViewAdapter extends BaseExpandableListAdapter {
	List<OrderStatus> list;
	Context context;

	public ProcessExpandableListViewAdapter(Context context, List<OrderStatus> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With zero children no group can expand, so getChild and getChildView are never asked for
		// a real child.
		return 0;
	}

	@Override
	public OrderStatus getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, so they shift whenever steps are added or removed.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_process_item, null);
			vh.tv_process_name = (TextView) convertView.findViewById(R.id.tv_process_name);
			vh.tv_process_time = (TextView) convertView.findViewById(R.id.tv_process_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The view holder is reused, so both texts are rewritten on every bind.
		OrderStatus status = list.get(groupPosition);
		vh.tv_process_name.setText(status.getTitleName());
		// The step time is in seconds, like every other server time.
		vh.tv_process_time.setText(TimeUtil.getDefaultFormatTime(status.getTime()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		TextView tv_process_name, tv_process_time;
	}
}
