/*
 * Runs the second step of changing the login mobile number: it shows the new number passed in the
 * "newMobile" extra, takes a six-digit verification code, and, after a confirm dialog, asks the
 * server to move the account from the stored login mobile to the new one. A 300-tick Chronometer
 * countdown keeps the "get code" link disabled until it runs out, and a successful resend restarts
 * it. The submit button is switched on and off by a text-change broadcast, based on the code's
 * length. Both server calls read the reply's "code" the same way: "401" shows the token-invalid
 * dialog, any other value but "0" shows the server "msg" or a default text, and "0" succeeds. On
 * success the new number is saved to prefs, a logout broadcast is sent and the screen closes.
 */
package com.torvilix.pms.uc.member.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.Date;

import org.json.JSONObject;
import org.mitatix.diy.MyCodeInputEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 更换手机号步骤2
 */
public class UpdateAccountStep2Activity extends BaseActivity {
	private static final String TAG = UpdateAccountStep2Activity.class.getSimpleName();
	

	MySimpleToolbar toolbar;
	
	TextView newMobileTv;
	MyCodeInputEditText verifyCodeEdt;//验证码
	
	TextView getVerifyCodeTv;
	Chronometer chronometer;
	
	Button submitBtn;
		
	/**
	 * Seconds left before a new code may be requested; the tick listener counts it down and
	 * startChronometer resets it to 300.
	 */
	private long nextTime;
	String newMobile="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_member_updateaccount_step2);
		
		// getStringExtra can return null, so later checks use TextUtils.isEmpty, which treats null
		// and "" alike.
		newMobile=getIntent().getStringExtra("newMobile");
		
