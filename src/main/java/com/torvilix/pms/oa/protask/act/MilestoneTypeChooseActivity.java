/*
 * Shows a pull-to-refresh list of milestone types fetched for the value passed in the
 * "proMilestoneType" extra, and returns the tapped entry to the caller. onCreate builds the views,
 * and intiView starts the first load by posting a call to the refresh listener, which swaps in a
 * fresh empty list and sends the request. The success and error listeners both end in
 * updateAdapter, which hands the current list to the adapter and switches between the list and the
 * empty layer. A tap puts the chosen item under "TaskTypeMilestone" and finishes with RESULT_OK,
 * and a broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.protask.act;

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
import com.torvilix.pms.oa.protask.adapter.ProMilestoneTypeChooseAdapter;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;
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

public class MilestoneTypeChooseActivity extends BaseActivity {
    private static final String TAG = "MilestoneTypeChooseActivity";

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    ProMilestoneTypeChooseAdapter adapter;
    /**
     * Replaced by a new list on every refresh, so the adapter keeps pointing at the previous list
     * until updateAdapter passes it the new one.
     */
    ArrayList<TaskTypeMilestone> datas;
    /**
     * Sent as the request parameter on each load; read once from the launching intent and null if
     * that extra is absent.
     */
    String proMilestoneType;

    AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Once updateAdapter has run, position indexes the same list it handed to the adapter.
            // While a refresh is pending the list is new and may not hold the row, so the tap is ignored.
            if(position < 0 || position >= datas.size()){
                return;
            }
            // The caller reads this item back from the result intent's extras under the key
            // "TaskTypeMilestone".
            TaskTypeMilestone bean = datas.get(position);
            Bundle bunder = new Bundle();
            bunder.putSerializable("TaskTypeMilestone", bean);
            Intent intent = new Intent();
            intent.putExtras(bunder);
            // The result must be set before finish so that it is delivered with the closing
            // activity.
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_pro_milestone_type_choose);

        Intent intent = getIntent();
        proMilestoneType = intent.getStringExtra("proMilestoneType");
        // Created before intiView because the adapter receives this list there, and the click
        // listener calls size() on it.
        datas = new ArrayList<TaskTypeMilestone>();
        // intiView ends by starting the first load, so proMilestoneType has to be read before this
        // call.
        intiView();
        registerBroadcastReciver();

    }
    private void intiView(){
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

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");

                // Both a user swipe and listViewAutoRefresh land here; starting from an empty list
                // keeps a reload from appending to the rows of the previous load.
                datas = new ArrayList<TaskTypeMilestone>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new ProMilestoneTypeChooseAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Needs onRefreshListener and emptyLayer to be assigned first, which is why it is the last
        // step.
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty layer doubles as a retry button: tapping it hides itself and reloads.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView)emptyLayer. findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView)emptyLayer. findViewById(R.id.emptyImg);
        emptyTips.setText("\u6682\u65e0\u6570\u636e");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }
    private void listViewAutoRefresh(){
        // Returns without loading when called before intiView has assigned the listener.
        if(onRefreshListener == null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the spinner and the load to the view's message queue instead of running
        // them inside onCreate.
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

        if(super.filterClick(v)){}
        else{}
    }

    private void updateAdapter(){
        // With zero rows, whether from an error, a non-zero code or an empty gridDatas, the list
        // is hidden and the empty layer is shown; setRefreshComplete then stops the spinner in
        // every case.
        if(datas != null && datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }
        else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
    }



    private void loadData(){
        // The request is asynchronous, and its outcome arrives in sListener or eListener.
        requestPms.getMilestoneTypeList(proMilestoneType, sListener, eListener);

    }

    Response.Listener<JSONObject> sListener= new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            try {
                if( response == null ){
                    showToast("服务器未返回数据.");
                    return;
                }
                // Dispatch on code: empty shows a toast, "401" shows the token dialog, "0" parses
                // rows, and any other value shows the server message.
                String codeStr = Tools.convertObject(response.getString("code"));
                if(TextUtils.isEmpty(codeStr)){
                    showToast("系统错误:未返回code.");
                    return;
                }
                else if( codeStr.equals("401")){
                    showTokenInvalidDialog();
                    return;
                }

                if(codeStr.equals("0")){
                    // The isNull check avoids the exception getJSONArray throws for a missing or
                    // null key.
                    JSONArray gridDatas= response.isNull("gridDatas")?null:response.getJSONArray("gridDatas");
                    if(gridDatas != null && gridDatas.length() > 0){
                        // For example, code "0" with gridDatas [a, b] yields three rows: a, b,
                        // then the extra entry. A missing or empty gridDatas adds nothing, not
                        // even the extra entry, so the empty layer appears.
                        for(int i = 0 ;i < gridDatas.length(); i++){
                            TaskTypeMilestone bean = JSONAnalysis.analysisTaskTypeMilestone(gridDatas.getJSONObject(i));
                            datas.add(bean);
                        }
                        // Extra "other" option with id 0 after the loaded types
                        TaskTypeMilestone bean = new TaskTypeMilestone();
                        bean.setMilestoneName("其他");
                        bean.setId("0");
                        datas.add(bean);
                    }
                }
                else{
                    // Falls back to the generic text when msg is missing or empty.
                    String tips = !TextUtils.isEmpty(response.optString("msg"))?response.optString("msg"):"系统错误";
                    showToast(tips);
                }

            } catch (Exception e) {
                // A parse failure keeps the rows added before it, and the finally block still
                // shows them.
                e.printStackTrace();
            }
            finally {
                // Also runs after each early return above, so the spinner stops on the null and
                // 401 paths too.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener =new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state= VolleyErrorHelper.getMessage(error);
            // errorMsg is null when the helper's state key is not in the map.
            String errorMsg=HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
            showTipsDialog(errorMsg, false);
            // datas is the empty list set by onRefresh at this point, so the empty layer is shown
            // for retry.
            updateAdapter();
        }
    };



    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that exception is swallowed here.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };




    @Override
    public void onStart(){
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause(){
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        MyLog.e(TAG, "onDestroy");
        // Pairs with the registration made in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
