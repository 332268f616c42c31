/*
 * Screen for creating a group chat: it collects a group name and the chosen members, posts them to
 * the server, saves the returned group locally and opens the group's home screen. memberList holds
 * the chosen members shown in the list, and changeStateMap maps each of their ids to true. Both
 * change together when members arrive from the contact picker or are deleted from the list, and
 * updateAdapter pushes both to the adapter. A member passed in the intent is preselected and
 * prefills the name. On a successful reply, the topic, group and member rows are written to the
 * three database helpers before navigating.
 */
package com.torvilix.pms.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.im.adapter.ImGroupMemberListChoiceAdapter;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.Constants;

/**
 * 创建群聊
 */
public class ImGroupCreateActivity extends BaseActivity {

	private static final String TAG = ImGroupCreateActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	MyEditText groupNameEdt;
	TextView toChoiceBtn;
	ListView yListView;

	ImGroupMemberListChoiceAdapter memberListChoiceAdapter;
	/**
	 * Holds the ids already in memberList, each mapped to true; it lets onActivityResult skip
	 * duplicates and gives the adapter its checked state.
	 */
	HashMap<String, Boolean> changeStateMap;
	ArrayList<ImGroupMember> memberList;

	/**
	 * An optional member passed in the "member" extra; when present it starts out selected and is
	 * used to prefill the group name.
	 */
	ImGroupMember member;
	StaffInfo staff;

