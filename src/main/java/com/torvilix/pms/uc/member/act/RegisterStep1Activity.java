/*
 * Serves as the first step of registration: it collects a mobile number and asks the server to
 * send a register-type verification code to it. The submit button starts disabled, and a
 * text-change broadcast receiver enables it whenever the mobile field is non-empty. A click sends
 * getVerifyCode, and a reply with code "0" opens RegisterStep2Activity with the number as the
 * "mobile" extra, then closes this screen. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.torvilix.pms.uc.member.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.enums.SysVerifyCodeTypeEnum;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * ClassName: RegisterStep1Activity
 * Function: 注册第一步
 */
public class RegisterStep1Activity extends BaseActivity {
    private static final String TAG = RegisterStep1Activity.class.getSimpleName();

    MySimpleToolbar toolbar;

    /**
     * 手机号输入框
     */
    MyEditText mobileEdt;

    /**
     * 提交按钮
     */
    Button submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_register_step1);
        MyLog.e(TAG, "onCreate");

        intiView();
        // Unlike the login screen, the receiver is always registered here, since there is no early
        // return for lack of network.
        registerBroadcastReciver();
    }

    /**
     * 初始化视图
     */
    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                // The left toolbar title acts as a back button and simply closes this step.
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right toolbar title has a listener that only logs, so tapping it changes
                // nothing.
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        mobileEdt = (MyEditText) findViewById(R.id.mobileEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // The button stays disabled until the first text-change broadcast reports a non-empty
        // mobile.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.submitBtn) {
            getVerifyCode();
        }
    }

    private void toNext() {
        String mobile = mobileEdt.getText().toString();
        Intent intent = new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class);
        // The next step reads the number from the "mobile" extra, so this key has to match there.
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        // Finishing here means that pressing back from step two skips this screen.
        finish();
    }

    /**
     * 获取验证码(点击提交按钮)
     */
    private void getVerifyCode() {
        // Only emptiness is checked. No mobile-format check runs before the request, unlike on the
        // login screen.
        String mobile = mobileEdt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }
        showLoadingDialog();

        // The register enum's code tells the server which purpose this verification code is for.
        requestQyt.getVerifyCode(mobile, SysVerifyCodeTypeEnum.register.getCode(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // A missing "code" throws into the catch. "401" opens the token dialog, and
                    // any code other than "0" shows the server's msg or a generic error.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String errorMsg = "";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errorMsg = response.optString("msg");
                        } else {
                            errorMsg = "系统错误";
                        }
                        showTipsDialog(errorMsg, false);
                        return;
                    }

                    // The flow advances only on code "0". The number read again in toNext is
                    // whatever the field holds at that moment.
                    toNext();

                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // A state that is not in HttpState's map gives a null message to the dialog.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {//输入框有内容改变时的广播
                // Only the mobile field governs the button. For example, typing one character
                // enables it, and deleting it disables it again.
                if (!TextUtils.isEmpty(mobileEdt.getText().toString())) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        }
    };


    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // The unregister exception is swallowed, so a receiver that is not registered does not
            // crash onDestroy.
            unregisterReceiver(myBR);
        } catch (Exception e) {
            // receiver may not have been registered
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
        // The receiver is removed before super.onDestroy, so its callback cannot touch the views
        // after this screen is destroyed.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
