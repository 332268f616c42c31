/*
 * Shows a fixed list of notice attachments handed over in the launching Intent and lets the user
 * download one after a confirmation dialog. Nothing is fetched from the network: the list is read
 * once in onCreate, bound to the adapter in intiView, and the placeholder is shown instead when
 * the list is null or empty. A confirmed download is handed to DownloadUtils with the attachment's
 * URL and name, and the notification text names the download folder.
 */
package com.torvilix.pms.oa.adm.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.adapter.AdmNoticeAttachmentListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmNoticeAttachment;
import com.mitatix.download.DownloadUtils;

import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class AdmNoticeAttachmentListActivity extends BaseActivity {
    private static final String TAG = AdmNoticeAttachmentListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;     //下拉加载
    ListView yListView;     //列表控件
    ArrayList<AdmNoticeAttachment> datas;     //列表数据
    AdmNoticeAttachmentListAdapter adapter;     //列表控件的适配器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_notice_attachment);
        Intent i = getIntent();
        // Read from the serializable extra attachmentList; it stays null when the launching Intent
        // did not supply it.
        datas = (ArrayList<AdmNoticeAttachment>) i.getSerializableExtra("attachmentList");
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
        // The left title closes the screen; the right title only logs.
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
            }
        });
        initEmptyLayer();

        // Only used to toggle visibility here; no refresh or load-more listeners are attached,
        // since this list is never reloaded.
        refreshView = findViewById(R.id.refreshView);

        yListView = findViewById(R.id.yListView);
        adapter = new AdmNoticeAttachmentListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        // Null and empty lists are treated alike: the list area is hidden and the placeholder
        // shown.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // The placeholder gets no click handler, as there is nothing to reload.
        emptyLayer.setVisibility(View.GONE);
        TextView emptyTips = emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    public void onClick(View v) {
        super.filterClick(v);
    }

    /**
     * ListView 点击事件
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped attachment goes straight to the confirmation dialog; nothing is
            // downloaded until the user picks yes.
            AdmNoticeAttachment bean = datas.get(position);
            downloadFileDialog(bean);
        }
    };

    /**
     * setCancelable(false) keeps the dialog open on back or an outside touch, so the user has to
     * choose yes or no.
     */
    private void downloadFileDialog(final AdmNoticeAttachment bean) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要下载该文件吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // The folder path is only used in the message telling the user where the
                        // file will appear; the download itself is started by DownloadUtils from
                        // the attachment's URL and saved under its name.
                        String directory = DownloadUtils.getDownloadDir(getApplicationContext()).getAbsolutePath();
                        DownloadUtils.downLoadFile(getApplicationContext(), bean.getUrl(), bean.getName(), "文件下载", "文件正在下载,下载完成后您可以在" + directory + "查看该文件");
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Paired with the unregister call in onDestroy, so the receiver lives exactly as long as the
     * activity.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.adm.notice.read");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Exceptions from unregistering are ignored so onDestroy still reaches super.onDestroy.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    //广播接收
    BroadcastReceiver myBR = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.adm.notice.read")) {
            }
        }
    };

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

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
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


}
