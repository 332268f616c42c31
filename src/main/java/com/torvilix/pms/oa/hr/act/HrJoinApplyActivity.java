/*
 * Drives a single screen that fills in and submits an onboarding (入职) application through the
 * server. onCreate seeds a default HrJoinApply entity, then intiView binds the views and calls
 * initData, which may replace that entity with server data before getCcStaffList loads the copy
 * list for the entity's project. Pickers, the date dialog and the fund menu write their choices
 * into the shared entity. Attachments are uploaded one at a time as they are picked, and kept as
 * SysOss records in ossList. Copy recipients live in ccStaffList, with ccStaffMap keyed by user id
 * to stop duplicates. submit copies the text fields into the entity, joins the attachment ids and
 * copy accounts into comma strings, checks the required fields in order and posts everything with
 * hrJoinApplyAdd.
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
import com.torvilix.pms.oa.hr.bean.HrJoinApply;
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
import java.util.Iterator;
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
 * 入职审批
 */
public class HrJoinApplyActivity extends BaseActivity {
    /**
     * Log tag passed to every MyLog call in this activity.
     */
    private static final String TAG = HrJoinApplyActivity.class.getSimpleName();

    LayoutInflater mLayoutInflater;
    /**
     * Created in onCreate and used here only for the multipart attachment upload in fileUpload.
     */
    RequestImageNet imageNet;
    /**
     * Form state shared by every step. It is seeded in onCreate and replaced as a whole if
     * initData receives an "entity" object. The project picker, the date dialog, the fund menu and
     * submit all change it, and hrJoinApplyAdd sends it.
     */
    HrJoinApply entity;
    Map<String,String> staffHolidayMap;        //员工假期配置map
    StaffInfo staff;
    /**
     * Set once in onCreate from the hr_join_apply enum code. It is used as the business key when
     * loading copy recipients and as the key query parameter of the workflow image URL.
     */
    String businessType;            //业务类型

    MySimpleToolbar toolbar;        //标题栏
    TextView applyUserNameTv;            //申请人姓名
    TextView joinDateTv;                 //入职时间
    TextView probationPeriodTv;          //试用期时间
    TextView proNameTv;                  //可用项目
    TextView officialDateTv;             //转正时间
    EditText workContentEdt;                     //工作内容
    EditText workAchievementEdt;                 //工作业绩
    EditText trainingEdt;                        //入职培训
    EditText harvestEdt;                         //成长和收获
    EditText selfAssessmentEdt;                  //自我评价
    EditText targetEdt;                          //目标和计划
    TextView workflowTv;                         //工作流图片预览
    TextView ossAddTv;                         //附件添加
    MyScrollGridView ossGridView;                  //附件展示
    WorkFlowOssPicListAdapter ossListAdapter;
    /**
     * Attachments already uploaded to the server, in the order they were added. Only their ids are
     * sent, joined by commas in submit.
     */
    ArrayList<SysOss> ossList;                   //附件集合
    TextView ccAddTv;                           //抄送人添加
    MyScrollGridView ccGridView;                  //抄送人展示
    ContactCcListAdapter ccListAdapter;
    /**
     * Holds two kinds of entry, told apart by type: "0" for recipients returned by the server for
     * the selected project, and "1" for contacts the user picked by hand. Only type "1" entries
     * survive a project change, and only they can be removed by tapping.
     */
    ArrayList<CcStaffBean> ccStaffList;           //抄送集合
    /**
     * Maps user id to account for every entry in ccStaffList. Both the server merge and the
     * contact chooser check it first, so one person is never listed twice.
     */
    Map<String,String> ccStaffMap;                //抄送员工map
    TextView fundParticipateTv;                  //是否申请参与基金
    ImageView fundParticipateIm;                  //基金参与说明
    Button submitBtn;                            //提交


