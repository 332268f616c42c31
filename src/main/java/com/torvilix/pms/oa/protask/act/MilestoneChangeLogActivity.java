/*
 * Shows a milestone's change log as a pull-to-refresh list, fetched for the milestone id passed in
 * the launching intent. On creation the views are wired and an automatic refresh is posted, which
 * swaps in a fresh datas list and asks requestPms for the day logs. The success listener appends
 * parsed items to datas and the error listener shows a tip; both end in updateAdapter, which
 * toggles between the list and the empty layer and stops the refresh spinners. The refresh
 * listener, the response listener and the adapter all work on the shared datas field.
 */
package com.torvilix.pms.oa.protask.act;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProMilestoneDaylogAdapter;
import com.torvilix.pms.oa.protask.bean.ProMilestoneDaylog;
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

public class MilestoneChangeLogActivity extends BaseActivity {
    private static final String TAG = MilestoneChangeLogActivity.class.getSimpleName();
    private String milestoneId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_change_log);
        // The id is passed to the request as read from the intent, with no check that the extra
        // was present.
        milestoneId=getIntent().getStringExtra("milestoneId");
        // datas must exist before intiView, because intiView hands it to the adapter.
        datas=new ArrayList<>();
        intiView();
    }

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    ProMilestoneDaylogAdapter adapter;
    ArrayList<ProMilestoneDaylog> datas;
    private void intiView(){
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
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

        refreshView=(YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.yellow, R.color.green);
        // The listener must be assigned before listViewAutoRefresh runs below, since that method
        // returns early while it is null. A refresh assigns a new list rather than clearing the
        // old one, so the adapter keeps showing the old rows until updateAdapter passes it the new
        // list.
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                datas=new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView=(ListView)findViewById(R.id.yListView);
        adapter=new ProMilestoneDaylogAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer=(LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layer hides it and starts the same refresh cycle again.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tvTips=(TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView img=(ImageView)emptyLayer.findViewById(R.id.emptyImg);
        tvTips.setText("暂无数据");
        img.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Hides the empty layer and shows the list, then triggers the refresh by hand, because
     * setRefreshing alone does not call the listener.
     */
    private void listViewAutoRefresh(){
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the refresh to the view's message queue, so it runs after the current
        // onCreate or click handling returns.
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
        // Picks which view is visible from the item count: with 0 items (or null) the list is
        // hidden and the empty layer with its tips shows; with 3 items the list shows and the
        // empty layer is hidden.
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        // setData is needed because a refresh replaced datas with a new list object.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }


    /**
     * load数据请求开始
     **/
    SwipeRefreshLayout.OnRefreshListener  onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    private void loadData(){
        requestPms.getMilestoneDayLogList(milestoneId,sListener,eListener);
    }

    Response.Listener<JSONObject> sListener =new Response.Listener<JSONObject>(){
        @Override
        public void onResponse(JSONObject jsonObject) {
            // Called when a response is received.
            try {
                if (jsonObject == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // Codes are checked in order: empty code, then 401 opens the token-expired dialog,
                // then 0 means success, and any other value shows the server's msg.
                String code = Tools.convertObject(jsonObject.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                else if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    // A missing or JSON-null gridDatas counts the same as an empty array: a toast
                    // is shown and the list stays empty.
                    JSONArray daylogArr = jsonObject.isNull("gridDatas")?null:jsonObject.getJSONArray("gridDatas");
                    if (daylogArr == null || daylogArr.length() <= 0) {
                        showToast("未检索到相关数据");
                        return;
                    }
                    // Items are appended in the order the server sent them.
                    for (int i = 0; i < daylogArr.length(); i++) {
                        ProMilestoneDaylog item=JSONAnalysis.analysisProMilestoneDaylog(daylogArr.getJSONObject(i));
                        datas.add(item);
                    }
                } else {
                    String msg = null;
                    // If "msg" is missing, the generic text is shown.
                    if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                        msg = jsonObject.optString("msg");
                    } else {
                        msg = "系统错误";
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The finally block also runs on each early return above and after a parse
                // exception, so the list or empty layer is always updated and the spinners stop.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener=new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error is reduced to a state key, then looked up in the HttpState map; if
            // the key has no entry, errorMsg is null and the dialog is given null.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // Since a refresh had already swapped in an empty list, a failed request ends with the
            // empty layer shown.
            updateAdapter();
        }
    };
    /**
     * load数据请求end
     **/




    @Override
    public void onStart(){
        // The lifecycle overrides only log the callback name and then delegate to BaseActivity.
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLog.e(TAG,"onResume");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onStop(){
        MyLog.e(TAG, "onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
