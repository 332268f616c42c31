/*
 * Shows a paged, pull-to-refresh list of post-adjustment records and opens a workflow detail
 * screen for a tapped row. A refresh replaces datas with a new list, sets pageNum to 1, renews
 * requestSeq and loads; load-more bumps pageNum and loads. The success and error listeners append
 * rows, step pageNum back when a page fails or comes back empty, and always end in updateAdapter.
 * updateAdapter hands datas to the adapter, swaps between the list and the empty layer, and stops
 * both spinners. A broadcast on the apply-change action reruns the refresh.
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
import com.torvilix.pms.oa.hr.adapter.HrPostAdjustmentListAdapter;
import com.torvilix.pms.oa.hr.bean.HrPostAdjustment;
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

public class HrAdjustmentPostListActivity extends BaseActivity {
	private static final String TAG = HrAdjustmentPostListActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	LinearLayout emptyLayer;
	YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
	ListView yListView;
	HrPostAdjustmentListAdapter adapter;
	ArrayList<HrPostAdjustment> datas;

	/**
	 * Stays 0 until the first refresh sets it to 1; load-more adds one, and failures step it back
	 * but never below 1.
	 */
	int pageNum = 0;
	int pageSize = 10;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hr_adjustment_post_list);
		// Created before intiView because the adapter is given this list there.
		this.datas = new ArrayList<>();
		this.intiView();

		// Registered after the views exist, since a received broadcast refreshes the list.
		this.registerBroadcastReciver();
	}

	private void intiView(){
		this.toolbar = (MySimpleToolbar)this.findViewById(R.id.toolbar);

		this.toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				finish();
			}
		});

		this.toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
			}
		});

		this.initEmptyLayer();

		this.refreshView = (YckLVSwipeRefreshLayout)this.findViewById(R.id.refreshView);
        this.refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        this.onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // A new list is assigned instead of clearing the old one, so the adapter keeps
                // showing the old rows until updateAdapter passes it the new list.
                datas = new ArrayList<HrPostAdjustment>();
                pageNum = 1;
                requestSeq.renew();
                loadData();
            }
        };
        this.refreshView.setOnRefreshListener(this.onRefreshListener);

        this.onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is appended to datas by sListener; if it fails or is empty,
                // pageNum is stepped back.
                pageNum++;
                loadData();
            }
        };
        this.refreshView.setOnLoadMoreListener(this.onLoadMoreListener);

		this.yListView = (ListView)this.findViewById(R.id.yListView);
		this.adapter = new HrPostAdjustmentListAdapter(this);
		this.adapter.setData(this.datas);

        this.yListView.setAdapter(this.adapter);
        this.yListView.setOnItemClickListener(this.listItemClickListener);

		// Starts the first load as soon as the views are set up.
		this.listViewAutoRefresh();
	}

	private void initEmptyLayer() {
		this.emptyLayer = (LinearLayout) this.findViewById(R.id.emptyLayer);
		this.emptyLayer.setVisibility(View.GONE);
		// Tapping the empty layer hides it and retries from page 1.
		this.emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});

		TextView emptyTips = (TextView)this.emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg = (ImageView)this.emptyLayer.findViewById(R.id.emptyImg);

		emptyTips.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}

	private void listViewAutoRefresh() {
		// Does nothing before intiView has created the refresh listener.
		if (this.onRefreshListener == null) return;
		this.emptyLayer.setVisibility(View.GONE);
		this.refreshView.setVisibility(View.VISIBLE);
		// Posted to the view so it runs after the current pass; the spinner is shown and the
		// listener is called by hand to start the load.
		this.refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing(true);
				onRefreshListener.onRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(super.filterClick(v)){// 过滤快速点击
			return;
		}
	}

	private void updateAdapter(){
		// An empty result hides the list and shows the empty layer; any rows hide the empty layer.
		if (this.datas != null && this.datas.size() > 0){
			this.refreshView.setVisibility(View.VISIBLE);
			this.emptyLayer.setVisibility(View.GONE);
		}else{
			this.refreshView.setVisibility(View.GONE);
			this.emptyLayer.setVisibility(View.VISIBLE);
		}

		this.adapter.setData(this.datas);
		this.adapter.notifyDataSetChanged();
		// Both spinners are stopped, whichever kind of load finished.
		this.refreshView.setRefreshComplete();
		this.refreshView.setLoadMoreComplete();
	}

    private void loadData(){
        // Both listeners are wrapped through requestSeq.latest, so a response to a request sent
        // before the latest refresh never reaches them.
        this.requestPms.hrPostAdjustmentList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes datas directly, so datas and the adapter's list must hold the
            // same rows.
            // While a refresh is pending datas is the new empty list and the adapter still shows
            // the old rows, so such taps are ignored.
            if (position >= datas.size()) return;
            HrPostAdjustment postAdjustment = datas.get(position);

            // Opens the workflow detail screen for this row's id under the post-adjustment
            // business type, with the module looked up by that type's code, an empty taskId and
            // approvalTag "0".
            String bType = ActBusinessTypeEnum.hr_post_adjustment.getCode();
            Bundle bundle = new Bundle();
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bType));
            bundle.putString("taskId", "");

            bundle.putString("businessType", bType);
            bundle.putString("businessId", Tools.convertObject(postAdjustment.getId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(HrAdjustmentPostListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try{
                // Even on this early return the finally block runs updateAdapter, so the spinners
                // still stop.
                if(response==null){
                    showToast("服务器未返回数据.");
                    return;
                }

                // A response with no "code" key makes getString throw; the exception is caught and
                // updateAdapter still runs.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // Any failure code undoes the load-more increment so the same page is asked for
                // next time; a refresh stays at page 1.
                if (!code.equals("0") && pageNum > 1) {
                    pageNum--;
                }
                if (code.equals("401")) {// token无效
                    // The 401 code shows the token dialog and leaves the list as it is.
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {// success
                    JSONArray jsonArray = null;
                    if(!response.isNull("gridDatas")){
                        jsonArray = response.getJSONArray("gridDatas");
                    }
                    // Rows are appended in server order after the rows of earlier pages.
                    if (jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            HrPostAdjustment obj = JSONAnalysis.analysisHrPostAdjustment(json);
                            datas.add(obj);
                        }
                    }else{
                        // When a load-more for page 3 returns no gridDatas, pageNum goes back to 2
                        // and a no-more-data toast shows; an empty page 1 shows a no-data toast
                        // and updateAdapter then shows the empty layer.
                        if (pageNum > 1){
                            pageNum--;
                            showToast("未检索到更多数据");
                        }else{
                            showToast("未检索到相关数据");
                        }
                    }
                    return;
                }
                // Any other non-zero code falls through to here and shows the server's message.
                String tipMsg = "系统错误";
                // An absent "msg" keeps the generic text.
                if(!TextUtils.isEmpty(response.optString("msg"))){
                    tipMsg = response.optString("msg");
                }
                showToast(tipMsg);
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                // Runs on every path, including the early returns and parse exceptions.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The HTTP state text from the error is mapped to a message through HttpState before
            // it is shown.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state+"===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Stops the spinners after a network error. A failed load-more steps pageNum back so
            // the same page is requested again.
            if (pageNum > 1) {
                pageNum--;
            }
            updateAdapter();
        }
    };

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the apply-change action causes a reload, restarting from page 1.
			if(action.equals("org.mitatix.self.filter.textChange")){

			}else if(action.equals("org.mitatix.self.filter.activiti.apply.change")){
				listViewAutoRefresh();
			}
		}
	};

	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("org.mitatix.self.filter.textChange");
		itFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
		// Both actions are registered, but only one of them leads to a reload.
		registerReceiver(this.myBR, itFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// Exceptions from unregistering are swallowed, so teardown continues even if the
			// receiver is not registered.
			unregisterReceiver(myBR);
		}catch(Exception e){}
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
		// Unregistered before super.onDestroy so no broadcast reaches the activity after it is
		// torn down.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
}