    /**
     * The camera writes to a path chosen in openCamera, but the result comes back later in
     * onActivityResult. Saving the path here lets a recreated activity still know which file to
     * upload; otherwise the field would be null when the camera result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered after recreation finds the
        // path in place.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.hr_join_apply);

        mLayoutInflater = LayoutInflater.from(HrJoinApplyActivity.this);

        //业务类型
        this.businessType = ActBusinessTypeEnum.hr_join_apply.getCode();

        imageNet = new RequestImageNet(this);
        // The logged-in staff record supplies the applicant user id and name used in the default
        // entity below.
        staff = prefs.getStaffInfo();

        // Text defaults are empty strings, not null. This lets the TextUtils.isEmpty checks in
        // submit treat them as missing: proId stays "" until a project is picked, so submit stops
        // with a dialog. probationPeriod "3" shows as "3(月)" in fillView, officialDate starts as
        // today, and state and fund flag start as "0".
        this.entity = new HrJoinApply();
        this.entity.setId("");
        this.entity.setApplyUserId(staff.getUserId());
        this.entity.setApplyUserName(staff.getName());
        this.entity.setJoinDate("");
        this.entity.setProId("");
        this.entity.setProName("");
        this.entity.setProbationPeriod("3");                //默认3个月试用期
        this.entity.setOfficialDate(DateTool.getCurrentDay());
        this.entity.setWorkContent("");
        this.entity.setWorkAchievement("");
        this.entity.setTraining("");
        this.entity.setHarvest("");
        this.entity.setSelfAssessment("");
        this.entity.setTarget("");
        this.entity.setState("0");
        this.entity.setWorkflowId("");
        this.entity.setFundParticipateFlag("0");

        // These lists must exist before intiView, because the adapters there are bound to these
        // same instances.
        ossList = new ArrayList<SysOss>();
        ccStaffList = new ArrayList<CcStaffBean>();
        ccStaffMap = new HashMap<String, String>();
        staffHolidayMap = new HashMap<String,String>();

        // intiView ends with initData, so the first network request starts here, after the entity
        // and the lists are ready.
        intiView();

        //注册广播事件
        registerBroadcastReciver();
    }

    /**
     * 初始化界面
     */
    private void intiView(){
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);

