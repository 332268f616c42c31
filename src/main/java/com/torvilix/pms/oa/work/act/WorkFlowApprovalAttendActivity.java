/*
 * Shows the user's pending attendance approvals in five tabs (egress, travel, overtime, leave,
 * supplement), and each tab maps to one business-type code sent to the server. A tab choice or an
 * approval-change broadcast goes through listViewAutoRefresh, which shows the spinner and runs the
 * refresh listener. That listener swaps in a fresh list and count map, renews requestSeq and calls
 * loadData. The success or error listener then fills datas and cntMap and ends in updateAdapter,
 * which rebinds the list, toggles the empty layer and sets the five tab badges. Tapping a row
 * opens WorkFlowApplyDetailActivity for that task.
 */
package com.torvilix.pms.oa.work.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.adapter.WorkFlowApplyListAdapter;
import com.torvilix.pms.oa.work.bean.ActivitiApplyListBean;
import com.torvilix.pms.oa.work.bean.ActivitiTodoCntMap;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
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

public class WorkFlowApprovalAttendActivity extends BaseActivity{
    private static final String TAG=WorkFlowApprovalAttendActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    TextView egressTab,travelTab,overtimeTab,leaveTab,supplementTab;

    ImageView tabCursor;

    /**
     * Starts as the egress code to match tab 0; setTabSelection overwrites it on every tab change,
     * and loadData sends whatever value it holds when the request is made.
     */
    String businessType=ActBusinessTypeEnum.attendance_egress.getCode();

    /**
     * -1 matches no tab, so the same-tab guards in onClick cannot block the first selection;
     * intiView sets it to 0.
     */
    int currIndex=-1;

    /**
     * One badge per tab, each anchored to its tab's view; updateAdapter shows a count only when it
     * is above zero.
     */
    BadgeView badgeEgressCnt,badgeTravelCnt,badgeOvertimeCnt,badgeLeaveCnt,badgeSupplementCnt;

    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    ListView yListView;
    WorkFlowApplyListAdapter adapter;

