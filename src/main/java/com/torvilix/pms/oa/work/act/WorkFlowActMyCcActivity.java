/*
 * Shows a paged, filterable list of records that requestPms.activitiQueryCcToMeList returns, with
 * pull-to-refresh, load-more, a keyword search box and a business-type menu. A refresh resets
 * pageNum to 1, captures the keyword, starts a new list, renews requestSeq and calls loadData.
 * Each page's rows are appended to datas in sListener, and updateAdapter then swaps between the
 * list and the empty layer and shows the toolbar's right title when any row is unread. Tapping a
 * row opens WorkFlowApplyDetailActivity and, for unread rows, calls setCcState, whose success
 * sends a broadcast. The receiver registered in onCreate turns some broadcasts back into a
 * refresh.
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
import com.torvilix.pms.oa.work.adapter.WorkFlowCcListAdapter;
import com.torvilix.pms.oa.work.bean.ActivitiCcListBean;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.broadcast.MyBroadcast;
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

public class WorkFlowActMyCcActivity extends BaseActivity {

    private static final String TAG = WorkFlowActMyCcActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView businessTypeTv;
    MyEditText searchKeyEdt;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    WorkFlowCcListAdapter adapter;

    /**
     * Page counter starting at 1: onRefresh sets it to 1, onLoadMore adds one, and it is stepped
     * back after an empty or failed load-more; updateAdapter uses pageNum == 1 to pick which
     * spinner to stop.
     */
    int pageNum = 1, pageSize = 10;
    /**
     * Empty string means no type filter, which is the code of the "全部" entry added in
     * showEnumMenuChooseDialog; the value is sent to the query unchanged.
     */
    String businessType = "";
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey = "";
    /**
     * Set true by sListener when any loaded row has state 0 and reset only by a refresh, so unread
     * rows from earlier pages still count after a load-more.
     */
    boolean hasUnRead = false;
    /**
     * Replaced by a new list on each refresh, so updateAdapter passes it to the adapter again
     * before notifying it.
     */
    ArrayList<ActivitiCcListBean> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_flow_act_my_cc);

        // Created before intiView, because intiView hands this list to the adapter and starts the
        // first refresh.
        datas = new ArrayList<>();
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
                // Passes an empty id to setCcState; on success the resulting broadcast can trigger
                // a refresh through myBR.
                setCcState("");
            }
        });
        // Stays hidden until updateAdapter sees hasUnRead.
        toolbar.setRightTitleVisibility(View.INVISIBLE);

        businessTypeTv = (TextView) findViewById(R.id.businessTypeTv);
        businessTypeTv.setOnClickListener(this);

        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidTools.keyBoxGone(WorkFlowActMyCcActivity.this, v);
                    // The refresh re-reads the box into currentSearchKey, so the new keyword
                    // applies from page 1.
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
                currentSearchKey = searchKeyEdt.getEditableText().toString();
                // A new list is made instead of clearing the old one; the adapter keeps the old
                // list until updateAdapter hands it this one.
                datas = new ArrayList<>();
                hasUnRead = false;
                // Renewed before loadData, so the listeners wrapped for this request belong to the
                // newest sequence.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG, "onLoadMore==============================");
                // Incremented before loadData so the request asks for the next page; sListener or
                // eListener step it back when that page brings nothing.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new WorkFlowCcListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);

        // First load when the screen opens.
        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layer puts the list back and retries from page 1.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                listViewAutoRefresh();
            }
        });
        TextView view = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        view.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // onRefreshListener is null until intiView assigns it, so calls that come earlier do
        // nothing.
        if (onRefreshListener == null) {
            return;
        }

        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so it runs after the layout pass. onRefresh is then called by hand, because
        // setRefreshing(true) only shows the spinner and does not notify the listener.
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
        // Clicks that BaseActivity.filterClick rejects are dropped.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.businessTypeTv) {
            showEnumMenuChooseDialog();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of datas are ignored, so only real rows open a detail screen.
            if (position >= datas.size()) {
                return;
            }
            ActivitiCcListBean bean = datas.get(position);

            Bundle bundle = new Bundle();
            // The detail module is looked up in Constants.getBusinessDetailH5Module by the row's
            // business key; taskId is sent empty and approvalTag as "0".
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessKey()));
            bundle.putString("taskId", "");
            bundle.putString("businessType", Tools.convertObject(bean.getBusinessKey()));
            bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(WorkFlowActMyCcActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            //UI界面更新为已读
            if (bean.getState() == 0) {
                // Only rows with state 0 call setCcState; the list changes only once that call
                // succeeds and its broadcast leads to a refresh.
                setCcState(bean.getId());
            }
        }
    };

    private void updateAdapter() {
        // A null or empty list shows the empty layer in place of the list; for example, a refresh
        // that returns no rows leaves datas empty, so the empty layer appears.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        if (hasUnRead) {
            toolbar.setRightTitleVisibility(View.VISIBLE);
        } else {
            toolbar.setRightTitleVisibility(View.INVISIBLE);
        }

        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        // pageNum is read before any rollback, so the spinner that gets stopped is the one that
        // started this request.
        if (pageNum == 1) {
            refreshView.setRefreshComplete();
        } else {
            refreshView.setLoadMoreComplete();
        }
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean rollBack = false;
            try {
                // Returning inside the try still runs the finally block, so the spinner stops and
                // the views are updated even for a null response.
                if (response == null) {
                    showToast("服务器未返回数据.");
                    return;
                }

                // A response with no "code" key makes getString throw; the catch prints it and the
                // finally block still updates the views.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                } else if (code.equals("401")) {
                    // The token dialog is shown and the rows are left unchanged.
                    showTokenInvalidDialog();
                    return;
                } else if (code.equals("0")) {
                    // A missing or null gridDatas is treated the same as an empty array.
                    JSONArray gridDatas = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                    if (gridDatas != null && gridDatas.length() > 0) {
                        ActivitiCcListBean bean = null;
                        for (int i = 0; i < gridDatas.length(); i++) {
                            bean = JSONAnalysis.analysisActivitiCcListBean(gridDatas.getJSONObject(i));

                            // One unread row is enough to set the flag; nothing in this loop
                            // clears it.
                            if (bean.getState() == 0) {
                                hasUnRead = true;
                            }
                            datas.add(bean);
                        }
                    } else {
                        // An empty load-more marks a rollback: if page 3 comes back empty, pageNum
                        // returns to 2, and the next load-more asks for page 3 again.
                        if (pageNum > 1) {
                            rollBack = true;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {
                    // If "msg" is absent, the toast shows "系统错误", and the finally
                    // block still updates the list.
                    String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                    // An error code rolls back only a load-more page; a first page stays at 1.
                    rollBack = pageNum > 1;
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
                // After updateAdapter, so an empty load-more still stops the load-more footer.
                if (rollBack) {
                    pageNum--;
                }
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes any loading dialog, then maps the Volley error to a message through
            // HttpState's table and shows it in a tips dialog.
            closeLoadingDialog();

            String failCode = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(failCode);
            MyLog.e(TAG, "state:" + failCode + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Called after a failure too, so the spinner stops and the empty layer appears when
            // nothing is loaded.
            updateAdapter();
            // A failed load-more steps pageNum back, so the next one asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    /**
     * Uses pageNum as it is at call time, so callers set it first: onRefresh sets 1 and onLoadMore
     * increments it.
     */
    private void loadData() {
        // The key is taken when a refresh starts, so a load-more keeps the first page's key, even
        // if the box was edited without pressing search.
        requestPms.activitiQueryCcToMeList(pageNum, pageSize, businessType, currentSearchKey, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    /**
     * Both listeners are plain, not wrapped by requestSeq; success only sends the broadcast and
     * errors are dropped without a message.
     */
    private void setCcState(String id) {
        requestPms.activitiQuerySetCcState(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyBroadcast.sendActivitiCcChangeBroadcast(getApplicationContext());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    EnumMenuChooseDialog enumMenuChooseDialog = null;

    private void showEnumMenuChooseDialog() {
        // Builds the menu from ActBusinessTypeEnum.toList and puts an "all" entry with an empty
        // code at index 0, so it is listed first.
        List<Map<String, String>> enumMenuLists = ActBusinessTypeEnum.toList();
        Map<String, String> all = new HashMap<>();
        all.put("name", "all");
        all.put("code", "");
        all.put("desc", "全部");
        enumMenuLists.add(0, all);

        // A new dialog is built on each open; the field holds the last one so onDestroy can
        // dismiss it.
        enumMenuChooseDialog =
                new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
                        true, enumMenuLists, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> data, int pos) {
                        String code = data.get("code");

                        // The code is stored before the label is chosen, so a code that matches
                        // none of the branches still filters the list but leaves the previous
                        // label text.
                        businessType = code;
                        if (code.equals("")) {
                            // For example, the "全部" entry has code "", which sets the label to 全部
                            // and clears the filter for the next request.
                            businessTypeTv.setText("全部");
                        } else if (code.equals(ActBusinessTypeEnum.attendance_supplement.getCode())) {
                            businessTypeTv.setText("补卡");
                        } else if (code.equals(ActBusinessTypeEnum.attendance_overtime.getCode())) {
                            businessTypeTv.setText("加班");
                        } else if (code.equals(ActBusinessTypeEnum.attendance_leave.getCode())) {
                            businessTypeTv.setText("请假");
                        } else if (code.equals(ActBusinessTypeEnum.attendance_travel.getCode())) {
                            businessTypeTv.setText("出差");
                        } else if (code.equals(ActBusinessTypeEnum.attendance_egress.getCode())) {
                            businessTypeTv.setText("外出");
                        } else if (code.equals(ActBusinessTypeEnum.hr_join_apply.getCode())) {
                            businessTypeTv.setText("转正");
                        } else if (code.equals(ActBusinessTypeEnum.hr_leave_apply.getCode())) {
                            businessTypeTv.setText("离职");
                        } else if (code.equals(ActBusinessTypeEnum.hr_leave_handover.getCode())) {
                            businessTypeTv.setText("交接");
                        } else if (code.equals(ActBusinessTypeEnum.hr_post_adjustment.getCode())) {
                            businessTypeTv.setText("调岗");
                        } else if (code.equals(ActBusinessTypeEnum.hr_mac_subsidy.getCode())) {
                            businessTypeTv.setText("婚育津贴");
                        } else if (code.equals(ActBusinessTypeEnum.hr_visit_subsidy.getCode())) {
                            businessTypeTv.setText("探亲补助");
                        } else if (code.equals(ActBusinessTypeEnum.hr_bole_bonus.getCode())) {
                            businessTypeTv.setText("伯乐奖金");
                        } else if (code.equals(ActBusinessTypeEnum.adm_seal_apply.getCode())) {
                            businessTypeTv.setText("印章");
                        } else if (code.equals(ActBusinessTypeEnum.adm_card_apply.getCode())) {
                            businessTypeTv.setText("名片");
                        } else if (code.equals(ActBusinessTypeEnum.adm_passenger_ticket.getCode())) {
                            businessTypeTv.setText("机票");
                        } else if (code.equals(ActBusinessTypeEnum.adm_prove_apply.getCode())) {
                            businessTypeTv.setText("个人证明");
                        } else if (code.equals(ActBusinessTypeEnum.crm_customer_visit.getCode())) {
                            businessTypeTv.setText("客户拜访");
                        } else if (code.equals(ActBusinessTypeEnum.crm_presale_support.getCode())) {
                            businessTypeTv.setText("技术支持");
                        }

                        // Refreshes from page 1 so the new filter applies to the whole list.
                        listViewAutoRefresh();
                    }
                });

        enumMenuChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog() {
        if (enumMenuChooseDialog != null) {
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy, so the list can refresh while the
     * screen is in the background.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
        intentFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");

        // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
        // so onDestroy goes on.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A text-change broadcast refreshes only while the search box is empty, so a keyword
            // the user typed is not replaced by an unfiltered reload.
            if (action.equals("org.mitatix.self.filter.textChange")) {
                if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    listViewAutoRefresh();
                }
            } else if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
                // A cc-change broadcast always refreshes; the approval-change action is received
                // but does nothing.
                listViewAutoRefresh();
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {

            }
        }
    };

    /**
     * These lifecycle overrides only log and then call the BaseActivity version.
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
        // The receiver and the menu dialog are released before BaseActivity's onDestroy runs.
        unRegisterBroadcastReciver();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }
}
