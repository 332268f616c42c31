/*
 * Shows one past meeting, handed in as the serializable "bean" extra. It fetches that meeting's
 * detail records and personal plan rows from the server and shows them as header text views above
 * a list. onCreate reads the bean, builds the views (which sends the first load) and then
 * registers a broadcast receiver, which onDestroy unregisters. Each load response rebuilds the
 * shared lists datas and detailArrayList, and updateAdapter runs after every response or error to
 * switch between list and empty layer, fill the header and stop the refresh indicators. A separate
 * cancel path sends a cancel request for the same id; on success it broadcasts a change, opens
 * WorkHomeActivity and closes this screen.
 */
package com.torvilix.pms.oa.meeting.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.adapter.meetingPersonalPlanAdapter;
import com.torvilix.pms.oa.meeting.bean.PersonalDetailPlan;
import com.torvilix.pms.oa.meeting.bean.RoomListAll;
import com.torvilix.pms.oa.meeting.bean.RoomListAllDetail;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 历史会议详情
 */
public class meetingRecordAllDetail extends BaseActivity {

    private static final String TAG = meetingRecordAllDetail.class.getSimpleName();


    TextView rightBtn;
    /**
     * Plan rows bound to the list adapter; replaced by a new list on refresh and on each
     * successful response, so updateAdapter must hand the current reference back to the adapter.
     */
    ArrayList<PersonalDetailPlan> datas;
    /**
     * Detail records from the last successful response; only the first element feeds the header
     * views.
     */
    ArrayList<RoomListAllDetail> detailArrayList;
    meetingPersonalPlanAdapter adapter;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    /**
     * Meeting passed in through the intent; its id keys both the detail request and the cancel
     * request, so the extra must be present before initView runs.
     */
    RoomListAll bean;
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;


    TextView meeting_date, meeting_time, meeting_name, room_name, meeting_apply;
    TextView meeting_period, meeting_status;

