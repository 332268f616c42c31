/*
 * Final registration screen: it collects a password, its confirmation and an email, checks them
 * locally, then sends them in one register request together with the mobile and verification code
 * received from step two. A broadcast receiver enables submit only while all three fields are
 * non-empty. When the reply code is "0", the mobile is saved in prefs and the user is sent to
 * LoginActivity. Other replies and network errors are shown in a tips dialog, and the screen stays
 * open.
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
import org.mitatix.utils.tools.RegExpValidatorUtils;
import org.mitatix.utils.tools.Tools;

public class RegisterStep3Activity extends BaseActivity {

    private final static String TAG = RegisterStep3Activity.class.getSimpleName();
    MySimpleToolbar toolbar;
    MyEditText passwordEdt;
    MyEditText confirmPassEdt;
    MyEditText emailEdt;
    Button submitBtn;

    /*数据区域*/
    String mobile = "";
    /**
     * The code that step two already checked with the server; it is sent again with the register
     * request.
     */
    String verifyCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_register_step3);
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("verifyCode");

        MyLog.e(TAG, "onCreate===========");
        intiView();
        // Registered after intiView because onReceive reads the three fields and submitBtn, which
        // are null until intiView looks them up.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                RegisterStep3Activity.this.finish();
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
        emailEdt = (MyEditText) findViewById(R.id.emailEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // Stays disabled until the receiver sees all three fields non-empty.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.submitBtn) {
            register();
        }
    }

    private void toNext() {
        // Saved as the login mobile before LoginActivity opens.
        prefs.setLoginMobile(mobile);
        Intent intent = new Intent(RegisterStep3Activity.this, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the activities
        // above it are finished and it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void register() {
        // Checks run in order and the first failure shows its tip and returns, so no request goes
        // out until every check passes.
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showTipsDialog("请输入验证码", false);
            return;
        }
        String password = passwordEdt.getText().toString();
        String confirmPassword = confirmPassEdt.getText().toString();
        String email = emailEdt.getText().toString();

        if (TextUtils.isEmpty(password)) {
            showTipsDialog("请输入密码", false);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showTipsDialog("请再次输入密码", false);
            return;
        }
        // Only the length is checked, and only on the confirmation, but the match check that
        // follows holds the password to 6-24 as well: "abc12" fails here, while "abcdef" against
        // "abcdeg" passes the length check and fails the match.
        if (confirmPassword.length() < 6 || confirmPassword.length() > 24) {
            showTipsDialog("请输入由6-24位含大小写字母、数字组成的密码", false);
            return;
        }
        if (!password.equals(confirmPassword)) {
            showTipsDialog("两次密码输入不一致", false);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showTipsDialog("请输入邮箱", false);
            return;
        }
        // The email format check is left to RegExpValidatorUtils.isEmail.
        if (!RegExpValidatorUtils.isEmail(email)) {
            showTipsDialog("邮箱格式错误", false);
            return;
        }

        showLoadingDialog();
        // Sends both the password and its confirmation; each listener closes the loading dialog
        // first.
        requestQyt.register(mobile, verifyCode, password, confirmPassword, email, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws when "code" is missing, and the catch below then
                    // shows the exception message.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        } else if (!code.equals("0")) {
                            String msg = "";
                            if (!TextUtils.isEmpty(response.optString("msg"))) {
                                msg = response.optString("msg");
                            } else {
                                msg = "系统错误";
                            }
                            showTipsDialog(msg, false);
                            return;
                        } else {
                            toNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply is shown with its message.
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // A Volley error becomes a state key, and HttpState's map turns that key into the
                // text shown to the user.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });

    }

    /* 广播接收部分 */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {//输入监听
                // Enables submit only when password, confirmation and email are all non-empty, so
                // an empty email keeps it disabled; length, match and email format are checked
                // only in register.
                if (TextUtils.isEmpty(passwordEdt.getText().toString()) || TextUtils.isEmpty(confirmPassEdt.getText().toString()) || TextUtils.isEmpty(emailEdt.getText().toString())) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch lets onDestroy continue.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    /* 生命周期部分 */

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
        // Unlike step two there is no countdown to stop, so only the receiver is removed before
        // super.onDestroy.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
