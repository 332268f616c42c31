/*
 * Runs the screen where a user files an out-of-office request against a project. onCreate builds a
 * default request (today 09:00 to 18:00, no project) and wires the views. It then asks the server
 * for initial data, and a successful reply chains into loading the project's default copy-to
 * staff. Attachments are uploaded one at a time as soon as they are picked, and the returned
 * records collect in ossList; copy-to entries collect in ccStaffList, with ccStaffMap used to
 * block duplicate user ids. Submit checks the required fields, joins attachment ids and chosen
 * accounts into comma strings, posts them, and on success broadcasts a change and opens the
 * request list.
 */
package com.torvilix.pms.oa.attend.act;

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
import com.torvilix.pms.oa.attend.bean.AttendEgress;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerHoursChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * Network access (requestPms), loading and tip dialogs, toasts, token-expiry handling and click
 * filtering are inherited from BaseActivity; this class only drives them.
 */
public class AttendEgressApplyActivity extends BaseActivity {
    private static final String TAG = AttendEgressApplyActivity.class.getSimpleName();
    //业务类型
    String businessType;
    MySimpleToolbar toolbar;
    TextView proNameTv;
    TextView startTimeTv;
    TextView endTimeTv;

    //流程图
    TextView workflowTv;
    //附件
    EditText reasonEdt;
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    /**
     * Attachments that have finished uploading, in the order they were added. The grid adapter
     * shows this list, and submit sends each element's id.
     */
    ArrayList<SysOss> ossList;
    WorkFlowOssPicListAdapter ossListAdapter;

    //抄送人
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    /**
     * Mixes two kinds of entries: type "0" entries come from the server for the current project
     * and cannot be removed by tapping; type "1" entries were picked by the user from contacts.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account for every entry currently in ccStaffList. Both the server merge and
     * the contact merge check it, so a user id is never added twice.
     */
    Map<String, String> ccStaffMap;
    //提交按钮
    Button submitBtn;

