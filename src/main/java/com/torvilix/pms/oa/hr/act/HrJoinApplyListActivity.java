/*
 * Lists HrJoinApply records page by page from requestPms.hrJoinApplyList and opens the workflow
 * detail screen for a tapped row. Pull-to-refresh replaces the row list, resets pageNum to 1 and
 * renews requestSeq before loadData; load-more increments pageNum and loads the next page into the
 * same list. sListener appends parsed rows or rolls pageNum back and, like eListener, always ends
 * in updateAdapter, which switches between list and empty layer and stops both indicators. A full
 * refresh is triggered by intiView, by tapping the empty layer and by the apply-change broadcast.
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
import com.torvilix.pms.oa.hr.adapter.HrJoinListAdapter;
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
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
 * 入职申请列表
 */
public class HrJoinApplyListActivity extends BaseActivity {
    private static final String TAG = HrJoinApplyListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    HrJoinListAdapter adapter;
    /**
     * Rows behind the list; onRefresh replaces it with a new list that updateAdapter passes to the
     * adapter.
     */
    ArrayList<HrJoinApply> datas;

    /**
     * Page of the latest request; the first refresh sets it to 1, load-more raises it before
     * sending and the listeners lower it when that page returns no rows, a non-"0" code or a
     * network error.
     */
    int pageNum = 0;
    int pageSize = 10;	//分页查询参数
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_join_apply_list);

        // Created before intiView because intiView hands it to the adapter and triggers the first
        // load.
        datas = new ArrayList<>();

        intiView();
        // Done after intiView so a broadcast-driven refresh finds onRefreshListener set.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        // 空数据layer
        initEmptyLayer();
        // 刷新组件
        refreshView=(YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow,
                R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // Fresh list instead of clear(); rows from the new page set are appended to this
                // list.
                datas=new ArrayList<HrJoinApply>();
                pageNum=1;
                // Renewed before loadData so responses to requests sent before this refresh are
                // not appended to the new list.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before sending, e.g. 1 becomes 2; the listeners set it back to 1 if page
                // 2 brings nothing or fails.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView=(ListView) findViewById(R.id.yListView);
        adapter=new HrJoinListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Depends on refreshView and onRefreshListener being set above; it does nothing otherwise.
        listViewAutoRefresh();
    }

    /**
     * 跳转到明细页面。
     */
    AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions beyond datas are ignored, so clicks on rows not backed by an entry open
            // nothing.
            if (position >= datas.size())
                return;
            HrJoinApply data=datas.get(position);
            String businessType= ActBusinessTypeEnum.hr_join_apply.getCode();
            Bundle bundle=new Bundle();
            // Detail is opened by business type code, its mapped H5 module and the record id, with
            // empty taskId and approvalTag "0".
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId","");
            bundle.putString("businessType",businessType);
            bundle.putString("businessId", Tools.convertObject(data.getId()));
            bundle.putString("approvalTag","0");
            Intent intent=new Intent(HrJoinApplyListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // Hidden until updateAdapter finds no rows; tapping it hides it again and starts a full
        // refresh.
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Returns if the refresh listener is not yet set, because onRefresh is called directly
        // below.
        if (onRefreshListener == null)
            return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted to the view's queue; setRefreshing(true) on SwipeRefreshLayout only shows the
        // indicator, so onRefresh is called explicitly to fetch page 1.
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
        if(!super.filterClick(v)){
        }
    }

    private void updateAdapter(){
        // Null or empty datas show the empty layer, including after a failed first page.
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        // Both indicators are stopped since this may end a refresh or a load-more.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData(){
        // The shared listeners go through requestSeq.latest, tying each request to the sequence
        // current when it is sent.
        requestPms.hrJoinApplyList(pageNum,pageSize,requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try{
                if(response==null){
                    showToast("服务器未返回数据.");
                }else{
                    String code= Tools.convertObject(response.getString("code"));
                    // Any code other than "0", including an empty code or "401", undoes a
                    // load-more increment here, e.g. pageNum 3 returns to 2; the code-"0" branches
                    // below never repeat this.
                    if (!"0".equals(code) && pageNum > 1) {
                        pageNum--;
                    }
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONArray gridData = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                            // Rows are appended, so load-more grows the list and a refresh fills
                            // the list created in onRefresh.
                            if (gridData!=null&&gridData.length()>0){
                                for(int i=0;i<gridData.length();i++){
                                    HrJoinApply joinApply=JSONAnalysis.analysisHrJoinApply(gridData.getJSONObject(i));
                                    datas.add(joinApply);
                                }
                            } else {
                                // With code "0" and no rows, a load-more page is undone here and
                                // reported as no more data; on page 1 only the toast is shown.
                                if (pageNum > 1) {
                                    pageNum--;
                                    showToast("未检索到更多数据");
                                } else {
                                    showToast("未检索到相关数据");
                                }
                            }
                        } else {
                            // Shows the server msg, or a generic text when it is missing or empty.
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                }
            }catch(Exception e){
                // No pageNum rollback here; a parsing exception after the code check keeps
                // whatever adjustment was already made.
                e.printStackTrace();
            }finally {
                // In finally so the list and indicators update whichever branch ran.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // Undoes a load-more increment first so the next load-more asks for the same page.
            if (pageNum > 1) {
                pageNum--;
            }
            // The VolleyErrorHelper message is looked up in the HttpState map to get the dialog
            // text.
            String state= VolleyErrorHelper.getMessage(error);
            String errorMsg=HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:"+state+"==="+"errorMsg:"+errorMsg);
            showTipsDialog(errorMsg,false);
            updateAdapter();
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        filter.addAction("org.mitatix.self.filter.activiti.apply.change");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are swallowed so onDestroy continues when the receiver is not registered.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the apply-change action passes; textChange is registered but ignored here.
            if (!action.equals("org.mitatix.self.filter.textChange")
                    && action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onStart() {
        // The lifecycle overrides log and then delegate to BaseActivity.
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
        // Paired with the registration in onCreate and done before super.onDestroy so the receiver
        // is removed with the activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
