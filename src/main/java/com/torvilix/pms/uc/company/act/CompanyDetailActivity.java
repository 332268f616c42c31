/*
 * Shows one company's registration details, fetched by the companyId passed in the launching
 * Intent, and lets the logged-in member apply to join it. onCreate reads the id and the member
 * from prefs, binds the views, then starts loadCompanyInfo. Its response handler parses the
 * platCompany object into companyInfo, and fillView copies that object into the text views. The
 * submit button opens a dialog whose two fields feed joinCompanyApply, and a successful apply
 * sends the company-change broadcast and closes the screen. Both requests treat code "0" as
 * success and "401" as an expired login.
 */
package com.torvilix.pms.uc.company.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class CompanyDetailActivity extends BaseActivity{
    private static final String TAG= CompanyDetailActivity.class.getSimpleName();

    TextView leftBtn;
    CircleImageView companyAvatarImg;
    TextView companyShortNameTv, companyNameTv, industryTv, registerAmountTv, registerDayTv, businessStateTv, areaTv, taxIdTv,registerAddrTv, businessScopeTv;
    Button submitBtn;

    /**
     * Null until loadCompanyInfo parses a platCompany object; fillView treats null as "no company
     * found".
     */
    CompanyInfo companyInfo;
    /**
     * Read once in onCreate; only its nick name is used here, to prefill the applicant name in
     * showApplyDialog.
     */
    MemberInfo memberInfo;
    /**
     * Company key from the launching Intent's "companyId" extra, sent unchanged by both the detail
     * request and the join-apply request.
     */
    String companyId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_detail);
        companyId = getIntent().getStringExtra("companyId");
        memberInfo = prefs.getMemberInfo();
        intiView();
        // Views must be bound before this call, because the response handler ends in fillView,
        // which writes to them.
        loadCompanyInfo();
    }

    /**
     * Binds every view field and routes the back and submit clicks to onClick; it must run before
     * fillView touches any of these fields.
     */
    private void intiView(){
        leftBtn = (TextView)findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        companyAvatarImg = (CircleImageView)findViewById(R.id.companyAvatarImg);
        companyShortNameTv = (TextView) findViewById(R.id.companyShortNameTv);
        companyNameTv = (TextView)findViewById(R.id.companyNameTv);
        industryTv = (TextView)findViewById(R.id.industryTv);
        registerAmountTv = (TextView)findViewById(R.id.registerAmountTv);
        registerDayTv = (TextView)findViewById(R.id.registerDayTv);
        businessStateTv = (TextView) findViewById(R.id.businessStateTv);
        areaTv = (TextView)findViewById(R.id.areaTv);
        taxIdTv = (TextView)findViewById(R.id.taxIdTv);
        registerAddrTv = (TextView)findViewById(R.id.registerAddrTv);
        businessScopeTv= (TextView)findViewById(R.id.businessScopeTv);

        submitBtn = (Button)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    private void fillView(){
        if(companyInfo != null){
            // An empty logo URL skips the image request, so the avatar keeps the image it already
            // has.
            if(!TextUtils.isEmpty(companyInfo.getLogoIcon())) {
                ImageLoader.getInstance().displayImage(companyInfo.getLogoIcon(), companyAvatarImg);
            }
            companyShortNameTv.setText(companyInfo.getCompanyShortName());
            companyNameTv.setText(companyInfo.getCompanyName());
            industryTv.setText(companyInfo.getIndustry());
            // The amount is concatenated with a unit suffix; for example, an amount of 500
            // displays as 500 followed by the suffix.
            registerAmountTv.setText(companyInfo.getRegisterAmount()+"(万元)");
            registerDayTv.setText(companyInfo.getRegisterDay());
            businessStateTv.setText(companyInfo.getBusinessState());
            // Province and city are joined by one space; for example, values A and B show as "A
            // B".
            areaTv.setText(companyInfo.getProvince()+" "+companyInfo.getCity());
            taxIdTv.setText(companyInfo.getTaxId());
            registerAddrTv.setText(companyInfo.getRegisterAddr());
            businessScopeTv.setText(companyInfo.getBusinessScope());
            // The join button is shown only on this branch, where a company was parsed.
            submitBtn.setVisibility(View.VISIBLE);
        }else{
            // With no company, the button is hidden and a not-found tip is shown instead.
            submitBtn.setVisibility(View.GONE);
            showTipsDialog("未查询到企业信息", true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the inherited filterClick are dropped before any id check.
        if (!super.filterClick(v)) return;
        if(v.getId() == R.id.leftBtn){
            finish();
        }else if(v.getId() == R.id.submitBtn){
            showApplyDialog();
        }
    }

    /**
     * Reached only after the join request returns code "0". It announces the company change
     * through MyBroadcast before this screen finishes.
     */
    private void applySuccess(){
        showToast("您的申请已提交，请等待企业审核...");
        MyBroadcast.sendChangeCompanyBroadcast(getApplicationContext());
        finish();
    }

    /**
     * Shows the loading dialog and requests the company detail; both the response handler and the
     * error handler close the dialog first.
     */
    private void loadCompanyInfo() {
        showLoadingDialog();
        requestQyt.companyDetail(companyId, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resultJsonObj) {
                closeLoadingDialog();
                try {
                    if (null == resultJsonObj) {
                        showTipsDialog("服务器未返回数据.", true);
                        return;
                    }
                    // getString throws when "code" is absent; the catch below swallows that, and
                    // the finally block still runs fillView.
                    String code = Tools.convertObject(resultJsonObj.getString("code"));
                    if (!TextUtils.isEmpty(code)) {
                        if(code.equals("401")){
                            //重新登录
                            showTokenInvalidDialog();
                            return;
                        }

                        if (code.equals("0")) {
                            JSONObject platCompanyJsonObj = null;
                            // isNull covers both a missing key and a JSON null, so getJSONObject
                            // is called only when a value is present.
                            if(!resultJsonObj.isNull("platCompany")) {
                                platCompanyJsonObj = resultJsonObj.getJSONObject("platCompany");
                            }
                            if(platCompanyJsonObj != null) {
                                companyInfo = JSONAnalysis.analysisCompanyInfo(platCompanyJsonObj);
                            }

                        }else{
                            // optString returns an empty string for a missing msg, which falls
                            // back to the generic error text.
                            String msg = !TextUtils.isEmpty(resultJsonObj.optString("msg"))?resultJsonObj.optString("msg"):"系统错误";
                            showTipsDialog(msg, true);
                        }
                    }else{
                        showTipsDialog("系统错误:未返回code.", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Because it sits in finally, this runs after every outcome of the response,
                    // including the early returns for a null body and for 401. Those paths
                    // therefore also hide the submit button when no company was parsed.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // The state string from VolleyErrorHelper is looked up in the HttpState map to get
                // the message shown. The error path does not call fillView.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, true);
            }
        });
    }

    /**
     * Sends the applicant name and reason for companyId. Unlike loadCompanyInfo it has no finally
     * step, so on any failure the screen stays as it is; it closes only through applySuccess.
     */
    private void joinCompanyApply(String applyName, String content){
        showLoadingDialog();
        requestQyt.joinCompanyApply(companyId, applyName, content, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resultJsonObj) {
                closeLoadingDialog();
                try {
                    if (null == resultJsonObj) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String code = Tools.convertObject(resultJsonObj.getString("code"));
                    if (!TextUtils.isEmpty(code)) {
                        if(code.equals("401")){
                            //重新登录
                            showTokenInvalidDialog();
                            return;
                        }

                        if (code.equals("0")) {
                            applySuccess();
                        }else{
                            String msg = !TextUtils.isEmpty(resultJsonObj.optString("msg"))?resultJsonObj.optString("msg"):"系统错误";
                            showTipsDialog(msg, false);
                        }
                    }else{
                        showTipsDialog("系统错误:未返回code.", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Builds the dialog content in code: a vertical LinearLayout holding two EditTexts. They share
     * one set of layout params with 20 px margins on the left, top and right.
     */
    private void showApplyDialog(){
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,20,20,0);

        final EditText applyNameEdt = new EditText(this);
        applyNameEdt.setBackgroundResource(R.drawable.yck_bg_input_selector);
        applyNameEdt.setPadding(20,20,20,20);
        // The name input is capped at 12 characters and prefilled with the member's nick name.
        applyNameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        applyNameEdt.setHint("请输入您的姓名");
        applyNameEdt.setText(memberInfo.getNickName());
        ll.addView(applyNameEdt, layoutParams);

        final EditText applyReasonEdt = new EditText(this);
        applyReasonEdt.setBackgroundResource(R.drawable.yck_bg_input_selector);
        applyReasonEdt.setPadding(20,20,20,20);
        // The reason input is capped at 64 characters.
        applyReasonEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        applyReasonEdt.setHint("请输入您的申请理由");
        ll.addView(applyReasonEdt, layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) blocks dismissal by the back key and by outside touches, so the
        // dialog closes through its two buttons.
        builder.setTitle("申请加入企业").setView(ll).setCancelable(false)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    //确定时要做的事情
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both texts are read after dismiss through the final EditText references
                        // and passed as typed to joinCompanyApply.
                        String applyName = applyNameEdt.getText().toString();
                        String applyReason = applyReasonEdt.getText().toString();
                        joinCompanyApply(applyName, applyReason);
                    }
                }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            //退出时要做的事情
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    @Override
    public void onStart() {
        // The lifecycle overrides below only log the callback name before delegating to the base
        // class.
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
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
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
