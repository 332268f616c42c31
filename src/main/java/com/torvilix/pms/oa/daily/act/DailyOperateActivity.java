/*
 * Drives the screen for filling in and submitting one day's work report, made of one entry per
 * project with applied hours and job content. On creation it requests the day's data through
 * dailyInit, and the success listener splits the reply into the editable entries (datas, indexed
 * by id in dataMap) and one entity per project (tempDatas) that feeds the add-project menu. Users
 * can add project entries, pick hours for an entry or remove it; each change ends in
 * updateAdapter, which rebinds the collections to the list adapter and decides whether submitting
 * is allowed. Submitting serialises every entry to a JSON array for dailySave, and on success
 * sends a broadcast and closes the screen. A registered receiver reloads everything when a
 * notice-read broadcast arrives.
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
import com.torvilix.pms.oa.daily.adapter.DailyOperateListAdapter;
import com.torvilix.pms.oa.daily.bean.DailyEntity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.diy.dialog.StringMenuSubChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.UUIDGenerator;

public class DailyOperateActivity extends BaseActivity {
    private static final String TAG = DailyOperateActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    /**
     * Date taken from the "day" intent extra; it feeds the toolbar title, both server requests and
     * the dailyDay of generated draft entries.
     */
    String day;

    Button submitBtn;
    TextView rightBtn;

    /**
     * Entries shown in the list and sent on submit; listViewAutoRefresh replaces this list with a
     * new instance on every reload.
     */
    ArrayList<DailyEntity> datas;
    /**
     * Entries keyed by their entry id as they are loaded or added; the hours dialog also writes
     * here, keyed by project id.
     */
    HashMap<String, DailyEntity> dataMap;
    /**
     * One entity per project, in first-seen order; the add-project dialog's chosen index is read
     * back from this list by position.
     */
    ArrayList<DailyEntity> tempDatas;
    ListView yListView;
    LinearLayout emptyLayer;

    DailyOperateListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_operate);

        // If the extra is absent, day is null and the title concatenation below shows "null日报".
        day = getIntent().getStringExtra("day");

        datas = new ArrayList<>();
        tempDatas = new ArrayList<>();
        dataMap = new HashMap<>();

        // The three collections must exist first, because intiView hands them to the adapter and
        // ends by starting the first load.
        intiView();

        // Registered once here and unregistered in onDestroy.
        registerBroadcastReciver();
    }


    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setMainTitle(day + "日报");
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                DailyOperateActivity.this.finish();
            }
        });
        // The toolbar's right title only logs; adding a project goes through rightBtn instead.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        initEmptyLayer();
        yListView = findViewById(R.id.yListView);
        adapter = new DailyOperateListAdapter(this);
        // These references are replaced by listViewAutoRefresh at the end of this method, so the
        // adapter only sees the live collections once updateAdapter rebinds them.
        adapter.setData(datas);
        adapter.setDataMap(dataMap);
        adapter.setInterfaces(new DailyOperateListAdapter.IDailyOperate() {
            @Override
            public void removeClick(DailyEntity entity) {
                // Only datas loses the entry; dataMap keeps it, and updateAdapter then recomputes
                // the totals and the empty state.
                datas.remove(entity);
                updateAdapter();
            }

            @Override
            public void hoursApplyClick(DailyEntity entity) {
                showHoursMenuChooseDialog(entity);
            }
        });
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Stays disabled until a load finishes and updateAdapter has counted the hours.
        submitBtn.setEnabled(false);

        rightBtn = findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);

        // Tapping the empty placeholder acts as a retry: it restores the list and reloads from the
        // server.
        emptyLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });

        TextView emptyTips = emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无可报工的数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    StringMenuSubChooseDialog proChooseDialog = null;

    /**
     * Builds one menu row per tempDatas element in the same order, so the index passed back to the
     * listener points straight into tempDatas.
     */
    private void showProMenuChooseDialog() {
        ArrayList<Map<String, String>> items = new ArrayList<>();
        for (DailyEntity entity : tempDatas) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("proId", entity.getProId());
            map.put("title", entity.getProName());
            map.put("subject", entity.getProSerial());
            items.add(map);
        }

        proChooseDialog = new StringMenuSubChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, items, new StringMenuSubChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> map, int index) {
                DailyEntity entity = tempDatas.get(index);

                DailyEntity resEntity = new DailyEntity();
                resEntity.setDailyDay(entity.getDailyDay());
                // A newly added entry starts at 8 hours, the same default given to drafts built
                // from the project list.
                resEntity.setHoursApply("8");
                // The new entry gets a freshly generated id, so adding the same project twice gives
                // two list entries with two dataMap values.
                resEntity.setId(UUIDGenerator.getUUID());
                resEntity.setJobContent("");
                resEntity.setProId(entity.getProId());
                resEntity.setProName(entity.getProName());
                resEntity.setStatus("-1");// 新增的日报

                datas.add(resEntity);
                dataMap.put(resEntity.getId(), resEntity);

                updateAdapter();
            }
        });
        proChooseDialog.show();
    }

    /**
     * Fresh collections are created rather than cleared, so whatever the adapter still references
     * is left untouched until updateAdapter binds the new ones after the response.
     */
    private void listViewAutoRefresh() {
        emptyLayer.setVisibility(View.GONE);
        yListView.setVisibility(View.VISIBLE);
        datas = new ArrayList<>();
        dataMap = new HashMap<>();
        tempDatas = new ArrayList<>();

        loadData();
    }


    @Override
    public void onClick(View v) {
        // When the base class filter returns false the click is ignored entirely.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.submitBtn) {
            toSubmitDailyPro();
        }
        if (v.getId() == R.id.rightBtn) {
            showProMenuChooseDialog();
        }
    }

    private void updateAdapter() {
        // Only entries whose status is "2" count towards the day's total; for example two such
        // entries of 4 and 4 hours give 8, which disables submit, while a single 4-hour entry
        // leaves it enabled.
        if (datas != null && datas.size() > 0) {
            emptyLayer.setVisibility(View.GONE);

            int totalHours = 0;
            for (DailyEntity entity : datas) {
                if (entity.getStatus().equals("2")) {
                    totalHours = totalHours + Tools.convertStringToInt(entity.getHoursApply());
                }
            }
            if (totalHours >= 8) {
                submitBtn.setEnabled(false);
            } else {
                submitBtn.setEnabled(true);
            }
        } else {
            emptyLayer.setVisibility(View.VISIBLE);
            // With no entries the placeholder is shown and nothing can be submitted.
            submitBtn.setEnabled(false);
        }

        // Rebinding on each call is what attaches the collections created by listViewAutoRefresh
        // to the adapter.
        adapter.setData(datas);
        adapter.setDataMap(dataMap);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        showLoadingDialog();
        // Success goes to sListener and failure to eListener; both close the loading dialog and
        // refresh the adapter.
        requestPms.dailyInit(day, sListener, eListener);
    }

    /**
     * 提交日报信息
     */
    private void toSubmitDailyPro() {
        if (datas == null || datas.isEmpty()) {
            showTipsDialog("没有可提交的日报", false);
            return;
        }

        JSONArray dailyJArr = new JSONArray();
        try {
            for (DailyEntity entity : datas) {
                // The first entry with empty job content stops the whole submission, so nothing is
                // sent until every entry has content.
                if (TextUtils.isEmpty(entity.getJobContent())) {
                    showTipsDialog("请输入与" + entity.getProName() + "相关的工作内容", false);
                    return;
                }
                //把日报明细信息转换成JSONArray字符串
                JSONObject dailyJson = new JSONObject();
                dailyJson.put("id", entity.getId());
                dailyJson.put("proId", entity.getProId());
                dailyJson.put("departmentId", entity.getDepartmentId());
                dailyJson.put("dailyDay", entity.getDailyDay());
                dailyJson.put("hoursApply", entity.getHoursApply());
                dailyJson.put("jobContent", entity.getJobContent());
                dailyJson.put("hourlyWage", entity.getHourlyWage());
                dailyJson.put("status", entity.getStatus());
                dailyJson.put("memo", entity.getMemo());
                dailyJson.put("applyUserId", entity.getApplyUserId());
                dailyJson.put("approveUserId", entity.getApproveUserId());
                dailyJson.put("createTime", entity.getCreateTime());
                dailyJson.put("lastUpdateTime", entity.getLastUpdateTime());
                dailyJson.put("proName", entity.getProName());
                dailyJson.put("departmentName", entity.getDepartmentName());
                dailyJArr.put(dailyJson);
            }
            // Every pass of the loop either returns or appends, so reaching here with a non-empty
            // datas means one object per entry.
            if (dailyJArr.length() > 0) {
                MyLog.e(TAG, "dailyJArr=" + dailyJArr.toString());
                submitDaily(dailyJArr);
            } else {
                showTipsDialog("您尚未在任何项目组填写报工", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the JSON is reported to the user with the exception's
            // message.
            showTipsDialog(e.getMessage(), false);
        }
    }


    /**
     * 请求日报提交信息
     */
    private void submitDaily(JSONArray dailyJArr) {
        showLoadingDialog();
        // The day and the serialised array are sent together; the reply is checked in the same
        // order as the load reply: null, empty code, 401, any other non-"0" code, then success.
        requestPms.dailySave(day, dailyJArr.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // org.json's getString throws when "code" is missing, which lands in the catch
                    // below and only prints the stack trace.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = "";
                        // An empty or missing "msg" gets the fallback text.
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        } else {
                            msg = "系统错误";
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // Only a code of exactly "0" reaches the success path.
                    submitDailySucc();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                // The error is reduced to a state string by VolleyErrorHelper and then mapped to
                // the text shown in the tip dialog.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    private void submitDailySucc() {
        // The broadcast goes out through the application context before finish, so listeners are
        // notified even as this screen closes.
        MyBroadcast.sendDailyOperateBroadcast(getApplicationContext());

        showToast("日报提交成功");
        finish();
    }

    //-------------------------报工工时select的dialog显示-----------------------------------

    private void showHoursMenuChooseDialog(DailyEntity entity) {

        // The options come from Constants.daily_hours_list; the chosen string itself becomes the
        // entry's hoursApply.
        ArrayList items = new ArrayList<>();
        Collections.addAll(items, Constants.daily_hours_list);

        hoursMenuChooseDialog = new StringMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, items, new StringMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(String str, int position) {
                // The entity is changed in place, so the same object inside datas shows the new
                // hours once the adapter refreshes.
                entity.setHoursApply(str);
                // Here the entity is stored under its project id, unlike the loading and adding
                // paths, which use the entry id.
                dataMap.put(entity.getProId(), entity);
                updateAdapter();
            }
        });
        hoursMenuChooseDialog.show();
    }

    /**
     * Holds only the most recently shown hours dialog, so onDestroy can dismiss it.
     */
    StringMenuChooseDialog hoursMenuChooseDialog = null;

    private void closeHoursMenuChooseDialog() {
        if (hoursMenuChooseDialog != null) {
            hoursMenuChooseDialog.dismiss();
        }
    }


    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        // Both actions are listened for, but only the notice-read one leads to any work in myBR.
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        myIntentFilter.addAction("org.mitatix.self.filter.adm.notice.read");
        // 注册广播
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception from unregistering, such as the receiver not being registered, is
            // swallowed so teardown continues.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 取出广播事件
            String action = intent.getAction();
            // The text-change action is accepted but does nothing.
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.adm.notice.read")) {
                // A notice-read broadcast discards the current entries and reloads the day from
                // the server.
                listViewAutoRefresh();
            }
        }
    };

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
        // The receiver is removed and the dialog dismissed before the base class tears down the
        // activity.
        unRegisterBroadcastReciver();
        closeHoursMenuChooseDialog();
        super.onDestroy();
    }


    // 列表item点击
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DailyEntity entity = datas.get(position);
        }
    };


    // 加载的监听响应
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            try {
                if (response == null) {
                    showTipsDialog("服务器未返回数据.", true);
                    return;
                }
                // A reply without "code" throws here, skipping to the catch; the finally block
                // still refreshes the adapter.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showTipsDialog("系统错误:未返回code.", true);
                    return;
                }
                if (code.equals("401")) {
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
                    // Non-zero codes show the server's message, or a fallback when it is empty,
                    // and leave the collections as they were.
                    showTipsDialog(msg, true);
                    return;
                }

                // Clearing happens only after the reply has passed every code check.
                datas.clear();
                dataMap.clear();
                tempDatas.clear();
                JSONArray dailyArr = null;// 日报明细
                // isNull is true for a missing key as well as an explicit JSON null, so both
                // arrays are optional here.
                if (!response.isNull("dailyList")) {
                    dailyArr = response.getJSONArray("dailyList");
                }
                JSONArray proArr = null;// 员工所在项目组
                if (!response.isNull("proDairyList")) {
                    proArr = response.getJSONArray("proDairyList");
                }

                if (dailyArr != null && dailyArr.length() > 0) {
                    DailyEntity entity;

                    Map<String, String> tempHasProMap = new HashMap<>();
                    // Entries with status "-1" go only to tempDatas, and all others go to datas
                    // and dataMap; tempHasProMap keeps just the first entity per project for the
                    // menu. For example A(-1, p1), B(2, p1), C(0, p2) give datas [B, C] and
                    // tempDatas [A, C].
                    for (int i = 0; i < dailyArr.length(); i++) {
                        entity = JSONAnalysis.analysisDailyEntity(dailyArr
                                .getJSONObject(i));

                        if (entity.getStatus().equalsIgnoreCase("-1")) {
                            if (tempHasProMap.get(entity.getProId()) == null) {
                                tempDatas.add(entity);
                            }
                            tempHasProMap.put(entity.getProId(), entity
                                    .getProId());
                        } else {
                            datas.add(entity);
                            dataMap.put(entity.getId(), entity);

                            if (tempHasProMap.get(entity.getProId()) == null) {
                                tempDatas.add(entity);
                            }
                            tempHasProMap.put(entity.getProId(), entity
                                    .getProId());
                        }
                    }
                }

                // With no stored entries for the day, one draft per project from proDairyList is
                // built instead; tempDatas is not extended here, so the add-project menu still
                // lists only projects seen in dailyList.
                if (datas.size() == 0) {// 说明一条记录也没有,需要添加空的纪录
                    Map<String, String> tempHasProMap = new HashMap<>();
                    for (int i = 0; i < proArr.length(); i++) {
                        DailyEntity entity = JSONAnalysis.analysisDailyEntity(proArr
                                .getJSONObject(i));
                        // Drafts take the screen's day, 8 hours, empty content, status "-1" and
                        // blanked audit fields, so they serialise the same way as user-added
                        // entries.
                        entity.setDailyDay(day);// 设置日期
                        entity.setHoursApply("8");// 设置默认工时
                        entity.setJobContent("");// 设置内容

                        entity.setStatus("-1");
                        entity.setMemo("");
                        entity.setApproveUserId("");
                        entity.setCreateTime("");
                        entity.setApproveUserId("");
                        entity.setLastUpdateTime("");
                        // Each draft gets a new UUID, which keys it in dataMap and is sent as its
                        // id on submit.
                        String entityUuid = UUIDGenerator.getUUID();// 生成id
                        entity.setId(entityUuid);

                        datas.add(entity);
                        dataMap.put(entity.getId(), entity);

                        tempHasProMap.put(entity.getProId(), entity.getProId());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, including the early returns above, so the
                // list, placeholder and submit button always match the collections after a reply.
                updateAdapter();
            }
        }
    };

    // 加载的对应错误监听
    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            // After a failed load datas is still empty from listViewAutoRefresh, so updateAdapter
            // shows the placeholder, which can be tapped to retry.
            showTipsDialog(errorMsg, true);
            updateAdapter();
        }
    };
}
