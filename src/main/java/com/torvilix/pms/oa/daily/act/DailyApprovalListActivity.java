/*
 * Shows a paged list of daily logs waiting for approval, lets the user tick some of them and send
 * a batch agree or reject, and filters the list by keyword, project and day from a right-hand
 * drawer. A refresh copies the drawer's values into the current* fields, resets the list and
 * selection map, and requests page 1; load-more requests the next page with the same values. Every
 * server reply ends in updateAdapter, which hands the list and map to the adapter, swaps between
 * list and empty view, and stops both refresh spinners. A successful batch approval starts a fresh
 * refresh.
 */
package com.torvilix.pms.oa.daily.act;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.adapter.DailyApprovalListAdapter;
import com.torvilix.pms.oa.daily.bean.DailyEntity;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.Constants;

/**
 * 功能：日志审批清单页面
 */
public class DailyApprovalListActivity extends BaseActivity {

    /**
     * Log tag for every MyLog call in this activity.
     */
    private static final String TAG = DailyApprovalListActivity.class.getSimpleName();

    // 标题
    MySimpleToolbar toolbar;

    //侧滑块
    DrawerLayout mDrawerLayout;   //侧滑控件
    /**
     * Tapping the drawer header only closes the drawer.
     */
    TextView drawerHeadTv;        //抽屉头部控件
    MyEditText searchKeyEdt;      //抽屉搜索关键字输入框
    TextView proIdTv;             //项目
    TextView dayTv;               //日期
    Button searchBtn;             //搜索按钮
    Button clearBtn;              //清空按钮
    /**
     * Filter values as the drawer shows them; they only take effect when the next refresh copies
     * them into the current* fields.
     */
    ProBaseEntity searchPro;      //搜索的项目
    String searchDay;             //搜索日期


    // 清单
    LinearLayout emptyLayer;
    /**
     * The adapter holds references to the list and the map, so it is handed them again whenever
     * they are replaced.
     */
    DailyApprovalListAdapter adapter;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    /**
     * Page counter. It is 0 until the first refresh sets it to 1, and it is stepped back after an
     * empty or failed load-more so the same page is asked for again.
     */
    int pageNum = 0;
    /**
     * Rows asked for per request.
     */
    int pageSize = 10;
    // Keyword, day and project taken when a refresh starts; load-more pages reuse them.
    String currentSearchKey = "";
    String currentSearchDay = "";
    ProBaseEntity currentSearchPro;
    /**
     * Rows from every page loaded since the last refresh, in arrival order; a refresh replaces it
     * with a new list.
     */
    ArrayList<DailyEntity> dailyListDatas; //日报清单数据
    /**
     * Selection keyed by log id. Repeated ids share one entry, and it is rebuilt on each refresh
     * together with the list.
     */
    HashMap<String, Boolean> choiceDailyMap; //日报id与选中状态
    CheckBox checkAllCbx; //全选复选框
    Button agreeBtn;      //同意
    Button rejectBtn;     //驳回

