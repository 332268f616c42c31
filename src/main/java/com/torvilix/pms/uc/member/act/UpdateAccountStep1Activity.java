/*
 * First step of changing the login mobile number: shows the current number from prefs, takes a new
 * one and asks the server to send a change_mobile verification code to it. The submit button
 * starts disabled, and myBR turns it on while the input is non-empty; it reacts to the text-change
 * broadcast registered in onCreate and unregistered in onDestroy. A tap on submit calls
 * getVerifyCode, whose listener reads the response code. Code 0 moves to
 * UpdateAccountStep2Activity with the new number as the newMobile extra, 401 shows the
 * token-invalid dialog, and any other code shows the server message.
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
 * 
 *	账号修改第1步
 *
 */
public class UpdateAccountStep1Activity extends BaseActivity {
	private static final String TAG = UpdateAccountStep1Activity.class.getSimpleName();
    
	MySimpleToolbar toolbar;
 
	TextView oldMobileTv;
	MyEditText newMobileEdt;
	Button submitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_member_updateaccount_step1);
		MyLog.e(TAG, "onCreate");
		intiView(); 	
		registerBroadcastReciver();
	}
	
    private void intiView() {
    	toolbar=(MySimpleToolbar)this.findViewById(R.id.toolbar);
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
    	
    	oldMobileTv=(TextView)this.findViewById(R.id.oldMobileTv);
    	oldMobileTv.setText(prefs.getLoginMobile());
    	newMobileEdt=(MyEditText)this.findViewById(R.id.newMobileEdt);
    	
    	submitBtn=(Button)this.findViewById(R.id.submitBtn);
    	// Stays disabled until the receiver sees non-empty text; getVerifyCode still checks for
    	// empty input on its own.
    	submitBtn.setEnabled(false);//默认不可用
    	submitBtn.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		if(!super.filterClick(v)){
			return;
		}
		if(v.getId()==R.id.submitBtn){
			getVerifyCode();
		}
	}
	
	/**
	 * Called only after the server returns code 0. The number is read again from the field, so it
	 * is the text at response time. finish closes step 1, so going back from step 2 does not
	 * return here.
	 */
	private void toNext(){
		String newMobile=newMobileEdt.getText().toString();
		Intent intent =new Intent(this,UpdateAccountStep2Activity.class);
		intent.putExtra("newMobile", newMobile);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getVerifyCode(){
		String mobile=newMobileEdt.getText().toString();
		// Empty input is caught here with a tip, and no request is sent.
		if(TextUtils.isEmpty(mobile)){
			showTipsDialog("请输入手机号", false);
			return;
		}
		// Both the success and the error listener close this loading dialog as their first step.
		showLoadingDialog();
		requestQyt.getVerifyCode(mobile, SysVerifyCodeTypeEnum.change_mobile.getCode(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if(response==null){
						showTipsDialog("服务器未返回数据.", false);
						return;
					}
					// A missing code key makes JSONObject.getString throw, so control goes to the
					// catch below, which shows the exception message.
					String code=Tools.convertObject(response.getString("code"));
					if(TextUtils.isEmpty(code)){
						showTipsDialog("系统错误:未返回code", false);
						return;
					}
					if(code.equals("401")){//token 已过期，请登录后操作
						showTokenInvalidDialog();
					}
					else if(code.equals("0")){//返回成功
						toNext();
					}
					else{
						// Any other code shows the server's msg, or 系统错误 when msg is absent or
						// empty; for example, code 500 with no msg shows 系统错误.
						String msg="";
						if(!TextUtils.isEmpty(response.optString("msg"))){
							msg=response.optString("msg");
						}
						else{
							msg="系统错误";
						}
						showTipsDialog(msg, false);
					}			
				} catch (Exception e) {	
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);			
				}
			}
		}, new Response.ErrorListener(){  
             @Override  
             public void onErrorResponse(VolleyError error) {  
             	closeLoadingDialog();
             	// VolleyErrorHelper reduces the error to a state key, and HttpState's map turns
             	// that key into the text shown in the tip.
             	String state = VolleyErrorHelper.getMessage(error);
     	       	String errorMsg=HttpState.getHttpStateMap().get(state);
     	       	MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
     			showTipsDialog(errorMsg, false); 
             }  
        }); 
	}

	/**
	 * 广播接收器：输入变化时切换提交按钮是否可用
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
				// UcSetupActivity registers the same action string; here each broadcast sets the
				// button so that it is enabled exactly when the field is non-empty.
				String newMobile=newMobileEdt.getText().toString();
				if(!TextUtils.isEmpty(newMobile)){
					submitBtn.setEnabled(true);
				}
				else{
					submitBtn.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Called once from onCreate, before any typing, so the first text change already updates the
	 * button.
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("org.mitatix.self.filter.textChange"); 
		registerReceiver(myBR, myIntentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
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
		// Unregistering before super.onDestroy matches the registration made in onCreate, and the
		// catch inside keeps destruction going if unregistering fails.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

}
