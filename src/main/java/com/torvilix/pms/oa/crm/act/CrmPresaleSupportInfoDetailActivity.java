/*
 * Shows the details of one presale support request, identified by the "pssId" extra, and offers
 * the actions the current user may take on it. onCreate reads the extras and creates the empty
 * bean and lists, intiView binds the views and calls loadDetail, and the loadDetail callback
 * parses the server reply into the shared fields before fillView renders them and picks which of
 * the four action buttons to show. Clicks open the list, edit, approval or feedback screens with
 * those fields as extras, or call signFor. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportFlow;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportTeam;
import com.torvilix.pms.oa.crm.enums.LinkStateEnum;
import com.torvilix.pms.oa.crm.enums.ProjectTypeEnum;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 售前申请详情页面
 */
public class CrmPresaleSupportInfoDetailActivity extends BaseActivity {

    /**
     * Used only as the tag for log output.
     */
    private static final String TAG = CrmPresaleSupportInfoDetailActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView recordTypeTv;
    TextView customerIdTv;
    TextView projectTypeTv;
    /**
     * 服务类型
     */
    CheckBox supportTypeCb1;
    CheckBox supportTypeCb2;
    CheckBox supportTypeCb3;
    CheckBox supportTypeCb4;
    CheckBox supportTypeCb5;
    TextView applyIndexTv;
    TextView executeAddrTv;
    TextView executeBeginDayTv;
    TextView executeEndDayTv;
    TextView linkStateTv;
    TextView saleDescribeTv;
    TextView supportRequireTv;
    TextView proIdTv;
    TextView chiefIdTv;
    TextView saleReportTv;

    TextView ossTv;
    TextView teamTv;
    TextView flowTv;

    /**
     * Compared with the record's creator id in fillView; this decides whether the edit and
     * feedback buttons appear.
     */
    String currUserId = "";
    /**
     * Sent with both the detail and the sign-for requests, and forwarded to the edit and feedback
     * screens.
     */
    String pssId = "";
    /**
     * Set in onCreate and defaults to "0" when the extra is absent; fillView only acts on "1" and
     * "2".
     */
    String source = "0";
    /**
     * Starts as the intent extra, which may be null. A successful detail reply always overwrites
     * it, with "0" when the reply has no value.
     */
    String chiefFlag = "0";
    /**
     * Set only from the detail reply and passed on to the approval screen.
     */
    String vpFlag = "0";
    /**
     * Stays empty until a successful reply arrives. Since "" never equals "0", the sign button
     * stays hidden if loading fails.
     */
    String signFlag = "";

    /**
     * Replaced by the parsed "entity" object. When the reply has no entity it keeps the instance
     * made in onCreate, and fillView renders only if that bean has a non-empty id.
     */
    CrmPresaleSupportInfo bean;
    /**
     * The three lists are only appended to by loadDetail and never cleared. They are handed whole
     * to the list screens as Serializable extras.
     */
    ArrayList<SysOss> ossList;
    ArrayList<CrmPresaleSupportTeam> teamList;
    ArrayList<CrmPresaleSupportFlow> flowList;

    Button toEditBtn;
    Button toApprovalBtn;
    Button signForBtn;
    Button saleReportBtn;

