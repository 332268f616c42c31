/*
 * Shows a project's team entries (ProTeamInfo), fetched from the server by the project id passed
 * in the intent, in a pull-to-refresh list, and returns the tapped entry to the calling activity.
 * Once the views are wired a refresh starts at once. Each refresh swaps in a new empty list and
 * requests the team list. The success and error callbacks both end in updateAdapter, which hands
 * the list to the adapter and switches between the list and an empty-data panel that can be tapped
 * to retry. A broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTeamUserChooseAdapter;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProTeamUserChooseActivity extends BaseActivity {
    private static final String TAG = "ProTeamUserChooseActivity";


    /**
     * Filled by sListener and replaced with a new empty list at the start of each refresh, so
     * until updateAdapter runs, the adapter and shownDatas still hold the previous rows.
     */
    ArrayList<ProTeamInfo> datas;
    // The list the adapter was last given; its rows are the ones on screen.
    ArrayList<ProTeamInfo> shownDatas;
    ProTeamUserChooseAdapter adapter;
    ListView yListView;
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    LinearLayout emptyLayer;
    /**
     * Read from the "proId" intent extra and passed unchanged to the team-list request; it is null
     * if the caller did not supply it.
     */
    String proId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_team_user_choose);
        datas = new ArrayList<>();
        proId = getIntent().getStringExtra("proId");
        this.intiView();
        this.registerBroadcastReciver();
    }


    private void intiView() {
        toolbar = (MySimpleToolbar) this.findViewById(R.id.toolbar);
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

        // Must run before listViewAutoRefresh at the end of this method, which sets emptyLayer's
        // visibility; the panel's click handler uses refreshView only when clicked, by which time
        // it is assigned.
        this.initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) this.findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A new list rather than clear(): the adapter keeps the old list, so the rows on
                // screen and in shownDatas stay valid for taps while the request is in flight.
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = (ListView) this.findViewById(R.id.yListView);
        adapter = new ProTeamUserChooseAdapter(this);
        adapter.setData(datas);
        shownDatas = datas;

        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Starts the first load as soon as the list, adapter and listener exist.
        listViewAutoRefresh();
    }

    //空数据页面
    private void initEmptyLayer() {
        //======空数据======
        emptyLayer = (LinearLayout) this.findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 列表自动刷新
     */
    private void listViewAutoRefresh() {
        // Guards against calls made before intiView has created the listener, since the posted
        // task dereferences it.
        if (onRefreshListener == null) return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // The spinner is turned on and the listener is called directly in the same posted task, so
        // the load starts together with the visible refresh state.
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
        // Returns early when the base class's filterClick rejects the click; nothing else follows
        // in either case.
        if (!super.filterClick(v)) return;

    }


    private void updateAdapter() {
        // For example, a reply with 3 rows shows the list and hides the panel, while 0 rows or a
        // null list hides the list and shows the tappable empty panel.
        if (this.datas != null && this.datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        this.adapter.setData(this.datas);
        shownDatas = this.datas;
        adapter.notifyDataSetChanged();
        // Ends the spinner started in listViewAutoRefresh, whichever callback got here.
        refreshView.setRefreshComplete();
    }

    private void loadData() {
        // Exactly one of sListener or eListener answers, and each ends in updateAdapter.
        requestPms.getProTeamListByProid(proId, sListener, eListener);
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject json) {
            try {
                if (json == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // getString throws when "code" is missing; the exception is caught below and
                // updateAdapter still runs.
                String code = Tools.convertObject(json.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                // On "401" no rows are added, so after the token dialog the empty panel is shown.
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {

                    // A missing or null "gridDatas" counts as no rows. Entries are appended in
                    // array order to datas, which onRefresh emptied first, so a reply with 3
                    // entries leaves exactly 3 rows.
                    JSONArray gridDatas = json.isNull("gridDatas") ? null : json.getJSONArray("gridDatas");
                    if (gridDatas != null && gridDatas.length() > 0) {
                        for (int i = 0; i < gridDatas.length(); i++) {
                            ProTeamInfo t = JSONAnalysis.analysisProTeamInfo(gridDatas.getJSONObject(i));
                            datas.add(t);
                        }
                    }

                    return;
                } else {
                    // If "msg" is absent, the generic text is shown.
                    String msg = TextUtils.isEmpty(json.optString("msg")) ? "系统错误" : json.optString("msg");
                    showToast(msg);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after every return above and after caught exceptions, so
                // every success reply ends the spinner and updates which view is visible.
                updateAdapter();
            }

        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The message key from VolleyErrorHelper is looked up in HttpState's table to get the
            // text for the dialog.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // datas is still the empty list created by onRefresh, so the empty panel appears and a
            // tap on it retries.
            updateAdapter();
        }
    };

    ListView.OnItemClickListener listItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes shownDatas, which is the list the adapter was last given. The chosen
            // entry goes back to the caller as RESULT_OK under the key "ProTeamInfo".
            ProTeamInfo t = shownDatas.get(position);
            Bundle bd = new Bundle();
            bd.putSerializable("ProTeamInfo", t);
            Intent it = new Intent();
            it.putExtras(bd);
            setResult(RESULT_OK, it);
            finish();
        }
    };

// =======注册广播接收器==========

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.mitatix.self.filter.textChange");
        // The matching unregisterReceiver call is in onDestroy, pairing with this registration
        // from onCreate.
        registerReceiver(myBR, mFilter);
    }

    // unregister广播接收器
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the empty catch keeps onDestroy from failing in that case.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    /**
     * This and the following lifecycle overrides only log and defer to the superclass.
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
        // Unregisters before super.onDestroy so the receiver is gone by the time the activity is
        // torn down.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
