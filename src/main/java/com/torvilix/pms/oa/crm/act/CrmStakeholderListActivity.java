/*
 * Shows the stakeholders of the customer whose id arrives in the "custId" extra, loaded from the
 * server into a swipe-to-refresh list, with an empty-state layer shown instead when nothing loads.
 * Every reload runs through onRefreshListener, whether it comes from a swipe, a tap on the empty
 * layer, creation, or the visit-change broadcast: it clears datas, renews requestSeq and requests
 * the list again. The request callbacks fill datas, then updateAdapter picks the list or the empty
 * layer and stops the spinner. A row's confirm action hands that stakeholder back to the caller
 * and closes; its detail action and the toolbar's right title open CrmStakeholderAddActivity, the
 * latter with a blank record.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmStakeholderListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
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
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class CrmStakeholderListActivity extends BaseActivity {
	private static final String TAG = CrmStakeholderListActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	YckLVSwipeRefreshLayout refreshView;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	ListView yListView;
	LinearLayout emptyLayer;

	String custId = "";
	/**
	 * Rows shown by the adapter. Each refresh replaces this with a new list and the response
	 * appends to it, so the adapter only sees the new rows once updateAdapter passes the list
	 * again.
	 */
	ArrayList<CrmCustomerStakeholder> datas;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();
	CrmStakeholderListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_stakeholder_list);

		// Null when the extra is absent; the value is passed unchanged to the request and to new
		// blank records.
		custId = this.getIntent().getStringExtra("custId");
		datas = new ArrayList<>();

		// Must run before listViewAutoRefresh, which returns early while onRefreshListener is
		// still null and needs emptyLayer and refreshView.
		intiView();
		listViewAutoRefresh();
		// Unregistered in onDestroy.
		registerBroadcastReciver();
	}

	private void intiView() {

		toolbar = findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setLeftTitleClickListener=================");
				CrmStakeholderListActivity.this.finish();
			}
		});

		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setRightTitleClickListener=================");
				// Blank record for the add screen, tied only to the current customer.
				CrmCustomerStakeholder crmCustomerStakeholder = new CrmCustomerStakeholder();
				crmCustomerStakeholder.setId("");
				crmCustomerStakeholder.setCustId(custId);
				crmCustomerStakeholder.setName("");
				crmCustomerStakeholder.setGender("0");
				crmCustomerStakeholder.setPhonenumber("");
				crmCustomerStakeholder.setPostName("");
				crmCustomerStakeholder.setDeptName("");
				crmCustomerStakeholder.setParentId("");
				crmCustomerStakeholder.setMemo("");
				crmCustomerStakeholder.setFlag("1");   //flag=1 新增
				crmCustomerStakeholder.setLeaderPostName("");
				crmCustomerStakeholder.setLeaderName("");
				forwardDetail(crmCustomerStakeholder);
			}
		});

		initEmptyLayer();

		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG,"onRefresh==============================");
				// The list is replaced before renew, so a reply to an older request cannot append
				// to the new list.
				datas = new ArrayList<>();
				requestSeq.renew();

				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);

		yListView = (ListView) findViewById(R.id.yListView);
		listAdapter = new CrmStakeholderListAdapter(this);
		listAdapter.setData(datas);
		// confirm returns a selection to the caller; detail opens the stakeholder for viewing or
		// editing.
		listAdapter.setInterfaces(new CrmStakeholderListAdapter.IStakeholderItemClickHandler() {
			@Override
			public void confirm(CrmCustomerStakeholder obj) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("stakeholderEntity", obj);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The caller reads the chosen stakeholder from the "stakeholderEntity" extra.
				CrmStakeholderListActivity.this.setResult(RESULT_OK, intent);
				CrmStakeholderListActivity.this.finish();
			}

			@Override
			public void detail(CrmCustomerStakeholder obj) {
				forwardDetail(obj);
			}
		});
		yListView.setAdapter(listAdapter);
	}

	private void initEmptyLayer() {
		emptyLayer = findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		// Tapping the empty layer retries the load.
		emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});

		TextView emptyTips = emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg = emptyLayer.findViewById(R.id.emptyImg);
		emptyTips.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}

	@Override
	public void onClick(View view) {
		boolean globalfilter = filterClick(view);
		if (!globalfilter) {

		}
	}


	/**
	 * Started without asking for a result, so this list only reloads through the refresh paths,
	 * such as the broadcast below.
	 */
	private void forwardDetail(CrmCustomerStakeholder object) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", object);
		Intent intent = new Intent(CrmStakeholderListActivity.this, CrmStakeholderAddActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void listViewAutoRefresh() {
		// Still null until intiView has run.
		if (onRefreshListener == null) {
			return;
		}

		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);

		// Queued on the view with post so the spinner and the load start after the view's pending
		// work.
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing(true);
				//当setRefreshing(true)时，onRefresh方法的回调函数并不会被调用
				//这里需要手动调用一下onRefresh，这样就会执行onRefresh
				//这里可以调用获取远程数据的方法
				onRefreshListener.onRefresh();
			}
		});
	}

	/**
	 * Called from both callbacks on every outcome. For example, 3 parsed rows show the list, while
	 * 0 rows, a failed request or an error code show the empty layer. It also ends the refresh
	 * spinner.
	 */
	private void updateAdapter() {
		if (datas != null && datas.size() > 0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		listAdapter.setData(datas);
		listAdapter.notifyDataSetChanged();
		refreshView.setRefreshComplete();
	}

	private void loadData() {
		// Both listeners are wrapped by requestSeq, so success and error replies from superseded
		// requests are dropped together.
		requestPms.crmVisitPersonList(custId, requestSeq.latest(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					// A return inside the try still runs the finally block, so the spinner stops.
					if (response == null) {
						MyLog.e(TAG, "服务器未返回数据.");
						return;
					}
					// getString throws when "code" is missing; the catch below logs it, and
					// finally still updates the view.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						MyLog.e(TAG, "系统错误:未返回code.");
						return;
					}
					if (code.equals("401")) {
						showTokenInvalidDialog();
					} else if (code.equals("0")) {
						JSONArray infoList = null;
						if (!response.isNull("infoList")) {
							infoList = response.getJSONArray("infoList");
						}
						// Rows are appended in server order. A null or empty "infoList" adds
						// nothing, so the empty layer appears.
						if (infoList != null && infoList.length() > 0) {
							for (int i = 0; i < infoList.length(); i++) {
								JSONObject o = infoList.getJSONObject(i);
								CrmCustomerStakeholder obj = JSONAnalysis.analysisCrmCustomerStakeholder(o);
								datas.add(obj);
							}
						}
					} else {
						String errorMsg = "系统错误";
						// A response without a "msg" key keeps the default "系统错误",
						// and finally still refreshes the list.
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							errorMsg = response.optString("msg");
						}
						MyLog.e(TAG, errorMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					updateAdapter();
				}
			}
		}), requestSeq.latest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				// Null when the state has no entry in the map; the value is only logged.
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				// Stops the spinner and shows the empty layer if datas is still empty.
				updateAdapter();
			}
		}));
	}


	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		final IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.crm.visit.change");  // 只有持有相同的action的接受者才能接收此广播
		registerReceiver(myBR, myIntentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// Any exception here is ignored, so onDestroy still reaches super.onDestroy.
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads the list through the same path as a swipe.
			if(intent.getAction().equals("org.mitatix.self.filter.crm.visit.change")){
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
		// Done before super so the receiver does not outlive the activity.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

}
