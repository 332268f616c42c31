/*
 * Shows a paged, pull-to-refresh list of overtime records and opens a detail screen for a tapped
 * record. A refresh can start from a pull, a tap on the empty view, the apply-change broadcast, or
 * automatically when the view is set up. It swaps in a new list, resets the page to 1 and renews
 * the request sequence, while load-more only advances the page. Both paths go through loadData.
 * Its success and error listeners append rows, roll the page back when nothing arrives, and always
 * end in updateAdapter. The receiver is registered in onCreate and unregistered in onDestroy.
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
import com.torvilix.pms.oa.attend.adapter.AttendOverTimeListAdapter;
import com.torvilix.pms.oa.attend.bean.AttendOvertime;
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
 * @Description 加班
 */

public class AttendOverTimeListActivity extends BaseActivity {
	private static final String TAG = AttendOverTimeListActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	YckLVSwipeRefreshLayout refreshView;
	LinearLayout emptyLayer;
	ListView yListView;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

	/**
	 * Backing list for the adapter; a refresh replaces the instance instead of clearing it, so
	 * updateAdapter passes the current instance to the adapter each time.
	 */
	ArrayList<AttendOvertime> datas;
	AttendOverTimeListAdapter adapter;

	/**
	 * Last page requested: a refresh sets it to 1 and each load-more adds 1 before sending; empty
	 * or failed pages above 1 subtract it back.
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
		setContentView(R.layout.attend_overtime_list);
		datas = new ArrayList<AttendOvertime>();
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
				// A new instance, not clear(); the adapter is handed it in updateAdapter once the
				// response arrives.
				datas = new ArrayList<AttendOvertime>();
				pageNum = 1;
				// Renewed before loadData so the listeners wrapped for this request belong to the
				// new sequence and any earlier load-more still in flight is dropped.
				requestSeq.renew();
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);
		onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: after a refresh pageNum is 1, so the first load-more asks for page 2;
				// if page 2 comes back empty the success listener returns it to 1.
				pageNum = pageNum + 1;
				loadData();
			}
		};
		refreshView.setOnLoadMoreListener(onLoadMoreListener);

		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new AttendOverTimeListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(listItemClickListener);
		// Triggers the first load; this must come after onRefreshListener is assigned, or
		// listViewAutoRefresh returns without doing anything.
		listViewAutoRefresh();
	}

	//空白
	private void initEmptyLayer() {
		emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		// Tapping the empty view retries by running a full refresh.
		emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	private void listViewAutoRefresh() {
		// Does nothing until intiView has created the refresh listener.
		if (onRefreshListener == null) {
			return;
		}
		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		// Posted to the view's queue so the spinner is set once the layout is ready; setRefreshing
		// does not call the listener, so onRefresh is invoked by hand.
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
		// Only the base class's filterClick check runs; nothing follows it.
		if (!super.filterClick(v)) { return; }
	}

	private void updateAdapter() {
		// A null or empty list hides the list and shows the empty layer, whose tap starts a retry.
		if (datas != null && datas.size() > 0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		// Both completion calls run whatever started the load, so whichever spinner is active
		// stops.
		refreshView.setRefreshComplete();
		refreshView.setLoadMoreComplete();
	}

	///////////////////////////////////////////////网络交互/////////////////////////////////////////////////////
	private void loadData() {
		// pageNum and pageSize are read at send time; both listeners are wrapped by requestSeq and
		// so tied to the current refresh.
		requestPms.attendOvertimeList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result) {
			try {
				// A null body, missing code or 401 each return early, but the finally block still
				// runs updateAdapter so the spinners stop.
				if (result == null) {
					showToast("服务器未返回数据.");
					return;
				} else {
					String code = Tools.convertObject(result.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showToast("系统错误:未返回code.");
						return;
					}
					// Code 401 shows the token-invalid dialog instead of a toast.
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}
					if (code.equals("0")) {
						// A missing or JSON-null gridDatas counts as an empty page.
						JSONArray gridDatas = result.isNull("gridDatas") ? null : result.getJSONArray("gridDatas");
						if (gridDatas != null && gridDatas.length() > 0) {
							AttendOvertime data = null;
							// Rows are parsed into a separate list and appended together, so a
							// parse exception midway adds none of this page to datas.
							ArrayList<AttendOvertime> pageDatas = new ArrayList<AttendOvertime>();
							for (int i = 0; i < gridDatas.length(); i++) {
								data = JSONAnalysis.analysisAttendOvertime(gridDatas.getJSONObject(i));
								pageDatas.add(data);
							}
							datas.addAll(pageDatas);
						} else if (pageNum > 1) {
							pageNum--;
							showToast("未检索到更多数据");
						} else {
							showToast("未检索到相关数据");
						}
						return;
					} else {
						// A non-zero code also undoes the load-more increment; page 1 is never
						// decremented, so a refresh stays at 1.
						if (pageNum > 1) {
							pageNum--;
						}
						String errorMsg = result.optString("msg");
						// Falls back to a generic message when the server sends no msg.
						errorMsg = TextUtils.isEmpty(errorMsg) ? "系统错误" : errorMsg;
						showToast(errorMsg);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures roll the page back in the same way as an error code.
				if (pageNum > 1) {
					pageNum--;
				}
				showToast("数据解析错误");
			} finally {
				// Runs on every path, including the early returns above.
				updateAdapter();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			// The helper's state string is the key into HttpState's message map.
			String errorState = VolleyErrorHelper.getMessage(volleyError);
			String errorMsg = HttpState.getHttpStateMap().get(errorState);
			MyLog.e(TAG, "state:" + errorState + "===errorMsg:" + errorMsg);
			if (pageNum > 1) {
				pageNum--;
			}
			showTipsDialog(errorMsg, false);
			updateAdapter();
		}
	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores positions outside datas, which can occur while a refresh has swapped in a
			// shorter list that the adapter has not yet received.
			if (position < 0 || position >= datas.size()) {
				return;
			}
			AttendOvertime model = datas.get(position);
			String businessType = ActBusinessTypeEnum.attendance_overtime.getCode();
			Bundle mBundle = new Bundle();
			// The extras carry an empty task id, the overtime business type and the record id; the
			// module string is looked up by business type.
			mBundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
			mBundle.putString("taskId", "");
			mBundle.putString("businessType", businessType);
			mBundle.putString("businessId", Tools.convertObject(model.getId()));
			mBundle.putString("approvalTag", "0");
			Intent intent = new Intent(AttendOverTimeListActivity.this, WorkFlowApplyDetailActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	//////////////////////////////////广播反馈//////////////////////////////////////////
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.mitatix.self.filter.textChange");
		intentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
		registerReceiver(myBR, intentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// Exceptions are swallowed so unregistering a receiver that is not registered cannot
			// crash onDestroy.
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	/**
	 * Only the apply-change action does any work; the text-change action is registered but has an
	 * empty branch.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {

			} else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
				//当申请发生变化，刷新列表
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
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
}
