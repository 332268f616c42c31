/*
 * Runs a mobile form for applying for a referral bonus for a newly joined staff member. onCreate
 * builds a blank HrBoleBonus in the entity field, binds the views and asks the server for initial
 * data, which may replace entity and then loads the project's default cc staff. Pickers started
 * with startActivityForResult (staff, project, cc contacts, camera, gallery) report back through
 * onActivityResult, which updates entity, the attachment list or the cc list and re-renders the
 * form. submit reads entity, memoEdt, ossList and ccStaffList, checks the required fields and
 * posts the application. On success it opens the history list and finishes.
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
import com.torvilix.pms.oa.hr.bean.HrBoleBonus;
import com.torvilix.pms.oa.hr.enums.BoleBonusGrantTypeEnum;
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
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * 类型：伯乐推荐奖申请
 */
public class HrBoleBonusApplyActivity extends BaseActivity {
    private static final String TAG = HrBoleBonusApplyActivity.class.getSimpleName();
    MySimpleToolbar toolbar;

    /**
     * Display fields for the form; fillView writes entity's values into the first six, so they
     * reflect entity only after fillView runs.
     */
    TextView joinUserNameTv, postNameTv, positiveDateTv, bonusTv, proNameTv, grantTypeTv, workflowTv;
    EditText memoEdt;
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    Button submitBtn;

    LayoutInflater mLayoutInflater;
    RequestImageNet imageNet;

    /**
     * Form state shared by every step: blank-filled in onCreate, possibly replaced by the init
     * response, changed by the pickers and the grant-type dialog, and read by fillView and submit.
     */
    HrBoleBonus entity;

    /**
     * Uploaded attachments in grid order; fileUpload appends, the attachment dialog removes by
     * position, and submit joins their ids.
     */
    ArrayList<SysOss> ossList;
    /**
     * Cc entries: type "0" entries are defaults from the server and type "1" entries were picked
     * by hand; the cc click listener only removes type "1" entries.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account and must hold exactly the users in ccStaffList, since every add path
     * skips a user whose id is already a key.
     */
    Map<String, String> ccStaffMap;//用来配合默认的抄送人员,检查重复
    Map<String, String> staffHolidayMap;

    /**
     * Workflow key used both for the default cc staff request and for the process image URL.
     */
    String businessType;


