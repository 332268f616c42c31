/*
 * Shows a month of daily entries as a calendar grid and lets the user step to the previous or next
 * month. Each month change, and each "daily.operate" broadcast, calls loadData, which clears the
 * list and requests that month; sListener flattens the returned weeks into datas and hands them to
 * the adapter, and eListener shows an error instead. Tapping a day whose display and holiday flags
 * are both "1" opens the task screen for that date. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.adapter.DailyListAdapter;
import com.torvilix.pms.oa.daily.bean.DailyItemBean;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class DailyListActivity extends BaseActivity {
    private static final String TAG = DailyListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView preMonthTv, currMonthTv, nextMonthTv;
    MyScrollGridView dailyGridView;
    DailyListAdapter adapter;
    /**
     * Backs the grid, and grid positions index into it. loadData replaces it with a new list, so
     * the adapter only sees fresh data once updateAdapter runs.
     */
    ArrayList<DailyItemBean> datas;
    /**
     * The month being shown, kept as strings. Month navigation zero-pads the month to two
     * characters and keeps year and month in step across year boundaries.
     */
    String year, month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_list);

        // The year and month must be set before intiView, because it writes them into currMonthTv
        // and starts the first load.
        year = DateTool.getCurrentYear();
        month = DateTool.getCurrentMonth2();
        datas = new ArrayList<>();
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        //toolbar
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        //设置leftTitle点击事件监听
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        //设置rightTitle点击事件监听
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                // This always opens the operate screen for today, whichever month the grid is
                // showing.
                startActivity(new Intent(DailyListActivity.this, DailyOperateActivity.class).putExtra("day", DateTool.getCurrentDay()));
            }
        });
        preMonthTv = (TextView) findViewById(R.id.preMonthTv);
        // Passing this works because onClick below overrides the base activity's click handler,
        // and one method handles both arrow buttons.
        preMonthTv.setOnClickListener(this);
        currMonthTv = (TextView) findViewById(R.id.currMonthTv);
        currMonthTv.setText(year + "-" + month);
        nextMonthTv = (TextView) findViewById(R.id.nextMonthTv);
        nextMonthTv.setOnClickListener(this);
        dailyGridView = (MyScrollGridView) findViewById(R.id.dailyGridView);
        adapter = new DailyListAdapter(this);
        adapter.setData(datas);
        dailyGridView.setAdapter(adapter);
        dailyGridView.setOnItemClickListener(listItemClickListener);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // When filterClick returns false, the click is dropped before any month change or reload.
        if (!super.filterClick(v))
            return;
        if (v.getId() == R.id.preMonthTv) {
            int month_ = Tools.convertStringToInt(month);
            int prevMonth;
            // Going back from month 1 wraps to 12 of the previous year. For example "01" becomes
            // "12" and the year drops by one, while "10" becomes 9 and is padded to "09".
            if (month_ == 1) {
                year = Tools.convertStringToInt(year) - 1 + "";
                prevMonth = 12;
            } else {
                prevMonth = month_ - 1;
            }
            if (prevMonth < 10) {
                month = "0" + prevMonth;
            } else {
                month = prevMonth + "";
            }
            currMonthTv.setText(year + "-" + month);
            loadData();

        } else if (v.getId() == R.id.nextMonthTv) {
            int month_ = Tools.convertStringToInt(month);
            int nextMonth;
            // Going forward from month 12 wraps to 1 of the next year. For example "12" becomes
            // "01" and the year rises by one, while "09" becomes 10 with no padding.
            if (month_ == 12) {
                year = Tools.convertStringToInt(year) + 1 + "";
                nextMonth = 1;

            } else {
                nextMonth = month_ + 1;
            }
            if (nextMonth < 10) {
                month = "0" + nextMonth;
            } else {
                month = nextMonth + "";
            }
            currMonthTv.setText(year + "-" + month);
            loadData();
        }
    }

    /**
     * Hands the current datas list to the adapter and redraws. Both listeners call this, so the
     * grid always reflects the outcome of the latest request, including an empty or partly filled
     * list.
     */
    private void updateAdapter() {
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }


    private void loadData() {
        // A new list is made here rather than clearing the old one. The adapter keeps the previous
        // list until a listener calls updateAdapter.
        datas = new ArrayList<>();
        showLoadingDialog();
        // The year and month are read as they are now; the reply comes back through sListener on
        // success or eListener on failure.
        requestPms.dailyCalendarsV2(year, month, sListener, eListener);
    }

    /**
     * Handles the server reply by its code field. "401" shows the token dialog, "0" parses the
     * calendar, and any other code shows the server's msg or a generic error.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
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
                } else {
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        // A missing or null list is treated like an empty one, so the grid ends up
                        // with no days.
                        String listText = response.isNull("list") ? null : response.getString("list");
                        if (listText != null && !TextUtils.isEmpty(listText)) {
                            JSONArray listJsonArray = new JSONArray(listText);
                            if (listJsonArray.length() > 0) {
                                for (int i = 0; i < listJsonArray.length(); i++) {
                                    JSONObject monthJSONObject = listJsonArray.getJSONObject(i);
                                    if (monthJSONObject != null) {
                                        // The list holds one object per week, each with a "week"
                                        // array of day objects. These are flattened in order into
                                        // datas, so the grid shows them row by row.
                                        JSONArray weekJSONArray = monthJSONObject.getJSONArray("week");
                                        if (weekJSONArray != null && weekJSONArray.length() > 0) {
                                            for (int j = 0; j < weekJSONArray.length(); j++) {
                                                JSONObject itemJSONObject = weekJSONArray.getJSONObject(j);
                                                // These locals shadow the year and month fields, so
                                                // parsing never changes the month being browsed.
                                                String year = itemJSONObject.isNull("year") ? "" : itemJSONObject.getString("year");
                                                String month = itemJSONObject.isNull("month") ? "" : itemJSONObject.getString("month");
                                                String day = itemJSONObject.isNull("day") ? "" : itemJSONObject.getString("day");
                                                String date = itemJSONObject.isNull("date") ? "" : itemJSONObject.getString("date");
                                                String display = itemJSONObject.isNull("display") ? "" : itemJSONObject.getString("display");
                                                String holiday = itemJSONObject.isNull("holiday") ? "" : itemJSONObject.getString("holiday");
                                                String state = itemJSONObject.isNull("state") ? "" : itemJSONObject.getString("state");
                                                // Missing string fields become "" and a missing hour
                                                // becomes 0. This keeps the bean getters non-null
                                                // for the click check below.
                                                int hour = itemJSONObject.isNull("hour") ? 0 : itemJSONObject.getInt("hour");

                                                DailyItemBean itemBean = new DailyItemBean();
                                                itemBean.setYear(year);
                                                itemBean.setMonth(month);
                                                itemBean.setDay(day);
                                                itemBean.setDisplay(display);
                                                itemBean.setDate(date);
                                                itemBean.setHoliday(holiday);
                                                itemBean.setState(state);
                                                itemBean.setHour(hour);
                                                datas.add(itemBean);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String msg_ = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
                        showToast(msg_);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据解析失败.");
            } finally {
                // This runs on every path, including null response, error codes and parse failure,
                // so the adapter always switches to the list made by loadData.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            // The error is turned into a state key, which is looked up in HttpState's map to get
            // the text for the tips dialog.
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            // The grid is refreshed here so it switches to the emptied list instead of showing the
            // previous month.
            updateAdapter();
        }
    };

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes datas directly, which relies on the adapter holding that same
            // list.
            DailyItemBean itemBean = datas.get(position);
            // Only days flagged display "1" and holiday "1" respond. Both flags are compared as
            // strings, as parsed above.
            if (itemBean.getDisplay().equals("1") && itemBean.getHoliday().equals("1")) {
                Intent intent = new Intent(DailyListActivity.this, DailyOperateTaskActivity.class);
                intent.putExtra("day", itemBean.getDate());
                startActivity(intent);
            }
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The textChange action is registered but deliberately ignored. Only daily.operate
            // triggers a reload of the month currently shown.
            if (action.equals("org.mitatix.self.filter.textChange")) {

            } else if (action.equals("org.mitatix.self.filter.daily.operate")) {
                loadData();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        filter.addAction("org.mitatix.self.filter.daily.operate");
        // This receiver lives from onCreate to onDestroy, so broadcasts also arrive while the
        // activity is in the background.
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception, for example from a receiver that was never registered, is swallowed
            // so that onDestroy still reaches super.onDestroy.
            this.unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        // The lifecycle overrides from here on only log and call through to the base class.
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
        // Unregistering happens before super.onDestroy, balancing the registration done in
        // onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