    //日期选择
    int mYear = 0;
    int mMonth = 0;
    /**
     * Date picker start values. They are replaced with today in onCreate and later hold the last
     * picked date, so the picker reopens on it.
     */
    int mDay = 1;
    String today = "";
    DatePickerDialog searchDatePickerDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_approval_list);

        dailyListDatas = new ArrayList<>();
        choiceDailyMap = new HashMap<>();
        searchPro = null;
        searchDay = "";

        // The date is split on "-" as year, month and day. The month is lowered by one because
        // DatePickerDialog counts months from 0; for example "...-03-07" gives mMonth 2 and mDay
        // 7.
        today = DateTool.getCurrentDay();
        mYear = Tools.convertStringToInt(today.split("-")[0]);
        mMonth = Tools.convertStringToInt(today.split("-")[1]) - 1;
        mDay = Tools.convertStringToInt(today.split("-")[2]);

        // Views must be bound before the receiver is registered. intiView already starts the first
        // automatic refresh.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        //监听左边点击事件
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        //监听右边点击事件
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                // The right title toggles the filter drawer on the right edge.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });


        //侧滑
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerHeadTv = (TextView) findViewById(R.id.drawerHeadTv);
        drawerHeadTv.setOnClickListener(this);
        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        proIdTv = (TextView) findViewById(R.id.proIdTv);
        proIdTv.setOnClickListener(this);
        dayTv = (TextView) findViewById(R.id.dayTv);
        dayTv.setOnClickListener(this);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);

        checkAllCbx = (CheckBox) findViewById(R.id.checkAllCbx);
        // Starts checked, so rows loaded later are selected by default (see the isCkd read in
        // loadData).
        checkAllCbx.setChecked(true);
        checkAllCbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the box's new state to every loaded row. When the list is empty nothing
                // changes and the adapter is not refreshed.
                boolean isCkd = checkAllCbx.isChecked();
                if (dailyListDatas != null && dailyListDatas.size() > 0) {
                    for (DailyEntity item : dailyListDatas) {
                        choiceDailyMap.put(item.getId(), isCkd);
                    }
                    updateAdapter();
                }
            }
        });
        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        agreeBtn.setOnClickListener(this);
        rejectBtn = (Button) findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(this);

        //清单控件
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.yellow, R.color.green);

        // A refresh copies the drawer's keyword, day and project so later load-more pages use the
        // same filter even if the drawer is edited meanwhile.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载第一页数据
                MyLog.e(TAG, "onRefresh==============================");
                // New objects rather than clear(); updateAdapter passes them on to the adapter.
                dailyListDatas = new ArrayList<>();
                choiceDailyMap = new HashMap<>();
                currentSearchKey = searchKeyEdt.getText().toString();
                currentSearchDay = searchDay;
                currentSearchPro = searchPro;
                pageNum = 1;
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载下一页数据
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);


        //list控件
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new DailyApprovalListAdapter(this);
        adapter.setData(dailyListDatas);
        adapter.setChoiceDailyMap(choiceDailyMap);
        adapter.setInterfaces(new DailyApprovalListAdapter.IDailyApprovalChoice() {
            @Override
            public void choice(boolean checked, DailyEntity item) {
                // A single row toggle updates only that id and does not change the select-all box.
                choiceDailyMap.put(item.getId(), checked);
                updateAdapter();
            }
        });
        yListView.setAdapter(adapter);

        // Runs last, after onRefreshListener exists and the adapter is attached, so the first page
        // loads as soon as the layout is ready.
        listViewAutoRefresh();
    }


    /**
     * 功能：初始化空页面
     */
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view hides it and reloads from page 1.
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsTv.setText("暂无待审批的日志信息");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);

    }

    /**
     * 功能：listView自动刷新数据
     */
    private void listViewAutoRefresh() {
        // Guards calls made before intiView has created the listener.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so it runs after layout. setRefreshing(true) only shows the spinner and does not
        // call the listener, so onRefresh is called directly.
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
        // When the base class's filterClick returns false, the click is dropped.
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.drawerHeadTv) {
            mDrawerLayout.closeDrawers();
        } else if (v.getId() == R.id.searchBtn) {
            mDrawerLayout.closeDrawers();
            listViewAutoRefresh();
        } else if (v.getId() == R.id.clearBtn) {
            // Clear resets the keyword, day and project with their labels, then reloads so the
            // list is no longer filtered.
            searchKeyEdt.setText("");
            searchDay = "";
            dayTv.setText("");
            searchPro = null;
            proIdTv.setText("");
            mDrawerLayout.closeDrawers();
            listViewAutoRefresh();
        } else if (v.getId() == R.id.agreeBtn) {
            agreeHandler();
        } else if (v.getId() == R.id.rejectBtn) {
            rejectHandler();
        } else if (v.getId() == R.id.proIdTv) {
            forwardProChoice();
        } else if (v.getId() == R.id.dayTv) {
            showSearchDatePickerDialog();
        }
    }

    /**
     * 功能：跳转选择项目页面
     */
    private void forwardProChoice() {
        Intent intent = new Intent(this, ProChoiceListActivity.class);
        // The chosen project comes back through onActivityResult under PRO_CHOICE_CODE.
        intent.putExtra("choiceType", "1");
        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    /**
     * 功能：刷新适配器
     */
    private void updateAdapter() {
        // Chooses between the list and the empty view from the row count. It also ends both the
        // refresh and load-more animations, so each request path must reach this method.
        if (dailyListDatas != null && dailyListDatas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(dailyListDatas);
        adapter.setChoiceDailyMap(choiceDailyMap);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /**
     * 功能：加载页面数据
     */
    private void loadData() {

        // When no project is chosen, an empty id is sent. The keyword, day and project are the
        // drawer's values taken when the last refresh started.
        String searchProId = currentSearchPro != null ? Tools.convertObject(currentSearchPro.getId()) : "";
        // 搜索关键词
        String searchKeyword = Tools.convertObject(currentSearchKey);

        // The request uses the snapshot taken at refresh time. An empty day or project id is
        // passed through as an empty string.
        requestPms.dailyMyApprovalList(currentSearchDay, searchProId, searchKeyword, pageNum, pageSize,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status handling: "401" opens the session-expired dialog, "0" appends
                            // rows, and any other code shows the server's msg or a generic text.
                            if (response == null) {
                                showToast("服务器未返回数据.");
                            } else {
                                String state = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(state)) {
                                    showToast("系统错误:未返回code.");
                                } else if (state.equals("401")) {  //会话失效
                                    showTokenInvalidDialog();
                                } else if (state.equals("0")) {
                                    // New rows take the select-all box's current state, so a page
                                    // loaded while the box is unchecked arrives unselected.
                                    boolean isCkd = checkAllCbx.isChecked();
                                    //正常
                                    JSONArray jsonArr = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                                    if (jsonArr != null && jsonArr.length() > 0) {
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            JSONObject obj = jsonArr.getJSONObject(i);
                                            DailyEntity entity = JSONAnalysis.analysisDailyEntity(obj);
                                            // Rows are appended, so page 2 follows page 1. The
                                            // list only starts over when onRefresh replaces it.
                                            dailyListDatas.add(entity);
                                            choiceDailyMap.put(entity.getId(), isCkd);
                                        }
                                    } else {
                                        //无数据
                                        if (pageNum > 1) {
                                            //分页显示
                                            pageNum--;
                                            showToast("未检索到更多数据");
                                        } else {
                                            showToast("未检索到相关数据");
                                        }
                                    }
                                } else {
                                    String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") :
                                            "系统错误";
                                    // A failed load-more also steps back one page, while page 1
                                    // stays 1.
                                    if (pageNum > 1) {
                                        pageNum--;
                                    }
                                    showToast(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally so the spinners stop and the view is updated even when
                            // parsing throws.
                            updateAdapter();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure: the HTTP state is only logged, not shown to the user.
                        // The page is stepped back and the view updated as in the success path.
                        closeLoadingDialog();
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        updateAdapter();
                    }
                });
    }

    /**
     * 功能：批量审批日志
     *
     * @param approvalName 审批结果
     * @param rejectCause  驳回原因
     * @param ids          日志ids
     */
    private void dailyBatchApprove(String approvalName, String rejectCause, String ids) {

        // Sends the comma-joined ids with a result code and a reason. Only a "0" reply reloads the
        // list, which also clears the selection because onRefresh rebuilds the map.
        requestPms.dailyBatchApprove(approvalName, rejectCause, ids, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String state = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(state)) {
                        showTipsDialog("系统错误:未返回code.", false);
                    } else if (state.equals("401")) {  //会话失效
                        showTokenInvalidDialog();
                    } else if (state.equals("0")) {
                        showToast("审批成功");
                        listViewAutoRefresh();
                    } else {
                        //错误信息
                        String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") :
                                "系统错误";
                        showTipsDialog(msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing exception shows its message in a tips dialog.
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
                // The dialog shows the text mapped from the HTTP state, which may be null when the
                // state is not in the map.
                showTipsDialog(errorMsg, false);
            }
        });

    }

    /**
     * 功能：获取当前选中的日志ids
     */
    private String getCheckDailyId() {
        // Collects ids whose value is true. HashMap order is used, so the ids need not follow list
        // order.
        ArrayList<String> idList = new ArrayList<>();
        if (choiceDailyMap != null && !choiceDailyMap.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : choiceDailyMap.entrySet()) {
                if (entry.getValue()) {
                    idList.add(entry.getKey());
                }
            }
        }
        String idStr = "";
        if (idList.size() > 0) {
            for (String str : idList) {
                // Joins with a trailing comma that is cut off next; for example {a:true, b:false,
                // c:true} gives "a,c" (order may differ).
                idStr += str + ",";
            }
            if (!TextUtils.isEmpty(idStr)) {
                //去掉末尾的","
                idStr = idStr.substring(0, idStr.length() - 1);
            }
        }
        MyLog.e(TAG, "已选中的日报ids=" + idStr);
        return idStr;
    }

    /**
     * 功能：同意日志
     */
    private void agreeHandler() {
        final String checkArray = getCheckDailyId();
        // Nothing is sent when no row is selected.
        if (TextUtils.isEmpty(checkArray)) {
            showToast("请选择您要审批的日报");
            return;
        }
        // Agree sends result "2" with an empty reason.
        dailyBatchApprove("2", "", checkArray);
    }

    /**
     * 功能：驳回日志
     */
    private void rejectHandler() {
        final String checkArray = getCheckDailyId();
        if (TextUtils.isEmpty(checkArray)) {
            showToast("请选择您要审批的日报");
            return;
        }

        //获取驳回理由
        final EditText rejectReasonEdt = new EditText(this);
        // The reason box is created per dialog and read only when the user taps submit.
        rejectReasonEdt.setHint("请输入驳回日报的理由");

        //弹出输入框
        new AlertDialog.Builder(this)
                .setTitle("驳回")
                .setView(rejectReasonEdt)
                .setCancelable(false)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //提交
                        String rejectCause = rejectReasonEdt.getText().toString();
                        // Reject sends result "1" with the text as typed, which may be empty.
                        dailyBatchApprove("1", rejectCause, checkArray);
                    }
                }).
                setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling sends nothing and leaves the selection as it was.
                        dialog.dismiss();
                    }
                }).
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .show();

    }

    /**
     * 功能：选择日期
     */
    private void showSearchDatePickerDialog() {
        // Opens on the last picked date, or today before any pick.
        searchDatePickerDialog = new DatePickerDialog(this,
                //绑定监听器
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear counts from 0, so one is added for display.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        String dayStr = "" + mYear; //年
                        // 月
                        if ((mMonth + 1) < 10) {
                            dayStr += "-0" + (mMonth + 1);
                        } else {
                            dayStr += "-" + (mMonth + 1);
                        }
                        // 日
                        if (mDay < 10) {
                            dayStr += "-0" + mDay;
                        } else {
                            dayStr += "-" + mDay;
                        }
                        //日期
                        searchDay = dayStr;
                        // The day is stored only in searchDay; it applies from the next refresh.
                        dayTv.setText(searchDay);
                    }
                },
                mYear, mMonth, mDay);
        searchDatePickerDialog.show();
    }

    /**
     * 功能：关闭日期选择控件
     */

    private void closeSearchDatePickerDialog() {
        // Called from onDestroy; before the first pick the field is still null.
        if (searchDatePickerDialog != null) {
            searchDatePickerDialog.dismiss();
        }
    }


    /**
     * 功能：注册广播事件
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate and removed in onDestroy.
        registerReceiver(myBR, myIntentFilter);
    }

    /**
     * 功能：销毁广播事件
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are caught so a receiver that is not registered does not crash onDestroy.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    /**
     * 功能：广播接收
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compares the action; the result is not used.
            action.equals("org.mitatix.self.filter.textChange");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled project pick keeps the previous project.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.PRO_CHOICE_CODE) {
            //选中项目
            searchPro = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            proIdTv.setText(searchPro.getProName());
        }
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
        // Gives focus to the drawer layout each time the activity comes to the front.
        mDrawerLayout.requestFocus();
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
        // The receiver is removed and the date picker closed before the base class destroys the
        // activity.
        unRegisterBroadcastReciver();
        closeSearchDatePickerDialog();
        super.onDestroy();
    }
}
