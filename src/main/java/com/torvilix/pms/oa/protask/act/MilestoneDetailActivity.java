/*
 * Shows one project milestone passed in through the Intent, lets users with scope authority adjust
 * its four predicted and actual days in a bottom popup, and links to the change log screen.
 * onCreate reads the extras, fills the static fields in initView, then starts two requests: one
 * loads the milestone's acceptance materials into the list, the other resolves the milestone type
 * name for the header. Submitting the popup writes the picked days into the shared
 * proMilestoneInfo, checks their order and sends the update. Any rejected or failed submit puts
 * the days saved at the start of that submit back into the object.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProMilestoneMaterialItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.PopupWindowManager;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class MilestoneDetailActivity extends BaseActivity {
	
	/**
	 * Tag passed to MyLog.e by all three network error listeners.
	 */
	private static final String TAG = "MilestoneDetailActivity";

	/**返回按钮*/
	private TextView milestoneTaskLeftBtn;

	private TextView proOverViewListItemName;
	private TextView proItemState;
	private TextView proItemMethodValue;

	private TextView proItemMilestoneValue;

	private TextView proItemTargetValue;
	private TextView proItemTaskValue;
	private ListView milestoneSubmitListView;

	private ConstraintLayout milestoneAdjustLayout;

	private ConstraintLayout milestoneAdjustLogLayout;

	private TextView popMilestoneDetailPredictStartTime;//预估开始时间
	private TextView popMilestoneDetailPredictEndTime;//预估结束时间
	private TextView popMilestoneDetailActualStartTime;//实际开始时间
	private TextView popMilestoneDetailActualEndTime;//实际结束时间
	
	/**
	 * Authority flag from the Intent; "0" hides both the adjust entry and the change log entry,
	 * and any other value can show them.
	 */
	String scopeAuth="0";
	
	// 时间选择Dialog
	private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

	/**
	 * Milestone shown and edited here; the popup reads from it, submit writes into it, and
	 * updateMilestoneDay sends it as the request body.
	 */
	private ProMilestoneInfo proMilestoneInfo;

	private ProMilestoneMaterialItemAdapter proMilestoneMaterialItemAdapter;

	/**
	 * Backing list for the acceptance material adapter; getMilestoneInfo appends parsed items to
	 * it before notifying the adapter.
	 */
	private ArrayList<ProMilestoneMaterial> materialList = new ArrayList<>();

	// 提交前的里程碑时间，提交未成功时恢复
	private String savedPredictStartDay;
	private String savedPredictEndDay;
	private String savedActualStartDay;
	private String savedActualEndDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initView dereferences proMilestoneInfo and scopeAuth, so both
		// extras must be read first, and both requests write into views that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_milestone_detail);
		
		scopeAuth =  getIntent().getStringExtra("scopeAuth");
		

		proMilestoneInfo = (ProMilestoneInfo)getIntent().getSerializableExtra("proMilestoneInfo");

		initView();

		// The id is turned into a String with toString, so the milestone passed in must carry a
		// non-null id.
		getMilestoneInfo(proMilestoneInfo.getId().toString());

		getMilestoneTypeList();


	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		//返回
		milestoneTaskLeftBtn= (TextView) findViewById(R.id.milestoneTaskLeftBtn);
		milestoneTaskLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		proOverViewListItemName = (TextView) findViewById(R.id.proOverViewListItemName);
		proOverViewListItemName.setText("里程碑类型：");

		proItemState = (TextView) findViewById(R.id.proItemState);

		// Maps the state code to a label, for example 3 shows 已延期; any code outside 0 to 4 leaves
		// the text from the layout unchanged.
		switch (proMilestoneInfo.getState()){
			case 0:
				proItemState.setText("未发布");
				break;
			case	1:
				proItemState.setText("进行中");
				break;
			case 2:
				proItemState.setText("已暂停");
				break;
			case	3:
				proItemState.setText("已延期");
				break;
			case 4:
				proItemState.setText("已完成");
				break;
		}

		proItemMethodValue = (TextView) findViewById(R.id.proItemMethodValue);
		// A null or 0 acceptance method counts as internal acceptance, and any other value counts
		// as external.
		if(proMilestoneInfo.getAcceptanceMethod() == null || proMilestoneInfo.getAcceptanceMethod() == 0){
			proItemMethodValue.setText("内部验收");
		}else {
			proItemMethodValue.setText("外部验收");
		}

		proItemMilestoneValue = (TextView) findViewById(R.id.proItemMilestoneValue);
		proItemMilestoneValue.setText(proMilestoneInfo.getPrincipalUserName());

		proItemTargetValue = (TextView) findViewById(R.id.proItemTargetValue);
		// Builds the target range as start, a spaced dash, then end, for example "A - B".
		proItemTargetValue.setText(proMilestoneInfo.getMilestoneStartDay() + " - " + proMilestoneInfo.getMilestoneEndDay());

		proItemTaskValue = (TextView) findViewById(R.id.proItemTaskValue);
		proItemTaskValue.setText(proMilestoneInfo.getMilestoneDesc());

		milestoneSubmitListView = (ListView) findViewById(R.id.milestoneSubmitListView);
		// The adapter starts with the still empty materialList; rows appear only after
		// getMilestoneInfo fills it.
		proMilestoneMaterialItemAdapter = new ProMilestoneMaterialItemAdapter(this);
		proMilestoneMaterialItemAdapter.setData(materialList);
		milestoneSubmitListView.setAdapter(proMilestoneMaterialItemAdapter);

		milestoneAdjustLayout = (ConstraintLayout) findViewById(R.id.milestoneAdjustLayout);
		milestoneAdjustLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMilestoneStatus();
			}
		});
		// The adjust entry shows only with authority and while the milestone is neither unreleased
		// (0) nor finished (4); for example scopeAuth "1" with state 2 shows it, while state 4
		// hides it.
		if(!scopeAuth.equals("0") && (proMilestoneInfo.getState() != 4 && proMilestoneInfo.getState() != 0)){
			milestoneAdjustLayout.setVisibility(View.VISIBLE);
		}else {
			milestoneAdjustLayout.setVisibility(View.GONE);
		}

		milestoneAdjustLogLayout = (ConstraintLayout) findViewById(R.id.milestoneAdjustLogLayout);
		milestoneAdjustLogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MilestoneDetailActivity.this,MilestoneChangeLogActivity.class);
				intent.putExtra("milestoneId",proMilestoneInfo.getId().toString());
				startActivity(intent);
			}
		});
		if(scopeAuth.equals("0")){
			milestoneAdjustLogLayout.setVisibility(View.GONE);
		}else {
			milestoneAdjustLogLayout.setVisibility(View.VISIBLE);
		}

		//里程碑时间
		popMilestoneDetailPredictStartTime= (TextView) findViewById(R.id.popMilestoneDetailPredictStartTime);
		popMilestoneDetailPredictEndTime= (TextView) findViewById(R.id.popMilestoneDetailPredictEndTime);
		popMilestoneDetailActualStartTime= (TextView) findViewById(R.id.popMilestoneDetailActualStartTime);
		popMilestoneDetailActualEndTime= (TextView) findViewById(R.id.popMilestoneDetailActualEndTime);

		// These detail views show the days as received; updateMilestoneDay refreshes them only
		// after the server accepts a change.
		popMilestoneDetailPredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
		popMilestoneDetailPredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
		popMilestoneDetailActualStartTime.setText(proMilestoneInfo.getActualStartDay());
		popMilestoneDetailActualEndTime.setText(proMilestoneInfo.getActualEndDay());

	}

	/**
	 *获取里程碑详情
	 */
	private void getMilestoneInfo(String milestoneInfoId) {
		requestPms.getMilestoneById(milestoneInfoId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response == null) {
						showTipsDialog("服务器未返回数据.", false);
						return;
					}
					// The code is read as a string, so "0" means success, "401" triggers the token
					// invalid dialog, and anything else is shown with the server's message.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code", false);
						return;
					}
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}
					if (!code.equals("0")) {
						String msg = "系统错误";
						// An empty or blank-free "msg" falls back to "系统错误". A missing "msg" key
						// also falls back to "系统错误".
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						showTipsDialog(msg, false);
						return;
					}
					JSONObject milestoneInfoObj = null;
					if (!response.isNull("milestoneInfo")) {
						milestoneInfoObj = response.getJSONObject("milestoneInfo");
					}
					if (milestoneInfoObj != null) {
						// The parsed object is a local and is used only for its material JSON; the
						// activity's proMilestoneInfo field is not replaced by it.
						ProMilestoneInfo proMilestoneInfo = JSONAnalysis.analysisProMilestoneInfo(milestoneInfoObj);
						//验收物
						if(!TextUtils.isEmpty(proMilestoneInfo.getMaterialItemJArr())){

							// The materials arrive as a JSON array string; each element is parsed
							// and appended, and one notifyDataSetChanged afterwards redraws the
							// list.
							JSONArray proMilestoneMaterialArr = new JSONArray(proMilestoneInfo.getMaterialItemJArr());
							for(int j = 0 ; j < proMilestoneMaterialArr.length();j++){
								JSONObject proMilestoneMaterialObj  = proMilestoneMaterialArr.getJSONObject(j);
								ProMilestoneMaterial proMilestoneMaterial  = JSONAnalysis.analysisProMilestoneMaterial(proMilestoneMaterialObj);
								materialList.add(proMilestoneMaterial);
							}
							proMilestoneMaterialItemAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 获取当前错误码获获取错误信息
				String state = VolleyErrorHelper.getMessage(error);
				// The helper's message is used as a key into the HTTP state map, and the mapped
				// text is logged and shown.
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state +"===errorMsg:"+ errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}

	/**
	 * Sets the alpha of this activity's window; 0.5 dims the screen behind the popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float f){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 弹出层里程碑调整
	 */
	public void showMilestoneStatus(){

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);

		final View milestoneAdjustView = mLayoutInflater.inflate(R.layout.pop_milestone_adjust_view, null);

		// The popup goes through the shared PopupWindowManager instance, so close calls made
		// elsewhere through getInstance act on this popup.
		PopupWindowManager popupWindowManager = PopupWindowManager.getInstance().init(milestoneAdjustView);

		//预估开始时间
		final TextView popMilestonePredictStartTime= (TextView) milestoneAdjustView.findViewById(R.id.popMilestonePredictStartTime);
		// Each popup field is prefilled from proMilestoneInfo, and its row opens a date picker
		// that writes the chosen string straight into that field.
		popMilestonePredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
		//预估开始时间选择
		ConstraintLayout popMilestonePredictStartLayout = (ConstraintLayout) milestoneAdjustView.findViewById(R.id.popMilestonePredictStartLayout);
		popMilestonePredictStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDtPickerBirthdayChoiceDialog(popMilestonePredictStartTime);
			}
		});


		//预估结束时间
		final TextView popMilestonePredictEndTime= (TextView) milestoneAdjustView.findViewById(R.id.popMilestonePredictEndTime);
		popMilestonePredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
		//预估结束时间选择
		ConstraintLayout popMilestonePredictEndLayout = (ConstraintLayout) milestoneAdjustView.findViewById(R.id.popMilestonePredictEndLayout);
		popMilestonePredictEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDtPickerBirthdayChoiceDialog(popMilestonePredictEndTime);
			}
		});

		//实际开始时间
		final  TextView popMilestoneActualStartTime= (TextView) milestoneAdjustView.findViewById(R.id.popMilestoneActualStartTime);
		popMilestoneActualStartTime.setText(proMilestoneInfo.getActualStartDay());
		//实际开始时间选择
		ConstraintLayout popMilestoneActualStartLayout = (ConstraintLayout) milestoneAdjustView.findViewById(R.id.popMilestoneActualStartLayout);
		popMilestoneActualStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDtPickerBirthdayChoiceDialog(popMilestoneActualStartTime);
			}
		});


		//实际结束时间
		final TextView popMilestoneActualEndTime= (TextView) milestoneAdjustView.findViewById(R.id.popMilestoneActualEndTime);
		popMilestoneActualEndTime.setText(proMilestoneInfo.getActualEndDay());
		//实际结束时间选择
		ConstraintLayout popMilestoneActualEndLayout = (ConstraintLayout) milestoneAdjustView.findViewById(R.id.popMilestoneActualEndLayout);
		popMilestoneActualEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDtPickerBirthdayChoiceDialog(popMilestoneActualEndTime);
			}
		});

		final TextView popMilestoneCancelBtn = (TextView) milestoneAdjustView.findViewById(R.id.popMilestoneCancelBtn);
		final TextView popMilestoneSubmitBtn = (TextView) milestoneAdjustView.findViewById(R.id.popMilestoneSubmitBtn);
		popMilestoneCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here only hides the popup; nothing was written to proMilestoneInfo yet,
				// so there is nothing to restore.
				PopupWindowManager.getInstance().close();
			}
		});

		popMilestoneSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChange = false;
				// The current days are captured on every submit click, before any setter runs, so
				// restoreMilestoneDays always returns to the state just before this attempt.
				savedPredictStartDay = proMilestoneInfo.getPredictStartDay();
				savedPredictEndDay = proMilestoneInfo.getPredictEndDay();
				savedActualStartDay = proMilestoneInfo.getActualStartDay();
				savedActualEndDay = proMilestoneInfo.getActualEndDay();
				if (!TextUtils.isEmpty(popMilestonePredictStartTime.getText())) {
					// Each picked value is written into the shared proMilestoneInfo before the
					// order checks run, so a rejected submit restores the earlier values in that
					// object.
					proMilestoneInfo.setPredictStartDay(popMilestonePredictStartTime.getText().toString());
					isChange = true;
				}

				// An empty field is skipped rather than cleared, so its stored day stays as it
				// was; isChange stays false only when all four fields are empty.
				if(!TextUtils.isEmpty(popMilestonePredictEndTime.getText())){
					proMilestoneInfo.setPredictEndDay(popMilestonePredictEndTime.getText().toString());
					isChange = true;
				}

				if (!TextUtils.isEmpty(popMilestoneActualStartTime.getText())) {
					proMilestoneInfo.setActualStartDay(popMilestoneActualStartTime.getText().toString());
					isChange = true;
				}

				if(!TextUtils.isEmpty(popMilestoneActualEndTime.getText())){
					proMilestoneInfo.setActualEndDay(popMilestoneActualEndTime.getText().toString());
					isChange = true;
				}

				//判断实际结束时间不早于实际开始时间
				if (StringUtils.isNotEmpty(proMilestoneInfo.getActualStartDay()) && StringUtils.isNotEmpty(proMilestoneInfo.getActualEndDay())) {
					if (DateTool.conversion(proMilestoneInfo.getActualStartDay()).after(DateTool.conversion(proMilestoneInfo.getActualEndDay()))) {
						showToast("实际结束时间不应早于实际开始时间");
						restoreMilestoneDays();
						return;
					}
				}
				
				//判断预估结束时间不早于预估开始时间
				if (StringUtils.isNotEmpty(proMilestoneInfo.getPredictStartDay()) && StringUtils.isNotEmpty(proMilestoneInfo.getPredictEndDay())) {
					if (DateTool.conversion(proMilestoneInfo.getPredictStartDay()).after(DateTool.conversion(proMilestoneInfo.getPredictEndDay()))) {
						showToast("预估结束时间不应早于预估开始时间");
						restoreMilestoneDays();
						return;
					}
				}

				// No request is sent when every field was empty; the prompt asks for something to
				// change.
				if(isChange){
					updateMilestoneDay(proMilestoneInfo);
				}else {
					showToast("请输入变更内容");
				}
			}
		});

		// Focusable lets the popup receive touches and be dismissed, and the window behind is
		// dimmed until onDismiss sets the alpha back to 1.
		popupWindowManager.setFocusable(true);
		popupWindowManager.setBackgroundDrawable(getResources().getColor(R.color.white));
		//设置窗口背景透明度
		backgroundAlpha(0.5f);

		popupWindowManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				PopupWindowManager.getInstance().close();
			}
		});

		// Anchored to the material list's window at the bottom, centred horizontally, with no
		// offset.
		popupWindowManager.showAtLocation(findViewById(R.id.milestoneSubmitListView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 编辑里程碑
	 */
	private void updateMilestoneDay(ProMilestoneInfo proMilestoneInfo) {
		// The loading dialog stays up until a response or error arrives; both listeners close it
		// before anything else.
		showLoadingDialog();
		// Every failure path below calls restoreMilestoneDays before reporting, so
		// proMilestoneInfo keeps no rejected values after a failed update.
		requestPms.updateMilestoneDay(proMilestoneInfo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if (response == null) {
						restoreMilestoneDays();
						showTipsDialog("服务器未返回数据.", false);
						return;
					}
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						restoreMilestoneDays();
						showTipsDialog("系统错误:未返回code", false);
						return;
					}
					if (code.equals("401")) {
						restoreMilestoneDays();
						showTokenInvalidDialog();
						return;
					}
					if (!code.equals("0")) {
						restoreMilestoneDays();
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						showTipsDialog(msg, false);
						return;
					}
					// On success only non-empty days overwrite the detail views, matching the
					// submit rule that empty fields leave the old value.
					if(StringUtils.isNotEmpty(proMilestoneInfo.getPredictStartDay())){
						popMilestoneDetailPredictStartTime.setText(proMilestoneInfo.getPredictStartDay());
					}

					if(StringUtils.isNotEmpty(proMilestoneInfo.getPredictEndDay())){
						popMilestoneDetailPredictEndTime.setText(proMilestoneInfo.getPredictEndDay());
					}

					if(StringUtils.isNotEmpty(proMilestoneInfo.getActualStartDay())){
						popMilestoneDetailActualStartTime.setText(proMilestoneInfo.getActualStartDay());
					}
					if(StringUtils.isNotEmpty(proMilestoneInfo.getActualEndDay())){
						popMilestoneDetailActualEndTime.setText(proMilestoneInfo.getActualEndDay());
					}

					showToast("里程碑编辑成功");

					// Restores the dimmed window and closes the popup only after a successful
					// save; on failure the popup stays open so the user can retry.
					backgroundAlpha(1f);
					PopupWindowManager.getInstance().close();
				} catch (Exception e) {
					e.printStackTrace();
					restoreMilestoneDays();
					showTipsDialog(e.getMessage(), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 获取当前错误码获获取错误信息
				closeLoadingDialog();
				restoreMilestoneDays();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state +"===errorMsg:"+ errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}



	/**
	 * 获取里程碑类型列表
	 */
	private void getMilestoneTypeList() {
		//获取里程碑的类型
		String proMilestoneType = Tools.convertObject(proMilestoneInfo.getProMilestoneType());
		// The milestone type is converted to a string before it is sent as the query for the type
		// list.
		requestPms.getMilestoneTypeList(proMilestoneType, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response == null) {
						showToast("服务器未返回数据.");
						return;
					}
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showToast("系统错误:未返回code.");
						return;
					}
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}
					if (!code.equals("0")) {
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						showToast(msg);
						return;
					}
					JSONArray taskTypeMilestoneArr = null;
					if (!response.isNull("gridDatas")) {
						taskTypeMilestoneArr = response.getJSONArray("gridDatas");
					}
					if (taskTypeMilestoneArr != null && taskTypeMilestoneArr.length() > 0) {
						for (int i = 0; i < taskTypeMilestoneArr.length(); i++) {
							JSONObject taskTypeMilestoneobj = taskTypeMilestoneArr.getJSONObject(i);
							final TaskTypeMilestone taskTypeMilestone = JSONAnalysis.analysisTaskTypeMilestone(taskTypeMilestoneobj);

							// The whole list is scanned and each entry whose id equals the
							// milestone's type id sets the header; with no match the header keeps
							// the plain prefix set in initView.
							if(taskTypeMilestone.getId().equals(proMilestoneInfo.getMilestoneTypeId())){

								proOverViewListItemName.setText("里程碑类型："+taskTypeMilestone.getMilestoneName());
							}
						}
					}
				} catch (Exception e) {
					// Failures while parsing the type list are only printed, so the header simply
					// keeps its prefix.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// 获取当前错误码获获取错误信息
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state +"===errorMsg:"+ errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});

	}


	/**
	 * 显示时间选择 Dialog
	 */
	private void showDtPickerBirthdayChoiceDialog(final TextView timeTextView) {
		// A new picker is created on every call and replaces the field, so onDestroy can dismiss
		// only the most recently opened picker.
		dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(MilestoneDetailActivity.this, R.style.myCommonDimDialog,
				R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
			@Override
			public void callBack(String dateStr) {
				timeTextView.setText(dateStr);
			}
		});
		dtPickerBirthdayChoiceDialog.show();
	}

	/**
	 * 关闭时间选择 Dialog
	 */
	private void closeDtPickerBirthdayChoiceDialog() {
		if (dtPickerBirthdayChoiceDialog != null) {
			dtPickerBirthdayChoiceDialog.dismiss();
		}
	}

	/**
	 * 恢复提交前的里程碑时间
	 */
	private void restoreMilestoneDays() {
		// Writes back the four days captured at the start of the current submit, undoing what the
		// submit handler set.
		proMilestoneInfo.setPredictStartDay(savedPredictStartDay);
		proMilestoneInfo.setPredictEndDay(savedPredictEndDay);
		proMilestoneInfo.setActualStartDay(savedActualStartDay);
		proMilestoneInfo.setActualEndDay(savedActualEndDay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the last picker after the activity is destroyed, so it does not stay attached
		// to a finished activity.
		closeDtPickerBirthdayChoiceDialog();
	}

}
