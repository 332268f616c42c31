/*
 * Shows the seal applications in a paged, pull-to-refresh list. A refresh starts a new list at
 * page 1, and load-more asks for the next page. The success and error listeners append rows or
 * roll the page number back, and both end in updateAdapter, which swaps between the list and an
 * empty layer. Tapping a row opens the workflow detail screen for that application. A receiver
 * registered in onCreate and unregistered in onDestroy re-runs the refresh when an "apply change"
 * broadcast arrives.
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
import com.torvilix.pms.oa.adm.adapter.AdmSealListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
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

public class AdmSealListActivity extends BaseActivity {

    private static final String TAG = AdmSealListActivity.class.getSimpleName();

    /**
     * Shown in place of refreshView when datas is empty; tapping it hides itself and starts a new
     * refresh.
     */
    LinearLayout emptyLayer;

    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    /**
     * The last page requested. It starts at 0, but the refresh run at the end of intiView sets it
     * to 1 before the first request. Load-more raises it, and the listeners lower it again when a
     * later page comes back empty or fails, so a new load-more asks for the same page again.
     */
    int pageNum = 0;
    int pageSize = 10;
    /**
     * Each refresh replaces this list with a new object instead of clearing it, so updateAdapter
     * hands the new reference to the adapter.
     */
    ArrayList<AdmSealApply> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    ListView yListView;
    AdmSealListAdapter adapter;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions past the end of datas are ignored.
            if (i >= datas.size()) {
                return;
            }
            AdmSealApply bean = datas.get(i);
            String businessType = ActBusinessTypeEnum.adm_seal_apply.getCode();
            Bundle bundle = new Bundle();
            // The H5 module is looked up by the seal-apply business type code. The other extras
            // are fixed for every row, apart from businessId.
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId", "");
            bundle.putString("businessType", businessType);
            bundle.putString("businessId", Tools.convertObject(bean.getId()));
            bundle.putString("approvalTag", "0");
            Intent intent = new Intent(AdmSealListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_seal_list);
        // Must exist before intiView, which passes it to the adapter.
        datas = new ArrayList<AdmSealApply>();
        // Views and listeners are set up before the receiver is registered, because the receiver's
        // refresh uses emptyLayer, refreshView and onRefreshListener.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title only logs the click.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) this.findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.yellow,
                R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // The state is reset and the sequence renewed before loadData, so the new
                // request's listeners belong to the new sequence.
                datas = new ArrayList<AdmSealApply>();
                pageNum = 1;
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before loading. The listeners undo the increase if the page
                // is empty or the request fails.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView)this.findViewById(R.id.yListView);
        adapter = new AdmSealListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        // Starts the first load, which goes through the same refresh path as a pull gesture.
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTipsTv = (TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTipsTv.setText("暂无数据");
        emptyImgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh(){
        // Does nothing until intiView has created the refresh listener.
        if(onRefreshListener == null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        //自动刷新
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                // The listener is called directly because setRefreshing(true) set from code does
                // not notify it.
                onRefreshListener.onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // No view is handled here beyond the base class filter.
        if(super.filterClick(view)){
            return;
        }
    }

    /**
     * Called at the end of both network listeners. It picks list or empty layer by the size of
     * datas, binds the current list, and stops both the refresh and load-more indicators.
     */
    private void updateAdapter(){
        if(datas != null && datas.size() > 0) {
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

//////////////////////////////////////// 数据加载与分析 ////////////////////////////////////////

    private void loadData(){
        // Requests the page in pageNum with 10 rows per page. Both listeners are wrapped by the
        // current request sequence.
        requestPms.admSealApplyList(pageNum,pageSize,requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    /**
     * Handles the response code. "401" opens the token-invalid dialog, "0" appends the rows in
     * gridDatas, and any other code shows the server's msg. A null response, an empty code or a
     * parse exception each show their own toast.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject object) {
            try {
                if (object == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // getString throws when "code" is missing, and that ends in the catch's
                    // parse-error toast.
                    String code = Tools.convertObject(object.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else {
                            if (code.equals("0")) {
                                JSONArray gridDatas = null;
                                // A missing or JSON-null gridDatas is handled like an empty page.
                                if (!object.isNull("gridDatas")) {
                                    gridDatas = object.getJSONArray("gridDatas");
                                }
                                if (gridDatas != null && gridDatas.length() > 0) {
                                    for (int i = 0; i < gridDatas.length(); i++) {
                                        AdmSealApply bean = JSONAnalysis.analysisAdmSealApply(gridDatas.getJSONObject(i));
                                        // Rows are appended, so loaded pages build up in datas
                                        // until the next refresh replaces it.
                                        datas.add(bean);
                                    }
                                } else {
                                    // 首页之后的页无数据时回退页码
                                    if(pageNum > 1){
                                        pageNum--;
                                        showToast("未检索到更多数据");
                                    } else {
                                        showToast("未检索到相关数据");
                                    }
                                }
                            } else {
                                // 错误:code不等于0
                                String msg = "系统错误";
                                // optString gives an empty string when msg is absent, and then the
                                // generic message stays.
                                if (!TextUtils.isEmpty(object.optString("msg"))) {
                                    msg = object.optString("msg");
                                }
                                // A failed later page rolls the number back, for example from 3 to
                                // 2, while a failed first page keeps 1.
                                if(pageNum > 1){
                                    pageNum--;
                                }
                                showToast(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据解析错误.");
            }finally {
                // Runs on every path, including 401 and exceptions, so the indicators stop and the
                // view state is updated.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Turns the Volley error into a state key and looks up its text in the HttpState map.
            // The page number is rolled back the same way as for a non-zero code.
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
            if(pageNum > 1){
                pageNum--;
            }
            showTipsDialog(errorMsg,false);
            updateAdapter();
        }
    };

//////////////////////////////////////// 广播事件 ////////////////////////////////////////

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        // Two actions are registered. Only the apply-change one does any work in onReceive.
        filter.addAction("org.mitatix.self.filter.textChange");
        filter.addAction("org.mitatix.self.filter.activiti.apply.change");// 审核流程, 申请单发生变化
        registerReceiver(myBR,filter);
    }

    /**
     * 注销广播接收器
     */
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try{
            // Exceptions from unregistering, such as a receiver that is not registered, are
            // swallowed.
            unregisterReceiver(myBR);
        }catch(Exception e){

        }
    }

    /**
     * 在IntentFilter中绑定相应的Filter后
     * 需要在广播接收器中获取相应的Action
     * 主要使用intent.getAction()来获取
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The text-change action is received but has no handler.
            if(action.equals("org.mitatix.self.filter.textChange")){

            }else if(action.equals("org.mitatix.self.filter.activiti.apply.change")){// 审核流程, 申请单发生变化
                // A change to an application reloads the list from page 1.
                listViewAutoRefresh();
            }
        }
    };

    /**
     * These lifecycle overrides only log and call through to the base class.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // Unregisters before the base destroy, pairing with the registration in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
