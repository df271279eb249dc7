/*
 * Shows the hardware categories for a quotation in a grid. Tapping a category opens the product
 * list for it, and the search icon opens a keyword search. onCreate binds the views and starts a
 * worker thread that fetches up to 100 categories using the user token. The parsed list reaches
 * the main thread as a what=-1 message, and the handler builds the adapter and the item click
 * listener from it. A server error comes back as a toast posted through the same handler, and the
 * loading dialog shown in init is cleared after the request.
 */
package fix.fen100.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.ProductCategoryInfo;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.ProductCategoryBaseAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 报价单 硬件类型
 * 
 */
@SuppressLint("HandlerLeak") public class QuotationSheetActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "QuotationSheetActivity";
	EditText edit;
	ImageView image_serch;
	ProductCategoryBaseAdapter categoryBaseAdapter;
	GridView pulltoListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_quotationsheet);
		intiTitle(this, View.VISIBLE, View.GONE, "请选择硬件类型", "");
		init();
	}

	/**
	 * Views must be bound before the worker thread starts, because the handler later uses
	 * pulltoListView. The loading dialog opened here is closed at the end of getCatege.
	 */
	private void init() {
		edit = (EditText) findViewById(R.id.edit);
		edit.clearFocus();
		image_serch = (ImageView) findViewById(R.id.image_serch);
		pulltoListView = (GridView) findViewById(R.id.pulltoListView);
		image_serch.setOnClickListener(this);
		showDialog(this);
		new Thread(){
			public void run() {
				getCatege();
			};
		}.start();
	}

	/**
	 * Runs off the main thread. start 0 and limit 100 ask for the first hundred categories. Any
	 * code other than "0" shows the server message instead of filling the grid. A JSONException
	 * only clears the dialog, through a posted Runnable.
	 */
	private void getCatege() {
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		map.put("start", "0");
		map.put("limit", "100");
		try {
			final ResultObject resultObject = HttpManager.getInstanc()
					.getResultObject(URLDefine.PRODUCT_CATEGORY_URL, map,
							headers);
			if ("0".equals(resultObject.getCode())) {
				List<ProductCategoryInfo> list = HttpResolveUtils
						.getInstanc().getProductCategory(
								(JSONArray) resultObject.getData());
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = list;
				handler.sendMessage(msg);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(QuotationSheetActivity.this,
								resultObject.getMsg(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					clearDialog();
				}
			});
		}
		clearDialog();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				// A null list leaves the grid unchanged. The click listener captures this same
				// list, so a position indexes the data the adapter is showing.
				final List<ProductCategoryInfo> list = (List<ProductCategoryInfo>) msg.obj;
				if (list != null) {
					categoryBaseAdapter = new ProductCategoryBaseAdapter(
							QuotationSheetActivity.this, list);
					pulltoListView.setAdapter(categoryBaseAdapter);
					pulltoListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Only positions inside the adapter's count open a screen. The
									// tapped category's cid goes to ProductListActivity as the
									// "cid" extra.
									if (position >= 0
											&& position < categoryBaseAdapter
													.getCount()) {
										Intent intent = new Intent(
												QuotationSheetActivity.this,
												ProductListActivity.class);
										intent.putExtra("cid", list.get(
												position).getCid());
										startActivity(intent);
										overridePendingTransition(
												R.anim.move_in_right,
												R.anim.move_out_left);
									}
								}
							});
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_serch:
			Log.e(TAG, "edit:" + edit.getText().toString());
			// An empty search box does nothing. Otherwise the typed text goes to KeySerchar as the
			// "edit" extra, with the same slide animation as a category tap.
			if (edit.getText().toString() == null
					|| "".equals(edit.getText().toString())) {
			} else {
				Intent intent = new Intent(QuotationSheetActivity.this,
						KeySerchar.class);
				intent.putExtra("edit", edit.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_right,
						R.anim.move_out_left);
			}
			break;
		default:
			break;
		}
	}
}
