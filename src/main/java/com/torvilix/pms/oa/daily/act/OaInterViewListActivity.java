/*
 * Shows a list of interview invitations fetched from the server a page at a time, and opens a
 * detail screen for a tapped row. Visible reloads go through listViewAutoRefresh, which posts a
 * runnable that starts the spinner and calls the refresh listener; that listener resets
 * oaInterViewDatas and calls loadData. loadData parses the response into entities, and both its
 * success and error callbacks end in updateAdapter, which switches between the list and the empty
 * layer and closes the refresh indicators. A reload runs on creation, on each onResume and on a
 * tap of the empty layer, and the daily.operate broadcast calls loadData without the spinner.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.torvilix.pms.oa.daily.adapter.OaInterviewListAdapter;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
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
 * 面试邀约列表
 *
 */
public class OaInterViewListActivity extends BaseActivity {
    private static final String TAG = OaInterViewListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    OaInterviewListAdapter adapter;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    TextView rightBtn;
    // Context
    Context context;
    /**
     * Replaced by a new list rather than cleared in place, by onRefresh, listViewAutoRefresh and a
     * successful response, so updateAdapter must hand the adapter the current reference again.
     */
    ArrayList<OaInterViewEntity> oaInterViewDatas;
    // 初始页码0，每页10条数据。
    int pageNum = 0;
    int pageSize = 10;
    /**
     * Created in intiView; listViewAutoRefresh returns early while it is still null.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    TextView drawerHeadTv;
    DrawerLayout mDrawerLayout;

    /**
     * 说明：
     * 广播接收器，用于接收相关监听的广播内容
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the daily.operate action reloads; it calls loadData directly, so the list is
            // not reset first and no spinner is started.
            if (action.equals("org.mitatix.self.filter.textChange")) {
            } else if (action.equals("org.mitatix.self.filter.daily.operate")) {
                loadData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_interview_list);
        // The list exists before intiView so that adapter.setData receives a non-null list.
        oaInterViewDatas = new ArrayList<>();
        context = this;
        intiView();
        // Registered after the views exist, since the broadcast path ends in updateAdapter, which
        // touches them.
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
        // 初始化没有数据时显示的空白页
        initEmptyLayer();
        // emptyLayer was already found by initEmptyLayer above; listViewAutoRefresh at the end of
        // this method sets its visibility and needs onRefreshListener to be set first.
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Resetting before the request means a failed, empty or non-zero-code response
                // leaves zero rows, so updateAdapter shows the empty layer instead of the old
                // rows.
                oaInterViewDatas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        // The button is routed to this activity's onClick, which passes through filterClick first.
        rightBtn.setOnClickListener(this);
        // 初始化ListView
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new OaInterviewListAdapter(this);
        adapter.setData(oaInterViewDatas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // 跳转到详情页面，看一条数据
                Bundle bdl = new Bundle();
                // position indexes the adapter's list, the rows on screen. The entity travels as a
                // Serializable extra under the key "bean".
                bdl.putSerializable("bean", adapter.getItem(position));
                // Uses the context field set in onCreate.
                Intent intent = new Intent(context, OaInterViewDetailActivity.class);
                intent.putExtras(bdl);
                startActivity(intent);
            }
        });
        // --------------自动刷新数据----------
        listViewAutoRefresh();
        // --------------自动刷新数据----------
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("org.mitatix.self.filter.textChange");
        itFilter.addAction("org.mitatix.self.filter.daily.operate");
        // Stays registered until onDestroy unregisters it.
        registerReceiver(myBR, itFilter);
    }

    /**
     * 初始化没有任何数据时的空白页面
     */
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty layer hides it and retries through the same path as a pull-to-refresh.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                // 重新加载数据
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无面试安排");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }


    /**
     * 界面打开 listview刷新
     */
    private void listViewAutoRefresh() {
        // 刷新之前 清空数据
        oaInterViewDatas = new ArrayList<>();
        // This check guards a call made before intiView has created the listener; the list reset
        // above still happens in that case.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting to refreshView runs the spinner and onRefresh later from the view's message
        // queue, not inside the current call, for example while onCreate is still running.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // filterClick comes from BaseActivity; a false return drops the click before the id is
        // checked.
        if (!super.filterClick(view)) {
            return;
        }
        if (view.getId() == R.id.rightBtn) {
            startActivity(new Intent(context, OaInterViewRecordListActivity.class));//跳转到面试记录页
        }
    }

