/*
 * Drives a leave-handover request form: onCreate seeds a blank request from the stored staff
 * record, and intiView binds the form and calls initData. initData loads the existing request plus
 * the account and administrative option lists from the server, then calls getCcStaffList to merge
 * the server's default copy recipients with ones the user picked. Picker screens, the camera and
 * the gallery report back through onActivityResult, which fills the shared entity or the cc list,
 * or uploads a picture that then joins ossList. submit validates the form, joins attachment ids
 * and cc accounts into comma lists and posts the request; on success it broadcasts the change,
 * opens the request list and closes. ccStaffMap tracks ccStaffList by user id, so neither the
 * server merge nor a repeated pick adds a person twice.
 */
package com.torvilix.pms.oa.hr.act;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.hr.bean.HrLeaveHandover;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.MenuMultiChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * 离职
 */
public class HrLeaveHandoverApplyActivity extends BaseActivity {
    private static final String TAG = HrLeaveHandoverApplyActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    LayoutInflater mLayoutInflater;
    TextView applyUserNameTv;
    TextView joinDateTv;
    TextView proNameTv;
    TextView lastWorkDateTv;
    TextView lastInsuranceDateTv;
    TextView lastFundDateTv;
    TextView handoverUserTv;
    EditText handoverContentEdt;
    TextView handoverAccTv;
    TextView handoverAdmTv;
    EditText handoverFinanceEdt;
    EditText memoEdt;
    TextView workflowTv;

    TextView ossAddTv;
    MyScrollGridView ossGridView;
    /**
     * Attachments uploaded so far, in upload order. The grid adapter is given this same list, and
     * submit joins their ids in this order.
     */
    ArrayList<SysOss> ossList;
    WorkFlowOssPicListAdapter ossListAdapter;

    TextView ccAddTv;
    MyScrollGridView ccGridView;
    /**
     * Copy recipients shown in the grid. Type "0" marks entries from the server's default list and
     * type "1" marks entries the user picked; only type "1" entries can be removed by tapping.
     */
    ArrayList<CcStaffBean> ccStaffList;
    ContactCcListAdapter ccListAdapter;

    Button submitBtn;

    /**
     * Signed-in staff record read from prefs, used in onCreate to seed the applicant fields.
     */
    StaffInfo staff;
    /**
     * The request being edited. initData replaces it entirely when the server returns one, and the
     * pickers and submit write into it before it is posted.
     */
    HrLeaveHandover entity;
    /**
     * Workflow key for this request kind, sent both as the flow-chart image key and with the
     * cc-list request.
     */
    String businessType;
    /**
     * Maps user id to account for the entries in ccStaffList and serves as the duplicate check, so
     * it has to change whenever that list changes.
     */
    Map<String, String> ccStaffMap;
    Map<String, String> staffHolidayMap;
    /**
     * Option lists filled by initData, each entry a map with "code" and "label" keys;
     * showMenuMultiChooseDialog passes them to the dialog unchanged.
     */
    List<Map<String, String>> accDictList;
    List<Map<String, String>> admDictList;

