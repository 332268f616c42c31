/*
 * Lists the current user's own workflow applications in a swipe-refresh list with load-more
 * paging, filtered by business type and search keyword. A refresh resets the page to 1, swaps in a
 * new data list, captures the keyword and renews requestSeq before loadData, while load-more only
 * bumps pageNum. Responses reach sListener or eListener, which call updateAdapter to rebind the
 * data, toggle the empty layer and stop the matching spinner. Type picks, searches, empty-layer
 * taps and some broadcasts restart through listViewAutoRefresh, and tapping a row opens
 * WorkFlowApplyDetailActivity.
 */
package com.torvilix.pms.oa.work.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.adapter.WorkFlowActListAdapter;
import com.torvilix.pms.oa.work.bean.ActivitiActListBean;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 我的申请
 */
public class WorkFlowActMyApplyActivity extends BaseActivity {
	
	private static final String TAG=WorkFlowActMyApplyActivity.class.getSimpleName();

	MySimpleToolbar toolbar;

	TextView businessTypeTv;//业务类型
	MyEditText searchKeyEdt;//搜索key
	LinearLayout emptyLayer;

	YckLVSwipeRefreshLayout refreshView;
	ListView yListView;
	WorkFlowActListAdapter adapter;
	/**
	 * A 1-based page number sent to the server. Refresh sets it to 1, load-more adds one, and
	 * empty or failed later pages step it back.
	 */
	int pageNum = 1;
	int pageSize =10;
	/**
	 * Type code sent with each request. The empty string is the "全部" entry that the dialog adds,
	 * and the field changes only through that dialog.
	 */
	String businessType="";
	// Keyword taken when a refresh starts; load-more pages reuse it.
	String currentSearchKey="";
	
