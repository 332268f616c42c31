/*
 * Runs the second step of a password reset by phone: it shows the masked mobile number from the
 * passed-in member info, takes a 6-character verification code and checks it with the server
 * before opening the new-password screen. A Chronometer drives a countdown held in nextTime that
 * keeps the resend link disabled until it reaches zero. Each successful resend restarts that
 * countdown. A broadcast receiver on the text-change action enables the submit button, and
 * onDestroy unregisters it and stops the countdown.
 */
package com.torvilix.pms.uc.member.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.member.enums.SysVerifyCodeTypeEnum;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.Date;

import org.json.JSONObject;
import org.mitatix.diy.MyCodeInputEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MaskUtil;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ResetPassStep2MobileActivity extends BaseActivity {
    private static final String TAG = ResetPassStep2MobileActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    TextView mobileTv;
    MyCodeInputEditText verifyCodeEdt;
    TextView getVerifyCodeTv;
    Chronometer chronometer;
    Button submitBtn;

    MemberInfo memberInfo;//重置密码需要的用户信息
    /**
     * Seconds still left before a resend is allowed. startChronometer sets it to 300, each tick
     * lowers it by one, and 0 means the resend link is enabled.
     */
    private long nextTime;//倒计时总秒数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_resetpass_step2_mobile);

        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        MyLog.e(TAG, "LoginActivity.onCreate===========");

        // Views are bound before the receiver is registered, so onReceive always finds
        // verifyCodeEdt and submitBtn already set.
        intiView();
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

        mobileTv = (TextView) findViewById(R.id.mobileTv);
        // The "+86 " prefix is fixed; only the number itself goes through MaskUtil.displayMobile.
        mobileTv.setText("+86 " + MaskUtil.displayMobile(memberInfo.getMobile()));

        verifyCodeEdt = (MyCodeInputEditText) findViewById(R.id.verifyCodeEdt);

        getVerifyCodeTv = (TextView) findViewById(R.id.getVerifyCodeTv);
        getVerifyCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        getVerifyCodeTv.getPaint().setAntiAlias(true);//抗锯齿
        // Starts disabled; only stopChronometer enables it, once the countdown reaches zero.
        getVerifyCodeTv.setEnabled(false);
        getVerifyCodeTv.setOnClickListener(this);

        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // Chronometer calls this about once per second while running. From 300 it takes 300 ticks
        // to reach 0, and the tick after that stops the timer and enables the link.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                //倒计时结束时停止并放开获取验证码
                if (nextTime <= 0) {
                    stopChronometer();
                    nextTime = 0;
                    updateTimeNext();
                } else {
                    nextTime -= 1;
                    updateTimeNext();
                }
            }
        });
        // Runs as the screen opens, so a resend is blocked for the first five minutes here.
        startChronometer();//初始化倒计时

        submitBtn = (Button) findViewById(R.id.submitBtn);
        // Only the receiver enables it, and only when exactly 6 characters have been typed.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When BaseActivity.filterClick returns false, the click is dropped without any action.
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.submitBtn) {
            verifyVerifyCode();
        } else if (v.getId() == R.id.getVerifyCodeTv) {
            getVerifyCode();
        }
    }

    //计时器
    //开始倒计时
    private void startChronometer() {
        // 5 * 60 = 300 seconds. Every call resets the countdown to the full value, including the
        // call after a successful resend.
        nextTime = 5 * 60;
        getVerifyCodeTv.setEnabled(false);
        // The base only sets when Chronometer's ticks fire; the text it shows is overwritten on
        // each tick by updateTimeNext.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    //停止倒计时
    private void stopChronometer() {
        // Also called from onDestroy, which stops the ticks after the activity is gone.
        nextTime = 0;
        getVerifyCodeTv.setEnabled(true);
        chronometer.stop();
    }

    private void updateTimeNext() {
        // Seconds become milliseconds since the epoch and are formatted with DateTool.MMSS. For
        // example, 299 becomes new Date(299000), whose minute and second fields are 4 and 59; "后"
        // is then appended.
        chronometer.setText(DateTool.format(new Date(nextTime * 1000), DateTool.MMSS) + "后");
    }

    /**
     * Passes the mobile number, an empty email and the typed code on to step 3, which sends them
     * with the new password.
     */
    private void toNext() {
        String verifyCode = verifyCodeEdt.getText().toString();

        Intent intent = new Intent(ResetPassStep2MobileActivity.this, ResetPassStep3Activity.class);
        intent.putExtra("mobile", memberInfo.getMobile());
        intent.putExtra("email", "");
        intent.putExtra("verifyCode", verifyCode);
        startActivity(intent);
        // Finishing here means going back from step 3 skips this screen.
        finish();
    }

    private void verifyVerifyCode() {
        String mobile = memberInfo.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }
        String verifyCode = verifyCodeEdt.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showTipsDialog("请输入验证码", false);
            return;
        }

        showLoadingDialog();
        // The code is checked against the mobile number under the reset_pass type. Only a "code"
        // of "0" moves on to step 3.
        requestQyt.verifyVerifyCode(mobile, SysVerifyCodeTypeEnum.reset_pass.getCode(), verifyCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // JSONObject.getString throws when the key is absent, so a reply without
                    // "code" ends in the catch block.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // A "401" reply shows the token-invalid dialog instead of an error message.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // Any other non-zero code shows the server's "msg", or "系统错误" when "msg" is
                    // empty or missing.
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
                    // Catches JSON errors and anything thrown inside toNext, and shows the
                    // exception message in a tips dialog.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error is turned into a state key, which is then looked up in
                // HttpState's map to get the text shown to the user.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String mobile = memberInfo.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }

        showLoadingDialog();
        requestQyt.getVerifyCode(mobile, SysVerifyCodeTypeEnum.reset_pass.getCode(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showTipsDialog("服务器未返回数据.", false);
                                return;
                            }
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
                                String msg = "系统错误";
                                if (!TextUtils.isEmpty(response.optString("msg"))) {
                                    msg = response.optString("msg");
                                }
                                showTipsDialog(msg, false);
                                return;
                            }

                            // Reached only when the server answers "0". Any failure leaves the
                            // countdown stopped, so the resend link stays enabled.
                            showToast("验证码已发送至您手机,请注意查收");

                            // Resets nextTime to 300 and disables the link again.
                            startChronometer();//开始倒计时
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
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        showTipsDialog(errorMsg, false);
                    }
                });
    }

    /**
     * Re-evaluates the submit button on every broadcast with the text-change action, whoever sends
     * it.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //intent可以获取广播中传递的消息
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                String verifyCode = verifyCodeEdt.getText().toString();
                // The length must be exactly 6. Five or seven characters both leave submit
                // disabled.
                if (!TextUtils.isEmpty(verifyCode) && verifyCodeEdt.getText().toString().length() == 6) {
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
        // Registered for the activity's whole lifetime and undone in onDestroy.
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the try swallows that.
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
        // The receiver is removed first so no broadcast touches the views while the activity is
        // torn down.
        unRegisterBroadcastReciver();
        stopChronometer();
        super.onDestroy();
    }
}
