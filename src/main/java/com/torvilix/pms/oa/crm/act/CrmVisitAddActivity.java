/*
 * Edits one CRM customer visit record that arrives as the intent extra "entity", then sends it to
 * the server as a new record or as an update. onCreate reads the record, binds and fills the form
 * through intiView and fillView, and then starts loading cc staff: crmVisitDetail fetches the cc
 * staff already attached to an existing record, and getCcStaffList adds the default cc staff for
 * the business type, both into the shared ccStaffList and ccStaffMap. Picker screens and dialogs
 * write their choices into entity as soon as they return, but the free-text fields are copied into
 * entity only when submit runs. Photos are uploaded one at a time and kept as SysOss entries whose
 * ids go out with the save request. A save that succeeds sends a visit-change broadcast and closes
 * the screen.
 */
package com.torvilix.pms.oa.crm.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.oa.crm.enums.SellStatusEnum;
import com.torvilix.pms.oa.crm.enums.VisitModeEnum;
import com.torvilix.pms.oa.work.adapter.WorkFlowOssPicListAdapter;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.DtPickerMinuteChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

public class CrmVisitAddActivity extends BaseActivity {

    /**
     * Used only as the tag for log output.
     */
    private static final String TAG = CrmVisitAddActivity.class.getSimpleName();

    /**
     * Id of the logged-in staff member, read from prefs. fillView compares it with the record's
     * creator id to decide whether the draft and submit buttons appear.
     */
    String currStaffUserId;

    MySimpleToolbar toolbar;

    /**
     * Code of the customer-visit business type. getCcStaffList sends it to fetch the default cc
     * staff.
     */
    String businessType;

    /**
     * The record being edited and the single source of the values that submit sends. Pickers write
     * into it at once, while text fields reach it only inside submit. An empty id marks a new
     * record, which selects the add request instead of the update request.
     */
    CrmCustomerVisit entity;

    // 来源：选择银行
    TextView custFullNameTv;

    // 是否客户负责人
    TextView flagTv;
    /**
     * Controls whether the customer-leader row is shown. onCreate sets it to true only when both
     * custLeaderId and leaderName are non-empty, and flagTv toggles it.
     */
    boolean flag = false;

    // 客户层级负责人(如果是客户负责人)
    LinearLayout leaderNameLayer;
    TextView leaderNameTv;

    // 接触人
    TextView holderNameTv;

    // 初次接触时间
    TextView firstTimeTv;

    // 拜访时间
    TextView visitTimeTv;

    // 拜访方式
    TextView visitModeTv;

    // 本周新进客户
    TextView weekNewCustTv;

    // 销售状态
    TextView sellStatusTv;

    // 预计完成开通日期
    TextView visitCompleteDayTv;

    // 隶属银行
    EditText bankStructureEdt;

    // 所属业务部门
    EditText businessDeptEdt;

    // 拜访概要
    EditText visitBriefEdt;

    // 第几次拜访
    EditText manyTimesEdt;

    // 参与人员
    EditText visitParticipantsEdt;

    // 拜访内容描述
    EditText visitDescribeEdt;

    // 拜访结论
    EditText visitConclusionEdt;

    // 客户问题
    EditText visitQuestEdt;

    // 管理建议
    EditText visitAdviseEdt;

    // 未来拜访计划
    EditText visitPlanEdt;

    // 备注
    EditText memoEdt;

    // 附件
    TextView ossAddTv;
    /**
     * ossList holds the uploaded attachments in upload order. The adapter is given this same list,
     * and the grid click handler indexes ossList by grid position, so every change to the list is
     * followed by notifyDataSetChanged to keep the positions aligned.
     */
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;
    ArrayList<SysOss> ossList;

    // 抄送
    TextView ccAddTv;
    /**
     * ccStaffList is the ordered list of cc entries. ccStaffMap maps userId to account and acts as
     * the duplicate guard for all three sources (record detail, default list and contact chooser).
     * Type "0" marks entries loaded from the server and type "1" marks entries picked on this
     * screen.
     */
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    ArrayList<CcStaffBean> ccStaffList;
    Map<String, String> ccStaffMap;

    /**
     * Both buttons are hidden in intiView and shown again in fillView only when the current user
     * created the record.
     */
    TextView draftBtn;
    TextView submitBtn;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraSavePath is restored before anything else, because a pending camera result can
        // arrive right after the activity is recreated.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.crm_visit_add);

        imageNet = new RequestImageNet(this);

        businessType = ActBusinessTypeEnum.crm_customer_visit.getCode();

        currStaffUserId = prefs.getPmsUserId();

        // The extra must be present, because the lines below call methods on entity straight away.
        entity = (CrmCustomerVisit) getIntent().getSerializableExtra("entity");

