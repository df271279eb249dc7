package fix.fen100.listenner;

import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import fix.fen100.R;
import fix.fen100.app.HyacinthApp;
import fix.fen100.message.HandlerUtils;

/**
 * Receives location fixes from the Baidu SDK. On its first fix only, when built with isFirstLoc
 * true, it centres the map and posts the position to the shared handler.
 */
public class LocationListenner implements BDLocationListener {
	
	MapView mMapView;
	BaiduMap mBaiduMap;

	Boolean isFirstLoc = true;
	private Marker mMarkerA;

	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	public LocationListenner(MapView mMapView, BaiduMap mBaiduMap,
			Boolean isFirstLoc) {
		this.mMapView = mMapView;
		this.mBaiduMap = mBaiduMap;
		this.isFirstLoc = isFirstLoc;
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix with no location, or arriving when there is no map view, is dropped without
		// touching the map.
		if (location == null || mMapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(0)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		// Only the first fix of this listener centres the map and notifies listeners
		if (isFirstLoc) {
			// Cleared before anything else so later fixes never re-centre the map.
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setMapStatus(u);
			Message message = new Message();
			message.obj = ll;
			// This code carries the LatLng of the first fix to the HandlerUtils listeners.
			message.what = HyacinthApp.WHAT_ACQUIRE_NEAR_GET_MY_LOCATION;
			HandlerUtils.getInstance().getHandler().sendMessage(message);
		}
	}
}
