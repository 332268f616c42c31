/*
 * Android screen that creates a main task under a milestone passed in through the launching
 * intent. onCreate reads the milestone, starts an empty ProTaskInfo and wires the views. The task
 * object is shared state: the team-picker result fills in the principal, the date dialog fills in
 * the start and end days, and submitTaskInfo reads the typed fields. submitTaskInfo then validates
 * everything, adds fixed default values and posts through requestPms.proTaskAdd. The response code
 * decides whether an error, token or success dialog is shown.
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
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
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

public class ProMainTaskCreateActivity extends BaseActivity {
    private static final String TAG = "ProMainTaskCreateActivity";
    /**
     * Kept so onDestroy can dismiss it; each date pick replaces it with a new dialog, so only the
     * latest one is held.
     */
    private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    MySimpleToolbar toolbar;
    /**
     * Read from the intent and used without null checks in fillView, the principal click and
     * submit, so the caller must supply the "ProMilestoneInfo" extra.
     */
    ProMilestoneInfo milestoneInfo;
    /**
     * Collects the principal and dates from callbacks before submit reads them, so it must exist
     * before any listener can fire.
     */
    ProTaskInfo taskInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_main_task_create);
        Intent intent =this.getIntent();
        milestoneInfo=(ProMilestoneInfo) intent.getSerializableExtra("ProMilestoneInfo");
        // Created before initView, because the listeners registered there write into it.
        taskInfo=new ProTaskInfo();
        initView();
    }

    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right-title handler only logs; it triggers no action.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");

            }
        });

        proNameTv = (TextView) findViewById(R.id.proNameTv);
        proManagerTv = (TextView) findViewById(R.id.proManagerTv);
        milestoneNameTv = (TextView) findViewById(R.id.milestoneNameTv);
        milestoneDayTv = (TextView) findViewById(R.id.milestoneDayTv);

        taskNameEdt = (EditText) findViewById(R.id.taskNameEdt);
        principalUserNameTv = (TextView) findViewById(R.id.principalUserNameTv);
        taskWorkloadEdt = (EditText) findViewById(R.id.taskWorkloadEdt);
        taskStartDayTv = (TextView) findViewById(R.id.taskStartDayTv);
        taskEndDayTv = (TextView) findViewById(R.id.taskEndDayTv);
        taskDescEdt = (EditText) findViewById(R.id.taskDescEdt);
        submitBtn = (TextView) findViewById(R.id.submitBtn);

        // The principal is picked in another activity; the choice comes back through
        // onActivityResult under request code 10023.
        principalUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardHandoverChoice(milestoneInfo.getProId());
            }
        });
        // Type 0 makes the dialog callback write the start day; the end-day listener below passes
        // 1.
        taskStartDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDtPickerBirthdayChoiceDialog(0);
            }
        });
        taskEndDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDtPickerBirthdayChoiceDialog(1);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTaskInfo();
            }
        });
        // Runs after every view is looked up, because it writes into the milestone text views.
        fillView();
    }

    private void fillView() {
        proNameTv.setText(milestoneInfo.getProName());
        proManagerTv.setText(milestoneInfo.getProManagerName());
        milestoneNameTv.setText(milestoneInfo.getMilestoneName());
        // Shows the range as start~end; for example, days A and B display as "A~B".
        milestoneDayTv.setText(milestoneInfo.getMilestoneStartDay()+"~"+milestoneInfo.getMilestoneEndDay());
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast, so nothing is sent
     * until all pass. Values set before a later failure stay on taskInfo, and the next attempt
     * overwrites them.
     */
    private void submitTaskInfo(){
        String taskName=taskNameEdt.getText().toString();
        if (TextUtils.isEmpty(taskName)){
            showToast("请输入主任务名称");
            return;
        }
        taskInfo.setTaskName(taskName);

        // Checked on taskInfo rather than on the view, because only the picker result sets the
        // principal id.
        if (StringUtils.isEmpty(taskInfo.getPrincipalUserId())){
            showToast("请选择负责人");
            return;
        }

        // The workload text is only checked for emptiness here; converting it to an int is left to
        // Tools.convertStringToInt.
        String taskWorkload=taskWorkloadEdt.getText().toString();
        if (StringUtils.isEmpty(taskWorkload)){
            showToast("请输入工时");
            return;
        }
        taskInfo.setTaskWorkload(Tools.convertStringToInt(taskWorkload));

        // Both days are set only by the date dialog callback, so an empty value means that picker
        // was never used.
        if (TextUtils.isEmpty(taskInfo.getTaskStartDay())){
            showToast("请选择主任务开始日期");
            return;
        }
        if (TextUtils.isEmpty(taskInfo.getTaskEndDay())){
            showToast("请选择主任务结束日期");
            return;
        }

        String taskDesc=taskDescEdt.getText().toString();
        if (TextUtils.isEmpty(taskDesc)){
            showToast("请输入任务描述");
            return;
        }
        // length() counts UTF-16 units, and each Chinese character counts as one. A 14-character
        // description is rejected and a 15-character one is accepted.
        if (taskDesc.length() < 15){
            showToast("请输入不少于15字描述任务");
            return;
        }
        taskInfo.setTaskDesc(taskDesc);

        // Fixed values for a top-level task: an empty parent id and level 0. Only the project id
        // and milestone id come from the milestone; the other flags, scores and ids are zero or
        // empty.
        taskInfo.setParentId("");
        taskInfo.setProId(milestoneInfo.getProId());
        taskInfo.setTaskLevel(0);
        taskInfo.setTaskTypeId("0");
        taskInfo.setTaskTripType(0);
        taskInfo.setTaskProve("");
        taskInfo.setMilestoneId(milestoneInfo.getId());
        taskInfo.setTargetFlag(0);
        taskInfo.setTargetId("");
        taskInfo.setTargetState(0);
        taskInfo.setTargetScore(0);
        taskInfo.setTargetMemo("");
        taskInfo.setScore(0);
        taskInfo.setMemo("");
        taskInfo.setState(0);
        taskInfo.setDelayFlag(0);
        taskInfo.setDelFlag(0);
        taskInfo.setCreateUserId("");
        taskInfo.setUpdateUserId("");

        // Both the success and error listeners close this dialog before doing anything else.
        showLoadingDialog();
        requestPms.proTaskAdd(taskInfo,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws JSONException when "code" is missing; the catch below shows
                    // the same message as an empty code.
                    String ret = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(ret)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // Code "401" is handled apart from other failures and shows the token-invalid
                    // dialog.
                    if (ret.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    // Any code other than "0" counts as a failure, with the server's "msg" shown
                    // when present.
                    if (!ret.equals("0")) {
                        String message = "系统错误";
                        // If "msg" is absent, the generic text is kept.
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            message = response.optString("msg");
                        }
                        showTipsDialog(message, false);
                        return;
                    }
                    showTipsDialog("主任务创建成功",true);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTipsDialog("系统错误:未返回code", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // On a null error only the loading dialog is closed, and no message is shown.
                if(error!=null) {
                    String state = VolleyErrorHelper.getMessage(error);
                    // The helper's state string is looked up in HttpState's map. A state with no
                    // entry gives a null errorMsg, which is passed to the dialog as it is.
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        });
    }

    /**********************************事务交接*****************************************************/
    private void forwardHandoverChoice(String proId) {
        // The project id is sent under the "proId" key, and the request code must match the case
        // in onActivityResult.
        Intent intent = new Intent(this, ProTeamUserChooseActivity.class);
        intent.putExtra("proId", proId);
        startActivityForResult(intent, 10023);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
        // RESULT_OK is -1; a cancelled picker returns early and leaves any earlier principal
        // unchanged.
        if (RESULT_OK != resultCode) {       //-1
            return;
        }
        switch (requestCode) {
            case 10023:        // principal chosen from the project team
                // If the "ProTeamInfo" extra is missing, the earlier selection stays; otherwise
                // the id, name and label are all updated together.
                ProTeamInfo proUserInfo = (ProTeamInfo) data.getSerializableExtra("ProTeamInfo");
                if(proUserInfo !=null){
                    taskInfo.setPrincipalUserId(proUserInfo.getUserId());
                    taskInfo.setPrincipalUserName(proUserInfo.getUsername());
                    principalUserNameTv.setText(proUserInfo.getUsername());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 writes the start day and any other value writes the end day. A new dialog is built on
     * each call, and the chosen string is stored as-is on both taskInfo and the label.
     */
    private void showDtPickerBirthdayChoiceDialog(final int type) {
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String data) {
                        if(type==0) {
                            taskInfo.setTaskStartDay(data);
                            taskStartDayTv.setText(data);
                        }else{
                            taskInfo.setTaskEndDay(data);
                            taskEndDayTv.setText(data);
                        }
                    }
                });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        // The null check covers the case where the screen closes before any date dialog was
        // opened.
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a date dialog from outliving the activity that created it.
        closeDtPickerBirthdayChoiceDialog();
    }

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
}
