/*
 * Shows the temporary meeting-room time slots for one day and submits a booking for the slots
 * chosen in the adapter. onCreate sets the day to today, and initView wires the views and starts a
 * refresh. The refresh calls loadData, which requests the list for dayString, parses each element
 * into a RoomTempList, and hands the result to updateAdapter. Confirming a meeting name in the
 * dialog calls submit, and a success broadcasts a change, opens WorkHomeActivity and finishes.
 * Picking a new day, or receiving the daily-operate broadcast, reloads the list.
 */
package com.torvilix.pms.oa.meeting.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.adapter.meetingTempAdapter;
import com.torvilix.pms.oa.meeting.bean.RoomTempList;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerDayChoiceDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * requestPms, the toast and loading-dialog helpers, and the onClick dispatch that
 * setOnClickListener(this) relies on all come from BaseActivity.
 */
public class meetingOrderTempActivity extends BaseActivity {
    private static final String TAG = meetingOrderTempActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    YckLVSwipeRefreshLayout refreshView;
    ExpandableListView yListView;
    LinearLayout emptyLayer;
    /**
     * The whole list is replaced on each refresh and successful load, never edited in place, and
     * the adapter gets the new reference in updateAdapter; it stays null until listViewAutoRefresh
     * first assigns it.
     */
    ArrayList<RoomTempList> datas;
    meetingTempAdapter adapter;
    Context context;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    /**
     * Sent unchanged with each list request; pageNum starts at 0 and only the decrement in
     * loadData ever changes it.
     */
    int pageNum = 0;
    int pageSize = 10;

    /**
     * Format yyyy-MM-dd; it is the query date for the list, the date sent on submit, and the right
     * half of the label.
     */
    String dayString = "";

    TextView supplementTimeTv;
    TextView leftBtn;
    TextView rightBtn;

