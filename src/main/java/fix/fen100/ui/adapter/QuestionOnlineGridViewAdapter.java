/*
 * Grid adapter over the picked pictures. Each cell shows the bitmap its BitmapModel already holds,
 * so no loading happens here. The list object is shared with its owner, and the grid follows
 * changes made there only after notifyDataSetChanged.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fix.fen100.R;
import fix.fen100.model.BitmapModel;

import java.util.List;

/**
 * Picked pictures of a new question, ending with the "add picture" tile. Taps are handled by
 * QuestionOnline, which changes the list in place.
 */
public class QuestionOnlineGridViewAdapter extends BaseAdapter {
	List<BitmapModel> list;
	Context context;

	public QuestionOnlineGridViewAdapter(List<BitmapModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BitmapModel getItem(int position) {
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
					R.layout.question_online_grid_item, null);
			vh.image_grid = (ImageView) convertView.findViewById(R.id.image_grid);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled cell always shows its own model's bitmap. The add tile
		// is drawn the same way, as just another model in the list.
		vh.image_grid.setImageBitmap(list.get(position).getBitmap());
		return convertView;
	}

	class ViewHolder {
		ImageView image_grid;
	}
}