        // The left title closes this screen. The right title opens the list of this user's
        // applications without closing this one.
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                //退出当前界面
                HrJoinApplyActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                //跳转到我的申请列表
                forwardList();
            }
        });

        applyUserNameTv = (TextView)findViewById(R.id.applyUserNameTv);
        joinDateTv = (TextView)findViewById(R.id.joinDateTv);
        probationPeriodTv = (TextView)findViewById(R.id.probationPeriodTv);
        proNameTv = (TextView)findViewById(R.id.proNameTv);
        officialDateTv = (TextView)findViewById(R.id.officialDateTv);
        // These clicks go to onClick with the activity as listener. joinDateTv and
        // probationPeriodTv get no listener and only display entity values.
        proNameTv.setOnClickListener(this);
        officialDateTv.setOnClickListener(this);

        workContentEdt = (EditText)findViewById(R.id.workContentEdt);
        workAchievementEdt = (EditText)findViewById(R.id.workAchievementEdt);
        trainingEdt = (EditText)findViewById(R.id.trainingEdt);
        harvestEdt = (EditText)findViewById(R.id.harvestEdt);
        selfAssessmentEdt = (EditText)findViewById(R.id.selfAssessmentEdt);
        targetEdt = (EditText)findViewById(R.id.targetEdt);

        workflowTv = (TextView)findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);

        ossAddTv = (TextView)findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);

        ossGridView = (MyScrollGridView)findViewById(R.id.ossGridView);
        // Tapping an attachment opens a preview dialog that can also delete it.
        ossGridView.setOnItemClickListener(ossItemClickListener);
        ossListAdapter = new WorkFlowOssPicListAdapter(this);
        // The adapter gets the list reference here. Later changes call setData again before
        // notifying, because ccStaffList in particular is swapped for a new list in
        // getCcStaffList.
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv = (TextView)findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);

        ccGridView = (MyScrollGridView)findViewById(R.id.ccGridView);
        // A tap removes only manually chosen copy recipients; see ccItemClickListener.
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        fundParticipateTv = (TextView)findViewById(R.id.fundParticipateTv);
        fundParticipateTv.setOnClickListener(this);
        fundParticipateIm = (ImageView)findViewById(R.id.fundParticipateIm);
        fundParticipateIm.setOnClickListener(this);

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        // Called last, because the initData callback calls fillView and needs every view found
        // above.
        initData();
    }

    /**
     * 重置界面
     */
    private void fillView(){
        // Copies the entity's display fields into the text views. For example, a probationPeriod
        // of "3" renders as "3(月)". It runs from the finally block of initData, so the views show
        // the entity even after a failed response, but not after a network error.
        applyUserNameTv.setText(this.entity.getApplyUserName());
        joinDateTv.setText(this.entity.getJoinDate());
        probationPeriodTv.setText(this.entity.getProbationPeriod()+"(月)");
        proNameTv.setText(this.entity.getProName());
        officialDateTv.setText(this.entity.getOfficialDate());
    }

    /**
     * 界面点击事件分类处理
     */
    @Override
    public void onClick(View v) {
        //防止连续快速点击事件中断
        if(!super.filterClick(v)){
            // The base class filter rejects this click, so nothing is dispatched.
            return;
        }

        // Routes clicks by view id. Each id is handled by its own dialog, picker or request
        // method.
        if(v.getId() == R.id.proNameTv){                //项目名称
            this.forwardProChoice();
        }else if(v.getId() == R.id.officialDateTv){     //转正日期
            showDtPickerBirthdayChoiceDialogDialog();
        }else if(v.getId() == R.id.workflowTv){         //工作流预览
            this.workflowImgPreview();
        }else if(v.getId() == R.id.ossAddTv){           //附件添加
            showChoicePicDialog();
        }else if(v.getId() == R.id.ccAddTv){            //抄送人添加
            this.forwardCcContactChoice();
        }else if(v.getId() == R.id.fundParticipateTv){  //基金参与
            this.showEnumMenuChooseDialog();
        }else if(v.getId() == R.id.submitBtn){          //提交申请
            this.submit();
        }else if(v.getId() == R.id.fundParticipateIm){  //基金参与说明
            showFundPaticipsteDialog();
        }
    }

    /******************************************************************************************************
     * 函数结构:页面表单相关
     * 函数用法:[函数名():说明] [OtherClass.func():说明]
     ******************************************************************************************************/
    /**
     * 跳转至表单列表页面
     */
    private void forwardList(){
        // Opens the application list without finishing; submitSuccess finishes separately.
        startActivity(new Intent(HrJoinApplyActivity.this, HrJoinApplyListActivity.class));
    }

    /**
     * 提交申请完成
     */
    private void submitSuccess(){
        // Order on success: confirm to the user, broadcast the change, open the list, then close
        // this form.
        showToast("申请成功");
        //发送广播事件
        MyBroadcast.sendActivitiApplyChangeBroadcast(HrJoinApplyActivity.this.getApplicationContext());

        //跳转至申请列表
        forwardList();
        //退出当前页面
        finish();
    }

    /******************************************************************************************************
     * 函数结构:业务跳转方法
     * 函数用法:[函数名():说明] [OtherClass.func():说明]
     ******************************************************************************************************/

    /**
     * 跳转至项目列表选择页面
     */
    private void forwardProChoice(){
        Intent intent = new Intent(HrJoinApplyActivity.this, ProChoiceListActivity.class);
        // choiceType "2" is passed to the project picker. The chosen project comes back under
        // PRO_CHOICE_CODE as the "proBaseEntity" extra.
        intent.putExtra("choiceType","2");      //用于业务处理
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    /**
     * 跳转抄送人选择
     */
    private void forwardCcContactChoice(){
        Intent intent = new Intent(HrJoinApplyActivity.this, ContactChoiceActivity.class);
        // The contact chooser returns its selection under CONTACT_CHOICE_CODE as the
        // "choiceStaffList" extra.
        intent.putExtra("choiceModel", 0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 工作流图
     */
    private void workflowImgPreview(){
        // The server renders the workflow diagram for this business type; the preview activity
        // only receives the URL.
        String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage" + "?key="+this.businessType;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl",imgUrl);
        startActivity(intent);
    }

    /******************************************************************************************************
     * 函数结构:业务请求接口处理
     * 函数用法:[函数名():说明] [OtherClass.func():说明]
     ******************************************************************************************************/

    /**
     * 入职申请初始化
     */
    private void initData(){
        // Each path through both listeners closes this loading dialog first.
        showLoadingDialog();

        requestPms.hrJoinApplyInit(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();

                try {
                    // Every failure here passes true to showTipsDialog, while the submit and
                    // upload failures pass false.
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", true);
                        return;
                    }
                    // Response convention shared by every request in this file: code "0" means
                    // success, "401" an invalid token, and any other value an error described by
                    // msg.
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.", true);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        // optString("msg") returns "" when "msg" is missing, so the
                        // fallback "系统错误" is shown then too.
                        String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                        showTipsDialog(msg, true);
                        return;
                    }
                    // The default entity from onCreate is kept unless the server sends a non-null
                    // "entity". If it does, the parsed object replaces the defaults entirely,
                    // including the applicant fields.
                    JSONObject entityObject = null;
                    if(!jsonObject.isNull("entity")){
                        entityObject = jsonObject.getJSONObject("entity");
                    }
                    if(entityObject != null){
                        entity = JSONAnalysis.analysisHrJoinApply(entityObject);
                    }

                    // Runs only after a successful init, so the copy list is requested for the
                    // project id of the entity as it now stands. An exception above skips it.
                    getCcStaffList();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), true);
                }finally{
                    // Runs after every early return and after exceptions, so the views always
                    // reflect whichever entity is current.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                // The Volley error is turned into a state key and looked up in the HttpState map.
                // A state missing from the map gives a null message.
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * 获取抄送人列表
     */
    private void getCcStaffList(){
        // Rebuilds the copy list around the manual picks. Entries of type "1" are kept and
        // re-indexed in a fresh map. Server entries (type "0") are dropped and then fetched again
        // for the current project, so a project change replaces the automatic recipients but keeps
        // the ones the user chose.
        ccStaffMap = new HashMap<String,String>();
        ArrayList<CcStaffBean> tmpList = new ArrayList<CcStaffBean>();
        if(this.ccStaffList != null && this.ccStaffList.size() > 0){
            for(CcStaffBean tmp : this.ccStaffList){
                // Type must be non-null here, or equals throws.
                if(tmp.getType().equals("1")){
                    tmpList.add(tmp);
                    ccStaffMap.put(tmp.getUserId(),tmp.getAccount());
                }
            }
        }
        this.ccStaffList = new ArrayList<CcStaffBean>();
        this.ccStaffList = tmpList;
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();

        showLoadingDialog();
        // The project id may be "" when this runs from initData before any project is picked.
        requestPms.getCcStaffList(this.businessType, this.entity.getProId(), 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {

                    // Unlike initData, failures in this request only show a toast.
                    if(jsonObject == null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }
                    JSONArray ccStaffListJsonArray = null;
                    if(!jsonObject.isNull("ccStaffList")){
                        ccStaffListJsonArray = jsonObject.getJSONArray("ccStaffList");
                    }
                    if(ccStaffListJsonArray != null && ccStaffListJsonArray.length() > 0){
                        for(int i = 0; i < ccStaffListJsonArray.length(); i++){
                            JSONObject object = ccStaffListJsonArray.getJSONObject(i);
                            StaffInfo info = JSONAnalysis.analysisStaffInfo(object);
                            // Skips people already listed. A person picked by hand who is also on
                            // the server list therefore keeps type "1" and stays removable.
                            if(ccStaffMap.containsKey(info.getUserId())){
                                //已包含在map中
                                continue;
                            }

                            CcStaffBean ccStaffBean = new CcStaffBean();
                            ccStaffBean.setUserId(info.getUserId());
                            ccStaffBean.setPhoto(info.getPhoto());
                            ccStaffBean.setUserName(info.getName());
                            ccStaffBean.setAccount(info.getAccount());
                            ccStaffBean.setType("0");
                            // Each server entry is inserted at the front, so server entries end up
                            // in reverse order ahead of the manual ones. Example: start with
                            // [B(1)], server returns A then C; A gives [A,B], then C gives
                            // [C,A,B].
                            ccStaffList.add(0,ccStaffBean);
                            ccStaffMap.put(ccStaffBean.getUserId(),ccStaffBean.getAccount());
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
     * 附件上传
     *
     */
    private void fileUpload(String filePath){
        // Uploads one file as the multipart field "file", with the default body parameters plus
        // resType "workflow". Only a successful response adds the returned record to ossList.
        File file = new File(filePath);

        Map<String, File> fileUploads = new HashMap<String, File>();
        fileUploads.put("file", file);

        Map<String, String> params = requestPms.getDefaultBodyParam();
        params.put("resType", "workflow");

        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(),fileUploads, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        closeLoadingDialog();
                        MyLog.e(TAG, "responseString=" + responseString);
                        try{
                            if(TextUtils.isEmpty(responseString)){
                                showToast("服务器未返回数据");
                                return ;
                            }
                            // The upload listener receives a raw string, so it is parsed here.
                            // Malformed JSON falls into the JSONException handler below.
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = Tools.convertObject(jsonObject.getString("code"));
                            if(TextUtils.isEmpty(code)){
                                showTipsDialog("系统错误:未返回code", false);
                                return ;
                            }
                            if(code.equals("401")){
                                showTokenInvalidDialog();
                                return ;
                            }
                            if(!code.equals("0")){
                                String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                                showTipsDialog(msg, false);
                                return;

                            }
                            JSONObject ossObject = null;
                            if(!jsonObject.isNull("oss")){
                                ossObject = jsonObject.getJSONObject("oss");
                            }

                            if(ossObject != null){
                                // New attachments go to the end of the list; their ids are
                                // collected in submit.
                                SysOss oss = JSONAnalysis.analysisSysOss(ossObject);
                                //将新添加的附件插入数组
                                ossList.add(oss);
                                ossListAdapter.setData(ossList);
                                ossListAdapter.notifyDataSetChanged();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(), false);
                            return ;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        closeLoadingDialog();
                        // Only a non-null error is reported; a null error just closes the loading
                        // dialog.
                        if(volleyError != null){
                            String state = VolleyErrorHelper.getMessage(volleyError);
                            String errorMsg = HttpState.getHttpStateMap().get(state);
                            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                            showTipsDialog(errorMsg, false);
                        }
                    }
                }, null);
    }

    /**
     * 提交申请
     */
    private void submit(){
        //工作内容
        String workContentStr = this.workContentEdt.getEditableText().toString();
        //工作业绩
        String workAchievementStr = this.workAchievementEdt.getEditableText().toString();
        //入职培训
        String trainingStr = this.trainingEdt.getEditableText().toString();
        //成长收获
        String harvestStr = this.harvestEdt.getEditableText().toString();
        //自我评价
        String selfAssessmentStr = this.selfAssessmentEdt.getEditableText().toString();
        //目标和计划
        String targetStr = this.targetEdt.getEditableText().toString();

        //装入实体中
        this.entity.setWorkContent(workContentStr);
        // The text is stored in the entity before validation, so a rejected submit still leaves
        // the typed values in the entity.
        this.entity.setWorkAchievement(workAchievementStr);
        this.entity.setTraining(trainingStr);
        this.entity.setHarvest(harvestStr);
        this.entity.setSelfAssessment(selfAssessmentStr);
        this.entity.setTarget(targetStr);

        //附件ID
        String ossIdArrays = "";
        // Joins attachment ids with commas and then drops the trailing comma. For example, ids "a"
        // and "b" give "a,b," and then "a,b"; no attachments gives "".
        if(this.ossList != null && this.ossList.size() > 0){
            Iterator<SysOss> itr = this.ossList.iterator();
            while(itr.hasNext()){
                SysOss tmp = itr.next();
                ossIdArrays += tmp.getId() + ",";
            }
            if(!TextUtils.isEmpty(ossIdArrays)){
                ossIdArrays = ossIdArrays.substring(0,ossIdArrays.length()-1);
            }
        }

        //抄送人账号
        String ccAccountArrays = "";
        // Accounts from both server-provided and manually chosen recipients are sent, joined the
        // same way as the attachment ids.
        if(this.ccStaffList != null && this.ccStaffList.size() > 0){
            Iterator<CcStaffBean> itr = this.ccStaffList.iterator();
            while(itr.hasNext()){
                CcStaffBean tmp = itr.next();
                ccAccountArrays += tmp.getAccount() + ",";
            }
            if(!TextUtils.isEmpty(ccAccountArrays)){
                ccAccountArrays = ccAccountArrays.substring(0,ccAccountArrays.length()-1);
            }
        }

        //表单校验
        if(TextUtils.isEmpty(this.entity.getProId()) ){
            showTipsDialog("请选择项目,如果你未加入项目请联系项目经理",false);
            return;
        }
        if(TextUtils.isEmpty(this.entity.getOfficialDate()) ){
            showTipsDialog("请选择转正日期",false);
            return;
        }
        if(TextUtils.isEmpty(workContentStr) ){
            showTipsDialog("请填写工作内容",false);
            return;
        }
        if(TextUtils.isEmpty(workAchievementStr) ){
            showTipsDialog("请填写工作业绩",false);
            return;
        }
        if(TextUtils.isEmpty(trainingStr) ){
            showTipsDialog("请填写入职培训内容",false);
            return;
        }
        if(TextUtils.isEmpty(harvestStr) ){
            showTipsDialog("请填写成长和收获",false);
            return;
        }
        if(TextUtils.isEmpty(selfAssessmentStr) ){
            showTipsDialog("请填写自我评价",false);
            return;
        }
        if(TextUtils.isEmpty(targetStr) ){
            showTipsDialog("请填写目标和计划",false);
            return;
        }

        showLoadingDialog();
        // The entity is sent together with the two comma-joined strings built above.
        requestPms.hrJoinApplyAdd(this.entity, ossIdArrays, ccAccountArrays, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();

                try {
                    if(jsonObject == null){
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showTipsDialog("系统错误:未返回code.", false);
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg = !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg") : "系统错误";
                        showTipsDialog(msg, false);
                        return;
                    }

                    //提交成功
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

    /******************************************************************************************************
     * 函数结构:UI事件方法
     * 函数用法:[函数名():说明] [OtherClass.func():说明]
     ******************************************************************************************************/

    /**
     * 附件列表item点击事件
     */
    AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 附件列表item点击事件
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter shows ossList itself, so the grid position indexes straight into it.
            SysOss oss = ossList.get(position);
            showOssImgDialog(oss,position);
        }
    };

    /**
     * 展示选择的图片dialog
     * @param oss
     * @param posi
     */
    private void showOssImgDialog(SysOss oss,final int posi){
        // Starts with a placeholder image; ImageLoader replaces it only when the attachment has a
        // non-empty URL.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.no_pic);

        String ossUrl = Tools.convertObject(oss.getUrl());
        if(!ossUrl.equals("")){
            ImageLoader.getInstance().displayImage(oss.getUrl(), imageView);
        }

        new AlertDialog.Builder(HrJoinApplyActivity.this)
                .setTitle("附件")
                .setView(imageView)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes by the position captured when the dialog opened; nothing else
                        // changes ossList while the dialog is open.
                        ossList.remove(posi);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        arg0.dismiss();
                    }
                })
                .show();
    }

    /**
     * 项目抄送列表item点击事件
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Server-provided recipients (type "0") ignore taps; only type "1" entries are
            // removed.
            String type = ccStaffList.get(position).getType();
            //只抄送手动选择人
            if(type.equals("1")){
                // Removes the list entry and the user's key in ccStaffMap, so the same person can
                // be picked again in the contact chooser.
                ccStaffMap.remove(ccStaffList.get(position).getUserId());
                ccStaffList.remove(position);
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 转正日期选择
     */
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    /**
     * The callback writes the picked date to both the entity and the text view, so submit sees the
     * new official date.
     */
    private void showDtPickerBirthdayChoiceDialogDialog(){
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(
                this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String dateStr) {
                        entity.setOfficialDate(dateStr);
                        officialDateTv.setText(dateStr);
                    }
                });
        dtPickerBirthdayChoiceDialog.show();
    }
    /**
     * Guarded because onDestroy calls this even when the dialog was never shown.
     */
    private void closeDtPickerBirthdayChoiceDialog(){
        if (null != dtPickerBirthdayChoiceDialog) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    /**
     * 图片选择
     */
    ChoicePicDialog choicePicDialog = null;
    /**
     * The dialog reports the picked row index to doPicAvatar.
     */
    private void showChoicePicDialog(){
        choicePicDialog = new ChoicePicDialog(this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new ChoicePicDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceClick(int posi) {
                        doPicAvatar(posi);
                    }
                });
        choicePicDialog.show();
    }
    private void closeChoicePicDialog(){
        if (null != choicePicDialog) {
            choicePicDialog.dismiss();
        }
    }
    // 0: 相册, 1: 拍照
    private void doPicAvatar(int aIndex) {
        // Index values other than 0 and 1 do nothing.
        if (aIndex == 0) {
            choosePhoto();
        } else if (aIndex == 1) {
            // Taking a photo is refused when AndroidTools reports no storage card.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }
    // 打开相机.
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;
    private void openCamera() {
        // The target file path is chosen before the camera starts. The same path is uploaded in
        // onActivityResult and saved in onSaveInstanceState.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(),file);
        PhotoUtils.openCamera(HrJoinApplyActivity.this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }
    // 打开相册.
    private void choosePhoto() {
        PhotoUtils.openPic(HrJoinApplyActivity.this, Constants.PIC_OPEN_CODE);
    }

    /**
     * activity扭转 回调处理事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Cancelled or failed results, for every request code, return here. The branches below
        // rely on a successful result carrying its data.
        if(resultCode != RESULT_OK){
            return ;
        }
        if(requestCode == Constants.PRO_CHOICE_CODE){                //项目选择
            // A new project updates the entity and the text view, then reloads the copy list. That
            // replaces the server recipients for the old project while keeping the manual picks.
            ProBaseEntity proBaseEntity = (ProBaseEntity)data.getSerializableExtra("proBaseEntity");
            if(proBaseEntity != null){
                //装入实体
                entity.setProId(proBaseEntity.getId());
                entity.setProName(proBaseEntity.getProName());

                proNameTv.setText(entity.getProName());

                //获取抄送人列表
                getCcStaffList();
            }
        }else if(requestCode == Constants.CONTACT_CHOICE_CODE){       //抄送人选择
            // Manual picks are appended with type "1", skipping anyone already in ccStaffMap.
            // Example: with u1 already present, a choice of [u1, u2] adds only u2.
            ArrayList<StaffInfo> choiceList = (ArrayList<StaffInfo>)data.getSerializableExtra("choiceStaffList");
            if(choiceList != null && choiceList.size() > 0){
                for(StaffInfo tmp : choiceList){
                    //过滤已有的
                    if(ccStaffMap.containsKey(tmp.getUserId())){
                        continue;
                    }
                    CcStaffBean ccStaffBean = new CcStaffBean();
                    ccStaffBean.setUserId(tmp.getUserId());
                    ccStaffBean.setPhoto(tmp.getPhoto());
                    ccStaffBean.setUserName(tmp.getName());
                    ccStaffBean.setAccount(tmp.getAccount());
                    ccStaffBean.setType("1");
                    ccStaffList.add(ccStaffBean);
                    ccStaffMap.put(ccStaffBean.getUserId(),ccStaffBean.getAccount());
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == Constants.CAMERA_OPEN_CODE){      //相机选中
            // Uploads the file written by the camera to the path stored in openCamera.
            fileUpload(cameraSavePath);
        }else if(requestCode == Constants.PIC_OPEN_CODE){       //从图库获取
            Uri fileUri = data.getData();
            if (fileUri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (fileUri != null) {
                // The gallery returns a content Uri, which is resolved to a file path here. An
                // empty path shows a toast instead of uploading.
                String photoPath = Uri2PathUtil.getRealPathFromUri(this,fileUri);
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

    /******************************************************************************************************
     * 函数结构:广播相关
     * 函数用法:[函数名():说明] [OtherClass.func():说明]
     ******************************************************************************************************/
    /**
     * 注册广播接收器
     */
    private void registerBroadcastReciver() {
        // The receiver is registered here for a single action and unregistered in onDestroy.
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, localIntentFilter);
    }

    /**
     * 取消广播接收器
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Any exception from unregistering is swallowed, so onDestroy continues to close the
        // dialogs.
        try {
            unregisterReceiver(myBR);// 取消注册广播接收器
        } catch (Exception e) {

        }
    }

    /**
     * 广播接收器
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContent, Intent aIntent) {
            // Only the action registered above is matched here.
            String action = aIntent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    /**
     * The lifecycle overrides here only log and delegate to the superclass.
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
     * 退出
     */
    @Override
    protected void onDestroy() {
        // Teardown order: unregister the receiver, dismiss any open dialogs, then call the
        // superclass.
        MyLog.e(TAG, "onDestroy");
        unRegisterBroadcastReciver();
        closeDtPickerBirthdayChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }

    /**
     * 是否参与基金选择
     */
    EnumMenuChooseDialog enumMenuChooseDialog = null;
    private void showEnumMenuChooseDialog(){
        // Builds the two menu rows with a name, a code and a description. The chosen row's code
        // goes into fundParticipateFlag and its description into the text view. For example,
        // picking "否" sets the flag to "1" and shows "否".
        List<Map<String,String>> choiceData = new ArrayList<Map<String,String>>();
        Map<String,String> item_1 = new HashMap<String,String>();
        item_1.put("name","是");
        item_1.put("code","0");
        item_1.put("desc","是");
        choiceData.add(0,item_1);
        Map<String,String> item_2 = new HashMap<String,String>();
        item_2.put("name","否");
        item_2.put("code","1");
        item_2.put("desc","否");
        choiceData.add(1,item_2);

        enumMenuChooseDialog = new EnumMenuChooseDialog(
                this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                choiceData,new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String,String> choiceItem, int posi) {
                // The code and description are read from the clicked row's map, which is one of
                // the two built above.
                String code = choiceItem.get("code");
                String desc = choiceItem.get("desc");
                entity.setFundParticipateFlag(code);
                fundParticipateTv.setText(desc);
                //关闭
                closeEnumMenuChooseDialog();
            }
        });
        enumMenuChooseDialog.show();
    }
    private void closeEnumMenuChooseDialog(){
        if (null != enumMenuChooseDialog) {
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * 基金参与说明
     */
    private void showFundPaticipsteDialog(){
        // onCreate sets no fund information, so the dialog shows whatever text the entity parsed
        // in initData carries.
        new AlertDialog.Builder(HrJoinApplyActivity.this)
                .setTitle("互助基金说明")
                .setMessage(entity.getFundParticipateInfo())
                .setCancelable(false)
                .setNegativeButton("我知道了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        arg0.dismiss();
                    }
                }).show();
    }
}
