package com.torvilix.pms.oa.work.act;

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
import com.torvilix.pms.oa.work.adapter.WorkFlowActListAdapter;
import com.torvilix.pms.oa.work.bean.ActivitiActListBean;
import com.torvilix.pms.oa.work.bean.ActivitiTodoCntMap;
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
 * 工作流首页
 */
public class WorkFlowHomeActivity extends BaseActivity {

    private static final String TAG = WorkFlowHomeActivity.class.getSimpleName();
    MySimpleToolbar toolbar;

    ImageView myApplyImg;
    TextView myApplyTv;

    ImageView myApprovalImg;
    TextView myApprovalTv;

    ImageView myCcImg;
    TextView myCcTv;

    TextView myTodoTv;

    TextView myTodoCountTv;

    BadgeView badgeMyCcCnt;

    YckLVSwipeRefreshLayout refreshView;
    LinearLayout emptyLayer;
    ListView yListView;
    WorkFlowActListAdapter adapter;
    ArrayList<ActivitiActListBean> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    /**
     * pageNum is 1-based. Refresh resets it to 1, and load-more increments it before requesting.
     */
    int pageNum = 1;
    int pageSize = 10;

    ActivitiTodoCntMap cntMap;
    int myApplyCnt;
    int myTodoCnt;
    int myDoneCnt;
    int myUnReadCcCnt;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions index datas directly, since no header rows are added to this list.
            if (position >= datas.size()) {
                return;
            }
            ActivitiActListBean bean = datas.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
            bundle.putString("taskId", Tools.convertObject(bean.getTaskId()));
            bundle.putString("businessType", Tools.convertObject(bean.getBusinessType()));
            bundle.putString("businessId", Tools.convertObject(bean.getBusinessId()));
            bundle.putString("approvalTag","1");

            Intent intent = new Intent(WorkFlowHomeActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 一定要先加载布局，在进行下面的操作
        setContentView(R.layout.work_flow_home);

        // datas must exist before intiView, because the adapter is given this list there.
        cntMap = new ActivitiTodoCntMap();
        datas = new ArrayList<>();
        // 初始化View
        intiView();
        // 填充数量
        fillCntView();

        // 注册监听
        registerBroadcastReciver();
    }

    private void intiView() {
        // ++++++++++++++++++++++++++++++++++++++++++ 标题条 ++++++++++++++++++++++++++++++++++++++++++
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

        // ++++++++++++++++++++++++++++++++++++++++++ 按钮 ++++++++++++++++++++++++++++++++++++++++++
        myApplyImg = (ImageView) findViewById(R.id.myApplyImg);
        myApplyTv = (TextView) findViewById(R.id.myApplyTv);
        // The activity itself is the click listener; onClick dispatches by view id.
        myApplyImg.setOnClickListener(this);
        myApplyTv.setOnClickListener(this);

        myApprovalImg = (ImageView) findViewById(R.id.myApprovalImg);
        myApprovalTv = (TextView) findViewById(R.id.myApprovalTv);
        myApprovalImg.setOnClickListener(this);
        myApprovalTv.setOnClickListener(this);

        myCcImg = (ImageView) findViewById(R.id.myCcImg);
        myCcTv = (TextView) findViewById(R.id.myCcTv);
        myCcImg.setOnClickListener(this);
        myCcTv.setOnClickListener(this);

        // ++++++++++++++++++++++++++++++++++++++++++ 不是按钮，是标题 ++++++++++++++++++++++++++++++++++++++++++
        myTodoTv = (TextView) findViewById(R.id.myTodoTv);

        myTodoCountTv = (TextView) findViewById(R.id.myTodoCountTv);
        myTodoCountTv.setText("0");
        // Stays hidden until a positive to-do count arrives.
        myTodoCountTv.setVisibility(View.GONE);

        // 抄送图片上添加未读数量的 Badge View
        badgeMyCcCnt = new BadgeView(this, myCcImg);
        badgeMyCcCnt.setTextSize(10);
        badgeMyCcCnt.setBadgePosition(2);
        // 初始化先隐藏
        badgeMyCcCnt.setText("0");
        badgeMyCcCnt.hide();

        initEmptyLayer();

        // 设置下拉刷新
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        //设置进度圈的颜色
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Must be reset before loadData, which sends pageNum as the page to fetch.
                pageNum = 1;
                // Gives the first page a new empty list instead of clearing the one the adapter
                // holds. updateAdapter passes the new list to the adapter once the response
                // arrives.
                datas = new ArrayList<>();
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        // 设置加载更多
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG, "onLoadMore==============================");
                // Incremented before the request. An empty reply undoes this, so the next
                // load-more asks for the same page again.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        // 待办列表ListView
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new WorkFlowActListAdapter(WorkFlowHomeActivity.this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);

