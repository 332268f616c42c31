/*
 * Shows one parent task with its child tasks and lets the user change a child's state. onCreate
 * takes the parent from the launching intent and starts getTaskInfo to fetch the server's copy and
 * the create permission. initView then fills the header and binds the child list, and onResume
 * runs getTaskList, which rebuilds taskInfos and recomputes userHours, the parent hours not yet
 * used by children. showTaskStatus and publicTask edit a JSON round-trip copy of one row and pass
 * it to taskStateChange, whose success reloads the list. proTaskInfo, taskInfos, userHours and
 * scopeAuth are the state that these callbacks read and rewrite.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProChildTaskItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.PopupWindowManager;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Launch it with a Serializable ProTaskInfo under the key "ProTaskInfo"; onCreate reads its
 * workload and id at once, so a missing extra fails there. requestPms, showLoadingDialog,
 * showTipsDialog, showToast and showTokenInvalidDialog are not declared here and come from the
 * superclass chain. Each request callback in this class handles a null body, an empty code, code
 * "401" and any other non-"0" code before it reads any data.
 */
public class ProjectFatherSonTaskActivity extends BaseActivity {
    /**
     * Log tag passed to MyLog.e by every error listener in this class; it matches the class name.
     */
    public static final String TAG = "ProjectFatherSonTaskActivity";

    private TextView milestoneTaskLeftBtn;
    private TextView proOverViewListItemName;
    private TextView proItemState;
    private TextView proTaskNameTitle;
    private TextView taskDepartmentValue;
    private TextView taskChargePersonValue;
    private TextView taskHourValue;
    private TextView taskStartDateValue;
    private TextView taskEndDateValue;
    private TextView taskMemoValue;
    private TextView proTaskChildCreateBtn;

    private TextView proItemMilestoneValue;
    private TextView proItemTargetValue;

    /**
     * This pane and mainTaskContentView are swapped by the two title tabs: each tab click makes
     * one VISIBLE and the other GONE, so after any tab click exactly one of them shows.
     */
    private ConstraintLayout proMilestoneContextView;
    private TextView proMilestoneTaskTitleLeftTv;
    private TextView proMilestoneTaskTitleRightTv;
    private ConstraintLayout mainTaskContentView;
    /**
     * Row that opens ProChildTaskCreateActivity. Its visibility is decided twice by the same rule,
     * once in initView and again in getTaskInfo after scopeAuth arrives from the server.
     */
    private ConstraintLayout proDetailChildTaskLayout;
    private ListView proDetailTaskListview;
    /**
     * Adapter for the child list. It gets taskInfos, the parent, userHours and scopeAuth; the last
     * three are pushed again through setters when a response changes them, while taskInfos is
     * refilled in place and followed by notifyDataSetChanged.
     */
    private ProChildTaskItemAdapter proChildTaskItemAdapter;

    LayoutInflater mLayoutInflater;

    /**
     * The parent task. It starts as the object from the intent and is replaced by the server's
     * copy in getTaskInfo when the response carries "taskinfo"; click handlers read this field at
     * click time, so they pass whichever copy is current.
     */
    private ProTaskInfo proTaskInfo;
    /**
     * Child rows of the parent. Only getTaskList writes it, always in place by clearing and
     * adding, and showTaskStatus and publicTask index it by position, so a position must match the
     * list as last filled.
     */
    private ArrayList<ProTaskInfo> taskInfos = new ArrayList<ProTaskInfo>();

    /**
     * Hours of the parent's workload not taken by children: the parent's taskWorkload minus the
     * sum of the children's. It starts as the full workload, is recomputed on each successful
     * getTaskList, and goes to the adapter and to ProChildTaskCreateActivity as "userHours".
     */
    private Integer userHours = 0;
    /**
     * Create permission from the server's "taskScopeAuth". Only the exact string "1" lets the
     * create row show; it stays "0" until getTaskInfo succeeds, and that method resets it to "0"
     * when the key is absent or JSON null.
     */
    String scopeAuth = "0";

