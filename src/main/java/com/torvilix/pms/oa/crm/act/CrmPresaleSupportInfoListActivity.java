/*
 * Shows the current user's presale support records as a paged, pull-to-refresh list split into
 * four tabs, and each tab sends a different type code to the server. Choosing a tab, tapping the
 * empty view and receiving the approval-change broadcast all go through listViewAutoRefresh, which
 * fires onRefreshListener. That listener resets the list and page and calls loadData, while
 * load-more only advances the page. Both response listeners end in updateAdapter, which rebinds
 * datas, switches between the list and the empty view, and stops both spinners.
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
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmPresaleSupportInfoListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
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

public class CrmPresaleSupportInfoListActivity extends BaseActivity {
    private static final String TAG = CrmPresaleSupportInfoListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView myApplyTab;
    TextView mySupportTab;
    TextView myApprovalTab;
    TextView myCcTab;
    ImageView tabCursor;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    CrmPresaleSupportInfoListAdapter adapter;
    ArrayList<CrmPresaleSupportInfo> datas;
    /**
     * Server-provided flag. It is "0" until a successful response carries one, and it is forwarded
     * to the form and detail screens.
     */
    String chiefFlag = "0";
    /**
     * Type code sent with each list request. setTabSelection sets it, mapping tabs 2 and 3 to "3"
     * and "2".
     */
    String currType = "0";
    /**
     * Index of the selected tab. It is -1 only until intiView selects tab 0.
     */
    int currIndex = -1;

    /**
     * Refresh sets this to 1 and load-more adds 1. An empty page or a failed request steps it back
     * by one, so the next load-more asks for the same page again.
     */
    int pageNum = 0;
    /**
     * Rows requested per page.
     */
    int pageSize = 10;
    /**
     * Counts refreshes. A response from a request sent before the latest refresh is ignored.
     */
    RequestSeq refreshSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_info_list);
        datas = new ArrayList<>();
        intiView();
        // The receiver registered here is removed in onDestroy, so registration and removal stay
        // paired over the activity's life.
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
                Intent intent = new Intent(CrmPresaleSupportInfoListActivity.this, CrmPresaleSupportInfoFormActivity.class);
                intent.putExtra("pssId", "");
                intent.putExtra("chiefFlag", chiefFlag);
                startActivity(intent);
            }
        });

        myApplyTab = (TextView) findViewById(R.id.myApplyTab);
        mySupportTab = (TextView) findViewById(R.id.mySupportTab);
        myApprovalTab = (TextView) findViewById(R.id.myApprovalTab);
        myCcTab = (TextView) findViewById(R.id.myCcTab);
        myApplyTab.setOnClickListener(this);
        mySupportTab.setOnClickListener(this);
        myApprovalTab.setOnClickListener(this);
        myCcTab.setOnClickListener(this);
        tabCursor = (ImageView) findViewById(R.id.tabCursor);
        ViewGroup.LayoutParams cursorLayoutParams = tabCursor.getLayoutParams();
        // The cursor spans one of four equal tab slots; for example, a 1080-pixel-wide screen
        // gives a 270-pixel cursor.
        cursorLayoutParams.width = new Double(mScreewidth / 4d).intValue();
        tabCursor.setLayoutParams(cursorLayoutParams);

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        refreshView.setOnRefreshListener(onRefreshListener);
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new CrmPresaleSupportInfoListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);

        // Selecting the first tab also starts the first load through listViewAutoRefresh.
        setTabSelection(0);
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);

        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view works as a retry: it brings the list back and reloads the
                // current tab.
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
        if (onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting to the view's queue means the spinner appears and the refresh starts only after
        // the current UI work, such as the setup in onCreate, has finished.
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
        // Clicks that the base class's filterClick rejects are ignored.
        if (!super.filterClick(v))
            return;

        // Tapping the tab already shown does nothing, so no reload is sent.
        if (v.getId() == R.id.myApplyTab) {//我的申请
            if (currIndex != 0) {
                setTabSelection(0);
            }
        } else if (v.getId() == R.id.mySupportTab) {//我的支援
            if (currIndex != 1) {
                setTabSelection(1);
            }
        } else if (v.getId() == R.id.myApprovalTab) {//我的审批
            if (currIndex != 2) {
                setTabSelection(2);
            }
        } else if (v.getId() == R.id.myCcTab) {//抄送我的
            if (currIndex != 3) {
                setTabSelection(3);
            }
        }
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            MyLog.e(TAG, "onRefresh==============================");
            // A new list replaces the old one instead of clearing it. The adapter keeps showing
            // the old rows until updateAdapter binds this list after the response.
            datas = new ArrayList<>();
            pageNum = 1;
            // Renewing before loadData ties the new request to the new sequence, so a page still
            // in flight from load-more or from the previous tab is dropped when it returns.
            refreshSeq.renew();
            loadData();
        }
    };

    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            MyLog.e(TAG, "onLoadMore==============================");
            // sListener appends the next page's rows to datas. An empty page or an error undoes
            // this step.
            pageNum += 1;
            loadData();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The position indexes the adapter's current data, which updateAdapter keeps equal to
            // datas.
            CrmPresaleSupportInfo selectInfo = adapter.getItem(position);
            String source = "";
            // Turns the type code back into the tab index. Tab 2 sends "3" and opens the detail
            // with source "2", tab 3 sends "2" and gets source "3", and tabs 0 and 1 pass through
            // unchanged.
            if (currType == "0") {
                source = "0";
            } else if (currType == "1") {
                source = "1";
            } else if (currType == "2") {
                source = "3";
            } else if (currType == "3") {
                source = "2";
            }
            Intent intent = new Intent(CrmPresaleSupportInfoListActivity.this, CrmPresaleSupportInfoDetailActivity.class);
            intent.putExtra("pssId", selectInfo.getId());
            intent.putExtra("source", source);
            intent.putExtra("chiefFlag", chiefFlag);
            startActivity(intent);
        }
    };

    private void setTabSelection(int index) {
        currIndex = index;
        // For the last two tabs, the on-screen tab order differs from the server type codes.
        if (this.currIndex == 0) {//我的申请
            currType = "0";
        } else if (currIndex == 1) {//我的支援
            currType = "1";
        } else if (currIndex == 2) {//我的审批
            currType = "3";
        } else if (currIndex == 3) {//抄送我的
            currType = "2";
        }
        // Start and end x are both currIndex quarter-widths, so the cursor jumps to the chosen
        // slot (tab 2 on a 1080-pixel screen sits at 540). setFillAfter keeps it there after the
        // 500 ms run.
        TranslateAnimation animation = new TranslateAnimation(currIndex * (mScreewidth / 4), (currIndex) * (mScreewidth / 4), 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabCursor.startAnimation(animation);
        // Each tab change reloads from page 1 with the new currType.
        listViewAutoRefresh();
    }

    private void updateAdapter() {
        // A null or empty list hides the list and shows the empty view, whose tap handler retries.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Both indicators are stopped, whichever of refresh or load-more started the request.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // org.json's getString throws when "code" is absent. The catch below swallows
                    // the exception, and the finally block still rebinds the list.
                    String responseCode = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(responseCode)) {
                        showToast("系统错误:未返回code.");
                    } else if (responseCode.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (responseCode.equals("0")) {
                        // A missing or null chiefFlag resets the field to "0" instead of keeping
                        // the previous value.
                        chiefFlag = response.isNull("chiefFlag") ? "0" : response.getString("chiefFlag");
                        JSONArray array = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                CrmPresaleSupportInfo obj = JSONAnalysis.analysisCrmPresaleSupportInfo(jobj);
                                // Rows are appended, so after load-more datas holds every page
                                // fetched since the last refresh. If parsing fails part way, the
                                // rows already added stay and are shown.
                                datas.add(obj);
                            }
                        } else {
                            // Example: load-more asks for page 3 and gets no rows, so pageNum goes
                            // back to 2 and the next load-more asks for page 3 again.
                            if (pageNum > 1) {
                                pageNum -= 1;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                            // Returning here still runs the finally block, so the spinners stop
                            // and an empty first page shows the empty view.
                            return;
                        }
                    } else {
                        // Any other code shows the server's msg, or a generic text when msg is
                        // empty.
                        String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Every path, including a null response and any exception, ends by rebinding the
                // list and stopping the spinners.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error becomes a state key, and HttpState's map turns that key into the
            // text shown in the dialog.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // pageNum never drops below 1 here, so after a failed refresh it stays at 1 and the
            // next load-more asks for page 2.
            if (pageNum > 1) {
                pageNum -= 1;
            }
            updateAdapter();
        }
    };

    private void loadData() {
        // pageNum and currType are read when the request is sent. Both listeners go through
        // refreshSeq.latest, so a reply to an old tab's request never reaches them.
        requestPms.crmPresaleSupportInfoList(pageNum, pageSize, currType, refreshSeq.latest(sListener), refreshSeq.latest(eListener));
    }

    //======================================================广播注册部分=================================================
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myFilter = new IntentFilter();
        // Only the approval-change action is listened for, and it reloads the current tab.
        myFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
        registerReceiver(myBR, myFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws if the receiver is not registered. That exception is ignored
        // so that onDestroy always reaches super.onDestroy.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                // Reloads the current tab from page 1, with the spinner shown.
                listViewAutoRefresh();
            }
        }
    };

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
        // The receiver is removed before super.onDestroy, matching the registration in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
