/*
 * Sets up app-wide services when the process starts: the image loader and, on first run, the local
 * region table. It also keeps a static reference for getInstance(), which is null until onCreate
 * runs. It owns one lazily created Volley RequestQueue. Requests go in with a tag so a screen can
 * cancel its own pending requests by that tag.
 */
package com.torvilix.pms;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mitatix.sys.db.regions.MyRegionsDBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：持有全局唯一的 Volley 请求队列，初始化图片加载器与地区数据
 */
public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication instance;

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 地区数据在首次启动时从 assets 载入, 供地区选择对话框使用
		MyRegionsDBHelper regions = new MyRegionsDBHelper(this);
		// Loads region data only when the table is empty, so later launches skip the import.
		if (regions.getTotal() <= 0) {
			regions.initData();
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use with the application context, so the queue is not tied to any
		// activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * 请求加入队列，tag 为空时使用默认 TAG，便于按 tag 取消
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so untagged requests can still be cancelled as a
		// group.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * 取消 tag 下所有未完成的请求
	 */
	public void cancelPendingRequests(Object tag) {
		// Before the first request the queue does not exist, and there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
