/*
 * Runs the screen where the logged-in staff member files a resignation application. onCreate
 * builds a draft HrLeaveApply from the stored staff profile. intiView wires the views and calls
 * initData, which can replace the draft with one from the server and then calls getCcStaffList to
 * merge server-proposed copy recipients with the ones the user added. The project, last work date,
 * reason, attachments and copy recipients are picked through dialogs or child screens, and their
 * results write straight into entity, ossList and ccStaffList. submit copies the typed text into
 * entity, joins the attachment ids and copy accounts into comma lists, checks the required fields
 * and sends the request.
 */
package com.torvilix.pms.oa.hr.act;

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
import android.view.ViewGroup;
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
import com.torvilix.pms.oa.hr.bean.HrLeaveApply;
import com.torvilix.pms.oa.hr.enums.LeaveReasonEnum;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/*
* 离职申请
* */
public class HrLeaveApplyActivity extends BaseActivity {

    /**
     * Tag used for every log line written by this screen.
     */
    private static final String TAG = HrLeaveApplyActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    TextView applyUserNameTv;
    TextView joinDateTv;
    TextView proNameTv;
    TextView lastWorkDateTv;
    TextView leaveReasonTv;
    EditText memoEdt;//离职说明
    EditText leaveAdviseEdt;//离职建议

    TextView workflowTv;
    TextView ossAddTv;//添加附件
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;
    /**
     * Attachments already uploaded, in upload order. The adapter is given this same list, and
     * submit joins their ids.
     */
    ArrayList<SysOss> ossList;

    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    /**
     * Server-proposed entries have type "0" and are inserted at the front. Entries the user adds
     * have type "1" and are appended at the end. Only type "1" entries can be removed by tapping.
     */
    ArrayList<CcStaffBean> ccStaffList;//抄送人员
    /**
     * Maps userId to account for every entry in ccStaffList. It is only used to skip duplicates
     * across both sources, so it must change together with the list.
     */
    Map<String, String> ccStaffMap;//抄送人员

    Button submitBtn;

    LayoutInflater mLayoutInflater;

    /**
     * Profile read from prefs in onCreate. It supplies the applicant id, name and join date of the
     * draft.
     */
    StaffInfo staff;

    RequestImageNet imageNet;
    /**
     * Workflow code from ActBusinessTypeEnum.hr_leave_apply. It is sent with the copy-recipient
     * lookup and is also the key in the workflow diagram URL.
     */
    String businessType;


    /**
     * Tapping an attachment opens a preview dialog. The position is passed on so the dialog's
     * delete button can remove the entry by index.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SysOss oss = ossList.get(position);
            showOssImgDialog(oss, position);
        }
    };

    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final CcStaffBean ccStaffBean = ccStaffList.get(position);
            // Only user-added (type "1") recipients react to a tap, so server-proposed ones can't
            // be removed. Dropping the entry from the map as well lets the same person be chosen
            // again later.
            if (ccStaffBean.getType().equals("1")) {
                ccStaffList.remove(position);
                ccStaffMap.remove(ccStaffBean.getUserId());
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Draft being edited. It is replaced wholesale when the init response carries an entity, and
     * the picker callbacks write into it directly.
     */
    HrLeaveApply entity;
    Map<String, String> staffHolidayMap;

