/*
 * Runs the leave-application form. It starts from a default AttendLeave entity, then asks the
 * server for initial data: a replacement entity, the staff member's holiday balances, per-year
 * holiday conditions and the projects the leave can belong to. On success it fetches the default
 * CC staff for the chosen project. Dialogs, the project and contact pickers, and the camera or
 * gallery edit the shared entity, the uploaded-attachment list and the CC list, and fillView
 * redraws the form from the entity. Submit checks the fields in a fixed order before posting.
 * Choosing a different project fetches the CC list again.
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
import com.torvilix.pms.oa.attend.bean.AttendLeave;
import com.torvilix.pms.oa.attend.bean.YearHolidayCondition;
import com.torvilix.pms.oa.attend.enums.LeaveTypeEnum;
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
import org.mitatix.diy.dialog.DtPickerHoursSelfChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.diy.dialog.ProjectChooseDialog;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * Single screen that owns all form state. Handlers shared by many views arrive through onClick
 * with this activity as the listener, and results from other activities arrive through
 * onActivityResult.
 */
public class AttendLeaveApplyActivity extends BaseActivity{

    private static final String TAG=AttendLeaveApplyActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView proNameTv,belongProNameTv,leaveTypeTv;
    TextView collectYearTv,totalDaysTv,useDaysTv,usableDaysTv;
    TextView startTimeTv,endTimeTv,durationTv;
    EditText reasonEdt;
    TextView ossAddTv;
    MyScrollGridView ossGridView;
    WorkFlowOssPicListAdapter ossListAdapter;
    /**
     * Attachments in the order their uploads succeeded. The adapter is bound to this same list,
     * and submit joins the ids of its items.
     */
    ArrayList<SysOss> ossList;
    TextView ccAddTv;
    MyScrollGridView ccGridView;
    ContactCcListAdapter ccListAdapter;
    Button submitBtn;

    LinearLayout belongProLayer,collectYearLayer;

    TextView workflowTv;

    TextView attendLeaveHint;

    /**
     * Holds the form's state. fillView reads from it, the dialogs and pickers write into it, and
     * the init response can replace it entirely.
     */
    AttendLeave entity;

    LayoutInflater mLayoutInflater;
    RequestImageNet imageNet;

    /**
     * Workflow code for attendance leave. It is the key in the workflow-image URL and the business
     * type in the CC staff request.
     */
    String businessType;

    /**
     * When paramStartTime or paramEndTime is non-empty it overrides the default times. It is
     * applied again after the init response replaces the entity.
     */
    String paramLeaveDay,paramStartTime,paramEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Restores the camera output path after the activity is recreated, so a camera result that
        // arrives later can still upload the file it wrote.
        if(savedInstanceState!=null){
            cameraSavePath=savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.attend_leave_apply);
        mLayoutInflater=LayoutInflater.from(this);
        paramLeaveDay= Tools.convertObject(getIntent().getStringExtra("paramLeaveDay"));
        paramStartTime= Tools.convertObject(getIntent().getStringExtra("paramStartTime"));
        paramEndTime= Tools.convertObject(getIntent().getStringExtra("paramEndTime"));

        businessType= ActBusinessTypeEnum.attendance_leave.getCode();
        imageNet=new RequestImageNet(this);

