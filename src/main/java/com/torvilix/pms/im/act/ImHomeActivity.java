/*
 * Drives the message home list from local databases. LoadTopicTask reads topics, unread counts,
 * contacts, and groups with their members off the main thread, then hands them all to the adapter
 * together. A content observer on the topic and message tables reloads the whole list on any
 * change. A receiver refilters on search-text broadcasts and, on a read broadcast, marks that
 * topic's messages read. That write changes the message table, which triggers the reload, so
 * unread counts refresh without a direct call. Observer and receiver are registered in onCreate
 * and must be unregistered in onDestroy.
 */
package com.torvilix.pms.im.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.adapter.ImTopicListAdapter;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.contacts.MyContactsDBHelper;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.db.im.MyImMessageColumns;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicColumns;
import com.mitatix.sys.db.im.MyImTopicDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ImHomeMenuDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

/**
 * 消息首页：本地会话列表及各会话的未读数，搜索会话、联系人与群成员，右上角菜单创建群组；
 * 点开一对一、群或推送会话。会话或消息变化、会话已读后重新加载。
 */
public class ImHomeActivity extends BaseActivity {
	private static final String TAG = ImHomeActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	MyEditText searchKeyEdt;
	ListView yListView;
	ImTopicListAdapter topicListAdapter;
	ImHomeMenuDialog imHomeMenuDialog = null;

	MyImTopicDBHelper topicDBHelper = null;
	MyImMessageDBHelper messageDBHelper = null;
	MyContactsDBHelper contactsDBHelper = null;
	MyImGroupDBHelper groupDBHelper = null;
	MyImMemberDBHelper memberDBHelper = null;

