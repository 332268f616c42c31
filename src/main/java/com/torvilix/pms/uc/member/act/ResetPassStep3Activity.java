/*
 * Runs the last step of a password reset: it takes a new password twice and sends it with the
 * mobile, email and verification code from the previous screen. Input is checked locally first,
 * for emptiness, a length of 6 to 24 and a match between the two fields. On a "0" reply it returns
 * to LoginActivity. A broadcast receiver on the text-change action enables submit once both fields
 * are non-empty; onDestroy unregisters it.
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
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ResetPassStep3Activity extends BaseActivity {
    private static final String TAG = ResetPassStep3Activity.class.getSimpleName();

    MySimpleToolbar toolbar;
    MyEditText passwordEdt;
    MyEditText confirmPassEdt;
    Button submitBtn;

    /**
     * These defaults are replaced in onCreate by getStringExtra, which gives null for any extra
     * the caller left out.
     */
    String mobile = "";
    String email = "";
    String verifyCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_resetpass_step3);

        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        verifyCode = getIntent().getStringExtra("verifyCode");

        MyLog.e(TAG, "onCreate===========");

        intiView();
        // The views must exist before registration because the receiver reads both password fields
        // and submitBtn.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        passwordEdt = (MyEditText) findViewById(R.id.passwordEdt);
        confirmPassEdt = (MyEditText) findViewById(R.id.confirmPassEdt);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        // Stays disabled until the receiver sees text in both fields.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.submitBtn) {
            resetPass();
        }
    }

    private void toNext() {
        Intent intent = new Intent(ResetPassStep3Activity.this, LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
        // activities above it are cleared. finish removes this screen in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void resetPass() {
        String password = passwordEdt.getText().toString();
        String confirmPassword = confirmPassEdt.getText().toString();
        // The checks run in order and only the first failure is shown. Empty fields are reported
        // before the length check, and the length check before the match check.
        if (TextUtils.isEmpty(password)) {
            showTipsDialog("请输入密码", false);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showTipsDialog("请再次输入密码", false);
            return;
        }
        // Only the length is tested. For example, "abc12" (5) and a 25-character string are
        // rejected, while "abc123" passes.
        if (confirmPassword.length() < 6 || confirmPassword.length() > 24) {
            showTipsDialog("请输入由6-24位含大小写字母、数字组成的密码", false);
            return;
        }
        // Because the two strings must be equal, passing this check also puts password within the
        // 6–24 range.
        if (!password.equals(confirmPassword)) {
            showTipsDialog("两次密码输入不一致", false);
            return;
        }

        showLoadingDialog();
        // Both password and confirmPassword are sent together with the mobile, email and
        // verifyCode extras from step 2.
        requestQyt.resetPass(mobile, email, verifyCode, password, confirmPassword, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // A missing "code" makes getString throw and
                    // lands in the catch block.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // "401" shows the token-invalid dialog; any other non-zero code shows the
                    // server's "msg", or "系统错误" when it is empty.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    //下一步
                    toNext();
                } catch (Exception e) {
                    // Covers JSON errors and anything thrown in toNext; the exception message
                    // becomes the dialog text.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error is mapped to a state key and looked up in HttpState's table to
                // get the text shown.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //intent可以获取广播中传递的消息
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                // Only emptiness is tested here; length and equality are checked when submit is
                // pressed.
                if (!TextUtils.isEmpty(passwordEdt.getText().toString()) && !TextUtils.isEmpty(confirmPassEdt.getText().toString())) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Swallows the exception unregisterReceiver throws when the receiver is not
            // registered.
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
        // No countdown exists on this screen, so the receiver is the only thing to release.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
