/*
 * Screen for creating a subtask under a parent task passed in through the Intent, together with
 * the hours still free on it. initData must run before initView, because initView reads both the
 * parent and the new taskInfo to fill the form. Type, target and principal are chosen in other
 * activities and come back through onActivityResult under request codes 10021 to 10023, and dates
 * come from a bottom picker dialog. The submit button runs the checks in submitTaskInfo, then
 * submit copies the parent's links into the task and sends it with requestPms.proTaskAdd. The
 * result arrives in submitListener or errorListener, both of which close the loading dialog.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTaskRequireEditItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskType;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 新建子任务：上级任务取自 "ProTaskInfo"，主任务剩余工时取自 "userHours"
 */
public class ProChildTaskCreateActivity extends BaseActivity {
    private static final String TAG = ProChildTaskCreateActivity.class.getSimpleName();
    /**
     * Kept so onDestroy can dismiss the last picker; each new pick replaces the reference.
     */
    private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    MySimpleToolbar toolbar;
    /**
     * Required extra: initView reads its name and dates at once, and the pickers and submit read
     * its proId, id and milestone.
     */
    ProTaskInfo fatherTaskInfo;
    /**
     * Built up as the user picks values; submitTaskInfo adds the typed ones and submit adds those
     * taken from the parent.
     */
    ProTaskInfo taskInfo;
    //本子任务可用工时
    int userHours;
    //所选目标的关键结果，填写后成为任务的需求项
    ArrayList<ProTargetResult> resultList = new ArrayList<>();
    /**
     * Handed resultList itself, so notifyDataSetChanged after changing that list redraws the rows,
     * and submitTaskInfo reads each resultValue from the same objects.
     */
    ProTaskRequireEditItemAdapter requireAdapter;

