/*
 * Shows one child task's details and, when the showButton flag is "yes", lets the user finish the
 * task or ask for a delay. onCreate reads the task and the flag from the intent, builds the views,
 * starts a fetch by id and fills the screen from the intent copy. When the fetch succeeds,
 * setProTaskData repaints from the parsed server copy, which also replaces the proTaskInfo field.
 * The finish and delay requests share actionListener and actionErrorListener, and a successful one
 * refetches the task so the screen and the action bar follow the new state. Every request shows
 * the loading dialog, and each listener path closes it.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTaskRequireItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskDelay;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskRequire;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Shows a task from the "ProTaskInfo" extra at once, then replaces it with the server copy fetched
 * by id.
 */
public class ProChildTaskDetailActivity extends BaseActivity {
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
    /**
     * The task on screen. It starts as the intent copy and is replaced by each successful fetch,
     * so the delay-log screen and later requests use the latest copy.
     */
    private ProTaskInfo proTaskInfo;
    //"yes"：本人查看，可完成任务、申请延期
    private String showButton;
    private LinearLayout taskActionLayer;
    private EditText taskStateMemoEdt;
    private TextView delayEndDayTv;
    private EditText delayWorkloadEdt;
    /**
     * Holds the picked delay end day until submit. The same instance is reused for every delay
     * request, so a picked day stays after a submit.
     */
    private ProTaskDelay taskDelay = new ProTaskDelay();
    /**
     * Backing list for the require-item adapter; setProTaskData clears and refills it.
     */
    private ArrayList<ProTaskRequire> requireList = new ArrayList<>();
    private ProTaskRequireItemAdapter requireAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_main_task_detail);

        Intent intent =this.getIntent();
        proTaskInfo=(ProTaskInfo) intent.getSerializableExtra("ProTaskInfo");
        // May be null. setProTaskData compares it with "yes".equals, so a missing extra hides the
        // action bar.
        showButton=intent.getStringExtra("showButton");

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
                Intent intent = new Intent(ProChildTaskDetailActivity.this, ProTaskDelayLogActivity.class);
                // Passes whichever copy is current: the intent one or the last fetched one.
                intent.putExtra("ProTaskInfo", proTaskInfo);
                startActivity(intent);
            }
        });
        proOverViewListItemName=(TextView)findViewById(R.id.proOverViewListItemName);
        taskChargePersonValue=(TextView)findViewById(R.id.taskChargePersonValue);
        taskHourValue=(TextView)findViewById(R.id.taskHourValue);
        taskStartDateValue=(TextView)findViewById(R.id.taskStartDateValue);
        taskEndDateValue=(TextView)findViewById(R.id.taskEndDateValue);
        taskMemoValue=(TextView)findViewById(R.id.taskMemoValue);
        requireAdapter = new ProTaskRequireItemAdapter(this);
        requireAdapter.setData(requireList);
        ((ListView) findViewById(R.id.requireListView)).setAdapter(requireAdapter);

        taskActionLayer = (LinearLayout) findViewById(R.id.taskActionLayer);
        taskStateMemoEdt = (EditText) findViewById(R.id.taskStateMemoEdt);
        delayWorkloadEdt = (EditText) findViewById(R.id.delayWorkloadEdt);
        delayEndDayTv = (TextView) findViewById(R.id.delayEndDayTv);
        delayEndDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked day is written both to taskDelay, which submitDelay validates, and to
                // the label, which is only for display.
                new DtPickerBirthdayChoiceDialog(ProChildTaskDetailActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                        new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                            @Override
                            public void callBack(String day) {
                                taskDelay.setDelayEndDay(day);
                                delayEndDayTv.setText(day);
                            }
                        }).show();
            }
        });
        findViewById(R.id.taskFinishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTask();
            }
        });
        findViewById(R.id.taskDelayBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDelay();
            }
        });
    }

    /**
     * 完成：任务分值10，有目标时目标同时完成、分值10（同子任务列表的完成方式）
     */
    private void finishTask() {
        // Integer.valueOf(1).equals avoids unboxing, so a null targetFlag counts as no target
        // instead of throwing.
        boolean target = Integer.valueOf(1).equals(proTaskInfo.getTargetFlag());
        showLoadingDialog();
        // Sends task state "4" with score "10", and the memo box is the same one the delay form
        // uses. Without a target, the target state, score and memo are sent back as they were, so
        // only the task changes.
        requestPms.setTaskStates(proTaskInfo.getId(), "4", "10", taskStateMemoEdt.getText().toString(),
                Tools.convertObject(proTaskInfo.getTargetId()), target ? "4" : Tools.convertObject(proTaskInfo.getTargetState()),
                target ? "10" : Tools.convertObject(proTaskInfo.getTargetScore()), Tools.convertObject(proTaskInfo.getTargetMemo()),
                actionListener("任务已完成"), actionErrorListener);
    }

    /**
     * 延期申请：延期结束日期须晚于任务结束日期，延期工时大于0，须填写说明
     */
    private void submitDelay() {
        // The checks run in order and stop at the first failure, each with its own toast, before
        // anything is sent.
        if (TextUtils.isEmpty(taskDelay.getDelayEndDay())) {
            showToast("请选择延期结束日期");
            return;
        }
        // after is strict, so a delay end on the same day as the task end is refused and only a
        // later day passes.
        if (!DateTool.conversion(taskDelay.getDelayEndDay()).after(DateTool.conversion(proTaskInfo.getTaskEndDay()))) {
            showToast("延期结束日期须晚于任务结束日期" + proTaskInfo.getTaskEndDay());
            return;
        }
        // Any result of zero or less stops here with the workload toast.
        int workload = Tools.convertStringToInt(delayWorkloadEdt.getText().toString());
        if (workload <= 0) {
            showToast("请输入延期工时");
            return;
        }
        String memo = taskStateMemoEdt.getText().toString();
        if (TextUtils.isEmpty(memo)) {
            showToast("请输入延期说明");
            return;
        }
        // The task id and end day are copied in, together with the workload and memo, only after
        // all checks pass.
        taskDelay.setTaskId(proTaskInfo.getId());
        taskDelay.setTaskEndDay(proTaskInfo.getTaskEndDay());
        taskDelay.setDelayWorkload(workload);
        taskDelay.setMemo(memo);
        showLoadingDialog();
        requestPms.proTaskDelayAdd(taskDelay, actionListener("延期申请已提交"), actionErrorListener);
    }

    /**
     * 操作成功后提示并重新取任务
     */
    private Response.Listener<JSONObject> actionListener(final String okMsg) {
        // A new listener is built for each call, so each action keeps its own success text.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    // getString throws when "code" is missing, and the catch below turns that into
                    // a tips dialog.
                    String ret = Tools.convertObject(response.getString("code"));
                    if (ret.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (ret.equals("0")) {
                        showToast(okMsg);
                        // The refetch repaints from the server copy, so the action bar follows
                        // whatever state the server now returns.
                        getTaskInfo(proTaskInfo.getId());
                    } else {
                        showTipsDialog(response.isNull("msg") ? "系统错误" : response.getString("msg"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        };
    }

    /**
     * Shared by the finish and delay requests. The Volley error is mapped to a message through
     * HttpState's table before it is shown.
     */
    private Response.ErrorListener actionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            MyLog.e(TAG, "state:" + state);
            showTipsDialog(HttpState.getHttpStateMap().get(state), false);
        }
    };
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
        // The list is cleared first, so a repaint after the fetch replaces the items instead of
        // adding to them.
        requireList.clear();
        // Null or empty JSON text leaves the list empty. Otherwise fastjson parses the text into
        // ProTaskRequire objects by property name.
        if (StringUtils.isNotEmpty(proTaskInfo.getRequireItemJArr())) {
            requireList.addAll(JSON.parseArray(proTaskInfo.getRequireItemJArr(), ProTaskRequire.class));
        }
        requireAdapter.notifyDataSetChanged();
        //进行中(1)或已延期(3)的任务，本人可完成、申请延期
        Integer state = proTaskInfo.getState();
        // The null check comes first, so a missing state hides the bar instead of throwing on
        // unboxing. Example: showButton "yes" with state 3 shows the bar, while state 2 or a null
        // showButton hides it.
        boolean going = state != null && (state == 1 || state == 3);
        taskActionLayer.setVisibility("yes".equals(showButton) && going ? View.VISIBLE : View.GONE);
    }
    private void getTaskInfo(final String taskId){
        // Each call shows its own loading dialog, and both listeners close it first.
        showLoadingDialog();
        requestPms.getTaskById(taskId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    // The checks go from no body, to no code, to an expired token, to any other
                    // non-zero code; only code "0" reaches the parse.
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
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            message = response.optString("msg");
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
                    // Any exception in the parse or the repaint ends here, and its message is
                    // shown in a tips dialog.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // Uses the same mapping as actionErrorListener but also logs the mapped message.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

}
