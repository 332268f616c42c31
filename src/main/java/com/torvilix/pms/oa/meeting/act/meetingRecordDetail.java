/*
 * Shows one meeting record passed in the intent: it requests that record's details and plan rows,
 * fills a header and a ListView from the response, and lets the user cancel the meeting or share
 * it. Both callbacks of loadData end in updateAdapter, which picks between the list and the empty
 * layer, fills the header from the first detail, and stops the refresh animations. The right
 * button calls submit; on success it broadcasts a change, opens WorkHomeActivity and finishes. The
 * share button opens a ShareDialog whose link is shareUrl, which only updateAdapter sets. A
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.meeting.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.wxapi.utils.WxUtil;
import com.torvilix.pms.oa.meeting.adapter.meetingPersonalPlanAdapter;
import com.torvilix.pms.oa.meeting.bean.PersonalDetail;
import com.torvilix.pms.oa.meeting.bean.PersonalDetailPlan;
import com.torvilix.pms.oa.meeting.bean.PersonalList;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ShareDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * The activity passes itself to setOnClickListener for rightBtn and shareBtn, so both clicks
 * arrive in the overridden onClick below.
 */
public class meetingRecordDetail extends BaseActivity{

    private static final String TAG = meetingRecordDetail.class.getSimpleName();
    Context context;
    TextView meeting_date
            ,meeting_time
            ,meeting_name
            ,room_name
            ,meeting_period
            ,meeting_status
            ,meeting_apply
            ,shareBtn
            ;
    /**
     * Record from the "bean" extra. Its id keys both the detail request and the cancel request,
     * and its name and room feed the share text. loadData reads it without a null check, so the
     * extra must be present.
     */
    PersonalList bean;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    TextView leftBtn, rightBtn;
    /**
     * Plan rows behind the list. A refresh and each successful response replace this list with a
     * new one, so updateAdapter hands it to the adapter again each time.
     */
    ArrayList<PersonalDetailPlan> datas;
    /**
     * Stays null until the first successful response, and only element 0 is ever read.
     */
    ArrayList<PersonalDetail> detailArrayList;
    meetingPersonalPlanAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Sent with every detail request. loadData decrements pageNum when a page above 1 returns no
     * rows, so the next request asks for the last page that had data.
     */
    int pageNum = 0;
    int pageSize = 10;
    String shareUrl = "";
    MySimpleToolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_person_detail);
        context = this;
        // getSerializableExtra returns null when the key is absent, and the cast passes null
        // through.
        bean = (PersonalList) getIntent().getSerializableExtra("bean");
        //1.初始化view
        initView();

        //2.注册广播
        registerBroadcastReciver();
    }

    private void initView() {
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        meeting_date = findViewById(R.id.meeting_date);
        meeting_time = findViewById(R.id.meeting_time);
        meeting_name = findViewById(R.id.meeting_name);
        room_name = findViewById(R.id.room_name);
        meeting_period = findViewById(R.id.meeting_period);
        meeting_status = findViewById(R.id.meeting_status);
        meeting_apply = findViewById(R.id.meeting_apply);
        shareBtn = findViewById(R.id.shareBtn);
        // The activity itself is the listener, so the click is handled in onClick.
        shareBtn.setOnClickListener(this);
        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        // The listener clears datas before it reloads. If the request then fails, updateAdapter
        // sees an empty list and shows the empty layer instead of stale rows.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        emptyLayer = findViewById(R.id.emptyLayer);
        yListView = (ListView)findViewById(R.id.yListView);
        datas = new ArrayList<>();
        adapter = new meetingPersonalPlanAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        rightBtn = (TextView)findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        // Hides the empty layer and sets its tap-to-reload handler before the first request; the
        // response then decides what is visible.
        initEmptyLayer();
        // The first load runs only after the adapter is attached and the empty layer is ready,
        // because updateAdapter touches both.
        loadData();
    }

    @Override
    public void onClick(View v) {
        //右上提交按钮点击
        if(v.getId() == R.id.rightBtn) {
            submit();
        }
        // The two ids differ, so at most one of these branches runs per click.
        if(v.getId() == R.id.shareBtn) {
            showShareDialog(bean);
        }

    }

    private void registerBroadcastReciver(){
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange"); //只有持有相同的action的接受者才能接收此广播
        // Paired with unRegisterBroadcastReciver in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets onDestroy always reach super.onDestroy.
        try {
            unregisterReceiver(myBR);
        }catch (Exception e){

        }
    }

    private void forwardList() {
        // Called only from submitSuccess, just before this activity finishes.
        Intent intent = new Intent(this, WorkHomeActivity.class);
        startActivity(intent);
    }
    BroadcastReceiver myBR = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("org.mitatix.self.filter.textChange")){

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
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

    /**
     * Every path ends in updateAdapter. In onResponse the finally block covers the early returns
     * and any parse exception, and the error listener calls it directly. For example, a "401" code
     * shows the token dialog, then still refreshes the list with whatever datas holds.
     */
    private void loadData(){

        /**
         * 3.调用查询、检索接口，将请求结果显示在listview中
         */
        requestPms.meetingPersonalDetail(this.bean.getId(),pageNum,pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // getString throws when "code" is absent. The catch logs it, and finally still
                    // updates the view.
                    String ret_code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(ret_code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (ret_code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // Both lists are rebuilt from scratch, so a successful page replaces the shown
                    // rows rather than appending to them.
                    if (ret_code.equals("0")) { //请求成功
                        datas = new ArrayList<>();
                        detailArrayList = new ArrayList<>();
                        // isNull is true for a missing key and for a JSON null, and both lead to
                        // the empty branch.
                        JSONArray base_array = response.isNull("details")?null:response.getJSONArray("details");
                        if (base_array != null && base_array.length() > 0) {
                            for (int i = 0; i < base_array.length(); i++) {
                                JSONObject jo = base_array.getJSONObject(i);
                                // fastjson parses each element from its string form into a
                                // PersonalDetail.
                                PersonalDetail base = JSON.parseObject(jo.toString(),PersonalDetail.class);
                                detailArrayList.add(base);
                            }
                        }else {
                            // Example: pageNum 3 with no details becomes 2, and the toast reports
                            // no more data. With pageNum 0 or 1 the page stays put, and the toast
                            // reports that nothing matched.
                            if(pageNum>1) {
                                pageNum--;
                                showToast("未检索到更多数据");
                            }else {
                                showToast("未检索到相关数据");
                            }
                        }
                        JSONArray
                                jsonArray = response.isNull("plan")?null:response.getJSONArray("plan");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                PersonalDetailPlan one = JSON.parseObject(jo.toString(),PersonalDetailPlan.class);
                                datas.add(one);
                            }
                        }else {
                            if(pageNum>1) {
                                pageNum--;
                                showToast("未检索到更多数据");
                            }else {
                                showToast("未检索到相关数据");
                            }
                        }
                    } else {
                        String err = "系统错误";
                        // A missing "msg" keeps the generic text.
                        if(!TextUtils.isEmpty(response.optString("msg"))) {
                            err = response.optString("msg");
                        }
                        showToast(err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error becomes a status string and is looked up in the HttpState map;
                // both values are only logged here.
                String errorMsg = VolleyErrorHelper.getMessage(error);
                String errorResult = HttpState.getHttpStateMap().get(errorMsg);
                MyLog.e(TAG, "state:"+errorMsg+"===errorMsg:"+errorResult);
                //请求失败时，按当前数据刷新列表显示
                updateAdapter();
            }
        });
    }

    /**
     * Only datas decides list or empty layer; the header depends only on detailArrayList.
     */
    private void updateAdapter(){

        if(datas != null && datas.size() > 0) {
            //隐藏emptyLayer
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);

        } else {
            //显示emptyLayer
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        //没有会议详情时不填充头部信息
        if (detailArrayList != null && !detailArrayList.isEmpty()) {
            // Only the first detail fills the header. shareUrl keeps its initial empty value
            // until a response with details arrives, so sharing before then sends no URL.
            PersonalDetail bean = detailArrayList.get(0);
            shareUrl = bean.getShareUrl();
            meeting_date.setText(DateTool.dateTime(bean.getMeetBeginDay())+"-"+DateTool.dateTime(bean.getMeetEndDay()));
            meeting_name.setText(bean.getMeetName());
            meeting_time.setText(bean.getMeetBeginTime()+"-"+bean.getMeetEndTime());
            // States 0 to 3 get their own label, and any other value gets the fallback label.
            meeting_status.setText(bean.getMeetState()==0?"未开始":bean.getMeetState()==1?"已开始":bean.getMeetState()==2?"已结束":bean.getMeetState()==3?"已取消":"其他");
            // getMeetPeriod must be non-null here. Java's split drops trailing empty strings, and
            // the loop skips any empty ones left inside.
            String[] periods = bean.getMeetPeriod().split(",");
            StringBuilder sb = new StringBuilder();
            for(String period: periods){
                if(!period.equalsIgnoreCase("")) {
                    // Codes 0 to 8 map to every day, Monday to Sunday, and temporary; any other
                    // code maps to unknown. Example: "1,3," gives "周一,周三," before the final comma
                    // is trimmed.
                    sb.append(period.equalsIgnoreCase("0") ? "每天" : period.equalsIgnoreCase("1") ? "周一" : period.equalsIgnoreCase("2") ? "周二" : period.equalsIgnoreCase("3") ? "周三" : period.equalsIgnoreCase("4") ? "周四" : period.equalsIgnoreCase("5") ? "周五" : period.equalsIgnoreCase("6") ? "周六" : period.equalsIgnoreCase("7") ? "周日" : period.equalsIgnoreCase("8") ? "临时" : "未知");
                    sb.append(",");
                }
            }
            //去掉末尾的逗号
            meeting_period.setText(sb.length() > 0 ? sb.toString().substring(0,sb.toString().length()-1) : "");
            // The creator's name is shown in the applicant field.
            meeting_apply.setText(bean.getCreateUserName());
            room_name.setText(bean.getRoomName());
        }
        //刷新数据，数据更改之后必须调用本方法，listview要显示的数据才会更新
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        //停止刷新动画
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();

    }

    private void initEmptyLayer(){
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty layer swaps back to the list and starts a refresh with the spinner
        // showing.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView)emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无合适会议室");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Clears datas, then runs the refresh path the same way a pull-down does.
     */
    private void listViewAutoRefresh() {
        datas = new ArrayList<>();
        // Without a listener there is nothing to reload, so the empty layer stays as it is.
        if(onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // The work is posted to the view's queue instead of running inline, and the listener is
        // then called by hand because setRefreshing(true) only shows the spinner.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true); //自动刷新
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * Cancels the meeting for the intent bean's id. The loading dialog is closed in both onResponse
     * and onErrorResponse.
     */
    private void submit(){
        // The loading dialog opened here is closed first thing in both callbacks below.
        showLoadingDialog();
        requestPms.personalMeetingCancel(bean.getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String ret_code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(ret_code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (ret_code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if (ret_code.equals("0")){  //请求成功
                        // Only code "0" counts as success; any other non-empty code shows the
                        // server's msg or the generic text.
                        submitSuccess();
                    }else { //请求失败
                        String err = "系统错误";
                        if(!TextUtils.isEmpty(response.optString("msg"))) {
                            err = response.optString("msg");
                        }
                        showToast(err);
                    }
                } catch (Exception e) {
                    // Parse failures, such as a missing "code", are shown to the user as
                    // a tips dialog with the exception message.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The mapped text from HttpState is what the user sees in the tips dialog.
                String errorMsg = VolleyErrorHelper.getMessage(error);
                String errorResult = HttpState.getHttpStateMap().get(errorMsg);
                MyLog.e(TAG, "state:"+errorMsg+"===errorMsg:"+errorResult);
                showTipsDialog(errorResult,false);
            }
        });
    }

    /**
     * Order matters: the broadcast goes out before the work home screen is opened and this
     * activity is finished.
     */
    private void submitSuccess(){
        showToast("取消成功");
        //修改成功后通知oa主界面更新数据
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    //分享Dialog
     ShareDialog shareDialog = null;
    /**
     * The title and room come from the intent bean. The link comes from shareUrl, which is
     * filled from the loaded details.
     */
    private void showShareDialog(final PersonalList bean){
        shareDialog = new ShareDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void shareToWx() {
                String title = bean.getMeetName()+"的会议";
                String desc = bean.getRoomName();
                String url = shareUrl;
                // The two Wx options differ only in the last argument to shareCardToWx, 0 here and
                // 1 in shareToPyq.
                WxUtil.shareCardToWx(getApplicationContext(), url,title , desc ,0);
                closeShareDialog();
            }

            @Override
            public void shareToPyq() {
                String title = bean.getMeetName()+"的会议";
                String desc = bean.getRoomName();
                String url = shareUrl;
                WxUtil.shareCardToWx(getApplicationContext(), url, title, desc ,1);
                closeShareDialog();
            }

            @Override
            public void shareToSms() {
                // Example: meeting name "Weekly" yields "Weekly的会议,会议详情:", and the URL is appended
                // directly after it.
                String title = bean.getMeetName()+"的会议,会议详情:";
                String url = shareUrl;
                String desc = title+url;
                // An empty recipient is passed, so only the message body is filled in.
                AndroidTools.sendSms2(getApplicationContext(), "", desc);
                closeShareDialog();
            }

        });
        shareDialog.show();
    }

    private void closeShareDialog(){
        // Guards against a call made before any share dialog was created.
        if (shareDialog!=null){
            shareDialog.dismiss();
        }
    }


}
