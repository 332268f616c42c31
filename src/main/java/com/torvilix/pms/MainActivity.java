package com.torvilix.pms;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.oa.protask.act.ProTaskOverViewActivity;
import com.torvilix.pms.oa.protask.act.ProjectOverViewActivity;
import com.torvilix.pms.oa.work.act.WorkDakaActivity;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.torvilix.pms.uc.member.act.LoginActivity;
import com.torvilix.pms.uc.member.act.MemberHomeActivity;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.mitatix.download.DownloadUtils;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.im.MyImMessageColumns;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.server.ForegroundService;
import com.mitatix.sys.server.SpeedDakaIntentService;
import com.mitatix.upgrade.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.mitatix.diy.BadgeView;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.mitatix.utils.tools.android.VibratorUtil;

/**
 * 主界面
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener, TencentLocationListener {
	
	/**
	 * Log tag shared by every MyLog call in this activity and its inner classes.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();
	
	public MySharedPreferences prefs;
	public RequestPms net;
	
	FrameLayout realtabcontent;
	
	ImageView tabHomeImg;
	ImageView tabContactImg;
	ImageView tabImImg;
	ImageView tabMineImg;
	
	TextView tabHomeTv;
	TextView tabContactTv;
	TextView tabImTv;
	TextView tabMineTv;
	
	LinearLayout tabHomeLayer;
	LinearLayout tabContactLayer;
	LinearLayout tabImLayer;
	LinearLayout tabMineLayer;
	
	//我的工作台，项目概览，速办任务，我的
	ArrayList<Intent> itts = new ArrayList<Intent>();
	/**
	 * Index of the selected tab and also the position in itts. Clicks compare against it so
	 * tapping the current tab does nothing.
	 */
	int currIndex = 0;
	
	DownloadManager downloadManager;
	
	// 定位相关
	TencentLocationManager mLocationManager;
	TencentLocation currLocation;
	
	MyImMessageDBHelper messageDBHelper = null;
	BadgeView badgeMyUnReadMessageCnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		prefs = new MySharedPreferences(this);
		net = new RequestPms(this);
		
		downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		
		mLocationManager = TencentLocationManager.getInstance(this);
		currLocation = null;
		
		messageDBHelper = new MyImMessageDBHelper(this);
		
		initView();
		
		initActivity();
		
		// This must come after initView and initActivity, because it touches the tab views and
		// reads itts.get(0).
		setTabSelection(0);
		
		// 注册广播监听器 begin
		registerBroadcastReciver();
		
		registerDownloadBR();
		// 注册广播监听器 end
		
		addRegisterContentObserver();
		loadLocalUnReadMessageCount();
		
		startInit();
	}
	
	private void initView() {
		realtabcontent = (FrameLayout)findViewById(R.id.realtabcontent);
		
		tabHomeLayer = (LinearLayout)findViewById(R.id.tabHomeLayer);
		tabHomeImg = (ImageView)findViewById(R.id.tabHomeImg);
		tabHomeTv = (TextView)findViewById(R.id.tabHomeTv);
		
		tabContactLayer = (LinearLayout)findViewById(R.id.tabContactLayer);
		tabContactImg = (ImageView)findViewById(R.id.tabContactImg);
		tabContactTv = (TextView)findViewById(R.id.tabContactTv);
		
		tabImLayer = (LinearLayout)findViewById(R.id.tabImLayer);
		tabImImg = (ImageView)findViewById(R.id.tabImImg);
		tabImTv = (TextView)findViewById(R.id.tabImTv);
		badgeMyUnReadMessageCnt = new BadgeView(this, tabImImg);
		
		tabMineLayer = (LinearLayout)findViewById(R.id.tabMineLayer);
		tabMineImg = (ImageView)findViewById(R.id.tabMineImg);
		tabMineTv = (TextView)findViewById(R.id.tabMineTv);
		
		tabHomeLayer.setOnClickListener(this);
		tabContactLayer.setOnClickListener(this);
		tabImLayer.setOnClickListener(this);
		tabMineLayer.setOnClickListener(this);
	}
	
	private void initActivity() {
		itts.add(new Intent(this, WorkHomeActivity.class));
		itts.add(new Intent(this, ProjectOverViewActivity.class));
		itts.add(new Intent(this, ProTaskOverViewActivity.class));
		itts.add(new Intent(this, MemberHomeActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tabHomeLayer){
			if(currIndex != 0){
				setTabSelection(0);
			}
		}else if(v.getId() == R.id.tabContactLayer){
			if(currIndex != 1){
				setTabSelection(1);
			}
		}else if(v.getId() == R.id.tabImLayer){
			if(currIndex != 2){
				setTabSelection(2);
			}
		}else if(v.getId() == R.id.tabMineLayer){
			if(currIndex != 3){
				setTabSelection(3);
			}
		}
	}
	
	/**
	 * Highlights the tab at index (0 to 3) and embeds its activity in realtabcontent. An index
	 * outside 0 to 3 makes itts.get throw after all tabs have already been reset to the unselected
	 * look.
	 */
	private void setTabSelection(int index) {
		currIndex = index;
		clearSelection();
		// The id is fixed per tab, e.g. "2subActivity", so LocalActivityManager can hand back the
		// same embedded activity when a tab is shown again.
		String v_sid = currIndex+"subActivity";
		
		if(index == 0){
			tabHomeImg.setBackgroundResource(R.mipmap.tab_home_f);
			tabHomeTv.setTextColor(Color.parseColor("#198AF9"));
			
		}else if(index == 1){
			tabContactImg.setBackgroundResource(R.mipmap.project_icn_choose);
			tabContactTv.setTextColor(Color.parseColor("#198AF9"));
			
		}else if(index == 2){
			tabImImg.setBackgroundResource(R.mipmap.renwu_icn_light);
			tabImTv.setTextColor(Color.parseColor("#198AF9"));
			
		}else if(index == 3){
			tabMineImg.setBackgroundResource(R.mipmap.tab_mine_f);
			tabMineTv.setTextColor(Color.parseColor("#198AF9"));
		}
		Intent v_itt = itts.get(index);
		// Only one tab window is shown at a time. The previous decor view is detached before the
		// new one is added.
		realtabcontent.removeAllViews();
		// A failed start is only logged, and the content area then stays empty.
		try {
			Window window = getLocalActivityManager().startActivity(v_sid, v_itt);
			realtabcontent.addView(window.getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 发送tab切换广播
		if(currIndex != 1){
			MyBroadcast.sendTabSwitchBroadcast(this);
		}
	}
	
	private void clearSelection() {
		tabHomeImg.setBackgroundResource(R.mipmap.tab_home_u);
		tabHomeTv.setTextColor(Color.parseColor("#363a3b"));
		
		tabContactImg.setBackgroundResource(R.mipmap.project_icn_nor);
		tabContactTv.setTextColor(Color.parseColor("#363a3b"));
		
		tabImImg.setBackgroundResource(R.mipmap.renwu_icn_nor);
		tabImTv.setTextColor(Color.parseColor("#363a3b"));
		
		tabMineImg.setBackgroundResource(R.mipmap.tab_mine_u);
		tabMineTv.setTextColor(Color.parseColor("#363a3b"));
	}
	
	private void registerPushPlat(){
		MyLog.e(TAG, "注册到推送平台registerPushPlat=============================");
		MobPush.getRegistrationId(new MobPushCallback<String>() {
			@Override
			public void onCallback(String registrationId) {
				MyLog.e(TAG, "注册到推送平台回调，registrationId="+registrationId);
				MobPush.setNotifyIcon(R.mipmap.ic_launcher);
				// The push alias is set only when a member id is stored. Otherwise the device
				// stays reachable only by its registration id.
				if(!TextUtils.isEmpty(prefs.getQytMemberId())){
					MobPush.setAlias(prefs.getQytMemberId());
				}
			}
		});
	}
	
	private void startInit(){
		checkGps();
		checkVersion();
		registerPushPlat();
	}
	
	private void checkVersion(){
		MyLog.e(TAG, "checkVersion===================");
		// The update check runs only when a network is connected.
		if(AndroidTools.isNetworkConnected(this)){
			new VersionUtils(this).startUpdateVersion(false);
		}
	}
	
	/**
	 * Clears the tokens and the stored member, company and staff data, and stops the foreground
	 * service. It then goes back to login and closes this screen.
	 */
	private void logout(){
		MyLog.e(TAG, "logout===================");
		prefs.setPmsToken("");
		prefs.setQytToken("");
		prefs.clearMemberInfo();
		prefs.clearCompanyInfo();
		prefs.clearStaffInfo();
		this.stopService(new Intent(MainActivity.this, ForegroundService.class));
		Intent itt = new Intent(this, LoginActivity.class);
		// setFlags replaces any flags set earlier.
		itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(itt);
		this.finish();
	}
	
	/**
	 * 检查定位服务
	 */
	public void checkGps(){
		boolean openTag = AndroidTools.gpsIsOpen(getApplicationContext());
		
		MyLog.e(TAG, "checkGps.openTag="+openTag);
		
		// When location services are off, nothing is requested, so no speed clock-in starts.
		if(openTag){
			startLocation();
		}
	}
	
	/**
	 * 开始定位服务
	 */
	private void startLocation(){
		// This is a one-shot request. Callbacks arrive on the main looper, so onLocationChanged,
		// and the service start that follows it, run on the UI thread.
		mLocationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
	}
	
	/**
	 * 定位成功
	 * @param location
	 */
	private void locationSucc(TencentLocation location){
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		String address = location.getAddress();
		MyLog.e(TAG, "onLocationChanged.latitude="+latitude);
		MyLog.e(TAG, "onLocationChanged.longitude="+longitude);
		MyLog.e(TAG, "onLocationChanged.address="+address);
		
		Intent itt = new Intent(this, SpeedDakaIntentService.class);
		itt.putExtra("latitude", latitude);
		itt.putExtra("longitude", longitude);
		itt.putExtra("address", address);
		startService(itt);
	}
	
	/**
	 * 极速打卡提示
	 */
	public void showSpeedDakaDialog(){
		// Vibrates for 1000 ms before the dialog appears.
		VibratorUtil.vibrate(this, 1000L);
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setMessage("您已极速打卡成功。")
		.setCancelable(false)
		.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent itt = new Intent(MainActivity.this, WorkDakaActivity.class);
				startActivity(itt);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}).show();
	}
	
	////////////////////////////////////////////////////////////////
	// 注册广播接收器 begin
	//==============================================================
	private void registerBroadcastReciver(){
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter v_intentFilter = new IntentFilter();
		v_intentFilter.addAction("org.mitatix.self.filter.loginSuccess");	// 登录成功
		v_intentFilter.addAction("org.mitatix.self.filter.loginOut");		// 登出
		v_intentFilter.addAction("org.mitatix.self.filter.customForward");	// 工作申请，审核，转发广播
		v_intentFilter.addAction("org.mitatix.self.filter.daka.speed");		// 极速打卡广播
		v_intentFilter.addAction("org.mitatix.self.filter.staff.intactInfo");	// 个人信息完善广播
		v_intentFilter.addAction("org.mitatix.self.filter.company.convert");	// 客户转意向客户和员工
		// From Android 13 on, the receiver is registered as not exported, so only broadcasts from
		// this app reach it. Earlier releases take no such flag: there the app's own signature
		// permission does the same.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(myBR, v_intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(myBR, v_intentFilter, Manifest.permission.APP_BROADCAST, null);
		}
	}
	
	private void unRegisterBroadcastReciver(){
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws if the receiver is not registered. The exception is ignored so
		// that onDestroy carries on.
		try{
			unregisterReceiver(myBR);
		}catch(Exception e){
		}
	}
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent itt) {
			String action = itt.getAction();
			MyLog.e(TAG, "接收到广播,action="+action);
			// Several actions are accepted, but only the speed clock-in and logout actions do
			// anything here.
			if(action.equals("org.mitatix.self.filter.loginSuccess")){
				
			}else if(action.equals("org.mitatix.self.filter.customForward")){
				
			}else if(action.equals("org.mitatix.self.filter.daka.speed")){
				// 极速打卡成功
				showSpeedDakaDialog();
			}else if(action.equals("org.mitatix.self.filter.loginOut")){
				logout();
			}else if(action.equals("org.mitatix.self.filter.staff.intactInfo")){
				
			}else if(action.equals("org.mitatix.self.filter.company.convert")){
				
			}
		}
	};
	//==============================================================
	// 注册广播接收器 end
	
	////////////////////////////////////////////////////////////////
	// 注册文件下载、安装打开广播接收器 begin
	//==============================================================
	private void registerDownloadBR(){
		MyLog.e(TAG, "registerDownloadBR");
		IntentFilter v_intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadBR, v_intentFilter);
	}
	
	private void unRegisterDownloadBR(){
		MyLog.e(TAG, "unRegisterDownloadBR");
		try{
			unregisterReceiver(downloadBR);
		}catch(Exception e){
		}
	}
	
	
	BroadcastReceiver downloadBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取下载任务id
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			
			MyLog.e(TAG, "downloadBR.onReceive.downloadId="+downloadId);
			
			// 依据下载文件的id找到该文件
			File downloadFile = DownloadUtils.queryDownloadedFile(MainActivity.this, downloadId);
			
			// Only a file that resolves is opened. Otherwise the broadcast is ignored.
			if(downloadFile != null){
				String fileName = downloadFile.getName();
				
				MyLog.e(TAG, "downloadBR.onReceive.fileName="+fileName);
				
				DownloadUtils.openFile(MainActivity.this, downloadFile, fileName);
			}
		}
	};
	//==============================================================
	// 注册文件下载、安装打开广播接收器 end
	
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		MyLog.e(TAG, "onLocationChanged.error="+error+";reason="+reason);
		
		// 定位成功
		if(error == TencentLocation.ERROR_OK){
			MyLog.e(TAG, "定位成功");
			locationSucc(location);
		}else{
			MyLog.e(TAG, "定位失败");
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		MyLog.e(TAG, "onStatusUpdate.name="+name+";status="+status+";desc="+desc);
	}
	
	private void loadLocalUnReadMessageCount(){
		String companyId = prefs.getLocalCompanyId();
		String member_id = prefs.getQytMemberId();
		// The count is loaded only when both the company id and the member id are stored.
		if(!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(member_id)){
			UnReadMessageHandlerTask myMessageHandlerTask = new UnReadMessageHandlerTask(this);
			myMessageHandlerTask.execute(companyId, member_id);
		}
	}
	
	/**
	 * Reads the unread counts off the UI thread. onPostExecute then runs on the UI thread, where
	 * the badge can be updated.
	 */
	class UnReadMessageHandlerTask extends AsyncTask<String, Integer, Map<String, Integer>>{
		
		private Context context;
		
		UnReadMessageHandlerTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Map<String, Integer> doInBackground(String... params) {
			MyLog.e(TAG, "StaffInfoHandlerTask.doInBackground==============================");
			String companyId = params[0];
			String member_id = params[1];
			return messageDBHelper.searchUnReadCountMap(companyId, member_id);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(Map<String, Integer> result) {
			// A total of 0 or less hides the badge, 1 to 99 shows the number, and 100 or more
			// shows "99+". For example, 7 shows "7" and 150 shows "99+". An empty map or a missing
			// key also hides it.
			if(!result.isEmpty() && result.containsKey("unReadMessageTotalCount")){
				int unReadMessageTotalCount = result.get("unReadMessageTotalCount").intValue();
				if(unReadMessageTotalCount <= 0){
					badgeMyUnReadMessageCnt.setText("0");
					badgeMyUnReadMessageCnt.hide();
				}else if(unReadMessageTotalCount >= 100){
					badgeMyUnReadMessageCnt.setText("99+");
					badgeMyUnReadMessageCnt.show();
				}else{
					badgeMyUnReadMessageCnt.setText(""+unReadMessageTotalCount);
					badgeMyUnReadMessageCnt.show();
				}
			}else{
				badgeMyUnReadMessageCnt.setText("0");
				badgeMyUnReadMessageCnt.hide();
			}
		}
	}
	
	/* IM消息变化监听 */
	TopicContent topicContent = new TopicContent(new Handler());
	
	private class TopicContent extends ContentObserver {
		public TopicContent(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			MyLog.e(TAG, "TopicContent.onChange 监听到数变化");
			loadLocalUnReadMessageCount();
		}
	}
	
	private void addRegisterContentObserver(){
		// Passing true also reports changes to URIs below CONTENT_URI, not only to CONTENT_URI
		// itself.
		getContentResolver().registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true, topicContent);
	}
	
	private void removeRegisterContentObserver(){
		getContentResolver().unregisterContentObserver(topicContent);
	}
	
	
	///////////////////////////////////////////////////////////////
	/* 生命周期 */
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
		// Releases both receivers and the content observer registered in onCreate, before
		// super.onDestroy.
		unRegisterBroadcastReciver();
		unRegisterDownloadBR();
		
		removeRegisterContentObserver();
		
		super.onDestroy();
	}
}
