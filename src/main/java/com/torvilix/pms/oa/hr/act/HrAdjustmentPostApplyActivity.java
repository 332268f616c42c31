/*
 * Runs the screen where the signed-in staff member applies for a post adjustment, keeping the form
 * in one HrPostAdjustment entity plus two lists: uploaded attachments and carbon-copy (cc) staff.
 * onCreate seeds the entity from the stored StaffInfo. intiView then wires the widgets and starts
 * two independent requests: initData, which may replace the entity with server data and then loads
 * the default cc staff, and loadDict, which fills the company choices. Menu, date dialog,
 * department and contact pickers, and attachment uploads each write into the entity or a list, and
 * fillView redraws the entity. Submitting goes submitPreHandler → submit → submitSuccess, which
 * notifies listeners, opens the list screen and finishes.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.emums.DictTypeEnum;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.act.OrganizationChoiceListActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.oa.hr.bean.HrPostAdjustment;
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
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * Relies on BaseActivity for prefs, requestPms, filterClick and the loading, toast, tip and error
 * dialogs. The activity itself is the click listener for every tappable field registered in
 * intiView, so onClick dispatches by view id.
 */
public class HrAdjustmentPostApplyActivity extends BaseActivity {
    private static final String TAG = HrAdjustmentPostApplyActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView applyUserNameTv;
    TextView joinDateTv;
    TextView joinCompanyNameTv;
    TextView joinDeptNameTv;
    TextView joinPostNameTv;
    TextView adjustmentCompanyNameTv;
    TextView adjustmentDeptNameTv;
    MyEditText adjustmentPostNameEdt;
    TextView adjustmentDateTv;
    TextView workflowTv;
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    Button submitBtn;

    RequestImageNet imageNet;
    WorkFlowOssPicListAdapter ossListAdapter;
    ContactCcListAdapter ccListAdapter;
    /**
     * Dictionary type sent by loadDict. The response is read back under the same enum code, so
     * both must come from staff_join_company to match.
     */
    String dictTypes = DictTypeEnum.staff_join_company.getCode();
    StaffInfo staffInfo;
    /**
     * Workflow process key, set in onCreate. It is reused for the process-image URL and for the
     * default cc staff request, so both must be the same business type.
     */
    String businessType;

    /**
     * Holds every displayed and submitted field except the new post name. That value is read
     * straight from adjustmentPostNameEdt at submit time and is never stored here.
     */
    HrPostAdjustment entity;
    /**
     * Uploaded attachments in the order their uploads succeed. The same instance is handed to
     * ossListAdapter, and submit joins the ids of its entries.
     */
    ArrayList<SysOss> ossList;
    /**
     * Entries of type "0" are server defaults that a tap cannot remove. Entries of type "1" are
     * user picks that a tap removes. Only the accounts of type "1" entries are submitted.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * userId → account index over ccStaffList, used to skip duplicates when defaults or picks are
     * added. Every add or remove on the list must be mirrored here, or a removed person could not
     * be picked again.
     */
    Map<String, String> ccStaffMap;
    /**
     * Company choices as maps with "code" and "desc" keys, filled only by loadDict. The company
     * menu shows this list, so it is empty until the dictionary response arrives.
     */
    List<Map<String, String>> staffJoinCompanyList;

