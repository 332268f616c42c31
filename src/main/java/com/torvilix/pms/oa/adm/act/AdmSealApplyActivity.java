/*
 * Builds and submits a seal-use application form. onCreate fills a default AdmSealApply for the
 * logged-in staff member. initData then loads a server-side starting entity and, only on success,
 * getCcStaffList merges server-supplied copy recipients with the ones the user added. Pickers,
 * ContactChoiceActivity and the gallery or camera report back through dialog callbacks or
 * onActivityResult; each picked photo is uploaded and the returned SysOss is appended to ossList.
 * submit copies the text fields into entity, joins attachment ids and user-added copy accounts
 * into comma lists, checks required fields and posts; on success it broadcasts a change, opens the
 * list screen and finishes.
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
import com.torvilix.pms.oa.adm.bean.AdmSealApply;
import com.torvilix.pms.oa.adm.enums.FileCategoryEnum;
import com.torvilix.pms.oa.adm.enums.SealCategoryEnum;
import com.torvilix.pms.oa.adm.enums.SealUseTypeEnum;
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
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * One screen owns all form state: entity, ossList, ccStaffList and ccStaffMap. The grid adapters,
 * network callbacks and dialog callbacks all read and write these fields directly on the main
 * thread. Clicks from every form view come through the shared onClick, which dispatches by view
 * id.
 */
public class AdmSealApplyActivity extends BaseActivity {

    private static final String TAG = AdmSealApplyActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    Button submitBtn;

    /**
     * Used only by fileUpload, for the multipart image upload. JSON requests go through requestPms
     * instead.
     */
    RequestImageNet imageNet;
    StaffInfo staff;
    /**
     * Starts as the local default from onCreate and may be replaced by a new instance from
     * initData. Dialogs and submit always work on whichever instance the field holds at that
     * moment.
     */
    AdmSealApply entity;
    /**
     * Uploaded attachments in upload order. ossListAdapter is handed this same list, so a grid
     * position is also an index into it. submit joins the ids of its entries.
     */
    ArrayList<SysOss> ossList;
    /**
     * Copy recipients of two kinds. Type "0" entries come from the server and are inserted at the
     * front; type "1" entries are added by the user and appended at the end. Only type "1" entries
     * can be removed by a tap, and only their accounts are sent on submit.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Keyed by user id with the account as value. Each insertion path checks it first, so a person
     * never appears twice in ccStaffList, whichever source adds them.
     */
    Map<String ,String> ccStaffMap;    //来源于ccStaffList
    /**
     * Set once in onCreate. It is the key for the workflow diagram URL and for the copy-recipient
     * request.
     */
    String businessType;       //业务类型

    TextView useUserNameTv;
    TextView sealCategoryTv;
    TextView sealUseTypeTv;
    /**
     * Holds the borrow date row. The use-type dialog hides it for code "0" and shows it for code
     * "1"; revertDateLayer is toggled the same way.
     */
    LinearLayout borrowDateLayer;
    TextView borrowDateTv;
    LinearLayout revertDateLayer;
    TextView revertDateTv;
    TextView fileCategoryTv;
    EditText fileNameEdt;
    EditText fileQuantityEdt;
    EditText memoEdt;
    TextView workflowTv;           //流程图

    //附件相关
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;

    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // cameraSavePath is restored first. If the process is recreated while the camera app is
        // open, onActivityResult can still upload the photo written to that path.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.adm_seal_apply);

        // Computed before intiView, because intiView calls initData, and the chain from there
        // reaches getCcStaffList and the workflow preview, which both use this value.
        businessType = ActBusinessTypeEnum.adm_seal_apply.getCode();
        imageNet = new RequestImageNet(this);
        //实体
        staff = prefs.getStaffInfo();
        entity = new AdmSealApply();
        entity.setId("");
        entity.setApplyUserId(staff.getUserId());
        entity.setApplyUserName(staff.getName());
        entity.setUseUserId(staff.getUserId());
        entity.setUseUserName(staff.getName());
        entity.setApplyDate(DateTool.getDate());

