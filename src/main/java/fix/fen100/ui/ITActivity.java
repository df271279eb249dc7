/*
 * Lists the articles in each category and lets the user page through them. It first loads the
 * category strip and selects the first category. It then fetches pages of articles for the
 * selected category on worker threads. Results come back to the UI thread through the handler: -1
 * carries the categories, -2 carries one page of articles. pid, startPage, list and meslist are
 * shared between those threads and the UI. Tapping an article opens HomeItemLoadWebViewActivity
 * with its aid.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.common.view.HorizontalListView;
import fix.fen100.model.ITCoumnCategory;
import fix.fen100.model.ITKnowListInfo;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.ITDropListviewAdapter;
import fix.fen100.ui.adapter.ITHorizontalListViewAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ITActivity extends BaseActivity {
	private static final String TAG = "ITActivity";
	HorizontalListView mTitleListview;
	List<ITCoumnCategory> list;
	PullToRefreshListView dropDownListView;
	ITHorizontalListViewAdapter horizontalListViewAdapter;
	ITDropListviewAdapter itDropListviewAdapter;
	Map<String, String> mapone;
	/**
	 * An item offset, not a page number: it steps 0, 5, 10 as pageSize is added on each pull-up.
	 */
	private int startPage = 0;
	private int pageSize = 5;
	/**
	 * The list adapter's backing list; it is only changed inside the handler, on the UI thread.
	 */
	List<ITKnowListInfo> meslist = new ArrayList<ITKnowListInfo>();
	Map<String, String> headersone;
	/**
	 * Stays -1 until the categories have loaded; then it holds the id of the selected category.
	 */
	int pid = -1;
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				List<ITCoumnCategory> obj = (List<ITCoumnCategory>) msg.obj;
				// The adapter is built from the field list, which getData set before sending this
				// message.
				horizontalListViewAdapter = new ITHorizontalListViewAdapter(
						list, ITActivity.this);
				mTitleListview.setAdapter(horizontalListViewAdapter);
				break;
			case -2:
				dropDownListView.onRefreshComplete();
				List<ITKnowListInfo> pageList = (List<ITKnowListInfo>) msg.obj;
				// An offset of 0 means a pull-down or a category switch, so the old rows are
				// replaced; otherwise the page is appended. Example: after a pull-up, startPage 5
				// fetches items 5 to 9 and adds them below the first five.
				if (startPage == 0) {
					meslist.clear();
				}
				meslist.addAll(pageList);
				itDropListviewAdapter.notifyDataSetChanged();
				break;
			case -3:
				dropDownListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_it_know);
		intiTitle(this, View.VISIBLE, View.GONE, "IT知道", "");
		init();// 初始化界面
		showDialog(ITActivity.this);

		// getData blocks on the network, so it runs on its own thread.
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	/**
	 * getData
	 */
	private void getData() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		try {
			final ResultObject resultObject = HttpManager.getInstanc()
					.getResultObject(URLDefine.IT_CATEGORY_URL, null, headers);
			// A reply code of "0" means success; the category array is parsed and sent to the
			// handler as message -1.
			if ("0".equals(resultObject.getCode())) {
				list = HttpResolveUtils.getInstanc().mITCoumInfo(
						(JSONArray) resultObject.getData());
				Message msg = handler.obtainMessage();
				msg.obj = list;
				msg.what = -1;
				handler.sendMessage(msg);
			} else {
				// On a failure code the server message is shown and no article list is requested.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(ITActivity.this, resultObject.getMsg(),
								Toast.LENGTH_SHORT).show();
						clearDialog();
					}
				});
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no categories there is nothing to list, so the dialog is cleared and loading ends
		// here.
		if (list == null || list.isEmpty()) {
			handler.post(new Runnable() {
				public void run() {
					clearDialog();
				}
			});
			return;
		}
		// The first category is selected by default and its first page is fetched.
		pid = list.get(0).getId();
		new Thread() {
			public void run() {
				getContentList();
			}
		}.start();
		mTitleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Picking a category resets the offset to 0 and refetches, so the handler replaces
				// the old rows with the new category's first page.
				if (position >= 0
						&& position < horizontalListViewAdapter.getCount()) {
					pid = list.get(position).getId();
					horizontalListViewAdapter.selection(position);
					if (new StringBuilder(String.valueOf(pid)).toString() != null) {
						new Thread() {
							public void run() {
								startPage = 0;
								getContentList();
							}
						}.start();
						// Redraws the strip so the new selection shows.
						horizontalListViewAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void init() {
		mTitleListview = (HorizontalListView) findViewById(R.id.horizontalListview);
		// The adapter wraps meslist itself, so rows added by the handler show after
		// notifyDataSetChanged.
		itDropListviewAdapter = new ITDropListviewAdapter(meslist, this);
		dropDownListView = (PullToRefreshListView) findViewById(R.id.dropDownListView);
		View newEmptyView = LayoutInflater.from(ITActivity.this).inflate(
				R.layout.list_emptyview, null);
		dropDownListView.setEmptyView(newEmptyView);
		dropDownListView.setAdapter(itDropListviewAdapter);
		// BOTH turns on pull-down and pull-up: pull-down reloads from the start, and pull-up
		// fetches the next page.
		dropDownListView.setMode(PullToRefreshBase.Mode.BOTH);
		dropDownListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> arg0) {
						startPage = 0;
						new Thread() {
							public void run() {
								getContentList();
							}
						}.start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {
						// Advances the offset by one page before fetching, e.g. from 5 to 10.
						startPage = startPage + pageSize;
						new Thread() {
							public void run() {
								getContentList();
							}
						}.start();
					}
				});
		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Intent intent = new Intent(ITActivity.this,
						HomeItemLoadWebViewActivity.class);
				// Passes the tapped item's aid under AKEY, so the detail screen loads it as an
				// article.
				intent.putExtra(HomeItemLoadWebViewActivity.AKEY,
						itDropListviewAdapter.getItem(position).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_left,
						R.anim.move_out_right);
			}
		});
	}

	private void getContentList() {
		// New maps are built on every call, so a request from one thread does not carry over the
		// parameters of another.
		mapone = new HashMap<String, String>();
		headersone = new HashMap<String, String>();
		headersone.put("token", SettingUtil.getUserToken());
		// Example: pid 12 and startPage 10 send id=12, start=10, limit=5.
		mapone.put("id", new StringBuilder(String.valueOf(pid)).toString());
		mapone.put("start",
				new StringBuilder(String.valueOf(startPage)).toString());
		mapone.put("limit",
				new StringBuilder(String.valueOf(pageSize)).toString());
		Log.i(TAG, "IT知道栏目id：" + pid);
		try {
			final ResultObject resultObject = HttpManager.getInstanc()
					.getResultObject(URLDefine.IT_KNOW_LIST_URL, mapone,
							headersone);
			if ("0".equals(resultObject.getCode())) {
				List<ITKnowListInfo> pageList = HttpResolveUtils
						.getInstanc().getmITKnowList(
								(JSONArray) resultObject.getData());
				Message message = handler.obtainMessage();
				message.obj = pageList;
				message.what = -2;
				handler.sendMessage(message);
			} else {
				// A failure code stops the refresh animation and shows the server's message; the
				// list is left unchanged.
				handler.post(new Runnable() {
					public void run() {
						dropDownListView.onRefreshComplete();
						Toast.makeText(ITActivity.this, resultObject.getMsg(),
								Toast.LENGTH_SHORT).show();
						clearDialog();
					}
				});
			}
			mapone.clear();
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure still ends the refresh animation, posted through a view because it
			// must run on the UI thread.
			mTitleListview.post(new Runnable() {
				@Override
				public void run() {
					dropDownListView.onRefreshComplete();
				}
			});
			Log.i(TAG, "it知道列表异常了");
		}
		// Runs after every fetch, success or not, so the dialog opened in onCreate is always
		// cleared.
		mTitleListview.post(new Runnable() {
			@Override
			public void run() {
				clearDialog();
			}
		});
	}
}
