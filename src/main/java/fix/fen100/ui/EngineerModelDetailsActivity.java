/*
 * Shows one engineer's profile and a paged list of their evaluations, and lets the user phone the
 * engineer after first creating an order. onCreate reads the engineer summary extra. init sets up
 * the pull-to-refresh list, then one worker thread loads the details, fetches the first evaluation
 * page and posts the profile fill to the UI thread. Confirming the phone dialog creates an order,
 * stores its id, sets isSkip and starts the call. When the screen resumes after that, onResume
 * opens the order details for the new id and closes this screen. startPage and dataList are shared
 * between the refresh callbacks and getData.
 */
package fix.fen100.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.EngineerEstimate;
import fix.fen100.model.EngineerModel;
import fix.fen100.model.EngineerModelDetails;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.pulltorefresh.library.PullToRefreshBase;
import fix.fen100.pulltorefresh.library.PullToRefreshListView;
import fix.fen100.ui.adapter.EngineerEstimateListAdapter;
import fix.fen100.ui.adapter.RepairActivityListAdapter;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;
import fix.fen100.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineerModelDetailsActivity extends BaseActivity {
	/**
	 * Holds the details from the background load and stays null until that load succeeds; the UI
	 * fill returns early while it is null.
	 */
	EngineerModelDetails engineerModel;
	/**
	 * Comes from the intent. Its eid keys every request here, and its address and location fields
	 * feed OrderCreate.
	 */
	EngineerModel engineerModel2;
	EngineerEstimateListAdapter adapter;
	List<EngineerEstimate> dataList = new ArrayList<EngineerEstimate>();
	PullToRefreshListView list_engineer_details_model;
	CircularImage tv_engineermodel_details_eavatar;// 头像
	TextView tv_engineermodel_details_name;// 名字
	private TextView tv_engineermodel_details_juli;// 距离
	private TextView tv_engineermodel_details_zhicheng;// 职称
	private TextView tv_engineermodel_details_hangyejiny;// 行业经验
	TextView tv_engineermodel_details_concept;
	RatingBar ratingBar_engineermodel_details_level;
	/**
	 * This is an item offset, not a page number. It moves by pageSize, so requests use start 0, 5,
	 * 10 and so on.
	 */
	private int startPage = 0;
	private int pageSize = 5;
	Dialog dialog ;
	TextView number;
	RelativeLayout rl_click_cancel ;
	RelativeLayout rl_click_determine ;
	Window window;
	/**
	 * Set only after an order is created, together with isSkip, and read by onResume.
	 */
	int newOid;
	boolean isSkip;
	private View tv_engineermodel_details_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engineerModel2 = (EngineerModel) getIntent().getSerializableExtra(
				RepairActivityListAdapter.KEY);
		setContentView(R.layout.engineer_model_details_layout);
		intiTitle(this, View.VISIBLE,View.GONE , "工程师详情", "");
		init();
	}

	protected void onResume() {
		super.onResume();
		// onResume also runs on the first start, when isSkip is still false. It becomes true only
		// after a successful order creation, so returning from the call goes on to that order's
		// details.
		if(isSkip){
			Intent intent = new Intent(EngineerModelDetailsActivity.this,
					OrderDetailsActivity.class);
			intent.putExtra(VisitServiceAdapter.KEY, newOid);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
		}
	}

	private void init() {
		list_engineer_details_model = (PullToRefreshListView) findViewById(R.id.list_engineer_details_model);
		View newEmptyView = LayoutInflater.from(this).inflate(
				R.layout.list_emptyview, null);
		// The list shows this inflated view whenever the adapter has no evaluations.
		list_engineer_details_model.setEmptyView(newEmptyView);
		// 初始化
		tv_engineermodel_details_eavatar = (CircularImage) findViewById(R.id.tv_engineermodel_details_eavatar);
		tv_engineermodel_details_name = (TextView) findViewById(R.id.tv_engineermodel_details_name);
		ratingBar_engineermodel_details_level = (RatingBar) findViewById(R.id.ratingBar_engineermodel_details_level);
		tv_engineermodel_details_juli = (TextView) findViewById(R.id.tv_engineermodel_details_juli);
		tv_engineermodel_details_zhicheng = (TextView) findViewById(R.id.tv_engineermodel_details_zhicheng);
		tv_engineermodel_details_hangyejiny = (TextView) findViewById(R.id.tv_engineermodel_details_hangyejiny);
		tv_engineermodel_details_phone = findViewById(R.id.tv_engineermodel_details_phone);
		tv_engineermodel_details_concept = (TextView) findViewById(R.id.tv_engineermodel_details_concept);
		adapter = new EngineerEstimateListAdapter(dataList, this);
		list_engineer_details_model.setAdapter(adapter);
		// BOTH allows pulling down to reload and pulling up to load the next page.
		list_engineer_details_model.setMode(PullToRefreshBase.Mode.BOTH);
		list_engineer_details_model
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Resetting the offset to 0 makes getData clear the list before it adds
						// the new rows, so a pull down replaces the list.
						startPage = 0;
						new Thread() {
							public void run() {
								// getData makes a blocking network call, so each refresh runs it
								// on a new thread.
								getData();
							};
						}.start();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Advances the offset by one page. After the first page (start 0), pulling
						// up requests start=5 with limit=5.
						startPage += pageSize;
						new Thread() {
							public void run() {
								getData();
							};
						}.start();
					}
				});
		// Runs the detail request and then the first evaluation page in sequence on one worker
		// thread, then posts the profile fill.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, String> params = new HashMap<String, String>();
				final HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("token", SettingUtil.getUserToken());
				params.put("eid", engineerModel2.getEid());
				try {
					final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.ENGINEER_INFO_URL, params, headers);
					// Details are parsed only for a non-null result with code "0". Otherwise the
					// server message, or a generic failure text when the result is null, is shown
					// on the UI thread.
					if (resultObject != null && "0".equals(resultObject.getCode())) {
						engineerModel = HttpResolveUtils.getInstanc().getNearbyEngineerModelDetails((JSONObject) resultObject.getData());
					} else {
						list_engineer_details_model.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(EngineerModelDetailsActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					// The first page is requested whatever the detail outcome was. A JSONException
					// from the detail request or its parsing skips this call, so the list stays
					// empty until the user pulls.
					getData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The post sits outside the try, so the profile fill is still queued after an
				// exception and relies on the null check inside.
				tv_engineermodel_details_eavatar.post(new Runnable() {
					@Override
					public void run() {
						// 详情未加载成功时不填充界面
						if (engineerModel == null) {
							return;
						}
						// ******************获取头像
						ImageFetcher mImageFetcher = ImageFetcher.getInstance(
								EngineerModelDetailsActivity.this, 100);
						if (engineerModel.getAvatar() != null) {
							mImageFetcher.loadImage("http://repair.example"
									+ engineerModel.getAvatar(),
									tv_engineermodel_details_eavatar);
						}
						/**
						 * 名字
						 */
						if (!TextUtils.isEmpty(engineerModel.getName()))
							tv_engineermodel_details_name
									.setText(engineerModel.getName());
						// This overrides the name-only text when both values exist: name N with
						// code C is shown as "N(C)".
						if (!TextUtils.isEmpty(engineerModel.getName())
								&& !TextUtils.isEmpty(engineerModel.getE_code()))
							tv_engineermodel_details_name
									.setText(engineerModel.getName() + "("
											+ engineerModel.getE_code() + ")");
						if (!TextUtils.isEmpty(engineerModel.getConcept()))
							tv_engineermodel_details_concept
									.setText(engineerModel.getConcept());
						// The average is halved for the rating bar, so an average of 8 shows as 4.
						ratingBar_engineermodel_details_level
								.setRating((Float.valueOf(engineerModel.getAverage())/2));
						// 职称
						tv_engineermodel_details_zhicheng.setText(engineerModel
								.getLevel_name());
						// 行业经验
						tv_engineermodel_details_hangyejiny
								.setText(engineerModel.getExperience() + "年");
						// The phone listener is set only here, after the details load, because the
						// dialog reads the telephone from engineerModel.
						tv_engineermodel_details_phone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								 // Each tap creates a new dialog and replaces the shared dialog,
								 // window and view fields, which the inner listeners then read.
								 dialog = new Dialog(EngineerModelDetailsActivity.this, R.style.fullDialog);
								 dialog.show();
								 window = dialog.getWindow();
								window.setContentView(R.layout.prompt_window_layout);
								 number = (TextView) window.findViewById(R.id.number);
								 rl_click_cancel = (RelativeLayout) window.findViewById(R.id.rl_click_cancel);
								 rl_click_determine = (RelativeLayout) window.findViewById(R.id.rl_click_determine);
								number.setText(engineerModel.getTelephone());
								rl_click_cancel.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								rl_click_determine.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// A user who is not logged in is sent to the login screen,
										// and the prompt dialog stays open.
										if(!SettingUtil.getislogin()){
											startActivity(new Intent(EngineerModelDetailsActivity.this, LoginActivity.class));
										}else{
											showDialog(EngineerModelDetailsActivity.this);
											new Thread(new Runnable() {
												public void run() {
													// OrderCreate returns null when its request throws a
													// JSONException, which is why the callback checks ro
													// for null.
													final ResultObject ro = OrderCreate();
													number.post(new Runnable() {
														@Override
														public void run() {
															if (ro != null && "0".equals(ro.getCode())) {
																try {
																		// isSkip is set before the call starts, so onResume
																		// after the call goes to the new order's details.
																		isSkip = true;
																		newOid = HttpResolveUtils
																			.getInstanc()
																			.getOrderCreate(
																							(JSONObject) ro
																									.getData());
																		Log.i("aaa", "创建订单的id："+newOid);
																		// ACTION_CALL dials the engineer's number directly
																		// and does not stop at the dialer.
																		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + engineerModel.getTelephone()));
																		EngineerModelDetailsActivity.this.startActivity(intent);
																		overridePendingTransition(R.anim.move_in_left , R.anim.move_out_right);
																		dialog.dismiss();
																		clearDialog();
																} catch (Exception e) {
																}
															}else {
																// A null result shows the generic failure text;
																// otherwise the server's message is shown.
																Toast.makeText(EngineerModelDetailsActivity.this, ro != null ? ro.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
															}
															// Runs on every branch, so the loading dialog is
															// cleared on both failure and success.
															clearDialog();
														}
													});
												};
											}).start();
									}
								}});
							}
						});
					}
				});
			}
		}).start();
	}
	/**
	 * Blocking; callers run it on a worker thread. It reads startPage when it builds the request
	 * and posts the outcome to the list's UI thread. On success it replaces the rows when the
	 * offset is 0 and appends them otherwise.
	 */
	private void getData() {
		final HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		params.put("eid", engineerModel2.getEid());
		params.put("start", startPage + "");
		params.put("limit", pageSize + "");
		try {
			final ResultObject resultObject = HttpManager.getInstanc()
					.getResultObject(URLDefine.ENGINEER_ESTIMATE_URL, params,
							headers);
			list_engineer_details_model.post(new Runnable() {
				@Override
				public void run() {
					// Stops the pull indicator first, whether the request succeeded or not.
					list_engineer_details_model.onRefreshComplete();
					if (resultObject != null && "0".equals(resultObject.getCode())) {
						// Offset 0 means a fresh load, so old rows are dropped. Any other offset
						// appends the next page.
						if (startPage == 0) {
							dataList.clear();
						}
						try {
							dataList.addAll(HttpResolveUtils
									.getInstanc()
									.getEngineerEstimateList(
											(JSONArray) resultObject.getData()));
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							clearDialog();
						}
					} else {
						Toast.makeText(EngineerModelDetailsActivity.this,
								resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
					}
					clearDialog();
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Builds an order for the passed engineer with status "100", the current time and the
	 * summary's address and location. It returns null when the request throws a JSONException.
	 */
	ResultObject OrderCreate(){
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", SettingUtil.getUserToken());
		ResultObject obj = null;
		params.put("status", "100");
		params.put("eid", engineerModel2.getEid());
		params.put("express_time", TimeUtil.getCurrentTime());
		params.put("address", engineerModel2.getAddress());
		params.put("lat", engineerModel2.getLat() + "");
		params.put("lon", engineerModel2.getLon() + "");
		params.put("province", engineerModel2.getProvince());
		params.put("city", engineerModel2.getCity());
		params.put("region", engineerModel2.getRegion());
		try {
			obj = HttpManager.getInstanc().getResultObject(URLDefine.ORDER_CREATE_URL, params, headers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	};

}
