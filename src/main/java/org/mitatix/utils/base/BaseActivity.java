/*
 * Common base for screens. onCreate builds the preference store, the two request helpers and the
 * screen width, so subclasses must call super.onCreate before they use these. It also provides
 * click filtering that hides the keyboard, toasts, and alert dialogs for tips, errors, expired
 * login, a login prompt and no network; each dialog is skipped while the activity is finishing.
 * One loading dialog is reused and is closed in onDestroy.
 */
package org.mitatix.utils.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;

import org.mitatix.diy.dialog.LoadingDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.MySharedPreferences;

/**
 * 所有界面的基类: 本地存储、网络请求、屏幕宽度、点击过滤以及各类提示对话框
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	private static final String TAG = BaseActivity.class.getSimpleName();
	/** 登录界面(按类名启动) */
	private static final String LOGIN_ACTIVITY = "com.torvilix.pms.uc.member.act.LoginActivity";

	/**
	 * Null until onCreate runs.
	 */
	public MySharedPreferences prefs;
	public RequestPms requestPms;
	public RequestQyt requestQyt;
	/** 屏幕宽度(像素) */
	public int mScreewidth;

	private LoadingDialog loadDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new MySharedPreferences(this);
		requestPms = new RequestPms(this);
		requestQyt = new RequestQyt(this);
		// Read once, at creation.
		mScreewidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Does nothing; subclasses override it to handle clicks.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 点击过滤: 隐藏键盘, 500ms内的连续点击返回false(不处理)
	 */
	public boolean filterClick(View v) {
		// The keyboard is hidden even when the click is then filtered out; a null view only skips
		// the hiding.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return !ContinuationClickUtils.isFastDoubleClick();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框
	 *
	 * @param msg    提示内容
	 * @param finish 点确定后是否关闭当前界面
	 */
	public void showTipsDialog(String msg, final boolean finish) {
		// Tips and errors share one dialog builder; only the title differs.
		showMsgDialog("提示", msg, finish);
	}

	/**
	 * 错误对话框
	 *
	 * @param msg    错误内容
	 * @param finish 点确定后是否关闭当前界面
	 */
	public void showErrorDialog(String msg, final boolean finish) {
		showMsgDialog("错误", msg, finish);
	}

	private void showMsgDialog(String title, String msg, final boolean finish) {
		// Logged before the finishing check, so the message is recorded even when no dialog
		// appears.
		MyLog.e(TAG, title + ":" + msg);
		if (isFinishing()) return;
		// Not cancelable, so only the button closes it, and with finish true it also ends the
		// screen.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish) {
							finish();
						}
					}
				}).show();
	}

	/**
	 * 登录失效(401): 清除登录信息, 点确定回到登录界面
	 */
	public void showTokenInvalidDialog() {
		MyLog.e(TAG, "showTokenInvalidDialog");
		// Stored login data is cleared before the finishing check, so it is cleared even when no
		// dialog is shown.
		prefs.setPmsToken("");
		prefs.setQytToken("");
		prefs.clearMemberInfo();
		prefs.clearCompanyInfo();
		prefs.clearStaffInfo();
		if (isFinishing()) return;
		new AlertDialog.Builder(this).setTitle("提示").setMessage("登录已失效,请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The login screen is started by class name, not by class reference.
						Intent itt = new Intent().setClassName(BaseActivity.this, LOGIN_ACTIVITY);
						// 清空任务栈, 之前的界面都关闭
						itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(itt);
						finish();
					}
				}).show();
	}

	/**
	 * 未登录企业办公: 询问是否去登录
	 */
	public void showLoginDialog() {
		if (isFinishing()) return;
		// This dialog can be cancelled, and its negative button only closes it.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您尚未登录,是否现在登录?")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent().setClassName(BaseActivity.this, LOGIN_ACTIVITY));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 无网络: 可去系统设置打开网络
	 */
	public void showUnNetDialog() {
		if (isFinishing()) return;
		new AlertDialog.Builder(this).setTitle("网络未连接").setMessage("当前网络不可用,请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	// 等待对话框
	public void showLoadingDialog() {
		if (isFinishing()) return;
		// Created on first use and reused by later calls.
		if (loadDialog == null) {
			// 不可取消, 由请求结束时关闭
			loadDialog = new LoadingDialog(this, R.style.myCommonDimDialog);
			loadDialog.setCancelable(false);
			loadDialog.setCanceledOnTouchOutside(false);
		}
		loadDialog.show();
	}

	// 关闭等待对话框
	public void closeLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closed before super so the dialog is not left on a window that is being destroyed.
		closeLoadingDialog();
		super.onDestroy();
	}
}
