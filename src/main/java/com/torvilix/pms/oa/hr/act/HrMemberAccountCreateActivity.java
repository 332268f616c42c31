/*
 * Shows one staff join application for approval and submits the decision. The application arrives
 * as a serialized HrMemberJoin in the intent extra "entity". After binding and filling the views,
 * the screen starts two independent requests: one reloads the application along with the web and
 * app role lists, and the other loads four dictionaries that back the company, post name, post
 * category and post level choices. Every picker, date dialog and child activity writes its choice
 * into the shared entity and mirrors a label into a TextView, so entity is the record that submit
 * checks and sends. The approval radio group sets the state to "1" or "2", which decides both the
 * visible sections and which fields submit requires.
 */
package com.torvilix.pms.oa.hr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.emums.DictTypeEnum;
import com.torvilix.pms.contact.act.OrganizationChoiceListActivity;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import com.torvilix.pms.oa.hr.enums.CollectTagEnum;
import com.torvilix.pms.oa.hr.enums.ContractTypeEnum;
import com.torvilix.pms.oa.hr.enums.ProbationPeriodEnum;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.diy.dialog.MenuMultiChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.Constants;

/**
 * Uses the inherited click filter, dialogs, toasts and requestPms, and is set as the click
 * listener of every selectable field, so all taps arrive in onClick.
 */
public class HrMemberAccountCreateActivity extends BaseActivity {
    private static final String TAG = HrMemberAccountCreateActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    /**
     * All view references are bound in intiView, and none of them can be used before it runs.
     */
    TextView memberNameTv;
    TextView mobileTv;
    TextView createTimeTv;
    TextView applyReasonTv;
    RadioGroup approvalStateRg;
    RadioButton agreeRb;
    RadioButton rejectRb;
    EditText rejectReasonEdtt;
    LinearLayout accountLayer;
    EditText accountEdtt;
    EditText codeEdtt;
    EditText userNameEdtt;
    EditText emailEdtt;
    EditText joinAddrEdtt;
    TextView joinCompanyIdTv;
    TextView deptNameTv;
    TextView postNameTv;
    TextView postCategoryTv;
    TextView postLevelTv;
    TextView joinDateTv;
    TextView probationPeriodTv;
    TextView positiveDateTv;
    TextView contractTypeTv;
    TextView contractBeginDateTv;
    TextView contractFinalDateTv;
    TextView collectTagTv;
    LinearLayout roleLayer;
    TextView webRoleTv;
    TextView appRoleTv;
    Button submitBtn;


    /**
     * The application being processed. It starts as the intent copy and is replaced by the server
     * copy when the init request returns one. Pickers write into it, and submit sends it.
     */
    HrMemberJoin entity;
    /**
     * Filled by loadDict. Each entry is a map with "code" for the stored value and "desc" for the
     * shown label, which are the keys the enum dialog callback reads. The lists stay empty until
     * the response arrives, and they stay empty if it fails.
     */
    List<Map<String, String>> staffJoinCompanyList;
    List<Map<String, String>> staffPostNameList;
    List<Map<String, String>> staffPostCategoryList;
    List<Map<String, String>> staffPostLevelList;

    /**
     * Filled by the init request. Each entry holds "code" for the role id and "label" for the role
     * name, and the matching multi choose dialog is built from these maps.
     */
    List<Map<String, String>> webRoleList;
    List<Map<String, String>> appRoleList;