    /**
     * Dialog references are kept only so onDestroy can dismiss whichever is still showing. Each
     * show call replaces the previous reference.
     */
    EnumMenuChooseDialog enumMenuChooseDialog = null;
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    ChoicePicDialog choicePicDialog = null;
    /**
     * Only the path is kept across recreation through onSaveInstanceState, because the activity
     * may be recreated while the camera app is in front. The CAMERA_OPEN_CODE result reads this
     * field.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before anything else, so a camera result delivered after recreation
        // can still find the file.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.hr_leave_apply);
        mLayoutInflater = LayoutInflater.from(this);
        businessType = ActBusinessTypeEnum.hr_leave_apply.getCode();

        imageNet = new RequestImageNet(this);
        // staff is dereferenced on the next lines, so a stored staff profile must exist before
        // this screen opens.
        this.staff = prefs.getStaffInfo();
        // Fields start as empty strings rather than null, so the TextUtils.isEmpty checks in
        // submit and the setText calls in fillView both work before the server answers.
        entity = new HrLeaveApply();
        entity.setId("");
        entity.setApplyUserId(staff.getUserId());
        entity.setApplyUserName(staff.getName());
        entity.setJoinDate(staff.getJoinDate());

        entity.setProId("");
        entity.setProName("");
        entity.setLastWorkDate(""); //离职日期

        entity.setLastInsuranceDate("");
        entity.setLastFundDate("");
        // A default reason is preset, so the reason check in submit passes even if the picker is
        // never opened.
        entity.setLeaveReason("个人原因");
        entity.setLeaveAdvise("");

        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");

        // The lists are created before intiView because the adapters are bound to these exact
        // instances.
        ossList = new ArrayList<>();
        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();
        staffHolidayMap = new HashMap<>();
        // intiView ends by calling initData, so the init request starts during creation.
        this.intiView();
        // The receiver registered here is removed in onDestroy.
        registerBroadcastReciver();
    }

    /**
     * Looks up the views, routes clicks on the pickable fields and the buttons to onClick through
     * this activity, binds both grids to their lists, and then starts the init request.
     */
    private void intiView() {
        this.toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        this.toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right toolbar title opens the application list screen without finishing this one.
        this.toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardList();
            }
        });

        this.applyUserNameTv = (TextView) findViewById(R.id.applyUserNameTv);
        this.joinDateTv = (TextView) findViewById(R.id.joinDateTv);
        this.proNameTv = (TextView) findViewById(R.id.proNameTv);

        this.lastWorkDateTv = (TextView) findViewById(R.id.lastWorkDateTv);
        this.leaveReasonTv = (TextView) findViewById(R.id.leaveReasonTv);

        // These clicks go through onClick, which dispatches on the view id.
        this.proNameTv.setOnClickListener(this);
        this.lastWorkDateTv.setOnClickListener(this);
        this.leaveReasonTv.setOnClickListener(this);

        this.memoEdt = (EditText) findViewById(R.id.memoEdt);
        this.leaveAdviseEdt = (EditText) findViewById(R.id.leaveAdviseEdt);

        this.workflowTv = (TextView) findViewById(R.id.workflowTv);
        this.workflowTv.setOnClickListener(this);
        this.ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        this.ossAddTv.setOnClickListener(this);
        this.ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        this.ossGridView.setOnItemClickListener(ossItemClickListener);
        this.ossListAdapter = new WorkFlowOssPicListAdapter(this);
        this.ossListAdapter.setData(ossList);
        this.ossGridView.setAdapter(ossListAdapter);

        this.ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        this.ccAddTv.setOnClickListener(this);
        this.ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        this.ccGridView.setOnItemClickListener(ccItemClickListener);
        this.ccListAdapter = new ContactCcListAdapter(this);
        this.ccListAdapter.setData(ccStaffList);
        this.ccGridView.setAdapter(ccListAdapter);
        this.submitBtn = (Button) findViewById(R.id.submitBtn);
        this.submitBtn.setOnClickListener(this);
        this.initData();
    }

    /**
     * Copies the draft into the views. Any memo or advice text typed before this runs is
     * overwritten by the entity's values.
     */
    private void fillView() {
        this.applyUserNameTv.setText(entity.getApplyUserName());
        this.joinDateTv.setText(entity.getJoinDate());

        this.proNameTv.setText(entity.getProName());
        this.lastWorkDateTv.setText(entity.getLastWorkDate());
        this.leaveReasonTv.setText(entity.getLeaveReason());

        this.memoEdt.setText(entity.getMemo());
        this.leaveAdviseEdt.setText(entity.getLeaveAdvise());
    }

    @Override
    public void onClick(View v) {
        // When the base class filterClick returns false, the click is dropped before any dispatch.
        if (super.filterClick(v) == false) {
            return;
        }
        if (v.getId() == R.id.proNameTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.lastWorkDateTv) {
            showDtPickerBirthdayChoiceDialogDialog();
        } else if (v.getId() == R.id.leaveReasonTv) {
            showEnumMenuChooseDialog();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardCcContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            this.submit();
        }
    }

    private void forwardList() {
        Intent intent = new Intent(this, HrLeaveApplyListActivity.class);
        startActivity(intent);
    }

    /**
     * The broadcast lets other screens react to the new application. Opening the list and then
     * finishing keeps the back button from returning to the submitted form.
     */
    private void submitSuccess() {
        showToast("申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        this.forwardList();
        finish();
    }

    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // The result comes back under PRO_CHOICE_CODE as the "proBaseEntity" extra.
        intent.putExtra("choiceType", "2");
        this.startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    private void forwardCcContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // The chooser returns its picks under CONTACT_CHOICE_CODE as the "choiceStaffList" extra.
        intent.putExtra("choiceModel", 0);
        this.startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview() {
        // The URL is the request domain plus the diagram path, with businessType as the key
        // parameter. The preview screen loads the image from this URL.
        String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        startActivity(intent);
    }

    /**
     * Fetches server defaults. On code "0" it may swap in the server's entity and then chains to
     * getCcStaffList. Code "401" shows the token dialog, and any other code shows the server's msg
     * or a generic text.
     */
    private void initData() {
        this.showLoadingDialog();
        requestPms.hrLeaveApplyInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", true);
                    } else {
                        // getString throws when "code" is absent. The catch below then shows the
                        // exception message.
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", true);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // The isNull check avoids an exception when entity is missing or JSON
                            // null. In that case the locally built draft stays.
                            JSONObject entityObject = response.isNull("entity") ? null : response.getJSONObject("entity");
                            if (entityObject != null) {
                                entity = JSONAnalysis.analysisHrLeaveApply(entityObject);
                            }
                            // The copy-recipient lookup runs only after a successful init, and
                            // after entity may have changed, so it uses the proId of the final
                            // draft.
                            getCcStaffList();
                        } else {
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            showTipsDialog(msg, true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showTipsDialog(ex.getMessage(), true);
                } finally {
                    // fillView runs after every outcome of this listener, including exceptions and
                    // error codes. It does not run from the error listener below.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // The Volley error is reduced to a state key and looked up in the shared message
                // map. A key missing from the map yields null for errorMsg.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * First strips every server-proposed entry, keeping only user-added ones, and rebuilds the map
     * from them. This way a project change drops the old project's proposed recipients. It then
     * asks the server for recipients for businessType and the current proId and prepends each
     * unseen one as type "0". Example: [A(0), B(1)] becomes [B]; a reply [A, C] gives [A, B] and
     * then [C, A, B], so the server's order is reversed at the front.
     */
    private void getCcStaffList() {
        this.ccStaffMap = new HashMap<>();
        ArrayList<CcStaffBean> tempCcStaffList = new ArrayList<>();
        if (this.ccStaffList != null && this.ccStaffList.size() > 0) {
            for (CcStaffBean ccStaffBean : this.ccStaffList) {
                if (ccStaffBean.getType().equals("1")) {
                    tempCcStaffList.add(ccStaffBean);
                    this.ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                }
            }
        }
        // The field now points to a new list, so the adapter must be handed the new reference
        // before notifying.
        this.ccStaffList = new ArrayList<>();
        this.ccStaffList = tempCcStaffList;
        this.ccListAdapter.setData(this.ccStaffList);
        this.ccListAdapter.notifyDataSetChanged();
        this.showLoadingDialog();
        requestPms.getCcStaffList(businessType, entity.getProId(), 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    // Unlike initData and submit, this lookup reports its problems with toasts
                    // only.
                    if (response == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONArray ccStaffListArray = response.isNull("ccStaffList") ? null : response.getJSONArray("ccStaffList");
                            // An empty or missing array leaves just the user-added entries, which
                            // the adapter already shows from the refresh above.
                            if (ccStaffListArray != null && ccStaffListArray.length() > 0) {
                                for (int i = 0; i < ccStaffListArray.length(); i++) {
                                    StaffInfo staff = JSONAnalysis.analysisStaffInfo(ccStaffListArray.getJSONObject(i));
                                    // Someone the user already added is skipped here, so that
                                    // person stays type "1" and can still be removed.
                                    if (!ccStaffMap.containsKey(staff.getUserId())) {
                                        CcStaffBean ccStaffBean = new CcStaffBean();
                                        ccStaffBean.setUserId(staff.getUserId());
                                        ccStaffBean.setPhoto(staff.getPhoto());
                                        ccStaffBean.setUserName(staff.getName());
                                        ccStaffBean.setAccount(staff.getAccount());
                                        ccStaffBean.setType("0");
                                        ccStaffList.add(0, ccStaffBean);
                                        ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                                    }
                                }
                                ccListAdapter.setData(ccStaffList);
                                ccListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(ex.getMessage());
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

    /**
     * Uploads one file as the multipart part "file", using the default body params plus resType
     * "workflow". On code "0" with an "oss" object, the parsed SysOss is appended to ossList.
     * Files are uploaded at pick time, so submit only needs to send their ids.
     */
    private void fileUpload(String filePath) {
        File file = new File(filePath);
        Map<String, File> fileUpLoads = new HashMap<String, File>();
        fileUpLoads.put("file", file);
        Map<String, String> bodyParam = requestPms.getDefaultBodyParam();
        bodyParam.put("resType", "workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileUpLoads, bodyParam, new Response.Listener<String>() {
            public void onResponse(String response) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + response);
                try {
                    // An empty body ends the handler early, and nothing is added.
                    if (TextUtils.isEmpty(response)) {
                        showToast("服务器未返回数据");
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    String code = Tools.convertObject(json.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        JSONObject ossObject = json.isNull("oss") ? null : json.getJSONObject("oss");
                        if (ossObject != null) {
                            SysOss oss = JSONAnalysis.analysisSysOss(ossObject);
                            ossList.add(oss);
                            ossListAdapter.setData(ossList);
                            ossListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String msg = !TextUtils.isEmpty(json.optString("msg")) ? json.optString("msg") : "系统错误";
                        showTipsDialog(msg, false);
                    }
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                    showTipsDialog(jsone.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // Nothing is shown when Volley passes a null error.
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
     * The typed text is stored in entity before validation, so it is kept even when a check fails.
     * The checks run in order: project, last work date, reason, memo, advice. The first failure
     * shows a message and returns, and nothing is sent.
     */
    private void submit() {
        String memo = this.memoEdt.getEditableText().toString();
        String leaveAdvise = this.leaveAdviseEdt.getEditableText().toString();

        entity.setMemo(memo);
        entity.setLeaveAdvise(leaveAdvise);


        String ossIds = "";
        if (ossList != null && ossList.size() > 0) {
            for (SysOss sysOss : ossList) {
                // Ids "a" and "b" build "a,b," and the trim below turns that into "a,b". With no
                // attachments ossIds stays "".
                ossIds += sysOss.getId() + ",";
            }
            if (!TextUtils.isEmpty(ossIds)) {
                ossIds = ossIds.substring(0, ossIds.length() - 1);
            }
        }

        String ccAccounts = "";
        // The accounts of both server-proposed and user-added recipients are sent, in list order,
        // joined the same way as the attachment ids.
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean ccStaffBean : ccStaffList) {
                ccAccounts += ccStaffBean.getAccount() + ",";
            }
            if (!TextUtils.isEmpty(ccAccounts)) {
                ccAccounts = ccAccounts.substring(0, ccAccounts.length() - 1);
            }
        }

        // The project check comes first, so its message is the one shown when several fields are
        // missing.
        if (TextUtils.isEmpty(entity.getProId())) {
            showTipsDialog("请选择项目,如果你未加入项目请联系项目经理", false);
            return;
        }

        if (TextUtils.isEmpty(entity.getLastWorkDate())) {
            showTipsDialog("请选择离职日期", false);
            return;
        }

        if (TextUtils.isEmpty(entity.getLeaveReason())) {
            showTipsDialog("请选择离职原因", false);
            return;
        }

        // TextUtils.isEmpty only tests for null or zero length, so text made only of spaces passes
        // this check and the next one.
        if (TextUtils.isEmpty(memo)) {
            showTipsDialog("请填写离职原因的备注信息", false);
            return;
        }

        if (TextUtils.isEmpty(leaveAdvise)) {
            showTipsDialog("请填写离职建议", false);
            return;
        }

        showLoadingDialog();
        // entity goes with the two comma lists. The server's code decides between success and an
        // error message.
        requestPms.hrLeaveApplyAdd(entity, ossIds, ccAccounts, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // Only this path leaves the screen, and every failure keeps the form
                            // open for another try.
                            submitSuccess();
                        } else {
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            showTipsDialog(msg, false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showTipsDialog(ex.getMessage(), false);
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
     * Builds a full-width ImageView that starts with the placeholder and loads the attachment URL
     * over it. The dialog can't be cancelled; Close only dismisses it, and Delete removes the
     * entry at the index captured when it was tapped.
     */
    private void showOssImgDialog(final SysOss oss, final int posi) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.no_pic);
        // When the URL converts to an empty string, the placeholder image stays.
        if (!Tools.convertObject(oss.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(oss.getUrl(), imageView);
        }

        new AlertDialog.Builder(this)
                .setTitle("附件")
                .setView(imageView)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ossList.remove(posi);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * The list comes from LeaveReasonEnum. The picked map's "code" value is stored in entity and
     * also used as the label, so the text shown is exactly what gets submitted.
     */
    private void showEnumMenuChooseDialog() {
        List<Map<String, String>> dataList = LeaveReasonEnum.toList();
        this.enumMenuChooseDialog = new EnumMenuChooseDialog(
                this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                dataList,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> dataMap, int position) {
                        String code = dataMap.get("code");
                        entity.setLeaveReason(code);
                        leaveReasonTv.setText(code);
                    }
                });
        this.enumMenuChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog() {
        if (this.enumMenuChooseDialog != null) {
            this.enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * The date string is written into entity and the view as the dialog delivers it. Its format is
     * decided by the dialog.
     */
    private void showDtPickerBirthdayChoiceDialogDialog() {
        this.dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(
                this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String date) {
                        entity.setLastWorkDate(date);
                        lastWorkDateTv.setText(date);
                    }
                });
        this.dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (this.dtPickerBirthdayChoiceDialog != null) {
            this.dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    private void showChoicePicDialog() {
        this.choicePicDialog = new ChoicePicDialog(
                this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                new ChoicePicDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceClick(int type) {
                        // The chosen type is passed on to doPicAvatar.
                        doPicAvatar(type);
                    }
                });
        this.choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (this.choicePicDialog != null) {
            this.choicePicDialog.dismiss();
        }
    }

    /**
     * Type 0 opens the gallery, and type 1 opens the camera only if external storage is present.
     * Any other value does nothing.
     */
    private void doPicAvatar(int type) {
        if (type == 0) {//本地相册
            choosePhoto();
        } else if (type == 1) {//拍照
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            } else {
                openCamera();
            }
        }
    }

    /**
     * The save path is stored in the field before the camera starts, because the result handler
     * uploads whatever file sits at that path.
     */
    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    /**
     * Results without RESULT_OK are ignored for every request code. The project and contact
     * branches read extras from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.PRO_CHOICE_CODE) {//选择项目
                // Choosing a project also refreshes the copy recipients, since the server proposes
                // them per project.
                ProBaseEntity proBase = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
                if (proBase != null) {
                    entity.setProId(proBase.getId());
                    entity.setProName(proBase.getProName());
                    proNameTv.setText(entity.getProName());
                    this.getCcStaffList();
                }
            } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {//选择抄送人员
                // Each element is cast to StaffInfo, so the chooser must return StaffInfo objects.
                ArrayList<Object> choiceStaffList = (ArrayList<Object>) data.getSerializableExtra("choiceStaffList");
                if (choiceStaffList != null && choiceStaffList.size() > 0) {
                    for (Object obj : choiceStaffList) {
                        StaffInfo staffInfo = (StaffInfo) obj;
                        if (!this.ccStaffMap.containsKey(staffInfo.getUserId())) {
                            CcStaffBean ccStaffBean = new CcStaffBean();
                            ccStaffBean.setUserId(staffInfo.getUserId());
                            ccStaffBean.setPhoto(staffInfo.getPhoto());
                            ccStaffBean.setUserName(staffInfo.getName());
                            ccStaffBean.setAccount(staffInfo.getAccount());
                            // Picks are appended as type "1" after the server-proposed entries,
                            // and people already in the map are skipped.
                            ccStaffBean.setType("1");
                            ccStaffList.add(ccStaffBean);
                            ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                        }
                    }
                    ccListAdapter.setData(ccStaffList);
                    ccListAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == Constants.CAMERA_OPEN_CODE) {//相机
                // The camera result uses the saved path rather than the returned intent.
                this.fileUpload(this.cameraSavePath);
            } else if (requestCode == Constants.PIC_OPEN_CODE) {//本地图库
                // A gallery result without a data URI reports failure and uploads nothing.
                Uri uri = data.getData();
                if (uri == null) {
                    showToast("获取图片失败.");
                    return;
                }
                String photoPath = null;
                if (uri != null) {
                    // The content URI is resolved to a file path, and an empty path reports
                    // failure instead of uploading.
                    photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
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
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadAction = intent.getAction();
            if (broadAction.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        // The receiver listens only for the single action added to this filter.
        this.registerReceiver(myBR, myIntentFilter);
    }

    /**
     * Any exception from unregisterReceiver, such as the one thrown when the receiver is not
     * registered, is swallowed so onDestroy can go on.
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            this.unregisterReceiver(myBR);
        } catch (Exception ex) {

        }
    }

    /**
     * These lifecycle overrides only log before passing on to the base class.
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

    /**
     * Unregisters the receiver and dismisses any picker dialog still open before the window goes
     * away. Each close helper checks for null, since a dialog may never have been created.
     */
    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        this.unRegisterBroadcastReciver();
        this.closeDtPickerBirthdayChoiceDialog();
        this.closeEnumMenuChooseDialog();
        this.closeChoicePicDialog();
        super.onDestroy();
    }
}
