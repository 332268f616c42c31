/*
 * Shows the pending administrative approval tasks under four tabs, one per business type code it
 * selects, and opens a detail screen for a tapped item. Every reload goes through
 * listViewAutoRefresh, which runs onRefresh: that swaps in a fresh datas list and cntMap, renews
 * requestSeq and calls loadData with the current businessType. The success and error listeners
 * fill those two fields, and both end in updateAdapter. updateAdapter switches between the list
 * and the empty layer and sets the four tab badges. Tab clicks, taps on the empty layer and an
 * approval-change broadcast all reload through this same path.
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
 * 行政事务 审批界面
 */
public class WorkFlowApprovalAdmActivity extends BaseActivity {
    private final static String TAG = WorkFlowApprovalAdmActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    WorkFlowApplyListAdapter adapter;

    LinearLayout emptyLayer;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    /*网络获取到的信息*/
    ArrayList<ActivitiApplyListBean> datas;//待审批列表数据
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    /**
     * Replaced by an empty map on every refresh, then replaced again when a successful reply
     * carries a myTodoCntMap node; updateAdapter reads it to set the badges.
     */
    ActivitiTodoCntMap cntMap;//待办条数缓存

    /**
     * Overwritten by setTabSelection and read by loadData when the request is sent, so each
     * request lists only the tab chosen at that moment.
     */
    String businessType = ActBusinessTypeEnum.adm_seal_apply.getCode();//默认

    ImageView tabCursor;
    TextView sealTab, cardTab, passengerTab, proveTab;
    BadgeView badgeSealCnt, badgeCardCnt, badgePassengerCnt, badgeProveCnt;
    /**
     * Stays -1 until the first setTabSelection call; after that it is 0 to 3 in tab order: seal,
     * card, passenger, prove.
     */
    int currIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // datas and cntMap are created before intiView because intiView passes datas to the
        // adapter and ends with setTabSelection(0), which starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_flow_approval_adm);
        businessType = ActBusinessTypeEnum.adm_seal_apply.getCode();
        cntMap = new ActivitiTodoCntMap();
        datas = new ArrayList<>();
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Wires the toolbar, tabs, badges, empty layer, refresh layout and list; onRefreshListener
     * must be set before setTabSelection(0) at the end, otherwise listViewAutoRefresh would return
     * without loading.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                WorkFlowApprovalAdmActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        sealTab = (TextView) findViewById(R.id.sealTab);
        cardTab = (TextView) findViewById(R.id.cardTab);
        passengerTab = (TextView) findViewById(R.id.passengerTab);
        proveTab = (TextView) findViewById(R.id.proveTab);
        // The tabs use the activity itself as their click listener, so taps arrive in onClick
        // below.
        sealTab.setOnClickListener(this);
        cardTab.setOnClickListener(this);
        passengerTab.setOnClickListener(this);
        proveTab.setOnClickListener(this);

        tabCursor = (ImageView) findViewById(R.id.tabCursor);
        ViewGroup.LayoutParams params = tabCursor.getLayoutParams();
        // The cursor spans a quarter of the screen, one slot per tab; setTabSelection moves it in
        // steps of that same width.
        params.width = mScreewidth / 4;// 控件的宽
        tabCursor.setLayoutParams(params);

        // Each badge starts hidden and is only shown by updateAdapter once a reply reports a count
        // above zero.
        badgeSealCnt = new BadgeView(this, sealTab);
        badgeSealCnt.setTextSize(10);
        badgeSealCnt.setBadgePosition(2);
        badgeSealCnt.setText("0");
        badgeSealCnt.hide();

        badgeCardCnt = new BadgeView(this, cardTab);
        badgeCardCnt.setTextSize(10);
        badgeCardCnt.setBadgePosition(2);
        badgeCardCnt.setText("0");
        badgeCardCnt.hide();

        badgePassengerCnt = new BadgeView(this, passengerTab);
        badgePassengerCnt.setTextSize(10);
        badgePassengerCnt.setBadgePosition(2);
        badgePassengerCnt.setText("0");
        badgePassengerCnt.hide();

