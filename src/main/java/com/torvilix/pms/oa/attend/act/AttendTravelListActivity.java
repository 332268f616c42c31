/*
 * Shows travel requests fetched page by page in a list with pull-to-refresh and load-more. A
 * refresh sets pageNum to 1, gives datas a new empty list and renews requestSeq, while load-more
 * only increments pageNum; both then call loadData. The success listener appends parsed rows to
 * datas. Both listeners finish in updateAdapter, which rebinds the adapter, switches between the
 * list and the empty layer and stops both spinners. A refresh also runs at start-up, on a tap on
 * the empty layer and on the apply-change broadcast; a tap on a row opens the workflow detail
 * screen for that request.
 */
package com.torvilix.pms.oa.attend.act;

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
import com.torvilix.pms.oa.attend.adapter.AttendTravelListAdapter;
import com.torvilix.pms.oa.attend.bean.AttendTravel;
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

public class AttendTravelListActivity extends BaseActivity{
	private static final String TAG = AttendTravelListActivity.class.getSimpleName();

	
	MySimpleToolbar toolbar;
	
	YckLVSwipeRefreshLayout refreshView;
	ListView yListView;
	
	LinearLayout emptyLayer;//空数据自定义view
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;//下拉刷新
	YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;//上拉加载
	
	/**
	 * Current 1-based page. The initial 0 is never sent, because the first refresh sets it to 1
	 * before the first request.
	 */
	int pageNum = 0;
	/**
	 * Rows asked for in each request; the same size is sent on refresh and load-more alike.
	 */
	int pageSize = 10;
	
