/*
 * Screen for editing and publishing a group's announcement. It receives the group and the current
 * user's membership through the intent, and shows the submit button only to members who are not of
 * the normal type in a group that is not dissolved. It sends the text to the server; on success it
 * stores the text on the group and updates the local database in a background task. It then passes
 * the group id to MqttGroupHandleService and closes with a toast. A broadcast receiver is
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
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.config.ImGroupStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.torvilix.pms.im.service.MqttGroupHandleService;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ImGroupIntroActivity extends BaseActivity {

	private static final String TAG = ImGroupIntroActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	TextView rightBtn;
	MyEditText introEdt;

	ImGroupOrganize groupOrganize = null;
	ImGroupMember currMember = null;

	MyImGroupDBHelper groupDBHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_intro);

		// Both extras must be present, because intiView reads them directly.
		groupOrganize = (ImGroupOrganize) getIntent().getSerializableExtra("groupOrganize");
		currMember = (ImGroupMember) getIntent().getSerializableExtra("currMember");
		groupDBHelper = new MyImGroupDBHelper(this);
		intiView();
		registerBroadcastReciver();
	}

	private void intiView() {
		toolbar = findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(this);
		toolbar.setRightTitleClickListener(this);

		rightBtn = toolbar.findViewById(R.id.rightBtn);
		// The button appears only when the member type is not the normal code and the group state
		// is not the dissolve code; INVISIBLE keeps its space in the toolbar.
		if (!currMember.getMemberType().equals(ImMemberTypeEnum.normal.getCode())
				&& !groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode())) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.INVISIBLE);
		}

		introEdt = findViewById(R.id.introEdt);
		introEdt.setText(groupOrganize.getGroupIntro());

	}

	@Override
	public void onClick(View v) {
		if (!super.filterClick(v)) {
			return;
		}
		// Both toolbar titles call this listener: leftBtn closes the screen and rightBtn submits.
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.rightBtn) {
			submit();
		}

	}

	/**
	 * Runs only after the background database update has finished; it shows the success toast and
	 * closes the screen.
	 */
	private void back() {
		showToast("群公告发布成功");
		finish();
	}

	private void submit() {
		final String groupIntro = introEdt.getEditableText().toString();
		// An empty announcement is rejected before any request is sent.
		if (TextUtils.isEmpty(groupIntro)) {
			this.showTipsDialog("请输入群的公告", false);
			return;
		}
		showLoadingDialog();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if (response == null) {
						showTipsDialog("服务器未返回数据.", false);
						return;
					}
					// Code "401" shows the token dialog, any other code that is not "0" shows the
					// server msg or a default text, and only "0" saves the announcement.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code.", false);
						return;
					} else {
						if (code.equals("401")) { // 身份异常
							showTokenInvalidDialog();
						} else if (!code.equals("0")) {
							String msg = "系统错误";
							if (!TextUtils.isEmpty(response.optString("msg"))) {
								msg = response.optString("msg");
							}
							showTipsDialog(msg, false);
						} else {
							// The in-memory group gets the new text only after the server accepts
							// it; the database write then runs off the main thread.
							groupOrganize.setGroupIntro(groupIntro);
							new UpdateGroupIntroTask(ImGroupIntroActivity.this).execute(groupOrganize);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// Maps the Volley error to a state key and then, through HttpState, to the text
				// shown in the tip dialog.
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showTipsDialog(errorMsg, false);
			}
		};
		requestQyt.imGroupAnnounce(groupOrganize.getId(), groupIntro, listener, errorListener);
	}

	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.textChange");
		registerReceiver(myBR, filter);
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
				;
			}
		}
	};

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// Exceptions from unregistering are swallowed, so a receiver that is not registered
			// causes no crash.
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
		// Unregisters before super.onDestroy, so the receiver registered in onCreate does not
		// outlive the activity.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

	/**
	 * Writes the updated group to the local database in the background, then on the main thread
	 * notifies MqttGroupHandleService and calls back. It uses the outer activity's groupDBHelper
	 * and prefs.
	 */
	class UpdateGroupIntroTask extends AsyncTask<ImGroupOrganize, Integer, String> {

		private Context context;

		UpdateGroupIntroTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(ImGroupOrganize... params) {
			MyLog.e(TAG, "doInBackground==============================");
			// Only the first parameter is used; the group id returned here becomes the argument of
			// onPostExecute.
			ImGroupOrganize groupOrganize = params[0];
			groupDBHelper.updateEntity(prefs.getLocalCompanyId(), groupOrganize);
			return groupOrganize.getId();
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(String groupId) {
			MyLog.e(TAG, "onPostExecute==============================");

			Intent intent = new Intent();
			intent.putExtra("groupId", groupId);
			// The service receives only the group id under "groupId", and it is queued with the
			// application context instead of this activity.
			MqttGroupHandleService.enqueueWork(MyApplication.getInstance(), intent);

			back();

		}

	}

}
