/*
 * Collects and submits a ticket application tied to a project. onCreate builds a default
 * AdmPassengerTicket from the logged-in staff. intiView wires the views and starts initData, which
 * may replace that entity with one from the server, then loads the default cc staff; fillView
 * copies the entity into the form. Project, trip type and dates are picked through child
 * activities and bottom dialogs that write straight into entity, while images are uploaded one by
 * one into ossList. submit copies the edit texts into entity, validates them in a fixed order and
 * posts entity with comma-joined attachment ids and cc accounts.
 */
package com.torvilix.pms.oa.adm.act;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.adm.bean.AdmPassengerTicket;
import com.torvilix.pms.oa.adm.enums.TripTypeEnum;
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
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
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
 * onClick is registered with setOnClickListener(this) and overrides a parent method, so
 * BaseActivity has to act as the View.OnClickListener for every clickable view here.
 */
public class AdmPassengerTicketApplyActivity extends BaseActivity {
	private static final String TAG = AdmPassengerTicketApplyActivity.class.getSimpleName();
	MySimpleToolbar toolbar;
	TextView proNameTv;
	TextView proSerialTv;
	EditText applyPhoneEdt;
	EditText applyIcEdt;
	TextView tripTypeTv;
	TextView departDayTv;
	LinearLayout revertDayLayer;
	TextView revertDayTv;
	EditText originEdt;
	EditText destinationEdt;
	EditText memoEdt;
	TextView workflowTv;

	TextView ossAddTv;
	MyScrollGridView ossGridView;
	TextView ccAddTv;
	MyScrollGridView ccGridView;
	Button submitBtn;

	StaffInfo staff;
	/**
	 * Workflow key for this form, used both as the business type for the cc-staff lookup and as
	 * the key in the process diagram URL.
	 */
	String businessType;
	/**
	 * Form model shared by every handler: dialogs and onActivityResult write into it directly,
	 * initData may replace it with the server's entity, and submit copies the edit texts into it
	 * just before sending.
	 */
	AdmPassengerTicket entity;

	RequestImageNet imageNet;

