/*
 * Shows a paged, pull-to-refresh list of HrMacSubsidy records from requestPms.hrMacSubsidyList and
 * opens a tapped record in WorkFlowApplyDetailActivity. A refresh swaps datas for a new list, sets
 * pageNum to 1 and renews requestSeq before requesting. Load-more increments pageNum and appends.
 * Every reply goes through sListener or eListener, which step pageNum back when a later page
 * brings nothing, and then call updateAdapter to rebind the list, choose between list and empty
 * layer and stop the spinners. The apply-change broadcast, registered in onCreate and removed in
 * onDestroy, runs the same refresh.
 */
package com.torvilix.pms.oa.hr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.adapter.HrMacSubsidyListAdapter;
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.work.act.WorkFlowApplyDetailActivity;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Project Name: pms
 * File Name: HrMacSubsidyListActivity.java
 * ClassName: HrMacSubsidyListActivity
 * Description:补助申请列表
 */
public class HrMacSubsidyListActivity extends BaseActivity {
	private static final String TAG = HrMacSubsidyListActivity.class.getSimpleName();
	MySimpleToolbar toolbar;
	YckLVSwipeRefreshLayout refreshView;
	ListView yListView;
	LinearLayout emptyLayer;
	HrMacSubsidyListAdapter adapter;
	ArrayList<HrMacSubsidy> datas;
	
	/**
	 * 0 only until the first refresh. onRefresh sets it to 1, so the first page requested is page
	 * 1 and later pages count up from there.
	 */
	int pageNum = 0;
	/**
	 * Fixed page size sent with every request, whether refresh or load-more.
	 */
	int pageSize = 10;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();
	/**
	 * Kept in a field so listViewAutoRefresh can run the refresh path without a gesture. It is
	 * null until intiView assigns it.
	 */
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
	
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes datas directly, which matches the rows because updateAdapter
			// hands this same list to the adapter. While a refresh has swapped in a new list,
			// taps on rows it does not hold yet are ignored.
			if (position >= datas.size()) {
				return;
			}
			HrMacSubsidy dto = datas.get(position);
			String businessType = ActBusinessTypeEnum.hr_mac_subsidy.getCode();
			
