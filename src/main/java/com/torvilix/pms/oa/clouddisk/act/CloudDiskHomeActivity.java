/*
 * Shows one cloud-disk directory at a time as a list of sub-directories followed by files. From it
 * the user can enter folders, go back up, download files, create, edit and delete folders, delete
 * files and upload a picked file. The current directory id lives in dirId. Each navigation or
 * change sets dirId as needed and calls listViewAutoRefresh, which empties currDirBean, ownerList
 * and datas and asks the server for that directory through loadData. The shared sListener and
 * eListener fill those fields from the response and finish in updateAdapter, which sets the
 * location label, swaps between the list and the empty layer and hands datas to the adapter.
 * Uploading takes two requests in sequence: the multipart upload returns an oss object, then
 * addFile registers it in the current directory before the list reloads.
 */
package com.torvilix.pms.oa.clouddisk.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.clouddisk.adapter.CloudDiskListAdapter;
import com.torvilix.pms.oa.clouddisk.bean.CDDirectoryBean;
import com.torvilix.pms.oa.clouddisk.bean.CDFileBean;
import com.torvilix.pms.oa.clouddisk.bean.CDListBean;
import com.torvilix.pms.oa.clouddisk.bean.CDOwnerBean;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.download.DownloadUtils;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.CloudDiskDirMenuDialog;
import org.mitatix.diy.dialog.CloudDiskFileMenuDialog;
import org.mitatix.diy.dialog.CloudDiskToolbarMenuDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.ToastUtil;
import org.mitatix.utils.tools.file.AndroidFileUtils;
import org.mitatix.utils.tools.Constants;

/**
 * 云盘主界面
 */
public class CloudDiskHomeActivity extends BaseActivity {

    private static final String TAG = CloudDiskHomeActivity.class.getSimpleName();

    /**
     * Multipart uploader, used only by fileUpload; the JSON requests go through requestPms
     * instead.
     */
    private RequestImageNet imageNet;

    StaffInfo staffInfo;

    MySimpleToolbar toolbar;

    TextView currDiskNameTv;

    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    CloudDiskListAdapter cloudDiskListAdapter;

    /**
     * Id of the directory being shown; "0" is treated as the root, where the back title finishes
     * the activity instead of going up. Each path that changes this must call listViewAutoRefresh
     * afterwards for the list to follow.
     */
    String dirId = "0";
    /**
     * Directory entity from the last successful load; its parentId drives back navigation and its
     * id and name drive the location label. It is replaced with a fresh bean at the start of each
     * refresh, so the previous directory never leaks into the label or the back target.
     */
    CDDirectoryBean currDirBean;
    ArrayList<CDOwnerBean> ownerList;
    /**
     * Rows for the list: child directories first, then files, each group in server order.
     * onRefresh replaces this with a new list rather than clearing it, so the adapter keeps
     * showing the old rows until updateAdapter passes the new one.
     */
    ArrayList<CDListBean> datas;

