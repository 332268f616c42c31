/*
 * Books a meeting room on a recurring basis: the user sets a date range, an earliest and latest
 * start time and any of eight options, taps rightBtn to fetch matching rooms, then taps a room and
 * types a meeting name to submit. Every click goes through onClick. It either calls loadData,
 * opens a date or time picker after storing in choiceStatus which field the pick fills, or toggles
 * an option through radioClick. The four schedule strings and radioStatus are shared state that
 * loadData and submit read when they run, so requests carry the latest picks. loadData replaces
 * datas and updateAdapter pushes it to the list; a successful submit broadcasts a change, opens
 * WorkHomeActivity and closes this screen.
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
import com.torvilix.pms.oa.meeting.adapter.meetingLongAdapter;
import com.torvilix.pms.oa.meeting.bean.RoomLongList;
import com.torvilix.pms.oa.work.act.WorkHomeActivity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.RequestPms;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerDayChoiceDialog;
import org.mitatix.diy.dialog.DtPickerMinuteSelfChoiceDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Clicks on the pickers, the search button and the option rows are all routed to this activity's
 * own onClick, registered in initView and initRadio.
 */
public class meetingOrderLongActivity extends BaseActivity {

    private static final String TAG = meetingOrderLongActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    Context context;

    TextView rightBtn;

    TextView supplementTimeTv1;
    TextView supplementTimeTv2;
    TextView supplementTimeTv3;
    TextView supplementTimeTv4;

    LinearLayout radioLy1;
    ImageView radioImg1;
    LinearLayout radioLy2;
    ImageView radioImg2;
    LinearLayout radioLy3;
    ImageView radioImg3;
    LinearLayout radioLy4;
    ImageView radioImg4;
    LinearLayout radioLy5;
    ImageView radioImg5;
    LinearLayout radioLy6;
    ImageView radioImg6;
    LinearLayout radioLy7;
    ImageView radioImg7;
    LinearLayout radioLy8;
    ImageView radioImg8;

    /**
     * Holds the check images in the order radioImg1..radioImg8, so index n-1 belongs to option n;
     * radioClick relies on this order.
     */
    ArrayList<ImageView> radioImgList;

    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    LinearLayout emptyLayer;

    meetingLongAdapter adapter;
    /**
     * Rows behind the list. loadData, onRefresh and listViewAutoRefresh replace it with a new list
     * rather than clearing it, and the item click handler reads this field directly.
     */
    ArrayList<RoomLongList> datas;
    /**
     * Page index and page size passed to meetingRoomLongList on each load; loadData steps pageNum
     * back by one when a page past the first comes back empty.
     */
    int pageNum = 0;
    int pageSize = 10;

    /**
     * Selected options as zero-based indexes, each followed by a comma, e.g. "1,3," after picking
     * options 2 and 4. Requests cut the trailing comma and send "1,3", or send "" when nothing is
     * picked.
     */
    String radioStatus = "";
    /**
     * Holds the last name confirmed in the meeting name dialog.
     */
    String meetingName = "";

    /**
     * Start of the date range, initially today's date as yyyy-MM-dd; shown in supplementTimeTv1
     * and replaced by the day picker when choiceStatus is 1.
     */
    String scheduleDate1 = DateTool.dateTimeNow("yyyy-MM-dd");
    /**
     * End of the date range, initially the value of DateTool.convertAddDay(31); shown in
     * supplementTimeTv2 and replaced when choiceStatus is 2.
     */
    String scheduleDate2 = DateTool.convertAddDay(31);

    /**
     * Earliest start time, initially DateTool.format on the current time with the pattern "08:00";
     * shown in supplementTimeTv3 and replaced by the minute picker when choiceStatus is 3.
     */
    String scheduleDate3 = DateTool.format(new Date(), "08:00");

    /**
     * One hour (60 * 60 * 1000 ms) after the activity is built; formatted below with the pattern
     * "09:00" to seed the latest start time shown in supplementTimeTv4.
     */
    Date after60Minute = new Date((new Date().getTime() + 60 * 60 * 1000));
    String scheduleDate4 = DateTool.format(after60Minute, "09:00");

