/*
 * Lets a user write sales feedback for the presale-support record named by the "pssId" intent
 * extra. On creation it requests the record's detail. The response fills the record bean, a CC
 * staff list built from team entries, and the attached file list, and only then shows the submit
 * button. The user can upload more files through the system content picker, add CC staff through
 * the contact chooser, and remove entries by tapping them. Submitting sends the record id, the
 * report text, and comma-joined file ids and CC user ids; on success it broadcasts an approval
 * change and closes. ossList and ccStaffList are shared by the adapters, the load, upload and
 * submit paths, while ccStaffMap tracks ccStaffList's user ids to block duplicates.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportTeam;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MyScrollListView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.ToastUtil;
import org.mitatix.utils.tools.file.AndroidFileUtils;
import org.mitatix.utils.tools.Constants;

/**
 * 
* @Description: pre-sale-support 销售反馈
 */
public class CrmPresaleSupportFeedbackActivity extends BaseActivity {
	private static final String TAG = CrmPresaleSupportFeedbackActivity.class.getSimpleName();
	MySimpleToolbar toolbar;
	TextView ossAddTv,ccAddTv;
	MyScrollListView ossListView;
	MyScrollGridView ccGridView;
	EditText saleReportEdt;
	Button submitBtn;

	/**
	 * Replaced by the parsed "entity" of the detail response; its id is sent on submit and decides
	 * whether fillView shows anything.
	 */
	CrmPresaleSupportInfo bean;
	WorkFlowOssFileListAdapter ossListAdapter;
	ContactCcListAdapter ccListAdapter;
	private RequestImageNet imageNet;
	/**
	 * Same list instance is handed to ossListAdapter, so the detail load, uploads and
	 * tap-to-remove all edit what the list view shows, and submit reads file ids from it.
	 */
	ArrayList<SysOss> ossList;
	/**
	 * Keyed by user id, valued by account; used as a duplicate check for ccStaffList, so every add
	 * or remove on the list must be mirrored here.
	 */
	Map<String,String> ccStaffMap;
	ArrayList<CcStaffBean> ccStaffList;
	String currUserId="";
	String pssId="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.crm_presale_support_feedback);
		// Record id passed to the detail request in loadDetail.
		pssId=getIntent().getStringExtra("pssId");
		imageNet=new RequestImageNet(CrmPresaleSupportFeedbackActivity.this);
		bean=new CrmPresaleSupportInfo();
		// Collections are created before intiView because intiView binds adapters to them and
		// starts loadDetail, whose callback appends to them.
		ossList=new ArrayList<SysOss>();
		ccStaffMap=new HashMap<String,String>();
		ccStaffList=new ArrayList<CcStaffBean>();
		currUserId=prefs.getPmsUserId();
		intiView();
		registerBroadcastReciver();
	}
	
	private void intiView() {
		toolbar=(MySimpleToolbar) findViewById(R.id.toolbar);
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
		saleReportEdt=(EditText) findViewById(R.id.saleReportEdt);
		
		ossAddTv=(TextView) findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(CrmPresaleSupportFeedbackActivity.this);
		
		ossListView=(MyScrollListView) findViewById(R.id.ossListView);
		ossListView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter=new WorkFlowOssFileListAdapter(CrmPresaleSupportFeedbackActivity.this);
		ossListAdapter.setData(ossList);
		ossListView.setAdapter(ossListAdapter);
		
		ccAddTv=(TextView) findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(CrmPresaleSupportFeedbackActivity.this);
		
		ccGridView=(MyScrollGridView) findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter=new ContactCcListAdapter(CrmPresaleSupportFeedbackActivity.this);
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);
		submitBtn=(Button) findViewById(R.id.submitBtn);
		// Hidden until fillView confirms the detail loaded with a record id, so submit cannot run
		// against a bean without one.
		submitBtn.setVisibility(View.GONE);
		submitBtn.setOnClickListener(CrmPresaleSupportFeedbackActivity.this);
		// Runs last so every view and adapter that the response callback touches already exists.
		loadDetail();
	}

	private void fillView(){
		// Only fills when the loaded bean has a non-empty id; after a failed or empty load the
		// button stays hidden and the screen stays blank.
		if(bean!=null&&!TextUtils.isEmpty(bean.getId())){
			saleReportEdt.setText(Tools.convertObject(bean.getSaleReport()));
			ossListAdapter.setData(ossList);
			ossListAdapter.notifyDataSetChanged();
			ccListAdapter.setData(ccStaffList);
			ccListAdapter.notifyDataSetChanged();
			submitBtn.setVisibility(View.VISIBLE);
		}
	}
	
	AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Position indexes ossList directly because the adapter shows that same list; a tap
			// removes the file at once, with no prompt.
			ossList.remove(position);
			ossListAdapter.setData(ossList);
			ossListAdapter.notifyDataSetChanged();
		}
	};
	
	AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			String type=ccStaffList.get(position).getType();
			// Only type "1" entries, which onActivityResult adds from the contact chooser, can be
			// removed; team members loaded from the server carry type "0" and stay. The map entry
			// is removed first, while the item at position can still be read.
			if(type.equals("1")){
				ccStaffMap.remove(ccStaffList.get(position).getUserId());
				ccStaffList.remove(position);
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		// When super.filterClick returns false the click is dropped before any button handling.
		if (!super.filterClick(view)) {
			return;
		}
		if (view.getId() == this.ossAddTv.getId()) {
			this.openFileBrowser();
		} else if (view.getId() == this.ccAddTv.getId()) {
			this.forwardCcContactChoice();
		} else if (view.getId() == this.submitBtn.getId()) {
			this.submit();
		}
	}

	private void submitSucc(){
		// Notifies receivers through MyBroadcast before the screen closes.
		MyBroadcast.sendActivitiApprovalChangeBroadcast(getApplicationContext());
		showToast("提交成功");
		finish();
	}
	
	/**
	 * load data
	 */
	private void loadDetail(){
		requestPms.crmPresaleSupportInfoDetail(pssId, new Response.Listener<JSONObject>() {
			@SuppressWarnings("unused")
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response == null) {
						CrmPresaleSupportFeedbackActivity.this.showToast("服务器未返回数据.");
					} else {
						// Response handling: a null response, a missing code, "401", any code
						// other than "0", and "0" are each handled separately; for other codes the
						// server "msg" is shown when present, otherwise a generic error.
						String code = Tools.convertObject(response.getString("code"));
						if (TextUtils.isEmpty(code)) {
							CrmPresaleSupportFeedbackActivity.this.showToast("系统错误:未返回code.");
						} else {
							if (code.equals("401")) {
								// token失效
								CrmPresaleSupportFeedbackActivity.this.showTokenInvalidDialog();
							} else if (!code.equals("0")) {
								String msg = "系统错误";
								if (!TextUtils.isEmpty(response.optString("msg"))) {
									msg = response.optString("msg");
								}
								CrmPresaleSupportFeedbackActivity.this.showToast(msg);
							} else {
								// code=0
								JSONObject oCrmJsonInfo = null;
								// "entity", "teams" and "oss" are each optional; a null or absent
								// key just skips that part.
								if(!response.isNull("entity")){
									oCrmJsonInfo=response.getJSONObject("entity");
								}
								if(oCrmJsonInfo!=null){
									bean=JSONAnalysis.analysisCrmPresaleSupportInfo(oCrmJsonInfo);
								}
								//list
								JSONArray teamsJsonArray = null;
								if(!response.isNull("teams")){
									teamsJsonArray=response.getJSONArray("teams");
								}
								
								if (teamsJsonArray != null && teamsJsonArray.length() > 0) {
									for(int i=0;i<teamsJsonArray.length();i++){
										CrmPresaleSupportTeam member=JSONAnalysis.analysisCrmPresaleSupportTeam(teamsJsonArray.getJSONObject(i));
										if(member!=null){
											// Only type "2" team members become CC entries, and
											// each user id is taken once. Inserting at index 0
											// reverses server order: teams [A, B] give the list
											// [B, A].
											if(member.getType().equals("2")&&!ccStaffMap.containsKey(member.getUserId())){
												CcStaffBean eCStaff=new CcStaffBean();
												eCStaff.setUserId(member.getUserId());
												eCStaff.setPhoto("");
												eCStaff.setUserName(member.getUserName());
												eCStaff.setAccount("");
												// Type "0" marks server-loaded CC entries, which
												// ccItemClickListener will not remove.
												eCStaff.setType("0");
												ccStaffList.add(0, eCStaff);
												ccStaffMap.put(eCStaff.getUserId(), eCStaff.getAccount());
											}
										}
									}
								}
								
								JSONArray ossJsonArray = null;
								if(!response.isNull("oss")){
									ossJsonArray=response.getJSONArray("oss");
								}
								
								if (ossJsonArray != null && ossJsonArray.length() > 0) {
									for(int i=0;i<ossJsonArray.length();i++){
										JSONObject oTmpJsonObject=ossJsonArray.getJSONObject(i);
										// Each element of the "oss" array wraps its file record
										// under its own "oss" key; the parsed record is appended
										// in server order.
										SysOss ossInfo=JSONAnalysis.analysisSysOss(oTmpJsonObject.getJSONObject("oss"));
										ossList.add(ossInfo);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// fillView runs after every outcome, including parse exceptions, and decides
					// from bean's id whether to show the data.
					fillView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CrmPresaleSupportFeedbackActivity.this.closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				// Maps the error state string from VolleyErrorHelper to a message through
				// HttpState's table before showing the dialog.
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void submit() {
		String id = bean.getId();
		String saleReport = saleReportEdt.getEditableText().toString();
		//oss
		String os_ids = "";
		String cc_userIds="";
		// Builds comma-joined ids with a trailing comma, then trims the last character. Example:
		// ids 11 and 12 give "11,12," and then "11,12". With no files the string stays empty and
		// nothing is trimmed.
		if(ossList!=null&&ossList.size()>0){
			for(SysOss oTmpOss:ossList){
				os_ids+=oTmpOss.getId()+",";
			}
		}
		if(!TextUtils.isEmpty(os_ids)){
			os_ids=os_ids.substring(0, os_ids.length()-1);
		}
		//cc
		if(ccStaffList!=null&&ccStaffList.size()>0){
			// All CC entries are sent, both server-loaded team members and staff added from the
			// chooser.
			for(CcStaffBean tmpBean:ccStaffList){
				cc_userIds+=tmpBean.getUserId()+",";
			}
		}
		if(!TextUtils.isEmpty(cc_userIds)){
			cc_userIds=cc_userIds.substring(0, cc_userIds.length()-1);
		}
		// The id strings are built before this check, but an empty report still stops here, before
		// any request is sent.
		if(TextUtils.isEmpty(saleReport)){
			showTipsDialog("请输入反馈的内容", false);
			return;
		}
		requestPms.crmPresaleSupportInfoFeedback(id, saleReport, os_ids, cc_userIds, new Response.Listener<JSONObject>() {
			@SuppressWarnings("unused")
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response == null) {
						CrmPresaleSupportFeedbackActivity.this.showToast("服务器未返回数据.");
					} else {
						String code = Tools.convertObject(response.getString("code"));
						if (TextUtils.isEmpty(code)) {
							CrmPresaleSupportFeedbackActivity.this.showToast("系统错误:未返回code.");
						} else {
							if (code.equals("401")) {
								// token失效
								CrmPresaleSupportFeedbackActivity.this.showTokenInvalidDialog();
							} else if (!code.equals("0")) {
								String msg = "系统错误";
								if (!TextUtils.isEmpty(response.optString("msg"))) {
									msg = response.optString("msg");
								}
								CrmPresaleSupportFeedbackActivity.this.showToast(msg);
							} else {
								// code=0
								CrmPresaleSupportFeedbackActivity.this.submitSucc();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CrmPresaleSupportFeedbackActivity.this.closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}
	
	private void fileUpload(String path){
		File file=new File(path);
		// Sends the file as a multipart part named "file", with the default body parameters plus
		// resType=document.
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("file", file);
		Map<String, String> params=requestPms.getDefaultBodyParam();
		params.put("resType","document");
		// The loading dialog opened here is closed first in both the success and the error
		// callback.
		showLoadingDialog();
		imageNet.fileUploadRequest(requestPms.getFileUploadURL(),fileMap, params, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				closeLoadingDialog();
				MyLog.e(TAG, "responseString="+response);
				JSONObject respJsonObject = null;
				try {
					if (TextUtils.isEmpty(response)) {
						CrmPresaleSupportFeedbackActivity.this.showToast("服务器未返回数据");
					} else {
						respJsonObject = new JSONObject(response);
						String code = Tools.convertObject(respJsonObject.getString("code"));
						if (TextUtils.isEmpty(code)) {
							CrmPresaleSupportFeedbackActivity.this.showTipsDialog("系统错误:未返回code", false);
						} else {
							if (code.equals("401")) {
								// token失效
								CrmPresaleSupportFeedbackActivity.this.showTokenInvalidDialog();
							} else if (!code.equals("0")) {
								String errorMsg = "系统错误";
								if (!TextUtils.isEmpty(respJsonObject.optString("msg"))) {
									errorMsg = respJsonObject.optString("msg");
								}
								CrmPresaleSupportFeedbackActivity.this.showTipsDialog(errorMsg, false);
							} else {
								//code=0
								JSONObject ossJsonObject=null;
								// On code "0" the returned "oss" object, if present, is parsed and
								// appended, so the new file's id goes into the next submit.
								if(respJsonObject!=null&&!respJsonObject.isNull("oss")){
									ossJsonObject=respJsonObject.getJSONObject("oss");
								}
								if(ossJsonObject!=null){
									SysOss eSysOss=JSONAnalysis.analysisSysOss(ossJsonObject);
									ossList.add(eSysOss);
								}
								ossListAdapter.setData(ossList);
								ossListAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The dialog is closed even when error is null; only the message lookup and tips
				// dialog need an error.
				if(error!=null){
					String state=VolleyErrorHelper.getMessage(error);
					String errorMsg=HttpState.getHttpStateMap().get(state);
					MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
					showTipsDialog(errorMsg, false);
				}
			}
		}, null);
	}
	
	private void forwardCcContactChoice(){
		Intent intent=new Intent(CrmPresaleSupportFeedbackActivity.this,ContactChoiceActivity.class);
		// Result comes back to onActivityResult under CONTACT_CHOICE_CODE as the "choiceStaffList"
		// extra.
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}
	
	private void openFileBrowser(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted; CATEGORY_OPENABLE limits the picker to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	CrmPresaleSupportFeedbackActivity.this.startActivityForResult(intent,Constants.FILE_BROWSER_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
		// Cancelled or failed results are dropped before the request code is checked, so neither
		// branch runs and intent is not read.
		if (resultCode != RESULT_OK) {
			return;
		}else if(requestCode==Constants.CONTACT_CHOICE_CODE){
			ArrayList<StaffInfo> choiceStaffList=(ArrayList<StaffInfo>)intent.getSerializableExtra("choiceStaffList");
			if(choiceStaffList!=null&&choiceStaffList.size()>0){
				for(StaffInfo e:choiceStaffList){
					// Staff already listed, whether from the server or an earlier pick, are
					// skipped by user id; new ones go to the end with type "1", which makes them
					// removable by tap.
					if(!ccStaffMap.containsKey(e.getUserId())){
						CcStaffBean eCStaff=new CcStaffBean();
						eCStaff.setUserId(e.getUserId());
						eCStaff.setPhoto(e.getPhoto());
						eCStaff.setUserName(e.getName());
						eCStaff.setAccount(e.getAccount());
						eCStaff.setType("1");
						ccStaffList.add(eCStaff);
						ccStaffMap.put(eCStaff.getUserId(), eCStaff.getAccount());
					}
				}
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
			return;
		}else if(requestCode==Constants.FILE_BROWSER_CODE){
			Uri fileUri = intent.getData();
			// The content URI is turned into a file path for upload; when no path can be resolved
			// the user gets a toast and nothing is uploaded.
			String path=AndroidFileUtils.getRealFilePath(CrmPresaleSupportFeedbackActivity.this, fileUri);
			MyLog.e(TAG, "onActivityResult.path="+path);
			if(!TextUtils.isEmpty(path)){
				fileUpload(path);
			}else{
				ToastUtil.showShort(CrmPresaleSupportFeedbackActivity.this,"文件不存在");
			}
			return;
		}
	}
	
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matches the same two actions that registerBroadcastReciver adds to its filter.
			if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
				
			} else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
				
			}
		}
	};

	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
		intentFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
		// activity's whole lifetime.
		this.registerReceiver(myBR, intentFilter);
	}
	
	private void unRegisterBroadcastReciver(){
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it keeps onDestroy from crashing in that case.
		try {
			this.unregisterReceiver(myBR);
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
		// Unregisters before super.onDestroy so the receiver registered in onCreate does not
		// outlive the activity.
		this.unRegisterBroadcastReciver();
		super.onDestroy();
	}
}
