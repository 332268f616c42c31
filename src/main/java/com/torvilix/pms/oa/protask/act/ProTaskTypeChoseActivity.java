/*
 * Loads the list of project task types from the server and returns the one the user taps to the
 * calling activity. onCreate builds the views and posts an automatic refresh. onRefresh resets the
 * backing list and calls requestPms.getTaskTypeList. Its success or error listener ends in
 * updateAdapter, which chooses between the list and the empty layer and ends the spinner. A tap
 * puts that ProTaskType under the "ProTaskType" extra, sets RESULT_OK and finishes; the toolbar's
 * left title finishes without a result.
 */
package com.torvilix.pms.oa.protask.act;

import android.app.Activity;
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
import com.torvilix.pms.oa.protask.adapter.ProTaskTypeChooseAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskType;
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

public class ProTaskTypeChoseActivity extends BaseActivity {
    private static final String TAG = ProTaskTypeChoseActivity.class.getSimpleName();
    MySimpleToolbar toolbar;

    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    ProTaskTypeChooseAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Replaced, not cleared, on each refresh; the adapter holds the previous list until
     * updateAdapter passes the current one in.
     */
    ArrayList<ProTaskType> datas;
    //空视图
    LinearLayout emptyLayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_task_type_chose);


        // Created before intiView hands it to the adapter.
        datas=new ArrayList<>();
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);

        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                ProTaskTypeChoseActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        // listViewAutoRefresh at the end of intiView needs emptyLayer. refreshView is only read in
        // the empty layer's click handler, after it has been assigned.
        initEmptyLayer();
        refreshView=(YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Old rows remain visible during the request because the adapter still references
                // the previous list.
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView=(ListView) findViewById(R.id.yListView);

        adapter =new ProTaskTypeChooseAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);

        yListView.setOnItemClickListener(listItemClickListener);

        // Placed after onRefreshListener is set, so the null guard in listViewAutoRefresh lets the
        // first load run.
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer=(LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: the empty view hides itself and reloads.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips=(TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg=(ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }
    //触发自动刷新--开始
    private void listViewAutoRefresh(){
        if(onRefreshListener == null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Deferred until the view is laid out. The spinner is switched on by hand and the listener
        // called directly, because setRefreshing(true) does not notify it.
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
        if(filterClick(v)){

        } else {

        }
    }
    //刷新列表中需要显示的数据(刷新UI)
    private void updateAdapter(){
        // Two parsed types give size 2 and the list shows; an absent, null or empty "typeInfoList"
        // gives 0 and the empty layer shows.
        if(datas!=null && datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Must be re-set before notifyDataSetChanged, or the adapter would refresh against the
        // list that onRefresh discarded.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();//触发刷新列表
        // Reached after every success, server error and request failure, so the spinner ends each
        // time.
        refreshView.setRefreshComplete();
    }
    AdapterView.OnItemClickListener listItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // During a pending refresh datas is empty, so taps on the old rows return here without
            // setting a result.
            if(position<0 || position>=datas.size()){
                return;
            }
            ProTaskType proTaskType=datas.get(position);

            Bundle bundle=new Bundle();
            // The caller reads this back from the result intent extras under "ProTaskType".
            bundle.putSerializable("ProTaskType",proTaskType);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    };
    private void loadData() {
        requestPms.getTaskTypeList(sListener,eListener);
    }
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                String code;
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // A missing "code" throws JSONException; the catch below shows the generic
                    // toast, and the list is still updated.
                    code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        JSONArray array=null;
                        // isNull is true both for a missing key and for a JSON null, so either
                        // case leaves array null and the list empty.
                        if(!response.isNull("typeInfoList")){
                            array= response.getJSONArray("typeInfoList");
                        }

                        if(array!=null&&array.length()>0){
                            for(int i=0 ;i<array.length();i++){
                                JSONObject temp=array.getJSONObject(i);
                                // Parsed one object at a time in server order. An exception
                                // part-way through leaves the earlier types in datas, which the
                                // finally block displays.
                                ProTaskType proTaskType= JSONAnalysis.analysisProTaskType(temp);
                                datas.add(proTaskType);

                            }
                        }


                    } else {
                        // Falls back to the generic text only when "msg" is absent or empty.
                        String msg = "系统错误";
                        if(!TextUtils.isEmpty(response.optString("msg"))){
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception, from reading the JSON or from parsing a type, is reported with
                // this generic toast.
                showToast("系统错误");
            }finally {
                updateAdapter();
            }
        }
    };
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The VolleyErrorHelper state is mapped to a message by HttpState's table, and the
            // dialog shows the mapped value.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state+"===errorMsg:"+errorMsg);
            showTipsDialog(errorMsg,false);
            // onRefresh already emptied datas, so this shows the empty layer and gives the user
            // the tap-to-retry path.
            updateAdapter();
        }
    };
    //广播接收器定义开始
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent in) {
            String action = in.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };
    //注册广播接收器
    private void registerBroadcastReciver(){
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIF = new IntentFilter();
        myIF.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIF);
    }
    //销毁广播接收器
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try{
            // Throws if the receiver is not registered; swallowing it lets onDestroy still reach
            // super.onDestroy.
            unregisterReceiver(myBR);
        }catch (Exception e){
        }
    }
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
