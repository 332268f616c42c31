/*
 * Shows a screen of HR approval to-do items split across seven tabs, each bound to one business
 * type code. Choosing a tab sets businessType, moves the cursor and calls listViewAutoRefresh,
 * which shows the spinner and runs the refresh listener. That listener resets datas and cntMap,
 * renews requestSeq and calls loadData. Whichever of sListener and eListener answers ends in
 * updateAdapter, which switches between list and empty layer, hands datas to the adapter and sets
 * the seven count badges from cntMap. A receiver registered in onCreate and released in onDestroy
 * reloads the current tab on approval-change broadcasts, and tapping a row opens its detail
 * screen.
 */
package com.torvilix.pms.oa.work.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.adapter.WorkFlowApplyListAdapter;
import com.torvilix.pms.oa.work.bean.ActivitiApplyListBean;
import com.torvilix.pms.oa.work.bean.ActivitiTodoCntMap;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.BadgeView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 人事审批待办列表
 */
public class WorkFlowApprovalHrActivity extends BaseActivity {

    private static final String TAG = WorkFlowApprovalHrActivity.class.getSimpleName();

    /**
     * Index of the selected tab, 0 to 6 in the order join, leave, handover, adjustment, mac,
     * visit, bole. It starts at -1 so that it matches no tab until intiView selects tab 0; onClick
     * compares against it to skip reselecting the open tab.
     */
    int currIndex = -1;

    /**
     * Code sent with every list request. It is set by setTabSelection from currIndex and starts as
     * the join-apply code.
     */
    String businessType;
    /**
     * Per-type pending counts behind the badges. Each refresh replaces it with a new instance, and
     * sListener overwrites it only when the response carries "myTodoCntMap".
     */
    ActivitiTodoCntMap cntMap;
    /**
     * Rows of the current load; sListener appends to it. Each refresh swaps in a new list, which
     * is why updateAdapter hands it to the adapter again before notifying.
     */
    ArrayList<ActivitiApplyListBean> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    WorkFlowApplyListAdapter adapter;

    MySimpleToolbar toolbar;