    /**
     * Stays empty until the name dialog is confirmed, so until then the label shows a colon
     * followed by the day.
     */
    String meetingName = "";
    /**
     * 广播接收器
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The registered filter only delivers its two actions, so action is non-null here; the
            // textChange action is accepted but triggers nothing.
            if (action.equals("org.mitatix.self.filter.textChange")) {
            } else if (action.equals("org.mitatix.self.filter.daily.operate")) {
                loadData();
            } else {
            }
        }

    };

    AlertDialog.Builder builder = null;

    /**
     * A new dialog is built on each tap; the field only keeps the latest one so it can be
     * dismissed.
     */
    DtPickerDayChoiceDialog dtPickerDayChoiceDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_temp);
        this.context = this;
        // Must be set before initView, which writes it into the label and starts the first load
        // with it.
        dayString = DateTool.dateTimeNow("yyyy-MM-dd");
        initView();
        registerBroadcastReciver();
    }

    /**
     * Starts hidden; tapping it swaps back to the list without reloading.
     */
    private void initEmptyLayer() {
        emptyLayer = findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);

        tipsView.setText("暂无临时会议室预约");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * listViewAutoRefresh runs last because it needs emptyLayer, refreshView and onRefreshListener
     * to exist, and it returns early while the listener is null.
     */
    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                meetingOrderTempActivity.this.finish();
            }
        });
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Clearing first means a failed request leaves an empty list, so updateAdapter
                // shows the empty layer instead of stale rows.
                datas = new ArrayList<>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = (ExpandableListView) findViewById(R.id.expand_list_id);
        adapter = new meetingTempAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.expandGroup(0);
        yListView.collapseGroup(0);

        //设置Group是否可以点击
        yListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list run its default expand and collapse.
                return false;
            }
        });
        //设置children是否可以点击，其他有item(将Child中的数据整合在一起算一个Item)、group
        yListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true consumes child clicks, so tapping a child does nothing else.
                return true;
            }
        });

        //ExpandableView的组关闭监听器
        yListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //ExpandableView的组展开监听器
        yListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and
                // 3; this relies on datas.size() matching the adapter's group count.
                int groupCount = datas.size();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        yListView.collapseGroup(i);
                    }
                }
            }
        });

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        supplementTimeTv = (TextView) findViewById(R.id.supplementTimeTv);
        supplementTimeTv.setOnClickListener(this);
        supplementTimeTv.setText( meetingName + ":" + dayString);

        listViewAutoRefresh();
    }

    /**
     * setRefreshing(true) on a SwipeRefreshLayout does not fire its listener, so onRefresh is
     * called directly; posting waits until the layout can show the spinner.
     */
    private void listViewAutoRefresh() {
        datas = new ArrayList<RoomTempList>();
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

    @Override
    public void onClick(View view) {
        // Each view has a single id, so at most one branch runs.
        if (view.getId() == R.id.rightBtn) {
            showMeetingName();
        }
        if (view.getId() == R.id.supplementTimeTv) {
            showDtPickerDayChoiceDialog();
        }
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIF = new IntentFilter();
        myIF.addAction("org.mitatix.self.filter.textChange");
        myIF.addAction("org.mitatix.self.filter.daily.operate");
        registerReceiver(myBR, myIF);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Errors such as unregistering a receiver that was never registered are swallowed.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty list hides the list and shows the empty layer. Both refresh and load-more
     * indicators are ended on every call.
     */
    private void updateAdapter() {
        if (datas != null && datas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }


    private void loadData() {
        requestPms.meetingRoomTempList(dayString, pageNum, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // A missing code throws here and goes to the catch; the finally still
                    // refreshes the view.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    // Code 401 opens the token dialog and returns; any other non-"0" code shows
                    // the server msg, or a fixed text when msg is empty.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = response.optString("msg") != null && !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }
                    // Error codes return before this line, so datas keeps its earlier content;
                    // after a day change with an error code, the previous day's rows stay on
                    // screen.
                    datas = new ArrayList<>();
                    JSONArray groupList = response.isNull("list") ? null : response.getJSONArray("list");
                    if (groupList == null || groupList.length() <= 0) {
                        // Only a page above 1 is stepped back, so an empty first page leaves
                        // pageNum alone and only shows a notice.
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                        return;
                    }
                    for (int i = 0; i < groupList.length(); i++) {
                        JSONObject dayItem = groupList.getJSONObject(i);
                        // Each element is round-tripped through its JSON text so fastjson can bind
                        // it to RoomTempList.
                        RoomTempList item = JSON.parseObject(dayItem.toString(), RoomTempList.class);
                        datas.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including the early returns and exceptions, so the
                    // spinners always stop and visibility matches datas.
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // The map lookup yields null when the state has no entry.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                updateAdapter();
            }
        });
    }

    /**
     * Sends the name, the current day and the adapter's selected periods; both callbacks close the
     * loading dialog first.
     */
    private void submit() {
        showLoadingDialog();
        requestPms.meetingTempSubmit(meetingName,dayString,adapter.getSchedulePeriodCheck(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    if (!code.equals("0")) {
                        String msg = response.optString("msg") != null && !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                        return;
                    }
                    // Only code "0" reaches this, so any error leaves the screen open for another
                    // try.
                    submitSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * The broadcast goes out before this screen closes, so listeners see the change when
     * WorkHomeActivity opens.
     */
    private void submitSuccess() {
        showToast("数据保存成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }

    /**
     * A new builder and dialog are created on each tap.
     */
    private void showMeetingName() {

        builder = new AlertDialog.Builder(this);
        View view = View.inflate(context, R.layout.alert_meeting_name, null);
//        初始化view中的控件

        final EditText meetingNameTv = view.findViewById(R.id.meeting_name);
        final Button confirmButton = view.findViewById(R.id.meeting_name_confirm);
        final Button cancelButton = view.findViewById(R.id.meeting_name_cancel);
        builder.setTitle("请输入会议名称").setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input becomes an empty string, and submit still runs with it.
                meetingName = meetingNameTv.getText().toString().trim();
                supplementTimeTv.setText(meetingName + ":" + dayString);
                submit();
                alertDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void showDtPickerDayChoiceDialog() {
        // The callback parameter shadows the field, so the field is assigned through the qualified
        // this.
        dtPickerDayChoiceDialog = new DtPickerDayChoiceDialog(meetingOrderTempActivity.this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true,
                new DtPickerDayChoiceDialog.OnCallBackListener() {
                    @Override
                    public void callBack(String dayString) {
                        meetingOrderTempActivity.this.dayString = dayString;
                        supplementTimeTv.setText(meetingName + ":" + dayString);
                        // Reloads for the new day without resetting pageNum or clearing datas.
                        loadData();
                    }
                });
        dtPickerDayChoiceDialog.show();
    }

    private void closeDtPickerDayChoiceDialog() {
        if (dtPickerDayChoiceDialog != null) {
            dtPickerDayChoiceDialog.dismiss();
        }
    }

    private void forwardList() {
        Intent intent = new Intent(this, WorkHomeActivity.class);
        startActivity(intent);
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
        // The receiver is unregistered before super.onDestroy, pairing the register call in
        // onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
