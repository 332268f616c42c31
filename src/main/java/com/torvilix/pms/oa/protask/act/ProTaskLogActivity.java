/*
 * Shows a task's progress-update records as a paged list with pull-to-refresh and load-more.
 * onCreate reads the task from the Intent, and initView wires up the list, the back button and
 * both refresh gestures before the first page is requested. Each successful response clears the
 * list when pageNum is 1, appends the parsed gridDatas rows, and copies pageNum, pageSize and
 * hasNextPage from the webPage object so the next call asks for the following page. The refresh
 * listener, the load-more listener and the response callback all share pageNum and hasNextPage.
 */
package com.torvilix.pms.oa.protask.act;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTaskLogItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskLog;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 进度更新记录
 */

public class ProTaskLogActivity extends BaseActivity {

    private static final String TAG = "ProTaskLogActivity";
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    YckLVSwipeRefreshLayout proRefreshView;
    private ListView taskLogListView;
    private ProTaskLogItemAdapter proTaskLogItemAdapter;
    private TextView milestoneTaskLeftBtn;
    private ArrayList<ProTaskLog> taskLogList;
    private ProTaskInfo taskInfo;
    /**
     * Sent with each request, and replaced by webPage.pageSize after every successful response.
     */
    private Integer pageSize = 10;//每页条数
    /**
     * Holds the page the next request will fetch, not the last one loaded. The response callback
     * advances it.
     */
    private Integer pageNum = 1;//第几页
    /**
     * Once this is false, getTasLogList returns early without sending a request, until a
     * pull-to-refresh sets it back to true.
     */
    private boolean hasNextPage = true;//是否还有下一页
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_task_log);
        // The Intent must carry a ProTaskInfo under the key "ProTaskInfo", because its getId() is
        // used for every request.
        taskInfo = (ProTaskInfo) getIntent().getSerializableExtra("ProTaskInfo");

        initView();
        getTasLogList();
    }

    private void initView() {
        taskLogList = new ArrayList<>();
        proTaskLogItemAdapter = new ProTaskLogItemAdapter(this);
        proTaskLogItemAdapter.setData(taskLogList);
        taskLogListView = (ListView) findViewById(R.id.proDetailTaskListview);
        taskLogListView.setAdapter(proTaskLogItemAdapter);

        milestoneTaskLeftBtn = (TextView) findViewById(R.id.milestoneTaskLeftBtn);
        milestoneTaskLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        proRefreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.proRefreshView);
        proRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Both values are reset before the call. Without this, a list already at its last
                // page would hit the early return in getTasLogList, and a later page would be
                // fetched without the list being cleared.
                pageNum = 1;
                hasNextPage = true;
                getTasLogList();
            }
        };
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getTasLogList();
            }
        };
        // Pulling to refresh reloads from the first page. Load-more fetches the page currently held in pageNum.
        proRefreshView.setOnRefreshListener(onRefreshListener);
        proRefreshView.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * 获取更新任务列表
     */
    private void getTasLogList() {
        // The load-more spinner is stopped here too, because no response will come to stop it.
        if (!hasNextPage) {
            showTipsDialog("没有更多数据了", false);
            proRefreshView.setLoadMoreComplete();
            return;
        }

        showLoadingDialog();
        // The loading dialog, the load-more spinner and the refresh spinner are released in
        // whichever listener runs, so a failed request does not leave the list stuck in a loading
        // state.
        requestPms.getLogList(taskInfo.getId().toString(), pageNum, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                proRefreshView.setLoadMoreComplete();
                proRefreshView.setRefreshing(false);
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // A missing "code" key makes getString throw, and the catch below shows the
                    // exception message.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    //token过期，需重新登录
                    if (code.equals("401")) {
                        // "401" is tested before the general non-"0" branch, so an expired token
                        // opens the re-login dialog instead of a plain message.
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = "";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showTipsDialog(msg, false);
                        return;
                    }
                    Log.d(TAG, "pageNum: " + String.valueOf(pageNum));
                    // Clearing only for page 1 lets a refresh replace the rows, while load-more
                    // adds to them.
                    if (pageNum == 1) {
                        cleanListView();
                    }
                    JSONArray jsonArray = null;
                    if (!response.isNull("gridDatas")) {
                        jsonArray = response.getJSONArray("gridDatas");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProTaskLog proTaskLog = JSONAnalysis.analysisProTaskLog(jsonArray.getJSONObject(i));
                            taskLogList.add(proTaskLog);
                        }
                    }
                    JSONObject webPage = null;
                    if (!response.isNull("webPage")) {
                        webPage = response.getJSONObject("webPage");
                    }
                    // The server's page values overwrite the local ones. For example, a response
                    // with pageNum 2, pageSize 10 and hasNextPage true sets pageNum to 3 for the
                    // next load-more. With hasNextPage false, pageNum stays 2 and the next
                    // load-more only shows the no-more-data tip.
                    pageNum = webPage.getInt("pageNum");
                    pageSize = webPage.getInt("pageSize");
                    hasNextPage = webPage.getBoolean("hasNextPage");
                    if (hasNextPage) {
                        pageNum = pageNum + 1;
                    }
                    // Called once after all rows are appended rather than once per row, so the
                    // list redraws a single time per response.
                    proTaskLogItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                proRefreshView.setLoadMoreComplete();
                proRefreshView.setRefreshing(false);
                // The helper's result is used as a key into the HTTP-state map, and the dialog
                // shows the map's value for that key.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * Empties the list the adapter reads and redraws at once, so after a refresh the old rows are
     * gone before the first page's rows are added.
     */
    private void cleanListView() {

        taskLogList.clear();
        proTaskLogItemAdapter.notifyDataSetChanged();
    }

}