	/**
	 * Built with a Handler created on the main thread, so onChange runs there and can start an
	 * AsyncTask.
	 */
	MyContentObserver myObserver = new MyContentObserver(new Handler());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_home);
		topicDBHelper = new MyImTopicDBHelper(this);
		messageDBHelper = new MyImMessageDBHelper(this);
		contactsDBHelper = new MyContactsDBHelper(this);
		groupDBHelper = new MyImGroupDBHelper(this);
		memberDBHelper = new MyImMemberDBHelper(this);
		intiView();
		// notifyForDescendants is true, so changes to any URI under each table also trigger a
		// reload.
		getContentResolver().registerContentObserver(MyImTopicColumns.Columns.CONTENT_URI, true, myObserver);
		getContentResolver().registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true, myObserver);
		IntentFilter filter = new IntentFilter();
		// Each broadcast with this action reapplies the current search text to the adapter's
		// filter.
		filter.addAction("org.mitatix.self.filter.textChange");
		filter.addAction(MyBroadcast.imMessageHasRead);
		registerReceiver(myBR, filter);
		// Arguments are company ID then member ID, matching params[0] and params[1] in
		// doInBackground.
		new LoadTopicTask().execute(prefs.getLocalCompanyId(), prefs.getQytMemberId());
	}

	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImHomeMenuDialog();
			}
		});
		searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
		yListView = (ListView) findViewById(R.id.yListView);
		topicListAdapter = new ImTopicListAdapter(this);
		// Gives the adapter an empty list and unread map until the first load delivers real data.
		topicListAdapter.setData(new ArrayList<ImTopicBean>());
		topicListAdapter.setUnReadMessageCountMap(new HashMap<String, Integer>());
		yListView.setAdapter(topicListAdapter);
		yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forwardTopic(topicListAdapter.getItem(position));
			}
		});
	}

	/** 按会话类型打开推送、群或一对一会话 */
	private void forwardTopic(ImTopicBean topicBean) {
		// Defaults to the one-to-one screen; only the push and group codes pick another screen.
		Class<?> cls = ImP2pHomeActivity.class;
		if (topicBean.getTopicType().equals(ImMsgCateEnum.push.getCode())) {
			cls = ImPushHomeActivity.class;
		} else if (topicBean.getTopicType().equals(ImMsgCateEnum.group.getCode())) {
			cls = ImGroupHomeActivity.class;
		}
		Bundle bundle = new Bundle();
		// Passed under the key "topicBean"; the opened screen reads it back under that key.
		bundle.putSerializable("topicBean", topicBean);
		startActivity(new Intent(this, cls).putExtras(bundle));
	}

	private void showImHomeMenuDialog() {
		imHomeMenuDialog = new ImHomeMenuDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, new ImHomeMenuDialog.OnMenuItemClickListener() {
			@Override
			public void menuItemClick(int menuItem) {
				// Only the create item is handled; other menu items do nothing here.
				if (menuItem == ImHomeMenuDialog.createMenuItem) {
					startActivity(new Intent(ImHomeActivity.this, ImGroupCreateActivity.class));
				}
			}
		});
		imHomeMenuDialog.show();
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
				topicListAdapter.getFilter().filter(searchKeyEdt.getText().toString().trim());
			} else if (intent.getAction().equals(MyBroadcast.imMessageHasRead)) {
				// 会话界面关闭时把该会话的消息标为已读，消息表变化后列表重新加载
				final ImTopicBean bean = (ImTopicBean) intent.getSerializableExtra("topicBean");
				if (bean != null) {
					// Runs on AsyncTask's shared serial executor, the same one
					// LoadTopicTask.execute uses. The update and the reloads therefore run one at
					// a time, in submission order.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							messageDBHelper.updateHasRead(bean);
						}
					});
				}
			}
		}
	};

	/** 读本地会话、未读数及搜索用的联系人和群(含成员) */
	class LoadTopicTask extends AsyncTask<String, Integer, ArrayList<ImTopicBean>> {
		/**
		 * Filled in doInBackground and read in onPostExecute. AsyncTask makes these writes visible
		 * on the main thread, and each task instance has its own copies.
		 */
		HashMap<String, Integer> unReadMap;
		ArrayList<StaffInfo> staffList;
		ArrayList<ImGroupOrganize> groupList;

		@Override
		protected ArrayList<ImTopicBean> doInBackground(String... params) {
			String companyId = params[0];
			String memberId = params[1];
			// Copied into a new map, so the adapter gets its own instance.
			unReadMap = new HashMap<String, Integer>(messageDBHelper.searchUnReadCountMap(companyId, memberId));
			staffList = contactsDBHelper.searchAll(companyId);
			groupList = groupDBHelper.searchAll(companyId);
			// Issues one member query per group, so N groups mean N extra queries on each reload.
			for (ImGroupOrganize group : groupList) {
				group.setMemberList(memberDBHelper.searchList(group.getId()));
			}
			return topicDBHelper.searchAll(companyId, memberId);
		}

		@Override
		protected void onPostExecute(ArrayList<ImTopicBean> topics) {
			MyLog.e(TAG, "LoadTopicTask.onPostExecute topics=" + topics.size());
			// Every dataset is set before the single notifyDataSetChanged, so the list redraws
			// once with consistent data.
			topicListAdapter.setData(topics);
			topicListAdapter.setUnReadMessageCountMap(unReadMap);
			topicListAdapter.setStaffInfoListData(staffList);
			topicListAdapter.setGroupListData(groupList);
			topicListAdapter.notifyDataSetChanged();
			String searchKey = searchKeyEdt.getText().toString().trim();
			// Reapplies the current search so a reload keeps the filter; an empty key leaves the
			// full list shown.
			if (searchKey.length() > 0) {
				topicListAdapter.getFilter().filter(searchKey);
			}
		}
	}

	private class MyContentObserver extends ContentObserver {
		public MyContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change starts a new task. With the serial executor, bursts queue full reloads
			// and the last one to finish sets the list.
			new LoadTopicTask().execute(prefs.getLocalCompanyId(), prefs.getQytMemberId());
		}
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// Undoes both registrations from onCreate, so table changes and broadcasts no longer reach
		// this activity.
		getContentResolver().unregisterContentObserver(myObserver);
		unregisterReceiver(myBR);
		// The dialog exists only after the menu was opened once.
		if (imHomeMenuDialog != null) {
			imHomeMenuDialog.dismiss();
		}
		super.onDestroy();
	}
}
