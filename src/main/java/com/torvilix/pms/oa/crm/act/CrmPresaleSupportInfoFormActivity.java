/*
 * Form screen for creating or editing a presale technical-support request. onCreate reads pssId
 * and chiefFlag from the intent. An empty pssId starts a blank bean and asks the server for chief
 * and cc staff lists; otherwise loadDetail fetches the saved entity, its staff lists and its
 * attachments, and fillView copies them into the views. Pickers, dialogs and child activities
 * write their choices into the shared bean, ossList and ccStaffList/ccStaffMap. submit reads these
 * back, joins ids into comma strings and posts them, where type "0" needs only a customer and type
 * "1" checks every field.
 */
package com.torvilix.pms.oa.crm.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
import com.torvilix.pms.oa.crm.enums.LinkStateEnum;
import com.torvilix.pms.oa.crm.enums.ProjectTypeEnum;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.work.adapter.WorkFlowOssFileListAdapter;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MyScrollListView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.ToastUtil;
import org.mitatix.utils.tools.file.AndroidFileUtils;
import org.mitatix.utils.tools.Constants;

/**
 * 
 *技术支持信息表
 *
 */
public class CrmPresaleSupportInfoFormActivity extends BaseActivity {

	private static final String TAG = CrmPresaleSupportInfoFormActivity.class
			.getSimpleName();

	MySimpleToolbar toolbar;

	// 页面视图组件
	TextView customerIdTv, projectTypeTv;

	/**
	 * Each box stands for one digit, 1 to 5, in the comma-joined supportType string; fillView
	 * ticks boxes from that string and submit rebuilds it from the ticked boxes.
	 */
	CheckBox supportTypeCb1, supportTypeCb2, supportTypeCb3, supportTypeCb4,
			supportTypeCb5;

	EditText applyIndexEdt, // 申请次数
			executeAddrEdt, // 执行地点
			saleDescribeEdt, // 销售描述
			supportRequireEdt; // 支持要求

	/**
	 * The two date views only display the picked date; submit takes the begin and end dates from
	 * the bean, which the date picker callback fills.
	 */
	TextView executeBeginDayTv, executeEndDayTv, // 执行时间
			linkStateTv; // 交流状态

	/**
	 * Visible when chiefFlag is not "0"; tapping it opens the project chooser, whose result sets
	 * proId and proName on the bean.
	 */
	LinearLayout proLayer;
	TextView proIdTv;

	/**
	 * Visible when chiefFlag is "0"; tapping it opens the chief menu built from chiefStaffList.
	 */
	LinearLayout chiefLayer;
	TextView chiefIdTv;

	TextView ossAddTv; // 附件添加

	TextView ccAddTv; // 抄送添加

	Button draftBtn; // 暂存按钮

	Button formalBtn; // 正式提交按钮

	MyScrollListView ossListView; // 附件列表视图

	WorkFlowOssFileListAdapter ossListAdapter; // 附件List适配器

	/**
	 * The same list object is handed to ossListAdapter: uploads append to it, a row tap removes
	 * from it, and submit joins its ids.
	 */
	ArrayList<SysOss> ossList; // 附件列表

	MyScrollGridView ccGridView; // 抄送List视图

	ContactCcListAdapter ccListAdapter; // 抄送人适配器

	/**
	 * Keyed by userId with the account as value, this map is only checked to skip staff who are
	 * already in ccStaffList. Every add and remove on that list is matched here.
	 */
	Map<String, String> ccStaffMap; // 已选择抄送人缓存的userId

	/**
	 * Entries of type "0" come from the server and are put at the front. Entries of type "1" are
	 * picked by the user and appended; only type "1" entries can be removed by a tap.
	 */
	ArrayList<CcStaffBean> ccStaffList; // 抄送人List缓存

	/**
	 * Each map holds "code" as the staff userId and "desc" as the name, the two keys the choice
	 * dialog callback reads back.
	 */
	List<Map<String, String>> chiefStaffList; // 销售总监List缓存

	String currUserId = ""; // 当前用户

	/**
	 * Null or empty means a new record; any other value is the id that loadDetail fetches.
	 */
	String pssId = ""; // 技术支持申请Id

	/**
	 * Holds the values picked through dialogs and child screens (customer, project type, dates,
	 * link state, chief, project). The free-text fields are read straight from their EditTexts at
	 * submit time.
	 */
	CrmPresaleSupportInfo bean; // 技术支持信息实体

	/**
	 * Replaced by the intent extra in onCreate and again by any successful init or detail
	 * response.
	 */
	String chiefFlag = "0"; // 0-选择销售总监 1-选择项目

