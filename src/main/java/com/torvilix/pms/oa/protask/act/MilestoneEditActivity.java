/*
 * Edits one project milestone. onCreate takes the milestone passed in the launching intent, builds
 * the form, and asks the server for the full record by its id. The response replaces the in-memory
 * milestone, its material items are parsed into materialList, and fillView copies everything onto
 * the widgets. Toggles, the date picker and the two chooser activities (request codes 10023 and
 * 10024) write their changes straight into milestoneInfo, while text fields are read only at
 * submit time. proMilestoneEdit checks the fields in a fixed order, turns the material list into
 * JSON text and posts the record; a "0" code closes the screen.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProMilestoneMaterialAdapter;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollListView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * The activity passes itself as the click listener for every tappable view, so all taps go through
 * onClick. requestPms, filterClick, showToast and the dialog helpers are used without being
 * declared here, so they are inherited from the base class chain.
 */
public class MilestoneEditActivity extends BaseActivity {

    MySimpleToolbar toolbar;

    TextView milestoneTypeTv;
    LinearLayout milestoneTypeAliasLayer;
    EditText milestoneTypeAliasEd;
    EditText milestoneNameEd;
    TextView milestoneIntoCheck;
    TextView milestoneOutCheck;
    TextView principalUserTv;
    TextView milestoneStartDayTv;
    TextView milestoneEndDayTv;
    EditText milestoneMemoEd;
    TextView addMaterialTv;


    MyScrollListView materialListView;
    ProMilestoneMaterialAdapter proMilestoneMaterialAdapter;
    /**
     * Backing list shared with the material adapter. Server items and blank rows from
     * addMaterialTv are appended to it, and on submit the whole list is serialized into
     * materialItemJArr.
     */
    private ArrayList<ProMilestoneMaterial> materialList;


    Button submitBtn;



    private static final String TAG = "MilestoneEditActivity";

