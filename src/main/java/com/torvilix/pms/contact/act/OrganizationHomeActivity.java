/*
 * Shows a company's organization tree from local database tables: a horizontal breadcrumb of
 * ancestor departments above a list of child departments and staff for the current department.
 * Each refresh calls initData to reset the lists, then loadData either syncs from the server when
 * the contacts table for the company is empty or runs LocalStaffLoadTask off the main thread; a
 * keyword search runs LocalStaffSearchTask instead. Both tasks fill the list objects they captured
 * when created, and their onPostExecute passes them to updateAdapter only while those lists are
 * still the current ones, so results of superseded requests are dropped. Broadcasts for a company
 * switch, a contact change and a cleared search box trigger a reload or a resync.
 */
package com.torvilix.pms.contact.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.adapter.OrgLevelAdapter;
import com.torvilix.pms.contact.adapter.OrgListAdapter;
import com.torvilix.pms.contact.bean.DeptMenuBean;
import com.torvilix.pms.contact.bean.OrgLevelBean;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.contacts.MyContactsDBHelper;
import com.mitatix.sys.db.contacts.MyDeptDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

/**
 * 功能：组织架构
 * 1.点击某个部门的分部门进入该部门或点击部门下的人员进入该人的详细资料
 * 3.层级导航跟随刷新
 * 4.当本地数据表中无数据时从服务器获取数据
 * 6.上方显示部门在企业中的层级,方便快速返回上级直接部门,只要下级部门不为空的默认可以点击进入下级部门
 * 7.搜索时直接显示所有匹配人员不分页
 */
public class OrganizationHomeActivity extends BaseActivity {

    private static final String TAG = OrganizationHomeActivity.class.getSimpleName();

    /**
     * Id of the current company, also used as the department id of the top level, so currDeptId
     * equal to it means the root view; reread when the company-switch broadcast arrives.
     */
    String rootCompanyId = "";
    TextView leftBtn, rightBtn, manageBtn;
    CompanyInfo localCompanyInfo = null;
    StaffInfo staffInfo;
    /**
     * Department the signed-in staff belongs to; at the root view its staff are listed and its row
     * is added to the list. Stays "" when prefs hold no staff info.
     */
    String staffJoinDeptId = "";

    /**当前显示部门Id**/
    String currDeptId = "";
    /**
     * Department shown now, whose id and name the manage button passes on; initData sets a built
     * root bean and the tasks replace it with the database row when one is found.
     */
    DeptMenuBean currDeptBean;
    MyEditText searchKeyEdt;
    LinearLayout emptyLayer;

