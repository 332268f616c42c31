/*
 * Shows a pull-to-refresh list of interview records fetched from the server. Tapping a row opens a
 * detail screen for that record, and the right toolbar button opens the same screen blank. Every
 * reload takes the same path: listViewAutoRefresh posts a refresh that swaps in a new list and
 * calls loadData, and both of loadData's callbacks end in updateAdapter, which rebinds the adapter
 * and switches between the list and the empty layer. Reloads start from onCreate, from every
 * onResume, from a tap on the empty layer and from an "org.mitatix.self.filter.daily.operate"
 * broadcast.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.torvilix.pms.oa.daily.adapter.OaInterviewListAdapter;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;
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

public class OaInterViewRecordListActivity extends BaseActivity {

    MySimpleToolbar toolbar;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    LinearLayout emptyLayer;
    TextView rightBtn;

    //加载
    int pageNum = 0;
    /**
     * Both paging values are passed unchanged to every request. Nothing here raises pageNum; it is
     * lowered only when it is above 1 and a page comes back empty.
     */
    int pageSize = 10;

    DrawerLayout mDrawerLayout;
    TextView drawerHeadTv;

    /**
     * This field is replaced with a new list rather than cleared. updateAdapter re-passes it to
     * the adapter, and item clicks index into the list last bound to the adapter.
     */
    ArrayList<OaInterViewEntity> oaInterViewDatas;
    Context context;
    OaInterviewListAdapter adapter;

    private static final String TAG = OaInterViewRecordListActivity.class
            .getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_interview_record_list);
        // The list is created before intiView, so the adapter's first data is an empty list rather
        // than null.
        oaInterViewDatas = new ArrayList<>();
        context = this;
        intiView();
        // The receiver stays registered until onDestroy, so a broadcast reload can reach this
        // screen even while it is stopped.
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

        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.yellow,
                R.color.green);
        // Pull-down and programmatic refreshes both land here. The list is replaced with a new
        // empty one before the request, so if the response is not code "0", an empty list is what
        // updateAdapter shows.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                oaInterViewDatas = new ArrayList<>();
                loadData();
            }
        };

        refreshView.setOnRefreshListener(onRefreshListener);

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        // The activity itself is the listener, so clicks go through onClick below, which applies
        // the base class's filterClick first.
        rightBtn.setOnClickListener(this);

        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new OaInterviewListAdapter(this);
        adapter.setData(oaInterViewDatas);
        yListView.setAdapter(adapter);

        yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", adapter.getItem(position));
                Intent intent = new Intent(context, OaInterViewRecordActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Starts the first load once the views are ready. onResume calls the same method, so the
        // screen also reloads each time it returns to the front.
        listViewAutoRefresh();
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        //添加广播action
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.daily.operate");

        this.registerReceiver(myBR, intentFilter);
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //处理广播内容
            String action = intent.getAction();
            // Only the daily-operate action reloads. The text-change action passes the filter but
            // does nothing here.
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.daily.operate")) {
                loadData();
            }
        }
    };

    /*
    空数据
     */
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgIv = (ImageView) emptyLayer.findViewById(R.id.emptyImg);

        tipsTv.setText("暂无面试安排");
        imgIv.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        //加载数据
        oaInterViewDatas = new ArrayList<>();
        // The refresh listener is created in intiView, so a call made before the views are set up
        // only resets the list and returns.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting runs the block on the UI thread after the current work finishes, so the spinner
        // can be shown even when this is called from onCreate or onResume.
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
        // When the base class's filterClick returns false, the click is dropped without opening
        // anything.
        if (!super.filterClick(v)) {
            return;
        }
        int id = v.getId();
        if(id == R.id.rightBtn){
            startActivity(new Intent(context, OaInterViewRecordActivity.class));
        }
    }

    private void updateAdapter() {
        // A null or empty list shows the empty layer instead of the list view. In either case both
        // the refresh and load-more indicators are ended, which stops the spinner started by
        // listViewAutoRefresh.
        if (oaInterViewDatas != null && oaInterViewDatas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);

        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        //更新adapter
        adapter.setData(oaInterViewDatas);
        adapter.notifyDataSetChanged();

        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        requestPms.oaInterViewRecordList(pageNum, pageSize,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray dataArray;
                            // Every early return below still runs the finally block. So
                            // updateAdapter always rebinds, stops the spinner and shows whatever
                            // list is current, which is empty after a refresh.
                            if (response == null) {
                                showToast("服务器未返回数据.");
                                return;
                            }
                            String code = Tools.convertObject(response
                                    .getString("code"));
                            if (TextUtils.isEmpty(code)) {
                                showToast("系统错误:未返回code.");
                                return;
                            }
                            // A "401" code shows the base class's token dialog and leaves the list
                            // untouched.
                            if(code.equals("401")){
                                showTokenInvalidDialog();
                                return;
                            }
                            if (code.equals("0")) {
                                //成功解析数据
                                oaInterViewDatas = new ArrayList<OaInterViewEntity>();
                                dataArray = response.isNull("list") ? null : response.getJSONArray("list");
                                // An empty page leaves the freshly created empty list in place, so
                                // the empty layer is shown. For example, with pageNum 3 the
                                // counter drops to 2 and the no-more-data toast appears; with
                                // pageNum 0 or 1 it stays and the no-data toast appears.
                                if (dataArray == null || dataArray.length() <= 0) {
                                    //未检索到数据
                                    if (pageNum > 1) {
                                        pageNum--;
                                        showToast("未检索到更多数据");
                                    } else {
                                        showToast("未检索到相关数据");
                                    }
                                    return;
                                }

                                JSONObject temp;
                                JSONObject notice;
                                JSONObject first;
                                JSONObject second;
                                OaInterViewEntity entity;
                                OaInterviewNoticeSub firstSub;
                                OaInterviewNoticeSub secondSub;
                                // Each element becomes one entity built from its "notice" object.
                                // The optional "first" and "second" objects become sub-notices;
                                // optJSONObject yields null for a missing key, and a null
                                // sub-notice is simply not set.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    temp = dataArray.getJSONObject(i);
                                    notice = temp.optJSONObject("notice");
                                    first = temp.optJSONObject("first");
                                    second = temp.optJSONObject("second");
                                    entity = JSONAnalysis.analysisInterViewEntity(notice);
                                    firstSub = JSONAnalysis.analysintviewNoticeSubEntity(first);
                                    secondSub = JSONAnalysis.analysintviewNoticeSubEntity(second);
                                    if (firstSub != null) entity.setOaInterviewNoticeFirst(firstSub);
                                    if (secondSub != null) entity.setOaInterviewNoticeSecond(secondSub);

                                    oaInterViewDatas.add(entity);
                                }
                            } else {
                                // A non-zero code shows the server's msg, or "系统错误" when it is
                                // empty. An absent "msg" is read as empty, so it also gets
                                // "系统错误".
                                String msg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误"
                                        : response.optString("msg");
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            updateAdapter();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The error is reduced to a state key and looked up in the shared HTTP
                        // state map. The message is only logged, never shown, and the list keeps
                        // its current contents.
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        updateAdapter();
                    }
                });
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
        listViewAutoRefresh();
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
        unregisterReceiver(myBR);
        super.onDestroy();
    }
}