    /**
     * Page index sent with every load; it is only ever changed by the decrement in the response
     * handler when it is above 1 and a result array comes back empty.
     */
    int pageNum = 0;
    int pageSize = 10;


    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_room_all_detail);
        context = this;
        // Must be read before initView, because initView ends by calling loadData, which needs
        // bean.getId().
        bean = (RoomListAll) getIntent().getSerializableExtra("bean");
        initView();
        registerBroadcastReciver();
    }

    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        meeting_date = (TextView) findViewById(R.id.meeting_date);
        meeting_time = (TextView) findViewById(R.id.meeting_time);
        meeting_name = (TextView) findViewById(R.id.meeting_name);
        room_name = (TextView) findViewById(R.id.room_name);
        meeting_period = (TextView) findViewById(R.id.meeting_period);
        meeting_status = (TextView) findViewById(R.id.meeting_status);
        meeting_apply = (TextView) findViewById(R.id.meeting_apply);


        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        // Pull-to-refresh clears datas and reloads with the same pageNum and pageSize, so a
        // refresh replaces the rows rather than appending to them.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);


        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        yListView = (ListView) findViewById(R.id.yListView);
        datas = new ArrayList<PersonalDetailPlan>();
        adapter = new meetingPersonalPlanAdapter(this);
        // The adapter starts with an empty list; the list view stays hidden or shown according to
        // updateAdapter once the first response or error arrives.
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        // Runs before loadData so the empty layer starts hidden until a result says there is
        // nothing to show.
        initEmptyLayer();
        loadData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Listens for the textChange action; registration here is paired with
     * unRegisterBroadcastReciver in onDestroy.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is swallowed so onDestroy always reaches super.onDestroy().
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the work home screen; called from submitSuccess just before this activity finishes.
     */
    private void forwardList() {
        startActivity(new Intent(this, com.torvilix.pms.oa.work.act.WorkHomeActivity.class));
    }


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


    //加载数据
    private void loadData() {
        // Sends the meeting id with pageNum and pageSize; the reply goes to response and a network
        // failure goes to errorListener.
        requestPms.meetingPersonalDetail(bean.getId(), pageNum, pageSize, response, errorListener);
    }

    /**
     * Handles the detail reply. A null body, a missing code and code 401 each return early, but
     * the finally block still calls updateAdapter, so the refresh indicators stop on every path.
     */
    private Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject rs) {
            try {
                if (rs == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // optString gives an empty string for a missing key, so a reply without code ends
                // at the empty-code toast.
                String code = Tools.convertObject(rs.optString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    // Both lists are rebuilt from scratch, so each successful reply replaces what
                    // was shown instead of adding to it.
                    datas = new ArrayList<PersonalDetailPlan>();
                    detailArrayList = new ArrayList<>();

                    // isNull is true for a missing key or a JSON null, so getJSONArray is only
                    // reached when the key holds a value; a non-array value throws and is caught
                    // below.
                    JSONArray detailArr = rs.isNull("details") ? null : rs.getJSONArray("details");
                    if (detailArr != null && detailArr.length() > 0) {
                        for (int i = 0; i < detailArr.length(); i++) {
                            // Each element is turned back into a string and mapped onto the bean
                            // class by fastjson.
                            RoomListAllDetail h = JSON.parseObject(detailArr.getJSONObject(i).toString(), RoomListAllDetail.class);
                            detailArrayList.add(h);
                        }
                    } else {
                        // Both the details block and the plan block can decrement the page: with
                        // pageNum 3 and both arrays empty it drops to 2 here and to 1 in the plan
                        // block, and each block shows its own toast.
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                    }
                    JSONArray arr = rs.isNull("plan") ? null : rs.getJSONArray("plan");
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            PersonalDetailPlan h = JSON.parseObject(arr.getJSONObject(i).toString(), PersonalDetailPlan.class);
                            datas.add(h);
                        }
                    } else {
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {
                    // Falls back to a generic error text when the reply has no non-empty msg.
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(rs.optString("msg"))) {
                        msg = rs.optString("msg");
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

    /**
     * Shared by the success and error paths, so it only reads the fields and never assumes the
     * last request succeeded.
     */
    private void updateAdapter() {


        // The list is shown only when there is at least one plan row; otherwise the empty layer,
        // which can be tapped to reload, takes its place.
        if (datas != null && datas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }


        // The header is filled only when a detail record exists; otherwise the views keep whatever
        // text they already had.
        if (detailArrayList != null && !detailArrayList.isEmpty()) {
            RoomListAllDetail bean = detailArrayList.get(0);
            meeting_date.setText(DateTool.dateTime(bean.getMeetBeginDay()) + "-" + DateTool.dateTime(bean.getMeetEndDay()));
            meeting_name.setText(bean.getMeetName());
            meeting_time.setText(bean.getMeetBeginTime() + "-" + bean.getMeetEndTime());
            // Maps the state code to text: 0 not started, 1 started, 2 ended, 3 cancelled,
            // anything else "other".
            meeting_status.setText(bean.getMeetState() == 0 ? "未开始" : bean.getMeetState() == 1 ? "已开始" : bean.getMeetState() == 2 ? "已结束" : bean.getMeetState() == 3 ? "已取消" : "其他");

            // The period is a comma-separated list of codes: 0 every day, 1 to 7 Monday to Sunday,
            // 8 temporary, anything else unknown. For "1,,3" the empty middle item is skipped and
            // the builder holds "周一,周三," before the last comma is cut.
            String meeting = bean.getMeetPeriod();
            String[] meetings = meeting.split(",");
            StringBuilder sb = new StringBuilder();
            for (String m : meetings) {
                if (!m.equalsIgnoreCase("")) {
                    sb.append(m.equalsIgnoreCase("0") ? "每天" : m.equalsIgnoreCase("1") ? "周一" : m.equalsIgnoreCase("2") ? "周二" :
                            m.equalsIgnoreCase("3") ? "周三" : m.equalsIgnoreCase("4") ? "周四" : m.equalsIgnoreCase("5") ? "周五" :
                                    m.equalsIgnoreCase("6") ? "周六" : m.equalsIgnoreCase("7") ? "周日" : m.equalsIgnoreCase("8") ? "临时" : "未知");
                    sb.append(",");
                }
            }
            // drop the trailing separator
            meeting_period.setText(sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "");
            meeting_apply.setText(bean.getCreateUserName());
            room_name.setText(bean.getRoomName());
        }


        // The adapter gets the current list reference, since datas may have been replaced, and
        // then both the pull-to-refresh and load-more indicators are reset.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /**
     * A failed load only logs the mapped status text, which is null when the status is not in the
     * map, and then resets the UI through updateAdapter.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            updateAdapter();
        }
    };

    /**
     * Tapping the empty layer hides it, shows the list and starts a refresh, which gives the user
     * a way to retry.
     */
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无合适会议室");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Clears datas first, then starts the spinner and calls the refresh listener inside a posted
     * runnable so both run on the UI thread after pending view work. The early return covers a
     * listener that initView has not yet set.
     */
    private void listViewAutoRefresh() {
        datas = new ArrayList<PersonalDetailPlan>();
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

    /**
     * Shows the loading dialog, which each of the two cancel callbacks closes first.
     */
    private void submit() {
        showLoadingDialog();
        requestPms.personalMeetingCancel(bean.getId(), responseListener, responseErrorListener);
    }

    /**
     * Unlike the load handler, this reads code with getString, which throws JSONException when the
     * key is missing; that case and any other exception end in a tips dialog that shows the
     * exception message.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jbj) {
            closeLoadingDialog();
            try {
                if (jbj == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                String code = Tools.convertObject(jbj.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                }
                if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    submitSuccess();
                } else {
                    String msg = "系统错误";
                    if (!TextUtils.isEmpty(jbj.optString("msg"))) {
                        msg = jbj.optString("msg");
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showTipsDialog(e.getMessage(), false);
            }
        }
    };

    /**
     * Shows the mapped HTTP status text in a tips dialog; the text is null when the status has no
     * entry in the map.
     */
    private Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
        }
    };

    /**
     * Order matters: the toast and the change broadcast go out first, then the work home screen is
     * started, and finish comes last so this activity closes only after the new one has been
     * launched.
     */
    private void submitSuccess() {
        showToast("取消成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }
}
