/*
 * Shows a paged task list filtered by a typed keyword, a toggled state code and an optional week
 * or month date range, with four count badges above it. Each filter control funnels into
 * listViewAutoRefresh, which posts a refresh that resets pageNum to 1, renews refreshGen, swaps in
 * a fresh datas list and calls loadData; load-more only bumps pageNum and calls loadData. The
 * shared fields state, fromDay, toDay, currentSearchKey and pageNum are read at send time, so
 * filters must be set before the refresh fires. sListener parses counts and rows into datas, and
 * both listeners end in updateAdapter, which pushes datas to the adapter and settles the spinners.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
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
import com.torvilix.pms.oa.protask.adapter.ProOverViewTaskAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 任务概况
 */
public class ProTaskOverViewActivity extends BaseActivity {
    private static final String TAG = "ProTaskOverViewActivity";

    /**
     * Search box whose text is copied into currentSearchKey only when a refresh starts, not on
     * each keystroke.
     */
    MyEditText searchKeyEdt;
    TextView searchDayQb,searchDayBz,searchDayBy;
    LinearLayout taskStateJxzLayer, taskStateYztLayer, taskStateYyqLayer, taskStateYwcLayer;
    TextView taskStateJxzTv, taskStateYztTv, taskStateYyqTv, taskStateYwcTv;
    
    ListView yListView;
    ProOverViewTaskAdapter adapter;
    ArrayList<ProTaskInfo> datas;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    /**
     * state holds the selected state code "1" to "4" or "" for no state filter; fromDay and toDay
     * are "" when no date range is chosen.
     */
    String state="1",fromDay="",toDay="";

    /**
     * pageNum is 1-based and is advanced before a load-more request, then stepped back when that
     * page comes back empty or fails.
     */
    int pageNum=1,pageSize=10;
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey="";

    // Renewed on every refresh; responses from requests sent before it are ignored.
    RequestSeq refreshGen = new RequestSeq();