        // 自动刷新列表
        listViewAutoRefresh();

        // Asynchronous. Its reply calls fillCntView, so the badges update later.
        countData();

    }

    private void initEmptyLayer() {
        // 暂无数据提示层初始化
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty layer restores the list and reloads from page 1.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                // 设置点击自动刷新
                listViewAutoRefresh();
            }
        });
        TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsTv.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * 设定自动刷新
     */
    private void listViewAutoRefresh() {
        // Guards calls made before intiView has created the refresh listener, for example from the
        // broadcast receiver.
        if (onRefreshListener == null) return;

        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted to the UI queue so the spinner and the first request start after the current
        // layout work in onCreate has finished.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * 填充数量显示
     */
    private void fillCntView() {
        // Only positive counts are shown. For example, myUnReadCcCnt = 3 shows "3" on the CC
        // image, while 0 or less hides the badge.
        if (myUnReadCcCnt>0){
            badgeMyCcCnt.setText(""+myUnReadCcCnt);
            badgeMyCcCnt.show();
        }else{
            badgeMyCcCnt.setText("");
            badgeMyCcCnt.hide();
        }

        if (myTodoCnt>0){
            myTodoCountTv.setText(""+myTodoCnt);
            myTodoCountTv.setVisibility(View.VISIBLE);
        }else{
            myTodoCountTv.setText("");
            myTodoCountTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // A click is handled only when the base class's filterClick accepts the view.
        if (!super.filterClick(v)) return;

        // Each shortcut has an image and a text that open the same screen, so both ids are
        // checked.
        if (v.getId() == R.id.myApplyTv || v.getId() == R.id.myApplyImg) {
            startActivity(new Intent(this,WorkFlowActMyApplyActivity.class));
        } else if (v.getId() == R.id.myApprovalTv || v.getId() == R.id.myApprovalImg) {
            startActivity(new Intent(this,WorkFlowActMyDoneActivity.class));
        } else if (v.getId() == R.id.myCcTv || v.getId() == R.id.myCcImg) {
            startActivity(new Intent(this,WorkFlowActMyCcActivity.class));
        }
    }

    /**
     * 更新adapter
     */
    private void updateAdapter() {

        // An empty or null list hides the refresh view and shows the empty layer instead.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Refresh replaces datas with a new list, so the adapter must be handed the current list
        // here. Notifying alone would leave it showing the old list.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        //这里用来控制刷新完毕
        if (pageNum == 1) {
            refreshView.setRefreshComplete();
        } else {
            // 加载更多仅仅缩回除加载中view
            refreshView.setLoadMoreComplete();
        }
    }

    //##################################################
    //  http请求获取网络数据

    /**
     * 数量统计
     */
    private void countData() {
        requestPms.activitiQueryCount(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject == null) {
                        MyLog.e(TAG, "服务器未返回数据.");
                    } else {
                        // org.json getString throws when "code" is absent, so a reply without it
                        // goes to the catch block rather than the empty-code branch.
                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            MyLog.e(TAG, "系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            MyLog.e(TAG, "token 失效");
                        } else if (code.equals("0")) {
                            // A missing or JSON-null count becomes 0. A non-numeric value throws
                            // part way through, and fields assigned before it keep their new
                            // values.
                            myApplyCnt = (jsonObject.isNull("myApplyCnt")) ? 0 : jsonObject.getInt("myApplyCnt");
                            myTodoCnt = (jsonObject.isNull("myTodoCnt")) ? 0 : jsonObject.getInt("myTodoCnt");
                            myDoneCnt = (jsonObject.isNull("myDoneCnt")) ? 0 : jsonObject.getInt("myDoneCnt");
                            myUnReadCcCnt = (jsonObject.isNull("myUnReadCcCnt")) ? 0 : jsonObject.getInt("myUnReadCcCnt");
                        } else {
                            // optString("msg") returns "" when the key is missing, so "系统错误" is
                            // logged instead.
                            String msg = (!TextUtils.isEmpty(jsonObject.optString("msg"))) ? jsonObject.optString("msg") : "系统错误";
                            MyLog.e(TAG, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Redraws the badges even when the call failed. The counts are only
                    // overwritten on code "0", so otherwise they keep their previous values.
                    fillCntView();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            }
        });
    }


    /**
     * 加载待办工作列表数据
     */
    private void loadData() {
        requestPms.activitiQueryMyTodoList(pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    // ##############################################
    //                  请求的监听事件
    // ##############################################
    //请求成功
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean rollBack = false;
            try {
                if (jsonObject == null) {
                    showToast("服务器未返回数据.");
                } else {
                    String code = Tools.convertObject(jsonObject.getString("code"));

                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        // An absent or null gridDatas is treated the same as an empty page.
                        JSONArray gridDatas = (jsonObject.isNull("gridDatas")) ? null : jsonObject.getJSONArray("gridDatas");
                        if (gridDatas == null || gridDatas.length() <= 0) {
                            // 未查询到数据
                            if (pageNum > 1) {
                                // 回退加载更多时的 pageNum++
                                rollBack = true;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }

                        } else {
                            for (int i = 0; i < gridDatas.length(); i++) {
                                ActivitiActListBean bean = JSONAnalysis.analysisActivitiActListBean(gridDatas.getJSONObject(i));
                                // Appends to datas. After a refresh this is the new empty list,
                                // and after load-more the rows are added below the earlier pages.
                                datas.add(bean);
                            }
                        }
                    } else {
                        String msg = (!TextUtils.isEmpty(jsonObject.optString("msg"))) ? jsonObject.optString("msg") : "系统错误";
                        rollBack = pageNum > 1;
                        showToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 更新Adapter
                updateAdapter();
                // After updateAdapter, so an empty load-more still stops the load-more footer.
                if (rollBack) {
                    pageNum--;
                }
            }
        }
    };
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // The error path also retracts the indicators. If nothing has been loaded yet, it
            // shows the empty layer.
            updateAdapter();
            // A failed load-more steps pageNum back, so the next one asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    //==============================================
    //                  动态注册广播
    //==============================================
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions registered below reach this receiver. CC changes refresh only
            // the counts, while approval changes reload the list from page 1 and refresh the
            // counts.
            if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
                // 抄送变化 -》 更新数量
                countData();
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                // 审批变化 -》 更新列表 和 数量
                listViewAutoRefresh();
                countData();
            }
        }
    };
    /**
     * 注册动态广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.activiti.cc.change");
        filter.addAction("org.mitatix.self.filter.activiti.approval.change");
        // Registered in onCreate and released in onDestroy, so broadcasts are also handled while
        // the activity is stopped in the background.
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // swallowed so onDestroy still reaches super.onDestroy.
            unregisterReceiver(myBR);
        } catch (Exception e) {}
    }

    // ***************************************************************************************
    //
    //      ACTIVITY 生命周期
    //
    // ***************************************************************************************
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
