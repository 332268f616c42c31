/*
 * Fills in and sends an attendance supplement request, which is a make-up clock-in or clock-out.
 * onCreate seeds an AttendSupplement from defaults and intent extras, then intiView wires the
 * views and starts initProjectData and initData. A successful initData leads to getCcStaffList,
 * and later picks of a project or a time reload the cc list or the monthly count. The state shared
 * by these methods is entity, supplementCount, ossList and the ccStaffList/ccStaffMap pair, and
 * the list and map must be changed together. submit(0) validates the form and may stop at a
 * warning dialog, whose continue button calls submit(1); that call skips the warnings and posts
 * the request.
 */
package com.torvilix.pms.oa.attend.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.view.Gravity;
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
import com.torvilix.pms.oa.attend.bean.AttendSupplement;
import com.torvilix.pms.oa.attend.enums.SupplementTypeEnum;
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
import org.mitatix.diy.dialog.AttendTypeDialog;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerMinuteChoiceDialog;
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
 * Screen behind the supplement form. requestPms, the loading, toast and tips dialogs,
 * showTokenInvalidDialog and filterClick are not declared here, so they come from BaseActivity.
 */
public class AttendSupplementApplyActivity extends BaseActivity {

    private static final String TAG = AttendSupplementApplyActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView proNameTv;
    TextView supplementTimeTv;
    TextView supplementTypeTv;
    TextView supplementCountTv;

    TextView workflowTv;

    EditText reasonEdt;

    TextView ossAddTv;
    MyScrollGridView ossGridView;
    /**
     * Attachments uploaded so far. The grid adapter renders this same list, and each entry's id
     * goes into the comma-joined ossIds that submit sends.
     */
    ArrayList<SysOss> ossList;
    WorkFlowOssPicListAdapter ossListAdapter;

    // 抄送人员
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    /**
     * Cc entries. Type "0" marks staff added from the server default list and type "1" marks staff
     * picked by hand. Only type "1" entries can be removed by a tap or are sent on submit.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account for every entry in ccStaffList. It is used only to skip duplicates
     * when server or hand-picked staff are added, so any change to the list must update this map
     * too.
     */
    Map<String, String> ccStaffMap;

    Button submitBtn;

    ImageView bkIconAbout;

    /**
     * The request being edited. submit validates and sends its proId, supplementType and
     * supplementTime, but it reads the reason straight from reasonEdt.
     */
    AttendSupplement entity;

    RequestImageNet imageNet;

    /**
     * Optional presets from the launching intent. When non-empty, they override both the local
     * defaults and the values returned by initData.
     */
    String paramSupplementDay;
    String paramSupplementType;
    String paramSupplementTime;

    /**
     * Workflow key for attendance supplements. It is sent when fetching cc staff and used as the
     * key in the workflow image URL.
     */
    String businessType;

