/*
 * Shows a pull-to-refresh list of projects fetched by one of three server queries, picked by the
 * choiceType intent extra, and returns the tapped project to the caller as the activity result.
 * onCreate builds the views, and building them triggers an automatic refresh. The refresh listener
 * replaces the data list and calls loadData. Whether the request succeeds or fails, its listener
 * ends in updateAdapter, which switches between the list and an empty placeholder and stops the
 * spinner. A broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.project.act;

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
import com.torvilix.pms.oa.project.adapter.ProListAdapter;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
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

/**
 * 项目列表选择的Activity
 */
public class ProChoiceListActivity extends BaseActivity{
    private static final String TAG=ProChoiceListActivity.class.getSimpleName();


    MySimpleToolbar toolbar;

    /** 展示数据控件组 */
    YckLVSwipeRefreshLayout refreshView;
    /**
     * Kept as a field so listViewAutoRefresh can call it directly and not just through a user
     * swipe.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;

    LinearLayout emptyLayer;

    /**
     * Holds the rows of the current load. Each refresh replaces it, and sListener fills it; the
     * adapter only sees the new list once updateAdapter passes it in, so until then it keeps
     * showing the old rows.
     */
    ArrayList<ProBaseEntity> datas;
    ProListAdapter adapter;

    //0：我负责的项目，1：我审批的项目，2：我参与的项目
    String choiceType="";

    @Override
    public void onClick(View v) {
        if(!super.filterClick(v)) return;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pro_choice_list);
        // The intent must carry this extra, because loadData calls equals on it. Values other than
        // "0", "1" or "2" send no request.
        choiceType = this.getIntent().getStringExtra("choiceType");

        datas=new ArrayList<>();
        // intiView ends by posting the first refresh, so loading starts as soon as the layout is
        // ready.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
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


        // The empty layer's click handler uses refreshView only when tapped, by which time the
        // lines below have set it.
        initEmptyLayer();
        refreshView=(YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.yellow,R.color.green);
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                datas=new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);//设置刷新控件的监听器

        yListView=(ListView)findViewById(R.id.yListView);
        adapter=new ProListAdapter(this);
        // The adapter starts out with the empty list created in onCreate.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        // Must come after onRefreshListener is assigned, or listViewAutoRefresh would return
        // without loading.
        listViewAutoRefresh();
    }

    /**
     * 初始化空布局层
     */
    private void initEmptyLayer(){
        emptyLayer=(LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);

        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder hides it and retries the load.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });

        TextView tipsView=(TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView=(ImageView)emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * 初始化并自动调用加载数据。
     */
    private void listViewAutoRefresh() {
        // Guards against being called before intiView has created the listener.
        if (onRefreshListener==null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // Posted so the spinner is set after the view is attached and laid out. The listener is
        // then called by hand because SwipeRefreshLayout's setRefreshing(true) does not fire
        // onRefresh.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**更新适配器*/
    private void updateAdapter(){

        // Null or empty data shows the placeholder in place of the list. This branch is also taken
        // after a 401, a non-zero code or a network error, since none of those adds rows.
        if(!(datas!=null&&datas.size()>0)){

            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }else {

            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }

        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        // Ends the spinner started in listViewAutoRefresh. Every load path reaches this line
        // through updateAdapter.
        refreshView.setRefreshComplete();
    }

    /**加载数据*/
    private void loadData(){
        // Each value maps to its own request ("0" my projects, "1" approval list, "2" joined
        // list). All three share sListener and eListener.
        if(choiceType.equals("0")){
            requestPms.myProject(sListener,eListener);
        }else if(choiceType.equals("1")){
            requestPms.authProjectList(sListener,eListener);
        }else if(choiceType.equals("2")){
            requestPms.myJoinProjectList(sListener,eListener);
        }
    }

    /**
     * ListView的点击事件
     */
    AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click can arrive while a refresh has swapped datas for an empty list but the
            // adapter still shows the old rows, so positions outside the current list are ignored.
            if(position<0||position>=datas.size()) return;
            ProBaseEntity proBaseEntity=datas.get(position);

            Bundle bundle=new Bundle();
            // The caller reads the chosen project from the result intent under the "proBaseEntity"
            // key.
            bundle.putSerializable("proBaseEntity",proBaseEntity);
            Intent intent=new Intent();
            intent.putExtras(bundle);
            ProChoiceListActivity.this.setResult(Activity.RESULT_OK,intent);
            ProChoiceListActivity.this.finish();
        }
    };

    Response.Listener<JSONObject> sListener =new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                if (jsonObject!=null) {
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    }else {
                        // A 401 opens the token dialog and adds no rows. A 0 appends each parsed
                        // element of list. Any other code shows the server's msg, or a generic
                        // error when msg is empty.
                        if(code.equals("401")){
                            showTokenInvalidDialog();
                        }else if(code.equals("0")){
                            // isNull is true for both a missing key and a JSON null, so either one
                            // means no rows rather than an exception.
                            JSONArray listJson=jsonObject.isNull("list")?null:jsonObject.getJSONArray("list");//获取数据
                            if(listJson!=null&&listJson.length()>0){
                                ProBaseEntity proBaseEntity;
                                for(int i=0;i<listJson.length();i++){
                                    // Rows are appended one at a time, so if a parse exception
                                    // occurs midway, the rows added before it are still shown.
                                    proBaseEntity = JSONAnalysis.analysisProBaseEntity(listJson.getJSONObject(i));//获取实体对象
                                    datas.add(proBaseEntity);
                                }
                            }
                        }else {//剩余的异常处理
                            String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                }else{
                    showToast("服务器未返回数据.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The finally block makes every reply, including one that threw, refresh the view
                // and stop the spinner.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();

            String state = VolleyErrorHelper.getMessage(volleyError);
            // errorMsg is null when the state has no entry in the map.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

            showTipsDialog(errorMsg,false);

            // Shows whatever rows the list holds, or the placeholder if it holds none, and stops
            // the spinner.
            updateAdapter();
        }
    };

    /**广播接收器**/
    BroadcastReceiver myBR=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    /**注册广播**/
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate and paired with the unregister call in onDestroy.
        registerReceiver(myBR, filter);
    }

    /**解绑广播**/
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // here so onDestroy always reaches super.
        try {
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
        // Unregistered before super.onDestroy so the receiver from onCreate does not outlive the
        // activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