    /**
     * Order matters: the parent must be read from the intent before getTaskInfo and initView use
     * it. getTaskInfo only starts the request; its listener touches proChildTaskItemAdapter and
     * proDetailChildTaskLayout, which initView creates below, so it depends on the response being
     * handled after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_father_son_task);
        proTaskInfo = (ProTaskInfo) getIntent().getSerializableExtra("ProTaskInfo");
        userHours = this.proTaskInfo.getTaskWorkload();
        getTaskInfo(proTaskInfo.getId().toString());
        mLayoutInflater = LayoutInflater.from(this);
        initView();
    }

    /**
     * Runs after onCreate on first start and again each time the screen returns to the front, for
     * instance after ProChildTaskCreateActivity or ProChildTaskDetailActivity finishes, so the
     * child list and userHours are reloaded every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTaskList(proTaskInfo.getId().toString());
    }

    /**
     * Binds every view and fills the header from proTaskInfo as it stands when called, which in
     * onCreate is the intent's copy. The header text is written only here, so getTaskInfo's later
     * replacement of proTaskInfo does not change what the header shows.
     */
    private void initView() {
        milestoneTaskLeftBtn = (TextView) findViewById(R.id.milestoneTaskLeftBtn);
        // The back control just finishes the activity; no result is set for the caller.
        milestoneTaskLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mainTaskContentView = (ConstraintLayout) findViewById(R.id.mainTaskContentView);
        proMilestoneContextView = (ConstraintLayout) findViewById(R.id.proMilestoneContextView);

        proMilestoneTaskTitleLeftTv = (TextView) findViewById(R.id.proMilestoneTaskTitleLeftTv);
        // Left tab: highlights itself, resets the right tab's look, shows mainTaskContentView and
        // hides proMilestoneContextView. It refers to proMilestoneTaskTitleRightTv, which is
        // assigned further down in initView; that works because the listener runs only on a click,
        // after initView has finished.
        proMilestoneTaskTitleLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proMilestoneTaskTitleLeftTv.setTextColor(getResources().getColor(R.color.white));
                proMilestoneTaskTitleLeftTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_choose));

                proMilestoneTaskTitleRightTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                proMilestoneTaskTitleRightTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_normal));

                proMilestoneContextView.setVisibility(View.GONE);
                mainTaskContentView.setVisibility(View.VISIBLE);
            }
        });

        proMilestoneTaskTitleRightTv = (TextView) findViewById(R.id.proMilestoneTaskTitleRightTv);
        // Right tab: the mirror of the left one, showing proMilestoneContextView and hiding
        // mainTaskContentView.
        proMilestoneTaskTitleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proMilestoneTaskTitleLeftTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                proMilestoneTaskTitleLeftTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_normal));

                proMilestoneTaskTitleRightTv.setTextColor(getResources().getColor(R.color.white));
                proMilestoneTaskTitleRightTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_choose));

                proMilestoneContextView.setVisibility(View.VISIBLE);
                mainTaskContentView.setVisibility(View.GONE);
            }
        });

        proDetailChildTaskLayout = (ConstraintLayout) findViewById(R.id.proDetailChildTaskLayout);
        // Opens the child-create screen with the current parent and the current userHours, both
        // read at click time. A click before the first getTaskList response passes the full parent
        // workload.
        proDetailChildTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectFatherSonTaskActivity.this, ProChildTaskCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", proTaskInfo);
                bundle.putInt("userHours", userHours);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Rule: hidden when the parent's state is 0 or 4; otherwise visible only when scopeAuth is
        // "1" and taskKind is 0. Here scopeAuth still holds its starting "0", so this block always
        // ends with the row GONE; getTaskInfo applies the same rule once the real value is in.
        if (proTaskInfo.getState() == 0 || proTaskInfo.getState() == 4) {
            proDetailChildTaskLayout.setVisibility(View.GONE);
        } else {
            if("1".equals(scopeAuth)){
                if (proTaskInfo.getTaskKind() == 0) {
                    proDetailChildTaskLayout.setVisibility(View.VISIBLE);
                } else {
                    proDetailChildTaskLayout.setVisibility(View.GONE);
                }
            }else{
                proDetailChildTaskLayout.setVisibility(View.GONE);
            }
        }

        proDetailTaskListview = (ListView) findViewById(R.id.proDetailTaskListview);
        proChildTaskItemAdapter = new ProChildTaskItemAdapter(ProjectFatherSonTaskActivity.this);
        // taskInfos is handed over while still empty; getTaskList later refills this same list
        // object and calls notifyDataSetChanged instead of calling setData again. At this point
        // userHours is still the full parent workload and scopeAuth is still "0".
        proChildTaskItemAdapter.setData(taskInfos);
        proChildTaskItemAdapter.setFatherTaskInfo(proTaskInfo);
        proChildTaskItemAdapter.setUserHours(userHours);
        proChildTaskItemAdapter.setScopeAuth(scopeAuth);
        proDetailTaskListview.setAdapter(proChildTaskItemAdapter);
        // Opens the detail screen for the tapped child, with the parent as "fatherTaskInfo" and
        // "showButton" set to "no". position indexes taskInfos directly; no header views are added
        // to this list, so the two line up.
        proDetailTaskListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectFatherSonTaskActivity.this, ProChildTaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProTaskInfo", taskInfos.get(position));
                bundle.putSerializable("fatherTaskInfo", proTaskInfo);
                bundle.putString("showButton", "no");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        proOverViewListItemName = (TextView) findViewById(R.id.proOverViewListItemName);
        proOverViewListItemName.setText(proTaskInfo.getProName());
        proItemState = (TextView) findViewById(R.id.proItemState);

        // Maps states 0 to 4 to their labels; any other value leaves whatever text the layout
        // gives proItemState. intValue() throws if the parent has no state.
        int taskState = proTaskInfo.getState().intValue();
        if (taskState == 0) {
            //未发布
            proItemState.setText("未发布");
        } else if (taskState == 1) {
            //进行中
            proItemState.setText("进行中");
        } else if (taskState == 2) {
            //已暂停
            proItemState.setText("已暂停");
        } else if (taskState == 3) {
            //已延期
            proItemState.setText("已延期");
        } else if (taskState == 4) {
            //已完成
            proItemState.setText("已完成");
        }

        proTaskNameTitle = (TextView) findViewById(R.id.proTaskNameTitle);
        proTaskNameTitle.setText(proTaskInfo.getTaskName());

        taskDepartmentValue = (TextView) findViewById(R.id.taskDepartmentValue);
        taskDepartmentValue.setText(proTaskInfo.getProDepartName());

        taskChargePersonValue = (TextView) findViewById(R.id.taskChargePersonValue);
        taskChargePersonValue.setText(proTaskInfo.getPrincipalUserName());

        taskHourValue = (TextView) findViewById(R.id.taskHourValue);
        // toString() is called on the workload and on both dates, so each must be non-null in the
        // task passed in.
        taskHourValue.setText(proTaskInfo.getTaskWorkload().toString());

        taskStartDateValue = (TextView) findViewById(R.id.taskStartDateValue);
        taskStartDateValue.setText(proTaskInfo.getTaskStartDay().toString());

        taskEndDateValue = (TextView) findViewById(R.id.taskEndDateValue);
        taskEndDateValue.setText(proTaskInfo.getTaskEndDay().toString());

        taskMemoValue = (TextView) findViewById(R.id.taskMemoValue);
        // The memo, and below it the manager and milestone names, are written only when non-empty;
        // otherwise the layout's own text stays.
        if(StringUtils.isNotEmpty(proTaskInfo.getTaskDesc())){
            taskMemoValue.setText(proTaskInfo.getTaskDesc());
        }

        proTaskChildCreateBtn = (TextView) findViewById(R.id.proTaskChildCreateBtn);

        proItemMilestoneValue = (TextView) findViewById(R.id.proItemMilestoneValue);
        if(StringUtils.isNotEmpty(proTaskInfo.getProManagerName())){
            proItemMilestoneValue.setText(proTaskInfo.getProManagerName());
        }

        proItemTargetValue = (TextView) findViewById(R.id.proItemTargetValue);
        if(StringUtils.isNotEmpty(proTaskInfo.getMilestoneName())){
            proItemTargetValue.setText(proTaskInfo.getMilestoneName());
        }
    }

    /**
     * Loads the parent's children by its id and rebuilds taskInfos and userHours from them. Both
     * listeners close the loading dialog first, before any early return. A failure before the
     * clear below leaves the list and userHours as they were; an exception while parsing rows,
     * after the clear, leaves the list partly filled and the adapter not notified.
     */
    private void getTaskList(String taskId) {
        showLoadingDialog();
        requestPms.getTaskListByParam(taskId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }

                    // org.json's getString throws when "code" is absent, so that case reaches the
                    // catch block and shows the exception message; the isEmpty test handles a code
                    // that converts to an empty string.
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }

                    if (code.equals("401")) {
                        //token过期 需要重新加载会话
                        showTokenInvalidDialog();
                        return;
                    }
                    //错误代码
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        // optString returns "" if "msg" is absent, so a non-zero code without a
                        // message falls back to "系统错误", just as a present but empty message
                        // does.
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // neither reaches getJSONArray, which would throw.
                    JSONArray gridDatas = null;
                    if(!jsonObject.isNull("gridDatas")){
                        gridDatas = jsonObject.getJSONArray("gridDatas");
                    }

                    // taskInfos is cleared on every successful response and refilled from the
                    // rows returned. A missing, null or empty gridDatas leaves it empty.
                    taskInfos.clear();
                    if(gridDatas != null && gridDatas.length() > 0){
                        for (int i = 0; i < gridDatas.length(); i++) {
                            // Each row is parsed by JSONAnalysis, the same parser getTaskInfo uses
                            // for the parent, and added in server order.
                            ProTaskInfo taskInfo = JSONAnalysis.analysisProTaskInfo(gridDatas.getJSONObject(i));
                            taskInfos.add(taskInfo);
                        }
                    }

                    // With no child rows, userHours is the parent's whole workload.
                    if(taskInfos.size() > 0){
                        // Worked example: parent workload 40 with children of 10 and 15 gives
                        // usedHours 25 and userHours 15. Nothing limits the result, so children
                        // totalling 13 under a parent of 10 give -3. The parent workload comes
                        // from proTaskInfo as it is now, which is the server's copy once
                        // getTaskInfo has replaced it.
                        int usedHours = 0;
                        for(ProTaskInfo taskInfo : taskInfos){
                            usedHours = usedHours + taskInfo.getTaskWorkload();
                        }
                        userHours = proTaskInfo.getTaskWorkload() - usedHours;
                    } else {
                        userHours = proTaskInfo.getTaskWorkload();
                    }
                    // The adapter gets the new userHours before the redraw is requested, so the
                    // redraw sees both the new list and the new hours.
                    proChildTaskItemAdapter.setUserHours(userHours);
                    proChildTaskItemAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * Dims or restores the whole activity window through its alpha: showTaskStatus passes 0.5 when
     * the popup opens, and 1 is passed both when it is dismissed and after a successful
     * taskStateChange.
     */
    public void backgroundAlpha(float bgAlpha) {
        //界面半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Opens the bottom popup for changing the child at position: a state choice, three score rows
     * and, for a task with a target, target buttons and a memo. Every choice goes into a separate
     * copy, taskInfo, and only submit sends that copy to taskStateChange; cancel or dismiss drop
     * it and the list row is untouched. position must be a valid index into taskInfos as currently
     * filled.
     */
    public void showTaskStatus(final Integer position) {
        // The fastjson round trip, object to JSON text and back, yields a separate ProTaskInfo, so
        // the setters below never change the object held in taskInfos and a refused or cancelled
        // change leaves the row as loaded.
        final ProTaskInfo taskInfo = JSON.parseObject(JSON.toJSONString(taskInfos.get(position)), ProTaskInfo.class);
        // The state is read before the defaults overwrite it, so currTaskStateTv can show the
        // child's real current state at the end of this method.
        int state = taskInfo.getState();

        // The popup opens preset to "completed" with each score at 3, so the total is 3 + 3 + 3 =
        // 9. These defaults are written into a copy of the list item, the object that submit
        // sends.
        taskInfo.setState(4);
        taskInfo.setScoreJd(3);
        taskInfo.setScoreZl(3);
        taskInfo.setScoreZm(3);
        taskInfo.setScore(9);
        // For a task whose targetFlag is 1 the target defaults to state 4 with targetScore 10; the
        // popup's target buttons later change only targetState, never targetScore.
        if (taskInfo.getTargetFlag() == 1) {//有目标
            taskInfo.setTargetState(4);
            taskInfo.setTargetScore(10);
        }

        // The popup view is inflated with no parent and handed to the PopupWindowManager
        // singleton; cancel, onDismiss and taskStateChange later close it through getInstance()
        // rather than through this local.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_child_task_view, null);
        final PopupWindowManager popupWindowManager = PopupWindowManager.getInstance().init(popView);

        TextView currTaskStateTv = popView.findViewById(R.id.currTaskStateTv);
        final TextView wcTaskStateTv = popView.findViewById(R.id.wcTaskStateTv);
        final TextView ztTaskStateTv = popView.findViewById(R.id.ztTaskStateTv);

        final LinearLayout taskScoreLayer = popView.findViewById(R.id.taskScoreLayer);
        final TextView taskJdScore0Tv = popView.findViewById(R.id.taskJdScore0Tv);
        final TextView taskJdScore1Tv = popView.findViewById(R.id.taskJdScore1Tv);
        final TextView taskJdScore2Tv = popView.findViewById(R.id.taskJdScore2Tv);
        final TextView taskJdScore3Tv = popView.findViewById(R.id.taskJdScore3Tv);
        final TextView taskJdScore4Tv = popView.findViewById(R.id.taskJdScore4Tv);

        final TextView taskZlScore0Tv = popView.findViewById(R.id.taskZlScore0Tv);
        final TextView taskZlScore1Tv = popView.findViewById(R.id.taskZlScore1Tv);
        final TextView taskZlScore2Tv = popView.findViewById(R.id.taskZlScore2Tv);
        final TextView taskZlScore3Tv = popView.findViewById(R.id.taskZlScore3Tv);

        final TextView taskZmScore0Tv = popView.findViewById(R.id.taskZmScore0Tv);
        final TextView taskZmScore1Tv = popView.findViewById(R.id.taskZmScore1Tv);
        final TextView taskZmScore2Tv = popView.findViewById(R.id.taskZmScore2Tv);
        final TextView taskZmScore3Tv = popView.findViewById(R.id.taskZmScore3Tv);

        final TextView taskScoreLevelTv = popView.findViewById(R.id.taskScoreLevelTv);
        final TextView taskScoreValueTv = popView.findViewById(R.id.taskScoreValueTv);
        // These labels match the preset 3 + 3 + 3 = 9, which falls in the top band of the score
        // switch below.
        taskScoreLevelTv.setText("优秀");
        taskScoreValueTv.setText("9分");


        final LinearLayout taskTargetLayer = popView.findViewById(R.id.taskTargetLayer);
        final TextView ywcTargetStateTv = popView.findViewById(R.id.ywcTargetStateTv);
        final TextView wwcTargetStateTv = popView.findViewById(R.id.wwcTargetStateTv);
        final EditText targetMemoEv = popView.findViewById(R.id.targetMemoEv);

        final TextView cancelBtn = popView.findViewById(R.id.cancelBtn);
        final TextView submitBtn = popView.findViewById(R.id.submitBtn);

        // Chooses state 4. It also re-shows what the other state button hid: the score rows when
        // taskTripType is 0, and the target rows too when targetFlag is 1. Scores picked earlier
        // stay on taskInfo, since nothing here resets them.
        wcTaskStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setState(4);
                wcTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_task_target_btn_choose_bg));
                wcTaskStateTv.setTextColor(getResources().getColor(R.color.white));

                ztTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                ztTaskStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));

                if (taskInfo.getTaskTripType() == 0) {//计分
                    taskScoreLayer.setVisibility(View.VISIBLE);
                    if (taskInfo.getTargetFlag() == 1) {//有目标
                        taskTargetLayer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Chooses state 2 and hides both the score and target rows. The scores and target values
        // already on taskInfo are not cleared, so they are still sent if the user submits with
        // this state.
        ztTaskStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setState(2);
                wcTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                wcTaskStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));

                ztTaskStateTv.setBackground(getResources().getDrawable(R.drawable.pop_task_target_btn_choose_bg));
                ztTaskStateTv.setTextColor(getResources().getColor(R.color.white));

                taskScoreLayer.setVisibility(View.GONE);
                taskTargetLayer.setVisibility(View.GONE);
            }
        });

        // Every score button follows one pattern: set its own part on taskInfo, give itself the
        // focus background and every other button in its row the normal one, then recompute the
        // total from all three parts and refresh the level and value labels. The part must be set
        // before the sum, or the total would lag one click behind. This row has five buttons, 0 to
        // 4.
        taskJdScore0Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreJd(0);

                taskJdScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskJdScore0Tv.setTextColor(getResources().getColor(R.color.white));

                taskJdScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore4Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore4Tv.setTextColor(getResources().getColor(R.color.textCommon));

                // The total is rebuilt from all three parts each time rather than adjusted, so
                // clicking the same button twice gives the same result.
                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                // Bands: 0 to 2, 3 to 4, 5 to 6, 7 to 8 and 9 to 10 each share one label. This row
                // tops out at 4 and the other two at 3, so the total stays within 0 to 10 and some
                // case always matches. Example: 2 + 3 + 1 = 6 lands in the 5 to 6 band and shows
                // as "6分".
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Score 1 for this part; with the other two still at their preset 3 the total becomes 1 +
        // 3 + 3 = 7.
        taskJdScore1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreJd(1);

                taskJdScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskJdScore1Tv.setTextColor(getResources().getColor(R.color.white));

                taskJdScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore4Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore4Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Score 2; with the others at 3 the total is 8, in the same band as 7.
        taskJdScore2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreJd(2);

                taskJdScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskJdScore2Tv.setTextColor(getResources().getColor(R.color.white));

                taskJdScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore4Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore4Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Score 3, this part's preset value; clicking it puts the part back after another button
        // was chosen.
        taskJdScore3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreJd(3);

                taskJdScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskJdScore3Tv.setTextColor(getResources().getColor(R.color.white));

                taskJdScore4Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore4Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Score 4, the highest any button gives; with the other two at their top of 3 the total
        // reaches the maximum of 10.
        taskJdScore4Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreJd(4);

                taskJdScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskJdScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskJdScore4Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskJdScore4Tv.setTextColor(getResources().getColor(R.color.white));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Second score row: four buttons, 0 to 3, following the same pattern as the first; only
        // scoreZl changes, and the other two parts are read as they stand.
        taskZlScore0Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZl(0);

                taskZlScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZlScore0Tv.setTextColor(getResources().getColor(R.color.white));

                taskZlScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        taskZlScore1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZl(1);

                taskZlScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZlScore1Tv.setTextColor(getResources().getColor(R.color.white));

                taskZlScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        taskZlScore2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZl(2);

                taskZlScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZlScore2Tv.setTextColor(getResources().getColor(R.color.white));

                taskZlScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // scoreZl 3 is both this row's top value and its preset.
        taskZlScore3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZl(3);

                taskZlScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZlScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZlScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZlScore3Tv.setTextColor(getResources().getColor(R.color.white));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Third score row, again four buttons 0 to 3 with the same pattern. Choosing 0 here while
        // the other two parts are also 0 gives the minimum total of 0 and the lowest band.
        taskZmScore0Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZm(0);

                taskZmScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZmScore0Tv.setTextColor(getResources().getColor(R.color.white));

                taskZmScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        taskZmScore1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZm(1);

                taskZmScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZmScore1Tv.setTextColor(getResources().getColor(R.color.white));

                taskZmScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        taskZmScore2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZm(2);

                taskZmScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZmScore2Tv.setTextColor(getResources().getColor(R.color.white));

                taskZmScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore3Tv.setTextColor(getResources().getColor(R.color.textCommon));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // scoreZm 3 is this row's top and its preset; with scoreJd 4 and scoreZl 3 it makes the
        // largest total, 4 + 3 + 3 = 10.
        taskZmScore3Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setScoreZm(3);

                taskZmScore0Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore0Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore1Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore1Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore2Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_normal));
                taskZmScore2Tv.setTextColor(getResources().getColor(R.color.textCommon));

                taskZmScore3Tv.setBackground(getResources().getDrawable(R.drawable.pro_task_score_bg_focus));
                taskZmScore3Tv.setTextColor(getResources().getColor(R.color.white));

                int score = taskInfo.getScoreJd() + taskInfo.getScoreZl() + taskInfo.getScoreZm();
                taskInfo.setScore(score);
                switch (score) {
                    case 0:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 1:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 2:
                        //差
                        taskScoreLevelTv.setText("差");
                        break;
                    case 3:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 4:
                        //一般
                        taskScoreLevelTv.setText("一般");
                        break;
                    case 5:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 6:
                        //适中
                        taskScoreLevelTv.setText("适中");
                        break;
                    case 7:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 8:
                        //良好
                        taskScoreLevelTv.setText("良好");
                        break;
                    case 9:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                    case 10:
                        //优秀
                        taskScoreLevelTv.setText("优秀");
                        break;
                }

                taskScoreValueTv.setText(score + "分");
            }
        });

        // Sets targetState to 4 and swaps the highlight between the two target buttons; these
        // buttons only ever set 4 or 3, and the preset for a task with a target is 4.
        ywcTargetStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setTargetState(4);
                ywcTargetStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
                ywcTargetStateTv.setTextColor(getResources().getColor(R.color.white));

                wwcTargetStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                wwcTargetStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            }
        });

        // Sets targetState to 3 and moves the highlight to this button; nothing else on taskInfo
        // changes.
        wwcTargetStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setTargetState(3);
                ywcTargetStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                ywcTargetStateTv.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));

                wwcTargetStateTv.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
                wwcTargetStateTv.setTextColor(getResources().getColor(R.color.white));
            }
        });



        // Cancel only closes the popup; the edited copy is dropped and no request is made.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowManager.getInstance().close();
            }
        });
        // Submit checks that state 2 or 4 is set, copies the memo text into the copy and passes it
        // to taskStateChange. The popup stays open while the request runs, and taskStateChange
        // closes it only on success.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否更改状态
                if (taskInfo.getState() == 2 || taskInfo.getState() == 4) {
                    // The memo field's current text, converted by Tools.convertObject, is stored
                    // whether or not the target rows are showing.
                    String targetMemo = Tools.convertObject(targetMemoEv.getText().toString());
                    taskInfo.setTargetMemo(targetMemo);
                    taskStateChange(taskInfo);
                } else {
                    showToast("请选择变更状态");
                }
            }
        });

        //显示任务原来的状态
        if (state == 0) {
            //未发布
            currTaskStateTv.setText("未发布");
        } else if (state == 1) {
            //进行中
            currTaskStateTv.setText("进行中");
        } else if (state == 2) {
            //已暂停
            currTaskStateTv.setText("已暂停");
        } else if (state == 3) {
            //已延期
            currTaskStateTv.setText("已延期");
        } else if (state == 4) {
            //已完成
            currTaskStateTv.setText("已完成");
        }

        // A taskTripType of 1 hides scores and target, but the preset scores 3, 3, 3 and total 9
        // stay on the copy and are sent. Choosing state 4 later does not bring them back, since
        // that button checks for taskTripType 0.
        if (taskInfo.getTaskTripType() == 1) {//不计分
            taskScoreLayer.setVisibility(View.GONE);
            taskTargetLayer.setVisibility(View.GONE);
        }

        // With targetFlag 0 only the target rows are hidden; the score rows follow taskTripType
        // alone. These checks run after the listeners are set and decide what the popup shows when
        // it first opens.
        if (taskInfo.getTargetFlag() == 0) {//没目标
            taskTargetLayer.setVisibility(View.GONE);
        }

        // The popup is made focusable and given a white background before it is shown, and the
        // window is dimmed to 0.5 at the same time; onDismiss below undoes the dimming.
        popupWindowManager.setFocusable(true);
        popupWindowManager.setBackgroundDrawable(getResources().getColor(R.color.white));
        //设置半透明
        backgroundAlpha(0.5f);
        // On dismiss the window goes back to full alpha and the singleton is closed.
        popupWindowManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗隐藏时 设置界面为高亮
                backgroundAlpha(1f);
                PopupWindowManager.getInstance().close();
            }
        });
        // The list view is used only to locate the activity window; the popup sits at the bottom
        // centre of that window with no offset.
        popupWindowManager.showAtLocation(findViewById(R.id.proDetailTaskListview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Publishes the child at position by sending a copy with state 1 through taskStateChange. It
     * refuses while the parent's state is 2, reading proTaskInfo as it is now, which after
     * getTaskInfo is the server's copy. No popup is opened, yet taskStateChange's success path
     * still resets the alpha and closes the popup singleton.
     */
    public void publicTask(final Integer position) {
        if (proTaskInfo.getState() == 2) {
            showToast("主任务已暂停，不可进行发布！");
        } else {
            // Publishing means state 1 (进行中). It is set on a copy, so a refused request leaves the
            // item in the list as it was.
            ProTaskInfo taskInfo = JSON.parseObject(JSON.toJSONString(taskInfos.get(position)), ProTaskInfo.class);
            taskInfo.setState(1);
            taskStateChange(taskInfo);
        }
    }

    /**
     * Sends the whole child task, as edited on a copy by the popup, by publicTask or by the row's
     * complete button, in one update request.
     */
    public void taskStateChange(final ProTaskInfo taskInfo) {
        // Every state change on this screen goes through here. On success it restores the window
        // alpha, closes the popup and calls getTaskList, which reloads the children and recomputes
        // userHours, so the list shows the server's result rather than the local copy. Each error
        // path returns before the close, leaving any open popup and its choices in place for
        // another try.
        showLoadingDialog();
        requestPms.proTaskUpdate(taskInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }

                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }

                    if (code.equals("401")) {
                        //token过期 需要重新加载会话
                        showTokenInvalidDialog();
                        return;
                    }
                    //错误代码
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }


                    // The toast, alpha reset and close run only after code "0"; the list reload
                    // comes last and opens its own loading dialog.
                    showToast("任务编辑成功");

                    backgroundAlpha(1f);
                    PopupWindowManager.getInstance().close();
                    getTaskList(proTaskInfo.getId().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    //-------------------------- 接口处理数据 ------------------------------
    // 根据主任务id取得主任务详情
    private void getTaskInfo(String id) {
        // Fetches the parent by id together with the create permission. Unlike the other requests
        // it opens no loading dialog. On success it sets scopeAuth, replaces proTaskInfo when
        // "taskinfo" is present, pushes both to the adapter and applies the create-row rule again;
        // it touches neither the header views nor userHours.
        requestPms.getTaskById(id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }

                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }

                    if (code.equals("401")) {
                        //token过期 需要重新加载会话
                        showTokenInvalidDialog();
                        return;
                    }
                    //错误代码
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // scopeAuth is reset before the check, so a response without "taskScopeAuth"
                    // removes create permission even if an earlier value was "1".
                    scopeAuth = "0";
                    if (!jsonObject.isNull("taskScopeAuth")) {
                        scopeAuth = jsonObject.getString("taskScopeAuth");
                    }


                    JSONObject taskinfo = null;
                    if (!jsonObject.isNull("taskinfo")) {
                        taskinfo = jsonObject.getJSONObject("taskinfo");
                    }

                    // Without "taskinfo" the intent's copy stays. When present, the parsed copy
                    // replaces proTaskInfo, so later clicks, publicTask's guard and getTaskList's
                    // hour sum all use it.
                    if (taskinfo != null) {
                        proTaskInfo = JSONAnalysis.analysisProTaskInfo(taskinfo);
                        proChildTaskItemAdapter.setFatherTaskInfo(proTaskInfo);
                    }

                    proChildTaskItemAdapter.setScopeAuth(scopeAuth);
                    proChildTaskItemAdapter.notifyDataSetChanged();

                    // Same rule as in initView, now with the server's scopeAuth and parent.
                    // Example: state 1, taskKind 0 and scopeAuth "1" show the row; the same task
                    // with scopeAuth "0", or in state 4, hides it.
                    if (proTaskInfo.getState() == 0 || proTaskInfo.getState() == 4) {
                        proDetailChildTaskLayout.setVisibility(View.GONE);
                    } else {
                        if("1".equals(scopeAuth)){
                            if (proTaskInfo.getTaskKind() == 0) {
                                proDetailChildTaskLayout.setVisibility(View.VISIBLE);
                            } else {
                                proDetailChildTaskLayout.setVisibility(View.GONE);
                            }
                        }else{
                            proDetailChildTaskLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // An exception after scopeAuth was assigned leaves the new value in the field,
                    // while the adapter and the create row are not updated.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No loading dialog was opened for this request, so none is closed here; otherwise
                // the failure is reported as in the other requests.
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }
}