    RequestImageNet imageNet;
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes ossList directly because the adapter was given that same list;
            // the preview's delete button removes by this position.
            SysOss entity = ossList.get(position);
            showOssImgDialog(entity, position);
        }
    };
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only user-picked recipients (type "1") react to a tap, so default recipients cannot
            // be removed this way. The map entry is removed as well, so picking the same person
            // again later is accepted.
            if (ccStaffList.get(position).getType().equals("1")) {
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Kept so onDestroy can dismiss whichever of these dialogs was created last.
     */
    MenuMultiChooseDialog menuMultiChooseDialog = null;
    ChoicePicDialog choicePicDialog = null;
    /**
     * File path the camera writes to. It is saved in onSaveInstanceState and read back in
     * onCreate, so the upload that follows the camera's return still finds the photo.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera path first, since the camera branch of onActivityResult
        // uploads from this field.
        if (savedInstanceState != null) cameraSavePath = savedInstanceState.getString("cameraSavePath");
        setContentView(R.layout.hr_leave_handover);
        mLayoutInflater = LayoutInflater.from(this);
        this.businessType = ActBusinessTypeEnum.hr_leave_handover.getCode();
        this.imageNet = new RequestImageNet(this);
        staff = prefs.getStaffInfo();
        entity = new HrLeaveHandover();
        // Apart from the applicant's id, name and join date taken from the stored staff record and
        // a state of "0", each field set here starts as an empty string rather than null.
        entity.setId("");
        entity.setApplyUserId(staff.getUserId());
        entity.setApplyUserName(staff.getName());
        entity.setJoinDate(staff.getJoinDate());
        entity.setApplyId("");
        entity.setProId("");
        entity.setProName("");
        entity.setLastWorkDate("");
        entity.setLastInsuranceDate("");
        entity.setLastFundDate("");
        entity.setHandoverUserId("");
        entity.setHandoverUserName("");
        entity.setHandoverContent("");
        entity.setHandoverAcc("");
        entity.setHandoverAdm("");
        entity.setHandoverFinance("");
        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");
        // These collections must exist before intiView runs, because it hands ossList and
        // ccStaffList to the adapters and then starts initData, whose callbacks fill the others.
        accDictList = new ArrayList<Map<String, String>>();
        admDictList = new ArrayList<Map<String, String>>();
        ossList = new ArrayList<>();
        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<String, String>();
        staffHolidayMap = new HashMap<String, String>();
        intiView();
        // The receiver registered here is removed again in onDestroy.
        registerBroadcastReciver();
    }

    /**
     * Binds each widget and routes the selectable fields, the add buttons and submit to onClick.
     * It connects both grids to adapters that share the activity's own lists, and only then starts
     * initData, so the views exist before any reply arrives.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title opens the list of handover requests without closing this screen.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardList();
            }
        });

        applyUserNameTv = (TextView) findViewById(R.id.applyUserNameTv);
        joinDateTv = (TextView) findViewById(R.id.joinDateTv);
        proNameTv = (TextView) findViewById(R.id.proNameTv);
        lastWorkDateTv = (TextView) findViewById(R.id.lastWorkDateTv);
        lastInsuranceDateTv = (TextView) findViewById(R.id.lastInsuranceDateTv);
        lastFundDateTv = (TextView) findViewById(R.id.lastFundDateTv);

        handoverUserTv = (TextView) findViewById(R.id.handoverUserTv);
        handoverAccTv = (TextView) findViewById(R.id.handoverAccTv);
        handoverAdmTv = (TextView) findViewById(R.id.handoverAdmTv);
        handoverUserTv.setOnClickListener(this);
        handoverAccTv.setOnClickListener(this);
        handoverAdmTv.setOnClickListener(this);

        handoverContentEdt = (EditText) findViewById(R.id.handoverContentEdt);
        handoverFinanceEdt = (EditText) findViewById(R.id.handoverFinanceEdt);
        memoEdt = (EditText) findViewById(R.id.memoEdt);
        workflowTv = (TextView) findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(this.ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        initData();
    }

    /**
     * Copies the entity's fields into the form views. initData calls it only when the request has
     * an apply id; the workflow view and both grids are left alone.
     */
    private void fillView() {
        applyUserNameTv.setText(entity.getApplyUserName());
        joinDateTv.setText(entity.getJoinDate());
        proNameTv.setText(entity.getProName());
        lastWorkDateTv.setText(entity.getLastWorkDate());
        lastInsuranceDateTv.setText(entity.getLastInsuranceDate());
        lastFundDateTv.setText(entity.getLastFundDate());
        handoverUserTv.setText(entity.getHandoverUserName());
        handoverContentEdt.setText(entity.getHandoverContent());
        handoverAccTv.setText(entity.getHandoverAcc());
        handoverAdmTv.setText(entity.getHandoverAdm());
        handoverFinanceEdt.setText(entity.getHandoverFinance());
        memoEdt.setText(entity.getMemo());
    }

    @Override
    public void onClick(View v) {
        // Stops here when the base class's filterClick rejects the click.
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.handoverUserTv) {//交接人
            forwardHandoverChoice();
        } else if (v.getId() == R.id.handoverAccTv) {//账户交接
            // 1 selects the account option list and 2 the administrative one inside
            // showMenuMultiChooseDialog.
            showMenuMultiChooseDialog(1);
        } else if (v.getId() == R.id.handoverAdmTv) {//行政交接
            showMenuMultiChooseDialog(2);
        } else if (v.getId() == R.id.workflowTv) {//查看流程图
            workflowImgPreview();
        } else if (v.getId() == R.id.ossAddTv) {//添加OSS
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {//添加抄送
            forwardCcContactChoice();
        } else if (v.getId() == R.id.submitBtn) {//提交
            submit();
        }
    }

    private void forwardList() {
        startActivity(new Intent(this, HrLeaveHandoverListActivity.class));
    }

    /**
     * Broadcasts the change through MyBroadcast, opens the request list, then finishes, so going
     * back does not return to the submitted form.
     */
    private void submitSuccess() {
        showToast("申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(this.getApplicationContext());
        forwardList();
        finish();
    }

    /**
     * Opens the contact picker with choiceModel 1 under CONTACT_RADIO_CODE. For that code,
     * onActivityResult reads a single staffInfo extra as the handover person.
     */
    private void forwardHandoverChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel", 1);
        startActivityForResult(intent, Constants.CONTACT_RADIO_CODE);
    }

    /**
     * Same picker with choiceModel 0 under CONTACT_CHOICE_CODE. For that code, onActivityResult
     * reads a choiceStaffList and appends each new person as a removable recipient.
     */
    private void forwardCcContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    //查看流程图
    private void workflowImgPreview() {
        // The URL is the server domain, the process-definition image path and businessType as the
        // key; ImagePreviewActivity shows the resulting image.
        String imgUrl = this.requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        this.startActivity(intent);
    }

    /**
     * Fetches the request the user may hand over, plus the account and administrative options.
     * Reply handling matches the file's other requests: a missing body, a missing code, a "401"
     * code (token dialog) and any code other than "0" (the server's msg, otherwise a generic text)
     * each stop processing.
     */
    private void initData() {
        showLoadingDialog();
        this.requestPms.hrLeaveHandoverInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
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
                    if (!code.equals("0")) {
                        String errMsg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errMsg = response.optString("msg");
                        }
                        showTipsDialog(errMsg, true);
                        return;
                    }
                    JSONObject entityObj = null;
                    // A present entity object replaces the request built in onCreate entirely,
                    // including its seeded applicant fields and empty defaults.
                    if (!response.isNull("entity")) entityObj = response.getJSONObject("entity");
                    if (entityObj != null) {
                        entity = JSONAnalysis.analysisHrLeaveHandover(entityObj);
                    }
                    JSONArray accArray = null;
                    if (!response.isNull("accList")) accArray = response.getJSONArray("accList");
                    // Each option becomes a map of "code" to dictValue and "label" to dictLabel,
                    // and a null or missing key gives "". Entries are appended to the existing
                    // lists.
                    if (accArray != null && accArray.length() > 0) {
                        for (int i = 0; i < accArray.length(); i++) {
                            JSONObject temp = accArray.getJSONObject(i);
                            String dictValue = "";
                            if (!temp.isNull("dictValue")) dictValue = temp.getString("dictValue");
                            String dictLabel = "";
                            if (!temp.isNull("dictLabel")) dictLabel = temp.getString("dictLabel");
                            Map<String, String> map = new HashMap<>();
                            map.put("code", dictValue);
                            map.put("label", dictLabel);
                            accDictList.add(map);
                        }
                    }
                    JSONArray admArray = null;
                    if (!response.isNull("admList")) admArray = response.getJSONArray("admList");
                    if (admArray != null && admArray.length() > 0) {
                        for (int i = 0; i < admArray.length(); i++) {
                            JSONObject temp = admArray.getJSONObject(i);
                            String dictValue = "";
                            if (!temp.isNull("dictValue")) dictValue = temp.getString("dictValue");
                            String dictLabel = "";
                            if (!temp.isNull("dictLabel")) dictLabel = temp.getString("dictLabel");
                            Map<String, String> map = new HashMap<>();
                            map.put("code", dictValue);
                            map.put("label", dictLabel);
                            admDictList.add(map);
                        }
                    }
                    // Reached only after every step above succeeded, so the cc request uses the
                    // project id of the entity just loaded.
                    getCcStaffList();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), true);
                } finally {
                    // finally runs on every path, including the early returns and a caught
                    // exception. Whenever the entity still has no apply id, as with the empty one
                    // seeded in onCreate, the handover notice appears instead of the filled form.
                    if (TextUtils.isEmpty(entity.getApplyId())) {
                        showTipsDialog("您尚未提交离职申请,或您的离职申请正在审批中,不能办理离职交接", true);
                    } else {
                        fillView();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is turned into a state key by VolleyErrorHelper, and
                // HttpState's table maps that key to the text shown.
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * Trims the cc list to the user-picked (type "1") entries, then fetches the default recipients
     * for businessType and the entity's project. Each one not already present goes to the front as
     * type "0". Example: with picked A and a reply of B then C, B is inserted at index 0 giving
     * [B, A], then C gives [C, B, A].
     */
    private void getCcStaffList() {
        // The map is rebuilt from the kept entries only, so defaults from an earlier fetch no
        // longer block themselves from being added again.
        ccStaffMap = new HashMap<String, String>();
        ArrayList<CcStaffBean> ccStaffBeanListTemp = new ArrayList<CcStaffBean>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean temp : ccStaffList) {
                if (temp.getType().equals("1")) {
                    ccStaffBeanListTemp.add(temp);
                    this.ccStaffMap.put(temp.getUserId(), temp.getAccount());
                }
            }
        }
        // The trimmed list replaces the field and goes to the adapter, so the grid drops the old
        // defaults while the request is still in flight.
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffList = ccStaffBeanListTemp;
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();

        showLoadingDialog();
        this.requestPms.getCcStaffList(businessType, entity.getProId(), 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        // Failures in this request show toasts rather than dialogs.
                        showToast("服务器未返回数据.");
                        return;
                    }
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
                        String errMsg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errMsg = response.optString("msg");
                        }
                        showToast(errMsg);
                        return;
                    }
                    JSONArray ccStaffArray = null;
                    if (!response.isNull("ccStaffList")) ccStaffArray = response.getJSONArray("ccStaffList");
                    if (ccStaffArray != null && ccStaffArray.length() > 0) {
                        for (int i = 0; i < ccStaffArray.length(); i++) {
                            JSONObject ccStaffObj = ccStaffArray.getJSONObject(i);
                            StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(ccStaffObj);
                            // Skips anyone already listed, so a person the user picked keeps type
                            // "1" and stays removable.
                            if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                CcStaffBean temp = new CcStaffBean();
                                temp.setUserId(staffInfo.getUserId());
                                temp.setPhoto(staffInfo.getPhoto());
                                temp.setUserName(staffInfo.getName());
                                temp.setAccount(staffInfo.getAccount());
                                temp.setType("0");
                                ccStaffList.add(0, temp);
                                ccStaffMap.put(temp.getUserId(), temp.getAccount());
                            }
                        }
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
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
    }

    //附件上传
    private void fileUpload(String filepath) {
        // Uploads one local file as multipart field "file". On a successful reply, its oss object
        // is appended to ossList and shown in the grid; on any failure, nothing is added.
        File file = new File(filepath);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("file", file);
        // The map returned by getDefaultBodyParam receives resType "workflow" as an extra
        // parameter for this upload.
        Map<String, String> stringMap = requestPms.getDefaultBodyParam();
        stringMap.put("resType", "workflow");
        this.showLoadingDialog();
        this.imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, stringMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + responseString);
                try {
                    if (TextUtils.isEmpty(responseString)) {
                        showToast("服务器未返回数据");
                        return;
                    }
                    // The upload reply arrives as a plain string and is parsed here; a body that
                    // is not JSON ends in the JSONException handler.
                    JSONObject jsonObject = new JSONObject(responseString);
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String errMsg = "系统错误";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            errMsg = jsonObject.optString("msg");
                        }
                        showTipsDialog(errMsg, false);
                        return;
                    }
                    JSONObject ossObj = null;
                    if (!jsonObject.isNull("oss")) ossObj = jsonObject.getJSONObject("oss");
                    if (ossObj != null) {
                        SysOss temp = JSONAnalysis.analysisSysOss(ossObj);
                        ossList.add(temp);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    showTipsDialog(exception.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // A null error only closes the loading dialog and shows no message.
                if (error != null) {
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        }, null);
    }

    //提交
    private void submit() {
        // Copies the typed fields into the entity before validating, so text entered before a
        // failed check stays on the entity. Account and administrative items are read from the
        // entity, which the multi-choice dialog sets, not from their text views.
        String handoverUserId = entity.getHandoverUserId();
        String handoverContent = handoverContentEdt.getEditableText().toString();
        String handoverAcc = entity.getHandoverAcc();
        String handoverAdm = entity.getHandoverAdm();
        String handoverFinance = handoverFinanceEdt.getEditableText().toString();
        String memo = memoEdt.getEditableText().toString();
        entity.setHandoverContent(handoverContent);
        entity.setHandoverFinance(handoverFinance);
        entity.setMemo(memo);
        String ossIds = "", ccStaffs = "";
        // Example: attachments with ids 11 and 12 build "11,12,", and cutting the last character
        // gives "11,12"; an empty list leaves "". Cc accounts are joined the same way in list
        // order, with defaults ahead of picked entries.
        if (ossList != null && ossList.size() > 0) {
            for (SysOss oss : ossList) {
                ossIds += oss.getId() + ",";
            }
            if (!TextUtils.isEmpty(ossIds)) ossIds = ossIds.substring(0, ossIds.length() - 1);
        }
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean ccStaff : ccStaffList) {
                ccStaffs += ccStaff.getAccount() + ",";
            }
            if (!TextUtils.isEmpty(ccStaffs)) ccStaffs = ccStaffs.substring(0, ccStaffs.length() - 1);
        }
        // Checks run in form order and stop at the first empty field, each with its own prompt.
        // The finance and memo prompts ask for a placeholder word when there is nothing to report.
        if (TextUtils.isEmpty(handoverUserId)) {
            showTipsDialog("请选择工作交接人", false);
            return;
        }
        if (TextUtils.isEmpty(handoverContent)) {
            showTipsDialog("请填写工作交接内容", false);
            return;
        }
        if (TextUtils.isEmpty(handoverAcc)) {
            showTipsDialog("请选择账号交接事项", false);
            return;
        }
        if (TextUtils.isEmpty(handoverAdm)) {
            showTipsDialog("请选择行政作交接事项", false);
            return;
        }
        if (TextUtils.isEmpty(handoverFinance)) {
            showTipsDialog("请填写行财务交接事项,如没有请填写无", false);
            return;
        }
        if (TextUtils.isEmpty(memo)) {
            showTipsDialog("请填写交接备注,如没有请填写无", false);
            return;
        }
        showLoadingDialog();
        // Sends the entity together with the two comma lists. Only a "0" code reaches
        // submitSuccess; any other outcome leaves the form open for another try.
        this.requestPms.hrLeaveHandoverAdd(entity, ossIds, ccStaffs, new Response.Listener<JSONObject>() {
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
                    if (!code.equals("0")) {
                        String errMsg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errMsg = response.optString("msg");
                        }
                        showTipsDialog(errMsg, false);
                        return;
                    }
                    submitSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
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
     * Previews one attachment. The placeholder image is set first, and ImageLoader replaces it
     * when the url is non-empty. posi is the grid position at tap time, and Delete removes that
     * index from ossList.
     */
    private void showOssImgDialog(SysOss entity, final int posi) {
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.no_pic);
        if (!Tools.convertObject(entity.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(entity.getUrl(), imageView);
        }
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so
        // only Close or Delete dismiss it.
        new AlertDialog.Builder(this).setTitle("附件").setView(imageView).setCancelable(false).setPositiveButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ossList.remove(posi);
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

    //type:1账号交接选择2行政交接选择

    private void showMenuMultiChooseDialog(final int type) {
        // Uses accDictList for type 1 and admDictList for type 2. Any other type, or an empty
        // list, shows no dialog.
        List<Map<String, String>> dictList = new ArrayList<Map<String, String>>();
        if (type == 1) {
            dictList = accDictList;
        } else if (type == 2) {
            dictList = admDictList;
        }
        if (dictList != null && dictList.size() > 0) {
            menuMultiChooseDialog = new MenuMultiChooseDialog(this,
                    R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
                    true, dictList, type, new MenuMultiChooseDialog.IMultiChoiceReturnListener() {
                @Override
                public void callBack(Map<String, String> returnMap) {
                    // The callback joins the chosen labels and ignores their codes. Example:
                    // labels Email and VPN make the list string "[Email, VPN]", and stripping the
                    // brackets stores "Email, VPN". Label order follows the returned map's
                    // iteration order, and an empty selection keeps the earlier value.
                    if (type == 1) {
                        List<String> accList = new ArrayList<String>();
                        Iterator accIter = returnMap.entrySet().iterator();
                        while (accIter.hasNext()) {
                            Map.Entry entry = (Map.Entry) accIter.next();
                            String map_code = (String) entry.getKey();
                            String map_label = (String) entry.getValue();
                            accList.add(map_label);
                        }
                        if (accList.size() > 0) {
                            String temp = accList.toString();
                            temp = temp.replaceAll("\\[", "");
                            temp = temp.replaceAll("\\]", "");
                            entity.setHandoverAcc(temp);
                            handoverAccTv.setText(entity.getHandoverAcc());
                        }
                    } else if (type == 2) {
                        // Same join for the administrative items, stored in handoverAdm and shown
                        // in its view.
                        List<String> admList = new ArrayList<String>();
                        Iterator admIter = returnMap.entrySet().iterator();
                        while (admIter.hasNext()) {
                            Map.Entry entry = (Map.Entry) admIter.next();
                            String map_code = (String) entry.getKey();
                            String map_label = (String) entry.getValue();
                            admList.add(map_label);
                        }
                        if (admList.size() > 0) {
                            String temp = admList.toString();
                            temp = temp.replaceAll("\\[", "");
                            temp = temp.replaceAll("\\]", "");
                            entity.setHandoverAdm(temp);
                            handoverAdmTv.setText(entity.getHandoverAdm());
                        }
                    }
                }
            });
            menuMultiChooseDialog.show();
        }
    }

    /**
     * Dismisses the last multi-choice dialog if one was ever created; onDestroy calls it.
     */
    private void closeMenuMultiChooseDialog() {
        if (menuMultiChooseDialog != null) {
            menuMultiChooseDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and overwrites choicePicDialog; the chosen index goes to
     * doPicAvatar.
     */
    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new ChoicePicDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceClick(int choiceIndex) {
                        doPicAvatar(choiceIndex);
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
     * Index 0 opens the gallery and index 1 the camera. The camera is refused with a toast when
     * AndroidTools reports no storage card.
     */
    private void doPicAvatar(int choiceIndex) {
        if (choiceIndex == 0) {//选择照片
            choosePhoto();
        } else if (choiceIndex == 1) {//拍照
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    private void openCamera() {
        // The path is stored before the camera launches, because onActivityResult uploads from
        // cameraSavePath; the camera is given a Uri built from the same file.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(this.getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Results that are not RESULT_OK are ignored, so a cancelled photo uploads nothing and a
        // picker closed without a choice changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A chosen project is written to the entity and the cc list is fetched again, since the
        // default recipients are requested by project id.
        if (requestCode == Constants.PRO_CHOICE_CODE) {
            ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (proBaseEntity != null) {
                entity.setProId(proBaseEntity.getId());
                entity.setProName(proBaseEntity.getProName());
                proNameTv.setText(entity.getProName());
                getCcStaffList();
            }
        } else if (requestCode == Constants.CONTACT_RADIO_CODE) {//工作交接人员选择
            // Sets the single handover person on the entity and the view; submit requires this id.
            StaffInfo staffInfo = (StaffInfo) data.getSerializableExtra("staffInfo");
            if (staffInfo != null) {
                entity.setHandoverUserId(staffInfo.getUserId());
                entity.setHandoverUserName(staffInfo.getName());
                handoverUserTv.setText(entity.getHandoverUserName());
            }
        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {//抄送选择结果

            // Appends each picked person not yet in ccStaffMap as type "1" at the end of the list,
            // so they follow the defaults and can be removed by tapping.
            ArrayList<StaffInfo> temp = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            if (temp != null && temp.size() > 0) {
                for (StaffInfo staffInfo : temp) {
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
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {//拍照
            // Uploads the file the camera wrote to cameraSavePath; the returned intent is not read
            // here.
            this.fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // The picked image's Uri is resolved to a file path. A null Uri or an empty path shows
            // a toast instead of uploading.
            Uri uri = data.getData();
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    this.fileUpload(photoPath);
                } else {
                    showToast("获取图片失败.");
                }
            } else {
                showToast("获取图片失败.");
            }
        }
    }

    /**
     * Registers myBR for the textChange action, once from onCreate.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Any exception from unregisterReceiver, such as Android's error for a receiver that is
        // not registered, is ignored.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera path so onCreate can restore it if the activity is recreated while the
        // camera app is in front.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Unregisters the receiver and dismisses both dialogs before the base class finishes
        // tearing down.
        unRegisterBroadcastReciver();
        closeMenuMultiChooseDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }
}
