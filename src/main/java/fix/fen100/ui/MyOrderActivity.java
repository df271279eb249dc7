/*
 * Loads the user's order list from the server in pages of pageSize and shows it in a
 * pull-to-refresh list. Pulling down resets the offset to 0 and replaces the list, while pulling
 * up advances the offset and appends. Each load runs getData on a new background thread, and all
 * view updates go through handler so they run on the main thread. startPage is state shared
 * between the refresh callbacks and getData, and the first load is started in onCreate behind a
 * progress dialog.
 */
package fix.fen100.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.Order;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class MyOrderActivity extends BaseActivity{

	
	VisitServiceAdapter adapter;
	PullToRefreshListView listView;
	List<Order> dataList = new ArrayList<Order>();
	View newEmptyView;
	
	//区分是上门服务还是快递服务的标记
	int OrderType;
	
	/**
	 * A record offset, not a page number: with pageSize 5, two pull-ups give 0 → 5 → 10.
	 */
	private int startPage=0;
	
	//每次请求的条数
	private int pageSize=5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderType=getIntent().getIntExtra("com.hyacinth.orderkey", 1);
		setContentView(R.layout.visitservice_activity_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "订单列表", "");
		newEmptyView = LayoutInflater.from(this).inflate(R.layout.list_emptyview, null);
		initUI();
		// The dialog stays up until getData's posted runnable, or its error path, calls
		// clearDialog.
		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();
		// These calls repeat what initUI already set up, with the same reset-or-advance logic for
		// startPage.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					startPage=0;
					new Thread(new Runnable() {
						@Override
						public void run() {
							getData();
						}
					}).start();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					startPage+=pageSize;
					new Thread(new Runnable() {
						@Override
						public void run() {
							getData();
						}
					}).start();
				}
				
			});
		
	}
	
	/**
	 * 根据不同的界面区分开获得数据
	 * */
	public void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		map.put("case", OrderType + "");
		map.put("start", startPage + "");
		map.put("limit", pageSize + "");
		try {
			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.ORDER_LIST_Url,map, headers);
			// handler was created on the main thread, so this runnable can touch the list view and
			// adapter.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
					if (resultObject != null
							&& "0".equals(resultObject.getCode())) {
						try {
							// startPage is read when the runnable runs. 0 means a fresh load
							// replacing the rows, and any other value appends to them.
							if(startPage==0)
								dataList.clear();
							dataList.addAll(HttpResolveUtils.getInstanc().getOrders((JSONArray) resultObject.getData()));
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// A parse failure is only logged, and if startPage was 0 the rows were
							// already cleared.
							Log.i("orderactivity", "解析数据出错了");
						}
					} else if (resultObject != null) {
						dataList = new ArrayList<Order>();
						adapter = new VisitServiceAdapter(dataList,MyOrderActivity.this);
						listView.setEmptyView(newEmptyView);
						listView.setAdapter(adapter);
						Toast.makeText(MyOrderActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
					}
					clearDialog();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Request failures end the refresh spinner and dialog on the main thread without
			// changing the list.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
					clearDialog();
				}
			});
		}
	}
	
	
	private void initUI() {
		adapter = new VisitServiceAdapter(dataList, MyOrderActivity.this);
		listView = (PullToRefreshListView) findViewById(R.id.list_shangmen_service);
		listView.setEmptyView(newEmptyView);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				startPage=0;
				new Thread(){
					public void run() {
						getData();
					}
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				startPage+=pageSize;
				new Thread(){
					@Override
					public void run() {
						getData();
					}
				}.start();
			}
			
		});
	}
	/**
	 * Built while the activity is being created on the main thread, so it is bound to the main
	 * looper. Only post is used on it.
	 */
	Handler handler = new Handler() {};

	
}