    /**
     * Set in onClick just before a picker opens and read in the picker callback to route the
     * picked value. The day picker only acts on 1 and 2, the minute picker only on 3 and 4.
     */
    int choiceStatus = 0; //0 初始化  1选择周期条件的开始时间  2 选择周期条件的结束时间 3 选择会议起始区间的最早时间 4 选择会议起始区间的最晚时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up views in it.
        // The receiver registered next is removed in onDestroy.
        setContentView(R.layout.meeting_long);
        this.context = this;
        initView();
        registerBroadcastReciver();
    }

    private void initView() {
        // Tapping the toolbar's left title closes the screen.
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        supplementTimeTv1 = (TextView) findViewById(R.id.supplementTimeTv1);
        supplementTimeTv1.setOnClickListener(this);
        // Each field starts with the same value loadData and submit would send, so the screen
        // matches the request.
        supplementTimeTv1.setText(scheduleDate1);
        supplementTimeTv2 = (TextView) findViewById(R.id.supplementTimeTv2);
        supplementTimeTv2.setOnClickListener(this);
        supplementTimeTv2.setText(scheduleDate2);


        supplementTimeTv3 = (TextView) findViewById(R.id.supplementTimeTv3);
        supplementTimeTv3.setOnClickListener(this);
        supplementTimeTv3.setText(scheduleDate3);
        supplementTimeTv4 = (TextView) findViewById(R.id.supplementTimeTv4);
        supplementTimeTv4.setOnClickListener(this);
        supplementTimeTv4.setText(scheduleDate4);



        //List
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        // A pull to refresh swaps in a new empty list and reloads. The adapter keeps the list it was
        // last given until the load ends.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                datas = new ArrayList<RoomLongList>();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);

        yListView = (ListView) findViewById(R.id.yListView);
        datas = new ArrayList<RoomLongList>();
        adapter = new meetingLongAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        // A tapped room opens the meeting name dialog, whose confirm button submits the booking
        // for that room.
        yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the size of datas are ignored, so datas.get never goes out
                // of range.
                if (position >= datas.size()) {
                    return;
                }
                RoomLongList roomLongList = datas.get(position);
                showMeetingName(roomLongList);
            }
        });


        // initRadio must run before any option click, since radioClick indexes radioImgList.
        // initEmptyLayer hides the empty layer until the first load.
        initRadio();

        initEmptyLayer();

    }


    /**
     * Looks up the eight option rows and their images, sends row clicks to onClick, and builds
     * radioImgList in option order.
     */
    public void initRadio(){
        radioLy1 = (LinearLayout)findViewById(R.id.radioLy1);
        radioImg1 = (ImageView)findViewById(R.id.radioImg1);
        radioLy1.setOnClickListener(this);
        radioLy2 = (LinearLayout)findViewById(R.id.radioLy2);
        radioImg2 = (ImageView)findViewById(R.id.radioImg2);
        radioLy2.setOnClickListener(this);
        radioLy3 = (LinearLayout)findViewById(R.id.radioLy3);
        radioImg3 = (ImageView)findViewById(R.id.radioImg3);
        radioLy3.setOnClickListener(this);
        radioLy4 = (LinearLayout)findViewById(R.id.radioLy4);
        radioImg4 = (ImageView)findViewById(R.id.radioImg4);
        radioLy4.setOnClickListener(this);
        radioLy5 = (LinearLayout)findViewById(R.id.radioLy5);
        radioImg5 = (ImageView)findViewById(R.id.radioImg5);
        radioLy5.setOnClickListener(this);
        radioLy6 = (LinearLayout)findViewById(R.id.radioLy6);
        radioImg6 = (ImageView)findViewById(R.id.radioImg6);
        radioLy6.setOnClickListener(this);
        radioLy7 = (LinearLayout)findViewById(R.id.radioLy7);
        radioImg7 = (ImageView)findViewById(R.id.radioImg7);
        radioLy7.setOnClickListener(this);
        radioLy8 = (LinearLayout)findViewById(R.id.radioLy8);
        radioImg8 = (ImageView)findViewById(R.id.radioImg8);
        radioLy8.setOnClickListener(this);

        radioImgList = new ArrayList<ImageView>();
        radioImgList.add(radioImg1);
        radioImgList.add(radioImg2);
        radioImgList.add(radioImg3);
        radioImgList.add(radioImg4);
        radioImgList.add(radioImg5);
        radioImgList.add(radioImg6);
        radioImgList.add(radioImg7);
        radioImgList.add(radioImg8);

    }


    @Override
    public void onClick(View v) {
        // The view ids differ, so each click matches at most one of these branches.
        if (v.getId() == R.id.rightBtn) {
            loadData();
        }
        if (v.getId() == R.id.supplementTimeTv1) {
            // choiceStatus is set before the dialog opens because the dialog callback reads it to
            // pick the target field.
            choiceStatus = 1 ;
            showDtPickerDayChoiceDialog();
        }
        if (v.getId() == R.id.supplementTimeTv2) {
            choiceStatus = 2 ;
            showDtPickerDayChoiceDialog();
        }
        if (v.getId() == R.id.supplementTimeTv3) {
            choiceStatus = 3 ;
            showDtPickerMinuteSelfChoiceDialog();
        }
        if (v.getId() == R.id.supplementTimeTv4) {
            choiceStatus = 4 ;
            showDtPickerMinuteSelfChoiceDialog();
        }
        // Option rows map to radioClick numbers 1 to 8, which radioClick turns into indexes 0 to
        // 7.
        if (v.getId() == R.id.radioLy1) {
            this.radioClick(1);
        }
        if (v.getId() == R.id.radioLy2) {
            this.radioClick(2);
        }
        if (v.getId() == R.id.radioLy3) {
            this.radioClick(3);
        }
        if (v.getId() == R.id.radioLy4) {
            this.radioClick(4);
        }
        if (v.getId() == R.id.radioLy5) {
            this.radioClick(5);
        }
        if (v.getId() == R.id.radioLy6) {
            this.radioClick(6);
        }
        if (v.getId() == R.id.radioLy7) {
            this.radioClick(7);
        }
        if (v.getId() == R.id.radioLy8) {
            this.radioClick(8);
        }
    }

    /**
     * Keeps the check images and radioStatus in step. Option 1 always ends selected when clicked,
     * and radioStatus becomes just "0,". Options 2 to 8 toggle: each click adds or removes its
     * index.
     */
    public void radioClick(int radioNo){
        if(radioNo == 1){
            // the first option is exclusive: clear all others
            for (ImageView imageView : radioImgList) {
                imageView.setImageResource(R.mipmap.checkbox_select_normal);
            }
            radioImgList.get(0).setImageResource(R.mipmap.checkbox_select_pressed);
            this.radioStatus = String.valueOf(radioNo-1)+",";
        }else {
            // Any other option unchecks option 1 and drops its "0," entry, so option 1 is never
            // stored alongside the others.
            radioImgList.get(0).setImageResource(R.mipmap.checkbox_select_normal);
            this.radioStatus = this.radioStatus.replace("0,","");

            // Indexes are the single digits 0 to 7, so checking for the digit alone finds the
            // entry. E.g. with "1,3,", clicking option 4 finds "3", unchecks it and removes "3,",
            // leaving "1,".
            if (this.radioStatus.contains(String.valueOf(radioNo - 1))) {
                radioImgList.get(radioNo-1).setImageResource(R.mipmap.checkbox_select_normal);
                this.radioStatus = this.radioStatus.replace(String.valueOf(radioNo-1)+",","");
            }else {
                // Not selected yet: check it and append, e.g. "1," plus option 5 gives "1,4,".
                radioImgList.get(radioNo-1).setImageResource(R.mipmap.checkbox_select_pressed);
                this.radioStatus = this.radioStatus + String.valueOf(radioNo-1)+",";
            }
        }
    }

    /**
     *  Control Section
     */

    private void registerBroadcastReciver() {
        MyLog.e(TAG,"registerBroadcastReciver");
        // Only the textChange action is registered, matching the one action the receiver checks.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        // unregisterReceiver throws if the receiver is not registered; the catch lets onDestroy
        // still reach super.onDestroy.
        try {
            unregisterReceiver(myBR);
        }catch (Exception e){

        }

    }

    /**
     * Registered in onCreate for the textChange action. Its handler takes no action when that
     * action arrives.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };


    private void forwardList() {
        // Opens WorkHomeActivity; called after a successful submit, just before this screen
        // finishes.
        Intent intent = new Intent(this , WorkHomeActivity.class);
        startActivity(intent);
    }


    /**
     * The lifecycle callbacks below only log before calling super, except onDestroy, which also
     * removes the receiver.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // Unregistering before super.onDestroy pairs the registration made in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


    /**
     * Most recent picker of each kind, kept so its callback can dismiss it. Each show call builds
     * a new dialog and overwrites the field.
     */
    DtPickerDayChoiceDialog dtPickerDayChoiceDialog = null;
    DtPickerMinuteSelfChoiceDialog dtPickerMinuteSelfChoiceDialog = null;
    /**
     * Set again by showMeetingName each time a room is tapped.
     */
    AlertDialog.Builder builder = null;

    /**
     * Opens a bottom-anchored day picker. The picked date goes to scheduleDate1 or scheduleDate2
     * and its text view, chosen by choiceStatus at the time of the pick.
     */
    private void showDtPickerDayChoiceDialog() {
        dtPickerDayChoiceDialog = new DtPickerDayChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerDayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String startDate) {
                if(choiceStatus==1) {
                    scheduleDate1 = startDate;
                    supplementTimeTv1.setText(scheduleDate1);
                }
                if(choiceStatus==2) {
                    scheduleDate2 = startDate;
                    supplementTimeTv2.setText(scheduleDate2);
                }
                // The dialog is dismissed only once a pick reaches the callback.
                closeDtPickerDayChoiceDialog();
            }
        });
        dtPickerDayChoiceDialog.show();
    }

    /**
     * The null check covers a call made before any day picker was built.
     */
    private void closeDtPickerDayChoiceDialog() {
        if(dtPickerDayChoiceDialog != null) {
            dtPickerDayChoiceDialog.dismiss();
        }
    }

    /**
     * Same flow as the day picker, for the earliest and latest start times (choiceStatus 3 and 4).
     */
    private void showDtPickerMinuteSelfChoiceDialog() {
        dtPickerMinuteSelfChoiceDialog = new DtPickerMinuteSelfChoiceDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerMinuteSelfChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String startDate) {
                if(choiceStatus==3) {
                    scheduleDate3 = startDate;
                    supplementTimeTv3.setText(scheduleDate3);
                }
                if(choiceStatus==4) {
                    scheduleDate4 = startDate;
                    supplementTimeTv4.setText(scheduleDate4);
                }
                closeDtPickerMinuteSelfChoiceDialog();
            }
        });
        dtPickerMinuteSelfChoiceDialog.show();
    }

    /**
     * The null check covers a call made before any minute picker was built.
     */
    private void closeDtPickerMinuteSelfChoiceDialog() {
        if(dtPickerMinuteSelfChoiceDialog != null) {
            dtPickerMinuteSelfChoiceDialog.dismiss();
        }
    }

    /**
     * Volley Section
     */
    private void loadData() {
        // Sends the range, both times, the options with the trailing comma cut ("0," gives "0", ""
        // stays "") and the paging values. The result lands in datas, and updateAdapter runs after
        // every reply.
        requestPms.meetingRoomLongList(scheduleDate1, scheduleDate2, scheduleDate3, scheduleDate4,radioStatus.isEmpty() ? "" : radioStatus.substring(0,radioStatus.length()-1),pageNum,pageSize,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray bodyArray = null;
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        // Codes are compared as strings: "401" opens the token dialog, "0" means
                        // success, anything else shows the server's msg or a generic error.
                        String codeStr = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(codeStr)) {
                            showToast("系统错误:未返回code.");
                        } else if (codeStr.equals("401")) {
                            showTokenInvalidDialog();
                        } else {
                            if (codeStr.equals("0")) {
                                // A fresh list is built before parsing, so on code 0 the old rows
                                // are dropped even when the new page is empty.
                                datas = new ArrayList<RoomLongList>();
                                if (response.isNull("list")) {
                                    bodyArray = null;
                                } else {
                                    bodyArray = response.getJSONArray("list");
                                }
                                // A missing or empty list ends here. The return still runs the
                                // finally block, so updateAdapter shows the empty layer for the
                                // now empty datas.
                                if (bodyArray == null || bodyArray.length() <= 0) {
                                    // Stepping pageNum back keeps it on the last page that had
                                    // data; e.g. an empty page 3 leaves pageNum at 2.
                                    if (pageNum > 1) {
                                        pageNum--;
                                        showToast("未检索到更多数据");
                                    } else {
                                        showToast("未检索到相关数据");
                                    }
                                    return;
                                }
                                for (int i = 0; i < bodyArray.length(); i++) {
                                    // Each element is turned back into text and mapped to
                                    // RoomLongList by fastjson. A failure throws into the catch
                                    // and leaves the rows parsed so far in datas.
                                    RoomLongList bodyModel = JSON.parseObject(bodyArray.getJSONObject(i).toString(), RoomLongList.class);
                                    datas.add(bodyModel);
                                }
                            } else {
                                // On an error code datas is not replaced, so the rows from the
                                // previous load stay on screen.
                                String errorMsg = "";
                                if (!TextUtils.isEmpty(response.optString("msg"))) {
                                    errorMsg = response.optString("msg");
                                } else {
                                    errorMsg = "系统错误";
                                }
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally runs after every outcome, including the early return and a
                    // caught exception, so the refresh and load-more indicators are ended.
                    updateAdapter();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure maps Volley's message through the HttpState table and only
                // logs it. The list is then redrawn from the unchanged datas.
                closeLoadingDialog();
                String tips = VolleyErrorHelper.getMessage(error);
                String errorStr = HttpState.getHttpStateMap().get(tips);
                MyLog.e(TAG, "state:" + tips + "===errorMsg:" + errorStr);
                updateAdapter();
            }
        });
    }


    /**
     * Books the chosen room. It sends the same date, time and option values as loadData, without
     * paging, plus the typed meeting name and the room's name. A loading dialog stays up until the
     * reply.
     */
    private void submit(RoomLongList roomLongList, String meetingName) {
        String roomName = roomLongList.getRoomName();
        showLoadingDialog();

        requestPms.meetingLongSubmit(scheduleDate1,scheduleDate2,scheduleDate3,scheduleDate4,radioStatus.isEmpty() ? "" : radioStatus.substring(0,radioStatus.length()-1),
                meetingName, roomName, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The loading dialog shown before the request is closed first, on every
                        // response path.
                        closeLoadingDialog();
                        try {
                            if (jsonObject == null) {
                                showToast("服务器未返回数据.");
                            } else {
                                String codeStr = Tools.convertObject(jsonObject.getString("code"));
                                if (TextUtils.isEmpty(codeStr)) {
                                    showToast("系统错误:未返回code.");
                                } else if (codeStr.equals("401")) {
                                    showTokenInvalidDialog();
                                } else {
                                    if (codeStr.equals("0")) {
                                        // Only code "0" counts as success.
                                        submitSuccess();
                                    } else {
                                        String errorMsg = "";
                                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                                            errorMsg = jsonObject.optString("msg");
                                        } else {
                                            errorMsg = "系统错误";
                                        }
                                        showToast(errorMsg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception while reading the reply shows its message in a tips
                            // dialog.
                            showTipsDialog(e.getMessage(), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure closes the loading dialog and shows the text mapped
                        // from Volley's message by the HttpState table.
                        closeLoadingDialog();
                        String tips = VolleyErrorHelper.getMessage(volleyError);
                        String errorStr = HttpState.getHttpStateMap().get(tips);
                        MyLog.e(TAG, "state:" + tips + "===errorMsg:" + errorStr);
                        showTipsDialog(errorStr, false);
                    }
                });

    }


    /**
     * Shows a toast, sends the change broadcast using the application context, opens
     * WorkHomeActivity, then finishes this screen.
     */
    private void submitSuccess() {
        showToast("数据保存成功");
        MyBroadcast.sendActivitiApplyChangeBroadcast(getApplicationContext());
        forwardList();
        finish();
    }


    /**
     * Shows the list when datas has rows and the empty layer otherwise. It then hands the current
     * datas to the adapter and ends both refresh indicators.
     */
    private void updateAdapter() {
        if (datas == null || datas.size() <= 0) {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        } else {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }
        // Passing datas again is needed because loads replace the list object rather than filling
        // the one the adapter holds.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }


    /**
     * onRefreshListener is assigned in initView and also reused by listViewAutoRefresh.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    /**
     * Starts a reload as if the user had pulled to refresh: shows the spinner and calls the same
     * listener.
     */
    private void listViewAutoRefresh() {
        datas = new ArrayList<RoomLongList>();
        // The listener is set in initView, so this early return only applies before initView has
        // run.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the spinner and reload to the view's message queue, so they run after the
        // current event finishes.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }


    /**
     * Builds a dialog from alert_meeting_name. Confirm submits the tapped room with the typed
     * name; cancel only closes it.
     */
    public void showMeetingName(final RoomLongList roomLongList) {
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(context, R.layout.alert_meeting_name, null);
        final EditText meetingNameTv = (EditText) view.findViewById(R.id.meeting_name);
        Button meetingNameConfirm = (Button) view.findViewById(R.id.meeting_name_confirm);
        Button meetingNameCancel = (Button) view.findViewById(R.id.meeting_name_cancel);
        builder.setTitle("请输入会议名称").setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        meetingNameConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text, which may be empty, is stored in meetingName and passed
                // straight to submit.
                meetingName = meetingNameTv.getText().toString().trim();
                submit(roomLongList,meetingName);
                alertDialog.dismiss();
            }
        });

        meetingNameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Hides the empty layer at start and sets its tip text and image. Tapping it swaps back to the
     * list and runs listViewAutoRefresh, so the empty state doubles as a retry button.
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
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无合适会议室");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

}
