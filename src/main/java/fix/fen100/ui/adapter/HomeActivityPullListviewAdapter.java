/*
 * Adapter for the home news rows. Each position is mapped to a section by position modulo four.
 * The row shows that section's name together with the item's title and content, with nulls shown
 * blank. Every bind sets two click listeners: the row opens the article with both ids, and the
 * more label opens NewsActivity with the section's sign and name.
 */
package fix.fen100.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fix.fen100.R;
import fix.fen100.model.NewsInfo;
import fix.fen100.ui.HomeItemLoadWebViewActivity;
import fix.fen100.ui.NewsActivity;

import java.util.List;

/**
 * Home news feed: always four sections in the order activity, apply, happy, new, each showing the
 * latest article of that section. A tap on the row opens the article; "更多" opens the section's
 * news list. Rows must draw with null fields, since a failed load fills the list with empty items.
 */
public class HomeActivityPullListviewAdapter extends BaseAdapter {
	List<NewsInfo> list;
	Context context;
	// The section keys are sent as the sign of the news list; the names are its titles.
	static final String[] SIGNS = { "activity", "apply", "happy", "new" };
	static final String[] NAMES = { "活动", "应用", "趣闻", "新闻" };

	public HomeActivityPullListviewAdapter(List<NewsInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_news_list_item, null);
			vh.tv_news_section = (TextView) convertView
					.findViewById(R.id.tv_news_section);
			vh.tv_news_more = (TextView) convertView
					.findViewById(R.id.tv_news_more);
			vh.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			vh.tv_news_content = (TextView) convertView
					.findViewById(R.id.tv_news_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final NewsInfo info = list.get(position);
		// The section comes from the position, not the item, so the list must keep its items in
		// SIGNS order. For example, position 5 gives 5 % 4 = 1, the apply section.
		final int section = position % SIGNS.length;
		vh.tv_news_section.setText(NAMES[section]);
		vh.tv_news_title.setText(info.getTitle() == null ? "" : info.getTitle());
		vh.tv_news_content.setText(info.getContent() == null ? "" : info.getContent());
		// Both listeners are replaced on every bind, because a recycled row would otherwise still
		// open the item of its earlier position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty item (failed load) has no article to open.
				if (TextUtils.isEmpty(info.getTid()) && TextUtils.isEmpty(info.getAid())) {
					return;
				}
				// Both ids go along; HomeItemLoadWebViewActivity loads by aid when it has one,
				// else by tid.
				Intent intent = new Intent(context, HomeItemLoadWebViewActivity.class);
				intent.putExtra(HomeItemLoadWebViewActivity.TKEY, info.getTid());
				intent.putExtra(HomeItemLoadWebViewActivity.AKEY, info.getAid());
				context.startActivity(intent);
			}
		});
		vh.tv_news_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsActivity.class);
				// NewsActivity receives the sign under titleId and the display name under
				// titlename.
				intent.putExtra("titleId", SIGNS[section]);
				intent.putExtra("titlename", NAMES[section]);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the looked-up views on the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_news_section, tv_news_more, tv_news_title, tv_news_content;
	}
}
