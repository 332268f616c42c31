/*
 * Runs a form screen for applying for a visit subsidy: it builds an HrVisitSubsidy record from the
 * logged-in staff's profile, replaces it with the server's version when one is returned, and sends
 * it with attachments and a cc list. All screens share the fields entity, ossList, ccStaffList and
 * ccStaffMap. Control starts in onCreate, which sets defaults and calls intiView, which calls
 * initData; a successful init triggers getCcStaffList. Date pickers, project choice, contact
 * choice and photo uploads each update that shared state through callbacks or onActivityResult.
 * submit copies the edit fields into entity, validates them, and posts the record.
 */
package com.torvilix.pms.oa.hr.act;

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
import com.torvilix.pms.oa.hr.bean.HrVisitSubsidy;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.Constants;

/**
 * Acts as the click listener for most of its own views, since onClick dispatches on view id; the
 * toolbar's two titles get their own anonymous listeners instead.
 */
public class HrVisitSubsidyApplyActivity extends BaseActivity{
	private static final String TAG = HrVisitSubsidyApplyActivity.class.getSimpleName();
	LayoutInflater mLayoutInflater;
	MySimpleToolbar toolbar;
	/**
	 * Set once in onCreate from ActBusinessTypeEnum.hr_visit_subsidy; it is the key for the
	 * workflow image URL and the first argument of the cc staff request.
	 */
	String businessType;
	RequestImageNet imageNet;
	StaffInfo staff;
	/**
	 * The one application record that the defaults, the init response, the date pickers, the
	 * project result and submit all write into, and that fillView reads.
	 */
	HrVisitSubsidy entity;
	
	/**
	 * The four date labels show the picked dates, while proNameTv, workflowTv, ossAddTv and
	 * ccAddTv act as buttons routed through onClick.
	 */
	TextView applyUserNameTv,
	proNameTv,
	travelStartDayTv,
	travelEndDayTv,
	subsidyStartDayTv,
	subsidyEndDayTv,
	workflowTv,
	ossAddTv,
	ccAddTv;
	MyScrollGridView ossGridView,ccGridView;
	/**
	 * Their text goes into entity only when submit runs; the date pickers overwrite travelDaysEdt
	 * and subsidyDaysEdt as dates change.
	 */
	EditText baseAddressEdt,travelAddressEdt,travelDaysEdt,subsidyDaysEdt,subsidyPriceEdt;
	Button submitBtn;
	
    /**
     * Attachments in upload order; submit joins their ids, and the preview dialog deletes by
     * index.
     */
    ArrayList<SysOss> ossList;
	WorkFlowOssPicListAdapter ossListAdapter;
	/**
	 * Mixes two kinds of cc entries: type "0" comes from the server for the current project, and
	 * type "1" is staff the user picked.
	 */
	ArrayList<CcStaffBean> ccStaffList;
	/**
	 * ccStaffMap maps user id to account for every entry in ccStaffList and is the duplicate check
	 * when adding entries from either source.
	 */
	Map<String, String> ccStaffMap,staffHolidayMap;
	
	ContactCcListAdapter ccListAdapter;
	
