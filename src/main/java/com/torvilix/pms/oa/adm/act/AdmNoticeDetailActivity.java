/*
 * Shows one notice received as the "bean" intent extra, then fills in its server-side details.
 * onCreate renders the intent bean at once through fillView and then sends the detail request. The
 * success listener may replace the bean with the server entity, appends any attachments, stores
 * the share URL prefix and calls fillView again in every case. The toolbar's right button appears
 * only when attachments exist and opens the attachment list screen. The share button opens a
 * dialog whose targets each build the link from the stored prefix and the notice id.
 */
package com.torvilix.pms.oa.adm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.wxapi.utils.WxUtil;
import com.torvilix.pms.oa.adm.bean.AdmNotice;
import com.torvilix.pms.oa.adm.bean.AdmNoticeAttachment;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ShareDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * requestPms, showToast, showTokenInvalidDialog, closeLoadingDialog, showTipsDialog and
 * filterClick are inherited, not declared here.
 */
public class AdmNoticeDetailActivity extends BaseActivity{
    private static final String TAG = AdmNoticeDetailActivity.class.getSimpleName();
    //interface
    MySimpleToolbar toolbar;
    /**
     * Found inside the toolbar, not the layout root; fillView shows it only when attachmentList is
     * non-empty.
     */
    TextView rightBtn;
    TextView topTagTv;
    TextView secretFlagTv;
    TextView accessoryFlagTv;
    TextView noticeTitleTv;
    TextView createTimeTv;
    TextView contentTv;
    TextView shareBtn;
    TextView issueByTv;