    /**
     * source：
     * 0：默认标识
     * 1：项目负责人进入
     * 2：审批人进入
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bean and lists must exist before intiView runs, because intiView starts loadDetail
        // and its callback appends to the lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_info_detail);
        Intent intent = getIntent();
        this.pssId = intent.getStringExtra("pssId");
        // getStringExtra returns null when the caller sent no source, so null is mapped to the
        // default "0".
        this.source = intent.getStringExtra("source") == null ? "0" : intent.getStringExtra("source");
        this.chiefFlag = intent.getStringExtra("chiefFlag");
        // prefs is not declared here; the stored user id it returns is what fillView compares with
        // the creator id.
        this.currUserId = prefs.getPmsUserId();

        this.bean = new CrmPresaleSupportInfo();
        ossList = new ArrayList<>();
        teamList = new ArrayList<>();
        flowList = new ArrayList<>();

        // Registration comes after intiView, so the receiver is in place while the detail request
        // is still running.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        // The left toolbar title closes the screen. The right title below only writes a log line.
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        recordTypeTv = (TextView) findViewById(R.id.recordTypeTv);
        customerIdTv = (TextView) findViewById(R.id.customerIdTv);
        projectTypeTv = (TextView) findViewById(R.id.projectTypeTv);
        supportTypeCb1 = (CheckBox) findViewById(R.id.supportTypeCb1);
        supportTypeCb2 = (CheckBox) findViewById(R.id.supportTypeCb2);
        supportTypeCb3 = (CheckBox) findViewById(R.id.supportTypeCb3);
        supportTypeCb4 = (CheckBox) findViewById(R.id.supportTypeCb4);
        supportTypeCb5 = (CheckBox) findViewById(R.id.supportTypeCb5);
        applyIndexTv = (TextView) findViewById(R.id.applyIndexTv);
        executeAddrTv = (TextView) findViewById(R.id.executeAddrTv);
        executeBeginDayTv = (TextView) findViewById(R.id.executeBeginDayTv);
        executeEndDayTv = (TextView) findViewById(R.id.executeEndDayTv);
        linkStateTv = (TextView) findViewById(R.id.linkStateTv);
        saleDescribeTv = (TextView) findViewById(R.id.saleDescribeTv);
        supportRequireTv = (TextView) findViewById(R.id.supportRequireTv);
        proIdTv = (TextView) findViewById(R.id.proIdTv);
        chiefIdTv = (TextView) findViewById(R.id.chiefIdTv);
        saleReportTv = (TextView) findViewById(R.id.saleReportTv);

        ossTv = (TextView) findViewById(R.id.ossTv);
        // This activity's onClick handles all seven clickable views and tells them apart by view
        // id.
        ossTv.setOnClickListener(this);
        teamTv = (TextView) findViewById(R.id.teamTv);
        teamTv.setOnClickListener(this);
        flowTv = (TextView) findViewById(R.id.flowTv);
        flowTv.setOnClickListener(this);

        toEditBtn = (Button) findViewById(R.id.toEditBtn);
        // All four action buttons start hidden; only fillView makes them visible, once the reply
        // has been handled.
        toEditBtn.setVisibility(View.GONE);
        toEditBtn.setOnClickListener(this);
        toApprovalBtn = (Button) findViewById(R.id.toApprovalBtn);
        toApprovalBtn.setVisibility(View.GONE);
        toApprovalBtn.setOnClickListener(this);
        signForBtn = (Button) findViewById(R.id.signForBtn);
        signForBtn.setVisibility(View.GONE);
        signForBtn.setOnClickListener(this);
        saleReportBtn = (Button) findViewById(R.id.saleReportBtn);
        saleReportBtn.setVisibility(View.GONE);
        saleReportBtn.setOnClickListener(this);

        // Called last because fillView, which runs when the reply is handled, writes to every view
        // bound above.
        loadDetail();
    }

    /**
     * Runs from the finally block of the detail callback, so it also runs after error codes and
     * parse failures. It renders nothing unless the bean has a non-empty id. recordType "0" shows
     * a red draft badge, "1" a green formal badge, and any other value leaves the badge as it was.
     */
    private void fillView() {
        if (bean != null) {
            if (!TextUtils.isEmpty(this.bean.getId())) {
                String recordType = this.bean.getRecordType();
                if (recordType.equals("0")) {
                    recordTypeTv.setText("草稿");
                    recordTypeTv.setBackgroundResource(R.drawable.yck_bg_red_rounded);
                } else if (recordType.equals("1")) {
                    recordTypeTv.setText("正式");
                    recordTypeTv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_green_normal);
                }

                customerIdTv.setText(this.bean.getCustomerName());
                String projectType = this.bean.getProjectType();
                if (!TextUtils.isEmpty(projectType)) {
                    // The stored code is turned into display text through the enum lookup; an
                    // empty code leaves the view unchanged.
                    projectTypeTv.setText(ProjectTypeEnum.getEnumByCode(projectType).getDesc());
                }
                String supportType = this.bean.getSupportType();
                // Each box is ticked by a substring test on the whole string. For example "1,3"
                // ticks boxes 1 and 3, and so would "13". Boxes are never unticked here.
                if (supportType.contains("1")) {
                    supportTypeCb1.setChecked(true);
                }
                if (supportType.contains("2")) {
                    supportTypeCb2.setChecked(true);
                }
                if (supportType.contains("3")) {
                    supportTypeCb3.setChecked(true);
                }
                if (supportType.contains("4")) {
                    supportTypeCb4.setChecked(true);
                }
                if (supportType.contains("5")) {
                    supportTypeCb5.setChecked(true);
                }

                // Each text field is set only when its value is non-empty, so the layout's default
                // text stays for missing values.
                if (!TextUtils.isEmpty(this.bean.getApplyIndex())) {
                    applyIndexTv.setText(this.bean.getApplyIndex());
                }
                if (!TextUtils.isEmpty(this.bean.getExecuteAddr())) {
                    executeAddrTv.setText(this.bean.getExecuteAddr());
                }
                if (!TextUtils.isEmpty(this.bean.getExecuteBeginDay())) {
                    executeBeginDayTv.setText(this.bean.getExecuteBeginDay());
                }
                if (!TextUtils.isEmpty(this.bean.getExecuteEndDay())) {
                    executeEndDayTv.setText(this.bean.getExecuteEndDay());
                }
                String linkState = this.bean.getLinkState();
                if (!TextUtils.isEmpty(linkState)) {
                    linkStateTv.setText(LinkStateEnum.getEnumByCode(linkState).getDesc());
                }
                if (!TextUtils.isEmpty(this.bean.getSaleDescribe())) {
                    saleDescribeTv.setText(this.bean.getSaleDescribe());
                }
                if (!TextUtils.isEmpty(this.bean.getSupportRequire())) {
                    supportRequireTv.setText(this.bean.getSupportRequire());
                }
                if (!TextUtils.isEmpty(this.bean.getProName())) {
                    proIdTv.setText(this.bean.getProName());
                }
                if (!TextUtils.isEmpty(this.bean.getChiefUserName())) {
                    chiefIdTv.setText(this.bean.getChiefUserName());
                }
                if (!TextUtils.isEmpty(this.bean.getSaleReport())) {
                    saleReportTv.setText(this.bean.getSaleReport());
                }

                // Editing is offered only to the creator, and only while approveState is "0" or
                // "1".
                if (this.bean.getCreateUserId().equals(currUserId)) {
                    if (this.bean.getApproveState().equals("0") || this.bean.getApproveState().equals("1")) {
                        toEditBtn.setVisibility(View.VISIBLE);
                    }
                }
                // The approval button depends only on the entry source being "2", whatever the
                // approval state.
                if (source.equals("2")) {
                    toApprovalBtn.setVisibility(View.VISIBLE);
                }
                // Signing is offered to a "1" entry only when the reply's signFlag is "0", which
                // is also its value when the reply omits it.
                if (source.equals("1")) {
                    if (signFlag.equals("0")) {
                        signForBtn.setVisibility(View.VISIBLE);
                    }
                }
                // The feedback button appears for the creator once approveState is "4".
                if (this.bean.getCreateUserId().equals(currUserId)) {
                    if (this.bean.getApproveState().equals("4")) {
                        saleReportBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The base class may refuse a click, for example to filter repeated taps; a refused click
        // is dropped here.
        boolean canClick = super.filterClick(v);
        if (!canClick) {
            return;
        }

        // If tapped before the reply arrives, the list screen receives an empty list.
        if (v.getId() == R.id.ossTv) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ossList", ossList);
            Intent intent = new Intent(this, CrmPresaleSupportMoreOssListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (v.getId() == R.id.teamTv) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("teamList", teamList);
            Intent intent = new Intent(this, CrmPresaleSupportMoreTeamListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (v.getId() == R.id.flowTv) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("flowList", flowList);
            Intent intent = new Intent(this, CrmPresaleSupportMoreFlowListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (v.getId() == R.id.toEditBtn) {
            // The edit form gets only the id and chiefFlag and reloads the record itself. This
            // screen finishes so it is not left showing stale data behind the form.
            Intent intent = new Intent(this, CrmPresaleSupportInfoFormActivity.class);
            intent.putExtra("pssId", pssId);
            intent.putExtra("chiefFlag", chiefFlag);
            this.startActivity(intent);
            finish();

        } else if (v.getId() == R.id.toApprovalBtn) {
            // The approval screen gets the whole parsed bean plus both flags, then this screen
            // closes.
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putString("chiefFlag", chiefFlag);
            bundle.putString("vpFlag", vpFlag);
            Intent intent = new Intent(this, CrmPresaleSupportApproveActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } else if (v.getId() == R.id.signForBtn) {
            // Signing stays on this screen. signFor hides the button on success but does not
            // reload the details.
            signFor();

        } else if (v.getId() == R.id.saleReportBtn) {
            // The feedback screen is opened with only the record id, and this screen finishes.
            Intent intent = new Intent(this, CrmPresaleSupportFeedbackActivity.class);
            intent.putExtra("pssId", this.pssId);
            this.startActivity(intent);
            finish();

        }
    }

    /**
     * Requests the record by pssId. Whatever path the success callback takes, including the early
     * returns for null, empty or "401" codes, its finally block still calls fillView. The error
     * callback closes the loading dialog and shows a message but never calls fillView, so all
     * buttons stay hidden.
     */
    private void loadDetail() {
        requestPms.crmPresaleSupportInfoDetail(this.pssId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // getString throws when "code" is missing. The catch below swallows that, and
                    // fillView then runs with the unchanged bean.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // On code "0" each flag falls back to "0" when the key is absent or JSON null;
                    // response.isNull is true in both cases.
                    if (code.equals("0")) {
                        // chiefFlag
                        chiefFlag = response.isNull("chiefFlag") ? "0" : response.getString("chiefFlag");
                        // vpFlag
                        vpFlag = response.isNull("vpFlag") ? "0" : response.getString("vpFlag");
                        // signFlag
                        signFlag = response.isNull("signFlag") ? "0" : response.getString("signFlag");

                        // entity
                        JSONObject jsonObject = response.isNull("entity") ? null : response.getJSONObject("entity");
                        // Without an entity the earlier bean is kept, so fillView still has an
                        // object to check.
                        if (jsonObject != null) {
                            bean = JSONAnalysis.analysisCrmPresaleSupportInfo(jsonObject);
                        }

                        // teams
                        JSONArray teamArray = response.isNull("teams") ? null : response.getJSONArray("teams");
                        if (teamArray != null && teamArray.length() > 0) {
                            for (int i = 0; i < teamArray.length(); i++) {
                                // This local bean hides the field of the same name, so each team
                                // goes only into teamList.
                                CrmPresaleSupportTeam bean = JSONAnalysis.analysisCrmPresaleSupportTeam(teamArray.getJSONObject(i));
                                teamList.add(bean);
                            }
                        }

                        // oss
                        JSONArray ossArray = response.isNull("oss") ? null : response.getJSONArray("oss");
                        if (ossArray != null && ossArray.length() > 0) {
                            for (int i = 0; i < ossArray.length(); i++) {
                                JSONObject ossJsonObject = ossArray.getJSONObject(i);
                                // Each element wraps the file record one level down, as in
                                // [{"oss":{...}}]. If one element lacks the "oss" key,
                                // getJSONObject throws, the later elements are skipped, and files
                                // already added stay in the list.
                                JSONObject ossObject = ossJsonObject.getJSONObject("oss");
                                SysOss bean = JSONAnalysis.analysisSysOss(ossObject);
                                ossList.add(bean);
                            }
                        }

                        // flows
                        JSONArray flowArray = response.isNull("flows") ? null : response.getJSONArray("flows");
                        if (flowArray != null && flowArray.length() > 0) {
                            for (int i = 0; i < flowArray.length(); i++) {
                                CrmPresaleSupportFlow bean = JSONAnalysis.analysisCrmPresaleSupportFlow(flowArray.getJSONObject(i));
                                flowList.add(bean);
                            }
                        }

                    } else {
                        // optString returns "" for a missing key, so the generic text is used
                        // unless the server sent a non-empty "msg".
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                    }
                } catch (Exception e) {
                    // A parse failure only prints the stack trace. Anything parsed before the
                    // failure stays in the fields and is rendered by fillView.
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the screen is refreshed however the callback exits.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is turned into a state key, which is then looked up in the
                // shared HTTP state map to get the text shown.
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * Marks the record as signed for on the server. It follows the same code handling as
     * loadDetail but reports problems in tip dialogs rather than toasts, and it has no finally
     * step.
     */
    private void signFor() {
        requestPms.crmPresaleSupportInfoSignFor(this.pssId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.", false);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (code.equals("0")) {
                        showToast("签收成功");

                        // 发一个广播
                        MyBroadcast.sendActivitiApprovalChangeBroadcast(getApplicationContext());

                        // Hiding the button after success stops the user from signing twice on
                        // this screen, since the details are not reloaded.
                        signForBtn.setVisibility(View.GONE);
                    } else {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        // Non-zero codes other than "401" show the server's message, or the
                        // generic text when it is empty.
                        showTipsDialog(msg, false);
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
                // Unlike the load failure, this passes false to the tips dialog.
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * Matches the same two action strings that registerBroadcastReciver adds to its filter.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
                // 抄送
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
                // 待签收、待审核
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        // 抄送发生变化
        filter.addAction("org.mitatix.self.filter.activiti.cc.change");
        // 待签收、待审核发生变化
        filter.addAction("org.mitatix.self.filter.activiti.approval.change");
        // Registered once from onCreate; the matching unregister happens in onDestroy.
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it here keeps onDestroy from crashing.
            unregisterReceiver(myBR);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The lifecycle overrides from here to onStop only log and then defer to the base class.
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
        // The receiver is unregistered before super.onDestroy so it does not outlive the activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
