/*
 * Android screen where the signed-in staff member fills in and submits an HrMacSubsidy
 * application. onCreate builds a draft entity, then initData loads the server's entity and
 * apply-type dictionary, and getCcStaffList then loads default cc staff for the entity's project.
 * Choosing a project reloads those defaults. Picked photos are uploaded at once and kept as SysOss
 * records in ossList. Manually chosen contacts join ccStaffList, with ccStaffMap preventing
 * duplicate users. submit checks the required fields and sends the entity with comma-joined
 * attachment ids and cc accounts; on success it broadcasts, opens the list screen and closes
 * itself.
 */
package com.torvilix.pms.oa.hr.act;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.torvilix.pms.oa.hr.bean.HrMacSubsidy;
import com.torvilix.pms.oa.hr.enums.GrantTypeEnum;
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
 * Clicks from the toolbar, form fields and buttons all go through the shared onClick registered
 * with setOnClickListener(this). Network calls use requestPms and the loading/tips dialogs
 * inherited from BaseActivity.
 */
public class HrMacSubsidyApplyActivity extends BaseActivity {
	private  static  final String TAG = HrMacSubsidyApplyActivity.class.getSimpleName();

	MySimpleToolbar toolbar;
	BroadcastReceiver myBR;
	LayoutInflater mLayoutInflater;
	RequestImageNet imageNet;//图片请求对象
	/**
	 * Set once in onCreate from ActBusinessTypeEnum. It is the key for the workflow diagram URL
	 * and for the server's default cc staff lookup.
	 */
	String businessType;

	/**************************** 参数 ***************************/
	StaffInfo staff;
	Map<String, String> staffHolidayMap;
	/**
	 * The application being edited. initData replaces it wholesale when the server returns an
	 * "entity" object; otherwise the local draft from onCreate stays.
	 */
	HrMacSubsidy entity;
	/**
	 * Apply-type choices from the server. Each map holds "code" (from dictValue) and "desc" (from
	 * dictLabel), with null fields read as "". EnumMenuChooseDialog reads these keys.
	 */
	List<Map<String, String>> dictList;
	/**
	 * Uploaded attachments in display order. The grid adapter reads this list and positions index
	 * it directly; submit joins the ids.
	 */
	ArrayList<SysOss> ossList;
	/**
	 * Cc entries: type "1" is a manual pick and type "0" is a server default. Only manual entries
	 * can be removed by tapping.
	 */
	ArrayList<CcStaffBean> ccStaffList;
	/**
	 * Maps userId to account for every entry in ccStaffList, so a user is never added twice. Any
	 * add or remove on the list must be mirrored here.
	 */
	Map<String, String> ccStaffMap;
	/**************************   控件 **************************/
	TextView applyUserNameTv;
	TextView proNameTv;
	TextView applyTypeTv;
	TextView grantTypeTv;
	EditText memoEdt;
	TextView workflowTv;
	TextView ossAddTv;
	MyScrollGridView ossGridView;
	TextView ccAddTv;
	MyScrollGridView ccGridView;
	Button submitBtn;
	
	/**************************  适配器 *****************************/
	WorkFlowOssPicListAdapter ossListAdapter;//图片列表.
	ContactCcListAdapter ccListAdapter;//抄送人员列表.

