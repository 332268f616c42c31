package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 替身: 腾讯云播放器SDK的视频画面控件。一个普通的 View, 不画视频。
 */
public class TXCloudVideoView extends View {

	public TXCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the real view releases its rendering resources.
	 */
	public void onDestroy() {
	}
}