    RecyclerView orgRView;//上级导航
    ListView yListView;
    /**
     * initData and the search create new instances of this pair; each task captures the pair at
     * creation and fills it, so the identity of orgListDatas marks the newest request.
     */
    ArrayList<OrgLevelBean> orgLevelDatas = null;
    OrgLevelAdapter orgLevelAdapter;
    ArrayList<OrgListEntity> orgListDatas = null;
    OrgListAdapter orgListAdapter;
    /** The lists last given to the adapters in updateAdapter; the item clicks read these. */
    ArrayList<OrgLevelBean> shownLevelDatas = new ArrayList<OrgLevelBean>();
    ArrayList<OrgListEntity> shownListDatas = new ArrayList<OrgListEntity>();
    YckLVSwipeRefreshLayout refreshView;
    /**
     * Null until intiView creates it; listViewAutoRefresh returns early while it is null.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    MyContactsDBHelper contactsDBHelper = null;
    MyDeptDBHelper deptDBHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_home);
        deptDBHelper = new MyDeptDBHelper(OrganizationHomeActivity.this);
        contactsDBHelper = new MyContactsDBHelper(OrganizationHomeActivity.this);

        // Company, root id and staff info come from the base class's prefs; the view starts at the
        // company root.
        localCompanyInfo = prefs.getCompanyInfo();
        rootCompanyId = prefs.getLocalCompanyId();
        currDeptId = rootCompanyId;
        staffInfo = prefs.getStaffInfo();
        if (staffInfo != null) {
            staffJoinDeptId = staffInfo.getJoinDeptId();
        }
        // initData must run before intiView because the adapters are handed orgLevelDatas and
        // orgListDatas there; intiView must run before listViewAutoRefresh, which needs
        // onRefreshListener, emptyLayer and refreshView.
        initData();
        intiView();
        //初次加载需要自动刷新
        listViewAutoRefresh();
        // Registered once here and unregistered only in onDestroy, so company-switch and
        // contact-change broadcasts are handled while the activity is paused as well; the
        // search-text receiver is tied to onResume and onPause instead.
        registerBroadcastReciver();
    }

    private void initData() {
        // Builds the root bean from the company itself, with parent and ancestors "0", because the
        // company is not looked up in the department table here; its name is set only when company
        // info exists.
        currDeptBean = new DeptMenuBean();
        currDeptBean.setDeptId(rootCompanyId);
        if (localCompanyInfo != null) {
            currDeptBean.setDeptName(Tools.convertObject(localCompanyInfo.getCompanyName()));
        }
        currDeptBean.setParentId("0");
        currDeptBean.setParentName("");
        currDeptBean.setAncestorsDeptId("0");
        currDeptBean.setAncestorsDeptName("");
        currDeptBean.setOrderNum(0);
        currDeptBean.setCnt(0);
        // New list instances, not cleared ones, so any task still running keeps its own lists and
        // its onPostExecute sees they are no longer current.
        orgLevelDatas = new ArrayList<OrgLevelBean>();
        orgListDatas = new ArrayList<OrgListEntity>();
    }

    private void intiView() {
        leftBtn = (TextView) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrgSyncDialog();
            }
        });
        manageBtn = (TextView) findViewById(R.id.manageBtn);
        manageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrganizationHomeActivity.this, OrganizationManageActivity.class);
                intent.putExtra("currDeptId", currDeptBean.getDeptId());
                intent.putExtra("currDeptName", currDeptBean.getDeptName());
                startActivity(intent);
            }
        });
        // Hidden at start; updateAdapter shows it only when a department below the root is
        // displayed.
        manageBtn.setVisibility(View.INVISIBLE);
        searchKeyEdt = (MyEditText) findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The search IME action is always consumed (returns true), even when the keyword
                // is empty and nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidTools.keyBoxGone(OrganizationHomeActivity.this, view);
                    String searchKey = searchKeyEdt.getEditableText().toString();
                    if (!TextUtils.isEmpty(searchKey)) {
                        // A search always shows results from the root: currDeptId resets and new
                        // lists are made, so a load task still running will drop its result.
                        currDeptId = rootCompanyId;
                        currDeptBean = deptDBHelper.searchEntity(prefs.getLocalCompanyId(), rootCompanyId);
                        orgLevelDatas = new ArrayList<OrgLevelBean>();
                        orgListDatas = new ArrayList<OrgListEntity>();
                        // Closed by updateAdapter when the search task posts its result.
                        showLoadingDialog();
                        String[] params = {searchKey};
                        new LocalStaffSearchTask(OrganizationHomeActivity.this).execute(params);
                    }
                    return true;
                }
                return false;
            }
        });
        orgRView = (RecyclerView) findViewById(R.id.orgRView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgRView.setLayoutManager(layoutManager);
        orgLevelAdapter = new OrgLevelAdapter(OrganizationHomeActivity.this);
        orgLevelAdapter.setData(orgLevelDatas);
        orgLevelAdapter.setOnItemClickListener(new OrgLevelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Reads shownLevelDatas rather than orgLevelDatas, because orgLevelDatas may
                // already be a new list being filled by a task while the adapter still shows the
                // previous one.
                OrgLevelBean bean = shownLevelDatas.get(pos);
                // Tapping the current department does nothing; any other crumb sets the id and
                // refreshes, and onRefresh keeps currDeptId while resetting everything else.
                if (!bean.getDeptId().equals(currDeptId)) {
                    currDeptId = bean.getDeptId();
                    listViewAutoRefresh();
                }
            }
        });
        orgRView.setAdapter(orgLevelAdapter);
        //构建空布局
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent
                , R.color.colorPrimary, R.color.yellow
                , R.color.green);
        // initData resets the lists and currDeptBean but not currDeptId, so a refresh reloads
        // whichever department was last selected, or the root after a search, sync or company
        // switch.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                initData();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = (ListView) findViewById(R.id.yListView);
        orgListAdapter = new OrgListAdapter(OrganizationHomeActivity.this);
        orgListAdapter.setData(orgListDatas);
        yListView.setAdapter(orgListAdapter);
        yListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Category "0" rows are departments and drill down by setting currDeptId to the
                // row id; the other rows are staff, whose id is a user id looked up in the
                // contacts table for the detail screen.
                OrgListEntity entity = shownListDatas.get(position);
                if (entity.getCategory().equals("0")) {//进入下级
                    currDeptId = entity.getId();
                    listViewAutoRefresh();
                } else {//联系人
                    StaffInfo staffInfo = contactsDBHelper.searchStaffInfo(entity.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("staffInfo", staffInfo);
                    Intent intent = new Intent(OrganizationHomeActivity.this, ContactDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 构建空布局
     */
    private void initEmptyLayer() {
        // Shown by updateAdapter whenever the list is empty; tapping it hides itself and retries
        // the refresh.
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        TextView eventTv = (TextView) emptyLayer.findViewById(R.id.eventTv);
        emptyTips.setText("暂无企业");
        eventTv.setText("您还没有加入企业");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        // Handles the same two buttons as the listeners set in intiView, and only after the base
        // class's filterClick returns true.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.rightBtn) {
            showOrgSyncDialog();
        }
    }

    /**加载数据**/
    private void loadData() {
        //若本地数据表无数据则需从服务器获取数据
        int localContactCnt = contactsDBHelper.getTotal(prefs.getLocalCompanyId());
        MyLog.e(TAG, "localContactCnt==============" + localContactCnt);
        // An empty contacts table for this company means it was never synced, so the data comes
        // from the server; the sync then triggers this refresh again once contacts are stored.
        if (localContactCnt <= 0) {
            loadRemoteData();
        } else {
            // Only the first element, the department id, is read by LocalStaffLoadTask.
            String[] deptIds = {currDeptId, ""};
            new LocalStaffLoadTask(OrganizationHomeActivity.this).execute(deptIds);
            // The hint count comes from getOnJobTotal, while the sync decision above uses
            // getTotal, so the two numbers can differ. The hint is set at once, while the task is
            // still running.
            int cnt = contactsDBHelper.getOnJobTotal(prefs.getLocalCompanyId());
            searchKeyEdt.setHint("搜索(通讯录人数:" + cnt + ")");
        }
    }

    /**
     * 自动刷新
     */
    private void listViewAutoRefresh() {
        // Guards calls made before intiView has built the views and the listener.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the work until the layout can show the spinner; onRefresh is called
        // directly because setRefreshing(true) alone does not notify the SwipeRefreshLayout
        // listener.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * Runs on the main thread, from the tasks' onPostExecute and the Volley callbacks, and is the
     * only place the adapters receive new data after setup.
     */
    private void updateAdapter() {
        closeLoadingDialog();
        // An empty list, for example at the root when no child department has cnt above zero and
        // the user's department has no staff, hides the list and shows the empty layer.
        if (orgListDatas != null && orgListDatas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        orgLevelAdapter.setData(orgLevelDatas);
        orgLevelAdapter.notifyDataSetChanged();
        orgListAdapter.setData(orgListDatas);
        orgListAdapter.notifyDataSetChanged();
        // Updated together with the adapters so the item clicks index the same lists the adapters
        // display.
        shownLevelDatas = orgLevelDatas;
        shownListDatas = orgListDatas;
        refreshView.setRefreshComplete();
        // The manage button is visible only below the root, because it opens management for
        // currDeptBean.
        if (currDeptId.equals(rootCompanyId)) {
            manageBtn.setVisibility(View.INVISIBLE);
        } else {
            manageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载远程数据
     */
    private void loadRemoteData() {
        // Closed first thing in both the success and error callbacks.
        showLoadingDialog();
        requestPms.contactOrganization(new Response.Listener<JSONObject>() {
                                           @Override
                                           public void onResponse(JSONObject response) {
                                               closeLoadingDialog();
                                               try {
                                                   if (response == null) {
                                                       MyLog.e(TAG, "服务器未返回数据.");
                                                   } else {
                                                       // The code is read as a string: "401" shows the
                                                       // token dialog, "0" means success, and any other
                                                       // value only logs the message.
                                                       String code = Tools.convertObject(response.getString("code"));
                                                       if (TextUtils.isEmpty(code)) {
                                                           MyLog.e(TAG, "系统错误:未返回code.");
                                                       } else {
                                                           if (code.equals("401")) {
                                                               showTokenInvalidDialog();
                                                           } else {
                                                               if (code.equals("0")) {
                                                                   JSONArray staffArray = null;
                                                                   ArrayList<StaffInfo> staffDatas = new ArrayList<StaffInfo>();
                                                                   // A missing or JSON-null staffList is treated as
                                                                   // empty, as is deptList below; a parse error in any
                                                                   // element throws and is handled by the catch.
                                                                   if (response.isNull("staffList"))
                                                                       staffArray = null;
                                                                   else
                                                                       staffArray = response.getJSONArray("staffList");
                                                                   if (staffArray != null && staffArray.length() > 0) {
                                                                       for (int i = 0; i < staffArray.length(); i++) {
                                                                           staffDatas.add(JSONAnalysis.analysisStaffInfo(staffArray.getJSONObject(i)));
                                                                       }
                                                                   }
                                                                   JSONArray deptArray = null;
                                                                   ArrayList<DeptMenuBean> deptDatas = new ArrayList<DeptMenuBean>();
                                                                   if (response.isNull("deptList"))
                                                                       deptArray = null;
                                                                   else
                                                                       deptArray = response.getJSONArray("deptList");
                                                                   if (deptArray != null && deptArray.length() > 0) {
                                                                       for (int i = 0; i < deptArray.length(); i++) {
                                                                           deptDatas.add(JSONAnalysis.analysisDeptMenuBean(deptArray.getJSONObject(i)));
                                                                       }
                                                                   }
                                                                   // An empty list from the server writes nothing to
                                                                   // the table.
                                                                   if (staffDatas.size() > 0) {
                                                                       contactsDBHelper.batchInsertData(prefs.getLocalCompanyId(), staffDatas);
                                                                   }
                                                                   if (deptDatas.size() > 0) {
                                                                       deptDBHelper.batchInsertData(prefs.getLocalCompanyId(), deptDatas);
                                                                   }
                                                               } else {
                                                                   // Falls back to a fixed text when the response has
                                                                   // no msg.
                                                                   String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                                                                   MyLog.e(TAG, msg);
                                                               }
                                                           }
                                                       }
                                                   }
                                               } catch (Exception e) {
                                                   // Exceptions are only printed; the finally block
                                                   // below still reloads the screen.
                                                   e.printStackTrace();
                                               } finally {
                                                   // Runs whether the sync succeeded, returned an error
                                                   // code or threw, so the screen always goes back to
                                                   // the company root and reloads from the local
                                                   // tables when they hold contacts.
                                                   currDeptId = rootCompanyId;
                                                   // Checking the count again stops a loop: with the
                                                   // table still empty, a refresh would call loadData
                                                   // and then loadRemoteData again, so the current
                                                   // lists are shown instead, which usually puts up the
                                                   // empty layer.
                                                   if (contactsDBHelper.getTotal(prefs.getLocalCompanyId()) > 0) {
                                                       listViewAutoRefresh();
                                                   } else {
                                                       updateAdapter();
                                                   }
                                               }
                                           }
                                       }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        closeLoadingDialog();
                        // The Volley error is mapped to a state key and then to a message that is
                        // only logged, not shown.
                        String state = VolleyErrorHelper.getMessage(arg0);
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        // On a network error the screen goes back to the root and shows whatever
                        // the lists already hold.
                        currDeptId = rootCompanyId;
                        updateAdapter();
                    }
                });
    }

    public void showOrgSyncDialog() {
        // setCancelable(false) blocks back and outside taps, so the cancel listener only
        // dismisses. "Yes" runs loadRemoteData, which reloads the screen when it finishes.
        new AlertDialog.Builder(OrganizationHomeActivity.this)
                .setTitle("提示")
                .setMessage("您确认要重新与服务器同步组织结构数据吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadRemoteData();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter infilter = new IntentFilter();
        infilter.addAction("org.mitatix.self.filter.company.convert");
        infilter.addAction("org.mitatix.self.filter.contact.change");
        super.registerReceiver(myBR, infilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are ignored, e.g. when the receiver is not registered.
            super.unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // A company switch rereads the company, root id and staff info from prefs, resets to
            // the new root, rebuilds the root bean and refreshes. staffJoinDeptId keeps its old
            // value when the new prefs have no staff info.
            if (action.equals("org.mitatix.self.filter.company.convert")) {
                //切换到新的企业
                localCompanyInfo = prefs.getCompanyInfo();
                rootCompanyId = prefs.getLocalCompanyId();
                currDeptId = rootCompanyId;
                staffInfo = prefs.getStaffInfo();
                if (staffInfo != null) {
                    staffJoinDeptId = staffInfo.getJoinDeptId();
                }
                initData();
                //切换到一个新企业后要重新加刷新数据
                listViewAutoRefresh();
            } else if (action.equals("org.mitatix.self.filter.contact.change")) {//联系人变更
                // A contact change resyncs from the server, whose callback then reloads the
                // current view from the root.
                loadRemoteData();
            }
        }
    };

    /**
     * 搜索框文本变化事件
     **/
    private void registerTextBroadcastReceiver() {
        MyLog.e(TAG, "registerTextBroadcastReceiver======================");
        IntentFilter infiter = new IntentFilter();
        infiter.addAction("org.mitatix.self.filter.textChange");
        // Registered in onResume and unregistered in onPause, so text changes are only handled
        // while the activity is in front.
        super.registerReceiver(textBR, infiter);
    }

    private void unRegisterTextBroadcastReceiver() {
        MyLog.e(TAG, "unRegisterTextBroadcastReceiver======================");
        try {
            super.unregisterReceiver(textBR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver textBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                // Acts only when the search box has been emptied: it hides the keyboard and
                // refreshes, which puts back the department view in place of search results.
                if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    AndroidTools.keyBoxGone(MyApplication.getInstance(), searchKeyEdt);
                    listViewAutoRefresh();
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
        // Paired with the unregister in onPause.
        registerTextBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        unRegisterTextBroadcastReceiver();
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


    /**
     * 从本地加载部门的层级、下级部门及人员
     */
    class LocalStaffLoadTask extends AsyncTask<String, Integer, Integer> {
        private Context context;
        // The lists of the refresh that created this task; a later refresh replaces the fields.
        private ArrayList<OrgLevelBean> levelDatas;
        private ArrayList<OrgListEntity> listDatas;
        /**
         * Row of the requested department, if the table has it; adopted by onPostExecute.
         */
        private DeptMenuBean foundDeptBean;
        /**
         * Records whether the user's own department already appeared among the child rows, so the
         * root view does not list it twice.
         */
        private boolean joinDeptListed;

        LocalStaffLoadTask(Context context) {
            this.context = context;
            // Captures whatever lists are current, so the task must be created after initData for
            // the refresh it belongs to.
            this.levelDatas = orgLevelDatas;
            this.listDatas = orgListDatas;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the main thread and only fills the lists taken when the task was created;
            // onPostExecute pushes them to the adapters on the main thread.
            MyLog.e(TAG, "doInBackground==============================");
            String deptId = params[0];
            MyLog.e(TAG, "doInBackground.deptId=" + deptId);
            //获取当前部门信息
            DeptMenuBean deptBean = deptDBHelper.searchEntity(prefs.getLocalCompanyId(), deptId);
            // When the department is not in the table the breadcrumb stays empty and currDeptBean
            // stays as initData set it.
            if (deptBean != null) {
                foundDeptBean = deptBean;
                if (!TextUtils.isEmpty(deptBean.getAncestorsDeptId())) {
                    // Ancestor ids lose their single quotes and are split on commas, names are
                    // split on commas, and they are paired by index only when the counts match.
                    // Example: ids "'c1','d2'" with names "Co,Sales" give crumbs c1/Co and
                    // d2/Sales; names "Co" alone give no ancestor crumbs.
                    String[] deptIds = deptBean.getAncestorsDeptId().replaceAll("'", "").split(",");
                    String[] deptNames = deptBean.getAncestorsDeptName().split(",");
                    MyLog.e(TAG, "ancestorsDeptIds=" + deptBean.getAncestorsDeptId());
                    MyLog.e(TAG, "ancestorsDeptNames=" + deptBean.getAncestorsDeptName());
                    int cnt = deptIds.length;
                    if (deptIds != null && deptNames != null && deptIds.length == deptNames.length) {
                        for (int i = 0; i < cnt; i++) {
                            String orgDeptId = deptIds[i];
                            String orgDeptName = deptNames[i];
                            OrgLevelBean levelBean = new OrgLevelBean();
                            levelBean.setDeptId(orgDeptId);
                            levelBean.setDeptName(orgDeptName);
                            levelDatas.add(levelBean);
                        }
                    }
                }
                // The requested department is always the last crumb, after its ancestors.
                OrgLevelBean levelBean = new OrgLevelBean();
                levelBean.setDeptId(deptBean.getDeptId());
                levelBean.setDeptName(deptBean.getDeptName());
                levelDatas.add(levelBean);
            }
            //获取部门的下级部门页签
            ArrayList<DeptMenuBean> childDeptDatas = deptDBHelper.searchChildDeptList(deptId);
            if (childDeptDatas != null && childDeptDatas.size() > 0) {
                for (DeptMenuBean bean : childDeptDatas) {
                    String id = bean.getDeptId();
                    String name = bean.getDeptName();
                    String type = "0";//部门
                    // Type "1" marks the user's own department so the adapter can tell it apart
                    // from the other departments.
                    if (id.equals(staffJoinDeptId)) {//用户加入的部门
                        type = "1";
                    }
                    int cnt = bean.getCnt();
                    // Child departments with cnt 0 or less get no row, so they cannot be drilled
                    // into from the list.
                    if (cnt > 0) {
                        OrgListEntity entity = new OrgListEntity();
                        entity.setId(id);
                        entity.setName(name);
                        entity.setIcon("");
                        entity.setCategory("0");//部门
                        entity.setType(type);
                        entity.setCnt(cnt);
                        listDatas.add(entity);
                        joinDeptListed = joinDeptListed || type.equals("1");
                    }
                }
            }
            //是当前企业则加上用户加入的部门
            if (deptId.equals(rootCompanyId)) {
                DeptMenuBean joinDeptBean = deptDBHelper.searchEntity(prefs.getLocalCompanyId(), staffJoinDeptId);
                if (joinDeptBean != null && !joinDeptListed) {
                    String id = joinDeptBean.getDeptId();
                    String name = joinDeptBean.getDeptName();
                    int cnt = joinDeptBean.getCnt();
                    OrgListEntity entity = new OrgListEntity();
                    entity.setId(id);
                    entity.setName(name);
                    entity.setIcon("");
                    entity.setCategory("0");//部门
                    entity.setType("1");
                    entity.setCnt(cnt);
                    listDatas.add(entity);
                }
            }
            //根部门时取用户所在部门的人员
            ArrayList<StaffInfo> staffDatas;
            // At the root the staff rows are those of the user's own department, not of the root
            // itself; below the root they are the requested department's staff.
            if (deptId.equals(rootCompanyId)) {
                staffDatas = contactsDBHelper.searchStaffInfoList(prefs.getLocalCompanyId(), staffJoinDeptId, "", "1");
            } else {
                staffDatas = contactsDBHelper.searchStaffInfoList(prefs.getLocalCompanyId(), deptId, "", "1");
            }
            if (staffDatas != null && staffDatas.size() > 0) {
                for (StaffInfo bean : staffDatas) {
                    String id = bean.getUserId();
                    String name = bean.getName();
                    String icon = bean.getPhoto();
                    OrgListEntity entity = new OrgListEntity();
                    entity.setId(id);
                    entity.setName(name);
                    entity.setIcon(icon);
                    // Staff rows use category "1", empty type and cnt 0, and their id is the user
                    // id that the item click looks up.
                    entity.setCategory("1");//人员
                    entity.setType("");
                    entity.setCnt(0);
                    listDatas.add(entity);
                }
            }
            // The result value is not used; the work is carried in the captured lists and
            // foundDeptBean.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // A later refresh or search has replaced the lists, so this result is dropped.
            if (listDatas != orgListDatas) {
                return;
            }
            // The found row replaces the built root bean; when no row is found currDeptId keeps
            // the requested id.
            if (foundDeptBean != null) {
                currDeptId = foundDeptBean.getDeptId();
                currDeptBean = foundDeptBean;
            }
            updateAdapter();
        }
    }

    /**
     * 在本地按关键词搜索人员
     */
    class LocalStaffSearchTask extends AsyncTask<String, Integer, Integer> {
        private Context context;
        /**
         * Captured at creation like the load task's lists; the search creates new lists just
         * before this task, so they are current.
         */
        private ArrayList<OrgLevelBean> levelDatas;
        private ArrayList<OrgListEntity> listDatas;
        private DeptMenuBean foundDeptBean;

        LocalStaffSearchTask(Context context) {
            this.context = context;
            this.levelDatas = orgLevelDatas;
            this.listDatas = orgListDatas;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            MyLog.e(TAG, "LocalStaffSearchTask.doInBackground==============================");
            String searchKey = params[0];
            MyLog.e(TAG, "LocalStaffSearchTask.doInBackground.searchKey=" + searchKey);
            //获取顶层部门信息
            DeptMenuBean deptBean = deptDBHelper.searchEntity(prefs.getLocalCompanyId(), rootCompanyId);
            if (deptBean != null) {
                foundDeptBean = deptBean;
                if (!TextUtils.isEmpty(deptBean.getAncestorsDeptId())) {
                    String[] deptIds = deptBean.getAncestorsDeptId().replaceAll("'", "").split(",");
                    String[] deptNames = deptBean.getAncestorsDeptName().split(",");
                    MyLog.e(TAG, "ancestorsDeptIds=" + deptBean.getAncestorsDeptId());
                    MyLog.e(TAG, "ancestorsDeptNames=" + deptBean.getAncestorsDeptName());
                    int cnt = deptIds.length;
                    if (deptIds != null && deptNames != null && deptIds.length == deptNames.length) {
                        for (int i = 0; i < cnt; i++) {
                            String orgDeptId = deptIds[i];
                            String orgDeptName = deptNames[i];
                            OrgLevelBean levelBean = new OrgLevelBean();
                            levelBean.setDeptId(orgDeptId);
                            levelBean.setDeptName(orgDeptName);
                            levelDatas.add(levelBean);
                        }
                    }
                }
                OrgLevelBean levelBean = new OrgLevelBean();
                levelBean.setDeptId(deptBean.getDeptId());
                levelBean.setDeptName(deptBean.getDeptName());
                levelDatas.add(levelBean);
            }
            //不分页
            ArrayList<StaffInfo> staffDatas = contactsDBHelper.searchStaffInfoList(prefs.getLocalCompanyId(), "", searchKey, "1");
            if (staffDatas != null && staffDatas.size() > 0) {
                for (StaffInfo bean : staffDatas) {
                    String id = bean.getUserId();
                    String name = bean.getName();
                    String icon = bean.getPhoto();
                    OrgListEntity entity = new OrgListEntity();
                    entity.setId(id);
                    entity.setName(name);
                    entity.setIcon(icon);
                    entity.setCategory("1");//人员
                    entity.setType("");
                    entity.setCnt(0);
                    listDatas.add(entity);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // A refresh or another search started after this one has replaced the lists, so these
            // results are dropped.
            if (listDatas != orgListDatas) {
                return;
            }
            // Sets the current department to the root row, so the manage button stays hidden and a
            // later refresh starts from the root.
            if (foundDeptBean != null) {
                currDeptId = foundDeptBean.getDeptId();
                currDeptBean = foundDeptBean;
            }
            updateAdapter();
        }
    }
}