    /**
     * Passes the tapped position along so the dialog's delete button can remove that same index
     * from ossList.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SysOss entity = ossList.get(position);
            showOssImgDialog(entity, position);
        }
    };

    //抄送人员的删除
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        // Tapping a default (type "0") entry does nothing, so defaults stay on the list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //1是手点,0是默认
            if (ccStaffList.get(position).getType().equals("1")) {
                // The map entry is removed before the list entry, while position still points at
                // the tapped row; removing from the list first would shift the index.
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run long enough for this activity to be recreated; without the saved
        // path, the CAMERA_OPEN_CODE result would have no file to upload.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    /**
     * Order matters here: the saved camera path is restored first, entity and the lists are
     * created before intiView because intiView binds adapters to the lists and starts initData,
     * and the receiver is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.hr_bole_bonus_apply);
        mLayoutInflater = LayoutInflater.from(this);

        businessType = ActBusinessTypeEnum.hr_bole_bonus.getCode();
        imageNet = new RequestImageNet(this);
        entity = new HrBoleBonus();
        // Every string field gets a value, so later equals calls and TextUtils.isEmpty checks in
        // fillView and submit see "" rather than null; an unpicked staff member or project is then
        // caught by submit's empty checks.
        entity.setId("");
        entity.setApplyUserId("");
        entity.setApplyUserName("");
        entity.setApplyDate("");
        // Defaults before any server data: grant type "2" (shown by fillView with the payroll
        // label), bonus "800" and state "0".
        entity.setGrantType("2");
        entity.setJoinUserId("");
        entity.setJoinUserName("");
        entity.setPostName("");
        entity.setPostRank("");
        entity.setPositiveDate("");
        entity.setBonus("800");
        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");
        entity.setProId("");
        entity.setProName("");


        ossList = new ArrayList<>();
        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();
        staffHolidayMap = new HashMap<>();
        // The lists must exist here, because intiView hands these same references to the adapters.
        intiView();

        registerBroadcastReciver();
    }


    /**
     * Binds the views and click handlers and then starts initData as its last step, so the network
     * callbacks only run after the adapters exist.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);//左标题绑定事件 ，右历史绑定事件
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


        joinUserNameTv = (TextView) findViewById(R.id.joinUserNameTv);
        joinUserNameTv.setOnClickListener(this);
        postNameTv = (TextView) findViewById(R.id.postNameTv);
        positiveDateTv = (TextView) findViewById(R.id.positiveDateTv);
        bonusTv = (TextView) findViewById(R.id.bonusTv);
        proNameTv = (TextView) findViewById(R.id.proNameTv);
        proNameTv.setOnClickListener(this);
        grantTypeTv = (TextView) findViewById(R.id.grantTypeTv);
        grantTypeTv.setOnClickListener(this);
        workflowTv = (TextView) findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);
        memoEdt = (EditText) findViewById(R.id.memoEdt);
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        // The adapter receives the ossList reference; every later change is followed by setData
        // and notifyDataSetChanged to redraw the grid.
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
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
     * 填充界面数据
     */
    private void fillView() {
        // Re-renders the form from entity; it is called after init, after a project or staff pick
        // and after a grant-type choice, and it leaves memoEdt and the two grids untouched.
        joinUserNameTv.setText(entity.getJoinUserName());
        postNameTv.setText(entity.getPostName());
        positiveDateTv.setText(entity.getPositiveDate());
        // After a staff pick the bonus is a double turned into text, for example 1500d becomes
        // "1500.0", shown as "￥:1500.0".
        bonusTv.setText("￥:" + entity.getBonus());
        proNameTv.setText(entity.getProName());
        // Grant type "1" shows the reimbursement label and any other value, including the default
        // "2", shows the payroll label.
        if (entity.getGrantType().equals("1")) {
            grantTypeTv.setText("报销发放");
        } else {
            grantTypeTv.setText("随工资发放");
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when the base class's filterClick rejects the click, so none of the
        // actions below run for it.
        if (!super.filterClick(v)) return;

        if (v.getId() == R.id.joinUserNameTv) {
            forwardJoinStaffChoice();
        } else if (v.getId() == R.id.proNameTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.grantTypeTv) {
            showBoleBonusChooseDialog();
        } else if (v.getId() == R.id.workflowTv) {
            workflowImgPreview();
        } else if (v.getId() == R.id.ossAddTv) {
            showChoicePicDialog();
        } else if (v.getId() == R.id.ccAddTv) {
            forwardCcContactChoice();
        } else if (v.getId() == R.id.submitBtn) {
            submit();
        }
    }


    /**
     * 转到申请历史记录列表
     */
    private void forwardList() {
        Intent intent = new Intent(this, HrBoleBonusListActivity.class);
        startActivity(intent);
    }


    /**
     * Sends the apply-change broadcast, opens the history list and then finishes, so going back
     * does not return to the submitted form.
     */
    private void submitSuccess() {
        showToast("申请成功");

        MyBroadcast.sendActivitiApplyChangeBroadcast(this.getApplicationContext());
        forwardList();
        finish();
    }

    /**
     * 转到项目选择
     */
    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // Its result comes back under PRO_CHOICE_CODE and is read from the "proBaseEntity" extra
        // in onActivityResult.
        intent.putExtra("choiceType", "2");
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    /**
     * 入职人员选择
     */
    private void forwardJoinStaffChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // The choiceModel value and the request code go together: this pick returns one
        // "staffInfo" extra under CONTACT_RADIO_CODE, while the cc pick uses choiceModel 0 and
        // CONTACT_CHOICE_CODE and returns a "choiceStaffList".
        intent.putExtra("choiceModel", 1);
        startActivityForResult(intent, Constants.CONTACT_RADIO_CODE);
    }

    /**
     * 转抄送人选择
     */
    private void forwardCcContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 转到流程图预览
     */
    private void workflowImgPreview() {
        // The image URL is built from the server domain plus businessType as the key, so it shows
        // the process definition for this business type.
        String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        startActivity(intent);
    }


