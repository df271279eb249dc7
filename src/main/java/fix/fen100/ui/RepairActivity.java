/*
 * Shows repair engineers near one point on two swipeable pages, a map and a list, and a title
 * button flips between them. The point is the Address passed in the launching intent or, when none
 * is passed, the latest location fix handled while isFirstLoc is true; either way it lands in
 * oldLatLng. getdata queries nearby engineers for oldLatLng on a worker thread. It draws each
 * engineer as a custom marker carrying that engineer in its extra Bundle, fits the map to their
 * bounds, and refills the static datalList behind the list adapter and getData(). Tapping a marker
 * opens that engineer's details, and tapping the address line opens the place search and finishes
 * this screen.
 */
package fix.fen100.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;

import fix.fen100.R;
import fix.fen100.base.ui.BaseActivity;
import fix.fen100.imagefetcher.ImageFetcher;
import fix.fen100.model.Address;
import fix.fen100.model.EngineerModel;
import fix.fen100.net.HttpManager;
import fix.fen100.net.ResultObject;
import fix.fen100.net.URLDefine;
import fix.fen100.ui.adapter.RepairActivityListAdapter;
import fix.fen100.util.HttpResolveUtils;
import fix.fen100.util.SettingUtil;
import fix.fen100.widget.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RepairActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener {
	private static final String TAG = "RepairActivity";

	Address address;
	UiSettings mUiSettings;
	private LayoutInflater mInflater;
	private ViewPager mTabPager;
	/**
	 * 标题栏右侧按钮
	 */
	private TextView switchBtn, switchBtn2;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	LocationClient mLocClient;
	ImageView tv_reposition;
	BitmapDescriptor mCurrentMarker;
	ImageFetcher mImageFetcher;
	 ListView list_engineer_model;
	/**
	 * Static, so every instance of this screen and every caller of getData() share this one list.
	 * getdata only clears and refills it inside runnables posted to the main thread.
	 */
	static List<EngineerModel> datalList = new ArrayList<EngineerModel>();
	Marker currentMarker;
	 List<OverlayOptions> options = new ArrayList<OverlayOptions>();



	private MyLocationConfiguration.LocationMode mCurrentMode;
	private String city;
	private String region;
	private String province;
	String addrstr;

	// 经纬度 定位
	public static double curLat;
	public static double curLng;
	
	private TextView repair_address_text;

	RadioGroup.OnCheckedChangeListener radioButtonListener;
	boolean flag = true;
	private MyLocationListenner myListener = new MyLocationListenner();
	RepairActivityListAdapter activityListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null Address means no place was chosen, so initView starts the location client instead
		// of using a fixed point.
		address = (Address) getIntent().getSerializableExtra(
				PoiSearchActivity.KEY);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.repair_layout);
		mInflater = LayoutInflater.from(RepairActivity.this);
		intiTitle(this, View.VISIBLE, View.VISIBLE, "选择工程师", "列表");
		mImageFetcher = ImageFetcher.getInstance(this, 100);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		initView();
	}

	public void initView() {

		mTabPager = (ViewPager) findViewById(R.id.viewpager);
		mTabPager.setOnPageChangeListener(new PageChangeListener());
		switchBtn = getTilteMenu();
		// Page 0, the map, shows first, so the title button starts out pointing at page 1;
		// PageChangeListener swaps the target and label on every page change.
		switchBtn.setOnClickListener(new MyOnClickListener(1));
		View view1 = mInflater.inflate(R.layout.layou_map, null);
		View view2 = mInflater.inflate(R.layout.engineer_modellist_layout,
				null);

		// Index 0 is the map page and index 1 is the list page; the adapter below only adds and
		// removes these two fixed views and never builds new ones.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {

				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);

		LinearLayout layout = (LinearLayout) view1.findViewById(R.id.mainView);
		// 列表
		list_engineer_model = (ListView) view2
				.findViewById(R.id.list_engineer_model);
		// The adapter holds the same static list object, so getdata's changes appear once
		// notifyDataSetChanged runs.
		activityListAdapter = new RepairActivityListAdapter(datalList,
				RepairActivity.this);
		list_engineer_model.setAdapter(activityListAdapter);
		// 小人图标
		tv_reposition = (ImageView) view1.findViewById(R.id.tv_reposition);
		tv_reposition.setOnClickListener(this);

		// Looked up in the activity layout rather than in either page, so the address line stays
		// visible on both pages.
		repair_address_text = (TextView) findViewById(R.id.repair_address_text);
		repair_address_text.setOnClickListener(this);
		// 地图初始化
		mMapView = (MapView) view1.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// 设置普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mUiSettings.setScrollGesturesEnabled(true);// 设置允许拖动
		mUiSettings.setRotateGesturesEnabled(false);// 设置是否允许旋转
		mUiSettings.setOverlookingGesturesEnabled(false);// 设置是否允许3D
		mUiSettings.setCompassEnabled(false);// 设置是否显示指南针
		mMapView.showZoomControls(false);// 设置是否显示缩放控件

		mBaiduMap.setOnMarkerClickListener(this);

		if (address != null) {
			LatLng point = new LatLng(address.getLat(), address.getLon());
			// bitmap is the green-pin field declared further down, used for the user's own point.
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			mBaiduMap.addOverlay(option);

			// oldLatLng must be set before getdata starts, because the worker thread reads it to
			// build the request.
			oldLatLng = new LatLng(address.getLat(), address.getLon());
			// When engineers come back, getdata moves the camera to fit their bounds, which takes
			// over from the zoom-17 view set just below.
			getdata();
			MapStatus mMapStatus = new MapStatus.Builder().target(oldLatLng)
					.zoom(17).build();
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.animateMapStatus(u);
			repair_address_text.setText("  " + address.getAddress());
		} else {
			initMlocClient();
		}

	}

	void initMlocClient() {
		mLocClient = new LocationClient(this);
		// 回调监听
		mLocClient.registerLocationListener(myListener);
		// 设置相关配置
		LocationClientOption option = new LocationClientOption();
		// 需要详细地址
		option.setAddrType("all");
		// 打开GPS
		option.setOpenGps(true);
		// Fixes are requested in the bd09ll coordinate type, so their latitude and longitude go
		// straight into LatLng for this map.
		option.setCoorType("bd09ll");
		// The client reports a fix every 1000 ms until onReceiveLocation stops it, which happens
		// on the first callback after isFirstLoc turns false.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		mLocClient.start();

		inflater = LayoutInflater.from(this);
	}

	/**
	 * Returns the live shared list itself, so callers see later clears and refills.
	 */
	public static List<EngineerModel> getData() {

		return datalList;

	}

	OverlayManager om;

	/**
	 * Runs on a new thread, fetching engineers near oldLatLng; code "0" means success. An empty or
	 * unparsable list ends the thread early. That leaves datalList empty and skips clearDialog. Any
	 * exception shows a failure message. datalList changes only on the UI thread.
	 */
	void getdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("token", SettingUtil.getUserToken());
					// Coordinates are sent as decimal strings by concatenation; for example, 116.4
					// becomes "116.4".
					params.put("lon", oldLatLng.longitude + "");
					params.put("lat", oldLatLng.latitude + "");
					// Stale results are cleared before the request, so a failed or empty query
					// leaves an empty list. Posting through tv_reposition runs this on the main
					// thread.
					tv_reposition.post(new Runnable() {
						@Override
						public void run() {
							datalList.clear();
							activityListAdapter.notifyDataSetChanged();
						}
					});
					final ResultObject resultObject = HttpManager.getInstanc()
							.getResultObject(URLDefine.ACQUIRE_NEAR_URL,
									params, headers);

					if ("0".equals(resultObject.getCode())) {
						List<EngineerModel> list = null;
						try {
							list = HttpResolveUtils.getInstanc()
									.getNearbyEngineerModelList(
											(JSONArray) resultObject.getData());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (null == list || list.size() == 0) {
							return;
						}
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (final EngineerModel engineerModel : list) {
							// These fields are set only by onReceiveLocation on a network fix, so
							// they stay null when the point came from the intent and no such fix
							// arrived.
							engineerModel.setAddress(addrstr);
							engineerModel.setProvince(province);
							engineerModel.setCity(city);
							engineerModel.setRegion(region);
							final LatLng latLng = new LatLng(
									engineerModel.getLat(), engineerModel.getLon());
							// 加入地图边界
							builder.include(new LatLng(latLng.latitude,
									latLng.longitude));
							final View view = LayoutInflater.from(
									RepairActivity.this).inflate(
									R.layout.near_engineer_item, null);
							final RatingBar ratingBar_near_engineer_e = (RatingBar) view
									.findViewById(R.id.ratingBar_near_engineer_e);
							final CircularImage tv_near_engineer_avatar = (CircularImage) view
									.findViewById(R.id.tv_near_engineer_avatar);

							// A blocking download on this worker thread, one per engineer; a null
							// file falls back to the logo background below.
							final File file = ImageFetcher
									.downloadBitmap(
											RepairActivity.this,
											"http://server.example" + engineerModel
														.getAvatar());
							
							final TextView tv_e_name = (TextView) view
									.findViewById(R.id.tv_e_name);
							// The average score is halved for the rating bar; for example, an
							// average of 8 shows 4 stars.
							ratingBar_near_engineer_e.setRating(Float.valueOf(engineerModel.getAverage()) / 2);

						
							// Each engineer's view is filled and its marker added in a separate
							// post, so markers appear in list order.
							tv_reposition.post(new Runnable() {

								@Override
								public void run() {
									tv_e_name.setText(engineerModel.getName());
									// The logo background is set in both branches; when the file
									// decodes, the avatar image is drawn over it.
									if (file != null) {
										Bitmap avatar = BitmapFactory.decodeFile(
												file.getPath());
										if (avatar != null
												&& avatar.hashCode() != 0) {
											// 设置用户头像
											tv_near_engineer_avatar
													.setImageBitmap(avatar);
										}
										// 设置背景
										tv_near_engineer_avatar
												.setBackgroundResource(R.drawable.logo60);
									} else {
										tv_near_engineer_avatar
												.setBackgroundResource(R.drawable.logo60);
									}

									// addMyPos snapshots the view into the marker icon, so it must
									// run last, after the name and avatar are set.
									addMyPos(latLng, view, engineerModel);
								}
							});

						}
						// 绘制完成后,容纳全地图
						LatLngBounds bounds = builder.build();
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLngBounds(bounds);
						mMapView.getMap().setMapStatus(u);
						// list is reassigned inside the try, so it needs this final copy before
						// the inner runnable can use it.
						final List<EngineerModel> found = list;
						// Posted after all the marker posts, so the main thread adds the markers
						// first and then refills the list.
						tv_reposition.post(new Runnable() {
							@Override
							public void run() {
								datalList.addAll(found);
								activityListAdapter.notifyDataSetChanged();
							}
						});
					} else {
						tv_reposition.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RepairActivity.this,
										resultObject.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
					// Reached after either a success or an error code, but not after the early
					// return for an empty list.
					clearDialog();
				} catch (Exception e) {
					tv_reposition.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RepairActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							clearDialog();
						}
					});
				}
			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		options.clear();

		// isFirstLoc is reset so a later fix is handled again as a first fix.
		isFirstLoc = true;
		mMapView.onDestroy();
	}

	boolean isFirstLoc = true;

	private LatLng oldLatLng;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			if (isFirstLoc) {
				// marker holds whichever marker was added last, by this method or by addMyPos, and
				// that one is removed before the new pin is added.
				if (marker != null) {
					marker.remove();
				}
				OverlayOptions option = new MarkerOptions().position(
						new LatLng(location.getLatitude(), location
								.getLongitude())).icon(bitmap);
				marker = (Marker) mBaiduMap
						.addOverlay(option);

				curLat = location.getLatitude();
				curLng = location.getLongitude();
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				oldLatLng = ll;
				MapStatus mMapStatus = new MapStatus.Builder().target(ll)
						.zoom(17).build();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				if (mBaiduMap != null) {
					
					mBaiduMap.animateMapStatus(u);
					// Address fields are read only from network fixes, and only a non-empty
					// address ends first-fix mode. Other fixes leave isFirstLoc true, so the next
					// fix re-centres the map and queries again.
					if (location.getLocType() == BDLocation.TypeNetWorkLocation){
						addrstr = location.getAddrStr();
						province = location.getProvince();
						city = location.getCity();
						region = location.getDistrict();
						if (addrstr != null && !addrstr.equals("")) {
							repair_address_text.setText("  " + addrstr);
							isFirstLoc = false;
						}
					}
					// Runs on every handled fix; with a 1000 ms scan span, fixes that yield no
					// address trigger a new query about every second.
					getdata();
				}
			} else {
				// Once first-fix mode has ended, the next callback stops updates until the
				// reposition icon restarts them.
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class MyOnClickListener implements View.OnClickListener {
		/**
		 * The pager page this button jumps to: 0 for the map, 1 for the list.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	/**
	 * 定义页卡切换的监听器
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				// On the map page the button targets the list and reads "列表"; on the list page it
				// targets the map and reads "地图".
				switchBtn.setOnClickListener(new MyOnClickListener(1));
				intiTitle(RepairActivity.this, View.VISIBLE, View.VISIBLE, "选择工程师", "列表");
				break;
			case 1:
				switchBtn.setOnClickListener(new MyOnClickListener(0));
				intiTitle(RepairActivity.this, View.VISIBLE, View.VISIBLE, "选择工程师", "地图");
				break;

			default:
				break;
			}

		}
	}

	LayoutInflater inflater;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reposition:// 小人点击事件

			// A screen opened with an Address has no client yet, so one is created on the first
			// tap.
			if (mLocClient == null) {
				initMlocClient();
			}
			// Re-entering first-fix mode makes the next fix re-centre the map, update the address
			// line and query engineers again.
			isFirstLoc = true;
			mLocClient.start();

			break;
		case R.id.repair_address_text:
			startActivity(new Intent(this, PoiSearchActivity.class));
			// The screen is finished, so it does not stay under the search screen.
			finish();
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			break;
		}

	}

	Marker marker;
	OverlayOptions myOption;

	public static Bitmap convertViewToBitmap(View view) {
		// Unspecified measure specs let the view take its wrapped size, which is then laid out at
		// the origin and captured from the drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	// 添加工程师标记
	public void addMyPos(LatLng latLng, View view, EngineerModel info) {
		// The icon is taken from the view as it is at this moment; later changes to the view do
		// not update the marker.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(
				bitmap);
		Bundle bundle = new Bundle();
		// Stored under "info" so that onMarkerClick can read the engineer back.
		bundle.putSerializable("info", info);
		marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setExtraInfo(bundle);

	}

	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.pin_green);

	public void destoryMap() {
		// Requires mLocClient to exist, that is, initMlocClient must have run first.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

	}

	boolean isFirstLoaction = true;

	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		// Only engineer markers carry extra info, so tapping the user's own pin does nothing here.
		if (bundle != null) {
			EngineerModel markerInfo = (EngineerModel) bundle
					.getSerializable("info");
			Intent intent = new Intent(RepairActivity.this,
					EngineerModelDetailsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(RepairActivityListAdapter.KEY, markerInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		return false;
	}
}
