/*
 * Lets the user pick one target of a project from a list loaded from the server, and hands the
 * pick back to the caller as an activity result. onCreate reads the project id from the launching
 * intent, builds the views, then posts an automatic refresh. The refresh listener swaps in a fresh
 * list and asks requestPms for targets. Both the success and error listeners end in updateAdapter,
 * which switches between the list and the empty layer and stops the spinner. Tapping a row returns
 * that ProTargetInfo with RESULT_OK and closes the screen.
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
import com.torvilix.pms.oa.protask.adapter.ProTargetChooseAdapter;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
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

public class ProTaskTargetChoseActivity extends BaseActivity {
    private static final String TAG = "ProTaskTargetChoseActivity";
    MySimpleToolbar toolbar;

    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    ProTargetChooseAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Backing list for the adapter. onRefresh replaces it with a new empty list, so until
     * updateAdapter hands that list to the adapter, the rows on screen come from the previous list
     * while clicks are checked against this one.
     */
    ArrayList<ProTargetInfo> datas;
    //空视图
    LinearLayout emptyLayer;
    /**
     * Project id from the "proId" extra, sent unchanged with every target request; it is null when
     * the caller omits the extra.
     */
    String proId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_task_target_chose);


        // Must exist before intiView, which passes it to the adapter.
        datas=new ArrayList<>();
        proId=getIntent().getStringExtra("proId");
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);

        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                ProTaskTargetChoseActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        // Runs before refreshView is looked up. The empty layer's click handler only reads
        // refreshView when tapped, and by then it is set; listViewAutoRefresh below needs
        // emptyLayer already assigned.
        initEmptyLayer();
        refreshView=(YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A new list rather than clear(), so the adapter keeps the old rows visible while
                // the request is in flight.
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView=(ListView) findViewById(R.id.yListView);

        adapter =new ProTargetChooseAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);

        yListView.setOnItemClickListener(listItemClickListener);

        // Called last so that onRefreshListener and emptyLayer are both assigned; otherwise the
        // null guard in listViewAutoRefresh would skip the first load.
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer=(LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view acts as a retry: it hides itself and starts the same
                // automatic refresh as on open.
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
        // Posted so it runs after the view is attached and laid out. setRefreshing(true) only
        // shows the spinner and does not call the listener, so onRefresh is invoked directly.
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
        // Three parsed targets give datas.size() == 3, so the list shows. A null, missing or empty
        // "gridDatas", or a failed request, leaves the size at 0 and the empty layer shows
        // instead.
        if(datas!=null && datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Re-binds the adapter to the current list, because onRefresh replaced the object the
        // adapter was given earlier.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();//触发刷新列表
        refreshView.setRefreshComplete();
    }
    AdapterView.OnItemClickListener listItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While a refresh is pending, datas is the new empty list, so any tap on the
            // still-visible old rows returns here and is ignored.
            if(position<0||position>=datas.size()){
                return;
            }
            ProTargetInfo proTargetInfo=datas.get(position);

            Bundle bundle=new Bundle();
            bundle.putSerializable("ProTargetInfo",proTargetInfo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The caller reads the chosen target from the result intent extras under
            // "ProTargetInfo".
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    };
    private void loadData() {
        requestPms.getTargetListByProid(proId,sListener,eListener);
    }
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                String code;
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // getString throws when "code" is absent; that goes to the catch, and the list
                    // is shown as it stands.
                    code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        // No rows are added on this path, so the empty layer shows behind the
                        // dialog.
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        JSONArray array=null;
                        if(!response.isNull("gridDatas")){
                            array= response.getJSONArray("gridDatas");
                        }

                        if(array!=null&&array.length()>0){
                            // Each element is parsed and appended in server order. If one element
                            // throws, the ones before it stay in datas and are still displayed by
                            // the finally block.
                            for(int i=0 ;i<array.length();i++){
                                JSONObject temp=array.getJSONObject(i);
                                ProTargetInfo proTargetInfo= JSONAnalysis.analysisProTargetInfo(temp);
                                datas.add(proTargetInfo);

                            }
                        }


                    } else {
                        // Any other code shows the server's "msg" when it is non-empty, otherwise
                        // a generic message.
                        String msg = "系统错误";
                        if(!TextUtils.isEmpty(response.optString("msg"))){
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Placed in finally so the spinner stops and visibility is set on every path,
                // including null responses and parse exceptions.
                updateAdapter();
            }
        }
    };
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The helper's state string is looked up in HttpState's map, and the dialog shows
            // whatever that lookup returns.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state+"===errorMsg:"+errorMsg);
            showTipsDialog(errorMsg,false);
            // onRefresh already emptied datas, so after a failure the empty layer shows and can be
            // tapped to retry.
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
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so onDestroy still reaches super.onDestroy.
        try{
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
