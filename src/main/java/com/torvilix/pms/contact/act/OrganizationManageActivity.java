/*
 * Lets a user review and change which staff belong to one department, named by the currDeptId and
 * currDeptName intent extras. On start and on each pull-to-refresh, deptStaffManagerInit fetches
 * the department's current members and the candidates it may add. The members fill the list, and
 * the candidates go to StaffChoiceActivity when the toolbar's right title or the empty placeholder
 * is tapped. Picks returned to onActivityResult are merged in without duplicate user ids, and the
 * submit button sends the whole member list as one comma-separated id string. A successful save
 * broadcasts a contact change and closes the screen.
 */
package com.torvilix.pms.contact.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.adapter.OrgManageStaffListAdapter;
import com.torvilix.pms.contact.util.StaffListDataHolder;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 部门成员维护
 */
public class OrganizationManageActivity extends BaseActivity {
    private static final String TAG = OrganizationManageActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView deptNameTv;
    Button submitBtn;
    ListView yListView;
    OrgManageStaffListAdapter staffListAdapter;
    LinearLayout emptyLayer;

    /**
     * Keyed by user id and kept in step with currStaffList; both must be updated together so the
     * map can reject duplicates when server data or chooser picks are merged.
     */
    Map<String, StaffInfo> currStaffMap;//已存在当前部门的员工

    ArrayList<StaffInfo> currStaffList;//已存在当前部门的员工
    /**
     * Filled only from the server's governStaffList and never deduplicated; while it is empty the
     * chooser cannot be opened.
     */
    ArrayList<StaffInfo> governStaffList;//可供选择的员工

