/*
 * Shows a paged list fetched by the my-done list query, filtered by a business type picked in a
 * bottom dialog and by a search keyword. Every refresh (pull, search key, filter choice, tap on
 * the empty view, or certain broadcasts) runs through listViewAutoRefresh into onRefreshListener.
 * That listener resets pageNum, the data list, the captured keyword and the request sequence
 * before loadData; load-more only bumps pageNum. Both reply listeners end in updateAdapter, which
 * hands the list to the adapter, switches between list and empty view and stops the matching
 * spinner, while a load-more that adds nothing steps pageNum back.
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
 * 我的-已办
 */

public class WorkFlowActMyDoneActivity extends BaseActivity {
    private static final String TAG = WorkFlowActMyDoneActivity.class.getSimpleName();
    /**
     * Page being requested, counted from 1; a value of 1 marks a refresh and anything higher a
     * load-more, which updateAdapter uses to choose which spinner to stop.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Filter code sent with every request; the empty string is the code of the "all" entry that
     * showEnumMenuChooseDialog puts first.
     */
    String businessType = "";
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey = "";

    MySimpleToolbar toolbar;
    TextView businessTypeTv;
    MyEditText searchKeyEdt;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;

    WorkFlowActListAdapter adapter;
    /**
     * Replaced by a new list on each refresh and appended to by each page reply; the adapter only
     * sees a new list once updateAdapter calls setData.
     */
    ArrayList<ActivitiActListBean> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    ListView yListView;
    /**
     * Both listeners are kept in fields so listViewAutoRefresh can call onRefresh directly, not
     * only through a pull gesture.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before intiView, which gives it to the adapter and starts the first
        // refresh.
        setContentView(R.layout.work_flow_act_my_done);
        datas = new ArrayList<ActivitiActListBean>();
        intiView();
        // Registered after intiView, so a broadcast never arrives before the views and listeners
        // it uses are set.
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

        businessTypeTv = (TextView) findViewById(R.id.businessTypeTv);
        // Taps are routed to this activity's onClick, which opens the business type dialog.
        businessTypeTv.setOnClickListener(this);
        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; other editor actions return false and keep their
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidTools.keyBoxGone(WorkFlowActMyDoneActivity.this, v);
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
                // A fresh list instead of clear(), so the adapter keeps its old rows until the
                // reply arrives; the row click guard ignores taps on those stale rows while datas
                // is still shorter.
                datas = new ArrayList<ActivitiActListBean>();
                currentSearchKey = searchKeyEdt.getEditableText().toString();
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG, "onLoadMore==============================");
                // Incremented before the request; the reply listeners decrement it again when the
                // page adds no rows.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new WorkFlowActListAdapter(WorkFlowActMyDoneActivity.this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        // Starts the first load as soon as the views are ready.
        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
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
        // Returns until intiView has assigned the listener.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted to the view's message queue, so setRefreshing and the reload run on the UI thread
        // after the current pass, once the layout can show the spinner.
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
        // Returns when the base class's filterClick rejects the click.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.businessTypeTv) {
            showEnumMenuChooseDialog();
        }
    }

    private void updateAdapter() {
        // A null or empty list hides the list and shows the empty view, so a first page with no
        // rows or a failed first page leaves the tap-to-retry view.
        if (datas == null || datas.size() <= 0) {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // pageNum is still the requested page here; for example a load-more of page 3 stops the
        // load-more spinner even if pageNum is stepped back to 2 afterwards.
        if (pageNum == 1) {
            refreshView.setRefreshComplete();
        } else {
            refreshView.setLoadMoreComplete();
        }
    }

    private void loadData() {
        // The search text is taken when a refresh starts, so load-more pages use the same text as
        // the first page, even if the box was edited since.
        requestPms.activitiQueryMyDoneList(pageNum, pageSize, businessType, currentSearchKey, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows may still be on screen after a refresh has emptied datas, so a position past
            // its end is ignored.
            if (position >= datas.size()) {
                return;
            }
            ActivitiActListBean bean = datas.get(position);
            Bundle bundle = new Bundle();
            // The detail module is looked up by the row's business type; the other ids are
            // converted to strings before being passed on.
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
            bundle.putString("taskId", Tools.convertObject(bean.getTaskId()));
            bundle.putString("businessType", Tools.convertObject(bean.getBusinessType()));
            bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(WorkFlowActMyDoneActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // A load-more that adds no rows (empty page, error code, no reply) is stepped back
            // after updateAdapter, so the next load-more asks for the same page again.
            boolean rollBack = pageNum > 1;
            try {
                // Each early return below still runs the finally block, so the spinner always
                // stops and a load-more is still stepped back.
                if (response == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // getString throws when the key is absent; that lands in the catch, and finally
                // still updates the view.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // A 401 code opens the token dialog and adds no rows.
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                // Code "0" is success; any other code shows the server's msg, or a default text
                // when msg is empty.
                if (code.equals("0")) {
                    JSONArray result = null;
                    if (!response.isNull("gridDatas")) {
                        result = response.getJSONArray("gridDatas");
                    }
                    if (result != null && result.length() > 0) {
                        // Cleared before the loop, so if a later row fails to parse, the rows
                        // already added keep the page and pageNum is not stepped back.
                        rollBack = false;
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.getJSONObject(i);
                            ActivitiActListBean bean = JSONAnalysis.analysisActivitiActListBean(obj);
                            datas.add(bean);
                        }
                    } else {
                        // An empty page gives a different toast for load-more than for the first
                        // page.
                        if (pageNum > 1) {
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(response.optString("msg"))) {
                        msg = response.optString("msg");
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                // Parse errors are only printed; the finally block still runs.
                e.printStackTrace();
            } finally {
                // Example: load-more of page 3 returns empty, so updateAdapter stops the load-more
                // spinner, pageNum drops to 2, and the next load-more asks for page 3 again.
                updateAdapter();
                if (rollBack) {
                    pageNum--;
                }
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error is turned into a state key, and that key is looked up in
            // HttpState's map to get the dialog text.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Updating the view here also stops the spinner; a failed first page shows the empty
            // view.
            updateAdapter();
            // A failed load-more steps pageNum back, so the next one asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    EnumMenuChooseDialog enumMenuChooseDialog = null;

    private void showEnumMenuChooseDialog() {
        // The enum list gets an "all" entry with an empty code at index 0, so the first choice
        // clears the filter.
        List<Map<String, String>> list = ActBusinessTypeEnum.toList();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "all");
        map.put("code", "");
        map.put("desc", "全部");
        list.add(0, map);
        // A new dialog is built each time; the field keeps only the latest so onDestroy can
        // dismiss it.
        enumMenuChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> map, int position) {
                String code = map.get("code");
                // The filter is stored before the label is chosen, so a code with no matching
                // branch still filters, but the label stays as it was.
                businessType = code;
                if (code.equals("")) {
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
                // Any choice reloads from page 1 with the new filter.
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

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter mFilter = new IntentFilter();
        // Three actions are listened for; each one is handled differently in myBR.
        mFilter.addAction("org.mitatix.self.filter.textChange");
        mFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
        mFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
        registerReceiver(myBR, mFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are swallowed, for example when the receiver is not registered.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // textChange reloads only when the search box is empty, cc.change is received but does
            // nothing, and approval.change always reloads.
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    listViewAutoRefresh();
                }
            } else if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onStart() {
        // These lifecycle overrides only log and pass to the base class.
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
        // The receiver and dialog are released before super.onDestroy so neither outlives the
        // activity.
        unRegisterBroadcastReciver();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }
}
