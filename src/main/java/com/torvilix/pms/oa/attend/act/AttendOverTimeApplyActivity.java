/*
 * Builds and submits an overtime request made of a project, an overtime type, start and end hours,
 * a reason, image attachments and cc staff. onCreate seeds an AttendOvertime with an empty
 * project, a default type and today from 09 to 18, wires the views, and then initData asks the
 * server for an initial entity. A successful init calls getCcStaffList, which loads the cc staff
 * the server assigns for the current project. Staff the server supplies are marked type "0" and
 * contacts the user picks are marked "1"; both are deduplicated by user id through ccStaffMap.
 * Photos from the camera or gallery are uploaded at once, and each returned SysOss is kept in
 * ossList. submit joins the attachment ids and the manual cc accounts into comma-separated
 * strings, checks the required fields and posts the request; on success it broadcasts a change,
 * opens the list screen and finishes.
 */
package com.torvilix.pms.oa.attend.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.attend.bean.AttendOvertime;
import com.torvilix.pms.oa.attend.enums.OverTimeTypeEnum;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.work.adapter.WorkFlowOssPicListAdapter;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerHoursChoiceDialog;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * 加班申请
 * 
 * */
public class AttendOverTimeApplyActivity extends BaseActivity {

	private static final String TAG = AttendOverTimeApplyActivity.class
			.getSimpleName();

	/**
	 * Workflow business code for overtime, set in onCreate; it is sent with the cc staff request
	 * and used as the key in the workflow diagram URL.
	 */
	String businessType;

	/**
	 * Form state. Every picker writes into it and fillView renders from it; initData replaces the
	 * whole object when the server returns an entity.
	 */
	AttendOvertime entity;

	/**
	 * Multipart helper used by fileUpload to send the chosen photo.
	 */
	RequestImageNet imageNet;

	MySimpleToolbar toolbar;
	TextView proNameTv;
	TextView typeTv;
	TextView startTimeTv;
	TextView endTimeTv;
	TextView workflowTv;
	EditText reasonEdt;
	TextView ossAddTv;
	MyScrollGridView ossGridView;
	WorkFlowOssPicListAdapter ossListAdapter;
	/**
	 * Uploaded attachments in upload order. The grid adapter, the preview dialog's delete action
	 * (by position) and submit's id list all read this same list.
	 */
	ArrayList<SysOss> ossList;

	TextView ccAddTv;
	MyScrollGridView ccGridView;
	ContactCcListAdapter ccListAdapter;
	/**
	 * Cc staff shown in the grid. Type "0" entries come from the server and type "1" entries are
	 * added by hand; only type "1" entries can be removed or are sent on submit.
	 */
	ArrayList<CcStaffBean> ccStaffList;
	/**
	 * Maps user id to account for every entry in ccStaffList and works as the duplicate check. Any
	 * change to the list must also change this map, or a removed person could not be added again.
	 */
	Map<String, String> ccStaffMap;

	Button submitBtn;

	AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position indexes ossList directly because the adapter was given this same
			// list.
			SysOss entity = ossList.get(position);
			AttendOverTimeApplyActivity.this.showOssImgDialog(entity, position);
		}

	};

	AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only manually added entries react to a tap; server-assigned cc staff cannot be
			// removed here. The entry is also dropped from ccStaffMap so the same person can be
			// picked again later.
			if (ccStaffList.get(position).getType().equals("1")) {
				CcStaffBean removed = ccStaffList.remove(position);
				ccStaffMap.remove(removed.getUserId());
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_overtime_apply);
		// Restores the camera output path so that a photo taken while the activity was recreated
		// can still be uploaded in onActivityResult.
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}

		businessType = ActBusinessTypeEnum.attendance_overtime.getCode();
		imageNet = new RequestImageNet(this);
		entity = new AttendOvertime();
		// An empty project id makes submit stop at its first check until a project is chosen.
		// Start and end are today's day string followed by a space and a two-digit hour, the same
		// shape the hour picker returns.
		entity.setProId("");
		entity.setProName("");
		entity.setType(OverTimeTypeEnum.dept_require.getCode());
		entity.setStartTime(DateTool.getCurrentDay() + " 09");
		entity.setEndTime(DateTool.getCurrentDay() + " 18");

		// The lists must exist before intiView, because the adapters are handed these exact
		// instances.
		ossList = new ArrayList<>();
		ccStaffList = new ArrayList<>();
		ccStaffMap = new HashMap<>();

		// intiView ends by calling initData, so the first network request starts here, after the
		// adapters are in place.
		intiView();

		registerBroadcastReciver();
	}

	/**
	 * Binds every view. The clickable fields all route to onClick through this activity. initData
	 * runs last because its success path calls getCcStaffList, which uses ccListAdapter.
	 */
	private void intiView() {
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				AttendOverTimeApplyActivity.this.finish();
			}
		});

		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				forwardList();
			}
		});

		proNameTv = (TextView) findViewById(R.id.proNameTv);
		proNameTv.setOnClickListener(this);

		typeTv = (TextView) findViewById(R.id.typeTv);
		typeTv.setOnClickListener(this);

		startTimeTv = (TextView) findViewById(R.id.startTimeTv);
		startTimeTv.setOnClickListener(this);

		endTimeTv = (TextView) findViewById(R.id.endTimeTv);
		endTimeTv.setOnClickListener(this);

		workflowTv = (TextView) findViewById(R.id.workflowTv);
		workflowTv.setOnClickListener(this);

		reasonEdt = (EditText) findViewById(R.id.reasonEdt);

		ossAddTv = (TextView) findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(this);

		ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
		ossGridView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter = new WorkFlowOssPicListAdapter(this);
		ossListAdapter.setData(ossList);
		ossGridView.setAdapter(ossListAdapter);

		ccAddTv = (TextView) findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(this);

		ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter = new ContactCcListAdapter(this);
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		initData();
	}

	/**
	 * Renders only the project name, type description and times from entity. The reason field and
	 * the two grids are not touched here.
	 */
	private void fillView() {
		proNameTv.setText(entity.getProName());
		typeTv.setText(OverTimeTypeEnum.getEnumByCode(entity.getType())
				.getDesc());
		startTimeTv.setText(entity.getStartTime());
		endTimeTv.setText(entity.getEndTime());
	}

	@Override
	public void onClick(View view) {
		// When filterClick returns false, the click is dropped before any dispatch.
		if (!super.filterClick(view)) {
			return;
		}
		if (view.getId() == R.id.proNameTv) {
			forwardProChoice();
		} else if (view.getId() == R.id.typeTv) {// 类型
			showTypeMenuChooseDialog();
		}else if (view.getId() == R.id.workflowTv) {// 流程预览
			workflowImgPreview();
		} else if (view.getId() == R.id.startTimeTv) {// 开始时间
			// 0 selects the start time and 1 the end time; see showDtPickerHoursChoiceDialog.
			showDtPickerHoursChoiceDialog(0);
		} else if (view.getId() == R.id.endTimeTv) {// 结束时间
			showDtPickerHoursChoiceDialog(1);
		} else if (view.getId() == R.id.ossAddTv) {// 图片
			showChoicePicDialog();
		} else if (view.getId() == R.id.ccAddTv) {// 抄送
			forwardContactChoice();
		} else if (view.getId() == R.id.submitBtn) {
			submit();
		}
	}

	/**
	 * Opens the overtime list on top of this screen. From the toolbar the form stays behind it;
	 * submitSuccess finishes right after.
	 */
	private void forwardList() {
		startActivity(new Intent(this, AttendOverTimeListActivity.class));
	}

	private void submitSuccess() {
		showToast("加班申请成功");

		// Broadcast first so other screens can refresh, then show the list and close this form.
		MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());

		forwardList();
		finish();
	}

	private void forwardProChoice() {
		Intent intent = new Intent(this, ProChoiceListActivity.class);
		// The chosen project comes back in onActivityResult under PRO_CHOICE_CODE as the
		// "proBaseEntity" extra.
		intent.putExtra("choiceType", "2");
		startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
	}

	private void forwardContactChoice() {
		// The picked contacts come back under CONTACT_CHOICE_CODE as the "choiceStaffList" extra.
		Intent intent = new Intent(this, ContactChoiceActivity.class);
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}

	private void workflowImgPreview() {
		// The diagram URL is built from requestPms's domain plus the process-image path, with
		// businessType as the key, and opened in the image preview screen.
		String url = requestPms.getDomain()
				+ "/common/act/getActivitiProccessDefinitionImage?key="
				+ businessType;
		Intent intent = new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("imgUrl", url);
		startActivity(intent);
	}

	/**
	 * Loads the initial form. Code "401" shows the token dialog, "0" is success, and any other
	 * code shows the server's "msg" or a generic error. fillView runs in finally and in the error
	 * listener, so the form shows either the server entity or the local defaults whatever the
	 * outcome.
	 */
	private void initData() {
		showLoadingDialog();
		requestPms.attendOvertimeInit(new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				closeLoadingDialog();
				try {
					if (jsonObject == null) {
						showToast("服务器未返回数据.");
					} else {
						String code = Tools.convertObject(jsonObject
								.getString("code"));
						if (TextUtils.isEmpty(code)) {
							showToast("系统错误:未返回code.");
						} else {
							if (code.equals("401")) {
								showTokenInvalidDialog();
							} else if (code.equals("0")) {
								// A missing or null "entity" keeps the defaults set in onCreate.
								JSONObject entityObj = null;
								if (!jsonObject.isNull("entity")) {
									entityObj = jsonObject
											.getJSONObject("entity");
								}
								if (entityObj != null) {
									entity = JSONAnalysis
											.analysisAttendOvertime(entityObj);
								}

								// The cc list is fetched only after a successful init, so it uses
								// the project id from the server's entity.
								getCcStaffList();
							} else {
								String msg = "系统错误";
								if (!TextUtils.isEmpty(jsonObject
										.optString("msg"))) {
									msg = jsonObject.optString("msg");
								}
								showToast(msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				} finally {
					fillView();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(volleyError);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showTipsDialog(errorMsg, false);
				fillView();
			}
		});

	}

	/**
	 * Rebuilds the cc list before asking the server. Only manual entries are kept, so staff
	 * assigned for a previous project disappear. Example: [A(0), B(1)] becomes [B] with the map
	 * holding only B, and the adapter is refreshed at once.
	 */
	private void getCcStaffList() {
		ccStaffMap = new HashMap<String, String>();
		ArrayList<CcStaffBean> _staffList = new ArrayList<CcStaffBean>();
		// 保留手动添加的员工
		if (ccStaffList != null && ccStaffList.size() > 0) {
			for (CcStaffBean item : ccStaffList) {
				if (item.getType().equals("1")) {
					_staffList.add(item);
					ccStaffMap.put(item.getUserId(), item.getAccount());
				}
			}
		}
		ccStaffList = new ArrayList<CcStaffBean>();
		ccStaffList = _staffList;
		ccListAdapter.setData(ccStaffList);
		ccListAdapter.notifyDataSetChanged();
		showLoadingDialog();
		// Requests server-assigned cc staff for this business type and the current project id.
		requestPms.getCcStaffList(businessType, entity.getProId(), 0,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						closeLoadingDialog();
						try {
							if (jsonObject == null) {
								showToast("服务器未返回数据.");
								return;
							}
							String code = Tools.convertObject(jsonObject
									.getString("code"));
							if (TextUtils.isEmpty(code)) {
								showToast("系统错误:未返回code.");
								return;
							}
							if (code.equals("401")) {
								showTokenInvalidDialog();
								return;
							}
							// The empty "0" branch falls through to parsing the list; every other
							// code returns after a message.
							if (code.equals("0")) {

							} else {
								String msg = "系统错误";
								if (!TextUtils.isEmpty(jsonObject
										.optString("msg"))) {
									msg = jsonObject.optString("msg");
								}
								showToast(msg);
								return;
							}
							JSONArray recordArray = null;
							if (!jsonObject.isNull("ccStaffList")) {
								recordArray = jsonObject
										.getJSONArray("ccStaffList");
							}
							// The adapter is refreshed again when the server returns at least one
							// cc entry.
							if (recordArray != null && recordArray.length() > 0) {
								for (int i = 0; i < recordArray.length(); i++) {
									// Here entity is the parsed StaffInfo, which shadows the form
									// field inside the loop. Each new person is inserted at index
									// 0, so server entries end up ahead of manual ones in reverse
									// response order. Example: with [B(1)] and a response of A
									// then C, the list becomes [C, A, B]. A server entry whose
									// user id is already in the map, such as a manual pick, is
									// skipped, so it stays removable.
									StaffInfo entity = JSONAnalysis
											.analysisStaffInfo(recordArray
													.getJSONObject(i));
									if (!ccStaffMap.containsKey(entity
											.getUserId())) {
										CcStaffBean bean = new CcStaffBean();
										bean.setUserId(entity.getUserId());
										bean.setPhoto(entity.getPhoto());
										bean.setUserName(entity.getName());
										bean.setAccount(entity.getAccount());
										bean.setType("0");// 自动获取的
										ccStaffList.add(0, bean);
										ccStaffMap.put(bean.getUserId(),
												bean.getAccount());
									}
								}

								ccListAdapter.setData(ccStaffList);
								ccListAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						closeLoadingDialog();
						String state = VolleyErrorHelper
								.getMessage(volleyError);
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
	}

	/**
	 * 文件上传请求
	 * */
	private void fileUpload(String path) {
		// Uploads one image as the multipart part "file" together with the default body params
		// plus resType "workflow". The response arrives as a raw string and is parsed here. Code
		// "0" with an "oss" object appends a SysOss to ossList; other outcomes show a dialog and
		// leave the list unchanged.
		File file = new File(path);
		Map<String, File> fileParams = new HashMap<>();
		fileParams.put("file", file);

		// The map from getDefaultBodyParam gets resType added before it is sent.
		Map<String, String> stringParams = requestPms.getDefaultBodyParam();
		stringParams.put("resType", "workflow");

		showLoadingDialog();
		imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileParams,
				stringParams, new Listener<String>() {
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
							if (TextUtils.isEmpty(code)) {
								showTipsDialog("系统错误:未返回code", false);
								return;
							}
							if (code.equals("401")) {
								showTokenInvalidDialog();
								return;
							}
							if (code.equals("0")) {
							} else {
								String msg = "系统错误";
								if (!TextUtils.isEmpty(jsonObject
										.optString("msg"))) {
									msg = jsonObject.optString("msg");
								}
								showTipsDialog(msg, false);
								return;
							}
							JSONObject ossObject = null;
							if (!jsonObject.isNull("oss")) {
								ossObject = jsonObject.getJSONObject("oss");
							}
							if (ossObject != null) {
								SysOss sysOss = JSONAnalysis
										.analysisSysOss(ossObject);
								ossList.add(sysOss);
								ossListAdapter.setData(ossList);
								ossListAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// A null error only closes the loading dialog and shows no message.
						if (error != null) {
							String state = VolleyErrorHelper.getMessage(error);
							String errorMsg = HttpState.getHttpStateMap().get(
									state);
							MyLog.e(TAG, "state:" + state + "===errorMsg:"
									+ errorMsg);
							showTipsDialog(errorMsg, false);
						}
					}
				}, null);
	}

	/**
	 * Builds the payload and then validates it. Attachment ids are joined with commas and the
	 * trailing comma is cut, so ids 7 and 9 give "7,9". The cc string holds only the accounts of
	 * type "1" entries; server-assigned staff are not included. Both strings stay "" when nothing
	 * applies.
	 */
	private void submit() {
		String proId = entity.getProId() ;
		String type = entity.getType();
		String startTime = entity.getStartTime() ;
		String endTime = entity.getEndTime() ;
		String reason = reasonEdt.getText().toString();
		String ossIds ="";
		if (ossList != null && ossList.size() > 0) {
			for (SysOss item : ossList) {
				ossIds +=  item.getId() + ",";
			}
			if(!TextUtils.isEmpty(ossIds)) {
				ossIds = ossIds.substring(0, ossIds.length() - 1);
			}
		}
		String ccList = "";
		if (ccStaffList != null && ccStaffList.size() > 0) {
			for (CcStaffBean item : ccStaffList) {
				if (item.getType().equals("1")) {
					ccList += item.getAccount() + ",";
				}
			}

			if(!TextUtils.isEmpty(ccList)) {
				ccList = ccList.substring(0, ccList.length() - 1);
			}
		}
		// Checks run in the order project, type, start, end, reason, and only the first failure is
		// shown. Times are checked only for presence.
		if(TextUtils.isEmpty(proId)){
			showTipsDialog("请选择要加班的项目",false);
			return;
		}
		if(TextUtils.isEmpty(type)) {
			showTipsDialog("请选择加班的类型", false);
			return;
		}
		if(TextUtils.isEmpty(startTime)) {
			showTipsDialog("请选择加班开始的时间",false);
			return;
		}
		if(TextUtils.isEmpty(endTime)) {
			showTipsDialog("请选择加班结束的时间",false);
			return;
		}
		if(TextUtils.isEmpty(reason)) {
			showTipsDialog("请填写加班的原因",false);
			return;
		}
		// Response handling follows initData, except that code "0" goes to submitSuccess.
		showLoadingDialog();
		requestPms.attendOvertimeAdd(proId, type, startTime, endTime,
				reason, ossIds, ccList, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						closeLoadingDialog();
						try {
							if (jsonObject == null) {
								showToast("服务器未返回数据.");
							} else {
								String code = Tools.convertObject(jsonObject
										.getString("code"));
								if (TextUtils.isEmpty(code)) {
									showToast("系统错误:未返回code.");
								} else {
									if (code.equals("401")) {
										showTokenInvalidDialog();
									} else if (code.equals("0")) {
										submitSuccess();
									} else {
										String msg = "系统错误";
										if (!TextUtils.isEmpty(jsonObject
												.optString("msg"))) {
											msg = jsonObject.optString("msg");
										}
										showToast(msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						closeLoadingDialog();
						String state = VolleyErrorHelper
								.getMessage(volleyError);
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}

	/**
	 * Kept as a field so onDestroy can dismiss it. Each call to show replaces the reference with a
	 * new dialog.
	 */
	DtPickerHoursChoiceDialog dtPickerHoursChoiceDialog = null;

	/**
	 * The picked value is stored unchanged into start or end according to type, and the time views
	 * are then refreshed.
	 */
	private void showDtPickerHoursChoiceDialog(int type) {
		dtPickerHoursChoiceDialog = new DtPickerHoursChoiceDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true,
				new DtPickerHoursChoiceDialog.OnCallBackListener() {
					@Override
					public void callBack(String value) {
						if (type == 0) {
							entity.setStartTime(value);
						} else {
							entity.setEndTime(value);
						}

						fillView();
					}
				});
		dtPickerHoursChoiceDialog.show();
	}

	private void closeDtPickerHoursChoiceDialog() {
		if (dtPickerHoursChoiceDialog != null) {
			dtPickerHoursChoiceDialog.dismiss();
		}
	}

	/**
	 * Shows the placeholder image first and loads the URL over it only when the converted URL is
	 * non-empty. Delete removes the item at the grid position captured when it was tapped and
	 * refreshes the grid.
	 */
	private void showOssImgDialog(final SysOss entity, final int position) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(param);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.mipmap.no_pic);

		if (!Tools.convertObject(entity.getUrl()).equals("")) {
			ImageLoader.getInstance().displayImage(entity.getUrl(), imageView);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("附件").setView(imageView).setCancelable(false)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						ossList.remove(position);
						ossListAdapter.setData(ossList);
						ossListAdapter.notifyDataSetChanged();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						dialogInterface.dismiss();
					}
				}).show();
	}

	/**
	 * Kept as a field so onDestroy can dismiss it.
	 */
	EnumMenuChooseDialog typeChooseDialog = null;

	/**
	 * 显示加班类型选择
	 */
	private void showTypeMenuChooseDialog() {
		// Each map in the list describes one overtime type; the chosen map's "code" value becomes
		// entity's type.
		List<Map<String, String>> list = OverTimeTypeEnum.toList();
		typeChooseDialog = new EnumMenuChooseDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, list,
				new EnumMenuChooseDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceItemClick(Map<String, String> choice,
							int position) {
						entity.setType(choice.get("code"));
						fillView();
					}
				});
		typeChooseDialog.show();
	}

	private void closeTypeMenuChooseDialog() {
		if (typeChooseDialog != null) {
			typeChooseDialog.dismiss();
		}
	}

	/**
	 * Kept as a field so onDestroy can dismiss it.
	 */
	ChoicePicDialog choicePicDialog = null;

	private void showChoicePicDialog() {
		choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog,
				R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
				new ChoicePicDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceClick(int choice) {
						doPicAvatar(choice);
					}
				});
		choicePicDialog.show();
	}

	private void closeChoicePicDialog() {
		if (choicePicDialog != null) {
			choicePicDialog.dismiss();
		}
	}

	/**
	 * Output file for the camera. It is set in openCamera, saved in onSaveInstanceState and read
	 * when CAMERA_OPEN_CODE returns.
	 */
	private String cameraSavePath = null;
	private Uri cameraSaveUri = null;

	// 0-相册 1-拍照
	private void doPicAvatar(int choice) {
		// Values other than 0 and 1 do nothing.
		if (choice == 0) {
			choosePhoto();
		} else if (choice == 1) {
			// 必须判断SD卡是否存在
			if (AndroidTools.sdCardIsExsit()) {
				openCamera();
			} else {
				showToast("拍照功能需要插入存储卡.");
			}
		}
	}

	/**
	 * 调用系统相机
	 */
	private void openCamera() {
		// The target path is created before the camera launches. It is passed as a content-style
		// Uri from Uri2PathUtil, while the plain path is kept for uploading.
		cameraSavePath = PhotoUtils.getCameraSavePath();
		File file = new File(cameraSavePath);
		cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
		PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
	}

	/**
	 * 选择本地相册
	 */
	private void choosePhoto() {
		// The picked image's Uri arrives under PIC_OPEN_CODE.
		PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
	}

	/**
	 * 获取图片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Results that are not OK, such as a cancelled picker or camera, are ignored for every
		// request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == Constants.PRO_CHOICE_CODE) {// 选择项目
			ProBaseEntity entity = (ProBaseEntity) data
					.getSerializableExtra("proBaseEntity");
			if (entity != null) {
				// Changing the project reloads cc staff, which also drops the previous project's
				// server-assigned entries.
				this.entity.setProId(entity.getId());
				this.entity.setProName(entity.getProName());
				fillView();

				getCcStaffList();
			}
		} else if (requestCode == Constants.CONTACT_CHOICE_CODE) {// 添加抄送人
			// Manual picks are appended at the end as type "1". Anyone already in ccStaffMap,
			// whether from the server or picked earlier, is skipped.
			ArrayList<StaffInfo> lists = (ArrayList<StaffInfo>) data
					.getSerializableExtra("choiceStaffList");
			if (lists != null && lists.size() > 0) {
				for (StaffInfo entity : lists) {
					if (!ccStaffMap.containsKey(entity.getUserId())) {
						CcStaffBean bean = new CcStaffBean();
						bean.setUserId(entity.getUserId());
						bean.setPhoto(entity.getPhoto());
						bean.setUserName(entity.getName());
						bean.setAccount(entity.getAccount());
						bean.setType("1");// 手动添加的
						ccStaffList.add(bean);
						ccStaffMap.put(bean.getUserId(), bean.getAccount());
					}
				}

				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == Constants.CAMERA_OPEN_CODE) {// 拍照成功上传
			// The camera writes to the path chosen in openCamera, so that path is uploaded here
			// without reading the returned data.
			fileUpload(cameraSavePath);// 直接上传照片
		} else if (requestCode == Constants.PIC_OPEN_CODE) {// 本地相册
			Uri photoUri = data.getData();
			if (photoUri == null) {
				showToast("获取图片失败.");
				return;
			}
			if (photoUri != null) {
				// The gallery Uri is turned into a file path because fileUpload builds a File from
				// a path.
				String photoPath = Uri2PathUtil.getRealPathFromUri(this, photoUri);
				MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
				if (TextUtils.isEmpty(photoPath)) {
					showToast("获取图片失败.");
					return;
				}

				fileUpload(photoPath);// 直接上传照片
			} else {
				showToast("获取图片失败.");
			}
		}
	}

	/**
	 * Receiver for the textChange action. It is registered in onCreate and unregistered in
	 * onDestroy.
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
	 * 注册广播
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange");
		registerReceiver(myBR, myIntentFilter);
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered, and any exception is swallowed
	 * so that teardown carries on.
	 */
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the camera path so a photo taken during recreation can still be uploaded.
		outState.putString("cameraSavePath", cameraSavePath);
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

	/**
	 * Unregisters the receiver and dismisses any of the three dialogs that is still referenced,
	 * before the superclass tears down.
	 */
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		unRegisterBroadcastReciver();
		closeTypeMenuChooseDialog();
		closeDtPickerHoursChoiceDialog();
		closeChoicePicDialog();
		super.onDestroy();
	}

}