	/**
	 * The camera writes to a file path that the result handler needs. Saving the path lets the
	 * upload still find it if the activity is recreated while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraSavePath", cameraSavePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else, so a camera result delivered to a recreated activity
		// uploads the right file.
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}
		setContentView(R.layout.hr_mac_subsidy_apply);

		mLayoutInflater = LayoutInflater.from(this);

		businessType = ActBusinessTypeEnum.hr_mac_subsidy.getCode();
		imageNet = new RequestImageNet(this);
		// The stored staff profile supplies the applicant id and name for the draft below.
		staff = prefs.getStaffInfo();

		// Draft defaults: grant type "1" preselected and state "0". Project and apply type start
		// empty, so submit's isEmpty checks block sending until the user picks them.
		entity = new HrMacSubsidy();
		entity.setId("");
		entity.setProId("");
		entity.setProName("");
		entity.setApplyUserId(staff.getUserId());
		entity.setApplyUserName(staff.getName());
		entity.setApplyDate(DateTool.getCurrentDay());
		entity.setApplyType("");
		entity.setGrantType("1");
		entity.setMemo("");
		entity.setState("0");
		entity.setWorkflowId("");

		dictList = new ArrayList<Map<String, String>>();
		ossList = new ArrayList<SysOss>();
		ccStaffList = new ArrayList<CcStaffBean>();
		ccStaffMap = new HashMap<String, String>();

		staffHolidayMap = new HashMap<String, String>();

		// intiView finishes by calling initData, so the first network request starts here, before
		// the receiver is registered.
		intiView();
		registerBroadcastReciver();
	}

	/**
	 * Binds views and gives each adapter the live ossList and ccStaffList instances. Later code
	 * that replaces a list must call setData again.
	 */
	private void intiView(){
		toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				HrMacSubsidyApplyActivity.this.finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				forwardList();
			}
		});

		applyUserNameTv = (TextView) findViewById(R.id.applyUserNameTv);
		proNameTv = (TextView) findViewById(R.id.proNameTv);
		applyTypeTv = (TextView) findViewById(R.id.applyTypeTv);
		grantTypeTv = (TextView) findViewById(R.id.grantTypeTv);
		proNameTv.setOnClickListener(this);
		applyTypeTv.setOnClickListener(this);
		grantTypeTv.setOnClickListener(this);

		memoEdt = (EditText) findViewById(R.id.memoEdt);
		
		workflowTv = (TextView) findViewById(R.id.workflowTv);
		workflowTv.setOnClickListener(this);

		ossAddTv = (TextView) findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(this);
		ossGridView = (MyScrollGridView) findViewById(R.id.ossGridView);
		ossGridView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter = new WorkFlowOssPicListAdapter(HrMacSubsidyApplyActivity.this);
		ossListAdapter.setData(ossList);
		ossGridView.setAdapter(ossListAdapter);

		ccAddTv = (TextView) findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(this);
		ccGridView = (MyScrollGridView) findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter = new ContactCcListAdapter(HrMacSubsidyApplyActivity.this);
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		// Loading starts only after every view and adapter exists, because the response callbacks
		// write to them.
		initData();
	}

	/**
	 * Copies the entity onto the screen. The apply-type view shows the raw code, matching what the
	 * apply-type dialog writes. A grant-type code with no GrantTypeEnum match leaves that text
	 * unchanged.
	 */
	private void fillView(){
		applyUserNameTv.setText(entity.getApplyUserName());
		proNameTv.setText(entity.getProName());

		applyTypeTv.setText(Tools.convertObject(entity.getApplyType()));
		if(!TextUtils.isEmpty(entity.getGrantType())){
			GrantTypeEnum grantTypeEnum = GrantTypeEnum.getEnumByCode(entity.getGrantType());
			if(grantTypeEnum!=null){
				grantTypeTv.setText(grantTypeEnum.getDesc());
			}
		}
		memoEdt.setText(entity.getMemo());
	}
	
	@Override
	public void onClick(View v) {
		// When the base class's filterClick returns false, the click is ignored.
		if(super.filterClick(v)==false){
			return;
		}

		if(v.getId() == R.id.proNameTv){
			forwardProChoice();
		}else if(v.getId() == R.id.applyTypeTv){
			showApplyTypeEnumMenuChooseDialog();
		}else if(v.getId() == R.id.grantTypeTv){
			showGrantTypeEnumMenuChooseDialog();
		}else if(v.getId() == R.id.workflowTv){
			workflowImgPreview();
		}else if(v.getId() == R.id.ossAddTv){
			showChoicePicDialog();
		}else if(v.getId() == R.id.ccAddTv){
			forwardCcContactChoice();
		}else if(v.getId() == R.id.submitBtn){
			submit();
		}
	}

	/*************************** 页面跳转 ****************************/
	private void forwardList(){
		Intent intent = new Intent(HrMacSubsidyApplyActivity.this, HrMacSubsidyListActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the activity-apply-change broadcast, opens the list screen, and then finishes so Back
	 * does not return to the submitted form.
	 */
	private void submitSuccess(){
		showToast("申请成功");
		MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());

		forwardList();
		finish();
	}

	private void forwardProChoice(){
		Intent intent = new Intent(this,ProChoiceListActivity.class);
		// The chosen project comes back to onActivityResult as the "proBaseEntity" extra under
		// PRO_CHOICE_CODE.
		intent.putExtra("choiceType", "2");
		startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
	}

	private void forwardCcContactChoice(){
		Intent intent = new Intent(HrMacSubsidyApplyActivity.this,ContactChoiceActivity.class);
		// The picked contacts come back as the "choiceStaffList" extra under CONTACT_CHOICE_CODE.
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}

	private void workflowImgPreview(){
		// The diagram is fetched by URL. The query key is businessType, so it shows the process
		// definition for this application type.
		String url = requestPms.getDomain()+"/common/act/getActivitiProccessDefinitionImage?key="+businessType;
		Intent intent = new Intent(HrMacSubsidyApplyActivity.this, ImagePreviewActivity.class);
		intent.putExtra("imgUrl", url);
		startActivity(intent);
	}

	/****************************  请求  ****************************/
	private void initData(){
		// Response handling, as in the other requests: a null body, an empty code, or "401" (which
		// opens the token-invalid dialog) each stop early. "0" means success, and any other code
		// shows the server's msg or a generic error.
		showLoadingDialog();

		requestPms.hrMacSubsidyInit(new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
						try {
							if (response == null) {
								showTipsDialog("服务器未返回数据.",true);
								return;
							}

							String code = Tools.convertObject(response.getString("code"));
							if (TextUtils.isEmpty(code)) {
								showTipsDialog("系统错误:未返回code.",true);
								return;
							}

							if (code.equals("401")) {
								showTokenInvalidDialog();
								return;
							}

							if (code.equals("0")) {
								JSONObject entityJSONObject = null;
								if (!response.isNull("entity")) {
									entityJSONObject = response.getJSONObject("entity");
								}
								if (entityJSONObject != null) {
									// Replaces the draft, so a server-side project id is used by
									// getCcStaffList below.
									entity = JSONAnalysis.analysisHrMacSubsidy(entityJSONObject);
								}

								JSONArray dictJSONArray = null;
								if (!response.isNull("dictList")) {
									dictJSONArray = response.getJSONArray("dictList");
								}
								if (dictJSONArray != null && dictJSONArray.length() > 0) {
									// Entries are appended to dictList, not put in place of its
									// contents.
									for (int i = 0; i < dictJSONArray.length(); i++) {
										JSONObject dictJSONObject = dictJSONArray.getJSONObject(i);
										String key = dictJSONObject.isNull("dictValue") ? "" : dictJSONObject.getString("dictValue");
										String desc = dictJSONObject.isNull("dictLabel") ? "" : dictJSONObject.getString("dictLabel");
										Map<String,String> dictMap = new HashMap<>();
										dictMap.put("code",key);
										dictMap.put("desc",desc);
										dictList.add(dictMap);
									}
								}

								// 抄送人员
								getCcStaffList();
							} else {
								String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
								showTipsDialog(msg,true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), true);
						}finally {
							// A return inside try still runs finally, so the form is refreshed
							// after every response outcome, including errors and early returns.
							fillView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						
						// The Volley error is reduced to a state key and looked up in HttpState's
						// message map. A key with no entry yields a null message.
						String state=VolleyErrorHelper.getMessage(error);
						String errorMsg =HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);

						showTipsDialog(errorMsg,true);
					}
				});
	}

	/**
	 * Rebuilds the cc list, keeping only manual picks (type "1"). Defaults loaded for an earlier
	 * project are dropped, then the server's defaults for the current project are added to the
	 * front.
	 */
	private void getCcStaffList() {
		ccStaffMap = new HashMap<String, String>();
		ArrayList<CcStaffBean> staffList = new ArrayList<CcStaffBean>();
		if (ccStaffList != null && ccStaffList.size() > 0) {
			for (CcStaffBean bean : ccStaffList) {
				if (bean.getType().equals("1")) {// 手动选择的
					staffList.add(bean);
					ccStaffMap.put(bean.getUserId(), bean.getAccount());
				}
			}
		}
		// A new list instance; the adapter receives it through setData in the success path below.
		ccStaffList = new ArrayList<CcStaffBean>();
		ccStaffList = staffList;

		showLoadingDialog();

		// The arguments are the business type, the entity's current project id (possibly ""), and
		// 0 passed as is.
		requestPms.getCcStaffList(businessType, entity.getProId(), 0,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
						try {
							if (response == null) {
								showToast("服务器未返回数据.");
								return;
							}

							String resultFlag = Tools.convertObject(response.getString("code"));
							if (TextUtils.isEmpty(resultFlag)) {
								showToast("系统错误:未返回code.");
								return;
							}

							if (resultFlag.equals("401")) {
								showTokenInvalidDialog();
								return;
							}

							if (!resultFlag.equals("0")) {
								String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
								showToast(msg);
								return;
							}
							JSONArray dataArray = null;
							if (!response.isNull("ccStaffList")) {
								dataArray = response.getJSONArray("ccStaffList");
							}
							if (dataArray != null && dataArray.length() > 0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataObject = dataArray.getJSONObject(i);
									StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(dataObject);
									// 只有不存在的才添加
									if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
										CcStaffBean ccStaffBean = new CcStaffBean();
										ccStaffBean.setUserId(staffInfo.getUserId());
										ccStaffBean.setPhoto(staffInfo.getPhoto());
										ccStaffBean.setUserName(staffInfo.getName());
										ccStaffBean.setAccount(staffInfo.getAccount());
										ccStaffBean.setType("0");// 默认人员
										// Each new default goes to index 0, so defaults come
										// before manual picks and in reverse server order.
										// Example: manual [C] and server [A, B] give [A, C], then
										// [B, A, C]. A default already picked manually keeps its
										// type "1" entry.
										ccStaffList.add(0, ccStaffBean);
										ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
									}
								}
							}
							// The adapter is refreshed even when the server returned no
							// defaults.
							ccListAdapter.setData(ccStaffList);
							ccListAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state=VolleyErrorHelper.getMessage(error);
						String errorMsg =HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
						
						showToast(errorMsg);
					}
				});
	}
	
	/**
	 * Uploads one local file as the multipart part "file", with the default body params plus
	 * resType "workflow". On code "0" the returned "oss" record is appended to ossList and the
	 * grid is refreshed.
	 */
	private void fileUpload(String filePath) {
		File oFile = new File(filePath);
		
		Map<String, File> fileParams = new HashMap<String, File>();
		fileParams.put("file", oFile);
		
		Map<String, String> paramsMap = requestPms.getDefaultBodyParam();
		paramsMap.put("resType", "workflow");
		
		showLoadingDialog();
		
		imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileParams, paramsMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseString) {
						closeLoadingDialog();
						MyLog.e(TAG, "responseString=" + responseString);
						JSONObject response;
						try {
							if (TextUtils.isEmpty(responseString)) {
								showToast("服务器未返回数据");
								return;
							}
							
							// The upload listener gets raw text, so the body is parsed here. A
							// non-JSON body lands in the JSONException branch.
							response = new JSONObject(responseString);
							String code = Tools.convertObject(response.getString("code"));
							if (TextUtils.isEmpty(code)) {
								showTipsDialog("系统错误:未返回code",false);
								return;
							}
							
							if (code.equals("401")) {
								showTokenInvalidDialog();
								return;
							}
							
							if (!code.equals("0")) {
								String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
								showTipsDialog(msg,false);
								return;
							}
							
							JSONObject dataObject = null;
							if (!response.isNull("oss")) {
								dataObject = response.getJSONObject("oss");
							}
							if (dataObject != null) {
								SysOss objInfo = JSONAnalysis.analysisSysOss(dataObject);
								ossList.add(objInfo);
								ossListAdapter.setData(ossList);
								ossListAdapter.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The null check means a callback with no error object shows nothing; the
						// loading dialog is still closed first.
						if (error != null) {
							String state=VolleyErrorHelper.getMessage(error);
							String errorMsg =HttpState.getHttpStateMap().get(state);
							MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);

							showTipsDialog(errorMsg, false);
						}
					}
				},null);
	}

	private void submit(){
		// The memo is read from the editor at submit time; it is not kept in the entity while
		// typing.
		String memo = memoEdt.getEditableText().toString();
		entity.setMemo(memo);

		String ossIds = "";
		if(ossList!=null && ossList.size()>0){
			for(SysOss objInfo : ossList){
				// Each id gets a trailing comma, and the last is cut below. Example: ids 11 and 12
				// give "11,12," and then "11,12". An empty list leaves "".
				ossIds +=objInfo.getId()+",";
			}
			if(!TextUtils.isEmpty(ossIds)){
				ossIds = ossIds.substring(0,ossIds.length()-1);
			}
		}

		String ccAccounts = "";
		if (ccStaffList != null && ccStaffList.size() > 0) {
			for (CcStaffBean bean : ccStaffList) {
				// Joins accounts of both default and manual cc entries the same way. Example:
				// accounts a and b give "a,b".
				ccAccounts += bean.getAccount() + ",";
			}
			if (!TextUtils.isEmpty(ccAccounts)) {
				ccAccounts = ccAccounts.substring(0,ccAccounts.length() - 1);
			}
		}

		// Only the entity fields are required, checked in this order; the first one missing shows
		// a dialog and stops. Attachments and cc staff are optional.
		if(TextUtils.isEmpty(entity.getProId())){
			showTipsDialog("请选择项目,如果你未加入项目请联系项目经理",false);
			return;
		}

		if(TextUtils.isEmpty(entity.getApplyType())){
			showTipsDialog("请选择申请类型",false);
			return;
		}

		if(TextUtils.isEmpty(entity.getGrantType())){
			showTipsDialog("请选择发放方式",false);
			return;
		}
		showLoadingDialog();

		// The entity is sent with the joined ids and accounts. Only code "0" leads to
		// submitSuccess.
		requestPms.hrMacSubsidyAdd(entity, ossIds, ccAccounts, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if (response == null) {
						showTipsDialog("服务器未返回数据.",false);
						return;
					}

					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code.",false);
						return;
					}

					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}

					if (code.equals("0")) {
						submitSuccess();
					} else {
						String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
						showTipsDialog(msg,false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				String errorMsg =HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);

				showTipsDialog(errorMsg,false);
			}
		});
	}

	AdapterView.OnItemClickListener ossItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The grid adapter holds this same list, so the tapped position indexes it directly.
			final SysOss objInfo = ossList.get(position);
			//放大查看图片
			showOssImgDialog(objInfo,position);
		}
	};
	AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			CcStaffBean bean = ccStaffList.get(position);
			// Default entries (type "0") ignore taps. Removing the map key lets the same person be
			// picked again later.
			if(bean.getType().equals("1")){//手动添加的可以删除
				ccStaffList.remove(position);
				ccStaffMap.remove(bean.getUserId());
				ccListAdapter.setData(ccStaffList);
				ccListAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Shows the attachment over a placeholder, replaced by the loaded image only when the URL is
	 * non-empty. The dialog cannot be dismissed by Back; "删除" removes the entry at the position
	 * captured when the dialog opened.
	 */
	private void showOssImgDialog(SysOss objInfo,final int position){
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.mipmap.no_pic);

		String url = Tools.convertObject(objInfo.getUrl());
		if (!url.equals("")) {
			ImageLoader.getInstance().displayImage(objInfo.getUrl(), imageView);
		}

		new AlertDialog.Builder(this)
				.setTitle("附件")
				.setView(imageView)
				.setCancelable(false)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ossList.remove(position);
						ossListAdapter.setData(ossList);
						ossListAdapter.notifyDataSetChanged();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**************************   选择申请类型 **************************/
	EnumMenuChooseDialog applyTypeEnumMenuChooseDialog = null;
	/**
	 * The options are the server dictionary. With none loaded, the method shows a toast instead of
	 * a dialog. The dialog is rebuilt on each call and the field keeps the latest one for
	 * onDestroy.
	 */
	private void showApplyTypeEnumMenuChooseDialog() {
		if(dictList!=null && dictList.size()>0){
			applyTypeEnumMenuChooseDialog = new EnumMenuChooseDialog(HrMacSubsidyApplyActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
					dictList,
					new EnumMenuChooseDialog.OnChoiceItemClickListener() {
						@Override
						public void choiceItemClick(Map<String, String> map, int index) {
							String code = map.get("code");
							String desc = map.get("desc");

							// The entity and the view both take the code, the same text fillView
							// shows.
							entity.setApplyType(code);
							applyTypeTv.setText(code);
						}
					});
			applyTypeEnumMenuChooseDialog.show();
		}else{
			showToast("暂无数据可供选择");
		}
	}
	/**
	 * Safe to call when the dialog was never opened; onDestroy relies on this.
	 */
	private void closeApplyTypeEnumMenuChooseDialog(){
		if (applyTypeEnumMenuChooseDialog != null) {
			applyTypeEnumMenuChooseDialog.dismiss();
		}
	}
	/**************************   选择发放方式 **************************/
	EnumMenuChooseDialog grantTypeEnumMenuChooseDialog = null;
	private void showGrantTypeEnumMenuChooseDialog() {
		// Options come from GrantTypeEnum's "code" maps. The picked code is stored, and its
		// description is shown via getEnumByCode.
		List<Map<String, String>> grantTypeDataList =  GrantTypeEnum.toList();
		grantTypeEnumMenuChooseDialog = new EnumMenuChooseDialog(HrMacSubsidyApplyActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
				grantTypeDataList,
				new EnumMenuChooseDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceItemClick(Map<String, String> map, int index) {
						String code = map.get("code");
						entity.setGrantType(code);
						grantTypeTv.setText(GrantTypeEnum.getEnumByCode(code).getDesc());
					}
				});
		grantTypeEnumMenuChooseDialog.show();
	}
	/**
	 * Called from onDestroy; does nothing if the grant-type dialog was never shown.
	 */
	private void closeGrantTypeEnumMenuChooseDialog(){
		if (grantTypeEnumMenuChooseDialog != null) {
			grantTypeEnumMenuChooseDialog.dismiss();
		}
	}
	
	/**************************   选择图片 **************************/
	ChoicePicDialog choicePicDialog = null;
	/**
	 * The dialog reports the user's pick as an int type, handled by doPicAvatar.
	 */
	private void showChoicePicDialog() {
		choicePicDialog = new ChoicePicDialog(HrMacSubsidyApplyActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
						new ChoicePicDialog.OnChoiceItemClickListener() {
				        			@Override
				        			public void choiceClick(int type) {
										doPicAvatar(type);
				        			}
						        });
		choicePicDialog.show();
	}
	/**
	 * Called from onDestroy; the null check covers the case where the picker was never opened.
	 */
	private void closeChoicePicDialog(){
		if (choicePicDialog != null) {
			choicePicDialog.dismiss();
		}
	}
	
	/**************************   选择照片代码  **************************/
	private String cameraSavePath = null;
	private Uri cameraSaveUri = null;
	/**
	 * Type 0 opens the gallery and type 1 the camera, which also needs storage present. Any other
	 * type does nothing.
	 */
	private void doPicAvatar(int type){
		if(type==0){
			choosePhoto();
		}else if(type==1){
			if (AndroidTools.sdCardIsExsit()) {
				openCamera();
			} else {
				showToast("拍照功能需要插入存储卡.");
			}
		}
	}
	/**
	 * The camera result carries no path, so the target file path is kept in cameraSavePath (also
	 * saved with instance state). The camera gets a Uri for that file.
	 */
	private void openCamera() {
		cameraSavePath = PhotoUtils.getCameraSavePath();
		File tempFile = new File(cameraSavePath);
		cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), tempFile);
		PhotoUtils.openCamera(HrMacSubsidyApplyActivity.this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
	}
	private void choosePhoto() {
		PhotoUtils.openPic(HrMacSubsidyApplyActivity.this, Constants.PIC_OPEN_CODE);
	}
	//处理选择项目、抄送人员、拍照和相册的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
		// Only RESULT_OK results are handled; cancelled pickers leave the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// After the project changes, the default cc list is reloaded for it, and manual picks
			// are kept.
			if(requestCode==Constants.PRO_CHOICE_CODE){
				ProBaseEntity baseEntity= (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
				if(baseEntity!=null){
					entity.setProId(baseEntity.getId());
					entity.setProName(baseEntity.getProName());
					proNameTv.setText(entity.getProName());
					getCcStaffList();
				}
			} else if (requestCode == Constants.CONTACT_CHOICE_CODE) {
				ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
				if (choiceStaffList != null && choiceStaffList.size() > 0) {
					for (StaffInfo staffInfo : choiceStaffList) {
						// 只有不存在的才添加
						if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
							CcStaffBean ccStaffBean = new CcStaffBean();
							ccStaffBean.setUserId(staffInfo.getUserId());
							ccStaffBean.setPhoto(staffInfo.getPhoto());
							ccStaffBean.setUserName(staffInfo.getName());
							ccStaffBean.setAccount(staffInfo.getAccount());
							ccStaffBean.setType("1");// 手动选择人员
							ccStaffList.add(ccStaffBean);
							ccStaffMap.put(ccStaffBean.getUserId(), ccStaffBean.getAccount());
						}
					}
					ccListAdapter.setData(ccStaffList);
					ccListAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == Constants.CAMERA_OPEN_CODE) {
				// Uploads the file at the path stored by openCamera, or restored in onCreate after
				// recreation.
				fileUpload(cameraSavePath);
			}else if (requestCode == Constants.PIC_OPEN_CODE) {
				Uri selectedImage = data.getData();
				if (selectedImage == null) {
					showToast("获取图片失败.");
					return;
				}
				if (selectedImage != null) {
					// 图片是否成功获取
					String photoPath = Uri2PathUtil.getRealPathFromUri(HrMacSubsidyApplyActivity.this, selectedImage);
					MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
					if (TextUtils.isEmpty(photoPath) == false) {
						fileUpload(photoPath);
					} else {
						showToast("获取图片失败.");
					}
				} else {
					showToast("获取图片失败.");
				}
			}
		}
	}
	
	/**************************  生命周期  **************************/
	@Override
	public void onStart() {
		// The lifecycle overrides here only log and defer to the base class.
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
	
	//=============================================================================以下代码为自定义广播者==============================================================================================//
	
		//自定义内容改变广播者
		private void registerBroadcastReciver() {
			// Registered from onCreate and paired with unRegisterBroadcastReciver in onDestroy.
			// onReceive compares the action with the filter's single action string.
			MyLog.e(TAG, "registerBroadcastReciver");
			
			myBR = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("org.mitatix.self.filter.textChange")) {
					}
				}
			};
			
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("org.mitatix.self.filter.textChange");
			// 注册广播
			registerReceiver(myBR, myIntentFilter);
		}
		
		private void unRegisterBroadcastReciver() {
			MyLog.e(TAG, "unRegisterBroadcastReciver");
			
			// 注销广播
			try {
				// unregisterReceiver throws if the receiver is not registered; the empty catch
				// lets onDestroy carry on anyway.
				unregisterReceiver(myBR);
			} catch (Exception e) {
			}
		}

		// 以下为自定义内容改变广播者结束
		
		@Override
		protected void onDestroy() {
			// Unregisters the receiver and dismisses any dialogs still showing before the base
			// class tears the activity down.
			MyLog.e(TAG, "onDestroy");
			
			unRegisterBroadcastReciver();
			closeGrantTypeEnumMenuChooseDialog();
			closeApplyTypeEnumMenuChooseDialog();
			closeChoicePicDialog();
			
			super.onDestroy();
		}
	
}