    /**
     * The record being edited. It starts as the intent extra and is replaced by the server copy
     * when the detail request returns code 0. It is also the object sent on submit, and pickers
     * and toggles update it at once.
     */
    private ProMilestoneInfo milestoneInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_edit);
        //获取意图传递过来的proMilestoneInfo对象
        milestoneInfo=(ProMilestoneInfo)getIntent().getSerializableExtra("proMilestoneInfo");
        // The list is created before initView so that the adapter receives a non-null list.
        materialList=new ArrayList<ProMilestoneMaterial>();
        initView();
        //进入页面的时候，就去请求milestoneInfo服务器端里程碑详情，然后回来填充到UI里面
       String id=Tools.convertObject(milestoneInfo.getId());
        // The id comes from the intent copy, so the extra must carry one. fillView runs only from
        // the success callback, so the form stays blank until a response arrives.
        getMilestoneInfo(id);
    }


    /**
     * Only finds views and attaches listeners. No milestone data is shown yet.
     */
    private void initView() {
        toolbar=findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title only logs; it does not submit.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });
        milestoneTypeTv=(TextView)this.findViewById(R.id.milestoneTypeTv);
        milestoneTypeAliasLayer=(LinearLayout)this.findViewById(R.id.milestoneTypeAliasLayer);
        milestoneTypeAliasEd=(EditText)this.findViewById(R.id.milestoneTypeAliasEd);
        milestoneNameEd=(EditText)this.findViewById(R.id.milestoneNameEd);
        milestoneIntoCheck=(TextView)this.findViewById(R.id.milestoneIntoCheck);
        milestoneOutCheck=(TextView)this.findViewById(R.id.milestoneOutCheck);
        principalUserTv=(TextView)this.findViewById(R.id.principalUserTv);
        milestoneStartDayTv=(TextView)this.findViewById(R.id.milestoneStartDayTv);
        milestoneEndDayTv=(TextView)this.findViewById(R.id.milestoneEndDayTv);
        milestoneMemoEd=(EditText)this.findViewById(R.id.milestoneMemoEd);
        addMaterialTv=(TextView)this.findViewById(R.id.addMaterialTv);

        // Each of these views routes to onClick, which dispatches on the view id.
        milestoneTypeTv.setOnClickListener(this);
        milestoneIntoCheck.setOnClickListener(this);
        milestoneOutCheck.setOnClickListener(this);
        principalUserTv.setOnClickListener(this);
        milestoneStartDayTv.setOnClickListener(this);
        milestoneEndDayTv.setOnClickListener(this);
        addMaterialTv.setOnClickListener(this);

        //材料列表填充
        materialListView=(MyScrollListView)this.findViewById(R.id.materialListView);
        proMilestoneMaterialAdapter=new ProMilestoneMaterialAdapter(this);
        // The adapter holds this same list instance, so later appends followed by
        // notifyDataSetChanged are enough to show new rows.
        proMilestoneMaterialAdapter.setData(materialList);
        materialListView.setAdapter(proMilestoneMaterialAdapter);


        submitBtn=(Button)this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }


    /**
     * Copies milestoneInfo onto the widgets. The converted type id decides the alias row. For
     * example, "5" gives 5, which shows the type name and hides the alias. "0" shows the fixed
     * label and the stored alias. A negative result, meaning no type is chosen, leaves the type
     * text as it was and hides the alias row.
     */
    private void fillView(){
        //根据填充数据的时候，里程碑类型和名字都是这里进行调整的
        String proMilestoneTypeId=milestoneInfo.getMilestoneTypeId();
        String proMilestoneTypeName=milestoneInfo.getMilestoneTypeName();
        String milestoneTypeAlias=milestoneInfo.getMilestoneTypeAlias();
        Long milestoneTypeIdLong=Tools.convertStringToLong(proMilestoneTypeId);
        if (milestoneTypeIdLong>0){
            milestoneTypeTv.setText(proMilestoneTypeName);
            milestoneTypeAliasEd.setText("");
            milestoneTypeAliasLayer.setVisibility(View.GONE);
        }else if (milestoneTypeIdLong==0){
            milestoneTypeTv.setText("其它");
            milestoneTypeAliasEd.setText(milestoneTypeAlias);
            milestoneTypeAliasLayer.setVisibility(View.VISIBLE);
        }else {
            //类型还没有选择的时候，也是不显示milestoneTypeAlias
            milestoneTypeAliasEd.setText("");
            milestoneTypeAliasLayer.setVisibility(View.GONE);
        }


        milestoneNameEd.setText(milestoneInfo.getMilestoneName());

        // Acceptance method 0 gives the first option a blue background with white text and greys
        // the second. A value of 1 does the reverse, and any other value leaves both as laid out.
        // onClick applies the same colors when the user toggles.
        if (milestoneInfo.getAcceptanceMethod().intValue()==0){
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.white));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
        }else if (milestoneInfo.getAcceptanceMethod().intValue()==1){
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.white));
        }

        principalUserTv.setText(milestoneInfo.getPrincipalUserName());
        milestoneStartDayTv.setText(milestoneInfo.getMilestoneStartDay());
        milestoneEndDayTv.setText(milestoneInfo.getMilestoneEndDay());
        milestoneMemoEd.setText(milestoneInfo.getMilestoneDesc());


        // The list instance is unchanged, but the detail response may have appended items, so the
        // rows are redrawn.
        proMilestoneMaterialAdapter.setData(materialList);
        proMilestoneMaterialAdapter.notifyDataSetChanged();

    }

    /**
     * The single dispatcher for all registered views. filterClick from the base class decides
     * whether this tap counts, and when it returns false the tap is ignored entirely.
     */
    @Override
    public void onClick(View v) {
        //快速点击过滤
        boolean result = super.filterClick(v);
        if (!result) return;

        if (v.getId()==R.id.milestoneTypeTv){
            //选择里程碑类型
            milestoneTypeChoice();
        }else if (v.getId()==R.id.milestoneIntoCheck){
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.white));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
            // Only the model field changes here. The choice reaches the server on submit.
            milestoneInfo.setAcceptanceMethod(0);
        }else if (v.getId()==R.id.milestoneOutCheck){
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.white));
            milestoneInfo.setAcceptanceMethod(1);
        }else if (v.getId()==R.id.principalUserTv){
            //负责人选择
            forwardHandoverChoice(milestoneInfo.getProId());
        }
        else if (v.getId()==R.id.milestoneStartDayTv){
            //选择开始日期
            Integer type=0;
            // Type 0 tells the picker callback to write the start day; 1 makes it write the end
            // day.
            showDtPickerBirthdayChoiceDialog(type);
        }
        else if (v.getId()==R.id.milestoneEndDayTv){
            //选择截止日期
            Integer type=1;
            showDtPickerBirthdayChoiceDialog(type);
        }
        else if (v.getId()==R.id.addMaterialTv){
            //添加条目
            ProMilestoneMaterial material=new ProMilestoneMaterial();
            // A blank item is appended to the shared list. It is serialized with the rest on
            // submit, whatever its fields hold.
            materialList.add(material);
            proMilestoneMaterialAdapter.notifyDataSetChanged();
        }
        else if (v.getId()==R.id.submitBtn){
            //提交
            proMilestoneEdit();
        }
    }


    //获取里程碑详情
    private void getMilestoneInfo(final String id){

        //在请求milestoneInfo服务器端详情的时候填充模型到界面
        requestPms.getMilestoneById(id, new Response.Listener<JSONObject>() {
            // The response is checked in layers: a null body, then a missing code, then 401 (token
            // dialog), then 0 (success), and anything else shows the server's msg or a generic
            // text. The model is replaced only on code 0 with a non-null milestoneInfo object.
            // fillView runs in finally on every path, so an error code still fills the form from
            // the intent copy.
            @Override
            public void onResponse(JSONObject json) {
                try {
                    if (json==null){
                        showTipsDialog("服务器未返回数据.",false);
                    }else {

                        String code= Tools.convertObject(json.getString("code"));
                        if (TextUtils.isEmpty(code)){
                            showTipsDialog("系统错误:未返回code", false);
                        }else {
                            if (code.equals("401")){
                                showTokenInvalidDialog();
                            }else {
                                if (code.equals("0")){
                                    JSONObject milestoneInfoJObj=json.isNull("milestoneInfo")?null:json.getJSONObject("milestoneInfo");
                                    if (milestoneInfoJObj!=null){
                                        //直接替换原来的milestoneInfo。
                                        milestoneInfo= JSONAnalysis.analysisProMilestoneInfo(milestoneInfoJObj);
                                        // materialItemJArr holds the items as a JSON array string.
                                        // Each element is parsed into a bean and appended to
                                        // materialList.
                                        if (!TextUtils.isEmpty(milestoneInfo.getMaterialItemJArr())){
                                            JSONArray materialArr=new JSONArray(milestoneInfo.getMaterialItemJArr());
                                            for (int i = 0; i <materialArr.length() ; i++) {
                                                JSONObject jsonObject=materialArr.getJSONObject(i);
                                                ProMilestoneMaterial material=JSONAnalysis.analysisProMilestoneMaterial(jsonObject);
                                                materialList.add(material);
                                            }
                                        }
                                    }


                                } else {
                                    String msg= TextUtils.isEmpty(json.optString("msg"))?"系统错误":json.optString("msg");
                                    showTipsDialog(msg, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing, including a malformed material string, lands here
                    // and its message is shown to the user.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }finally {
                    //重新刷新数据
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is mapped to a state key, and the display text is looked up in
                // HttpState's table. fillView is not called on this path, so the form keeps its
                // blank state.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }



    //校验参数后提交里程碑修改
    private void proMilestoneEdit(){

        //proId
        if ( StringUtils.isEmpty( milestoneInfo.getProId() ) ) {
            this.showToast("请选择所属项目");
            return;
        }
        // Checks stop at the first failure with a toast. Text-field values are written into
        // milestoneInfo before they are checked, so a rejected attempt still leaves them in the
        // model.
        Long milestoneTypeIdLong=Tools.convertStringToLong(milestoneInfo.getMilestoneTypeId());
        // Type id 0 is the only case that requires a custom alias of 1–60 characters. Any other id
        // clears the alias in the model, so a leftover alias is not sent.
        if (milestoneTypeIdLong==0){
            //类型为其它时使用自定义名称
            String milestoneTypeAlias=milestoneTypeAliasEd.getText().toString();
            milestoneInfo.setMilestoneTypeAlias(milestoneTypeAlias);
            if ( StringUtils.isEmpty( milestoneTypeAlias ) ) {
                this.showToast("请填写自定义的里程碑类型名称");
                return;
            }
            // Non-emptiness is already guaranteed by the check above. A 61-character alias is
            // rejected; one of 60 passes.
            if ( StringUtils.isNotEmpty( milestoneTypeAlias ) && milestoneTypeAlias.length() > 60 ) {
                this.showToast("请输入1～60字的里程碑类型名称");
                return;
            }

        }else {
            milestoneInfo.setMilestoneTypeAlias("");
        }

        String milestoneName=milestoneNameEd.getText().toString();
        milestoneInfo.setMilestoneName(milestoneName);
        //milestoneName
        if ( StringUtils.isNotEmpty( milestoneName ) && milestoneName.length() > 60 ) {
            this.showToast("请输入1～60字的里程碑名称");
            return;
        }

        //负责人
        if ( StringUtils.isEmpty( milestoneInfo.getPrincipalUserId() ) ) {
            this.showToast("请选择里程碑负责人");
            return;
        }
        //milestoneStartDay
        if ( StringUtils.isEmpty( milestoneInfo.getMilestoneStartDay() ) ) {
            this.showToast("请选择里程碑开始日期");
            return;
        }

        //milestoneEndDay
        if ( StringUtils.isEmpty( milestoneInfo.getMilestoneEndDay() ) ) {
            this.showToast("请选择里程碑截止日期");
            return;
        }

        String milestoneDesc=milestoneMemoEd.getText().toString();
        //milestoneDesc
        if (TextUtils.isEmpty(milestoneDesc)){
            this.showToast("请输入验收完成标准");
            return;
        }

        // Length counts Java chars, so a 14-character description is refused and one of 15 passes.
        // The description is stored in the model only after both checks pass.
        if (milestoneDesc.length()<15){
            this.showToast("请输入不少于15字描述验收完成标准");
            return;
        }

        milestoneInfo.setMilestoneDesc(milestoneDesc);

        //materialItemJArr
        com.alibaba.fastjson.JSONArray materialItemJArr= com.alibaba.fastjson.JSONArray.parseArray( JSON.toJSONString(this.materialList));
        milestoneInfo.setMaterialItemJArr(materialItemJArr.toString());


        // Both callbacks close the loading dialog before doing anything else.
        showLoadingDialog();
        requestPms.proMilestoneEdit(milestoneInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                closeLoadingDialog();
                try {
                    if (json==null){
                        showTipsDialog("服务器未返回数据.",false);
                    }else {

                        String code= Tools.convertObject(json.getString("code"));
                        if (TextUtils.isEmpty(code)){
                            showTipsDialog("系统错误:未返回code", false);
                        }else {
                            if (code.equals("401")){
                                showTokenInvalidDialog();
                            }else {
                                // On success the screen closes without setting a result for the
                                // caller.
                                if (code.equals("0")){
                                    showToast("里程碑编辑成功");
                                    finish();
                                } else {
                                    String msg= TextUtils.isEmpty(json.optString("msg"))?"系统错误":json.optString("msg");
                                    showTipsDialog(msg, false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException is printed and its message is shown to the user.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The error is checked for null before its message is looked up.
                if (error != null) {
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        });
    }


    //选择负责人，请求码10023
    private void forwardHandoverChoice(String proId){
        // Passes the project id to the member chooser. The chosen member comes back through
        // onActivityResult with request code 10023.
        Intent intent = new Intent( this ,  ProTeamUserChooseActivity.class);
        intent.putExtra("proId",proId);
        startActivityForResult(intent,  10023);
    }

    //选择里程碑验收节点类型，请求码10024
    private void milestoneTypeChoice(){
        Intent intent = new Intent( this ,  MilestoneTypeChooseActivity.class);
        // Sends the current type as text. The chosen type comes back under request code 10024.
        intent.putExtra("proMilestoneType",Tools.convertObject(milestoneInfo.getProMilestoneType()));
        startActivityForResult(intent,  10024);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG,"requestCode="+requestCode+",resultCode="+resultCode);
        // A chooser that does not return RESULT_OK leaves the model and widgets unchanged.
        if (resultCode!= RESULT_OK){
            return;
        }else {

            if (requestCode==10023){

                // The extra key must match the one the chooser sets. A null extra is ignored.
                ProTeamInfo proTeamInfo =(ProTeamInfo)data.getSerializableExtra("ProTeamInfo");
                if (proTeamInfo!=null){
                    milestoneInfo.setPrincipalUserId(proTeamInfo.getUserId());
                    milestoneInfo.setPrincipalUserName(proTeamInfo.getUsername());
                    principalUserTv.setText(proTeamInfo.getUsername());
                }
            }
            else if (requestCode==10024) {

                TaskTypeMilestone taskTypeMilestone = (TaskTypeMilestone) data.getSerializableExtra("TaskTypeMilestone");
                if (taskTypeMilestone != null) {
                    // Picking a type sets the id and name together. Id 0 reveals the alias row so
                    // the user can type the custom name that submit requires. The alias text is
                    // not cleared here; proMilestoneEdit clears the model alias for non-zero ids.
                    Long proMilestoneTypeIdLong=Tools.convertStringToLong(taskTypeMilestone.getId());
                    String milestoneName=taskTypeMilestone.getMilestoneName();

                    milestoneInfo.setMilestoneTypeId(taskTypeMilestone.getId());
                    milestoneInfo.setMilestoneTypeName(milestoneName);
                    milestoneTypeTv.setText(milestoneName);

                    if (proMilestoneTypeIdLong==0){
                        milestoneTypeAliasLayer.setVisibility(View.VISIBLE);
                    }else {
                        milestoneTypeAliasLayer.setVisibility(View.GONE);
                    }
                }
            }

        }
    }




    //日期选择控件

    private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
    //日期选择回调，type为0时是开始日期，否则是截止日期
    private void showDtPickerBirthdayChoiceDialog(final int type) {

        // A new dialog is built on each tap and kept in the field, so only the latest one is
        // dismissed in onDestroy. The callback captures the final type and writes the chosen date
        // string to the model and to the matching label.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style. myCommonDimDialog, R.style. dialog_bottom_anim, Gravity.BOTTOM,true,new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String chosenDateYMD) {
                //更新界面text显示
                if (type==0){
                    milestoneInfo.setMilestoneStartDay(chosenDateYMD);
                    milestoneStartDayTv.setText(chosenDateYMD);
                }else {
                    milestoneInfo.setMilestoneEndDay(chosenDateYMD);
                    milestoneEndDayTv.setText(chosenDateYMD);
                }
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    /**
     * Does nothing if no picker was ever opened.
     */
    private void closeDtPickerBirthdayChoiceDialog(){
        if (dtPickerBirthdayChoiceDialog!=null) dtPickerBirthdayChoiceDialog.dismiss();
    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the last picker here keeps a still-showing dialog window from outliving the
        // activity.
        closeDtPickerBirthdayChoiceDialog();
    }
}