			// Only businessId depends on the tapped row. The module is looked up by the business
			// type code, taskId is empty and approvalTag is "0".
			Bundle bundle = new Bundle();
			bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
			bundle.putString("taskId", "");
			bundle.putString("businessType", businessType);
			bundle.putString("businessId", Tools.convertObject(dto.getId()));
			bundle.putString("approvalTag", "0");
			Intent intent = new Intent(HrMacSubsidyListActivity.this, WorkFlowApplyDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	
	/**
	 * Handles each successful HTTP reply for both refresh and load-more. The code field picks the
	 * branch: empty reports a missing code, 401 opens the token dialog, 0 carries data, and
	 * anything else shows the server's msg.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response == null) {
					showToast("服务器未返回数据.");
				} else {
					// A missing code key makes getString throw, which ends in the catch below with
					// the generic error toast.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showToast("系统错误:未返回code.");

					} else if (code.equals("401")) {
						showTokenInvalidDialog();
					} else if (code.equals("0")) {
						// isNull is true both for an absent key and for JSON null, so either one
						// is handled like an empty page.
						JSONArray grid = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
						if (grid!=null&&grid.length()>0){
							// Items are parsed into a separate list and appended only after the
							// loop, so a failure on any item adds nothing from this page to datas.
							ArrayList<HrMacSubsidy> page = new ArrayList<HrMacSubsidy>();
							for (int i=0; i<grid.length(); i++){
								JSONObject jsonItem = grid.getJSONObject(i);
								HrMacSubsidy dto = JSONAnalysis.analysisHrMacSubsidy(jsonItem);
								page.add(dto);
							}
							datas.addAll(page);
						}else{
							// An empty later page steps pageNum back so the next load-more asks
							// for the same page again. For example, with pages 1 and 2 loaded,
							// load-more asks for 3; page 3 is empty, so pageNum returns to 2 and
							// the next pull asks for 3 again. An empty first page leaves pageNum
							// at 1.
							if (pageNum > 1) {
								pageNum--;
								showToast("未检索到更多数据");
							} else {
								showToast("未检索到相关数据");
							}
						}
					} else {
						String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
						// Same rollback for a server-side error, so a retry repeats the page that
						// failed.
						if (pageNum > 1) {
							pageNum--;
						}
						showToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("系统错误");
			}
			finally {
				// Placed in finally so every outcome, a parse exception included, rebinds the list
				// and stops the refresh and load-more spinners.
				updateAdapter();
			}

		}
	};

	/**
	 * Turns the Volley error into a state key, looks up its text in the HttpState map and shows it
	 * in a dialog. It then rolls pageNum back the same way an empty later page does, and rebinds.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showTipsDialog(errorMsg, false);
			if (pageNum > 1) {
				pageNum--;
			}
			updateAdapter();
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_mac_subsidy_list);
		//初始化处理代码
		datas = new ArrayList<HrMacSubsidy>();
		intiView();
		registerBroadcastReciver();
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
		initEmptyLayer();
		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh==============================");
				// A new list rather than clear(). The adapter keeps the old object until
				// updateAdapter passes this one on.
				datas = new ArrayList<HrMacSubsidy>();
				pageNum = 1;
				// Renewed before loadData, so the listeners wrapped there are tied to this
				// refresh.
				requestSeq.renew();
				loadData();

			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);


		onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Incremented before the request. The response handlers undo it if the page comes
				// back empty or fails.
				pageNum++;
				loadData();

			}
		};
		refreshView.setOnLoadMoreListener(onLoadMoreListener);
		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new HrMacSubsidyListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(listItemClickListener);


		// Starts the first load once the list and both listeners are wired up.
		listViewAutoRefresh();
	}
	/**
	 * Tapping the empty layer is the retry path: it swaps back to the list and runs a full
	 * refresh.
	 */
	private void initEmptyLayer(){
		emptyLayer =(LinearLayout) findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});
		TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
		emptyTips.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}

	/**
	 * Does nothing until intiView has created onRefreshListener. Otherwise it shows the list and
	 * posts to the view's queue, where it turns on the spinner and calls the listener directly,
	 * the same path a pull gesture takes.
	 */
	private void listViewAutoRefresh() {
		if (onRefreshListener == null) {

			return;
		}
		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing(true);
				onRefreshListener.onRefresh();
			}
		});
	}


	@Override
	public void onClick(View v) {
		boolean clickAllowed = super.filterClick(v);
		if (clickAllowed) {
			return;
		}
	
	}
	
	/**
	 * Shows the list when datas holds rows and the empty layer otherwise. It passes datas to the
	 * adapter again because a refresh may have replaced the list object.
	 */
	private void updateAdapter() {
		if (datas != null && datas.size() > 0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		refreshView.setRefreshComplete();
		refreshView.setLoadMoreComplete();
	}
	
	private void loadData() {
		// Both listeners are wrapped by requestSeq.latest with the sequence that is current when
		// the request is sent.
		requestPms.hrMacSubsidyList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
	}
	
	/**
	 * Two actions are registered, but only the apply-change action has an effect in onReceive.
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange"); //只有持有相同的action的接受者才能接收此广播
		myIntentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
		registerReceiver(myBR, myIntentFilter);
	}
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws for a receiver that is not registered. The exception is
		// swallowed so onDestroy carries on.
		try {unregisterReceiver(myBR);}catch(Exception e){}
	}
	
	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {

			} else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
				// Reloads from page 1 so the list reflects the changed application.
				listViewAutoRefresh();
			}

		}
	};

	
	@Override
    public void onStart(){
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
    public void onStop(){
        MyLog.e(TAG, "onStop");
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Pairs with the registration in onCreate; it runs before super.onDestroy.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
