/*
 * Serves the meeting booking menu screen, whose three buttons each open a separate screen:
 * temporary booking, long-term booking, or viewing existing bookings. onCreate inflates the
 * layout, wires the toolbar and buttons in initView, then registers a broadcast receiver. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as
 * the activity. The lifecycle overrides only log before delegating to the superclass.
 */
package com.torvilix.pms.oa.meeting.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

/**
 * 会议
 *
 */
public class meetingOrderActivity extends BaseActivity {
	private static final String TAG = meetingOrderActivity.class.getSimpleName();
	Context context;
	// 头部工具栏
	TextView leftBtn, rightBtn;
	MySimpleToolbar toolbar;
	// 预定 临时 会议
	Button orderTemp, orderLong,orderView;
	// 分页信息
	int pageNum = 0, pageSize = 10;
	/** 自定义的广播接收器 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only this action can arrive, since it is the single action added to the filter in
			// registerBroadcastReciver.
			if (action.equals("org.mitatix.self.filter.textChange")) {

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_order);
		context = this;
		// Views are bound before the receiver is registered, so any broadcast handling already has
		// its widgets in place.
		initView();
		registerBroadcastReciver();
	}

	private void initView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		// Tapping the toolbar's left title just calls finish, returning to whichever screen
		// launched this one.
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				finish();
			}
		});

		orderTemp = (Button) findViewById(R.id.orderTempBtn);
		// Passing the activity itself routes every button click to onClick below, which requires
		// BaseActivity to act as a View.OnClickListener.
		orderTemp.setOnClickListener(this);

		orderLong = (Button) findViewById(R.id.orderLongBtn);
		orderLong.setOnClickListener(this);

		orderView = (Button) findViewById(R.id.orderViewBtn);
		orderView.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		view.getId();
		// Each check matches one button id, and the three ids are distinct, so one click starts at
		// most one activity.
		if (view.getId() == R.id.orderTempBtn) {// 临时会议
			startActivity(new Intent(context, meetingOrderTempActivity.class));
		}
		if (view.getId() == R.id.orderLongBtn) {// 长期会议
			startActivity(new Intent(context, meetingOrderLongActivity.class));
		}
		if (view.getId() == R.id.orderViewBtn) {// 查看预定
			startActivity(new Intent(context, meetingOrderViewActivity.class));
		}
	}

	/** 注册广播接收器 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange");
		// 注册广播
		registerReceiver(myBR, myIntentFilter);
	}

	/** 卸载广播接收器 */
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws if the receiver is not currently registered; swallowing that
		// keeps onDestroy running to completion.
		try {
			unregisterReceiver(myBR);
		}
		catch (Exception e) {
		}
	}

	private void forwardList() {
		// 跳列表
		this.startActivity(new Intent(this, WorkHomeActivity.class));
	}

	/**
	 * 演示activity的生命周期
	 */
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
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
		// Unregistering here pairs with the registration in onCreate, so the receiver does not
		// outlive the activity.
		unRegisterBroadcastReciver(); // 卸载监听事件
		super.onDestroy();
	}
}
