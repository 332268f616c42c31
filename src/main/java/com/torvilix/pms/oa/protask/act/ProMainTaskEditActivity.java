/*
 * Edits an existing main task received as a serializable ProTaskInfo extra, showing its project
 * and milestone details and letting the user change the task's fields before sending it through
 * requestPms.proTaskEdit. taskInfo is the shared state. The principal chooser and the date picker
 * write straight into it and into their TextViews, while name, workload and description are copied
 * from their edit fields only during submitTaskInfo. The principal comes back from
 * ProTeamUserChooseActivity through onActivityResult under request code 10023. Dates come from a
 * bottom date dialog whose type argument picks start or end. The extra must be read before
 * initView, because fillView reads taskInfo.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProMainTaskEditActivity extends BaseActivity {

    private static final String TAG = "ProMainTaskEditActivity";

    MySimpleToolbar toolbar;

    private TextView proNameTv;
    private TextView proManagerTv;
    private TextView milestoneNameTv;
    private TextView milestoneDayTv;

    private EditText taskNameEdt;
    private TextView principalUserNameTv;
    private EditText taskWorkloadEdt;
    private TextView taskStartDayTv;
    private TextView taskEndDayTv;
    private EditText taskDescEdt;
    private TextView submitBtn;

    /**
     * The task being edited, updated in place and sent whole on submit, so any field the screen
     * never touches keeps the value it arrived with.
     */
    private ProTaskInfo taskInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_main_task_edit);

        Intent intent = this.getIntent();
        // The key "ProTaskInfo" must match the one the starting screen used; it is read before
        // initView because fillView dereferences taskInfo.
        taskInfo = (ProTaskInfo)intent.getSerializableExtra("ProTaskInfo");

        initView();
    }

    private void initView(){
        toolbar = (MySimpleToolbar)this.findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title only logs; it triggers no action.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        proNameTv = this.findViewById(R.id.proNameTv);
        proManagerTv = this.findViewById(R.id.proManagerTv);
        milestoneNameTv = this.findViewById(R.id.milestoneNameTv);
        milestoneDayTv = this.findViewById(R.id.milestoneDayTv);

        taskNameEdt = this.findViewById(R.id.taskNameEdt);
        principalUserNameTv = this.findViewById(R.id.principalUserNameTv);
        taskWorkloadEdt = this.findViewById(R.id.taskWorkloadEdt);
        taskStartDayTv = this.findViewById(R.id.taskStartDayTv);
        taskEndDayTv = this.findViewById(R.id.taskEndDayTv);
        taskDescEdt = this.findViewById(R.id.taskDescEdt);
        submitBtn = this.findViewById(R.id.submitBtn);

        principalUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the task's project id to the chooser as the "proId" extra.
                forwardHandoverChoice(taskInfo.getProId());
            }
        });

        taskStartDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 makes the picker callback set the start day.
                showDtPickerBirthdayChoiceDialog(0);
            }
        });
        taskEndDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1, like any non-zero type, makes the picker callback set the end day.
                showDtPickerBirthdayChoiceDialog(1);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTaskInfo();
            }
        });

        // Runs last, once every view field has been bound.
        fillView();
    }

    private void fillView(){
        proNameTv.setText(taskInfo.getProName());
        proManagerTv.setText(taskInfo.getProManagerName());

        milestoneNameTv.setText(taskInfo.getMilestoneName());
        // Shows the milestone range as "start~end"; a null day is rendered as the text null by
        // string concatenation.
        milestoneDayTv.setText(taskInfo.getMilestoneStartDay()+"~"+taskInfo.getMilestoneEndDay());

        taskNameEdt.setText(taskInfo.getTaskName());
        principalUserNameTv.setText(taskInfo.getPrincipalUserName());
        // Concatenating with an empty string makes a String, so the CharSequence overload of
        // setText is used rather than setText(int), which would treat an int as a resource id.
        taskWorkloadEdt.setText(""+taskInfo.getTaskWorkload());
        taskStartDayTv.setText(taskInfo.getTaskStartDay());
        taskEndDayTv.setText(taskInfo.getTaskEndDay());
        taskDescEdt.setText(taskInfo.getTaskDesc());

    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without a
     * request. Name, workload and description are stored into taskInfo as each passes, so a later
     * failure leaves the earlier ones already set. Principal and dates are checked on taskInfo,
     * not on the views, since only the chooser and picker set them.
     */
    private void submitTaskInfo(){

        String taskName = taskNameEdt.getText().toString();
        if(TextUtils.isEmpty(taskName)){
            showToast("请输入主任务名称");
            return;
        }
        taskInfo.setTaskName(taskName);

        // The principal id comes only from the initial extra or from a chooser result handled in
        // onActivityResult.
        if(StringUtils.isEmpty(taskInfo.getPrincipalUserId())){
            showToast("请选择负责人");
            return;
        }

        String taskWorkload = taskWorkloadEdt.getText().toString();
        if(StringUtils.isEmpty(taskWorkload)){
            showToast("请输入工时");
            return;
        }
        // Only emptiness was checked, so any non-empty text reaches the converter.
        taskInfo.setTaskWorkload(Tools.convertStringToInt(taskWorkload));

        if(TextUtils.isEmpty(taskInfo.getTaskStartDay())){
            showToast("请选择主任务开始日期");
            return;
        }

        if(TextUtils.isEmpty(taskInfo.getTaskEndDay())){
            showToast("请选择主任务结束日期");
            return;
        }

        String taskDesc = taskDescEdt.getText().toString();
        if(TextUtils.isEmpty(taskDesc)){
            showToast("请输入任务描述");
            return;
        }
        // length() counts UTF-16 units, so a description of 14 Chinese characters is rejected and
        // one of 15 passes.
        if(taskDesc.length()<15){
            showToast("请输入不少于15字描述任务");
            return;
        }
        taskInfo.setTaskDesc(taskDesc);

        // Both listeners close this dialog first, on success and on failure alike.
        showLoadingDialog();
        requestPms.proTaskEdit(taskInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                closeLoadingDialog();

                try {

                    if(response == null){
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // A missing "code" key makes getString throw. That case is only printed,
                    // after the loading dialog has already closed.
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // Code "401" opens the token-invalid dialog instead of an error tip.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // Any code other than "0" is a failure, shown with the server's "msg" when
                    // non-empty, else a default text.
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // Success shows a tip and finishes the activity.
                    ProMainTaskEditActivity.this.showTipsDialog("主任务编辑成功", true);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                closeLoadingDialog();

                // A null error only closes the loading dialog.
                if (error != null) {
                    String state = VolleyErrorHelper.getMessage(error);
                    // The helper's state string is looked up in the HttpState map; a state missing
                    // from the map gives a null message.
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    ProMainTaskEditActivity.this.showTipsDialog(errorMsg, false);
                }
            }
        });

    }

    private void forwardHandoverChoice(String proId) {
        Intent i = new Intent(this, ProTeamUserChooseActivity.class);
        i.putExtra("proId", proId);
        // 10023 must equal the request code checked in onActivityResult.
        startActivityForResult(i, 10023);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Any result other than RESULT_OK, such as leaving the chooser with back, returns without
        // changing anything.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        if(requestCode == 10023){
            // A null ProTeamInfo leaves the current principal in place.
            ProTeamInfo proTeamInfo = (ProTeamInfo)data.getSerializableExtra("ProTeamInfo");
            if(proTeamInfo != null) {
                // Id and name are both set so the submit check on the id and the displayed name
                // stay in step.
                taskInfo.setPrincipalUserId(proTeamInfo.getUserId());
                taskInfo.setPrincipalUserName(proTeamInfo.getUsername());
                principalUserNameTv.setText(proTeamInfo.getUsername());
            }
        }

    }

    /**
     * Holds the most recent picker so onDestroy can dismiss it; each call replaces it with a new
     * dialog.
     */
    private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    private void showDtPickerBirthdayChoiceDialog(final int type){
        // The callback captures type, so each dialog writes only the day it was opened for.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,  new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String day) {
                if(type == 0){
                    taskInfo.setTaskStartDay(day);
                    taskStartDayTv.setText(day);
                }else{
                    taskInfo.setTaskEndDay(day);
                    taskEndDayTv.setText(day);
                }

            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog(){
        if(dtPickerBirthdayChoiceDialog != null){
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open picker from outliving the activity's window.
        closeDtPickerBirthdayChoiceDialog();
    }
}
