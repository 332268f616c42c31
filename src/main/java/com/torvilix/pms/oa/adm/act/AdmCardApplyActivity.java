/*
 * Runs the form for applying to have business cards printed. onCreate fills a default AdmCardApply
 * from the logged-in staff. intiView wires the views and then calls initData, which may replace
 * that default with the server's entity and then loads the server's copy (cc) list. Attachments
 * picked from the gallery or camera are uploaded one at a time into ossList. Copy recipients come
 * from the server (type "0") or the contact picker (type "1"); ccStaffMap stops duplicates. submit
 * copies the edit fields into the entity, joins attachment ids and user-added cc accounts, checks
 * required fields and posts the application.
 */
package com.torvilix.pms.oa.adm.act;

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
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.oa.adm.enums.CardOpenTagEnum;
import com.torvilix.pms.oa.adm.enums.PrintPeriodEnum;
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
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

public class AdmCardApplyActivity extends BaseActivity {

    /**
     * Tag for every MyLog call in this activity.
     */
    private final static String TAG = AdmCardApplyActivity.class.getSimpleName();

    /**
     * Logged-in staff read from prefs in onCreate; it supplies the default name, account, phone,
     * email, department and post.
     */
    StaffInfo staff;
    MySimpleToolbar toolbar;
    RequestImageNet imageNet;
    Button submitBtn;