	private RequestImageNet imageNet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists must exist before intiView, because intiView hands ossList and ccStaffList to
		// their adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_presale_support_info_form);
		Intent intent = getIntent();
		pssId = intent.getStringExtra("pssId");
		chiefFlag = intent.getStringExtra("chiefFlag");
		imageNet = new RequestImageNet(this);
		bean = new CrmPresaleSupportInfo();
		ossList = new ArrayList<SysOss>();
		ccStaffMap = new HashMap<String, String>();
		ccStaffList = new ArrayList<CcStaffBean>();
		chiefStaffList = new ArrayList<Map<String, String>>();
		currUserId = prefs.getPmsUserId();
		intiView();
		// The receiver registered here is unregistered in onDestroy.
		registerBroadcastReciver();
	}

	/**
	 * Binds the views and routes their clicks to onClick through this activity as listener, then
	 * takes the new-record or edit path depending on pssId.
	 */
	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				finish();
			}
		});
		// The right title click only writes a log line.
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
			}
		});

		customerIdTv = (TextView) findViewById(R.id.customerIdTv);
		customerIdTv.setOnClickListener(this);
		projectTypeTv = (TextView) findViewById(R.id.projectTypeTv);
		projectTypeTv.setOnClickListener(this);

		supportTypeCb1 = (CheckBox) findViewById(R.id.supportTypeCb1);
		supportTypeCb2 = (CheckBox) findViewById(R.id.supportTypeCb2);
		supportTypeCb3 = (CheckBox) findViewById(R.id.supportTypeCb3);
		supportTypeCb4 = (CheckBox) findViewById(R.id.supportTypeCb4);
		supportTypeCb5 = (CheckBox) findViewById(R.id.supportTypeCb5);

		applyIndexEdt = (EditText) findViewById(R.id.applyIndexEdt);
		executeAddrEdt = (EditText) findViewById(R.id.executeAddrEdt);
		executeBeginDayTv = (TextView) findViewById(R.id.executeBeginDayTv);
		executeBeginDayTv.setOnClickListener(this);
		executeEndDayTv = (TextView) findViewById(R.id.executeEndDayTv);
		executeEndDayTv.setOnClickListener(this);
		linkStateTv = (TextView) findViewById(R.id.linkStateTv);
		linkStateTv.setOnClickListener(this);
		saleDescribeEdt = (EditText) findViewById(R.id.saleDescribeEdt);
		supportRequireEdt = (EditText) findViewById(R.id.supportRequireEdt);

		proLayer = (LinearLayout) findViewById(R.id.proLayer);
		proIdTv = (TextView) findViewById(R.id.proIdTv);
		proLayer.setOnClickListener(this);

		chiefLayer = (LinearLayout) findViewById(R.id.chiefLayer);
		chiefIdTv = (TextView) findViewById(R.id.chiefIdTv);
		chiefLayer.setOnClickListener(this);

		ossAddTv = (TextView) findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(this);
		ossListView = (MyScrollListView) findViewById(R.id.ossListView);
		ossListView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter = new WorkFlowOssFileListAdapter(this);
		ossListAdapter.setData(ossList);
		ossListView.setAdapter(ossListAdapter);

		ccAddTv = (TextView) findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(this);
		ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter = new ContactCcListAdapter(this);
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);

		draftBtn = (Button) findViewById(R.id.draftBtn);
		// Both buttons start hidden. A new form shows them at once, while an edited record shows
		// them only when fillView finds approveState "0" or "1".
		draftBtn.setVisibility(View.GONE);
		draftBtn.setOnClickListener(this);

		formalBtn = (Button) findViewById(R.id.formalBtn);
		formalBtn.setVisibility(View.GONE);
		formalBtn.setOnClickListener(this);

		// New record: every bean field is set to the empty string, so the TextUtils checks in
		// submit see empty values; the id stays empty and is sent as such on save.
		if (TextUtils.isEmpty(pssId)) {
			bean.setId("");
			bean.setRecordSn("");
			bean.setRecordType("0");
			bean.setCustomerId("");
			bean.setProjectType("");
			bean.setSupportType("");
			bean.setExecuteAddr("");
			bean.setExecuteBeginDay("");
			bean.setExecuteEndDay("");
			bean.setApplyIndex("");
			bean.setLinkState("");
			bean.setSaleDescribe("");
			bean.setSupportRequire("");
			bean.setSaleReport("");
			bean.setProId("");
			bean.setChiefUserId("");
			bean.setManagerUserId("");
			bean.setVpUserId("");
			bean.setApproveUserId("");
			bean.setApproveState("");
			bean.setCreateUserId("");
			bean.setCreateTime("");
			bean.setUpdateUserId("");
			bean.setLastUpdateTime("");

			bean.setCustomerName("");
			bean.setProName("");
			bean.setChiefUserName("");
			bean.setManagerUserName("");
			bean.setVpUserName("");
			bean.setCreateUserName("");
			bean.setApproveUserName("");

			// Uses the intent's chiefFlag for now; the init response may change the flag and
			// redraw the layers.
			showChiefLayer();

			draftBtn.setVisibility(View.VISIBLE);
			formalBtn.setVisibility(View.VISIBLE);
			// Fetches the chief list and default cc staff; the buttons are already visible while
			// this runs.
			crmPresaleSupportInfoInit();
		} else
			loadDetail();

	}

	/**
	 * Runs after every detail response, even a failed one, because it is called from a finally
	 * block. The id check keeps the form empty when no entity was parsed; TextUtils.isEmpty also
	 * treats a null id as empty.
	 */
	// Shows the chief's layer for chiefFlag "0", the project layer otherwise.
	private void showChiefLayer() {
		if (chiefFlag.equals("0")) {
			chiefLayer.setVisibility(View.VISIBLE);
			proLayer.setVisibility(View.GONE);
		} else {
			chiefLayer.setVisibility(View.GONE);
			proLayer.setVisibility(View.VISIBLE);
		}
	}

	private void fillView() {
		if (bean != null && !TextUtils.isEmpty(bean.getId())) {
			customerIdTv.setText(bean.getCustomerName());
			// The stored code is turned into its display text through ProjectTypeEnum; an empty
			// code leaves the view unchanged.
			String projectType = bean.getProjectType();
			if (!TextUtils.isEmpty(projectType))
				projectTypeTv.setText(ProjectTypeEnum.getEnumByCode(
						projectType).getDesc());

			// supportType is the joined code string, so "1,3" ticks boxes 1 and 3 and leaves the
			// others as they were.
			String supportType = bean.getSupportType();
			if (supportType.contains("1"))
				supportTypeCb1.setChecked(true);
			if (supportType.contains("2"))
				supportTypeCb2.setChecked(true);
			if (supportType.contains("3"))
				supportTypeCb3.setChecked(true);
			if (supportType.contains("4"))
				supportTypeCb4.setChecked(true);
			if (supportType.contains("5"))
				supportTypeCb5.setChecked(true);

			applyIndexEdt.setText(Tools.convertObject(bean.getApplyIndex()));
			executeAddrEdt.setText(Tools.convertObject(bean.getExecuteAddr()));
			executeBeginDayTv.setText(Tools.convertObject(bean
					.getExecuteBeginDay()));
			executeEndDayTv.setText(Tools.convertObject(bean.getExecuteEndDay()));
			String linkState = bean.getLinkState();
			if (!TextUtils.isEmpty(linkState))
				linkStateTv.setText(LinkStateEnum.getEnumByCode(linkState)
						.getDesc());

			saleDescribeEdt.setText(Tools.convertObject(bean.getSaleDescribe()));
			supportRequireEdt.setText(Tools.convertObject(bean
					.getSupportRequire()));
			chiefIdTv.setText(Tools.convertObject(bean.getChiefUserName()));
			proIdTv.setText(Tools.convertObject(bean.getProName()));

			// Run again because the detail response may have set a different chiefFlag.
			showChiefLayer();

			// loadDetail filled ossList and ccStaffList in place; the adapters only need to
			// redraw.
			ossListAdapter.setData(ossList);
			ossListAdapter.notifyDataSetChanged();
			ccListAdapter.setData(ccStaffList);
			ccListAdapter.notifyDataSetChanged();

			// Any approveState other than "0" or "1" keeps both submit buttons hidden, so the
			// record cannot be saved from here.
			if (bean.getApproveState().equals("0")
					|| bean.getApproveState().equals("1")) {
				draftBtn.setVisibility(View.VISIBLE);
				formalBtn.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// A click that filterClick rejects is dropped before dispatch.
		if (!this.filterClick(v))
			return;
		// Dialog type 0 is project type, 1 is link state and 2 is the chief list; date picker 0
		// sets the begin day and 1 the end day. The draft button submits "0" and the formal button
		// "1".
		if (v.getId() == R.id.customerIdTv)
			forwardCustomerChoice();
		else if (v.getId() == R.id.projectTypeTv)
			showEnumMenuChooseDialog(0);
		else if (v.getId() == R.id.executeBeginDayTv)
			showDtPickerBirthdayChoiceDialogDialog(0);
		else if (v.getId() == R.id.executeEndDayTv)
			showDtPickerBirthdayChoiceDialogDialog(1);
		else if (v.getId() == R.id.linkStateTv)
			showEnumMenuChooseDialog(1);
		else if (v.getId() == R.id.proLayer)
			forwardProChoice();
		else if (v.getId() == R.id.chiefLayer)
			showEnumMenuChooseDialog(2);
		else if (v.getId() == R.id.ossAddTv)
			openFileBrowser();
		else if (v.getId() == R.id.ccAddTv)
			forwardCcContactChoice();
		else if (v.getId() == R.id.draftBtn)
			submit("0");
		else if (v.getId() == R.id.formalBtn)
			submit("1");
	}

	/**
	 * 提交成功后，发送审批变更广播并关闭页面
	 */
	private void submitSucc() {
		// The approval-change broadcast goes out before the screen closes.
		MyBroadcast.sendActivitiApprovalChangeBroadcast(getApplicationContext());
		showToast("提交成功");
		finish();
	}

	/**
	 * 加载技术支持信息详情
	 */
	private void loadDetail() {
		// The success listener loads everything into the fields and lists; the error listener
		// shows a dialog and never calls fillView, so the form stays blank.
		requestPms.crmPresaleSupportInfoDetail(pssId,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response == null)
								showToast("服务器未返回数据.");
							else {
								String code = Tools.convertObject(response
										.getString("code"));
								if (TextUtils.isEmpty(code))
									showToast("系统错误:未返回code.");
								else {
									if (code.equals("401"))
										showTokenInvalidDialog();
									else if (code.equals("0")) {
										// A missing chiefFlag counts as "0", a chief choice.
										chiefFlag = response.isNull("chiefFlag") ? "0"
												: response
														.getString("chiefFlag");

										JSONObject entityJson = response
												.isNull("entity") ? null
												: response
														.getJSONObject("entity");
										// The bean is replaced only when an entity is present;
										// otherwise the one made in onCreate remains.
										if (entityJson != null)
											bean = JSONAnalysis
													.analysisCrmPresaleSupportInfo(entityJson);

										JSONArray chiefStaff = response
												.isNull("chiefStaffList") ? null
												: response
														.getJSONArray("chiefStaffList");
										// Chief staff become code/desc maps so
										// showEnumMenuChooseDialog(2) can list them.
										if (chiefStaff != null
												&& chiefStaff.length() > 0) {
											for (int j = 0; j < chiefStaff
													.length(); j++) {
												JSONObject item = chiefStaff
														.getJSONObject(j);
												StaffInfo sInfo = JSONAnalysis
														.analysisStaffInfo(item);
												Map<String, String> itemMap = new HashMap<String, String>();
												itemMap.put("code",
														sInfo.getUserId());
												itemMap.put("desc",
														sInfo.getName());
												chiefStaffList.add(itemMap);
											}
										}

										JSONArray ccStaff = response
												.isNull("ccStaffList") ? null
												: response
														.getJSONArray("ccStaffList");
										if (ccStaff != null
												&& ccStaff.length() > 0) {
											for (int j = 0; j < ccStaff
													.length(); j++) {
												JSONObject item = ccStaff
														.getJSONObject(j);
												StaffInfo sInfo = JSONAnalysis
														.analysisStaffInfo(item);
												// Staff already in ccStaffMap are skipped. add(0)
												// puts each new one at the front, so server order A,
												// B ends up as B, A in the list.
												if (!ccStaffMap
														.containsKey(sInfo
																.getUserId())) {
													CcStaffBean ccInfo = new CcStaffBean();
													ccInfo.setUserId(sInfo
															.getUserId());
													ccInfo.setPhoto(sInfo
															.getPhoto());
													ccInfo.setUserName(sInfo
															.getName());
													ccInfo.setAccount(sInfo
															.getAccount());
													ccInfo.setType("0");
													ccStaffList.add(0, ccInfo);
													ccStaffMap.put(
															ccInfo.getUserId(),
															ccInfo.getAccount());
												}
											}
										}

										// Each element wraps the file record under its own "oss"
										// key, which is what analysisSysOss is given.
										JSONArray oss = response
												.isNull("oss") ? null
												: response.getJSONArray("oss");
										if (oss != null && oss.length() > 0) {
											for (int i = 0; i < oss.length(); i++) {
												JSONObject item = oss
														.getJSONObject(i);
												JSONObject ossJson = item
														.getJSONObject("oss");
												SysOss ossInfo = JSONAnalysis
														.analysisSysOss(ossJson);
												ossList.add(ossInfo);
											}
										}
									} else {
										// The server's msg is shown when present, else a generic
										// system-error text.
										String msg = !TextUtils
												.isEmpty(response
														.optString("msg")) ? response
												.optString("msg") : "系统错误";
										showToast(msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							fillView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// HttpState maps the state string from VolleyErrorHelper to the text shown
						// in the tips dialog.
						closeLoadingDialog();
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}

	/**
	 * Gathers values from the bean and the EditTexts, validates them and posts them; submitType
	 * "0" is a draft and "1" a formal submission.
	 */
	private void submit(String submitType) {
		String id = bean.getId(); // 唯一标识
		String customerId = bean.getCustomerId(); // 客户
		String projectType = bean.getProjectType(); // 项目类型
		// Each ticked box adds its digit and a comma, then the last comma is cut: boxes 2 and 5
		// give "2,5," and then "2,5". With no box ticked the string stays empty and no cut is
		// made.
		String supportType = ""; // 技术支持类型
		if (supportTypeCb1.isChecked())
			supportType = supportType + "1,";
		if (supportTypeCb2.isChecked())
			supportType = supportType + "2,";
		if (supportTypeCb3.isChecked())
			supportType = supportType + "3,";
		if (supportTypeCb4.isChecked())
			supportType = supportType + "4,";
		if (supportTypeCb5.isChecked())
			supportType = supportType + "5,";
		supportType = !TextUtils.isEmpty(supportType) ? supportType.substring(
				0, supportType.length() - 1) : supportType;
		// Free-text fields come from the EditTexts, not the bean, so typed text needs no callback
		// to be saved.
		String executeAddr = executeAddrEdt.getEditableText().toString(); // 执行地点
		String applyIndex = applyIndexEdt.getEditableText().toString(); // 申请次数
		String executeBeginDay = bean.getExecuteBeginDay(); // 执行开始时间
		String executeEndDay = bean.getExecuteEndDay(); // 执行完成时间
		String linkState = bean.getLinkState(); // 交流状态
		String saleDescribe = saleDescribeEdt.getEditableText().toString(); // 销售信息
		String supportRequire = supportRequireEdt.getEditableText().toString(); // 支持要求
		String ossIds = "";
		// Same joining as supportType: attachment ids a and b become "a,b"; an empty list leaves
		// "".
		if (ossList != null && ossList.size() > 0) {
			for (SysOss ossInfo : ossList)
				ossIds = ossIds + ossInfo.getId() + ",";
			ossIds = !TextUtils.isEmpty(ossIds) ? ossIds.substring(0,
					ossIds.length() - 1) : ossIds;
		}

		// Both server-supplied and user-picked cc staff are sent.
		String ccUserIds = "";
		if (this.ccStaffList != null && this.ccStaffList.size() > 0) {
			for (CcStaffBean ccStaffBean : this.ccStaffList)
				ccUserIds = ccUserIds + ccStaffBean.getUserId() + ",";
			ccUserIds = !TextUtils.isEmpty(ccUserIds) ? ccUserIds.substring(0,
					ccUserIds.length() - 1) : ccUserIds;
		}

		String chiefUserId = bean.getChiefUserId(); // 销售总监
		String proId = bean.getProId(); // 项目

		// A customer is required for drafts as well as formal submissions.
		if (TextUtils.isEmpty(customerId)) {
			showTipsDialog("请选择客户", false);
			return;
		}
		// Formal submission checks fields in this order; the first empty one shows its tip and
		// stops, so no request is sent.
		if (submitType.equals("1")) {
			if (TextUtils.isEmpty(projectType)) {
				showTipsDialog("项目类型不能为空", false);
				return;
			}
			if (TextUtils.isEmpty(supportType)) {
				showTipsDialog("请选择技术支持类型", false);
				return;
			}
			if (TextUtils.isEmpty(executeAddr)) {
				showTipsDialog("执行地点不能为空", false);
				return;
			}
			if (TextUtils.isEmpty(applyIndex)) {
				showTipsDialog("项目第几次申请不能为空", false);
				return;
			}
			if (TextUtils.isEmpty(executeBeginDay)) {
				showTipsDialog("请选择执行的开始时间", false);
				return;
			}
			if (TextUtils.isEmpty(executeEndDay)) {
				showTipsDialog("请选择执行的完成时间", false);
				return;
			}
			if (TextUtils.isEmpty(linkState)) {
				showTipsDialog("请选择交流状态", false);
				return;
			}
			if (TextUtils.isEmpty(saleDescribe)) {
				showTipsDialog("销售信息不能为空", false);
				return;
			}
			if (TextUtils.isEmpty(supportRequire)) {
				showTipsDialog("支持要求不能为空", false);
				return;
			}
			// chiefFlag "0" needs a chief and "1" needs a project; any other value needs neither.
			if (chiefFlag.equals("0") && TextUtils.isEmpty(chiefUserId)) {
				showTipsDialog("请选择销售总监", false);
				return;
			}
			if (chiefFlag.equals("1") && TextUtils.isEmpty(proId)) {
				showTipsDialog("请选择项目", false);
				return;
			}
		}
		// chiefFlag is sent with both chiefUserId and proId, whichever was filled.
		requestPms.crmPresaleSupportInfoSaveOrEdit(id, submitType, customerId,
				projectType, supportType, executeAddr, executeBeginDay,
				executeEndDay, applyIndex, linkState, saleDescribe,
				supportRequire, chiefFlag, chiefUserId, proId, ossIds,
				ccUserIds, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response == null)
								showToast("服务器未返回数据.");
							else {
								String code = Tools.convertObject(response
										.getString("code"));
								if (TextUtils.isEmpty(code))
									showToast("系统错误:未返回code.");
								else {
									if (code.equals("401"))
										showTokenInvalidDialog();
									else if (code.equals("0")) {
										// Only code "0" counts as success; the screen then closes
										// through submitSucc.
										submitSucc();
									} else {
										String msg = !TextUtils
												.isEmpty(response
														.optString("msg")) ? response
												.optString("msg") : "系统错误";
										showToast(msg);
									}
								}
							}
						} catch (Exception e) {
							// Exceptions are only printed, and the screen stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}

	/**
	 * 技术支持信息表初始化
	 */
	private void crmPresaleSupportInfoInit() {
		// Fresh lists replace those from onCreate. The cc adapter is pointed at the new list again
		// once cc staff have been added.
		ccStaffMap = new HashMap<String, String>();
		ccStaffList = new ArrayList<CcStaffBean>();
		chiefStaffList = new ArrayList<Map<String, String>>();
		// Each callback closes this loading dialog first, whatever the outcome.
		showLoadingDialog();
		requestPms.crmPresaleSupportInfoInit(
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
						try {
							if (response == null)
								showToast("服务器未返回数据.");
							else {
								String code = Tools.convertObject(response
										.getString("code"));
								if (TextUtils.isEmpty(code))
									showToast("系统错误:未返回code.");
								else {
									if (code.equals("401"))
										showTokenInvalidDialog();
									else if (code.equals("0")) {
										// The server's chiefFlag replaces the one from the intent,
										// and the layer visibility chosen in intiView is
										// recomputed here to match it.
										chiefFlag = response.isNull("chiefFlag") ? "0"
												: response
														.getString("chiefFlag");
										showChiefLayer();
										JSONArray chiefStaff = response
												.isNull("chiefStaffList") ? null
												: response
														.getJSONArray("chiefStaffList");
										if (chiefStaff != null
												&& chiefStaff.length() > 0) {
											for (int j = 0; j < chiefStaff
													.length(); j++) {
												JSONObject item = chiefStaff
														.getJSONObject(j);
												StaffInfo sInfo = JSONAnalysis
														.analysisStaffInfo(item);
												Map<String, String> itemMap = new HashMap<String, String>();
												itemMap.put("code",
														sInfo.getUserId());
												itemMap.put("desc",
														sInfo.getName());
												chiefStaffList.add(itemMap);
											}
										}
										
										JSONArray ccStaff = response
												.isNull("ccStaffList") ? null
												: response
														.getJSONArray("ccStaffList");
										if (ccStaff != null
												&& ccStaff.length() > 0) {
											for (int j = 0; j < ccStaff
													.length(); j++) {
												JSONObject item = ccStaff
														.getJSONObject(j);
												StaffInfo sInfo = JSONAnalysis
														.analysisStaffInfo(item);
												if (!ccStaffMap
														.containsKey(sInfo
																.getUserId())) {
													CcStaffBean ccInfo = new CcStaffBean();
													ccInfo.setUserId(sInfo
															.getUserId());
													ccInfo.setPhoto(sInfo
															.getPhoto());
													ccInfo.setUserName(sInfo
															.getName());
													ccInfo.setAccount(sInfo
															.getAccount());
													ccInfo.setType("0");
													// Same rule as in loadDetail: duplicates by userId
													// are skipped and server staff go to the front with
													// type "0", so a tap cannot remove them.
													ccStaffList.add(0, ccInfo);
													ccStaffMap.put(
															ccInfo.getUserId(),
															ccInfo.getAccount());
												}
											}
											ccListAdapter.setData(ccStaffList);
											ccListAdapter
													.notifyDataSetChanged();
										}
									} else {
										String msg = !TextUtils
												.isEmpty(response
														.optString("msg")) ? response
												.optString("msg") : "系统错误";
										showToast(msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Unlike the other handlers, the exception's message is also shown as
							// a toast.
							showToast(e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						// Network errors show as a toast here, where the other requests use a tips
						// dialog.
						showToast(errorMsg);
					}
				});
	}

	/**
	 * Uploads one file as a multipart part named "file", with the default body params plus resType
	 * "document". The reply arrives as raw text and is parsed into JSON here.
	 */
	private void fileUpload(String filePath) {
		File file = new File(filePath);
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("file", file);
		Map<String, String> bodyParams = requestPms.getDefaultBodyParam();
		bodyParams.put("resType", "document");
		showLoadingDialog();
		imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap,
				bodyParams, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						closeLoadingDialog();
						MyLog.e(TAG, "responseString=" + response);
						try {
							if (TextUtils.isEmpty(response)) {
								showToast("服务器未返回数据");
								return;
							}
							JSONObject jsonObject = new JSONObject(response);
							String code = Tools.convertObject(jsonObject
									.getString("code"));
							// code不能为空，系统错误
							if (TextUtils.isEmpty(code)) {
								showTipsDialog("系统错误:未返回code", false);
								return;
							} else {
								if (code.equals("401"))
									showTokenInvalidDialog();
								else if (code.equals("0")) {
									// On success the parsed file record is appended to ossList,
									// and the list is redrawn even when no "oss" object came back.
									JSONObject ossJson = jsonObject
											.isNull("oss") ? null : jsonObject
											.getJSONObject("oss");
									if (ossJson != null) {
										SysOss ossInfo = JSONAnalysis
												.analysisSysOss(ossJson);
										ossList.add(ossInfo);
									}
									ossListAdapter.setData(ossList);
									ossListAdapter.notifyDataSetChanged();
								} else {
									String msg = !TextUtils
											.isEmpty(jsonObject
													.optString("msg")) ? jsonObject
											.optString("msg") : "系统错误";
									showTipsDialog(msg, false);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// Errors are reported only when the error object is not null.
						if (null != error) {
							String state = VolleyErrorHelper.getMessage(error);
							String errorMsg = HttpState
									.getHttpStateMap().get(state);
							MyLog.e(TAG, "state:" + state + "===errorMsg:"
									+ errorMsg);
							showTipsDialog(errorMsg, false);
						}
					}
				}, null);
	}

	/**
	 * A tap on an attachment row removes it at once; position indexes ossList directly.
	 */
	AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ossList.remove(position);
			ossListAdapter.setData(ossList);
			ossListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Only user-picked (type "1") cc entries are removed. The map entry goes first, while position
	 * still points at the tapped item; after the list removal it would point at the next one.
	 */
	AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (ccStaffList.get(position).getType().equals("1")) {
				ccStaffMap.remove(ccStaffList.get(position).getUserId());
				ccStaffList.remove(position);
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		}
	};

	// 选择客户
	private void forwardCustomerChoice() {
		// The chosen customer returns in onActivityResult as the "customerEntity" extra.
		Intent intent = new Intent(CrmPresaleSupportInfoFormActivity.this,
				CrmCustomerListActivity.class);
		startActivityForResult(intent, Constants.CRM_CHOICE_CUSTOMER_CODE);
	}

	// 选择项目
	private void forwardProChoice() {
		Intent intent = new Intent(CrmPresaleSupportInfoFormActivity.this,
				ProChoiceListActivity.class);
		// Sends choiceType "1"; the chosen project returns as the "proBaseEntity" extra.
		intent.putExtra("choiceType", "1");
		startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
	}

	// 抄送人选择
	private void forwardCcContactChoice() {
		Intent intent = new Intent(CrmPresaleSupportInfoFormActivity.this,
				ContactChoiceActivity.class);
		// Sends choiceModel 0; the picked staff return as the "choiceStaffList" extra.
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}

	/**
	 * Opens the system picker for any openable file type; onActivityResult turns the returned URI
	 * into a path and uploads it.
	 */
	private void openFileBrowser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, Constants.FILE_BROWSER_CODE);
	}

	/**
	 * Kept so onDestroy can dismiss the last date picker shown.
	 */
	DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

	/**
	 * Each call builds a new dialog and replaces the stored one. The callback writes the date to
	 * the bean, which submit reads, and to the view.
	 */
	private void showDtPickerBirthdayChoiceDialogDialog(final int type) {
		dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true,
				new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
					@Override
					public void callBack(String dateText) {
						if (type == 0) {
							bean.setExecuteBeginDay(dateText);
							executeBeginDayTv.setText(dateText);
						} else if (type == 1) {
							bean.setExecuteEndDay(dateText);
							executeEndDayTv.setText(dateText);
						}
					}
				});
		dtPickerBirthdayChoiceDialog.show();
	}

	private void closeDtPickerBirthdayChoiceDialog() {
		if (dtPickerBirthdayChoiceDialog != null)// dtPickerBirthdayChoiceDialog不为空
			dtPickerBirthdayChoiceDialog.dismiss();
	}

	EnumMenuChooseDialog enumMenuChooseDialog = null;

	/**
	 * Type 0 lists project types, 1 link states and 2 the chief list from the server. If no chief
	 * list arrived, the dialog gets an empty list.
	 */
	private void showEnumMenuChooseDialog(final int type) {
		List<Map<String, String>> choiceList = new ArrayList<Map<String, String>>();
		if (type == 0)
			choiceList = ProjectTypeEnum.toList();
		else if (type == 1)
			choiceList = LinkStateEnum.toList();
		else if (type == 2)
			choiceList = chiefStaffList;
		enumMenuChooseDialog = new EnumMenuChooseDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, choiceList,
				new EnumMenuChooseDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceItemClick(Map<String, String> choiceMap,
							int position) {
						// Every choice map supplies "code" for the bean and "desc" for the view.
						String code = choiceMap.get("code");
						String desc = choiceMap.get("desc");
						if (type == 0) {
							bean.setProjectType(code);
							projectTypeTv.setText(desc);
						} else if (type == 1) {
							bean.setLinkState(code);
							linkStateTv.setText(desc);
						} else if (type == 2) {
							// The chief's name is kept on the bean as well, beside the id.
							bean.setChiefUserId(code);
							bean.setChiefUserName(desc);
							chiefIdTv.setText(desc);
						}
					}
				});
		enumMenuChooseDialog.show();
	}

	private void closeEnumMenuChooseDialog() {
		if (enumMenuChooseDialog != null)// enumMenuChooseDialog不为空
			enumMenuChooseDialog.dismiss();
	}

	/**
	 * Handles results from the customer, project, cc contact and file pickers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode="
				+ resultCode);
		// Any result other than OK, such as a cancelled picker, leaves the form as it was.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == Constants.CRM_CHOICE_CUSTOMER_CODE) {
			CrmCustomerInfo customerInfo = (CrmCustomerInfo) intent
					.getSerializableExtra("customerEntity");
			if (customerInfo != null) {
				bean.setCustomerId(customerInfo.getId());
				bean.setCustomerName(customerInfo.getCustFullName());
				customerIdTv.setText(bean.getCustomerName());
			}
		} else if (requestCode == Constants.PRO_CHOICE_CODE) {
			ProBaseEntity proBaseEntity = (ProBaseEntity) intent
					.getSerializableExtra("proBaseEntity");
			if (proBaseEntity != null) {
				bean.setProId(proBaseEntity.getId());
				bean.setProName(proBaseEntity.getProName());

				proIdTv.setText(bean.getProName());
			}
		}else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
			@SuppressWarnings("unchecked")
			ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) intent
					.getSerializableExtra("choiceStaffList");
			// Picked staff get type "1" and are appended. Anyone already in ccStaffMap, including
			// server-supplied staff, is skipped.
			if (choiceStaffList != null && choiceStaffList.size() > 0) {
				for (StaffInfo sInfo : choiceStaffList) {
					if (!ccStaffMap.containsKey(sInfo.getUserId())) {
						CcStaffBean ccInfo = new CcStaffBean();
						ccInfo.setUserId(sInfo.getUserId());
						ccInfo.setPhoto(sInfo.getPhoto());
						ccInfo.setUserName(sInfo.getName());
						ccInfo.setAccount(sInfo.getAccount());
						ccInfo.setType("1");
						ccStaffList.add(ccInfo);
						ccStaffMap.put(ccInfo.getUserId(),
								ccInfo.getAccount());
					}
				}
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == Constants.FILE_BROWSER_CODE) {
			// An empty path shows a toast and nothing is uploaded.
			final String path = AndroidFileUtils.getRealFilePath(this, intent.getData());
			MyLog.e(TAG, "onActivityResult.path=" + path);
			if (!TextUtils.isEmpty(path)) {
				fileUpload(path);
			} else {
				ToastUtil.showShort(CrmPresaleSupportInfoFormActivity.this, "文件不存在");
			}
		}
	}

	/**
	 * 注册change 监听广播
	 */
	private void registerBroadcastReciver() {
		// Listens for the cc-change and approval-change actions; the receiver is removed in
		// onDestroy.
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.activiti.cc.change");
		filter.addAction("org.mitatix.self.filter.activiti.approval.change");
		registerReceiver(myBR, filter);
	}
	
	/**
	 * 取消注册广播监听
	 */
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// An exception from unregistering, for example when the receiver is not registered, is
		// swallowed.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 两种广播在此页面均不做处理
			if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
			} else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
			}
		}
	};
	
	/**
	 * onStart, onResume, onPause and onStop only log and then call the superclass.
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
		// The receiver is unregistered and any open dialogs dismissed before the superclass tears
		// the activity down.
		MyLog.e(TAG, "onDestroy");
		unRegisterBroadcastReciver();
		closeDtPickerBirthdayChoiceDialog();
		closeEnumMenuChooseDialog();
		super.onDestroy();
	}
}