    private void initData() {
        // Response handling checks, in order: no body, missing code, code "401" (token invalid
        // dialog), any other non-"0" code (server msg or a default text), then success.
        showLoadingDialog();
        requestPms.hrBoleBonusInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                JSONObject entityObject = null;
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.",true);
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.",true);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                        showTipsDialog(msg,true);
                        return;
                    }
                    // entity is replaced only when the response carries a non-null "entity";
                    // otherwise the blank defaults from onCreate stay.
                    entityObject = jsonObject.isNull("entity") ? null : jsonObject.getJSONObject("entity");
                    if (entityObject != null) {
                        entity = JSONAnalysis.analysisHrBoleBonus(entityObject);
                    }
                    // Called only after a successful code, and after entity may have been
                    // replaced, so the cc request uses the server's project id.
                    getCcStaffList();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),true);
                } finally {
                    // The finally block runs on every path, including the early returns and the
                    // catch, so the form is always rendered with whatever entity holds.
                    fillView();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                // The Volley error is reduced to a state key and looked up in HttpState's map to
                // get the message shown in the tips dialog.
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg,true);
            }
        });
    }

    /**
     * 请求抄送人
     */
    private void getCcStaffList() {
        //把以前选的其他抄送人重放进来(排除默认的)
        ccStaffMap = new HashMap<>();
        // The map is rebuilt from the same type "1" entries kept in oldList, so the duplicate
        // check matches the trimmed list; defaults from an earlier project are dropped because a
        // new project may have different defaults.
        ArrayList<CcStaffBean> oldList = new ArrayList<>();
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean entity : ccStaffList) {
                if (entity.getType().equals("1")) {
                    oldList.add(entity);
                    ccStaffMap.put(entity.getUserId(), entity.getAccount());
                }
            }
        }
        ccStaffList = new ArrayList<>();
        ccStaffList = oldList;
        // The grid is redrawn right away with only the hand-picked entries, before the defaults
        // arrive.
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();

        showLoadingDialog();
        // The default cc list depends on the current project id, which is why a project pick calls
        // this method again.
        requestPms.getCcStaffList(businessType, entity.getProId(), 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();

                JSONArray arrayObject = null;
                try {
                    if (jsonObject == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }

                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }
                    arrayObject = jsonObject.isNull("ccStaffList") ? null : jsonObject.getJSONArray("ccStaffList");
                    if (arrayObject != null && arrayObject.length() > 0) {
                        for (int i = 0; i < arrayObject.length(); i++) {
                            JSONObject rowObject = arrayObject.getJSONObject(i);
                            StaffInfo rowEntity = JSONAnalysis.analysisStaffInfo(rowObject);
                            // A user already present, for example picked by hand earlier, is
                            // skipped, so the entry keeps its type "1" and the user appears once.
                            if (!ccStaffMap.containsKey(rowEntity.getUserId())) {
                                CcStaffBean row = new CcStaffBean();
                                row.setUserId(rowEntity.getUserId());
                                row.setPhoto(rowEntity.getPhoto());
                                row.setUserName(rowEntity.getName());
                                row.setAccount(rowEntity.getAccount());
                                // Type "0" marks the row as a default, which the cc click listener
                                // refuses to remove.
                                row.setType("0");
                                // Inserting at index 0 puts defaults before hand-picked entries
                                // but in reverse server order: server rows A, B with hand-picked C
                                // end up as B, A, C.
                                ccStaffList.add(0, row);
                                ccStaffMap.put(row.getUserId(), row.getAccount());
                            }
                        }
                        // Runs only when the array has rows; with an empty array the earlier
                        // redraw already shows the hand-picked entries.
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
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
    }


    /**
     * Uploads one local image as the "file" part with resType "workflow" added to the default body
     * params; on success the returned oss record is appended to ossList and the grid is redrawn,
     * and on any failure ossList is left unchanged.
     */
    private void fileUpload(String fileUrl) {
        File resFlie = new File(fileUrl);
        Map<String, File> resFlieMap = new HashMap<>();
        resFlieMap.put("file", resFlie);

        Map<String, String> textParams = requestPms.getDefaultBodyParam();
        textParams.put("resType", "workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), resFlieMap, textParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseString);
                        try {
                            JSONObject ossJsonObject = null;
                            if (TextUtils.isEmpty(responseString)) {
                                showToast("服务器未返回数据");
                                return;
                            }
                            // Parsing the string can throw JSONException, which the catch below
                            // shows in a tips dialog.
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = Tools.convertObject(jsonObject.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code",false);
                                return;
                            }
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                                return;
                            }
                            if (!code.equals("0")) {
                                String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                showTipsDialog(msg,false);
                                return;
                            }
                            ossJsonObject = jsonObject.isNull("oss") ? null : jsonObject.getJSONObject("oss");
                            if (ossJsonObject != null) {
                                SysOss entity = JSONAnalysis.analysisSysOss(ossJsonObject);
                                ossList.add(entity);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(),false);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        closeLoadingDialog();
                        // With a null error no dialog is shown; the loading dialog is closed
                        // either way.
                        if (volleyError != null) {
                            String state = VolleyErrorHelper.getMessage(volleyError);
                            String errorMsg = HttpState.getHttpStateMap().get(state);
                            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                            showTipsDialog(errorMsg,false);
                        }
                    }
                }, null);
    }

    /**
     * Builds comma-joined attachment ids and cc accounts, checks that a staff member, a project
     * and a grant type are set, then posts the application; the memo may be empty.
     */
    private void submit() {
        String joinUserId = entity.getJoinUserId();
        String proId = entity.getProId();
        String grantType = entity.getGrantType();
        String memo = memoEdt.getText().toString();
        //材料
        String ossIds = "";
        if (ossList != null && ossList.size() > 0) {
            // Inside this loop and the next one, entity names the list item and not the form
            // field.
            for (SysOss entity : ossList) {
                ossIds += entity.getId() + ",";
            }
            if (!TextUtils.isEmpty(ossIds)) {
                // Drops the trailing comma: attachment ids 11 and 12 give "11,12," and then
                // "11,12"; with no attachments the string stays "".
                ossIds = ossIds.substring(0, ossIds.length() - 1);
            }
        }
        //抄送人
        String ccAccounts = "";
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean entity : ccStaffList) {
                ccAccounts += entity.getAccount() + ",";
            }
            if (!TextUtils.isEmpty(ccAccounts)) {
                // Cc accounts are trimmed the same way; with an empty cc list "" is sent.
                ccAccounts = ccAccounts.substring(0, ccAccounts.length() - 1);
            }
        }

        // These checks run after the strings are built, so a failed check only shows a tips dialog
        // and leaves the form as it is.
        if (TextUtils.isEmpty(joinUserId)) {
            showTipsDialog("请选择要您要推荐的职员",false);
            return;
        }
        if (TextUtils.isEmpty(proId)) {
            showTipsDialog("请选择您当前的项目",false);
            return;
        }
        if (TextUtils.isEmpty(grantType)) {
            showTipsDialog("请选择奖金发放方式",false);
            return;
        }
        showLoadingDialog();
        requestPms.hrBoleBonusAdd(joinUserId, proId,
                grantType, memo, ossIds,
                ccAccounts, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        closeLoadingDialog();
                        try {
                            if (jsonObject == null) {
                                showTipsDialog("服务器未返回数据.",false);
                                return;
                            }
                            String code = Tools.convertObject(jsonObject.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code.",false);
                                return;
                            }
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                                return;
                            }
                            if (!code.equals("0")) {
                                String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                showTipsDialog(msg,false);
                                return;
                            }
                            // Reached only on code "0"; every other outcome keeps the user on the
                            // filled form.
                            submitSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(),false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        closeLoadingDialog();
                        String state = VolleyErrorHelper.getMessage(volleyError);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        showTipsDialog(errorMsg,false);
                    }
                });
    }

    /**
     * 展示附件图
     */
    private void showOssImgDialog(SysOss entity, final int posi) {
        // Shows the placeholder image first and loads the remote image only when the URL is not
        // empty; the dialog can only be closed or used to delete the attachment at posi.
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(R.mipmap.no_pic);
        if (!Tools.convertObject(entity.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(entity.getUrl(), imgView);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("附件")
                .setView(imgView)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Removing by index relies on posi still matching the row tapped in the
                        // grid.
                        ossList.remove(posi);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    EnumMenuChooseDialog boleBonusChooseDialog = null;

    private void showBoleBonusChooseDialog() {
        // Choices come from BoleBonusGrantTypeEnum; the picked row's "code" value becomes entity's
        // grant type and fillView relabels the field.
        List<Map<String, String>> dataList = BoleBonusGrantTypeEnum.toList();
        boleBonusChooseDialog = new EnumMenuChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim, Gravity.BOTTOM,true,dataList,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> entity, int position) {
                        // The outer class is named because the callback's entity parameter hides
                        // the form field.
                        HrBoleBonusApplyActivity.this.entity.setGrantType(entity.get("code"));
                        fillView();
                    }
                });
        boleBonusChooseDialog.show();
    }

    private void closeBoleBonusChooseDialog() {
        if (boleBonusChooseDialog != null) {
            boleBonusChooseDialog.dismiss();
        }

    }

    /**
     * Kept in a field so onDestroy can dismiss it.
     */
    ChoicePicDialog choicePicDialog = null;

    private void showChoicePicDialog() {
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
     * Choice 0 opens the gallery and choice 1 the camera; any other value does nothing.
     */
    private void doPicAvatar(int choice) {
        if (choice == 0) {
            choosePhoto();
        } else if (choice == 1) {
            // The camera is not opened when AndroidTools reports no storage card, since the photo
            // is written to a file path.
            boolean isExsit = AndroidTools.sdCardIsExsit();
            if (!isExsit) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * Only cameraSavePath is saved across recreation; the upload after the camera returns reads
     * this path, not cameraSaveUri.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    /**
     * 调用手机摄像头拍照
     */
    private void openCamera() {
        // The output file path is fixed before the camera starts, so the CAMERA_OPEN_CODE result
        // needs no data from the returned intent.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }


    /**
     * 本地相册
     */
    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Any result other than RESULT_OK, such as a cancelled picker, returns here and leaves the
        // form unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == Constants.PRO_CHOICE_CODE) {
            ProBaseEntity selectBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            // A project pick updates entity, re-renders and reloads the default cc staff, since
            // those defaults depend on the project.
            if (selectBaseEntity != null) {
                entity.setProId(selectBaseEntity.getId());
                entity.setProName(selectBaseEntity.getProName());
                fillView();
                getCcStaffList();
            }
        } else if (requestCode == Constants.CONTACT_RADIO_CODE) {
            //人员
            double tmp = 800d;
            // The bonus starts at 800 and keeps that value when the picked staff member's post
            // level matches none of the lists below.
            StaffInfo selectStaffEntity = (StaffInfo) data.getSerializableExtra("staffInfo");
            if (selectStaffEntity != null) {
                String posiLevel = selectStaffEntity.getPostLevel();
                // Worked tiers: "P1" or "P2" gives 800, "P4" to "P6" give 1500, "P7" to "P18" give
                // 2000, and any level outside these lists, such as "", keeps 800.
                if (posiLevel.equals("P1") || posiLevel.equals("P2") || posiLevel.equals("P2")) {
                    tmp = 800d;
                } else if (posiLevel.equals("P4") || posiLevel.equals("P5") || posiLevel.equals("P6")) {
                    tmp = 1500d;
                } else if (posiLevel.equals("P7") || posiLevel.equals("P8") || posiLevel.equals("P9")
                        || posiLevel.equals("P10") || posiLevel.equals("P11") || posiLevel.equals("P12")
                        || posiLevel.equals("P13") || posiLevel.equals("P14") || posiLevel.equals("P15")
                        || posiLevel.equals("P16") || posiLevel.equals("P17") || posiLevel.equals("P18")
                        ) {
                    tmp = 2000d;
                }
                // Selecting a staff member sets the join user, post and positive date from the
                // picked record and overwrites any bonus set before.
                entity.setJoinUserId(selectStaffEntity.getUserId());
                entity.setJoinUserName(selectStaffEntity.getName());
                entity.setPostName(selectStaffEntity.getPostName());
                entity.setPostRank(selectStaffEntity.getPostRank());
                entity.setPositiveDate(selectStaffEntity.getPositiveDate());
                entity.setBonus(tmp + "");
                fillView();
            }

        } else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            //多人
            ArrayList<StaffInfo> selectList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            // Hand-picked contacts go to the end of the list as type "1"; anyone already on the
            // list, default or hand-picked, is skipped through the map.
            if (selectList != null && selectList.size() > 0) {
                for (StaffInfo entity : selectList) {
                    if (!ccStaffMap.containsKey(entity.getUserId())) {
                        CcStaffBean row = new CcStaffBean();
                        row.setUserId(entity.getUserId());
                        row.setPhoto(entity.getPhoto());
                        row.setUserName(entity.getName());
                        row.setAccount(entity.getAccount());
                        row.setType("1");
                        ccStaffList.add(row);
                        ccStaffMap.put(row.getUserId(), row.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            //照片上传
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            //本地相册
            Uri uri = data.getData();
            // A gallery result without a data URI shows a toast and uploads nothing.
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                // The URI is turned into a file path because fileUpload needs a File; an empty
                // path also ends with a toast.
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
     * The receiver registered here is unregistered in onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("org.mitatix.self.filter.textChange");
        this.registerReceiver(myBR, mfilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception while unregistering is swallowed, so onDestroy can go on to dismiss
            // the dialogs.
            this.unregisterReceiver(myBR);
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
     * These lifecycle overrides, up to onStop, only log and then call the base class.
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
        // The receiver is released and both dialogs are dismissed before super.onDestroy, so none
        // of them outlives the activity.
        unRegisterBroadcastReciver();
        closeBoleBonusChooseDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }


}
