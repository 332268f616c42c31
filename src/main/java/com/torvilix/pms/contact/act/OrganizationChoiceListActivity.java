/*
 * Lets the user browse the locally stored organization tree one department at a time and pick a
 * single department, which is returned to the caller as a serializable result. Each navigation
 * sets currDeptId and goes through listViewAutoRefresh, the refresh listener, loadData and a
 * LocalStaffLoadTask, whose lists replace the shown ones in updateAdapter. The task builds a
 * horizontal breadcrumb from the department's stored ancestor ids and names, and a list of its
 * child departments that have a positive count. When no contacts are stored locally, a dialog
 * starts a server fetch that fills both local tables and then reloads from the root.
 */
package com.torvilix.pms.contact.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.adapter.OrgChoiceListAdapter;
import com.torvilix.pms.contact.adapter.OrgLevelAdapter;
import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.contact.bean.OrgLevelBean;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.contacts.MyContactsDBHelper;
import com.mitatix.sys.db.contacts.MyDeptDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class OrganizationChoiceListActivity extends BaseActivity {

	private static final String TAG = OrganizationChoiceListActivity.class.getSimpleName();
	/**
	 * Department the view starts at and returns to after every server sync, whether the sync
	 * succeeded or failed.
	 */
	private static final String rootDeptId = "100";

	MySimpleToolbar toolbar;

	RecyclerView orgRView;
	OrgLevelAdapter orgLevelAdapter;
	ArrayList<OrgLevelBean> orgLevelDatas;//层级目录
	/**
	 * Replaced only in updateAdapter, so breadcrumb click positions index the list the level
	 * adapter was last given.
	 */
	ArrayList<OrgLevelBean> shownLevelDatas = new ArrayList<OrgLevelBean>();//当前显示的层级目录

	LinearLayout emptyLayer;
	YckLVSwipeRefreshLayout refreshView;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	ListView yListView;
	OrgChoiceListAdapter orgListAdapter;
	ArrayList<OrgListEntity> orgListDatas;
	/**
	 * The single picked child department; cleared on every navigation so a choice never carries
	 * over to another level.
	 */
	OrgListEntity selectedEntity = null;
	/**
	 * The most recently started load; onPostExecute of any older task sees that it differs and
	 * drops its results.
	 */
	LocalStaffLoadTask currLoadTask = null;


	String currDeptId;
	DeptMenuBean currDeptBean;
	/**
	 * Id of the department the logged-in staff member belongs to; a child row with this id gets
	 * type "1".
	 */
	String staffJoinDeptId;

	MyContactsDBHelper contactsDBHelper = null;
	MyDeptDBHelper deptDBHelper = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_choice_list);
		deptDBHelper = new MyDeptDBHelper(this);
		contactsDBHelper = new MyContactsDBHelper(this);
		// Set before initData, which copies it into currDeptBean.
		currDeptId = rootDeptId;

		staffJoinDeptId = prefs.getStaffInfo().getJoinDeptId();
		initData();
		// intiView must run before listViewAutoRefresh, which returns early while
		// onRefreshListener is still null and uses the views found here.
		intiView();
		listViewAutoRefresh();
	}

	/**
	 * Resets currDeptBean to root-level defaults that carry the current id, and gives both data
	 * lists fresh empty instances. This runs again on each refresh, so the adapters keep their old
	 * lists until updateAdapter hands them the new ones.
	 */
	private void initData() {
		currDeptBean = new DeptMenuBean();
		currDeptBean.setDeptId(currDeptId);
		currDeptBean.setDeptName("示例公司");
		currDeptBean.setParentId("0");
		currDeptBean.setParentName("");
		currDeptBean.setAncestorsDeptId("0");
		currDeptBean.setAncestorsDeptName("");
		currDeptBean.setOrderNum(0);
		currDeptBean.setCnt(0);

		orgLevelDatas = new ArrayList<OrgLevelBean>();
		orgListDatas = new ArrayList<OrgListEntity>();
	}

	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				OrganizationChoiceListActivity.this.finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				// Only a confirmed selection is returned; otherwise the screen stays open and
				// shows a toast.
				if (selectedEntity != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("orgListEntity", selectedEntity);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("您尚未选中任何组织机构");
				}
			}
		});

		orgRView = (RecyclerView) findViewById(R.id.orgRView);
		LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		orgRView.setLayoutManager(llm);
		orgLevelAdapter = new OrgLevelAdapter(this);
		orgLevelAdapter.setData(orgLevelDatas);
		orgLevelAdapter.setOnItemClickListener(new OrgLevelAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position indexes shownLevelDatas, the list last passed to the level adapter.
				// Clicking the level already shown does nothing.
				OrgLevelBean bean = shownLevelDatas.get(position);
				if (!bean.getDeptId().equals(currDeptId)) {
					currDeptId = bean.getDeptId();
					selectedEntity = null;
					listViewAutoRefresh();
				}
			}
		});
		orgRView.setAdapter(orgLevelAdapter);
		initEmptyLayer();

		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh==============================");
				initData();
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);
		yListView = (ListView) findViewById(R.id.yListView);
		orgListAdapter = new OrgChoiceListAdapter(this);
		orgListAdapter.setData(orgListDatas);
		orgListAdapter.setSelected(selectedEntity);
		orgListAdapter.setInterfaces(new OrgChoiceListAdapter.IOrganizationChoice() {
			@Override
			public void confirm(boolean isChecked, OrgListEntity orgListEntity) {
				// Only one entity can be selected: checking one replaces the previous choice,
				// unchecking clears it, and the adapter redraws so only that row shows as checked.
				if (isChecked) {
					selectedEntity = orgListEntity;
				} else {
					selectedEntity = null;
				}
				orgListAdapter.setSelected(selectedEntity);
				orgListAdapter.notifyDataSetChanged();
			}

			@Override
			public void nextOrg(OrgListEntity orgListEntity) {
				// Drills down into the tapped child department, dropping any selection made at
				// this level.
				currDeptId = orgListEntity.getId();
				selectedEntity = null;
				listViewAutoRefresh();
			}
		});
		yListView.setAdapter(orgListAdapter);
	}

	private void initEmptyLayer() {
		emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
		emptyLayer.setVisibility(View.GONE);
		emptyLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view retries the load for the current department.
				emptyLayer.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				listViewAutoRefresh();
			}
		});
		TextView tv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
		ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
		tv.setText("暂无数据");
		emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
	}

	@Override
	public void onClick(View view) {
		// Defers to the base class filter; nothing further is handled in this activity.
		if (super.filterClick(view)) {
			return;
		}
	}

	/**
	 * Uses the local contact count as the sign that a sync has happened. With no contacts the
	 * spinner stops and the sync dialog appears; otherwise a new background task loads currDeptId,
	 * with an empty second parameter that the task does not read.
	 */
	private void loadData() {
		int localContactCnt = contactsDBHelper.getTotal(prefs.getLocalCompanyId());
		MyLog.e(TAG, "localContactCnt==============" + localContactCnt);
		if (localContactCnt <= 0) {
			refreshView.setRefreshComplete();
			showOrganizationSyncDialog();
		} else {
			String deptId = currDeptId;
			String userNo = "";
			currLoadTask = new LocalStaffLoadTask(this);
			currLoadTask.execute(deptId, userNo);
		}
	}

	/**
	 * Starts a load as if the user had pulled to refresh. Posting defers the spinner and the load
	 * until the refresh view's queue runs, and the listener is called directly so that initData
	 * and loadData run.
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

	/**
	 * Shows the list when there are rows and the empty layer when there are none, then hands the
	 * current lists and selection to both adapters and stops the spinner.
	 */
	private void updateAdapter() {
		closeLoadingDialog();

		if (orgListDatas != null && orgListDatas.size() > 0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		orgLevelAdapter.setData(orgLevelDatas);
		orgLevelAdapter.notifyDataSetChanged();
		shownLevelDatas = orgLevelDatas;
		orgListAdapter.setData(orgListDatas);
		orgListAdapter.setSelected(selectedEntity);
		orgListAdapter.notifyDataSetChanged();
		refreshView.setRefreshComplete();
	}

	private void loadRemoteData() {
		showLoadingDialog();
		requestPms.contactOrganization(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				closeLoadingDialog();
				try {
					if (jsonObject == null) {
						MyLog.e(TAG, "服务器未返回数据.");
					} else {
						String code = Tools.convertObject(jsonObject.getString("code"));
						if (TextUtils.isEmpty(code)) {
							MyLog.e(TAG, "系统错误:未返回code.");
						} else if (code.equals("401")) {
							showTokenInvalidDialog();
						} else if (code.equals("0")) {
							// A null or missing staffList or deptList array gives an empty list,
							// and an empty list skips its insert.
							ArrayList<StaffInfo> staffInfos = new ArrayList<StaffInfo>();
							JSONArray jsonStaffs = jsonObject.isNull("staffList") ? null : jsonObject.getJSONArray("staffList");
							if (jsonStaffs != null && jsonStaffs.length() > 0) {
								for (int i = 0; i < jsonStaffs.length(); i++) {
									JSONObject temp = jsonStaffs.getJSONObject(i);
									StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(temp);
									staffInfos.add(staffInfo);
								}
							}
							ArrayList<DeptMenuBean> deptMenuBeans = new ArrayList<DeptMenuBean>();
							JSONArray jsonDepts = jsonObject.isNull("deptList") ? null : jsonObject.getJSONArray("deptList");
							if (jsonDepts != null && jsonDepts.length() > 0) {
								for (int i = 0; i < jsonDepts.length(); i++) {
									JSONObject temp = jsonDepts.getJSONObject(i);
									DeptMenuBean deptMenuBean = JSONAnalysis.analysisDeptMenuBean(temp);
									deptMenuBeans.add(deptMenuBean);
								}
							}
							if (staffInfos.size() > 0) {
								// Both inserts are keyed by the local company id, the same id that
								// loadData and the task use to read the data back.
								contactsDBHelper.batchInsertData(prefs.getLocalCompanyId(), staffInfos);
							}
							if (deptMenuBeans.size() > 0) {
								deptDBHelper.batchInsertData(prefs.getLocalCompanyId(), deptMenuBeans);
							}
						} else {
							String msg = "";
							// optString returns "" if "msg" is absent, so that case gets the
							// fallback text.
							if (TextUtils.isEmpty(jsonObject.optString("msg"))) {
								msg = "系统错误";
							} else {
								msg = jsonObject.optString("msg");
							}
							MyLog.e(TAG, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after every outcome, parse errors included: the view goes back to the
					// root and reloads if contacts are now stored. Example: on a first launch with
					// 0 contacts, a successful fetch inserts staff, getTotal turns positive and
					// the root loads; if nothing was inserted, updateAdapter shows the empty layer
					// because initData left the lists empty.
					currDeptId = rootDeptId;
					if (contactsDBHelper.getTotal(prefs.getLocalCompanyId()) > 0) {
						listViewAutoRefresh();
					} else {
						updateAdapter();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				closeLoadingDialog();
				String errorStr = VolleyErrorHelper.getMessage(volleyError);
				String errorMsg = HttpState.getHttpStateMap().get(errorStr);
				MyLog.e(TAG, "state:" + errorStr + "===errorMsg:" + errorMsg);
				// A network failure also returns to the root and reloads from whatever is stored
				// locally, or shows the empty view when nothing is stored.
				currDeptId = rootDeptId;
				if (contactsDBHelper.getTotal(prefs.getLocalCompanyId()) > 0) {
					listViewAutoRefresh();
				} else {
					updateAdapter();
				}
			}
		});
	}

	private void showOrganizationSyncDialog() {
		// Not cancelable, so the button is the only way past it, and the button starts the server
		// fetch.
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您本地暂无组织架构和通讯录信息，请先更新").setCancelable(false)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadRemoteData();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Reads the department and its children from the local tables off the main thread into its own
	 * lists, which the main thread adopts only if this is still the latest task.
	 */
	class LocalStaffLoadTask extends AsyncTask<String, Integer, Integer> {
		private Context context;
		private ArrayList<OrgLevelBean> levelDatas = new ArrayList<OrgLevelBean>();
		private ArrayList<OrgListEntity> listDatas = new ArrayList<OrgListEntity>();

		LocalStaffLoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			MyLog.e(TAG, "doInBackground==============================");
			String deptId = params[0];
			MyLog.e(TAG, "doInBackground.deptId=" + deptId);

			// If the department is not stored, the breadcrumb stays empty and currDeptId keeps the
			// requested id.
			DeptMenuBean deptMenuBean = deptDBHelper.searchEntity(prefs.getLocalCompanyId(), deptId);
			if (deptMenuBean != null) {
				String deptIdStr = deptMenuBean.getDeptId();
				currDeptId = deptIdStr;
				currDeptBean = deptMenuBean;
				if (!TextUtils.isEmpty(deptMenuBean.getAncestorsDeptId())) {
					// Single quotes are stripped from the ids, then ids and names are split on
					// commas and paired by index; if the counts differ, no ancestors are added.
					// Example: ids "0,100" with names "A,B" for department 101 named C give the
					// breadcrumb 0/A, 100/B, 101/C.
					String ancestorsDeptIdStr = deptMenuBean.getAncestorsDeptId().replaceAll("'", "");
					String ancestorsDeptNameStr = deptMenuBean.getAncestorsDeptName();
					String[] ancestorsDeptIds = ancestorsDeptIdStr.split(",");
					String[] ancestorsDeptNames = ancestorsDeptNameStr.split(",");
					MyLog.e(TAG, "ancestorsDeptIds=" + deptMenuBean.getAncestorsDeptId());
					MyLog.e(TAG, "ancestorsDeptNames=" + deptMenuBean.getAncestorsDeptName());
					int total = ancestorsDeptIds.length;
					if (ancestorsDeptIds != null && ancestorsDeptNames != null && ancestorsDeptIds.length == ancestorsDeptNames.length) {
						for (int i = 0; i < total; i++) {
							String ancestorDeptId = ancestorsDeptIds[i];
							String ancestorDeptName = ancestorsDeptNames[i];
							OrgLevelBean levelBean = new OrgLevelBean();
							levelBean.setDeptId(ancestorDeptId);
							levelBean.setDeptName(ancestorDeptName);
							levelDatas.add(levelBean);
						}
					}
				}
				// The department itself is always the last breadcrumb entry, so clicking it
				// matches currDeptId and does nothing.
				OrgLevelBean orgLevelBean = new OrgLevelBean();
				orgLevelBean.setDeptId(deptMenuBean.getDeptId());
				orgLevelBean.setDeptName(deptMenuBean.getDeptName());
				levelDatas.add(orgLevelBean);
			}

			ArrayList<DeptMenuBean> childDeptMenuBeans = deptDBHelper.searchChildDeptList(deptId);
			if (childDeptMenuBeans != null && childDeptMenuBeans.size() > 0) {
				for (DeptMenuBean bean : childDeptMenuBeans) {
					String id = bean.getDeptId();
					String name = bean.getDeptName();
					String category = "0";
					String type = "0";
					// Type "1" marks the department the logged-in staff member joined; all others
					// get "0", and every row gets category "0".
					if (id.equals(staffJoinDeptId)) {
						type = "1";
					}
					// Children whose count is 0 or less are left out of the list.
					int cnt = bean.getCnt();
					if (cnt > 0) {//显示该部门
						OrgListEntity entity = new OrgListEntity();
						entity.setId(id);
						entity.setName(name);
						entity.setIcon("");
						entity.setCategory(category);
						entity.setType(type);
						entity.setCnt(cnt);
						listDatas.add(entity);
					}
				}
			}
			// The result is not read by onPostExecute.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			// A task that a newer navigation has superseded returns without touching the screen.
			if (currLoadTask != this) {
				return;
			}
			orgLevelDatas = levelDatas;
			orgListDatas = listDatas;
			updateAdapter();
		}
	}

	private void registerBroadcastReciver() {
		// Registered in onResume and removed in onStop.
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.mitatix.self.filter.textChange");
		registerReceiver(myBR, intentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// Exceptions from unregistering, such as when the receiver is not registered, are ignored.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {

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
		registerBroadcastReciver();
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
		// Unregistered after super.onStop, pairing with the registration in onResume.
		unRegisterBroadcastReciver();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}
}
