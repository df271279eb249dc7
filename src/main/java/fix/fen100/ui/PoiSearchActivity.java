/*
 * Lets the user pick an address by typing it, with live suggestions from the Baidu suggestion
 * search and a list of past addresses loaded from the server. Choosing a suggestion or past
 * address fills the text box and runs a Baidu POI search in the fixed city string. The first POI
 * found becomes an Address. That Address either opens RepairActivity, when no KEY extra was given,
 * or is returned to the caller with result code 1. The visibility of the title menu view acts as
 * shared state between the text watcher, the cancel click and the suggestion callback.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import fix.fen100.util.EditTextUtil;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PoiSearchActivity extends BaseActivity implements OnGetSuggestionResultListener, AdapterView.OnItemClickListener{
	
	/**
	 * Used both as the name of the incoming string extra read into tag and as the key under which
	 * the chosen Address is passed on.
	 */
	public static String KEY="PoiSearchActivity_adress";
	
	 private PoiSearch mPoiSearch = null;
	 private SuggestionSearch mSuggestionSearch = null;
     private EditText keyWorldsView = null;
     /**
      * Page number sent with each POI search; goToNextPage raises it and nothing in this class
      * lowers it again.
      */
     private int load_Index = 0;
     TextView tv_poi_search;
     /**
      * The same city is used for suggestion requests and POI searches.
      */
     String city="广州";
     ListView list_poisearch, list_poisearch_history;
     PoiSearchListAdapter adapter;
     /**
      * Backs adapter; onGetSuggestionResult clears and refills this same list, so the adapter sees
      * new rows after notifyDataSetChanged.
      */
     List<Address> list = new ArrayList<Address>();
     List<Address> list_history = new ArrayList<Address>();
     PoiSearchListAdapter historyAdapter;
     
     /**
      * An empty or null tag selects the RepairActivity path in onGetPoiResult; anything else
      * selects the setResult path.
      */
     String tag = "";
     
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = this.getIntent().getStringExtra(KEY);
		setContentView(R.layout.activity_poisearch);
		
		intiTitle(this, View.VISIBLE, View.GONE, "选择地址", "取消");
		// The title menu view serves as the cancel button for the suggestion list, as a typing
		// flag, and as the view whose post() returns getData results to the UI thread.
		tv_poi_search = this.getTilteMenu();
		
		// 初始化搜索模块，注册搜索事件监听
	    mPoiSearch = PoiSearch.newInstance();
	    mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
	        @Override
	        public void onGetPoiResult(PoiResult result) {
	            if (result == null|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
	                Toast.makeText(PoiSearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
	                return;
	            }
	            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	            	// Only the first POI of the returned page is used.
	            	PoiInfo info = result.getAllPoi().get(0);
	            	Address address = new Address();
	            	address.setLat(info.location.latitude);
	            	address.setLon(info.location.longitude);
	            	address.setAddress(info.name);
	            	
	            	if(TextUtils.isEmpty(tag)){
	            		Intent intent =new Intent(PoiSearchActivity.this, RepairActivity.class);
	            		Bundle mBundle = new Bundle();  
	            		mBundle.putSerializable(KEY,address);
	            		intent.putExtras(mBundle);
	            		startActivity(intent);
	            		finish();
	            		overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
	            	}else{
	            		Intent intent =new Intent();
	            		intent.putExtra(KEY,address);
	            		// The caller receives result code 1, with the Address as a serializable
	            		// extra under KEY.
	            		setResult(1,intent);
	            		finish();
	            		overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
	            	}
	                
	            }else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD){

	                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
	                String strInfo = "在";
	                // With suggested cities A and B the toast reads "在A,B,找到结果"; the comma after
	                // the last city is kept.
	                for (CityInfo cityInfo : result.getSuggestCityList()) {
	                    strInfo += cityInfo.city;
	                    strInfo += ",";
	                }
	                strInfo += "找到结果";
	                Toast.makeText(PoiSearchActivity.this, strInfo, Toast.LENGTH_LONG)
	                        .show();
	            }
	        }

	        @Override
	        public void onGetPoiDetailResult(PoiDetailResult result) {
	            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
	                Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
	                        .show();
	            } else {
	                Toast.makeText(PoiSearchActivity.this, result.getName() + ": " +result.getAddress(), Toast.LENGTH_SHORT)
	                        .show();
	            }
	        }
	    });
	    
	    mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
	    
        keyWorldsView = (EditText) findViewById(R.id.searchkey);
        EditTextUtil.setHitSize(keyWorldsView, "请输入您需要的服务地址");
        list_poisearch_history = (ListView) findViewById(R.id.list_poisearch_history);
        list_poisearch = (ListView) findViewById(R.id.list_poisearch);
        
        adapter = new PoiSearchListAdapter(this, list);
        historyAdapter = new PoiSearchListAdapter(this, list_history);
        list_poisearch.setAdapter(adapter);
        list_poisearch_history.setAdapter(historyAdapter);
        list_poisearch.setOnItemClickListener(this);
        list_poisearch_history.setOnItemClickListener(this);
        
        // Hiding this view also makes onGetSuggestionResult drop suggestions that arrive later, so
        // a cancelled list does not reappear.
        tv_poi_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_poisearch.setVisibility(View.GONE);
				tv_poi_search.setVisibility(View.GONE);
				
			}
		});
        
        keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change that leaves text sends a new suggestion request. Clearing the box
				// hides both the cancel view and the suggestion list.
				if(s.length()>0){
					tv_poi_search.setVisibility(View.VISIBLE);
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
						.keyword(s.toString())
						.city(city));
				}else{
					tv_poi_search.setVisibility(View.GONE);
					list_poisearch.setVisibility(View.GONE);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        // The dialog is dismissed by getData's posted runnable on both its success and failure
        // paths.
        showDialog(this);
        getData();
	}
	
	/**
	 * Fetches past addresses on a worker thread, sending the stored user token as a header. The
	 * results are handed back through tv_poi_search.post because the list and adapter are touched
	 * on the UI thread. Code "0" means success; parse errors are swallowed and only the dialog is
	 * cleared.
	 */
	public void getData(){
		final Map<String, String> headers =new HashMap<String, String>();
		headers.put("token",SettingUtil.getUserToken());
		Log.i("aaa","测试接口");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final ResultObject resultObject = 
							HttpManager.getInstanc().getResultObject(URLDefine.ADDRESS_INDEX_URL, null,headers);
					tv_poi_search.post(new Runnable() {
						
						@Override
						public void run() {
							if(resultObject != null && "0".equals(resultObject.getCode())){
								try {
									List<Address> list = HttpResolveUtils.getInstanc().getAddressIndex((JSONArray) resultObject.getData());
									if(list!=null){
										// Entries are appended, so a second call to getData would
										// list the same addresses twice.
										list_history.addAll(list);
										historyAdapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									 
								}
							}
							clearDialog();
						}
					});
				} catch (Exception e) {
					 
					tv_poi_search.post(new Runnable() {
						@Override
						public void run() {
							clearDialog();
						}
					});
				}
				
			}
		}).start();
    
	}
    
	@Override
	protected void onDestroy() {
		// Releases both search instances before the superclass teardown.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

    /**
     * 发起POI搜索
     */
    public void searchButtonProcess() {
        // 设置查询页码
        // 发起检索请求
    	EditText editSearchKey = ((EditText) findViewById(R.id.searchkey));
    	Log.i("aaa","测试索内检容:"+editSearchKey.getText().toString());
        
        // Results arrive in the listener set in onCreate; pageNum uses load_Index, so after
        // goToNextPage the same keyword yields the next page.
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                .keyword(editSearchKey.getText().toString()).pageNum(load_Index));
    }
    /**
     * Takes a View so it can act as a click handler; it advances the page by one and searches
     * again.
     */
    public void goToNextPage(View v) {
        load_Index++;
        searchButtonProcess();
    }
    
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		  if (res == null || res.getAllSuggestions() == null) {
			  return;
		  } 
		  // A visible cancel view means the user is still typing, so the rows are rebuilt;
		  // otherwise the list stays hidden.
		  if(tv_poi_search.getVisibility()!=View.GONE){
			  list.clear();
				 for(SuggestionResult.SuggestionInfo info : res.getAllSuggestions()){
					 // Suggestions with a null key are skipped, and the list is made visible only
					 // if at least one is kept.
					 if(info.key!=null){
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
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Both lists share this listener, so the clicked ListView's id selects the branch.
		switch (adapterView.getId()) {
		case R.id.list_poisearch:
			// setText fires onTextChanged, which sends one more suggestion request and shows the
			// cancel view. The lines below then hide it again, so that later suggestion result is
			// discarded.
			keyWorldsView.setText(adapter.getItem(i).getAddress());
			searchButtonProcess();
			list_poisearch.setVisibility(View.GONE);
			tv_poi_search.setVisibility(View.GONE);
			break;
			
		case R.id.list_poisearch_history:
			// Unlike the suggestion branch, nothing here hides the cancel view that setText just
			// showed. The requested suggestions are therefore listed when they arrive, unless the
			// POI result has already finished the activity.
			keyWorldsView.setText(historyAdapter.getItem(i).getAddress());
			mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
				.keyword(keyWorldsView.getText().toString())
				.city(city));
			searchButtonProcess();
			break;

		default:
			break;
		}
	}
}
