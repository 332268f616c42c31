/*
 * Shows the user's project tasks in a swipe-to-refresh list split across three tabs, and opens a
 * detail screen for a tapped task. A tab tap or a refresh sets executeStatus, empties datas and
 * sends one myProTaskEntityList request through requestPms. sListener fills datas from the
 * response's list array and eListener handles failures; both end in updateAdapter. updateAdapter
 * hands datas to the adapter and switches between the list and the empty layer. shownDatas mirrors
 * the list the adapter last received, so item taps index what is on screen, and a broadcast
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.project.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.project.adapter.ProTaskListAdapter;
import com.torvilix.pms.oa.project.bean.ProTaskEntity;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProTaskListActivity extends BaseActivity {
    private final static String TAG = ProTaskListActivity.class.getSimpleName();
    Context context;
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    ProTaskListAdapter adapter;
    int pageNum = 0;
    int pageSize = 10;
    LinearLayout emptyLayer;

    ImageView tabCursor;
    TextView taskRunningTv, taskWaittingTv, taskFinishTv;

    /**
     * The width is the screen width in pixels, set in onCreate. The cursor width and tab offsets
     * come from it: one third of width per tab, in integer division.
     */
    int width;
    /**
     * Status code sent with each list request; onClick sets it to 0, 1 or 3 for tab indexes 0, 1
     * and 2, so tab index and status differ for the third tab.
     */
    int executeStatus = 0;//0待办;1在办;3办结
    /**
     * Replaced by a new empty list in loadData and onRefresh, then filled in place by sListener;
     * it reaches the adapter only in updateAdapter.
     */
    ArrayList<ProTaskEntity> datas;
    /**
     * The list object the adapter currently holds. While a request is pending, datas is already a
     * fresh empty list but the adapter still shows the previous one, so item taps must index this
     * field rather than datas.
     */
    ArrayList<ProTaskEntity> shownDatas;
    /**
     * One sequence object shared by all loads; loadData renews it and wraps sListener through it
     * for each request.
     */
    RequestSeq loadSeq = new RequestSeq();

    @Override
    public void onClick(View v) {
        // filterClick is inherited from BaseActivity; a false result drops the click with no tab
        // change and no load.
        if (!super.filterClick(v)) {
            return;
        }
        // Each tab sets executeStatus before calling loadData, which reads it in its switch, so
        // this order matters; setTabSelection only moves the cursor and changes colours.
        if (v.getId() == R.id.taskWaittingTv) {
            executeStatus = 0;
            setTabSelection(0);
            loadData();
        }
        if (v.getId() == R.id.taskRunningTv) {
            executeStatus = 1;
            setTabSelection(1);
            loadData();
        }
        if (v.getId() == R.id.taskFinishTv) {
            executeStatus = 3;
            setTabSelection(2);
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_task_list);
        context = this;
        // datas must exist before intiView, which passes it to the adapter and copies it into
        // shownDatas.
        datas = new ArrayList<>();
        width = getResources().getDisplayMetrics().widthPixels;
        intiView();
        // Paired with unRegisterBroadcastReciver in onDestroy.
        registerBroadcastReciver();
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
        // Kept in a field so listViewAutoRefresh can invoke it directly; a user pull and an
        // automatic refresh take the same path.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // loadData replaces datas again straight away, so this list is never the one that
                // gets filled.
                datas = new ArrayList<ProTaskEntity>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new ProTaskListAdapter(this);
        // The adapter and shownDatas start out sharing the same empty list.
        adapter.setData(datas);
        shownDatas = datas;
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        taskRunningTv = (TextView) findViewById(R.id.taskRunningTv);
        taskWaittingTv = (TextView) findViewById(R.id.taskWaittingTv);
        taskFinishTv = (TextView) findViewById(R.id.taskFinishTv);
        tabCursor = (ImageView) findViewById(R.id.tabCursor);
        ViewGroup.LayoutParams layoutParams = tabCursor.getLayoutParams();
        // Integer division gives one tab's width; for example, a 1080-pixel screen gives a
        // 360-pixel cursor.
        layoutParams.width = width / 3;
        tabCursor.setLayoutParams(layoutParams);
        setTabSelection(0);
        taskRunningTv.setOnClickListener(this);
        taskWaittingTv.setOnClickListener(this);
        taskFinishTv.setOnClickListener(this);
        // Runs last because it needs onRefreshListener, the empty layer and refreshView all set up
        // above; it triggers the first load, for tab 0.
        listViewAutoRefresh();
    }


    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes shownDatas, the list the adapter shows.
            // updateAdapter keeps the two in step.
            ProTaskEntity proTaskEntity = shownDatas.get(position);
            Bundle bundle = new Bundle();
            // The detail screen receives only the task id, under the key id, not the whole entity.
            bundle.putSerializable("id", proTaskEntity.getId());
            Intent intent = new Intent(context, ProTaskDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layer is the retry path: it hides itself, shows the list and
                // reruns the current tab's load.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Guards calls made before intiView has created the listener.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting to the view queues the spinner and the load to run later on the UI thread
        // instead of inside the current call.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    private void updateAdapter() {
        // A null list and a list of zero items both show the empty layer; for example, a code 0
        // response whose list is null leaves datas empty and lands in the else branch.
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        adapter.setData(datas);
        // Keeps shownDatas pointing at the adapter's list so item clicks stay in step with what is
        // shown.
        shownDatas = datas;
        adapter.notifyDataSetChanged();
        // Both listeners call this method, so the spinner stops whether the load succeeded, failed
        // or returned nothing.
        refreshView.setRefreshComplete();
    }

    /**
     * 按 executeStatus 加载任务列表
     */
    private void loadData() {
        // A fresh list for each load; sListener appends into whichever list this field holds when
        // the response arrives.
        datas = new ArrayList<>();
        loadSeq.renew();
        // The request receives the listener returned by loadSeq.latest, not sListener itself.
        Response.Listener<JSONObject> listener = loadSeq.latest(sListener);
        // Status 4 has a case, but no tab sets it; any value without a case sends no request.
        switch (executeStatus) {
            case 0:
                requestPms.myProTaskEntityList("0", listener, eListener);
                break;
            case 1:
                requestPms.myProTaskEntityList("1", listener, eListener);
                break;
            case 3:
                requestPms.myProTaskEntityList("3", listener, eListener);
                break;
            case 4:
                requestPms.myProTaskEntityList("4", listener, eListener);
                break;
            default:
                break;
        }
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
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // empty catch absorbs that and any other failure here.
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

    private void setTabSelection(int index) {
        clearSelection();
        // From and to X are equal, so the cursor jumps with no slide. For example, index 1 gives
        // one third of width, and fillAfter holds it there.
        Animation animation = new TranslateAnimation(width / 3 * index, width / 3 * index, 0.0f, 0.0f);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(500);
        tabCursor.startAnimation(animation);
        // The chosen tab turns blue after clearSelection has reset all three to grey; an index
        // outside 0 to 2 leaves all three grey.
        if (index == 0) {
            taskWaittingTv.setTextColor(Color.parseColor("#599ad2"));
        } else if (index == 1) {
            taskRunningTv.setTextColor(Color.parseColor("#599ad2"));
        } else if (index == 2) {
            taskFinishTv.setTextColor(Color.parseColor("#599ad2"));
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        taskWaittingTv.setTextColor(Color.parseColor("#666666"));
        taskRunningTv.setTextColor(Color.parseColor("#666666"));
        taskFinishTv.setTextColor(Color.parseColor("#666666"));
    }


    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                JSONArray array = null;
                // Every return inside this try still runs the finally block, so updateAdapter
                // refreshes the view on each response.
                if (jsonObject == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // getString throws when code is absent, and the catch below absorbs it, leaving
                // datas empty so the empty layer shows.
                String code = Tools.convertObject(jsonObject.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // 401 shows the token dialog and adds no rows.
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {

                    // A missing list or a JSON null list is treated as no rows rather than as an
                    // error.
                    array = jsonObject.isNull("list") ? null : jsonObject.getJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is reparsed into an entity with fastjson; if one fails
                            // partway, the rows already added stay, because the catch skips the
                            // rest and finally still updates.
                            ProTaskEntity proTaskBean = JSON.parseObject(array.getJSONObject(i).toString(), ProTaskEntity.class);
                            datas.add(proTaskBean);
                        }
                    }
                } else {
                    String msg = "系统错误";
                    // optString returns an empty string for a missing msg, so the generic text is
                    // kept.
                    if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                        msg = jsonObject.optString("msg");
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            String status = VolleyErrorHelper.getMessage(volleyError);
            // The Volley message is used as a key into HttpState's table to look up the text to
            // show.
            String errorMsg = HttpState.getHttpStateMap().get(status);
            MyLog.e(TAG, "state:" + status + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg,false);
            // loadData already emptied datas, so a failed load shows the empty layer.
            updateAdapter();
        }
    };

}
