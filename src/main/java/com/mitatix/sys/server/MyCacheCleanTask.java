/*
 * Cleans other apps' external cache folders and asks the system to kill background processes, all
 * off the UI thread behind a modal loading dialog, then shows a success or failure toast.
 * onPreExecute shows the dialog, doInBackground does three passes over the cache paths: it
 * measures them, cleans them, then measures them again. It then reads available memory before and
 * after the kills. onPostExecute closes the dialog and picks the toast from the cleanFailed flag
 * set by the background step. Each other app's cache path is built by putting that package name in
 * place of this app's own package name inside its external cache directory path.
 */
package com.mitatix.sys.server;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mitatix.diy.dialog.LoadingDialog;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.AppTools;
import org.mitatix.utils.tools.android.DataCleanManager;

public class MyCacheCleanTask extends AsyncTask<Void, Integer, Long> {
	
	private static final String TAG = MyCacheCleanTask.class.getSimpleName();
	Context context;
	AppTools appTools;
	LoadingDialog loadDialog=null;
	/**
	 * Set only in the catch block. Any exception ends the remaining steps and produces the failure
	 * toast.
	 */
	boolean cleanFailed=false;
	public MyCacheCleanTask(Context context) {
		this.context = context;
		appTools=new AppTools();
	}

	@Override
	protected void onPreExecute() {
		showLoadingDialog();
	}
	@Override
	protected Long doInBackground(Void... params) {
		List<ResolveInfo> resolveInfo = null;
		long startCacheSize = 0;
		long endCacheSize = 0;
		long startMemorySize = 0;
		long endMemorySize = 0;
		ArrayList<String> pathList=new ArrayList<String>();
			try{
			    //检查SD卡是否存在
				if(AndroidTools.sdCardIsExsit()){
					String pkgName=context.getPackageName();
					String cachePath=context.getExternalCacheDir().toString().replace(pkgName, "*");
	    			//文件路径到 chacePath
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    			//获取清理前缓存
						resolveInfo=appTools.getResolveInfo(context.getApplicationContext());
		    			if(resolveInfo!=null&&resolveInfo.size()>0){
		    				for(ResolveInfo reInfo : resolveInfo) {  
		    		            // Entries with no activity name are skipped, and this app's own
		    		            // package is excluded. A package that appears in several entries
		    		            // is added and measured once per entry.
		    		            if (reInfo.activityInfo.name != null && !reInfo.activityInfo.name.equals("")) {  
		    		            	String cPkgName=reInfo.activityInfo.packageName;
		    		               	if(!cPkgName.equals(pkgName)){
		    		               		String cPath=cachePath.replace("*", cPkgName);
		    		               		startCacheSize=startCacheSize+DataCleanManager.getFolderSize(new File(cPath));
		    		    				pathList.add(cPath);
		    		               	}
		    		            	
		    		            }  
		    		        }
		    			}
					}
				}
	    		
	    		MyLog.e(TAG, "startCacheSize="+startCacheSize);
	    		// The mounted state is checked again before each pass, so an unmount between
	    		// passes skips the later ones.
	    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    			//清理缓存
	    			if(pathList.size()>0){
	    				for(String path : pathList) {
							DataCleanManager.cleanCustomCache(path);
						}
	    			}
			    }
	    		//获取清理后缓存
    			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    			if(pathList.size()>0){
	    				for(String path : pathList) {
							endCacheSize=endCacheSize+DataCleanManager.getFolderSize(new File(path));
						}
	    			}
			    }
    			
    			MyLog.e(TAG, "endCacheSize="+endCacheSize);
    			
	    	   startMemorySize=AndroidTools.getAvailMemory(context);
	    	   MyLog.e(TAG, "startMemorySize="+startMemorySize);
	    	   ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	   List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
				if (appProcessList != null) {
					for (int i = 0; i < appProcessList.size(); i++) {
						ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessList.get(i);  
						MyLog.e(TAG, "process name : " + appProcessInfo.processName + "; importance : " + appProcessInfo.importance);

						// A larger importance value means a less important process. Only processes
						// ranked below visible, such as service or cached processes, are targeted,
						// and foreground and visible ones are left alone.
						if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

							String[] pkgNameList = appProcessInfo.pkgList; // 获得运行在该进程的所有包名
							for (int j = 0; j < pkgNameList.length; j++) {
								String pkgName1 = pkgNameList[j];
								MyLog.e(TAG, "It will be killed, package name : " + pkgName1);

								// Needs the KILL_BACKGROUND_PROCESSES permission. Every package
								// hosted in the process is passed in.
								mActivityManager.killBackgroundProcesses(pkgName1);
							}
						}

					}

				}
	    		endMemorySize=AndroidTools.getAvailMemory(context);
	    		MyLog.e(TAG, "endMemorySize="+endMemorySize);
	    		
	    		
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		cleanFailed=true;
	    	}
	    	
		// Combines the before-and-after cache difference with the before-and-after memory
		// difference. After an exception, the values reached so far are used and the rest stay 0.
		return (startCacheSize-endCacheSize)+(startMemorySize-endMemorySize);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Long result) {
		closeLoadingDialog();
		Toast.makeText(context, cleanFailed ? "缓存清理失败" : "缓存清理成功", Toast.LENGTH_LONG).show();
	}
	
	public void showLoadingDialog()
	{
		// The dialog is built once per task instance and reused on later calls.
		if(loadDialog==null)
		{
			loadDialog=new LoadingDialog(context, R.style.myCommonDimDialog);
			// Not cancelable by back key or outside touch, so the cancel listener fires only on an
			// explicit cancel().
			loadDialog.setCancelable(false);
			loadDialog.setInverseBackgroundForced(false);
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
					// Cancels pending application requests tagged with this class's TAG.
					MyApplication.getInstance().cancelPendingRequests(TAG);
				}
			});
		}
		
		loadDialog.show();
	}
	
	public void closeLoadingDialog()
	{
		// The null check lets close be called even if the dialog was never shown.
		if(loadDialog!=null)
			loadDialog.dismiss();
		
	}

}
