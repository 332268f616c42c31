/*
 * Handles sign-in with a phone number and password, and the entry into password reset. onCreate
 * binds the views and, when offline, shows a no-network dialog and returns early; otherwise it
 * pre-fills the last saved mobile and registers a receiver that turns the submit button on or off
 * as the text changes. A submit click validates the input and calls appLogin. A reply with code
 * "0" stores the member info and token in prefs, then toHome saves the mobile, broadcasts the
 * login, starts the foreground service and opens MainActivity. The reset link first asks the
 * server whether the number is registered, and passes the parsed MemberInfo on to the reset
 * screen.
 */
package com.torvilix.pms.uc.member.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MainActivity;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;
import com.mitatix.sys.server.ForegroundService;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.RegExpValidatorUtils;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * ClassName: LoginActivity
 * Function: 登录
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * 手机号输入框
     */
    MyEditText mobileEdt;
    /**
     * 密码输入框
     */
    MyEditText passEdt;
    /**
     * 重置密码按钮
     */
    TextView resetPassTv;

    /**
     * 马上注册按钮
     */
    TextView registerTv;

    /**
     * 提交按钮
     */
    Button submitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_login);
        MyLog.e(TAG, "LoginActivity.onCreate===========");
        // Views are bound before the network check, so the fields and click listeners exist even
        // when onCreate returns early.
        intiView();

        // When offline, onCreate returns before the field is pre-filled and before the receiver is
        // registered, so text changes never toggle the submit button on this path. The catch in
        // unRegisterBroadcastReciver absorbs the unregister failure that follows in onDestroy.
        if (!AndroidTools.isNetworkConnected(LoginActivity.this)) {
            showUnNetDialog();
            return;
        }


        // This is the number toHome saved on the last successful login. An empty string means none
        // was saved and leaves the field as it is.
        String phone = prefs.getLoginMobile();
        if (!phone.equals("")) {
            mobileEdt.setText(phone);
        }

        registerBroadcastReciver();
    }

    /**
     * 初始化视图
     */
    private void intiView() {
        mobileEdt = (MyEditText) findViewById(R.id.mobileEdt);
        passEdt = (MyEditText) findViewById(R.id.passEdt);
        resetPassTv = (TextView) findViewById(R.id.resetPassTv);
        registerTv = (TextView) findViewById(R.id.registerTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        registerTv.setOnClickListener(this);
        resetPassTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the base class's filterClick rejects are dropped here, before any branch
        // runs.
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.submitBtn) {
            login();
        } else if (v.getId() == R.id.registerTv) {
            startActivity(new Intent(LoginActivity.this, RegisterStep1Activity.class));
        } else if (v.getId() == R.id.resetPassTv) {
            // The reset link does not open the reset screen directly. The typed number must first
            // pass validation and a server lookup.
            checkMemberByMobile();
        }
    }

    /**
     * 登录完后，跳转到主界面
     */
    private void toHome() {
        // The field's current text is stored so that the next onCreate can pre-fill it.
        String mobile = mobileEdt.getText().toString();
        prefs.setLoginMobile(mobile);

        showToast("登录成功");
        //发送登录广播
        MyBroadcast.sendLoginSuccessBroadcast(LoginActivity.this.getApplicationContext());

        //启动前台服务
        startForegroundService();

        // CLEAR_TOP removes any activities above an existing MainActivity in the task. finish()
        // then drops this screen, so pressing back from home does not return to login.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 开启前台服务
     */
    private void startForegroundService() {
        // The service is started only when its static serviceIsLive flag reports that it is not
        // running, so repeated logins do not send repeated start requests.
        if (!ForegroundService.serviceIsLive) {
            Intent serverIntent = new Intent(this, ForegroundService.class);
            // From Android O (API 26), startForegroundService is the platform call for starting a
            // service that must promote itself to the foreground. Older versions use plain
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serverIntent);
            } else {
                startService(serverIntent);
            }
        }
    }


    /**
     * 跳转到重置密码第一步
     *
     * @param memberInfo
     */
    private void toResetPass(MemberInfo memberInfo) {
        // A null MemberInfo is reported as an unregistered number, and the reset screen is not
        // opened.
        if (memberInfo == null) {
            showTipsDialog("手机号未注册", false);
            return;
        }
        Bundle b = new Bundle();
        // The member is passed as a Serializable under the key "memberInfo", and the receiving
        // screen has to read it with that same key.
        b.putSerializable("memberInfo", memberInfo);
        Intent intent = new Intent(LoginActivity.this, ResetPassStep1Activity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 登录
     */
    private void login() {
        // Checks run in order and stop at the first failure: empty mobile, then mobile format,
        // then password length. Nothing is sent until all three pass.
        final String mobile = mobileEdt.getText().toString();
        String pass = passEdt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }
        if (!RegExpValidatorUtils.IsMobile(mobile)) {
            showTipsDialog("手机号格式不正确", false);
            return;
        }
        // Only the length is enforced, 6 to 24 inclusive. For example, "abc12" (5 characters)
        // shows the dialog, and any 24-character string passes, whatever characters the message
        // names.
        if (pass.length() >= 6 && pass.length() <= 24) {

        } else {
            showTipsDialog("请输入密码,密码必须由6-24位含大小写字母,数字的字符串组成!", false);
            return;
        }

        // Both listeners close this dialog as their first step, so it is dismissed on success,
        // failure and exception alike.
        showLoadingDialog();
        requestQyt.appLogin(mobile, pass, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws when "code" is absent, which lands in the catch. The reply
                    // codes are then routed as follows: "401" opens the token dialog, any code
                    // other than "0" shows the server's msg or a generic error, and "0" continues
                    // to the success path.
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
                    JSONObject memberInfoJSONData = null;
                    // With org.json, isNull is true both for a missing key and for an explicit
                    // JSON null. Either case stores null member info instead of throwing.
                    if (response.isNull("platMemberInfo")) {
                        memberInfoJSONData = null;
                    } else {
                        memberInfoJSONData = response.getJSONObject("platMemberInfo");
                    }
                    // The member info and the token are both written before toHome runs, so they
                    // are already in prefs when MainActivity starts.
                    prefs.setMemberInfo(memberInfoJSONData);

                    String token = "";
                    // A missing or null token is stored as an empty string rather than being
                    // skipped.
                    if (response.isNull("token")) {
                        token = "";
                    } else {
                        token = response.getString("token");
                    }
                    prefs.setQytToken(token);

                    toHome();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or processing exception is shown to the user as its raw message.
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error becomes a state key that is looked up in HttpState's map. A key
                // that is not in the map yields null, and that null is passed to the dialog.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * 验证手机号是否注册
     */
    private void checkMemberByMobile() {
        // Uses the same empty-and-format checks as login, without a password.
        final String mobile = mobileEdt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showTipsDialog("请输入手机号", false);
            return;
        }
        if (!RegExpValidatorUtils.IsMobile(mobile)) {
            showTipsDialog("手机号格式不正确", false);
            return;
        }

        showLoadingDialog();

        requestQyt.checkMemberByMobile(mobile, new Response.Listener<JSONObject>() {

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
                        String errorMsg = "";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            errorMsg = response.optString("msg");
                        } else {
                            errorMsg = "系统错误";
                        }
                        showTipsDialog(errorMsg, false);
                        return;
                    }
                    JSONObject memberInfoJSONData = null;
                    if (response.isNull("platMemberInfo")) {
                        memberInfoJSONData = null;
                    } else {
                        memberInfoJSONData = response.getJSONObject("platMemberInfo");
                    }
                    // The parsed member, null or not, decides in toResetPass whether the reset
                    // screen opens.
                    MemberInfo memberInfo = JSONAnalysis.analysisMemberInfo(memberInfoJSONData);

                    toResetPass(memberInfo);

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
     * Each text-change broadcast recomputes the button state from both fields. For example,
     * clearing either field disables submit, and filling both enables it.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {//输入框有内容改变时的广播
                if (!TextUtils.isEmpty(mobileEdt.getText().toString()) && !TextUtils.isEmpty(passEdt.getText().toString())) {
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
        // Registered only on the online path of onCreate.
        registerReceiver(myBR, myIntentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is swallowed here.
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
        // The receiver is removed before super.onDestroy. Its callback reads this activity's views
        // and must not fire after destruction.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
