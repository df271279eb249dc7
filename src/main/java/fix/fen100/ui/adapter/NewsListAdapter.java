/*
 * Base adapter for news rows, also extended by ITDropListviewAdapter. Each bind shows or hides the
 * thumbnail, then sets the title, the content and a formatted time. Because the list is typed as a
 * wildcard of NewsInfoList, subclasses can pass lists of their own item type and narrow getItem.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.NewsInfoList;
import fix.fen100.net.URLDefine;
import fix.fen100.util.TimeUtil;

import java.util.List;

/**
 * News list of one category. Taps are handled by NewsActivity, which reads the tid through
 * getItem.
 */
public class NewsListAdapter extends BaseAdapter {
	List<? extends NewsInfoList> list;
	Context context;
	ImageFetcher mImageFetcher;

	public NewsListAdapter(Context context, List<? extends NewsInfoList> list) {
		this.context = context;
		this.list = list;
		mImageFetcher = ImageFetcher.getInstance(context, 100);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsInfoList getItem(int position) {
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
					R.layout.news_list_item, null);
			vh.image_thumb = (ImageView) convertView.findViewById(R.id.image_thumb);
			vh.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			vh.tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);
			vh.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NewsInfoList info = list.get(position);
		// The attachment is a path on the news host; a row without one shows no picture.
		if (!TextUtils.isEmpty(info.getThumb())) {
			// Visibility is set in both branches, so a recycled row that had hidden its picture
			// shows it again.
			vh.image_thumb.setVisibility(View.VISIBLE);
			mImageFetcher.loadImage(URLDefine.NEWSBASEURL + info.getThumb(), vh.image_thumb);
		} else {
			vh.image_thumb.setVisibility(View.GONE);
		}
		vh.tv_news_title.setText(info.getTitle());
		vh.tv_news_content.setText(info.getContent());
		// getTime is cast to long before TimeUtil formats it, so the model may hold it in another
		// numeric type.
		vh.tv_news_time.setText(TimeUtil.getDefaultFormatTime((long) info.getTime()));
		return convertView;
	}

	class ViewHolder {
		ImageView image_thumb;
		TextView tv_news_title, tv_news_content, tv_news_time;
	}
}
