/*
 * Shows a paged, pull-to-refresh list of leave-handover records, and opens the workflow detail
 * screen when a row is tapped. It reuses the leave-apply list layout, so every view id looked up
 * here comes from that layout. A refresh resets datas and pageNum and renews requestSeq before
 * loadData; load-more raises pageNum first. sListener appends parsed rows straight into datas and
 * eListener reports HTTP failures, and both finish in updateAdapter, which picks the list or the
 * empty layer. A receiver registered in onCreate and removed in onDestroy refreshes on an
 * apply-change broadcast.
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
import com.torvilix.pms.oa.hr.adapter.HrLeaveHandoverListAdapter;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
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
 * 请假交接申请列表
 */
public class HrLeaveHandoverListActivity extends BaseActivity {//静态常量变量
    private static final String TAG = HrLeaveHandoverListActivity.class.getSimpleName();  // 打印用的标签

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    HrLeaveHandoverListAdapter adapter;
    /**
     * Rows for the adapter. sListener adds parsed items to it directly, and onRefresh replaces it
     * with a new list.
     */
    ArrayList<HrLeaveHandover> datas;
    /**
     * Starts at 0 but is set to 1 by onRefresh before the first request. Rollbacks in the
     * listeners only happen above 1.
     */
    int pageNum=0;
    /**
     * Rows per request, sent unchanged by every loadData call.
     */
    int pageSize=10;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout resource as the leave-apply list, so the ids used in intiView and
        // initEmptyLayer must exist in it.
        setContentView(R.layout.hr_leave_apply_list);
        datas = new ArrayList<>();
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
                HrLeaveHandoverListActivity.this.finish();
            }
        });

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
                // The list, counter and sequence are all reset before loadData, so page 1 is
                // requested, and earlier replies fall under the rule stated on requestSeq.
                datas = new ArrayList<>();
                pageNum=1;
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; an empty reply or a failed request undoes it
                // in the listeners.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        //4、listView
        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new HrLeaveHandoverListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // First load: posts the refresh once every view and listener above is in place.
        listViewAutoRefresh();
    }

    private void initEmptyLayer()
    {
        emptyLayer = (LinearLayout) this.findViewById(R.id.emptyLayer);
        // Shown by updateAdapter only when datas is empty, which also hides refreshView; tapping
        // it then restarts the refresh.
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
     * Used for the first load, the empty-layer tap and the broadcast. It shows the list, then on a
     * later UI-thread pass turns on the spinner and calls onRefresh directly, since
     * setRefreshing(true) does not call the listener.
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
        if (super.filterClick(view)) {
        } else {
            switch (view.getId()) {
            }
        }
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // Skips negative positions and positions past the end of datas, which is empty between
            // a refresh and its reply.
            if (position < 0 || position >= datas.size()) return;
            HrLeaveHandover dataItem = datas.get(position);
            String businessType = ActBusinessTypeEnum.hr_leave_handover.getCode();
            Bundle bundle = new Bundle();
            // Passes the handover business type and its mapped module, this row's id as
            // businessId, an empty taskId and approvalTag "0".
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId", "");
            bundle.putString("businessType", businessType);
            bundle.putString("businessId", Tools.convertObject(dataItem.getId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(HrLeaveHandoverListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Runs after each reply. An empty datas hides the list and shows the empty layer, otherwise
     * the reverse. The adapter then gets the current list, and both the refresh and load-more
     * indicators are stopped.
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
        // pageNum and pageSize are read at send time, and both listeners go through
        // requestSeq.latest, so the rule on requestSeq applies to them.
        requestPms.hrLeaveHandoverList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObj) {
            try
            {
                // The early returns below still run the finally block, so updateAdapter always
                // stops the indicators.
                if (jsonObj == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // A missing "code" makes getString throw, which ends up in the catch.
                String code = Tools.convertObject(jsonObj.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // A 401 reply shows the token-invalid dialog and adds no rows.
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    // isNull is true for a missing key and for JSON null, so both behave like an
                    // empty page.
                    JSONArray jsonArray = jsonObj.isNull("gridDatas") ? null : jsonObj.getJSONArray("gridDatas");
                    if(jsonArray!=null && jsonArray.length() > 0)
                    {
                        // Each row is appended to datas as soon as it is parsed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HrLeaveHandover temp = JSONAnalysis.analysisHrLeaveHandover(object);
                            datas.add(temp);
                        }
                    }
                    else
                    {
                        // Example: after load-more moved pageNum from 3 to 4, an empty page 4 sets
                        // it back to 3 and reports no more data. An empty first page leaves
                        // pageNum at 1 and ends with the empty layer.
                        if (pageNum > 1){
                            pageNum--;
                            showToast("未检索到更多数据");
                        }else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {//失败
                    // Any other code counts as a server-side failure. The load-more step is undone
                    // and msg is shown, falling back to "系统错误" when msg is absent or empty.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(jsonObj.optString("msg"))) {
                        msg = jsonObj.optString("msg");
                    }
                    showToast(msg);
                }
            }catch (Exception ex){
                // The exception is only printed; updateAdapter still runs in finally.
                ex.printStackTrace();
            }finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Network-level failure: closes any loading dialog, maps the Volley error to a state
            // key, and looks up its display text. It then undoes a load-more step, shows the text
            // and redraws.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            if (pageNum > 1) {
                pageNum--;
            }
            showTipsDialog(errorMsg,false);
            updateAdapter();
        }
    };

    /**
     * 自定义广播接收器
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // textChange is registered but ignored; only apply-change triggers a reload.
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
        // Registered from onCreate until onDestroy, so broadcasts also reach this activity while
        // it is stopped.
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver()
    {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception, such as IllegalArgumentException for a receiver that is not
            // registered, is swallowed so teardown continues.
            unregisterReceiver(myBR);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        // This override and the others through onStop only log before calling the superclass.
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
        // Releases myBR, which as an anonymous inner class holds a reference to this activity,
        // before the superclass tears down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