	/**
	 * Uploaded attachments in upload order; a grid position equals the list index, which the
	 * delete button in showOssImgDialog relies on.
	 */
	ArrayList<SysOss> ossList;
	WorkFlowOssPicListAdapter ossListAdapter;
	/**
	 * Tapping an attachment opens its preview with the position, so deletion removes the same
	 * index from ossList.
	 */
	AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SysOss oss = ossList.get(position);
			showOssImgDialog(oss,position);
		}
	};

	/**
	 * Cc entries hold a type: "0" for defaults loaded from the server, "1" for people picked in
	 * the contact chooser.
	 */
	ContactCcListAdapter ccListAdapter;
	ArrayList<CcStaffBean> ccStaffList;
	/**
	 * Maps user id to account and is only used as a membership check so the same person is never
	 * listed twice; getCcStaffList rebuilds it from scratch.
	 */
	Map<String, String> ccStaffMap;
	AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//根据业务，抄送人已经存在明细中的只能看而已，不能执行删除操作。
			CcStaffBean ccStaffBean = ccStaffList.get(position);
			// Only picked entries (type "1") can be removed; server defaults stay. Dropping the
			// map entry too lets the same person be picked again later.
			if (ccStaffBean.getType().equals("1")) {
				ccStaffList.remove(position);
				ccStaffMap.remove(ccStaffBean.getUserId());
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated before onActivityResult arrives,
		// so the path the photo is being written to is restored here from onSaveInstanceState;
		// otherwise the camera branch would upload from a null path.
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}
		setContentView(R.layout.adm_passengerticket_apply);

		businessType = ActBusinessTypeEnum.adm_passenger_ticket.getCode();
		imageNet = new RequestImageNet(this);

		staff = prefs.getStaffInfo();
		// Defaults used until the server answers: empty id marks a new record, applicant data
		// comes from the cached staff profile, apply and depart dates are today, trip type is "0"
		// (no return day) and state is "0".
		entity = new AdmPassengerTicket();
		entity.setId("");
		entity.setApplyUserId(staff.getUserId());
		entity.setApplyUserName(staff.getName());
		entity.setApplyDate(DateTool.getDate());
		entity.setApplyPhone(staff.getPhonenumber());
		entity.setApplyIc(staff.getIcNum());
		entity.setProId("");
		entity.setProName("");
		entity.setProSerial("");
		entity.setTripType("0");
		entity.setOrigin("");
		entity.setDestination("");
		entity.setDepartDay(DateTool.getDate());
		entity.setRevertDay("");
		entity.setMemo("");
		entity.setState("0");
		entity.setWorkflowId("");
		// The lists must exist before intiView, because the adapters are handed these same
		// instances.
		ossList = new ArrayList<>();
		ccStaffList=new ArrayList<>();
		ccStaffMap=new HashMap<>();
		// intiView ends by calling initData, so the network load starts during onCreate, once
		// every view is found.
		intiView();
		registerBroadcastReciver();
	}


	private void intiView() {
		toolbar = findViewById(R.id.toolbar);
		// The left title closes the form; the right title opens the application list without
		// closing it.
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
				forwardList();
			}
		});
		proNameTv = findViewById(R.id.proNameTv);
		// Project name and serial both open the same project picker; either field shows the chosen
		// project.
		proNameTv.setOnClickListener(this);
		proSerialTv = findViewById(R.id.proSerialTv);
		proSerialTv.setOnClickListener(this);
		applyPhoneEdt = findViewById(R.id.applyPhoneEdt);
		applyIcEdt = findViewById(R.id.applyIcEdt);
		tripTypeTv = findViewById(R.id.tripTypeTv);
		tripTypeTv.setOnClickListener(this);
		departDayTv = findViewById(R.id.departDayTv);
		departDayTv.setOnClickListener(this);
		// Visibility of the return-day row is only changed by the trip type dialog.
		revertDayLayer = findViewById(R.id.revertDayLayer);
		revertDayTv = findViewById(R.id.revertDayTv);
		revertDayTv.setOnClickListener(this);
		originEdt = findViewById(R.id.originEdt);
		destinationEdt = findViewById(R.id.destinationEdt);
		memoEdt = findViewById(R.id.memoEdt);

		workflowTv = findViewById(R.id.workflowTv);
		workflowTv.setOnClickListener(this);

		ossAddTv = findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(this);
		ossGridView = findViewById(R.id.ossGridView);
		ossGridView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter = new WorkFlowOssPicListAdapter(this);
		// The adapter receives the ossList instance; later mutations still call setData and
		// notifyDataSetChanged to refresh the grid.
		ossListAdapter.setData(ossList);
		ossGridView.setAdapter(ossListAdapter);

		ccAddTv = findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(this);
		ccGridView = findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter = new ContactCcListAdapter(this);
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);

		submitBtn = findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		// Called last so all views are assigned before fillView runs in the request callbacks.
		initData();
	}

	/**
	 * Pushes entity fields into the views. It runs from both initData callbacks, so the form shows
	 * at least the local defaults when loading fails. Trip type text is looked up only when a code
	 * is present.
	 */
	private void fillView() {
		proNameTv.setText(entity.getProName());
		proSerialTv.setText(entity.getProSerial());
		applyPhoneEdt.setText(entity.getApplyPhone());
		applyIcEdt.setText(entity.getApplyIc());
		if(!TextUtils.isEmpty(entity.getTripType())){
			tripTypeTv.setText(TripTypeEnum.getEnumByCode(entity.getTripType()).getDesc());
		}
		departDayTv.setText(entity.getDepartDay());
		revertDayTv.setText(entity.getRevertDay());
		originEdt.setText(entity.getOrigin());
		destinationEdt.setText(entity.getDestination());
		memoEdt.setText(entity.getMemo());
	}

	@Override
	public void onClick(View v) {
		// The click is dropped when the base class's filterClick returns false.
		if (!super.filterClick(v)) {
			return;
		}

		if(v.getId()== R.id.proNameTv){
			forwardProChoice();
		}
		else if(v.getId()== R.id.proSerialTv){
			forwardProChoice();
		}
		else if(v.getId()== R.id.departDayTv){
			// Index 1 targets the depart day and 2 the return day; these match the cases in the
			// date dialog callback.
			showDtPickerBirthdayChoiceDialogDialog(1);
		}
		else if(v.getId()== R.id.revertDayTv){
			showDtPickerBirthdayChoiceDialogDialog(2);
		}
		else if(v.getId()== R.id.tripTypeTv){
			showEnumMenuChooseDialog();
		}
		else if(v.getId()== R.id.workflowTv){
			workflowImgPreview();
		}
		else if(v.getId()== R.id.ossAddTv){
			showChoicePicDialog();
		}
		else if(v.getId()== R.id.ccAddTv){
			forwardContactChoice();
		}
		else if(v.getId()== R.id.submitBtn){
			submit();
		}
	}

	private void forwardList() {
		startActivity(new Intent(this,AdmPassengerTicketListActivity.class));
	}

	/**
	 * Shows a success toast, sends the apply-change broadcast, then opens the list and finishes
	 * this form so Back no longer returns to the submitted form.
	 */
	private void submitSuccess(){
		showToast("机票申请成功");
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
		Intent intent = new Intent(this, ContactChoiceActivity.class);
		intent.putExtra("choiceModel", 0);
		// The picked people come back under CONTACT_CHOICE_CODE as the "choiceStaffList" extra.
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}

	private void workflowImgPreview(){
		// Diagram URL is the request domain plus the process-definition image path, keyed by
		// businessType.
		String imgUrl = requestPms.getDomain() + "/common/act/getActivitiProccessDefinitionImage?key=" + businessType;
		Intent intent=new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("imgUrl",imgUrl);
		startActivity(intent);
	}

	/**
	 * Loads the starting form. A null response or empty code shows a toast, "401" shows the
	 * token-invalid dialog, "0" takes the entity and loads cc staff, and any other code shows the
	 * server msg or a generic error.
	 */
	private void initData() {
		showLoadingDialog();
		requestPms.admPassengerTicketInit(
                new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
                        try {
							JSONObject jsonObj;
                            if (response == null) {
                                showToast("服务器未返回数据.");
                            } else {
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showToast("系统错误:未返回code.");
                                } else {
                                    if (code.equals("401")) {
                                        showTokenInvalidDialog();
                                    } else if (code.equals("0")) {
										// When "entity" is absent or null the local default entity
										// from onCreate is kept.
										jsonObj = response.isNull("entity") ? null : response.getJSONObject("entity");
                                        if (jsonObj != null) {
                                            entity = JSONAnalysis.analysisAdmPassengerTicket(jsonObj);
                                        }

										// Chained after the entity is set so the cc lookup uses
										// the server entity's project id.
										getCcStaffList();
                                    } else {
                                        String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
                                        showToast(msg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showTipsDialog(e.getMessage(), false);
                        }finally {
							// In finally so the form is filled after every outcome, including
							// parse errors handled by the catch.
							fillView();
						}
                    }

				},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures still fill the form with the current entity so the user
                        // can keep editing.
                        closeLoadingDialog();
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        showTipsDialog(errorMsg, false);
                        fillView();
                    }
                });
	}

	/**
	 * Refreshes the default cc list for the current project while keeping picked people. Example:
	 * the list holds A(type "0") and B(type "1"); filtering leaves [B] and map {B}. The server
	 * returns A, C, B: B is skipped as already mapped, A is inserted at index 0, then C at 0,
	 * giving [C, A, B]. Server defaults therefore appear in reverse response order ahead of picked
	 * entries.
	 */
	private void getCcStaffList(){
		// A new map drops old defaults, so defaults from a previously chosen project can neither
		// remain nor block the new ones.
		ccStaffMap=new HashMap<>();
		//将自己选择进的抄送人(type=1)保留，type=0的请求接口更新。
		ArrayList<CcStaffBean> choiceList=new ArrayList<>();
		if(ccStaffList !=null && ccStaffList.size()>0){
			for (CcStaffBean item:ccStaffList) {
				if(item.getType().equals("1")){
					choiceList.add(item);
					ccStaffMap.put(item.getUserId(),item.getAccount());
				}
			}
		}
		ccStaffList=new ArrayList<>();
		ccStaffList=choiceList;
		// Refreshing here shows the kept picked entries even if the request that follows fails.
		ccListAdapter.setData(ccStaffList);
		ccListAdapter.notifyDataSetChanged();

		showLoadingDialog();
		requestPms.getCcStaffList(businessType, entity.getProId(),0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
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
						String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
						showToast(msg);
						return;
					}

					JSONArray jsonArray = response.isNull("ccStaffList") ? null : response.getJSONArray("ccStaffList");
					// The adapter is only refreshed again when the server returns at least one
					// person; an empty array leaves just the picked entries shown earlier.
					if(jsonArray!=null && jsonArray.length()>0){
                        for (int i = 0; i < jsonArray.length(); i++) {
							StaffInfo temp=JSONAnalysis.analysisStaffInfo(jsonArray.getJSONObject(i));
							if(!ccStaffMap.containsKey(temp.getUserId())){
								CcStaffBean ccStaffBean=new CcStaffBean();
								ccStaffBean.setUserId(temp.getUserId());
								ccStaffBean.setPhoto(temp.getPhoto());
								ccStaffBean.setUserName(temp.getName());
								ccStaffBean.setAccount(temp.getAccount());
								ccStaffBean.setType("0");
								ccStaffList.add(0,ccStaffBean);
								ccStaffMap.put(ccStaffBean.getUserId(),ccStaffBean.getAccount());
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

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showToast(errorMsg);
			}
		});
	}

	/**
	 * Uploads one image as the multipart field "file" with resType "workflow". On success the
	 * returned attachment is appended to ossList, and its id is later sent in ossIds on submit.
	 */
	private void fileUpload(String filePath) {
		// The map key "file" is the multipart field name the upload request sends the image under.
		File file = new File(filePath);
		Map<String, File> fileUploads = new HashMap<>();
		fileUploads.put("file", file);
		// Starts from the base class's default body parameters and adds resType on top of them.
		Map<String, String> params = requestPms.getDefaultBodyParam();
		params.put("resType", "workflow");

		showLoadingDialog();
		imageNet.fileUploadRequest(
				requestPms.getFileUploadURL(),
				fileUploads,
				params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseString) {
						closeLoadingDialog();
						MyLog.e(TAG, "responseString=" + responseString);
						try {
							JSONObject jsonObj;
							JSONObject response ;
							if (TextUtils.isEmpty(responseString)) {
								showToast("服务器未返回数据");
								return;
							}

							// The upload listener returns the raw body, so it is parsed here; a
							// body that isn't JSON lands in the JSONException handler.
							response = new JSONObject(responseString);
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
								String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
								showTipsDialog(msg, false);
								return;
							}
							// A success response without "oss" adds nothing and shows no message.
							jsonObj = response.isNull("oss") ? null : response.getJSONObject("oss");
							if (jsonObj != null) {
								SysOss oss = JSONAnalysis.analysisSysOss(jsonObj);
								ossList.add(oss);
								ossListAdapter.setData(ossList);
								ossListAdapter.notifyDataSetChanged();
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The null check guards the message lookup when the upload helper reports
						// a failure without a VolleyError.
						if (error != null) {
							String state = VolleyErrorHelper.getMessage(error);
							String errorMsg = HttpState.getHttpStateMap().get(state);
							MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
							showTipsDialog(errorMsg, false);
						}
					}
				}, null);
	}

	/**
	 * Copies the typed fields into entity first, so they stay in entity even when validation then
	 * stops the submit.
	 */
	private void submit(){
		String applyPhone=applyPhoneEdt.getEditableText().toString();
		String applyIc=applyIcEdt.getEditableText().toString();
		String origin=originEdt.getEditableText().toString();
		String destination=destinationEdt.getEditableText().toString();
		String memo=memoEdt.getEditableText().toString();

        entity.setApplyPhone(applyPhone);
        entity.setApplyIc(applyIc);
        entity.setOrigin(origin);
        entity.setDestination(destination);
		entity.setMemo(memo);

		// Attachment ids are joined with commas and the trailing comma is cut: ids a and b give
		// "a,b," then "a,b"; with no attachments it stays "".
		String ossIds="";
		if(ossList !=null && ossList.size()>0){
			for (SysOss item:ossList) {
				ossIds+= item.getId() +",";
			}
			ossIds=!TextUtils.isEmpty(ossIds)?ossIds.substring(0,ossIds.length()-1):ossIds;
		}

		// Only picked entries (type "1") are sent; server defaults (type "0") are left out. Picked
		// accounts x and y give "x,y"; with none picked it stays "".
		String ccStaffAccounts="";
        if(ccStaffList !=null && ccStaffList.size()>0){
            for (CcStaffBean item:ccStaffList) {
			    if(item.getType().equals("1")){
                    ccStaffAccounts+= item.getAccount() + ",";
                }
            }
            ccStaffAccounts=!TextUtils.isEmpty(ccStaffAccounts)?ccStaffAccounts.substring(0,ccStaffAccounts.length()-1):ccStaffAccounts;
        }

		// Checks run in this order and the first failure shows a dialog and returns without
		// sending anything.
		if (TextUtils.isEmpty(entity.getProId())) {
			showTipsDialog("请选择要项目", false);
			return;
		}
		if (TextUtils.isEmpty(entity.getApplyDate())) {
			showTipsDialog("请选择要申请日期", false);
			return;
		}
		if (TextUtils.isEmpty(applyPhone)) {
			showTipsDialog("请填写联系电话", false);
			return;
		}
		if (TextUtils.isEmpty(applyIc)) {
			showTipsDialog("请填写身份证号", false);
			return;
		}
		if (TextUtils.isEmpty(entity.getTripType())) {
			showTipsDialog("请选择行程类型", false);
			return;
		}
		if (TextUtils.isEmpty(entity.getDepartDay())) {
			showTipsDialog("请选择出发日期", false);
			return;
		}

		// A round trip (type "1") needs a return day; any other type clears revertDay so a date
		// picked earlier is not sent.
		if(entity.getTripType().equals("1")){
			if (TextUtils.isEmpty(entity.getRevertDay())) {
				showTipsDialog("请选择返回日期", false);
				return;
			}
		}else{
			entity.setRevertDay("");
		}
		if (TextUtils.isEmpty(origin)) {
			showTipsDialog("请填写出发地", false);
			return;
		}
		if (TextUtils.isEmpty(destination)) {
			showTipsDialog("请填写目的地", false);
			return;
		}

		showLoadingDialog();
		// The response is handled like initData's: a "0" code leads to submitSuccess, and every
		// other outcome leaves the form open with a message.
		requestPms.admPassengerTicketAdd(entity, ossIds,ccStaffAccounts, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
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
						String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
						showToast(msg);
						return;
					}

					submitSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}

	/**
	 * Kept in a field so onDestroy can dismiss it if still open.
	 */
	EnumMenuChooseDialog enumMenuChooseDialog = null;
	private void showEnumMenuChooseDialog() {
		// The choices come from TripTypeEnum; each item's "code" is looked up again on selection.
		List<Map<String, String>> tripTypeList =TripTypeEnum.toList();
		enumMenuChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, tripTypeList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {
			@Override
			public void choiceItemClick(Map<String, String> item, int position) {
				String code=item.get("code");
				TripTypeEnum tripTypeEnum = TripTypeEnum.getEnumByCode(code);
				// Codes TripTypeEnum doesn't recognise are ignored. The return-day row is hidden
				// for "0" and shown for "1"; other codes leave its visibility unchanged.
				if(tripTypeEnum !=null){
					entity.setTripType(code);
					tripTypeTv.setText(tripTypeEnum.getDesc());
					if(entity.getTripType().equals("0")){
						revertDayLayer.setVisibility(View.GONE);
					}else if(entity.getTripType().equals("1")){
						revertDayLayer.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		enumMenuChooseDialog.show();
	}

	private void closeEnumMenuChooseDialog() {
		if (enumMenuChooseDialog != null) {
			enumMenuChooseDialog.dismiss();
		}
	}

	DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;
	private void showDtPickerBirthdayChoiceDialogDialog(int btnIndex) {
		// Copied to a final local so the anonymous callback can read it; 0 and any other value do
		// nothing when a date is chosen.
		final int type=btnIndex;
		dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
			@Override
			public void callBack(String data) {
				switch (type) {
					case 0:
						break;
					case 1:
						// The picked string is stored as given by the dialog and shown unchanged
						// in the field.
						entity.setDepartDay(data);
						departDayTv.setText(data);
						break;
					case 2:
						entity.setRevertDay(data);
						revertDayTv.setText(data);
						break;
					default:
						break;
				}
			}
		});
		dtPickerBirthdayChoiceDialog.show();
	}

	private void closeDtPickerBirthdayChoiceDialog() {
		if (dtPickerBirthdayChoiceDialog != null) {
			dtPickerBirthdayChoiceDialog.dismiss();
		}
	}

	/**
	 * Shows the no_pic placeholder first and loads the URL through ImageLoader only when it is
	 * non-empty. The dialog can't be cancelled from outside; Delete removes the index captured
	 * when the dialog opened.
	 */
	private void showOssImgDialog(final SysOss oss,final int posi) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.mipmap.no_pic);
		if (!Tools.convertObject(oss.getUrl()).equals("")) {
			ImageLoader.getInstance().displayImage(oss.getUrl(), imageView);
		}
		AlertDialog dialog = new AlertDialog.Builder(this).
				setTitle("附件").
				setView(imageView).
				setCancelable(false).
				setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).
				setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ossList.remove(posi);
						ossListAdapter.setData(ossList);
						ossListAdapter.notifyDataSetChanged();
					}
				}).
				setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
	}

    ChoicePicDialog choicePicDialog = null;
    private void showChoicePicDialog() {
        choicePicDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int index) {
                doPicAvatar(index);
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
     * Index values other than 0 and 1 do nothing.
     */
    private void doPicAvatar(int index) {
        if (index == 0) {//选择系统相册
            choosePhoto();
        } else if (index == 1) {//调用照相机
            // Camera capture needs external storage; without it only a toast is shown.
            if (!AndroidTools.sdCardIsExsit()) {
                showToast("拍照功能需要插入存储卡.");
            } else {
                openCamera();
            }
        }
    }

    /**
     * Set when the camera opens, read back in onActivityResult and kept across recreation through
     * onSaveInstanceState.
     */
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;
    private void openCamera() {
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File cameraFile = new File(cameraSavePath);

        // The file is turned into a Uri through Uri2PathUtil and handed to the camera as the place
        // to write the photo.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), cameraFile);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Any cancelled or failed result is ignored, so backing out of a picker or the camera
        // changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String photoPath = "";
        if (requestCode == Constants.PRO_CHOICE_CODE) {
            ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (proBaseEntity != null) {
                entity.setProId(proBaseEntity.getId());
                entity.setProName(proBaseEntity.getProName());
                entity.setProSerial(proBaseEntity.getProSerial());
                proNameTv.setText(proBaseEntity.getProName());
                proSerialTv.setText(proBaseEntity.getProSerial());

				// The cc defaults depend on the project id, so choosing a project reloads them.
				getCcStaffList();
            }
		} else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            if(choiceStaffList !=null && choiceStaffList.size()>0){
                for (StaffInfo item:choiceStaffList) {
                    // People already listed, whether default or picked, are skipped via the map;
                    // new ones are appended at the end as type "1".
                    if(!ccStaffMap.containsKey(item.getUserId())){
                        CcStaffBean ccStaffBean=new CcStaffBean();
                        ccStaffBean.setUserId(item.getUserId());
                        ccStaffBean.setPhoto(item.getPhoto());
                        ccStaffBean.setUserName(item.getName());
                        ccStaffBean.setAccount(item.getAccount());
                        ccStaffBean.setType("1");
                        ccStaffList.add(ccStaffBean);
                        ccStaffMap.put(ccStaffBean.getUserId(),ccStaffBean.getAccount());
                    }
                }
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {//相机拍照返回
			// The camera wrote to the file at cameraSavePath, so that path is uploaded and the
			// returned intent is not read.
			fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {//系统相册返回
            Uri imgUri = data.getData();
            if (imgUri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (imgUri != null) {
                // The content Uri is resolved to a file path; an empty path shows a toast instead
                // of uploading.
                photoPath = Uri2PathUtil.getRealPathFromUri(this, imgUri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    fileUpload(photoPath);
                } else {
                    showToast("获取图片失败.");
                }
            } else {
                showToast("获取图片失败.");
            }
        }
    }


	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.mitatix.self.filter.textChange");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
		// whole activity.
		this.registerReceiver(myBR, intentFilter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// unregisterReceiver throws when the receiver isn't registered; the catch keeps
			// onDestroy going in that case.
			this.unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String acitonId = intent.getAction();
			if (acitonId.equals("org.mitatix.self.filter.textChange")) {}
		}
	};


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the camera path survives recreation.
		outState.putString("cameraSavePath", cameraSavePath);
	}

	@Override
	public void onStart() {
		// The lifecycle overrides from onStart to onPause only log and defer to the base class.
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
		// Unregisters the receiver and dismisses any open dialog before the activity is destroyed,
		// so none stays attached to it.
		unRegisterBroadcastReciver();
		closeDtPickerBirthdayChoiceDialog();
		closeChoicePicDialog();
		closeEnumMenuChooseDialog();
		super.onDestroy();
	}

}
