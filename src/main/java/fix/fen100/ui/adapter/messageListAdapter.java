/*
 * Adapter for the message rows. Each bind writes the title, the content and the formatted update
 * time. It shows the unread dot unless isRead equals the string "1". The list is read directly, so
 * changes the owner makes, such as marking a message read, appear after notifyDataSetChanged.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.util.TimeUtil;
import fix.fen100.widget.po.XGNotification;

import java.util.List;

/**
 * Stored push messages of one group. Unread ones carry a dot. Taps are handled by
 * MessageActivity, which marks the message read and opens the question or order it names.
 */
public class messageListAdapter extends BaseAdapter {
	List<XGNotification> list;
	Context context;

	public messageListAdapter(Context context, List<XGNotification> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public XGNotification getItem(int position) {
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
					R.layout.message_list_item, null);
			vh.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
			vh.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			vh.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			vh.view_unread = convertView.findViewById(R.id.view_unread);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		XGNotification notification = list.get(position);
		vh.tv_message_title.setText(notification.getTitle());
		vh.tv_message_content.setText(notification.getContent());
		vh.tv_message_time.setText(TimeUtil.getDefaultFormatTime(notification.getUpdate_time()));
		// Any value other than "1", null included, counts as unread. INVISIBLE instead of GONE
		// keeps the dot's space in the row either way.
		vh.view_unread.setVisibility("1".equals(notification.getIsRead()) ? View.INVISIBLE
				: View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_message_title, tv_message_content, tv_message_time;
		View view_unread;
	}
}
