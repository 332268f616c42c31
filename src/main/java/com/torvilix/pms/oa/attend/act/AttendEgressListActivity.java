/*
 * Shows a paged list of attendance egress records from the server and opens the workflow detail
 * screen for a tapped row. A refresh replaces the data list and asks for page 1. It runs on
 * create, when the empty view is tapped, or when an apply-change broadcast arrives. Pulling up for
 * more asks for the next page. Every request reports to sListener or eListener, which append rows
 * or step pageNum back and then call updateAdapter to swap in the visible list and stop the
 * indicators. The broadcast receiver is registered in onCreate and removed in onDestroy.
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
import com.torvilix.pms.oa.attend.adapter.AttendEgressListAdapter;
import com.torvilix.pms.oa.attend.bean.AttendEgress;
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

public class AttendEgressListActivity extends BaseActivity {
    private static final String TAG = AttendEgressListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    AttendEgressListAdapter adapter;
    ArrayList<AttendEgress> datas;
    /**
     * The list the adapter currently draws. During a refresh it lags behind datas: onRefresh swaps
     * datas for a new empty list, but the old rows stay on screen until updateAdapter runs. Item
     * clicks therefore index this list, not datas.
     */
    ArrayList<AttendEgress> shownDatas;
    RequestSeq requestSeq = new RequestSeq();
    /**
     * Stays 0 until the first refresh sets it to 1. Load-more only increments it, and an empty
     * or failed later page decrements it again.
     */
    int pageNum = 0;
    int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_egress_list);
        // datas must exist before intiView, because intiView hands it to the adapter and queues
        // the first refresh.
        datas =  new ArrayList<AttendEgress>();
        intiView();



        // The receiver is registered after the views exist, because its handler calls
        // listViewAutoRefresh, which touches emptyLayer and refreshView.
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) this.findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                AttendEgressListActivity.this.finish();
            }
        });
        // The right title only logs when tapped.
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
                // A new list replaces datas instead of clearing the old one, so the adapter keeps
                // drawing the previous rows until the response arrives. requestSeq is renewed
                // before loadData so this request's listeners are tied to the new sequence.
                datas = new ArrayList<AttendEgress>();
                requestSeq.renew();
                pageNum = 1;
                loadData();

            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // Advances the page before requesting. Example: with page 1 loaded this asks for
                // page 2; if page 2 comes back empty or fails, the listeners drop pageNum back to
                // 1, so the next pull asks for page 2 again.
                pageNum++;
                loadData();

            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);


        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new AttendEgressListAdapter(this);
        adapter.setData(datas);
        shownDatas = datas;
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        // Starts the first load as soon as the list and listeners are wired.
        listViewAutoRefresh();

    }

    private void initEmptyLayer(){
        emptyLayer  = (LinearLayout) this.findViewById(R.id.emptyLayer);
        // Stays hidden until updateAdapter finds no rows.
        emptyLayer.setVisibility(View.GONE);

        emptyLayer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This tap is the retry path when there are no rows, because updateAdapter hides
                // refreshView then and pull-to-refresh cannot be reached.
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
     * Starts a refresh from code, and returns early while onRefreshListener is still unset. The
     * work is posted to the refresh view so it runs from its message queue after layout.
     * setRefreshing(true) only shows the spinner, and onRefresh is called directly to start the
     * load.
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
            // Reads from shownDatas, so a tap made while a refresh is pending still maps to the
            // row the user sees rather than to the emptied datas.
            AttendEgress item = shownDatas.get(position);



            // Builds the extras for the workflow detail screen. The module is looked up by the
            // egress business-type code, businessId carries the record id as a string, taskId is
            // empty and approvalTag is "0".
            String businessType = ActBusinessTypeEnum.attendance_egress.getCode() ;
            Bundle b = new Bundle();
            b.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            b.putString("taskId", "");
            b.putString("businessType", businessType);
            b.putString("businessId",Tools.convertObject(item.getId()));
            b.putString("approvalTag", "0");

            Intent goWorkFlowApplyDetailActivity = new Intent(AttendEgressListActivity.this, WorkFlowApplyDetailActivity.class);
            goWorkFlowApplyDetailActivity.putExtras(b);
            AttendEgressListActivity.this.startActivity(goWorkFlowApplyDetailActivity);
        }
    };

    @Override
    public void onClick(View v) {
        // Returns when filterClick reports true; no other click handling follows.
        boolean clickAllowed = super.filterClick(v);
        if (clickAllowed){
            return;
        }

    }

    /**
     * Handles a page response. A null response, an empty code or code 401 only notify the user and
     * leave pageNum unchanged. Code "0" with rows appends them. Code "0" without rows, and any
     * other code, step a load-more back one page. Every path ends in updateAdapter through the
     * finally block.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try{
                if (response==null){
                    AttendEgressListActivity.this.showToast("服务器未返回数据.");
                }else{
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        AttendEgressListActivity.this.showToast("系统错误:未返回code.");
                    }else if(code.equals("401")){
                        //用户token过期
                        AttendEgressListActivity.this.showTokenInvalidDialog();
                    }else{
                        if(code.equals("0")){
                            JSONArray gridDatas = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                            if(gridDatas!=null&&gridDatas.length()>0){
                                // Rows are parsed into a separate list and appended together, so a
                                // parse failure partway through a page adds none of its rows, and
                                // the catch then steps pageNum back.
                                ArrayList<AttendEgress> page = new ArrayList<AttendEgress>();
                                for(int i=0;i<gridDatas.length();i++){
                                    JSONObject sub = gridDatas.getJSONObject(i);
                                    AttendEgress attendInfo = JSONAnalysis.analysisAttendEgress(sub);
                                    page.add(attendInfo);
                                }
                                datas.addAll(page);
                            }else{
                                // pageNum above 1 means this was a load-more. Example: pages 1 and
                                // 2 are shown and page 3 is empty, so pageNum goes from 3 back to
                                // 2 and the no-more-data toast is shown. On page 1 nothing is
                                // rolled back and the no-data toast is shown instead.
                                if(pageNum>1){
                                    pageNum--;
                                    AttendEgressListActivity.this.showToast("未检索到更多数据");
                                }else{
                                    AttendEgressListActivity.this.showToast("未检索到相关数据");
                                }
                            }
                        }else{
                            //业务错误
                            String errorMsg =  !TextUtils.isEmpty(response.optString("msg"))?response.optString("msg"):"系统错误";
                            if(pageNum>1){
                                pageNum--;
                            }
                            AttendEgressListActivity.this.showToast(errorMsg);
                        }

                    }
                }
            }catch(Exception ex){
                // Parse errors are logged and reported. The finally block still stops the refresh and
                // load-more indicators.
                ex.printStackTrace();
                if(pageNum>1){
                    pageNum--;
                }
                AttendEgressListActivity.this.showToast("数据解析错误");
            }finally {
                updateAdapter();
            }

        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or HTTP failures close the loading dialog and look up the Volley error
            // message in the HttpState map for the dialog text. They then step a load-more back
            // one page and redraw.
            AttendEgressListActivity.this.closeLoadingDialog();

            String message = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(message);
            MyLog.e(TAG,"state:"+message+"===errorMsg:"+errorMsg);
            AttendEgressListActivity.this.showTipsDialog(errorMsg,false);

            if(pageNum>1){
                pageNum--;
            }
            updateAdapter();
        }
    };

    /**
     * Makes datas the visible list. A non-empty list shows the refresh view; an empty one shows
     * the empty view instead. shownDatas changes together with setData, so clicks and the adapter
     * use the same list. Both completion calls run because this method does not know whether a
     * refresh or a load-more called it.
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
        shownDatas = datas;
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData(){
        // Requests page pageNum with pageSize rows. Both listeners pass through requestSeq.latest,
        // which ties them to the sequence renewed on each refresh.
        requestPms.attendEgressList(pageNum,pageSize,requestSeq.latest(sListener),requestSeq.latest(eListener));
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // textChange broadcasts arrive but are ignored; only apply.change starts a refresh,
            // which reloads from page 1.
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is swallowed so onDestroy still reaches super.onDestroy.
        try {
            unregisterReceiver(myBR);
        } catch (Exception localIllegalArgumentException) {
        }
    }

    /**
     * This and the following lifecycle overrides only log and delegate, except onDestroy.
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
        // Pairs with the registration in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
