/*
 * Lists attachment records passed in through the "ossList" intent extra and lets the user download
 * one of them. Tapping a row opens a confirmation dialog. Confirming hands the record's URL and
 * name to DownloadUtils with a message that names the download folder, and the other button only
 * closes the dialog. intiView decides once, from the size of the passed list, whether the list or
 * the empty view is shown.
 */
package com.torvilix.pms.oa.crm.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmPresaleSupportOssListAdapter;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.mitatix.download.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class CrmPresaleSupportMoreOssListActivity extends BaseActivity {
    private static final String TAG = CrmPresaleSupportMoreOssListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    ListView yListView;
    CrmPresaleSupportOssListAdapter adapter;
    ArrayList<SysOss> ossList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_more_list);
        // The cast is unchecked. A missing extra leaves ossList null, which shows the empty view,
        // so no row can be tapped.
        ossList = (ArrayList<SysOss>) getIntent().getSerializableExtra("ossList");
        intiView();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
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
                // The right toolbar action only logs.
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        toolbar.setMainTitle("附件信息");
        initEmptyLayer();
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new CrmPresaleSupportOssListAdapter(this);
        adapter.setData(ossList);
        yListView.setAdapter(adapter);
        // Rows here respond to taps, which lead to the download dialog.
        yListView.setOnItemClickListener(listItemClickListener);
        // Null and empty lists both count as no attachments.
        if (ossList != null && ossList.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // Hidden at first; intiView sets the visibility once the adapter is bound.
        emptyLayer.setVisibility(View.GONE);

        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        if (super.filterClick(v))
            return;
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The position indexes ossList directly, the same list given to the adapter, so each
            // row matches its record.
            SysOss selectItem = ossList.get(position);
            showDownloadFileDialog(selectItem);
        }
    };

    private void showDownloadFileDialog(final SysOss bean) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to choose one of its two buttons.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("您即将打开文件下载,下载完成后才可进行浏览,确认现在去下载吗?").setCancelable(false).setPositiveButton("下载", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This path is built only for the message text: the external storage root followed
                // by a "download" folder.
                String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "download";
                // DownloadUtils receives the file URL, the file name, a title and the description
                // text built above.
                DownloadUtils.downLoadFile(CrmPresaleSupportMoreOssListActivity.this, bean.getUrl(), bean.getName(), "文件下载",
                        "文件正在下载,下载完成后您可以在" + downloadDir + "查看该文件");
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            // Declining closes the dialog without starting a download.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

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
        // Nothing is registered in this activity, so teardown only logs.
        super.onDestroy();
    }
}
