package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 替身: 腾讯地图SDK的地图控件。一个普通的 View, 不画地图; 地图上的内容记在 getMap() 里。
 */
public class MapView extends View {
	private final TencentMap map = new TencentMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TencentMap getMap() {
		return map;
	}

	// 生命周期: 替身不画地图, 没有要暂停或释放的东西。
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