    TextView fatherTaskNameTv;
    TextView fatherTaskDayTv;
    TextView userHoursTv;
    EditText taskNameEdt;
    TextView taskTypeTv;
    TextView principalUserNameTv;
    EditText taskWorkloadEdt;
    TextView taskStartDayTv;
    TextView taskEndDayTv;
    CheckBox taskTripCb;
    TextView targetNameTv;
    EditText taskDescEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_child_task_create);
        initData();
        initView();
    }

    protected void initData() {
        fatherTaskInfo = (ProTaskInfo) getIntent().getSerializableExtra("ProTaskInfo");
        // Defaults to 0 when the extra is missing, which makes every positive workload fail the
        // hours check at submit.
        userHours = getIntent().getIntExtra("userHours", 0);
        taskInfo = new ProTaskInfo();
        // Starting values: not a trip, no target; targetFlag becomes 1 only when a target is
        // picked.
        taskInfo.setTaskTripType(0);
        taskInfo.setTargetFlag(0);
    }

    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fatherTaskNameTv = (TextView) findViewById(R.id.fatherTaskNameTv);
        fatherTaskDayTv = (TextView) findViewById(R.id.fatherTaskDayTv);
        userHoursTv = (TextView) findViewById(R.id.userHoursTv);
        taskNameEdt = (EditText) findViewById(R.id.taskNameEdt);
        taskTypeTv = (TextView) findViewById(R.id.taskTypeTv);
        principalUserNameTv = (TextView) findViewById(R.id.principalUserNameTv);
        taskWorkloadEdt = (EditText) findViewById(R.id.taskWorkloadEdt);
        taskStartDayTv = (TextView) findViewById(R.id.taskStartDayTv);
        taskEndDayTv = (TextView) findViewById(R.id.taskEndDayTv);
        taskTripCb = (CheckBox) findViewById(R.id.taskTripCb);
        targetNameTv = (TextView) findViewById(R.id.targetNameTv);
        taskDescEdt = (EditText) findViewById(R.id.taskDescEdt);

        taskTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10021 is matched in onActivityResult to read the chosen ProTaskType
                // back.
                startActivityForResult(new Intent(ProChildTaskCreateActivity.this, ProTaskTypeChoseActivity.class), 10021);
            }
        });
        targetNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProChildTaskCreateActivity.this, ProTaskTargetChoseActivity.class);
                // This picker and the member picker below both get the parent's proId, the same
                // value submit later sets on the subtask.
                intent.putExtra("proId", fatherTaskInfo.getProId());
                startActivityForResult(intent, 10022);
            }
        });
        principalUserNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProChildTaskCreateActivity.this, ProTeamUserChooseActivity.class);
                intent.putExtra("proId", fatherTaskInfo.getProId());
                startActivityForResult(intent, 10023);
            }
        });
        taskStartDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 writes the start day and 1 the end day; see the callback in
                // showDtPickerBirthdayChoiceDialog.
                showDtPickerBirthdayChoiceDialog(0);
            }
        });
        taskEndDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDtPickerBirthdayChoiceDialog(1);
            }
        });
        requireAdapter = new ProTaskRequireEditItemAdapter(this);
        requireAdapter.setData(resultList);
        ((ListView) findViewById(R.id.requireListView)).setAdapter(requireAdapter);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTaskInfo();
            }
        });

        fatherTaskNameTv.setText(fatherTaskInfo.getTaskName());
        fatherTaskDayTv.setText(fatherTaskInfo.getTaskStartDay() + "~" + fatherTaskInfo.getTaskEndDay());
        userHoursTv.setText("" + userHours);
        taskNameEdt.setText(taskInfo.getTaskName());
        taskTypeTv.setText(taskInfo.getTypeName());
        principalUserNameTv.setText(taskInfo.getPrincipalUserName());
        // Needed because "" + null would put the text "null" in the box.
        if (taskInfo.getTaskWorkload() != null) {
            taskWorkloadEdt.setText("" + taskInfo.getTaskWorkload());
        }
        taskStartDayTv.setText(taskInfo.getTaskStartDay());
        taskEndDayTv.setText(taskInfo.getTaskEndDay());
        // Comparing from the constant side keeps a null taskTripType from throwing; only exactly 1
        // ticks the box.
        taskTripCb.setChecked(Integer.valueOf(1).equals(taskInfo.getTaskTripType()));
        targetNameTv.setText(taskInfo.getTargetName());
        taskDescEdt.setText(taskInfo.getTaskDesc());
    }

    /**
     * 按界面顺序校验，第一项不通过时提示并不提交
     */
    private void submitTaskInfo() {
        String taskName = taskNameEdt.getText().toString();
        // TextUtils.isEmpty catches null and "", but a name made only of spaces passes.
        if (TextUtils.isEmpty(taskName)) {
            showToast("请输入任务名称");
            return;
        }
        if (StringUtils.isEmpty(taskInfo.getTaskTypeId())) {
            showToast("请选择任务类型");
            return;
        }
        if (StringUtils.isEmpty(taskInfo.getPrincipalUserId())) {
            showToast("请选择负责人");
            return;
        }
        String taskWorkload = taskWorkloadEdt.getText().toString();
        if (StringUtils.isEmpty(taskWorkload)) {
            showToast("请输入工时");
            return;
        }
        //子任务工时不能超过主任务剩余工时
        if (Tools.convertStringToInt(taskWorkload) > userHours) {
            // Equal hours are allowed: with userHours 40, a workload of 40 passes and 41 is
            // refused.
            showToast("工时不能超过主任务剩余工时" + userHours);
            return;
        }
        if (TextUtils.isEmpty(taskInfo.getTaskStartDay())) {
            showToast("请选择任务开始日期");
            return;
        }
        if (TextUtils.isEmpty(taskInfo.getTaskEndDay())) {
            showToast("请选择任务结束日期");
            return;
        }
        // A task starting and ending on the same day passes, since after() is false for equal
        // dates.
        if (DateTool.conversion(taskInfo.getTaskStartDay()).after(DateTool.conversion(taskInfo.getTaskEndDay()))) {
            showToast("结束日期不能早于开始日期");
            return;
        }
        //子任务周期须在主任务周期内
        if (DateTool.conversion(taskInfo.getTaskStartDay()).before(DateTool.conversion(fatherTaskInfo.getTaskStartDay()))
                || DateTool.conversion(taskInfo.getTaskEndDay()).after(DateTool.conversion(fatherTaskInfo.getTaskEndDay()))) {
            // Both bounds are inclusive: the subtask may start on the parent's start day and end
            // on its end day, because before() and after() are false for equal dates.
            showToast("任务周期须在主任务周期" + fatherTaskInfo.getTaskStartDay() + "~" + fatherTaskInfo.getTaskEndDay() + "内");
            return;
        }
        // Each key result needs a value; the first empty one stops submission, and each filled one
        // becomes an object with targetResultName and item. With no target picked the list is
        // empty and "[]" is sent as requireItemJArr.
        JSONArray requireItems = new JSONArray();
        for (ProTargetResult result : resultList) {
            if (StringUtils.isEmpty(result.getResultValue())) {
                showToast("请填写关键结果：" + result.getResultName());
                return;
            }
            JSONObject item = new JSONObject();
            item.put("targetResultName", result.getResultName());
            item.put("item", result.getResultValue());
            requireItems.add(item);
        }
        String taskDesc = taskDescEdt.getText().toString();
        // length() counts UTF-16 units including spaces, so 15 Chinese characters meet the minimum
        // and 14 do not.
        if (taskDesc.length() < 15) {
            showToast("请输入不少于15字描述任务");
            return;
        }
        // taskInfo only takes the typed values once every check passes, so a refused submit leaves
        // it holding just the picker choices.
        taskInfo.setTaskName(taskName);
        taskInfo.setTaskWorkload(Tools.convertStringToInt(taskWorkload));
        taskInfo.setTaskTripType(taskTripCb.isChecked() ? 1 : 0);
        taskInfo.setRequireItemJArr(requireItems.toJSONString());
        taskInfo.setTaskDesc(taskDesc);
        // Closed again in both submitListener and errorListener.
        showLoadingDialog();
        submit(taskInfo);
    }

    /**
     * 子任务挂在上级任务下，属同一项目、里程碑，初始未发布
     */
    protected void submit(ProTaskInfo info) {
        info.setParentId(fatherTaskInfo.getId());
        info.setProId(fatherTaskInfo.getProId());
        info.setMilestoneId(fatherTaskInfo.getMilestoneId());
        // These are not read from the form, so user input cannot change them; taskTripType,
        // targetFlag and the picked values keep what the screen set.
        info.setTaskLevel(1);
        info.setTaskKind(0);
        info.setState(0);
        info.setScore(0);
        info.setDelayFlag(0);
        info.setDelFlag(0);
        // The screen stays open here; it closes only when submitListener sees code "0".
        requestPms.proTaskAdd(info, submitListener, errorListener);
    }

    Response.Listener<org.json.JSONObject> submitListener = new Response.Listener<org.json.JSONObject>() {
        @Override
        public void onResponse(org.json.JSONObject response) {
            closeLoadingDialog();
            // getString throws when "code" is missing, which lands in the catch and shows the
            // exception message.
            try {
                String code = Tools.convertObject(response.getString("code"));
                // Codes are compared as strings: "401" goes to showTokenInvalidDialog, "0" counts
                // as saved and closes the screen, and any other code shows a message in a tips
                // dialog.
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                } else if (code.equals("0")) {
                    showToast("子任务保存成功");
                    finish();
                } else {
                    String msg = "系统错误";
                    // isNull is true for a missing key and for JSON null, so both fall back to the
                    // default text.
                    if (!response.isNull("msg")) {
                        msg = response.getString("msg");
                    }
                    showTipsDialog(msg, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showTipsDialog(e.getMessage(), false);
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The state from VolleyErrorHelper is only a key; the text shown comes from looking it
            // up in HttpState's map.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled picker returns here without touching taskInfo, so earlier choices stay.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 10021://任务类型
                ProTaskType type = (ProTaskType) data.getSerializableExtra("ProTaskType");
                taskInfo.setTaskTypeId(type.getId());
                taskInfo.setTypeName(type.getTypeName());
                taskTypeTv.setText(type.getTypeName());
                break;
            case 10022://目标：其关键结果逐项填写
                ProTargetInfo target = (ProTargetInfo) data.getSerializableExtra("ProTargetInfo");
                taskInfo.setTargetFlag(1);
                taskInfo.setTargetId(target.getId());
                taskInfo.setTargetName(target.getTargetName());
                targetNameTv.setText(target.getTargetName());
                // A new target replaces all key results, so values typed for an earlier target are
                // lost; an empty resultItemJArr leaves the list empty.
                resultList.clear();
                if (StringUtils.isNotEmpty(target.getResultItemJArr())) {
                    resultList.addAll(JSON.parseArray(target.getResultItemJArr(), ProTargetResult.class));
                }
                requireAdapter.notifyDataSetChanged();
                break;
            case 10023://负责人
                ProTeamInfo user = (ProTeamInfo) data.getSerializableExtra("ProTeamInfo");
                // Only the id and display name are kept; submitTaskInfo checks principalUserId,
                // not the name.
                taskInfo.setPrincipalUserId(user.getUserId());
                taskInfo.setPrincipalUserName(user.getUsername());
                principalUserNameTv.setText(user.getUsername());
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new dialog on each call; the picked day is stored as is, so order and range checks
     * happen only in submitTaskInfo.
     */
    private void showDtPickerBirthdayChoiceDialog(final int type) {
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String day) {
                        if (type == 0) {
                            taskInfo.setTaskStartDay(day);
                            taskStartDayTv.setText(day);
                        } else {
                            taskInfo.setTaskEndDay(day);
                            taskEndDayTv.setText(day);
                        }
                    }
                });
        dtPickerBirthdayChoiceDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the last picker so it does not outlive the activity window.
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }
}
