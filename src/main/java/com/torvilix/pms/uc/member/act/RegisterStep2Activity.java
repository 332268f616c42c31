/*
 * Second registration screen: it shows the masked mobile number from the intent, runs a 300-second
 * wait before a new verification code can be requested, and checks the entered code with the
 * server. A Chronometer drives the wait by lowering the shared nextTime field once per tick, and
 * the resend link is enabled only when the count runs out. A broadcast receiver registered in
 * onCreate enables submit only while the code field holds six characters. When the check returns
 * "0", the mobile and code go to RegisterStep3Activity and this screen finishes; onDestroy
 * unregisters the receiver and stops the countdown.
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

/**
 * Relies on BaseActivity for requestQyt, the loading, tips and token dialogs, toasts and the click
 * filter.
 */
public class RegisterStep2Activity extends BaseActivity {

    private final static String TAG = RegisterStep2Activity.class.getSimpleName();
    MySimpleToolbar toolbar;

    TextView mobileTv;
    MyCodeInputEditText verifyCodeEdt;
    TextView getVerifyCodeTv;
    Chronometer chronometer;
    Button submitBtn;

    /*数据区域*/
    String mobile = "";
    /**
     * Seconds left in the resend countdown: set to 300 by startChronometer, lowered by one per
     * tick, and 0 once stopped.
     */
    private long nextTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_register_step2);
        // getStringExtra gives null when the extra is absent, and the TextUtils.isEmpty checks in
        // both request methods treat null like an empty number.
        mobile = getIntent().getStringExtra("mobile");

        MyLog.e(TAG, "LoginActivity.onCreate===========");
        intiView();
        // Registered after intiView because onReceive reads verifyCodeEdt and submitBtn, which
        // stay null until intiView looks them up.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                RegisterStep2Activity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        mobileTv = (TextView) findViewById(R.id.mobileTv);
        mobileTv.setText("+86 " + MaskUtil.displayMobile(mobile));
        verifyCodeEdt = (MyCodeInputEditText) findViewById(R.id.verifyCodeEdt);
        getVerifyCodeTv = (TextView) findViewById(R.id.getVerifyCodeTv);
        getVerifyCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        getVerifyCodeTv.getPaint().setAntiAlias(true);//抗锯齿
        // Starts disabled, and stopChronometer is the only place that enables it, once the
        // countdown runs out.
        getVerifyCodeTv.setEnabled(false);
        getVerifyCodeTv.setOnClickListener(this);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Checks before lowering the count, so a countdown started at 300 shows 299 down
                // to 0 over 300 ticks, and the 301st tick stops the timer, enables the resend link
                // and shows 0 again.
                if (nextTime <= 0) {
                    stopChronometer();
                    nextTime = 0;
                    updateTimeNext();
                } else {
                    nextTime--;
                    updateTimeNext();
                }
            }
        });
        // Starts the countdown as soon as the screen opens, so resending is blocked for the first
        // 300 ticks.
        startChronometer();

        submitBtn = (Button) findViewById(R.id.submitBtn);
        // Stays disabled until the receiver sees exactly six characters in the code field.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's filterClick decides whether this click is handled; a false result drops
        // it.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.submitBtn) {
            verifyVerifyCode();
        } else if (v.getId() == R.id.getVerifyCodeTv) {
            getVerifyCode();
        }
    }

    /**
     * Sets the count to 300 seconds (60 * 5) and blocks the resend link; it also runs after each
     * successful send, which restarts the count from 300.
     */
    private void startChronometer() {
        nextTime = 60 * 5;
        getVerifyCodeTv.setEnabled(false);
        // The base is reset, but the shown text comes from nextTime in the tick listener, not from
        // elapsed time.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Ends the countdown and enables the resend link; onDestroy also calls it so that no ticks
     * follow.
     */
    private void stopChronometer() {
        nextTime = 0;
        getVerifyCodeTv.setEnabled(true);
        chronometer.stop();
    }

    private void updateTimeNext() {
        // Turns seconds into milliseconds for a Date: 125 seconds becomes new Date(125000), which
        // is formatted with DateTool.MMSS before the suffix is added.
        chronometer.setText(DateTool.format(new Date(nextTime * 1000), DateTool.MMSS) + "后");
    }

    /**
     * Passes the mobile and the code already accepted by the server to step three, which sends
     * both with the register request; finish() takes this screen off the back stack.
     */
    private void toNext() {
        String verifyCode = verifyCodeEdt.getText().toString();

        Intent intent = new Intent(RegisterStep2Activity.this, RegisterStep3Activity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("verifyCode", verifyCode);
        startActivity(intent);
        finish();
    }

    /**
     * 验证验证码
     */
    private void verifyVerifyCode() {
        // An empty or null mobile or an empty code stops here with a tip, before any request is
        // sent.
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
        // Both listeners close the loading dialog opened above first, whether the request succeeds
        // or fails.
        requestQyt.verifyVerifyCode(mobile, SysVerifyCodeTypeEnum.register.getCode(), verifyCode, new Response.Listener<JSONObject>() {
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
                    // Reply codes: "401" opens the token-invalid dialog, any other value that is
                    // not "0" shows the server's msg or a generic error, and only "0" counts as
                    // verified and moves on.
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
                            //验证成功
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

    private void getVerifyCode() {
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }

        showLoadingDialog();
        // The reply is handled as in verifyVerifyCode, except that success shows a toast and
        // restarts the countdown instead of moving on.
        requestQyt.getVerifyCode(mobile, SysVerifyCodeTypeEnum.register.getCode(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws when "code" is absent, which lands in the catch below.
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
                            showToast("验证码已发送至您手机,请注意查收");
                            // Restarts the 300-second wait so that the link cannot be pressed
                            // again straight away.
                            startChronometer();
                        }
                    }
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

    /* 广播接收部分 */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to this action; on each broadcast it enables submit when the code has
            // exactly six characters, so five characters keep it disabled and six enable it.
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {//验证码监听
                if (TextUtils.isEmpty(verifyCodeEdt.getText().toString()) || verifyCodeEdt.getText().toString().length() != 6) {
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
        // Only onDestroy unregisters it, so it stays active the whole time the activity exists,
        // including while it is stopped.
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
        // Removes the receiver and stops the countdown before super.onDestroy runs.
        unRegisterBroadcastReciver();
        stopChronometer();
        super.onDestroy();
    }
}
