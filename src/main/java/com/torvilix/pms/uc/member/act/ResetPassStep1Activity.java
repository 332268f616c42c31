/*
 * Lets a member pick whether the reset-password verification code goes to their masked mobile
 * number or their masked email, both read from the MemberInfo passed in the launching Intent.
 * Tapping a row calls getVerifyCode with 0 (mobile) or 1 (email), which asks the server for a
 * code. When the reply's code is "0", toNext opens the matching step-two screen with the same
 * MemberInfo and finishes this one. Every other reply (null, no code, "401", any other code) or a
 * network error shows a dialog and leaves the user here. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.uc.member.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.member.enums.SysVerifyCodeTypeEnum;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MaskUtil;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Description: 找回密码通过原手机号或者是邮箱二选一
 */
public class ResetPassStep1Activity extends BaseActivity {
    private static final String TAG = ResetPassStep1Activity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout mobileLayer, emailLayer;
    TextView mobileTv, emailTv;

    /**
     * Filled in onCreate from the "memberInfo" extra and handed on unchanged to either step-two
     * screen; intiView and getVerifyCode dereference it, so the launching Intent must carry it.
     */
    MemberInfo memberInfo;

    /**
     * Listens for the text-change action registered in registerBroadcastReciver; its lifetime runs
     * from onCreate to onDestroy.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_member_resetpass_step1);
        MyLog.e(TAG, "onCreate");

        // Must run before intiView, which reads the mobile and email from this object to fill the
        // two labels.
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        intiView();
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

        mobileLayer = findViewById(R.id.mobileLayer);
        mobileTv = findViewById(R.id.mobileTv);
        // Only the masked form is shown; the unmasked value stays in memberInfo and is what gets
        // sent to the server.
        mobileTv.setText(MaskUtil.displayMobile(memberInfo.getMobile()));
        emailLayer = findViewById(R.id.emailLayer);
        emailTv = findViewById(R.id.emailTv);
        emailTv.setText(MaskUtil.displayEmail(memberInfo.getEmail()));

        // Both rows share this activity's onClick, which tells them apart by view id.
        mobileLayer.setOnClickListener(this);
        emailLayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When filterClick returns false the tap is dropped, so a double tap cannot send two code
        // requests.
        if (!super.filterClick(view)) {// 防止快速连击
            return;
        }
        // The 0/1 passed here must match the type values that getVerifyCode and toNext branch on.
        if (view.getId() == R.id.mobileLayer) {
            getVerifyCode(0);
        } else if (view.getId() == R.id.emailLayer) {
            getVerifyCode(1);
        }
    }

    /**
     * Any type other than 0 or 1 does nothing. Both branches call finish, so this screen leaves
     * the back stack once the member moves on.
     */
    private void toNext(int type) { //0:短信; 1：邮箱
        if (type == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("memberInfo", memberInfo);
            Intent intent = new Intent(ResetPassStep1Activity.this, ResetPassStep2MobileActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("memberInfo", memberInfo);
            Intent intent = new Intent(ResetPassStep1Activity.this, ResetPassStep2EmailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    // 重置密码获取验证码
    private void getVerifyCode(final int type) {
        // Each branch first checks that the chosen contact is present and otherwise shows a prompt
        // without showing the loading dialog or sending a request.
        if (type == 0) {
            if (TextUtils.isEmpty(memberInfo.getMobile())) {
                showTipsDialog("请输入手机号", false);
                return;
            }
            // 获取验证码
            showLoadingDialog();
            // Sends the raw mobile number with the reset_pass code type; success leads to
            // toNext(0) through the captured final type.
            requestQyt.getVerifyCode(memberInfo.getMobile(), SysVerifyCodeTypeEnum.reset_pass.getCode(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Closed first so that every later exit path, including the catch, leaves no
                    // loading dialog on screen.
                    closeLoadingDialog();
                    try {
                        if (response == null) {
                            showTipsDialog("服务器未返回数据.", false);
                            return;
                        }
                        // getString throws a JSONException when "code" is missing; the catch below
                        // then shows that exception's message.
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code", false);
                            return;
                        }
                        // Checked before the general non-zero test, so 401 brings up the
                        // token-invalid dialog instead of the server's msg.
                        if (code.equals("401")) {// token失效,提示重新登录
                            showTokenInvalidDialog();
                            return;
                        }
                        if (!code.equals("0")) {// 接口业务处理失败
                            String msg = "系统错误";
                            // With org.json, optString returns "" when "msg" is absent. The check
                            // below then keeps the default, so the user sees "系统错误" instead of
                            // an exception text.
                            if (!TextUtils.isEmpty(response.optString("msg")))
                                msg = response.optString("msg");
                            showTipsDialog(msg, false);
                            return;
                        }

                        // 接口请求成功,跳转输入验证码界面
                        toNext(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing or navigation exception surfaces its message directly in the
                        // tips dialog.
                        showTipsDialog(e.getMessage(), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError verror) {
                    closeLoadingDialog();
                    String state = VolleyErrorHelper.getMessage(verror);
                    // The error key derived from the VolleyError is looked up in HttpState's map
                    // to pick the text shown to the user.
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            });
        } else if (type == 1) {
            if (TextUtils.isEmpty(memberInfo.getEmail())) {
                showTipsDialog("请输入邮箱", false);
                return;
            }
            // 获取验证码
            showLoadingDialog();
            // Same flow as the mobile branch, but it calls getEmailCode with the email address and
            // a success leads to toNext(1).
            requestQyt.getEmailCode(memberInfo.getEmail(), SysVerifyCodeTypeEnum.reset_pass.getCode(), new Response.Listener<JSONObject>() {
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
                        if (code.equals("401")) {// token失效,提示重新登录
                            showTokenInvalidDialog();
                            return;
                        }
                        if (!code.equals("0")) {// 接口业务处理失败
                            String msg = "系统错误";
                            if (!TextUtils.isEmpty(response.optString("msg")))
                                msg = response.optString("msg");
                            showTipsDialog(msg, false);
                            return;
                        }

                        // 接口请求成功,跳转输入验证码界面
                        toNext(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTipsDialog(e.getMessage(), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError verror) {
                    closeLoadingDialog();
                    String state = VolleyErrorHelper.getMessage(verror);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            });
        }
    }

    /**
     * Pairs with unRegisterBroadcastReciver in onDestroy; the filter holds only the text-change
     * action.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets onDestroy carry on.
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
        // Unregistered before super.onDestroy, while the activity's context is still active.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