		MyLog.e(TAG, "LoginActivity.onCreate===========");
		intiView();
		registerBroadcastReciver();
	}
	private void intiView() {
		
		toolbar=(MySimpleToolbar) findViewById(R.id.toolbar);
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

		
		newMobileTv=(TextView) findViewById(R.id.newMobileTv);
		newMobileTv.setText("+86 "+newMobile);
		
		verifyCodeEdt=(MyCodeInputEditText) findViewById(R.id.verifyCodeEdt);
		
		getVerifyCodeTv=(TextView) findViewById(R.id.getVerifyCodeTv);
		getVerifyCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		getVerifyCodeTv.getPaint().setAntiAlias(true);//抗锯齿
		// Disabled here and re-enabled only by stopChronometer, so a code cannot be requested
		// again until the countdown ends.
		getVerifyCodeTv.setEnabled(false);
		getVerifyCodeTv.setOnClickListener(this);
		
		chronometer=(Chronometer) findViewById(R.id.chronometer);
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
		    public void onChronometerTick(Chronometer tickedChronometer) {
		    	// Chronometer calls this listener about once a second; at zero the countdown stops
		    	// and the link is re-enabled, otherwise one second is taken off and the label is
		    	// redrawn.
		    	if (nextTime <= 0) {
		    		stopChronometer();
					nextTime=0;
		    		updateTimeNext();
				} else {
					--nextTime;
					updateTimeNext();
				}
		    }
		});
		// The countdown starts as soon as the screen opens, so the link stays disabled for the
		// first 300 ticks.
		startChronometer();
		
		submitBtn=(Button) findViewById(R.id.submitBtn);
		// Starts disabled; only myBR enables it, once the code field holds exactly six characters.
		submitBtn.setEnabled(false);
		submitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// When BaseActivity.filterClick returns false, the click is dropped before it is routed by
		// view id.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId()==R.id.submitBtn) {
			showConfirmDialog();
		}else if (v.getId()==R.id.getVerifyCodeTv) {
			getVerifyCode();
		}
	}
	private void toSuccess(){
		showToast("您的手机号已经更换成功,请重新登录.");
		// The new number is stored before the logout broadcast, so the next login uses it.
		prefs.setLoginMobile(newMobile);
		MyBroadcast.sendLoginOutBroadcast(getApplicationContext());
		finish();
	}
	private void startChronometer() {
		nextTime = 300;
		getVerifyCodeTv.setEnabled(false);
		// Resetting the base to the current elapsed time restarts the display from zero before
		// ticking resumes.
		chronometer.setBase(SystemClock.elapsedRealtime());// 计时器清零
		chronometer.start();
	}

	private void stopChronometer() {
		nextTime = 0;
		getVerifyCodeTv.setEnabled(true);
		chronometer.stop();
	}

	private void updateTimeNext() {
		// nextTime is in seconds, so it is multiplied by 1000 to get the milliseconds Date
		// expects, then formatted with the DateTool.MMSS pattern and followed by "后".
		chronometer.setText(DateTool.format(new Date(nextTime * 1000),
				DateTool.MMSS) + "后");
	}
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		if (TextUtils.isEmpty(newMobile)) {
			showTipsDialog("请输入手机号",false);
			return;
		}
		showLoadingDialog();
		// On a reply with code "0" the countdown is restarted, which disables the link again for
		// another 300 ticks.
		requestQyt.getVerifyCode(newMobile, SysVerifyCodeTypeEnum.change_mobile.getCode(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				closeLoadingDialog();
				try {
					if (json == null) {
						showTipsDialog("服务器未返回数据.",false);
						return;
					}
					// json.getString throws JSONException when code is missing, and the
					// catch below shows that exception's message.
					String code = Tools.convertObject(json.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code",false);
						return;
					}
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					} else if (!code.equals("0")) {
						String errorMsg = "系统错误";
						if (!TextUtils.isEmpty(json.optString("msg"))) {
							errorMsg = json.optString("msg");
						}
						showTipsDialog(errorMsg,false);
						return;
					}else {
						showToast("验证码已发送至您手机,请注意查收");
						startChronometer();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(),false);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				// The text from VolleyErrorHelper is used as a key into the HttpState map, and
				// whatever that map returns is shown.
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg,false);
			}
		});
	
	}
	
	private void showConfirmDialog(){
		if (TextUtils.isEmpty(newMobile)) {
			showTipsDialog("请输入手机号",false);
			return;
		}
		if (TextUtils.isEmpty(verifyCodeEdt.getText().toString())) {
			showTipsDialog("请输入验证码",false);
			return;
		}
		// The message shows the current login mobile from prefs next to the new one, so the user
		// sees both numbers before confirming.
		final String msg="您确认要将你的登录手机号从"+prefs.getLoginMobile()+"更换为"+newMobile+"吗?";
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg).setCancelable(false)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				changeAccount();
			}
		}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * The same checks as in showConfirmDialog are repeated because the code field is read again
	 * when the user confirms.
	 */
	private void changeAccount(){
		if (TextUtils.isEmpty(newMobile)) {
			showTipsDialog("请输入手机号",false);
			return;
		}
		String verifyCodeStr=verifyCodeEdt.getText().toString();
		if (TextUtils.isEmpty(verifyCodeStr)) {
			showTipsDialog("请输入验证码",false);
			return;
		}
		String oldMobile=prefs.getLoginMobile();
		
		showLoadingDialog();
		// Sends the old mobile from prefs, the new mobile and the typed code; only a reply code of
		// "0" reaches toSuccess.
		requestQyt.changeAccount(oldMobile,newMobile,verifyCodeStr, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				closeLoadingDialog();
				try {
					if (json == null) {
						showTipsDialog("服务器未返回数据.",false);
						return;
					}
					String code = Tools.convertObject(json.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code",false);
						return;
					}
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					} else if (!code.equals("0")) {
						String errorMsg = "系统错误";
						if (!TextUtils.isEmpty(json.optString("msg"))) {
							errorMsg = json.optString("msg");
						}
						showTipsDialog(errorMsg,false);
						return;
					}else {
						toSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(),false);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg,false);
			}
		});
		
	}
	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.textChange");
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// Any exception from unregisterReceiver, such as when the receiver is not registered, is
		// swallowed so onDestroy can go on.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
				// The button is enabled only for exactly six characters; for example, five digits
				// or seven digits both leave it disabled.
				if (!TextUtils.isEmpty(verifyCodeEdt.getText().toString()) && verifyCodeEdt.getText().toString().length()==6) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}
		}
	};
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
		unRegisterBroadcastReciver();
		// Stops the countdown so no more ticks reach the views once the activity is destroyed.
		stopChronometer();
		super.onDestroy();
	}
}
