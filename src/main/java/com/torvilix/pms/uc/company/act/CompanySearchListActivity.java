/*
 * Lists companies matching a keyword in pages of pageSize, using the swipe-refresh gesture for the
 * first page and its load-more callback for later pages. A refresh captures the search text,
 * resets pageNum to 1 and replaces datas, while load-more increments pageNum. Both then call
 * loadData, whose handlers append parsed rows to datas and end in updateAdapter, which switches
 * between the list and the empty layer. Empty or failed later pages step pageNum back. Tapping a
 * row opens CompanyDetailActivity with that row's companyId. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reloads the list when its action arrives while the
 * search box is empty.
 */
package com.torvilix.pms.uc.company.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.adapter.CompanySearchListAdapter;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

public class CompanySearchListActivity  extends BaseActivity {
    private static final String TAG= CompanySearchListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    MyEditText searchKeyEdt;
    //空视图
    LinearLayout emptyLayer;
    //主体部分
    YckLVSwipeRefreshLayout refreshView;
    /**
     * Kept as a field so listViewAutoRefresh can invoke it directly after turning on the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    CompanySearchListAdapter adapter;
    /**
     * Replaced by a new list on each refresh and appended to by each page that returns rows;
     * updateAdapter hands the current reference to the adapter.
     */
    ArrayList<CompanyInfo> datas;
    /**
     * Zero until the first refresh sets it to 1. For example, a refresh gives 1 and two load-mores
     * give 3; if the third page is empty, pageNum steps back to 2.
     */
    int pageNum = 0;
    int pageSize = 10;
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_search_home);
        datas = new ArrayList<>();
        // onCreate starts no request; nothing loads until a search action, a swipe, an empty-layer
        // tap or the broadcast starts a refresh.
        intiView();
        // Registered after intiView, so onReceive finds searchKeyEdt and the refresh listener
        // already set.
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        // A right title click only logs.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        searchKeyEdt = (MyEditText)findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action hides the keyboard and refreshes. Returning true
                // consumes that action, while other actions return false and keep their default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    AndroidTools.keyBoxGone(CompanySearchListActivity.this, v);
                    listViewAutoRefresh();
                    return true;
                }
                return false;
            }
        });


        initEmptyLayer();
        //构造刷新视图
        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        //设置刷新进度条颜色
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // A new list rather than clear(), so the adapter keeps its old rows until
                // updateAdapter hands over the new list.
                datas = new ArrayList<CompanyInfo>();
                currentSearchKey = searchKeyEdt.getEditableText().toString();
                pageNum = 1;
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before loading; loadData's handlers undo this when the page is empty or
                // fails.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        //主体部分
        yListView = (ListView)findViewById(R.id.yListView);
        adapter = new CompanySearchListAdapter(this);
        // The adapter starts with the empty list built in onCreate.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
    }

    //预制空视图
    private void initEmptyLayer(){
        // Starts hidden. Tapping it shows the list again and starts a refresh, which lets the user
        // retry after an empty result.
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView)emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Returns quietly if called before intiView has built the listener.
        if(onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so it runs after refreshView is laid out. setRefreshing(true) does not call the
        // listener itself, so onRefresh is invoked by hand. With the spinner on, updateAdapter
        // ends it through setRefreshComplete.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });

    }

    /**
     * listview item 点击事件监听器
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes datas directly. While a refresh is pending datas is the new empty
            // list and the adapter still shows the old rows, so such taps are ignored.
            if (position >= datas.size()) return;
            CompanyInfo entity =  datas.get(position);
            //信息详情界面
            Intent intent = new Intent(CompanySearchListActivity.this, CompanyDetailActivity.class);
            // Only the companyId is passed; the detail screen fetches the rest itself.
            intent.putExtra("companyId", entity.getCompanyId());
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) return;

    }

    private void updateAdapter(){
        // A null or empty datas hides the list and shows the empty layer; for example, a refresh
        // that returns no rows leaves datas empty and shows that layer.
        if(datas != null && datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // Passes the current datas reference, which matters after a refresh has replaced the list.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // An active refresh spinner is ended; otherwise the load-more indicator is ended.
        if(refreshView.isRefreshing()){
            refreshView.setRefreshComplete();
        }else{
            refreshView.setLoadMoreComplete();
        }
    }

    private void loadData() {
        // The keyword is taken when a refresh starts, so load-more pages use the same text.
        requestQyt.companyList(currentSearchKey, pageNum, pageSize, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resultJsonObj) {
                try {
                    // A null body or a 401 returns early, yet the finally block still calls
                    // updateAdapter, so the indicator is ended.
                    if (null == resultJsonObj) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(resultJsonObj.getString("code"));
                    if (!TextUtils.isEmpty(code)) {
                        if(code.equals("401")){
                            //重新登录
                            showTokenInvalidDialog();
                            return ;
                        }

                        if (code.equals("0")) {
                            JSONArray gridDatasJsonArray = null;
                            // isNull covers both a missing key and a JSON null.
                            if(!resultJsonObj.isNull("gridDatas")) {
                                gridDatasJsonArray = resultJsonObj.getJSONArray("gridDatas");
                            }
                            if(gridDatasJsonArray != null && gridDatasJsonArray.length()>0){
                                for (int i=0;i<gridDatasJsonArray.length();i++){
                                    // Rows are appended to whichever list datas holds: the new one
                                    // after a refresh, or the existing one after a load-more.
                                    CompanyInfo info = JSONAnalysis.analysisCompanyInfo(gridDatasJsonArray.getJSONObject(i));
                                    datas.add(info);
                                }
                            }else{
                                // An empty later page steps pageNum back, so the next load-more
                                // asks for that page again. An empty first page keeps pageNum at 1
                                // and shows a different toast.
                                if(pageNum>1){
                                    pageNum--;
                                    showToast("未检索到更多数据");
                                }else{
                                    showToast("未检索到相关数据");
                                }
                            }
                        }else{
                            String msg = !TextUtils.isEmpty(resultJsonObj.optString("msg"))?resultJsonObj.optString("msg"):"系统错误";
                            // A server error rolls back a later page the same way; the message
                            // falls back to a generic text when msg is empty or missing.
                            if(pageNum>1){
                                pageNum--;
                            }
                            showToast(msg);
                        }
                    }else{
                        showToast("系统错误:未返回code.");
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
                String state = VolleyErrorHelper.getMessage(error);
                // The Volley error state is mapped to a message through HttpState and shown in a
                // tips dialog.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
                // Called so the refresh or load-more indicator also ends after a network failure.
                updateAdapter();
                // A failed load-more steps pageNum back, so the next one asks for the same page again.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * Listens for one fixed action string; this registration pairs with unRegisterBroadcastReciver
     * in onDestroy.
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, iFilter);
    }

    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try{
            // Any exception here, such as the receiver not being registered, is ignored so that
            // onDestroy can still reach super.onDestroy.
            unregisterReceiver(myBR);
        }catch(Exception e){}
    }

    /**
     * 定义接受广播的内部类
     *
     */
    BroadcastReceiver myBR = new BroadcastReceiver(){
        // Reloads only when the search box is empty, so the refresh runs with an empty keyword; a
        // non-empty box leaves the list as it is.
        public void onReceive(Context c, Intent i) {
            if(i.getAction().equals("org.mitatix.self.filter.textChange")){
                //MyEditText文本框监听
                if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    listViewAutoRefresh();
                }
            }
        }
    };


    @Override
    public void onStart() {
        // These lifecycle overrides log their callback name. onDestroy also unregisters the
        // receiver before delegating.
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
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
        MyLog.e(TAG, "onDestroy");
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
