/*
 * Shows a paged list of CRM customers loaded from the server, with pull-to-refresh and load-more,
 * and lets the user either hand a tapped customer back to the caller or open it for editing. A
 * refresh can start from a swipe, a tap on the empty placeholder or a visit-change broadcast. It
 * replaces datas with a new list, sets pageNum to 1 and renews requestSeq before calling loadData,
 * while load-more only raises pageNum. Every reply path ends in updateAdapter, which rebinds datas
 * and switches between the list and the empty layer. pageNum is rolled back when a page after the
 * first fails or is empty, so the same page is asked for again.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmCustomerListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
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
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 客户信息列表
 */
public class CrmCustomerListActivity extends BaseActivity {
    private final static String TAG = CrmCustomerListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout refreshView;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    ListView yListView;

    CrmCustomerListAdapter listAdapter;

    ArrayList<CrmCustomerInfo> datas;

    /**
     * Page last requested. It starts at 0, but the refresh started in onCreate sets it to 1 before
     * its request goes out.
     */
    int pageNum = 0;

    /**
     * Rows asked for per page, sent with pageNum on every request.
     */
    int pageSize = 10;

    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_customer_list);
        // Created before intiView so the adapter is first bound to a non-null list; each refresh
        // later swaps in a new list object.
        datas = new ArrayList<>();

        intiView();

        // Must follow intiView, because it needs onRefreshListener, emptyLayer and refreshView,
        // which intiView sets.
        listViewAutoRefresh();

        // Registered here and unregistered in onDestroy; a visit-change broadcast reloads the list
        // from page 1.
        registerBroadcastReciver();
    }

    private void intiView() {

        //region toolbar
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // Opens CrmCustomerAddActivity through forwardDetail, the same path detail() uses for an
        // existing row, but with a new CrmCustomerInfo whose listed fields are set to empty
        // strings.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                CrmCustomerInfo crmCustomerInfo = new CrmCustomerInfo();
                crmCustomerInfo.setId("");
                crmCustomerInfo.setCustSn("");
                crmCustomerInfo.setCustFullName("");
                crmCustomerInfo.setCustShortName("");
                crmCustomerInfo.setCustProvince("");
                crmCustomerInfo.setCustRegion("");
                crmCustomerInfo.setCustCategory("");
                crmCustomerInfo.setCustAssets("");
                crmCustomerInfo.setBusinessScope("");
                forwardDetail(crmCustomerInfo);
            }
        });
        //endregion

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        // A refresh swaps in a new list rather than clearing the old one, so the adapter keeps
        // showing the old rows until updateAdapter rebinds it. Renewing requestSeq before loadData
        // means a reply still in flight from earlier cannot append to the new list.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");

                datas = new ArrayList<>();

                pageNum = 1;
                requestSeq.renew();

                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        // Load-more asks for the next page without renewing requestSeq, so its reply appends to
        // the current datas; the handlers in loadData roll pageNum back if that page fails or
        // comes back empty.
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG, "onLoadMore==============================");
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView) findViewById(R.id.yListView);
        listAdapter = new CrmCustomerListAdapter(this);
        listAdapter.setData(datas);
        // confirm returns the tapped customer to the caller under the key customerEntity with
        // RESULT_OK and closes this screen; detail opens it in CrmCustomerAddActivity and leaves
        // this list open.
        listAdapter.setInterfaces(new CrmCustomerListAdapter.ICustomerItemClickHandler() {
            @Override
            public void confirm(CrmCustomerInfo entity) {

                Bundle b = new Bundle();
                b.putSerializable("customerEntity", entity);
                Intent intent = new Intent();
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void detail(CrmCustomerInfo entity) {

                forwardDetail(entity);
            }
        });
        yListView.setAdapter(listAdapter);
    }

    private void initEmptyLayer() {
        //region 空图层
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);

        // Tapping the empty placeholder acts as a retry: it hides itself, shows the list again and
        // starts a full refresh from page 1.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
        //endregion
    }

    @Override
    public void onClick(View view) {
        if (!super.filterClick(view)) return;
    }

    private void forwardDetail(CrmCustomerInfo entity) {
        Bundle b = new Bundle();
        b.putSerializable("entity", entity);
        Intent intent = new Intent(this, CrmCustomerAddActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Starts a refresh the same way a swipe would. The null check turns any call made before
     * intiView has set the listener into a no-op.
     */
    private void listViewAutoRefresh() {
        if (onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted through the view so it runs later on the UI thread. The spinner is turned on and
        // onRefresh is then called directly to start the load.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * Common ending of every reply. It shows the list when datas has rows and the empty layer
     * otherwise, then rebinds datas, which is needed because a refresh replaced the list object.
     * It also stops both the refresh spinner and the load-more indicator. For example, a first
     * page with no rows leaves datas empty, so the list is hidden and the tappable empty layer
     * appears.
     */
    private void updateAdapter() {
        closeLoadingDialog();

        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        listAdapter.setData(datas);
        listAdapter.notifyDataSetChanged();

        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        // A reply to a request sent before the latest refresh is dropped, so it cannot add its
        // rows to the list that refresh started.
        requestPms.crmVisitCustomerList(pageNum, pageSize, requestSeq.latest(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        return;
                    }

                    // getString throws when the code key is absent; the catch below prints that,
                    // and finally still updates the adapter.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        return;
                    }

                    // A 401 opens the token-invalid dialog. The early return still passes through
                    // finally, so the spinners stop.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    String msg = "系统错误";
                    // Any code other than "0" is logged and undoes a load-more increment. A missing
                    // "msg" key keeps the default "系统错误", and the adapter
                    // still updates in finally.
                    if (!code.equals("0")) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }

                        MyLog.e(TAG, msg);
                        return;
                    }

                    JSONArray infoList = null;
                    if (!response.isNull("infoList")) {
                        infoList = response.getJSONArray("infoList");
                    }

                    // An empty page after the first marks the end of the data, and pageNum steps
                    // back so a later load-more asks for the same page again. Example: on page 3
                    // with no rows, pageNum returns to 2 and the "no more data" toast shows. On
                    // page 1, updateAdapter shows the empty layer instead.
                    if (infoList == null || infoList.length() <= 0) {
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }

                        return;
                    }

                    // Each parsed row is appended to the current datas, so load-more pages
                    // accumulate after the earlier ones in server order.
                    for (int i = 0; i < infoList.length(); i++) {
                        JSONObject temp = infoList.getJSONObject(i);
                        CrmCustomerInfo mInfo = JSONAnalysis.analysisCrmCustomerInfo(temp);

                        datas.add(mInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    updateAdapter();
                }
            }
        }), requestSeq.latest(new Response.ErrorListener() {

            // A network failure is only logged, with Volley's error text looked up in HttpState's
            // map. pageNum is rolled back as for a failed reply, and updateAdapter runs so the
            // spinners stop and the empty layer appears when there are no rows.
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                final String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                if (pageNum > 1) {
                    pageNum--;
                }
                updateAdapter();
            }

        }));
    }

    /**
     * Listens only for the CRM visit-change action; each such broadcast reruns the refresh from
     * page 1.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.crm.visit.change");

        registerReceiver(myBR, filter);
    }

    /**
     * Any exception from unregisterReceiver, such as the one thrown when the receiver is not
     * registered, is ignored so that onDestroy still reaches super.
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    /**
     * 广播接收监听
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.crm.visit.change")) {
                listViewAutoRefresh();
            }
        }
    };

    /**
     * onStart, onResume, onPause and onStop only log and defer to the base class.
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
        // Unregisters before super.onDestroy so the receiver registered in onCreate does not
        // outlive this activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


}
