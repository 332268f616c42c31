/*
 * Shows a paged list of visit-subsidy records fetched from the server, with pull-to-refresh and
 * load-more. A refresh sets pageNum to 1 and a load-more increments it before loadData sends the
 * request. The success callback then replaces datas on page 1 and appends to it on any later page.
 * On an empty later page, a server error code or a network error, pageNum is rolled back so that
 * it matches the rows still shown. Every callback ends in updateAdapter, which hands datas to the
 * adapter, toggles between the list and the empty layer, and stops both spinners. Tapping a row
 * opens WorkFlowApplyDetailActivity for that record, and an "apply.change" broadcast reloads from
 * page 1.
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
import com.torvilix.pms.oa.hr.adapter.HrVisitSubsidyListAdapter;
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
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

public class HrVisitSubsidyListActivity extends BaseActivity {
    private static final String TAG = HrVisitSubsidyListActivity.class.getSimpleName();

    /**
     * 顶部导航区域
     */
    MySimpleToolbar toolbar;


    /**
     * 无数据时显示
     */
    LinearLayout emptyLayer;

    /**
     * 下拉组件
     */
    /**下拉容器，swipelayout*/
    YckLVSwipeRefreshLayout refreshView;

    /**下拉刷新监听器*/
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**翻页监听器*/
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    ListView yListView;
    HrVisitSubsidyListAdapter adapter;
    ArrayList<HrVisitSubsidy> datas;

    /**
     * Starts at 0 but is never sent as 0: the first load comes from listViewAutoRefresh, whose
     * refresh sets it to 1. pageSize is the row count asked for per page and also the divisor in
     * the rollbacks below.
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
        setContentView(R.layout.hr_visit_subsidy_list);

        datas = new ArrayList<>();

        intiView();

        this.registerBroadcastReciver();
    }

    //界面初始化
    private void intiView() {

        //顶部导航区域初始化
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
        //顶部导航区域初始化END

        //无数据时显示
        initEmptyLayer();

        /**获取下拉容器对象*/
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        //***配色
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        //***刷新监听器
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");

                // Restarts at page 1. The shown rows are replaced only when that page arrives
                // successfully, and updateAdapter then hands the new list to the adapter.
                pageNum = 1;
                requestSeq.renew();

                //获取数据
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        //***加载更多监听器
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request is sent. If that page comes back empty or fails,
                // the callbacks bring it back down, so the next load-more asks for the same page
                // again.
                pageNum++;

                //获取数据
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new HrVisitSubsidyListAdapter(this);
        // datas is passed in again by updateAdapter, because a successful page-1 response replaces
        // datas with a new list.
        adapter.setData(datas);
        yListView.setAdapter(adapter);

        yListView.setOnItemClickListener(listItemClickListener);
        //加载自动刷新
        listViewAutoRefresh();
    }

    //无数据时显示
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty placeholder acts as a retry: it shows the list container again and
        // starts a refresh.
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

    //下拉组件自动刷新
    private void listViewAutoRefresh() {
        // onRefreshListener is only assigned partway through intiView, so this guard returns
        // without doing anything if it is called before that point.
        if (onRefreshListener == null) {
            //下拉组件，未初始化，不需要刷新
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // Calling setRefreshing(true) in code does not invoke the OnRefreshListener, so onRefresh
        // is called by hand. Posting defers both calls until refreshView has processed its pending
        // layout.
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

        }
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Relies on the list positions matching datas, which updateAdapter hands to the
            // adapter after every change.
            HrVisitSubsidy bean = datas.get(position);

            String businessType = ActBusinessTypeEnum.hr_visit_subsidy.getCode();
            Bundle bundle = new Bundle();
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId", "");
            bundle.putString("businessType", businessType);
            bundle.putString("businessId", Tools.convertObject(bean.getId()));
            bundle.putString("approvalTag", "0");

            Intent intent = new Intent(HrVisitSubsidyListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void updateAdapter() {
        // Each response decides the view: any rows shows the list, and zero rows or a null list
        // shows the empty layer instead.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        //刷新完成
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /**
     * 数据请求
     */
    private void loadData() {
        // The callbacks read pageNum when the response arrives, and that value decides whether
        // datas is replaced or extended.
        requestPms.hrVisitSubsidyList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    //成功回调
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // getString throws JSONException when "code" is absent. The catch below takes
                    // that case, and updateAdapter still runs in finally.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        // Old rows are dropped only here, on a successful page-1 reply; a failed
                        // refresh leaves the previous rows on screen.
                        if (pageNum == 1) {
                            datas = new ArrayList<>();
                        }

                        // isNull is true both for a missing key and for a JSON null, so either one
                        // is treated as an empty page.
                        JSONArray gridDatas = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                        if (gridDatas != null && gridDatas.length() > 0) {

                            for (int i = 0; i < gridDatas.length(); i++) {
                                HrVisitSubsidy bean = JSONAnalysis.analysisHrVisitSubsidy(gridDatas.getJSONObject(i));
                                datas.add(bean);
                            }
                        } else {
                            // Example: 20 rows shown, and a load-more raises pageNum to 3. Page 3
                            // comes back empty, so pageNum returns to 2 and the next load-more
                            // asks for page 3 again.
                            if (pageNum > 1) {
                                pageNum--;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                        }
                    } else {
                        String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                        // As in eListener, pageNum goes back to the pages the shown rows hold.
                        pageNum = (datas.size() + pageSize - 1) / pageSize;
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                // The exception is only printed. Rows parsed before the failure stay in datas, and
                // finally still updates the view.
                e.printStackTrace();
            } finally {
                //***更新adapter
                updateAdapter();
            }
        }
    };

    //错误回调
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();

            String state = VolleyErrorHelper.getMessage(volleyError);
            // A state missing from the map gives a null errorMsg, and that null is passed to
            // showTipsDialog.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);

            // The shown rows stay, so pageNum goes back to the pages they hold; a failed refresh
            // must not leave it at 1 while later pages are still listed.
            pageNum = (datas.size() + pageSize - 1) / pageSize;

            //***更新adapter
            updateAdapter();
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                // A change to an application reloads the list from page 1 through the same path as
                // a manual pull-down.
                listViewAutoRefresh();
            }
        }
    };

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
            // Throws IllegalArgumentException if the receiver is not registered; any exception is
            // swallowed so that onDestroy always reaches super.onDestroy.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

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
