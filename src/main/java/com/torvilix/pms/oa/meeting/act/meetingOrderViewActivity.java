/*
 * Shows a screen with two meeting-room lists, switched by two tab labels, that share one date
 * range, one room-name search box and one empty-state layer. A tab click shows its list container,
 * records the active list in pageStatus and requests that list, while the search button reloads
 * whichever list pageStatus names. loadData and loadDataAll send the dates, the trimmed room name,
 * the page number and the page size through requestPms, turn the JSON array of a code "0" reply
 * into beans, and finish in updateAdapter or updateAdapterAll. Those two switch between the list
 * and the empty layer and stop the spinners. Tapping a row opens a detail screen carrying that
 * row's bean.
 */
package com.torvilix.pms.oa.meeting.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.meeting.adapter.meetingPersonalListAdapter;
import com.torvilix.pms.oa.meeting.adapter.meetingRoomListAllAdapter;
import com.torvilix.pms.oa.meeting.bean.PersonalList;
import com.torvilix.pms.oa.meeting.bean.RoomListAll;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class meetingOrderViewActivity extends BaseActivity {

    private static final String TAG = meetingOrderViewActivity.class.getSimpleName();
    /**
     * Holds the activity itself; the row-click handlers use it to build their intents.
     */
    Context context;
    MySimpleToolbar toolbar;

    TextView leftBtn;
    TextView rightBtn;
    ViewPager mContentVp;
    TextView meet_long_tv;
    TextView meet_temp_tv;
    TextView supplementTimeTv1;
    TextView supplementTimeTv2;
    EditText search_meet_name_Tv;
    Button meet_record_search;
    LinearLayout meet_record_temp_lv;
    LinearLayout meet_record_all_lv;
    YckLVSwipeRefreshLayout refreshView;
    LinearLayout emptyLayer;
    ListView yListView;
    YckLVSwipeRefreshLayout refreshViewAll;
    ListView yListViewAll;
    meetingPersonalListAdapter adapter;
    meetingRoomListAllAdapter adapterAll;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListenerAll;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListenerAll;

    /**
     * Sent with every list request. The reply handlers lower pageNum by one when a page above 1
     * comes back empty.
     */
    int pageNum = 0;
    int pageSize = 10;

    /**
     * Records which date label opened the picker: 1 for the start label, 2 for the end label.
     * While it is 0, the picker callback changes neither date.
     */
    int choiceStatus= 0;
    /**
     * Date range sent with both requests. It starts as today's date in yyyy-MM-dd and the value
     * DateTool.convertAddDay(31) returns, and picker results replace either end.
     */
    String scheduleDate1= DateTool.dateTimeNow("yyyy-MM-dd");
    String scheduleDate2= DateTool.convertAddDay(31);

    /**
     * These back the two adapters. They are replaced by new lists rather than cleared, so each new
     * reference must reach its adapter through setData in updateAdapter or updateAdapterAll.
     */
    ArrayList<PersonalList> datas;
    ArrayList<RoomListAll> datasAll;

    /**
     * roomName is read again from the search box at every load. pageStatus is 0 while the personal
     * list is shown and 1 while the all-rooms list is shown.
     */
    String roomName = "";
    int pageStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.meeting_record);
        context = this;
        initView();
        registerBroadcastReciver();
        // The first load fills the personal list, which matches pageStatus starting at 0.
        loadData();

    }

    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                meetingOrderViewActivity.this.finish();
            }
        });

        meet_long_tv = (TextView)findViewById(R.id.meet_long_tv);
        // The activity itself is the click listener for the tabs, date labels, search box and
        // button; its onClick below branches on the view id.
        meet_long_tv.setOnClickListener(this);
        meet_temp_tv = (TextView)findViewById(R.id.meet_temp_tv);
        meet_temp_tv.setOnClickListener(this);

        supplementTimeTv1 = (TextView)findViewById(R.id.supplementTimeTv1);
        supplementTimeTv1.setOnClickListener(this);
        supplementTimeTv2 = (TextView)findViewById(R.id.supplementTimeTv2);
        supplementTimeTv2.setOnClickListener(this);
        supplementTimeTv1.setText(scheduleDate1);
        supplementTimeTv2.setText(scheduleDate2);

        search_meet_name_Tv = (EditText)findViewById(R.id.search_meet_name_Tv);
        search_meet_name_Tv.setOnClickListener(this);

        meet_record_search = (Button)findViewById(R.id.meet_record_search);
        meet_record_search.setOnClickListener(this);

        meet_record_temp_lv = (LinearLayout)findViewById(R.id.meet_record_temp_lv);
        meet_record_all_lv = (LinearLayout)findViewById(R.id.meet_record_all_lv);

        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        // A pull-down starts from a fresh list and reloads. updateAdapter later hands that list to
        // the adapter and stops the spinner.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                datas = new ArrayList<PersonalList>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        yListView = (ListView)findViewById(R.id.yListView);
        // Both adapters get an empty list before any reply, so the lists can render before the
        // first load ends.
        datas = new ArrayList<PersonalList>();
        adapter = new meetingPersonalListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A refresh replaces datas before updateAdapter hands it to the adapter, so a
                // position past its end is ignored.
                if (position >= datas.size()) {
                    return;
                }
                // The row's bean travels as a Serializable extra under "bean" to
                // meetingRecordDetail.
                PersonalList bean = datas.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                Intent intent = new Intent(meetingOrderViewActivity.this.context, meetingRecordDetail.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        refreshViewAll = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshViewAll);
        onRefreshListenerAll = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Same refresh flow for the all-rooms list, ending in updateAdapterAll.
                datasAll = new ArrayList<RoomListAll>();
                loadDataAll();
            }
        };
        refreshViewAll.setOnRefreshListener(onRefreshListenerAll);

        // The same empty layer serves both lists, so whichever load finishes last decides whether
        // it is visible.
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        yListViewAll = (ListView)findViewById(R.id.yListViewAll);
        datasAll = new ArrayList<RoomListAll>();
        adapterAll = new meetingRoomListAllAdapter(this);
        adapterAll.setData(datasAll);
        yListViewAll.setAdapter(adapterAll);
        yListViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= datasAll.size()) {
                    return;
                }
                // The all-rooms row opens meetingRecordAllDetail with its bean under the same
                // "bean" key.
                Intent intent = new Intent(meetingOrderViewActivity.this.context, meetingRecordAllDetail.class);
                intent.putExtra("bean", datasAll.get(position));
                startActivity(intent);
            }
        });

        initEmptyLayer();
    }

    @Override
    public void onClick(View v) {
        // Each branch tests a distinct view id, so a click runs at most one branch. The chosen tab
        // gets the rounded white background and the other tab a flat light grey.
        if (v.getId() == R.id.meet_long_tv) {
            meet_long_tv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_white);
            meet_temp_tv.setBackgroundColor(Color.rgb(245, 245, 245));
            meet_record_temp_lv.setVisibility(View.GONE);
            meet_record_all_lv.setVisibility(View.VISIBLE);
            loadDataAll();
            // The reply arrives later through a Volley callback, so pageStatus is already 1 when
            // it is handled.
            pageStatus = 1;
        }
        if (v.getId() == R.id.meet_temp_tv) {
            meet_temp_tv.setBackgroundResource(R.drawable.yck_shape_rectangle_round_white);
            meet_long_tv.setBackgroundColor(Color.rgb(245, 245, 245));
            meet_record_all_lv.setVisibility(View.GONE);
            meet_record_temp_lv.setVisibility(View.VISIBLE);
            loadData();
            pageStatus = 0;
        }
        if (v.getId() == R.id.supplementTimeTv1) {
           // The shared picker callback reads choiceStatus to decide which end of the range to
           // replace.
           choiceStatus = 1;
            showDtPickerBirthdayChoiceDialog();
        }
        if (v.getId() == R.id.supplementTimeTv2) {
            choiceStatus = 2;
            showDtPickerBirthdayChoiceDialog();
        }
        if (v.getId() == R.id.meet_record_search) {
            // Re-runs the visible list's load with the current dates and search text. pageStatus
            // is only ever set to 0 or 1, so exactly one load runs.
            if(pageStatus==0)
            loadData();
            if(pageStatus==1)
                loadDataAll();
        }
    }

    // 注册广播
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        // The receiver stays registered until onDestroy removes it.
        registerReceiver(myBR, myIntentFilter);
    }

    // 注销广播
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception is dropped, such as the IllegalArgumentException Android throws for a
            // receiver that is not registered, so onDestroy still reaches super.onDestroy().
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    private void forwardList() {
        // Opens WorkHomeActivity on top of this screen.
        startActivity(new Intent(this,WorkHomeActivity.class));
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

        // Unregistering before super.onDestroy() keeps myBR from outliving the activity.
        unRegisterBroadcastReciver();

        super.onDestroy();
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals("org.mitatix.self.filter.textChange")) {

            }

        }
    };

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // Hidden at first; a load that finds no rows shows it.
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layer retries. It always goes through the personal-list
                // refresh, whichever tab is showing.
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

    private void listViewAutoRefresh() {
        // datas is reset before the listener check, so the field loses its old rows even when
        // there is no listener to reload them.
        datas = new ArrayList<PersonalList>();
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting queues the work on the view's message queue, so it runs after the click handling
        // returns. setRefreshing(true) shows the spinner as if the user had pulled, and onRefresh
        // then calls loadData.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    private void showDtPickerBirthdayChoiceDialog() {
        // A new dialog is built on each show and kept in the field, so the callback can dismiss it
        // through closeDtPickerBirthdayChoiceDialog.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(this,R.style.myCommonDimDialog, R.style.dialog_bottom_anim,Gravity.BOTTOM,true,new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String birthday) {
                // The picked string replaces one end of the range and its label. Nothing reloads
                // until a tab or the search button is pressed.
                if(choiceStatus == 1){
                    scheduleDate1 = birthday;
                    supplementTimeTv1.setText(scheduleDate1);
                }
                if(choiceStatus == 2){
                    scheduleDate2 = birthday;
                    supplementTimeTv2.setText(scheduleDate2);
                }
                closeDtPickerBirthdayChoiceDialog();
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }
    private void closeDtPickerBirthdayChoiceDialog() {
        if(dtPickerBirthdayChoiceDialog!=null)
            dtPickerBirthdayChoiceDialog.dismiss();
    }

    private void loadData() {
        // An empty box sends an empty room name.
        roomName = search_meet_name_Tv.getText().toString().trim();
        requestPms.meetingRoomSearchList(scheduleDate1, scheduleDate2, roomName, pageNum, pageSize,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The checks run in order: no body, no code, expired token (401), success (0),
                    // then any other code. Each early return still passes through the finally
                    // block.
                    if (response == null) {
                        showToast("服务器未返回数据.");
                        return;
                    }
                    // A missing "code" key makes getString throw. The catch below logs it, and
                    // finally still redraws the list.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if (code.equals("401")) {
                        // The token dialog leaves datas as it was, so updateAdapter redraws the
                        // old rows.
                        showTokenInvalidDialog();
                        return;
                    }
                    JSONArray orderListJA;
                    if (code.equals("0")) {
                        // datas is replaced before the array is read, so an empty reply leaves an
                        // empty list and updateAdapter shows the empty layer.
                        datas = new ArrayList<PersonalList>();
                        orderListJA = response.isNull("subscribeList")?null:response.getJSONArray("subscribeList");
                        if(orderListJA == null || orderListJA.length() <= 0){
                            // For example, an empty reply at pageNum 3 lowers it to 2 and shows
                            // the no-more-data toast. At 0 or 1 it shows the no-matching-data
                            // toast instead.
                            if (pageNum > 1) {
                                pageNum = pageNum - 1;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                            return;
                        }
                        for (int i = 0; i < orderListJA.length(); i++) {
                            JSONObject item = orderListJA.getJSONObject(i);
                            // Each array item is turned back into a string and mapped onto
                            // PersonalList by fastjson.
                            PersonalList bean = JSON.parseObject(item.toString(), PersonalList.class);
                            datas.add(bean);
                        }
                    } else {
                        String msg;
                        // Shows the server's message, or a generic one when it is empty or missing.
                        msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every path above, including the early returns and the catch, so
                    // the list and empty-layer switch and the spinner stop always happen.
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The error is mapped to a state key and looked up in HttpState's map. The result
                // is only logged, and updateAdapter stops the spinners with the current rows.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                updateAdapter();
            }
        });
    }

    private void updateAdapter() {
        // With rows, the list shows and the empty layer hides; with a null or empty list, the
        // reverse.
        if (datas != null && datas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // setData is needed because the load or refresh may have replaced the datas reference.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Ends both the pull-down and the load-more indicators, whichever one started this load.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /**
     * Mirrors loadData for the all-rooms list: it calls meetingRoomSearchAllList, reads the "list"
     * array into RoomListAll beans and always ends in updateAdapterAll.
     */
    private void loadDataAll() {
        roomName = search_meet_name_Tv.getText().toString().trim();
        requestPms.meetingRoomSearchAllList(scheduleDate1, scheduleDate2, roomName, pageNum, pageSize,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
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
                    JSONArray orderListJA;
                    if (code.equals("0")) {
                        // Replaced before reading, so an empty "list" array leaves the all-rooms
                        // list empty and the shared empty layer shown.
                        datasAll = new ArrayList<RoomListAll>();
                        orderListJA = response.isNull("list")?null:response.getJSONArray("list");
                        if(orderListJA == null || orderListJA.length() <= 0){
                            if (pageNum > 1) {
                                pageNum = pageNum - 1;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                            return;
                        }
                        for (int i = 0; i < orderListJA.length(); i++) {
                            JSONObject item = orderListJA.getJSONObject(i);
                            RoomListAll bean = JSON.parseObject(item.toString(), RoomListAll.class);
                            datasAll.add(bean);
                        }
                    } else {
                        String msg;
                        msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    updateAdapterAll();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                // As in loadData, a failed request keeps the current rows and only stops the
                // spinners.
                updateAdapterAll();
            }
        });
    }

    private void updateAdapterAll() {
        // Same rule as updateAdapter, applied to the all-rooms list and the shared empty layer.
        if (datasAll != null && datasAll.size() > 0) {
            yListViewAll.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListViewAll.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapterAll.setData(datasAll);
        adapterAll.notifyDataSetChanged();
        refreshViewAll.setRefreshComplete();
        refreshViewAll.setLoadMoreComplete();
    }
}
