/*
 * Collects a home-visit service request and submits it as an order. A location client reports a
 * fix every second and, until a network fix supplies a non-empty address or the user picks an
 * address, keeps overwriting the coordinates; network fixes also set province, city and region.
 * The address, contact and appointment time can also be filled from other screens through
 * startActivityForResult, with the returned data read in onActivityResult. On confirm, all six
 * fields must be non-empty, and then OrderCreate posts the form on a worker thread with status
 * "500" or "600". A success reply opens the order details screen with the returned oid.
 */
package fix.fen100.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.model.Address;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.VisitServiceAdapter;
import fix.fen100.util.EditTextUtil;
import fix.fen100.util.SettingUtil;
import fix.fen100.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierServiceActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

	private static final String TAG = "CourierServiceActivity";
	
	EditText ed_baidu_ipo_address;
	EditText ed_order_user_name;
	EditText ed_order_user_phone;
	EditText ed_machine_fault;
	EditText ed_device_modelinfo;
	EditText ed_phone_type;
	
	CheckBox checkbox_self_help;
	
	LinearLayout ll_courier_service;
	
	TextView tv_sure;
	TextView tv_add_contacts;
	
	/**
	 * Input method service used to hide the soft keyboard; fetched in onCreate and fetched again
	 * in onTouch.
	 */
	InputMethodManager manager;// 输入法管理
	
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives location fixes; while isFirstLoc is true it writes Mylat, Mylon, province, city,
	 * region and the address field.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Set to false by a network fix with an address or by a picked address; once it is false, the
	 * next fix stops the location client.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	private String province;
	private String city;
	private String region;
	
	/**
	 * Coordinates are kept as strings and sent as they are; they stay null until a fix arrives or
	 * an address is picked.
	 */
	private String Mylon; // 经度
	private String Mylat; // 纬度
	private String Myaddress; //地址
	
	//预约时间
	private long alltotaltime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_service_layout);
		intiTitle(this, View.VISIBLE, View.GONE, "预约上门", "");
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//-----------定位相关---------------
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 设置定位条件
		option.setAddrType("all");//返回的定位结果包含地址信息
		// 是否打开GPS
		option.setOpenGps(true);
		// 设置坐标系类型
		option.setCoorType("bd09ll");
		// Scan span in milliseconds, so fixes keep arriving about once a second until the listener
		// stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
		
		ll_courier_service = (LinearLayout) findViewById(R.id.ll_courier_service);
		
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_add_contacts = (TextView) findViewById(R.id.tv_add_contacts);
		
		ed_baidu_ipo_address = (EditText) findViewById(R.id.ed_baidu_ipo_address);
		ed_order_user_phone = (EditText) findViewById(R.id.ed_order_user_phone);
		// The phone field is prefilled with the stored account, and a picked contact can replace
		// it.
		ed_order_user_phone.setText(SettingUtil.getUserAccount());
		
		ed_order_user_name = (EditText) findViewById(R.id.ed_order_user_name);
		ed_phone_type = (EditText) findViewById(R.id.ed_phone_type);
		ed_machine_fault = (EditText) findViewById(R.id.ed_machine_fault);
		ed_device_modelinfo = (EditText) findViewById(R.id.ed_device_modelinfo);
		
		checkbox_self_help = (CheckBox) findViewById(R.id.checkbox_self_help);
		
		ed_baidu_ipo_address.setOnClickListener(this);
		tv_add_contacts.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		ed_device_modelinfo.setOnClickListener(this);
		
		EditTextUtil.setHitSize(ed_baidu_ipo_address,"请输入您需要的服务地址");
		EditTextUtil.setHitSize(ed_order_user_name,"请输入联系人姓名");
		EditTextUtil.setHitSize(ed_machine_fault,"请输入故障现象");
		EditTextUtil.setHitSize(ed_phone_type,"请输入设备型号");
		EditTextUtil.setHitSize(ed_device_modelinfo,"请选择预约时间");
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){ 
			// Opens the address search screen with request code 1 and tells it which screen asked.
			case R.id.ed_baidu_ipo_address:
				Intent intent_address = new Intent(this,PoiSearchActivity.class);
				intent_address.putExtra(PoiSearchActivity.KEY, "CourierServiceActivity");
				startActivityForResult(intent_address, 1);
				overridePendingTransition(R.anim.move_in_left,R.anim.move_out_right);
				break;
			case R.id.tv_add_contacts:
				// Opens the system contact picker; the chosen contact comes back through
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI), 3);
				break;
			case R.id.ed_device_modelinfo:
				Intent intent_time = new Intent(this,ActivitySubscribeTime.class); //跳转选择时间界面
				startActivityForResult(intent_time,2);
				overridePendingTransition(R.anim.dialog_enter, 0);
				break;
			case R.id.tv_sure:
				// ischecked returns true when something is missing, so true blocks the submit.
				if(ischecked()){
					Toast.makeText(this, "请输入完整的信息", Toast.LENGTH_SHORT).show();
					return;
				}
				//判断是否自助
				if(checkbox_self_help.isChecked()){
					// A checked self-help box sends status "500", which also adds the appointment
					// time; otherwise "600" is sent.
					OrderCreate("500");
				}else{
					OrderCreate("600");
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch reads resultCode, not requestCode: RESULT_OK is treated as a contact pick,
		// and the values 1 and 2 are read as address and time replies.
		switch (resultCode) {
		case RESULT_OK: //回传联系人信息
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			// Only the first row of the picked contact is read, for its display name and its id.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// 取得电话号码
			Cursor phone = contentResolver.query(Phone.CONTENT_URI,null,
							Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
			// The name and the phone are written for every phone row, so the last number wins; a
			// contact with no phone rows changes neither field.
			while (phone.moveToNext()) {
				ed_order_user_name.setText(username);
				ed_order_user_phone.setText(phone.getString(phone.getColumnIndex(Phone.NUMBER)));
			}
			break;
		case 1: //地址搜索
			// A picked address sets the text and coordinates only; province, city and region keep
			// whatever the last network fix set, which may still be null.
			if(data.getSerializableExtra(PoiSearchActivity.KEY) != null){
				Address address = (Address) data.getSerializableExtra(PoiSearchActivity.KEY);
				ed_baidu_ipo_address.setText(address.getAddress());
				Mylat = address.getLat()+"";
				Mylon = address.getLon()+"";
				// The picked place wins over later fixes.
				isFirstLoc = false;
			}
			break;
		case 2 : //点击选择了时间
			if(!TextUtils.isEmpty(data.getStringExtra(ActivitySubscribeTime.KEY))){
				String datetime = data.getStringExtra(ActivitySubscribeTime.KEY);
				// "大后天" also contains "后天", so it must be tested first. Its 3-character prefix is
				// kept for display with indices 3–7 removed, while the parse string drops only the
				// prefix; the 2-character day words work the same with indices 2–6 removed.
				if(datetime.contains("大后天")){
					ed_device_modelinfo.setText(datetime.substring(0,3)+datetime.substring(8,datetime.length()));
					datetime = datetime.substring(3,datetime.length());
				}else if(datetime.contains("今天") || datetime.contains("明天") || datetime.contains("后天")){
					ed_device_modelinfo.setText(datetime.substring(0,2)+datetime.substring(7,datetime.length()));
					datetime = datetime.substring(2,datetime.length());
				}
				// alltotaltime stays 0 until a time is chosen, and it is sent only with status
				// "500".
				alltotaltime = TimeUtil.getLongFormatStrTime(datetime); //获取时间
			}
			break;
		}
	}
	
	/**
	 * 判断信息是否填写完整
	 * @return true 不完整，false 完整
	 */
	boolean ischecked(){
		// All six text fields count, including the time field, which normally gets its text from
		// the time picker.
		if(TextUtils.isEmpty(ed_baidu_ipo_address.getText()) || TextUtils.isEmpty(ed_order_user_name.getText()) || TextUtils.isEmpty(ed_order_user_phone.getText())
			|| TextUtils.isEmpty(ed_machine_fault.getText()) || TextUtils.isEmpty(ed_device_modelinfo.getText()) || TextUtils.isEmpty(ed_phone_type.getText())){
			return true;
		}
		return false;
	}
	
	/**
	 * 提交订单信息
	 * @param status 订单状态码
	 */
	void OrderCreate(final String status){
		// The dialog opened here is closed by every reply path posted back below.
		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				Map<String, String> mapheadr = new HashMap<String, String>();
				final String token = SettingUtil.getUserToken();
				mapheadr.put("token", token);
				map.put("status", status);
				//自助时附带预约时间
				if("500".equals(status)){
					map.put("express_time",alltotaltime+"");
				}
				map.put("address", ed_baidu_ipo_address.getText().toString());
				// Coordinates, province, city and region come from the location listener or the
				// address pick, and may be null if neither has run.
				map.put("lat", Mylat);
				map.put("lon", Mylon);
				map.put("province", province);
				map.put("city", city);
				map.put("region", region);
				map.put("express_name", ed_order_user_name.getText().toString());
				map.put("express_tel", ed_order_user_phone.getText().toString());
				map.put("express_question", ed_machine_fault.getText().toString());
				map.put("device", ed_phone_type.getText().toString());
				try {
					// The token goes in a header; the reply is handled on the UI thread through a
					// post on the address field.
					final ResultObject resultObject = HttpManager.getInstanc().getResultObject(URLDefine.ORDER_CREATE_URL, map, mapheadr);
					ed_baidu_ipo_address.post(new Runnable() {
						@Override
						public void run() {
						// Only code "0" counts as success; a null reply falls through to the
						// generic failure text.
						if(resultObject != null && "0".equals(resultObject.getCode())){ //成功
							Intent orderdetailsintent = new Intent(CourierServiceActivity.this,OrderDetailsActivity.class);
							// The order id is read from the reply's JSON data; org.json optInt
							// gives 0 if "oid" is missing.
							orderdetailsintent.putExtra(VisitServiceAdapter.KEY, ((JSONObject)resultObject.getData()).optInt("oid"));
							startActivity(orderdetailsintent);
							CourierServiceActivity.this.finish();
							overridePendingTransition(R.anim.move_in_left,R.anim.move_out_right);
						}else{ //失败
							Toast.makeText(CourierServiceActivity.this, resultObject != null ? resultObject.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
						}
						clearDialog();
						}
					});
				} catch (JSONException e) {
					// A JSONException from the request still shows a failure toast and closes the
					// dialog.
					e.printStackTrace();
					ed_baidu_ipo_address.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CourierServiceActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							clearDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 屏幕单击事件监听，实现点空白处收回键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down not consumed by any view, the keyboard is hidden from whichever view has
		// focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For the layout and time field it hides the keyboard on touch-down only when a view has
		// focus; any other view hides it on every event.
		switch (v.getId()) {
		// 键盘和编辑框 隐藏操作
		case R.id.ll_courier_service:
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getCurrentFocus() != null&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			break;
		case R.id.ed_device_modelinfo:
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getCurrentFocus() != null&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			break;
		default:
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the client keeps running.
			if (location == null)
				return;

			new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// isFirstLoc is cleared by a network fix with a non-empty address or by a picked
			// address. Until then every fix overwrites Mylat and Mylon.
			if (isFirstLoc) {
				
				
				// Every fix before the flag clears overwrites the coordinates, including a
				// non-network fix that brings no address.
				Mylat = location.getLatitude()+"";
				Mylon = location.getLongitude()+"";
				new LatLng(location.getLatitude(),
						location.getLongitude());
				//获取逆地理坐标获取的地址
				if(location.getLocType() == BDLocation.TypeNetWorkLocation){//在线定位
					// Only network fixes carry the reverse-geocoded address; province, city and
					// region are copied even when the address is empty.
					String addr = location.getAddrStr();
					province = location.getProvince();
					city = location.getCity();
					region = location.getDistrict();
					// The first network fix with a non-empty address fills the field and clears
					// the flag, so later fixes stop updating.
					if (addr != null && !addr.equals("")) {
						isFirstLoc = false;
						Myaddress = addr;
						ed_baidu_ipo_address.setText(Myaddress);
					}
				}
			}else{
				// The first fix that arrives after the flag clears stops location updates.
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
