/*
 * Checks the reset-password code that was emailed to the member and, when the server accepts it,
 * opens step three with the email, the code and an empty mobile. A text-change broadcast keeps the
 * submit button enabled only while the code field holds exactly six characters. Submitting sends
 * email, reset_pass type and code to verifyVerifyCode. The reply is judged in the same order as in
 * step one: null, missing code, "401", then any code other than "0".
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.member.enums.SysVerifyCodeTypeEnum;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyCodeInputEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MaskUtil;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Description: 重置密码邮箱验证码校验界面
 */
public class ResetPassStep2EmailActivity extends BaseActivity {
    private static final String TAG = ResetPassStep2EmailActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView emailTv;
    MyCodeInputEditText verifyCodeEdt;
    Button submitBtn;

    /**
     * Taken from the "memberInfo" extra that step one adds; it must be present because intiView
     * and verifyVerifyCode read its email.
     */
    MemberInfo memberInfo;

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
                // The condition reduces to "length is not 6". For example "" and "12345" disable
                // the button, "123456" enables it, and "1234567" disables it again.
                if (TextUtils.isEmpty(verifyCodeEdt.getText().toString()) ||
                            (!TextUtils.isEmpty(verifyCodeEdt.getText().toString())
                                    && verifyCodeEdt.getText().toString().length() != 6)) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_resetpass_step2_email);
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        MyLog.e(TAG, "LoginActivity.onCreate===========");
        intiView();
        // Registered after intiView so that verifyCodeEdt and submitBtn are already assigned when
        // the receiver first reads them.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        emailTv = findViewById(R.id.emailTv);
        emailTv.setText("to:" + MaskUtil.displayEmail(memberInfo.getEmail()));
        verifyCodeEdt = (MyCodeInputEditText) findViewById(R.id.verifyCodeEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // The button starts disabled and is enabled only by the receiver once six characters are
        // entered.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!super.filterClick(view)) {// 防止快速连击
            return;
        }
        if (view.getId() == R.id.submitBtn) {// 提交
            verifyVerifyCode();
        }
    }

    /**
     * Reads the code from the field again rather than reusing the verified value, so the field
     * must not change between the reply and this call.
     */
    private void toNext() {
        String verifyCode = verifyCodeEdt.getText().toString();

        Intent intent = new Intent(ResetPassStep2EmailActivity.this, ResetPassStep3Activity.class);
        // Mobile is sent as "" and email carries the address, so step three gets both keys
        // whichever path led there.
        intent.putExtra("mobile","");
        intent.putExtra("email",memberInfo.getEmail());
        intent.putExtra("verifyCode",verifyCode);
        startActivity(intent);
        finish();
    }

    // 重置密码验证验证码
    private void verifyVerifyCode() {
        // The code's length is not checked here; only the button state set by the receiver limits
        // it to six characters.
        if (TextUtils.isEmpty(memberInfo.getEmail())) {
            showTipsDialog("请输入邮箱", false);
            return;
        }
        final String verifyCode = verifyCodeEdt.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showTipsDialog("请输入验证码", false);
            return;
        }

        showLoadingDialog();
        // The email address serves as the account identifier, together with the same reset_pass
        // type used when the code was requested in step one.
        requestQyt.verifyVerifyCode(memberInfo.getEmail(),
                SysVerifyCodeTypeEnum.reset_pass.getCode(), verifyCode, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showTipsDialog("服务器未返回数据.", false);
                                return;
                            }
                            // A missing "code" key raises a JSONException, which the catch shows
                            // as its message.
                            String code = Tools.convertObject(response.getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showTipsDialog("系统错误:未返回code", false);
                                return;
                            }
                            // Tested before the general non-zero branch, so an expired token
                            // brings up the re-login dialog and not the msg text.
                            if (code.equals("401")) {// token失效,提示重新登录
                                showTokenInvalidDialog();
                                return;
                            }
                            if (!code.equals("0")) {// 接口业务处理失败
                                String msg = "系统错误";
                                // If "msg" is absent, optString returns "". The check below then keeps
                                // the default "系统错误".
                                if (!TextUtils.isEmpty(response.optString("msg")))
                                    msg = response.optString("msg");
                                showTipsDialog(msg, false);
                                return;
                            }
                            // 接口请求成功,跳转下一步
                            toNext();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError verror) {
                        closeLoadingDialog();
                        // The VolleyError is turned into a key and translated through HttpState's
                        // map; that translated text is what the dialog shows.
                        String state = VolleyErrorHelper.getMessage(verror);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        showTipsDialog(errorMsg, false);
                    }
                });
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Swallows the IllegalArgumentException that unregisterReceiver throws for a receiver
            // that is not registered, so onDestroy still reaches super.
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
        // Unregistered before super.onDestroy so the receiver stops touching this activity's views
        // once it is torn down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
