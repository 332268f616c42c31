/*
 * Shows the candidate staff that OrganizationManageActivity passes through StaffListDataHolder,
 * and lets the user tick any number of them. Ticks are kept in changeStaffMap by user id through
 * the adapter's IStaffChoice callback. The toolbar's right title returns them with RESULT_OK as a
 * serializable list under "choiceStaffList". The keyboard's search key filters the list through
 * the adapter's Filter, and a textChange broadcast re-runs that filter when the search box is
 * empty.
 */
package com.torvilix.pms.contact.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.adapter.ContactChoiceListAdapter;
import com.torvilix.pms.contact.util.StaffListDataHolder;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 联系人 - 部门成员新增
 */
public class StaffChoiceActivity extends BaseActivity {
    private static final String TAG = StaffChoiceActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    MyEditText searchKeyEdt;
    ListView yListView;
    ContactChoiceListAdapter contactListAdapter;
    LinearLayout emptyLayer;

    ArrayList<StaffInfo> staffList;
    /**
     * Keyed by user id, so ticking the same person twice records them once. The adapter holds the
     * same map object to draw tick states.
     */
    HashMap<String, StaffInfo> changeStaffMap;//被选中的职员

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.organization_staff_choice_list);
        staffList = (ArrayList<StaffInfo>) StaffListDataHolder.getInstance().get("staffList");
        // The entry is removed right after it is read, so the holder keeps no reference to the
        // list once this screen has it.
        StaffListDataHolder.getInstance().remove("staffList");
        changeStaffMap = new HashMap<>();
        intiView();
        // Registered here and unregistered in onDestroy, so the text-change broadcast is handled
        // for the activity's whole life, including while paused.
        registerBroadcastReciver();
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
                // RESULT_OK is returned even with nothing ticked, as an empty list; the caller
                // then changes nothing.
                ArrayList<StaffInfo> resultList = new ArrayList<>();
                if (!changeStaffMap.isEmpty()) {
                    // HashMap iteration order is unspecified, so the returned order need not match
                    // the order of taps.
                    for (Map.Entry<String, StaffInfo> entry : changeStaffMap.entrySet()) {
                        String key = entry.getKey();
                        StaffInfo staffInfo = entry.getValue();
                        resultList.add(staffInfo);
                    }
                }
                Bundle bund = new Bundle();
                bund.putSerializable("choiceStaffList", resultList);
                Intent cmd = new Intent();
                cmd.putExtras(bund);
                setResult(RESULT_OK, cmd);
                finish();
            }
        });

        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//输出法键盘右下角按钮变成搜索 imeOptions="actionSearch"
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, final int actionId, KeyEvent event) {
                //点击搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidTools.keyBoxGone(StaffChoiceActivity.this, textView);
                    listFilter();
                    // Returning true consumes the search action; any other editor action falls
                    // through to the default handling.
                    return true;
                }
                return false;
            }
        });

        initEmptyLayer();

        yListView = (ListView) findViewById(R.id.yListView);
        contactListAdapter = new ContactChoiceListAdapter(this);
        contactListAdapter.setData(staffList);
        // The map is passed by reference, so ticks made through the callback below are visible to
        // the adapter without copying.
        contactListAdapter.setChangeStaffMap(changeStaffMap);
        contactListAdapter.setInterfaces(new ContactChoiceListAdapter.IStaffChoice() {
            @Override
            public void choice(boolean choice, StaffInfo staffInfo) {
                if (choice) {
                    // A tick adds the person and an untick removes them, both by user id.
                    changeStaffMap.put(staffInfo.getUserId(), staffInfo);
                } else {
                    changeStaffMap.remove(staffInfo.getUserId());
                }
            }
        });
        yListView.setAdapter(contactListAdapter);
        updateAdapter();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder only shows the list view again; it does not reload data.
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);
            }
        });
        final TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsTv.setText("暂无联系人");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) {
            return;
        }
    }

    private void updateAdapter() {
        // A list that is null or empty shows the placeholder instead of the list.
        if (null != staffList && staffList.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        contactListAdapter.setData(staffList);
        contactListAdapter.setChangeStaffMap(changeStaffMap);
        contactListAdapter.notifyDataSetChanged();
    }

    private void listFilter() {
        String keyWordStr = searchKeyEdt.getText().toString().trim();
        // The keyword is trimmed first, and the adapter's Filter decides which rows remain.
        contactListAdapter.getFilter().filter(keyWordStr);//filter 过滤数据
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter myIF = new IntentFilter();
        myIF.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIF);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // The empty catch absorbs the exception unregisterReceiver throws if myBR is not
            // registered.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {//接收输入框文字改变广播
                // The filter is re-run only when the box is empty, for example after the text is
                // cleared. Non-empty text waits for the search key.
                if (TextUtils.isEmpty(searchKeyEdt.getText().toString().trim())) {
                    listFilter();
                }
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
}