    /**
     * Reset to a new instance on each refresh and replaced only when a reply carries myTodoCntMap,
     * so a reply without one leaves the badges driven by the reset instance.
     */
    ActivitiTodoCntMap cntMap;
    /**
     * A new list is made on each refresh and sListener appends to it, so the adapter must be
     * handed the current list again, which updateAdapter does.
     */
    ArrayList<ActivitiApplyListBean> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // During a refresh datas can already be a fresh, empty list while the adapter still
            // shows the old rows, so taps past its end are ignored.
            if(position>=datas.size()){
                return;
            }
            ActivitiApplyListBean bean=datas.get(position);
            Bundle bundle=new Bundle();
            // The H5 module is looked up by the row's business type; a type missing from that map
            // puts null into the bundle.
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(bean.getBusinessType()));
            bundle.putString("taskId",Tools.convertObject(bean.getTaskId()));
            bundle.putString("businessType",Tools.convertObject(bean.getBusinessType()));
            bundle.putString("businessId",Tools.convertObject(bean.getBusinessId()));
            bundle.putString("approvalTag","1");
            Intent intent=new Intent(WorkFlowApprovalAttendActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Every return inside the try still passes through the finally, so updateAdapter runs
            // on all paths, including 401, error codes and parse failures, and the spinner always
            // stops.
            try{
                if(response==null){showToast("服务器未返回数据.");return;}
                // getString throws JSONException when "code" is absent; that is caught below
                // rather than reaching the empty-code toast.
                String code= Tools.convertObject(response.getString("code") );
                if(TextUtils.isEmpty(code)){showToast("系统错误:未返回code.");return;}
                if(code.equals("401")){showTokenInvalidDialog();return;}
                if(code.equals("0")){
                    // Rows are appended to the list the refresh just emptied; an absent or empty
                    // gridDatas leaves it empty and updateAdapter then shows the empty layer.
                    JSONArray gridDatas=response.isNull("gridDatas")?null:response.getJSONArray("gridDatas");
                    if(gridDatas!=null&&gridDatas.length()>0){
                        for(int i=0;i<gridDatas.length();i++){
                            JSONObject obj=gridDatas.getJSONObject(i);
                            ActivitiApplyListBean bean= JSONAnalysis.analysisActivitiApplyListBean(obj);
                            datas.add(bean);
                        }
                    }
                    JSONObject myTodoCntMap=response.isNull("myTodoCntMap")?null:response.getJSONObject("myTodoCntMap");
                    if(myTodoCntMap!=null){
                        cntMap=JSONAnalysis.analysisActivitiTodoCntMap(myTodoCntMap);
                    }
                }else{
                    // Falls back to a generic message when msg is missing or empty.
                    String msg=TextUtils.isEmpty(response.optString("msg"))?"系统错误":response.optString("msg");
                    showToast(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state= VolleyErrorHelper.getMessage(error);
            // The Volley error is reduced to a state key, then mapped to a display message through
            // HttpState's table.
            String errorMsg=HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG,"state:"+state+"==="+"errorMsg:"+errorMsg);
            showTipsDialog(errorMsg,false);
            // Called so the spinner stops and the empty layer appears when nothing was loaded.
            updateAdapter();
        }
    };

    BroadcastReceiver myBR=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("org.mitatix.self.filter.activiti.cc.change")){

            }else if(action.equals("org.mitatix.self.filter.activiti.approval.change")){
                // An approval change reloads the currently selected tab.
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_flow_approval_attend);
        // These are created before intiView because it binds the adapter to datas and its first
        // tab selection starts a refresh.
        businessType=ActBusinessTypeEnum.attendance_egress.getCode();
        cntMap=new ActivitiTodoCntMap();
        datas=new ArrayList<>();
        intiView();
        // Registered after the views exist, because the receiver calls listViewAutoRefresh, which
        // touches emptyLayer and refreshView.
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================" );
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });
        egressTab=(TextView)findViewById(R.id.egressTab);
        travelTab=(TextView)findViewById(R.id.travelTab);
        overtimeTab=(TextView)findViewById(R.id.overtimeTab);
        leaveTab=(TextView)findViewById(R.id.leaveTab);
        supplementTab=(TextView)findViewById(R.id.supplementTab);
        // The tabs use the activity itself as click listener, so taps arrive in onClick below.
        egressTab.setOnClickListener(this);
        travelTab.setOnClickListener(this);
        overtimeTab.setOnClickListener(this);
        leaveTab.setOnClickListener(this);
        supplementTab.setOnClickListener(this);
        tabCursor=(ImageView)findViewById(R.id.tabCursor);
        ViewGroup.LayoutParams tabLayoutParams=tabCursor.getLayoutParams();
        // The cursor is one fifth of the screen wide, e.g. 1080 px gives 216 px per tab.
        tabLayoutParams.width=mScreewidth/5;
        tabCursor.setLayoutParams(tabLayoutParams);
        // Each badge starts hidden until a reply brings counts.
        badgeEgressCnt=new BadgeView(this,egressTab);
        badgeEgressCnt.setTextSize(10);
        badgeEgressCnt.setBadgePosition(2);
        badgeEgressCnt.setText("0");
        badgeEgressCnt.hide();

        badgeTravelCnt=new BadgeView(this,travelTab);
        badgeTravelCnt.setTextSize(10);
        badgeTravelCnt.setBadgePosition(2);
        badgeTravelCnt.setText("0");
        badgeTravelCnt.hide();

        badgeLeaveCnt=new BadgeView(this,leaveTab);
        badgeLeaveCnt.setTextSize(10);
        badgeLeaveCnt.setBadgePosition(2);
        badgeLeaveCnt.setText("0");
        badgeLeaveCnt.hide();

        badgeOvertimeCnt=new BadgeView(this,overtimeTab);
        badgeOvertimeCnt.setTextSize(10);
        badgeOvertimeCnt.setBadgePosition(2);
        badgeOvertimeCnt.setText("0");
        badgeOvertimeCnt.hide();

        badgeSupplementCnt=new BadgeView(this,supplementTab);
        badgeSupplementCnt.setTextSize(10);
        badgeSupplementCnt.setBadgePosition(2);
        badgeSupplementCnt.setText("0");
        badgeSupplementCnt.hide();

        initEmptyLayer();
        refreshView=(YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Fresh containers are set before renewing requestSeq and sending the request, so
                // the reply to the new request fills them.
                cntMap=new ActivitiTodoCntMap();
                datas=new ArrayList<>();
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView=(ListView)findViewById(R.id.yListView);
        adapter=new WorkFlowApplyListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        // Selecting tab 0 triggers the first load; it must come after onRefreshListener,
        // emptyLayer and the adapter are set up, or listViewAutoRefresh returns early or touches
        // unset views.
        setTabSelection(0);
    }

    private void listViewAutoRefresh(){
        MyLog.e(TAG, "autoRefresh==============================");
        // Null until intiView sets it, so a broadcast arriving earlier is dropped.
        if(onRefreshListener==null){return;}
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so setRefreshing runs once refreshView is laid out; onRefresh is then called
        // directly because SwipeRefreshLayout does not fire its listener when refreshing is set
        // from code.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    private void initEmptyLayer(){
        emptyLayer=(LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layer retries the current tab.
                refreshView.setVisibility(View.VISIBLE);
                emptyLayer.setVisibility(View.GONE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView=(TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView=(ImageView)emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据" );
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's filterClick can veto the click, in which case no tab changes.
        if(!super.filterClick(view)){return;}
        if(view.getId()== R.id.egressTab){
            // Tapping the tab already selected does nothing, so it does not reload.
            if(currIndex!=0){setTabSelection(0);}
        }else if(view.getId()==R.id.travelTab){
            if(currIndex!=1){setTabSelection(1);}
        }else if(view.getId()==R.id.overtimeTab){
            if(currIndex!=2){setTabSelection(2);}
        }else if(view.getId()==R.id.leaveTab){
            if(currIndex!=3){setTabSelection(3);}
        }else if(view.getId()==R.id.supplementTab){
            if(currIndex!=4){setTabSelection(4);}
        }
    }

    private void setTabSelection(int index) {
        currIndex=index;
        if(currIndex==0){businessType=ActBusinessTypeEnum.attendance_egress.getCode();}
        else if(currIndex==1){businessType=ActBusinessTypeEnum.attendance_travel.getCode();}
        else if(currIndex==2){businessType=ActBusinessTypeEnum.attendance_overtime.getCode();}
        else if(currIndex==3){businessType=ActBusinessTypeEnum.attendance_leave.getCode();}
        else if(currIndex==4){businessType=ActBusinessTypeEnum.attendance_supplement.getCode();}
        // Start and end x are equal, so the cursor jumps to its slot instead of sliding, and
        // setFillAfter keeps it there; e.g. width 1080, index 3 gives 3 * 216 = 648 px.
        Animation animation = new TranslateAnimation(currIndex * (mScreewidth / 5), currIndex * (mScreewidth / 5), 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        tabCursor.startAnimation(animation);
        //加载数据
        listViewAutoRefresh();
    }

    private void updateAdapter(){
        // The list and the empty layer are shown one at a time: rows show the list, no rows or a
        // null list show the empty layer.
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Rebinding is needed because each refresh replaced datas with a new list.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Ends the refresh spinner for both success and error replies.
        refreshView.setRefreshComplete();

        if(cntMap!=null){
            //显示数量
            if(cntMap.getAttendanceEgress()>0){
                badgeEgressCnt.setText(cntMap.getAttendanceEgress()+"");
                badgeEgressCnt.show();
            }else{
                // Text is cleared as well as hidden so an old count is not shown if the badge is
                // shown again.
                badgeEgressCnt.setText("");
                badgeEgressCnt.hide();
            }
            if(cntMap.getAttendanceTravel()>0){
                badgeTravelCnt.setText(cntMap.getAttendanceTravel()+"");
                badgeTravelCnt.show();
            }else{
                badgeTravelCnt.setText("");
                badgeTravelCnt.hide();
            }
            if(cntMap.getAttendanceOvertime()>0){
                badgeOvertimeCnt.setText(cntMap.getAttendanceOvertime()+"");
                badgeOvertimeCnt.show();
            }else{
                badgeOvertimeCnt.setText("");
                badgeOvertimeCnt.hide();
            }
            if(cntMap.getAttendanceLeave()>0){
                badgeLeaveCnt.setText(cntMap.getAttendanceLeave()+"");
                badgeLeaveCnt.show();
            }else{
                badgeLeaveCnt.setText("");
                badgeLeaveCnt.hide();
            }
            if(cntMap.getAttendanceSupplement()>0){
                badgeSupplementCnt.setText(cntMap.getAttendanceSupplement()+"");
                badgeSupplementCnt.show();
            }else{
                badgeSupplementCnt.setText("");
                badgeSupplementCnt.hide();
            }
        }
    }

    /**
     * Uses businessType as it stands at call time, so a tab change before this runs decides which
     * list is requested.
     */
    private void loadData(){
        // Replies to a request sent before the latest refresh or tab change are dropped.
        requestPms.attendApprovalTodoList(businessType,requestSeq.latest(sListener),requestSeq.latest(eListener));
    }

    //-----广播接收---------
    private void registerBroadcastReciver(){
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
        iFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
        // The receiver stays registered from onCreate until onDestroy, so approval changes refresh
        // the list even while the screen is paused or stopped.
        registerReceiver(myBR, iFilter);
    }
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try{
            // Any exception is swallowed, e.g. the IllegalArgumentException unregisterReceiver
            // throws when the receiver is not registered.
            unregisterReceiver(myBR);
        }catch (Exception e){
        }
    }
    /**
     * This and the following lifecycle overrides only log and defer to the base class.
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
        // Unregistered before super.onDestroy so no broadcast reaches an activity being torn down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