	/**
	 * Opens a preview of the tapped attachment, passing its position so the dialog's delete button
	 * removes that index.
	 */
	AdapterView.OnItemClickListener ossItemClickListener=new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	    SysOss mSysOss=ossList.get(position);
	    showOssImgDialog(mSysOss,position);
	    }
	};
	
	/**
	 * Only user-picked entries (type "1") are removable by tapping, and server-supplied ones stay
	 * in place.
	 */
	AdapterView.OnItemClickListener ccItemClickListener=new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	    	CcStaffBean mCcStaffBean=ccStaffList.get(position);
	    	if(mCcStaffBean.getType().equals("1")) {
	    		ccStaffList.remove(position);
	    		// Dropping the id from the map as well lets the same person be picked again later.
	    		ccStaffMap.remove(mCcStaffBean.getUserId());
	    		ccListAdapter.setData(ccStaffList);
		    	ccListAdapter.notifyDataSetChanged();	
	    	}
		    
	   }
	};
	
	DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog=null;
	ChoicePicDialog choicePicDialog=null;
    /**
     * Kept in saved state so that, if the activity is recreated while the camera app is in front,
     * onActivityResult can still find the file to upload.
     */
    private String cameraSavePath = null;
    /**
     * Only the path is restored after recreation; the URI is used just to hand the camera its
     * output target.
     */
    private Uri cameraSaveUri = null;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraSavePath", cameraSavePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}
		this.setContentView(R.layout.hr_visit_subsidy_apply);
		
		mLayoutInflater=LayoutInflater.from(this);
		// Fixed business type for this screen; see businessType.
		businessType=ActBusinessTypeEnum.hr_visit_subsidy.getCode();
		imageNet=new RequestImageNet(this);
		staff=prefs.getStaffInfo();
		// Local defaults used until initData returns; if the server sends an entity, it replaces
		// this object entirely.
		entity= new  HrVisitSubsidy();
		// Empty strings rather than null so later TextUtils.isEmpty checks, such as the project
		// check in submit, treat them as unset.
		entity.setId("");
		entity.setApplyUserId(staff.getUserId());
		entity.setApplyUserName(staff.getName());
		entity.setProId("");
		entity.setProName("");
		// Prefills the base address from the staff's join address; the user can still edit it
		// before submit.
		entity.setBaseAddress(staff.getJoinAddr());
		entity.setTravelAddress("");
		entity.setTravelStartDay(DateTool.getCurrentDay());
		entity.setTravelEndDay(DateTool.getCurrentDay());
		// Day counts start at 0 even though both dates default to today, because the d+1 count is
		// computed only when a date is picked; keeping the default dates means the user must type
		// a count or submit rejects it.
		entity.setTravelDays(0);
		entity.setSubsidyStartDay(DateTool.getCurrentDay());
		entity.setSubsidyEndDay(DateTool.getCurrentDay());
		entity.setSubsidyDays(0);
		entity.setSubsidyPrice(0.0);
		entity.setState("0");
		entity.setWorkflowId("");
		
		ossList=new ArrayList<SysOss>();
		ccStaffList=new ArrayList<CcStaffBean>();
		
		ccStaffMap=new HashMap<String, String>();
		staffHolidayMap=new HashMap<String, String>();
		
		// intiView ends by calling initData, so the first network request starts before the
		// receiver is registered.
		this.intiView();
		this.registerBroadcastReciver();
	}
	
	/**
	 * Binds widgets and adapters before calling initData, because initData's success path calls
	 * getCcStaffList, which uses ccListAdapter.
	 */
	private void intiView() {
		toolbar =  (MySimpleToolbar) findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				// The left toolbar title closes the form without saving anything.
				finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setRightTitleClickListener=================");
				// The right toolbar title opens the application list without closing this form.
				forwardList();
			}
		});
		
		applyUserNameTv=(TextView) findViewById(R.id.applyUserNameTv);
		proNameTv=(TextView) findViewById(R.id.proNameTv);
		proNameTv.setOnClickListener(this);
		
		baseAddressEdt=(EditText) findViewById(R.id.baseAddressEdt);
		travelAddressEdt=(EditText) findViewById(R.id.travelAddressEdt);
		
		travelStartDayTv=(TextView) findViewById(R.id.travelStartDayTv);
		travelEndDayTv=(TextView) findViewById(R.id.travelEndDayTv);
		travelDaysEdt=(EditText) findViewById(R.id.travelDaysEdt);
		travelStartDayTv.setOnClickListener(this);
		travelEndDayTv.setOnClickListener(this);
		
		subsidyStartDayTv=(TextView) findViewById(R.id.subsidyStartDayTv);
		subsidyEndDayTv=(TextView) findViewById(R.id.subsidyEndDayTv);
		subsidyDaysEdt=(EditText) findViewById(R.id.subsidyDaysEdt);
		subsidyPriceEdt=(EditText) findViewById(R.id.subsidyPriceEdt);
		subsidyStartDayTv.setOnClickListener(this);
		subsidyEndDayTv.setOnClickListener(this);
		
		workflowTv=(TextView) findViewById(R.id.workflowTv);
		workflowTv.setOnClickListener(this);
		
		ossAddTv=(TextView) findViewById(R.id.ossAddTv);
		ossAddTv.setOnClickListener(this);
		ossGridView=(MyScrollGridView) findViewById(R.id.ossGridView);
		ossGridView.setOnItemClickListener(ossItemClickListener);
		ossListAdapter= new WorkFlowOssPicListAdapter(this);
		// The adapter is given the same list object that fileUpload appends to and the preview
		// dialog removes from.
		ossListAdapter.setData(ossList);
		ossGridView.setAdapter(ossListAdapter);
		
		ccAddTv=(TextView) findViewById(R.id.ccAddTv);
		ccAddTv.setOnClickListener(this);
		ccGridView=(MyScrollGridView) findViewById(R.id.ccGridView);
		ccGridView.setOnItemClickListener(ccItemClickListener);
		ccListAdapter=new ContactCcListAdapter(this);	
		// The adapter gets the current list here, but getCcStaffList replaces ccStaffList with a
		// new list, so every later change passes the list to setData again.
		ccListAdapter.setData(ccStaffList);
		ccGridView.setAdapter(ccListAdapter);
		
		submitBtn=(Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		this.initData();
	}
	
	/**
	 * Copies entity into the widgets; numbers become text by string concatenation, so a price of
	 * 0.0 shows as "0.0". Attachments and cc entries are not touched here.
	 */
	private void fillView() {
		applyUserNameTv.setText(entity.getApplyUserName());
		proNameTv.setText(entity.getProName());
		baseAddressEdt.setText(entity.getBaseAddress());
		travelAddressEdt.setText(entity.getTravelAddress());
		travelStartDayTv.setText(entity.getTravelStartDay());
		travelEndDayTv.setText(entity.getTravelEndDay());
		travelDaysEdt.setText(""+entity.getTravelDays());
		subsidyStartDayTv.setText(entity.getSubsidyStartDay());
		subsidyEndDayTv.setText(entity.getSubsidyEndDay());
		subsidyDaysEdt.setText(""+entity.getSubsidyDays());
		subsidyPriceEdt.setText(""+entity.getSubsidyPrice());
	}
	
	@Override
	public void onClick(View v) {
		// When the base class's filterClick returns false, the click is dropped before any
		// dispatch.
		if(!super.filterClick(v)) {
			return;
		}
		if(v.getId()== R.id.proNameTv) {
			this.forwardProChoice();
		}else if(v.getId()== R.id.travelStartDayTv) {
			// The int passed to the picker selects the field: 0 travel start, 1 travel end, 2
			// subsidy start, 3 subsidy end.
			this.showDtPickerBirthdayChoiceDialogDialog(0);
		}else if(v.getId()== R.id.travelEndDayTv) {
			this.showDtPickerBirthdayChoiceDialogDialog(1);
		}else if(v.getId()== R.id.subsidyStartDayTv) {
			this.showDtPickerBirthdayChoiceDialogDialog(2);
		}else if(v.getId()== R.id.subsidyEndDayTv) {
			this.showDtPickerBirthdayChoiceDialogDialog(3);
		}else if(v.getId()== R.id.workflowTv) {
			// Opens an image of the workflow definition, built from businessType.
			this.workflowImgPreview();
		}else if(v.getId()== R.id.ossAddTv) {
			this.showChoicePicDialog();
		}else if(v.getId()== R.id.ccAddTv) { //cc选入
		   this.forwardCcContactChoice();	
		}else if(v.getId()== R.id.submitBtn) {
		   // All validation happens inside submit, after the edit fields are copied into entity.
		   this.submit();
		}
	}
	
	private void forwardList() {
		Intent intent=new Intent(this, HrVisitSubsidyListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Runs only after the server returns code "0". It sends the apply-change broadcast, opens the
	 * list screen and then finishes, so Back does not return to the submitted form.
	 */
	private void submitSuccess() {
		super.showToast("申请成功");
		MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
		this.forwardList();
		this.finish();
	}
	
	private void forwardProChoice() {
		Intent intent=new Intent(this, ProChoiceListActivity.class);
		// The result comes back under PRO_CHOICE_CODE as a Serializable extra named proBaseEntity.
		intent.putExtra("choiceType", "2");
		startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }
	
	private void forwardCcContactChoice() {
		Intent intent=new Intent(this, ContactChoiceActivity.class);
		// The result comes back under CONTACT_CHOICE_CODE as a Serializable list named
		// choiceStaffList.
		intent.putExtra("choiceModel", 0);
		startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
	}
	
	private void workflowImgPreview() {
		String domain=requestPms.getDomain();
		// The URL is the request domain followed by a fixed path, with businessType as the key
		// query parameter.
		String imgUrl=domain+"/common/act/getActivitiProccessDefinitionImage?key="+businessType;
		Intent intent=new Intent(this, ImagePreviewActivity.class);
		intent.putExtra("imgUrl", imgUrl);
		startActivity(intent);
	}
	
	/**
	 * Loads the initial record. On code "0" it swaps in the server entity when present and then
	 * fetches the cc list. Every other outcome shows a tips dialog with the flag true, while
	 * submit-time dialogs pass false.
	 */
	private void initData() {
		super.showLoadingDialog();
		requestPms.hrVisitSubsidyInit(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if(response==null) {
						showTipsDialog("服务器未返回数据.", true);
					}else {
						// The code is compared as a string: empty means no code, "401" means the
						// token is invalid, "0" means success, and anything else shows the
						// server's msg or a generic text.
						String code=Tools.convertObject(response.getString("code"));
						if(TextUtils.isEmpty(code)) {
							showTipsDialog("系统错误:未返回code.", true);
						}else if(code.equals("401")) {
							showTokenInvalidDialog();
						}else if(code.equals("0")){
							// The isNull check keeps getJSONObject from throwing when the entity
							// is JSON null, and a null entity keeps the local defaults.
							JSONObject jsonEntity=response.isNull("entity")?null:response.getJSONObject("entity");
							if(jsonEntity!=null) {
								entity=JSONAnalysis.analysisHrVisitSubsidy(jsonEntity);
							}
							// The cc fetch runs only on success, and it uses entity.getProId(),
							// which may now come from the server entity.
							getCcStaffList();
						}else {
							String msg=TextUtils.isEmpty(response.optString("msg"))?"系统错误":response.optString("msg");
							showTipsDialog(msg, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showTipsDialog(e.getMessage(), true);
				}finally {
					// Runs after every outcome of the success callback, including exceptions, so
					// the widgets show whatever entity holds at that point; the error listener
					// does not refill the view.
					fillView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state=VolleyErrorHelper.getMessage(error);
				// Turns the Volley error into a display message through HttpState's table; a state
				// with no entry yields null, which is what the dialog receives.
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg, true);
			}
		});
	}
	
	/**
	 * Rebuilds the cc list for the current project. It keeps only user-picked entries, rebuilds
	 * the map from them, and then inserts server entries not already in the map at the front as
	 * type "0". For example, with picked [A] and a server reply of B then C, the list becomes [C,
	 * B, A], and a server A is skipped because A is already mapped.
	 */
	private void getCcStaffList() {
		// A fresh map ensures the previous project's server entries no longer block the new
		// project's entries.
		ccStaffMap=new HashMap<String, String>();
		ArrayList<CcStaffBean> ordinaryLsit=new ArrayList<>();
		if(this.ccStaffList!=null&&this.ccStaffList.size()>0) {
			for(CcStaffBean mCcStaffBean:ccStaffList) {
				if(mCcStaffBean.getType().equals("1")) { //选择的员工
					ordinaryLsit.add(mCcStaffBean);	
					ccStaffMap.put(mCcStaffBean.getUserId(), mCcStaffBean.getAccount());
				}
			}
		}
		ccStaffList=new ArrayList<CcStaffBean>();
		ccStaffList=ordinaryLsit;
		// Shows the filtered list at once, so the old project's server entries disappear even if
		// the request then fails.
		ccListAdapter.setData(ccStaffList);
		ccListAdapter.notifyDataSetChanged();
		
		super.showLoadingDialog();
		requestPms.getCcStaffList(businessType,
				entity.getProId(), 0,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
						try {
							if(response==null) {
								showToast("服务器未返回数据.");
							}else {
								String code=Tools.convertObject(response.getString("code"));
								if(TextUtils.isEmpty(code)) {
									showToast("系统错误:未返回code.");
								}else if(code.equals("401")) {
									showTokenInvalidDialog();
								}else if(code.equals("0")){
									JSONArray jsonArray=response.isNull("ccStaffList")?null:response.getJSONArray("ccStaffList");
									if(jsonArray!=null&&jsonArray.length()>0) {
										StaffInfo mStaffInfo=null;
										for(int i=0;i<jsonArray.length();i++) {
											 mStaffInfo=JSONAnalysis.analysisStaffInfo(jsonArray.getJSONObject(i));
											 // The map check also skips an id that appears twice
											 // in the same server reply, because each added entry
											 // is put into the map immediately.
											 if(!ccStaffMap.containsKey(mStaffInfo.getUserId())) {
												 CcStaffBean mCcStaffBean=new CcStaffBean();
												 mCcStaffBean.setUserId(mStaffInfo.getUserId());
												 mCcStaffBean.setPhoto(mStaffInfo.getPhoto());
												 mCcStaffBean.setUserName(mStaffInfo.getName());
                                                 mCcStaffBean.setAccount(mStaffInfo.getAccount());
												 mCcStaffBean.setType("0");
												 // Inserting at index 0 places server entries ahead
												 // of picked ones, in reverse of the reply order.
												 ccStaffList.add(0, mCcStaffBean);
												 ccStaffMap.put(mCcStaffBean.getUserId(), mCcStaffBean.getAccount());
											 }	
										}
										ccListAdapter.setData(ccStaffList);
										ccListAdapter.notifyDataSetChanged();
									}
								}else {
									String msg=TextUtils.isEmpty(response.optString("msg"))?"系统错误":response.optString("msg");
									showToast(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Failures in this request are reported with toasts rather than the
							// tips dialogs used by initData and submit.
							showToast(e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 closeLoadingDialog();
						 String state=VolleyErrorHelper.getMessage(error);
			             String errorMsg=HttpState.getHttpStateMap().get(state);
			             MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
			             showToast(errorMsg);
					}
				});
	}
	
	/**
	 * Uploads one local file as the multipart field "file", together with the default body params
	 * plus resType "workflow". On code "0" it parses the returned "oss" object and appends it to
	 * ossList, so attachments appear in completion order.
	 */
	private void fileUpload(String filePath) {
		File f=new File(filePath);
		Map<String, File> map=new HashMap<String, File>();
	    map.put("file", f);
	    Map<String, String> reqParam=requestPms.getDefaultBodyParam();
		// Adds the resource type to the map returned by getDefaultBodyParam before the request
		// uses it.
		reqParam.put("resType", "workflow");
		
		super.showLoadingDialog();
		imageNet.fileUploadRequest(requestPms.getFileUploadURL(), map, reqParam, 
			    new Response.Listener<String>(){
					@Override
					public void onResponse(String responseString) {
						 closeLoadingDialog();
						 MyLog.e(TAG, "responseString="+responseString);
						 try {
							 // This response arrives as a raw string and is parsed here; only
							 // JSONException is caught, unlike the other callbacks, which catch
							 // Exception.
							 if(TextUtils.isEmpty(responseString)) {
								 showToast("服务器未返回数据");
							 }else {
								 JSONObject responseObj=new JSONObject(responseString);
								 String code=Tools.convertObject(responseObj.getString("code"));
								 if(TextUtils.isEmpty(code)) {
										showTipsDialog("系统错误:未返回code", false);
								 }else if(code.equals("401")) {
									   showTokenInvalidDialog();
								 }else if(code.equals("0")){
									       JSONObject joResult=responseObj.isNull("oss")?null:responseObj.getJSONObject("oss");
									       // A success without an "oss" object adds nothing and
									       // shows no message.
									       if(joResult!=null) {
											   	   SysOss mSysOss=JSONAnalysis.analysisSysOss(joResult);
												   ossList.add(mSysOss);
												   ossListAdapter.setData(ossList);
												   ossListAdapter.notifyDataSetChanged();
									       }
								  }else {
										String msg=TextUtils.isEmpty(responseObj.optString("msg"))?"系统错误":responseObj.optString("msg");
										showTipsDialog(msg, false);
								  }
							 }
						 } catch (JSONException e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						 }
					}
		        },
		        new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// A null error only closes the loading dialog, with no message.
						if(error!=null) {
				             String state=VolleyErrorHelper.getMessage(error);
				             String errorMsg=HttpState.getHttpStateMap().get(state);
				             MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
				             showTipsDialog(errorMsg, false);
						 }
					}
		        },null);
	}
	
	/**
	 * Copies the edit fields into entity, builds comma-joined attachment ids and cc accounts, then
	 * runs the checks in order; the first failing check shows a dialog and returns, so nothing is
	 * sent. Dates are not read from the labels, because the pickers already wrote them into
	 * entity.
	 */
	private void submit() {
		String baseAddress=baseAddressEdt.getEditableText().toString();
		String travelAddress=travelAddressEdt.getEditableText().toString();
		String travelDays=travelDaysEdt.getEditableText().toString();
		String subsidyDays=subsidyDaysEdt.getEditableText().toString();
		String subsidyPrice=subsidyPriceEdt.getEditableText().toString();
		
		entity.setBaseAddress(baseAddress);
		entity.setTravelAddress(travelAddress);
		// Days and price are parsed from the raw field text by Tools; the <=0 checks below decide
		// whether the parsed values pass.
		entity.setTravelDays(Tools.convertStringToInt(travelDays));
		entity.setSubsidyDays(Tools.convertStringToInt(subsidyDays));
		entity.setSubsidyPrice(Tools.convertStringToDouble(subsidyPrice));
		
		String ossIds="";
		if(ossList!=null&&ossList.size()>0){
			for(SysOss mSysOss:ossList){
				// Builds a trailing-comma string, for example ids 11 and 12 give "11,12," before
				// the comma is cut; an empty list leaves ossIds as "".
				ossIds=ossIds+mSysOss.getId()+",";
			}
			if(!TextUtils.isEmpty(ossIds)) {
				// Each loop pass appends at least a comma, so when the list is non-empty the
				// string is never empty and this cut always removes exactly the final comma.
				ossIds=ossIds.substring(0, ossIds.length()-1);
			}
		}
		
		String ccAccounts="";
		if(ccStaffList!=null&&ccStaffList.size()>0) {
			for(CcStaffBean mCcStaffBean : ccStaffList) {
				// Includes both server-supplied and user-picked entries, in list order.
				ccAccounts=ccAccounts+mCcStaffBean.getAccount()+",";
			}
			if(!TextUtils.isEmpty(ccAccounts)) {
				ccAccounts=ccAccounts.substring(0, ccAccounts.length()-1);
			}
		}
		
		// The project check comes first, so a missing project is reported even if other fields are
		// also empty.
		if(TextUtils.isEmpty(entity.getProId())) {
			this.showTipsDialog("请选择项目,如果你未加入项目请联系项目经理", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getBaseAddress())) {
			this.showTipsDialog("请输入归属地", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getTravelAddress())) {
			this.showTipsDialog("请输入出差地", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getTravelStartDay())) {
			this.showTipsDialog("请选择出差开始日期", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getTravelEndDay())) {
			this.showTipsDialog("请选择预计出差结束日期", false);
			return;
		}
		// A reversed date range sets the count to 0 in the picker callback, so it fails here
		// unless the user types a positive count.
		if(entity.getTravelDays()<=0) {
			this.showTipsDialog("请输入已出差天数", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getSubsidyStartDay())) {
			this.showTipsDialog("请选择补助开始日期", false);
			return;
		}
		if(TextUtils.isEmpty(entity.getSubsidyEndDay())) {
			this.showTipsDialog("请选择补助结束日期", false);
			return;
		}
		if(entity.getSubsidyDays()<=0) {
			this.showTipsDialog("请输入补助天数", false);
			return;
		}
		if(entity.getSubsidyPrice()<=0) {
			this.showTipsDialog("请输入补助金额", false);
			return;
		}
		
		super.showLoadingDialog();
		// The record is sent with the ossIds and ccAccounts strings as separate arguments.
		requestPms.hrVisitSubsidyAdd(entity,
				ossIds,
				ccAccounts,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						closeLoadingDialog();
						try {
							if(response==null) {
								showTipsDialog("服务器未返回数据.", false);
							}else {
								String code=Tools.convertObject(response.getString("code"));
								if(TextUtils.isEmpty(code)) {
									showTipsDialog("系统错误:未返回code.", false);
								}else if(code.equals("401")) {
									showTokenInvalidDialog();
								}else if(code.equals("0")){
									submitSuccess();
								}else {
									String msg=TextUtils.isEmpty(response.optString("msg"))?"系统错误":response.optString("msg");
									showTipsDialog(msg, false);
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
						 closeLoadingDialog();
						 String state=VolleyErrorHelper.getMessage(error);
			             String errorMsg=HttpState.getHttpStateMap().get(state);
			             MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
			             showTipsDialog(errorMsg, false);
					}
				});
	}
	
	
	/**
	 * Shows a placeholder first and loads the remote image over it only when the URL is non-empty.
	 * The dialog is not cancelable, so only the close or delete button dismisses it.
	 */
	private void showOssImgDialog(SysOss mSysOss,int position) {
		ImageView imageView=new ImageView(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY); 
		imageView.setImageResource(R.mipmap.no_pic);
		if(!Tools.convertObject(mSysOss.getUrl()).equals("")) {
		   ImageLoader.getInstance().displayImage(mSysOss.getUrl(), imageView);
		}
		new AlertDialog.Builder(this)
				 .setTitle("附件")
				 .setView(imageView) 
				 .setCancelable(false)
				 .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	             })
	             .setNegativeButton("删除", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                        // Removes by the index captured at tap time; uploads that finish while
	                        // the dialog is open append at the end, so earlier indices do not
	                        // shift.
	                        ossList.remove(position);
							ossListAdapter.setData(ossList);
		                    ossListAdapter.notifyDataSetChanged();
	                    }
	             })
	             .setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				 })
	             .show();
	}
	
	/**
	 * Stores the picked day in the field chosen by type, updates its label, and, when both ends of
	 * that range are set, recomputes the inclusive day count as d+1 from dateDiffDay. For example,
	 * a result of 2 shows 3 days, and a negative result such as -1 sets 0. Each call builds a new
	 * dialog and replaces the field, so only the latest one is dismissed in onDestroy.
	 */
	private void showDtPickerBirthdayChoiceDialogDialog(final int type) {
		dtPickerBirthdayChoiceDialog=new DtPickerBirthdayChoiceDialog(this,
				                             R.style.myCommonDimDialog,
											 R.style.dialog_bottom_anim,
											 Gravity.BOTTOM,
											 true,
											 new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
												@Override
												public void callBack(String day) {
													if(type==0) {
														entity.setTravelStartDay(day);
													    travelStartDayTv.setText(day);
														String dss=entity.getTravelStartDay();
													    String des=entity.getTravelEndDay();
													    if(!TextUtils.isEmpty(dss)&&!TextUtils.isEmpty(des)) {
													    	// Both strings are parsed with the YYYY_MM_DD
													    	// pattern, so the picker's day strings must match
													    	// it.
													    	int d=DateTool.dateDiffDay(dss, des, DateTool.YYYY_MM_DD);
													    	if(d>=0) {
													    	   // The +1 counts both end days, so the same start and
													    	   // end day gives 1.
													    	   entity.setTravelDays(d+1);
													    	   travelDaysEdt.setText((d+1)+"");
													    	}else {
													    		entity.setTravelDays(0);
														    	travelDaysEdt.setText(0+"");  
													    	}
													    }
													}else if(type==1) {
														entity.setTravelEndDay(day);
														travelEndDayTv.setText(day);
														String dss=entity.getTravelStartDay();
													    String des=entity.getTravelEndDay();
													    if(!TextUtils.isEmpty(dss)&&!TextUtils.isEmpty(des)) {
													    	int d=DateTool.dateDiffDay(dss, des, DateTool.YYYY_MM_DD);
													    	if(d>=0) {
													    	   entity.setTravelDays(d+1);
													    	   travelDaysEdt.setText((d+1)+"");
													    	}else {
													    		entity.setTravelDays(0);
														    	travelDaysEdt.setText(0+"");  
													    	}
													    }
													}else if(type==2) {
														entity.setSubsidyStartDay(day);
													    subsidyStartDayTv.setText(day);
													    String dss=entity.getSubsidyStartDay();
													    String des=entity.getSubsidyEndDay();
													    if(!TextUtils.isEmpty(dss)&&!TextUtils.isEmpty(des)) {
													    	int d=DateTool.dateDiffDay(dss, des, DateTool.YYYY_MM_DD);
													    	if(d>=0) {
													    	   entity.setSubsidyDays(d+1);
													    	   subsidyDaysEdt.setText((d+1)+"");
													    	}else {
													    		entity.setSubsidyDays(0);
													    		subsidyDaysEdt.setText(0+""); 
													    	}
													    }
													}else if(type==3) {
														entity.setSubsidyEndDay(day);
														subsidyEndDayTv.setText(day);
														String dss=entity.getSubsidyStartDay();
													    String des=entity.getSubsidyEndDay();
													    if(!TextUtils.isEmpty(dss)&&!TextUtils.isEmpty(des)) {
													    	int d=DateTool.dateDiffDay(dss, des, DateTool.YYYY_MM_DD);
													    	if(d>=0) {
													    		entity.setSubsidyDays(d+1);
														    	subsidyDaysEdt.setText((d+1)+"");
													    	}else {
													    		entity.setSubsidyDays(0);
														    	subsidyDaysEdt.setText(0+""); 
													    	}
													    }
													}
												}
											});
		dtPickerBirthdayChoiceDialog.show();
	}
	
	/**
	 * Null-safe because the field stays null until a date picker has been opened at least once.
	 */
	private void closeDtPickerBirthdayChoiceDialog() {
		if(dtPickerBirthdayChoiceDialog!=null) {
			dtPickerBirthdayChoiceDialog.dismiss();
		}
	}
	
	/**
	 * Opens a chooser whose callback passes its item type straight to doPicAvatar.
	 */
	private void showChoicePicDialog() {
		choicePicDialog=new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,Gravity.BOTTOM, true,new ChoicePicDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceClick(int type) {
                    	doPicAvatar(type);
					}
		});
		choicePicDialog.show();
	}
	
	/**
	 * Null-safe for the same reason as the date picker: it is set only once the chooser has been
	 * shown.
	 */
	private void closeChoicePicDialog() {
		if(choicePicDialog!=null) {
			choicePicDialog.dismiss();
		}
	}
	
	 /**
	  * Type 0 opens the gallery and type 1 opens the camera only when external storage is present;
	  * any other type does nothing.
	  */
	 private void doPicAvatar(int type) {
	        if (type ==0) {
	            choosePhoto();
	        } else if (type == 1) {
	            if(!AndroidTools.sdCardIsExsit()) {
	            	showToast("拍照功能需要插入存储卡.");
	                return;
	            }
	            openCamera();
	        }
	    }

	    /**
	     * 相机拍摄
	     */
	    private void openCamera() {
	    	// A new target path is made for each shot and stored in the field, so the result
	    	// handler and saved state both refer to it.
	    	cameraSavePath = PhotoUtils.getCameraSavePath();
	        File file=new File(cameraSavePath);
	        // The camera gets a content URI built from the file, not the raw path.
	        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(),file);
	        PhotoUtils.openCamera(this, cameraSaveUri,Constants.CAMERA_OPEN_CODE);
	        
	    }
	    
	    /**
	     * 从相册中获取图片
	     */
	    private void choosePhoto() {
	        // The picked image's URI comes back in onActivityResult under PIC_OPEN_CODE.
	        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
	    }
	   
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
        	// Any result other than RESULT_OK, such as a cancel, is ignored before data is read.
        	if(resultCode!=RESULT_OK){
               return;
            }
            // Picking a project stores its id and name, then refetches the cc list, which keeps
            // user-picked entries and drops the previous project's server entries.
            if (requestCode == Constants.PRO_CHOICE_CODE) {
            	ProBaseEntity proBaseEntity =  (ProBaseEntity)data.getSerializableExtra("proBaseEntity"); 
            	if(proBaseEntity != null) {
            		   entity.setProId(proBaseEntity.getId());
            		   entity.setProName(proBaseEntity.getProName());
            		   proNameTv.setText(entity.getProName());
            		   getCcStaffList();
            	   }
			}else if(requestCode==Constants.CONTACT_CHOICE_CODE) {    			
	                // Picked staff are appended at the end as type "1", skipping anyone already in
	                // the map, whether server-supplied or picked earlier.
	                ArrayList<StaffInfo> cacheList=(ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
	                if(cacheList!=null&&cacheList.size()>0) {
	                	   for(StaffInfo mStaffInfo : cacheList) {
	                		   if(!ccStaffMap.containsKey(mStaffInfo.getUserId())) {
	                		      CcStaffBean mCcStaffBean=new CcStaffBean();
	                		      mCcStaffBean.setUserId(mStaffInfo.getUserId());
	                		      mCcStaffBean.setPhoto(mStaffInfo.getPhoto());
	                		      mCcStaffBean.setUserName(mStaffInfo.getName());
	                    	      mCcStaffBean.setAccount(mStaffInfo.getAccount());
	                		      mCcStaffBean.setType("1");
	                		      ccStaffList.add(mCcStaffBean);
	                		      ccStaffMap.put(mCcStaffBean.getUserId(), mCcStaffBean.getAccount());
	                		   }
	                	   }
	                	   
	                	   ccListAdapter.setData(ccStaffList);
	                	   ccListAdapter.notifyDataSetChanged();
	                }
	        }else if (requestCode == Constants.CAMERA_OPEN_CODE) {
	    		   // The camera wrote to cameraSavePath, which may have been restored from saved
	    		   // state, so the upload reads that path.
	    		   fileUpload(cameraSavePath);
	        } else if (requestCode == Constants.PIC_OPEN_CODE) {
	        	    // The gallery URI is resolved to a file path through Uri2PathUtil, and an
	        	    // empty path is reported by toast instead of being uploaded.
	        	    Uri uri=data.getData();
	        	    if(uri==null) {
	        	    	showToast("获取图片失败.");
	        	    	return;
	        	    }
	        	    if (uri!=null) {
                    	String photoPath=Uri2PathUtil.getRealPathFromUri(this,uri);
                    	MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath="+photoPath);
                    	if(!TextUtils.isEmpty(photoPath)) {
                    		  fileUpload(photoPath);
                    	}else {
                    		this.showToast("获取图片失败.");
                    	}
                    }else {
                    	showToast("获取图片失败.");
                    }
	        }
	   }
	    
	   //广播开始=============================================

	 	private void registerBroadcastReciver(){
	 		// Registered in onCreate and unregistered in onDestroy, so the receiver is active for
	 		// the whole life of the activity.
	 		MyLog.e(TAG, "registerBroadcastReciver");
	 		IntentFilter filter = new IntentFilter();  
	         filter.addAction("org.mitatix.self.filter.textChange"); 
	         registerReceiver(myBR, filter);	 
	 	}
	 	
		private void unRegisterBroadcastReciver(){
			MyLog.e(TAG, "unRegisterBroadcastReciver");
			try {
				// unregisterReceiver throws when the receiver is not registered; the catch makes a
				// repeated or unmatched call harmless.
				unregisterReceiver(myBR);
			}catch(Exception e){}
		}
	 	
	 	BroadcastReceiver myBR = new BroadcastReceiver() {		
			@Override
			public void onReceive(Context context, Intent intent) {
		          String action = intent.getAction(); 
		          if(action.equals("org.mitatix.self.filter.textChange")){		
		        	  
		          }  
			}
	    };
	    
	       //广播结束=============================================
	 	
		@Override
		public void onStart() {
			// The start, resume, pause and stop overrides only log and then call through to the
			// base class.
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
			// Unregisters the receiver first, then dismisses any open picker or chooser, before
			// the base class tears the activity down.
			this.unRegisterBroadcastReciver();
			this.closeDtPickerBirthdayChoiceDialog();
			this.closeChoicePicDialog();
			super.onDestroy();
		}
}
