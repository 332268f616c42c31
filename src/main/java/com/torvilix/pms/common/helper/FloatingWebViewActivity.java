/*
 * Shows a web page in an X5 WebView, starting from a URL passed in the intent, and links it to
 * native features. The draggable button and the back key step back through the page history or
 * close the screen. Custom selfevent: links open an image preview, go back or start a QR scan, and
 * HTML file inputs are served by the camera, the video recorder or a system file picker. Links to
 * the portal host get the stored token appended before loading. The file-input callbacks saved by
 * the chrome client stay pending until onActivityResult answers and clears them. That method picks
 * its branch by the request code that launched the picker.
 */
package com.torvilix.pms.common.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.view.KeyEvent;
import android.view.View;

import com.torvilix.pms.R;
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
import java.net.URI;
import java.net.URLDecoder;

import org.mitatix.diy.DragFloatActionButton;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.encrypt.MyBase64;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.x5webview.X5WebView;
import org.mitatix.zxing.activity.CaptureActivity;

public  class FloatingWebViewActivity extends BaseActivity
{
    private static final String TAG = FloatingWebViewActivity.class.getSimpleName();
    /**
     * Set up once in onCreate and used by navigation, back handling and QR forwarding; onDestroy
     * tears it down.
     */
    X5WebView mWebView;
    DragFloatActionButton floatButton;
    /**
     * The first URL loaded, read from the "targetUrl" extra. Later navigations are compared
     * against it to decide when to close the window.
     */
    String targetUrl = "";
    /**
     * Stays true until the first onPageStarted completes. After that, returning to targetUrl
     * closes the activity instead of reloading it.
     */
    boolean isFirstLoad = true;
    /**
     * Token read from prefs once in onCreate; appendTokenToUrl attaches it to portal links.
     */
    String token = "";
    /**
     * Single-Uri callback for the older openFileChooser overloads. uploadFiles is the array form
     * from onShowFileChooser. Each result branch answers whichever one is non-null and then nulls
     * it, so every request is answered at most once.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to cameraSavePath outside this activity. Saving the path lets
        // onActivityResult still find the photo if the activity is recreated while the camera is
        // open.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored first, before any other setup, so a result from a camera launched by an earlier
        // instance can be resolved.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.yck_common_floating_webview);
        // If the extra is absent this is null. It is used unguarded later in loadUrl, indexOf and
        // equals.
        targetUrl = getIntent().getStringExtra("targetUrl");
        MyLog.e(TAG, "首次加载的目标 targetUrl = " + targetUrl);
        token = prefs.getQytToken();
        floatButton = (DragFloatActionButton) findViewById(R.id.floatButton);
        floatButton.setOnClickListener(this);
        mWebView = (X5WebView) findViewById(R.id.webView);
        // initView must run before loadUrl so the clients, download listener and JS interfaces are
        // already attached when the first page starts.
        initView();
        mWebView.loadUrl(targetUrl);
    }

    @Override
    public void onClick(View v)
    {
        // filterClick from BaseActivity can reject the click, in which case nothing happens.
        if (!super.filterClick(v)) return;

        if (v.getId() == R.id.floatButton)
        {
            closeWindows();
        }
    }

    /**
     * 关闭窗口
     */
    private void closeWindows()
    {
        MyLog.e(TAG, "closeWindows ==================== ");
        finish();
    }


    /**
     * 进入二维码扫描页面
     */
    public void toZxing()
    {
        Intent intent = new Intent(FloatingWebViewActivity.this, CaptureActivity.class);
        // The scan result comes back in onActivityResult under QR_SCAN_CODE. That branch reads the
        // "result" extra and passes it to forwardQRPay.
        startActivityForResult(intent, Constants.QR_SCAN_CODE);
    }