    /**
     * Comma-joined codes of the four dictionary types, requested in one call. loadDict reads each
     * array back from dataMap under the same code, so a type added here also needs its own parsing
     * block there.
     */
    String dictTypes = DictTypeEnum.staff_join_company.getCode() + "," + DictTypeEnum.staff_post_name.getCode()+ "," + DictTypeEnum.staff_post_category.getCode()+ "," + DictTypeEnum.staff_post_level.getCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_member_account_create);

        Intent intent = getIntent();
        // The starter must put an HrMemberJoin under "entity", because the very next line and
        // later steps dereference it.
        entity = (HrMemberJoin) intent.getSerializableExtra("entity");
        // This matches the state the reject button sets, so until agree is checked, submit only
        // asks for a reject reason.
        entity.setState("2");//默认为失败

        // These lists are created before intiView because the requests started there append to
        // them from their callbacks.
        staffJoinCompanyList = new ArrayList<>();
        staffPostNameList = new ArrayList<>();
        staffPostCategoryList = new ArrayList<>();
        staffPostLevelList = new ArrayList<>();

        webRoleList = new ArrayList<>();
        appRoleList = new ArrayList<>();

        intiView();

        // Listens for the text change action until onDestroy unregisters the receiver.
        registerBroadcastReciver();
    }


    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        // The left title closes the screen without sending anything; choices made so far live only
        // in entity and are dropped with the activity.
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

        memberNameTv = (TextView) findViewById(R.id.memberNameTv);
        mobileTv = (TextView) findViewById(R.id.mobileTv);
        createTimeTv = (TextView) findViewById(R.id.createTimeTv);
        applyReasonTv = (TextView) findViewById(R.id.applyReasonTv);
        approvalStateRg = (RadioGroup) findViewById(R.id.approvalStateRg);
        agreeRb = (RadioButton) findViewById(R.id.agreeRb);
        rejectRb = (RadioButton) findViewById(R.id.rejectRb);

        // Agree sets state "1" and shows the account and role sections; reject sets "2" and hides
        // them. Hidden inputs keep their text and are still copied into entity by submit. The
        // listener reads accountLayer and roleLayer, which are looked up further down. That works
        // because it only runs on a later check change, after intiView has finished.
        approvalStateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.agreeRb) {
                    entity.setState("1");
                    accountLayer.setVisibility(View.VISIBLE);
                    roleLayer.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rejectRb) {
                    entity.setState("2");
                    accountLayer.setVisibility(View.GONE);
                    roleLayer.setVisibility(View.GONE);
                }
            }
        });

        rejectReasonEdtt = (EditText) findViewById(R.id.rejectReasonEdtt);
        accountLayer = (LinearLayout) findViewById(R.id.accountLayer);
        accountEdtt = (EditText) findViewById(R.id.accountEdtt);
        codeEdtt = (EditText) findViewById(R.id.codeEdtt);
        userNameEdtt = (EditText) findViewById(R.id.userNameEdtt);
        emailEdtt = (EditText) findViewById(R.id.emailEdtt);
        joinAddrEdtt = (EditText) findViewById(R.id.joinAddrEdtt);
        joinCompanyIdTv = (TextView) findViewById(R.id.joinCompanyIdTv);
        deptNameTv = (TextView) findViewById(R.id.deptNameTv);
        postNameTv = (TextView) findViewById(R.id.postNameTv);
        postCategoryTv = (TextView) findViewById(R.id.postCategoryTv);
        postLevelTv = (TextView) findViewById(R.id.postLevelTv);
        joinDateTv = (TextView) findViewById(R.id.joinDateTv);
        probationPeriodTv = (TextView) findViewById(R.id.probationPeriodTv);
        positiveDateTv = (TextView) findViewById(R.id.positiveDateTv);
        contractTypeTv = (TextView) findViewById(R.id.contractTypeTv);
        contractBeginDateTv = (TextView) findViewById(R.id.contractBeginDateTv);
        contractFinalDateTv = (TextView) findViewById(R.id.contractFinalDateTv);
        collectTagTv = (TextView) findViewById(R.id.collectTagTv);

        roleLayer = (LinearLayout) findViewById(R.id.roleLayer);
        webRoleTv = (TextView) findViewById(R.id.webRoleTv);
        appRoleTv = (TextView) findViewById(R.id.appRoleTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        // Each of these views is routed through onClick, which dispatches by view id.
        joinCompanyIdTv.setOnClickListener(this);
        deptNameTv.setOnClickListener(this);
        postNameTv.setOnClickListener(this);
        postCategoryTv.setOnClickListener(this);
        postLevelTv.setOnClickListener(this);
        joinDateTv.setOnClickListener(this);
        probationPeriodTv.setOnClickListener(this);
        positiveDateTv.setOnClickListener(this);
        contractTypeTv.setOnClickListener(this);
        contractBeginDateTv.setOnClickListener(this);
        contractFinalDateTv.setOnClickListener(this);
        collectTagTv.setOnClickListener(this);
        webRoleTv.setOnClickListener(this);
        appRoleTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // The two requests are asynchronous and independent, so their callbacks can arrive in
        // either order. fillView runs again when the init response is handled.
        fillView();

        hrMemberJoinApprovalInit();

        loadDict();

    }

    /**
     * Shows the read-only application data and prefills the editable user name with the member
     * name. Because this reruns after the server reload, any name typed before that response is
     * overwritten.
     */
    private void fillView() {
        memberNameTv.setText(entity.getMemberName());
        mobileTv.setText(entity.getMobile());
        createTimeTv.setText(entity.getCreateTime());

        applyReasonTv.setText(entity.getApplyReason());


        userNameEdtt.setText(entity.getMemberName());
    }

    @Override
    public void onClick(View v) {
        // filterClick from the base class decides whether this click is handled at all, and a
        // false result drops it.
        boolean status = super.filterClick(v);
        if (!status) {
            return;
        }
        // The int argument selects a target in three dialogs. In the enum dialog: 0 company, 2
        // category, 3 level, 4 probation, 5 contract type, 6 collect tag. In the date dialog: 0
        // join, 1 positive, 2 contract begin, 3 contract final. In the role dialog: 1 web, 2 app.
        // Department and post name open child activities instead.
        if (v.getId() == R.id.joinCompanyIdTv) {
            showEnumMenuChooseDialog(0);
        } else if (v.getId() == R.id.deptNameTv) {
            forwardDeptChoice();
        } else if (v.getId() == R.id.postNameTv) {
            forwardPostNameChoice();
        } else if (v.getId() == R.id.postCategoryTv) {
            showEnumMenuChooseDialog(2);
        } else if (v.getId() == R.id.postLevelTv) {
            showEnumMenuChooseDialog(3);
        } else if (v.getId() == R.id.joinDateTv) {
            showDtPickerBirthdayChoiceDialogDialog(0);
        } else if (v.getId() == R.id.probationPeriodTv) {
            showEnumMenuChooseDialog(4);
        } else if (v.getId() == R.id.positiveDateTv) {
            showDtPickerBirthdayChoiceDialogDialog(1);
        } else if (v.getId() == R.id.contractTypeTv) {
            showEnumMenuChooseDialog(5);
        } else if (v.getId() == R.id.collectTagTv) {
            showEnumMenuChooseDialog(6);
        } else if (v.getId() == R.id.contractBeginDateTv) {
            showDtPickerBirthdayChoiceDialogDialog(2);
        } else if (v.getId() == R.id.contractFinalDateTv) {
            showDtPickerBirthdayChoiceDialogDialog(3);
        } else if (v.getId() == R.id.webRoleTv) {
            showMenuMultiChooseDialog(1);
        } else if (v.getId() == R.id.appRoleTv) {
            showMenuMultiChooseDialog(2);
        } else if (v.getId() == R.id.submitBtn) {
            submit();
        }
    }

    /**
     * Only reached on code "0" from the approval request. It broadcasts the change, shows a toast
     * and closes the screen.
     */
    private void submitSuccess() {
        //发送广播，入职申请入职状态发生变化
        MyBroadcast.sendActivitiApprovalChangeBroadcast(getApplicationContext());//审批状态发生变化
        showToast("处理成功");
        finish();
    }

    /**
     * Loads the server copy of the application and both role lists for the entity's user id while
     * a loading dialog is shown; the dialog is closed on either callback.
     */
    private void hrMemberJoinApprovalInit() {
        showLoadingDialog();
        requestPms.hrMemberJoinApprovalInit(entity.getUserId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    // Response handling follows the same order in all three requests here: a null
                    // body, then a missing code, then "401" for an invalid token, then "0" for
                    // success; any other code shows the server msg.
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", true);
                        return;
                    }
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.", true);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (code.equals("0")) {
                        // A present entity replaces the intent copy wholesale, so every field,
                        // including state, now comes from the parsed object.
                        JSONObject entityonObject = response.isNull("entity") ? null : response.getJSONObject("entity");
                        if (entityonObject != null) {
                            entity = JSONAnalysis.analysisHrMemberJoin(entityonObject);
                        }

                        // Only roles with both a non-empty id and a non-empty name are kept. The
                        // list is appended to, not cleared, so it holds one copy of each role only
                        // while this request runs once per screen.
                        JSONArray webRoleArray = response.isNull("webRoleList") ? null : response.getJSONArray("webRoleList");
                        if (webRoleArray != null && webRoleArray.length() > 0) {
                            for (int i = 0; i < webRoleArray.length(); i++) {
                                JSONObject role = webRoleArray.getJSONObject(i);
                                String roleId = role.isNull("roleId") ? "" : role.getString("roleId");
                                String roleName = role.isNull("roleName") ? "" : role.getString("roleName");
                                if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName)) {
                                    Map<String, String> roleMap = new HashMap<>();
                                    roleMap.put("code", roleId);
                                    roleMap.put("label", roleName);
                                    webRoleList.add(roleMap);
                                }
                            }
                        }

                        // Same filtering for the app roles, which feed the app role dialog and end
                        // up in appRoleIds rather than roleIds.
                        JSONArray appRoleArray = response.isNull("appRoleList") ? null : response.getJSONArray("appRoleList");
                        if (appRoleArray != null && appRoleArray.length() > 0) {
                            for (int i = 0; i < appRoleArray.length(); i++) {
                                JSONObject role = appRoleArray.getJSONObject(i);
                                String roleId = role.isNull("roleId") ? "" : role.getString("roleId");
                                String roleName = role.isNull("roleName") ? "" : role.getString("roleName");
                                if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName)) {
                                    Map<String, String> roleMap = new HashMap<>();
                                    roleMap.put("code", roleId);
                                    roleMap.put("label", roleName);
                                    appRoleList.add(roleMap);
                                }
                            }
                        }
                    } else {
                        // An absent "msg" is read as empty, so it also gets the
                        // fallback text.
                        String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showTipsDialog(msg, true);
                    }
                } catch (Exception e) {
                    // Any JSON or parse failure lands here and shows the exception message as the
                    // tip.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), true);
                } finally {
                    // finally refreshes the views after every outcome, including the early returns
                    // above and caught errors, using whatever entity holds at that point.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error is reduced to a state string, which is used as a key into
                // HttpState's message table; the log shows both the key and the looked-up text.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * Fetches the four dictionaries without a loading dialog. Apart from "401", every failure is
     * only logged, which leaves the lists empty so their pickers show the empty-data toast.
     */
    private void loadDict() {
        requestPms.dict(dictTypes, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (code.equals("0")) {
                        // dataMap holds one array per requested type code. A missing or null array
                        // leaves that list empty, and the other types are still read.
                        JSONObject dataMapObj = response.isNull("dataMap") ? null : response.getJSONObject("dataMap");
                        if (dataMapObj != null) {

                            String staff_join_company = DictTypeEnum.staff_join_company.getCode();
                            JSONArray staff_join_companyArray = dataMapObj.isNull(staff_join_company) ? null : dataMapObj.getJSONArray(staff_join_company);
                            if (staff_join_companyArray != null && staff_join_companyArray.length() > 0) {
                                for (int i = 0; i < staff_join_companyArray.length(); i++) {
                                    JSONObject dictJsonObj = staff_join_companyArray.getJSONObject(i);
                                    // Entries need both dictValue and dictLabel and are stored as
                                    // code and desc; for example {dictValue: "A1", dictLabel:
                                    // "North"} becomes {code: "A1", desc: "North"}.
                                    String dictValue = dictJsonObj.isNull("dictValue") ? "" : dictJsonObj.getString("dictValue");
                                    String dictLabel = dictJsonObj.isNull("dictLabel") ? "" : dictJsonObj.getString("dictLabel");
                                    if (!TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel)) {
                                        Map<String, String> dictMap = new HashMap<>();
                                        dictMap.put("code", dictValue);
                                        dictMap.put("desc", dictLabel);
                                        staffJoinCompanyList.add(dictMap);
                                    }
                                }
                            }

                            // The post name list is not shown in a dialog here.
                            // forwardPostNameChoice hands it to HrMemberPostNameListActivity.
                            String staff_post_name = DictTypeEnum.staff_post_name.getCode();
                            JSONArray staff_post_nameArray = dataMapObj.isNull(staff_post_name) ? null : dataMapObj.getJSONArray(staff_post_name);
                            if (staff_post_nameArray != null && staff_post_nameArray.length() > 0) {
                                for (int i = 0; i < staff_post_nameArray.length(); i++) {
                                    JSONObject dictJsonObj = staff_post_nameArray.getJSONObject(i);
                                    String dictValue = dictJsonObj.isNull("dictValue") ? "" : dictJsonObj.getString("dictValue");
                                    String dictLabel = dictJsonObj.isNull("dictLabel") ? "" : dictJsonObj.getString("dictLabel");
                                    if (!TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel)) {
                                        Map<String, String> dictMap = new HashMap<>();
                                        dictMap.put("code", dictValue);
                                        dictMap.put("desc", dictLabel);
                                        staffPostNameList.add(dictMap);
                                    }
                                }
                            }

                            // Category entries feed enum dialog type 2.
                            String staff_post_category = DictTypeEnum.staff_post_category.getCode();
                            JSONArray staff_post_categoryArray = dataMapObj.isNull(staff_post_category) ? null : dataMapObj.getJSONArray(staff_post_category);
                            if (staff_post_categoryArray != null && staff_post_categoryArray.length() > 0) {
                                for (int i = 0; i < staff_post_categoryArray.length(); i++) {
                                    JSONObject dictJsonObj = staff_post_categoryArray.getJSONObject(i);
                                    String dictValue = dictJsonObj.isNull("dictValue") ? "" : dictJsonObj.getString("dictValue");
                                    String dictLabel = dictJsonObj.isNull("dictLabel") ? "" : dictJsonObj.getString("dictLabel");
                                    if (!TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel)) {
                                        Map<String, String> dictMap = new HashMap<>();
                                        dictMap.put("code", dictValue);
                                        dictMap.put("desc", dictLabel);
                                        staffPostCategoryList.add(dictMap);
                                    }
                                }
                            }


                            // Level entries feed enum dialog type 3.
                            String staff_post_level = DictTypeEnum.staff_post_level.getCode();
                            JSONArray staff_post_levelArray = dataMapObj.isNull(staff_post_level) ? null : dataMapObj.getJSONArray(staff_post_level);
                            if (staff_post_levelArray != null && staff_post_levelArray.length() > 0) {
                                for (int i = 0; i < staff_post_levelArray.length(); i++) {
                                    JSONObject dictJsonObj = staff_post_levelArray.getJSONObject(i);
                                    String dictValue = dictJsonObj.isNull("dictValue") ? "" : dictJsonObj.getString("dictValue");
                                    String dictLabel = dictJsonObj.isNull("dictLabel") ? "" : dictJsonObj.getString("dictLabel");
                                    if (!TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel)) {
                                        Map<String, String> dictMap = new HashMap<>();
                                        dictMap.put("code", dictValue);
                                        dictMap.put("desc", dictLabel);
                                        staffPostLevelList.add(dictMap);
                                    }
                                }
                            }
                        }
                    } else {
                        // An absent or empty msg falls back to the default text, and here it is
                        // only logged.
                        String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        MyLog.e(TAG, msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; no dialog is shown for dictionary failures.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            }
        });
    }


    private void submit() {
        // All six text inputs are copied into entity before any check, so a failed check still
        // leaves entity holding the typed values.
        String rejectReason = rejectReasonEdtt.getEditableText().toString();
        String account = accountEdtt.getEditableText().toString();
        String code = codeEdtt.getEditableText().toString();
        String userName = userNameEdtt.getEditableText().toString();
        String email = emailEdtt.getEditableText().toString();
        String joinAddr = joinAddrEdtt.getEditableText().toString();

        entity.setRejectReason(rejectReason);
        entity.setAccount(account);
        entity.setCode(code);
        entity.setUserName(userName);
        entity.setEmail(email);
        entity.setJoinAddr(joinAddr);

        // State "1" requires the five text fields and every picker-set field, checked in this
        // fixed order; the first empty one shows a tip and stops the submit. Picker values are
        // read from entity rather than from the TextViews, which only hold labels.
        if (entity.getState().equals("1")) {
            if (TextUtils.isEmpty(account)) {
                showTipsDialog("请输入登录账号", false);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showTipsDialog("请输入职员工号", false);
                return;
            }
            if (TextUtils.isEmpty(userName)) {
                showTipsDialog("请输入职员姓名", false);
                return;
            }
            if (TextUtils.isEmpty(email)) {
                showTipsDialog("请输入职员邮箱", false);
                return;
            }
            if (TextUtils.isEmpty(joinAddr)) {
                showTipsDialog("请输入入职地址", false);
                return;
            }
            // These values exist only after a picker or child activity has stored them, or when
            // the server copy already carried them.
            if (TextUtils.isEmpty(entity.getJoinCompanyId())) {
                showTipsDialog("请选择入职公司", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getDeptId())) {
                showTipsDialog("请选择入职部门", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getJoinDate())) {
                showTipsDialog("请选择入职日期", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getPostName())) {
                showTipsDialog("请选择入职职位", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getPostCategory())) {
                showTipsDialog("请选择岗位类别", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getPostLevel())) {
                showTipsDialog("请选择岗位级别", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getProbationPeriod())) {
                showTipsDialog("请选择试用期", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getPositiveDate())) {
                showTipsDialog("请选择转正日期", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getContractType())) {
                showTipsDialog("请选择合同类型", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getContractBeginDate())) {
                showTipsDialog("请选择首次劳动合同起始时间", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getContractFinalDate())) {
                showTipsDialog("请选择首次劳动合同终止时间", false);
                return;
            }
            if (TextUtils.isEmpty(entity.getCollectTag())) {
                showTipsDialog("请选择是否需要收集员工个人信息", false);
                return;
            }
            //角色可以不选
        } else {
            // Any state other than "1" is handled as a rejection, and only the reason is required.
            if (TextUtils.isEmpty(entity.getRejectReason())) {
                showTipsDialog("请填写拒绝原因", false);
                return;
            }
        }
        showLoadingDialog();
        // The whole entity is sent, including account fields typed before switching to reject.
        requestPms.hrMemberJoinApproval(entity, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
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
                    // Only code "0" closes the screen. Every other outcome keeps it open with the
                    // entered data, so the user can submit again.
                    if (code.equals("0")) {
                        submitSuccess();
                    } else {
                        String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showTipsDialog(msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is closed first so the error tip is not hidden behind it.
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });

    }


    private void forwardDeptChoice() {
        // The chosen department comes back in onActivityResult under DEPT_CHOICE_CODE as an
        // "orgListEntity" extra.
        Intent intent = new Intent(this, OrganizationChoiceListActivity.class);
        startActivityForResult(intent, Constants.DEPT_CHOICE_CODE);
    }

    private void forwardPostNameChoice() {
        Bundle bundle = new Bundle();
        // The cast holds because the field is created as an ArrayList of HashMaps, both of which
        // are Serializable. If loadDict has not answered yet, an empty list is passed on.
        bundle.putSerializable("staffPostNameList", (Serializable) staffPostNameList);

        Intent intent = new Intent(this, HrMemberPostNameListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.POSTNAME_CHOICE_CODE);
    }

    /**
     * EnumMenuChooseDialog
     */
    EnumMenuChooseDialog enumMenuChooseDialog = null;

    /**
     * Picks the option list by type. Dictionary lists may still be empty, while the probation,
     * contract type and collect tag options come from their enums. A type with no assignment or an
     * empty list shows the toast instead of a dialog.
     */
    private void showEnumMenuChooseDialog(final int type) {
        List<Map<String, String>> list = new ArrayList<>();
        if (type == 0) {
            list = staffJoinCompanyList;
        } else if (type == 1) {

        } else if (type == 2) {
            list = staffPostCategoryList;
        } else if (type == 3) {
            list = staffPostLevelList;
        } else if (type == 4) {
            list = ProbationPeriodEnum.toList();
        } else if (type == 5) {
            list = ContractTypeEnum.toList();
        } else if (type == 6) {
            list = CollectTagEnum.toList();
        }

        if (list != null && list.size() > 0) {
            // A new dialog is built on each tap, and the field keeps only the latest one for
            // closeEnumMenuChooseDialog.
            enumMenuChooseDialog = new EnumMenuChooseDialog(HrMemberAccountCreateActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                @Override
                public void choiceItemClick(Map<String, String> entity, int position) {
                    // The callback parameter named entity is the chosen option map and shadows the
                    // field, which is why the application is reached as
                    // HrMemberAccountCreateActivity.this.entity.
                    String code = entity.get("code");
                    String desc = entity.get("desc");

                    // Dictionary choices store both the code and its label on entity. The enum
                    // choices below store only the code and show the enum's desc, looked up by
                    // that code.
                    if (type == 0) {
                        HrMemberAccountCreateActivity.this.entity.setJoinCompanyId(code);
                        HrMemberAccountCreateActivity.this.entity.setJoinCompanyName(desc);

                        joinCompanyIdTv.setText(desc);

                    } else if (type == 1) {

                    } else if (type == 2) {

                        HrMemberAccountCreateActivity.this.entity.setPostCategory(code);
                        HrMemberAccountCreateActivity.this.entity.setPostCategoryLabel(desc);

                        postCategoryTv.setText(desc);
                    } else if (type == 3) {
                        HrMemberAccountCreateActivity.this.entity.setPostLevel(code);
                        HrMemberAccountCreateActivity.this.entity.setPostLevelLabel(desc);

                        postLevelTv.setText(desc);
                    } else if (type == 4) {
                        HrMemberAccountCreateActivity.this.entity.setProbationPeriod(code);
                        probationPeriodTv.setText(ProbationPeriodEnum.getEnumByCode(code).getDesc());

                        // For a non-zero probation code with a join date already set, the code is
                        // parsed as a month count and added to the join date; for example code "3"
                        // puts the positive date three months after the join date. Code "0" or no
                        // join date leaves the positive date as it was.
                        if (!code.equals("0") && !TextUtils.isEmpty(HrMemberAccountCreateActivity.this.entity.getJoinDate())) {
                            String positiveDate = DateTool.convertAddMonth(HrMemberAccountCreateActivity.this.entity.getJoinDate(), Tools.convertStringToInt(code));
                            HrMemberAccountCreateActivity.this.entity.setPositiveDate(positiveDate);
                            positiveDateTv.setText(positiveDate);
                        }

                    } else if (type == 5) {

                        HrMemberAccountCreateActivity.this.entity.setContractType(code);


                        contractTypeTv.setText(ContractTypeEnum.getEnumByCode(code).getDesc());
                    } else if (type == 6) {

                        HrMemberAccountCreateActivity.this.entity.setCollectTag(code);


                        collectTagTv.setText(CollectTagEnum.getEnumByCode(code).getDesc());
                    }
                }
            });
            enumMenuChooseDialog.show();
        } else {
            showToast("暂无数据可显示");
        }
    }

    /**
     * Dismisses only the most recently created enum dialog, and does nothing when none was shown.
     */
    private void closeEnumMenuChooseDialog() {
        if (enumMenuChooseDialog != null) {
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * MenuMultiChooseDialog
     */
    MenuMultiChooseDialog menuMultiChooseDialog = null;

    /**
     * Picks the web or app role list by type. An empty list, which happens while the init request
     * is pending or when it failed, shows the toast instead of a dialog.
     */
    private void showMenuMultiChooseDialog(final int type) {
        List<Map<String, String>> list = new ArrayList<>();
        if (type == 1) {
            list = webRoleList;
        } else if (type == 2) {
            list = appRoleList;
        }
        if (list != null && list.size() > 0) {
            if (list != null && list.size() > 0) {
                menuMultiChooseDialog = new MenuMultiChooseDialog(HrMemberAccountCreateActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list,type, new MenuMultiChooseDialog.IMultiChoiceReturnListener() {
                    @Override
                    public void callBack(Map<String, String> map) {
                        if (type == 1) {
                            String ids = "";
                            String names = "";
                            // Keys are role ids and values are role names, and both joins follow
                            // the iteration order of the returned map; for example {"7": "Admin",
                            // "9": "Clerk"} gives "7,9," trimmed to "7,9" and labels
                            // "Admin,Clerk".
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                ids += key + ",";
                                names += value + ",";
                            }
                            // An empty selection leaves the earlier role ids and label untouched
                            // instead of clearing them.
                            if (!TextUtils.isEmpty(ids)) {
                                entity.setRoleIds(ids.substring(0, ids.length() - 1));
                                webRoleTv.setText(names.substring(0, names.length() - 1));
                            }
                        } else if (type == 2) {
                            String ids = "";
                            String names = "";
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                ids += key + ",";
                                names += value + ",";
                            }
                            if (!TextUtils.isEmpty(ids)) {
                                // App roles go to appRoleIds, separate from the web roleIds set
                                // above.
                                entity.setAppRoleIds(ids.substring(0, ids.length() - 1));
                                appRoleTv.setText(names.substring(0, names.length() - 1));
                            }
                        }
                    }
                });
                menuMultiChooseDialog.show();
            }
        } else {
            showToast("暂无数据可显示");
        }
    }

    /**
     * Same pattern as the enum dialog: only the latest role dialog is tracked and dismissed.
     */
    private void closeMenuMultiChooseDialog() {
        if (menuMultiChooseDialog != null) {
            menuMultiChooseDialog.dismiss();
        }
    }

    /**
     * DtPickerBirthdayChoiceDialog
     */
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    /**
     * The dialog's date string is stored as given. Picking a join date does not recompute the
     * positive date, which is only derived when a probation period is chosen, and a positive date
     * picked here overrides the derived one.
     */
    private void showDtPickerBirthdayChoiceDialogDialog(final int type) {
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(HrMemberAccountCreateActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String date) {
                if (type == 0) {
                    entity.setJoinDate(date);

                    joinDateTv.setText(date);
                } else if (type == 1) {
                    entity.setPositiveDate(date);

                    positiveDateTv.setText(date);
                } else if (type == 2) {
                    entity.setContractBeginDate(date);

                    contractBeginDateTv.setText(date);
                } else if (type == 3) {
                    entity.setContractFinalDate(date);

                    contractFinalDateTv.setText(date);
                }
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Cancelled or failed child activities return without touching entity.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.DEPT_CHOICE_CODE) {
            // This local entity is the returned department and shadows the field, so the
            // application is reached as this.entity.
            OrgListEntity entity = (OrgListEntity) data.getSerializableExtra("orgListEntity");
            if (entity != null) {
                this.entity.setDeptId(entity.getId());
                this.entity.setDeptName(entity.getName());

                deptNameTv.setText(entity.getName());
            }
        } else if (requestCode == Constants.POSTNAME_CHOICE_CODE) {
            // Post name stores the code on entity and shows the desc. A missing extra yields null,
            // which submit then reports as an unchosen post.
            String code = data.getStringExtra("code");
            String desc = data.getStringExtra("desc");

            this.entity.setPostName(code);
            this.postNameTv.setText(desc);
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReciver() {
        // Called once from onCreate and paired with unRegisterBroadcastReciver in onDestroy; the
        // filter matches only the text change action.
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, filter);
    }

    /**
     * 注销广播
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // swallowed so that onDestroy always goes on to dismiss the dialogs.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared against the same string the filter registered.
            String action = intent.getAction();

            if (action.equals("org.mitatix.self.filter.textChange")) {

            }

        }

    };

    @Override
    public void onStart() {
        // These lifecycle overrides only log before delegating to the base class.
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
        unRegisterBroadcastReciver();

        // The dialogs are dismissed before super.onDestroy, so none of them stays attached to the
        // finishing activity's window.
        closeEnumMenuChooseDialog();
        closeMenuMultiChooseDialog();
        closeDtPickerBirthdayChoiceDialog();

        super.onDestroy();
    }
}