    TextView joinTab, leaveTab, handoverTab, adjustmentTab, macTab, visitTab, boleTab;
    /**
     * Underline under the selected tab, sized in intiView to one seventh of mScreewidth and moved
     * by setTabSelection.
     */
    ImageView tabCursor;
    /**
     * One badge per tab, in the same order as the tab fields; each is shown only while its count
     * in cntMap is positive.
     */
    BadgeView badgeJoinCnt, badgeLeaveCnt, badgeHandoverCnt, badgeAdjustmentCnt, badgeMacCnt, badgeVisitCnt, badgeBoleCnt;

    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_flow_approval_hr);
        businessType = ActBusinessTypeEnum.hr_join_apply.getCode();
        cntMap = new ActivitiTodoCntMap();
        // businessType, cntMap and datas must exist before intiView, because intiView gives datas
        // to the adapter and ends by selecting tab 0, which starts a load.
        datas = new ArrayList<>();

        intiView();

        // Registered after the views exist, since the receiver calls listViewAutoRefresh, which
        // touches emptyLayer and refreshView.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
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

        joinTab = findViewById(R.id.joinTab);
        leaveTab = findViewById(R.id.leaveTab);
        handoverTab = findViewById(R.id.handoverTab);
        adjustmentTab = findViewById(R.id.adjustmentTab);
        macTab = findViewById(R.id.macTab);
        visitTab = findViewById(R.id.visitTab);
        boleTab = findViewById(R.id.boleTab);

        // The activity itself handles the tab clicks; onClick tells the tabs apart by view id.
        joinTab.setOnClickListener(this);
        leaveTab.setOnClickListener(this);
        handoverTab.setOnClickListener(this);
        adjustmentTab.setOnClickListener(this);
        macTab.setOnClickListener(this);
        visitTab.setOnClickListener(this);
        boleTab.setOnClickListener(this);

        tabCursor = findViewById(R.id.tabCursor);
        ViewGroup.LayoutParams params = tabCursor.getLayoutParams();
        // One seventh of mScreewidth, truncated by intValue; for example 1080 / 7.0 = 154.28 gives
        // 154.
        params.width = new Double((mScreewidth / 7.0)).intValue();
        tabCursor.setLayoutParams(params);

        // Every badge starts hidden with "0" and is updated only in updateAdapter once a response
        // arrives.
        badgeJoinCnt = new BadgeView(this, joinTab);
        badgeJoinCnt.setTextSize(10);
        badgeJoinCnt.setBadgePosition(2);
        badgeJoinCnt.setText("0");
        badgeJoinCnt.hide();

        badgeLeaveCnt = new BadgeView(this, leaveTab);
        badgeLeaveCnt.setTextSize(10);
        badgeLeaveCnt.setBadgePosition(2);
        badgeLeaveCnt.setText("0");
        badgeLeaveCnt.hide();

        badgeHandoverCnt = new BadgeView(this, handoverTab);
        badgeHandoverCnt.setTextSize(10);
        badgeHandoverCnt.setBadgePosition(2);
        badgeHandoverCnt.setText("0");
        badgeHandoverCnt.hide();

        badgeAdjustmentCnt = new BadgeView(this, adjustmentTab);
        badgeAdjustmentCnt.setTextSize(10);
        badgeAdjustmentCnt.setBadgePosition(2);
        badgeAdjustmentCnt.setText("0");
        badgeAdjustmentCnt.hide();

        badgeMacCnt = new BadgeView(this, macTab);
        badgeMacCnt.setTextSize(10);
        badgeMacCnt.setBadgePosition(2);
        badgeMacCnt.setText("0");
        badgeMacCnt.hide();

        badgeVisitCnt = new BadgeView(this, visitTab);
        badgeVisitCnt.setTextSize(10);
        badgeVisitCnt.setBadgePosition(2);
        badgeVisitCnt.setText("0");
        badgeVisitCnt.hide();

        badgeBoleCnt = new BadgeView(this, boleTab);
        badgeBoleCnt.setTextSize(10);
        badgeBoleCnt.setBadgePosition(2);
        badgeBoleCnt.setText("0");
        badgeBoleCnt.hide();

        initEmptyLayer();

        refreshView = findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        // Swipe and programmatic refreshes both land here. Fresh datas and cntMap keep sListener
        // from appending to the previous result, and renewing requestSeq makes late replies to
        // older requests get dropped.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                cntMap = new ActivitiTodoCntMap();
                datas = new ArrayList<>();
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = findViewById(R.id.yListView);
        adapter = new WorkFlowApplyListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);

        // Runs last because it needs refreshView, the adapter, the cursor and onRefreshListener
        // already set up; it selects the join tab and starts the first load.
        setTabSelection(0);

    }

    private void initEmptyLayer() {
        emptyLayer = findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty layer acts as a retry: it brings the list back and reloads the current
        // tab.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Null until intiView assigns it; listViewAutoRefresh does nothing while it is null.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Starts a reload exactly as a swipe would. It first brings the list back from the empty state
     * so the spinner can be seen.
     */
    private void listViewAutoRefresh() {
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // Posted so it runs after the layout is ready. The spinner is turned on by hand and the
        // listener is then called directly, which is the only path that starts a load without a
        // swipe.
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
        // Each tab id maps to its index; a click on the tab that is already selected is ignored,
        // so it neither reloads nor animates.
        if (v.getId() == R.id.joinTab) {
            if (currIndex != 0) {
                setTabSelection(0);
            }
        } else if (v.getId() == R.id.leaveTab) {
            if (currIndex != 1) {
                setTabSelection(1);
            }
        } else if (v.getId() == R.id.handoverTab) {
            if (currIndex != 2) {
                setTabSelection(2);
            }
        } else if (v.getId() == R.id.adjustmentTab) {
            if (currIndex != 3) {
                setTabSelection(3);
            }
        } else if (v.getId() == R.id.macTab) {
            if (currIndex != 4) {
                setTabSelection(4);
            }
        } else if (v.getId() == R.id.visitTab) {
            if (currIndex != 5) {
                setTabSelection(5);
            }
        } else if (v.getId() == R.id.boleTab) {
            if (currIndex != 6) {
                setTabSelection(6);
            }
        }

    }

    /**
     * Switches the list to the tab at index. An index outside 0 to 6 keeps the old businessType
     * but still moves the cursor and reloads.
     */
    private void setTabSelection(int index) {
        currIndex = index;

        if (currIndex == 0) {
            businessType = ActBusinessTypeEnum.hr_join_apply.getCode();
        } else if (currIndex == 1) {
            businessType = ActBusinessTypeEnum.hr_leave_apply.getCode();
        } else if (currIndex == 2) {
            businessType = ActBusinessTypeEnum.hr_leave_handover.getCode();
        } else if (currIndex == 3) {
            businessType = ActBusinessTypeEnum.hr_post_adjustment.getCode();
        } else if (currIndex == 4) {
            businessType = ActBusinessTypeEnum.hr_mac_subsidy.getCode();
        } else if (currIndex == 5) {
            businessType = ActBusinessTypeEnum.hr_visit_subsidy.getCode();
        } else if (currIndex == 6) {
            businessType = ActBusinessTypeEnum.hr_bole_bonus.getCode();
        }

        //起点
        int myPointx = currIndex * (mScreewidth / 7);
        // Start and end x are the same, so the cursor jumps rather than slides, and fillAfter
        // keeps it there. The offset uses integer division: with mScreewidth 1080, index 3 gives 3
        // * 154 = 462.
        Animation animation = new TranslateAnimation(myPointx, myPointx, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabCursor.startAnimation(animation);

        // Reloads with the businessType just chosen; the refresh listener also clears the old rows
        // and counts.
        listViewAutoRefresh();
    }

    /**
     * Called after every response, whether success, server error, exception or network error, so
     * the spinner always stops and the view matches datas.
     */
    private void updateAdapter() {

        // An empty or null list hides the list and shows the empty layer, which the user can tap
        // to retry.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Stops the spinner started by listViewAutoRefresh or by a swipe.
        refreshView.setRefreshComplete();

        // The same rule holds for each of the seven badges: a positive count is shown as text (3
        // shows "3"), and zero or less clears the text and hides the badge.
        if (cntMap != null) {
            if (cntMap.getHrJoinApply() > 0) {
                badgeJoinCnt.setText(cntMap.getHrJoinApply() + "");
                badgeJoinCnt.show();
            } else {
                badgeJoinCnt.setText("");
                badgeJoinCnt.hide();
            }
            if (cntMap.getHrLeaveApply() > 0) {
                badgeLeaveCnt.setText(cntMap.getHrLeaveApply() + "");
                badgeLeaveCnt.show();
            } else {
                badgeLeaveCnt.setText("");
                badgeLeaveCnt.hide();
            }
            if (cntMap.getHrLeaveHandover() > 0) {
                badgeHandoverCnt.setText(cntMap.getHrLeaveHandover() + "");
                badgeHandoverCnt.show();
            } else {
                badgeHandoverCnt.setText("");
                badgeHandoverCnt.hide();
            }
            if (cntMap.getHrPostAdjustment() > 0) {
                badgeAdjustmentCnt.setText(cntMap.getHrPostAdjustment() + "");
                badgeAdjustmentCnt.show();
            } else {
                badgeAdjustmentCnt.setText("");
                badgeAdjustmentCnt.hide();
            }
            if (cntMap.getHrMacSubsidy() > 0) {
                badgeMacCnt.setText(cntMap.getHrMacSubsidy() + "");
                badgeMacCnt.show();
            } else {
                badgeMacCnt.setText("");
                badgeMacCnt.hide();
            }
            if (cntMap.getHrVisitSubsidy() > 0) {
                badgeVisitCnt.setText(cntMap.getHrVisitSubsidy() + "");
                badgeVisitCnt.show();
            } else {
                badgeVisitCnt.setText("");
                badgeVisitCnt.hide();
            }
            if (cntMap.getHrBoleBonus() > 0) {
                badgeBoleCnt.setText(cntMap.getHrBoleBonus() + "");
                badgeBoleCnt.show();
            } else {
                badgeBoleCnt.setText("");
                badgeBoleCnt.hide();
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of datas are ignored, so no index error is raised.
            if (position >= datas.size()) {
                return;
            }
            ActivitiApplyListBean bean = datas.get(position);
            Bundle bundle = new Bundle();
            // The detail module is looked up by the row's business type in the map from Constants;
            // approvalTag "1" is passed to the detail screen with the row's task, type and
            // business ids.
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
            bundle.putString("taskId", Tools.convertObject(bean.getTaskId()));
            bundle.putString("businessType", Tools.convertObject(bean.getBusinessType()));
            bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));
            bundle.putString("approvalTag", "1");
            Intent intent = new Intent(WorkFlowApprovalHrActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void loadData() {
        // The request uses the businessType of the current tab. Both listeners end in
        // updateAdapter; replies to a request sent before the latest refresh or tab change are
        // dropped.
        requestPms.hrApprovalTodoList(businessType, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }


    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        // Listens for two actions; only the approval one triggers a reload.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
        myIntentFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is swallowed so onDestroy still finishes.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
                // CC changes need no refresh here
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                // An approval made elsewhere changes this list, so the current tab is reloaded
                // with fresh counts.
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onStart() {
        // The lifecycle overrides from here to onStop only log and call through.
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
        // The receiver is released before super.onDestroy so that no broadcast can reach this
        // activity after it is gone.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


    /**
     * Handles a list reply that requestSeq has not dropped. On success each element of "gridDatas"
     * is parsed into a bean and appended to datas, and the counts are replaced. The finally block
     * runs updateAdapter on every path, including a 401, an error code and a parse exception.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // Only "0" counts as success and only "401" opens the token dialog. Any other
                    // code shows the server "msg", or a generic text when it is empty. A missing
                    // "code" throws, which lands in the catch; a missing "msg" gets the generic text.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {

                            // Treats a missing or JSON-null "gridDatas" as no rows; an empty array
                            // likewise adds nothing, which leads to the empty layer.
                            JSONArray dataJA = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                            if (dataJA != null && dataJA.length() > 0) {
                                for (int i = 0; i < dataJA.length(); i++) {
                                    JSONObject pObj = dataJA.getJSONObject(i);
                                    ActivitiApplyListBean bean = JSONAnalysis.analysisActivitiApplyListBean(pObj);
                                    datas.add(bean);
                                }
                            }

                            // When "myTodoCntMap" is missing or null, the cntMap reset by the
                            // refresh stays in place.
                            JSONObject todoCntObj = response.isNull("myTodoCntMap") ? null : response.getJSONObject("myTodoCntMap");
                            if (todoCntObj != null) {
                                cntMap = JSONAnalysis.analysisActivitiTodoCntMap(todoCntObj);
                            }
                        } else {
                            String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
                            showToast(msg);
                        }

                    }

                }
            } catch (Exception e) {
                // A parse failure partway through leaves the rows added so far in datas, and
                // updateAdapter in finally still shows them.
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };


    /**
     * Handles network or HTTP failure. The Volley error becomes a state key through
     * VolleyErrorHelper, and the key selects the text from the HttpState map. updateAdapter then
     * shows whatever datas holds, which after a refresh is the empty list, so the empty layer
     * appears.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the loading dialog before the tips dialog is shown.
            closeLoadingDialog();
            String errorState = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(errorState);
            MyLog.e(TAG, "state:" + errorState + "===errorMsg:" + errorMsg);

            showTipsDialog(errorMsg, false);
            updateAdapter();
        }
    };

}
