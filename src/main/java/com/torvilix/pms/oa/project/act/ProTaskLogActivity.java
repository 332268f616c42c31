/*
 * Displays task log entries handed over in the launching Intent under the extra proTaskLogs, with
 * swipe-to-refresh and an empty-state layer but no network loading. A refresh rereads that extra,
 * calls the empty loadData and then updateAdapter, so it only redisplays the same entries. The
 * list is first shown directly in intiView, and the automatic refresh path runs only when the
 * empty layer is tapped.
 */
package com.torvilix.pms.oa.project.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.adapter.ProTaskLogAdapter;
import com.torvilix.pms.oa.project.bean.ProTaskLogs;

import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class ProTaskLogActivity extends BaseActivity {
    private final static String TAG = ProTaskLogActivity.class.getSimpleName();
    Context context;
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    ProTaskLogAdapter adapter;
    int pageNum = 0;
    int pageSize = 10;
    /**
     * Comes straight from the Intent and is null when the extra is absent; updateAdapter treats
     * null like an empty list.
     */
    ArrayList<ProTaskLogs> datas;
    LinearLayout emptyLayer;


    @Override
    public void onClick(View v) {
        // filterClick is inherited from BaseActivity; no view in this class registers this
        // activity as its click listener.
        if (!super.filterClick(v)) {
            return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_task_log_list);
        context = this;
        // A stored value that is not an ArrayList throws ClassCastException here; the element type
        // is not checked.
        datas = (ArrayList<ProTaskLogs>) getIntent().getSerializableExtra("proTaskLogs");
        intiView();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Same Intent and same extra, so this restores the original entries rather than
                // fetching new ones.
                datas = (ArrayList<ProTaskLogs>) getIntent().getSerializableExtra("proTaskLogs");
                loadData();
                // Called right away because loadData does nothing; this call is what ends the
                // spinner.
                updateAdapter();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new ProTaskLogAdapter(this);
        // The initial display skips updateAdapter, so the empty layer stays hidden here even when
        // datas is null or empty.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
    }



    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                // The only caller of listViewAutoRefresh in this class.
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    private void updateAdapter() {
        // A null list and a list of zero items both show the empty layer with its retry tap.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
    }

    /***
     * 注册广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();

        // 指定广播频道
        filter.addAction("org.mitatix.self.filter.textChange");

        // 注册广播接收
        registerReceiver(myBR, filter);
    }

    /***
     * 注销广播
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // registerBroadcastReciver is not called anywhere in this class, so this call throws
            // IllegalArgumentException on each destroy, which the empty catch absorbs.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }

    }

    // 广播接收
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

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
        unRegisterBroadcastReciver();

        super.onDestroy();
    }

    private void loadData() {
        // 任务日志数据由 Intent 传入，此处不加载
    }


}
