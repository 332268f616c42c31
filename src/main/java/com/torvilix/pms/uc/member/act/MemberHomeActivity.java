/*
 * Shows the signed-in member's home page, with contact details, the current company and staff
 * card, and entry rows for office and finance screens. onCreate reads the member, company and
 * staff records from prefs only when logged in, binds the views, fills them, and registers a
 * receiver that reloads and refills them when the company is switched. Changing the avatar is a
 * chain: avatar click, then ChoicePicDialog, then gallery or camera, then onActivityResult, then
 * crop, then multipart upload, then setStaffAvatar posts the returned URL, and finally fillAvatar
 * redraws from the updated prefs. Every JSON response is checked the same way: a null body or
 * empty code shows a tip, "401" opens the token-invalid dialog, any other code but "0" shows the
 * server msg, and only "0" continues.
 */
package com.torvilix.pms.uc.member.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.FloatingWebViewActivity;
import com.torvilix.pms.contact.act.OrganizationHomeActivity;
import com.torvilix.pms.oa.adm.act.AdmCardHolderListActivity;
import com.torvilix.pms.uc.company.act.CompanyApplyListActivity;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.member.bean.MemberInfo;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.act.StaffHomeActivity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.dialog.ChoicePicDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MaskUtil;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.Uri2PathUtil;

/**
 * Every tappable row is wired to this activity's onClick in intiView, so that method must handle
 * each view id.
 */
public class MemberHomeActivity extends BaseActivity {
	/**
	 * Log tag passed to every MyLog call in this class.
	 */
	private static final String TAG = MemberHomeActivity.class.getSimpleName();
	CircleImageView myAvatarImg;
	TextView myNickNameTv;
	LinearLayout mePhoneLayer, meEmailLayer;
	TextView mePhoneTv, meEmailTv;
	LinearLayout setupLayer;
	TextView setupTv;
	LinearLayout meCompanyLayer;//我的企业
	TextView meCompanyTv;
	/* Account */
	LinearLayout currAccountLayer;
	ImageView currCompanyImg;
	TextView currCompanyNameTv, currStaffNameTv;
	/* OFFICE */
	LinearLayout myCardLayer;//我的卡夹
	TextView myCardTv;
	LinearLayout myPhoneLayer;//企业通讯录
	TextView myPhoneTv;
	/* Financial */
	LinearLayout myWalletLayer;//我的钱包
	TextView myWalletTv;
	LinearLayout creditPayLayer;
	TextView creditPayTv;
	LinearLayout creditLoanLayer;//信贷小程序
	TextView creditLoanTv;
	LinearLayout depositLayer;
	TextView depositTv;
	LinearLayout wagesLayer;
	TextView wagesTv;

	/**
	 * Copies of the cached records from prefs; all three stay null when not logged in, and onClick
	 * checks companyInfo and staffInfo before opening company-only screens.
	 */
	MemberInfo memberInfo;
	CompanyInfo companyInfo;
	StaffInfo staffInfo;

