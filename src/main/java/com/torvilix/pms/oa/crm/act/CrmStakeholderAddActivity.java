/*
 * Edits a customer stakeholder that arrives in the "entity" intent extra and submits it as a new
 * person through requestPms.crmVisitAddPerson. The entity is the shared state: the gender dialog
 * and the flag toggle write into it at once, while text fields are copied into it only after
 * submit passes validation. A successful response sends the CRM visit change broadcast, shows a
 * toast and finishes. A receiver for the "org.mitatix.self.filter.crm.visit.change" action is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.crm.enums.StakeholderGenderEnum;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class CrmStakeholderAddActivity extends BaseActivity {
    private static final String TAG = CrmStakeholderAddActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    //干系人
    CrmCustomerStakeholder entity;
    EditText nameEdt;
    EditText phonenumberEdt;
    EditText postNameEdt;
    TextView genderTv;
    EditText deptNameEdt;
    EditText leaderNameEdt;
    EditText leaderPostNameEdt;
    TextView flagTv;
    EditText memoEdt;
    TextView submitBtn;
    /**
     * Stays null until the gender chooser is first opened; it is kept as a field so onDestroy can
     * dismiss it.
     */
    EnumMenuChooseDialog stakeholderGenderEnumChooseDialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_stakeholder_add);
        // The entity must be present. intiView and fillView call its getters without a null check,
        // so launching without the "entity" extra throws.
        entity = (CrmCustomerStakeholder) getIntent().getSerializableExtra("entity");
        intiView();
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setRightTitleClickListener=================");

            }
        });
        // A non-empty id hides the toolbar's right title; an entity with no id keeps it visible.
        if (!TextUtils.isEmpty(entity.getId())) {
            toolbar.setRightTitleVisibility(View.GONE);
        }
        nameEdt = (EditText) findViewById(R.id.nameEdt);
        phonenumberEdt = (EditText) findViewById(R.id.phonenumberEdt);
        postNameEdt = (EditText) findViewById(R.id.postNameEdt);
        genderTv = (TextView) findViewById(R.id.genderTv);
        // Gender and flag are tap targets rather than text inputs, and their clicks store choices
        // straight into entity through onClick.
        genderTv.setOnClickListener(this);
        flagTv = (TextView) findViewById(R.id.flagTv);
        flagTv.setOnClickListener(this);
        deptNameEdt = (EditText) findViewById(R.id.deptNameEdt);
        leaderNameEdt = (EditText) findViewById(R.id.leaderNameEdt);
        leaderPostNameEdt = (EditText) findViewById(R.id.leaderPostNameEdt);
        memoEdt = (EditText) findViewById(R.id.memoEdt);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Runs last because it writes into every view looked up above.
        fillView();
    }
    private void fillView(){
        nameEdt.setText(entity.getName());
        phonenumberEdt.setText(entity.getPhonenumber());
        postNameEdt.setText(entity.getPostName());
        // An empty gender code and a code that getEnumByCode does not recognise both leave the
        // label blank. Only a matched code shows its desc.
        if(!TextUtils.isEmpty(entity.getGender())){
            StakeholderGenderEnum stakeholderGenderEnum = StakeholderGenderEnum.getEnumByCode(entity.getGender());
            if(stakeholderGenderEnum!=null) {
                genderTv.setText(stakeholderGenderEnum.getDesc());
            }else{
                genderTv.setText("");
            }
        }else{
            genderTv.setText("");
        }
        // Flag "0" draws the pressed checkbox. Any other value, including null or empty, draws the
        // normal one.
        if(!TextUtils.isEmpty(entity.getFlag()) && entity.getFlag().equals("0")) {
            flagTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
        }else{
            flagTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
        }
        deptNameEdt.setText(entity.getDeptName());
        leaderNameEdt.setText(entity.getLeaderName());
        leaderPostNameEdt.setText(entity.getLeaderPostName());
        memoEdt.setText(entity.getMemo());
    }


    @Override
    public void onClick(View v) {
        if(!super.filterClick(v)) return;
        if (v.getId() == R.id.genderTv) {
            showStakeholderGenderEnumChooseDialog();
        } else if (v.getId() == R.id.flagTv) {
            // The toggle turns "0" into "1" and anything else, including null, into "0". So an
            // entity without a flag starts unchecked and the first tap checks it.
            if ("0".equals(entity.getFlag())) {
                entity.setFlag("1");
            } else {
                entity.setFlag("0");
            }
            // Redraws the checkbox with the same rule fillView uses.
            if(!TextUtils.isEmpty(entity.getFlag()) && entity.getFlag().equals("0")) {
                flagTv.setBackgroundResource(R.mipmap.checkbox_select_pressed);
            }else{
                flagTv.setBackgroundResource(R.mipmap.checkbox_select_normal);
            }
        }else if (v.getId() == R.id.submitBtn) {
            submit();
        }
    }

    /**
     * Runs only for response code "0". It sends the broadcast before finish so the broadcast goes
     * out while this activity is still alive.
     */
    private void success() {
        MyBroadcast.sendCrmVisitChangeBroadcast(getApplicationContext());
        showToast("干系人信息添加成功");
        finish();
    }
    private void submit(){
        // Text is read only here; typed edits do not reach entity until every check below passes.
        final String name = nameEdt.getEditableText().toString();
        final String phone = phonenumberEdt.getEditableText().toString();
        final String postName = postNameEdt.getEditableText().toString();
        final String deptName = deptNameEdt.getEditableText().toString();
        final String leaderName = leaderNameEdt.getEditableText().toString();
        final String leaderPostName = leaderPostNameEdt.getEditableText().toString();
        final String memo = memoEdt.getEditableText().toString();

        // Checks run in order: name, phone, post, department, then gender. The first missing one
        // shows a tip and stops, so an empty name and empty phone report only the name. Leader
        // name, leader post and memo are optional.
        if(TextUtils.isEmpty(name)){
            showTipsDialog("请填写干系人姓名",false);
            return;
        }
        if(TextUtils.isEmpty(phone)){
            showTipsDialog("请填写干系人联系电话",false);
            return;
        }
        if(TextUtils.isEmpty(postName)){
            showTipsDialog("请填写干系人职务",false);
            return;
        }
        if(TextUtils.isEmpty(deptName)){
            showTipsDialog("请填写干系人主管部门",false);
            return;
        }
        // Gender is checked on entity, not on the label, because only the chooser dialog sets it.
        if(TextUtils.isEmpty(entity.getGender())){
            showTipsDialog("请选择干系人性别",false);
            return;
        }

        entity.setName(name);
        entity.setPhonenumber(phone);
        entity.setPostName(postName);
        entity.setDeptName(deptName);
        // The parent id is always sent as an empty string.
        entity.setParentId("");
        entity.setMemo(memo);
        entity.setLeaderPostName(leaderPostName);
        entity.setLeaderName(leaderName);

        // The loading dialog opens before the request, and both listeners close it first thing.
        showLoadingDialog();
        requestPms.crmVisitAddPerson(entity, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws when "code" is absent. That lands in the catch
                    // below, which prints the trace and shows a generic error dialog.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.", false);
                        return;
                    }
                    // "401" opens the token-invalid dialog, and "0" is success. Any other code,
                    // for example "500", shows the server's msg, or "系统错误" when msg is missing or
                    // empty.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (!code.equals("0")) {
                        String errMsg = "";
                        // optString gives an empty string for an absent key, so a missing msg
                        // falls to the fallback text.
                        if(!TextUtils.isEmpty(response.optString("msg"))){
                            errMsg = response.optString("msg");
                        }else{
                            errMsg = "系统错误";
                        }
                        showTipsDialog(errMsg, false);
                    } else {
                        success();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog("系统错误", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The helper's message is used as a key into HttpState's map, and the mapped text
                // is logged and shown.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    //干系人性别选择
    private void showStakeholderGenderEnumChooseDialog() {
        // Each map in the list carries at least a "code" entry, which the choice callback reads.
        List<Map<String,String>> list = StakeholderGenderEnum.toList();

        // Every open builds a new dialog and replaces the field, so onDestroy dismisses only the
        // most recent one.
        stakeholderGenderEnumChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM,true, list, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(Map<String, String> obj, int index) {
                // The code is stored on entity even when getEnumByCode returns null; in that case
                // the label keeps its previous text.
                entity.setGender(obj.get("code"));
                StakeholderGenderEnum type = StakeholderGenderEnum.getEnumByCode(entity.getGender());
                if(type!=null){
                    genderTv.setText(type.getDesc());
                }
            }
        });
        stakeholderGenderEnumChooseDialog.show();
    }
    private void closeStakeholderGenderEnumChooseDialog() {
        if(stakeholderGenderEnumChooseDialog!=null){
            stakeholderGenderEnumChooseDialog.dismiss();
        }
    }
    /**
     * The branch for the one registered action is empty, so receiving this broadcast has no effect
     * here.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.crm.visit.change")) {
            }
        }
    };

    /**
     * Called once from onCreate and paired with unRegisterBroadcastReciver in onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.crm.visit.change");
        // 注册广播
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // 注销广播
            unregisterReceiver(myBR);
        } catch (Exception e) {
            // 未注册时忽略
        }
    }

    @Override
    public void onStart(){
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
    public void onStop(){
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // The receiver and dialog are released before super.onDestroy so neither outlives this
        // activity.
        unRegisterBroadcastReciver();
        closeStakeholderGenderEnumChooseDialog();
        super.onDestroy();
    }
}