    /**
     * 根据扫描到的二维码参数转发支付链接
     */
    public void forwardQRPay(String qrInfo)
    {
        MyLog.e(TAG, "原始二维码参数 qrInfo = " + qrInfo);
        // The raw scan text is encoded with MyBase64.baseEncoder before going into the query
        // string.
        qrInfo = MyBase64.baseEncoder(qrInfo);
        MyLog.e(TAG, "编码后的二维码参数 qrInfo = " + qrInfo);
        // Reads the token from prefs again here rather than using the cached token field, so it
        // reflects the current stored value.
        String forwardUrl = "http://portal.example:9002/qyt/shop/pay/orderPayQr.html?type=0&qrInfo=" + qrInfo + "&token=" + prefs.getQytToken();
        MyLog.e(TAG, "最终二维码支付转发地址 forwardUrl = " + forwardUrl);
        mWebView.loadUrl(forwardUrl);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initView()
    {
        // The WebViewClient handles selfevent: links, token appending and the loading dialog. The
        // chrome client handles file inputs, and the download listener asks before downloading.
        mWebView.setWebViewClient(new myWebViewClient());

        mWebView.setWebChromeClient(new myWebChromeClient());
        mWebView.setDownloadListener(new myDownloadListener());

        // Password saving is switched off only on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            mWebView.getSettings().setSavePassword(false);
        }

        // 与js交互
        mWebView.addJavascriptInterface(new JsInteration(), "pmsWebView");
        mWebView.addJavascriptInterface(new JsInteration(), "android_control");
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
        // Long.MAX_VALUE removes the app-cache size cap. The cache, database and geolocation
        // stores each live in their own private app directory.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        // File-scheme pages may not read other file URLs or other origins, even though general
        // file and content access is on above.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        CookieSyncManager.createInstance(this);
        // The cookie sync manager is created and synced once per activity start so the pages see
        // stored cookies.
        CookieSyncManager.getInstance().sync();
    }