        entity.setBorrowDate("");
        entity.setRevertDate("");
        entity.setFileCategory("0");
        entity.setFileName("");
        entity.setFileQuantity("1"); //默认1
        entity.setSealCategory("0");
        // Use type "0" is the case without borrow or revert dates; submit clears both dates
        // whenever this code is still selected.
        entity.setSealUseType("0");
        entity.setMemo("");
        entity.setState("0");
        entity.setWorkflowId("");

        // These lists must exist before intiView, which hands them to the adapters. The map starts
        // empty because no copy recipient is known yet.
        ossList = new ArrayList<>();
        ccStaffList = new ArrayList<>();
        ccStaffMap = new HashMap<>();

        // intiView ends by calling initData, so the first network request starts here. The
        // receiver registered next is unregistered in onDestroy.
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Binds every view and routes clicks to this activity's onClick. Both grids are given adapters
     * over the shared lists before initData runs, because initData's callbacks call fillView and
     * getCcStaffList refreshes ccListAdapter.
     */
    private void intiView(){
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        //设置导航左侧事件
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        //设置导航右侧事件
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
                // Opens the application list without finishing this screen, so Back returns to the
                // form with its input intact.
                forwardList();
            }
        });
        useUserNameTv = findViewById(R.id.useUserNameTv);
        useUserNameTv.setOnClickListener(this);
        sealCategoryTv = findViewById(R.id.sealCategoryTv);
        sealCategoryTv.setOnClickListener(this);
        sealUseTypeTv = findViewById(R.id.sealUseTypeTv);
        sealUseTypeTv.setOnClickListener(this);
        borrowDateLayer = findViewById(R.id.borrowDateLayer);
        borrowDateTv = findViewById(R.id.borrowDateTv);
        borrowDateTv.setOnClickListener(this);
        revertDateLayer = findViewById(R.id.revertDateLayer);
        revertDateTv = findViewById(R.id.revertDateTv);
        revertDateTv.setOnClickListener(this);
        fileCategoryTv = findViewById(R.id.fileCategoryTv);
        fileCategoryTv.setOnClickListener(this);
        fileNameEdt = findViewById(R.id.fileNameEdt);
        fileQuantityEdt = findViewById(R.id.fileQuantityEdt);
        memoEdt = findViewById(R.id.memoEdt);

        workflowTv = findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);

        ossAddTv = findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // The adapter receives the same ArrayList that ossList refers to. Later code calls setData
        // with that list again and then notifyDataSetChanged to refresh the grid.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        // Same arrangement as the attachment grid. getCcStaffList later points ccStaffList at a
        // new list and calls setData again so the adapter follows it.
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        initData();
    }


    /**
     * The clicked position indexes ossList directly. This relies on the grid showing ossList in
     * its own order.
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SysOss oss = ossList.get(position);
            showOssImgDialog(oss,position);
        }
    };

    /**
     * Taps on server-supplied (type "0") entries do nothing. A user-added entry is removed from
     * both the map and the list, so the same person can be picked again later.
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean ccStaff = ccStaffList.get(position);
            if(ccStaff.getType().equals("1")){
                ccStaffMap.remove(ccStaff.getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies entity into the views. initData calls it on every outcome, so the form shows either
     * the server entity or the local defaults. Each enum field is looked up only when its code is
     * non-empty; a blank code leaves that label unchanged.
     */
    private void fillView(){
        useUserNameTv.setText(entity.getUseUserName());
        if(!TextUtils.isEmpty(entity.getSealCategory())){
            sealCategoryTv.setText(SealCategoryEnum.getEnumByCode(entity.getSealCategory()).getDesc());
        }
        if(!TextUtils.isEmpty(entity.getSealUseType())){
            sealUseTypeTv.setText(SealUseTypeEnum.getEnumByCode(entity.getSealUseType()).getDesc());
        }
        borrowDateTv.setText(entity.getBorrowDate());
        revertDateTv.setText(entity.getRevertDate());
        if(!TextUtils.isEmpty(entity.getFileCategory())){
            fileCategoryTv.setText(FileCategoryEnum.getEnumByCode(entity.getFileCategory()).getDesc());
        }
        fileNameEdt.setText(entity.getFileName());
        fileQuantityEdt.setText(entity.getFileQuantity());
        memoEdt.setText(entity.getMemo());
    }

    @Override
    public void onClick(View v) {
        // The base class's filterClick decides whether this click is processed; when it returns
        // false, nothing below runs.
        if(!super.filterClick(v)){ return;}

        if(v.getId() == R.id.useUserNameTv){
            // Choice model 1 picks a single staff member as the seal user; model 0, used for
            // ccAddTv, picks several copy recipients. onActivityResult reads currChoiceModel to
            // tell the two apart.
            forwardContactChoice(1);
        } else if(v.getId() == R.id.sealCategoryTv){
            // The enum dialog type is 0 for seal category, 1 for use type and 2 for file category.
            // The date dialog type is 1 for the borrow date and 2 for the return date.
            showEnumMenuChooseDialog(0);
        } else if(v.getId() == R.id.sealUseTypeTv) {
            showEnumMenuChooseDialog(1);
        } else if(v.getId() == R.id.fileCategoryTv) {
            showEnumMenuChooseDialog(2);
        } else if(v.getId() == R.id.borrowDateTv) {
            showDtPickerBirthdayChoiceDialogDialog(1);
        } else if(v.getId() == R.id.revertDateTv){
            showDtPickerBirthdayChoiceDialogDialog(2);
        } else if(v.getId() == R.id.workflowTv){
            workflowImgPreview();
        } else if(v.getId() == R.id.ossAddTv){
            showChoicePicDialog();
        } else if(v.getId() == R.id.ccAddTv){
            forwardContactChoice(0);
        } else if(v.getId() == R.id.submitBtn){
            submit();
        }
    }

    private void forwardList(){
        Intent intent = new Intent(this, AdmSealListActivity.class);
        startActivity(intent);
    }

    /**
     * The change broadcast goes out before the list screen opens. finish then removes the form so
     * Back does not return to a submitted application.
     */
    private void submitSuccess(){
        showToast("申请成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    //选择联系人
    int currChoiceModel = 0;
    private void forwardContactChoice(int choiceModel){
        currChoiceModel = choiceModel;
        Intent intent = new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel",choiceModel);
        startActivityForResult(intent,Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview(){
        // The diagram is identified only by the business type key, so it is the same for every
        // application of this kind. For example, it ends in "?key=" followed by the adm_seal_apply
        // code.
        String imgUrl = requestPms.getDomain()+"/common/act/getActivitiProccessDefinitionImage?key="+ businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl",imgUrl);
        startActivity(intent);
    }

    /**
     * Every JSON callback in this screen uses the same pattern. A missing object or empty code
     * shows an error, code "401" shows the token-invalid dialog, and "0" is success. Any other
     * code shows the server's msg, or a generic text when msg is empty.
     */
    private void initData(){
        showLoadingDialog();
        requestPms.admSealApplyInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                closeLoadingDialog();
                try {
                    if (object == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        // getString throws JSONException when "code" is absent; the catch below
                        // turns that into a tips dialog.
                        String code = Tools.convertObject(object.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // A null or missing "entity" keeps the local default built in
                            // onCreate.
                            JSONObject entityJson =  object.isNull("entity") ? null : object.getJSONObject("entity");
                            if(entityJson != null){
                                entity = JSONAnalysis.analysisAdmSealApply(entityJson);
                            }
                            // Copy recipients load only after a successful init. A failed init
                            // leaves the list empty until the user adds people by hand.
                            getCcStaffList();
                        } else {
                            String msg = !TextUtils.isEmpty(object.optString("msg")) ? object.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }finally {
                    // Runs after every branch of the success listener, including a thrown
                    // exception. The error listener below calls fillView itself, so the form is
                    // filled on every path.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String stateMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+stateMsg);
                showTipsDialog(stateMsg,false);
                fillView();
            }
        });
    }

    //根据加载用户进行ccStaff初始化
    private void getCcStaffList(){
        //先临时加载本地添加的
        ccStaffMap = new HashMap<>();
        // Keeps only the user-added (type "1") entries and rebuilds the map from them. Server
        // entries are then re-fetched, so they are never duplicated. For example, [A(0), B(1)]
        // becomes [B] with map {B}.
        ArrayList<CcStaffBean> tmpCcStaffList = new ArrayList<>();
        if(ccStaffList != null && ccStaffList.size() > 0){
            for(CcStaffBean ccStaff : ccStaffList){
                if(ccStaff.getType().equals("1")){
                    tmpCcStaffList.add(ccStaff);
                    ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount());
                }
            }
        }
        // The first assignment is overwritten at once; the field ends up pointing at
        // tmpCcStaffList. ccListAdapter still shows the previous list until setData is called
        // below.
        ccStaffList = new ArrayList<>();
        ccStaffList = tmpCcStaffList;

        showLoadingDialog();
        requestPms.getCcStaffList(businessType, "",0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                closeLoadingDialog();
                try {
                    if (object == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(object.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONArray ccStaffListJSONArray =  object.isNull("ccStaffList") ? null : object.getJSONArray("ccStaffList");
                            if(ccStaffListJSONArray != null && ccStaffListJSONArray.length() > 0){
                                for(int i = 0; i < ccStaffListJSONArray.length(); i++){
                                    StaffInfo staff = JSONAnalysis.analysisStaffInfo(ccStaffListJSONArray.getJSONObject(i));
                                    // Skips anyone already present, whether user-added or listed
                                    // twice by the server.
                                    if(!ccStaffMap.containsKey(staff.getUserId())){
                                        CcStaffBean ccStaff = new CcStaffBean();
                                        ccStaff.setUserId(staff.getUserId());
                                        ccStaff.setPhoto(staff.getPhoto());
                                        ccStaff.setUserName(staff.getName());
                                        ccStaff.setAccount(staff.getAccount());
                                        ccStaff.setType("0");
                                        // Each server entry is inserted at index 0. Responses A
                                        // then C on top of [B] give [A, B] and then [C, A, B]:
                                        // server entries end up ahead of user entries, in reverse
                                        // response order.
                                        ccStaffList.add(0,ccStaff);
                                        ccStaffMap.put(ccStaff.getUserId(),ccStaff.getAccount());
                                    }
                                }
                                ccListAdapter.setData(ccStaffList);
                                ccListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = !TextUtils.isEmpty(object.optString("msg")) ? object.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while loading copy recipients show a toast, not a tips dialog. The
                    // form stays usable without them.
                    showToast(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String stateMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+stateMsg);
                showToast(stateMsg);
            }
        });
    }

    /**
     * Sends the file as the multipart part "file", together with the default body params and
     * resType "workflow". Each call uploads one image. On success only the SysOss returned by the
     * server is appended to ossList; nothing is stored locally.
     */
    private void fileUpload(String filePath) {
        final File file = new File(filePath);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);

        Map<String, String> param = requestPms.getDefaultBodyParam();
        param.put("resType","workflow");

        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                closeLoadingDialog();
                MyLog.e(TAG,"responseString="+responseString);
                try {
                    // This listener receives raw text, so an empty body is checked here. The text
                    // is then parsed into JSON by hand.
                    if(TextUtils.isEmpty(responseString)){
                        showToast("服务器未返回数据");
                    }else{
                        JSONObject object = new JSONObject(responseString);
                        String code = Tools.convertObject(object.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code",false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONObject oss = object.isNull("oss") ? null : object.getJSONObject("oss");
                            if(oss != null){
                                SysOss sysOss = JSONAnalysis.analysisSysOss(oss);
                                ossList.add(sysOss);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = !TextUtils.isEmpty(object.optString("msg")) ? object.optString("msg") : "系统错误";
                            showTipsDialog(msg,false);
                        }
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
                // The error is null-checked before its message is looked up. Nothing is shown when
                // it is null, although the loading dialog is still closed.
                if (volleyError != null) {
                    String state = VolleyErrorHelper.getMessage(volleyError);
                    String stateMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG,"state:"+state+"===errorMsg:"+stateMsg);
                    showTipsDialog(stateMsg,false);
                }
            }
        }, null);
    }

    //提交
    private void submit(){
        // Text fields are copied into entity before validation. If a check fails, entity still
        // holds what was typed, and nothing is sent.
        String fileName = fileNameEdt.getEditableText().toString();
        String fileQuantity = fileQuantityEdt.getEditableText().toString();
        String memo = memoEdt.getEditableText().toString();
        entity.setFileName(fileName);
        entity.setFileQuantity(fileQuantity);
        entity.setMemo(memo);
        // With use type "0", any dates picked while type "1" was selected are blanked, so they are
        // never sent.
        if(entity.getSealUseType().equals("0")){
            entity.setBorrowDate("");
            entity.setRevertDate("");
        }
        // Ids are joined with a trailing comma, which is then cut off. Ids 11 and 12 give "11,12,"
        // and then "11,12". With no attachments the string stays empty.
        String ossIds = "";
        if(ossList != null && ossList.size() > 0){
            for(SysOss oss : ossList){
                ossIds += oss.getId()+",";
            }
            if(!TextUtils.isEmpty(ossIds)){
                ossIds = ossIds.substring(0,ossIds.length() - 1);
            }
        }

        // Only user-added (type "1") recipients are collected. Server-supplied ones are not sent
        // back. The trailing comma is trimmed the same way as ossIds.
        String account = "";
        if(ccStaffList != null && ccStaffList.size() > 0){
            for(CcStaffBean ccStaffBean : ccStaffList){
                if(ccStaffBean.getType().equals("1")){
                    account += ccStaffBean.getAccount()+",";
                }
            }
            if(!TextUtils.isEmpty(account)){
                account = account.substring(0,account.length() - 1);
            }
        }
        // Checks run in a fixed order. The first failure shows its prompt and returns before any
        // request is made.
        if(TextUtils.isEmpty(entity.getUseUserId())){
            showTipsDialog("请选择使用人",false);
            return;
        }
        if(TextUtils.isEmpty(entity.getSealCategory())){
            showTipsDialog("请选择印章类别",false);
            return;
        }
        if(TextUtils.isEmpty(entity.getSealUseType())){
            showTipsDialog("请选择印章用途",false);
            return;
        }
        // With use type "1", both dates must be present. The two dates are not compared with each
        // other.
        if(entity.getSealUseType().equals("1")){
            if(TextUtils.isEmpty(entity.getBorrowDate())){
                showTipsDialog("请选择借用日期",false);
                return;
            }
            if(TextUtils.isEmpty(entity.getRevertDate())){
                showTipsDialog("请选择归还日期",false);
                return;
            }
        }
        if(TextUtils.isEmpty(entity.getFileCategory())){
            showTipsDialog("请选择文件类型",false);
            return;
        }
        if(TextUtils.isEmpty(fileName)){
            showTipsDialog("请填写用印文件名称",false);
            return;
        }
        // Only emptiness is checked here; the quantity text is sent as typed.
        if(TextUtils.isEmpty(fileQuantity)){
            showTipsDialog("请填写用印文件数量",false);
            return;
        }
        if(TextUtils.isEmpty(memo)){
            showTipsDialog("请填写用印事由",false);
            return;
        }

        showLoadingDialog();
        // Sends entity together with the comma-joined attachment ids and copy accounts. On code
        // "0", submitSuccess ends this screen.
        requestPms.admSealApplyAdd(entity,ossIds,account, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                closeLoadingDialog();
                try {
                    if (object == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        String code = Tools.convertObject(object.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code.");
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            submitSuccess();
                        } else {
                            String msg = !TextUtils.isEmpty(object.optString("msg")) ? object.optString("msg") : "系统错误";
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String stateMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+stateMsg);
                showTipsDialog(stateMsg,false);
            }
        });
    }

    /*选择器操作begin*/
    EnumMenuChooseDialog enumMenuChooseDialog = null;

    /**
     * The type picks which enum list is offered and which entity field the callback sets. A new
     * dialog is built on each call. The field keeps the latest one so onDestroy can dismiss it.
     */
    private void showEnumMenuChooseDialog(final int type){
        List<Map<String,String>> dataList = new ArrayList<Map<String, String>>();
        if(type == 0){
            dataList = SealCategoryEnum.toList();
        }else if(type == 1){
            dataList = SealUseTypeEnum.toList();
        }else if(type == 2){
            dataList = FileCategoryEnum.toList();
        }
        enumMenuChooseDialog = new EnumMenuChooseDialog(this,R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, dataList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> choiceEnum, int pos) {
                // Each item map carries its enum code under "code". The code is mapped back to its
                // enum, and a null lookup leaves entity and the label unchanged.
                String code = choiceEnum.get("code");
                if(type == 0){
                    SealCategoryEnum sealCategoryEnum = SealCategoryEnum.getEnumByCode(code);
                    if(sealCategoryEnum != null){
                        entity.setSealCategory(sealCategoryEnum.getCode());
                        sealCategoryTv.setText(sealCategoryEnum.getDesc());
                    }
                }else if(type == 1){
                    SealUseTypeEnum sealUseTypeEnum = SealUseTypeEnum.getEnumByCode(code);
                    if(sealUseTypeEnum != null){
                        entity.setSealUseType(sealUseTypeEnum.getCode());
                        sealUseTypeTv.setText(sealUseTypeEnum.getDesc());
                        // Only codes "0" and "1" change the date rows; any other use-type code
                        // leaves their visibility as it was.
                        if(code.equals("0")){
                            borrowDateLayer.setVisibility(View.GONE);
                            revertDateLayer.setVisibility(View.GONE);
                        }else if(code.equals("1")){
                            borrowDateLayer.setVisibility(View.VISIBLE);
                            revertDateLayer.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(type ==2){
                    FileCategoryEnum fileCategoryEnum = FileCategoryEnum.getEnumByCode(code);
                    if(fileCategoryEnum != null){
                        entity.setFileCategory(fileCategoryEnum.getCode());
                        fileCategoryTv.setText(fileCategoryEnum.getDesc());
                    }
                }
            }
        });
        enumMenuChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog(){
        if(enumMenuChooseDialog != null){
            enumMenuChooseDialog.dismiss();
        }
    }
    /*选择器操作end*/

    /*生日选择器begin*/
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    /**
     * Type 1 sets the borrow date and type 2 sets the return date. The chosen string is stored
     * unchanged in entity and shown as the label. A new dialog is built per call and the field
     * keeps it for onDestroy.
     */
    private void showDtPickerBirthdayChoiceDialogDialog(final int type){
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this,R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String choiceDate) {
                if(type == 0){

                }else if(type == 1){
                    entity.setBorrowDate(choiceDate);
                    borrowDateTv.setText(choiceDate);
                }else if(type == 2){
                    entity.setRevertDate(choiceDate);
                    revertDateTv.setText(choiceDate);
                }
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog(){
        if(dtPickerBirthdayChoiceDialog != null){
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }
    /*生日选择器end*/

    //附件对话框操作begin
    private void showOssImgDialog(final SysOss oss,final int pos){
        // The image fills the dialog's width and keeps its natural height. It shows the no_pic
        // placeholder until ImageLoader replaces it with the attachment URL, which happens only
        // when the URL is non-empty.
        ImageView ossImgView = new ImageView(this);
        int ossImgViewHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        int ossImgViewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ossImgViewWidth, ossImgViewHeight);
        ossImgView.setLayoutParams(lp);
        ossImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        ossImgView.setImageResource(R.mipmap.no_pic);
        String imgUrl = Tools.convertObject(oss.getUrl());
        if(!imgUrl.equals("")){
            ImageLoader.getInstance().displayImage(oss.getUrl(),ossImgView);
        }
        // The dialog cannot be cancelled by Back or an outside tap, so it closes only through its
        // two buttons.
        new AlertDialog.Builder(this).setTitle("附件").setView(ossImgView).setCancelable(false)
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
                        // pos was captured when the item was tapped. Uploads that finish while the
                        // dialog is open only append at the end, so pos still refers to the shown
                        // attachment.
                        ossList.remove(pos);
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
    //附件对话框操作end

    /*相片选择Dialog begin*/
    ChoicePicDialog choicePicDialog = null;

    /**
     * The dialog passes the user's choice straight to doPicAvatar. The field keeps the dialog so
     * onDestroy can dismiss it.
     */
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

    //图片选择打开操作，0-图库；1-相机
    private void doPicAvatar(int type) {
        if (type == 0) {
            choosePhoto();
        } else if (type == 1) {
            // Camera capture writes a file to external storage, so it is refused when no storage
            // card is present. The gallery path has no such check.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;

    /**
     * The path is stored in a field before the camera starts, because the camera returns no path.
     * onSaveInstanceState keeps it, and onActivityResult uploads it. The Uri passed to the camera
     * is derived from the same file.
     */
    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File path = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(),path);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        // The picked image is returned in the result Intent's data Uri under PIC_OPEN_CODE.
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }
    /*相片选择Dialog end*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled contact pick, camera shot or gallery pick leaves
        // the form unchanged.
        MyLog.e(TAG,"requestCode="+requestCode+",resultCode="+resultCode);

        switch (resultCode) {
            case RESULT_OK:
                // 分别判断返回的码
                switch (requestCode) {
                    case Constants.CONTACT_CHOICE_CODE:
                        // Copy recipients picked here become type "1" entries appended at the end.
                        // The map check skips anyone already listed from the server or an earlier
                        // pick.
                        if(currChoiceModel == 0){
                            //抄送人员(多选)
                            ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
                            if(choiceStaffList != null && choiceStaffList.size() > 0){
                                for(StaffInfo staffInfo : choiceStaffList){
                                    if(!ccStaffMap.containsKey(staffInfo.getUserId())){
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
                            //使用人(单选)
                            StaffInfo staffInfo = (StaffInfo) data.getSerializableExtra("staffInfo");
                            // A single pick replaces the seal user in both entity and the label.
                            // The applicant stays the logged-in staff member.
                            entity.setUseUserId(staffInfo.getUserId());
                            entity.setUseUserName(staffInfo.getName());
                            useUserNameTv.setText(entity.getUseUserName());
                        }
                        break;
                    case Constants.CAMERA_OPEN_CODE:
                       // The camera wrote to the path stored by openCamera, so the result Intent
                       // is not read.
                       fileUpload(cameraSavePath);
                        break;
                    case Constants.PIC_OPEN_CODE:
                        String photoPath = "";
                        // A null Uri means the gallery returned nothing usable. The method returns
                        // here, before any path conversion.
                        Uri uri = data.getData();
                        if (uri == null) {
                            showToast("获取图片失败.");
                            return;
                        }
                        if (uri != null) {
                            //本地相册
                            photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
                            MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                            if (!TextUtils.isEmpty(photoPath)) {
                                fileUpload(photoPath);
                            }else{
                                showToast("获取图片失败.");
                            }
                        }else{
                            showToast("获取图片失败.");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /*广播接收器*/
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };
    /**
     * Listens for the textChange action. Registration happens once in onCreate and is undone in
     * onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    /**
     * Any exception from unregistering is caught so that onDestroy can continue and dismiss the
     * open dialogs.
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result delivered after recreation still knows which file to
        // upload; onCreate reads it back.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    /**
     * onStart, onResume, onPause and onStop only log, then defer to the base class.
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
        // The receiver is unregistered and any picker dialogs still held in fields are dismissed
        // before the base class tears the activity down.
        unRegisterBroadcastReciver();
        closeDtPickerBirthdayChoiceDialog();
        closeChoicePicDialog();
        closeEnumMenuChooseDialog();
        super.onDestroy();
    }
}
