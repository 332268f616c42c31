/*
 * Downloads a file from a URL into the app's external Download folder through the system
 * DownloadManager, then opens or installs it. downLoadFile takes a file name from the url when
 * none is given and percent-encodes the url. If the download provider is disabled it hands the url
 * to a browser view intent instead. If the file already exists locally it opens it at once through
 * openFile. Otherwise it enqueues a request and returns the request's id, which
 * queryDownloadedFile later uses to find the finished file and clearDownLoadTask uses to remove
 * it. openFile picks a viewer by MIME type and sends APKs to installApk, asking for install
 * permission first on Android 8.0 and above.
 */
package com.mitatix.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torvilix.pms.common.helper.AndroidOPermissionActivity;

import java.io.File;
import java.net.URLEncoder;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.ToastUtil;
import org.mitatix.utils.tools.file.AndroidFileUtils;

public class DownloadUtils {
    private static final String TAG = DownloadUtils.class.getSimpleName();

    /**
     * @param context
     * @return 应用外部存储私有目录下的 Download 文件夹
     */
    public static File getDownloadDir(Context context) {
        // Per Context.getExternalFilesDir this can be null when shared external storage is not
        // available.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 使用系统下载器下载
     *
     * @param context
     * @param url
     * @param localFileName
     * @param title
     * @param desc
     */
    public static long downLoadFile(Context context, String url, String localFileName, String title, String desc) {
        MyLog.e(TAG, "DownloadUtils.downLoadFile.url=" + url);
        // Return codes: 0 means an empty url, -1 means nothing was enqueued (browser fallback or
        // file already present), and any other value is the id from DownloadManager.enqueue.
        if (TextUtils.isEmpty(url)) return 0;
        if (TextUtils.isEmpty(localFileName)) localFileName = getFileNameByUrl(url);
        MyLog.e(TAG, "DownloadUtils.downLoadFile.localFileName=" + localFileName);
        MyLog.e(TAG, "DownloadUtils.downLoadFile.url=" + url);
        // Encoding happens after the name is taken but before the MIME type is guessed, so the
        // type is read from the encoded url.
        url = encodeDownLoad(url);
        MyLog.e(TAG, "DownloadUtils.downLoadFile.encodeDownLoad.url=" + url);
        String mimeType = getMimeType(url);
        MyLog.e(TAG, "DownloadUtils.downLoadFile.mimeType=" + mimeType);
        if (!downLoadMangerIsEnable(context)) { //如果系统下载管理器被禁用则通过浏览器去下载
            downloadFromBrowse(context, url);
            return -1;
        }
        MyLog.e(TAG, "DownloadUtils.downLoadFile.fileName=" + localFileName);
        //设置下载所在文件夹：
        File downloadFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // This is the folder getDownloadDir returns. The same path is checked for existence here
        // and given to the request as its destination below.
        File localFile = new File(downloadFileDir, localFileName);
        if (localFile.exists()) { //如果存在则直接打开
            MyLog.e(TAG, "DownloadUtils.downLoadFile.文件存在直接打开");
            openFile(context, localFile, localFileName);
            // -1 reports that no download id exists. queryDownloadedFile skips its lookup for
            // exactly this value.
            return -1;
        }

        //创建下载任务:
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        // 放开 StrictMode 的 VM 策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置下载中及下载完成后通知可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, localFileName);

        request.setDestinationUri(Uri.fromFile(localFile));

        //按当前网络是否计费设置是否允许在计费网络下下载
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // This mirrors the current network. On metered mobile data, metered networks are
            // allowed. On an unmetered Wi-Fi link the request is limited to unmetered networks.
            request.setAllowedOverMetered(manager.isActiveNetworkMetered());
        }

        //允许被MediaScanner扫描
        request.allowScanningByMediaScanner();
        //设置文件显示的标题与描述
        request.setTitle(title);
        request.setDescription(desc);
        //设置在下载UI中可以看到
        request.setVisibleInDownloadsUi(true);
        //设置文件类型
        request.setMimeType(mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and above the job is allowed to run while the device is in use and
            // not charging.
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        //启动下载:
        long downLoadId = downManager.enqueue(request);
        MyLog.e(TAG, "DownloadUtils.downLoadFile.downLoadId=" + downLoadId);
        return downLoadId;
    }

    private static String getMimeType(String url) {
        return MyMimeUtils.guessMimeTypeFromExtension(MyMimeUtils.getFileExtensionFromUrl(url));
    }

    private static final String getFileNameByUrl(String urlValue) {
        // 取最后一个"/"之后、"?"之前的部分作为文件名
        urlValue = urlValue.substring(urlValue.lastIndexOf("/") + 1);
        // An indexOf result of -1 means there is no query string, so the cut goes to the end of
        // the remainder.
        urlValue = urlValue.substring(0, urlValue.indexOf("?") == -1 ? urlValue.length() : urlValue.indexOf("?"));
        return urlValue;
    }

    /**
     * Encodes the whole url, then restores ':', '/', '?', '&', '=' and '%'. For example,
     * "a/my file.pdf?v=2" becomes "a/my%20file.pdf?v=2", and an escape already in the url stays as
     * it is. If encoding throws, the input is returned unchanged.
     */
    private static String encodeDownLoad(String url) {
        try {
            // URLEncoder writes spaces as '+', so '+' is rewritten to %20 before the reserved
            // characters are put back. A literal '+' in the input becomes %2B and stays that way.
            url = URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20");
            url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
            url = url.replaceAll("%3F", "?").replaceAll("%26", "&").replaceAll("%3D", "=").replaceAll("%25", "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 清除已下载的内容
     *
     * @param downloadId
     */
    public static void clearDownLoadTask(Context context, long downloadId) {
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // An IllegalArgumentException from remove is printed and swallowed, so callers get no
            // signal that the removal failed.
            downManager.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private static Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so the manifest must declare
            // a FileProvider with that authority covering this path. Otherwise getUriForFile
            // throws IllegalArgumentException, which openFile does not catch.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Android7.0采用FileProvider共享文件，Android8.0改变了安装权限的设置
     *
     * @param context
     * @param file
     * @param fileName
     */
    public static void openFile(final Context context, File file, String fileName) {
        try {
            final Uri uri = getUri(context, file);
            String mimeType = getMimeType(fileName);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            MyLog.e(TAG, "DownloadUtils.openFile.mimeType=" + mimeType);
            if (mimeType.equals("application/vnd.android.package-archive")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8.0 on, the app itself must hold the user's "install unknown
                    // apps" grant before an APK install intent can be used.
                    boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    MyLog.e(TAG, "DownloadUtils.openFile.haveInstallPermission=" + haveInstallPermission);
                    if (!haveInstallPermission) {
                        // The callback is put in a static field on the permission activity before
                        // that activity starts. Success installs the same uri captured here;
                        // failure only shows a toast.
                        AndroidOPermissionActivity.sListener = new AndroidOInstallPermissionListener() {
                            @Override
                            public void permissionSuccess() {
                                MyLog.e(TAG, "DownloadUtils.AndroidOInstallPermissionListener.permissionSuccess===");
                                installApk(context, uri);
                            }

                            @Override
                            public void permissionFail() {
                                MyLog.e(TAG, "DownloadUtils.AndroidOInstallPermissionListener.permissionFail===");
                                ToastUtil.showLong(context, "授权失败，无法安装应用");
                            }
                        };
                        Intent intent = new Intent(context, AndroidOPermissionActivity.class);
                        // NEW_TASK is required because the context passed in may not be an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        installApk(context, uri);
                    }
                } else {
                    installApk(context, uri);
                }
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The read grant lets the chosen viewer open a FileProvider content URI that it
                // could not otherwise access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimeType);
                context.startActivity(Intent.createChooser(intent, "请选择对应的软件打开"));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Only ActivityNotFoundException is handled here. When no app can open the file, a
            // toast asks the user to install one.
            ToastUtil.showLong(context, "附件不能打开，请下载相关软件！");
        }
    }

    public interface AndroidOInstallPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }

    public static void installApk(Context context, Uri uri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            install.setDataAndType(uri, "application/vnd.android.package-archive");//android 7.0以下
        } else {
            // On Android 7.0 and above the uri is a FileProvider content URI, so the installer
            // needs these grants to read it.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    /**
     * 判断系统下载管理器是否开启
     */
    private static boolean downLoadMangerIsEnable(Context context) {
        // 检查是否支持下载器
        int state = context.getApplicationContext().getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");  //获得下载组建状态码
        MyLog.e(TAG, "downLoadMangerIsEnable.state=" + state);
        // Disabled by the user, by the system, or until used all count as off. The default and
        // enabled states fall through to true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return false;
        }
        return true;
    }


    /**
     * 通过浏览器去下载
     *
     * @param context
     * @param url
     */
    private static void downloadFromBrowse(Context context, String url) {
        try {
            Intent intent = new Intent();
            // This receives the already encoded url, so the browser gets the same address the
            // DownloadManager would have used.
            Uri cv_url = Uri.parse(url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(cv_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "无法通过浏览器下载！");
        }
    }

    /**
     * 查询下载的文件
     *
     * @param context    上下文
     * @param downloadId 下载Id
     * @return (可能为null)已下载的文件,或者null
     */
    public static File queryDownloadedFile(Context context, long downloadId) {
        File file = null;
        MyLog.e(TAG, "DownloadUtils.queryDownloadedFile.downloadId=" + downloadId);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // -1 is the id downLoadFile returns when it did not enqueue anything, so no lookup is
            // made and null is returned.
            if (downloadId != -1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (uri != null) {
                        // Below Android 6.0 the file URI is turned into a path by
                        // AndroidFileUtils. If no URI is returned, file stays null.
                        String localFilePath = AndroidFileUtils.getRealFilePath(context, uri);
                        MyLog.e(TAG, "queryDownloadedFile.localFilePath=" + localFilePath);
                        file = new File(localFilePath);
                    }
                } else {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // The status filter means a download that is still running, paused or failed
                    // gives no row, so the method returns null.
                    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Cursor cur = downloadManager.query(query);

                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            MyLog.e(TAG, "queryDownloadedFile.uriString=" + uriString);
                            if (!TextUtils.isEmpty(uriString)) {
                                file = new File(Uri.parse(uriString).getPath());
                            }
                        }
                        // The cursor is closed whether or not a row was found. If getString or
                        // getColumnIndex throws, the catch below skips this close.
                        cur.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method then returns whatever file was set
            // before it, usually null.
            e.printStackTrace();
        }
        return file;
    }
}
