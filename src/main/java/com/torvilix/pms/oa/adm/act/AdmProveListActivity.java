/*
 * Shows a paged list of records fetched by requestPms.admProveApplyList in a pull-to-refresh list,
 * and opens WorkFlowApplyDetailActivity for a tapped row. Each refresh replaces datas, sets
 * pageNum to 1, renews requestSeq and loads the first page. Load-more increments pageNum and
 * appends to the same list. sListener parses gridDatas into datas, and both listeners finish in
 * updateAdapter. That call gives datas to the adapter, shows either the list or the empty layer,
 * and stops the spinners. pageNum and datas are shared by the listeners, which step pageNum back
 * when a later page is empty or fails.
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
import com.torvilix.pms.oa.adm.adapter.AdmProveListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmProveApply;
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
 * 证明申请
 */
public class AdmProveListActivity extends BaseActivity {


    private static final String TAG = AdmProveListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    ListView yListView;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;


    /**
     * Page number of the last page requested. It starts at 0, but every refresh sets it to 1
     * before sending, so pages count from 1. Load-more raises it before sending.
     */
    int pageNum = 0;
    /**
     * Rows asked for per request, sent with pageNum.
     */
    int pageSize = 10;
    AdmProveListAdapter adapter;
    /**
     * All rows loaded since the last refresh. A refresh replaces the list rather than clearing it,
     * and updateAdapter hands it to the adapter after every response.
     */
    ArrayList<AdmProveApply> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();


    /**
     * datas is created before intiView so the adapter has a list before the first refresh fills
     * one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_prove_list);

        datas = new ArrayList<AdmProveApply>();

        intiView();

        // Registered here and unregistered only in onDestroy, so an apply-change broadcast
        // refreshes the list even while this screen is stopped.
        registerBroadcastReciver();
    }

    /**
     * Wires the toolbar, the empty layer, refresh and load-more, and the list, then posts the
     * first refresh. refreshView is looked up after initEmptyLayer, whose click handler reads it
     * only when tapped.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);

        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");

                AdmProveListActivity.this.finish();
            }
        });
        // The right title only logs a tap.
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

                // The adapter keeps the old list until updateAdapter runs, so old rows stay
                // visible while the new first page loads.
                datas = new ArrayList<AdmProveApply>();
                pageNum = 1;
                requestSeq.renew();

                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before sending; for example, after a refresh the first load-more asks for
                // page 2.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);


        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new AdmProveListAdapter(this);
        // The adapter starts with the empty list from onCreate, so the list draws no rows until a
        // response arrives.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Starts the first load through the posted runnable in listViewAutoRefresh.
        listViewAutoRefresh();
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes datas, which updateAdapter gives to the adapter after every
            // response.
            // While a refresh is in flight datas is empty but the old rows are still shown.
            if (position >= datas.size()) {
                return;
            }
            AdmProveApply proveApply = datas.get(position);

            // The business type code is sent to the detail screen and is also the key into the
            // module map.
            String businessType = ActBusinessTypeEnum.adm_prove_apply.getCode();

            Bundle bundle = new Bundle();
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId", "");
            bundle.putString("businessType", businessType);
            bundle.putString("businessId", Tools.convertObject(proveApply.getId()));
            bundle.putString("approvalTag", "0");

            Intent intent = new Intent(AdmProveListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * The empty layer starts hidden and is shown only by updateAdapter when datas is empty;
     * tapping it retries with a full refresh.
     */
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

    /**
     * Returns early until intiView has set onRefreshListener. The spinner and the refresh are
     * posted to refreshView, so they run on the main thread after the current call returns.
     * Calling the listener directly gives the same reset of datas, pageNum and requestSeq as a
     * pull.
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
     * Only the base class's click filter runs; no view of this screen is handled here.
     */
    @Override
    public void onClick(View v) {
        if (super.filterClick(v)) {
            return;
        }

    }

    /**
     * Runs once per response, success or error. The list is shown when datas has rows, otherwise
     * the empty layer, and both spinners are cleared either way.
     */
    private void updateAdapter() {
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        // Runs asynchronously; sListener or eListener is called when the request ends, unless a
        // later refresh has started meanwhile.
        requestPms.admProveApplyList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // updateAdapter is called in finally, so it runs even when parsing throws and rows
            // added before the exception are kept.
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // getString throws when "code" is missing; the exception is caught below and
                    // the list is still updated, so the empty-code toast appears only for an empty
                    // value.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        // A 401 code shows the token dialog and adds no rows.
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        JSONArray gridDatas = null;
                        // isNull is true for a missing key and for a JSON null alike, so both take
                        // the empty branch below.
                        if (!response.isNull("gridDatas")) {
                            gridDatas = response.getJSONArray("gridDatas");
                        }

                        if (gridDatas != null && gridDatas.length() > 0) {
                            AdmProveApply proveApply = null;
                            for (int i = 0; i < gridDatas.length(); i++) {
                                // Each row is appended in server order after the rows of earlier
                                // pages.
                                proveApply = JSONAnalysis.analysisAdmProveApply(gridDatas.getJSONObject(i));

                                datas.add(proveApply);
                            }
                        } else {
                            // Undoes this request's increment so the next load-more asks for the
                            // same page again. Example: page 4 comes back empty, pageNum returns
                            // to 3, and the next pull asks for 4 again. An empty first page, at
                            // pageNum 1, reaches the other branch.
                            if (pageNum > 1) {
                                pageNum--;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                        }
                    } else {
                        // For any other code pageNum is stepped back, as for an empty page, so the
                        // next load-more asks for the failed page again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // The server's msg is shown when non-empty; otherwise the default text is
                        // shown.
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                    }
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
            // The error path also closes any loading dialog first.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The text shown comes from the HttpState map, keyed by the state string that
            // VolleyErrorHelper derives from the error.
            String errorMsg = HttpState.getHttpStateMap().get(state);

            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            // A failed load-more steps pageNum back so the same page is requested next time; a
            // refresh stays at 1.
            if (pageNum > 1) {
                pageNum--;
            }
            showTipsDialog(errorMsg, false);
            updateAdapter();
        }
    };

    /**
     * Only the apply-change action starts a refresh; the textChange action has an empty branch.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        myIntentFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
        registerReceiver(myBR, myIntentFilter);
    }

    /**
     * Exceptions from unregisterReceiver are caught and ignored, so onDestroy still reaches
     * super.onDestroy.
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    /**
     * The lifecycle overrides below only log and delegate; onDestroy also unregisters myBR.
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
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
