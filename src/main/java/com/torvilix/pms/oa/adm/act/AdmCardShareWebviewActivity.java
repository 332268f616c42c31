/*
 * Shows a business card page in an X5 web view and lets the user share it. onCreate reads the
 * company info, the card application and the card URL from the launching intent, titles the
 * toolbar with the card's Chinese name and loads the URL. The right toolbar title calls
 * showShareDialog, which builds a share title and description from the same intent data and passes
 * them with the URL to the WeChat or SMS helpers. onDestroy closes any open share dialog before
 * the web view is destroyed.
 */
package com.torvilix.pms.oa.adm.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tencent.smtt.sdk.WebViewClient;
import com.torvilix.pms.R;
import com.torvilix.pms.common.wxapi.utils.WxUtil;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.uc.company.bean.CompanyInfo;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ShareDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.x5webview.X5WebView;

/**
 * 名片的网页: 加载名片地址(cardUrl), 标题栏右侧分享到微信好友、朋友圈或短信
 */
public class AdmCardShareWebviewActivity extends BaseActivity {
    private static final String TAG = AdmCardShareWebviewActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    X5WebView mWebView;
    CompanyInfo companyInfo;
    AdmCardApply entity;
    String cardUrl;
    /**
     * Holds the most recent share dialog so onDestroy can dismiss it; each tap on the right title
     * builds a new dialog and replaces this reference.
     */
    ShareDialog shareDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_card_share_webview);
        // The caller must supply all three extras: entity is used right away for the title, and
        // companyInfo and cardUrl are used when sharing.
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        entity = (AdmCardApply) getIntent().getSerializableExtra("entity");
        cardUrl = getIntent().getStringExtra("cardUrl");

        toolbar = findViewById(R.id.toolbar);
        // With a card name of "Li Lei" the title reads "Li Lei的名片".
        toolbar.setMainTitle(entity.getCardNameCn() + "的名片");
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
                showShareDialog();
            }
        });

        mWebView = findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());// 页面内的跳转留在本窗口
        mWebView.getSettings().setJavaScriptEnabled(true);
        MyLog.e(TAG, "cardUrl=" + cardUrl);
        mWebView.loadUrl(cardUrl);
    }

    /**
     * 分享名片: 标题"某某的名片,敬请惠存", 描述为公司、部门、职位(非空的)以逗号相连
     */
    private void showShareDialog() {
        // The same title is used for both WeChat targets and starts the SMS text.
        final String title = entity.getCardNameCn() + "的名片,敬请惠存";
        String desc = companyInfo.getCompanyName();
        // TextUtils.isEmpty treats null and "" alike, so a missing department or post adds no
        // comma: company "Acme", dept "Sales", empty post gives "Acme,Sales".
        if (!TextUtils.isEmpty(entity.getDeptName()))
            desc = desc + "," + entity.getDeptName();
        if (!TextUtils.isEmpty(entity.getPostName()))
            desc = desc + "," + entity.getPostName();
        final String cardDesc = desc;
        shareDialog = new ShareDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void shareToWx() {
                // The only difference from shareToPyq is the last argument, 0 here and 1 there.
                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, title, cardDesc, 0);
            }

            @Override
            public void shareToPyq() {
                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, title, cardDesc, 1);
            }

            @Override
            public void shareToSms() {
                // The message body is the title, a period, then the card URL.
                AndroidTools.sendSms2(getApplicationContext(), "", title + "." + cardUrl);
            }
        });
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Dismissing while the activity window still exists keeps the dialog from outliving the
        // activity; the web view is then destroyed before super.onDestroy runs.
        if (shareDialog != null)
            shareDialog.dismiss();
        mWebView.destroy();
        super.onDestroy();
    }
}
