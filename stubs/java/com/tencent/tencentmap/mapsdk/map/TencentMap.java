package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身: 腾讯地图SDK的地图。缩放级别、中心点、圆和标记都只作为数据记下。
 */
public class TencentMap {
	public int zoom;
	public LatLng center;
	public final List<CircleOptions> circles = new ArrayList<>();
	public final List<Marker> markers = new ArrayList<>();

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Sets the centre at once, where the SDK moves the camera there in an animation.
	 */
	public void animateTo(LatLng latLng) {
		center = latLng;
	}
}
