package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Shows a task from the "ProTaskInfo" extra at once, then replaces it with the server copy fetched
 * by id.
 */
public class ProMainTaskDetailActivity extends BaseActivity {
    private static final String TAG = "ProChildTaskDetailActivity";
    private TextView milestoneTaskLeftBtn;
    private TextView proTaskTitleTv;
    private TextView proTaskDelayLogTv;
    private TextView proOverViewListItemName;
    private TextView taskChargePersonValue;
    private TextView taskHourValue;
    private TextView taskStartDateValue;
    private TextView taskEndDateValue;
    private TextView taskMemoValue;
    private ProTaskInfo proTaskInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_main_task_detail);

        Intent intent =this.getIntent();
        proTaskInfo=(ProTaskInfo) intent.getSerializableExtra("ProTaskInfo");

        // initView must come before setProTaskData, which writes into the views. The fetch is
        // asynchronous, so the intent's copy is shown first and overwritten when the response
        // arrives.
        initData();
        initView();
        // The extra and its id must be non-null, or onCreate throws here.
        getTaskInfo(proTaskInfo.getId().toString());
        setProTaskData(proTaskInfo);
    }

    private void initData() {

    }
    private void initView() {
        milestoneTaskLeftBtn=(TextView)findViewById(R.id.milestoneTaskLeftBtn);
        milestoneTaskLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        proTaskTitleTv=(TextView)findViewById(R.id.proTaskTitleTv);
        proTaskDelayLogTv=(TextView)findViewById(R.id.proTaskDelayLogTv);
        proTaskDelayLogTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        proOverViewListItemName=(TextView)findViewById(R.id.proOverViewListItemName);
        taskChargePersonValue=(TextView)findViewById(R.id.taskChargePersonValue);
        taskHourValue=(TextView)findViewById(R.id.taskHourValue);
        taskStartDateValue=(TextView)findViewById(R.id.taskStartDateValue);
        taskEndDateValue=(TextView)findViewById(R.id.taskEndDateValue);
        taskMemoValue=(TextView)findViewById(R.id.taskMemoValue);
    }
    /**
     * Calls toString on the actual workload and both days, so each must be non-null. This holds
     * for both the intent copy and the parsed server copy. The hours field shows the actual
     * workload, not the planned one.
     */
    private void setProTaskData(ProTaskInfo proTaskInfo){
        taskChargePersonValue.setText(proTaskInfo.getPrincipalUserName());
        taskHourValue.setText(proTaskInfo.getActualWorkload().toString());
        taskStartDateValue.setText(proTaskInfo.getTaskStartDay().toString());
        taskEndDateValue.setText(proTaskInfo.getTaskEndDay().toString());
        taskMemoValue.setText(proTaskInfo.getMemo());
        proTaskTitleTv.setText(proTaskInfo.getTaskName());
        proOverViewListItemName.setText(proTaskInfo.getProName());
    }
    private void getTaskInfo(final String taskId){
        showLoadingDialog();
        requestPms.getTaskById(taskId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String ret = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(ret)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    if (ret.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    // Same code rules as the create screen: "401" means an expired token, and any
                    // code other than "0" is an error.
                    if (!ret.equals("0")) {
                        String message = "系统错误";
                        if (!TextUtils.isEmpty(response.getString("msg"))) {
                            message = response.getString("msg");
                        }
                        showTipsDialog(message, false);
                        return;
                    }
                    JSONObject taskinfo = response.isNull("taskinfo") ? null : response
                            .getJSONObject("taskinfo");
                    // A missing or null "taskinfo" leaves the intent's data on screen.
                    if (taskinfo != null) {
                        proTaskInfo = JSONAnalysis.analysisProTaskInfo(taskinfo);
                        setProTaskData(proTaskInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

}