    String currDeptId = "";
    String currDeptName = "";

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout refreshView;//下拉刷新控件

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.organization_manage);
        currDeptId = getIntent().getStringExtra("currDeptId");
        currDeptName = getIntent().getStringExtra("currDeptName");

        // Created before intiView because the adapter is bound to currStaffList there.
        currStaffMap = new HashMap<>();
        currStaffList = new ArrayList<>();
        governStaffList = new ArrayList<>();
        intiView();
        listViewAutoRefresh();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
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
                forwardChoiceStaff();
            }
        });
        deptNameTv = (TextView) findViewById(R.id.deptNameTv);
        deptNameTv.setText(currDeptName);

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                deptStaffManagerInit();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        yListView = (ListView) findViewById(R.id.yListView);
        staffListAdapter = new OrgManageStaffListAdapter(this);
        // The adapter starts on this empty list, but deptStaffManagerInit later replaces the field
        // with a new list object, so updateAdapter must pass the current list again through
        // setData.
        staffListAdapter.setData(currStaffList);
        yListView.setAdapter(staffListAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        // The activity's own onClick handles the submit tap. The button stays hidden until a load
        // returns code "0".
        submitBtn.setOnClickListener(this);
        submitBtn.setVisibility(View.GONE);
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardChoiceStaff();
            }
        });
        final TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        TextView eventTv = (TextView) emptyLayer.findViewById(R.id.eventTv);
        tipsTv.setText("暂无职员");
        eventTv.setText("点击添加新职员");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        // A click the base class's filterClick rejects is ignored.
        if (!super.filterClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.submitBtn) {
            deptStaffManagerSave();
        }
    }

    private void listViewAutoRefresh() {
        // Does nothing until intiView has created the listener.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting waits until the refresh view is attached so the spinner can show. The listener
        // is then called directly because setRefreshing(true) does not fire onRefresh by itself.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * The candidate list goes through the StaffListDataHolder singleton under "staffList", not
     * through Intent extras. StaffChoiceActivity reads that key and removes it in its onCreate.
     * Request code CONTACT_CHOICE_CODE must match onActivityResult.
     */
    private void forwardChoiceStaff() {
        if (null != governStaffList && governStaffList.size() > 0) {
            StaffListDataHolder.getInstance().put("staffList", governStaffList);
            Intent intent = new Intent(OrganizationManageActivity.this, StaffChoiceActivity.class);
            startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
        } else {
            // With no candidates a tip dialog is shown instead of opening the chooser.
            showTipsDialog("该部门下暂无员工可供选择", false);
        }
    }

    private void success() {
        showToast("部门成员维护成功");
        // Tells other screens that contacts changed before this one closes.
        MyBroadcast.sendChangeContactBroadcast(getApplicationContext());
        finish();
    }

    /**
     * Shows either the list or the empty placeholder, depending on whether the department has
     * members. It then rebinds the adapter to the current list object and stops the
     * pull-to-refresh spinner.
     */
    private void updateAdapter() {
        if (null != currStaffList && currStaffList.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        staffListAdapter.setData(currStaffList);
        staffListAdapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
    }

    private void deptStaffManagerInit() {
        // New collections throw away any unsaved picks merged from the chooser, so every refresh
        // resets the screen to the server's data.
        currStaffMap = new HashMap<>();
        currStaffList = new ArrayList<>();
        governStaffList = new ArrayList<>();
        requestPms.deptStaffManagerInit(currDeptId, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (null == jsonObject) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        updateAdapter();
                        showTipsDialog("服务器未返回数据.", true);
                        return;
                    }
                    // A response without a "code" key makes getString throw, which lands in the
                    // catch below.
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        updateAdapter();
                        showTipsDialog("系统错误:未返回code.", true);
                        return;
                    }
                    // "401" opens the token-invalid dialog and "0" means success. Any other code
                    // shows the server's msg, or a generic error when msg is empty.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        JSONArray currStaffArray = null;
                        // A missing or JSON-null currStaffList leaves the member list empty rather
                        // than throwing.
                        if (!jsonObject.isNull("currStaffList")) {
                            currStaffArray = jsonObject.getJSONArray("currStaffList");
                        }
                        if (null != currStaffArray && currStaffArray.length() > 0) {
                            for (int i = 0; i < currStaffArray.length(); i++) {
                                JSONObject object = currStaffArray.getJSONObject(i);
                                StaffInfo staff = JSONAnalysis.analysisStaffInfo(object);
                                // Repeated user ids are dropped and the first one wins; for
                                // example, ids a, b, a yield two rows, a and b.
                                if (!currStaffMap.containsKey(staff.getUserId())) {
                                    currStaffList.add(staff);
                                    currStaffMap.put(staff.getUserId(), staff);
                                }
                            }
                        }

                        JSONArray governStaffArray = null;
                        if (!jsonObject.isNull("governStaffList")) {
                            governStaffArray = jsonObject.getJSONArray("governStaffList");
                        }
                        if (null != governStaffArray && governStaffArray.length() > 0) {
                            for (int i = 0; i < governStaffArray.length(); i++) {
                                JSONObject object = governStaffArray.getJSONObject(i);
                                StaffInfo staff = JSONAnalysis.analysisStaffInfo(object);
                                governStaffList.add(staff);
                            }
                        }
                        // Only a fully parsed success reveals submit; a parse failure hides it
                        // again in the catch.
                        submitBtn.setVisibility(View.VISIBLE);
                    } else {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        }
                        MyLog.e(TAG, msg);
                        updateAdapter();
                        showTipsDialog(msg, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    submitBtn.setVisibility(View.GONE);
                    showTipsDialog("系统错误", true);
                } finally {
                    // The finally block runs on every path, including the early returns, so the
                    // spinner always stops and the list or placeholder matches whatever was parsed
                    // before any failure.
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String stateCode = VolleyErrorHelper.getMessage(volleyError);
                // The user-facing text is looked up by the state code that VolleyErrorHelper
                // extracts; a code absent from the map gives null.
                String errorMsg = HttpState.getHttpStateMap().get(stateCode);
                MyLog.e(TAG, "state:" + stateCode + "===errorMsg:" + errorMsg);
                updateAdapter();
                showTipsDialog(errorMsg, true);
            }
        });
    }

    private void deptStaffManagerSave() {
        // An empty member list is refused on the client and no request is sent.
        if (null == currStaffList || currStaffList.size() <= 0) {
            showTipsDialog("该部门下暂无任何需要调整的职员", false);
            return;
        }

        // Each id is appended with a comma, then the trailing comma is cut off; for example, ids
        // u1 and u2 build "u1,u2," and send "u1,u2".
        String userIdStr = "";
        for (StaffInfo staff : currStaffList) {
            userIdStr += staff.getUserId() + ",";
        }
        if (!TextUtils.isEmpty(userIdStr)) {
            userIdStr = userIdStr.substring(0, userIdStr.length() - 1);
        }
        // Both the success and the error callback close this dialog.
        showLoadingDialog();
        requestPms.deptStaffManagerSave(currDeptId, userIdStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if (null == jsonObject) {
                        MyLog.e(TAG, "服务器未返回数据.");
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        MyLog.e(TAG, "系统错误:未返回code.");
                        showTipsDialog("系统错误:未返回code.", false);
                        return;
                    }
                    // Same code handling as the load, but a success here reports through
                    // success(), which closes the activity.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        success();
                    } else {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            msg = jsonObject.optString("msg");
                        }
                        MyLog.e(TAG, msg);
                        showTipsDialog(msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog("系统错误", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String stateCode = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(stateCode);
                MyLog.e(TAG, "state:" + stateCode + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // If the chooser was cancelled, for example by its left title or the back key, the member
        // list stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.CONTACT_CHOICE_CODE) {
            // StaffChoiceActivity puts an ArrayList under "choiceStaffList", and this unchecked
            // cast relies on that.
            ArrayList<StaffInfo> resultList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");
            if (null != resultList && resultList.size() > 0) {
                for (StaffInfo staffInfo : resultList) {
                    // Picks whose user id is already in the department are skipped, so choosing an
                    // existing member again adds no second row.
                    if (!currStaffMap.containsKey(staffInfo.getUserId())) {
                        currStaffList.add(staffInfo);
                        currStaffMap.put(staffInfo.getUserId(), staffInfo);
                    }
                }
                // The screen redraws only when something was picked; an empty result changes
                // nothing.
                updateAdapter();
            }
        }
    }

    /**
     * On the company-convert action the whole screen reloads from the server, dropping unsaved
     * picks.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.company.convert")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIF = new IntentFilter();
        myIF.addAction("org.mitatix.self.filter.company.convert");
        registerReceiver(myBR, myIF);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // The empty catch absorbs the exception unregisterReceiver throws when myBR is not
            // registered, as when onDestroy runs after onPause has already unregistered it.
            unregisterReceiver(myBR);
        } catch (Exception e) {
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
        // The receiver is registered only while this screen is resumed, so broadcasts sent while
        // the chooser is on top are not seen here.
        registerBroadcastReciver();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        unRegisterBroadcastReciver();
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
}
