/*
 * Shows a paged list of news entries for one category and opens a tapped entry's web page. The
 * category id comes from the "titleId" extra and the screen title from "titlename". initData
 * fetches one page on a worker thread. A successful result goes to handler as a message with what
 * -1, and failures are posted to the list view, so both update the UI on the main thread.
 * startPage is shared between the refresh callbacks, initData and handler: pulling down resets it
 * to 0 and pulling up advances it by pageSize.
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
import fix.fen100.model.NewsInfoList;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.NewsListAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsActivity extends BaseActivity {

	private static final String TAG = "NewsActivtiy";

	// 点击的信息标识
	String signStr;

	// 标题信息
	String titleStr;

	PullToRefreshListView pulltoListview;

	NewsListAdapter listAdapter;

	List<NewsInfoList> lists = new ArrayList<NewsInfoList>();

	private int startPage = 0;

	private int pageSize = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_it_list);
		// Created before init because init attaches this adapter to the list view.
		listAdapter = new NewsListAdapter(this, lists);
		signStr = this.getIntent().getStringExtra("titleId");
		titleStr = this.getIntent().getStringExtra("titlename");
		intiTitle(this, View.VISIBLE, View.GONE, titleStr, "");
		init();
	}

	private void init() {
		pulltoListview = (PullToRefreshListView) findViewById(R.id.pulltoListview);
		View newEmptyView = LayoutInflater.from(this).inflate(R.layout.list_emptyview, null);
		pulltoListview.setEmptyView(newEmptyView);
		pulltoListview.setAdapter(listAdapter);
		pulltoListview.setMode(PullToRefreshBase.Mode.BOTH);
		pulltoListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						startPage = 0;
						new Thread() {
							public void run() {
								initData();
							}
						}.start();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						startPage += pageSize;
						new Thread() {
							@Override
							public void run() {
								initData();
							}
						}.start();
					}

				});

		pulltoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						Intent intent = new Intent(NewsActivity.this, HomeItemLoadWebViewActivity.class);
						// The item's tid goes to HomeItemLoadWebViewActivity under its TKEY extra.
						intent.putExtra(HomeItemLoadWebViewActivity.TKEY, listAdapter.getItem(position).getTid());
						startActivity(intent);
						overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
					}
				});

		// The first load starts here after the dialog is shown, and it is cleared in initData and
		// again in handleMessage.
		showDialog(this);
		new Thread() {
			public void run() {
				initData();
			};
		}.start();
	}

	/**
	 * Called only from worker threads and blocks on the HTTP request. It sends sign, start and
	 * limit as parameters and the user token as a header.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();

		map.put("sign", signStr);

		map.put("start", startPage + "");
		map.put("limit", pageSize + "");

		headers.put("token", SettingUtil.getUserToken());
		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.LIST_URL, map,headers);
			// A code of "0" marks success, and the parsed list is passed in msg.obj for the main
			// thread to merge.
			if (resultObject != null && "0".equals(resultObject.getCode())) {
				// A JSONException from parsing goes to the catch below, which only logs it.
				final List<NewsInfoList> newlist = HttpResolveUtils.getInstanc().getNewsInfoList((JSONArray) resultObject.getData());
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = newlist;
				handler.sendMessage(msg);
			} else {
				// On failure the rows already loaded are kept by rebuilding the adapter over the
				// same lists. The toast shows getMsg when a code is present and toString
				// otherwise, and a null result shows no toast.
				pulltoListview.post(new Runnable() {
					@Override
					public void run() {
						listAdapter = new NewsListAdapter(NewsActivity.this,lists);
						pulltoListview.setAdapter(listAdapter);
						pulltoListview.onRefreshComplete();
						if (resultObject != null && resultObject.getCode() != null) {
							Toast.makeText(NewsActivity.this,resultObject.getMsg(), Toast.LENGTH_SHORT).show();
						} else {
							if (resultObject != null) {
								Toast.makeText(NewsActivity.this,resultObject.toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, "异常信息" + e.getMessage());
		}
		// Reached on every path, including after a JSONException.
		clearDialog();
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Its only case is -1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				pulltoListview.onRefreshComplete();
				// msg.obj holds the list set in initData.
				List<NewsInfoList> list = (List<NewsInfoList>) msg.obj;
				// startPage 0 replaces the rows. After pull-ups to 10, a pull-down resets to 0,
				// clears the list, then adds the first 5.
				if(startPage==0)
					lists.clear();
				lists.addAll(list);
				listAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	};
}