    private class myDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength)
        {
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg0=" + url);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg1=" + userAgent);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg2=" + contentDisposition);
            MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg3=" + mimetype);
            // The second argument is the user agent; the file name comes from the link.
            final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // The dialog cannot be dismissed by touching outside it; only yes or no closes it.
            // Only yes starts DownloadUtils.downLoadFile with the guessed file name, and no and
            // cancel do nothing.
            new android.app.AlertDialog.Builder(FloatingWebViewActivity.this).setTitle("是否运行下载文件?")
                    .setCancelable(false)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            DownloadUtils.downLoadFile(FloatingWebViewActivity.this, url, fileName, fileName + "正在下载", "文件正在下载，下载成功点击打开");
                        }
                    })
                    .setNegativeButton("no", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                }
            }).show();
        }
    }

    private class myWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3)
        {
            MyLog.e(TAG, "myWebChromeClient.onJsConfirm==============");
            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }

        @Override
        public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3)
        {
            MyLog.e(TAG, "myWebChromeClient.onJsAlert==============");
            // The view is passed to the superclass as null, not as arg0.
            return super.onJsAlert(null, arg1, arg2, arg3);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            MyLog.e(TAG, "myWebChromeClient.onProgressChanged==============");
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 网页端调用文件选择的html标签的时候，会走下面的代码
         * <input class="weui_input" id="idFile" type="file" name="imgFile" multiple="multiple" accept="image/*,.zip,.rar,.txt,.doc" value=""/>
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType)
        {
            MyLog.e(TAG, "openFileChooser 1========acceptType=" + acceptType);
            // Stores the callback before opening the picker. openFileHandler's result is routed
            // back to it in onActivityResult.
            uploadFile = valueCallback;
            openFileHandler(acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback)
        {
            MyLog.e(TAG, "openFileChooser 2============");
            uploadFile = valueCallback;
            // With no accept type the empty string matches neither "image" nor "video", so this
            // overload always goes to the generic file picker.
            openFileHandler("");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
        {
            MyLog.e(TAG, "openFileChooser 3============acceptType=" + acceptType + "===========capture=" + capture);
            uploadFile = valueCallback;
            openFileHandler(acceptType);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            MyLog.e(TAG, "onShowFileChooser 4==============:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = TextUtils.join(",", acceptTypes);
            MyLog.e(TAG, "onShowFileChooser 3============acceptType=" + acceptType);
            openFileHandler(acceptType);
            // Returning true tells the WebView the app owns the chooser. uploadFiles must then be
            // answered in onActivityResult.
            return true;
        }
    }

    private class myWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            MyLog.e(TAG, "onPageStarted.url = " + url);
            // Matches by substring. Once any page has loaded, a later URL that contains targetUrl
            // (for example the same URL with an added query) closes the window instead of showing
            // it.
            if (!isFirstLoad && url.indexOf(targetUrl) != -1)
            {
                MyLog.e(TAG, "页面不是第一次加载，并且即将要加载的页面的url是初始化的url，则直接退出当前窗口");
                closeWindows();
                return;
            }
            // The token-appended URL goes only to the log and the superclass call; the loading
            // dialog is shown for every page that is not closed above.
            url = appendTokenToUrl(url);
            MyLog.e(TAG, "onPageStarted.appendTokenToUrl.url = " + url);
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
            isFirstLoad = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            MyLog.e(TAG, "shouldOverrideUrlLoading.url=" + url);
            // The openurl prefix is matched case-sensitively, while goback and qrscan are matched
            // after lower-casing. Example: "selfevent:openurl:a%2Fb.png" is stripped and decoded
            // to "a/b.png" and opened in the image preview.
            if (url.startsWith("selfevent:openurl:"))
            {
                url = url.replaceAll("selfevent:openurl:", "");
                try
                {
                    // If the decode throws, the stripped but undecoded text is still previewed.
                    url = URLDecoder.decode(url, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                MyLog.e(TAG, "onPageStarted.targetUrl=" + url);
                imgPreview(url);
                return true;
            }
            else if (url.toLowerCase().startsWith("selfevent:goback"))
            {
                back();
                return true;
            }
            else if (url.toLowerCase().startsWith("selfevent:qrscan"))
            {
                toZxing();
                return true;
            }
            url = appendTokenToUrl(url);
            MyLog.e(TAG, "shouldOverrideUrlLoading.appendTokenToUrl.url = " + url);
            // Every other URL is tokenized and loaded in this same view. Returning true stops the
            // WebView from also handling the original URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            MyLog.e(TAG, "onPageFinished.url=" + url);
            // Pairs with showLoadingDialog in onPageStarted so the dialog closes when each page
            // finishes.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }
    }

    public boolean back()
    {
        MyLog.d(TAG, "back.mWebView.getUrl()=" + mWebView.getUrl());
        // The current URL goes through Tools.convertObject before the substring checks.
        String url = Tools.convertObject(mWebView.getUrl());
        // Pages whose URL contains home.html, login.html or goodsHome.html, or equals targetUrl
        // exactly, count as roots: back from them closes the window instead of going back in
        // history.
        if (url.indexOf("home.html") != -1
                || url.indexOf("login.html") != -1
                || url.indexOf("goodsHome.html") != -1
                || url.equals(targetUrl))
        {
            closeWindows();
            return true;
        }
        // Otherwise it walks back in WebView history, and it closes the window once no history is
        // left. Every path returns true, so onKeyDown always consumes the back key.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        else
        {
            closeWindows();
            return true;
        }
    }

    /**
     * 图片预览
     */
    private void imgPreview(String imgUrl)
    {
        // ImagePreviewActivity receives the decoded link in the "imgUrl" extra.
        Intent newIntent = new Intent(this, ImagePreviewActivity.class);
        newIntent.putExtra("imgUrl", imgUrl);
        startActivity(newIntent);
    }

    private String appendTokenToUrl(String url)
    {
        // Only URLs containing the portal prefix that do not already mention "token" anywhere are
        // changed. Example: a portal page ending in "list.html?page=2" becomes
        // "list.html?page=2&token=" plus the token. Without a "?" it gets "?token=" instead, and a
        // URL that already has a token is returned unchanged.
        if (url.contains("http://portal.example:9002/qyt") && !url.contains("token"))
        {
            if (url.contains("?"))
                url += "&token=" + token;
            else
                url += "?token=" + token;
        }
        return url;
    }

    /**
     * Methods here are called from page JavaScript through the two names registered in initView.
     */
    public class JsInteration
    {
        @android.webkit.JavascriptInterface
        public void onJsFunctionCalled(String tag)
        {
            MyLog.e(TAG, "JsInteration.onJsFunctionCalled().tag======" + tag);
        }

        @android.webkit.JavascriptInterface
        public void onX5ButtonClicked()
        {
            MyLog.e(TAG, "JsInteration.onX5ButtonClicked()======");
        }

        @android.webkit.JavascriptInterface
        public void goBack()
        {
            MyLog.e(TAG, "JsInteration.goBack()======");
            closeWindows();
        }

        @android.webkit.JavascriptInterface
        public void onBackJsFunctionCalled()
        {
            MyLog.e(TAG, "JsInteration.onBackJsFunctionCalled()======");
            // back reads and navigates the WebView, so it is posted to the UI thread; the bridge
            // call does not run there.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    back();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back-key presses go through the same root-page and history rules as the selfevent:goback
        // link.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart()
    {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop()
    {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    /**
     * Path of the photo the camera writes. It is set in openCamera, persisted in
     * onSaveInstanceState and read when the CAMERA result arrives.
     */
    private String cameraSavePath = null;
    private Uri uriTempFile = null;

    public static final int PHOTOZOOM = 44;       // 相册截图
    public static final int PHOTO = 22;           // 相册
    public static final int CAMERAZOOM = 33;      // 相机截图
    public static final int CAMERA = 11;          // 相机
    public static final String IMAGE_UNSPECIFIED = "image/*";

    private void openFileHandler(String acceptType)
    {
        MyLog.e(TAG, "文件浏览的操作，acceptType===============" + acceptType);
        if (acceptType.contains("image"))
        {
            MyLog.e(TAG, "打开相机---------");
            openCamera();
        }
        else if (acceptType.contains("video"))
        {
            MyLog.e(TAG, "打开摄像---------");
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Quality 0 is requested from Lollipop on and 1 below it.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            }
            else
            {
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            // Recording is limited to 10 seconds and 1024 * 1024 * 10 = 10,485,760 bytes.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 10);
            startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
        }
        else
        {
            MyLog.e(TAG, "文件选择---------");
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "file choice"), Constants.FILE_BROWSER_CODE);
        }
    }

    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture overwrites the same fixed file under the external storage root, in
        // Android/xx.jpg.
        cameraSavePath = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "xx.jpg";
        File cameraFile = new File(cameraSavePath);
        Uri outPutUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            outPutUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            System.out.println("openCamera   cameraSavePath length==" + cameraFile.length());
        }
        else
        {
            outPutUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        // Uses the local CAMERA code (11), not the Constants codes, so onActivityResult handles it
        // in its own branch.
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 相机图片的截图
     */
    private void startPhoneZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("corp", "true");
        // aspectX aspectY 是宽高的比例，当指定比例时候，只显示一个比例的裁剪屏，其他不能操作，宽高比例只能为1时候备注：华为手机M3L09裁剪时候宽高比例只能人为调节
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        //华为裁剪特殊处理
        if (Build.MANUFACTURER.equals("HUAWEI"))
        {
            //设置为不裁剪
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + Environment
                    .getExternalStorageDirectory().getPath() + File.separator + "Android" + File
                    .separator + "xx.jpg"));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // return-data=true传递的为缩略图，小内存适用
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CAMERAZOOM);
    }

    /**
     * 选择文件后的系列结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK or CANCELED leaves the pending callbacks as they are.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == Constants.FILE_BROWSER_CODE)
            {
                //处理文件选择页面的逻辑
                if (uploadFile != null)
                {
                    // When the picker returns no intent, null is delivered. The array callback
                    // then gets a one-element array holding null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    //将值传递回给input标签的值 
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null)
                {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
            else if (requestCode == Constants.CAMERA_REQUEST_CODE)
            {
                //处理相机录像页面的逻辑
                if (uploadFile != null)
                {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null)
                {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
            else if (requestCode == CAMERA)
            {
                // The camera writes to EXTRA_OUTPUT and its result intent is not read. The Uri is
                // rebuilt from cameraSavePath in the same way openCamera built it, so the page
                // gets a reference to that same file.
                File file = new File(cameraSavePath);
                Uri filePathUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    filePathUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                }
                else
                {
                    filePathUri = Uri.fromFile(file);
                }
                if (uploadFile != null)
                {
                    uploadFile.onReceiveValue(filePathUri);
                    uploadFile = null;
                }
                if (uploadFiles != null)
                {
                    uploadFiles.onReceiveValue(new Uri[]{filePathUri});
                    uploadFiles = null;
                }
            }
            else if (requestCode == CAMERAZOOM)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    Uri mpath = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "xx.jpg");
                    try
                    {
                        File mfiles = new File(new URI(mpath.toString()));
                        Uri uriFile = Uri2PathUtil.uriFromFile(getApplicationContext(), mfiles);
                        if (uploadFile != null)
                        {
                            uploadFile.onReceiveValue(uriFile);
                            uploadFile = null;
                        }
                        if (uploadFiles != null)
                        {
                            uploadFiles.onReceiveValue(new Uri[]{uriFile});
                            uploadFiles = null;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    File file = new File(cameraSavePath);
                    System.out.println("文件大小 ==" + file.length());
                    Uri temp = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
                    if (uploadFile != null)
                    {
                        uploadFile.onReceiveValue(temp);
                        uploadFile = null;
                    }
                    if (uploadFiles != null)
                    {
                        uploadFiles.onReceiveValue(new Uri[]{temp});
                        uploadFiles = null;
                    }
                }
            }
            else if (requestCode == Constants.QR_SCAN_CODE)
            {
                //处理扫码识别二维码的结果
                Bundle bundle = data.getExtras();
                // Expects the scanner to return its text under the "result" extra; an empty value
                // shows a tip dialog and nothing is loaded.
                String scanResult = bundle.getString("result");
                if (TextUtils.isEmpty(scanResult))
                {
                    showTipsDialog("未能扫描到二维码的信息", false);
                    return;
                }
                forwardQRPay(scanResult);
            }
        }
        else if (resultCode == RESULT_CANCELED)
        {
            // Answering with null on cancel releases the pending file request, so the page's file
            // input can be used again.
            if (uploadFile != null)
            {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null)
            {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        MyLog.e(TAG, "onDestroy");
        if (mWebView != null)
        {
            // Child views are removed before destroy, and both run before super.onDestroy.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