        // flag becomes true only when both the leader id and the leader name are set. For example,
        // a leader id with an empty name leaves flag false and the leader row hidden.
        if (!TextUtils.isEmpty(entity.getCustLeaderId())) {
            //该拜访记录负责人
            if (!TextUtils.isEmpty(entity.getLeaderName())) {
                flag = true;
            }
        }

        // The lists are created before intiView runs because the adapters receive these exact
        // references there. Replacing the lists later would leave the adapters showing the old
        // ones.
        ossList = new ArrayList<>();

        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();

        // intiView ends by calling fillView, so the record's values are on screen before any
        // network call starts.
        intiView();

        // Every path through crmVisitDetail ends in getCcStaffList, so the default cc staff are
        // always requested once per creation.
        crmVisitDetail();

        // The receiver registered here is unregistered in onDestroy.
        registerBroadcastReciver();
    }

    /**
     * Binds each view and routes taps on the pickers, toggles and buttons to onClick through this
     * activity. It also attaches the attachment and cc grids to adapters that share ossList and
     * ccStaffList. The edit texts get no listeners because submit reads them directly.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                CrmVisitAddActivity.this.finish();
            }
        });
        // The right title only writes a log line.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");

            }
        });

        // 来源：选择银行
        custFullNameTv = (TextView) findViewById(R.id.custFullNameTv);
        custFullNameTv.setOnClickListener(this);

        // 是否客户负责人
        flagTv = (TextView) findViewById(R.id.flagTv);
        flagTv.setOnClickListener(this);

        // 客户层级负责人(如果是客户负责人)
        leaderNameLayer = (LinearLayout) findViewById(R.id.leaderNameLayer);
        leaderNameTv = (TextView) findViewById(R.id.leaderNameTv);
        leaderNameTv.setOnClickListener(this);

        // 接触人
        holderNameTv = (TextView) findViewById(R.id.holderNameTv);
        holderNameTv.setOnClickListener(this);

        // 初次接触时间
        firstTimeTv = (TextView) findViewById(R.id.firstTimeTv);
        firstTimeTv.setOnClickListener(this);

        // 拜访时间
        visitTimeTv = (TextView) findViewById(R.id.visitTimeTv);
        visitTimeTv.setOnClickListener(this);

        // 拜访方式
        visitModeTv = (TextView) findViewById(R.id.visitModeTv);
        visitModeTv.setOnClickListener(this);

        // 本周新进客户
        weekNewCustTv = (TextView) findViewById(R.id.weekNewCustTv);
        weekNewCustTv.setOnClickListener(this);

        // 销售状态
        sellStatusTv = (TextView) findViewById(R.id.sellStatusTv);
        sellStatusTv.setOnClickListener(this);

        // 预计完成开通日期
        visitCompleteDayTv = (TextView) findViewById(R.id.visitCompleteDayTv);
        visitCompleteDayTv.setOnClickListener(this);

        // 隶属银行
        bankStructureEdt = (EditText) findViewById(R.id.bankStructureEdt);

        // 所属业务部门
        businessDeptEdt = (EditText) findViewById(R.id.businessDeptEdt);

        // 拜访概要
        visitBriefEdt = (EditText) findViewById(R.id.visitBriefEdt);

        // 第几次拜访
        manyTimesEdt = (EditText) findViewById(R.id.manyTimesEdt);

        // 参与人员
        visitParticipantsEdt = (EditText) findViewById(R.id.visitParticipantsEdt);

        // 拜访内容描述
        visitDescribeEdt = (EditText) findViewById(R.id.visitDescribeEdt);

        // 拜访结论
        visitConclusionEdt = (EditText) findViewById(R.id.visitConclusionEdt);

        // 客户问题
        visitQuestEdt = (EditText) findViewById(R.id.visitQuestEdt);

        // 管理建议
        visitAdviseEdt = (EditText) findViewById(R.id.visitAdviseEdt);

        // 未来拜访计划
        visitPlanEdt = (EditText) findViewById(R.id.visitPlanEdt);

        // 备注
        memoEdt = (EditText) findViewById(R.id.memoEdt);

        // 附件
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        // Tapping an attachment opens a preview dialog with a delete button, and tapping a cc
        // entry may remove it, as handled by the two item listeners further down.
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        // 抄送
        ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        // Hidden by default so that a user who is not the record's creator has no way to save.
        draftBtn = (TextView) findViewById(R.id.draftBtn);
        draftBtn.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);


        //隐藏组件
        draftBtn.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);

        // Must stay the last step, because fillView writes into every view bound above.
        fillView();
    }

    /**
     * Copies entity into the form. The visit mode and sales status codes are shown through their
     * enum descriptions, and an empty or unknown code shows blank text. Leader, contact, times and
     * completion date are shown exactly as the strings stored in entity.
     */
    private void fillView() {
        // 客户全称
        custFullNameTv.setText(entity.getCustFullName());

        // 是否客户负责人
        if (flag) {
            flagTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
            leaderNameLayer.setVisibility(View.VISIBLE);
        } else {
            flagTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
            leaderNameLayer.setVisibility(View.GONE);
        }

        // 客户层级负责人(如果是客户负责人)
        leaderNameTv.setText(entity.getLeaderName());

        // 接触人
        holderNameTv.setText(entity.getHolderName());

        // 初次接触时间
        firstTimeTv.setText(entity.getFirstTime());

        // 拜访时间
        visitTimeTv.setText(entity.getVisitTime());

        // 拜访方式
        if (!TextUtils.isEmpty(entity.getVisitMode())) {
            // getEnumByCode returns null for a code the enum does not know. In that case the label
            // is blank, but entity keeps the code, so an untouched save sends it back unchanged.
            VisitModeEnum visitModeEnum = VisitModeEnum.getEnumByCode(entity.getVisitMode());
            if (visitModeEnum != null) {
                visitModeTv.setText(visitModeEnum.getDesc());
            } else {
                visitModeTv.setText("");
            }
        } else {
            visitModeTv.setText("");
        }

        // 本周新进客户
        if (!TextUtils.isEmpty(entity.getWeekNewCust())) {
            // A stored "0" draws the pressed checkbox. Any other value, including "1", draws the
            // normal one.
            if (entity.getWeekNewCust().equals("0")) {
                weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
            } else {
                weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
            }
        } else {
            weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
        }

        // 销售状态
        if (!TextUtils.isEmpty(entity.getSellStatus())) {
            SellStatusEnum sellStatusEnum = SellStatusEnum.getEnumByCode(entity.getSellStatus());
            if (sellStatusEnum != null) {
                sellStatusTv.setText(sellStatusEnum.getDesc());
            } else {
                sellStatusTv.setText("");
            }
        } else {
            sellStatusTv.setText("");
        }


        // 预计完成开通日期
        visitCompleteDayTv.setText(entity.getVisitCompleteDay());

        //隶属银行
        bankStructureEdt.setText(entity.getBankStructure());

        // 所属业务部门
        businessDeptEdt.setText(entity.getBusinessDept());

        // 拜访概要
        visitBriefEdt.setText(entity.getVisitBrief());

        // 第几次拜访
        manyTimesEdt.setText(entity.getManyTimes());

        // 参与人员
        visitParticipantsEdt.setText(entity.getVisitParticipants());

        // 拜访内容描述
        visitDescribeEdt.setText(entity.getVisitDescribe());

        // 拜访结论
        visitConclusionEdt.setText(entity.getVisitConclusion());

        // 客户问题
        visitQuestEdt.setText(entity.getVisitQuest());

        // 管理建议
        visitAdviseEdt.setText(entity.getVisitAdvise());

        // 未来拜访计划
        visitPlanEdt.setText(entity.getVisitPlan());

        // 备注
        memoEdt.setText(entity.getMemo());

        // equals is called on the creator id, so the record must carry a non-null creator id. When
        // it matches the current user, the buttons appear; otherwise edits on this screen cannot
        // be sent.
        if (entity.getCreateUserId().equals(currStaffUserId)) {
            //如果是自己创建的拜访记录则可以操作
            draftBtn.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's filterClick decides whether this tap is handled. When it returns false,
        // the tap is dropped before any branch runs.
        boolean canContinue = super.filterClick(v);
        if (!canContinue) {
            return;
        }
        if (v.getId() == R.id.custFullNameTv) {
            forwardCustomerChoice();
        } else if (v.getId() == R.id.flagTv) {
            // Unchecking clears both leader fields in entity, so a later save sends no leader.
            // Checking again only shows the row; a leader is stored only after one is picked from
            // the stakeholder list.
            if (flag) {
                flag = false;
                //如果是取消则同时清空LeaderId和LeaderName
                entity.setCustLeaderId("");
                entity.setLeaderName("");

            } else {
                flag = true;
            }
            if (flag) {
                flagTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
                leaderNameLayer.setVisibility(View.VISIBLE);
            } else {
                flagTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
                leaderNameLayer.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.leaderNameTv) {
            // Stakeholders are chosen per customer, so a customer id is required first. Argument 0
            // targets the leader field and 1 targets the contact person, through stakeholderType.
            if (!TextUtils.isEmpty(entity.getCustId())) {
                forwardStakeholderChoice(0);
            } else {
                showTipsDialog("请先选择银行.", false);
            }
        } else if (v.getId() == R.id.holderNameTv) {
            if (!TextUtils.isEmpty(entity.getCustId())) {
                forwardStakeholderChoice(1);
            } else {
                showTipsDialog("请先选择银行.", false);
            }
        } else if (v.getId() == R.id.firstTimeTv) {
            // The same minute picker serves both fields: 0 writes the first-contact time and 1
            // writes the visit time.
            showDtPickerMinuteChoiceDialog(0);
        } else if (v.getId() == R.id.visitTimeTv) {
            showDtPickerMinuteChoiceDialog(1);
        } else if (v.getId() == R.id.visitCompleteDayTv) {
            // The completion date uses a date-only picker, unlike the two minute-level pickers
            // above.
            showDtPickerBirthdayChoiceDialog();
        } else if (v.getId() == R.id.visitModeTv) {
            showVisitModeEnumChooseDialog();
        } else if (v.getId() == R.id.sellStatusTv) {
            showSellStatusEnumChooseDialog();
        } else if (v.getId() == R.id.weekNewCustTv) {
            // Flips between "0" and "1". Any value other than "0", including empty, becomes "0",
            // so an unset field goes to "0" on the first tap and is drawn as pressed.
            if ("0".equals(entity.getWeekNewCust())) {
                entity.setWeekNewCust("1");
            } else {
                entity.setWeekNewCust("0");
            }
            if (!TextUtils.isEmpty(entity.getWeekNewCust())) {
                if (entity.getWeekNewCust().equals("0")) {
                    weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
                } else {
                    weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
                }
            } else {
                weekNewCustTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
            }
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardContactChoice();
        } else if (v.getId() == R.id.draftBtn) {
            //保存草稿
            submit("0");
        } else if (v.getId() == R.id.submitBtn) {
            //提交
            submit("1");
        }
    }

    /**
     * The chosen customer comes back in onActivityResult under CRM_CHOICE_CUSTOMER_CODE.
     */
    private void forwardCustomerChoice() {
        Intent intent = new Intent(this, CrmCustomerListActivity.class);
        startActivityForResult(intent, Constants.CRM_CHOICE_CUSTOMER_CODE);
    }

    /**
     * Remembers which field the pending stakeholder pick is for. Both the leader pick and the
     * contact pick return under the same request code, so this value is the only way
     * onActivityResult tells them apart.
     */
    int stakeholderType = 0;

    private void forwardStakeholderChoice(int type) {
        stakeholderType = type;
        Intent intent = new Intent(this, CrmStakeholderListActivity.class);
        // Passes the selected customer id to the list screen. The result comes back under
        // CRM_CHOICE_PERSON_CODE.
        intent.putExtra("custId", entity.getCustId());
        startActivityForResult(intent, Constants.CRM_CHOICE_PERSON_CODE);
    }

    private void forwardContactChoice() {
        // The chosen staff come back as the "choiceStaffList" extra under CONTACT_CHOICE_CODE.
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * A new record has no server copy, so it goes straight to the default cc list. An existing
     * record first loads its detail, and only its ccStaffList array is used. The null response,
     * the finally block and the error listener each call getCcStaffList, so the defaults are still
     * fetched after a failure.
     */
    private void crmVisitDetail() {
        if (TextUtils.isEmpty(entity.getId())) {
            getCcStaffList();
        } else {
            showLoadingDialog();
            requestPms.crmVisitDetail(entity.getId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    closeLoadingDialog();
                    if (jsonObject == null) {
                        getCcStaffList();
                        return;
                    }
                    try {
                        // getString throws when "code" is missing. The exception is caught below,
                        // shown as a toast, and the finally block still runs.
                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            return;
                        }

                        // After the token-invalid dialog, the finally block still requests the
                        // default cc list, because return does not skip finally.
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        }

                        if (!code.equals("0")) {
                            return;
                        }

                        //抄送人员
                        JSONArray ccStaffListArray = jsonObject.isNull("ccStaffList") ? null : jsonObject.getJSONArray("ccStaffList");
                        // A missing or empty array leaves the cc list as it is.
                        if (ccStaffListArray == null || ccStaffListArray.length() <= 0) {

                        } else {
                            for (int m = 0; m < ccStaffListArray.length(); m++) {
                                StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(ccStaffListArray.getJSONObject(m));
                                // Users already in the map are skipped, so a userId that repeats
                                // in the array is added only once.
                                if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                    CcStaffBean ccStaffBean = new CcStaffBean();
                                    ccStaffBean.setUserId(staffInfo.getUserId());
                                    ccStaffBean.setPhoto(staffInfo.getPhoto());
                                    ccStaffBean.setUserName(staffInfo.getName());
                                    ccStaffBean.setAccount(staffInfo.getAccount());
                                    ccStaffBean.setType("0");
                                    // Inserting at index 0 reverses the server order: an array A,
                                    // B, C ends up as C, B, A at the front of the list. Type "0"
                                    // marks entries that a tap cannot remove. The adapter is
                                    // refreshed once after the loop.
                                    ccStaffList.add(0, ccStaffBean);
                                    ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                                }
                            }
                            // The adapter already holds ccStaffList, so a notify is enough to
                            // redraw it.
                            ccListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    } finally {
                        // Runs after each return and each exception above, keeping the default cc
                        // request on every path of a response.
                        getCcStaffList();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    closeLoadingDialog();
                    // A failed detail load still moves on to the default cc list.
                    getCcStaffList();
                }
            });
        }
    }

    /**
     * Fetches the default cc staff for this business type and puts them at the front with type
     * "0", skipping any user already present. Worked example: if the detail gave X and the
     * defaults are A then B, the list goes [X], then [A,X], then [B,A,X]. Failures here only close
     * the loading dialog, or show a toast for a parse error.
     */
    private void getCcStaffList() {
        showLoadingDialog();
        requestPms.getCcStaffList(businessType, "", 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                if (jsonObject == null) {
                    return;
                }
                try {
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        return;
                    }
                    //抄送人员
                    JSONArray ccStaffListArray = jsonObject.isNull("ccStaffList") ? null : jsonObject.getJSONArray("ccStaffList");
                    if (ccStaffListArray == null || ccStaffListArray.length() <= 0) {

                    } else {
                        for (int m = 0; m < ccStaffListArray.length(); m++) {
                            StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(ccStaffListArray.getJSONObject(m));
                            if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                CcStaffBean ccStaffBean = new CcStaffBean();
                                ccStaffBean.setUserId(staffInfo.getUserId());
                                ccStaffBean.setPhoto(staffInfo.getPhoto());
                                ccStaffBean.setUserName(staffInfo.getName());
                                ccStaffBean.setAccount(staffInfo.getAccount());
                                ccStaffBean.setType("0");
                                ccStaffList.add(0, ccStaffBean);
                                ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                            }
                        }
                        // Gives the adapter the same list reference again before redrawing.
                        ccListAdapter.setData(ccStaffList);
                        ccListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Uploads a single file under the form field "file", together with the default body parameters
     * plus resType "workflow". When the response code is "0", the "oss" object is parsed into a
     * SysOss and appended to ossList. A missing or null "oss" adds nothing and shows no message.
     */
    private void fileUpload(String fileName) {
        File file = new File(fileName);
        Map<String, File> files = new HashMap<>();
        files.put("file", file);
        Map<String, String> params = requestPms.getDefaultBodyParam();
        // Adds to the map that getDefaultBodyParam returned, before that map is handed to the
        // upload request.
        params.put("resType", "workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), files, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseString);
                        try {
                            if (TextUtils.isEmpty(responseString)) {
                                showToast("服务器未返回数据");
                                return;
                            }
                            //字符串转换为JSONObject
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = Tools.convertObject(jsonObject.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code", false);
                                return;
                            } else if (code.equals("401")) {
                                showTokenInvalidDialog();
                                return;
                            } else if (!code.equals("0")) {
                                String msg = "系统错误";
                                // Uses the server's "msg" when it is non-empty, and falls back to
                                // the generic error text otherwise.
                                if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                                    msg = jsonObject.optString("msg");
                                }
                                showTipsDialog(msg, false);
                                return;
                            }

                            JSONObject ossObj = jsonObject.isNull("oss") ? null : jsonObject.getJSONObject("oss");
                            if (ossObj != null) {
                                SysOss sysOss = JSONAnalysis.analysisSysOss(ossObj);
                                // New attachments are appended, so the grid shows them in upload
                                // order.
                                ossList.add(sysOss);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // With a null error, only the loading dialog is closed.
                        if (error != null) {
                            String state = VolleyErrorHelper.getMessage(error);
                            String errorMsg = HttpState.getHttpStateMap().get(state);
                            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                            showTipsDialog(errorMsg, false);
                        }

                    }
                }, null);
    }

    /**
     * Sends the visit-change broadcast so other screens can react, shows a toast, and closes this
     * screen. This screen's own receiver ignores the broadcast.
     */
    private void success() {
        MyBroadcast.sendCrmVisitChangeBroadcast(getApplicationContext());
        showToast("拜访信息添加成功");
        finish();
    }

    /**
     * Reads the text fields, then checks four required values that already sit in entity:
     * customer, visit time, first-contact time and contact person. The first missing value is
     * reported and stops the save. After that the text is copied into entity, attachment ids and
     * cc accounts are joined, and the add or update request is sent. onClick passes "0" for the
     * draft button and "1" for the submit button.
     */
    private void submit(String visitState) {
        // 隶属银行
        String bankStructure = bankStructureEdt.getEditableText().toString();

        // 所属业务部门
        String businessDept = businessDeptEdt.getEditableText().toString();

        // 拜访概要
        String visitBrief = visitBriefEdt.getEditableText().toString();

        // 第几次拜访
        String manyTimes = manyTimesEdt.getEditableText().toString();

        // 参与人员
        String visitParticipants = visitParticipantsEdt.getEditableText().toString();

        // 拜访内容描述
        String visitDescribe = visitDescribeEdt.getEditableText().toString();

        // 拜访结论
        String visitConclusion = visitConclusionEdt.getEditableText().toString();

        // 客户问题
        String visitQuest = visitQuestEdt.getEditableText().toString();

        // 管理建议
        String visitAdvise = visitAdviseEdt.getEditableText().toString();

        // 未来拜访计划
        String visitPlan = visitPlanEdt.getEditableText().toString();

        // 备注
        String memo = memoEdt.getEditableText().toString();

        // 来源：选择银行
        if (TextUtils.isEmpty(entity.getCustId())) {
            // Validation ends before the loading dialog is shown, so an early return leaves no
            // dialog to close.
            showTipsDialog("请选择银行", false);
            return;
        }

        // 拜访时间
        if (TextUtils.isEmpty(entity.getVisitTime())) {
            showTipsDialog("请选择拜访时间", false);
            return;
        }

        // 初次接触时间
        if (TextUtils.isEmpty(entity.getFirstTime())) {
            showTipsDialog("请选择初次接触时间", false);
            return;
        }

        // 接触人
        if (TextUtils.isEmpty(entity.getCustStakeholderId())) {
            showTipsDialog("请选择接触人", false);
            return;
        }

        //其余如果没填写则可以为空

        entity.setVisitBrief(visitBrief);
        entity.setVisitParticipants(visitParticipants);
        entity.setVisitDescribe(visitDescribe);
        entity.setVisitConclusion(visitConclusion);
        entity.setVisitPlan(visitPlan);
        entity.setVisitAdvise(visitAdvise);
        entity.setVisitState(visitState);
        entity.setBankStructure(bankStructure);
        entity.setBusinessDept(businessDept);
        entity.setManyTimes(manyTimes);
        entity.setVisitQuest(visitQuest);
        entity.setMemo(memo);

        // Joins the ids with commas and cuts the last character. For example, ids 7 and 9 give
        // "7,9," and then "7,9". With no attachments the value stays "".
        String ossIds = "";
        if (ossList != null && ossList.size() > 0) {
            for (SysOss sysOss : ossList) {
                ossIds += sysOss.getId() + ",";
            }
            if (!TextUtils.isEmpty(ossIds)) {
                ossIds = ossIds.substring(0, ossIds.length() - 1);
            }
        }
        // Joined the same way in list order, using every cc entry of both types. For example,
        // accounts a, b and c give "a,b,c".
        String ccAccounts = "";
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean ccStaffBean : ccStaffList) {
                ccAccounts += ccStaffBean.getAccount() + ",";
            }
            if (!TextUtils.isEmpty(ccAccounts)) {
                ccAccounts = ccAccounts.substring(0, ccAccounts.length() - 1);
            }
        }
        // sListener or eListener closes this dialog.
        showLoadingDialog();
        // Both branches share the same two listeners, so add and update handle responses in
        // exactly the same way.
        if (TextUtils.isEmpty(entity.getId())) {
            //新增
            requestPms.crmVisitAdd(entity, ossIds, ccAccounts, sListener, eListener);
        } else {
            //更新
            requestPms.crmVisitUpdate(entity, ossIds, ccAccounts, sListener, eListener);
        }

    }


    /**
     * Handles the save response for both add and update. Only code "0" reaches success, which
     * closes the screen. Each other outcome shows a dialog and leaves the form open, so it can be
     * saved again.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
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
                    showTipsDialog("系统错误:未返回code.", false);
                    return;
                }
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                // A non-zero code shows the server's "msg" when one is present, and a generic
                // error otherwise.
                if (!code.equals("0")) {
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                        msg = jsonObject.optString("msg");
                    }
                    showTipsDialog(msg, false);
                    return;
                }

                success();
            } catch (Exception e) {
                // The loading dialog was already closed at the top, so a parse failure here shows
                // a generic error and leaves the screen open.
                e.printStackTrace();
                showTipsDialog("系统错误", false);
            }

        }
    };

    /**
     * Turns the Volley error into a state key and looks up a message in the HttpState map. The
     * dialog shows whatever text the map holds for that key.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
        }
    };

    /**
     * Kept in a field only so that onDestroy can dismiss it.
     */
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    private void showDtPickerBirthdayChoiceDialog() {
        // Each tap builds a new dialog and overwrites the field, so onDestroy dismisses only the
        // most recent one.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String dateTime) {
                // The picked string is stored exactly as the dialog returns it, with no
                // reformatting.
                entity.setVisitCompleteDay(dateTime);
                visitCompleteDayTv.setText(dateTime);
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    DtPickerMinuteChoiceDialog dtPickerMinuteChoiceDialog = null;

    /**
     * type is captured by the callback, so the target field is fixed when the dialog opens.
     */
    private void showDtPickerMinuteChoiceDialog(int type) {
        dtPickerMinuteChoiceDialog = new DtPickerMinuteChoiceDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerMinuteChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String dateTime) {
                // Only 0 selects the first-contact time; any other value writes the visit time.
                if (type == 0) {
                    entity.setFirstTime(dateTime);
                    firstTimeTv.setText(dateTime);
                } else {
                    entity.setVisitTime(dateTime);
                    visitTimeTv.setText(dateTime);
                }

            }
        });
        dtPickerMinuteChoiceDialog.show();
    }

    private void closeDtPickerMinuteChoiceDialog() {
        if (dtPickerMinuteChoiceDialog != null) {
            dtPickerMinuteChoiceDialog.dismiss();
        }
    }

    EnumMenuChooseDialog visitModeEnumChooseDialog = null;

    private void showVisitModeEnumChooseDialog() {
        // Each item is a map whose "code" entry is what the callback stores.
        List<Map<String, String>> dataList = VisitModeEnum.toList();
        visitModeEnumChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, dataList,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> item, int position) {
                        // The code is stored even when the enum lookup fails; in that case the
                        // label keeps its previous text.
                        entity.setVisitMode(item.get("code"));
                        VisitModeEnum visitModeEnum = VisitModeEnum.getEnumByCode(entity.getVisitMode());
                        if (visitModeEnum != null) {
                            visitModeTv.setText(visitModeEnum.getDesc());
                        }
                    }
                });
        visitModeEnumChooseDialog.show();

    }

    private void closeVisitModeEnumChooseDialog() {
        if (visitModeEnumChooseDialog != null) {
            visitModeEnumChooseDialog.dismiss();
        }
    }

    EnumMenuChooseDialog sellStatusEnumChooseDialog = null;

    private void showSellStatusEnumChooseDialog() {
        // Built the same way as the visit-mode menu, but backed by the sales-status enum.
        List<Map<String, String>> dataList = SellStatusEnum.toList();
        sellStatusEnumChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, dataList,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> item, int position) {
                        // As with visit mode, the code is stored before the label is updated, and
                        // an unknown code leaves the old label.
                        entity.setSellStatus(item.get("code"));
                        SellStatusEnum sellStatusEnum = SellStatusEnum.getEnumByCode(entity.getSellStatus());
                        if (sellStatusEnum != null) {
                            sellStatusTv.setText(sellStatusEnum.getDesc());
                        }
                    }
                });
        sellStatusEnumChooseDialog.show();

    }

    private void closeSellStatusEnumChooseDialog() {
        if (sellStatusEnumChooseDialog != null) {
            sellStatusEnumChooseDialog.dismiss();
        }
    }

    /**
     * position indexes ossList directly, which works because the adapter shows that same list.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final SysOss sysOss = ossList.get(position);
            showOssImgDialog(sysOss, position);
        }
    };

    /**
     * Shows a placeholder image, then loads the attachment URL into it when the URL is non-empty.
     * Close only dismisses the dialog; delete removes the entry at the position captured when the
     * item was tapped.
     */
    private void showOssImgDialog(SysOss sysOss, int position) {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(layoutParams);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.mipmap.no_pic);
        // An empty URL keeps the placeholder image.
        if (!Tools.convertObject(sysOss.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(sysOss.getUrl(), iv);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("附件").setView(iv).setCancelable(false).setPositiveButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The entry is removed only from the local list, so its id is left out of the next
                // save.
                ossList.remove(position);
                ossListAdapter.setData(ossList);
                ossListAdapter.notifyDataSetChanged();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Only type "1" entries, added from the contact chooser on this screen, can be removed by a
     * tap; server-loaded type "0" entries stay. The user is removed from the map as well, so the
     * same person can be picked again later.
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean ccStaffBean = ccStaffList.get(position);
            // Each CcStaffBean created in this class gets a type, so equals is called on a set
            // value.
            if (ccStaffBean.getType().equals("1")) {
                ccStaffList.remove(position);
                ccStaffMap.remove(ccStaffBean.getUserId());
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    ChoicePicDialog choicePicDialog = null;

    private void showChoicePicDialog() {
        // The chosen option is passed straight to doPicAvatar.
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int choice) {
                doPicAvatar(choice);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (choicePicDialog != null) {
            choicePicDialog.dismiss();
        }
    }

    /**
     * 0 opens the gallery and 1 opens the camera; any other value does nothing. The camera needs
     * external storage for the photo file.
     */
    private void doPicAvatar(int choice) {
        if (choice == 0) {
            // 选择本地
            choosePhoto();
        } else if (choice == 1) {
            // 打开照相机
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * Created in onCreate and used only by fileUpload.
     */
    RequestImageNet imageNet;

    /**
     * Only the path survives recreation, through onSaveInstanceState. The uri is needed just to
     * launch the camera.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    private void openCamera() {
        // The target path is chosen before launching, so the result handler can upload from it
        // without reading the returned intent.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        // Builds the uri handed to the camera intent from the file and the application context.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    /**
     * Ignores any result that is not OK, such as a cancelled picker. It then dispatches on the
     * request code and writes the outcome into entity, the cc list or an upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (resultCode != RESULT_OK) {
            return; // 如果没有就返回
        }
        if (requestCode == Constants.CRM_CHOICE_CUSTOMER_CODE) {
            //选择了客户
            CrmCustomerInfo customerEntity = (CrmCustomerInfo) data.getSerializableExtra("customerEntity");
            // Only the customer id and full name are replaced; the leader and contact fields keep
            // their current values.
            if (customerEntity != null) {
                entity.setCustId(customerEntity.getId());
                entity.setCustFullName(customerEntity.getCustFullName());
                custFullNameTv.setText(entity.getCustFullName());
            }


        } else if (requestCode == Constants.CRM_CHOICE_PERSON_CODE) {
            //选择了联系人
            CrmCustomerStakeholder stakeholderEntity = (CrmCustomerStakeholder) data.getSerializableExtra("stakeholderEntity");
            if (stakeholderEntity != null) {
                // stakeholderType, set in forwardStakeholderChoice, decides whether the pick fills
                // the leader or the contact person.
                if (stakeholderType == 0) {
                    entity.setCustLeaderId(stakeholderEntity.getId());
                    entity.setLeaderName(stakeholderEntity.getName());
                    leaderNameTv.setText(entity.getLeaderName());
                } else {
                    entity.setCustStakeholderId(stakeholderEntity.getId());
                    entity.setHolderName(stakeholderEntity.getName());
                    holderNameTv.setText(entity.getHolderName());
                }
            }

        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            //抄送人员
            ArrayList<StaffInfo> staffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            // Chosen staff are appended at the end with type "1", and users already in the map are
            // skipped. For example, [B,A,X] plus a pick of A and C gives [B,A,X,C].
            if (staffList != null && staffList.size() > 0) {
                for (StaffInfo staffInfo : staffList) {
                    if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                        CcStaffBean ccStaffBean = new CcStaffBean();
                        ccStaffBean.setUserId(staffInfo.getUserId());
                        ccStaffBean.setPhoto(staffInfo.getPhoto());
                        ccStaffBean.setUserName(staffInfo.getName());
                        ccStaffBean.setAccount(staffInfo.getAccount());
                        ccStaffBean.setType("1");
                        ccStaffList.add(ccStaffBean);
                        ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // 拍照完成
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // 外部存储
            Uri photoUri = data.getData();
            if (photoUri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (photoUri != null) {
                // Converts the returned content uri to a file path, because fileUpload takes a
                // path. An empty path is reported as a failure.
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, photoUri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    fileUpload(photoPath);
                } else {
                    showToast("获取图片失败.");
                }

            } else {
                showToast("获取图片失败.");
            }
        }
    }

    // ======================注册广播接收器 ↓ ======================
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        // The same action string that onReceive checks.
        intentFilter.addAction("org.mitatix.self.filter.crm.visit.change");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are swallowed so that unregistering a receiver that is not registered
            // cannot break onDestroy.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    /**
     * The receiver takes no action on the event; it is only registered and unregistered.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.crm.visit.change")) {
                //拜访记录发生了变化:添加/更新,此处不做处理
            }
        }
    };

    // ======================注册广播接收器 ↑ ======================

    @Override
    public void onStart() {
        // The lifecycle overrides here only log and call super.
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
        // Unregisters the receiver and dismisses the four dialogs held in fields before
        // super.onDestroy runs.
        unRegisterBroadcastReciver();
        closeVisitModeEnumChooseDialog();
        closeSellStatusEnumChooseDialog();
        closeDtPickerMinuteChoiceDialog();
        closeDtPickerBirthdayChoiceDialog();
        super.onDestroy();
    }
}