	MyImGroupDBHelper groupDBHelper = null;
	MyImMemberDBHelper memberDBHelper = null;
	MyImTopicDBHelper topicDBHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_create);

		member = (ImGroupMember) getIntent().getSerializableExtra("member");
		staff = prefs.getStaffInfo();
		groupDBHelper = new MyImGroupDBHelper(this);
		memberDBHelper = new MyImMemberDBHelper(this);
		topicDBHelper = new MyImTopicDBHelper(this);

		memberList = new ArrayList<ImGroupMember>();
		changeStateMap = new HashMap<String, Boolean>();
		// The map is filled together with the list, so picking the same person again from contacts
		// does not add a second entry.
		if (member != null) {
			memberList.add(member);
			changeStateMap.put(member.getMemberId(), true);
		}

		intiView();
	}

	private void intiView() {
		toolbar = findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				ImGroupCreateActivity.this.finish();
			}
		});

		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				createGroup();
			}
		});

		groupNameEdt = findViewById(R.id.groupNameEdt);

		toChoiceBtn = findViewById(R.id.toChoiceBtn);
		toChoiceBtn.setOnClickListener(this);

		yListView = findViewById(R.id.yListView);
		memberListChoiceAdapter = new ImGroupMemberListChoiceAdapter(this, true, false);
		memberListChoiceAdapter.setChangeStateMap(this.changeStateMap);
		memberListChoiceAdapter.setData(this.memberList);
		// choiceMember is left empty, so only deleteMember changes the selection from the list.
		memberListChoiceAdapter.setInterfaces(new ImGroupMemberListChoiceAdapter.IGroupMemberChoice() {
			@Override
			public void choiceMember(boolean isChecked, String memberId) {

			}

			@Override
			public void deleteMember(String memberId) {
				// Finds the first entry with a matching id and removes it from both the list and
				// the map, keeping them in step; an id that is not in the list changes nothing.
				if (memberList != null && memberList.size() > 0) {
					int position = -1;
					for (int i = 0; i < memberList.size(); i++) {
						if (memberList.get(i).getMemberId().equals(memberId)) {
							position = i;
							break;
						}
					}
					if (position >= 0) {
						memberList.remove(position);
						changeStateMap.remove(memberId);
						updateAdapter();
					}
				}
			}
		});
		yListView.setAdapter(memberListChoiceAdapter);
		if (member != null) {
			// Prefills the name by joining the current staff name and the member name with a
			// comma: own name X and member Y give "X,Y".
			groupNameEdt.setText(staff.getName() + "," + member.getMemberName());
		}
	}

	/**
	 * Hands both collections to the adapter again before notifyDataSetChanged, so the list redraws
	 * from the current selection.
	 */
	private void updateAdapter() {
		memberListChoiceAdapter.setChangeStateMap(changeStateMap);
		memberListChoiceAdapter.setData(memberList);
		memberListChoiceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The base class filterClick decides whether this click is handled; when it returns false
		// the click is ignored.
		if (!super.filterClick(v)) {
			return;
		}
		if (v.getId() == R.id.toChoiceBtn) {
			this.forwardContactChoice();
		}
	}

	/**
	 * Opens the group home with the new topic, then finishes this screen so that back does not
	 * return to the create form.
	 */
	private void forwardGroupHome(ImTopicBean topicBean) {
		Bundle bundel = new Bundle();
		bundel.putSerializable("topicBean", topicBean);
		Intent intent = new Intent(this, ImGroupHomeActivity.class);
		intent.putExtras(bundel);
		startActivity(intent);
		finish();
	}

	private void forwardContactChoice() {
		Intent intent = new Intent(ImGroupCreateActivity.this, ContactChoiceActivity.class);
		// The picked contacts come back in onActivityResult under CONTACT_CHOICE_CODE.
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}

	/**
	 * Checks the form, builds the member id string and sends the create request; the anonymous
	 * listener below handles the server reply.
	 */
	private void createGroup() {
		String groupName = groupNameEdt.getEditableText().toString();
		if (TextUtils.isEmpty(groupName)) {
			this.showTipsDialog("请输入群名称", false);
			return;
		}
		// The current user's member id goes first, then every chosen member, separated by commas:
		// own id "m0" with chosen "m1" and "m2" gives "m0,m1,m2".
		StringBuffer memberIdsSb = new StringBuffer();
		// With no chosen member the method stops here with a tip, so a request never carries only
		// the current user.
		if (memberList != null && memberList.size() > 0) {
			memberIdsSb.append(prefs.getQytMemberId());
			for (ImGroupMember member : memberList) {
				memberIdsSb.append(",");
				memberIdsSb.append(member.getMemberId());
			}
		} else {
			this.showTipsDialog("请选择群成员", false);
			return;
		}
		// Both the success listener and the error listener close this loading dialog before doing
		// anything else.
		showLoadingDialog();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if (response == null) {
						showErrorDialog("服务器未返回数据.", true);
						return;
					}
					// Code "401" shows the token-invalid dialog, any other code that is not "0"
					// shows the server msg or a generic error, and only "0" goes on to read the
					// group.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showErrorDialog("系统错误:未返回code", true);
						return;
					} else {
						if (code.equals("401")) { // 身份异常
							showTokenInvalidDialog();
						} else if (!code.equals("0")) {
							String msg = "系统错误";
							if (!TextUtils.isEmpty(response.optString("msg"))) {
								msg = response.optString("msg");
							}
							showErrorDialog(msg, true);
						} else {
							ImGroupOrganize groupOrganize = null;
							// A "group" that is missing or JSON null is reported as a data format
							// error rather than treated as success.
							JSONObject organizeJO = response.isNull("group") ? null : response.getJSONObject("group");
							if (organizeJO != null) {
								groupOrganize = JSONAnalysis.analysisImGroupOrganize(organizeJO);

								// Builds the local conversation entry for the group, with an empty
								// last message, the current time and the current user as owner.
								ImTopicBean groupTopic = new ImTopicBean();
								groupTopic.setTopicCode(groupOrganize.getId());
                                groupTopic.setTopicName(groupOrganize.getGroupName());
								groupTopic.setTopicType(ImMsgCateEnum.group.getCode());
								groupTopic.setLastMsgContent("");
								groupTopic.setLastMsgTime(DateTool.getCurAllTime());
								groupTopic.setOwner(prefs.getQytMemberId());

								// This local list hides the field: it holds the members returned
								// by the server, not the members picked on screen.
								ArrayList<ImGroupMember> memberList = new ArrayList<ImGroupMember>();
								JSONArray members = response.isNull("memberList") ? null
										: response.getJSONArray("memberList");
								if (members != null && members.length() > 0) {
									for (int i = 0; i < members.length(); i++) {
										ImGroupMember member = JSONAnalysis
												.analysisImGroupMember(members.getJSONObject(i));
										memberList.add(member);
									}
								}

								// The topic, group and member rows are written before
								// forwardGroupHome runs, and forwardGroupHome finishes this
								// screen.
								topicDBHelper.insertEntity(prefs.getLocalCompanyId(), groupTopic);
								groupDBHelper.insertOrUpdateEntity(prefs.getLocalCompanyId(), groupOrganize);
								memberDBHelper.batchUpdateData(groupOrganize.getId(), memberList);
								forwardGroupHome(groupTopic);
							} else {
								showErrorDialog("系统返回数据格式错误", true);
							}
						}
					}
				} catch (Exception e) {
					// Any exception thrown while parsing or saving ends up here, including
					// getString failing on a missing "code" key, and its message is shown in the
					// error dialog.
					e.printStackTrace();
					showErrorDialog(e.getMessage(), true);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// Turns the Volley error into a state key and looks it up in HttpState's map to
				// get the text shown to the user.
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showErrorDialog(errorMsg, true);
			}
		};
		requestQyt.imGroupFound(groupName, memberIdsSb.toString(), listener, errorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
		// A cancelled or failed picker leaves the current selection unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case Constants.CONTACT_CHOICE_CODE:
			ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data
					.getSerializableExtra("choiceStaffList");
			if (choiceStaffList != null && choiceStaffList.size() > 0) {
				for (StaffInfo staff : choiceStaffList) {
					// Skips contacts whose member id is already selected, so choosing someone who
					// is already in the list adds nothing.
					if (!changeStateMap.containsKey(staff.getMemberId())) {
						// Builds a member from the staff data, with both id and memberId set to
						// the staff member id, an empty group id, and the normal type and state
						// codes.
						ImGroupMember member = new ImGroupMember();
						member.setId(staff.getMemberId());
						member.setMemberId(staff.getMemberId());
						member.setGroupId("");
						member.setMemberIntro("");
						member.setMemberType(ImMemberTypeEnum.normal.getCode());
						member.setMemberState(ImMemberStateEnum.normal.getCode());
						member.setMemberName(staff.getName());
						member.setMemberAvatar(staff.getPhoto());
						memberList.add(member);
						changeStateMap.put(member.getMemberId(), true);
					}
				}
				// The adapter is refreshed only when the picker returned at least one contact.
				updateAdapter();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These lifecycle overrides only log and then call the base class.
	 */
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
		super.onDestroy();
	}

}
