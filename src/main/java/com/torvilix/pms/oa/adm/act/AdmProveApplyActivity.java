/*
 * Collects the fields of an AdmProveApply form, with attachments and copy-to staff, and posts it
 * to the server. onCreate builds a default entity from the logged-in staff, intiView wires the
 * views and ends by calling initData, whose response may replace the entity, then triggers
 * getCcStaffList, and fillView copies the entity onto the views. Project, user and copy-to picks
 * come back from child activities through onActivityResult, keyed by request code and by
 * currChoiceModel; enum fields come from a bottom menu dialog. Images are uploaded one at a time
 * and appended to ossList. submit reads the edit texts, joins attachment ids and user-added
 * copy-to accounts into comma strings, validates, and posts. ccStaffList and ccStaffMap are kept
 * in step as shared state.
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
import com.torvilix.pms.oa.adm.bean.AdmProveApply;
import com.torvilix.pms.oa.adm.enums.ProveCategoryEnum;
import com.torvilix.pms.oa.adm.enums.ProveModalityEnum;
import com.torvilix.pms.oa.adm.enums.ProveTemplateTypeEnum;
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
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

public class AdmProveApplyActivity extends BaseActivity {
    private static final String TAG = AdmProveApplyActivity.class.getSimpleName() ;
    /**
     * Set in onCreate from ActBusinessTypeEnum.adm_prove_apply; it is used as the key for the
     * workflow image URL and as the business type when fetching the default copy-to list.
     */
    String businessType;
    MySimpleToolbar toolbar ;
    TextView proNameTv ;
    TextView useUserNameTv ;
    TextView proveCategoryTv ;
    TextView proveModalityTv ;
    TextView templateTypeTv ;
    EditText fileQuantityEdt ;
    EditText memoEdt ;
    TextView workflowTv ;
    TextView ossAddTv ;
    MyScrollGridView ossGridView ;
    TextView ccAddTv ;
    MyScrollGridView ccGridView ;
    Button submitBtn ;
    RequestImageNet imageNet ;
    WorkFlowOssPicListAdapter ossListAdapter ;
    /**
     * Attachments uploaded in this session, in upload order; the grid adapter is given this same
     * list, so a grid position is an index into it, and submit joins the ids in this order.
     */
    ArrayList<SysOss> ossList ;
    ContactCcListAdapter ccListAdapter ;
    /**
     * Mixed copy-to list: entries of type "0" come from the server in getCcStaffList and are
     * inserted at the front, entries of type "1" are added by the user; only type "1" entries can
     * be removed by a tap and only they are sent on submit.
     */
    ArrayList<CcStaffBean> ccStaffList ;
    /**
     * Maps user id to account for each entry currently in ccStaffList; both adding paths check it
     * so the same user is never listed twice, and the tap-to-remove path deletes from it so a
     * removed user can be added again.
     */
    Map<String,String> ccStaffMap ;
    /**
     * Form state that submit sends; initData replaces it wholesale when the server returns an
     * entity object.
     */
    AdmProveApply entity ;
    StaffInfo staff ;
    /**
     * Kept as a field because onActivityResult receives only CONTACT_CHOICE_CODE for both pick
     * modes and reads this value to decide whether the result is a list of copy-to staff or a
     * single use user.
     */
    int currChoiceModel = 0 ;//选人模式: 0-抄送人、1-使用人
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes ossList directly, valid because ossListAdapter was given ossList itself in
            // intiView.
            SysOss sysOss = ossList.get(position) ;
            showOssImgDialog(sysOss,position);
        }
    };
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean staff = ccStaffList.get(position) ;
            // Server-supplied entries (type "0") ignore taps; a user-added entry is removed from
            // both the map and the list before the adapter is refreshed, keeping the two in step.
            if(staff.getType().equals("1")){
                ccStaffMap.remove(staff.getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };
    EnumMenuChooseDialog enumMenuChooseDialog = null ;
    ChoicePicDialog choicePicDialog = null ;
    /**
     * Path the camera writes to; it is saved in onSaveInstanceState and restored at the top of
     * onCreate, so an upload after the activity is recreated while the camera is open still finds
     * the file.
     */
    private String cameraSavePath = null ;
    private Uri cameraSaveUri = null ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so onActivityResult, which can run right after recreation,
        // sees the saved camera path.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.adm_prove_apply);
        // The fields below are defaults: the applicant and the use user both start as the current
        // staff, ids start as empty strings, the three enum codes start at "0" and file quantity
        // at "1"; fillView shows these when initData fails or returns no entity.
        businessType = ActBusinessTypeEnum.adm_prove_apply.getCode() ;
        imageNet = new RequestImageNet(this) ;
        staff = prefs.getStaffInfo();
        entity = new AdmProveApply() ;
        entity.setId("");
        entity.setApplyUserId(staff.getUserId());
        entity.setApplyUserName(staff.getName());
        entity.setProId("");
        entity.setProName("");
        entity.setUseUserId(staff.getUserId());
        entity.setUseUserName(staff.getName());
        entity.setApplyDate(DateTool.getDate());
        entity.setProveCategory("0");
        entity.setProveModality("0");
        entity.setTemplateType("0");
        entity.setFileQuantity("1");
        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");
        ossList = new ArrayList<SysOss>() ;
        ccStaffList = new ArrayList<CcStaffBean>() ;
        ccStaffMap = new HashMap<String, String>() ;
        // intiView ends with initData, so the first request starts before the receiver below is
        // registered.
        intiView();
        registerBroadcastReciver();
    }
    private void intiView(){
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        // Left title closes the form; the right title opens the list screen without closing it.
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
                forwardList();
            }
        });
        proNameTv = (TextView) findViewById(R.id.proNameTv);
        // These views pass the activity as their click listener, so all their clicks go through
        // onClick below.
        proNameTv.setOnClickListener(this);
        useUserNameTv = (TextView) findViewById(R.id.useUserNameTv);
        useUserNameTv.setOnClickListener(this);
        proveCategoryTv = (TextView) findViewById(R.id.proveCategoryTv);
        proveCategoryTv.setOnClickListener(this);
        proveModalityTv = (TextView) findViewById(R.id.proveModalityTv);
        proveModalityTv.setOnClickListener(this);
        templateTypeTv = (TextView) findViewById(R.id.templateTypeTv);
        templateTypeTv.setOnClickListener(this);
        fileQuantityEdt = (EditText) findViewById(R.id.fileQuantityEdt);
        memoEdt = (EditText) findViewById(R.id.memoEdt);
        workflowTv = (TextView) findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);
        ossAddTv = (TextView) findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this) ;
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);
        ccAddTv = (TextView) findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this) ;
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Called last because its callbacks call fillView, which writes to every view found above.
        initData();
    }

    /**
     * 填充视图
     */
    private void fillView(){
        proNameTv.setText(entity.getProName());
        useUserNameTv.setText(entity.getUseUserName());
        // Each enum field is filled only when its code is non-empty; the code is turned into
        // display text by the enum's getEnumByCode lookup.
        if(!TextUtils.isEmpty(entity.getProveCategory())){
            proveCategoryTv.setText(ProveCategoryEnum.getEnumByCode(entity.getProveCategory()).getDesc());
        }
        if(!TextUtils.isEmpty(entity.getProveModality())){
            proveModalityTv.setText(ProveModalityEnum.getEnumByCode(entity.getProveModality()).getDesc());
        }
        if(!TextUtils.isEmpty(entity.getTemplateType())){
            templateTypeTv.setText(ProveTemplateTypeEnum.getEnumByCode(entity.getTemplateType()).getDesc());
        }
        fileQuantityEdt.setText(entity.getFileQuantity());
        memoEdt.setText(entity.getMemo());
    }
    @Override
    public void onClick(View view) {
        // Clicks rejected by super.filterClick are dropped before any dispatch by view id.
        if(!super.filterClick(view)){
            return ;
        }
        int viewId = view.getId() ;
        if(viewId == R.id.proNameTv){
            forwardProChoice();
        }else if(viewId == R.id.useUserNameTv){
            forwardContactChoice(1);
        }else if(viewId == R.id.proveCategoryTv){
            // The int picks both the enum list shown and the entity field the choice is written
            // to: 0 category, 1 modality, 2 template type.
            showEnumMenuChooseDialog(0);
        }else if(viewId == R.id.proveModalityTv){
            showEnumMenuChooseDialog(1);
        }else if(viewId == R.id.templateTypeTv){
            showEnumMenuChooseDialog(2);
        }else if(viewId == R.id.workflowTv){
            workflowImgPreview();
        }else if(viewId == R.id.ossAddTv){
            showChoicePicDialog();
        }else if(viewId == R.id.ccAddTv){
            forwardContactChoice(0);
        }else if(viewId == R.id.submitBtn){
            submit();
        }
    }

    private void forwardList(){
        Intent intent = new Intent(this,AdmProveListActivity.class) ;
        startActivity(intent);
    }
    private void submitSuccess() {
        // Order matters: the change broadcast goes out, the list screen opens, then finish removes
        // this form so Back does not return to an already submitted application.
        showToast("申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    private void forwardProChoice(){
        Intent intent = new Intent(this,ProChoiceListActivity.class) ;
        intent.putExtra("choiceType","2");
        // The chosen project comes back in onActivityResult under PRO_CHOICE_CODE as a
        // serializable proBaseEntity extra.
        startActivityForResult(intent,Constants.PRO_CHOICE_CODE);
    }

    /**
     * 转发员工选择
     * @param currChoiceModel 0-抄送人、1-使用人
     */
    private void forwardContactChoice(int currChoiceModel){
        // Stored before launching, because the result callback has no other way to tell which mode
        // was requested.
        this.currChoiceModel = currChoiceModel ;
        Intent intent = new Intent(this,ContactChoiceActivity.class) ;
        intent.putExtra("choiceModel",currChoiceModel);
        startActivityForResult(intent,Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 图片预览
     */
    private void workflowImgPreview(){
        // The URL is the request domain plus a fixed path with key set to businessType; the
        // preview activity receives only the URL string.
        String remoteSource = requestPms.getDomain()+ "/common/act/getActivitiProccessDefinitionImage"+"?key="+businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", remoteSource);
        startActivity(intent);
    }

    private void initData(){
        // The loading dialog is closed first thing in both the success and the error listener.
        showLoadingDialog();
        requestPms.admProveApplyInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    // Response checks run in a fixed order: a null body gives a toast, a missing
                    // code gives a toast, code "401" opens the token dialog, any other code except
                    // "0" shows the server msg or a default text; only code "0" continues.
                    if(jsonObject==null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){//用户令牌失效或未登录
                        showTokenInvalidDialog();
                        return ;
                    }else if(!code.equals("0")){
                        String msg = "系统错误" ;
                        if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                            msg = jsonObject.optString("msg") ;
                        }
                        showToast(msg);
                        return ;
                    }
                    JSONObject entityObject = null ;
                    if(!jsonObject.isNull("entity")){
                        entityObject = jsonObject.getJSONObject("entity");
                    }
                    if(entityObject!=null){
                        // Replaces the whole default entity, so any default not returned by the
                        // server is gone.
                        entity = JSONAnalysis.analysisAdmProveApply(entityObject);
                    }
                    // Runs only on the success path and after the entity swap, so the copy-to
                    // query uses the project id returned by the server.
                    getCcStaffList();
                }catch (Exception e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }finally {
                    // In finally so the views are refreshed after every branch of the try,
                    // including early returns and exceptions, showing either the server entity or
                    // the defaults.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"==="+"errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
                // The error path also fills the views, so the defaults from onCreate stay visible.
                fillView();
            }
        });
    }




    private void submit(){
        // The edit text values are written into the entity before validation, so they stay in the
        // entity even when a check below stops the submit.
        String fileQuantity = fileQuantityEdt.getEditableText().toString() ;
        String memo = memoEdt.getEditableText().toString() ;
        entity.setFileQuantity(fileQuantity);
        entity.setMemo(memo);
        // Ids are joined with a trailing comma and the last character is cut: ids a, b, c give
        // "a,b,c," and then "a,b,c"; an empty list leaves "".
        String ossIdsString = "" ;
        if(ossList!=null&&ossList.size()>0){
            for (SysOss oss : ossList){
                ossIdsString += oss.getId()+"," ;
            }
            if(!TextUtils.isEmpty(ossIdsString)){
                ossIdsString = ossIdsString.substring(0,ossIdsString.length()-1) ;
            }
        }
        String ccAccountsString = "" ;
        if(ccStaffList!=null&&ccStaffList.size()>0){
            for (CcStaffBean ccStaff:ccStaffList){
                // Only user-added entries are sent: a list of server X, user Y, user Z gives
                // "Y,Z"; if there are only server entries the string stays "".
                if(ccStaff.getType().equals("1")){
                    ccAccountsString += ccStaff.getAccount()+"," ;
                }
            }
            if(!TextUtils.isEmpty(ccAccountsString)){
                ccAccountsString = ccAccountsString.substring(0,ccAccountsString.length()-1) ;
            }
        }
        // Checks run in order and the first failure shows a tip dialog and returns without sending
        // anything; the joins above have already run but are only local.
        if(TextUtils.isEmpty(entity.getUseUserId())){
            showTipsDialog("请选择使用人",false);
            return ;
        }
        if(TextUtils.isEmpty(entity.getProveCategory())){
            showTipsDialog("请选择证明类型",false);
            return ;
        }
        if(TextUtils.isEmpty(entity.getProveModality())){
            showTipsDialog("请选择证明形式",false);
            return ;
        }
        if(TextUtils.isEmpty(entity.getTemplateType())){
            showTipsDialog("请选择模板类型",false);
            return ;
        }
        if(TextUtils.isEmpty(fileQuantity)){
            showTipsDialog("请填写用印文件数量",false);
            return ;
        }
        if(TextUtils.isEmpty(memo)){
            showTipsDialog("请填写证明用途",false);
            return ;
        }
        showLoadingDialog();
        // The entity goes with the two joined strings; the same response checks as initData decide
        // the outcome.
        requestPms.admProveApplyAdd(entity,ossIdsString,ccAccountsString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if(jsonObject==null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){//用户令牌失效或未登录
                        showTokenInvalidDialog();
                        return ;
                    }else if(!code.equals("0")){
                        String msg = "系统错误" ;
                        if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                            msg = jsonObject.optString("msg") ;
                        }
                        showToast(msg);
                        return ;
                    }
                    // Reached only for code "0"; every other outcome leaves the form open for
                    // another try.
                    submitSuccess() ;
                }catch(Exception e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                };
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state) ;
                MyLog.e(TAG,"state:"+state+"==="+"errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });

    }

    private void getCcStaffList(){
        // Rebuilds the list and map from user-added entries only, dropping earlier server entries,
        // so after a project change the server list for the old project does not linger.
        ccStaffMap = new HashMap<>() ;
        ArrayList<CcStaffBean> ccStaffList = new ArrayList<CcStaffBean>() ;
        if(this.ccStaffList!=null&&this.ccStaffList.size()>0){
            for (CcStaffBean ccStaff:this.ccStaffList){
                if(ccStaff.getType().equals("1")){
                    ccStaffList.add(ccStaff);
                    ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount()) ;
                }
            }
        }
        this.ccStaffList = new ArrayList<CcStaffBean>() ;
        this.ccStaffList = ccStaffList ;
        // The adapter shows the trimmed list at once, before the request below returns.
        ccListAdapter.setData(this.ccStaffList);
        ccListAdapter.notifyDataSetChanged();
        showLoadingDialog();
        // Fetches the default copy-to staff for businessType and the current project id; the third
        // argument is passed as 0.
        requestPms.getCcStaffList(businessType, entity.getProId(), 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if(jsonObject==null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){//用户令牌失效或未登录
                        showTokenInvalidDialog();
                        return ;
                    }else if(!code.equals("0")){
                        String msg = "系统错误" ;
                        if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                            msg = jsonObject.optString("msg") ;
                        }
                        showToast(msg);
                        return ;
                    }
                    JSONArray jsonArray = null ;
                    if(!jsonObject.isNull("ccStaffList")){
                        jsonArray = jsonObject.getJSONArray("ccStaffList");
                    }
                    if(jsonArray!=null&&jsonArray.length()>0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(object);
                            // A user already in the map, whether added by hand or earlier in this
                            // loop, is skipped, so a hand-added entry stays type "1", removable
                            // and submitted.
                            if(!ccStaffMap.containsKey(staffInfo.getUserId())){//不存在
                                CcStaffBean ccStaff = new CcStaffBean() ;
                                ccStaff.setUserId(staffInfo.getUserId());
                                ccStaff.setPhoto(staffInfo.getPhoto());
                                ccStaff.setUserName(staffInfo.getName());
                                ccStaff.setAccount(staffInfo.getAccount());
                                ccStaff.setType("0");
                                // Inserting at index 0 puts server entries ahead of user ones, in
                                // reverse response order: a response A, B yields B, A, then the
                                // user-added entries.
                                AdmProveApplyActivity.this.ccStaffList.add(0,ccStaff) ;
                                ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount()) ;
                            }
                        }
                        // Refreshed only when the array is non-empty; otherwise the trimmed list
                        // set before the request is what stays on screen.
                        ccListAdapter.setData(AdmProveApplyActivity.this.ccStaffList);
                        ccListAdapter.notifyDataSetChanged();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showToast(e.getMessage());
                };
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state) ;
                MyLog.e(TAG,"state:"+state+"==="+"errorMsg:"+errorMsg);
                showToast(errorMsg);
            }
        });
    }

    /**
     * Uploads one local file as the multipart part "file", with the default body parameters plus
     * resType "workflow"; on code "0" with an "oss" object the parsed SysOss is appended to
     * ossList and the grid is refreshed.
     */
    private void fileUpload(String fpath) {
        File f = new File(fpath);
        Map<String, File> pictures = new HashMap<String, File>();
        pictures.put("file", f);
        Map<String, String> bodyParamMap = requestPms.getDefaultBodyParam() ;
        bodyParamMap.put("resType","workflow");
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), pictures, bodyParamMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseStr);
                        try {
                            if (TextUtils.isEmpty(responseStr)) {
                                showToast("服务器未返回数据");
                                return;
                            }
                            // This request returns a raw string, unlike the requestPms calls, so
                            // it is parsed here before the usual code checks.
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String code = Tools.convertObject(jsonObject.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code",false);
                                return;
                            }
                            if (code.equals("401")) {//用户令牌失效或未登录
                                showTokenInvalidDialog();
                                return;
                            } else if (!code.equals("0")) {
                                String msg = "系统错误";
                                if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                                    msg = jsonObject.optString("msg");
                                }
                                showTipsDialog(msg,false);
                                return;
                            }
                            JSONObject ossObject = null ;
                            if(!jsonObject.isNull("oss")){
                                ossObject = jsonObject.getJSONObject("oss") ;
                            }
                            if(ossObject!=null){
                                SysOss sysOss = JSONAnalysis.analysisSysOss(ossObject);
                                ossList.add(sysOss) ;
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
                        // With a null error only the loading dialog is closed and no message is
                        // shown.
                        if (volleyError != null) {
                            String state = VolleyErrorHelper.getMessage(volleyError);
                            String errorMsg = HttpState.getHttpStateMap().get(state);
                            MyLog.e(TAG, "state:" + state + "===" + "errorMsg:" + errorMsg);
                             showTipsDialog(errorMsg,false);
                        }
                    }
                }, null);
    }
    private void showEnumMenuChooseDialog(final int type){
        List<Map<String,String>> definedMenuList = new ArrayList<>() ;
        // A type other than 0, 1 or 2 leaves the menu list empty.
        if(type==0){
            definedMenuList = ProveCategoryEnum.toList() ;
        }else if(type==1){
            definedMenuList = ProveModalityEnum.toList() ;
        }else if(type==2){
            definedMenuList = ProveTemplateTypeEnum.toList() ;
        }
        enumMenuChooseDialog = new EnumMenuChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,definedMenuList,new EnumMenuChooseDialog.OnChoiceItemClickListener(){
            public void choiceItemClick(Map<String,String> itemMap, int choice){
                // The chosen item's "code" is looked up again in the same enum; a null lookup
                // leaves the entity and the label unchanged.
                String code = itemMap.get("code") ;
                if(type==0){
                    ProveCategoryEnum itemEntity = ProveCategoryEnum.getEnumByCode(code) ;
                    if(itemEntity!=null){
                        entity.setProveCategory(itemEntity.getCode());
                        proveCategoryTv.setText(itemEntity.getDesc());
                    }
                }else if(type==1){
                    ProveModalityEnum itemEntity = ProveModalityEnum.getEnumByCode(code) ;
                    if(itemEntity!=null){
                        entity.setProveModality(itemEntity.getCode());
                        proveModalityTv.setText(itemEntity.getDesc());
                    }
                }else if(type==2){
                    ProveTemplateTypeEnum itemEntity = ProveTemplateTypeEnum.getEnumByCode(code) ;
                    if(itemEntity!=null){
                        entity.setTemplateType(itemEntity.getCode());
                        templateTypeTv.setText(itemEntity.getDesc());
                    }
                }
            }
        });
        enumMenuChooseDialog.show();
    }

    /**
     * 关闭枚举菜单选择
     */
    private void closeEnumMenuChooseDialog(){
        if(enumMenuChooseDialog != null){
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * posi is the grid index at tap time; Delete removes that index from ossList and refreshes the
     * grid, while Close only dismisses the dialog.
     */
    private void showOssImgDialog(SysOss sysOss,final int posi) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is shown first and replaced by ImageLoader only when the URL converts to
        // a non-empty string.
        imageView.setImageResource(R.mipmap.no_pic);
        if (!Tools.convertObject(sysOss.getUrl()).equals("")) {
            ImageLoader.getInstance().displayImage(sysOss.getUrl(), imageView);
        }
        // With setCancelable(false), Back and outside touches do not close the dialog, so the two
        // buttons are the way out.
        new AlertDialog.Builder(this).setTitle("附件").setView(imageView).setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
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
    private void showChoicePicDialog(){
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int choice) {
                // The chosen index is passed straight on to doPicAvatar, which decides between
                // gallery and camera.
                doPicAvatar(choice);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog(){
        if(choicePicDialog != null){
            choicePicDialog.dismiss();
        }
    }
    /**
     * 选择图片
     * @param choice  0-图库、1-拍照
     */
    private void doPicAvatar(int choice) {
        if (choice == 0) {//图库选择
            choosePhoto();
        } else if (choice == 1) {//拍照
            // The camera path needs external storage; without it only a toast is shown and no
            // camera opens.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
            } else {
                openCamera();
            }
        }
    }

    private void openCamera(){
        // A new save path is made for each capture and kept in the field, since the camera result
        // is read from this path, not from the returned intent.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File tempPich = new File(cameraSavePath);
        // The file is wrapped in a Uri for the camera intent to write the picture to.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), tempPich);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto(){
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG,"requestCode="+requestCode+",resultCode="+resultCode);
        // A cancelled pick or capture is ignored.
        if (resultCode == RESULT_OK ) {
            if (requestCode == Constants.PRO_CHOICE_CODE) {//项目选择
                // A null project extra leaves the form unchanged; otherwise the project is stored,
                // the views refilled, and the copy-to list reloaded for the new project id.
                ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
                if(proBaseEntity!=null){
                    entity.setProId(proBaseEntity.getId());
                    entity.setProName(proBaseEntity.getProName());
                    fillView();
                    getCcStaffList();
                }
            }else if (requestCode == Constants.CONTACT_CHOICE_CODE) {//人员选择
                if(currChoiceModel == 0){
                    // Mode 0: each picked staff not already in the map becomes a type "1" entry
                    // appended at the end, e.g. picking X and Y when X is already listed adds only
                    // Y.
                    ArrayList<StaffInfo> choiceStaffList = (ArrayList)data.getSerializableExtra("choiceStaffList");
                    if(choiceStaffList!=null&&choiceStaffList.size()>0){
                        for (StaffInfo staffInfo:choiceStaffList){
                            if(!ccStaffMap.containsKey(staffInfo.getUserId())) {
                                CcStaffBean ccStaff = new CcStaffBean();
                                ccStaff.setUserId(staffInfo.getUserId());
                                ccStaff.setPhoto(staffInfo.getPhoto());
                                ccStaff.setUserName(staffInfo.getName());
                                ccStaff.setAccount(staffInfo.getAccount());
                                ccStaff.setType("1");
                                ccStaffList.add(ccStaff);
                                ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount());
                            }
                        }
                        ccListAdapter.setData(ccStaffList);
                        ccListAdapter.notifyDataSetChanged();
                    }

                }else{
                    // Mode 1: the single picked staff replaces the use user, and only that label
                    // is updated, not the whole form.
                    StaffInfo staffInfo = (StaffInfo) data.getSerializableExtra("staffInfo");
                    entity.setUseUserId(staffInfo.getUserId());
                    entity.setUseUserName(staffInfo.getName());
                    useUserNameTv.setText(entity.getUseUserName());
                }

            }else if (requestCode == Constants.CAMERA_OPEN_CODE) {//照相返回
                // The camera result intent is not read; the picture is at cameraSavePath, set in
                // openCamera or restored in onCreate.
                fileUpload(cameraSavePath);  //上传文件
            } else if (requestCode == Constants.PIC_OPEN_CODE) {//图库返回
                // The gallery returns a content Uri, which is turned into a file path; a null Uri
                // or an empty path gives a toast and no upload.
                Uri originalUri = data.getData();
                if (originalUri == null) {
                    showToast("获取图片失败.");
                    return ;
                }
                if(originalUri!=null){
                    String photoPath = Uri2PathUtil.getRealPathFromUri(this, originalUri) ;
                    MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                    if(!TextUtils.isEmpty(photoPath)){
                        fileUpload(photoPath);  //上传文件
                    }else{
                        showToast("获取图片失败.");
                    }
                }else{
                    showToast("获取图片失败.");
                }
            }
        }
    }
    /**
     * Registered once in onCreate and undone in onDestroy; unRegisterBroadcastReciver swallows
     * exceptions so a failed unregister does not stop onDestroy.
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string compared in myBR.onReceive.
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR,intentFilter);
    }
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try {
            unregisterReceiver(myBR);
        }catch (Exception e){
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a pending camera capture survives recreation.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // The receiver and both dialogs are released before super.onDestroy; each close method
        // checks for a dialog that was never created.
        unRegisterBroadcastReciver();
        closeChoicePicDialog();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }
    /**
     * Receives broadcasts with the text-change action registered in registerBroadcastReciver and
     * compares the action before acting.
     */
    BroadcastReceiver myBR = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction() ;
            if(action.equals("org.mitatix.self.filter.textChange")){

            }
        }
    } ;


}