    //data
    String cardUrlPrefix = "";
    /**
     * Starts as the intent extra and may be replaced by the parsed server entity. The extra must
     * be non-null, because loadData reads its id without a check.
     */
    AdmNotice bean;
    /**
     * Starts empty and grows only in the success listener, so the right button stays hidden until
     * a response lists attachments.
     */
    ArrayList<AdmNoticeAttachment> attachmentList;
    /**
     * A new dialog is built on each share tap.
     */
    ShareDialog shareDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_notice_detail);
        // The extra must be present, because loadData later reads this.bean.getId() without a null
        // check.
        this.bean = (AdmNotice) getIntent().getSerializableExtra("bean");
        // Created before fillView, which reads its size to decide the right button's visibility.
        this.attachmentList = new ArrayList<>();
        this.intiView();

        // Runs before loadData so the intent's copy is visible while the request is pending.
        this.fillView();
        this.loadData();
        this.registerBroadcastReciver();
    }

    private void intiView() {
        this.toolbar = findViewById(R.id.toolbar);
        this.rightBtn = this.toolbar.findViewById(R.id.rightBtn);
        this.toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                AdmNoticeDetailActivity.this.finish();
            }
        });
        this.toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                AdmNoticeDetailActivity.this.forwardAttachment();
            }
        });

        this.topTagTv = findViewById(R.id.topTagTv);
        this.secretFlagTv = findViewById(R.id.secretFlagTv);
        this.accessoryFlagTv = findViewById(R.id.accessoryFlagTv);
        this.noticeTitleTv = findViewById(R.id.noticeTitleTv);
        this.createTimeTv = findViewById(R.id.createTimeTv);
        this.contentTv = findViewById(R.id.contentTv);
        this.issueByTv = findViewById(R.id.issueByTv);
        this.shareBtn = findViewById(R.id.shareBtn);
        // Routes share taps to this activity's onClick.
        this.shareBtn.setOnClickListener(this);
    }

    /**
     * Any flag other than "0", including unexpected values, gets the highlighted style. Flags must
     * be non-null, since equals is called on them. Can run twice: once from onCreate and again
     * after the response.
     */
    private void fillView() {
        if (this.bean != null) {
            // Only the background changes here; the tag's text comes from the layout.
            if (this.bean.getTopFlag().equals("0")) {
                this.topTagTv.setBackgroundResource(R.color.gray);
            } else {
                this.topTagTv.setBackgroundResource(R.color.redDark);
            }
            if (this.bean.getSecretFlag().equals("0")) {
                this.secretFlagTv.setText("公开");
                this.secretFlagTv.setBackgroundResource(R.color.gray);
            } else {
                this.secretFlagTv.setText("保密");
                this.secretFlagTv.setBackgroundResource(R.color.yellowDark);
            }
            if (this.bean.getAccessoryFlag().equals("0")) {
                this.accessoryFlagTv.setText("无附件");
                this.accessoryFlagTv.setBackgroundResource(R.color.gray);
            } else {
                this.accessoryFlagTv.setText("有附件");
                this.accessoryFlagTv.setBackgroundResource(R.color.greenDark);
            }
            this.noticeTitleTv.setText(this.bean.getTitle());
            this.createTimeTv.setText(this.bean.getCreateTime());
            this.contentTv.setText(this.bean.getContent());
            this.issueByTv.setText("by:" + this.bean.getIssueBy());
        }

        // With an empty list the button is GONE, so forwardAttachment is not reachable with no
        // attachments shown.
        if (this.attachmentList != null && this.attachmentList.size() > 0) {
            this.rightBtn.setVisibility(View.VISIBLE);
        } else {
            this.rightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The share check runs before filterClick, so the dialog opens whatever filterClick
        // returns.
        if (v.getId() == R.id.shareBtn) {
            this.showShareDialog(this.bean);
        }
        if(super.filterClick(v)) {
            return;
        }
    }
    /**
     * Each callback rebuilds the URL when it is tapped, so a cardUrlPrefix that arrives after the
     * dialog opened is still used. The two WeChat callbacks differ only in the last argument to
     * WxUtil.shareCardToWx.
     */
    private void showShareDialog(AdmNotice bean) {
        this.shareDialog = new ShareDialog(AdmNoticeDetailActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void shareToWx() {
                String url = AdmNoticeDetailActivity.this.cardUrlPrefix + bean.getId();
                // String concatenation turns a null title into the text "null" instead of
                // throwing.
                String title = "" + bean.getTitle();
                WxUtil.shareCardToWx(AdmNoticeDetailActivity.this.getApplicationContext(), url, "[示例科技公告]", title, 0);
            }

            @Override
            public void shareToPyq() {
                String url = AdmNoticeDetailActivity.this.cardUrlPrefix + bean.getId();
                String title = "" + bean.getTitle();
                WxUtil.shareCardToWx(AdmNoticeDetailActivity.this.getApplicationContext(), url, "[示例科技公告]", title, 1);
            }

            @Override
            public void shareToSms() {
                String url = AdmNoticeDetailActivity.this.cardUrlPrefix + bean.getId();
                String title = "" + bean.getTitle();
                // The SMS body is the title followed directly by the URL, with no separator.
                String content = title + url;
                AndroidTools.sendSms2(AdmNoticeDetailActivity.this.getApplicationContext(), "", content);
            }
        });
        this.shareDialog.show();
    }

    /**
     * Hands the whole list to the attachment screen as a Serializable extra under
     * "attachmentList".
     */
    private void forwardAttachment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachmentList", this.attachmentList);
        Intent intent = new Intent(this, AdmNoticeAttachmentListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Branches on the response's "code": null response, empty code, "401", "0" (success) or
     * anything else (message toast). Any exception, such as a missing "code" key making getString
     * throw, is caught. The finally block re-renders in every case.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if(response==null){
                    showToast("服务器未返回数据.");
                }else{
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                    }else{
                        if(code.equals("401")){
                            showTokenInvalidDialog();
                        }else{
                            if(code.equals("0")){
                                // isNull is true for both a missing key and JSON null, so the
                                // prefix falls back to "".
                                AdmNoticeDetailActivity.this.cardUrlPrefix = response.isNull("cardUrlPrefix") ? "" : response.getString("cardUrlPrefix");
                                JSONObject entity = (response.isNull("entity"))?null:response.getJSONObject("entity");
                                if(entity!=null){
                                    // Replaces the intent's bean only when an entity came back;
                                    // otherwise the original extra keeps being shown and shared.
                                    AdmNoticeDetailActivity.this.bean = JSONAnalysis.analysisAdmNotice(entity);
                                }

                                JSONArray attachments = (response.isNull("attachmentList"))?null:response.getJSONArray("attachmentList");
                                // Each entry is parsed and appended in server order.
                                if(attachments!=null && attachments.length()>0){
                                    for(int i=0;i<attachments.length();i++){
                                        AdmNoticeAttachment item = JSONAnalysis.analysisAdmNoticeAttachment(attachments.getJSONObject(i));
                                        AdmNoticeDetailActivity.this.attachmentList.add(item);
                                    }
                                }

                                //通知已读广播
                                MyBroadcast.sendAdmNoticeReadBroadcast(AdmNoticeDetailActivity.this.getApplicationContext());
                            }else{
                                // A missing "msg" reads as "", so that case shows the default
                                // text "系统错误".
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                                showToast(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even after an exception, so the view reflects whatever partial state the
                // parsing left.
                fillView();
            }
        }
    };

    /**
     * The attachment list is unchanged on failure, so the fillView call leaves the right button as
     * it was.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The Volley error is reduced to a state key, and that key is looked up in HttpState's
            // message map.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg,false);
            fillView();
        }
    };

    private void loadData(){
        // The id comes from the intent bean, because the response has not replaced it yet.
        String id = this.bean.getId();
        this.requestPms.noticeDetail(id, sListener, eListener);
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("org.mitatix.self.filter.textChange")){

            }
        }
    };

    /**
     * Registered in onCreate and paired with unRegisterBroadcastReciver in onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        this.registerReceiver(this.myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; this catch swallows it.
            this.unregisterReceiver(this.myBR);
        }catch (Exception e){

        }
    }


    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }
    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        super.onResume();

    }
    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // Unregisters before super.onDestroy so the receiver is gone before the activity is torn
        // down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