    /**
     * Number of supplements already filed in the month of supplementTime, as reported by the
     * server. It drives the count label and the warnings in submit.
     */
    int supplementCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target path, so a photo taken while the activity was recreated
            // can still be uploaded in onActivityResult.
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.attend_supplement_apply);
        paramSupplementDay = Tools.convertObject(getIntent().getStringExtra("paramSupplementDay"));
        paramSupplementType = Tools.convertObject(getIntent().getStringExtra("paramSupplementType"));
        paramSupplementTime = Tools.convertObject(getIntent().getStringExtra("paramSupplementTime"));

        businessType = ActBusinessTypeEnum.attendance_supplement.getCode();
        imageNet = new RequestImageNet(this);
        String currentDay = DateTool.getCurrentDay();
        // Local defaults shown until initData answers: today as the day, 09:00:00 today as the
        // time, no project, no type, no workflow, and state "0".
        entity = new AttendSupplement();

        entity.setProId("");
        entity.setProName("");
        entity.setSupplementDay(currentDay);
        entity.setSupplementType("");
        entity.setSupplementTime(currentDay + " 09:00:00");
        entity.setReason("");
        entity.setState("0");
        entity.setWorkflowId("");

        // Intent presets win over the defaults. initData applies the same overrides again, because
        // its response replaces entity entirely.
        if (!TextUtils.isEmpty(paramSupplementDay)) {
            entity.setSupplementDay(paramSupplementDay);
        }
        if (!TextUtils.isEmpty(paramSupplementType)) {
            entity.setSupplementType(paramSupplementType);
        }
        if (!TextUtils.isEmpty(paramSupplementTime)) {
            entity.setSupplementTime(paramSupplementTime);
        }

        supplementCount = 0;

        // The lists are created before intiView because the adapters are bound to these exact
        // instances.
        ossList = new ArrayList<>();

        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
        // The left title closes the form. The right title opens the supplement list and leaves
        // this form on the back stack.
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


        proNameTv = findViewById(R.id.proNameTv);
        // These clicks all go to onClick below, which dispatches by view id.
        proNameTv.setOnClickListener(this);

        supplementTimeTv = findViewById(R.id.supplementTimeTv);
        supplementTimeTv.setOnClickListener(this);

        supplementTypeTv = findViewById(R.id.supplementTypeTv);
        supplementTypeTv.setOnClickListener(this);

        // Display only; fillView writes it from supplementCount.
        supplementCountTv = findViewById(R.id.supplementCountTv);


        workflowTv = findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);


        reasonEdt = findViewById(R.id.reasonEdt);

        ossAddTv = findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);

        ossGridView = findViewById(R.id.ossGridView);
        // Tapping an attachment opens a preview dialog that also offers deletion.
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = findViewById(R.id.ccGridView);
        // Tapping a cc entry removes it only when it was picked by hand.
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        bkIconAbout = findViewById(R.id.bkIconAbout);
        bkIconAbout.setOnClickListener(this);
        // Both requests start here at the same time. Each one shows and closes the loading dialog
        // and calls fillView when it ends, and the order of their answers is not fixed.
        initProjectData();
        initData();
    }

    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes ossList directly, because the adapter was given that same list.
            SysOss oss = ossList.get(position);
            showOssImgDialog(oss, position);
        }
    };

    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean b = ccStaffList.get(position);
            // Server-supplied entries (type "0") ignore the tap, so the default cc list cannot be
            // trimmed here. Removal clears both the map and the list, so the same person can be
            // picked again later.
            if (b.getType().equals("1")) {
                ccStaffMap.remove(b.getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies entity and supplementCount into the labels; it runs after every request and every
     * picker choice. The enum lookup runs only for a non-empty type code, otherwise the label is
     * blanked. For example, supplementCount 2 renders as "2(次)".
     */
    private void fillView() {
        proNameTv.setText(entity.getProName());
        supplementTimeTv.setText(entity.getSupplementTime());
        if (!TextUtils.isEmpty(entity.getSupplementType())) {
            supplementTypeTv.setText(SupplementTypeEnum.getEnumByCode(entity.getSupplementType()).getDesc());
        } else {
            supplementTypeTv.setText("");
        }
        supplementCountTv.setText(supplementCount + "(次)");
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by BaseActivity.filterClick are dropped before dispatch.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.proNameTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.supplementTypeTv) {
            showSupplementTypeChooseDialog();
        } else if (v.getId() == R.id.supplementTimeTv) {
            showDtPickerMinuteChoiceDialog();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            // Mode 0 runs the count and off-schedule warnings. The warning dialog's continue
            // button calls submit again with mode 1.
            submit(0);
        } else if (v.getId() == R.id.bkIconAbout) {
            // Opens an info dialog only; its choice callback just dismisses it.
            showAttendTypeDialog();
        }
    }

    private void forwardList() {
        Intent intent = new Intent(this, AttendSupplementListActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the activiti apply-change broadcast, then opens the list screen and finishes this
     * form, so back does not return to a sent form.
     */
    private void submitSuccess() {
        showToast("补卡成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // Passes "2" as choiceType to the project picker. The picked ProBaseEntity comes back
        // under "proBaseEntity" in onActivityResult.
        intent.putExtra("choiceType", "2");
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    private void forwardContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // Passes choiceModel 0 to the contact picker. The chosen staff come back as
        // "choiceStaffList" in onActivityResult.
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 预览流程图
     */
    private void workflowImgPreview() {
        // The process definition image is fetched with businessType as its key and shown by
        // ImagePreviewActivity.
        String requestPath = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", requestPath);
        startActivity(intent);
    }

    private void initData() {
        // Every request in this class handles its response the same way. A null body or an empty
        // code gives a toast, "401" opens the token-invalid dialog, any code other than "0" shows
        // the server's msg or a fallback text, and only "0" goes on.
        showLoadingDialog();
        requestPms.attendSupplementInit(new Response.Listener<JSONObject>() {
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
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                        return;
                    }


                    // When the server sends an entity, it replaces the local one, so the intent
                    // presets are applied again. The type is cleared when no preset exists, so the
                    // server's type is never kept and the user has to pick one.
                    JSONObject jsonEntity = null;
                    if (!response.isNull("entity")) {
                        jsonEntity = response.getJSONObject("entity");
                    }
                    if (jsonEntity != null) {
                        entity = JSONAnalysis.analysisAttendSupplement(jsonEntity);
                        if (!TextUtils.isEmpty(paramSupplementDay)) {
                            entity.setSupplementDay(paramSupplementDay);
                        }
                        if (!TextUtils.isEmpty(paramSupplementType)) {
                            entity.setSupplementType(paramSupplementType);
                        } else {
                            entity.setSupplementType("");
                        }
                        if (!TextUtils.isEmpty(paramSupplementTime)) {
                            entity.setSupplementTime(paramSupplementTime);
                        }
                    }
                    // A missing count reads as 0, which triggers no count warning in submit.
                    supplementCount = response.isNull("count") ? 0 : response.getInt("count");
                    // The cc list is fetched only after init succeeds, so it uses whatever proId
                    // the server entity set.
                    getCcStaffList();

                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                } finally {
                    // The finally block runs fillView even on the early returns above, so the
                    // labels show whatever entity holds at that point.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // VolleyErrorHelper turns the error into a state key and HttpState maps that key
                // to display text. A state missing from the map gives null.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
                fillView();
            }
        });

    }

    /**
     * Filled by initProjectData, one ProBaseEntity per element of the response's list; entries are
     * appended on every successful response.
     */
    ArrayList<ProBaseEntity> projectDatas = new ArrayList<>();

    private void initProjectData() {

        showLoadingDialog();
        requestPms.myJoinProjectList(new Response.Listener<JSONObject>() {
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
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                        return;
                    }
                    JSONArray jsonArray = null;
                    if (!response.isNull("list")) {
                        jsonArray = response.getJSONArray("list");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProBaseEntity proBaseEntity = JSONAnalysis.analysisProBaseEntity(jsonArray.getJSONObject(i));
                            projectDatas.add(proBaseEntity);
                        }
                    }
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
                fillView();
            }
        });

    }


    private void attendSupplementCount() {
        // The count is per month. A supplementTime such as "... 10:30:00" is parsed with
        // YYYY_MM_DD_HH_MM_SS and reformatted to YYYY_MM, so any time in the same month asks for
        // the same count.
        String yearMonth = DateTool.format(DateTool.conversion(entity.getSupplementTime(), DateTool.YYYY_MM_DD_HH_MM_SS), DateTool.YYYY_MM);
        requestPms.attendSupplementCount(yearMonth, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // No loading dialog is shown here. Failures, including a 401, are only logged and
                // leave supplementCount unchanged.
                try {
                    if (response == null) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        return;
                    }

                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        return;
                    } else if (code.equals("401")) {
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        MyLog.e(TAG, msg);
                        return;
                    }

                    // A successful answer updates supplementCount, which submit reads for its
                    // warnings.
                    supplementCount = response.isNull("count") ? 0 : response.getInt("count");
                    fillView();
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
            }
        });
    }


    /**
     * Rebuilds the cc list: hand-picked entries are kept, and the server's default cc staff for
     * businessType and the current proId go in front. It runs after init and after every project
     * change, so server entries from an earlier project are dropped.
     */
    private void getCcStaffList() {
        // The map is rebuilt from the kept entries only, so server entries from a previous fetch
        // no longer block re-adding.
        ccStaffMap = new HashMap<>();

        // 保留手动添加的抄送人,系统抄送人随后插入到最前
        ArrayList<CcStaffBean> keptList = new ArrayList<>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            CcStaffBean ccBean = null;
            for (int i = 0; i < ccStaffList.size(); i++) {
                ccBean = ccStaffList.get(i);
                if (ccBean.getType().equals("1")) {
                    keptList.add(ccBean);
                    ccStaffMap.put(ccBean.getUserId(), ccBean.getAccount());
                }
            }
        }

        // The adapter is rebound right away, so the removed server entries disappear before the
        // request answers.
        ccStaffList = new ArrayList<>();
        ccStaffList = keptList;
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();


        showLoadingDialog();
        requestPms.getCcStaffList(businessType, entity.getProId(), 0, new Response.Listener<JSONObject>() {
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
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                        return;
                    }

                    JSONArray jsonArray = null;
                    if (!response.isNull("ccStaffList")) {
                        jsonArray = response.getJSONArray("ccStaffList");
                    }
                    // Each new staff member is inserted at index 0 and skipped if already in
                    // ccStaffMap. Server staff therefore end up ahead of the hand-picked ones, in
                    // reverse order. For example, server list [A, B] with kept [C] gives [A, C],
                    // then [B, A, C].
                    if (jsonArray != null && jsonArray.length() > 0) {
                        StaffInfo staffInfo = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            staffInfo = JSONAnalysis.analysisStaffInfo(jsonArray.getJSONObject(i));

                            if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                CcStaffBean b = new CcStaffBean();
                                b.setUserId(staffInfo.getUserId());
                                b.setPhoto(staffInfo.getPhoto());
                                b.setUserName(staffInfo.getName());
                                b.setAccount(staffInfo.getAccount());
                                // Type "0" marks a server entry, which a tap cannot remove and
                                // which is left out of ccAccounts.
                                b.setType("0");
                                ccStaffList.add(0, b);
                                ccStaffMap.put(b.getUserId(), b.getAccount());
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


    /**
     * Uploads one image as the multipart field "file", with resType "workflow" added to the
     * default body params. On success, the returned oss object is appended to ossList and appears
     * in the grid.
     */
    private void fileUpload(String photoPath) {
        File file = new File(photoPath);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);

        Map<String, String> bodyParam = requestPms.getDefaultBodyParam();
        bodyParam.put("resType", "workflow");

        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, bodyParam, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + s);
                try {
                    if (TextUtils.isEmpty(s)) {
                        showToast("服务器未返回数据");
                        return;
                    }

                    // The upload listener receives raw text, so it is parsed here. A body that is
                    // not JSON lands in the JSONException branch with a tips dialog.
                    JSONObject response = new JSONObject(s);

                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }
                    JSONObject jsonOss = null;
                    if (!response.isNull("oss")) {
                        jsonOss = response.getJSONObject("oss");
                    }
                    if (jsonOss != null) {
                        SysOss sysOss = JSONAnalysis.analysisSysOss(jsonOss);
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
            public void onErrorResponse(VolleyError e) {
                closeLoadingDialog();
                if (e != null) {
                    String state = VolleyErrorHelper.getMessage(e);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        }, null);
    }


    /**
     * Mode 0 is a fresh tap and may stop at a warning dialog. Mode 1 comes from that dialog's
     * continue button; it repeats the validation but skips every warning and goes straight to the
     * request.
     */
    private void submit(int mode) {
        String proId = entity.getProId();
        String supplementType = entity.getSupplementType();
        String supplementTime = entity.getSupplementTime();
        String reason = reasonEdt.getText().toString();

        // Attachment ids are joined with commas and the trailing comma is cut. For example, ids 5
        // and 7 give "5,7", and no attachments leave "".
        String ossIds = "";
        if (ossList != null && ossList.size() > 0) {
            for (SysOss oss : ossList) {
                ossIds += oss.getId() + ",";
            }
            if (!TextUtils.isEmpty(ossIds)) {
                ossIds = ossIds.substring(0, ossIds.length() - 1);
            }
        }

        // Only hand-added (type "1") cc accounts are sent; server-provided type "0" entries are
        // left out of ccAccounts.
        String ccAccounts = "";
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean ccb : ccStaffList) {
                if (ccb.getType().equals("1")) {
                    ccAccounts += ccb.getAccount() + ",";
                }
            }
            if (!TextUtils.isEmpty(ccAccounts)) {
                ccAccounts = ccAccounts.substring(0, ccAccounts.length() - 1);
            }
        }

        // Checks run in this order and stop at the first missing value: project, shift type, time,
        // reason. Each failure shows a tips dialog and sends nothing.
        if (TextUtils.isEmpty(proId)) {
            showTipsDialog("请选择要补卡的项目", false);
            return;
        }

        if (TextUtils.isEmpty(supplementType)) {
            showTipsDialog("请选择补卡的班次", false);
            return;
        }

        if (TextUtils.isEmpty(supplementTime)) {
            showTipsDialog("请选择补卡的时间", false);
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            showTipsDialog("请填写缺卡原因", false);
            return;
        }

        // All warning text views share a full-width layout and 50/10/50/0 padding inside the
        // alert.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView;

        if (mode == 0) {
            // The count warnings come before the time check. Counts 3 to 5 show the three-times
            // notice, 6 and up show the six-times notice with its contact advice, and counts below
            // 3 fall through to the hour check.
            if (supplementCount >= 3 && supplementCount < 6) {
                // 当月累计补卡达到3次时，每次补卡均提示：您好，您本月已补卡3次，请按时打卡
                textView = new TextView(this);
                textView.setLayoutParams(lp);
                textView.setPadding(50, 10, 50, 0);
                textView.setText("您好，您本月已补卡3次，请按时打卡");
                showUnNormalSupplementDialog(textView);
                return;
            } else if (supplementCount >= 6) {
                // 当月累计补卡达到6次时，每次补卡均提示：您好，您本月已补卡6次，请按时打卡
                // 如遇到特殊情况（如疫情居家办公，出差等无法打卡），请及时联系人力资源部处理
                textView = new TextView(this);
                textView.setLayoutParams(lp);
                textView.setPadding(50, 10, 50, 0);
                textView.setText("您好，您本月已补卡6次，请按时打卡，如遇到特殊情况（如疫情居家办公，出差等无法打卡），请及时联系人力资源部李明处理");
                showUnNormalSupplementDialog(textView);
                return;
            }


            // A clock-in after hour 9 or a clock-out before hour 18 counts as an off-schedule
            // shift and needs confirmation. For example, clocking in at "... 10:30:00" gives hour
            // 10 and a prompt, while 09:59 gives hour 9 and no prompt.
            int supplementTimeHours = DateTool.getHoursByDateTimeStr(supplementTime);
            if (supplementType.equals(SupplementTypeEnum.supplement_in.getCode())) {
                // 上班
                if (supplementTimeHours > 9) {
                    // 非常规班次的补卡,您确定要补10点的上班卡吗?
                    textView = new TextView(this);
                    textView.setLayoutParams(lp);
                    textView.setPadding(50, 10, 50, 0);
                    String tipsMessage = "您当前的补卡信息为非常规班次的补卡,您确定要补" + supplementTimeHours + "点的上班卡吗?";
                    SpannableString spannableString = new SpannableString(tipsMessage);
                    // The spans index the fixed message text. Offsets 9 to 14 cover the
                    // off-schedule-shift words, 23 to 26 cover the two hour digits plus the hour
                    // character, and 27 to 29 cover the clock-in word. The hour here is at least
                    // 10, so for hours up to 23 it has two digits and the offsets hold.
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 23, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 23, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 27, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 27, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannableString);
                    showUnNormalSupplementDialog(textView);
                    return;
                }

            } else if (supplementType.equals(SupplementTypeEnum.supplement_out.getCode())) {
                // 下班
                if (supplementTimeHours < 18) {

                    String hours;
                    // Hours below 10 are zero-padded, so 8 becomes "08". The message then keeps
                    // two hour digits, and the same fixed offsets still land on the hour and the
                    // clock-out word.
                    if (supplementTimeHours < 10) {
                        hours = "0" + supplementTimeHours;
                    } else {
                        hours = supplementTimeHours + "";
                    }

                    textView = new TextView(this);
                    textView.setLayoutParams(lp);
                    textView.setPadding(50, 10, 50, 0);
                    String tipsMessage = "您当前的补卡信息为非常规班次的补卡,您确定要补" + hours + "点的下班卡吗?";
                    SpannableString spannableString = new SpannableString(tipsMessage);
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 23, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 23, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 27, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ScaleXSpan(1.2f), 27, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannableString);
                    showUnNormalSupplementDialog(textView);
                    return;
                }
            }
        }


        showLoadingDialog();
        // Reached in mode 1, or in mode 0 when no warning applied.
        requestPms.attendSupplementAdd(proId, supplementType, supplementTime, reason, ossIds, ccAccounts, new Response.Listener<JSONObject>() {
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
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showToast(msg);
                        return;
                    }

                    // On success the form closes. On any failure it stays open with its inputs.
                    submitSuccess();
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
     * 补卡提示,可继续提交或放弃补卡
     */
    private void showUnNormalSupplementDialog(TextView textView) {
        // Back and outside taps do not close this dialog. Continue re-runs submit in mode 1, and
        // give up only closes the dialog, leaving the form as it was.
        new AlertDialog.Builder(this).setTitle("温馨提示").setView(textView).setCancelable(false).setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submit(1);
            }
        }).setNegativeButton("放弃补卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    DtPickerMinuteChoiceDialog dtPickerMinuteChoiceDialog = null;

    private void showDtPickerMinuteChoiceDialog() {
        // A chosen time replaces supplementTime and triggers attendSupplementCount. Moving to
        // another month therefore refreshes the count that the warnings read.
        dtPickerMinuteChoiceDialog = new DtPickerMinuteChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerMinuteChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String dtString) {
                entity.setSupplementTime(dtString);
                fillView();
                attendSupplementCount();
            }
        });
        dtPickerMinuteChoiceDialog.show();
    }

    private void closeDtPickerMinuteChoiceDialog() {
        if (dtPickerMinuteChoiceDialog != null) {
            dtPickerMinuteChoiceDialog.dismiss();
        }
    }

    /**
     * Shows the no_pic placeholder until ImageLoader fills it from a non-empty url. Delete removes
     * the entry at the position tapped in the grid and rebinds the adapter.
     */
    private void showOssImgDialog(SysOss oss, int posi) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.no_pic);

        String imgUrl = Tools.convertObject(oss.getUrl());
        if (!imgUrl.equals("")) {
            ImageLoader.getInstance().displayImage(oss.getUrl(), imageView);
        }
        new AlertDialog.Builder(this).setTitle("附件")
                .setView(imageView).setCancelable(false).setPositiveButton("关闭",
                        new DialogInterface.OnClickListener() {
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

    EnumMenuChooseDialog supplementTypeChooseDialog = null;

    private void showSupplementTypeChooseDialog() {
        // Items come from SupplementTypeEnum.toList. The chosen item's "code" becomes
        // supplementType, and fillView maps it back to its description.
        List<Map<String, String>> choiceList = SupplementTypeEnum.toList();
        supplementTypeChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, choiceList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> item, int position) {
                String code = item.get("code");
                entity.setSupplementType(code);
                fillView();
            }
        });
        supplementTypeChooseDialog.show();
    }

    AttendTypeDialog attendTypeDialog;

    private void showAttendTypeDialog() {
        attendTypeDialog = new AttendTypeDialog(this, R.style.myHalfWidthWhiteDialog, R.style.dialog_bottom_anim, Gravity.CENTER, true, new AttendTypeDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int position) {
                attendTypeDialog.dismiss();
            }
        });
        attendTypeDialog.show();
    }

    private void closeSupplementTypeChooseDialog() {
        if (supplementTypeChooseDialog != null) {
            supplementTypeChooseDialog.dismiss();
        }
    }

    ChoicePicDialog choicePicDialog = null;

    private void showChoicePicDialog() {
        // Position 0 picks from the album and position 1 opens the camera; see doPicAvatar.
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int position) {
                doPicAvatar(position);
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
     * 选择照片处理
     */
    private void doPicAvatar(int method) {
        // 从本地相册选择
        if (method == 0) {
            choosePhoto();
        }
        // 照相机
        else if (method == 1) {
            // The camera path needs external storage present; otherwise a toast is shown and the
            // camera does not start.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    private void openCamera() {
        // The camera result branch never reads the returned intent; it uploads from this path, so
        // the path is kept in a field and saved across recreation.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从其它页面返回
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only RESULT_OK results are handled, so cancelled pickers change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A new project replaces proId and proName and reloads the cc staff, because
        // getCcStaffList sends the current proId.
        if (requestCode == Constants.PRO_CHOICE_CODE) {
            ProBaseEntity baseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (baseEntity != null) {
                entity.setProId(baseEntity.getId());
                entity.setProName(baseEntity.getProName());
                fillView();
                // 重新获取抄送人
                getCcStaffList();
            }
        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            ArrayList<StaffInfo> staffChoiceList;
            staffChoiceList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            // Hand-picked staff are appended as type "1". Anyone already in ccStaffMap is skipped,
            // whether they came from the server or were picked earlier.
            if (staffChoiceList != null && staffChoiceList.size() > 0) {
                for (StaffInfo sInfo : staffChoiceList) {
                    if (!ccStaffMap.containsKey(sInfo.getUserId())) {
                        CcStaffBean b = new CcStaffBean();
                        b.setUserId(sInfo.getUserId());
                        b.setPhoto(sInfo.getPhoto());
                        b.setUserName(sInfo.getName());
                        b.setAccount(sInfo.getAccount());
                        b.setType("1");
                        ccStaffList.add(b);
                        ccStaffMap.put(b.getUserId(), b.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // Uploads the file the camera wrote to cameraSavePath.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            Uri uri = data.getData();
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                // The album Uri is resolved to a file path. An empty path ends with a toast and no
                // upload.
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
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
     * Receives the textChange action while the activity is alive.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    /**
     * Registered in onCreate and paired with unRegisterBroadcastReciver in onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions thrown while unregistering, such as for a receiver that was never
            // registered, are swallowed so onDestroy can finish.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation; onCreate reads it back.
        outState.putString("cameraSavePath", cameraSavePath);
    }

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
        // Unregisters the receiver and dismisses any picker dialog still referenced before the
        // activity goes away.
        unRegisterBroadcastReciver();
        closeSupplementTypeChooseDialog();
        closeDtPickerMinuteChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }

}