    private void updateAdapter() {
        // A null or empty list hides the ListView and shows the empty layer; any row reverses
        // that.
        if (oaInterViewDatas != null && oaInterViewDatas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(oaInterViewDatas);
        adapter.notifyDataSetChanged();
        // Both the refresh spinner and the load-more state are closed here, so every request path
        // must end by calling this method.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /**
     * 加载最新数据
     */
    private void loadData() {
        // requestPms is not declared in this class; the request carries pageNum and pageSize, 0
        // and 10 at start.
        requestPms.oaInterViewlList(pageNum, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The finally block runs updateAdapter on every path, including a null response
                // and a thrown exception, so the spinner is stopped.
                try {
                    if (response != null) {
                        // Codes compare as strings: empty shows a system error toast, 401 opens
                        // the token dialog, 0 parses the list, and any other code shows msg or a
                        // generic error.
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // Replacing the list here makes each successful response show exactly
                            // one page rather than appending to the rows already shown.
                            oaInterViewDatas = new ArrayList<>();
                            // 给集合赋值，判断集合大小
                            JSONArray dataList = null;
                            // isNull covers both a missing list key and an explicit JSON null,
                            // leaving dataList null.
                            if (!response.isNull("list")) {
                                dataList = response.getJSONArray("list");
                            }
                            if (dataList != null && dataList.length() > 0) {
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject oaInterViewObj = dataList.getJSONObject(i);
                                    // optJSONObject yields null for a missing or non-object key,
                                    // so a row without first or second still becomes an entity,
                                    // with those rounds left unset.
                                    JSONObject oaInterNoticeObj = oaInterViewObj.optJSONObject("notice");
                                    JSONObject oaInterNoticeObjA = oaInterViewObj.optJSONObject("first");
                                    JSONObject oaInterNoticeObjB = oaInterViewObj.optJSONObject("second");
                                    OaInterViewEntity oaInterViewEntity = JSONAnalysis.analysisInterViewEntity(oaInterNoticeObj);
                                    OaInterviewNoticeSub oaInterviewNoticeSubA = JSONAnalysis.analysintviewNoticeSubEntity(oaInterNoticeObjA);
                                    OaInterviewNoticeSub oaInterviewNoticeSubB = JSONAnalysis.analysintviewNoticeSubEntity(oaInterNoticeObjB);
                                    if (oaInterviewNoticeSubA != null) {
                                        oaInterViewEntity.setOaInterviewNoticeFirst(oaInterviewNoticeSubA);
                                    }
                                    if (oaInterviewNoticeSubB != null) {
                                        oaInterViewEntity.setOaInterviewNoticeSecond(oaInterviewNoticeSubB);
                                    }
                                    oaInterViewDatas.add(oaInterViewEntity);
                                }
                            } else {
                                // For an empty page, a pageNum above 1 steps back by one, for
                                // example 3 becomes 2, and the more-data toast is shown; at 0 or 1
                                // it stays and the no-data toast is shown.
                                if (pageNum > 1) {
                                    // 减1个页码
                                    pageNum--;
                                    showToast("未检索到更多数据");
                                } else {
                                    showToast("未检索到相关数据");
                                }
                            }
                        } else {
                            String tips = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            showToast(tips);
                        }
                    } else {
                        showToast("服务器未返回数据.");
                    }
                } catch (Exception e) {
                    // The exception is only printed; rows added before it stay in the list.
                    e.printStackTrace();
                } finally {
                    // 内部已经加载完了
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError exception) {
                // After a refresh the list is the empty reset one, so the empty layer appears; the
                // mapped error message is only logged.
                closeLoadingDialog();
                String errorKey = VolleyErrorHelper.getMessage(exception);
                String errorMsg = HttpState.getHttpStateMap().get(errorKey);
                MyLog.e(TAG, "state:" + errorKey + "===errorMsg:" + errorMsg);
                // 内部已经加载完了
                updateAdapter();
            }
        });
    }

    /**
     * These lifecycle overrides only log and then call super, except onResume and onDestroy.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // This reloads on every return to the screen; on first launch it adds to the refresh
        // already queued from intiView during onCreate.
        super.onResume();
        // 无论有没有数据，都重新加载一次
        listViewAutoRefresh();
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch lets super.onDestroy still run.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
