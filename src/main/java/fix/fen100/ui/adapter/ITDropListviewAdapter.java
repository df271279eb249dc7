/*
 * Reuses NewsListAdapter's rows for ITKnowListInfo items and narrows getItem to that type, relying
 * on the list holding only it.
 */
package fix.fen100.ui.adapter;

import android.content.Context;

import fix.fen100.model.ITKnowListInfo;

import java.util.List;

/**
 * IT knowledge list of one column, in the news list's rows. Taps are handled by ITActivity,
 * which reads the aid through getItem.
 */
public class ITDropListviewAdapter extends NewsListAdapter {

	public ITDropListviewAdapter(List<ITKnowListInfo> list, Context context) {
		super(context, list);
	}

	@Override
	public ITKnowListInfo getItem(int position) {
		return (ITKnowListInfo) super.getItem(position);
	}
}