    /**
     * Holds the form state shown by fillView: project id and name, start time and end time.
     * initData may replace the whole object with the server's version.
     */
    AttendEgress entity;
    RequestImageNet imageNet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_egress_apply);
        businessType = ActBusinessTypeEnum.attendance_egress.getCode();
        // The camera app can run while this activity is destroyed and recreated, so the target
        // file path is restored here; onActivityResult needs it to upload the photo.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        //图片请求
        imageNet = new RequestImageNet(this);

        // Project id and name start empty, so submit refuses until a project is chosen in the
        // project picker.
        entity = new AttendEgress();
        entity.setProId("");
        entity.setProName("");
        entity.setStartTime(DateTool.getCurrentDay() + " 09:00");
        entity.setEndTime(DateTool.getCurrentDay() + " 18:00");

        // The lists must exist before intiView, because intiView binds them to the grid adapters.
        ossList = new ArrayList<SysOss>();
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffMap = new HashMap<String, String>();
        intiView();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBroadcastReciver();
    }

    /**
     * Looks up every view and attaches the activity (or the item listeners) as click handler. It
     * calls initData last, so the network reply always finds the views ready for fillView.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                AttendEgressApplyActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardList();
            }
        });

        proNameTv = (TextView) findViewById(R.id.proNameTv);
        // These views share one listener, the activity itself; onClick tells them apart by view
        // id.
        proNameTv.setOnClickListener(this);

        startTimeTv = (TextView) findViewById(R.id.startTimeTv);
        startTimeTv.setOnClickListener(this);

        endTimeTv = (TextView) findViewById(R.id.endTimeTv);
        endTimeTv.setOnClickListener(this);

        workflowTv = (TextView) findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);

        reasonEdt = (EditText) findViewById(R.id.reasonEdt);
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);

        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // The adapter is given the same list object that uploads append to, so
        // notifyDataSetChanged alone is enough after an add or remove.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        initData();
    }

    /**
     * Copies only the project name and the two times into the views. The reason field, attachments
     * and copy-to grid are kept up to date by their own code.
     */
    private void fillView() {
        proNameTv.setText(entity.getProName());
        startTimeTv.setText(entity.getStartTime());
        endTimeTv.setText(entity.getEndTime());
    }

    @Override
    public void onClick(View v) {
        // When the inherited filter rejects the click, no action runs.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.proNameTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.startTimeTv) {
            // 0 makes the picker's result update the start time; any other value (1 here) updates
            // the end time.
            showDtPickerHoursChoiceDialog(0);
        } else if (v.getId() == R.id.endTimeTv) {
            showDtPickerHoursChoiceDialog(1);
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            submit();
        }
    }

    private void forwardList() {
        Intent intent = new Intent(this, AttendEgressListActivity.class);
        startActivity(intent);
    }

    /**
     * The broadcast is sent before the list screen opens, so other screens can refresh. finish()
     * comes last so this form leaves the back stack.
     */
    private void submitSuccess() {
        showToast("外出申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // The value "2" is passed to the project picker unchanged; the result comes back under
        // PRO_CHOICE_CODE.
        intent.putExtra("choiceType", "2");
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    private void forwardContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // The contact picker returns its selection under CONTACT_CHOICE_CODE as a
        // "choiceStaffList" extra.
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview() {
        // The diagram is fetched by key, so for this screen the URL ends in "?key=" followed by
        // the attendance_egress code.
        String url = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", url);
        startActivity(intent);
    }

    /**
     * Loads the server's starting state for the form. Code "401" opens the token-expired dialog,
     * "0" is success, and any other code shows the server's msg (or a generic error). The finally
     * block calls fillView whether parsing worked, failed or threw, so the default times still
     * appear when init fails.
     */
    private void initData() {
        showLoadingDialog();
        requestPms.attendEgressInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else {
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                            } else if (code.equals("0")) {
                                JSONObject entityJSON = null;
                                if (!response.isNull("entity")) {
                                    entityJSON = response.getJSONObject("entity");
                                }
                                if (entityJSON != null) {
                                    // The server entity replaces the local defaults only when the
                                    // reply contains a non-null "entity"; otherwise the
                                    // 09:00/18:00 defaults stay.
                                    entity = JSONAnalysis.analysisAttendEgress(entityJSON);
                                }
                                // The copy-to list is loaded only after init succeeds, because the
                                // request uses the project id from the possibly replaced entity.
                                getCcStaffList();
                            } else {
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                                showToast(msg);
                            }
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

    /**
     * Rebuilds the copy-to list for the current project. It first drops every server (type "0")
     * entry, keeps the user's type "1" entries and rebuilds the map from them, then asks the
     * server for the project's defaults. Example: [A(0), B(1)] becomes [B(1)] with map {B}; a
     * reply of A then C inserts each at the front, giving [C, A, B].
     */
    private void getCcStaffList() {
        // The map is rebuilt from scratch, so ids of dropped server entries no longer block their
        // re-addition below.
        ccStaffMap = new HashMap<String, String>();
        ArrayList<CcStaffBean> ccTempList = new ArrayList<CcStaffBean>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean staffBean : ccStaffList) {
                if (staffBean.getType().equals("1")) {
                    ccTempList.add(staffBean);
                    ccStaffMap.put(staffBean.getUserId(), staffBean.getAccount());
                }
            }
        }
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffList = ccTempList;
        // ccStaffList now refers to a new list object, so the adapter must be handed it again;
        // otherwise it would keep showing the old list.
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
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else {
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                            } else if (code.equals("0")) {
                                JSONArray ccStaffListArr = null;
                                if (!response.isNull("ccStaffList")) {
                                    ccStaffListArr = response.getJSONArray("ccStaffList");
                                }
                                if (ccStaffListArr != null && ccStaffListArr.length() > 0) {
                                    for (int i = 0; i < ccStaffListArr.length(); i++) {
                                        JSONObject json = ccStaffListArr.getJSONObject(i);
                                        StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(json);
                                        // An id already present is skipped. A user-picked staff
                                        // member who is also a server default therefore stays type
                                        // "1" and is still sent on submit.
                                        if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                            CcStaffBean ccStaffBean = new CcStaffBean();
                                            ccStaffBean.setUserId(staffInfo.getUserId());
                                            ccStaffBean.setPhoto(staffInfo.getPhoto());
                                            ccStaffBean.setUserName(staffInfo.getName());
                                            ccStaffBean.setAccount(staffInfo.getAccount());
                                            ccStaffBean.setType("0");
                                            // Inserting at index 0 puts server defaults ahead of
                                            // the user's picks, in reverse of the order the server
                                            // returned them.
                                            ccStaffList.add(0, ccStaffBean);
                                            ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                                        }
                                    }

                                    // The adapter is refreshed here only when the server sent at
                                    // least one entry; the stripped list was already shown above.
                                    ccListAdapter.setData(ccStaffList);
                                    ccListAdapter.notifyDataSetChanged();
                                }

                            } else {
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                                showToast(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures of this secondary load are shown as toasts, while initData uses a
                    // tips dialog.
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
     * A tap opens the attachment preview, which also offers removal of the item at that position.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SysOss sysOss = ossList.get(position);
            showOssImgDialog(sysOss, position);
        }
    };

    /**
     * Only user-chosen (type "1") entries can be removed by tapping; taps on server defaults do
     * nothing. The map entry is removed first, while the element at that position can still be
     * read.
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ccStaffList.get(position).getType().equals("1")) {
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Uploads one local file as the multipart part "file", with the default body parameters plus
     * resType "workflow". On code "0" the returned "oss" record is appended to ossList. On any
     * failure the list is unchanged and a tips dialog is shown.
     */
    private void fileUpload(String uploadFilePath) {
        File uploadFile = new File(uploadFilePath);
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", uploadFile);
        Map<String, String> params = requestPms.getDefaultBodyParam();
        params.put("resType", "workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), files, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseString);
                        try {
                            if (TextUtils.isEmpty(responseString)) {
                                showToast("服务器未返回数据");
                            } else {
                                // This upload returns the raw body as a String, so it is parsed
                                // here; a malformed body lands in the JSONException handler.
                                JSONObject responseJSON = new JSONObject(responseString);
                                String code = Tools.convertObject(responseJSON.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showTipsDialog("系统错误:未返回code", false);
                                } else {
                                    if (code.equals("401")) {
                                        showTokenInvalidDialog();
                                    } else if (code.equals("0")) {
                                        JSONObject ossJSONObject = null;
                                        if (!responseJSON.isNull("oss")) {
                                            ossJSONObject = responseJSON.getJSONObject("oss");
                                        }

                                        // A success reply without an "oss" object adds nothing and
                                        // shows no message.
                                        if (ossJSONObject != null) {
                                            SysOss ossBean = JSONAnalysis.analysisSysOss(ossJSONObject);
                                            ossList.add(ossBean);
                                            ossListAdapter.setData(ossList);
                                            ossListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        String msg = (!TextUtils.isEmpty(responseJSON.optString("msg"))) ? responseJSON.optString("msg") : "系统错误";
                                        showTipsDialog(msg, false);
                                    }
                                }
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
                        // The error is checked for null before its message is looked up.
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
     * Builds the request values first, then validates in a fixed order: project, start time, end
     * time, reason. The first empty field shows a tips dialog and stops. Times are sent as stored,
     * and they are not compared with each other.
     */
    private void submit() {
        String proId = entity.getProId();
        String startTime = entity.getStartTime();
        String endTime = entity.getEndTime();
        String reason = reasonEdt.getText().toString();
        String attachFileIDs = "";
        // Joins attachment ids with commas; e.g. ids 11 and 12 give "11,12," and the trim below
        // leaves "11,12". With no attachments the value stays "".
        if (ossList != null && ossList.size() > 0) {
            String fileIds = "";
            for (SysOss sysOss : ossList) {
                fileIds += sysOss.getId() + ",";
            }
            if (!TextUtils.isEmpty(fileIds)) {
                fileIds = fileIds.substring(0, fileIds.length() - 1);
            }
            attachFileIDs = fileIds;
        }
        String ccAccounts = "";
        // Only type "1" accounts are sent as ccAccounts; server-provided type "0" entries are
        // shown but never sent.
        if (ccStaffList != null && ccStaffList.size() > 0) {
            String accounts = "";
            for (CcStaffBean ccStaffBean : ccStaffList) {
                if (ccStaffBean.getType().equals("1")) {
                    accounts += ccStaffBean.getAccount() + ",";
                }
            }
            // accounts is empty when every entry is a server default. The guard skips the trim
            // then, since substring(0, -1) would throw.
            if (!TextUtils.isEmpty(accounts)) {
                accounts = accounts.substring(0, accounts.length() - 1);
            }
            ccAccounts = accounts;
        }
        if (TextUtils.isEmpty(proId)) {
            showTipsDialog("请选择要外出的项目", false);
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            showTipsDialog("请选择外出开始的时间", false);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            showTipsDialog("请选择外出结束的时间", false);
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            showTipsDialog("请填写外出的原因", false);
            return;
        }
        showLoadingDialog();
        requestPms.attendEgressAdd(proId, startTime, endTime, reason, attachFileIDs, ccAccounts, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else {
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                            } else if (code.equals("0")) {
                                // Only code "0" counts as success; every other outcome leaves the
                                // form open with its data intact.
                                submitSuccess();
                            } else {
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                                showToast(msg);
                            }
                        }
                    }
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

    // 日期选择对话框
    DtPickerHoursChoiceDialog dtPickerHoursChoiceDialog = null;

    /**
     * Creates a fresh picker each time and keeps it in the field, so onDestroy can dismiss the
     * latest one. The picker's result gets ":00" appended before it is stored, then fillView shows
     * it.
     */
    private void showDtPickerHoursChoiceDialog(final int type) {
        dtPickerHoursChoiceDialog = new DtPickerHoursChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerHoursChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String result) {
                if (type == 0) {
                    entity.setStartTime(result + ":00");
                } else {
                    entity.setEndTime(result + ":00");
                }
                fillView();
            }
        });
        dtPickerHoursChoiceDialog.show();
    }

    /**
     * Safe to call when no picker was ever opened, because the field then is still null.
     */
    private void closeDtPickerHoursChoiceDialog() {
        if (dtPickerHoursChoiceDialog != null) {
            dtPickerHoursChoiceDialog.dismiss();
        }
    }

    /**
     * 查看附件
     */
    private void showOssImgDialog(SysOss sysOss, final int posi) {
        // Shows the no_pic placeholder and asks ImageLoader to replace it with the attachment URL.
        // Because the dialog is not cancelable, only "关闭" (close) or "删除" (delete) dismisses it,
        // and delete removes the item at the position captured when the dialog opened.
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(R.mipmap.no_pic);

        // When the URL converts to an empty string, no load starts and the placeholder stays.
        if (!Tools.convertObject(sysOss.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(sysOss.getUrl(), imgView);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("附件")
                .setView(imgView)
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
                });

        builder.show();
    }


    //图片选择对话框
    ChoicePicDialog choicePicDialog = null;

    /**
     * The option the user picks is handed to doPicAvatar.
     */
    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {

            @Override
            public void choiceClick(int type) {
                doPicAvatar(type);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (choicePicDialog != null) {
            choicePicDialog.dismiss();
        }
    }

    //处理选图方式：0 相册，1 拍照
    private void doPicAvatar(int type) {

        if (type == 0) {
            choosePhoto();
        } else if (type == 1) {
            // Only the camera path checks for a storage card; the album path goes straight to the
            // picker, and any other type value does nothing.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * Set just before the camera launches and saved in onSaveInstanceState. On return it tells
     * onActivityResult which file to upload, because the camera result intent is not read.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    /**
     * Makes a new target path, wraps it in a Uri through Uri2PathUtil, and asks the camera to
     * write the photo there. The result arrives under CAMERA_OPEN_CODE.
     */
    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    //本地相册
    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once, so a cancelled picker or camera changes
        // nothing. Every branch below can then assume the pick succeeded.
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                break;
            case RESULT_CANCELED:
                return;
            default:
                return;
        }

        if (requestCode == Constants.PRO_CHOICE_CODE) {
            // A new project changes the server's default copy-to staff, so the list is reloaded;
            // user picks are kept and server entries replaced.
            ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (proBaseEntity != null) {
                entity.setProId(proBaseEntity.getId());
                entity.setProName(proBaseEntity.getProName());
                fillView();
                getCcStaffList();
            }
        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            // Chosen contacts are appended at the end as type "1". Any id already in the map,
            // whether a server default or an earlier pick, is skipped.
            ArrayList<StaffInfo> tempStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            if (tempStaffList != null && tempStaffList.size() > 0) {
                for (StaffInfo tempStaff : tempStaffList) {
                    if (!ccStaffMap.containsKey(tempStaff.getUserId())) {
                        CcStaffBean staffBean = new CcStaffBean();
                        staffBean.setUserId(tempStaff.getUserId());
                        staffBean.setPhoto(tempStaff.getPhoto());
                        staffBean.setUserName(tempStaff.getName());
                        staffBean.setAccount(tempStaff.getAccount());
                        staffBean.setType("1");
                        ccStaffList.add(staffBean);
                        ccStaffMap.put(staffBean.getUserId(), staffBean.getAccount());
                    }
                }

                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // Uploads the file the camera wrote to cameraSavePath; data is not read for this
            // request code.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // The album returns a content Uri. It is turned into a file path, and only a non-empty
            // path is uploaded.
            Uri chooseUri = data.getData();
            if (null == chooseUri) {
                showToast("获取图片失败.");
                return;
            }
            if (null != chooseUri) {
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, chooseUri);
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

    //广播
    private void registerBroadcastReciver() {
        // The filter holds one custom action, and the receiver below takes no action for it.
        MyLog.e(TAG, "registerBroadcastReciver");
        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, filter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. The exception is swallowed so
     * onDestroy always goes on to close the dialogs.
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // 该广播暂不做处理
            if (actionName.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across activity recreation; onCreate reads it back.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onStart() {
        // onStart, onResume, onPause and onStop only log and defer to the base class.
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
        // The receiver is unregistered and any picker dialogs are dismissed before
        // super.onDestroy, so none outlive the activity window.
        unRegisterBroadcastReciver();
        closeDtPickerHoursChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }
}
