/*
 * Lets a group member rename an IM group. The current name is loaded into an edit field from the
 * group passed in the launching Intent, and the save button is hidden for normal members or
 * dissolved groups. Saving sends the new name to the server through requestQyt. On response code
 * "0" the name is set on the in-memory group, and an AsyncTask writes it to the local group table
 * and the matching topic row before finishing with a toast. A receiver for a text-change action is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.im.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImGroupStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ImGroupNameEditActivity extends BaseActivity {
	/**
	 * Log tag shared by every MyLog call here, including those inside the inner task.
	 */
	private final static String TAG = ImGroupNameEditActivity.class.getSimpleName();
	/** initUIVariables */
	MySimpleToolbar toolbar;
	TextView rightBtn;
	
	MyEditText nameEdt;
	/** initDataVariables */
	ImGroupOrganize groupOrganize = null;
	ImGroupMember currMember = null;
	/**
	 * The helpers are created in onCreate and used from UpdateGroupNameTask's background thread.
	 */
	MyImGroupDBHelper groupDBHelper = null;
	MyImMemberDBHelper memberDBHelper = null;
	MyImTopicDBHelper topicDBHelper = null;
	
	
	//##########################################################################
	//##							onCreate/onResume							 ##
	//##########################################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_name);
		
		groupOrganize = (ImGroupOrganize) getIntent().getSerializableExtra("groupOrganize");
		currMember = (ImGroupMember) getIntent().getSerializableExtra("currMember");
		
		groupDBHelper = new MyImGroupDBHelper(this);
		memberDBHelper = new MyImMemberDBHelper(this);
		topicDBHelper = new MyImTopicDBHelper(this);
		
		// Must run after the extras are read, since it uses both the member type and the group.
		intiView();
		registerBroadcastReciver();
	}
	
	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		// Both toolbar titles deliver their clicks to this activity's onClick.
		toolbar.setLeftTitleClickListener(this);
		toolbar.setRightTitleClickListener(this);
		
		rightBtn = (TextView) toolbar.findViewById(R.id.rightBtn);
		// INVISIBLE keeps the button's layout space. For example, a non-normal member of a group
		// whose state is not dissolve sees the button and can save.
		if(currMember.getMemberType().equals(ImMemberTypeEnum.normal.getCode())
				|| groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode()) ) {
			rightBtn.setVisibility(View.INVISIBLE);
		}else {
			rightBtn.setVisibility(View.VISIBLE);
		}
		
		nameEdt = (MyEditText) findViewById(R.id.nameEdt);
		nameEdt.setText(groupOrganize.getGroupName());
	}
	
	@Override
	public void onClick(View v) {
		// 过滤重复点击
		if(!super.filterClick(v)) {
			return;
		}
		
		// The left button leaves without saving; the right button sends the rename.
		if(v.getId() == R.id.leftBtn) {
			finish();
		
		}else if(v.getId() == R.id.rightBtn) {
			submit();
			
		}
	}
	
	
	/**
	 * Reached only from onPostExecute, so the toast appears after both local tables hold the new
	 * name.
	 */
	private void back (){
		showToast("改名成功");
		finish();
	}

	private void submit(){
		// The text is sent as typed; isEmpty rejects only a zero-length name.
		final String groupName = nameEdt.getEditableText().toString();
		if(TextUtils.isEmpty(groupName)){
			showTipsDialog("请输入群的名称", false);
			return;
		}
		// Both callbacks close this dialog first, whatever the outcome.
		showLoadingDialog();
		requestQyt.imGroupEditName(groupOrganize.getId(), groupName, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if(response == null) {
						showTipsDialog("服务器未返回数据.", false);
						return;
					}
					// getString throws when "code" is absent. The catch below then shows
					// the exception message instead.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code.", false);
						return;
					}
					// "401" opens the token dialog; any other code but "0" shows the server's msg,
					// or the default text when optString returns an empty string.
					if(code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}else if (!code.equals("0")) {
						String errorMsg = "系统错误";
						if(!TextUtils.isEmpty(response.optString("msg"))) {
							errorMsg = response.optString("msg");
						}
						showTipsDialog(errorMsg, false);
						return;
					}
					// The in-memory name changes only after the server confirms, so a failed
					// request leaves the old name in place.
					groupOrganize.setGroupName(groupName);
					
					// The database writes run off the main thread; the edited group is the single
					// parameter.
					new UpdateGroupNameTask(ImGroupNameEditActivity.this).execute(new ImGroupOrganize[]{groupOrganize});
					
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				} 
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String status = VolleyErrorHelper.getMessage(error);
				// The status string from VolleyErrorHelper is turned into a display message
				// through the HttpState table before logging and showing it.
				String errorMsg = HttpState.getHttpStateMap().get(status);
				MyLog.e(TAG, "state:"+status+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}
	
	/**
	 * 异步任务:更新群名称
	 */
	class UpdateGroupNameTask extends AsyncTask<ImGroupOrganize, Integer, String> {
		private Context context;

		UpdateGroupNameTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(ImGroupOrganize... params) {
			MyLog.e(TAG,"doInBackground==============================");
			// Only the first parameter is read.
			ImGroupOrganize group = params[0];
			groupDBHelper.updateEntity(prefs.getLocalCompanyId(), group);
			
			// The topic is looked up by company, member id and group id, then given the group's
			// new name so both rows match.
			ImTopicBean topic = topicDBHelper.searchEntity(prefs.getLocalCompanyId(), prefs.getQytMemberId(), group.getId());
			topic.setTopicName(group.getGroupName());
			topicDBHelper.updateEntity(prefs.getLocalCompanyId(), topic);
			// onPostExecute calls back() without reading this value.
			return group.getId();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			MyLog.e(TAG,"onPostExecute==============================");
			// onPostExecute runs on the main thread, where the toast and finish take place.
			ImGroupNameEditActivity.this.back();
		}
	}
	
	
	//##########################################################################
	//##							  Broadcast								 #####
	//##########################################################################
	BroadcastReceiver myBR = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
			} 
		}
	};
	
	/**
	 * 注册广播
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.mitatix.self.filter.textChange");
		// Registered on the activity context; the matching unregister happens in onDestroy.
		registerReceiver(myBR, mFilter);
	}
	
	/**
	 * 注销广播
	 */
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so destruction continues.
		try{
			unregisterReceiver(myBR);
		}catch(Exception e) {
		}
	}
	
	
	//##########################################################################
	//##							 Activity Life							     #####
	//##########################################################################
	@Override
	public void onStart() {
		// Each lifecycle override only logs its stage before calling the superclass.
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
		// The receiver is released before the superclass tears the activity down.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
	
}
