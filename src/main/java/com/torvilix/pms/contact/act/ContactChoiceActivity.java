/*
 * Lets the user pick staff from the local contacts database, either several at once or exactly
 * one, and hands the choice back to the caller as an activity result. Every reload goes through
 * localLocalData, which starts LocalStaffLoadTask with the current department id and search text.
 * The task queries the database off the UI thread, and updateAdapter then pushes the staff list,
 * the department menu and the selection map into the two adapters. The selection lives in
 * changeStaffMap, keyed by user id and shared with the list adapter, so ticked rows survive
 * reloads and filter changes. Drawer department picks, the Enter key, the clear button, the
 * empty-layer tap and a text-change broadcast all lead to the same reload.
 */
package com.torvilix.pms.contact.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.contact.adapter.ContactChoiceListAdapter;
import com.torvilix.pms.contact.adapter.ContactDeptMenuAdapter;
import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.contacts.MyContactsDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class ContactChoiceActivity extends BaseActivity {

    private static final String TAG = ContactChoiceActivity.class.getSimpleName();

    // 0:多选，1：单选
    int choiceModel;

    DrawerLayout mDrawerLayout;
    TextView drawerHeadTv;

    MySimpleToolbar toolbar;

    // 切换按钮
    TextView toggleBtn;
    //搜索输入框
    MyEditText searchKeyEdt;
    // 清空按钮
    TextView clearBtn;

    // 空数据提示层
    LinearLayout emptyLayer;

    ListView yListView;

    ContactChoiceListAdapter contactListAdapter;
    /**
     * Replaced, not mutated, by every finished load; the result may be null, which updateAdapter
     * treats the same as an empty list.
     */
    ArrayList<StaffInfo> contactListDatas;
    //选中改变的员工信息
    HashMap<String, StaffInfo> changeStaffMap;

    ListView deptListView;

    ContactDeptMenuAdapter deptMenuAdapter;
    ArrayList<DeptMenuBean> deptMenuDatas;

    /**
     * Department filter sent as the first task parameter; onCreate and the clear button reset it
     * to an empty string, and a drawer pick replaces it.
     */
    String currDeptId = "";

    /**
     * Starting hint for the search box. Single-choice mode overwrites it before it is applied, and
     * in multi-choice mode updateAdapter later replaces it with the live selection count.
     */
    String hintTips = "您已选择0人";

    MyContactsDBHelper db = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_choice);

        // A missing extra defaults to 0, multi-choice. The row listener treats every value except
        // 0 as single-choice, while the toolbar and hint code only single out 1.
        choiceModel = getIntent().getIntExtra("choiceModel", 0);
        db = new MyContactsDBHelper(this);
        currDeptId = "";
        // The lists and the map must exist before intiView, because intiView hands these exact
        // instances to the adapters.
        contactListDatas = new ArrayList<StaffInfo>();
        deptMenuDatas = new ArrayList<DeptMenuBean>();
        changeStaffMap = new HashMap<String, StaffInfo>();

        // intiView has to run before localLocalData, which reads the search box, and before any
        // load can reach updateAdapter.
        this.intiView();
        this.registerBroadcastReciver();

        this.localLocalData();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        // 左侧的文本点击事件
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                ContactChoiceActivity.this.finish();
            }
        });

        // 右侧的文本点击事件
        toolbar.setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");

                // Collects the map values in HashMap iteration order, not in the order staff were
                // ticked. With nothing selected, an empty list is still returned with RESULT_OK.
                ArrayList<StaffInfo> choiceStaffList = new ArrayList<StaffInfo>();
                if (!changeStaffMap.isEmpty()) {
                    for (Map.Entry<String, StaffInfo> entry : changeStaffMap.entrySet()) {
                        String key = entry.getKey();
                        StaffInfo val = entry.getValue();

                        choiceStaffList.add(val);
                    }
                }

                Bundle bundle = new Bundle();
                // Callers read the multi-choice result under the key choiceStaffList.
                bundle.putSerializable("choiceStaffList", choiceStaffList);

                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);

                ContactChoiceActivity.this.setResult(Activity.RESULT_OK, mIntent);
                ContactChoiceActivity.this.finish();
            }
        });

        // Single-choice mode hides the confirm button, so the only way to return a result is
        // tapping a row. The hint stays fixed because updateAdapter skips its rewrite for mode 1.
        if (choiceModel == 1) {
            toolbar.setRightTitleVisibility(View.INVISIBLE);
            hintTips = "目前为单选状态,您只能选择1人";
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        drawerHeadTv = (TextView) findViewById(R.id.drawerHeadTv);
        drawerHeadTv.setOnClickListener(this);

        toggleBtn = (TextView) findViewById(R.id.toggleBtn);
        toggleBtn.setOnClickListener(this);

        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter reloads, so one press does not start two loads.
                // Returning false leaves the event to the view's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // 先隐藏键盘
                    AndroidTools.keyBoxGone(ContactChoiceActivity.this, v);

                    localLocalData();
                }

                return false;
            }
        });
        searchKeyEdt.setHint(hintTips);

        clearBtn = (TextView) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);

        this.initEmptyLayer();

        yListView = (ListView) findViewById(R.id.yListView);

        contactListAdapter = new ContactChoiceListAdapter(ContactChoiceActivity.this);
        contactListAdapter.setData(contactListDatas);
        // The adapter gets the same map instance, so rows already chosen can be marked. The clear
        // button later swaps in a new map, and updateAdapter shares that one again.
        contactListAdapter.setChangeStaffMap(changeStaffMap);
        contactListAdapter.setInterfaces(new ContactChoiceListAdapter.IStaffChoice() {
            @Override
            public void choice(boolean enable, StaffInfo staffInfo) {
                // Mode 0 adds or removes the staff by user id, so ticking the same person twice
                // keeps a single entry. Any other mode returns that one staff at once under the
                // key staffInfo.
                if (choiceModel == 0) {
                    if (enable) {
                        changeStaffMap.put(staffInfo.getUserId(), staffInfo);
                    } else {
                        changeStaffMap.remove(staffInfo.getUserId());
                    }
                    updateAdapter();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("staffInfo", staffInfo);

                    Intent mIntent = new Intent();
                    mIntent.putExtras(bundle);

                    ContactChoiceActivity.this.setResult(Activity.RESULT_OK, mIntent);
                    ContactChoiceActivity.this.finish();
                }
            }
        });
        yListView.setAdapter(contactListAdapter);

        deptListView = (ListView) findViewById(R.id.deptListView);
        deptMenuAdapter = new ContactDeptMenuAdapter(ContactChoiceActivity.this);
        deptMenuAdapter.setData(deptMenuDatas);
        deptListView.setAdapter(deptMenuAdapter);
        deptListView.setOnItemClickListener(deptMenuClickListener);
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                yListView.setVisibility(View.VISIBLE);

                localLocalData();
            }
        });
        TextView tipsTv = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);

        tipsTv.setText("暂无联系人");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.drawerHeadTv) {
            mDrawerLayout.closeDrawers();
        } else if (v.getId() == R.id.toggleBtn) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        } else if (v.getId() == R.id.clearBtn) {
            // New objects replace the old ones. The drawer menu is emptied at once, while the
            // contact list keeps showing the old list until updateAdapter passes the new one.
            contactListDatas = new ArrayList<StaffInfo>();
            deptMenuDatas = new ArrayList<DeptMenuBean>();
            deptMenuAdapter.setData(deptMenuDatas);
            deptMenuAdapter.notifyDataSetChanged();
            changeStaffMap = new HashMap<String, StaffInfo>();
            currDeptId = "";
            // With the text and department cleared, the following load runs without either filter,
            // and the fresh map has already dropped every selection.
            searchKeyEdt.setText("");
            localLocalData();
        }
    }

    AdapterView.OnItemClickListener deptMenuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            mDrawerLayout.closeDrawers();
            // pos indexes deptMenuDatas, which matches the menu rows because updateAdapter always
            // hands the menu adapter this same list. The search key is kept, so department and
            // keyword filters combine.
            DeptMenuBean deptMenuBean = deptMenuDatas.get(pos);
            currDeptId = deptMenuBean.getDeptId();
            MyLog.e(TAG, "deptMenuClickListener.currDeptId=" + currDeptId);
            localLocalData();
        }
    };

    /**
     * A null or empty result hides the list and shows the empty layer, which can be tapped to
     * retry. Outside single-choice mode the hint is then rewritten with the number of selected staff.
     */
    private void updateAdapter() {
        if (contactListDatas != null && contactListDatas.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

        contactListAdapter.setData(contactListDatas);
        contactListAdapter.setChangeStaffMap(changeStaffMap);
        contactListAdapter.notifyDataSetChanged();

        deptMenuAdapter.setData(deptMenuDatas);
        deptMenuAdapter.notifyDataSetChanged();

        if (choiceModel != 1) {
            // With three staff selected in multi-choice mode, the hint becomes 您已选择3人.
            searchKeyEdt.setHint("您已选择" + changeStaffMap.size() + "人");
        }
    }

    /**
     * Runs both queries on a background thread and keeps the results in its own fields until
     * onPostExecute, on the UI thread, moves them into the activity. Each overlapping load assigns
     * its results when it finishes, so the last one to finish decides what is shown.
     */
    class LocalStaffLoadTask extends AsyncTask<String, Integer, Integer> {
        private Context context;
        private ArrayList<StaffInfo> staffResult;
        private ArrayList<DeptMenuBean> deptResult;

        LocalStaffLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            ContactChoiceActivity.this.showLoadingDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            // params must hold the department id and then the search key, in the order
            // localLocalData builds them.
            String deptId = params[0];
            String searchKey = params[1];
            MyLog.e(TAG, "doInBackground.deptId=" + deptId + ", searchKey=" + searchKey);
            staffResult = db.searchStaffInfoList(prefs.getLocalCompanyId(), deptId, searchKey, "");

            // The department menu is fetched for the whole company on every load, regardless of
            // deptId and searchKey.
            deptResult = db.searchDeptMenuBeanList(prefs.getLocalCompanyId());

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer rows) {
            // Closes the dialog opened in onPreExecute before the new data is applied.
            ContactChoiceActivity.this.closeLoadingDialog();

            contactListDatas = staffResult;
            deptMenuDatas = deptResult;
            ContactChoiceActivity.this.updateAdapter();
        }
    }

    private void localLocalData() {
        // The text is read here on the UI thread, so the background task only ever sees plain
        // strings.
        String searchKey = searchKeyEdt.getEditableText().toString();

        // 参数：部门ID、搜索关键字
        String[] params = new String[]{currDeptId, searchKey};
        new LocalStaffLoadTask(this).execute(params);
    }

    //BroadCastReceiver

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();

            // Reloads only while the search box is empty, so this broadcast restores the list
            // without a keyword filter, keeping the current department. Typed text waits for Enter
            // instead.
            if (actionName.equals("org.mitatix.self.filter.textChange")) {
                String searchKey = searchKeyEdt.getEditableText().toString();

                if (TextUtils.isEmpty(searchKey)) {
                    localLocalData();
                }
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onCreate and paired with the unregister call in onDestroy.
        registerReceiver(myBR, msgFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch keeps onDestroy going in that case.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    //Activity lifecycle handle

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();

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
        // Unregistering before super.onDestroy ends the onCreate registration, so the receiver
        // does not outlive the activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
