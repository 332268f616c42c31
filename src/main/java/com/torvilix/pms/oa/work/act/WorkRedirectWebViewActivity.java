/*
 * Hosts a server web module inside an X5WebView and bridges it to native screens. onCreate builds
 * the load URL from the url, module and token extras, picks a toolbar title from module,
 * configures the view in initView and loads the page. myWebViewClient intercepts "selfevent:"
 * links to preview images, go back, close, or open native leave and supplement forms. File inputs
 * go through myWebChromeClient, which stores the pending callback, then openFileHandler starts a
 * camera, video or picker activity, and onActivityResult answers and clears that callback. back()
 * is shared by the toolbar, the hardware key, the JS bridge and goback links.
 */
package com.torvilix.pms.oa.work.act;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.oa.attend.act.AttendLeaveApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendSupplementApplyActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mitatix.download.DownloadUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.x5webview.WebViewJavaScriptFunction;
import org.mitatix.x5webview.X5WebView;

/**
 * 类似Android WebView的自定义腾讯X5浏览器
 */
public class WorkRedirectWebViewActivity extends BaseActivity {
    private static final String TAG = WorkRedirectWebViewActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    /**
     * The url extra as passed, without the added parameters. back() closes when the current URL
     * equals it, and onPageStarted closes on any later load whose URL contains it.
     */
    String rootUrl = "";
    String module = "";
    String token = "";
    X5WebView mWebView;
    /**
     * True only until the first onPageStarted that does not close the window. This lets the
     * initial load, whose URL contains rootUrl, pass the close check in onPageStarted.
     */
    boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_webview);
        // 获取传入的URL地址
        rootUrl = getIntent().getStringExtra("url");
        module = getIntent().getStringExtra("module");
        token = getIntent().getStringExtra("token");

        String loadUrl = rootUrl;
        if(rootUrl.contains("?")){
            loadUrl += "&"+"module="+module+"&token="+token;
        }else{
            loadUrl += "?"+"module="+module+"&token="+token;
        }
        // 初始化自定义标题
        toolbar = findViewById(R.id.toolbar);
        // 点击返回
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                back();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        // module must be non-null here. A value outside these seven leaves the title as it is.
        if (module.equals("attendReport")) {
            toolbar.setMainTitle("考勤统计");
        } else if (module.equals("staffArchives")) {
            toolbar.setMainTitle("个人档案");
        } else if (module.equals("milestoneReport")) {
            toolbar.setMainTitle("里程碑数据");
        } else if (module.equals("primaryTaskReport")) {
            toolbar.setMainTitle("主任务数据");
        } else if (module.equals("taskReport")) {
            toolbar.setMainTitle("子任务数据");
        } else if (module.equals("dailyReport")) {
            toolbar.setMainTitle("团队日报");
        } else if (module.equals("targetReport")) {
            toolbar.setMainTitle("目标数据");
        }
        // WebView配置
        mWebView = findViewById(R.id.webView);
        // Runs before loadUrl so the clients, the download listener and the JS bridge are already
        // attached when the first page starts.
        initView();

        mWebView.loadUrl(loadUrl);
    }
    /**
     * Pending single-file callback from an openFileChooser overload. It is answered once in
     * onActivityResult and then set to null.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-file callback from onShowFileChooser. It is answered once, with an array or
     * null, and then reset.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * @Description: WebView配置
     */
    private void initView() {
        mWebView.setWebViewClient(new myWebViewClient());
        mWebView.setWebChromeClient(new myWebChromeClient());
        mWebView.setDownloadListener(new WorkRedirectWebViewActivity.myDownloadListener());
        /*旧版本关闭密码保存*/
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setSavePassword(false);
        }
        // 接收 JavaScript 回调参数
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            @JavascriptInterface
            public void onJsFunctionCalled(String params) {
            }

            @JavascriptInterface
            public void onX5ButtonClicked() {
            }

            @Override
            @JavascriptInterface
            public void onBackJsFunctionCalled() {
                MyLog.e(TAG, "WebViewJavaScriptFunction.onBackJsFunctionCalled()======");
                // back() reads and navigates the WebView, so the call is posted to the UI thread
                // rather than run on the bridge's calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                });
            }
        }, "pmsWebView");
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The cache size is set to Long.MAX_VALUE, so there is no practical cap. The cache,
        // database and geolocation paths below are app-private directories that getDir creates if
        // needed.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSetting.setAllowFileAccess(true);    // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // createInstance must come before getInstance, which needs the instance to exist.
        CookieSyncManager.createInstance(this); //同步Cookie
        CookieSyncManager.getInstance().sync();//立即同步
    }

    /**
     * @Description: 关闭当前页面
     */
    private void closeWindows() {
        finish();
    }

    private Uri imageUri;

    /**
     * @Description: 文件浏览的方法
     */
    private void openFileHandler(String acceptType) {
        MyLog.e(TAG, "文件浏览的操作，acceptType===============" + acceptType);
        if (acceptType.contains("image")) { // 安卓android抓取相机
            String dirPath = Environment.getExternalStorageDirectory()
                    + File.separator
                    + Environment.DIRECTORY_PICTURES
                    + File.separator;
            // The name is built from format yyyyMMdd_hhmmss, where hh is a 12-hour clock. The file
            // goes in the public Pictures directory.
            String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // Kept in a field because a capture that writes to EXTRA_OUTPUT often returns no data.
            // Both image-result paths then fall back to this Uri.
            imageUri = Uri.fromFile(new File(dirPath + fileName));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 10001 routes the result to the image branch of onActivityResult.
            startActivityForResult(intent, 10001);
        } else if (acceptType.contains("video")) { // 抓取视频
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The extras ask for a 5-second limit. The result comes back under
            // CAMERA_REQUEST_CODE.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
            startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
        } else { // 其他文件类型，使用intent跳转到文件管理
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(intent.CATEGORY_OPENABLE);
            intent.setType("*/*");//无类型限制
            // Wrapped in a chooser titled "file choice". The result arrives under
            // FILE_BROWSER_CODE.
            startActivityForResult(Intent.createChooser(intent, "file choice"), Constants.FILE_BROWSER_CODE);
        }
    }

    /**
     * @Description: onActivityResult()通过重写Activity的回调方法onActivityResult，根据返回的相关数据进行处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled. Each handled branch answers a pending
        // callback and then nulls it.
        if (resultCode == RESULT_OK) {
            // Picker result. The single callback gets data.getData(), and the array callback gets
            // it wrapped in one element. With no data that element is null, giving [null].
            if (requestCode == Constants.FILE_BROWSER_CODE) {
                // 这里uploadFile为WebView传的参数，类型是<input type ='file'>标签
                if (null != uploadFile) {
                    Uri result = data == null || resultCode != RESULT_OK ? null :
                            data.getData();
                    // 将结果返回给WebView
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                // 这里uploadFiles为WebView传的参数，类型是<input type ='file'>标签
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != RESULT_OK ? null :
                            data.getData();
                    // 将结果返回给WebView
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            } else if (requestCode == 10001) {
                if (null == uploadFile && null == uploadFiles) {
                    return;
                }
                Uri result = data == null || data.getData() == null ? imageUri :
                        data.getData();
                if(uploadFiles != null){
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if(uploadFile != null){
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            } else if (requestCode == Constants.CAMERA_REQUEST_CODE) {
                // 这里uploadFile为WebView传的参数，类型是<input type ='file'>标签
                if (null != uploadFile) {
                    Uri result = data == null || resultCode != RESULT_OK ? null :
                            data.getData();
                    // 将结果返回给WebView
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                // 这里uploadFiles为WebView传的参数，类型是<input type ='file'>标签
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != RESULT_OK ? null :
                            data.getData();
                    // 将结果返回给WebView
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * @Description: 将拍照或选择的结果以Uri数组返回给WebView
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Acts only on image-capture results with an array callback pending. Otherwise it returns
        // without consuming uploadFiles.
        if (requestCode != 10001 || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // With no returned Intent, the photo is assumed to be at imageUri, giving a
            // one-element array.
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-item ClipData gives one Uri per item. For example, two picked items give
                // a two-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData results with a single parsed Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null if resultCode is not RESULT_OK.
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * @Description: 返回上一页，首页、登录页或起始页时关闭窗体
     */
    public boolean back() {
        // Closes when the current URL contains "home.html" or "login.html", or exactly equals
        // rootUrl. Otherwise it steps back in history, or closes when there is none. Every path
        // returns true, so the back key handled in onKeyDown is always consumed.
        MyLog.d(TAG, "back.mWebView.getUrl()=" + mWebView.getUrl());
        String currentUrl = Tools.convertObject(mWebView.getUrl());
        boolean isClose = false;
        // Example: ".../pages/home.html?x=1" closes, while ".../list.html" goes back if history
        // exists.
        if (currentUrl.indexOf("home.html")!=-1) {
            isClose = true;
        } else if (currentUrl.indexOf("login.html")!=-1){
            isClose = true;
        } else if (currentUrl.equals(rootUrl)){
            isClose = true;
        }
        if(isClose){
            closeWindows();
            return true;
        }else if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {// 没有浏览历史页面，退出
            closeWindows();
            return true;
        }
    }

    /**
     * @Description: 服务端打开图片，本地图片预览
     */
    private void imgPreview(String originUrl) {
        // Opens the native preview with the decoded URL under the "imgUrl" extra.
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("imgUrl", originUrl);
        startActivity(intent);
    }

    /**
     * Reads three string fields from a JSON object. A missing or null key gives "". If parsing
     * fails, all three stay "", and the form still opens.
     */
    private void forwardSupplement(String params) {
        String paramSupplementDay = "";
        String paramSupplementType = "";
        String paramSupplementTime = "";
        try {
            JSONObject dataInfo = new JSONObject(params);
            // Example from the link comment: supplementDay "2021-05-11", supplementType "上班补卡",
            // supplementTime "08:00". These are forwarded as extras with the "param" prefix.
            paramSupplementDay = dataInfo.isNull("supplementDay")?"":dataInfo.getString("supplementDay");
            paramSupplementType = dataInfo.isNull("supplementType")?"":dataInfo.getString("supplementType");
            paramSupplementTime = dataInfo.isNull("supplementTime")?"":dataInfo.getString("supplementTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, AttendSupplementApplyActivity.class);
        intent.putExtra("paramSupplementDay", paramSupplementDay);
        intent.putExtra("paramSupplementType", paramSupplementType);
        intent.putExtra("paramSupplementTime", paramSupplementTime);
        startActivity(intent);
    }

    /**
     * Same pattern as forwardSupplement, with the keys leaveDay, startTime and endTime. The form
     * opens with empty extras when the JSON cannot be parsed.
     */
    private void forwardLeave(String params) {
        String paramLeaveDay = "";
        String paramStartTime = "";
        String paramEndTime = "";
        try {
            JSONObject dataInfo = new JSONObject(params);
            paramLeaveDay = dataInfo.isNull("leaveDay")?"":dataInfo.getString("leaveDay");
            paramStartTime = dataInfo.isNull("startTime")?"":dataInfo.getString("startTime");
            paramEndTime = dataInfo.isNull("endTime")?"":dataInfo.getString("endTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, AttendLeaveApplyActivity.class);
        intent.putExtra("paramLeaveDay", paramLeaveDay);
        intent.putExtra("paramStartTime", paramStartTime);
        intent.putExtra("paramEndTime", paramEndTime);
        startActivity(intent);
    }

    /**
     * Handles page lifecycle and routes "selfevent:" links to native actions.
     */
    private class myWebViewClient extends WebViewClient {
        // 非首次加载时再次进入起始页则关闭窗口
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyLog.e(TAG, "onPageStarted.url=" + url);
            // After the first load, returning to any URL containing rootUrl (for example through
            // goBack to the first entry) closes the window. The return comes before
            // showLoadingDialog, so no loading dialog is left open.
            if(!isFirstLoad && url.indexOf(rootUrl)!=-1){
                closeWindows();
                return;
            }
            super.onPageStarted(view, url, favicon);
            // Paired with closeLoadingDialog in onPageFinished.
            showLoadingDialog();
            isFirstLoad = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.e(TAG, "shouldOverrideUrlLoading.url=" + url);
            // 如果页面中链接，如果希望点击链接继续在当前Browser中响应设置返回true，否则false
            if (url.startsWith("selfevent:openurl:")) {// 服务端打开链接的事件
                String originUrl = url.replaceAll("selfevent:openurl:", "");
                // URL解码
                try {
                    originUrl = URLDecoder.decode(originUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                MyLog.e(TAG, "onPageStarted.targetUrl=" + originUrl);
                imgPreview(originUrl);
                return true;
            } else if (url.toLowerCase().startsWith("selfevent:goback")) {// 返回上一级
                back();
                return true;
            } else if (url.toLowerCase().startsWith("selfevent:close")) {// 关闭当前窗口
                closeWin();
                return true;
            } else if (url.toLowerCase().startsWith("selfevent:uri:supplement")) {// 补卡申请
                // 如：selfevent:uri:supplement:{"supplementDay":"2021-05-11","supplementType":"上班补卡","supplementTime":"08:00"}
                String params = url.replaceAll("selfevent:uri:supplement:", "");
                MyLog.e(TAG, "onPageStarted.targetParam=" + params);
                forwardSupplement(params);
                return true;
            } else if (url.toLowerCase().startsWith("selfevent:uri:leave")) {// 请假申请
                // 如：selfevent:uri:leave:{"leaveDay":"2021-05-11","startTime":"08:00","endTime":"12:00"}
                String params = url.replaceAll("selfevent:uri:leave:", "");
                MyLog.e(TAG, "onPageStarted.targetParam=" + params);
                forwardLeave(params);
                return true;
            }  else {
                // Any other URL is loaded into this same view.
                view.loadUrl(url);
            }
            return false;
        }

        /* WebViewClient就是帮助WebView处理各种通知、请求事件的，常见的方法有
         * onPageFinished(WebView view, String url)：当一个页面加载完成的时候调用，
         * 可以在这里执行javascript脚本（页面解析和javascript解析顺序不确定，业务逻辑要自己把握）。
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            MyLog.e(TAG, "onPageFinished.url=" + url);
            // Hides the dialog shown in onPageStarted.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }
    }

    private class myWebChromeClient extends WebChromeClient {
        /* WebChromeClient是辅助WebView处理Javascript的对话框，
         * 网站图标，网站title，加载进度等
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /* Android支持弹窗提示框（AlertDialog），
         * JsAlert
         * onJsAlert(WebView view, String url, String message, final JsResult result)：对应javascript的alert()方法，其点击事件，必须调用参数result的confirm()或cancel()方法才生效
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        /* Android支持确认框（AlertDialog），
         * JsConfirm
         * onJsConfirm(WebView view, String url, String message, final JsResult result)：对应javascript的confirm()方法，其点击事件，必须调用参数result的confirm()或cancel()方法才生效
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * The openFileChooser overloads store the single-Uri callback. This one has no accept
         * type, so it passes "" and opens the generic file picker.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            MyLog.e(TAG, "openFileChooser 2============");
            uploadFile = valueCallback;
            openFileHandler("");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            MyLog.e(TAG, "openFileChooser 1========acceptType="+acceptType);
            uploadFile = valueCallback;
            openFileHandler(acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            MyLog.e(TAG, "openFileChooser 3============acceptType="+acceptType+"===========capture="+capture);
            uploadFile = valueCallback;
            openFileHandler(acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            MyLog.e(TAG, "onShowFileChooser 4==============:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = TextUtils.join(",", acceptTypes);
            MyLog.e(TAG, "onShowFileChooser 3============acceptType="+acceptType);
            openFileHandler(acceptType);
            return true;
        }
    }

    private class myDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg0=" + url);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg1=" + userAgent);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg2=" + contentDisposition);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg3=" + mimeType);
            // Derives a name from the URL, the Content-Disposition header and the MIME type. The
            // same name is used as the saved file name and in the notification title.
            final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // 询问是否下载文件
            new AlertDialog.Builder(WorkRedirectWebViewActivity.this)
                    .setTitle("是否运行下载文件?")
                    .setCancelable(false)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadUtils.downLoadFile(WorkRedirectWebViewActivity.this,
                                    url, fileName, fileName + "正在下载", "文件正在下载，下载成功点击打开");
                        }
                    })
                    .setNegativeButton("no", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .show();
        }

    }

    // 关闭当前页面
    private void closeWin() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through back(), which returns true, so the key never reaches
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only log and then delegate to the superclass.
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

    // 释放WebView
    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Child views are removed and the WebView destroyed before the activity itself is torn
        // down.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
