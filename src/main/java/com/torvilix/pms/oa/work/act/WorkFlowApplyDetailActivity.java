/*
 * Shows one workflow application in an embedded web page and lets an approver send an agree or
 * reject decision. onCreate reads module, taskId, businessType, businessId and approvalTag from
 * the extras. It titles the toolbar from the business type, shows the approval bar only when the
 * tag is "1", and loads the redirect page with the ids and the stored token as query parameters.
 * Agree and reject go to approval, which picks the attendance, hr or adm call by the businessType
 * prefix. hListener and eListener handle every reply.
 */
package com.torvilix.pms.oa.work.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.x5webview.X5WebView;

/**
 * 流程申请详情: 以企业H5页面(/work/workRedirect.html)显示业务单据,
 * approvalTag为"1"时审批人可同意或驳回(按业务类型调用考勤/人事/行政审批处理)
 */
public class WorkFlowApplyDetailActivity extends BaseActivity {
    private static final String TAG = WorkFlowApplyDetailActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    X5WebView mWebView;
    LinearLayout approvalLayer;
    EditText memoEdt;
    TextView agreeTv, rejectTv;

    /**
     * All five are read once in onCreate and not changed afterwards; approval uses businessType
     * and taskId.
     */
    String module, taskId, businessType, businessId, approvalTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_flow_apply_detail);
        Bundle bundle = getIntent().getExtras();
        module = Tools.convertObject(bundle.getString("module"));
        taskId = Tools.convertObject(bundle.getString("taskId"));
        businessType = Tools.convertObject(bundle.getString("businessType"));
        businessId = Tools.convertObject(bundle.getString("businessId"));
        approvalTag = Tools.convertObject(bundle.getString("approvalTag"));

        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An unknown business type leaves the toolbar title unchanged.
        ActBusinessTypeEnum typeE = ActBusinessTypeEnum.getEnum(businessType);
        if (typeE != null) {
            toolbar.setMainTitle(typeE.getDesc());
        }

        approvalLayer = (LinearLayout) findViewById(R.id.approvalLayer);
        memoEdt = (EditText) findViewById(R.id.memoEdt);
        agreeTv = (TextView) findViewById(R.id.agreeTv);
        rejectTv = (TextView) findViewById(R.id.rejectTv);
        // Both buttons go to this activity's onClick, which tells them apart by view id.
        agreeTv.setOnClickListener(this);
        rejectTv.setOnClickListener(this);
        // 只有审批人(从待办打开)才显示审批操作
        approvalLayer.setVisibility(approvalTag.equals("1") ? View.VISIBLE : View.GONE);

        mWebView = (X5WebView) findViewById(R.id.webView);
        // The settings are applied before loadUrl, so the first load already runs with JavaScript
        // and DOM storage on.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Example: businessId b1, taskId t1 and module m give host +
        // /work/workRedirect.html?businessId=b1&taskId=t1&module=m&token= followed by the stored
        // token.
        String url = requestPms.getHost() + "/work/workRedirect.html?businessId=" + businessId + "&taskId=" + taskId
                + "&module=" + module + "&token=" + prefs.getPmsToken();
        MyLog.e(TAG, "url=" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Clicks that super.filterClick rejects are dropped before any request is made.
        if (!super.filterClick(v)) return;
        if (v.getId() == R.id.agreeTv) {
            approval("0");
        } else if (v.getId() == R.id.rejectTv) {
            approval("1");
        }
    }

    /**
     * 审批处理, opinion: 0同意 1驳回
     */
    private void approval(String opinion) {
        String memo = memoEdt.getText().toString().trim();
        // The prefixes are checked in this order. A type with none of the three prefixes sends
        // nothing, shows no loading dialog and gives no message.
        if (businessType.startsWith("attendance_")) {
            showLoadingDialog();
            requestPms.attendApprovalHandle(taskId, opinion, memo, hListener, eListener);
        } else if (businessType.startsWith("hr_")) {
            showLoadingDialog();
            // The hr call takes three more string arguments, which are sent here as empty strings.
            requestPms.hrApprovalHandle(taskId, opinion, memo, "", "", "", hListener, eListener);
        } else if (businessType.startsWith("adm_")) {
            showLoadingDialog();
            requestPms.admApprovalHandle(taskId, opinion, memo, hListener, eListener);
        }
    }

    Response.Listener<JSONObject> hListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            try {
                // Any exception below is only printed. The loading dialog is already closed, so
                // the screen stays open with no message.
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
                // Only code "0" reaches this point.
                showToast("审批成功");
                // 待办、已办列表随之刷新(MyBroadcast.activitiApprovalChange)
                sendBroadcast(new Intent("org.mitatix.self.filter.activiti.approval.change"));
                // The activity closes only on success; every error path leaves it open so the user
                // can try again.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by all three approval calls. The Volley error text is looked up in HttpState's map to
     * get the message that is shown.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===" + "errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
        }
    };

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy. The null check covers an onCreate that
        // stopped before the view was found.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