        // Ids and names start as empty strings so that the TextUtils.isEmpty checks in submit
        // catch a choice that was never made. The leave type defaults to year leave, and the times
        // default to today at hours 09 and 18, which are hours the hour picker offers.
        entity=new AttendLeave();
        entity.setProId("");
        entity.setProName("");
        entity.setBelongProId("");
        entity.setBelongProName("");
        entity.setLeaveType(LeaveTypeEnum.year_leave.getCode());
        entity.setStartTime(DateTool.getCurrentDay()+" 09");
        entity.setEndTime(DateTool.getCurrentDay()+" 18");
        entity.setCollectYear(DateTool.getCurrentYear());
        // Caller-supplied times win over the defaults. Empty extras are ignored.
        if(!TextUtils.isEmpty(paramStartTime)){
            entity.setStartTime(paramStartTime);
        }
        if(!TextUtils.isEmpty(paramEndTime)){
            entity.setEndTime(paramEndTime);
        }
        // The collections must exist before intiView, because the grid adapters are bound to
        // ossList and ccStaffList there and the init callback fills the others.
        belongProList=new ArrayList<>();
        ossList=new ArrayList<>();
        ccStaffList=new ArrayList<>();
        ccStaffMap=new HashMap<>();
        staffHolidayMap=new HashMap<>();
        holidayConditionList=new ArrayList<>();
        holidayConditionMap=new HashMap<>();
        // intiView ends by calling initData, so the init request is already sent when the receiver
        // is registered.
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Looks up the views and wires them. Most clickable views point to this activity's onClick,
     * and the two grids get their own item listeners. initData runs last so that every view exists
     * before a response callback touches it.
     */
    private void intiView(){
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title opens the list of leave applications without closing this form.
        toolbar.setRightTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardList();
            }
        });

        proNameTv=(TextView)findViewById(R.id.proNameTv);
        proNameTv.setOnClickListener(this);

        belongProLayer=(LinearLayout)findViewById(R.id.belongProLayer);
        belongProNameTv=(TextView)findViewById(R.id.belongProNameTv);
        belongProNameTv.setOnClickListener(this);

        leaveTypeTv=(TextView)findViewById(R.id.leaveTypeTv);
        leaveTypeTv.setOnClickListener(this);

        collectYearLayer=(LinearLayout)findViewById(R.id.collectYearLayer);
        collectYearLayer.setOnClickListener(this);
        collectYearTv=(TextView)findViewById(R.id.collectYearTv);
        totalDaysTv=(TextView)findViewById(R.id.totalDaysTv);
        useDaysTv=(TextView)findViewById(R.id.useDaysTv);
        usableDaysTv=(TextView)findViewById(R.id.usableDaysTv);

        startTimeTv=(TextView)findViewById(R.id.startTimeTv);
        startTimeTv.setOnClickListener(this);
        endTimeTv=(TextView)findViewById(R.id.endTimeTv);
        endTimeTv.setOnClickListener(this);
        durationTv=(TextView)findViewById(R.id.durationTv);
        durationTv.setOnClickListener(this);

        workflowTv=(TextView)findViewById(R.id.workflowTv);
        workflowTv.setOnClickListener(this);

        reasonEdt=(EditText)findViewById(R.id.reasonEdt);

        ossAddTv=(TextView)findViewById(R.id.ossAddTv);
        ossAddTv.setOnClickListener(this);
        ossGridView=(MyScrollGridView)findViewById(R.id.ossGridView);
        ossGridView.setOnItemClickListener(ossItemClickListener);
        // The adapter holds the ossList instance. Every later change to the list is followed by
        // setData and notifyDataSetChanged.
        ossListAdapter=new WorkFlowOssPicListAdapter(this);
        ossListAdapter.setData(ossList);
        ossGridView.setAdapter(ossListAdapter);

        ccAddTv=(TextView)findViewById(R.id.ccAddTv);
        ccAddTv.setOnClickListener(this);
        ccGridView=(MyScrollGridView)findViewById(R.id.ccGridView);
        ccGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter=new ContactCcListAdapter(this);
        // Bound to the initial ccStaffList. getCcStaffList replaces that list object, so it calls
        // setData again.
        ccListAdapter.setData(ccStaffList);
        ccGridView.setAdapter(ccListAdapter);

        submitBtn=(Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        attendLeaveHint=(TextView)findViewById(R.id.attendLeaveHint);

        // Called after all views are bound, because both of its callbacks finish in fillView.
        initData();
    }

    /**
     * Writes the entity into the views. The collect-year row is visible only for year leave. The
     * three balance counts are updated only when holidayConditionMap has an entry for the entity's
     * collect year. If year Y was never loaded, those views keep whatever text they already had.
     */
    private void fillView(){
        proNameTv.setText(entity.getProName());
        belongProNameTv.setText(entity.getBelongProName());
        // The stored leave-type code is looked up in LeaveTypeEnum, and that entry's description
        // is shown.
        leaveTypeTv.setText(LeaveTypeEnum.getEnumByCode(entity.getLeaveType()).getDesc());

        startTimeTv.setText(entity.getStartTime());
        endTimeTv.setText(entity.getEndTime());

        if(entity.getLeaveType().equals(LeaveTypeEnum.year_leave.getCode())){
            collectYearLayer.setVisibility(View.VISIBLE);
        }else{
            collectYearLayer.setVisibility(View.GONE);
        }

        // The lookup key is the converted collect-year string. initData keys the map by getYear(),
        // so both must be the same text for the counts to appear.
        String currentYear= Tools.convertObject(entity.getCollectYear());
        collectYearTv.setText(currentYear);
        if(holidayConditionMap.containsKey(currentYear)){
            YearHolidayCondition tempHolidayCondition=holidayConditionMap.get(currentYear);
            totalDaysTv.setText(tempHolidayCondition.getTotalDays()+"");
            useDaysTv.setText(tempHolidayCondition.getUseDays()+"");
            usableDaysTv.setText(tempHolidayCondition.getUsableDays()+"");
        }
    }

    /**
     * filterClick in the base class decides whether the click goes on. Dispatch is by view id.
     * Start and end times share one picker, selected by type 0 or 1.
     */
    @Override
    public void onClick(View view){
        if(!super.filterClick(view)){
            return;
        }
        if(view.getId() == R.id.proNameTv){
            forwardProChoice();
        }else if(view.getId() == R.id.belongProNameTv){
            showProjectChooseDialog();
        }else if(view.getId() == R.id.leaveTypeTv){
            showEnumMenuChooseDialog();
        }else if(view.getId() == R.id.collectYearLayer){
            showStringMenuChooseDialog();
        }else if(view.getId() == R.id.durationTv){
            showLeaveConditionDialog();
        }else if(view.getId() == R.id.workflowTv){
            workflowImgPreview();
        }else if(view.getId() == R.id.startTimeTv){
            showDtPickerHoursSelfChoiceDialog(0);
        }else if(view.getId() == R.id.endTimeTv){
            showDtPickerHoursSelfChoiceDialog(1);
        }else if(view.getId() == R.id.ossAddTv){
            showChoicePicDialog();
        }else if(view.getId() == R.id.ccAddTv){
            forwardContactChoice();
        }else if(view.getId() == R.id.submitBtn){
            submit();
        }
    }

    private void forwardList(){
        Intent intent=new Intent(this, AttendLeaveListActivity.class);
        startActivity(intent);
    }

    /**
     * The broadcast lets other screens know the application list changed. Opening the list and
     * then finishing keeps the submitted form out of the back stack.
     */
    private void submitSuccess(){
        showToast("请假成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    private void forwardProChoice(){
        Intent intent=new Intent(this, ProChoiceListActivity.class);
        // The chosen project comes back in onActivityResult under PRO_CHOICE_CODE as a serialized
        // ProBaseEntity.
        intent.putExtra("choiceType","2");
        startActivityForResult(intent,Constants.PRO_CHOICE_CODE);
    }

    private void forwardContactChoice(){
        Intent intent=new Intent(this, ContactChoiceActivity.class);
        // The picked staff come back in onActivityResult under CONTACT_CHOICE_CODE as a serialized
        // StaffInfo list.
        intent.putExtra("choiceModel",0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    private void workflowImgPreview(){
        // Builds the URL of the process-definition image from the request domain plus
        // businessType. ImagePreviewActivity loads it.
        String workflowImgUrl=requestPms.getDomain()+"/common/act/getActivitiProccessDefinitionImage?key="+businessType;
        Intent intent=new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl",workflowImgUrl);
        startActivity(intent);
    }

    /**
     * Each map holds proId and proName, and ProjectChooseDialog returns one of them. The list
     * stays empty when init fails.
     */
    List<Map<String,String>> belongProList;
    /**
     * Years in server order, used for the collect-year menu.
     */
    ArrayList<YearHolidayCondition> holidayConditionList;
    /**
     * The same conditions keyed by year, so fillView can find the balances for the selected year.
     */
    Map<String,YearHolidayCondition> holidayConditionMap;
    /**
     * Balance figures as strings, read by the leave-condition dialog.
     */
    Map<String,String> staffHolidayMap;
    /**
     * Sends the init request under a loading dialog. The response is checked in order: missing
     * body, missing code, 401 token dialog, any other non-"0" code with the server msg or a
     * generic text. Only then are the sections parsed. The finally block runs fillView on every
     * exit, including the early returns, so the form always shows either the default entity or the
     * server's.
     */
    private void initData(){
        showLoadingDialog();
        requestPms.attendLeaveInit(new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                closeLoadingDialog();
                JSONObject entityObject=null,staffHolidayObject=null;
                JSONArray yearHolidayConditionListArray=null,belongProArray=null;
                try{
                    if(response == null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code=Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg=!TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }

                    // The server entity replaces the local default entirely, so the caller's times
                    // must be applied again here.
                    if(!response.isNull("entity")){
                        entityObject=response.getJSONObject("entity");
                    }
                    if(entityObject != null){
                        entity=JSONAnalysis.analysisAttendLeave(entityObject);
                        if(!TextUtils.isEmpty(paramStartTime)){
                            entity.setStartTime(paramStartTime);
                        }
                        if(!TextUtils.isEmpty(paramEndTime)){
                            entity.setEndTime(paramEndTime);
                        }
                    }
                    if(!response.isNull("staffHolidayMap")){
                        staffHolidayObject=response.getJSONObject("staffHolidayMap");
                    }
                    if(staffHolidayObject != null){

                        // A null or missing balance field is stored as "0", so the condition
                        // dialog shows zero rather than the layout's placeholder.
                        String totalYearHolidays=staffHolidayObject.isNull("totalYearHolidays") ? "0" : staffHolidayObject.getString("totalYearHolidays");
                        String useYearHolidays=staffHolidayObject.isNull("useYearHolidays") ? "0" : staffHolidayObject.getString("useYearHolidays");
                        String validYearHolidays=staffHolidayObject.isNull("validYearHolidays") ? "0" : staffHolidayObject.getString("validYearHolidays");

                        String totalOvertimeDuration=staffHolidayObject.isNull("totalOvertimeDuration") ? "0" : staffHolidayObject.getString("totalOvertimeDuration");
                        String useRestDuration=staffHolidayObject.isNull("useRestDuration") ? "0" : staffHolidayObject.getString("useRestDuration");
                        String validRestDuration=staffHolidayObject.isNull("validRestDuration") ? "0" : staffHolidayObject.getString("validRestDuration");

                        String useSickQuantityOfQuarter=staffHolidayObject.isNull("useSickQuantityOfQuarter") ? "0" : staffHolidayObject.getString("useSickQuantityOfQuarter");
                        String useSickQuantityOfCurrMonth=staffHolidayObject.isNull("useSickQuantityOfCurrMonth") ? "0" : staffHolidayObject.getString("useSickQuantityOfCurrMonth");

                        staffHolidayMap.put("totalYearHolidays",totalYearHolidays);
                        staffHolidayMap.put("useYearHolidays",useYearHolidays);
                        staffHolidayMap.put("validYearHolidays",validYearHolidays);

                        staffHolidayMap.put("totalOvertimeDuration",totalOvertimeDuration);
                        staffHolidayMap.put("useRestDuration",useRestDuration);
                        staffHolidayMap.put("validRestDuration",validRestDuration);

                        staffHolidayMap.put("useSickQuantityOfQuarter",useSickQuantityOfQuarter);
                        staffHolidayMap.put("useSickQuantityOfCurrMonth",useSickQuantityOfCurrMonth);
                    }
                    if(!response.isNull("yearHolidayConditionList")){
                        yearHolidayConditionListArray=response.getJSONArray("yearHolidayConditionList");
                    }
                    // Each condition goes into both the ordered list and the map. If a year
                    // repeats, the list keeps both entries but the map keeps the last one.
                    if(yearHolidayConditionListArray != null && yearHolidayConditionListArray.length()>0){
                        for(int i=0;i<yearHolidayConditionListArray.length();i++){
                            YearHolidayCondition yearHolidayCondition=JSONAnalysis.analysisYearHolidayCondition(yearHolidayConditionListArray.getJSONObject(i));
                            holidayConditionList.add(yearHolidayCondition);
                            holidayConditionMap.put(yearHolidayCondition.getYear(),yearHolidayCondition);
                        }
                    }
                    if(!response.isNull("belongProList")){
                        belongProArray=response.getJSONArray("belongProList");
                    }
                    if(belongProArray != null && belongProArray.length()>0){
                        for(int i=0;i<belongProArray.length();i++){
                            JSONObject tempPro=belongProArray.getJSONObject(i);

                            // A null proId or proName becomes an empty string, so a chosen project
                            // without an id still fails the belongProId check in submit.
                            String proId=tempPro.isNull("proId") ? "" : tempPro.getString("proId");
                            String proName=tempPro.isNull("proName") ? "" : tempPro.getString("proName");

                            Map<String,String> map=new HashMap<>();
                            map.put("proId",proId);
                            map.put("proName",proName);

                            belongProList.add(map);
                        }
                    }
                    // Runs only after a successful parse, and after the entity may have been
                    // replaced, so the CC lookup uses the server entity's proId.
                    getCcStaffList();
                }catch(Exception e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }finally{
                    // Runs whether parsing succeeded, returned early or threw.
                    fillView();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                closeLoadingDialog();
                // The Volley error is reduced to a state string, which is mapped to a message. A
                // state missing from HttpState's map gives a null message.
                String state=VolleyErrorHelper.getMessage(error);
                String errorMsg=HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
                // The form is still drawn, from the default entity, when the request fails.
                fillView();
            }
        });
    }

    /**
     * Entries with type "1" were picked by the user. They can be removed and are the only ones
     * sent on submit. Entries with type "0" are the server's defaults for the project.
     */
    ArrayList<CcStaffBean> ccStaffList;
    /**
     * Maps userId to account for every entry in ccStaffList. It prevents duplicates when server or
     * user entries are added.
     */
    Map<String,String> ccStaffMap;
    /**
     * Keeps only the user-picked entries, then fetches the project's default CC staff and puts
     * each one not already present at the front. Example: the user picked A, and the server
     * returns [B, C]. B goes to index 0, then C goes to index 0, giving [C, B, A]. If the server
     * also returns A, A is skipped because the map already holds it.
     */
    private void getCcStaffList(){
        ccStaffMap=new HashMap<String,String>();
        ArrayList<CcStaffBean> tempCcStaffList=new ArrayList<CcStaffBean>();
        if(ccStaffList != null && ccStaffList.size()>0){
            for(CcStaffBean ccBean:ccStaffList) {
                if(ccBean.getType().equals("1")){
                    tempCcStaffList.add(ccBean);
                    ccStaffMap.put(ccBean.getUserId(), ccBean.getAccount());
                }
            }
        }
        // A new list object replaces the field, so the adapter is pointed at it now. The grid
        // shows the trimmed list while the request runs.
        ccStaffList=new ArrayList<CcStaffBean>();
        ccStaffList=tempCcStaffList;
        ccListAdapter.setData(ccStaffList);
        ccListAdapter.notifyDataSetChanged();
        showLoadingDialog();
        requestPms.getCcStaffList(businessType,entity.getProId(),0,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                closeLoadingDialog();
                JSONArray ccStaffListArray=null;
                try{
                    if(response == null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code=Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg=!TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }
                    if(!response.isNull("ccStaffList")){
                        ccStaffListArray=response.getJSONArray("ccStaffList");
                    }
                    // When the array is empty or missing, the grid keeps the trimmed user-only
                    // list from before the request.
                    if(ccStaffListArray != null && ccStaffListArray.length()>0){
                        for(int i=0;i<ccStaffListArray.length();i++){
                            StaffInfo staffInfo=JSONAnalysis.analysisStaffInfo(ccStaffListArray.getJSONObject(i));
                            if(!ccStaffMap.containsKey(staffInfo.getUserId())){
                                CcStaffBean bean=new CcStaffBean();
                                bean.setUserId(staffInfo.getUserId());
                                bean.setPhoto(staffInfo.getPhoto());
                                bean.setUserName(staffInfo.getName());
                                bean.setAccount(staffInfo.getAccount());
                                bean.setType("0");
                                // Inserting at index 0 keeps server entries ahead of user entries,
                                // in reverse server order.
                                ccStaffList.add(0,bean);
                                ccStaffMap.put(bean.getUserId(),bean.getAccount());
                            }
                        }
                        ccListAdapter.setData(ccStaffList);
                        ccListAdapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                closeLoadingDialog();
                String state=VolleyErrorHelper.getMessage(error);
                String errorMsg=HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showToast(errorMsg);
            }
        });
    }

    /**
     * Uploads one file as the multipart part "file", along with the default body params plus
     * resType "workflow". On code "0" with an "oss" object, the parsed SysOss is appended to
     * ossList. Several uploads can be in flight at once, and they are appended in the order their
     * responses arrive.
     */
    private void fileUpload(String filePath){
        File tempFile=new File(filePath);
        Map<String,File> fileParamMap=new HashMap<>();
        fileParamMap.put("file",tempFile);
        Map<String,String> paramMap=requestPms.getDefaultBodyParam();
        paramMap.put("resType","workflow");

        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(),fileParamMap,paramMap,new Response.Listener<String>(){
            @Override
            public void onResponse(String responseString){
                closeLoadingDialog();
                MyLog.e(TAG,"responseString="+responseString);
                try{
                    // An empty body is reported before JSON parsing is attempted.
                    if(TextUtils.isEmpty(responseString)){
                        showToast("服务器未返回数据");
                        return;
                    }
                    JSONObject response=new JSONObject(responseString);
                    String code=Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showTipsDialog("系统错误:未返回code",false);
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg=!TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showTipsDialog(msg,false);
                        return;
                    }
                    JSONObject ossObject=null;
                    if(!response.isNull("oss")){
                        ossObject=response.getJSONObject("oss");
                    }
                    if(ossObject != null){
                        SysOss oss=JSONAnalysis.analysisSysOss(ossObject);
                        ossList.add(oss);
                        ossListAdapter.setData(ossList);
                        ossListAdapter.notifyDataSetChanged();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                closeLoadingDialog();
                // The error dialog is shown only when Volley passes a non-null error.
                if(error != null){
                    String state=VolleyErrorHelper.getMessage(error);
                    String errorMsg=HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                    showTipsDialog(errorMsg,false);
                }
            }
        },null);
    }

    /**
     * Reads every value first, then checks them in a fixed order. The first failure shows a tip
     * and returns without sending anything. Attachment ids are joined with commas. For example,
     * ids 5 and 7 give "5,7," and trimming the last character gives "5,7".
     */
    private void submit(){
        String proId=entity.getProId();
        String belongProId=entity.getBelongProId();
        String leaveType=entity.getLeaveType();

        String startTime=entity.getStartTime();
        String endTime=entity.getEndTime();
        String collectYear=entity.getCollectYear();
        String reason=reasonEdt.getText().toString();

        String ossIds="";
        if(ossList != null && ossList.size()>0){
            for(SysOss oss:ossList){
                ossIds=ossIds+oss.getId()+",";
            }
            if(!TextUtils.isEmpty(ossIds)){
                ossIds=ossIds.substring(0,ossIds.length()-1);
            }
        }
        // Only type "1" entries go into ccAccounts. The server's default CC staff are not sent
        // back.
        String ccAccounts="";
        if(ccStaffList != null && ccStaffList.size()>0){
            for(CcStaffBean bean:ccStaffList){
                if(bean.getType().equals("1")){
                    ccAccounts=ccAccounts+bean.getAccount()+",";
                }
            }
            if(!TextUtils.isEmpty(ccAccounts)){
                ccAccounts=ccAccounts.substring(0,ccAccounts.length()-1);
            }
        }
        if(TextUtils.isEmpty(proId)){
            showTipsDialog("请选择要请假的项目",false);
            return;
        }
        if(TextUtils.isEmpty(leaveType)){
            showTipsDialog("请选择请假的类型",false);
            return;
        }
        // A belonging project is required for every leave type except rest leave. This matches the
        // belong-project row being hidden for rest leave.
        if(!leaveType.equals(LeaveTypeEnum.rest_leave.getCode())){
            if(TextUtils.isEmpty(belongProId)){
                showTipsDialog("请选择归属部门管理项目",false);
                return;
            }
        }

        // The collect year is checked only for year leave, but it is sent for every type.
        if(leaveType.equals(LeaveTypeEnum.year_leave.getCode())){
            if(TextUtils.isEmpty(collectYear)){
                showTipsDialog("请年假务必选择核销年份",false);
                return;
            }
        }

        if(TextUtils.isEmpty(startTime)){
            showTipsDialog("请选择请假开始的时间",false);
            return;
        }
        if(TextUtils.isEmpty(endTime)){
            showTipsDialog("请选择请假结束的时间",false);
            return;
        }
        // The reason comes straight from the EditText. It is not stored in the entity.
        if(TextUtils.isEmpty(reason)){
            showTipsDialog("请填写请假的原因",false);
            return;
        }
        showLoadingDialog();
        requestPms.attendLeaveAdd(proId,belongProId,leaveType,startTime,endTime,reason,collectYear,ossIds,ccAccounts,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                closeLoadingDialog();
                try{
                    if(response == null){
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code=Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(!code.equals("0")){
                        String msg=!TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showTipsDialog(msg,false);
                        return;
                    }
                    // Reached only when the code is "0".
                    submitSuccess();
                }catch(Exception e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                closeLoadingDialog();
                String state=VolleyErrorHelper.getMessage(error);
                String errorMsg=HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    /**
     * The position indexes ossList directly, which relies on the grid showing that list in the
     * same order.
     */
    AdapterView.OnItemClickListener ossItemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            SysOss oss=ossList.get(position);
            showOssImgDialog(oss,position);
        }
    };

    /**
     * Only user-picked entries (type "1") are removed on tap. Removing the userId from the map as
     * well lets the same person be added again through the contact picker.
     */
    AdapterView.OnItemClickListener ccItemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            CcStaffBean ccStaffBean=ccStaffList.get(position);
            if(ccStaffBean.getType().equals("1")){
                ccStaffList.remove(position);
                ccStaffMap.remove(ccStaffBean.getUserId());
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };

    ProjectChooseDialog projectChooseDialog=null;
    /**
     * A new dialog is built over belongProList each time. The callback writes the chosen id and
     * name into the entity and refreshes only that TextView.
     */
    private void showProjectChooseDialog(){
        projectChooseDialog=new ProjectChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,belongProList,new ProjectChooseDialog.IProjectChoiceListener(){
            @Override
            public void callBack(Map<String,String> map){
                String proId=map.get("proId");
                String proName=map.get("proName");
                entity.setBelongProId(proId);
                entity.setBelongProName(proName);
                belongProNameTv.setText(entity.getBelongProName());
            }
        });
        projectChooseDialog.show();
    }

    /**
     * Only the most recently built dialog is kept in the field, and onDestroy dismisses it.
     */
    private void closeProjectChooseDialog(){
        if(projectChooseDialog != null){
            projectChooseDialog.dismiss();
        }
    }

    //年度选择
    StringMenuChooseDialog stringMenuChooseDialog=null;
    /**
     * The menu lists years in holidayConditionList order, so it is empty when init supplied no
     * conditions. Choosing a year runs fillView, which refreshes the balance counts for that year.
     */
    private void showStringMenuChooseDialog(){
        ArrayList<String> data=new ArrayList<String>();
        if(holidayConditionList != null && holidayConditionList.size()>0){
            for(int i=0;i<holidayConditionList.size();i++){
                data.add(holidayConditionList.get(i).getYear());
            }
        }
        stringMenuChooseDialog=new StringMenuChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,data,new StringMenuChooseDialog.OnChoiceItemClickListener(){
            @Override
            public void choiceItemClick(String year,int position){
                entity.setCollectYear(year);
                fillView();
            }
        });
        stringMenuChooseDialog.show();
    }

    private void closeStringMenuChooseDialog(){
        if(stringMenuChooseDialog != null){
            stringMenuChooseDialog.dismiss();
        }
    }

    //hours
    DtPickerHoursSelfChoiceDialog dtPickerHoursSelfChoiceDialog=null;
    /**
     * The picker offers the hours 09, 14 and 18. The string it returns is stored as-is: as the
     * start time for type 0 and as the end time otherwise.
     */
    private void showDtPickerHoursSelfChoiceDialog(final int type){
        List<String> data=new ArrayList<>();
        data.add("09");
        data.add("14");
        data.add("18");
        dtPickerHoursSelfChoiceDialog=new DtPickerHoursSelfChoiceDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,data,new DtPickerHoursSelfChoiceDialog.OnCallBackListener(){
            @Override
            public void callBack(String data){
                if(type == 0){
                    entity.setStartTime(data);
                }else{
                    entity.setEndTime(data);
                }
                fillView();
            }
        });
        dtPickerHoursSelfChoiceDialog.show();
    }

    private void closeDtPickerHoursSelfChoiceDialog(){
        if(dtPickerHoursSelfChoiceDialog != null){
            dtPickerHoursSelfChoiceDialog.dismiss();
        }
    }

    /**
     * Inflates a fresh layout each time and fills in the year-leave and sick-leave figures from
     * staffHolidayMap. A key that is absent leaves the layout's own text. The dialog cannot be
     * cancelled, so only the confirm text view closes it.
     */
    private void showLeaveConditionDialog(){
        View myView=mLayoutInflater.inflate(R.layout.attend_leave_condition_dialog,null);

        TextView totalYearHolidaysTv=(TextView)myView.findViewById(R.id.totalYearHolidaysTv);
        TextView useYearHolidaysTv=(TextView)myView.findViewById(R.id.useYearHolidaysTv);
        TextView validYearHolidaysTv=(TextView)myView.findViewById(R.id.validYearHolidaysTv);

        TextView useSickQuantityOfQuarterTv=(TextView)myView.findViewById(R.id.useSickQuantityOfQuarterTv);
        TextView useSickQuantityOfCurrMonthTv=(TextView)myView.findViewById(R.id.useSickQuantityOfCurrMonthTv);

        TextView submitTv=(TextView)myView.findViewById(R.id.attendConditionSubmit);

        if(staffHolidayMap.containsKey("totalYearHolidays")){
            totalYearHolidaysTv.setText(staffHolidayMap.get("totalYearHolidays"));
        }

        if(staffHolidayMap.containsKey("useYearHolidays")){
            useYearHolidaysTv.setText(staffHolidayMap.get("useYearHolidays"));
        }

        if(staffHolidayMap.containsKey("validYearHolidays")){
            validYearHolidaysTv.setText(staffHolidayMap.get("validYearHolidays"));
        }

        if(staffHolidayMap.containsKey("useSickQuantityOfQuarter")){
            useSickQuantityOfQuarterTv.setText(staffHolidayMap.get("useSickQuantityOfQuarter"));
        }
        if(staffHolidayMap.containsKey("useSickQuantityOfCurrMonth")){
            useSickQuantityOfCurrMonthTv.setText(staffHolidayMap.get("useSickQuantityOfCurrMonth"));
        }

        //dialog参数设置
        AlertDialog.Builder builder=new AlertDialog.Builder(this);  //先得到构造器
        builder.setView(myView);
        builder.setCancelable(false);

        final AlertDialog alert=builder.create();
        submitTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Shows a placeholder image and loads the URL when it is non-empty. The delete button removes
     * the item at the position captured when the dialog opened.
     */
    private void showOssImgDialog(SysOss oss,final int position){
        ImageView mImage=new ImageView(this);
        mImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setImageResource(R.mipmap.no_pic);
        if(!(Tools.convertObject(oss.getUrl()).equals(""))){
            ImageLoader.getInstance().displayImage(oss.getUrl(),mImage);
        }
        //dialog参数设置
        AlertDialog.Builder builder=new AlertDialog.Builder(this);  //先得到构造器
        builder.setTitle("附件"); //设置标题
        builder.setView(mImage);
        builder.setCancelable(false);
        builder.setPositiveButton("关闭",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("删除",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
                ossList.remove(position);
                ossListAdapter.setData(ossList);
                ossListAdapter.notifyDataSetChanged();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog){
                dialog.dismiss();
            }
        });

        builder.show();
    }

    EnumMenuChooseDialog typeChooseDialog=null;
    /**
     * After a new type is chosen, fillView runs, then the hint is set to the general text and
     * replaced by the year-leave notice for year leave. The belong-project row is hidden for rest
     * leave. A belong project chosen earlier stays in the entity.
     */
    private void showEnumMenuChooseDialog(){
        List<Map<String,String>> data=LeaveTypeEnum.toList();
        typeChooseDialog=new EnumMenuChooseDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,data,new EnumMenuChooseDialog.OnChoiceItemClickListener(){
            @Override
            public void choiceItemClick(Map<String,String> tab,int position){
                String leaveTypeCode=tab.get("code");
                entity.setLeaveType(leaveTypeCode);
                fillView();
                attendLeaveHint.setText("根据请假规定计算时长");
                if(leaveTypeCode.equals(LeaveTypeEnum.year_leave.getCode())){
                    collectYearLayer.setVisibility(View.VISIBLE);
                    attendLeaveHint.setText("注意:可用年假为全年余量,中途离职需根据当年度在职比例扣减");
                }else{
                    collectYearLayer.setVisibility(View.GONE);
                }

                if(leaveTypeCode.equals(LeaveTypeEnum.rest_leave.getCode())){
                    belongProLayer.setVisibility(View.GONE);
                }else{
                    belongProLayer.setVisibility(View.VISIBLE);
                }

            }
        });
        typeChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog(){
        if(typeChooseDialog != null){
            typeChooseDialog.dismiss();
        }
    }

    //----------请假文件上传相关-----------
    public final static int CAMERA=10011;
    /**
     * Request codes for the camera and gallery. onActivityResult sends every result by
     * requestCode, so these must not clash with PRO_CHOICE_CODE or CONTACT_CHOICE_CODE.
     */
    public final static int PICTURE=10013;

    ChoicePicDialog choicePicDialog=null;
    /**
     * The position the user picks is passed on to doPicAvatar.
     */
    private void showChoicePicDialog(){
        choicePicDialog=new ChoicePicDialog(this,R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,true,new ChoicePicDialog.OnChoiceItemClickListener(){
            @Override
            public void choiceClick(int position){
                doPicAvatar(position);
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
     * Position 0 opens the gallery and position 1 opens the camera. Any other position does
     * nothing. The camera also requires storage to be present.
     */
    private void doPicAvatar(int position){
        if(position == 0){
            choosePhoto();
        }else if(position == 1){
            if(!(AndroidTools.sdCardIsExsit())){
                showToast("拍照功能需要插入存储卡.");
                return;
            }
            openCamera();
        }
    }

    /**
     * Kept in a field and saved in onSaveInstanceState because the camera result reports no file
     * path of its own.
     */
    private String cameraSavePath=null;
    private Uri cameraSaveUri=null;

    /**
     * Creates the target path, turns it into a Uri and asks the camera to write there. The CAMERA
     * result then uploads from cameraSavePath.
     */
    private void openCamera(){
        cameraSavePath=PhotoUtils.getCameraSavePath();
        File cameraSaveFile=new File(cameraSavePath);
        cameraSaveUri=Uri2PathUtil.uriFromFile(getApplicationContext(),cameraSaveFile);
        PhotoUtils.openCamera(this,cameraSaveUri,CAMERA);
    }

    private void choosePhoto(){
        PhotoUtils.openPic(this,PICTURE);
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled camera shot uploads nothing. The
     * remaining results are handled by requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        MyLog.e(TAG,"requestCode="+requestCode+",resultCode="+resultCode);
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == Constants.PRO_CHOICE_CODE){
            // A new project changes which default CC staff apply, so the CC list is fetched again
            // after the form is redrawn.
            ProBaseEntity tempEntity=(ProBaseEntity)data.getSerializableExtra("proBaseEntity");
            if(tempEntity != null){
                entity.setProId(tempEntity.getId());
                entity.setProName(tempEntity.getProName());

                fillView();
                getCcStaffList();
            }
        }else if(requestCode == Constants.CONTACT_CHOICE_CODE){
            // Picked contacts are added at the end as type "1". A userId already in ccStaffMap,
            // from the server or an earlier pick, is skipped.
            ArrayList<StaffInfo> tempList=(ArrayList<StaffInfo>)data.getSerializableExtra("choiceStaffList");
            if(tempList != null && tempList.size()>0){
                for(StaffInfo staffInfo:tempList){
                    if(!ccStaffMap.containsKey(staffInfo.getUserId())){
                        CcStaffBean bean=new CcStaffBean();
                        bean.setUserId(staffInfo.getUserId());
                        bean.setPhoto(staffInfo.getPhoto());
                        bean.setUserName(staffInfo.getName());
                        bean.setAccount(staffInfo.getAccount());
                        bean.setType("1");
                        ccStaffList.add(bean);
                        ccStaffMap.put(bean.getUserId(),bean.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == CAMERA){
            // The camera returns no path of its own, so the upload uses the path chosen in
            // openCamera or restored in onCreate.
            fileUpload(cameraSavePath);
        }else if(requestCode == PICTURE){
            // The gallery Uri is turned into a local file path. A missing Uri or an empty path
            // shows a toast instead of uploading.
            Uri originalUri=data.getData();
            if(originalUri == null){
                showToast("获取图片失败.");
                return;
            }
            if(originalUri != null){
                String photoPath=Uri2PathUtil.getRealPathFromUri(this,originalUri);
                MyLog.e(TAG,"本地相册.AVATAR_PICKED_CODE.photoPath="+photoPath);
                if(!TextUtils.isEmpty(photoPath)){
                    fileUpload(photoPath);
                }else{
                    showToast("获取图片失败.");
                }
            }else{
                showToast("获取图片失败.");
            }
        }
    }

    //广播
    BroadcastReceiver myBR=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent){
            if(intent.getAction().equals("org.mitatix.self.filter.textChange")){
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter iFilter=new IntentFilter();
        iFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR,iFilter);
    }

    /**
     * Exceptions from unregisterReceiver are swallowed, so onDestroy goes on to dismiss the
     * dialogs even if the receiver is not registered.
     */
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try{
            unregisterReceiver(myBR);
        }catch(Exception e){
        }
    }

    /**
     * Saves the camera target path so onCreate can restore it when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath",cameraSavePath);
    }

    @Override
    public void onStart(){
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLog.e(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause(){
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    /**
     * Unregisters the receiver and dismisses each tracked dialog before the base class is torn
     * down.
     */
    @Override
    protected void onDestroy(){
        MyLog.e(TAG,"onDestroy");
        unRegisterBroadcastReciver();
        //dialog
        closeProjectChooseDialog();
        closeStringMenuChooseDialog();
        closeEnumMenuChooseDialog();
        closeDtPickerHoursSelfChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }
}