        badgeProveCnt = new BadgeView(this, proveTab);
        badgeProveCnt.setTextSize(10);
        badgeProveCnt.setBadgePosition(2);
        badgeProveCnt.setText("0");
        badgeProveCnt.hide();

        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A refresh starts from an empty list and map, so new results replace the old ones
                // rather than being appended to them.
                cntMap = new ActivitiTodoCntMap();
                datas = new ArrayList<>();
                // Renewing before the request is sent ties this request to the new sequence, so a
                // late reply from the previous tab cannot mix into the new list.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new WorkFlowApplyListAdapter(this);
        // The adapter only receives this first list here; each refresh creates a new list, so
        // updateAdapter passes the current one again.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        setTabSelection(0);
    }

    private void initEmptyLayer() {
        // Starts hidden; updateAdapter shows it in place of the list whenever a load ends with no
        // items, and tapping it retries the load.
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTipsView.setText("暂无数据");
        emptyImgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Still null while intiView has not yet created the listener, and then no load can start.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the work until the view's message queue runs it. Setting refreshing in
        // code does not call the listener on SwipeRefreshLayout, so onRefresh is called directly
        // after the spinner is shown.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * yListView item点击监听响应回调
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the end of datas are ignored, so a click never reads outside
            // the current list.
            if (position >= datas.size()) {
                return;
            }
            ActivitiApplyListBean bean = datas.get(position);

            Bundle bundle = new Bundle();
            // The detail module is looked up by the item's business type; taskId, businessType and
            // businessId go through Tools.convertObject before being stored as strings.
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
            bundle.putString("taskId", Tools.convertObject(bean.getTaskId()));
            bundle.putString("businessType", Tools.convertObject(bean.getBusinessType()));
            bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));

            // Passes "1" as approvalTag on every item opened from this approval screen.
            bundle.putString("approvalTag", "1");

            Intent intent = new Intent(WorkFlowApprovalAdmActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View view) {
        // When the base class's filterClick returns false, the click is dropped.
        if (!super.filterClick(view)) {
            return;
        }
        if (view.getId() == R.id.sealTab) {
            // Tapping the tab that is already selected does nothing, so it neither reloads nor
            // animates.
            if (currIndex != 0) {
                setTabSelection(0);
            }
        } else if (view.getId() == R.id.cardTab) {
            if (currIndex != 1) {
                setTabSelection(1);
            }
        } else if (view.getId() == R.id.passengerTab) {
            if (currIndex != 2) {
                setTabSelection(2);
            }
        } else if (view.getId() == R.id.proveTab) {
            if (currIndex != 3) {
                setTabSelection(3);
            }
        }
    }

    private void setTabSelection(int index) {
        // On the very first call currIndex is -1, so lastIndex equals index and the cursor
        // animates in place.
        int lastIndex = currIndex < 0 ? index : currIndex;
        currIndex = index;
        if (currIndex == 0) {
            businessType = ActBusinessTypeEnum.adm_seal_apply.getCode();
        } else if (currIndex == 1) {
            businessType = ActBusinessTypeEnum.adm_card_apply.getCode();
        } else if (currIndex == 2) {
            businessType = ActBusinessTypeEnum.adm_passenger_ticket.getCode();
        } else if (currIndex == 3) {
            businessType = ActBusinessTypeEnum.adm_prove_apply.getCode();
        }
        //执行动画
        Animation animation = new TranslateAnimation(lastIndex * (mScreewidth / 4), index * (mScreewidth / 4), 0, 0);
        // The animation does not move the view's layout, so fill-after is what keeps the cursor
        // under the new tab when it ends.
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabCursor.startAnimation(animation);
        // Each tab change triggers a full refresh for the new businessType.
        listViewAutoRefresh();
    }

    private void updateAdapter() {
        // A null or empty list hides the refresh layout and shows the empty layer instead.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Stops the refresh spinner, which is why both the success and the error path must reach
        // this method.
        refreshView.setRefreshComplete();

        // Each badge shows its count when it is above zero, and is cleared and hidden otherwise;
        // for example, a card count of 3 shows "3" on the card tab.
        if (cntMap != null) {
            if (cntMap.getAdmSealApply() > 0) {
                badgeSealCnt.setText("" + cntMap.getAdmSealApply());
                badgeSealCnt.show();
            } else {
                badgeSealCnt.setText("");
                badgeSealCnt.hide();
            }
            if (cntMap.getAdmCardApply() > 0) {
                badgeCardCnt.setText("" + cntMap.getAdmCardApply());
                badgeCardCnt.show();
            } else {
                badgeCardCnt.setText("");
                badgeCardCnt.hide();
            }
            if (cntMap.getAdmPassengerTicket() > 0) {
                badgePassengerCnt.setText("" + cntMap.getAdmPassengerTicket());
                badgePassengerCnt.show();
            } else {
                badgePassengerCnt.setText("");
                badgePassengerCnt.hide();
            }
            if (cntMap.getAdmProveApply() > 0) {
                badgeProveCnt.setText("" + cntMap.getAdmProveApply());
                badgeProveCnt.show();
            } else {
                badgeProveCnt.setText("");
                badgeProveCnt.hide();
            }
        }
    }

    /**
     * Sends the to-do list request for the businessType that is current at the moment of sending.
     */
    private void loadData() {
        // Both listeners end in updateAdapter, so the UI settles whether the request succeeds or
        // fails; replies to a request sent before the latest refresh or tab change are dropped.
        requestPms.admApprovalTodoList(businessType, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    /**
     * Volley中的Response的Listener参数
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject rst) {
            try {
                if (rst == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // Code "0" means success, "401" opens the token-invalid dialog, an empty code
                    // shows a toast, and any other code shows the reply's msg.
                    String code = Tools.convertObject(rst.optString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        //未返回 gridDatas 节点的数据，是没有数据了
                        JSONArray gridDatas = rst.isNull("gridDatas") ? null : rst.getJSONArray("gridDatas");
                        // A missing or null gridDatas node leaves datas as onRefresh left it,
                        // empty, so the empty layer appears.
                        if (gridDatas != null) {
                            if (gridDatas.length() > 0) {
                                for (int i = 0; i < gridDatas.length(); i++) {
                                    ActivitiApplyListBean bean = JSONAnalysis.analysisActivitiApplyListBean(gridDatas.getJSONObject(i));
                                    // Beans are appended to the list that onRefresh just emptied,
                                    // in the order the server returned them.
                                    datas.add(bean);
                                }
                            }
                        }
                        // Without a myTodoCntMap node, the map created by onRefresh is kept.
                        JSONObject myCntMap = rst.isNull("myTodoCntMap") ? null : rst.getJSONObject("myTodoCntMap");
                        if (myCntMap != null) {
                            cntMap = JSONAnalysis.analysisActivitiTodoCntMap(myCntMap);
                        }
                    } else {
                        // An absent "msg" shows "系统错误" like an empty one, and
                        // finally still updates the UI.
                        String error = !TextUtils.isEmpty(rst.optString("msg")) ? rst.optString("msg") : "系统错误";
                        showToast(error);
                    }
                }
            } catch (Exception e) {
                // A parsing failure only prints the stack trace, and the finally block still
                // updates the screen with whatever rows were added before it.
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    /**
     * Volley中的Response的ErrorListener参数
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes any loading dialog, then turns Volley's error into a message key and maps
            // that key to display text through HttpState's table.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Ends the same way as the success path, so the spinner stops and the empty layer
            // shows when no rows were loaded.
            updateAdapter();
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the approval-change action reloads the list; the other registered action leads
            // to no work here.
            if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.activiti.cc.change");
        filter.addAction("org.mitatix.self.filter.activiti.approval.change");
        // Registered once in onCreate and unregistered in onDestroy, so broadcasts reach this
        // screen for its whole lifetime, including while it is in the background.
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws when the receiver is not registered; any exception here is
            // swallowed so onDestroy always reaches super.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        // The start, resume, pause and stop callbacks only log and pass on to the base class.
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
        // Unregisters before the base class tears the activity down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