	AttendTravelListAdapter adapter;
	/**
	 * Rows fetched so far, in page order. The success listener appends to it and updateAdapter
	 * hands it to the adapter; a refresh replaces it with a new list instead of clearing it.
	 */
	ArrayList<AttendTravel> datas;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_travel_list);
		
		// datas must exist before intiView, which hands it to the adapter and then starts the
		// first refresh.
		datas = new ArrayList<AttendTravel>();
		
		intiView();
		// Removed again in onDestroy.
		registerBroadcastReciver();
	}
	
	/**
	 * Wires the toolbar, the refresh and load-more listeners and the list. The last step,
	 * listViewAutoRefresh, starts loading page 1.
	 */
	private void intiView(){
		toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				// Opens the apply form. The list is not reloaded just by coming back to this
				// screen; only the apply-change broadcast reloads it.
				startActivity(new Intent(AttendTravelListActivity.this, AttendTravelApplyActivity.class));
			}
		});
		
		initEmptyLayer();
		
		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		// 设置进度动画的颜色（可以传多个参数，循环显示）
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh==============================");
				// A new list rather than clear(): the adapter still holds the old list, so the old
				// rows stay on screen until updateAdapter passes it the new one.
				datas = new ArrayList<AttendTravel>();
				pageNum = 1;
				// Marks every earlier in-flight request as stale, so a late page from before this
				// refresh cannot be appended to the new list.
				requestSeq.renew();
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);
		
		onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {  
            @Override  
            public void onLoadMore() {
            	// Example: with pages 1 and 2 shown, pageNum becomes 3. If page 3 comes back empty
            	// or fails, the listeners step it back to 2, so the next load-more asks for page 3
            	// again.
            	pageNum++;
				loadData();
            }  
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        
		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new AttendTravelListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(listItemClickListener);
		listViewAutoRefresh();
	}
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes datas directly. While a refresh is pending datas is a new empty
			// list behind the old rows, so such taps are ignored.
			if(position >= datas.size()){
				return;
			}
			AttendTravel travel = datas.get(position);
			// Every row uses the travel business type, which selects the detail module from
			// Constants and is passed on with the row's id.
			String businessType = ActBusinessTypeEnum.attendance_travel.getCode();
			
			//前端传递参数
			Bundle bundle = new Bundle();
			bundle.putString("module",Constants.getBusinessDetailH5Module().get(businessType));
			// An empty taskId and approvalTag "0" are sent for every row opened from this list.
			bundle.putString("taskId","");
			bundle.putString("businessType", businessType);
			bundle.putString("businessId", Tools.convertObject(travel.getId()));
			bundle.putString("approvalTag", "0");
			//跳转到流程详情
			Intent intent = new Intent(AttendTravelListActivity.this, WorkFlowApplyDetailActivity .class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * Hides the empty layer at first. A tap on it hides it, shows the list and reloads from page
	 * 1.
	 */
	private void initEmptyLayer()
	{
		emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		emptyLayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});
		TextView tipsTv = (TextView)emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
		tipsTv.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}
	/**
	 * Starts a refresh as if the user had pulled down: it shows the spinner and calls onRefresh.
	 * It does nothing until intiView has created the refresh listener.
	 */
	private void listViewAutoRefresh()
	{
		if(onRefreshListener == null){
			return;
		}
		
		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		
		//自动显示加载动画（自动要去刷新数据）
		refreshView.post(new Runnable() {
        @Override
        public void run() {
            //定义进度条的显示  
        	refreshView.setRefreshing(true);
        	onRefreshListener.onRefresh();//再次手动调用，因为setRefreshing来,图标是加载状态，但是数据没有加载,须要手动刷新。刷新后，在服务器请求成功后数据成功，需要取消图标加载动画
          }
        });
	}
	@Override
	public void onClick(View v) {
		// When BaseActivity's filterClick returns true the click stops here; no other click is
		// handled in this method.
		if (super.filterClick(v)) {
			return;
		}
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
		// Unregistered before super.onDestroy, so no later broadcast reaches listViewAutoRefresh
		// on a destroyed activity.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
	
	/**
	 * Text-change broadcasts are ignored; the apply-change action reloads the list from page 1.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
				// 文本变化无需刷新列表
			} else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
				listViewAutoRefresh();
			}
		}
	};
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange");
		myIntentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
		// Registered in onCreate and removed in onDestroy, so it listens for the whole life of the
		// activity, including while it is stopped.
		registerReceiver(myBR, myIntentFilter);
	}
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// Any exception from unregisterReceiver is swallowed, such as the one thrown for a
		// receiver that is not registered, so super.onDestroy still runs.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	/**
	 * 更新界面数据
	 */
	private void updateAdapter()
	{
		// An empty datas after any response, a failed refresh included, hides the list and shows
		// the empty layer, whose tap reloads.
		if(datas != null && datas.size() > 0){
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		}else{
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		
		// Rebinding is needed because onRefresh replaced datas with a new list that the adapter
		// does not hold yet.
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		// Both spinners are stopped, whichever action started the request.
		refreshView.setRefreshComplete();//界面关闭
		refreshView.setLoadMoreComplete();//界面关闭
	}
	
	private void loadData(){
		// Both callbacks end in updateAdapter, so every request ends its spinner. A response to a
		// request sent before the latest refresh is dropped; that refresh's own response ends it.
		requestPms.attendTravelList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
	}
    
	/**
	 * Branches on the code field: 401 shows the token-invalid dialog, 0 appends rows, and any
	 * other code shows the server msg. Rows are only appended, never deduplicated. updateAdapter
	 * runs in the finally block on every path, the early return included.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if(response == null){
					showToast("服务器未返回数据.");
				}else{
					// getString throws when code is absent; the catch below logs it and the
					// finally block still updates the list.
					String code = Tools.convertObject(response.getString("code"));
					if(TextUtils.isEmpty(code)){
						showToast("系统错误:未返回code.");
					}else if(code.equals("401")){
						showTokenInvalidDialog();
					}else if(code.equals("0")){
						
						JSONArray jsonArr = null;
						// isNull is also true for an explicit JSON null, so jsonArr stays null and
						// the empty-page branch runs.
						if(!response.isNull("gridDatas")){
							jsonArr = response.getJSONArray("gridDatas");
						}
						if (jsonArr == null || jsonArr.length() < 1){
							// 第一页从1开始，只有后续页才回退页码
							if(pageNum > 1){
								// Example: load-more moved pageNum from 2 to 3. An empty page 3
								// returns it to 2 and shows the no-more-data toast, while an empty
								// page 1 keeps pageNum at 1.
								--pageNum;
								showToast("未检索到更多数据");
							}else{
								showToast("未检索到相关数据");
							}
							return;
						}
						for(int i = 0;i < jsonArr.length();i ++){
							JSONObject jsonTmp = jsonArr.getJSONObject(i);
							// Each row is built by JSONAnalysis and added after the rows of
							// earlier pages, in server order.
							AttendTravel item = JSONAnalysis.analysisAttendTravel(jsonTmp);
							datas.add(item);
						}
					}else{
						String msg = "系统错误";
						// optString returns an empty string when msg is absent, so the default is shown.
						if(!TextUtils.isEmpty(response.optString("msg"))){
							msg = response.optString("msg");
						}
						// A failed page is stepped back as in the empty case, so the next
						// load-more retries it.
						if(pageNum > 1){
							--pageNum;
						}
						showToast(msg);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs after the early return and after exceptions too, so the spinners always
				// stop.
				updateAdapter();
			}
		}
	};

    /**
     * On a failed request, closes the loading dialog and maps the Volley error to a state key. It
     * shows that key's text from HttpState's map in a tips dialog, steps pageNum back above page
     * 1, and updates the view as a response would.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
        	closeLoadingDialog();
        	String state = VolleyErrorHelper.getMessage(error);
        	String errorMsg = HttpState.getHttpStateMap().get(state);
        	MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg );
			showTipsDialog(errorMsg,false);
			if(pageNum > 1){
				--pageNum;
			}
			updateAdapter();
        }
    };

}