	/**
	 * Kept as a field so onDestroy can dismiss it if it is still open.
	 */
	ChoicePicDialog choiceDialog = null;
	private String cameraSavePath = null;// 保存拍照文件的地址+名称
	/**
	 * Passed to the camera as its output target, then handed to the crop step when the camera
	 * result returns.
	 */
	private Uri cameraSaveUri = null;// 保存拍照URI
	/**
	 * Output URI of the crop step; onActivityResult reads it back under ZOOM_CODE to find the file
	 * to upload.
	 */
	private Uri uriTempFile = null;
	/**
	 * Sends the avatar file as a multipart request in uploadAvatar.
	 */
	private RequestImageNet imageNet;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file path across recreation of the activity, for example while the
		// camera app is in front; onCreate reads it back under the same key.
		outState.putString("cameraSavePath", cameraSavePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated activity has a bundle; on a fresh start cameraSavePath stays null until
		// openCamera sets it.
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}
		setContentView(R.layout.uc_member_home);
		imageNet = new RequestImageNet(this);
		// When logged out, the three records stay null, and fillView hides the account row.
		if (prefs.getIsLogin()) {
			memberInfo = prefs.getMemberInfo();
			companyInfo = prefs.getCompanyInfo();
			staffInfo = prefs.getStaffInfo();
		}
		// intiView must run before fillView, since fillView writes into the views that intiView
		// looks up.
		intiView();
		fillView();
		// Paired with unRegisterBroadcastReciver in onDestroy.
		registerBroadcastReciver();
	}
	/**
	 * Looks up every view and sets this activity as the click listener; the company-switch
	 * receiver calls it again, which looks up the same views once more.
	 */
	private void intiView() {
		myAvatarImg = (CircleImageView) findViewById(R.id.myAvatarImg);
		myAvatarImg.setOnClickListener(this);
		myNickNameTv = (TextView) findViewById(R.id.myNickNameTv);//昵称
		myNickNameTv.setOnClickListener(this);
		mePhoneLayer = (LinearLayout) findViewById(R.id.mePhoneLayer);
		mePhoneTv = (TextView) findViewById(R.id.mePhoneTv);
		meEmailLayer = (LinearLayout) findViewById(R.id.meEmailLayer);
		meEmailTv = (TextView) findViewById(R.id.meEmailTv);
		setupLayer = (LinearLayout) findViewById(R.id.setupLayer);
		setupTv = (TextView) findViewById(R.id.setupTv);
		setupLayer.setOnClickListener(this);
		meCompanyLayer = (LinearLayout) findViewById(R.id.meCompanyLayer);
		meCompanyTv = (TextView) findViewById(R.id.meCompanyTv);
		meCompanyLayer.setOnClickListener(this);
		/* Account */
		currAccountLayer = (LinearLayout) findViewById(R.id.currAccountLayer);
		currAccountLayer.setOnClickListener(this);
		currCompanyImg = (ImageView) findViewById(R.id.currCompanyImg);
		currCompanyNameTv = (TextView) findViewById(R.id.currCompanyNameTv);
		currStaffNameTv = (TextView) findViewById(R.id.currStaffNameTv);
		/* OFFICE */
		myCardLayer = (LinearLayout) findViewById(R.id.myCardLayer);
		myCardLayer.setOnClickListener(this);
		myCardTv = (TextView) findViewById(R.id.myCardTv);
		myPhoneLayer = (LinearLayout) findViewById(R.id.myPhoneLayer);
		myPhoneLayer.setOnClickListener(this);
		myPhoneTv = (TextView) findViewById(R.id.myPhoneTv);
		/* Financial */
		myWalletLayer = (LinearLayout) findViewById(R.id.myWalletLayer);
		myWalletLayer.setOnClickListener(this);
		myWalletTv = (TextView) findViewById(R.id.myWalletTv);
		creditPayLayer = (LinearLayout) findViewById(R.id.creditPayLayer);
		creditPayLayer.setOnClickListener(this);
		creditPayTv = (TextView) findViewById(R.id.creditPayTv);
		creditLoanLayer = (LinearLayout) findViewById(R.id.creditLoanLayer);
		creditLoanLayer.setOnClickListener(this);
		creditLoanTv = (TextView) findViewById(R.id.creditLoanTv);
		depositLayer = (LinearLayout) findViewById(R.id.depositLayer);
		depositLayer.setOnClickListener(this);
		depositTv = (TextView) findViewById(R.id.depositTv);
		wagesLayer = (LinearLayout) findViewById(R.id.wagesLayer);
		wagesLayer.setOnClickListener(this);
		wagesTv = (TextView) findViewById(R.id.wagesTv);
	}

	/**
	 * Writes the cached records into the views, and can run again after a nickname change or a
	 * company switch.
	 */
	private void fillView() {
		if (memberInfo != null) {
			mePhoneTv.setText(memberInfo.getMobile());
			meEmailTv.setText(memberInfo.getEmail());
		}
		// Reset first, so a refill without a staff name shows the placeholder and not an old name.
		myNickNameTv.setText("未设置");
		/* Account */
		if (companyInfo != null) {
			// The account row is shown only when a company record exists.
			currAccountLayer.setVisibility(View.VISIBLE);
			/* CompanyLogo */
			if (!TextUtils.isEmpty(companyInfo.getLogoIcon())) {
				ImageLoader.getInstance().displayImage(companyInfo.getLogoIcon(), currCompanyImg);
			}
			currCompanyNameTv.setText(Tools.convertObject(companyInfo.getCompanyName()));
			if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName())) {
				// The card line shows the name passed through MaskUtil.displayName, while the
				// nickname view gets the name as stored. For example, staff name "X" becomes
				// "名片姓名:" plus displayName("X") on the card, and plain "X" in the nickname.
				currStaffNameTv.setText("名片姓名:" + MaskUtil.displayName(Tools.convertObject(staffInfo.getName())));
				myNickNameTv.setText(staffInfo.getName());
			}
		} else {
			// Clearing the texts stops a previous company's name from showing after a switch to no
			// company.
			currAccountLayer.setVisibility(View.GONE);
			currCompanyNameTv.setText("");
			currStaffNameTv.setText("");
		}
		/* Avatar */
		fillAvatar();
		/*信贷小程序*/
		String environment = requestQyt.getEnvironment();
		MyLog.e(TAG, "environment=" + environment);
		creditPayLayer.setVisibility(View.VISIBLE);
		creditLoanLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-reads staffInfo from prefs instead of using the field, so it draws the photo URL that
	 * setStaffAvatar has just saved.
	 */
	private void fillAvatar() {
		staffInfo = prefs.getStaffInfo();
		// With no staff record or an empty photo URL, no image load is started.
		if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getPhoto())) {
			ImageLoader.getInstance().displayImage(staffInfo.getPhoto(), myAvatarImg);
		}
	}

	public void onClick(View view) {
		// The click is dropped whenever BaseActivity.filterClick returns false.
		if (!super.filterClick(view)) {
			return;
		}
		if (view.getId() == R.id.myAvatarImg) {
			// The avatar, account, card holder, organization and wallet rows all need both
			// companyInfo and staffInfo; otherwise they show the not-joined tip. Setup, company
			// list, credit and the two unfinished rows need neither.
			if (companyInfo == null || staffInfo == null) {
				showTipsDialog("您尚未加入任何企业", false);
				return;
			}
			showChoiceDialog();
		} else if (view.getId() == R.id.myNickNameTv) {
		} else if (view.getId() == R.id.setupLayer) {
			Intent intent = new Intent(this, UcSetupActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.meCompanyLayer) {
			Intent intent = new Intent(this, CompanyApplyListActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.currAccountLayer) {
			if (companyInfo == null || staffInfo == null) {
				showTipsDialog("您尚未加入任何企业", false);
				return;
			}
			Intent intent = new Intent(this, StaffHomeActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.myCardLayer) {
			if (companyInfo == null || staffInfo == null) {
				showTipsDialog("您尚未加入任何企业", false);
				return;
			}
			Intent intent = new Intent(this, AdmCardHolderListActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.myPhoneLayer) {
			if (companyInfo == null || staffInfo == null) {
				showTipsDialog("您尚未加入任何企业", false);
				return;
			}
			Intent intent = new Intent(this, OrganizationHomeActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.myWalletLayer) {
			if (companyInfo == null || staffInfo == null) {
				showTipsDialog("您尚未加入任何企业", false);
				return;
			}
			// The wallet page URL is not stored; it is asked from the server on every tap.
			getSceneCloudWalletHomeUri();
		} else if (view.getId() == R.id.creditPayLayer) {
			// The credit pay row opens a fixed web page in FloatingWebViewActivity, which reads it
			// from the "targetUrl" extra; the wallet flow uses the same extra.
			Intent intent = new Intent(this, FloatingWebViewActivity.class);
			String targetUrl = "https://web.example/#/pages/indexPlus/indexPlus";
			intent.putExtra("targetUrl", targetUrl);
			startActivity(intent);
		} else if (view.getId() == R.id.creditLoanLayer) {
			startCreditLoanXcx();
		} else if (view.getId() == R.id.depositLayer) {
			// The deposit and wages rows only show a not-ready tip.
			showTipsDialog("功能正在开发中,敬请期待", false);
		} else if (view.getId() == R.id.wagesLayer) {
			showTipsDialog("功能正在开发中,敬请期待", false);
		}
	}

	/**
	 * Launches a WeChat mini program through the OpenSDK. The IWXAPI is built with the application
	 * context, and the boolean returned by sendReq is not checked, so a failed launch gives no
	 * feedback.
	 */
	private void startCreditLoanXcx() {
		IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WX_APP_ID");
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
		req.path = "";////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
	private void setNickName(final String nickName) {
		// Hides the soft keyboard from the nickname view before the loading dialog appears.
		AndroidTools.keyBoxGone(this, myNickNameTv);
		showLoadingDialog();
		// The request goes through requestQyt, while the wallet and avatar calls use requestPms.
		requestQyt.setNickName(nickName, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						// Each listener closes the loading dialog first, so every exit path,
						// including exceptions, clears it.
						closeLoadingDialog();
						try {
							if (jo == null) {
								showTipsDialog("服务器未返回数据.", false);
								return;
							}
							// getString throws JSONException when "code" is missing; the catch
							// below turns that into a tip showing the exception message.
							String code = Tools.convertObject(jo.getString("code"));
							if (TextUtils.isEmpty(code)) {
								showTipsDialog("系统错误:未返回code", false);
								return;
							}
							if (code.equals("401")) {
								// The token-invalid dialog comes from BaseActivity and is shown in
								// place of any other message.
								showTokenInvalidDialog();
								return;
							}
							if (!code.equals("0")) {
								String msg = "系统错误";
								// The server msg is used only when it is non-empty; otherwise the
								// fixed system-error text is shown.
								if (!TextUtils.isEmpty(jo.optString("msg"))) {
									msg = jo.optString("msg");
								}
								showTipsDialog(msg, false);
								return;
							}
							// Reloads the member from prefs before setting the nickname, so the
							// other cached fields are written back unchanged.
							memberInfo = prefs.getMemberInfo();
							memberInfo.setNickName(nickName);
							prefs.putMemberInfo(memberInfo);
							/* Refresh */
							fillView();
						} catch (Exception e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// VolleyErrorHelper turns the error into a state key, which is looked up
						// in HttpState's map; a key missing from the map gives a null message to
						// the tip dialog.
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}
	/**
	 * Asks the server for the wallet home URL and opens it in FloatingWebViewActivity once the
	 * standard code check passes.
	 */
	private void getSceneCloudWalletHomeUri() {
		showLoadingDialog();
		requestPms.getSceneCloudWalletHomeUri(new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						closeLoadingDialog();
						try {
							if (jo == null) {
								showTipsDialog("服务器未返回数据.", false);
								return;
							}
							String code = Tools.convertObject(jo.getString("code"));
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
								if (!TextUtils.isEmpty(jo.optString("msg"))) {
									msg = jo.optString("msg");
								}
								showTipsDialog(msg, false);
								return;
							}
							String sceneCloudHomeUrl = null;
							// isNull is true both for a missing key and for a JSON null, so both
							// lead to the "could not get wallet address" tip below.
							if (!jo.isNull("sceneCloudHomeUrl")) {
								sceneCloudHomeUrl = jo.getString("sceneCloudHomeUrl");
							}
							if (TextUtils.isEmpty(sceneCloudHomeUrl)) {
								showTipsDialog("未能获取钱包地址,请稍后再试", false);
								return;
							}
							Intent intent = new Intent(MemberHomeActivity.this, FloatingWebViewActivity.class);
							intent.putExtra("targetUrl", sceneCloudHomeUrl);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}
	//提交头像地址,成功后更新本地缓存的员工头像并刷新头像图片
	private void setStaffAvatar(final SysOss oss) {
		showLoadingDialog();
		requestPms.setAvatar(oss.getUrl(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						closeLoadingDialog();
						try {
							if (jo == null) {
								showTipsDialog("服务器未返回数据.", false);
								return;
							}
							String code = Tools.convertObject(jo.getString("code"));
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
								if (!TextUtils.isEmpty(jo.optString("msg"))) {
									msg = jo.optString("msg");
								}
								showTipsDialog(msg, false);
								return;
							}
							// Reloads staff from prefs, sets the uploaded URL as its photo and
							// writes it back; fillAvatar then reads that saved copy.
							staffInfo = prefs.getStaffInfo();
							staffInfo.setPhoto(oss.getUrl());
							prefs.putStaffInfoJo(staffInfo);
							/* Refresh avatar */
							fillAvatar();
						} catch (Exception e) {
							e.printStackTrace();
							showTipsDialog(e.getMessage(), false);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = VolleyErrorHelper.getMessage(error);
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
						showTipsDialog(errorMsg, false);
					}
				});
	}
	/* 上传头像 */
	private void uploadAvatar(String photoFilePath) {
		MyLog.e(TAG, "fileUpload.photoFilePath=" + photoFilePath);
		// An empty path returns before the loading dialog is shown, so nothing needs closing.
		if (TextUtils.isEmpty(photoFilePath)) {
			return;//未能获取图片路径
		}
		File photoFile = new File(photoFilePath);
		Map<String, File> fileMap = new HashMap<String, File>();
		// The file is sent under the form field "file", and "resType" is set to "avatar" on top of
		// requestPms's default body params.
		fileMap.put("file", photoFile);
		Map<String, String> paramBody = requestPms.getDefaultBodyParam();
		paramBody.put("resType", "avatar");
		showLoadingDialog();

		imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, paramBody,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseString) {
						closeLoadingDialog();
						MyLog.e(TAG, "responseString=" + responseString);
						try {
							// The reply arrives as a raw string and is parsed here; a body that is
							// not JSON raises JSONException, which shows the system-error tip.
							if (TextUtils.isEmpty(responseString)) {
								showToast("服务器未返回数据");
								return;
							}
							JSONObject jo = new JSONObject(responseString);
							String code = Tools.convertObject(jo.getString("code"));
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
								if (!TextUtils.isEmpty(jo.optString("msg"))) {
									msg = jo.optString("msg");
								}
								showTipsDialog(msg, false);
								return;
							}
							// On code "0", the avatar is updated only when an "oss" object is
							// present; without one the flow ends with no message.
							JSONObject ossJo = null;
							if (!jo.isNull("oss")) {
								ossJo = jo.getJSONObject("oss");
							}
							if (ossJo != null) {
								SysOss sysOss = JSONAnalysis.analysisSysOss(ossJo);
								setStaffAvatar(sysOss);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showTipsDialog("系统错误", false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// Unlike the other error listeners, this one shows a tip only for a
						// non-null error.
						if (error != null) {
							String state = VolleyErrorHelper.getMessage(error);
							String errorMsg = HttpState.getHttpStateMap().get(state);
							MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
							showTipsDialog(errorMsg, false);
						}
					}
				}, null);
	}
	/*弹出选择动窗*/
	private void showChoiceDialog() {
		// Bottom-anchored picker dialog; the id of the chosen item goes to doPicAvatar.
		choiceDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
				true, new ChoicePicDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceClick(int checkedId) {
						doPicAvatar(checkedId);
					}
				});
		choiceDialog.show();
	}
	/*关闭选择动窗*/
	private void closeChoiceDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
		}
	}
	private void doPicAvatar(int checkedId) {
		// Id 0 opens the gallery and id 1 the camera; any other id does nothing.
		if (checkedId == 0) {//相册
			choosePhoto();
		} else if (checkedId == 1) {//拍照
			// The camera path needs external storage, so a missing card stops here with a toast.
			if (!AndroidTools.sdCardIsExsit()) {
				showToast("拍照功能需要插入存储卡.");
				return;
			}
			openCamera();
		}
	}
	/* 调用相机拍照 */
	private void openCamera() {
		// Every camera launch gets a fresh path from PhotoUtils, and onSaveInstanceState stores
		// it.
		cameraSavePath = PhotoUtils.getCameraSavePath();// 照片路径
		File cameraSaveFile = new File(cameraSavePath);// 照片路径对象
		cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), cameraSaveFile);// Uri路径
		PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
	}
	/* 从相册中选择头像 */
	private void choosePhoto() {
		// The gallery result returns to onActivityResult under PIC_OPEN_CODE.
		PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
	}
	private void startPhotoZoom(Uri uri, int whichPic) {
		// Each call overwrites uriTempFile, so the ZOOM_CODE branch always reads the output of the
		// latest crop.
		uriTempFile = Uri.parse("file:///" + PhotoUtils.getCropSavePath());
		PhotoUtils.cropImageUri(this, uri, uriTempFile, 1, 1, 144, 144, whichPic);
	}
	/**
	 * Builds the nickname dialog in code. setCancelable(false) leaves only the two buttons to
	 * close it, and the submit button passes the text, which may be empty, to setNickName.
	 */
	private void showSetNickNameDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so these margins and the padding below do not scale with screen
		// density.
		layoutParams.setMargins(20, 20, 20, 0);
		final EditText nickNameEdt = new EditText(this);
		nickNameEdt.setBackgroundResource(R.drawable.yck_bg_input_selector);
		nickNameEdt.setPadding(20, 20, 20, 20);
		// LengthFilter cuts any input at 12 characters, matching the limit given in the hint.
		nickNameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});//最大值
		nickNameEdt.setHint("请输入不超过12个字符的昵称");
		layout.addView(nickNameEdt, layoutParams);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置昵称").setView(layout).setCancelable(false).setNegativeButton("放弃",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String nickName = nickNameEdt.getText().toString();
				setNickName(nickName);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Any result other than RESULT_OK returns here, so cancelling the camera, gallery or crop
		// uploads nothing, and super.onActivityResult is not called for it.
		switch (resultCode) {
			case Activity.RESULT_OK:
				break;
			default:
				return;
		}
		// Both sources meet at the crop step. A photo taken returns CAMERA_OPEN_CODE and is
		// cropped from cameraSaveUri; a gallery pick returns PIC_OPEN_CODE and is cropped from
		// data.getData(). The crop then returns ZOOM_CODE, and the path read from uriTempFile goes
		// to uploadAvatar.
		switch (requestCode) {
			case Constants.CAMERA_OPEN_CODE:// 使用相机
				// 从相机返回的数据
				startPhotoZoom(cameraSaveUri, Constants.ZOOM_CODE); //裁剪照片
				break;
			case Constants.ZOOM_CODE:// 调用系统裁剪
				String uploadFilePath = Uri2PathUtil.getRealPathFromUri(getApplicationContext(), uriTempFile);
				uploadAvatar(uploadFilePath);
				break;
			case Constants.PIC_OPEN_CODE:// 从相册取数据
				Uri uri_pic = data.getData();
				startPhotoZoom(uri_pic, Constants.ZOOM_CODE);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * On the company-switch action, reloads all three records from prefs when logged in, then
	 * binds and fills the views again. When logged out, the fields keep their previous values.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
			} else if (action.equals("org.mitatix.self.filter.company.convert")) {
				if (prefs.getIsLogin()) {
					/* 刷新本地缓存的公司信息 */
					memberInfo = prefs.getMemberInfo();
					companyInfo = prefs.getCompanyInfo();
					staffInfo = prefs.getStaffInfo();
				}
				intiView();
				fillView();
			}
		}
	};
	/**
	 * Listens for the two custom actions that onReceive compares against.
	 */
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.textChange");// 文字改变
		filter.addAction("org.mitatix.self.filter.company.convert");//切换公司
		registerReceiver(myBR, filter);
	}
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// unregisterReceiver throws for a receiver that is not registered; the exception is
		// swallowed so onDestroy always reaches super.onDestroy.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	/**
	 * onStart, onResume, onPause and onStop only log and then defer to the superclass.
	 */
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// The picker dialog is dismissed and the receiver removed before super.onDestroy runs.
		closeChoiceDialog();
		unRegisterBroadcastReciver();
		super.onDestroy();
	}
}
