/*
 * Shows and edits one day's work reports (日报), then submits them. The day comes from the launching
 * intent. `loadData` fetches that day's existing report entries and a list of pickable tasks;
 * `sListener` fills `dailyList`, `dataMap` and `taskList` from the response. The adapter shows
 * these entries, and the user can add entries from a task, change hours, remove entries and
 * submit. `dailyList` and `dataMap` are shared with the adapter and replaced on every reload, so
 * `updateAdapter` must pass them on again after each change. A successful save broadcasts a notice
 * and closes the screen; a matching incoming broadcast triggers a full reload.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.adapter.DailyOperateTaskListAdapter;
import com.torvilix.pms.oa.daily.bean.DailyEntity;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.diy.dialog.TaskChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.UUIDGenerator;

public class DailyOperateTaskActivity extends BaseActivity {

    private static final String TAG = DailyOperateTaskActivity.class.getSimpleName();

    /**
     * Receives `dailyList` and `dataMap` by reference, and calls back into this activity through
     * `IDailyOperate` for removals and hour changes.
     */
    DailyOperateTaskListAdapter adapter;
    /**
     * The date string taken from the intent extra "day". It is used in the title, as the parameter
     * of both the load and save requests, and as `dailyDay` on entries created here.
     */
    String day;

    MySimpleToolbar toolbar;

    LinearLayout emptyLayer;
    TextView rightBtn;

    ListView yListView;

    /**
     * Tasks from the last successful load. They are offered in the task chooser as sources for new
     * entries.
     */
    ArrayList<ProTaskInfo> taskList;
    ArrayList<DailyEntity> dailyList;
    /**
     * Maps each entry's id to its `DailyEntity`. Loaded entries use server ids and added entries
     * use generated UUIDs. The same objects also sit in `dailyList`.
     */
    HashMap<String, DailyEntity> dataMap;

    Button submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_operate);

        // `day` is read before `intiView`, because the toolbar title and the first request built
        // there both use it.
        day = getIntent().getStringExtra("day");

        // The collections exist before `intiView`, because the adapter is handed these instances
        // there.
        taskList = new ArrayList<>();
        dailyList = new ArrayList<>();
        dataMap = new HashMap<>();

        intiView();
        // Registered here and unregistered in `onDestroy`, so the reload broadcast is heard for
        // the whole life of the activity.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setMainTitle(day + "日报");
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        initEmptyLayer();
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new DailyOperateTaskListAdapter(this);
        adapter.setData(dailyList);
        adapter.setDataMap(dataMap);
        // Both callbacks work on the activity's current fields rather than on captured lists, so
        // they still act on the right data after a reload swaps in new collections.
        adapter.setInterfaces(new DailyOperateTaskListAdapter.IDailyOperate() {
            @Override
            public void removeClick(DailyEntity dailyEntity) {
                // Only the list loses the entry here; `updateAdapter` then recounts hours and
                // shows the empty layer if this was the last entry.
                dailyList.remove(dailyEntity);
                updateAdapter();
            }

            @Override
            public void hoursApplyClick(DailyEntity dailyEntity) {
                showHoursMenuChooseDialog(dailyEntity);
            }
        });
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Starts disabled; only `updateAdapter` enables it, once entries exist and the counted
        // hours are below 8.
        submitBtn.setEnabled(false);

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        // Starts the first load, so the screen fills as soon as the view is ready.
        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty placeholder works as a retry: it restores the list view and reloads
        // from the server.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTipsView.setText("暂无可报工的数据");
        emptyImgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {

        // The list is made visible again before the request; `updateAdapter` hides it behind the
        // empty layer again if nothing comes back.
        emptyLayer.setVisibility(View.GONE);
        yListView.setVisibility(View.VISIBLE);

        // New collections replace the old ones instead of clearing them. The adapter keeps the old
        // instances until `updateAdapter` hands over the new ones after the response or error.
        taskList = new ArrayList<>();
        dailyList = new ArrayList<>();
        dataMap = new HashMap<>();

        loadData();
    }

    @Override
    public void onClick(View v) {
        // Clicks that the base class's `filterClick` rejects are dropped before either button is
        // handled.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.submitBtn) {
            toSubmitDailyPro();
        }
        if (v.getId() == R.id.rightBtn){
            showTaskChooseDialog();
        }
    }

    private void updateAdapter() {
        // Only entries with status "2" count toward the hour total. For example, two such entries
        // of "4" hours sum to 8 and disable submit, while "4" and "3" sum to 7 and enable it.
        // Entries added here start with status "-1", so they add nothing to the total.
        if (dailyList != null && dailyList.size() > 0) {
            emptyLayer.setVisibility(View.GONE);
            int reportHours = 0;
            for (DailyEntity entity : dailyList) {
                if (entity.getStatus().equals("2")) {
                    reportHours += Tools.convertStringToInt(entity.getHoursApply());
                }
            }
            if (reportHours >= 8) {
                submitBtn.setEnabled(false);
            } else {
                submitBtn.setEnabled(true);
            }
        } else {
            emptyLayer.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(false);
        }

        // The list and map are passed again on every call, because `listViewAutoRefresh` replaces
        // them with new instances.
        adapter.setData(dailyList);
        adapter.setDataMap(dataMap);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the load response. It always closes the loading dialog first, and the `finally`
     * block runs `updateAdapter` on every path: a null response, an empty code, 401, other codes,
     * or an exception.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();

            try {
                if (response == null) {
                    showTipsDialog("服务器未返回数据.", true);
                    return;
                }
                // The code is read with `getString`, so a response without "code" throws and is
                // only printed; the `finally` block still refreshes the adapter.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showTipsDialog("系统错误:未返回code.", true);
                } else {
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        // Only code "0" replaces the data. Other codes leave the collections as
                        // they are, which after `listViewAutoRefresh` means empty, and the screen
                        // then shows the empty layer.
                        dailyList.clear();
                        dataMap.clear();
                        taskList.clear();
                        JSONArray dailyJArr = null;
                        // Either array may be absent or JSON null. Each is then skipped, leaving
                        // its collection empty.
                        if (!response.isNull("dailyList")){
                            dailyJArr = response.getJSONArray("dailyList");
                        }

                        JSONArray taskJArr = null;
                        if (!response.isNull("taskList")){
                            taskJArr = response.getJSONArray("taskList");
                        }

                        if (dailyJArr != null && dailyJArr.length() > 0) {
                            DailyEntity dailyEntity;
                            for (int i = 0; i < dailyJArr.length(); i++) {
                                JSONObject itemJObj = dailyJArr.getJSONObject(i);
                                dailyEntity = JSONAnalysis.analysisDailyEntity(itemJObj);

                                dailyList.add(dailyEntity);
                                // Keys the map by the parsed entry's id. If two entries share an
                                // id, the map keeps the later one while the list holds both.
                                dataMap.put(dailyEntity.getId(), dailyEntity);
                            }
                        }

                        if(taskJArr!=null && taskJArr.length()>0) {
                            ProTaskInfo proTaskInfo;
                            for(int i=0;i<taskJArr.length();i++) {
                                JSONObject itemJObj = taskJArr.getJSONObject(i);
                                proTaskInfo = JSONAnalysis.analysisProTaskInfo(itemJObj);
                                taskList.add(proTaskInfo);
                            }
                        }

                    } else {
                        String codeMsg = "系统错误";
                        // The server's "msg" is shown when it is non-empty; otherwise the generic
                        // "系统错误" text is used.
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            codeMsg = response.optString("msg");
                        }
                        showTipsDialog(codeMsg, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }

        }
    };


    /**
     * Network or HTTP failure on load. The Volley error is turned into a state key, which
     * `HttpState`'s map translates into the shown text. `updateAdapter` then runs so the empty
     * layer and the disabled submit button reflect the collections emptied before the request.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, true);
            updateAdapter();
        }
    };

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DailyEntity dailyEntity = dailyList.get(position);


        }
    };

    private void loadData() {
        // The loading dialog is closed in both `sListener` and `eListener`, so every outcome
        // dismisses it.
        showLoadingDialog();
        requestPms.dailyInitV2(day,sListener, eListener);
    }

    /**
     * 提交报工单
     */
    private void toSubmitDailyPro() {
        // An empty list is rejected before any JSON is built.
        if (dailyList == null || dailyList.isEmpty()) {
            showTipsDialog("没有可提交的日报", false);
            return;
        }

        JSONArray dailyJArr = new JSONArray();
        try {
            JSONObject itemJObj;
            // Entries are serialized in list order. The first one with empty `jobContent` stops
            // the whole submit and names its project, so nothing is sent until every entry has
            // content.
            for (DailyEntity dailyEntity : dailyList) {
                if (TextUtils.isEmpty(dailyEntity.getJobContent())) {
                    showTipsDialog("请输入与" + dailyEntity.getProName() + "相关的工作内容", false);
                    return;
                }

                // Each entry becomes one object holding all of its stored fields, followed by the
                // display ("vo") fields. `put` with the same key again just overwrites the earlier
                // value.
                itemJObj = new JSONObject();
                itemJObj.put("id", dailyEntity.getId());
                itemJObj.put("proId", dailyEntity.getProId());
                itemJObj.put("departmentId", dailyEntity.getDepartmentId());
                itemJObj.put("dailyDay", dailyEntity.getDailyDay());
                itemJObj.put("hoursApply", dailyEntity.getHoursApply());
                itemJObj.put("jobContent", dailyEntity.getJobContent());
                itemJObj.put("hourlyWage", dailyEntity.getHourlyWage());
                itemJObj.put("status", dailyEntity.getStatus());
                itemJObj.put("memo", dailyEntity.getMemo());
                itemJObj.put("dailySource", dailyEntity.getDailySource());
                itemJObj.put("taskId", dailyEntity.getTaskId());
                itemJObj.put("taskName", dailyEntity.getTaskName());
                itemJObj.put("taskDesc", dailyEntity.getTaskDesc());
                itemJObj.put("taskProve", dailyEntity.getTaskProve());
                itemJObj.put("taskExeProgress", dailyEntity.getTaskExeProgress());
                itemJObj.put("taskExeCondition", dailyEntity.getTaskExeCondition());
                itemJObj.put("scaleWorkload", dailyEntity.getScaleWorkload());
                itemJObj.put("taskWorkload", dailyEntity.getTaskWorkload());
                itemJObj.put("actualWorkload", dailyEntity.getActualWorkload());
                itemJObj.put("applyUserId", dailyEntity.getApplyUserId());
                itemJObj.put("approveUserId", dailyEntity.getApproveUserId());
                itemJObj.put("createTime", dailyEntity.getCreateTime());
                itemJObj.put("lastUpdateTime", dailyEntity.getLastUpdateTime());

                /*vo部分*/
                itemJObj.put("proName", dailyEntity.getProName());
                itemJObj.put("departmentName", dailyEntity.getDepartmentName());
                itemJObj.put("applyUserName", dailyEntity.getApplyUserName());
                itemJObj.put("proSerial", dailyEntity.getProSerial());
                itemJObj.put("proName", dailyEntity.getProName());
                itemJObj.put("proType", dailyEntity.getProType());
                itemJObj.put("departmentName", dailyEntity.getDepartmentName());
                itemJObj.put("applyUserName", dailyEntity.getApplyUserName());
                itemJObj.put("approveUserName", dailyEntity.getApproveUserName());

                dailyJArr.put(itemJObj);
            }

            if (dailyJArr.length() <= 0) {
                showTipsDialog("您尚未在任何项目组填写报工", false);
                return;
            }

            MyLog.e(TAG, "dailyJArr=" + dailyJArr.toString());

            submitDaily(dailyJArr);
        } catch (Exception e) {
            e.printStackTrace();
            showTipsDialog(e.getMessage(), false);
        }
    }

    /**
     * Sends the serialized array as a string together with `day`. Only code "0" leads to
     * `submitDailySucc`; every other outcome leaves the screen and its entries in place so the
     * user can try again.
     */
    private void submitDaily(JSONArray dailyJArr) {
        showLoadingDialog();

        requestPms.dailySaveV2(day, dailyJArr.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // A missing "code" throws inside the try and is only printed; the loading
                    // dialog has already been closed above.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            submitDailySucc();
                        } else {
                            String codeMsg = "系统错误";
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                codeMsg = response.optString("msg");
                            }
                            showTipsDialog(codeMsg, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Broadcasts through `MyBroadcast` on the application context before finishing, so listeners
     * elsewhere hear of the save even though this activity is closing.
     */
    private void submitDailySucc() {
        MyBroadcast.sendDailyOperateBroadcast(getApplicationContext());

        showToast("日报提交成功");

        finish();
    }

    /**
     * 工时申请选择器
     */
    StringMenuChooseDialog hoursMenuChooseDialog = null;

    /**
     * 设置工时
     */
    private void showHoursMenuChooseDialog(final DailyEntity dailyEntity) {
        ArrayList<String> workHoursList = new ArrayList<>();
        Collections.addAll(workHoursList, Constants.daily_hours_list);
        // A new dialog is built on each call, and the field keeps only the newest, which is the
        // one `onDestroy` dismisses.
        hoursMenuChooseDialog = new StringMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, workHoursList, new StringMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(String item, int position) {
                dailyEntity.setHoursApply(item);

                // Puts the same object back under its own id, which keeps `dataMap` pointing at
                // the edited entry.
                dataMap.put(dailyEntity.getId(), dailyEntity);

                updateAdapter();
            }
        });
        hoursMenuChooseDialog.show();
    }

    private void closeHoursMenuChooseDialog() {
        if (hoursMenuChooseDialog != null) {
            hoursMenuChooseDialog.dismiss();
        }
    }


    /**
     * 选择任务,填写日报的时候,可以自行选择任务列表来填写日报
     */
    TaskChooseDialog taskChooseDialog = null;
    private void showTaskChooseDialog() {
        // Offers the `taskList` from the last successful load. After a failed or reset load it is
        // empty.
        taskChooseDialog = new TaskChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, taskList, new TaskChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(ProTaskInfo item, int position) {
                // A fresh UUID becomes the entry's id, so a new entry cannot reuse a server id in
                // `dataMap`.
                String newId = UUIDGenerator.getUUID();
                DailyEntity dailyEntity = new DailyEntity();
                dailyEntity.setId(newId);
                dailyEntity.setProId(item.getProId());//项目
                dailyEntity.setProSerial(item.getProSerial());
                dailyEntity.setProName(item.getProName());
                dailyEntity.setProType(""+item.getProType());
                dailyEntity.setDepartmentId("");
                dailyEntity.setDepartmentName("");
                dailyEntity.setDailyDay(day);
                // New entries default to 8 hours, status "-1" and `dailySource` "1". Numeric task
                // values are turned into strings by concatenating them with "".
                dailyEntity.setHoursApply("8");
                dailyEntity.setJobContent("");
                dailyEntity.setHourlyWage("0");
                dailyEntity.setStatus("-1");
                dailyEntity.setMemo("");
                dailyEntity.setDailySource("1");
                // The task's id becomes `taskId`, converted with `Tools.convertObject`.
                dailyEntity.setTaskId(Tools.convertObject(item.getId()));//任务
                dailyEntity.setTaskName(item.getTaskName());
                dailyEntity.setTaskDesc(item.getTaskDesc());
                dailyEntity.setTaskProve(item.getTaskProve());
                dailyEntity.setTaskExeProgress("0");
                dailyEntity.setTaskExeCondition("");
                dailyEntity.setScaleWorkload(""+item.getScaleWorkload());
                dailyEntity.setTaskWorkload(""+item.getTaskWorkload());
                dailyEntity.setActualWorkload(""+item.getActualWorkload());
                dailyEntity.setAvailableDuration("");
                dailyEntity.setApplyUserId("");
                dailyEntity.setApplyUserName("");
                dailyEntity.setApproveUserId("");
                dailyEntity.setApproveUserName("");
                dailyEntity.setCreateTime("");
                dailyEntity.setLastUpdateTime("");

                // Added at the end of the list; `updateAdapter` then recounts the hours and may
                // enable submit.
                dailyList.add(dailyEntity);
                dataMap.put(newId,dailyEntity);
                updateAdapter();

            }
        });
        taskChooseDialog.show();
    }
    private void closeTaskChooseDialog() {
        if (taskChooseDialog != null) {
            taskChooseDialog.dismiss();
        }
    }


    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        // Listens for two actions, but only the notice-read one has an effect in `myBR`.
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        myIntentFilter.addAction("org.mitatix.self.filter.adm.notice.read");

        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // `unregisterReceiver` throws if the receiver is not registered; the empty catch keeps
        // `onDestroy` from failing in that case.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    /**
     * The lifecycle overrides below `onCreate` only log and call through to `super`, except
     * `onDestroy`.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // The receiver is removed first, so no broadcast can start a reload while the activity
        // tears down. Then the latest instance of each dialog is dismissed.
        unRegisterBroadcastReciver();

        closeHoursMenuChooseDialog();
        closeTaskChooseDialog();

        super.onDestroy();
    }

    /**
     * Reacts to the broadcasts registered in `registerBroadcastReciver`. The notice-read action
     * discards local edits and reloads the day from the server; textChange has no effect.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.adm.notice.read")) {
                listViewAutoRefresh();
            }
        }
    };
}
