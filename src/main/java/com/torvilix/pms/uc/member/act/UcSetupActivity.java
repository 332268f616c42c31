/*
 * Shows the settings screen: account, password, version and logout rows, with the version label
 * showing the app version name followed by the environment string. Taps on these rows go through
 * onClick, which opens other screens, starts the version updater or shows a logout confirmation.
 * onCreate inflates the layout, wires the views and then registers myBR for the text-change
 * action. onDestroy unregisters it, so the receiver is registered for the whole life of the
 * activity. Confirming logout sends the logout broadcast through MyBroadcast with the application
 * context and closes this screen.
 */
package com.torvilix.pms.uc.member.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.upgrade.VersionUtils;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.DeviceUtils;

/**
 * 
 *	设置页面
 *
 */
public class UcSetupActivity  extends BaseActivity{
	private static final String TAG = UcSetupActivity.class.getSimpleName();

	MySimpleToolbar toolbar;

	LinearLayout meAccountLayer;
	TextView meAccountTv;
	LinearLayout mePassLayer;
	TextView mePassTv;
	LinearLayout appVerLayer;
	TextView appVerTv;
	Button logoutBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.uc_setup);
		MyLog.e(TAG, "onCreate");
		intiView();
		registerBroadcastReciver();
	}
	

    private void intiView() {
    	toolbar=(MySimpleToolbar)this.findViewById(R.id.toolbar);
    	// The left toolbar title acts as back: it only logs and finishes this activity.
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


		meAccountLayer=(LinearLayout)this.findViewById(R.id.meAccountLayer);
		// The activity itself is the click listener for the three rows and the logout button, and
		// onClick tells them apart by view id.
		meAccountLayer.setOnClickListener(this);
		meAccountTv=(TextView)this.findViewById(R.id.meAccountTv);
		mePassLayer=(LinearLayout)this.findViewById(R.id.mePassLayer);
		mePassLayer.setOnClickListener(this);
		mePassTv=(TextView)this.findViewById(R.id.mePassTv);
		appVerLayer=(LinearLayout)this.findViewById(R.id.appVerLayer);
		appVerLayer.setOnClickListener(this);
		appVerTv=(TextView)this.findViewById(R.id.appVerTv);
		logoutBtn=(Button)this.findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);

		//debug release暴露版本号
		String environment=requestQyt.getEnvironment();
		MyLog.e(TAG,"environment="+environment);
		// The label is the version name, a space, then the environment; for a versionName A and an
		// environment B it reads "A B".
		String versionName=DeviceUtils.getVersionName(this);
		appVerTv.setText(versionName+" "+environment);
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity's filterClick decides whether this tap is handled; when it returns false
		// the click is dropped before any branch runs.
		if(!super.filterClick(v)){
			return;
		}
		if(v.getId()==R.id.logoutBtn){//注销
			showLogOutDialog();
		}
		else if(v.getId()==R.id.meAccountLayer){
			startActivity(new Intent(this,UpdateAccountStep1Activity.class));
		}
		else if(v.getId()==R.id.mePassLayer){
			startActivity(new Intent(this,UpdatePasswordActivity.class));
		}
		else if(v.getId()==R.id.appVerLayer){
			// Tapping the version row starts an update check through VersionUtils, passing true to
			// startUpdateVersion.
			VersionUtils vu = new VersionUtils(this);
			vu.startUpdateVersion(true);
		}
	}
	
	
	/**
	 * 注销
	 */
	public void showLogOutDialog() { 
         // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
         // the user must answer 是 or 否.
         new AlertDialog.Builder(this).setTitle("注销").setMessage("您确认要注销并退出吗?").setCancelable(false)
         .setPositiveButton("是", new DialogInterface.OnClickListener() {  
              public void onClick(DialogInterface dialog, int whichButton) {  
                   dialog.dismiss();
                   // Logout is not done here; it is signalled by a broadcast on the application
                   // context, and finish then closes this screen after the broadcast is sent.
                   MyBroadcast.sendLoginOutBroadcast(getApplicationContext());
                   finish();
              }  
         }).setNegativeButton("否", new DialogInterface.OnClickListener() {  
              public void onClick(DialogInterface dialog, int whichButton) {  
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
	 * 广播接收器
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
			}
		}
	};

	/**
	 * Called once from onCreate; the registration must stay in place until onDestroy removes it.
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("org.mitatix.self.filter.textChange"); 
		registerReceiver(myBR, myIntentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// An exception from unregisterReceiver, for example when the receiver is not registered,
		// is caught so that onDestroy still reaches super.onDestroy.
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
		// Unregistering before super.onDestroy matches the registration made in onCreate.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

}
