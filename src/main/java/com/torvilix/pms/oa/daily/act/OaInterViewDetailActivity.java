/*
 * Shows one interview record, received in the launching Intent under "bean", and lets the user
 * edit the interview round now in progress before submitting it. onCreate reads the entity, looks
 * up the views, fills them, and registers a broadcast receiver that onDestroy unregisters.
 * fillView chooses the editable round from the progress string and stores it in beanBase; when
 * progress is "1", it also shows the first round read-only. Each choice in a bottom menu dialog
 * writes a code into beanBase and reruns fillView. submit copies the typed message into beanBase,
 * posts it through requestPms, and on code "0" broadcasts a change, opens the list screen and
 * finishes.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;
import com.torvilix.pms.oa.daily.bean.OaInterviewConstant;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class OaInterViewDetailActivity extends BaseActivity{
	private static final String TAG = OaInterViewDetailActivity.class.getSimpleName();
	/**
	 * Entity from the Intent; when it is null, fillView returns at once and every field stays
	 * empty.
	 */
	OaInterViewEntity bean ;
	/**
	 * Round being edited; the dialog callbacks and submit write into this object, and it stays
	 * null when progress is not "0", "-1" or "1".
	 */
	OaInterviewNoticeSub beanBase ; //当前使用的bean
	
	
	Context context;
	MySimpleToolbar toolbar ;

	Button submitBtn;
	
    TextView leftBtn ;
    TextView rightBtn ;

    String cardUrlPrefix = "";

	//第一轮  视布局 作出展示隐藏处理
	LinearLayout firstLinearLayout; 
	LinearLayout firstLinearLayoutV;
	TextView editInterviewTimeFirst;
	TextView editInterviewStateFirst;
	TextView editInterviewModeFirst;
	TextView editInterviewUserNameFirst;
	TextView editIsPassFirst;
	TextView editIsInterviewFirst;
	EditText editInterviewMessageFirst;
	
	TextView editInterviewTimeFirstV;
	TextView editInterviewStateFirstV;
	TextView editInterviewModeFirstV;
	TextView editInterviewUserNameFirstV;
	TextView editIsPassFirstV;
	TextView editIsInterviewFirstV;
	TextView editInterviewMessageFirstV;
	
	//候选人信息
	TextView editCandidateName;
	TextView editCandidateMobile;
	TextView editDeptName ;
	TextView editApplyPostName;
	
	
	//common
    private String[] interviewModeArr = {"现场面试","电话面试","视频面试"};
    private String[] interviewResultArr = {"淘汰","约复试","谈薪资","待定","人员未履约"};
    private String[] progressArr = {"未面试","初试完成","复试完成"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context=this;
		setContentView(R.layout.oa_interview_detail);
		
		bean = (OaInterViewEntity)getIntent().getSerializableExtra("bean");
		
		// Views must be looked up before fillView writes into them, so this order matters.
		intiView();
		fillView();
		
		registerBroadcastReciver();
	}
	
	private void intiView(){
		
		toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);	
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        MyLog.e(TAG,"setLeftTitleClickListener=================");
				finish(); 
			}
			
		});
		
		firstLinearLayout = (LinearLayout)findViewById(R.id.layout_4_first);
		firstLinearLayoutV = (LinearLayout)findViewById(R.id.layout_4_firstV);
		editInterviewTimeFirst = (TextView)findViewById(R.id.editInterviewTimeFirst);
		editInterviewStateFirst = (TextView)findViewById(R.id.editInterviewStateFirst);
		editInterviewModeFirst = (TextView)findViewById(R.id.editInterviewModeFirst);
		editInterviewUserNameFirst = (TextView)findViewById(R.id.editInterviewUserNameFirst);
		editIsPassFirst = (TextView)findViewById(R.id.editIsPassFirst);
		editIsInterviewFirst = (TextView)findViewById(R.id.editIsInterviewFirst);
		editInterviewMessageFirst = (EditText)findViewById(R.id.editInterviewMessageFirst);
		
		// These clicks are dispatched by view id in onClick below.
		editIsPassFirst.setOnClickListener(this);
		editIsInterviewFirst.setOnClickListener(this);
		
		editInterviewTimeFirstV = (TextView)findViewById(R.id.editInterviewTimeFirstV);
		editInterviewStateFirstV = (TextView)findViewById(R.id.editInterviewStateFirstV);
		editInterviewModeFirstV = (TextView)findViewById(R.id.editInterviewModeFirstV);
		editInterviewUserNameFirstV = (TextView)findViewById(R.id.editInterviewUserNameFirstV);
		editIsPassFirstV = (TextView)findViewById(R.id.editIsPassFirstV);
		editIsInterviewFirstV = (TextView)findViewById(R.id.editIsInterviewFirstV);
		editInterviewMessageFirstV = (TextView)findViewById(R.id.editInterviewMessageFirstV);
		
		editCandidateName = (TextView)findViewById(R.id.editCandidateName);
		editCandidateMobile = (TextView)findViewById(R.id.editCandidateMobile);
		editDeptName = (TextView)findViewById(R.id.editDeptName);
		editApplyPostName = (TextView)findViewById(R.id.editApplyPostName);

		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * Also called again after every dialog choice, so it re-reads progress, reassigns beanBase to
	 * the same round object and redraws it with the newly set code.
	 */
	private void fillView(){
		
		if(bean == null){

			return;
		}
		
		//判断展示那一轮
		OaInterviewNoticeSub beanV = null;

		boolean isSecond = false;
		
			//进度 0 或 -1: 编辑第一轮
			if(bean.getProgress().equalsIgnoreCase("0") ||
					bean.getProgress().equalsIgnoreCase("-1")){
				beanBase = bean.getOaInterviewNoticeFirst();
			}	
			//进度 1: 第一轮只读展示, 编辑第二轮
			if(bean.getProgress().equalsIgnoreCase("1")){
				isSecond = true;
				beanV = bean.getOaInterviewNoticeFirst();
				beanBase = bean.getOaInterviewNoticeSecond();
			}

			if ( beanBase != null){
				// A missing interview time only displays the current date-time; beanBase itself is
				// not given that value.
				editInterviewTimeFirst.setText(beanBase.getInterviewTime()==null?DateTool.dateTimeNow():beanBase.getInterviewTime());
				editInterviewStateFirst.setText(OaInterviewConstant.interViewStateEnum.getEnumDesc(String.valueOf(beanBase.getInterviewState())));
				editInterviewUserNameFirst.setText(beanBase.getInterviewOfficerName());
				editIsPassFirst.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(beanBase.getIsPass()));
				editIsInterviewFirst.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(beanBase.getIsInterview()));
				editInterviewModeFirst.setText(OaInterviewConstant.interviewModeEnum.getEnumDesc(String.valueOf(beanBase.getInterviewMode())));
				

				
				// The editable fields get their listeners only when a round was found, so the
				// choice dialogs can only open with a beanBase to write into.
				editInterviewModeFirst.setOnClickListener(this);
				editInterviewStateFirst.setOnClickListener(this);
				editIsPassFirst.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(beanBase.getIsPass()));
				editIsPassFirst.setOnClickListener(this);
				editIsInterviewFirst.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(beanBase.getIsInterview()));
				editIsInterviewFirst.setOnClickListener(this);
				editInterviewMessageFirst.setText(beanBase.getInterviewMessage());
				
				// The edit block becomes visible only once a round to edit exists.
				firstLinearLayout.setVisibility(View.VISIBLE);
			}
				
			// isSecond is true only for progress "1", the same branch that assigns beanV.
			if ( isSecond){
				editInterviewUserNameFirstV.setText(beanV.getInterviewOfficerName());
				editIsPassFirstV.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(beanV.getIsPass()));
				editIsInterviewFirstV.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(beanV.getIsInterview()));
				editInterviewModeFirstV.setText(OaInterviewConstant.interviewModeEnum.getEnumDesc(String.valueOf(beanV.getInterviewMode())));
				editIsPassFirstV.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(beanV.getIsPass()));
				editIsInterviewFirstV.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(beanV.getIsInterview()));
				editInterviewMessageFirstV.setText(beanV.getInterviewMessage());		
				
				firstLinearLayoutV.setVisibility(View.VISIBLE);
			}
			// Candidate details are filled whatever round is shown.
			editCandidateName.setText(bean.getCandidateName());
			editCandidateMobile.setText(bean.getCandidateMobile());
			editDeptName.setText(bean.getApplyDeptName());
			editApplyPostName.setText(bean.getApplyPostName());

	}
	

	
	
    @Override
    public void onClick(View view) { 

    	view.getId();


        // Each check is a separate if; ids are distinct, so at most one branch runs, and
        // filterClick in the base class always runs afterwards.
        if (view.getId() == R.id.submitBtn) { 
        	submit();
        	
        }
        //面试状态
        if (view.getId() == R.id.editInterviewStateFirst) {
        	// The second argument tells the dialog callback which beanBase field to set: 0 state,
        	// 1 mode, 2 passed, 3 interviewed.
        	showChooseDialog(OaInterviewConstant.interViewStateEnum.toList(),0);
			
		} 
        //面试方式
        if (view.getId() == R.id.editInterviewModeFirst) {
        	showChooseDialog(OaInterviewConstant.interviewModeEnum.toList(),1);
		} 
        //是否通过
        if (view.getId() == R.id.editIsPassFirst) {
        	
        	showChooseDialog(OaInterviewConstant.interviewIsPassEnum.toList(),2);

		} 
        //是否面试
        if (view.getId() == R.id.editIsInterviewFirst) {
        	showChooseDialog(OaInterviewConstant.interviewIsInterViewEnum.toList(),3);
		}       
        super.filterClick(view);
    }	
    
	// 广播接收器
	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.mitatix.self.filter.textChange")) {
			}
		}
	};
	
	private void registerBroadcastReciver() {
		MyLog.e(TAG,"registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange");
		// Registered in onCreate and paired with the unregister call in onDestroy.
		registerReceiver(myBR, myIntentFilter);
	}
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG,"unRegisterBroadcastReciver");
		// Any exception is swallowed, for example the IllegalArgumentException Android throws for
		// a receiver that is not registered, so onDestroy can still finish.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	
    /**
     * Holds the last dialog opened; each showChooseDialog call replaces it.
     */
    EnumMenuChooseDialog ChooseDialog = null;
	

	private void showChooseDialog(List<Map<String,String>> list, final int type){
			ChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
					Gravity.BOTTOM, true, list,
					new EnumMenuChooseDialog.OnChoiceItemClickListener() {
						@Override
						public void choiceItemClick(Map<String,String> map,int index) {
							   
							   // The stored value is the map's "code" entry, not its label;
							   // fillView turns the code back into a description through
							   // getEnumDesc.
							   String code =  map.get("code");
							   
							   if(type ==0){
								   beanBase.setInterviewState(code);
							   }
							   if(type ==1){
								   
								   beanBase.setInterviewMode(code);
							   }
							   if(type ==2){
								   
								   beanBase.setIsPass(code);
							   }
							   if(type ==3){
								   
								   beanBase.setIsInterview(code);
							   }							   
							   // Redraw so the field just chosen shows its new description.
							   fillView();
							   
						}
					});

			ChooseDialog.show();

	}
	
		
	private void submit() {
		
		// The message is copied into beanBase only here, whereas the dialog choices were already
		// written when they were picked.
		String message = editInterviewMessageFirst.getText().toString();
		beanBase.setInterviewMessage(message);
		
		// Both the success and the error callbacks close this loading dialog first.
		showLoadingDialog();
		requestPms.oaInterViewSubmit(beanBase,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				closeLoadingDialog();
				try {
					if (response == null) {
						showToast("服务器未返回数据.");
						return;
					}

					// Handled in order: null response, empty code, "401" opens the token dialog,
					// any other non-"0" code shows the server's msg or "系统错误", and "0" counts as
					// success. A missing "code" key makes getString throw a JSONException, which
					// the catch shows in a tips dialog.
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
						if (!TextUtils.isEmpty(response.optString("msg")))
							msg = response.optString("msg");
						showToast(msg);
						return;
					}

					submitSuccess();

				} catch (Exception ee) {
					ee.printStackTrace();
					showTipsDialog(ee.getMessage(), false);
				}
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The Volley error is reduced to a state key and looked up in the HttpState map; a
				// key not in the map gives a null message.
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG,"state:" + state + "===errorMsg:" + errorMsg);
				showTipsDialog(errorMsg, false);
			}
		});
	}
	private void submitSuccess(){
		
		showToast("面试数据保存成功");
		// Sends the apply-change broadcast before this screen leaves.
		MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());

		// Opens the list screen, then finishes, so this detail screen does not stay on the back
		// stack.
		forwardList();  
		finish();
		
	}
	
	private void forwardList(){
		
		startActivity(new Intent(this, OaInterViewListActivity.class));		

	}


	 /**
	  * The lifecycle overrides here only log before calling super, except onDestroy, which also
	  * unregisters the receiver.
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
	  // Unregisters before super.onDestroy, balancing the registration made in onCreate.
	  unRegisterBroadcastReciver();
	  super.onDestroy();
	 }
}
