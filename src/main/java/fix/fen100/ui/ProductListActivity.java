/*
 * Shows the hardware products of the category named by the "cid" intent extra. onCreate shows a
 * loading dialog and starts a thread running getData. getData posts cid, an empty keyword and the
 * user token to the product search URL, then parses the returned JSON array. The parsed list goes
 * to the UI-thread handler as message -1, which builds the adapter. Failures are shown as toasts
 * posted to the list view.
 */
package fix.fen100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.ProductListInfo;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.ProductListAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 硬件列表
 */
public class ProductListActivity extends BaseActivity {

	private static final String TAG = "ProductListActivity";
	
	List<ProductListInfo> list;
	 
	ProductListAdapter productListAdapter;
	ListView pulltoListView;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. It
	 * dismisses the dialog for any message; only what == -1 carries a list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clearDialog();
			switch (msg.what) {
			case -1:
				list = (List<ProductListInfo>) msg.obj;
				if (list != null) {
					productListAdapter = new ProductListAdapter(ProductListActivity.this, list);
					pulltoListView.setAdapter(productListAdapter);
				}
				break;

			default:
				break;
			} 
		}
	};
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_product_list);
		
		intiTitle(this, View.VISIBLE, View.GONE, "硬件", "");
		initData();
	}
	
	private void initData() {
		pulltoListView = (ListView) findViewById(R.id.pulltoListView);
		showDialog(this);
		new Thread() {  
			@Override
			public void run() {
				getData();
			}
			
		}.start();
	}

	/**
	 * Runs on the worker thread. A request is sent only when both the cid extra and the user token
	 * are non-null.
	 */
	private void getData() {
		String cid = getIntent().getStringExtra("cid");
		Map<String, String> map = new HashMap<String, String>();
		final Map<String, String> headers = new HashMap<String, String>();
		if(cid!=null){
			map.put("cid", cid);
			map.put("keyword", "");
			Log.e(TAG, "cid:"+cid);
			if (SettingUtil.getUserToken() != null) {
				headers.put("token", SettingUtil.getUserToken());
				try {
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URLDefine.PRODUCT_SEARCH, map, headers);
					// Code "0" means success; otherwise the server message, or 操作失败 for an
					// unreadable reply, is shown on the UI thread.
					if(resultObject != null && "0".equals(resultObject.getCode())){
						List<ProductListInfo> prolist = 
								HttpResolveUtils.getInstanc().getProductList((JSONArray) resultObject.getData());
						Message msg = handler.obtainMessage();
						msg.what = -1;
						msg.obj = prolist;
						handler.sendMessage(msg);
					}else{
						pulltoListView.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ProductListActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
								
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					pulltoListView.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ProductListActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}   
		
		}
		// Reached on every path, including a missing cid or token, so the dialog is dismissed even
		// when no request was made. On success the handler clears it a second time.
		clearDialog();
		
	}
	
}