    /**
     * The tap position indexes the list the adapter shows, which updateAdapter last handed to it.
     */
    AdapterView.OnItemClickListener cloudDiskItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CDListBean bean = cloudDiskListAdapter.getItem(position);
            openListMenu(bean);
        }
    };

    /**
     * Each show method builds a new dialog and stores it here, so the close methods can only reach
     * the most recently shown one.
     */
    CloudDiskToolbarMenuDialog cloudDiskToolbarMenuDialog = null;
    /**
     * Row last tapped or long-pressed. The menu callbacks, delDir and delFile read this field
     * later instead of a position, so it must be set before any of those menus open, which the tap
     * and long-press handlers do.
     */
    CDListBean currOperateListBean = null;
    CloudDiskDirMenuDialog cloudDiskDirMenuDialog = null;
    CloudDiskFileMenuDialog cloudDiskFileMenuDialog = null;

    /**
     * Shared success callback for directory loads. It appends into the fields onRefresh has just
     * emptied, so calling loadData without that reset would add duplicate rows.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            closeLoadingDialog();
            try {
                if (jsonObject == null) {
                    MyLog.e(TAG, "服务器未返回数据.");
                } else {
                    // Any code other than empty, 401 or 0 is only logged, using the server's msg
                    // or a generic fallback; the list is still redrawn from whatever the fields
                    // hold.
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                        // This return still runs the finally block, so the list is redrawn with
                        // the emptied fields behind the token dialog.
                        return;
                    } else if (code.equals("0")) {
                        //请求完成。。。

                        JSONObject dirEntity = jsonObject.isNull("dirEntity") ? null : jsonObject.getJSONObject("dirEntity");
                        // An absent or empty dirEntity leaves the fresh bean from onRefresh in
                        // place, which updateAdapter labels as the root unless it carries an id.
                        if (dirEntity != null && dirEntity.length() > 0) {
                            currDirBean = JSONAnalysis.analysisCDDirectoryBean(dirEntity);
                        }

                        JSONArray ownerList_ = jsonObject.isNull("ownerList") ? null : jsonObject.getJSONArray("ownerList");
                        if (ownerList_ != null && ownerList_.length() > 0) {
                            for (int i = 0; i < ownerList_.length(); i++) {
                                CDOwnerBean ownerBean = JSONAnalysis.analysisCDOwnerBean(ownerList_.getJSONObject(i));
                                ownerList.add(ownerBean);
                            }
                        }

                        //childDirList
                        JSONArray childDirList = jsonObject.isNull("childDirList") ? null : jsonObject.getJSONArray("childDirList");
                        if (childDirList != null && childDirList.length() > 0) {
                            for (int i = 0; i < childDirList.length(); i++) {
                                CDDirectoryBean cbean = JSONAnalysis.analysisCDDirectoryBean(childDirList.getJSONObject(i));
                                CDListBean listBean = new CDListBean();
                                listBean.setName(cbean.getName());
                                // Server type "0" becomes "dirp" and any other value "dirs". Both
                                // start with "dir", which the long-press handler uses to pick the
                                // directory menu, while openListMenu checks the two exact values.
                                listBean.setType( cbean.getType().equals("0") ? "dirp" : "dirs" );
                                listBean.setCreateTime(cbean.getCreateTime());
                                listBean.setUserName(cbean.getUserName());
                                listBean.setdBean(cbean);
                                // Directories are appended before the attachment loop runs, which
                                // is what puts them ahead of files in the list.
                                datas.add(listBean);
                            }
                        }

                        //attachmentList
                        JSONArray attachmentList = jsonObject.isNull("attachmentList") ? null : jsonObject.getJSONArray("attachmentList");
                        if (attachmentList != null && attachmentList.length() > 0) {
                            for (int i = 0; i < attachmentList.length(); i++) {
                                CDFileBean fbean = JSONAnalysis.analysisCDFileBean(attachmentList.getJSONObject(i));
                                CDListBean listBean = new CDListBean();
                                listBean.setName(fbean.getName());
                                // Files keep the server's fileType as their row type. openListMenu
                                // downloads only img, video, audio and file, so other types do
                                // nothing on tap but still get the file menu on long press unless
                                // they start with "dir".
                                listBean.setType(fbean.getFileType());
                                listBean.setCreateTime(fbean.getCreateTime());
                                listBean.setUserName(fbean.getUserName());
                                listBean.setfBean(fbean);
                                datas.add(listBean);
                            }
                        }

                    } else {
                        String msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "系统错误" : jsonObject.optString("msg");
                        MyLog.e(TAG, msg);
                    }
                }
            } catch (Exception e) {
                // A parse failure stops at the failing element; rows added before it stay and are
                // shown by the finally block.
                e.printStackTrace();
            } finally {
                // Runs on each path through this callback, including the 401 return, so the
                // spinner stops and the empty layer reflects the outcome.
                updateAdapter();
            }
        }
    };

    /**
     * On a network error the fields are still the empties set by onRefresh, so updateAdapter shows
     * the empty layer. The error itself is only logged, not shown to the user.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            // HttpState's map turns the helper's state string into a readable message; a state
            // missing from the map yields null, which is only logged here.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

            updateAdapter();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clouddisk_home);

        imageNet = new RequestImageNet(this);

        staffInfo = prefs.getStaffInfo();

        // ownerList and datas must exist before intiView hands datas to the adapter, and before
        // any response appends to them.
        dirId = "0";
        currDirBean = new CDDirectoryBean();
        ownerList = new ArrayList<>();
        datas = new ArrayList<>();

        // intiView ends by starting the first load, so the fields above must already be set.
        intiView();

        // Registered after the views and onRefreshListener exist, so a change broadcast can only
        // trigger a refresh once those are ready.
        registerBroadcastReciver();

    }


    private void intiView() {

        //标题栏
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                // Back walks up one level using the loaded directory's parent id. Example: when
                // showing dirId "12" whose parentId is "3", dirId becomes "3" and the list
                // reloads. At dirId "0", or with no parent id, the activity finishes.
                String parentDirId = (currDirBean!=null) ? currDirBean.getParentId() : "";
                MyLog.e(TAG, "parentDirId="+parentDirId);
                if(TextUtils.isEmpty(parentDirId)) {
                    finish();
                } else {
                    if(dirId.equals("0")) {
                        finish();
                    } else {
                        dirId = parentDirId;
                        listViewAutoRefresh();
                    }
                }
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                showCloudDiskToolbarMenuDialog();
            }
        });

        //当前云盘位置
        currDiskNameTv = findViewById(R.id.currDiskNameTv);

        //空白页面
        initEmptyLayer();

        refreshView = findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimary,
                R.color.yellow,
                R.color.green
        );
        // Pull-to-refresh and every programmatic refresh go through here. State is replaced rather
        // than cleared, and loadData refills it through sListener or eListener.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currDirBean = new CDDirectoryBean();
                ownerList = new ArrayList<>();
                datas = new ArrayList<>();
                loadData();
            }
        };

        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = findViewById(R.id.yListView);
        // The adapter starts with the initial empty list; later lists arrive through
        // updateAdapter.
        cloudDiskListAdapter = new CloudDiskListAdapter(this);
        cloudDiskListAdapter.setData(datas);
        yListView.setAdapter(cloudDiskListAdapter);
        yListView.setOnItemClickListener(cloudDiskItemClickListener);
        // 长按打开目录或文件的操作菜单
        yListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the menu opens, because the menu callbacks read this field rather
                // than the position.
                currOperateListBean = cloudDiskListAdapter.getItem(position);
                // Rows built from directories have types "dirp" or "dirs"; any row whose type does
                // not start with "dir" gets the file menu.
                if (currOperateListBean.getType().startsWith("dir")) {
                    showCloudDiskDirMenuDialog();
                } else {
                    showCloudDiskFileMenuDialog();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire and navigate or download.
                return true;
            }
        });

        // First load, for the root directory set in onCreate.
        listViewAutoRefresh();

    }

    private void listViewAutoRefresh() {

        // Null until intiView has created the listener; returning here keeps an earlier call from
        // failing.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so it runs once the layout is attached and the spinner can show.
        // setRefreshing(true) does not call the refresh listener itself, so onRefresh is invoked
        // directly.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks only go through the base class filter; this activity wires its own listeners on
        // each view instead.
        if (super.filterClick(v)) return;

    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        //点击
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);

                listViewAutoRefresh();
            }
        });
        TextView emptyTv = emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = emptyLayer.findViewById(R.id.emptyImg);
        emptyTv.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);

    }

    /**
     * Redraws the screen from currDirBean and datas; it is the last step of every directory load,
     * whether it succeeds or fails.
     */
    private void updateAdapter() {

        //当前云盘位置
        if(currDirBean!=null && !TextUtils.isEmpty(currDirBean.getId())) {
            currDiskNameTv.setText(currDirBean.getName());
        } else {
            currDiskNameTv.setText("云盘根目录");
        }

        // With no rows the list is hidden behind the empty layer, which the user can tap to retry.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        // setData must come before notifyDataSetChanged, because onRefresh swapped datas for a new
        // list the adapter has not seen yet.
        cloudDiskListAdapter.setData(datas);
        cloudDiskListAdapter.notifyDataSetChanged();

        // Ends both the pull-to-refresh and load-more states, so the spinner started in
        // listViewAutoRefresh stops.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();

    }

    //************************************************************************************//
    //*********************************** 菜单 *******************************************//

    //************************************************************************************//
    //*********************************** 云盘根目录菜单 *******************************************//
    private void showCloudDiskToolbarMenuDialog() {
        cloudDiskToolbarMenuDialog = new CloudDiskToolbarMenuDialog(
                CloudDiskHomeActivity.this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                new CloudDiskToolbarMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void menuItemClick(int menuItem) {
                        //0 创建目录 1 上传文件
                        if( menuItem == 0 ) {
                            // A new directory is described by an empty dirId, the current
                            // directory as parent and type "0", which sListener would later show
                            // as "dirp".
                            Bundle bundle = new Bundle();
                            bundle.putString("dirId", "");
                            bundle.putString("parentDirId", dirId);
                            bundle.putString("dirName", "");
                            bundle.putString("dirType", "0");
                            Intent intent = new Intent(CloudDiskHomeActivity.this, CloudDiskEditActivity.class);
                            intent.putExtras(bundle);
                            // The list is not reloaded here; it only changes through a later
                            // refresh, such as one triggered by the change broadcast.
                            startActivity(intent);
                        } else if( menuItem == 1 ) {
                            // The picked file comes back in onActivityResult under
                            // FILE_BROWSER_CODE.
                            openFileBrowser();
                        }
                    }
                }
        );
        cloudDiskToolbarMenuDialog.show();
    }

    private void closeCloudDiskToolbarMenuDialog() {
        if (cloudDiskToolbarMenuDialog != null) cloudDiskToolbarMenuDialog.dismiss();
    }

    // 目录进入下级，文件直接下载
    private void openListMenu(CDListBean bean) {
        // Single tap: directories are entered, the four known file types are downloaded, and any
        // other type is ignored.
        currOperateListBean = bean;
        if( currOperateListBean.getType().equals("dirp") || currOperateListBean.getType().equals("dirs") ) {
            // Entering a directory only changes dirId; the new currDirBean, and with it the back
            // target, comes from the next response.
            dirId = currOperateListBean.getdBean().getId();
            listViewAutoRefresh();
        } else if( currOperateListBean.getType().equals("img") || currOperateListBean.getType().equals("video") ||  currOperateListBean.getType().equals("audio") || currOperateListBean.getType().equals("file") ) {
            CDFileBean fileBean = currOperateListBean.getfBean();
            // This path only appears in the notice text handed to the downloader; where the file
            // is actually saved is left to DownloadUtils.
            String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "download";
            DownloadUtils.downLoadFile(
                    CloudDiskHomeActivity.this,
                    fileBean.getUrl(),
                    fileBean.getName(),
                    "文件下载",
                    "文件正在下载,下载完成后您可以在" + downloadDir + "查看该文件"
            );
        }
    }

    //************************************************************************************//
    //*********************************** 目录操作菜单 *******************************************//
    private void showCloudDiskDirMenuDialog() {
        cloudDiskDirMenuDialog = new CloudDiskDirMenuDialog(
                CloudDiskHomeActivity.this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                new CloudDiskDirMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void menuItemClick(int menuItem) {
                        //0: 查看下级目录 1：修改 2：删除
                        if( menuItem == 0 ) {
                            // Same effect as a single tap on a directory row.
                            dirId = currOperateListBean.getdBean().getId();
                            listViewAutoRefresh();
                        } else if( menuItem == 1 ) {
                            // The edit screen gets the existing id, parent, name and type; the
                            // non-empty dirId is what sets it apart from the create call in the
                            // toolbar menu.
                            CDDirectoryBean bean = currOperateListBean.getdBean();
                            Bundle bundle = new Bundle();
                            bundle.putString("dirId", bean.getId());
                            bundle.putString("parentDirId", bean.getParentId());
                            bundle.putString("dirName", bean.getName());
                            bundle.putString("dirType", bean.getType());
                            Intent intent = new Intent(CloudDiskHomeActivity.this, CloudDiskEditActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if( menuItem == 2 ) {
                            // Deletion only happens after confirmation in delDirDialog.
                            delDirDialog();
                        }
                    }
                }
        );
        cloudDiskDirMenuDialog.show();
    }

    private void closeCloudDiskDirMenuDialog() {
        if (cloudDiskDirMenuDialog != null) cloudDiskDirMenuDialog.dismiss();
    }
    //************************************************************************************//
    //*********************************** 文件操作菜单 *******************************************//
    private void showCloudDiskFileMenuDialog() {
        cloudDiskFileMenuDialog = new CloudDiskFileMenuDialog(
                CloudDiskHomeActivity.this,
                R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim,
                Gravity.BOTTOM,
                true,
                new CloudDiskFileMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void menuItemClick(int menuItem) {
                        //0: 下载 1：删除
                        if( menuItem == 0 ) {
                            // Same download as a single tap, but reachable for any file type,
                            // including ones openListMenu ignores.
                            CDFileBean bean = currOperateListBean.getfBean();
                            String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "download";
                            DownloadUtils.downLoadFile(
                                    CloudDiskHomeActivity.this,
                                    bean.getUrl(),
                                    bean.getName(),
                                    "文件下载",
                                    "文件正在下载,下载完成后您可以在" + downloadDir + "查看该文件"
                            );
                        } else if( menuItem == 1 ) {
                            delFileDialog();
                        }
                    }
                }
        );
        cloudDiskFileMenuDialog.show();
    }

    private void closeCloudDiskFileMenuDialog() {
        if (cloudDiskFileMenuDialog != null) cloudDiskFileMenuDialog.dismiss();
    }

    //************************************************************************************//
    //*********************************** 请求 *******************************************//
    //************************************************************************************//

    private void loadData() {

        // The loading dialog is closed by whichever of sListener or eListener runs.
        showLoadingDialog();
        requestPms.cloudDisk(dirId, sListener, eListener);

    }

    //************************************************************************************//
    //************************************ 结果处理 ***************************************//
    //************************************************************************************//

    private void delDirDialog() {
        // With setCancelable(false), back and outside touches do not close the dialog, so only the
        // two buttons do; delDir runs only on the positive one.
        new android.app.AlertDialog
                .Builder(CloudDiskHomeActivity.this)
                .setTitle("删除")
                .setMessage("您确认要删除该云盘目录吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delDir();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void delDir() {
        showLoadingDialog();
        // Deletes the directory captured in currOperateListBean when its menu opened.
        requestPms.removeDir(currOperateListBean.getdBean().getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                //返回的数据
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        } else if (code.equals("0")) {
                            ToastUtil.showShort(CloudDiskHomeActivity.this, "目录删除成功");

                            // Reloads the current directory so the deleted entry disappears from
                            // the list.
                            listViewAutoRefresh();
                        } else {
                            String msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "系统错误" : jsonObject.optString("msg");
                            showTipsDialog(msg, false);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are shown to the user here, whereas the load path only logs
                    // them.
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }


    private void delFileDialog() {
        // Works like delDirDialog, but confirms a file deletion and runs delFile.
        new android.app.AlertDialog
                .Builder(CloudDiskHomeActivity.this)
                .setTitle("删除")
                .setMessage("您确认要删除该云盘文件吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delFile();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void delFile() {
        showLoadingDialog();
        // Unlike removeDir, the file delete also sends the current dirId as the containing
        // directory.
        requestPms.delFile(dirId, currOperateListBean.getfBean().getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                //返回的数据
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        } else if (code.equals("0")) {
                            ToastUtil.showShort(CloudDiskHomeActivity.this, "文件删除成功");

                            listViewAutoRefresh();
                        } else {
                            String msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "系统错误" : jsonObject.optString("msg");
                            showTipsDialog(msg, false);
                        }
                    }
                } catch (Exception e) {
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    private void openFileBrowser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//无类型限制
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, Constants.FILE_BROWSER_CODE);
    }

    /**
     * 文件上传
     **/
    private void fileUpload(String path) {

        // First of two steps: the file is sent as a multipart part named "file", along with the
        // default body fields and resType "document".
        File file = new File(path);
        Map<String, File> fileParams = new HashMap<String, File>();
        fileParams.put("file", file);

        Map<String, String> stringParams = requestPms.getDefaultBodyParam();
        stringParams.put("resType", "document");

        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileParams, stringParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + response);
                //返回的数据
                try {
                    if (TextUtils.isEmpty(response)) {
                        showToast("服务器未返回数据");
                        return;
                    } else {
                        // Unlike the other callbacks, this one receives raw text and parses it
                        // here; only JSONException is caught.
                        JSONObject jsonObject = new JSONObject(response);

                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code", false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        } else if (code.equals("0")) {
                            // A code of 0 without an oss object ends silently, with the loading
                            // dialog already closed. With one, addFile records the upload in the
                            // current directory.
                            JSONObject osJSON = jsonObject.isNull("oss") ? null : jsonObject.getJSONObject("oss");
                            if (osJSON != null) {
                                SysOss oss = JSONAnalysis.analysisSysOss(osJSON);
                                addFile(oss);
                            }
                        } else {
                            String msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "系统错误" : jsonObject.optString("msg");
                            showTipsDialog(msg, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                if (volleyError != null) {
                    String state = VolleyErrorHelper.getMessage(volleyError);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        }, null);

    }

    /**
     * Second step of an upload: links the stored object to the current dirId, then reloads the
     * list so the new file appears.
     */
    private void addFile( SysOss oss ) {

        showLoadingDialog();
        requestPms.addFile(dirId, oss, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                //返回的数据
                try {
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.", false);
                    } else {
                        String code = Tools.convertObject(jsonObject.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        } else if (code.equals("0")) {
                            ToastUtil.showShort(CloudDiskHomeActivity.this, "文件上传成功");

                            // The list reloads only after the server confirms, so a failed link
                            // leaves the list unchanged and shows a tips dialog.
                            listViewAutoRefresh();
                        } else {
                            String msg = TextUtils.isEmpty(jsonObject.optString("msg")) ? "系统错误" : jsonObject.optString("msg");
                            showTipsDialog(msg, false);
                        }
                    }
                } catch (Exception e) {
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                if (volleyError != null) {
                    String state = VolleyErrorHelper.getMessage(volleyError);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);

        // Cancelled pickers and results without data are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if( requestCode == Constants.FILE_BROWSER_CODE ) {
            // The content URI is turned into a filesystem path; an empty result means it could not
            // be resolved, and nothing is uploaded.
            String path = AndroidFileUtils.getRealFilePath(CloudDiskHomeActivity.this, data.getData());
            MyLog.e(TAG, "onActivityResult.path=" + path);
            if(!TextUtils.isEmpty(path)) {
                fileUpload(path);
            } else {
                ToastUtil.showShort(this, "文件不存在");
            }
        }
    }
    //********************************************************************************//
    //************************************ 广播 ***************************************//
    //********************************************************************************//
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the directory currently shown.
            if (intent.getAction().equals("org.mitatix.self.filter.cloudDisk.change")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.cloudDisk.change");
        // Registered in onCreate and removed in onDestroy, so the receiver can fire while the
        // activity is in the background too.
        registerReceiver(myBR, myIntentFilter);//注册广播

    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Exceptions from unregistering, such as for a receiver that is not registered, are
        // ignored so onDestroy still reaches super.
        try {
            unregisterReceiver(myBR);//去掉注册广播
        } catch (Exception e) {

        }
    }


    /**
     * The lifecycle overrides from here on only log, apart from onDestroy.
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

        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unRegisterBroadcastReciver();

        super.onDestroy();
    }
}
