/*
 * Shows the delay records of one project task in a list. onCreate reads the task from the starting
 * Intent and builds the list and back button in initView. It then calls getTasLogList once. That
 * call's success callback checks the server's code field, clears the list while pageNum is 1,
 * appends each parsed gridDatas entry and tells the adapter to redraw. The adapter reads the same
 * ArrayList the callback fills, so every change is made to that list and then followed by
 * notifyDataSetChanged.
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
import com.torvilix.pms.oa.protask.adapter.ProTaskDelayLogItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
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

public class ProTaskDelayLogActivity extends BaseActivity {

    private static final String TAG = "ProTaskDelayLogActivity";
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    YckLVSwipeRefreshLayout proRefreshView;
    private ListView taskDelayLogListView;
    private ProTaskDelayLogItemAdapter proTaskDelayLogItemAdapter;
    private TextView milestoneTaskLeftBtn;
    private ArrayList<ProTaskDelay> taskDelayLogList;
    private ProTaskInfo taskInfo;

    private Integer pageSize = 10;//每页条数
    /**
     * pageNum is not changed anywhere in this class, so it stays 1.
     */
    private Integer pageNum = 1;//第几页
    private boolean hasNextPage = true;//是否还有下一页

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_task_delay_log);
        // The starting Intent must carry a ProTaskInfo under the key "ProTaskInfo", because
        // getTasLogList calls getId() on it.
        taskInfo = (ProTaskInfo) getIntent().getSerializableExtra("ProTaskInfo");

        // initView must run before the request, because the response callback writes into the list
        // and adapter that initView creates.
        initView();
        getTasLogList();
    }

    private void initView() {
        taskDelayLogList = new ArrayList<>();
        proTaskDelayLogItemAdapter = new ProTaskDelayLogItemAdapter(this);
        // The adapter gets the same list object that the callback adds to and cleanListView
        // clears, so later changes need only notifyDataSetChanged, not another setData.
        proTaskDelayLogItemAdapter.setData(taskDelayLogList);
        taskDelayLogListView = (ListView) findViewById(R.id.proDelayLogListview);
        taskDelayLogListView.setAdapter(proTaskDelayLogItemAdapter);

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
            }
        };
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getTasLogList();
            }
        };
    }

    /**
     * 延期记录
     */
    private void getTasLogList() {

        showLoadingDialog();
        // The request sends only the task id, with no page number or size. The result arrives
        // asynchronously through one of the two listeners below, and each of them first closes the
        // loading dialog opened above.
        requestPms.getTaskDelayLogList(taskInfo.getId().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws a JSONException when "code" is absent, and the catch below
                    // shows that exception's message in a tips dialog.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    //token过期，需重新登录
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = "";
                        // optString returns an empty string for a missing key, so an absent or
                        // empty msg falls back to the generic error text.
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showTipsDialog(msg, false);
                        return;
                    }
                    Log.d(TAG, "pageNum: " + String.valueOf(pageNum));
                    // Because pageNum stays 1, this branch runs on every successful response, and
                    // the list is replaced rather than extended.
                    if (pageNum == 1) {
                        cleanListView();
                    }
                    JSONArray jsonArray = null;
                    // A missing or null gridDatas leaves jsonArray null, so no rows are added, but
                    // the adapter is still told to redraw.
                    if (!response.isNull("gridDatas")) {
                        jsonArray = response.getJSONArray("gridDatas");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProTaskDelay proTaskDelay = JSONAnalysis.analysisProTaskDelay(jsonArray.getJSONObject(i));
                            taskDelayLogList.add(proTaskDelay);
                        }
                    }
                    proTaskDelayLogItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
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
     * Empties the shared list and redraws at once, so rows from an earlier response are not shown
     * while the new ones are parsed.
     */
    private void cleanListView() {

        taskDelayLogList.clear();
        proTaskDelayLogItemAdapter.notifyDataSetChanged();
    }
}
