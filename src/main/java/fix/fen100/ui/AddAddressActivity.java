/*
 * Lets the user find a place by keyword and saves its name and coordinates to the server. Typing
 * in the search box asks the suggestion service for matches in the fixed city, and the matches
 * fill the shared list behind the ListView. Tapping a suggestion copies it into the box, shows the
 * progress dialog and starts a city POI search. The first POI found is posted by getData on a
 * worker thread, and the reply is handled on the UI thread via a post. A success code opens the
 * address list and closes this screen.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.Address;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.PoiSearchListAdapter;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址定位添加
 * 
 */
public class AddAddressActivity extends BaseActivity implements OnGetSuggestionResultListener,AdapterView.OnItemClickListener{

	//ListView
	PoiSearchListAdapter adapter;
	ListView list_poisearch;
	TextView tv_poi_search;
	// 搜索相关
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private EditText keyWorldsView = null;
	/**
	 * Page number passed to every POI search; it starts at 0 and only goToNextPage raises it, so
	 * later searches keep the raised page.
	 */
	private int load_Index = 0;
	/**
	 * Fixed city used for both suggestion and POI requests.
	 */
	String city = "广州";
	/**
	 * Backing list owned by the adapter; onGetSuggestionResult refills it in place and then
	 * notifies the adapter.
	 */
	List<Address> list = new ArrayList<Address>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout_activity);
		intiTitle(this,View.VISIBLE,View.GONE,"添加地址","取消");
		keyWorldsView = (EditText) findViewById(R.id.searchkey);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				// A null or not-found result ends the flow here and clears the dialog that
				// onItemClick opened.
				if (result == null|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(AddAddressActivity.this, "未找到结果",Toast.LENGTH_LONG).show();
					clearDialog();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Only the first POI is used: its name becomes the saved address text and its
					// location supplies lon and lat.
					PoiInfo info = result.getAllPoi().get(0);
					getData(info.name,info.location.longitude,info.location.latitude);
				} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// Builds the toast from the suggested cities, e.g. cities A and B give
					// "在A,B,找到结果" with a trailing comma before the last phrase.
					String strInfo = "在";
					for (CityInfo cityInfo : result.getSuggestCityList()) {
						strInfo += cityInfo.city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(AddAddressActivity.this, strInfo, Toast.LENGTH_LONG).show();
					clearDialog();
				}
			}

			public void onGetPoiDetailResult(PoiDetailResult result) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(AddAddressActivity.this, "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddAddressActivity.this,result.getName() + ": " + result.getAddress(),Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		list_poisearch = (ListView) findViewById(R.id.list_poisearch);
		tv_poi_search = getTilteMenu();
		
		adapter = new PoiSearchListAdapter(this, list);
		list_poisearch.setAdapter(adapter);
		list_poisearch.setOnItemClickListener(this);
		
		// The title menu ("取消") hides the search widgets and closes the screen without saving.
		tv_poi_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				list_poisearch.setVisibility(View.GONE);
				tv_poi_search.setVisibility(View.GONE);
				AddAddressActivity.this.finish();
			}
		});
		
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Clearing the box hides both the menu and the list; the menu's GONE state also
				// tells late suggestion replies to keep the list hidden.
				if (cs.length() <= 0) {
					tv_poi_search.setVisibility(View.GONE);
					list_poisearch.setVisibility(View.GONE);
				} else {
					tv_poi_search.setVisibility(View.VISIBLE);
					/**
					 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
					 */
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city(city));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	//发送的信息
	public void getData(final String address,final double lon, final double lat) {
		// The token goes in a header and the fields go in the body; lon and lat are sent as
		// decimal strings via string concatenation.
		final Map<String, String> headers = new HashMap<String, String>();
		final Map<String, String> map = new HashMap<String, String>();
		headers.put("token",SettingUtil.getUserToken()); //设置token请求头
		map.put("address", address);
		map.put("lon", lon+"");
		map.put("lat", lat+"");
		// The request runs off the main thread; every UI change goes back through
		// keyWorldsView.post, since toasts, activity starts and the dialog need the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.ADDRESS_PUT_INFO_URL, map, headers);
					final String code = resultObject.getCode();
					keyWorldsView.post(new Runnable() {
						@Override
						public void run() {
							// Code "0" counts as saved and opens the address list; any other code
							// shows its message. The dialog is dismissed either way.
							if("0".equals(code)){
								startActivity(new Intent(AddAddressActivity.this, MyAddressActivity.class));
								AddAddressActivity.this.finish();
								overridePendingTransition(R.anim.move_in_left,R.anim.move_out_right);
							}else{
								Toast.makeText(AddAddressActivity.this, resultObject.getMsg(), Toast.LENGTH_SHORT).show();
							}
							clearDialog();
						}
					});
				} catch (Exception e) {
					// Any exception on the worker thread, including one thrown while reading the
					// reply, ends in this failure toast and closes the dialog.
					keyWorldsView.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddAddressActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							clearDialog();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Both search instances are released before the base class tears the activity down.
		mPoiSearch.destroy();  // 释放检索实例
		mSuggestionSearch.destroy(); // 释放建议搜索实例
		super.onDestroy();
	}

	/**
	 * 在城市中 POI检索的方法
	 */
	public void searchButtonProcess() {
		// Searches with the current box text, the fixed city and the current page; results arrive
		// in the POI listener set up in onCreate.
		EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(city).keyword(editSearchKey.getText().toString())
				.pageNum(load_Index));
	}

	/**
	 * 跳转到下一页
	 */
	public void goToNextPage(View v) {
		load_Index++;
		searchButtonProcess();
	}
	
	/**
	 * 获取建议搜索结果，更新建议列表
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Null replies or replies without a suggestion list leave the current list as it is.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// Suggestions arrive asynchronously, so a reply that lands after the box was cleared or a
		// suggestion was picked (menu GONE) only hides the list.
		if(tv_poi_search.getVisibility() != View.GONE){
			list.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				// Entries with a null key are dropped; the list becomes visible only if at least
				// one entry is kept.
				if (info.key != null){
					list_poisearch.setVisibility(View.VISIBLE);
					Address address = new Address();
					address.setAddress(info.key);
					list.add(address);
				}
			}
			adapter.notifyDataSetChanged();
		}else{
			list_poisearch.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
			case R.id.list_poisearch:
				// setText runs the TextWatcher at once, which makes the menu visible and sends a
				// new suggestion request; the two hide calls below come after it so that request's
				// reply finds the menu GONE and keeps the list hidden.
				keyWorldsView.setText(adapter.getItem(position).getAddress());
				showDialog(this);
				searchButtonProcess();
				list_poisearch.setVisibility(View.GONE);
				tv_poi_search.setVisibility(View.GONE);
				break;
		}
	}
}