	/**
	 * Holds the rows of every page loaded since the last refresh. Responses append to it and
	 * updateAdapter hands it to the adapter; a refresh replaces it with a new list instead of
	 * clearing it.
	 */
	ArrayList<ActivitiActListBean> datas;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_flow_act_my_apply);
		
		datas=new ArrayList<ActivitiActListBean>();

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
		
		businessTypeTv=(TextView) findViewById(R.id.businessTypeTv);
		// Routed to this activity's onClick, which opens the type picker.
		businessTypeTv.setOnClickListener(this);
		
		searchKeyEdt=(MyEditText) findViewById(R.id.searchKeyEdt);
		searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action hides the keyboard and reloads, and returning true marks
				// it handled. Other editor actions return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidTools.keyBoxGone(WorkFlowActMyApplyActivity.this, v);
					listViewAutoRefresh();
					return true;
				}
				return false;
			}
		});

		initEmptyLayer();

		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh==============================");

				pageNum = 1;
				// A new list rather than clear(): the adapter keeps showing the old rows until
				// updateAdapter binds this one when the response arrives.
				datas = new ArrayList<ActivitiActListBean>();
				currentSearchKey=searchKeyEdt.getEditableText().toString();
				requestSeq.renew();
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);

		onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				MyLog.e(TAG, "onLoadMore==============================");
				//加载更多-----
				pageNum ++;
				// Uses the keyword captured by the last refresh and the current businessType, so
				// after a refresh on page 1 this asks for page 2 of the same query.
				loadData();
			}
		};
		refreshView.setOnLoadMoreListener(onLoadMoreListener);

		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new WorkFlowActListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(itemClickListener);
		
		// Starts the first load here because listViewAutoRefresh does nothing until
		// onRefreshListener has been set above.
		listViewAutoRefresh();
	}

	private void initEmptyLayer() {
		emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		// Tapping the empty view acts as a retry: the list is shown again and reloaded.
		emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});
		TextView tipsTv=(TextView) emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg=(ImageView) emptyLayer.findViewById(R.id.emptyImg);
		tipsTv.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}
	
	
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
	/**
	 * 手动加载/刷新一次
	 */
	private void listViewAutoRefresh() {
		//刷新监听未初始化时不刷新
		if(onRefreshListener==null) {
			return;
		}
		//每次外部加载数据之前，要先显示datas
		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		// Posted, so it runs after the current call returns on the UI thread. setRefreshing(true)
		// only shows the spinner and does not fire the listener, so onRefresh is called directly.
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
		if (!super.filterClick(v)) {
			return;
		}
		switch (v.getId()) {
		
		case R.id.businessTypeTv:
			showEnumMenuChooseDialog();
			break;

		default:
			break;
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// A refresh swaps in an empty datas while the adapter still shows the old rows, so a
			// tap past its end is ignored.
			if(position>=datas.size()) {
				return;
			}
			ActivitiActListBean bean=datas.get(position);
			Bundle bundle = new Bundle();
			// The module comes from a map keyed by the row's business type. The ids are passed as
			// strings, and approvalTag "0" goes with every row opened from this list.
			bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
			bundle.putString("taskId", Tools.convertObject(bean.getTaskId()));
			bundle.putString("businessType", Tools.convertObject(bean.getBusinessType()));
			bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));
			bundle.putString("approvalTag","0");
			Intent intent = new Intent(WorkFlowActMyApplyActivity.this, WorkFlowApplyDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	};

	/**
	 * 更新view
	 */
	private void updateAdapter() {
		if(datas!=null&&datas.size()>0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		}else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		adapter.setData(datas);
		adapter.notifyDataSetChanged();

		// The spinner to stop is picked from pageNum: after a refresh it is 1 and the pull
		// indicator ends; on page 2, for example, the load-more footer ends instead.
		if (pageNum == 1) {
			refreshView.setRefreshComplete();
		} else {
			refreshView.setLoadMoreComplete();
		}
	}

	/**
	 *	加载数据
	 */
	private void loadData() {
		// Sends the filter state as it is now: businessType is read at call time, and the keyword
		// is the one captured by the last refresh.
		requestPms.activitiQueryMyApplyList(pageNum, pageSize,businessType,currentSearchKey, requestSeq.latest(sListener), requestSeq.latest(eListener));
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobject) {
			boolean rollBack = false;
			// Every return below still passes through finally, so updateAdapter always runs and
			// the spinner stops, even for a null body, a missing code or a 401.
			try {
				if(jobject==null) {
					showToast("服务器未返回数据.");
					return;
				}
				// getString throws when "code" is absent. The catch prints it, and finally still
				// updates the list without stepping pageNum back.
				String code = Tools.convertObject(jobject.getString("code"));

				if (TextUtils.isEmpty(code)) {
					showToast("系统错误:未返回code.");
					return;
				}
				if (code.equals("401")) {
					showTokenInvalidDialog();
					return;
				}

				if (code.equals("0")) {
					JSONArray gridDatas = null;
					if (jobject.isNull("gridDatas")) {
						gridDatas = null;
					} else {
						gridDatas = jobject.getJSONArray("gridDatas");
					}
					if (gridDatas != null && gridDatas.length() > 0) {

						ActivitiActListBean bean = null;
						for (int i = 0; i < gridDatas.length(); i++) {

							JSONObject obj = gridDatas.getJSONObject(i);
							bean = JSONAnalysis.analysisActivitiActListBean(obj);
							// Rows are appended to the current datas, which a refresh leaves
							// empty, so page 1 shows only fresh rows and later pages add to them.
							datas.add(bean);
						}
						
						return;
					}else {
						// Worked case: a load-more on page 3 returns no rows, so rollBack is set,
						// updateAdapter ends the footer, and pageNum drops to 2; the next
						// load-more asks for page 3 again.
						if(pageNum>1) {
							rollBack = true;
							showToast("未检索到更多数据");
						}else {
							showToast("未检索到相关数据");
						}
					}
					
				} else {
					String msg = "";
					// A missing "msg" shows "系统错误" like an empty one, and the list
					// still updates.
					if(!TextUtils.isEmpty(jobject.optString("msg"))) {
						msg = jobject.optString("msg");
					}else {
						msg = "系统错误";
					}
					// A server error on page 1 keeps pageNum at 1, while on a later page it is
					// stepped back like an empty result.
					rollBack = pageNum>1;
					showToast(msg);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				updateAdapter();
				// After updateAdapter, so an empty load-more still stops the load-more footer.
				if(rollBack) {
					pageNum--;
				}
			}
		}
	};
	
	Response.ErrorListener eListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			// Unlike sListener, this also closes a loading dialog and shows a tips dialog with the
			// text that HttpState maps the error state to.
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showTipsDialog(errorMsg, false);
			updateAdapter();
			// A failed load-more steps pageNum back, so the next one asks for the same page again.
			if (pageNum > 1) {
				pageNum--;
			}
		}
	};
	
	EnumMenuChooseDialog enumMenuChooseDialog=null;
	private void showEnumMenuChooseDialog() {
		// The "全部" entry with an empty code is put first, so picking it clears the type filter.
		List<Map<String, String>> listEnum=ActBusinessTypeEnum.toList();
		Map all=new HashMap<String,String>();
		all.put("name", "all");
		all.put("code", "");
		all.put("desc", "全部");
		listEnum.add(0,all); 
	    // The picked code is stored in businessType before the label is set and the list reloaded.
	    // A code not matched in the chain below keeps the previous label but still filters.
	    enumMenuChooseDialog=new EnumMenuChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,listEnum,new EnumMenuChooseDialog.OnChoiceItemClickListener(){
			public void choiceItemClick(Map<String,String> item,int position) {
				String code=item.get("code");
				businessType=code;
				
				if (code.equals("")) {
					businessTypeTv.setText("全部");
				} else if (code.equals(ActBusinessTypeEnum.attendance_supplement
						.getCode())) {
					businessTypeTv.setText("补卡");
				} else if (code.equals(ActBusinessTypeEnum.attendance_overtime
						.getCode())) {
					businessTypeTv.setText("加班");
				} else if (code.equals(ActBusinessTypeEnum.attendance_leave
						.getCode())) {
					businessTypeTv.setText("请假");
				} else if (code.equals(ActBusinessTypeEnum.attendance_travel
						.getCode())) {
					businessTypeTv.setText("出差");
				} else if (code.equals(ActBusinessTypeEnum.attendance_egress
						.getCode())) {
					businessTypeTv.setText("外出");
				} else if (code.equals(ActBusinessTypeEnum.hr_join_apply
						.getCode())) {
					businessTypeTv.setText("转正");
				} else if (code.equals(ActBusinessTypeEnum.hr_leave_apply
						.getCode())) {
					businessTypeTv.setText("离职");
				} else if (code.equals(ActBusinessTypeEnum.hr_leave_handover
						.getCode())) {
					businessTypeTv.setText("交接");
				} else if (code.equals(ActBusinessTypeEnum.hr_post_adjustment
						.getCode())) {
					businessTypeTv.setText("调岗");
				} else if (code.equals(ActBusinessTypeEnum.hr_mac_subsidy
						.getCode())) {
					businessTypeTv.setText("婚育津贴");
				} else if (code.equals(ActBusinessTypeEnum.hr_visit_subsidy
						.getCode())) {
					businessTypeTv.setText("探亲补助");
				} else if (code.equals(ActBusinessTypeEnum.hr_bole_bonus
						.getCode())) {
					businessTypeTv.setText("伯乐奖金");
				} else if (code.equals(ActBusinessTypeEnum.adm_seal_apply
						.getCode())) {
					businessTypeTv.setText("印章");
				} else if (code.equals(ActBusinessTypeEnum.adm_card_apply
						.getCode())) {
					businessTypeTv.setText("名片");
				} else if (code.equals(ActBusinessTypeEnum.adm_passenger_ticket
						.getCode())) {
					businessTypeTv.setText("机票");
				} else if (code.equals(ActBusinessTypeEnum.adm_prove_apply
						.getCode())) {
					businessTypeTv.setText("个人证明");
				} else if (code.equals(ActBusinessTypeEnum.crm_customer_visit
						.getCode())) {
					businessTypeTv.setText("客户拜访");
				} else if (code.equals(ActBusinessTypeEnum.crm_presale_support
						.getCode())) {
					businessTypeTv.setText("技术支持");
				}
				listViewAutoRefresh();
			}
	    });
	    enumMenuChooseDialog.show();
	}

	/**
	 * Called from onDestroy, so a dialog that is still open is dismissed with the activity.
	 */
	private void closeEnumMenuChooseDialog() {
		if (enumMenuChooseDialog != null) {
			enumMenuChooseDialog.dismiss();
		}
	}

	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.mitatix.self.filter.textChange");
		intentFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
		intentFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
		// Registered in onCreate and removed only in onDestroy, so these broadcasts can trigger
		// reloads while the activity is in the background too.
		registerReceiver(myBR, intentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws when the receiver is not registered, and that exception is
		// caught and ignored here.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent myIntent) {
			String action = myIntent.getAction();
			// A text-change broadcast reloads only while the search box is empty. An approval
			// change always reloads, and a cc change is ignored.
			if (action.equals("org.mitatix.self.filter.textChange")) {
				if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
					listViewAutoRefresh();
				}
			} else if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
				// 抄送变化时不刷新
			} else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
				listViewAutoRefresh();
			}
		}
	};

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
		// The receiver and dialog are released before super.onDestroy.
		unRegisterBroadcastReciver();
		closeEnumMenuChooseDialog();
		super.onDestroy();
	}

}
