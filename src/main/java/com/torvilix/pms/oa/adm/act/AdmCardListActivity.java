/*
 * Shows a paged list of card applications fetched from the server, with pull-down to reload from
 * the first page and pull-up to fetch the next page. Every reload goes through
 * listViewAutoRefresh, which shows the spinner and runs onRefreshListener; that resets datas and
 * pageNum, renews requestSeq and calls loadData. The success and error listeners append rows or
 * roll back pageNum, and every path ends in updateAdapter, which chooses between list and empty
 * layer and stops both indicators. A broadcast about application changes also triggers a reload,
 * and tapping a row opens the workflow detail screen for it.
 */
package com.torvilix.pms.oa.adm.act;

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
import com.torvilix.pms.oa.adm.adapter.AdmCardListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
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

public class AdmCardListActivity extends BaseActivity {
    private static final String TAG = AdmCardListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;     //下拉加载
    ListView yListView;     //列表控件
    ArrayList<AdmCardApply> datas;     //列表数据
    AdmCardListAdapter adapter;     //列表控件的适配器


    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    /**
     * pageNum is the page last requested; it starts at 0, but every reload sets it to 1 before
     * asking and each pull-up raises it by one before loadData reads it.
     */
    int pageNum = 0, pageSize = 10;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_card_list);
        datas = new ArrayList<>();
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Builds the views and listeners and ends by starting the first reload; onRefreshListener must
     * exist before listViewAutoRefresh runs, since that method does nothing while it is null.
     */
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
        initEmptyLayer();

        refreshView = findViewById(R.id.refreshView);
        //下拉刷新
        refreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A new list replaces the old one instead of clearing it, so the adapter keeps
                // showing the previous rows until updateAdapter hands it this list after the
                // response.
                datas = new ArrayList<>();
                pageNum = 1;
                // Renewing before loadData means a pull-up response still in flight for the old
                // list will not append to the new one.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        //上拉刷新

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; the response handlers lower it again when the page
                // comes back empty or fails, so the same page is asked for on the next pull-up.
                // Example: pageNum 3 returns no gridDatas, it drops to 2, and the next pull-up
                // requests 3 again.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = findViewById(R.id.yListView);
        adapter = new AdmCardListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty placeholder retries by reloading from the first page.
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
     * listView 自动刷新
     */
    private void listViewAutoRefresh() {
        if (onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        //下拉刷新
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    public void onClick(View v) {
        super.filterClick(v);
    }

    /**
     * Runs after every response, success or failure: a null or empty datas hides the list and
     * shows the placeholder, and both indicators are ended so no spinner is left running.
     */
    private void updateAdapter() {
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Needed because a reload replaces datas with a new list that the adapter has not yet been
        // given.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        // Reads pageNum at call time, so callers must adjust it before calling.
        requestPms.admCardApplyList(pageNum, pageSize, "", requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject analysisData) {
            // Every exit from this block, including the early returns, the 401 branch and a JSON
            // exception, passes through finally, so updateAdapter always runs.
            try {
                if (analysisData == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                String code = Tools.convertObject(analysisData.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                } else if (code.equals("401")) {
                    // A 401 code shows the token-invalid dialog and leaves the rows as they were.
                    showTokenInvalidDialog();
                } else if (code.equals("0")) {//操作成功
                    // A missing or null gridDatas is treated like an empty array.
                    JSONArray gridDatasArray = analysisData.isNull("gridDatas") ? null : analysisData.getJSONArray("gridDatas");
                    if (gridDatasArray == null || gridDatasArray.length() <= 0) {
                        // An empty later page undoes the pull-up increment; an empty first page
                        // leaves datas empty, so updateAdapter shows the placeholder.
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                        return;
                    }
                    // Rows are appended in server order to datas, which holds either the earlier
                    // pages or the list a reload has just emptied.
                    for (int i = 0; i < gridDatasArray.length(); i++) {
                        AdmCardApply bean = JSONAnalysis.analysisAdmCardApply(gridDatasArray.getJSONObject(i));
                        datas.add(bean);
                    }
                } else {
                    // Any other code shows the server's msg, or a generic text when it is blank,
                    // and rolls back a pull-up.
                    String msg = TextUtils.isEmpty(analysisData.optString("msg")) ? "系统错误" : analysisData.optString("msg");
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error is reduced to a state key, and the dialog text is looked up for
            // that key in HttpState's table.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Stops the indicators after a failure. A failed pull-up rolls pageNum back.
            if (pageNum > 1) {
                pageNum--;
            }
            updateAdapter();
        }
    };

    /**
     * ListView 点击事件
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside datas, e.g. a tap on an old row after a reload has
            // replaced datas with an empty list but before the adapter is refreshed.
            if (position < 0 || position >= datas.size()) return;
            AdmCardApply bean = datas.get(position);
            //由工作流处理的业务
            String businessType = ActBusinessTypeEnum.adm_card_apply.getCode();
            Bundle b = new Bundle();
            b.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            b.putString("taskId", "");
            b.putString("businessType", businessType);
            b.putString("businessId", Tools.convertObject(bean.getId()));
            b.putString("approvalTag", "0");
            Intent i = new Intent(AdmCardListActivity.this, WorkFlowApplyDetailActivity.class);
            i.putExtras(b);
            startActivity(i);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so an application-change broadcast
     * reloads the list even while the screen is stopped.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Any exception from unregistering is swallowed so onDestroy still reaches
        // super.onDestroy.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    //广播接收
    BroadcastReceiver myBR = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                // An application changed elsewhere, so the list is reloaded from page 1.
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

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