    /**
     * Counters filled from the response's taskStateMap; updateAdapter shows only jxz, yzt, yyq and
     * ywc, while wfb and total are stored but not displayed.
     */
    int wfb=0,jxz=0,yzt=0,yyq=0,ywc=0,total=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_task_over_view);
        // datas must exist before intiView, because intiView hands it to the adapter and starts
        // the first refresh.
        datas=new ArrayList<>();
        intiView();
    }

    private void intiView(){
        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the IME search action is consumed (returns true) and triggers a refresh;
                // every other action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    AndroidTools.keyBoxGone(ProTaskOverViewActivity.this,tv);
                    listViewAutoRefresh();
                    return true;
                }
                return false;
            }
        });
        taskStateJxzLayer = (LinearLayout) findViewById(R.id.taskStateJxzLayer);
        taskStateYztLayer = (LinearLayout) findViewById(R.id.taskStateYztLayer);
        taskStateYyqLayer = (LinearLayout) findViewById(R.id.taskStateYyqLayer);
        taskStateYwcLayer = (LinearLayout) findViewById(R.id.taskStateYwcLayer);
        taskStateJxzLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is changed before refreshing because loadData reads the state field
                // when the request is built.
                changeTaskState("1");
                listViewAutoRefresh();
            }
        });
        taskStateYztLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTaskState("2");
                listViewAutoRefresh();
            }
        });
        taskStateYyqLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTaskState("3");
                listViewAutoRefresh();
            }
        });
        taskStateYwcLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTaskState("4");
                listViewAutoRefresh();
            }
        });
        taskStateJxzTv = (TextView) findViewById(R.id.taskStateJxzTv);
        taskStateYztTv = (TextView) findViewById(R.id.taskStateYztTv);
        taskStateYyqTv = (TextView) findViewById(R.id.taskStateYyqTv);
        taskStateYwcTv = (TextView) findViewById(R.id.taskStateYwcTv);
        searchDayQb = (TextView) findViewById(R.id.searchDayQb);
        searchDayBz = (TextView) findViewById(R.id.searchDayBz);
        searchDayBy = (TextView) findViewById(R.id.searchDayBy);
        searchDayQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" clears the date range, "1" selects this week and "2" this month;
                // changeTaskDay starts its own refresh, so no call follows here.
                changeTaskDay("");
            }
        });
        searchDayBz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTaskDay("1");
            }
        });
        searchDayBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTaskDay("2");
            }
        });
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // Capturing the keyword here keeps later load-more pages on the same keyword even
                // if the user edits the box in between.
                currentSearchKey = searchKeyEdt.getEditableText().toString();
                pageNum=1;
                // Renewing before loadData ties this page-1 request to the new generation, so a
                // slower reply to an older filter cannot mix rows into the new list.
                refreshGen.renew();
                // A new list replaces the old one instead of clearing it, so the adapter keeps
                // showing the previous rows until updateAdapter hands it this list.
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG,"onLoadMore==============================");
                // Advanced before the request; the listeners undo this if the page is empty or
                // fails, so the same page is asked for again next time.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        yListView=(ListView)findViewById(R.id.yListView);
        adapter=new ProOverViewTaskAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        // Runs after onRefreshListener is assigned, since listViewAutoRefresh returns early while
        // it is null.
        listViewAutoRefresh();
    }
    
    /**
     * Hides the empty placeholder until a load finds no rows; tapping it retries by showing the
     * list and starting a refresh.
     */
    private void initEmptyLayer(){
        emptyLayer=(LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView=(TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imageView=(ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imageView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Starts a refresh from code: the spinner is turned on and onRefresh is called directly,
     * because setRefreshing(true) on a SwipeRefreshLayout does not call the refresh listener
     * itself.
     */
    private void listViewAutoRefresh(){
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted to the view's queue so it runs after the current layout pass, which also makes it
        // work when called from intiView before the view is drawn.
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
        if (!super.filterClick(v)) {// 重复点击判断
            return;
        }
        switch (v.getId()) {

        }
    }

    /**
     * Runs after every response, success or error, to update the four badges, choose between the
     * list and the empty placeholder and hand datas to the adapter.
     */
    private void updateAdapter(){
        taskStateJxzTv.setText(""+jxz);
        taskStateYztTv.setText(""+yzt);
        taskStateYyqTv.setText(""+yyq);
        taskStateYwcTv.setText(""+ywc);
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // The pull-down spinner is ended only when pageNum is 1. Example: page 2 comes back empty,
        // sListener steps pageNum back to 1 first, so both the refresh and the load-more
        // indicators are ended.
        if (pageNum == 1) {
            refreshView.setRefreshComplete();
        }
        refreshView.setLoadMoreComplete();
    }

    /**
     * Sends the keyword taken at the last refresh, the state filter and date range with the
     * 1-based page number; page size stays fixed at 10, and the response handler appends rows to
     * datas.
     */
    private void loadData(){
        // An empty fromDay or toDay means no date range, and an empty state means no state filter.
        requestPms.getMyTaskInfoList(currentSearchKey,state,fromDay,toDay,pageNum,pageSize,refreshGen.latest(sListener),refreshGen.latest(eListener));
    }

    /**
     * Picking the state that is already selected toggles it off. Example: state is "1" and the
     * first panel is tapped, so pstate becomes "" and all four panels get the common background.
     */
    private void changeTaskState(String pstate){
        if (pstate.equals(state)){
            pstate="";
        }
        state=pstate;
        // All four panels are reset first, then only the selected one is highlighted; "" or an
        // unknown code leaves every panel plain.
        taskStateJxzLayer.setBackground(getDrawable(R.drawable.pro_task_state_common_bg));
        taskStateYztLayer.setBackground(getDrawable(R.drawable.pro_task_state_common_bg));
        taskStateYyqLayer.setBackground(getDrawable(R.drawable.pro_task_state_common_bg));
        taskStateYwcLayer.setBackground(getDrawable(R.drawable.pro_task_state_common_bg));
        if (!state.equals("")){
            if (state.equals("1")){
                taskStateJxzLayer.setBackground(getDrawable(R.drawable.pro_task_state_jxz_bg));
            }else if (state.equals("2")){
                taskStateYztLayer.setBackground(getDrawable(R.drawable.pro_task_state_yzt_bg));
            }else if (state.equals("3")){
                taskStateYyqLayer.setBackground(getDrawable(R.drawable.pro_task_state_yyq_bg));
            }else if (state.equals("4")){
                taskStateYwcLayer.setBackground(getDrawable(R.drawable.pro_task_state_ywc_bg));
            }
        }
    }

    /**
     * Marks the chosen day button and sets fromDay and toDay, then refreshes. "1" takes the Monday
     * and Sunday of the current week from DateTool, "2" the first and last day of the current
     * month, "" clears both. Any other value leaves all three buttons plain and keeps the old
     * range, but still refreshes.
     */
    private void changeTaskDay(String pDay){
        searchDayQb.setTextColor(getResources().getColor(R.color.pro_search_state));
        searchDayQb.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        searchDayBz.setTextColor(getResources().getColor(R.color.pro_search_state));
        searchDayBz.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        searchDayBy.setTextColor(getResources().getColor(R.color.pro_search_state));
        searchDayBy.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));

        if (pDay.equals("")){
            searchDayQb.setTextColor(getResources().getColor(R.color.white));
            searchDayQb.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
            fromDay="";
            toDay="";
        }else if (pDay.equals("1")){
            searchDayBz.setTextColor(getResources().getColor(R.color.white));
            searchDayBz.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));

            Date date=new Date();
            fromDay= DateTool.getMonday(date);//本周一
            toDay= DateTool.getSunday(date);//本周日
        }else if (pDay.equals("2")){
            searchDayBy.setTextColor(getResources().getColor(R.color.white));
            searchDayBy.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));

            Date date=new Date();
            fromDay= DateTool.getFirstMonthDay(date);
            toDay= DateTool.getLastMonthDay(date);
        }
        listViewAutoRefresh();
    }

    /**
     * Opens ProChildTaskDetailActivity for the tapped row, passing the ProTaskInfo as a
     * Serializable extra and "showButton" set to "yes".
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            // Positions outside datas are ignored, since datas can be replaced by a refresh
            // between drawing and tapping.
            if (position < 0 || position >= datas.size()) {
                return;
            }
            ProTaskInfo info=datas.get(position);
            Bundle bundle=new Bundle();
            bundle.putSerializable("ProTaskInfo",info);
            bundle.putString("showButton","yes");
            Intent intent = new Intent(ProTaskOverViewActivity.this, ProChildTaskDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Handles a list response by its "code" field: empty shows a system-error toast, "401" opens
     * the token dialog, "0" parses counts and rows, and any other code shows the server's msg.
     * Every path, including exceptions, ends in updateAdapter via finally.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try{
                if (jsonObject==null){
                    showToast("服务器未返回数据.");
                }else{
                    // getString throws when "code" is absent, which falls through to the catch and
                    // its generic toast.
                    String code=Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                    }else if (code.equals("401")){
                        showTokenInvalidDialog();
                    }else if (code.equals("0")){
                        // A missing taskStateMap keeps the counters from the previous response,
                        // while a present map with a missing or null key sets that counter to 0.
                        if (!jsonObject.isNull("taskStateMap")){
                            JSONObject taskStateMapObject=jsonObject.getJSONObject("taskStateMap");
                            if (taskStateMapObject != null){
                                wfb = taskStateMapObject.isNull("wfb") ? 0 : taskStateMapObject.getInt("wfb");
                                jxz = taskStateMapObject.isNull("jxz") ? 0 : taskStateMapObject.getInt("jxz");
                                yzt = taskStateMapObject.isNull("yzt") ? 0 : taskStateMapObject.getInt("yzt");
                                yyq = taskStateMapObject.isNull("yyq") ? 0 : taskStateMapObject.getInt("yyq");
                                ywc = taskStateMapObject.isNull("ywc") ? 0 : taskStateMapObject.getInt("ywc");
                                total = taskStateMapObject.isNull("total") ? 0 : taskStateMapObject.getInt("total");
                            }
                        }

                        JSONObject webPageObject = null;
                        if (!jsonObject.isNull("webPage")) {
                            webPageObject=jsonObject.getJSONObject("webPage");
                        }
                        JSONArray gridDatasArray = null;
                        if (!jsonObject.isNull("gridDatas")) {
                            gridDatasArray=jsonObject.getJSONArray("gridDatas");
                        }
                        if (gridDatasArray != null && gridDatasArray.length() > 0) {
                            // Rows are parsed into a separate list and appended only when all
                            // parse, so an exception partway leaves datas without any part of this
                            // page.
                            ArrayList<ProTaskInfo> rows = new ArrayList<>();
                            for (int g = 0; g < gridDatasArray.length(); g++) {
                                JSONObject subObject = gridDatasArray.getJSONObject(g);
                                ProTaskInfo info = JSONAnalysis.analysisProTaskInfo(subObject);
                                rows.add(info);
                            }
                            // Appending is correct for both cases because a refresh has already
                            // replaced datas with an empty list before page 1 is requested.
                            datas.addAll(rows);
                        }else{
                            // An empty page after the first undoes the load-more step. Example:
                            // page 3 is empty, pageNum goes back to 2, and the next load-more asks
                            // for page 3 again.
                            if (pageNum > 1){
                                pageNum--;
                                showToast("未检索到更多数据");
                            }else{
                                showToast("未检索到相关数据");
                            }
                        }
                    }else {
                        // A missing or null "msg" falls back to the generic message.
                        String msg = "系统错误";
                        if (!jsonObject.isNull("msg") && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                            msg=jsonObject.getString("msg");
                        }
                        // A non-zero code also steps pageNum back on later pages, so the failed
                        // page is requested again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        showToast(msg);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                showToast("系统错误");
            }finally {
                // Always runs, so the list and spinners are updated even after a 401 or a parse
                // error.
                updateAdapter();
            }
        }
    };

    /**
     * Handles network or HTTP failures from Volley by closing the loading dialog and showing a
     * message looked up from the error's state string.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
            showTipsDialog(errorMsg, false);
            // updateAdapter runs before pageNum is stepped back, so a failed load-more (pageNum
            // above 1) ends only the load-more indicator, while a failed page 1 also ends the
            // pull-down spinner.
            updateAdapter();
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    /**
     * Lifecycle overrides only log the callback name and delegate to BaseActivity.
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
        MyLog.e(TAG,"onDestroy");
        super.onDestroy();
    }
}
