/*
 * Shows a web page whose address comes from a server request made at start, and links that page's
 * uploads, downloads, image previews and back navigation to native Android. onCreate restores the
 * saved camera path, initView sets up the WebView clients, settings and script bridge, and
 * loadBanShopLoginUrl then asks the server and loads the URL carried in the reply. Page file
 * inputs reach the chrome client, which keeps the page's callback in uploadFile or uploadFiles and
 * starts a camera, video or picker activity; onActivityResult answers the kept callback once and
 * clears it. The back key, the floating button, the script bridge and selfevent:goback links all
 * go through back(), which either closes the activity or steps back in history.
 */
package com.torvilix.pms.common.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.json.JSONObject;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.x5webview.WebViewJavaScriptFunction;
import org.mitatix.x5webview.X5WebView;

public class BanerShopWebViewActivity extends BaseActivity {

	private static final String TAG = BanerShopWebViewActivity.class.getSimpleName();
	X5WebView mWebView;
    FloatingActionButton floatButton;
    /**
     * Set from the server reply before the first load; onPageStarted and back compare page URLs
     * against it to close the activity when navigation returns to the start page.
     */
    String targetUrl = "";
    /**
     * Cleared by the first onPageStarted, so the initial load of targetUrl is not mistaken for a
     * return to it and does not close the window.
     */
    boolean isFirstLoad = true;
    
    /**
     * Each field holds at most the latest pending chooser callback, as a new chooser overwrites
     * it; onActivityResult passes the result and nulls the field so a callback is answered only
     * once.
     */
    private ValueCallback<Uri> uploadFile;//5.0以下执行这个回调
    private ValueCallback<Uri[]> uploadFiles;//5.0及以上执行这个回调
    
    // 拍照保存的绝对路径
 	private String cameraSavePath = null;
 	private Uri uriTempFile = null;
 	
