/*
 * Shows the cached staff profile across three step pages and lets the user edit it, using the
 * single StaffInfo object loaded from the inherited prefs as shared state. Menu choices, dates,
 * sex and uploaded photo URLs are written into staffInfo as soon as their dialog or listener
 * fires. Typed text is copied in only when the user submits. Photos travel from the gallery or
 * camera through onActivityResult to fileUpload, and the returned URL is filed under the slot
 * remembered in currChoicePicType. Submitting runs intact() and then editMyInfo. On success the
 * server's cached info and the completeness flag go to prefs, a broadcast is sent and the screen
 * closes.
 */
package com.torvilix.pms.uc.staff.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;

/**
 * The activity is itself the click listener for the step tabs, pickers, image slots and submit
 * button, so every one of those clicks arrives in onClick below.
 */
public class StaffInfoActivity extends BaseActivity{

    private final static String TAG = StaffInfoActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    /**
     * Tab headers for the three step pages; onClick swaps their backgrounds so the selected one
     * differs from the other two.
     */
    TextView stepFTv;
    TextView stepSTv;
    TextView stepTTv;

    /**
     * Content pages paired with stepFTv, stepSTv and stepTTv; exactly one is made visible per tab
     * click.
     */
    LinearLayout stepFLayer;
    LinearLayout stepSLayer;
    LinearLayout stepTLayer;

    MyEditText nameEdt;
    MyEditText phonenumberEdt;

    RadioGroup sexRg;
    RadioButton maleRb;
    RadioButton femaleRb;

    TextView birthdayTv;
    TextView nationTv;
    TextView politicCountenanceTv; //政治面貌
    TextView maritalStatusTv; //婚姻状况
    TextView fertilityStatusTv; //生育状况

    TextView icTypeTv; //证件类型
    MyEditText icNumberEdt;
    TextView icValidityTv; //有效期
    MyEditText icAddressEdt; //住址
    MyEditText residenceEdt; //户籍所在地
    MyEditText insureAccountEdt; //保险账号
    MyEditText insureBankEdt; //保险银行账户
    TextView insureAddrTv; //社会保险所在地

    MyEditText linkNameEdt; //联系人名称
    MyEditText linkPhoneEdt; //联系人电话
    MyEditText linkRelationEdt; //联系人与本人关系

    TextView eduTypeTv; //学历
    MyEditText eduSchoolEdt; //毕业大学
    MyEditText eduMajorEdt; //学校专业
    TextView eduDateTv; //毕业时间
    TextView workBeginDateTv; //工作开始时间

    ImageView photoIcFrontImg; //身份证正面
    ImageView photoIcVersoImg; //身份证背面
    ImageView photoDegreeImg; //学位证
    ImageView photoEducationImg; //学历证
    ImageView photoFaceImg; //照片

    Button submitBtn;

    String today = "";
    /**
     * Filled in onCreate from the current day, with mMonth kept zero-based (one less than the
     * month in the text).
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 1;

    /**
     * Shared edit state: fillView reads it, every dialog callback, the sex listener and the upload
     * callback write to it, and submitStaffInfo sends it.
     */
    StaffInfo staffInfo;//人员信息对象

    /**
     * Multipart upload helper used only by fileUpload; created once in onCreate so it exists
     * before any photo result can arrive.
     */
    private RequestImageNet imageNet;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across activity recreation, so a photo taken while the
        // activity was torn down can still be uploaded from onActivityResult.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any other setup, because a pending camera result may be delivered right
        // after recreation and reads cameraSavePath.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }

        setContentView(R.layout.uc_staff_info);

        imageNet = new RequestImageNet(this);

        // Every handler works on this one instance; edits stay in memory until submitStaffInfo
        // sends them.
        staffInfo = prefs.getStaffInfo();

        today = DateTool.getCurrentDay();
        // Expects the day text to split on "-" into year, month and day parts. For example, a
        // month part "03" becomes 3 and, after the minus one, mMonth is 2.
        mYear = Tools.convertStringToInt(today.split("-")[0]);
        mMonth = Tools.convertStringToInt(today.split("-")[1]) - 1;
        mDay = Tools.convertStringToInt(today.split("-")[2]);