    /**
     * The camera app can take long enough that the activity is recreated. Keeping the target path
     * lets onActivityResult still find the photo to upload.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path before any view work, so a result delivered after
        // recreation can be uploaded.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.hr_adjustment_post_apply);
        // Fixes the workflow business type before intiView starts requests that use it.
        businessType = ActBusinessTypeEnum.hr_post_adjustment.getCode();

        imageNet = new RequestImageNet(this);
        // Taken from stored preferences; the prefill below reads it without a null check.
        staffInfo = prefs.getStaffInfo();

        String day = DateTool.getCurrentDay();

        // Builds a fresh application locally. The target company defaults to the current one, so
        // submitPreHandler shows no warning unless the user changes it. Department and post start
        // empty, so submit forces the user to fill them.
        entity = new HrPostAdjustment();
        entity.setId("");
        entity.setApplyUserId(staffInfo.getUserId());
        entity.setApplyUserName(staffInfo.getName());
        entity.setJoinDate(staffInfo.getJoinDate());
        entity.setJoinCompanyId(staffInfo.getJoinCompanyId());
        entity.setJoinCompanyName(staffInfo.getJoinCompanyName());
        entity.setJoinDeptId(staffInfo.getJoinDeptId());
        entity.setJoinDeptName(staffInfo.getJoinDeptName());
        entity.setJoinPostName(staffInfo.getPostName());
        // Today's date is the default effective date; the date dialog can overwrite it.
        entity.setAdjustmentDate(day);
        entity.setAdjustmentCompanyId(staffInfo.getJoinCompanyId());
        entity.setAdjustmentCompanyName(staffInfo.getJoinCompanyName());
        entity.setAdjustmentDeptId("");
        entity.setAdjustmentDeptName("");
        entity.setAdjustmentPostName("");
        entity.setState("0");
        entity.setWorkflowId("");

        // The lists must exist before intiView, because the adapters are bound to these exact
        // instances.
        ossList = new ArrayList<SysOss>();
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffMap = new HashMap<String, String>();
        staffJoinCompanyList = new ArrayList<Map<String, String>>();

        // intiView creates the adapters and fires the network requests, so it runs after the
        // entity and lists are ready.
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Binds the views, routes taps to onClick, and gives each grid its adapter over the shared
     * list. It ends by starting initData and loadDict in parallel. Fields are not filled here:
     * fillView runs once initData answers, on both success and error.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        // The left title only closes the screen. The right title opens the application list and
        // leaves this form on the back stack.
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
                forwardList();
            }
        });

        applyUserNameTv = findViewById(R.id.applyUserNameTv);
        joinDateTv = findViewById(R.id.joinDateTv);
        joinCompanyNameTv = findViewById(R.id.joinCompanyNameTv);
        joinDeptNameTv = findViewById(R.id.joinDeptNameTv);
        joinPostNameTv = findViewById(R.id.joinPostNameTv);
        adjustmentCompanyNameTv = findViewById(R.id.adjustmentCompanyNameTv);
        // Company, department and date are picked through dialogs or activities, not typed, so
        // each is a click target handled in onClick.
        adjustmentCompanyNameTv.setOnClickListener(this);
        adjustmentDeptNameTv = findViewById(R.id.adjustmentDeptNameTv);
        adjustmentDeptNameTv.setOnClickListener(this);
        // Only the post name is free text. The entity never stores it; submit reads the widget
        // directly.
        adjustmentPostNameEdt = findViewById(R.id.adjustmentPostNameEdt);
        adjustmentDateTv = findViewById(R.id.adjustmentDateTv);
        adjustmentDateTv.setOnClickListener(this);

        workflowTv = findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);

        ossAddTv = findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = findViewById(R.id.ossGridView);
        // Tapping an attachment opens a preview dialog that can also delete it.
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // The adapter gets the same ossList instance, so adding or removing items followed by
        // notifyDataSetChanged updates the grid.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = findViewById(R.id.ccGridView);
        // Tapping a cc entry may remove it, depending on its type.
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(HrAdjustmentPostApplyActivity.this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn = findViewById(R.id.submitBtn);
        // The submit button also passes through onClick and filterClick before submitPreHandler
        // runs.
        submitBtn.setOnClickListener(this);

        // The two requests do not depend on each other and may finish in either order.
        initData();
        loadDict();
    }

    /**
     * Looks up the attachment by grid position and passes that position on, so the dialog's delete
     * removes the same index.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SysOss item = ossList.get(position);
            showOssImgDialog(item, position);
        }
    };

    /**
     * Only user-picked entries ("1") can be removed. Removing from both the list and the map lets
     * the same person be picked again later.
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean item = ccStaffList.get(position);
            if (item.getType().equals("1")) {
                ccStaffList.remove(position);
                ccStaffMap.remove(item.getUserId());
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies the entity into the text views and leaves the post-name edit text alone. Text the
     * user typed therefore survives redraws caused by date or department changes.
     */
    private void fillView() {
        applyUserNameTv.setText(Tools.convertObject(entity.getApplyUserName()));
        joinDateTv.setText(Tools.convertObject(entity.getJoinDate()));
        joinCompanyNameTv.setText(Tools.convertObject(entity.getJoinCompanyName()));
        joinDeptNameTv.setText(Tools.convertObject(entity.getJoinDeptName()));
        joinPostNameTv.setText(Tools.convertObject(entity.getJoinPostName()));
        adjustmentCompanyNameTv.setText(Tools.convertObject(entity.getAdjustmentCompanyName()));
        adjustmentDeptNameTv.setText(Tools.convertObject(entity.getAdjustmentDeptName()));
        adjustmentDateTv.setText(Tools.convertObject(entity.getAdjustmentDate()));
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's filterClick decides whether this tap is handled; when it returns false
        // the tap is dropped.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.adjustmentCompanyNameTv) {
            // Type 0 selects the company list in showEnumMenuChooseDialog, which is the only type
            // it handles.
            showEnumMenuChooseDialog(0);
        } else if (v.getId() == R.id.adjustmentDeptNameTv) {
            forwardDeptChoice();
        } else if (v.getId() == R.id.adjustmentDateTv) {
            showDtPickerBirthdayChoiceDialog();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            submitPreHandler();
        }
    }

    /**
     * Starts the list screen without finishing this one; callers decide whether to finish.
     */
    private void forwardList() {
        Intent intent = new Intent(HrAdjustmentPostApplyActivity.this, HrAdjustmentPostListActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the application-change broadcast so registered receivers can refresh. It then opens
     * the list and finishes, so Back from the list does not return to a submitted form.
     */
    private void submitSuccess() {
        showToast("调岗申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    /**
     * The chosen department comes back in onActivityResult under DEPT_CHOICE_CODE.
     */
    private void forwardDeptChoice() {
        Intent intent = new Intent(HrAdjustmentPostApplyActivity.this, OrganizationChoiceListActivity.class);
        startActivityForResult(intent, Constants.DEPT_CHOICE_CODE);
    }

    private void forwardContactChoice() {
        Intent intent = new Intent(HrAdjustmentPostApplyActivity.this, ContactChoiceActivity.class);
        // choiceModel 0 is passed to the contact picker. Its picks return as "choiceStaffList"
        // under CONTACT_CHOICE_CODE.
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview() {
        // The image URL is the server domain plus the process-definition image path, with
        // businessType as the key parameter, so it shows the diagram for this workflow type.
        String url = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(HrAdjustmentPostApplyActivity.this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", url);
        startActivity(intent);
    }

    /**
     * Handles the response in a fixed order: null response, missing code, "401" for the
     * token-expired dialog, any code other than "0" (showing msg or a generic text), and then
     * success. The finally block calls fillView on every path, including early returns and
     * exceptions, so the form is drawn either way.
     */
    private void initData() {
        showLoadingDialog();
        requestPms.hrPostAdjustmentInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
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
                        String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response
                                .optString("msg")
                                : "系统错误";
                        showToast(msg);
                        return;
                    }

                    // When the server returns no "entity", the local defaults from onCreate stay
                    // in place.
                    JSONObject obj = response.isNull("entity") ? null : response.getJSONObject("entity");
                    if (obj != null) {
                        entity = JSONAnalysis.analysisHrPostAdjustment(obj);
                    }

                    // Default cc staff load only after a successful init, so a failed init leaves
                    // the cc grid with the user's picks only.
                    getCcStaffList();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                } finally {
                    fillView();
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
                // On a network error the local defaults are still drawn, but no cc defaults are
                // requested.
                fillView();
            }
        });
    }

    /**
     * 获取字典库
     */
    private void loadDict() {
        // Runs without a loading dialog, and its errors are only logged, so a failure just leaves
        // the company menu empty. Valid entries are appended to staffJoinCompanyList.
        requestPms.dict(dictTypes, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    MyLog.e(TAG, "系统错误:未返回code.");
                                    return;
                                }
                                if (code.equals("401")) {
                                    showTokenInvalidDialog();
                                    return;
                                }
                                if (!code.equals("0")) {
                                    String errorMsg = (!TextUtils.isEmpty(response.optString("msg"))) ? response
                                            .optString("msg") : "系统错误";
                                    MyLog.e(TAG, errorMsg);
                                    return;
                                }

                                JSONObject obj = (response.isNull("dataMap")) ? null : response
                                        .getJSONObject("dataMap");
                                if (obj != null) {
                                    // The lookup key is the same enum code that was sent as
                                    // dictTypes.
                                    String key = DictTypeEnum.staff_join_company.getCode();
                                    JSONArray dicList = (obj.isNull(key)) ? null : obj
                                            .getJSONArray(key);
                                    if (dicList != null && dicList.length() > 0) {
                                        JSONObject dicObj;
                                        String dictValue;
                                        String dictLabel;
                                        for (int i = 0; i < dicList.length(); i++) {
                                            dicObj = dicList.getJSONObject(i);
                                            dictValue = (dicObj.isNull("dictValue")) ? "" : dicObj
                                                    .getString("dictValue");

                                            dictLabel = (dicObj.isNull("dictLabel")) ? "" : dicObj
                                                    .getString("dictLabel");
                                            // For example, {"dictValue":"C1","dictLabel":"Name"}
                                            // becomes {code:"C1", desc:"Name"}. Entries missing
                                            // either field are skipped, so every menu item has an
                                            // id and a label.
                                            if (!TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel)) {
                                                Map<String, String> itemMap = new HashMap<>();
                                                itemMap.put("code", dictValue);
                                                itemMap.put("desc", dictLabel);
                                                staffJoinCompanyList.add(itemMap);
                                            }
                                        }

                                    }
                                }
                            } else {
                                MyLog.e(TAG, "服务器未返回数据.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.e(TAG, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        MyLog.e(TAG, errorMsg);
                    }
                }
        );
    }

    /**
     * 获取抄送人列表
     */
    private void getCcStaffList() {
        // Rebuilds the map from user picks ("1") only and drops earlier defaults. Server defaults
        // are then merged in, so picks survive a reload and defaults are replaced.
        ccStaffMap = new HashMap<String, String>();
        ArrayList<CcStaffBean> choicedList = new ArrayList<CcStaffBean>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean bean : ccStaffList) {
                if (bean.getType().equals("1")) {
                    choicedList.add(bean);
                    ccStaffMap.put(bean.getUserId(), bean.getAccount());
                }
            }
        }
        // From here the field refers to a new list holding only the user picks. The adapter is
        // pointed at it once defaults are added in the response.
        ccStaffList = new ArrayList<>();
        ccStaffList = choicedList;

        showLoadingDialog();
        requestPms.getCcStaffList(businessType, "", 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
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
                        String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response
                                .optString("msg")
                                : "系统错误";
                        showToast(msg);
                        return;
                    }
                    JSONArray dataList = response.isNull("ccStaffList") ? null : response
                            .getJSONArray("ccStaffList");
                    if (dataList != null && dataList.length() > 0) {
                        JSONObject dataObj;
                        StaffInfo staffInfo;
                        CcStaffBean itemBean;
                        for (int i = 0; i < dataList.length(); i++) {
                            dataObj = dataList.getJSONObject(i);
                            staffInfo = JSONAnalysis.analysisStaffInfo(dataObj);
                            // Skips anyone the user already picked, so a person appears once. A
                            // picked person keeps type "1" and stays removable.
                            if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                itemBean = new CcStaffBean();
                                itemBean.setUserId(staffInfo.getUserId());
                                itemBean.setPhoto(staffInfo.getPhoto());
                                itemBean.setUserName(staffInfo.getName());
                                itemBean.setAccount(staffInfo.getAccount());
                                itemBean.setType("0");
                                // Inserting at index 0 puts defaults ahead of picks in reverse
                                // server order. For example, server [A, B] with pick P gives [B,
                                // A, P].
                                ccStaffList.add(0, itemBean);
                                ccStaffMap.put(itemBean.getUserId(), itemBean.getAccount());
                            }
                        }
                        // The adapter must be rebound because ccStaffList is now a different
                        // instance from the one it held.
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

    /**
     * 文件上传
     *
     * @param filePath
     */
    private void fileUpload(String filePath) {
        // Sends the file as a multipart part named "file", with the default body params plus
        // resType=workflow. On success the server's "oss" object is added to the attachments.
        final File file = new File(filePath);

        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("file", file);

        Map<String, String> param = requestPms.getDefaultBodyParam();
        param.put("resType", "workflow");

        showLoadingDialog();
        imageNet.fileUploadRequest(
                requestPms.getFileUploadURL(),
                fileMap,
                param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseString);
                        try {

                            // The upload listener receives raw text, so emptiness is checked
                            // before parsing it as JSON.
                            if (TextUtils.isEmpty(responseString)) {
                                showToast("服务器未返回数据");
                                return;
                            }
                            // Text that is not valid JSON throws JSONException, which the catch
                            // below shows as a tip dialog.
                            JSONObject response = new JSONObject(responseString);
                            String code = Tools.convertObject(response.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code", false);
                                return;
                            }

                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                                return;
                            }
                            if (!code.equals("0")) {
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response
                                        .optString("msg")
                                        : "系统错误";
                                showTipsDialog(msg, false);
                                return;
                            }

                            JSONObject obj = response.isNull("oss") ? null : response
                                    .getJSONObject("oss");
                            if (obj != null) {
                                SysOss bean = JSONAnalysis.analysisSysOss(obj);
                                // Appends in completion order. Two uploads started close together
                                // may land in the opposite order to their selection.
                                ossList.add(bean);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(), false);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The null check guards VolleyErrorHelper against a missing error object.
                        if (error != null) {
                            String state = VolleyErrorHelper.getMessage(error);
                            String errorMsg = HttpState.getHttpStateMap().get(state);
                            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                            showTipsDialog(errorMsg, false);
                        }
                    }
                },
                null);
    }

    /**
     * Compares the company names, not ids. When they differ, a non-cancelable notice warns that a
     * new labour contract is needed and that finance matters such as invoice titles must follow
     * the new company. Its only button continues to submit, so it informs rather than blocks.
     */
    private void submitPreHandler() {
        String joinCompanyName = Tools.convertObject(entity.getJoinCompanyName());
        String adjustmentCompanyName = Tools.convertObject(entity.getAdjustmentCompanyName());

        if (!joinCompanyName.equals(adjustmentCompanyName)) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("您调岗涉及劳动主体公司变动，需重新签订新子母公司劳动合同，调岗生效后，注意报销的发票抬头等财务相关事宜需与劳动关系所在地一致！")
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            submit();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            submit();
        }
    }

    /**
     * Reads the values, builds the joined id and account strings, then validates. The first
     * missing field shows a tip and returns before any request is sent.
     */
    private void submit() {
        String joinCompanyId = entity.getJoinCompanyId();
        String joinCompanyName = entity.getJoinCompanyName();
        String adjustmentCompanyId = entity.getAdjustmentCompanyId();
        String adjustmentCompanyName = entity.getAdjustmentCompanyName();
        String adjustmentDate = entity.getAdjustmentDate();
        String adjustmentDeptId = entity.getAdjustmentDeptId();
        String adjustmentPostName = adjustmentPostNameEdt.getText().toString();

        // Builds a comma-joined id list by appending "id," and trimming the last comma. For
        // example, ids a and b give "a,b,", which becomes "a,b". No attachments gives "".
        String ossIdStr = "";
        if (ossList != null && ossList.size() > 0) {
            for (SysOss oss : ossList) {
                ossIdStr += oss.getId() + ",";
            }
            ossIdStr = (!TextUtils.isEmpty(ossIdStr)) ? ossIdStr.substring(0, ossIdStr.length() - 1) : ossIdStr;
        }

        String ccStaffAccountStr = "";
        // Only user-picked accounts are sent, so server defaults are left out. For example,
        // defaults D1 and D2 with picks p1 and p2 give "p1,p2".
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean bean : ccStaffList) {
                if (bean.getType().equals("1")) {
                    ccStaffAccountStr += bean.getAccount() + ",";
                }
            }
            ccStaffAccountStr = (!TextUtils.isEmpty(ccStaffAccountStr)) ? ccStaffAccountStr.substring(0, ccStaffAccountStr.length() - 1) : ccStaffAccountStr;
        }

        // Checks run in form order: original company, target company, date, department, then post.
        // The user sees only the first problem each time.
        if (TextUtils.isEmpty(joinCompanyName)) {
            showTipsDialog("请选择原劳动关系所属公司", false);
            return;
        }

        if (TextUtils.isEmpty(adjustmentCompanyName)) {
            showTipsDialog("请选择转入劳动合同所属公司", false);
            return;
        }

        if (TextUtils.isEmpty(adjustmentDate)) {
            showTipsDialog("请选择转入新部门的生效日期", false);
            return;
        }

        // Checks the department id rather than its name. Only a successful DEPT_CHOICE_CODE result
        // sets it.
        if (TextUtils.isEmpty(adjustmentDeptId)) {
            showTipsDialog("请选择要转入的新部门", false);
            return;
        }

        if (TextUtils.isEmpty(adjustmentPostName)) {
            showTipsDialog("请填写新的职位", false);
            return;
        }

        showLoadingDialog();
        // Positional arguments: their order must match hrPostAdjustmentAdd's parameter list, since
        // several are plain strings of the same type.
        requestPms.hrPostAdjustmentAdd(
                joinCompanyId,
                joinCompanyName,
                adjustmentCompanyId,
                adjustmentCompanyName,
                adjustmentDate,
                adjustmentDeptId,
                adjustmentPostName,
                ossIdStr,
                ccStaffAccountStr,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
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
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response
                                        .optString("msg")
                                        : "系统错误";
                                showToast(msg);
                                return;
                            }

                            // Reached only when the server returns code "0".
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
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    /**
     * Creates a new bottom dialog on each tap. The chosen date string goes straight into the
     * entity, and fillView redraws the form.
     */
    private void showDtPickerBirthdayChoiceDialog() {
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(HrAdjustmentPostApplyActivity.this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {

                    @Override
                    public void callBack(String choiceDate) {
                        entity.setAdjustmentDate(choiceDate);
                        fillView();
                    }
                });

        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    EnumMenuChooseDialog enumMenuChooseDialog = null;

    /**
     * Only type 0 is mapped. The menu shows staffJoinCompanyList itself, so it is empty if the
     * dictionary has not loaded or failed.
     */
    private void showEnumMenuChooseDialog(final int type) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (type == 0) {
            list = staffJoinCompanyList;
        }
        enumMenuChooseDialog = new EnumMenuChooseDialog(HrAdjustmentPostApplyActivity.this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                list, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> item, int position) {
                // The map's "code" becomes the target company id and "desc" its name. The text
                // view is set directly instead of calling fillView.
                String id = item.get("code");
                String name = item.get("desc");
                if (type == 0) {
                    entity.setAdjustmentCompanyId(id);
                    entity.setAdjustmentCompanyName(name);
                    adjustmentCompanyNameTv.setText(name);
                }
            }
        });

        enumMenuChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog() {
        if (enumMenuChooseDialog != null) {
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * Shows a placeholder and loads the attachment URL over it asynchronously through ImageLoader
     * when the URL is not empty. The dialog can only be closed with its buttons.
     */
    private void showOssImgDialog(final SysOss oss, final int position) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.no_pic);

        if (!Tools.convertObject(oss.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(oss.getUrl(), imageView);
        }

        new AlertDialog.Builder(this)
                .setTitle("附件")
                .setView(imageView)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Removes by the index captured at tap time, then refreshes the grid. The
                        // removed id is no longer part of the submitted attachment list.
                        ossList.remove(position);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    ChoicePicDialog choicePicDialog = null;

    /**
     * Position 0 of the choice dialog means gallery and 1 means camera, as doPicAvatar dispatches.
     * Other positions do nothing.
     */
    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int itemPos) {
                doPicAvatar(itemPos);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (choicePicDialog != null) {
            choicePicDialog.dismiss();
        }
    }

    private void doPicAvatar(int itemPos) {
        if (itemPos == 0) {
            choosePhoto();
        } else if (itemPos == 1) {
            // The camera path needs external storage, so the camera is not opened without it.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * The camera path is set before the camera launches and saved across recreation. It is the
     * only way the upload finds the photo, because the camera result carries no data.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        // Builds a content Uri for the target file with the project helper. The camera app writes
        // the photo to that Uri.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(HrAdjustmentPostApplyActivity.this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(HrAdjustmentPostApplyActivity.this, Constants.PIC_OPEN_CODE);
    }

    /**
     * Canceled or failed results return early, so backing out of any picker leaves the form
     * unchanged. Each request code is handled separately below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == Constants.DEPT_CHOICE_CODE) {
            OrgListEntity orgListEntity = (OrgListEntity) data
                    .getSerializableExtra("orgListEntity");
            if (orgListEntity != null) {
                // Rejects a department whose count is zero or less with an error dialog, and
                // leaves the previous department in place.
                if (orgListEntity.getCnt() <= 0) {
                    showErrorDialog("该部门下无人员或部门已调整，调岗不能选择该部门，请选择别的部门或重新同步公司最新组织架构。", false);
                    return;
                }

                entity.setAdjustmentDeptId(orgListEntity.getId());
                entity.setAdjustmentDeptName(orgListEntity.getName());
                fillView();
            }
        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            ArrayList<StaffInfo> choicedStaffList = (ArrayList<StaffInfo>) data
                    .getSerializableExtra("choiceStaffList");
            // Appends picked staff not already present as type "1", so they can be removed and are
            // submitted. Anyone already in the map, default or picked, is skipped.
            if (choicedStaffList != null && choicedStaffList.size() > 0) {
                CcStaffBean bean;
                for (StaffInfo staff : choicedStaffList) {
                    if (!ccStaffMap.containsKey(staff.getUserId())) {
                        bean = new CcStaffBean();
                        bean.setUserId(staff.getUserId());
                        bean.setPhoto(staff.getPhoto());
                        bean.setUserName(staff.getName());
                        bean.setAccount(staff.getAccount());
                        bean.setType("1");
                        ccStaffList.add(bean);
                        ccStaffMap.put(bean.getUserId(), bean.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // Uploads from the path saved before launch, or restored in onCreate after recreation.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // The gallery returns a Uri. It is resolved to a file path, and if the path is empty
            // the user gets a toast and nothing is uploaded.
            Uri fileUri = data.getData();
            if (fileUri == null) {
                showToast("获取图片失败.");
            }

            if (fileUri != null) {
                String photoPath = Uri2PathUtil.getRealPathFromUri(HrAdjustmentPostApplyActivity.this, fileUri);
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

    /**
     * Listens for the text-change action; onDestroy unregisters the receiver.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // empty catch swallows it so onDestroy can continue.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }

    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    /**
     * The lifecycle overrides below only log, apart from onDestroy's cleanup.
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
     * Unregisters the receiver and dismisses any dialog still referenced before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        unRegisterBroadcastReciver();
        closeDtPickerBirthdayChoiceDialog();
        closeChoicePicDialog();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }
}
