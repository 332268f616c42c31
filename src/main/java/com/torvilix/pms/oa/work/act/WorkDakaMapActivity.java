/*
 * Shows the attendance points passed in the launching intent as filled circles on a Tencent map
 * and tracks the device's position on it. onCreate reads the point list, creates the location
 * manager and request, sets up the toolbar and map, and draws the circles once. It then asks for
 * location fixes every 5 s on the main looper, with the activity as listener. Each successful fix
 * moves a single marker and recentres the map, while status changes are only logged. The MapView
 * is driven from onResume, onPause and onDestroy, and location updates are removed in onDestroy.
 */
package com.torvilix.pms.oa.work.act;

import android.os.Bundle;
import android.view.View;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.AttendPointBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class WorkDakaMapActivity extends BaseActivity implements TencentLocationListener {
	
	private static final String TAG=WorkDakaMapActivity.class.getSimpleName();
	MySimpleToolbar toolbar;
	StaffInfo staffInfo;
	
	ArrayList<AttendPointBean> attendPointList;

	private MapView mapView;
    private TencentMap tencentMap;
    private TencentLocationManager locationManager;
	private TencentLocationRequest locationRequest;
	private Marker myLocation;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_daka_map);
		staffInfo=prefs.getStaffInfo();
		
		// May be null when the extra is absent; fillView then draws nothing because of its null
		// and size check.
		attendPointList=(ArrayList<AttendPointBean>) getIntent().getSerializableExtra("attendPointList");
		
		// Both are created here so that startLocation, called at the end of onCreate, can use
		// them.
		locationManager = TencentLocationManager.getInstance(this);
		locationRequest = TencentLocationRequest.create();
		
		intiView();
		fillView();

		startLocation();
	}
	
	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
			}
		});
		
		mapView=(MapView) findViewById(R.id.map);
		tencentMap=mapView.getMap();
		//设置缩放级别为 20 级
		tencentMap.setZoom(20);
	}

	private void fillView() {
		//为每个考勤点绘制范围圆
		if(attendPointList!=null&&attendPointList.size()>0) {
			LatLng ll;
			for(AttendPointBean bean:attendPointList) {
				ll=new LatLng(bean.getLatitude(),bean.getLongitude());
				// The radius is turned into text and parsed back, so its string form must be a
				// decimal number, e.g. 50 becomes 50.0. The fill is translucent (alpha byte 0x44)
				// and strokeWidth 0 draws no outline.
				tencentMap.addCircle(new CircleOptions().center(ll)
						.radius(Double.parseDouble(""+bean.getRadius())).fillColor(0x440000ff).strokeWidth(0));
			}
		}
	}

	@Override
	public void onClick(View v) { 
		if (!super.filterClick(v)) {
			return;
		}
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	private void startLocation() {
		// Passing the activity's main looper makes onLocationChanged and onStatusUpdate run on the
		// UI thread, where they can touch the map and the marker.
		locationManager.requestLocationUpdates(
		locationRequest
		.setRequestLevel(0)
		// 设置定位周期（位置监听器回调周期）为5s
		.setInterval(5000), this, getMainLooper());
	}

	private void stopLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if (error == TencentLocation.ERROR_OK) {
			// 定位成功
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			// The marker is created only on the first successful fix and then reused, so later
			// fixes just move and rotate the same marker.
			if (myLocation == null) {
				myLocation = tencentMap.addMarker(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_gps))
				// 设置点的锚点，当点使用图标时，设置锚点
				.anchor(0.5f, 0.5f));
			}
			myLocation.setPosition(latlng);
			// Turns the icon to match the bearing reported with the fix.
			myLocation.setRotation(location.getBearing());
			// 设定地图中心点
			tencentMap.animateTo(latlng);

		} else {
			// 定位失败
			MyLog.e(TAG, "location failed:" + reason);
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		String statusDesc;
		// Maps the SDK status code to readable text for the log only; codes other than 0 to 5 log
		// an empty description.
		switch (status) {
		case 2:
			statusDesc = "权限被禁止";
			break;
		case 0:
			// 模块关闭
			statusDesc = "模块关闭";
			break;
		case 1:
			// 模块开启
			statusDesc = "模块开启";
			break;
		case 3:
			statusDesc = "GPS可用，代表GPS开关打开，且搜星定位成功";
			break;
		case 4:
			statusDesc = "GPS不可用，可能 gps 权限被禁止或无法成功搜星";
			break;
		case 5:
			statusDesc = "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描";
			break;
		default:
			statusDesc = "";
			break;
		}
		MyLog.e(TAG, "location status:" + name + ", " + desc + " " + statusDesc);
	}
	
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		mapView.onDestroy();
		super.onDestroy();
		// Removing updates stops further fixes from being delivered to this activity after its map
		// has been destroyed.
		stopLocation();
	}
}
