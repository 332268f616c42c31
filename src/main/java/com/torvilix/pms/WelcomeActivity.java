/*
 * Routes the launch to MainActivity when the saved login flag is set, otherwise to LoginActivity,
 * then closes itself.
 */
package com.torvilix.pms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvilix.pms.uc.member.act.LoginActivity;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.MySharedPreferences;

/**
 * 启动页：已登录进入主页，否则进入登录
 */
public class WelcomeActivity extends Activity {

	private static final String TAG = WelcomeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLogin = new MySharedPreferences(this).getIsLogin();
		MyLog.e(TAG, "isLogin=" + isLogin);
		startActivity(new Intent(this, isLogin ? MainActivity.class : LoginActivity.class));
		// Finishing here keeps this screen out of the back stack.
		finish();
	}
}
