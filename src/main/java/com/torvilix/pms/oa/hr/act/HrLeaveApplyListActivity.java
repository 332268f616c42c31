/*
 * Shows a paged, pull-to-refresh list of leave applications from the server, and opens a workflow
 * detail screen when a row is tapped. onCreate builds the views and posts an automatic refresh. A
 * refresh empties datas, sets pageNum to 1 and renews requestSeq; load-more raises pageNum. Both
 * then call loadData, which sends the request through requestPms. The success and error listeners
 * add parsed rows or roll pageNum back, and both end in updateAdapter, which switches between the
 * list and the empty layer. A broadcast receiver lives from onCreate to onDestroy and re-runs the
 * refresh when an apply-change action arrives.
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
import com.torvilix.pms.oa.hr.adapter.HrLeaveListAdapter;
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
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
 * 请假申请页面
 */
public class HrLeaveApplyListActivity extends BaseActivity {//静态常量变量
    private static final String TAG = HrLeaveApplyListActivity.class.getSimpleName();  // 打印用的标签

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    HrLeaveListAdapter adapter;
    /**
     * Rows the adapter shows. onRefresh swaps in a new list instead of clearing this one, and
     * updateAdapter hands the current list to the adapter.
     */
    ArrayList<HrLeaveApply> datas;  //list对象
    /**
     * Page being requested. The initial 0 is replaced by 1 in onRefresh before the first request.
     * The listeners only roll it back while it is above 1, so a rollback never takes it below 1.
     */
    int pageNum=0;
    /**
     * Rows asked for per request, passed as-is on every call in loadData.
     */
    int pageSize=10;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_leave_apply_list);
        datas = new ArrayList<>();
        // intiView ends by posting the first refresh, so the first request goes out only after
        // onCreate has returned.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView()
    {
        toolbar = (MySimpleToolbar) this.findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                HrLeaveApplyListActivity.this.finish();
            }
        });

        // The right title only logs a tap; it starts no action.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        //2、空数据图层
        initEmptyLayer();

        //3、RefreshLayout
        refreshView = (YckLVSwipeRefreshLayout) this.findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                datas = new ArrayList<>();
                pageNum=1;
                // The list and counter are reset and the sequence renewed before loadData. Page 1
                // is then requested, and replies to requests sent earlier fall under the rule
                // stated on requestSeq.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With pageNum 1 after a refresh, the first load-more asks for page 2. If page 2
                // comes back empty, the listener sets pageNum back to 1, so the next load-more
                // asks for page 2 again.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        //4、listView
        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new HrLeaveListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Called last, once refreshView, both listeners and the adapter exist, because the posted
        // refresh uses all of them.
        listViewAutoRefresh();
    }

    private void initEmptyLayer()
    {
        emptyLayer = (LinearLayout) this.findViewById(R.id.emptyLayer);
        // Hidden until updateAdapter finds no rows. updateAdapter then also hides refreshView and
        // with it the pull gesture, so tapping this layer is the way to reload.
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView;
        ImageView imgView;
        tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Shared entry point for the first load, the empty-layer tap and the broadcast. It shows the
     * list, then on a later UI-thread pass turns on the spinner and calls onRefresh itself,
     * because setRefreshing(true) does not call the listener.
     */
    private void listViewAutoRefresh()
    {
        if (onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);    // 加载数据(在onRefresh()里实现)
                onRefreshListener.onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Clicks the base class filters are consumed there; this screen handles no view ids of its
        // own.
        if (super.filterClick(view)) {
        } else {
            switch (view.getId()) {
            }
        }
    }


    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // Ignores positions past the end of datas, which is an empty list between a refresh
            // and its reply.
            if (position >= datas.size()) return;
            HrLeaveApply dataItem = datas.get(position);
            String businessType = ActBusinessTypeEnum.hr_leave_apply.getCode();
            Bundle bundle = new Bundle();
            // The detail screen gets the module mapped to the leave-apply business type, this
            // row's id as businessId, an empty taskId and approvalTag "0".
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId", "");
            bundle.putString("businessType", businessType);
            bundle.putString("businessId", Tools.convertObject(dataItem.getId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(HrLeaveApplyListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Runs after every reply, good or bad. It shows the list when there are rows and the empty
     * layer otherwise, passes the current datas to the adapter, and stops both the refresh and the
     * load-more indicators.
     */
    private void updateAdapter()
    {
        if (this.datas != null && this.datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(this.datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData()
    {
        // Sends the current pageNum and pageSize. Both listeners are passed through
        // requestSeq.latest, so the rule stated on requestSeq applies to them.
        requestPms.hrLeaveApplyList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObj) {
            try
            {
                // The early returns here still reach the finally block, so updateAdapter runs and
                // the indicators stop.
                if (jsonObj == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // getString throws when "code" is absent, and that lands in the catch below.
                String code = Tools.convertObject(jsonObj.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // A 401 reply rolls back a load-more step, shows the token-invalid dialog and adds
                // no rows.
                if (code.equals("401")) {
                    if (pageNum > 1) pageNum--;
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    // isNull is true both for a missing key and for JSON null, so either case is
                    // handled like an empty page.
                    JSONArray jsonArray = jsonObj.isNull("gridDatas") ? null : jsonObj.getJSONArray("gridDatas");
                    if(jsonArray!=null && jsonArray.length() > 0)
                    {
                        // Rows are gathered in a separate list and appended only after the whole
                        // array has parsed, so an exception part-way through adds none of this
                        // page.
                        ArrayList<HrLeaveApply> page = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HrLeaveApply temp = JSONAnalysis.analysisHrLeaveApply(object);
                            page.add(temp);
                        }
                        datas.addAll(page);
                    }
                    else
                    {
                        // pageNum above 1 means this was a load-more, so the counter goes back to
                        // the last page that had rows. On a refresh it stays at 1, and the list
                        // remains empty, which updateAdapter shows as the empty layer.
                        if (pageNum > 1){
                            pageNum--;
                            showToast("未检索到更多数据");
                        }else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {//失败
                    // Any code other than "0" or "401" is a failure. The load-more step is undone
                    // and the server's msg is shown, or "系统错误" when msg is absent or empty.
                    if (pageNum > 1) pageNum--;
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(jsonObj.optString("msg"))) {
                        msg = jsonObj.optString("msg");
                    }
                    showToast(msg);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Parse errors undo the load-more step the same way a failed reply does.
                if (pageNum > 1) pageNum--;
                showToast("系统错误");
            }
            finally
            {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Network-level failure: closes any loading dialog, turns the Volley error into a
            // state key, and looks up its display text for the tips dialog. It then rolls back a
            // load-more step and redraws.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg,false);
            if (pageNum > 1) pageNum--;
            updateAdapter();
        }
    };

    /**
     * 自定义广播接收器
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the apply-change action reloads the list; textChange is received but ignored.
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            } else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver()
    {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
        // Stays registered from onCreate until onDestroy, so broadcasts also reach this activity
        // while it is stopped.
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver()
    {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any exception is swallowed so onDestroy can finish.
            unregisterReceiver(myBR);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        // This override and the other lifecycle overrides up to onStop only log before calling the
        // superclass.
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
        // Unregistering releases myBR, which as an anonymous inner class holds a reference to this
        // activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