    EditText cardNameCnEdt;
    EditText cardNameEnEdt;
    EditText deptNameEdt;
    EditText deptNameEnEdt;
    EditText postNameEdt;
    EditText postNameEnEdt;
    EditText phoneEdt;
    EditText emailEdt;
    EditText printQuantityEdt;
    EditText passAdressEdt;
    EditText memoEdt;
    TextView printPeriodTv;
    TextView openTagTv;
    TextView QRCodeUrlTv;
    TextView workflowTv;
    /**
     * Code of ActBusinessTypeEnum.adm_card_apply; used both for the cc list request and for the
     * workflow diagram URL.
     */
    String businessType;
    TextView ossAddTv;
    WorkFlowOssPicListAdapter ossListAdapter;
    MyScrollGridView ossGridView;
    /**
     * Uploaded attachments, in the order shown in ossGridView, so a grid position indexes this
     * list directly; submit joins their ids.
     */
    ArrayList<SysOss> ossList;
    TextView ccAddTv;
    ContactCcListAdapter ccListAdapter;
    MyScrollGridView ccGridView;
    /**
     * Copy recipients: type "0" entries come from the server, type "1" entries were picked by the
     * user; only type "1" can be removed and only type "1" accounts are submitted.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account for every entry in ccStaffList; used only to skip people who are
     * already listed.
     */
    Map<String, String> ccStaffMap;
    /**
     * Form model; print period, open tag and QR code URL are set only through dialogs and uploads,
     * while the text fields are copied in from the views in submit.
     */
    AdmCardApply entity;
    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    EnumMenuChooseDialog enumMenuChooseDialog = null;
    ChoicePicDialog choicePicDialog = null;
    /** 附件处理*/
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The position indexes ossList because the grid's adapter is fed this list; the dialog
            // can show the image or delete it.
            SysOss oss = ossList.get(position);
            showOssImgDialog(oss,position);
        }
    };
    /**
     * Path of the file the camera writes to; it is saved in onSaveInstanceState and restored in
     * onCreate so the photo can still be uploaded if the activity is recreated while the camera
     * app is open.
     */
    private String cameraSavePath = null;
    /**
     * URI 用于打开相机时设置摄像头保存路径
     */
    private Uri cameraSaveUri = null;
    /** 消息处理*/
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action  = intent.getAction();
            if(action.equals("org.mitatix.self.filter.textChange")){
            }
        }
    };
    /** 抄送人*/
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Only user-added (type "1") entries react to a tap; the map entry is removed too so
            // the same person can be picked again later.
            if(ccStaffList.get(position).getType().equals("1")) {
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before anything else so a pending camera result can still find
        // its file.
        if (null != savedInstanceState) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.adm_card_apply);

        businessType = ActBusinessTypeEnum.adm_card_apply.getCode();
        imageNet = new RequestImageNet(this);
        staff = prefs.getStaffInfo();

        // Defaults for a new application: an empty id, the applicant and today's date, contact
        // data from the staff record, print period code "2", quantity "1" and open tag code "1"
        // (fillView turns these codes into labels), with state "0".
        entity = new AdmCardApply();
        entity.setId("");
        entity.setApplyUserId(staff.getUserId());
        entity.setApplyUserName(staff.getName());
        entity.setApplyDate(DateTool.getDate());
        entity.setCardNameCn(staff.getName());
        entity.setCardNameEn(staff.getAccount());
        entity.setPhone(staff.getPhonenumber());
        entity.setEmail(staff.getEmail());
        entity.setDeptName(staff.getJoinDeptName());
        entity.setDeptNameEn("");
        entity.setPostName(staff.getPostName());
        entity.setPostNameEn("");
        entity.setPrintPeriod("2");
        entity.setPrintQuantity("1");
        entity.setQrCodeUrl("");
        entity.setOpenTag("1");
        entity.setPostAddress("");
        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");

        // The lists must exist before intiView, which hands them to the adapters and starts the
        // requests that fill them.
        ossList = new ArrayList<SysOss>();
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffMap = new HashMap<String,String>();

        // intiView ends by calling initData, so the view lookups have to finish before any network
        // callback calls fillView.
        intiView();
        // The receiver is registered here and unregistered in onDestroy.
        registerBroadcastReciver();
    }

    private void intiView() {
        // Left title closes the form and right title opens the application list.
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                AdmCardApplyActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
                forwardList();
            }
        });


        cardNameCnEdt = (EditText)findViewById(R.id.cardNameCnEdt);
        cardNameEnEdt = (EditText)findViewById(R.id.cardNameEnEdt);
        deptNameEdt = (EditText)findViewById(R.id.deptNameEdt);
        deptNameEnEdt = (EditText)findViewById(R.id.deptNameEnEdt);
        postNameEdt = (EditText)findViewById(R.id.postNameEdt);
        postNameEnEdt = (EditText)findViewById(R.id.postNameEnEdt);
        phoneEdt = (EditText)findViewById(R.id.phoneEdt);
        emailEdt = (EditText)findViewById(R.id.emailEdt);
        passAdressEdt = (EditText)findViewById(R.id.passAdressEdt);

        // Tappable views use this activity as their click listener, so the taps go to onClick
        // below.
        printPeriodTv = (TextView)findViewById(R.id.printPeriodTv);printPeriodTv.setOnClickListener(this);
        printQuantityEdt = (EditText)findViewById(R.id.printQuantityEdt);
        memoEdt = (EditText)findViewById(R.id.memoEdt);

        workflowTv = (TextView)findViewById(R.id.workflowTv);workflowTv.setOnClickListener(this);
        openTagTv = (TextView)findViewById(R.id.openTagTv);openTagTv.setOnClickListener(this);
        QRCodeUrlTv = (TextView)findViewById(R.id.QRCodeUrlTv);QRCodeUrlTv.setOnClickListener(this);

        ossAddTv = (TextView)findViewById(R.id.ossAddTv);ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView)findViewById(R.id.ossGridView);
        // Tapping an attachment opens the preview and delete dialog; tapping a cc entry may remove
        // it.
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // ossList is handed to the adapter here and handed again with setData after every change
        // to the list.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = (TextView)findViewById(R.id.ccAddTv);ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView)findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);
        submitBtn = (Button)findViewById(R.id.submitBtn);submitBtn.setOnClickListener(this);

        // initData runs last because its callbacks call fillView, which needs every view above.
        initData();
    }

    /** 填充数据到视图*/
    private void fillView(){
        // Writes the entity into the views; the post address field is not filled from the entity.
        cardNameCnEdt.setText(entity.getCardNameCn());
        cardNameEnEdt.setText(entity.getCardNameEn());
        deptNameEdt.setText(entity.getDeptName());
        deptNameEnEdt.setText(entity.getDeptNameEn());
        postNameEdt.setText(entity.getPostName());
        postNameEnEdt.setText(entity.getPostNameEn());
        phoneEdt.setText(entity.getPhone());
        emailEdt.setText(entity.getEmail());

        // Stored codes become display text through the enums; for example the default print period
        // code "2" shows the desc of the PrintPeriodEnum whose code is "2".
        if(!TextUtils.isEmpty(entity.getPrintPeriod())){
            printPeriodTv.setText(PrintPeriodEnum.getEnumByCode(entity.getPrintPeriod()).getDesc());
        }
        if(!TextUtils.isEmpty(entity.getOpenTag())){
            openTagTv.setText(CardOpenTagEnum.getEnumByCode(entity.getOpenTag()).getDesc());
        }
        printQuantityEdt.setText(entity.getPrintQuantity());
        memoEdt.setText(entity.getMemo());

    }

    @Override
    public void onClick(View v) {
        // When the base class filterClick returns false, the click is dropped.
        if(!super.filterClick(v)){
            return ;
        }
        // View ids are distinct, so at most one branch below matches a given click.
        if(v.getId() == R.id.printPeriodTv){
            showEnumMenuChooseDialog(0);
        }
        if(v.getId() == R.id.openTagTv){
            showEnumMenuChooseDialog(1);
        }else if(v.getId() == R.id.workflowTv){
            workflowImgPreview();
        }else if(v.getId() == R.id.QRCodeUrlTv){
            chooseWxQrPhoto();
        }else if(v.getId() == R.id.ossAddTv){
            showChoicePicDialog();
        }else if(v.getId() == R.id.ccAddTv){
            forwardContactChoice();
        }else if(v.getId() == R.id.submitBtn){
            submit();
        }
    }

    /** 跳转到名片申请列表 */
    private void forwardList() {
        Intent intent = new Intent(this, AdmCardListActivity.class);
        startActivity(intent);
    }

    /**
     * Notifies other screens that an application changed, opens the application list and closes
     * this form.
     */
    private void submitSuccess(){
        showToast("名片印制申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    private void forwardContactChoice() {
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        // choiceModel 0 is passed to the picker; the picked staff come back in onActivityResult
        // under CONTACT_CHOICE_CODE.
        intent.putExtra("choiceModel",0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview() {
        // The diagram URL is the request domain plus the definition image path, keyed by
        // businessType.
        String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        startActivity(intent);
    }

    /** 初始化数据*/
    private void initData(){
        // The loading dialog is closed first in both the success and the error callback.
        showLoadingDialog();
        requestPms.admCardApplyInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (null == response) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // The entity is replaced only when the server sends a non-null
                            // "entity"; otherwise the defaults built in onCreate remain.
                            JSONObject entityObject = null;
                            if (!response.isNull("entity")) {
                                entityObject = response.getJSONObject("entity");
                            }
                            if (null != entityObject) {
                                entity = JSONAnalysis.analysisAdmCardApply(entityObject);
                            }
                            // The cc list is requested only after a code "0" init response, so the
                            // two requests run one after the other.
                            getCcStaffList();
                        } else {
                            String msg = "系统错误";
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                msg = response.optString("msg");
                            }
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage() , false);
                } finally {
                    // fillView runs on every outcome, even after an exception, so the form always
                    // shows either the server entity or the local defaults.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the defaults are still shown; errorMsg is looked up from the
                // HttpState table using the key taken from the error.
                closeLoadingDialog();
                String key = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(key);
                MyLog.e(TAG, "state:" + key + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg , false);
                fillView();
            }
        });

    }

    /** 抄送人员列表*/
    private void getCcStaffList() {
        // Rebuilds the list and the map from the user-added entries only, so server entries from
        // an earlier call are dropped before the fresh ones arrive. For example [A type 0, B type
        // 1] becomes [B] with map {B}.
        ccStaffMap = new HashMap<String,String>();
        ArrayList<CcStaffBean> ccTemp = new ArrayList<CcStaffBean>();
        if(null != ccStaffList && ccStaffList.size() > 0) {
            for (CcStaffBean ccStaffBean : ccStaffList) {
                if(ccStaffBean.getType().equals("1")){
                    ccTemp.add(ccStaffBean);
                    ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
                }
            }
        }
        // The empty list made first is replaced at once; ccStaffList ends up as ccTemp.
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffList = ccTemp;
        showLoadingDialog();
        requestPms.getCcStaffList(businessType,"",0,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (null == response) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONArray ccStaffListObject = null;
                            if (!response.isNull("ccStaffList")) {
                                ccStaffListObject = response.getJSONArray("ccStaffList");
                            }
                            if(null != ccStaffListObject && ccStaffListObject.length() > 0){
                                StaffInfo staff = null;
                                for (int i = 0; i < ccStaffListObject.length(); i++) {
                                     staff = JSONAnalysis.analysisStaffInfo(ccStaffListObject.getJSONObject(i));
                                     // Server entries whose userId is already in the map are
                                     // skipped. Each new one is inserted at index 0, so server
                                     // entries sit before user-added ones in reverse order: server
                                     // [X, Y] with [B] kept gives [Y, X, B].
                                     if(!ccStaffMap.containsKey(staff.getUserId())){
                                         CcStaffBean ccStaff = new CcStaffBean();
                                         ccStaff.setUserId(staff.getUserId());
                                         ccStaff.setPhoto(staff.getPhoto());
                                         ccStaff.setUserName(staff.getName());
                                         ccStaff.setAccount(staff.getAccount());
                                         // Type "0" marks a server-supplied recipient; taps do not
                                         // remove it and submit does not send its account.
                                         ccStaff.setType("0");
                                         ccStaffList.add(0, ccStaff);
                                         ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount());
                                     }
                                }
                                // The adapter is refreshed only when the server array is
                                // non-empty.
                                ccListAdapter.setData(ccStaffList);
                                ccListAdapter.notifyDataSetChanged();
                            }

                        } else {
                            String msg = "系统错误";
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                msg = response.optString("msg");
                            }
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors in this request show only a toast, unlike initData, which shows a
                    // tips dialog.
                    showToast(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String key = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(key);
                MyLog.e(TAG, "state:" + key + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

    }

    /** 上传附件图片 */
    private void fileUpload(String pathFile,final int type) {
        // Sends a multipart upload: the file under the "file" key plus the default body parameters
        // and resType "workflow".
        File file = new File(pathFile);
        Map<String, File> map = new HashMap<String, File>();
        map.put("file", file);
        Map<String, String> volleyParams = requestPms.getDefaultBodyParam();
        volleyParams.put("resType","workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), map, volleyParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + responseString);
                try {
                    if (TextUtils.isEmpty(responseString)) {
                        showToast("服务器未返回数据");
                    } else {
                        //JSON
                        JSONObject responseJson = new JSONObject(responseString);
                        String code = Tools.convertObject(responseJson.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code" ,false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONObject ossObject = null;
                            if (!responseJson.isNull("oss")) {
                                ossObject = responseJson.getJSONObject("oss");
                            }
                            if (null != ossObject) {
                                // Every successful upload is appended to ossList, including the QR
                                // image, so its id is also sent with the attachment ids.
                                SysOss oss = JSONAnalysis.analysisSysOss(ossObject);
                                ossList.add(oss);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                                // A type 1 upload also stores its URL as the entity's QR code URL;
                                // type 0 uploads are only attachments.
                                if(type == 1){//微信群二维码图片
                                    entity.setQrCodeUrl(oss.getUrl());
                                }
                            }
                        } else {
                            String msg = "系统错误";
                            if (!TextUtils.isEmpty(responseJson.optString("msg"))) {
                                msg = responseJson.optString("msg");
                            }
                            showTipsDialog(msg, false);
                        }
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
                // The null check lets a null error just close the loading dialog without a
                // message.
                if (null != error) {
                    String key = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(key);
                    MyLog.e(TAG, "state:" + key + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg , false);
                }
            }
        }, null);
    }

    private void submit() {
        // Every text field is read and copied into the entity before validation, so the entity
        // keeps the typed values even when a check fails.
        String cardNameCn = cardNameCnEdt.getEditableText().toString();
        String cardNameEn = cardNameEnEdt.getEditableText().toString();
        String deptName = deptNameEdt.getEditableText().toString();
        String deptNameEn = deptNameEnEdt.getEditableText().toString();
        String postName = postNameEdt.getEditableText().toString();
        String postNameEn = postNameEnEdt.getEditableText().toString();
        String phone = phoneEdt.getEditableText().toString();
        String email = emailEdt.getEditableText().toString();
        String printQuantity = printQuantityEdt.getEditableText().toString();
        String memo = memoEdt.getEditableText().toString();

        String postAddress = passAdressEdt.getEditableText().toString();
        entity.setPostAddress(postAddress);

        entity.setCardNameCn(cardNameCn);
        entity.setCardNameEn(cardNameEn);
        entity.setDeptName(deptName);
        entity.setDeptNameEn(deptNameEn);
        entity.setPostName(postName);
        entity.setPostNameEn(postNameEn);
        entity.setPhone(phone);
        entity.setEmail(email);
        entity.setPrintQuantity(printQuantity);
        entity.setMemo(memo);

        String ossIds = "";//附件
        String ccAccounts = "";//抄送账号

        // Joins ids with commas and drops the trailing comma: ids 11 and 12 give "11,12," and then
        // "11,12". An empty list leaves "".
        if(null != ossList && ossList.size() > 0){
            for (SysOss oss : ossList) {
                ossIds += oss.getId() + ",";
            }
            if(!TextUtils.isEmpty(ossIds)){
                ossIds = ossIds.substring(0,ossIds.length()-1);
            }
        }

        // Only type "1" accounts are joined. [Y type 0, B type 1, C type 1] gives the accounts of
        // B and C separated by a comma; if there are only server entries the result stays "".
        if(null != ccStaffList && ccStaffList.size() > 0){
            for (CcStaffBean ccStaffBean : ccStaffList) {
                if(ccStaffBean.getType().equals("1")) {
                    ccAccounts += ccStaffBean.getAccount() + ",";
                }
            }
            if(!TextUtils.isEmpty(ccAccounts)){
                ccAccounts = ccAccounts.substring(0,ccAccounts.length()-1);
            }
        }
        ///验证
        if(TextUtils.isEmpty(cardNameCn)){
            showTipsDialog("请填写中文姓名",false);
            return ;
        }
        if(TextUtils.isEmpty(phone)){
            showTipsDialog("请填写电话",false);
            return ;
        }
        if(TextUtils.isEmpty(email)){
            showTipsDialog("请填写Email",false);
            return ;
        }
        // Print period is read from the entity, not from a view, because it is set only through
        // the enum dialog.
        if(TextUtils.isEmpty(entity.getPrintPeriod())){
            showTipsDialog("请选择印制周期",false);
            return ;
        }
        if(TextUtils.isEmpty(printQuantity)){
            showTipsDialog("请填写印制数量",false);
            return ;
        }
        if(TextUtils.isEmpty(memo)){
            showTipsDialog("请填写备注说明",false);
            return ;
        }
        showLoadingDialog();
        // Posts the updated entity, the joined attachment ids and the joined user-added cc
        // accounts; on code "0" submitSuccess closes the form.
        requestPms.admCardApplyAdd(entity,ossIds,ccAccounts, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (null == response) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            submitSuccess();
                        } else {
                            String msg = "系统错误";
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                msg = response.optString("msg");
                            }
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage() , false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String key = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(key);
                MyLog.e(TAG, "state:" + key + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg , false);
            }
        });
    }

    /** 枚举菜单*/
    private void showEnumMenuChooseDialog(final int type) {
        // Type 0 lists print periods and type 1 lists open tags; any other type gives the dialog
        // an empty list.
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        if(type == 0){
            list = PrintPeriodEnum.toList();
        }else if(type == 1){
            list = CardOpenTagEnum.toList();
        }

        enumMenuChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                list,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String,String> map, final int position) {
                        // A choice is applied only when its "code" maps to an enum value; the
                        // entity and the label change together so what is shown matches what is
                        // submitted.
                        if(type == 0){
                            String code = map.get("code");
                            PrintPeriodEnum tempEnum = PrintPeriodEnum.getEnumByCode(code);
                            if(null != tempEnum){
                                entity.setPrintPeriod(code);
                                printPeriodTv.setText(tempEnum.getDesc());
                            }
                        }else if(type == 1){
                            String code = map.get("code");
                            CardOpenTagEnum tempEnum = CardOpenTagEnum.getEnumByCode(code);
                            if(null != tempEnum){
                                entity.setOpenTag(code);
                                openTagTv.setText(tempEnum.getDesc());
                            }
                        }
                    }
                });
        enumMenuChooseDialog.show();
    }
    /**
     * Safe to call when the dialog was never created.
     */
    private void closeEnumMenuChooseDialog() {
        if (null != enumMenuChooseDialog) {
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * Shows the attachment in a dialog that cannot be cancelled by touching outside; the
     * placeholder stays until ImageLoader replaces it, which happens only for a non-empty URL.
     */
    private void showOssImgDialog(SysOss oss, final int position) {
        ImageView ossImg = new ImageView(this);
        ossImg.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        ossImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ossImg.setImageResource(R.mipmap.no_pic);
        if(!Tools.convertObject(oss.getUrl()).equals("")){
            ImageLoader.getInstance().displayImage(oss.getUrl(), ossImg);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("附件").setView(ossImg).setCancelable(false)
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
                        // Removes by the position captured at tap time, which matches the grid
                        // order of ossList.
                        ossList.remove(position);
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
     * The chosen source is passed to doPicAvatar: 0 opens the gallery, 1 opens the camera.
     */
    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new ChoicePicDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceClick(final int choice) {
                        doPicAvatar(choice);
                    }
                });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (null != choicePicDialog) {
            choicePicDialog.dismiss();
        }
    }

    private void doPicAvatar(final int choice) {
        if (choice == 0) {
            choosePhoto();
        } else if (choice == 1) {

            // The camera needs external storage to write its file, so without it only a toast
            // appears.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    private void openCamera() {
        // The path is stored in the field before the camera starts so onActivityResult, or a
        // recreated activity, can upload the file.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File mFile = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), mFile);
        // A content URI from Uri2PathUtil is passed to the camera rather than the raw file path.
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    /**
     * 从相册获取图片
     */
    private void choosePhoto() {
        // PIC_OPEN_CODE results are uploaded as plain attachments (type 0).
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    /**
     * 从相册获取微信群二维码图片
     */
    private void chooseWxQrPhoto() {
        // A separate request code lets onActivityResult upload this image as type 1, which also
        // sets the QR code URL.
        PhotoUtils.openPic(this, Constants.PIC_WXQR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            ArrayList<StaffInfo> choiceStaffList = null;
            // The picker returns StaffInfo objects in a serializable ArrayList under
            // "choiceStaffList".
            choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            if (null != choiceStaffList && choiceStaffList.size() > 0) {
                for (StaffInfo staff : choiceStaffList) {
                    // Skips anyone already listed, whether from the server or picked before; new
                    // picks are appended as removable type "1" entries.
                    if(!ccStaffMap.containsKey(staff.getUserId())){
                        CcStaffBean ccStaff = new CcStaffBean();
                        ccStaff.setUserId(staff.getUserId());
                        ccStaff.setPhoto(staff.getPhoto());
                        ccStaff.setUserName(staff.getName());
                        ccStaff.setAccount(staff.getAccount());
                        ccStaff.setType("1");
                        ccStaffList.add(ccStaff);
                        ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // The camera result carries no path of its own, so the saved cameraSavePath is
            // uploaded.
            fileUpload(cameraSavePath,0);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            // A gallery URI is turned into a file path; a missing URI or an empty path shows a
            // toast and nothing is uploaded.
            Uri mUri = data.getData();
            if (null == mUri) {
                showToast("获取图片失败.");
                return;
            }
            String photoPath = "";
            if (null != mUri) {
                photoPath = Uri2PathUtil.getRealPathFromUri(this, mUri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
            }
            if (!TextUtils.isEmpty(photoPath)) {
                fileUpload(photoPath,0);
            } else {
                showToast("获取图片失败.");
            }
        } else if (requestCode == Constants.PIC_WXQR_CODE) {
            Uri mUri = data.getData();
            if (null == mUri) {
                showToast("获取图片失败.");
                return;
            }
            String photoPath = "";
            if (null != mUri) {
                photoPath = Uri2PathUtil.getRealPathFromUri(this, mUri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
            }
            if (!TextUtils.isEmpty(photoPath)) {
                // Uploads as type 1 so the returned URL becomes the QR code URL as well as an
                // attachment.
                fileUpload(photoPath,1);
            } else {
                showToast("获取图片失败.");
            }
        }
    }

    /**
     * 注册消息接收广道播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for this text-change action.
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    /**
     * 注除消息接收广道播
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Any exception from unregistering, for example when the receiver is not registered, is
        // swallowed so onDestroy can go on.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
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
        // Unregisters the receiver and dismisses both dialogs before the base class destroys the
        // activity.
        this.unRegisterBroadcastReciver();
        closeChoicePicDialog();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera path across recreation; onCreate reads it back under the same key.
        outState.putString("cameraSavePath", cameraSavePath);
    }
}