 	public static final String IMAGE_UNSPECIFIED = "image/*";
 	public static final int PHOTO = 22;//相册的标识
 	/**
 	 * CAMERA is sent by openCamera and CAMERAZOOM by startPhoneZoom; onActivityResult tells the
 	 * replies apart by these codes.
 	 */
 	public static final int CAMERA = 11;//拍照的标识
 	public static final int PHOTOZOOM = 44; // 相册截图
 	public static final int CAMERAZOOM = 33; // 拍照截图  
 	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation because the activity may be destroyed while the camera app is in
		// front; onActivityResult for CAMERA rebuilds the photo file from this path.
		outState.putString("cameraSavePath", cameraSavePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraSavePath = savedInstanceState.getString("cameraSavePath");
		}
		setContentView(R.layout.yck_common_floating_webview);
		floatButton = (FloatingActionButton)findViewById(R.id.floatButton);
	    floatButton.setOnClickListener(this);
	    mWebView = (X5WebView) findViewById(R.id.webView);
		// initView must run before the load so the clients, bridge and JavaScript setting are in
		// place when the first page starts.
		initView();  
		loadBanShopLoginUrl();
	}   
	
	public void onClick(View v) {
		// Clicks rejected by the base class filterClick are dropped before the id switch.
		if (!super.filterClick(v)) {
			return;
		}
		switch (v.getId()) {
			case R.id.floatButton:
				this.closeWindows();
				break;
			default:
				break;
		}
	}
	
	private void closeWindows(){
		MyLog.e(TAG, "closeWindows ==================== ");
		this.finish();
	}
	
	private void initView(){
		
		mWebView.setWebViewClient(new myWebViewClient());
		mWebView.setWebChromeClient(new myWebChromeClient());
        //添加下载监听
		mWebView.setDownloadListener(new myDownloadListener());
        //禁止记住密码弹出框
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
           // Only applied on API 18 and below.
           mWebView.getSettings().setSavePassword(false);
        }
        // Pages call these methods through the "pmsWebView" object, on the bridge thread.
        // onBackJsFunctionCalled behaves like the back key, on the UI thread.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
               
            @Override
            @JavascriptInterface
            public void onJsFunctionCalled(String tag) {
            	
            }   
           
    		@Override
        	@JavascriptInterface
            public void onBackJsFunctionCalled() {
            	MyLog.e(TAG, "WebViewJavaScriptFunction.onBackJsFunctionCalled()======");
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			back();
            		}
            	});
            } 
              
        	@JavascriptInterface
            public void onX5ButtonClicked() {   
    			
            }
          
           
        }, "pmsWebView");
        
        // JavaScript and DOM storage are needed by the loaded page; app cache, database and
        // geolocation data live in private app directories from getDir with mode 0.
        final WebSettings webSetting = mWebView.getSettings();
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
        // Long.MAX_VALUE puts no app-level cap on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setAllowContentAccess(true);//允许访问内容
        
        webSetting.setAllowFileAccess(true);//允许访问文件
        // Pages loaded from file URLs may not use script to read other files or other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);//一个网页中的JavaScript代码像通过file协议请求装载内容一样加载另一个URL时候，这个权限
        webSetting.setAllowUniversalAccessFromFileURLs(false);//一个网页中的JavaScript代码像通过file协议请求装载内容一样加载另一个URL时候，这个权限
        
        // createInstance must come before getInstance; sync then pushes the current cookies to
        // storage.
        CookieSyncManager.createInstance(this);
  	    CookieSyncManager.getInstance().sync();

	}
	
    private void loadBanShopLoginUrl(){
    	// requestQyt is not declared in this class, so it comes from BaseActivity; the listener
    	// runs when the server answers.
    	requestQyt.ibanerShopLoginUrl(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject respObject) {
				try{
					
					if(null==respObject){
						showTipsDialog("服务器未返回数据.", true);
						return;
					}
					// Every code is read as a string. "401" triggers the token dialog, anything
					// other than "0" shows msg or a default text, and "0" carries the URL to load
					// in msg. A missing "code", or "msg" on "0", throws and is only printed, with no dialog.
					String code = Tools.convertObject(respObject.getString("code"));
					if(TextUtils.isEmpty(code)){
						showTipsDialog("系统错误:未返回code", true);
						return;
					}
					if(code.equals("401")){
						showTokenInvalidDialog();//token失效，弹出对话框
						return;
					}
					if(!code.equals("0")){
						String msg = "系统错误";
						if(!TextUtils.isEmpty(respObject.optString("msg"))){
							msg = respObject.optString("msg");
						}
						showTipsDialog(msg, true);
						return;
					}
					// 成功时msg中返回的是要加载的地址
					targetUrl = Tools.convertObject(respObject.getString("msg"));
					// targetUrl is stored before loadUrl so that onPageStarted already sees it for
					// the first load.
					mWebView.loadUrl(targetUrl);
				}catch(Exception e){
	    			e.printStackTrace();
	    		}
			}
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The Volley error is turned into a state key and then into display text through
				// HttpState's map; a key missing from the map yields null text.
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
				showTipsDialog(errorMsg, true);
			}
		});
    }
    
	private void openFileHandler(String acceptType){
    	MyLog.e(TAG, "文件浏览的操作，acceptType==============="+acceptType);
		//Camera intent
		if(acceptType.contains("image")){
    		MyLog.e(TAG, "打开相机---------");
			openCamera();
		}else if(acceptType.contains("video")){
    		MyLog.e(TAG, "打开摄像---------");
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality extra is 0 from Lollipop on and 1 below it.
			if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 0表示分辨率地而要小，耗内存则小
			}else{
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//录制品质 1最高
			}
			// Caps a recording at 10 seconds and 10485760 bytes, which is 10 × 1024 × 1024.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 限制10秒 
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10485760L);//10MB size less than 10MB，耗内存则大
        	startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
		}else{
    		MyLog.e(TAG, "文件选择---------");
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");//无类型限制
			// The picked file comes back to onActivityResult under FILE_BROWSER_CODE.
			startActivityForResult(Intent.createChooser(intent, "file choice"), Constants.FILE_BROWSER_CODE);
		}
    }
        
	/**  
      * 打开照相机  
      */  
	private void openCamera(){
    	 
    	 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
    	 // The path is fixed, so every capture overwrites the same file; keeping it in the field
    	 // lets onActivityResult and onSaveInstanceState find it.
    	 cameraSavePath = Environment.getExternalStorageDirectory() + File.separator +"Android"+ File.separator + "xx" + ".jpg";// 在SD卡的Android目录下保存为xx.jpg
    	 File file = new File(cameraSavePath);
    	 Uri photoUri;
    	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
    		// From API 24 on a content URI from FileProvider is used, whose authority is the
    		// package name plus ".fileprovider" and must match a provider in the manifest; older
    		// versions pass a plain file URI.
    		photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
    		// 给目标应用一个临时授权
    		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    		System.out.println("openCamera   cameraSavePath length=="+file.length());
    	 }else{
    		 photoUri = Uri.fromFile(file);
    	 }
    	 cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);//将拍取的照片保存到指定URI
    	 startActivityForResult(cameraIntent, CAMERA);  
     }
     
    private void startPhoneZoom(Uri uri) {
	  	Intent zoomIntent = new Intent("com.android.camera.action.CROP");  
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			zoomIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	  	zoomIntent.setDataAndType(uri, IMAGE_UNSPECIFIED);
	  	zoomIntent.putExtra("corp", "true");
	  	zoomIntent.putExtra("aspectY", 1);  
	  	zoomIntent.putExtra("aspectX", 1);  
		if(android.os.Build.MANUFACTURER.equals("HUAWEI")) {  
			zoomIntent.putExtra("aspectX", 9998);  
			zoomIntent.putExtra("aspectY", 9999);
		}  
	  	zoomIntent.putExtra("outputX", 150);  
	  	zoomIntent.putExtra("outputY", 150);  
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			zoomIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath() +
					File.separator + "Android" + File.separator + "xx" + ".jpg"));
		}
	  	zoomIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	  	zoomIntent.putExtra("noFaceDetection", true);
	  	zoomIntent.putExtra("return-data", true); 
	  	startActivityForResult(zoomIntent, CAMERAZOOM);  
	  }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves both
        // callbacks untouched.
        if(RESULT_OK==resultCode){
           // FILE_BROWSER_CODE and CAMERA_REQUEST_CODE must match the request codes used in openFileHandler.
           if(requestCode==Constants.FILE_BROWSER_CODE){//选择文件
        	   if(uploadFile!=null){//5.0以下
        		   // getData() can return null, in which case the old callback gets null and the
        		   // newer one gets a one-element array holding null.
        		   Uri uri = (data == null || resultCode != RESULT_OK ? null : data.getData());
                   uploadFile.onReceiveValue(uri);  
                   uploadFile = null;
        	   }
               if(uploadFiles!=null){//5.0及以上
            	   Uri uri = (data == null || resultCode != RESULT_OK ? null : data.getData());
            	   // Only a single selection is taken, so it is wrapped in a one-element array for
            	   // the array-based callback.
            	   uploadFiles.onReceiveValue(new Uri[]{uri});
            	   uploadFiles = null;
               }
           }else if(requestCode==Constants.CAMERA_REQUEST_CODE){//打开摄像

        	   if(uploadFile!=null){//5.0以下
        		   Uri uri = (data == null || resultCode != RESULT_OK ? null : data.getData());
                   uploadFile.onReceiveValue(uri);  
                   uploadFile = null;
        	   }
               if(uploadFiles!=null){//5.0及以上
            	   Uri uri = (data == null || resultCode != RESULT_OK ? null : data.getData());
            	   uploadFiles.onReceiveValue(new Uri[]{uri});
            	   uploadFiles = null;
               }
           }else if(requestCode == CAMERA){//拍照  

        	  // With EXTRA_OUTPUT the camera writes to the file rather than returning it, so the
        	  // URI is rebuilt from cameraSavePath exactly as openCamera built it.
        	  File tempFile = new File(cameraSavePath);
        	  Uri photoURI = null;
        	  Uri uri = null;
    		  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
    	    	  photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", tempFile);
    	    	  uri = photoURI;
    	      }else{
    	    	  photoURI = Uri.fromFile(tempFile);
    	    	  uri =  photoURI;
    	      }

        	  if(uploadFile!=null){//5.0以下
            	   uploadFile.onReceiveValue(uri);  
                   uploadFile = null;
        	  }
        	  if(uploadFiles!=null){//5.0及以上
            	   uploadFiles.onReceiveValue(new Uri[]{uri});
            	   uploadFiles = null;
        	  }

           }else if(requestCode == CAMERAZOOM){//拍照截图
				// From API 24 on the cropped file is read back from the fixed path; a failure
				// while building the URI is printed and leaves the callbacks unanswered.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					try {
						Uri imgURI = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath() +
								File.separator + "Android" + File.separator + "xx" + ".jpg");
						File tempFile = new File(new URI(imgURI.toString()));
				      	Uri photoURI = Uri2PathUtil.uriFromFile(this.getApplicationContext(), tempFile);
						if (uploadFile != null) {// 5.0以下
							uploadFile.onReceiveValue(photoURI);
							uploadFile = null;
						}
						if (uploadFiles != null) {// 5.0及以上
							uploadFiles.onReceiveValue(new Uri[] { photoURI });
							uploadFiles = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					File tempFile = new File(cameraSavePath);
	  				System.out.println("文件大小 =="+tempFile.length());
	  				Uri photoURI= Uri2PathUtil.uriFromFile(this.getApplicationContext(), tempFile);
		      	   
	  				if(uploadFile!=null){//5.0以下
	  					uploadFile.onReceiveValue(photoURI);  
	  					uploadFile = null;
	  				}
	  				if(uploadFiles!=null){//5.0及以上
	  					uploadFiles.onReceiveValue(new Uri[]{photoURI});
	  					uploadFiles = null;
	  				}
				}
          	   
           }
        }else if(resultCode==RESULT_CANCELED){//选择文件等取消
        	// Answering with null on cancel releases the WebView's pending chooser so the page can
        	// open it again.
        	if(uploadFile!=null){//5.0以下
            uploadFile.onReceiveValue(null);  
            uploadFile = null;
          }
          if(uploadFiles!=null){//5.0及以上
        	  uploadFiles.onReceiveValue(null);  
        	  uploadFiles = null;
          }   
        }     
    }
	
    /**
     * Routes every navigation through this activity: special selfevent links are handled natively
     * and all other URLs load in the same WebView.
     */
    private class myWebViewClient extends WebViewClient {
    	@Override
		public void onPageStarted(WebView webView, String url, Bitmap facIcon){
    	 	MyLog.e(TAG, "onPageStarted.url = " + url);
        	// Example: the first load of targetUrl passes and clears isFirstLoad; a later page
        	// whose URL contains targetUrl closes the activity instead of loading.
        	if(!isFirstLoad){//非第一次加载
        		if(url.indexOf(targetUrl)!=-1){//初始化的窗口跳转
        			MyLog.e(TAG, "页面不是第一次加载，并且即将要加载的页面的url是初始化的url，则直接退出当前窗口");
        			closeWindows();
        			return;
        		}
        	}
    		super.onPageStarted(webView, url, facIcon);
            // The loading dialog shown here is closed in onPageFinished.
            showLoadingDialog();
            isFirstLoad = false;
        }
        
    	@Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        	MyLog.e(TAG, "shouldOverrideUrlLoading.url=" + url);
            if (url.startsWith("selfevent:openurl:")) { 
            	String targetUrl =url.replaceAll("selfevent:openurl:","");
            	try {
					targetUrl = java.net.URLDecoder.decode(targetUrl,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            	MyLog.e(TAG, "onPageStarted.targetUrl=" + targetUrl);
    			imgPreview(targetUrl);
                return true;
            }else if(url.toLowerCase().startsWith("selfevent:goback")){
            	back();  
                return true;
            }
            
            // Returning true after loading it here keeps every link inside this WebView rather
            // than handing it to another app.
            webView.loadUrl(url);// 载入网页  
            return true; 

        }
      
        @Override
        public void onPageFinished(WebView webView, String url) {
        	MyLog.e(TAG, "onPageFinished.url=" + url);
        	closeLoadingDialog();
            super.onPageFinished(webView, url);
        }
        
        
    }
    
    /**
     * Logs script dialogs and progress, and turns the page's file inputs into native capture or
     * picker activities.
     */
    private class myWebChromeClient extends WebChromeClient{

		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			MyLog.e(TAG, "myWebChromeClient.onJsConfirm==============");
    		return super.onJsConfirm(view, url, message, result);
    	}
    	
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    		MyLog.e(TAG, "myWebChromeClient.onJsAlert==============");
    		return super.onJsAlert(null, url, message, result);
    	}

    	@Override
        public void onProgressChanged(WebView view, int newProgress) {
        	MyLog.e(TAG, "myWebChromeClient.onProgressChanged==============");
            super.onProgressChanged(view, newProgress);
        }

    	// Android < 3.0  
    	public void openFileChooser(ValueCallback<Uri> valueCallback) {
    		MyLog.e(TAG, "openFileChooser 2============");
    		uploadFile = valueCallback;
    		openFileHandler("");
    	}  

    	// 3.0 + < 4.1  
    	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
    		MyLog.e(TAG, "openFileChooser 1========acceptType="+acceptType);
    		uploadFile = valueCallback;
    		openFileHandler(acceptType);
    	}  

    	// 4.1 +  
    	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    		MyLog.e(TAG, "openFileChooser 3============acceptType="+acceptType+"===========capture="+capture);
		    uploadFile = valueCallback;
		    openFileHandler(acceptType);
    	} 
    	
    	@Override  
    	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
    		//5.0 + (5.0及以上执行到此处)     
    		MyLog.e(TAG, "onShowFileChooser 4==============:"+valueCallback.toString());
    		// Kept in the field until onActivityResult answers it.
    		uploadFiles = valueCallback; 
    		String[] acceptTypes = fileChooserParams.getAcceptTypes();
    		// All accept types are joined, so one activity answers the single uploadFiles callback;
    		// an empty array opens the file chooser.
    		String acceptType = TextUtils.join(",", acceptTypes);
    		MyLog.e(TAG, "onShowFileChooser 3============acceptType="+acceptType);
    		openFileHandler(acceptType);
    		// Returning true tells the WebView the callback will be answered later.
    		return true;
    	}

    } 
    
    /**
     * Asks for confirmation before handing a page download to DownloadUtils.
     */
    private class myDownloadListener implements DownloadListener {
       
		@Override
        public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
			MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg0="+url);
			MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg1="+userAgent);
			MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg2="+contentDisposition);
			MyLog.d(TAG, "myDownloadListener.onDownloadStart.arg3="+mimetype);
			// The file name is guessed from the URL, the Content-Disposition header and the MIME
			// type, and also labels the download.
			final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            // The dialog cannot be cancelled by the back key; "no" does nothing.
            new AlertDialog.Builder(BanerShopWebViewActivity.this)
            .setTitle("是否运行下载文件?")
            .setCancelable(false)
            .setPositiveButton("yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                	DownloadUtils.downLoadFile(BanerShopWebViewActivity.this,url,fileName,fileName + "正在下载",
                    		"文件正在下载，下载成功点击打开");
                }
            })
            .setNegativeButton("no", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                
                }
            }).show();
        }
    }
	
	/**
	 * Every path returns true, so onKeyDown always consumes the back key. Example: a URL
	 * containing "goodsHome.html?x=1" matches a start page and closes the activity; any other page
	 * goes back in history if it can, else closes.
	 */
	public boolean back(){
		MyLog.d(TAG, "back.mWebView.getUrl()="+mWebView.getUrl());
		String url = Tools.convertObject(mWebView.getUrl());
		if (url.indexOf("home.html") != -1
				|| url.indexOf("login.html") != -1
				|| url.indexOf("goodsHome.html") != -1 
				|| url.equals(targetUrl)) {
			closeWindows();
			return true;
		}
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			closeWindows();
		}
		return true;
	}
	
    private void imgPreview(String imgUrl){
    	// The image URL is passed to ImagePreviewActivity as the "imgUrl" extra.
    	Intent previewIntent = new Intent(BanerShopWebViewActivity.this,ImagePreviewActivity.class);
    	previewIntent.putExtra("imgUrl", imgUrl);
    	startActivity(previewIntent);
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through back() and never reaches the default handler, which would
        // finish the activity.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onStart() {
        // These lifecycle overrides up to onStop only log and delegate to the base class.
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
		// Child views are removed and the WebView destroyed before super.onDestroy, releasing the
		// web engine along with the activity.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();							
	}

}
