/*
 * Changes the login password. Three fields (old, new, confirm) are checked locally, then all three
 * are sent to the server with requestQyt.updatePass. A text-change broadcast re-evaluates the
 * submit button each time it arrives, enabling it only while all three fields are non-empty. A
 * reply code of "0" shows a toast and returns to LoginActivity; "401" shows the token-invalid
 * dialog, and other codes show the server message.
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

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {
	private static final String TAG = UpdatePasswordActivity.class.getSimpleName();
	
	MySimpleToolbar toolbar;
	
	MyEditText passEdt;
	MyEditText newPassEdt;
	MyEditText confirmPassEdt;
	Button submitBtn;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_update_password);
		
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

		
		passEdt=(MyEditText) findViewById(R.id.passEdt);
		newPassEdt=(MyEditText) findViewById(R.id.newPassEdt);
		confirmPassEdt=(MyEditText) findViewById(R.id.confirmPassEdt);
		
		submitBtn=(Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId()==R.id.submitBtn) {
			updatePass();
		}
	}
	private void toLogin(){
		showToast("密码修改成功,请重新登录");
		Intent intent=new Intent(this,LoginActivity.class);
		// CLEAR_TOP means that if a LoginActivity is already in the task, the activities above it
		// are closed and it comes to the front instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除登录界面之上的界面
		startActivity(intent);
		finish();
	}
	/**
	 * 修改密码
	 */
	private void updatePass() {
		String oldPassStr=passEdt.getText().toString();
		String newPassStr=newPassEdt.getText().toString();
		String confirmPassStr=confirmPassEdt.getText().toString();
		if (TextUtils.isEmpty(oldPassStr)) {
			showTipsDialog("请输入原登录密码",false);
			return;
		}
		if (TextUtils.isEmpty(newPassStr)) {
			showTipsDialog("请输入新登录密码",false);
			return;
		}
		// Both bounds are inclusive, so lengths 6 and 24 pass.
		if (newPassStr.length() >= 6 && newPassStr.length() <= 24) {
		} else {
			showTipsDialog("密码必须由6-24位含大小写字母、数字的字符串组成",false);
			return;
		}
		if (!newPassStr.equals(confirmPassStr)) {
			showTipsDialog("两次新登录密码输入不一致",false);
			return;
		}
		int length = newPassStr.length();
		    
		if(length<6 || length>24){
			showTipsDialog("请输入6-24位长度新的登录密码",false);
			return;
		}
		if (!RegExpValidatorUtils.isPassword(newPassStr)) {
			showTipsDialog("密码必须由6-24位含大小写字母、数字的字符串组成！",false);
			return;
		}
		
		showLoadingDialog();
		// The confirm value is sent along with the new password; the check above has already made
		// sure they are equal.
		requestQyt.updatePass(oldPassStr,newPassStr,confirmPassStr, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				closeLoadingDialog();
				try {
					if (json == null) {
						showTipsDialog("服务器未返回数据.",false);
						return;
					}
					// A missing code key makes getString throw JSONException, which the
					// catch below handles.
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
					}
					toLogin();
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog("系统错误",false);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				// The Volley error text is mapped through HttpState to a message for the user, and
				// that result is shown in the tips dialog.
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
		try {
			// Swallows the exception thrown when the receiver is not registered, so onDestroy
			// still reaches super.onDestroy.
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
				// Only checks that each field is non-empty; length, matching and pattern rules are
				// left to updatePass.
				if (!TextUtils.isEmpty(passEdt.getText().toString()) && !TextUtils.isEmpty(newPassEdt.getText().toString()) && !TextUtils.isEmpty(confirmPassEdt.getText().toString())) {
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
		// Unregistering here stops myBR from touching this activity's views after it is destroyed.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
}
