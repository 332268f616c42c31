/*
 * Lists attendance leave records page by page from the server and opens the workflow detail screen
 * for a tapped record. A refresh starts over from page 1 with a fresh list. It is triggered on
 * create, from the empty view, or by an apply-change broadcast. Pulling up fetches the next page.
 * Responses land in sListener or eListener, which append rows or step pageNum back, and both end
 * in updateAdapter. updateAdapter points the adapter at datas and ends the refresh and load-more
 * indicators. The receiver lives from onCreate to onDestroy.
 */
package com.torvilix.pms.oa.attend.act;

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
import com.torvilix.pms.oa.attend.adapter.AttendLeaveListAdapter;
import com.torvilix.pms.oa.attend.bean.AttendLeave;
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

public class AttendLeaveListActivity extends BaseActivity {
    private static final String TAG = AttendLeaveListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    AttendLeaveListAdapter adapter;
    ArrayList<AttendLeave> datas;
    /**
     * 0 until the first refresh sets it to 1. Each load-more adds one, and an empty or failed
     * later page takes it back.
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
        setContentView(R.layout.attend_leave_list);
        // Created before intiView, which binds it to the adapter and queues the first refresh.
        datas =  new ArrayList<AttendLeave>();
        intiView();



        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) this.findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                AttendLeaveListActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) this.findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // Swaps in a new list rather than clearing the old one. The adapter keeps the
                // previous list until updateAdapter calls setData, so old rows stay visible while
                // page 1 loads.
                datas = new ArrayList<AttendLeave>();
                pageNum = 1;
                // Renewed after pageNum is reset and before loadData, so the outgoing request
                // belongs to the new sequence.
                requestSeq.renew();
                loadData();

            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // Asks for the next page, for example page 2 right after the first refresh. The
                // listeners step it back if that page is empty or fails.
                pageNum++;
                loadData();

            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);


        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new AttendLeaveListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        // Begins the first load once the list and listeners are in place.
        listViewAutoRefresh();

    }

    private void initEmptyLayer(){
        emptyLayer  = (LinearLayout) this.findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);

        emptyLayer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This tap is the way to reload when there are no rows, since updateAdapter hides
                // refreshView in that case.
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
     * Starts a refresh from code, and returns early if onRefreshListener has not been set yet.
     * Posting to refreshView runs the work from its message queue after layout.
     * setRefreshing(true) shows the spinner, and onRefresh is then called directly to do the
     * loading.
     */
    private void listViewAutoRefresh(){
        if(onRefreshListener==null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        refreshView.post(new Runnable(){
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // datas is the list being filled, not always the one on screen. Right after a refresh
            // starts it is empty while the old rows are still drawn, so a tap on row 3 fails this
            // check and is ignored.
            if(position<0||position>=datas.size()){
                return;
            }
            AttendLeave item = datas.get(position);



            // Fills the extras for the workflow detail screen. The module is found by the leave
            // business-type code, businessId is the record id as a string, taskId is empty and
            // approvalTag is "0".
            String businessType = ActBusinessTypeEnum.attendance_leave.getCode() ;
            Bundle b = new Bundle();
            b.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            b.putString("taskId", "");
            b.putString("businessType", businessType);
            b.putString("businessId",Tools.convertObject(item.getId()));
            b.putString("approvalTag", "0");

            Intent goWorkFlowApplyDetailActivity = new Intent(AttendLeaveListActivity.this, WorkFlowApplyDetailActivity.class);
            goWorkFlowApplyDetailActivity.putExtras(b);
            AttendLeaveListActivity.this.startActivity(goWorkFlowApplyDetailActivity);
        }
    };

    @Override
    public void onClick(View v) {
        // Stops here when filterClick returns true; nothing else handles clicks.
        boolean clickAllowed = super.filterClick(v);
        if (clickAllowed){
            return;
        }

    }

    /**
     * Handles a page response. A null response, an empty code or code 401 only notify the user and
     * keep pageNum. Code "0" with rows appends them. Code "0" without rows, or any other code,
     * steps a load-more back one page. The finally block always redraws.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try{
                if (response==null){
                    AttendLeaveListActivity.this.showToast("服务器未返回数据.");
                }else{
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        AttendLeaveListActivity.this.showToast("系统错误:未返回code.");
                    }else if(code.equals("401")){
                        //用户token过期
                        AttendLeaveListActivity.this.showTokenInvalidDialog();
                    }else{
                        if(code.equals("0")){
                            JSONArray gridDatas = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                            if(gridDatas!=null&&gridDatas.length()>0){
                                // Each parsed record goes straight into datas, so if one record
                                // throws, the records before it on that page stay in the list.
                                for(int i=0;i<gridDatas.length();i++){
                                    JSONObject sub = gridDatas.getJSONObject(i);
                                    AttendLeave attendLeave = JSONAnalysis.analysisAttendLeave(sub);
                                    datas.add(attendLeave);
                                }
                            }else{
                                // Example: pages 1 and 2 are shown and page 3 is empty, so pageNum
                                // goes from 3 to 2 with the no-more-data toast. An empty page 1
                                // keeps pageNum at 1 and shows the no-data toast.
                                if(pageNum>1){
                                    pageNum--;
                                    AttendLeaveListActivity.this.showToast("未检索到更多数据");
                                }else{
                                    AttendLeaveListActivity.this.showToast("未检索到相关数据");
                                }
                            }
                        }else{
                            //业务错误
                            String errorMsg =  !TextUtils.isEmpty(response.optString("msg"))?response.optString("msg"):"系统错误";
                            if(pageNum>1){
                                pageNum--;
                            }
                            AttendLeaveListActivity.this.showToast(errorMsg);
                        }

                    }
                }
            }catch(Exception ex){
                // A parse exception is only logged here; the finally block still redraws and stops
                // both indicators.
                ex.printStackTrace();
            }finally {
                updateAdapter();
            }

        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the loading dialog and looks up the Volley error message in the HttpState map
            // to get the dialog text.
            AttendLeaveListActivity.this.closeLoadingDialog();

            String message = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(message);
            MyLog.e(TAG,"state:"+message+"===errorMsg:"+errorMsg);
            AttendLeaveListActivity.this.showTipsDialog(errorMsg,false);

            // A failed load-more rolls the page back so the same page is requested again.
            if(pageNum>1){
                pageNum--;
            }

            updateAdapter();
        }
    };

    /**
     * Shows the refresh view when datas has rows and the empty view when it has none, then rebinds
     * the adapter to the current datas. Both completion calls run because either a refresh or a
     * load-more may have led here.
     */
    private void updateAdapter(){
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData(){
        // Sends pageNum and pageSize. The listeners are passed through requestSeq.latest, linking
        // them to the sequence renewed on each refresh.
        requestPms.attendLeaveList(pageNum,pageSize,requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // textChange is received but does nothing; only apply.change reloads the list from
            // page 1.
            if (action.equals("org.mitatix.self.filter.textChange")) {
            } else {
                if(action.equals("org.mitatix.self.filter.activiti.apply.change")){
                    listViewAutoRefresh();
                }
            }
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
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered. The catch swallows it so super.onDestroy still runs.
            unregisterReceiver(myBR);
        } catch (Exception localIllegalArgumentException) {
        }
    }

    /**
     * These lifecycle overrides just log and call through, apart from onDestroy.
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
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Matches the registerReceiver call made in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