        // intiView must run first: fillView writes into the views it looks up, and checking a sex
        // button in fillView can fire the listener that intiView registers.
        intiView();
        fillView();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        // The left toolbar action closes the screen without saving; staffInfo edits are not sent.
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                StaffInfoActivity.this.finish();
            }
        });
        // The right toolbar action only logs.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        stepFTv = (TextView)findViewById(R.id.stepFTv);
        stepSTv = (TextView)findViewById(R.id.stepSTv);
        stepTTv = (TextView)findViewById(R.id.stepTTv);
        // Registering the activity as listener routes tab clicks to onClick, which switches the
        // visible step page.
        stepFTv.setOnClickListener(this);
        stepSTv.setOnClickListener(this);
        stepTTv.setOnClickListener(this);

        stepFLayer = (LinearLayout)findViewById(R.id.stepFLayer);
        stepSLayer = (LinearLayout)findViewById(R.id.stepSLayer);
        stepTLayer = (LinearLayout)findViewById(R.id.stepTLayer);

        nameEdt = (MyEditText)findViewById(R.id.nameEdt);
        phonenumberEdt = (MyEditText)findViewById(R.id.phonenumberEdt);
        sexRg = (RadioGroup)findViewById(R.id.sexRg);
        maleRb = (RadioButton)findViewById(R.id.maleRb);
        femaleRb = (RadioButton)findViewById(R.id.femaleRb);

        birthdayTv = (TextView)findViewById(R.id.birthdayTv);
        nationTv = (TextView)findViewById(R.id.nationTv);
        politicCountenanceTv = (TextView)findViewById(R.id.politicCountenanceTv);
        maritalStatusTv = (TextView)findViewById(R.id.maritalStatusTv);
        fertilityStatusTv = (TextView)findViewById(R.id.fertilityStatusTv);

        icTypeTv = (TextView)findViewById(R.id.icTypeTv);
        icNumberEdt = (MyEditText)findViewById(R.id.icNumberEdt);
        icValidityTv = (TextView)findViewById(R.id.icValidityTv);
        icAddressEdt = (MyEditText)findViewById(R.id.icAddressEdt);
        residenceEdt = (MyEditText)findViewById(R.id.residenceEdt);
        insureAccountEdt = (MyEditText)findViewById(R.id.insureAccountEdt);
        insureBankEdt = (MyEditText)findViewById(R.id.insureBankEdt);
        insureAddrTv = (TextView)findViewById(R.id.insureAddrTv);

        linkNameEdt = (MyEditText)findViewById(R.id.linkNameEdt);
        linkPhoneEdt = (MyEditText)findViewById(R.id.linkPhoneEdt);
        linkRelationEdt = (MyEditText)findViewById(R.id.linkRelationEdt);

        eduTypeTv = (TextView)findViewById(R.id.eduTypeTv);
        eduSchoolEdt = (MyEditText)findViewById(R.id.eduSchoolEdt);
        eduMajorEdt = (MyEditText)findViewById(R.id.eduMajorEdt);
        eduDateTv = (TextView)findViewById(R.id.eduDateTv);
        workBeginDateTv = (TextView)findViewById(R.id.workBeginDateTv);

        photoIcFrontImg = (ImageView)findViewById(R.id.photoIcFrontImg);
        photoIcVersoImg = (ImageView)findViewById(R.id.photoIcVersoImg);
        photoDegreeImg = (ImageView)findViewById(R.id.photoDegreeImg);
        photoEducationImg = (ImageView)findViewById(R.id.photoEducationImg);
        photoFaceImg = (ImageView)findViewById(R.id.photoFaceImg);

        submitBtn = (Button)findViewById(R.id.submitBtn);

        // Sex is kept in staffInfo through this listener instead of being read back at submit
        // time.
        sexRg.setOnCheckedChangeListener(checkedChangeListener);
        birthdayTv.setOnClickListener(this);
        nationTv.setOnClickListener(this);
        politicCountenanceTv.setOnClickListener(this);
        maritalStatusTv.setOnClickListener(this);
        fertilityStatusTv.setOnClickListener(this);
        icTypeTv.setOnClickListener(this);
        icValidityTv.setOnClickListener(this);
        eduTypeTv.setOnClickListener(this);
        eduDateTv.setOnClickListener(this);
        workBeginDateTv.setOnClickListener(this);
        insureAddrTv.setOnClickListener(this);
        photoIcFrontImg.setOnClickListener(this);
        photoIcVersoImg.setOnClickListener(this);
        photoDegreeImg.setOnClickListener(this);
        photoEducationImg.setOnClickListener(this);
        photoFaceImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }
    /**
     * 填充界面
     */
    private void fillView(){
        nameEdt.setText(staffInfo.getName());
        phonenumberEdt.setText(staffInfo.getPhonenumber());
        // A sex value of "0" checks male and anything else checks female, matching the "0"/"1"
        // codes the listener writes. If the check changes, the listener stores the matching code
        // back into staffInfo.
        if(staffInfo.getSex().equals("0")){
            maleRb.setChecked(true);
        }else{
            femaleRb.setChecked(true);
        }

        //birthday,nation,politicCountenance,maritalStatus,fertilityStatus
        if(!TextUtils.isEmpty(staffInfo.getBirthday())){
            birthdayTv.setText(staffInfo.getBirthday());
        }
        if(!TextUtils.isEmpty(staffInfo.getNation())){
            nationTv.setText(staffInfo.getNation());
        }

        if(!TextUtils.isEmpty(staffInfo.getPoliticCountenance())){
            politicCountenanceTv.setText(staffInfo.getPoliticCountenance());
        }
        if(!TextUtils.isEmpty(staffInfo.getPoliticCountenance())){
            politicCountenanceTv.setText(staffInfo.getPoliticCountenance());
        }
        if(!TextUtils.isEmpty(staffInfo.getMaritalStatus())){
            maritalStatusTv.setText(staffInfo.getMaritalStatus());
        }
        if(!TextUtils.isEmpty(staffInfo.getFertilityStatus())){
            fertilityStatusTv.setText(staffInfo.getFertilityStatus());
        }

        //证件类型、证件账号、证件有效期、证件住址、户籍、保险账号、保险银行账户、社会保险所在地、
        if(!TextUtils.isEmpty(staffInfo.getIcType())){
            icTypeTv.setText(staffInfo.getIcType());
        }
        if(!TextUtils.isEmpty(staffInfo.getIcNum())){
            icNumberEdt.setText(staffInfo.getIcNum());
        }
        if(!TextUtils.isEmpty(staffInfo.getIcValidity())){
            icValidityTv.setText(staffInfo.getIcValidity());
        }
        if(!TextUtils.isEmpty(staffInfo.getIcAddress())){
            icAddressEdt.setText(staffInfo.getIcAddress());
        }

        if(!TextUtils.isEmpty(staffInfo.getResidence())){
            residenceEdt.setText(staffInfo.getResidence());
        }
        if(!TextUtils.isEmpty(staffInfo.getInsureAccount())){
            insureAccountEdt.setText(staffInfo.getInsureAccount());
        }
        if(!TextUtils.isEmpty(staffInfo.getInsureBank())){
            insureBankEdt.setText(staffInfo.getInsureBank());
        }
        if(!TextUtils.isEmpty(staffInfo.getInsureAddr())){
            insureAddrTv.setText(staffInfo.getInsureAddr());
        }

        //联系人、联系人电话、联系人与本人关系、学历、毕业大学、学校专业、毕业时间、
        if(!TextUtils.isEmpty(staffInfo.getLinkName())){
            linkNameEdt.setText(staffInfo.getLinkName());
        }
        if(!TextUtils.isEmpty(staffInfo.getLinkPhone())){
            linkPhoneEdt.setText(staffInfo.getLinkPhone());
        }
        if(!TextUtils.isEmpty(staffInfo.getLinkRelation())){
            linkRelationEdt.setText(staffInfo.getLinkRelation());
        }
        if(!TextUtils.isEmpty(staffInfo.getEduType())){
            eduTypeTv.setText(staffInfo.getEduType());
        }
        if(!TextUtils.isEmpty(staffInfo.getEduSchool())){
            eduSchoolEdt.setText(staffInfo.getEduSchool());
        }
        if(!TextUtils.isEmpty(staffInfo.getEduMajor())){
            eduMajorEdt.setText(staffInfo.getEduMajor());
        }
        if(!TextUtils.isEmpty(staffInfo.getEduDate())){
            eduDateTv.setText(staffInfo.getEduDate());
        }

        //工作开始时间
        if(!TextUtils.isEmpty(staffInfo.getWorkBeginDate())){
            // Once a work start date exists it is locked: a disabled view delivers no clicks, so
            // the date picker can no longer be opened for it, and the grey colour signals this.
            workBeginDateTv.setEnabled(false);
            workBeginDateTv.setTextColor(getResources().getColor(R.color.textGray));
            workBeginDateTv.setText(staffInfo.getWorkBeginDate());
        }

        //身份证正面、身份证背面、学位证、学历证、照片
        if(!TextUtils.isEmpty(staffInfo.getPhotoIcFront())){
            // Each stored value is treated as an image URL and loaded asynchronously by the shared
            // ImageLoader into its slot.
            ImageLoader.getInstance().displayImage(staffInfo.getPhotoIcFront(), photoIcFrontImg);
        }
        if(!TextUtils.isEmpty(staffInfo.getPhotoIcVerso())){
            ImageLoader.getInstance().displayImage(staffInfo.getPhotoIcVerso(), photoIcVersoImg);
        }
        if(!TextUtils.isEmpty(staffInfo.getPhotoDegree())){
            ImageLoader.getInstance().displayImage(staffInfo.getPhotoDegree(), photoDegreeImg);
        }
        if(!TextUtils.isEmpty(staffInfo.getPhotoEducation())){
            ImageLoader.getInstance().displayImage(staffInfo.getPhotoEducation(), photoEducationImg);
        }
        if(!TextUtils.isEmpty(staffInfo.getPhotoFace())){
            ImageLoader.getInstance().displayImage(staffInfo.getPhotoFace(), photoFaceImg);
        }

    }

    @Override
    public void onClick(View v) {

        // Returns early whenever the inherited filterClick rejects the click, so none of the
        // branches below run.
        if(!super.filterClick(v)){
            return;
        }

        // The tapped tab gets icon_step_normal and the other two icon_step_pressed; only its own
        // page is made visible and the other two are GONE.
        if(v.getId() == R.id.stepFTv){
            stepFTv.setBackgroundResource(R.mipmap.icon_step_normal);
            stepSTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepTTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepFLayer.setVisibility(View.VISIBLE);
            stepSLayer.setVisibility(View.GONE);
            stepTLayer.setVisibility(View.GONE);
        }else if(v.getId() == R.id.stepSTv){
            stepFTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepSTv.setBackgroundResource(R.mipmap.icon_step_normal);
            stepTTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepFLayer.setVisibility(View.GONE);
            stepSLayer.setVisibility(View.VISIBLE);
            stepTLayer.setVisibility(View.GONE);
        }else if(v.getId() == R.id.stepTTv){
            stepFTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepSTv.setBackgroundResource(R.mipmap.icon_step_pressed);
            stepTTv.setBackgroundResource(R.mipmap.icon_step_normal);
            stepFLayer.setVisibility(View.GONE);
            stepSLayer.setVisibility(View.GONE);
            stepTLayer.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.birthdayTv){
            // The string keys passed to the dialogs must match the branches in their callbacks
            // exactly; a key with no matching branch changes nothing.
            showDtPickerBirthdayChoiceDialog("birthday");
        }else if(v.getId() == R.id.nationTv){
            showStringMenuChooseDialog("nation");
        }else if(v.getId() == R.id.politicCountenanceTv){
            showStringMenuChooseDialog("politicCountenance");
        }else if(v.getId() == R.id.maritalStatusTv){
            showStringMenuChooseDialog("maritalStatus");
        }else if(v.getId() == R.id.fertilityStatusTv){
            showStringMenuChooseDialog("fertilityStatus");
        }else if(v.getId() == R.id.icTypeTv){
            showStringMenuChooseDialog("icType");
        }else if(v.getId() == R.id.icValidityTv){
            showDtPickerBirthdayChoiceDialog("icValidity");
        }else if(v.getId() == R.id.insureAddrTv){
            showStringMenuChooseDialog("insureAddr");
        }else if(v.getId() == R.id.eduTypeTv){
            showStringMenuChooseDialog("eduType");
        }else if(v.getId() == R.id.eduDateTv){
            showDtPickerBirthdayChoiceDialog("eduDate");
        }else if(v.getId() == R.id.workBeginDateTv){
            showDtPickerBirthdayChoiceDialog("workBeginDate");
        }else if(v.getId() == R.id.photoIcFrontImg){
            showChoicePicDialog("photoIcFront");
        }else if(v.getId() == R.id.photoIcVersoImg){
            showChoicePicDialog("photoIcVerso");
        }else if(v.getId() == R.id.photoDegreeImg){
            showChoicePicDialog("photoDegree");
        }else if(v.getId() == R.id.photoEducationImg){
            showChoicePicDialog("photoEducation");
        }else if(v.getId() == R.id.photoFaceImg){
            showChoicePicDialog("photoFace");
        }else if(v.getId() == R.id.submitBtn){
            submitStaffInfo();
        }
    }
    /**
     * 判断资料是否完善
     * @return
     */
    private String intact(){

        // Flags are strings: "1" means incomplete and "0" means complete, the same "0" that the
        // success listener stores with setIntactFlag.
        String intactFlag = "1";//默认未完整

        if(staffInfo == null){
            return intactFlag;
        }
        // Returns "0" only when all 28 listed fields are non-empty. Any single empty or null value
        // keeps "1". icValidity is not among the required fields.
        if(	!TextUtils.isEmpty(staffInfo.getName()) &&
                !TextUtils.isEmpty(staffInfo.getPhonenumber()) &&
                !TextUtils.isEmpty(staffInfo.getSex()) &&
                !TextUtils.isEmpty(staffInfo.getIcType()) &&
                !TextUtils.isEmpty(staffInfo.getIcNum()) &&
                !TextUtils.isEmpty(staffInfo.getIcAddress()) &&
                !TextUtils.isEmpty(staffInfo.getBirthday()) &&
                !TextUtils.isEmpty(staffInfo.getNation()) &&
                !TextUtils.isEmpty(staffInfo.getPoliticCountenance()) &&
                !TextUtils.isEmpty(staffInfo.getMaritalStatus()) &&
                !TextUtils.isEmpty(staffInfo.getFertilityStatus()) &&
                !TextUtils.isEmpty(staffInfo.getResidence()) &&
                !TextUtils.isEmpty(staffInfo.getEduType()) &&
                !TextUtils.isEmpty(staffInfo.getEduSchool()) &&
                !TextUtils.isEmpty(staffInfo.getEduMajor()) &&
                !TextUtils.isEmpty(staffInfo.getEduDate()) &&
                !TextUtils.isEmpty(staffInfo.getWorkBeginDate()) &&
                !TextUtils.isEmpty(staffInfo.getInsureAccount()) &&
                !TextUtils.isEmpty(staffInfo.getInsureBank()) &&
                !TextUtils.isEmpty(staffInfo.getInsureAddr()) &&
                !TextUtils.isEmpty(staffInfo.getLinkName()) &&
                !TextUtils.isEmpty(staffInfo.getLinkPhone()) &&
                !TextUtils.isEmpty(staffInfo.getLinkRelation()) &&
                !TextUtils.isEmpty(staffInfo.getPhotoIcFront()) &&
                !TextUtils.isEmpty(staffInfo.getPhotoIcVerso()) &&
                !TextUtils.isEmpty(staffInfo.getPhotoDegree()) &&
                !TextUtils.isEmpty(staffInfo.getPhotoEducation()) &&
                !TextUtils.isEmpty(staffInfo.getPhotoFace())){
            intactFlag = "0";
        }
        return intactFlag;
    }

    /**
     * 提交资料
     */
    private void submitStaffInfo(){

        // Free-text fields are read only here; menu, date, sex and photo fields were already
        // written into staffInfo by their callbacks.
        String name = nameEdt.getText().toString();
        String phonenumber = phonenumberEdt.getText().toString();
        String icNum = icNumberEdt.getText().toString();
        String icAddress = icAddressEdt.getText().toString();
        String residence = residenceEdt.getText().toString();
        String eduSchool = eduSchoolEdt.getText().toString();
        String eduMajor = eduMajorEdt.getText().toString();
        String insureAccount = insureAccountEdt.getText().toString();
        String insureBank = insureBankEdt.getText().toString();
        String linkName = linkNameEdt.getText().toString();
        String linkPhone = linkPhoneEdt.getText().toString();
        String linkRelation = linkRelationEdt.getText().toString();

        // Copying into staffInfo must happen before intact(), which reads only staffInfo. The
        // copied text stays in staffInfo even when the check fails.
        staffInfo.setName(name);
        staffInfo.setPhonenumber(phonenumber);
        staffInfo.setIcNum(icNum);
        staffInfo.setIcAddress(icAddress);
        staffInfo.setResidence(residence);
        staffInfo.setEduSchool(eduSchool);
        staffInfo.setEduMajor(eduMajor);
        staffInfo.setInsureAccount(insureAccount);
        staffInfo.setInsureBank(insureBank);
        staffInfo.setLinkName(linkName);
        staffInfo.setLinkPhone(linkPhone);
        staffInfo.setLinkRelation(linkRelation);

        // An incomplete profile stops here with a tip dialog; no request is sent and no loading
        // dialog is shown.
        if(intact().equals("1")){
            showTipsDialog("您的资料尚未填写完整",false);
            return;
        }
        showLoadingDialog();
        // The whole staffInfo object is sent; the result arrives asynchronously in sListener or
        // eListener.
        requestPms.editMyInfo(staffInfo, sListener, eListener);
    }
    /**
     * 成功回显监听
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject responeObject) {
            // Closing the loading dialog first means every exit path below, including the early
            // returns and exceptions, leaves it dismissed.
            closeLoadingDialog();
            try {
                if(responeObject == null){
                    showTipsDialog("服务器未返回数据.",false);
                    return;
                }
                // "0" is success and "401" opens the token-invalid dialog. Any other code shows
                // the server's "msg", or a generic error text when that is empty. getString throws
                // if "code" is missing, and the catch below only prints that exception.
                String code = Tools.convertObject(responeObject.getString("code"));
                if(TextUtils.isEmpty(code)){
                    showTipsDialog("系统错误:未返回code",false);
                    return;
                }
                if(code.equals("401")){
                    showTokenInvalidDialog();
                    return;
                }
                if(!code.equals("0")){
                    String msg = "";
                    if(!TextUtils.isEmpty(responeObject.optString("msg"))){
                        msg = responeObject.optString("msg");
                    }else{
                        msg = "系统错误";
                    }
                    showTipsDialog(msg,false);
                    return;
                }

                // isNull is true both for a missing key and for a JSON null, and in either case
                // null is handed to prefs. getJSONObject throws if the value is not an object,
                // which the catch below only prints.
                JSONObject staffCacheInfoObj = null;
                if( responeObject.isNull("staffCacheInfo")){
                    staffCacheInfoObj = null;
                }else{
                    staffCacheInfoObj = responeObject.getJSONObject("staffCacheInfo");
                }
                prefs.setStaffInfo(staffCacheInfoObj);
                // Marked complete here because the request was only sent after intact() returned
                // "0".
                prefs.setIntactFlag("0");//设置为资料已完善标记
                toNext();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void toNext(){
        showToast("资料修改成功");
        // Uses the application context so the broadcast does not depend on this activity, which
        // finishes on the next line.
        MyBroadcast.sendIntactInfoBroadcast(getApplicationContext());//发送资料已完善广播
        StaffInfoActivity.this.finish();
    }

    /**
     * 错误回显监听
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            // The Volley error is reduced to a state key, and the text shown is whatever
            // HttpState's map holds for that key.
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
        }
    };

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
        // Dismisses any picker dialog still showing before the activity is torn down; a dialog
        // left attached to a destroyed activity leaks its window. Each close method checks for
        // null, so dialogs never opened are skipped.
        closeStringMenuChooseDialog();
        closeDtPickerBirthdayChoiceDialog();
        closeChoicePicDialog();
        super.onDestroy();
    }

    /**
     * 性别拣选事件监听
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Female is stored as "1" and male as "0"; any other checked id leaves sex unchanged.
            if (checkedId == R.id.femaleRb) {
                staffInfo.setSex("1");
            } else if (checkedId == R.id.maleRb) {
                staffInfo.setSex("0");
            }
        }
    };

    /**
     * Holds the most recently created menu dialog; each show call replaces it, and only this
     * latest one is dismissed in onDestroy.
     */
    StringMenuChooseDialog stringMenuChooseDialog = null;//菜单列表拣选框
    /**
     * 显示菜单列表拣选框
     * @param menuType 菜单类型
     */
    private void showStringMenuChooseDialog(final String menuType){
        //政治面貌,婚姻状况,生育状况,证件类型,学历,保险地址,民族
        ArrayList<String> items = new ArrayList<>();
        // Items come from fixed arrays in Constants chosen by menuType; an unrecognised menuType
        // leaves the list empty.
        if(menuType.equals("politicCountenance")){//政治面貌
            Collections.addAll(items,Constants.politicCountenance_list);
        }else if(menuType.equals("maritalStatus")){//婚姻状况
            Collections.addAll(items,Constants.maritalStatus_list);
        }else if(menuType.equals("fertilityStatus")){//生育状况
            Collections.addAll(items,Constants.fertilityStatus_list);
        }else if(menuType.equals("icType")){//证件类型
            Collections.addAll(items,Constants.icType_list);
        } else if(menuType.equals("eduType")){//学历
            Collections.addAll(items,Constants.eduType_list);
        } else if(menuType.equals("insureAddr")){//保险地址
            Collections.addAll(items,Constants.insure_addr_list);
        } else if(menuType.equals("nation")){//民族
            Collections.addAll(items,Constants.nation_list);
        }
        // menuType is captured by the callback, so the chosen item text is routed to the field
        // that opened this dialog. The position argument is not used; the menu text itself is
        // stored.
        stringMenuChooseDialog = new StringMenuChooseDialog(StaffInfoActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, items, new StringMenuChooseDialog.OnChoiceItemClickListener(){

            @Override
            public void choiceItemClick(String menuName,int position) {
                // Each branch updates both staffInfo, which intact() and submit read, and the
                // visible text view, so the two stay in step.
                if(menuType.equals("politicCountenance")){
                    staffInfo.setPoliticCountenance(menuName);
                    politicCountenanceTv.setText(menuName);
                }else if(menuType.equals("maritalStatus")){
                    staffInfo.setMaritalStatus(menuName);
                    maritalStatusTv.setText(menuName);
                }else if(menuType.equals("fertilityStatus")){
                    staffInfo.setFertilityStatus(menuName);
                    fertilityStatusTv.setText(menuName);
                }else if(menuType.equals("icType")){
                    staffInfo.setIcType(menuName);
                    icTypeTv.setText(menuName);
                }else if(menuType.equals("eduType")){
                    staffInfo.setEduType(menuName);
                    eduTypeTv.setText(menuName);
                }else if(menuType.equals("insureAddr")){
                    staffInfo.setInsureAddr(menuName);
                    insureAddrTv.setText(menuName);
                }else if(menuType.equals("nation")){
                    staffInfo.setNation(menuName);
                    nationTv.setText(menuName);
                }
            }
        });
        // A new dialog is built on every tap rather than reused, so the item list always matches
        // the current menuType.
        stringMenuChooseDialog.show();
    }

    private void closeStringMenuChooseDialog(){
        if (stringMenuChooseDialog != null) {
            stringMenuChooseDialog.dismiss();
        }
    }

    /**
     * 日期时间拣选框
     */
    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    /**
     * One date dialog serves four fields; the menuType captured by the callback decides which
     * field receives the date string.
     */
    private void showDtPickerBirthdayChoiceDialog(final String menuType){
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(
                StaffInfoActivity.this,  R.style.myCommonDimDialog,R.style.dialog_bottom_anim,Gravity.BOTTOM,
                true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {

            @Override
            public void callBack(String dateValue) {
                // The date string is stored exactly as the dialog returns it, in both staffInfo
                // and the text view.
                if(menuType.equals("eduDate")){//毕业时间
                    staffInfo.setEduDate(dateValue);
                    eduDateTv.setText(dateValue);
                }else if(menuType.equals("workBeginDate")){//开始工作时间
                    staffInfo.setWorkBeginDate(dateValue);
                    workBeginDateTv.setText(dateValue);
                }else if(menuType.equals("birthday")){//出生日期
                    staffInfo.setBirthday(dateValue);
                    birthdayTv.setText(dateValue);
                }else if(menuType.equals("icValidity")){//证件有效期
                    staffInfo.setIcValidity(dateValue);
                    icValidityTv.setText(dateValue);
                }
            }

        });
        // As with the menu dialog, the reference is replaced on each call, and only the latest
        // instance is closed in onDestroy.
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog(){
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    /**
     * 资料图片拣选
     */
    String currChoicePicType = ""; //申请资料菜单
    /**
     * 显示资料图片拣选框
     */
    private void showChoicePicDialog(String choicePicType) {

        // Remembered in a field because the image comes back much later, through onActivityResult
        // and the upload callback. The slot used is whichever was chosen last when the response
        // arrives.
        currChoicePicType = choicePicType;

        // Only the tapped position is forwarded; what it means is decided in doChoiceClick.
        choicePicDialog = new ChoicePicDialog(StaffInfoActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int position) {
                doChoiceClick(position);
            }
        });
        choicePicDialog.show();
    }

    private void closeChoicePicDialog() {
        if (choicePicDialog != null) {
            choicePicDialog.dismiss();
        }
    }

    private void doChoiceClick(int position) {
        // Position 0 opens the gallery and position 1 the camera. Any other position does nothing.
        if (position == 0) {//选择本地图片
            choosePhoto();
        } else if (position == 1) {//打开照相机拍照
            // The camera path is refused with a toast when AndroidTools reports no storage card.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
            } else {
                openCamera();
            }
        }
    }

    ChoicePicDialog choicePicDialog = null;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int MY_CAMERA_CODE = 10011;//相机拍照请求码
    private static final int AVATAR_PICKED_CODE = 10013;//本地相册获取图片请求码
    /**
     * Set just before launching the camera and read back when the camera result arrives;
     * onSaveInstanceState preserves it across recreation.
     */
    private String cameraSavePath = null;//拍照保存路径
    private Uri cameraSaveUri = null;
    /**
     * 打开相机
     */
    private void openCamera() {
        // A fresh target path is taken for each capture. Uri2PathUtil turns the file into the Uri
        // passed to the camera, which writes the photo there.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File cameraSaveFile = new File(cameraSavePath);//拍完照片保存在此
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), cameraSaveFile);//把文件地址转换为Uri格式
        PhotoUtils.openCamera(this,cameraSaveUri,MY_CAMERA_CODE);
    }

    /**
     * 打开相册
     */
    private void choosePhoto() {
        // Only the request code is passed; the chosen picture comes back as a Uri in the result
        // intent.
        PhotoUtils.openPic(this,AVATAR_PICKED_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG,"requestCode="+requestCode+",resultCode="+resultCode);

        // Cancelled or failed results are ignored, so neither a camera nor a gallery cancel
        // triggers an upload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == MY_CAMERA_CODE) {//拍照
            // The camera result intent is not read; the photo is taken from the path chosen in
            // openCamera.
            fileUpload(cameraSavePath);
        } else if (requestCode == AVATAR_PICKED_CODE) {//本地相册获取图片
            String photoPath = "";
            // The gallery returns a content Uri, and a missing one ends with a failure toast.
            Uri uri = data.getData();
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                // The Uri is resolved to a file path because fileUpload builds a File from a path;
                // an empty result is reported with a toast instead of uploading.
                photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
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
    /**
     * 完善资料图片上传
     */
    Response.Listener<String> sUploadListener = new Response.Listener<String>(){

        @Override
        public void onResponse(String  responseString) {
            closeLoadingDialog();
            MyLog.e(TAG,"responseString="+responseString);
            try {
                // The upload response is raw text and is parsed here; an unparsable body throws
                // JSONException, which the catch below turns into a generic error tip.
                if(TextUtils.isEmpty(responseString)){
                    showToast("服务器未返回数据");
                    return;
                }
                JSONObject jsonObject = new JSONObject(responseString);
                // Codes are handled as in sListener: "401" opens the token-invalid dialog, any
                // other non-"0" code shows the server msg or a generic error text.
                String code =  Tools.convertObject(jsonObject.getString("code"));
                if(TextUtils.isEmpty(code)){
                    showTipsDialog("系统错误:未返回code",false);
                    return;
                }
                if(code.equals("401")){
                    showTokenInvalidDialog();
                    return;
                }
                if(!code.equals("0")){
                    String msg = "";
                    if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                        msg = jsonObject.optString("msg");
                    }else{
                        msg = "系统错误";
                    }
                    showTipsDialog(msg,false);
                    return;
                }
                JSONObject ossObject = null;
                // Both a missing and a null "oss" value skip the update, so the slot keeps its old
                // image with no message.
                if(jsonObject.isNull("oss")){
                    ossObject = null;
                }else{
                    ossObject = jsonObject.getJSONObject("oss");
                }
                if(ossObject != null){
                    SysOss oss = JSONAnalysis.analysisSysOss(ossObject);
                    // The URL is stored only in staffInfo here, so intact() now counts this photo,
                    // and the next submitStaffInfo sends it with the rest of the profile.
                    if(!TextUtils.isEmpty(oss.getUrl())){
                        // Routes the URL by the slot remembered in currChoicePicType. The same URL
                        // is stored in staffInfo and loaded into that slot's image view.
                        if(currChoicePicType.equals("photoIcFront")){//证件正面
                            staffInfo.setPhotoIcFront(oss.getUrl());
                            ImageLoader.getInstance().displayImage(oss.getUrl(), photoIcFrontImg);
                        }else if(currChoicePicType.equals("photoIcVerso")){//证件背面
                            staffInfo.setPhotoIcVerso(oss.getUrl());
                            ImageLoader.getInstance().displayImage(oss.getUrl(), photoIcVersoImg);
                        }else if(currChoicePicType.equals("photoDegree")){//学位证
                            staffInfo.setPhotoDegree(oss.getUrl());
                            ImageLoader.getInstance().displayImage(oss.getUrl(), photoDegreeImg);
                        }else if(currChoicePicType.equals("photoEducation")){//学历证
                            staffInfo.setPhotoEducation(oss.getUrl());
                            ImageLoader.getInstance().displayImage(oss.getUrl(), photoEducationImg);
                        }else if(currChoicePicType.equals("photoFace")){//照片
                            staffInfo.setPhotoFace(oss.getUrl());
                            ImageLoader.getInstance().displayImage(oss.getUrl(), photoFaceImg);
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                showTipsDialog("系统错误",false);
            }
        }
    };

    Response.ErrorListener eUploadListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            // The dialog is always closed, but the tip is shown only when a VolleyError object was
            // actually delivered.
            if (volleyError != null) {
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        }
    };

    /**
     * 上传资料请求
     */
    private void fileUpload(String photoFilePath){
        MyLog.e(TAG,"fileUpload.photoFilePath="+photoFilePath);
        // The picked or captured image is sent as a single multipart part named "file".
        File file = new File(photoFilePath);
        Map<String,File> fileMap = new HashMap<>();
        fileMap.put("file",file);
        // The inherited default body parameters are extended with resType "certificate" for this
        // upload.
        Map<String, String> baseData = requestPms.getDefaultBodyParam();
        baseData.put("resType", "certificate");//资料
        // Shown before the request starts; sUploadListener or eUploadListener closes it when the
        // request finishes.
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, baseData, sUploadListener, eUploadListener,null);
    }

}
