/*
 * Shows one service order's details. onCreate reads the order id, binds the views, shows a
 * progress dialog and starts a worker thread that runs getData and then intiUI. getData fetches
 * the order and its progress list with the stored user token. The order is parsed on the main
 * thread through handler, and the progress list is stored directly, both into fields that intiUI's
 * main-thread runnable reads to fill the page. onClick maps the order status to pay, evaluate,
 * confirm or reselect hardware through Submit, and also handles calling the engineer and sharing a
 * screenshot.
 */
package fix.fen100.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.OrderDetails;
import fix.fen100.model.OrderStatus;
import fix.fen100.model.Service;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.OrderHardwareListAdapter;
import fix.fen100.ui.adapter.OrderMaintainListAdapter;
import fix.fen100.ui.adapter.OrderServiceListAdapter;
import fix.fen100.ui.adapter.ProcessExpandableListViewAdapter;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.ScreenShot;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;
import fix.fen100.util.Utility;
import fix.fen100.widget.CircularImage;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 类描述 ：订单详情页
 */

public class OrderDetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "OrderDetailsActivity";
	// 跳转传递参数
	public static final String KEY = "OrderDetailsActivity_oid";
	// 跟进进度的可以拉动列表
	private ExpandableListView process_expandable_list;// 进度列表
	/**
	 * Toggles the visibility of flayout_list, which holds the progress list, and swaps its own
	 * trailing icon to match.
	 */
	CheckBox tv_expandable_show;
	ProcessExpandableListViewAdapter adapterExpandable;

	// 订单基本信息
	TextView tv_details_order_code;// 订单序号
	CircularImage tv_details_eavatar;// 工程师头像
	TextView tv_details_ename;// 工程师名称
	TextView tv_bottom_order_money;// 订单金额
	TextView tv_order_details_address;// 该订单地址信息
	TextView tv_details_call_ephone;// 打电话

	// 订单服务信息，根据类型和数量的不同，服务的列表会显示不同的数据
	ListView list_service;// 服务项目列表信息
	/**
	 * Adapters are rebuilt on each render; these fields only hold the latest instance.
	 */
	OrderServiceListAdapter serviceAdapter;
	ListView list_maintain;// 售后信息
	OrderMaintainListAdapter maintainAdapter;
	ListView list_hardware;// 硬件信息
	OrderHardwareListAdapter hardwareAdapter;

	TextView tv_details_form_info_title; // 设备信息
	TextView tv_details_form_info_deviceinfo;// 问题描述
	TextView tv_details_form_info_solve;// 解决方案
	View line1;
	View line2;

	TextView tv_details_product_money;// 产品一共的金额
	TextView tv_details_product_preferential;// 产品里面的特别优惠
	TextView tv_details_product_derate;// 服务项目减免金额

	/**
	 * Progress entries from the status request. They are written on the worker thread in getData
	 * and read in intiUI; a null or empty list leaves the progress section hidden.
	 */
	List<OrderStatus> OrderStatusList;

	//支付信息
	int oid;
	/**
	 * Parsed order, null until the details request returns code "0" and parses; every render step
	 * and the status-button clicks read it.
	 */
	OrderDetails orderDetails;

	// 底部标题的处理

	TextView tv_order_details_status_firstkey;// 第一个按钮出来的文字
	TextView tv_order_details_status_lastkey;// 第二个按钮出来的文字

	// 用户评价
	View linear_details_user_eavatar;
	TextView tv_details_user_eavatar_title;
	ImageView tv_details_user_eavatar;// 用户头像
	TextView tv_details_user_name;// 用户名称
	TextView tv_details_user_evaluate_time;// 评论时间
	TextView tv_details_user_evaluate_content;// 评论内容
	RatingBar ratingbar_details_user_evaluate;// 等级评价

	TextView tv_details_level_name;
	ImageFetcher mImageFetcher;// 图片加载工具

	/**
	 * One Dialog and Window pair shared by the evaluation confirmation and the call confirmation.
	 * Each click builds a new Dialog and overwrites these fields and the two button fields below,
	 * so inner listeners act on whichever dialog was created last.
	 */
	Dialog dialog;
	Window window;
	TextView number;
	RelativeLayout rl_click_cancel;
	RelativeLayout rl_click_determine;
	TextView textcomment, TilteMenu;
	RatingBar ratingBar_details_level;// 等级评价
	LinearLayout hardware_ll;
	View hardware_line3, hardware_line4;
	FrameLayout flayout_list;

	/**
	 * The order id arrives under VisitServiceAdapter.KEY either as a String, parsed with
	 * Integer.valueOf, or as an int, defaulting to 0 when absent. Views are all found before the
	 * worker starts, because intiUI's runnable posts through list_service and writes into these
	 * fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The String form is checked first because getIntExtra returns its default rather than
		// converting a String-typed extra.
		if (getIntent().getStringExtra(VisitServiceAdapter.KEY) != null) {
			oid = Integer.valueOf(getIntent().getStringExtra(
					VisitServiceAdapter.KEY));
		} else {
			oid = getIntent().getIntExtra(VisitServiceAdapter.KEY, 0);
		}
		Log.i(TAG, "订单号:" + oid);
		setContentView(R.layout.activity_order_details_layout);
		// 初始化头部标题
		intiTitle(this, View.VISIBLE, View.VISIBLE, "订单详情", "分享");
		// 使数据加载图片下载工具初始化掉
		mImageFetcher = ImageFetcher.getInstance(this,100);
		// 点击分享
		getTilteMenu().setOnClickListener(this);
		process_expandable_list = (ExpandableListView) findViewById(R.id.process_expan_list);
		tv_expandable_show = (CheckBox) findViewById(R.id.tv_expandable_show);
		tv_details_order_code = (TextView) findViewById(R.id.tv_details_order_code);
		tv_details_eavatar = (CircularImage) findViewById(R.id.tv_details_eavatar);
		tv_details_ename = (TextView) findViewById(R.id.tv_details_ename);
		tv_bottom_order_money = (TextView) findViewById(R.id.tv_bottom_order_money);
		tv_order_details_address = (TextView) findViewById(R.id.tv_order_details_address);
		tv_details_call_ephone = (TextView) findViewById(R.id.tv_details_call_ephone);
		tv_details_form_info_title = (TextView) findViewById(R.id.tv_details_form_info_title);
		tv_details_form_info_deviceinfo = (TextView) findViewById(R.id.tv_details_form_info_deviceinfo);
		tv_details_form_info_solve = (TextView) findViewById(R.id.tv_details_form_info_solve);
		tv_details_order_title = (TextView) findViewById(R.id.tv_details_order_title);
		linear_details_user_eavatar = findViewById(R.id.linear_details_user_eavatar);
		tv_details_user_eavatar_title = (TextView) findViewById(R.id.tv_details_user_eavatar_title);
		tv_details_user_eavatar = (ImageView) findViewById(R.id.tv_details_user_eavatar);
		tv_details_user_name = (TextView) findViewById(R.id.tv_details_user_name);
		tv_details_user_evaluate_time = (TextView) findViewById(R.id.tv_details_user_evaluate_time);
		tv_details_user_evaluate_content = (TextView) findViewById(R.id.tv_details_user_evaluate_content);
		ratingbar_details_user_evaluate = (RatingBar) findViewById(R.id.ratingbar_details_user_evaluate);
		tv_order_details_status_firstkey = (TextView) findViewById(R.id.tv_order_details_status_firstkey);
		tv_order_details_status_lastkey = (TextView) findViewById(R.id.tv_order_details_status_lastkey);
		tv_details_level_name = (TextView) findViewById(R.id.tv_details_level_name);
		tv_order_state_text = (TextView) findViewById(R.id.tv_order_state_text);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		hardware_ll = (LinearLayout) findViewById(R.id.hardware_id);
		linear_details_hardware_info_title = (TextView) findViewById(R.id.linear_details_hardware_info_title);
		hardware_line3 = findViewById(R.id.hardware_line3);
		hardware_line4 = findViewById(R.id.hardware_line4);
		list_service = (ListView) findViewById(R.id.list_service);
		list_maintain = (ListView) findViewById(R.id.list_maintain);
		list_hardware = (ListView) findViewById(R.id.list_hardware);
		tv_details_product_money = (TextView) findViewById(R.id.tv_details_product_money);
		tv_details_product_preferential = (TextView) findViewById(R.id.tv_details_product_preferential);
		tv_details_product_derate = (TextView) findViewById(R.id.tv_details_product_derate);
		flayout_list = (FrameLayout) findViewById(R.id.flayout_list);

		tv_details_call_ephone.setOnClickListener(this);

		

		// Checked shows the progress frame with the timer_add icon; unchecked hides it with
		// timer_reduction.
		tv_expandable_show
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Drawable nav_up = getResources().getDrawable(
									R.drawable.timer_add);
							// Bounds must be set by hand because setCompoundDrawables draws with
							// the drawable's own bounds, which a freshly loaded drawable does not
							// have.
							nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
									nav_up.getMinimumHeight());
							tv_expandable_show.setCompoundDrawables(null, null,
									nav_up, null);
							flayout_list.setVisibility(View.VISIBLE);
						} else {
							Drawable nav_up = getResources().getDrawable(
									R.drawable.timer_reduction);
							nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
									nav_up.getMinimumHeight());
							tv_expandable_show.setCompoundDrawables(null, null,
									nav_up, null);
							flayout_list.setVisibility(View.GONE);

						}

					}
				});
		// The progress dialog stays up until clearDialog runs from intiUI or from one of getData's
		// failure or exit paths.
		showDialog(this);
		// Network calls stay off the main thread. getData and intiUI run in sequence on this one
		// thread, so intiUI's post is queued after the parse that getData posts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getData();
				// 初始化UI
				intiUI();
			}
		}).start();
	}

	/**
	 * All work is posted to the main thread through list_service so views are touched only there.
	 * It first clears the dialog and then renders nothing more if orderDetails is still null, for
	 * example after a failed request.
	 */
	private void intiUI() {
		list_service.post(new Runnable() {

			@Override
			public void run() {
				clearDialog();
				if (orderDetails != null) {
					// Emptiness is checked on the oid but the text shows the order code, so an
					// empty oid leaves the header blank even when a code exists.
					tv_details_order_code
							.setText(TextUtils.isEmpty(orderDetails.getOid()) ? ""
									: "订单号：" + orderDetails.getOrder_code());
					tv_order_details_address
							.setText(orderDetails.getAddress());
					// 工程师图像
					mImageFetcher.loadImage("http://service.example"
							+ orderDetails.getEavatar(), tv_details_eavatar);
					// 工程师名字
					tv_details_ename
							.setText(TextUtils.isEmpty(orderDetails.getEname()) ? ""
									: orderDetails.getEname());
					tv_details_level_name.setText(orderDetails.getLevel_name());
					// isStatus is true only for status 40, 50 or 60, and then the money line shows
					// "金额：￥" plus the money string, e.g. "120.00" gives "金额：￥120.00". Any other
					// status shows the service mode instead: is_express 0 gives "上门修" and any
					// other value gives "快递式".
					boolean isStatus = false;
					// 判断用户金额
					isStatus = orderDetails.getStatus() == 40 ? true : isStatus;
					isStatus = orderDetails.getStatus() == 50 ? true : isStatus;
					isStatus = orderDetails.getStatus() == 60 ? true : isStatus;
					if (isStatus) {
						tv_bottom_order_money
								.setText(TextUtils.isEmpty(orderDetails
										.getMoney()) ? "金额：￥"
										: "金额：￥" + orderDetails.getMoney());
					} else {
						switch (orderDetails.getIs_express()) {
						case 0:
							tv_bottom_order_money.setText("上门修");
							break;
						default:
							tv_bottom_order_money.setText("快递式");
							break;
						}

					}
					tv_order_state_text.setText(orderDetails.getStatus_name());// 订单的状态
					// The form section appears only when form_info is present, and each divider
					// appears only if the text above it is non-null and non-empty.
					if (orderDetails.getForm_info() != null) {
						tv_details_form_info_title.setVisibility(View.VISIBLE);
						tv_details_form_info_deviceinfo
								.setVisibility(View.VISIBLE);
						tv_details_form_info_solve.setVisibility(View.VISIBLE);

						tv_details_form_info_title
								.setText(orderDetails.getForm_info()
										.getDevice());
						if (orderDetails.getForm_info().getDevice() != null
								&& !orderDetails.getForm_info().getDevice()
										.equals("")) {
							line1.setVisibility(View.VISIBLE);
						}
						tv_details_form_info_deviceinfo
								.setText(orderDetails.getForm_info()
										.getDes_question());
						if (orderDetails.getForm_info().getDes_question() != null
								&& !orderDetails.getForm_info()
										.getDes_question().equals("")) {
							line2.setVisibility(View.VISIBLE);
						}

						tv_details_form_info_solve
								.setText(orderDetails.getForm_info()
										.getDes_solve());
					}
					// The price section appears if any one of product, maintain or service is
					// non-null.
					if (orderDetails.getProduct() != null
							|| orderDetails.getMaintain() != null
							|| orderDetails.getService() != null) {
						DecimalFormat df = new DecimalFormat("0.00");
						hardware_ll.setVisibility(View.VISIBLE);
						linear_details_hardware_info_title
								.setVisibility(View.VISIBLE);
						tv_details_product_money.setVisibility(View.VISIBLE);

						hardware_line3.setVisibility(View.VISIBLE);
						hardware_line4.setVisibility(View.VISIBLE);

						// The hardware list is shown only when products exist; the adapter gets
						// mode 0 without maintain entries and mode 1 with them.
						if (orderDetails.getMaintain() == null
								&& orderDetails.getProduct() != null) {

							list_hardware.setVisibility(View.VISIBLE);
							hardwareAdapter = new OrderHardwareListAdapter(
									orderDetails.getProduct(),
									OrderDetailsActivity.this, 0);
							list_hardware.setAdapter(hardwareAdapter);
						} else if (orderDetails.getMaintain() != null
								&& orderDetails.getProduct() != null) {

							list_hardware.setVisibility(View.VISIBLE);
							hardwareAdapter = new OrderHardwareListAdapter(
									orderDetails.getProduct(),
									OrderDetailsActivity.this, 1);
							list_hardware.setAdapter(hardwareAdapter);

						}
						// 售后产品信息
						if (orderDetails.getMaintain() != null) {

							list_maintain.setVisibility(View.VISIBLE);
							maintainAdapter = new OrderMaintainListAdapter(
									orderDetails.getMaintain(),
									OrderDetailsActivity.this);
							list_maintain.setAdapter(maintainAdapter);

						}

						// 服务信息的显示
						if (orderDetails.getMaintain() == null
								&& (orderDetails.getProduct() == null || orderDetails
										.getService() == null)) {

							list_service.setVisibility(View.VISIBLE);
							serviceAdapter = new OrderServiceListAdapter(
									orderDetails.getService(),
									OrderDetailsActivity.this, 0);
							list_service.setAdapter(serviceAdapter);
						} else {

							list_service.setVisibility(View.VISIBLE);
							serviceAdapter = new OrderServiceListAdapter(
									orderDetails.getService(),
									OrderDetailsActivity.this, 1);
							list_service.setAdapter(serviceAdapter);
						}

						// The discount line appears only for a positive derate, formatted with two
						// decimals, e.g. 5 gives "优惠:￥-5.00".
						if (orderDetails.getDerate() > 0) {

							tv_details_product_preferential
									.setVisibility(View.VISIBLE);
							tv_details_product_preferential.setText("优惠:￥-"
									+ df.format(orderDetails.getDerate()));
						}

						// Sums the service prices, which are strings parsed with Double.valueOf,
						// and shows the gap to service_money as a reduction only when it is
						// positive. Example: prices "50" and "30" sum to 80; with service_money 70
						// the line reads "减免:￥-10.00", and with 80 or more it stays hidden.
						double tmp = 0.00;
						for (int i = 0; orderDetails.getService() != null && i < orderDetails.getService().size(); i++) {
							tmp = tmp
									+ Double.valueOf(orderDetails.getService()
											.get(i).getPrice());
						}
						if (tmp - orderDetails.getService_money() > 0) {
							tv_details_product_derate
									.setVisibility(View.VISIBLE);
							tv_details_product_derate.setText("减免:￥-"
									+ df.format(tmp
											- orderDetails.getService_money()));
						}

						// The total shows the money string as received, without the two-decimal
						// formatting used above.
						tv_details_product_money.setText("总价:￥"
								+ orderDetails.getMoney());

						// Utility sets each embedded list's height from its children, so the lists
						// lay out at the size of their rows inside the page.
						Utility.setListViewHeightBasedOnChildren(list_hardware);
						Utility.setListViewHeightBasedOnChildren(list_maintain);
						Utility.setListViewHeightBasedOnChildren(list_service);
					}

					Log.i("aaa", "订单状态:" + orderDetails.getStatus());
					// Bottom buttons by status: 30 shows one button, "评价" when money is exactly
					// the string "0.00" and "支付" otherwise, so "0" or "0.0" still reads as pay. 40
					// shows "评价", 301 shows both "确定硬件" and "重新选择", and 504 shows "签收并支付". Other
					// statuses get no listeners here, and onClick repeats the same status switch.
					switch (orderDetails.getStatus()) {
					case 30:
						tv_order_details_status_firstkey.setVisibility(View.VISIBLE);
						tv_order_details_status_lastkey.setVisibility(View.GONE);
						if("0.00".equals(orderDetails.getMoney())){
							tv_order_details_status_firstkey.setText("评价");
						}else{
							tv_order_details_status_firstkey.setText("支付");
						}
						tv_order_details_status_firstkey.setOnClickListener(OrderDetailsActivity.this);
						tv_order_details_status_lastkey.setOnClickListener(null);
						break;
					case 40:
						tv_order_details_status_firstkey.setVisibility(View.VISIBLE);
						tv_order_details_status_lastkey.setVisibility(View.GONE);
						tv_order_details_status_firstkey.setText("评价");
						tv_order_details_status_firstkey.setOnClickListener(OrderDetailsActivity.this);
						tv_order_details_status_lastkey.setOnClickListener(null);
						// 评价状态
						break;
					case 301:
						tv_order_details_status_firstkey.setVisibility(View.VISIBLE);
						tv_order_details_status_lastkey.setVisibility(View.VISIBLE);
						tv_order_details_status_firstkey.setText("确定硬件");
						tv_order_details_status_lastkey.setText("重新选择");
						tv_order_details_status_firstkey.setOnClickListener(OrderDetailsActivity.this);
						tv_order_details_status_lastkey.setOnClickListener(OrderDetailsActivity.this);
						break;
					case 504:
						tv_order_details_status_firstkey.setVisibility(View.VISIBLE);
						tv_order_details_status_lastkey.setVisibility(View.GONE);
						tv_order_details_status_firstkey.setText("签收并支付");
						tv_order_details_status_firstkey.setOnClickListener(OrderDetailsActivity.this);
						break;
					}
					
					// The progress section is shown and expanded by default when the list has
					// entries. setChecked(true) runs the toggle listener when the state changes,
					// and the isChecked check makes sure the frame is visible either way.
					if (OrderStatusList != null && OrderStatusList.size() > 0) {
						tv_details_order_title.setVisibility(View.VISIBLE);
						tv_expandable_show.setVisibility(View.VISIBLE);
						tv_expandable_show.setChecked(true);
						if (tv_expandable_show.isChecked()) {
							flayout_list.setVisibility(View.VISIBLE);	
						}
						adapterExpandable = new ProcessExpandableListViewAdapter(
								OrderDetailsActivity.this, OrderStatusList);
						process_expandable_list
								.setAdapter(adapterExpandable);
						Utility.setListViewHeightBasedOnChildren(process_expandable_list);
						
					}

					// The review block appears only when a review exists. est_time is wrapped in a
					// Long for TimeUtil, and the integer estimate becomes the RatingBar's float
					// rating, e.g. 4 gives 4.0.
					if (orderDetails.getOrder_esimate() != null) {
						linear_details_user_eavatar.setVisibility(View.VISIBLE);
						tv_details_user_eavatar_title
								.setVisibility(View.VISIBLE);
						mImageFetcher.loadImage("http://service.example"
								+ orderDetails.getOrder_esimate().getAvatar(),
								tv_details_user_eavatar);
						tv_details_user_name.setText(orderDetails
								.getOrder_esimate().getName());
						tv_details_user_evaluate_time.setText(TimeUtil
								.getDefaultFormatTime(new Long(orderDetails
										.getOrder_esimate().getEst_time())));

						tv_details_user_evaluate_content
								.setText(TextUtils.isEmpty(orderDetails
										.getOrder_esimate().getEst_content()) ? ""
										: orderDetails.getOrder_esimate()
												.getEst_content());
						ratingbar_details_user_evaluate
								.setRating(new Integer(orderDetails
										.getOrder_esimate().getEstimate())
										.floatValue());

					}

				}
			}
		});
	}

	
	/**
	 * Built while the activity is constructed on the main thread, so its posts run there; getData
	 * uses it to parse the details response.
	 */
	Handler handler = new Handler();

	/**
	 * Runs on the worker thread, and both requests send the same oid parameter and token header.
	 * The details response is parsed on the main thread: code "0" means success, and anything else
	 * toasts the server message or "操作失败" and clears the dialog. The status list is then fetched
	 * and stored on this thread. Any exception clears the dialog from the main thread, and
	 * clearDialog is also called once more at the end.
	 */
	public void getData() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> header = new HashMap<String, String>();
		header.put("token", SettingUtil.getUserToken());
		map.put("oid", String.valueOf(oid));
		try {

			final ResultObject resultObject = HttpManager.getInstanc().getResultObject(
					URLDefine.ORDER_INFO_URL, map, header);
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (resultObject != null && "0".equals(resultObject.getCode())) {
						try {
							orderDetails = HttpResolveUtils.getInstanc()
									.getOrderDetails(
											(JSONObject) resultObject.getData());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// 订单详情接口请求失败
						Toast.makeText(OrderDetailsActivity.this,
								resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT)
								.show();
						clearDialog();
					}
				}
			});

			final ResultObject statusResult = HttpManager.getInstanc().getResultObject(
					URLDefine.ORDER_STATUS_URL, map, header);

			// Only code "0" stores the progress list. Otherwise the server message is toasted
			// through list_service.post, since a Toast needs a thread with a Looper.
			if ("0".equals(statusResult.getCode())) {
				OrderStatusList = HttpResolveUtils.getInstanc().getOrderStatus(
						(JSONArray) statusResult.getData());
			} else {
				// 订单进度接口失败
				if (statusResult != null) {
					list_service.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(OrderDetailsActivity.this,
									statusResult.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		} catch (Exception e) {
			list_service.post(new Runnable() {

				@Override
				public void run() {
					clearDialog();
				}
			});
			e.printStackTrace();
			Log.i("OrderdetailsActivity", "程序异常了");

		}
		clearDialog();
	}

	/**
	 * Dispatches by view id. The status-button branches read orderDetails, which is set by then
	 * because intiUI attaches those listeners only inside its non-null block.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_details_status_firstkey:
			// Repeats intiUI's status rules. Statuses 30 and 504 go to evaluation when money is
			// exactly "0.00" and to payment otherwise, 40 asks for confirmation first, and 301
			// confirms the hardware.
			switch (orderDetails.getStatus()) {
			case 30:
				if("0.00".equals(orderDetails.getMoney())){
					//评价
					Intent  intent=new Intent(OrderDetailsActivity.this, EvaluateEngineerActivtiy.class);
					intent.putExtra(KEY, orderDetails.getOid());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left,R.anim.move_out_right);
				}else{
					try {
						// 支付
						Intent intent = new Intent(OrderDetailsActivity.this,PayActivtiy.class);
						Bundle mBundle = new Bundle(); // 创建Bundle对象
						mBundle.putSerializable(KEY, orderDetails);
						intent.putExtras(mBundle);
						startActivity(intent);
						overridePendingTransition(R.anim.move_in_left,
								R.anim.move_out_right);
					} catch (Exception e) {
						Log.i(TAG, "异常信息:" + e.getMessage());
					}
					
				}
			
				break;
			case 40:
				// 评价状态
				dialog = new Dialog(this, R.style.fullDialog);
				dialog.show();
				window = dialog.getWindow();
				window.setContentView(R.layout.prompt_window_layout2);

				textcomment = (TextView) window.findViewById(R.id.textcomment);

				rl_click_cancel = (RelativeLayout) window
						.findViewById(R.id.rl_click_cancel);
				rl_click_determine = (RelativeLayout) window
						.findViewById(R.id.rl_click_determine);
				textcomment.setText("确定进行”评价“操作？");

				rl_click_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// 确定评价
				rl_click_determine.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(OrderDetailsActivity.this,
								EvaluateEngineerActivtiy.class);
						intent.putExtra(KEY,
								orderDetails.getOid());
						startActivity(intent);
						OrderDetailsActivity.this.finish();
						overridePendingTransition(R.anim.move_in_left,
								R.anim.move_out_right);
					}
				});
				break;
			case 301:
				Submit(URLDefine.ORDER_DEVICE_CONFIRM_URL);
				break;
			case 504:
				//如果费用为 0 得不需要支付
				if("0.00".equals(orderDetails.getMoney())){
					//评价
					Intent  intent=new Intent(OrderDetailsActivity.this, EvaluateEngineerActivtiy.class);
					intent.putExtra(KEY, orderDetails.getOid());
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left,R.anim.move_out_right);
					break;
				}else{
					// 支付
					Intent intent = new Intent(OrderDetailsActivity.this,PayActivtiy.class);
					Bundle mBundle = new Bundle(); // 创建Bundle对象
					mBundle.putSerializable(KEY, orderDetails);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_left,
							R.anim.move_out_right);
				}
			
				break;
			}
			break;
		case R.id.tv_order_details_status_lastkey:
			switch (orderDetails.getStatus()) {
			// The second button acts only for status 301, asking the server to reselect hardware;
			// other statuses ignore it.
			case 301:
				Submit(URLDefine.ORDER_REELECT_URL);
				break;
			default:
				break;
			}

			break;

		case R.id.tv_details_call_ephone:// 打电话
			// Nothing to call until the details have loaded.
			if (orderDetails == null)
				break;
		// 确认提示对话框
			dialog = new Dialog(this, R.style.fullDialog);
			dialog.show();
			window = dialog.getWindow();
			window.setContentView(R.layout.prompt_window_layout);

			number = (TextView) window.findViewById(R.id.number);
			rl_click_cancel = (RelativeLayout) window
					.findViewById(R.id.rl_click_cancel);
			rl_click_determine = (RelativeLayout) window
					.findViewById(R.id.rl_click_determine); // 显示输入电话
			number.setText(orderDetails.getTelephone());

			rl_click_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// 确定拨打电话
			rl_click_determine.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + orderDetails.getTelephone()));
					startActivity(intent);
					dialog.dismiss();
				}
			});
			break;
		// Back closes the page with the same slide animation used for the other exits.
		case R.id.back:
			OrderDetailsActivity.this.finish();
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		// ScreenShot.shoot captures the screen before ShareDialogActivity opens with the
		// dialog_enter animation.
		case R.id.tv_title_menu:
			ScreenShot.shoot(OrderDetailsActivity.this);// 截屏
			OrderDetailsActivity.this.startActivity(new Intent(
					OrderDetailsActivity.this, ShareDialogActivity.class));
			OrderDetailsActivity.this.overridePendingTransition(
					R.anim.dialog_enter, 0);
			break;

		}
	}

	/**
	 * 提交
	 */
	void Submit(final String URL) {

		// Posts the order id with the token header to the given URL on a new thread, then reports
		// on the main thread. Code "0" toasts success and closes the page, and anything else,
		// including a null result, toasts failure. Only JSONException is caught here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, String> header = new HashMap<String, String>();
				header.put("token", SettingUtil.getUserToken());
				params.put("oid", orderDetails.getOid());
				
				try {
					
					
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URL, params,header);
					// The code is taken out before posting so the runnable never has to check
					// resultObject for null.
					final String resultCode = resultObject != null ? resultObject.getCode() : null;
					list_service.post(new Runnable() {

						@Override
						public void run() {
							if ("0".equals(resultCode)) {
								Toast.makeText(OrderDetailsActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();

								OrderDetailsActivity.this	.finish();
								overridePendingTransition(
										R.anim.move_in_left,
										R.anim.move_out_right);
							} else {
								
								Toast.makeText(OrderDetailsActivity.this,
										"提交失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * The hardware section title and the order status text, found in onCreate and filled in
	 * intiUI.
	 */
	TextView linear_details_hardware_info_title,tv_order_state_text;

	/**
	 * The progress section title, shown only when the status list has entries.
	 */
	TextView tv_details_order_title;

}
