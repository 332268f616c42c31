/*
 * Shows the members of one chat group from the local member database and lets a group manager
 * invite, promote, demote, mute, unmute or remove members through server requests. onCreate reads
 * the group and the viewing member from the launching Intent, builds the views and starts a
 * refresh. A refresh runs LoadLocalDataTask off the UI thread and then swaps in a new list and an
 * id-keyed map before updateAdapter redraws. Each member action sends a request, and on a "0" code
 * a background task writes the change to the local database and starts another full refresh, so
 * the screen shows what was stored rather than editing rows in place. Search text is applied
 * through the adapter's filter, both from the keyboard search key and from a broadcast.
 */
package com.torvilix.pms.im.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.im.adapter.ImGroupMemberListAdapter;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.config.ImGroupStateEnum;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.Constants;

public class
ImGroupMemberListActivity extends BaseActivity {
    private final static String TAG = ImGroupMemberListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    MyEditText searchKeyEdt;
    /**
     * The group passed in the Intent under "groupOrganize"; its id scopes every query and request,
     * and its state decides whether the add button and the member menu are offered. The caller
     * must supply it, since it is read without null checks.
     */
    ImGroupOrganize groupOrganize = null;
    /**
     * The viewing user's own membership, passed as "currMember"; its type decides whether the
     * member menu opens at all, and its id stops a user from acting on their own row.
     */
    ImGroupMember currMember = null;
    MyImGroupDBHelper groupDBHelper = null;
    MyImMemberDBHelper memberDBHelper = null;

    ListView yListView;
    /**
     * Replaced with a new list on each refresh rather than cleared, so the adapter must be handed
     * the new reference in updateAdapter.
     */
    ArrayList<ImGroupMember> memberList;

    /**
     * Member id to member for the last completed load; onActivityResult uses its keys to drop
     * chosen staff who are already in the group.
     */
    HashMap<String,ImGroupMember> memberMap;
    ImGroupMemberListAdapter memberListAdapter;

    LinearLayout emptyLayer;

    YckLVSwipeRefreshLayout refreshView;
    /**
     * Attached to the swipe layout and also called directly by listViewAutoRefresh, so a pull
     * gesture and a programmatic refresh run the same load.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    TextView rightBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_member_list);
        groupOrganize = (ImGroupOrganize)getIntent().getSerializableExtra("groupOrganize");
        currMember = (ImGroupMember)getIntent().getSerializableExtra("currMember");
        groupDBHelper = new MyImGroupDBHelper(this);
        memberDBHelper = new MyImMemberDBHelper(this);
        memberList = new ArrayList<ImGroupMember>();
        memberMap = new HashMap<String,ImGroupMember>();
        // intiView ends by starting the first load, so the DB helpers and empty collections above
        // must exist before it runs.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                ImGroupMemberListActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                ImGroupMemberListActivity.this.forwardContactChoice();
            }
        });
        rightBtn = (TextView)toolbar.findViewById(R.id.rightBtn);
        // The add button is hidden for a dissolved group; INVISIBLE keeps its space in the toolbar
        // layout, unlike GONE.
        if (!groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode())) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        searchKeyEdt = (MyEditText)findViewById(R.id.searchKeyEdt);
        // Shows a search key on the soft keyboard; the listener below filters only on that action
        // and returns false for any other, leaving it to default handling.
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The keyboard is hidden before filtering so the filtered rows are not
                    // covered.
                    AndroidTools.keyBoxGone(ImGroupMemberListActivity.this, v);
                    listFilter();
                    return true;
                }
                return false;
            }
        });
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                //走异步加载数据流程
                memberList = new ArrayList<ImGroupMember>();
                memberMap = new HashMap<String,ImGroupMember>();
                LoadLocalDataTask dataTask = new LoadLocalDataTask(ImGroupMemberListActivity.this);
                // The group id is the task's only parameter and is read back as params[0].
                dataTask.execute(groupOrganize.getId());
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = (ListView)findViewById(R.id.yListView);
        yListView.setTextFilterEnabled(true);
        memberListAdapter =  new ImGroupMemberListAdapter(this);
        // The adapter starts with the empty list from onCreate; each loaded list reaches it
        // through updateAdapter.
        memberListAdapter.setData(memberList);
        yListView.setAdapter(memberListAdapter);
        yListView.setOnItemClickListener(memberListItemClickListener);
        listViewAutoRefresh();
    }

    /**
     * Starts a load with the spinner shown. Called at startup, from a tap on the empty layer and
     * after each database write. Posting the Runnable delays setRefreshing and the load until the
     * layout's message queue runs, after the current pass has finished.
     */
    private void listViewAutoRefresh(){
        // Returns before touching any view if the listener is not built yet; intiView builds it
        // before its own call here.
        if(onRefreshListener == null){return;}
        //显示下拉刷新组件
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
    public void onClick(View v) {
        // Clicks are handed to the base class's filterClick; this screen adds no handling of its
        // own after it.
        if(super.filterClick(v)){
            return;
        }
    }

    /**
     * Prepares the layer shown when a load returns no members; a tap on it hides it and reloads.
     */
    private void initEmptyLayer(){
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView)emptyLayer.findViewById(R.id.emptyImg);
        // Tip text meaning "no data yet", with a fixed image beside it.
        tipsView.setText("暂无数据");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Runs on the UI thread from LoadLocalDataTask.onPostExecute. The hint shows the full loaded
     * count, not the filtered rows: with 12 members it reads "本群共有12人". A non-empty list shows the
     * list view, an empty one shows the empty layer instead.
     */
    private void updateAdapter(){
        searchKeyEdt.setHint("本群共有"+memberList.size()+"人");
        if(memberList != null && memberList.size() > 0 ){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        // The list reference changed on refresh, so it is passed again here; notifyDataSetChanged
        // alone would redraw the old list.
        memberListAdapter.setData(memberList);
        memberListAdapter.notifyDataSetChanged();
        // Ends the spinner started in listViewAutoRefresh, and any load-more indicator, once the
        // data is on screen.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    /** 加载本地数据 */
    class LoadLocalDataTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private ArrayList<ImGroupMember> loadedList;
        private HashMap<String,ImGroupMember> loadedMap;
        LoadLocalDataTask(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String groupId = params[0];
            // The background load builds a new list and a map keyed by member id. onPostExecute
            // puts them in the fields on the UI thread and updateAdapter hands the list to the adapter.
            ArrayList<ImGroupMember> list = memberDBHelper.searchList(groupId);
            HashMap<String,ImGroupMember> map = new HashMap<String,ImGroupMember>();
            // A null or empty result gives an empty map. If two rows share a memberId, the later
            // one wins in the map while both stay in the list.
            if(list != null && list.size() > 0){
                for(ImGroupMember member: list){
                    map.put(member.getMemberId(), member);
                }
            }
            // Results are kept in task fields because the declared result type is String;
            // onPostExecute reads them back on the UI thread.
            loadedList = list;
            loadedMap = map;
            return "";
        }
        @Override
        protected void onProgressUpdate(Integer... values) {}
        @Override
        protected void onPostExecute(String result) {
            MyLog.e(TAG, "onPostExecute==============================");
            memberList = loadedList;
            memberMap = loadedMap;
            updateAdapter();
        }
    }

    /**
     * The trimmed search text goes to the adapter's Filter, which filters asynchronously; how
     * names are matched is decided by the adapter.
     */
    private void listFilter(){
        String filterString = searchKeyEdt.getText().toString().trim();
        memberListAdapter.getFilter().filter(filterString);
    }

    /**
     * Opens the contact picker with choiceModel 0; the chosen staff come back to onActivityResult
     * under CONTACT_CHOICE_CODE.
     */
    private void forwardContactChoice(){
        Intent intent=new Intent(this, ContactChoiceActivity.class);
        intent.putExtra("choiceModel",0);
        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    AdapterView.OnItemClickListener memberListItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row object is read through the adapter view at the clicked position and passed
            // to the menu builder.
            ImGroupMember bean = (ImGroupMember)adapterView.getItemAtPosition(i);
            showStringMenuChooseDialog(bean);
        }
    };

    /**
     * Invites the given staff to the group. onActivityResult has already removed people who are
     * members, so an empty list here means nothing new was chosen; the toast text covers both
     * cases.
     */
    private void addMemberList(ArrayList<StaffInfo> staffList){
        if(staffList == null || staffList.size() <= 0){
            showToast("您未选择任何要添加的人员或您选择的人员已经是该群的成员");
            return;
        }
        String groupId = groupOrganize.getId();
        String memberIds = "";
        // Builds a comma-separated id list: staff with ids A and B give "A,B," and the substring
        // below trims it to "A,B".
        for(StaffInfo staffInfo: staffList){
            memberIds += staffInfo.getMemberId()+",";
        }
        if(!TextUtils.isEmpty(memberIds)){
            memberIds = memberIds.substring(0, memberIds.length()-1);
        }
        // The loading dialog is closed first in both the success and error listeners, so every
        // outcome dismisses it.
        showLoadingDialog();
        requestQyt.imMemberInvite(groupId, memberIds,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showErrorDialog("服务器未返回数据.", true);
                            } else {
                                // Response rules: an empty code shows a system error, "401" shows
                                // the token dialog, "0" is success, and anything else shows "msg"
                                // or a default text. A missing "code" makes getString throw, which
                                // lands in the catch and shows the exception message.
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showErrorDialog("系统错误:未返回code", true);
                                } else if (code.equals("401")) {
                                    showTokenInvalidDialog();
                                } else if (code.equals("0")) {
                                    // The server reply carries no member data, so the local rows
                                    // are built from the picker's staff: id and memberId both take
                                    // the staff member id, with normal type, normal state and an
                                    // empty intro.
                                    ArrayList<ImGroupMember> newMemberList = new ArrayList<ImGroupMember>();
                                    ImGroupMember tmpBean = null;
                                    for(StaffInfo staffInfo: staffList){
                                        tmpBean = new ImGroupMember();
                                        tmpBean.setId(staffInfo.getMemberId());
                                        tmpBean.setMemberId(staffInfo.getMemberId());
                                        tmpBean.setGroupId(groupId);
                                        tmpBean.setMemberIntro("");
                                        tmpBean.setMemberType(ImMemberTypeEnum.normal.getCode());
                                        tmpBean.setMemberState(ImMemberStateEnum.normal.getCode());
                                        tmpBean.setMemberName(staffInfo.getName());
                                        tmpBean.setMemberAvatar(staffInfo.getPhoto());
                                        newMemberList.add(tmpBean);
                                    }
                                    if(newMemberList.size() > 0){
                                        MemberInviteTask dbTask = new MemberInviteTask(ImGroupMemberListActivity.this);
                                        // Writes the new rows in the background, then reloads the
                                        // list from the database.
                                        dbTask.execute(newMemberList);
                                    }
                                } else {
                                    String msg = TextUtils.isEmpty(response.optString("msg")) ?
                                            "系统错误" : response.optString("msg");
                                    showErrorDialog(msg, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while reading the reply, such as a missing "code", is
                            // shown with its message in the error dialog.
                            showErrorDialog(e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The Volley error is reduced to a key and looked up in the HttpState text
                        // map; a key that is not in the map gives null, and that is passed to the
                        // dialog.
                        String volleyErrorMsg = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                        MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                        showErrorDialog(errorMsg, true);
                    }
                });
    }

    /**
     * Asks the server to set the member's type to the value currently on the bean, then stores it
     * locally on success.
     */
    private void memberTypeChange(final ImGroupMember bean){
        String groupId = groupOrganize.getId();
        String memberId = bean.getMemberId();
        // The requested type is read and captured now, so the menu handler can set the bean's type
        // back right after this call without changing what is sent or applied.
        final String memberType = bean.getMemberType();
        showLoadingDialog();
        requestQyt.imMemberTypeChange(groupId, memberId, memberType,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showErrorDialog("服务器未返回数据.", true);
                            } else {
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showErrorDialog("系统错误:未返回code", true);
                                } else if (code.equals("401")) {
                                    showTokenInvalidDialog();
                                } else if (code.equals("0")) {
                                    // The captured type is put back on the bean only after the
                                    // server accepts it, then the bean is stored and the list
                                    // reloaded.
                                    bean.setMemberType(memberType);
                                    MemberUpdateTask dbTask = new MemberUpdateTask(ImGroupMemberListActivity.this);
                                    dbTask.execute(bean);
                                } else {
                                    String msg = TextUtils.isEmpty(response.optString("msg")) ?
                                            "系统错误" : response.optString("msg");
                                    showErrorDialog(msg, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String volleyErrorMsg = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                        MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                        showErrorDialog(errorMsg, true);
                    }
                });
    }

    /**
     * Asks the server to remove one member from the group; the local row is updated, not deleted,
     * on success.
     */
    private void removeMember(final ImGroupMember bean){
        String groupId = groupOrganize.getId();
        String memberId = bean.getMemberId();
        // The request carries only the group and member ids; the bean is left as it is until the
        // reply.
        showLoadingDialog();
        requestQyt.imMemberRemove(groupId, memberId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showErrorDialog("服务器未返回数据.", true);
                            } else {
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showErrorDialog("系统错误:未返回code", true);
                                } else if (code.equals("401")) {
                                    showTokenInvalidDialog();
                                } else if (code.equals("0")) {
                                    // The exit state is put on the shared bean only after the
                                    // server accepts the removal, then the bean is stored.
                                    bean.setMemberState(ImMemberStateEnum.exit.getCode());
                                    MemberUpdateTask dbTask = new MemberUpdateTask(ImGroupMemberListActivity.this);
                                    dbTask.execute(bean);
                                } else {
                                    String msg = TextUtils.isEmpty(response.optString("msg")) ?
                                            "系统错误" : response.optString("msg");
                                    showErrorDialog(msg, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String volleyErrorMsg = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                        MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                        showErrorDialog(errorMsg, true);
                    }
                });
    }

    /**
     * Asks the server to set the member's state; the new state is passed separately so the bean
     * stays unchanged if the request fails.
     */
    private void imMemberStateChange(final ImGroupMember bean,final String memberState){
        String groupId = groupOrganize.getId();
        showLoadingDialog();
        requestQyt.imMemberStateChange(groupId, bean.getMemberId(), memberState,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showErrorDialog("服务器未返回数据.", true);
                            } else {
                                String code = Tools.convertObject(response.getString("code"));
                                if (TextUtils.isEmpty(code)) {
                                    showErrorDialog("系统错误:未返回code", true);
                                } else if (code.equals("401")) {
                                    showTokenInvalidDialog();
                                } else if (code.equals("0")) {
                                    // The state is applied to the bean only on success, then
                                    // stored and reloaded.
                                    bean.setMemberState(memberState);
                                    MemberUpdateTask dbTask = new MemberUpdateTask(ImGroupMemberListActivity.this);
                                    dbTask.execute(bean);
                                } else {
                                    String msg = TextUtils.isEmpty(response.optString("msg")) ?
                                            "系统错误" : response.optString("msg");
                                    showErrorDialog(msg, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(e.getMessage(), true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String volleyErrorMsg = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get(volleyErrorMsg);
                        MyLog.e(TAG, "state:" + volleyErrorMsg + "===errorMsg:" + errorMsg);
                        showErrorDialog(errorMsg, true);
                    }
                });
    }

    /**
     * Kept so onDestroy can dismiss an open menu; each menu opening creates a new dialog and
     * replaces this reference.
     */
    StringMenuChooseDialog stringMenuChooseDialog = null;
    /**
     * Builds and shows the action menu for a tapped member, after the four guards below return
     * silently when no action is allowed. The menu lists one type action chosen by the member's
     * type, one mute action chosen by state, and the remove entry.
     */
    private void showStringMenuChooseDialog(final ImGroupMember bean){
        //群已经解散了
        if(groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode())){
            return;
        }
        //当前人是普通成员，不提供任何操作
        if(currMember.getMemberType().equals(ImMemberTypeEnum.normal.getCode())){
            return;
        }
        //自己不能操作自己
        if(bean.getMemberId().equals(currMember.getMemberId())){
            return;
        }
        //群主不能操作
        if(bean.getMemberType().equals(ImMemberTypeEnum.create.getCode())){
            return;
        }
        ArrayList<String> stringList = new ArrayList<String>();
        // Normal members get "set as admin", admins get "remove admin"; any other type gets no
        // type entry.
        if(bean.getMemberType().equals(ImMemberTypeEnum.normal.getCode())){
            stringList.add("设为管理员");
        }else if(bean.getMemberType().equals(ImMemberTypeEnum.master.getCode())){
            stringList.add("取消管理员");
        }
        // Members already in the exit state get no mute entry. Otherwise banned members get
        // "unmute" and everyone else "mute": a banned admin's menu reads remove admin, unmute,
        // remove from group.
        if(!bean.getMemberState().equals(ImMemberStateEnum.exit.getCode())) {
            if (bean.getMemberState().equals(ImMemberStateEnum.banned.getCode())) {
                stringList.add("解除禁言");
            } else {
                stringList.add("禁止发言");
            }
        }
        stringList.add("踢出群");
        if(stringList.size() <= 0){
            return;
        }
        stringMenuChooseDialog = new StringMenuChooseDialog(this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM,true, stringList,
                new StringMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(String title, int position) {
                        // Entries are matched by their exact text, so a label changed above must
                        // be changed here too.
                        if(title.equals("设为管理员")){
                            // The type is changed on the bean before the call because
                            // memberTypeChange sends bean.getMemberType() as the requested type.
                            // It is set back right after; the new type is applied on success.
                            bean.setMemberType(ImMemberTypeEnum.master.getCode());
                            memberTypeChange(bean);
                            bean.setMemberType(ImMemberTypeEnum.normal.getCode());
                        }else if(title.equals("取消管理员")){
                            bean.setMemberType(ImMemberTypeEnum.normal.getCode());
                            memberTypeChange(bean);
                            bean.setMemberType(ImMemberTypeEnum.master.getCode());
                        }else if(title.equals("解除禁言")){
                            // Unmute sets the normal state and mute sets the banned state; both go
                            // through imMemberStateChange.
                            imMemberStateChange(bean, ImMemberStateEnum.normal.getCode());
                        }else if(title.equals("禁止发言")){
                            imMemberStateChange(bean, ImMemberStateEnum.banned.getCode());
                        }else if(title.equals("踢出群")){
                            removeMember(bean);
                        }
                    }
                });
        stringMenuChooseDialog.show();
    }
    /**
     * Dismisses the last menu created, if any; called from onDestroy.
     */
    private void closeStringMenuChooseDialog(){
        if(stringMenuChooseDialog != null){
            stringMenuChooseDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode == Constants.CONTACT_CHOICE_CODE){
            ArrayList<StaffInfo> staffList =
                    (ArrayList<StaffInfo>)returnIntent.getSerializableExtra("choiceStaffList");
            // A null or empty selection does nothing and shows no toast. Otherwise, only staff
            // whose member id is not a key of memberMap are sent on: choosing A, B and C when B is
            // a member sends A and C.
            if(staffList != null && staffList.size() > 0){
                ArrayList<StaffInfo> tmpList = new ArrayList<StaffInfo>();
                for(StaffInfo staffInfo: staffList){
                    if(!memberMap.containsKey(staffInfo.getMemberId())){
                        tmpList.add(staffInfo);
                    }
                }
                addMemberList(tmpList);
            }
        }
    }

    /**
     * Stores invited members for the current group off the UI thread, then reloads so they appear
     * in the list.
     */
    class MemberInviteTask extends AsyncTask<ArrayList<ImGroupMember>, Integer, String> {
        private Context context;
        MemberInviteTask(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(ArrayList<ImGroupMember>... params) {
            MyLog.e(TAG, "doInBackground==============================");
            ArrayList<ImGroupMember> newMemberList = params[0];
            // The whole batch is written under the group's id in one call.
            memberDBHelper.batchUpdateData(groupOrganize.getId(), newMemberList);
            return "";
        }
        @Override
        protected void onProgressUpdate(Integer... values) {}
        @Override
        protected void onPostExecute(String result) {
            MyLog.e(TAG, "onPostExecute==============================");
            listViewAutoRefresh();
        }
    }

    /**
     * Stores one changed member off the UI thread, then reloads the whole list so the change
     * shows.
     */
    class MemberUpdateTask extends AsyncTask<ImGroupMember, Integer, String> {
        private Context context;
        MemberUpdateTask(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(ImGroupMember... params) {
            MyLog.e(TAG, "doInBackground==============================");
            ImGroupMember bean = params[0];
            // The bean passed in already carries the new type or state set in the success branch.
            memberDBHelper.updateEntity(bean);
            return "";
        }
        @Override
        protected void onProgressUpdate(Integer... values) {}
        @Override
        protected void onPostExecute(String result) {
            MyLog.e(TAG, "onPostExecute==============================");
            listViewAutoRefresh();
        }
    }

    /**
     * Re-runs the search filter whenever the text-change broadcast arrives. It is registered in
     * onCreate and removed in onDestroy, so it also runs while the activity is stopped.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The IntentFilter holds only this action, so the check matches every delivered
            // broadcast.
            if(intent.getAction().equals("org.mitatix.self.filter.textChange")){
                listFilter();
            }
        }
    };
    /**
     * Registers the receiver for the single text-change action; called once from onCreate.
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }
    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try{
            unregisterReceiver(myBR);
        }catch(Exception e){}
    }

    /**
     * The lifecycle overrides below only log and call through to the base class.
     */
    @Override
    public void onStart(){
        MyLog.e(TAG, "onStart");
        super.onStart();
    }
    @Override
    protected void onResume(){
        MyLog.e(TAG, "onResume");
        super.onResume();
    }
    @Override
    protected void onPause(){
        MyLog.e(TAG, "onPause");
        super.onPause();
    }
    @Override
    public void onStop(){
        MyLog.e(TAG, "onStop");
        super.onStop();
    }
    @Override
    protected void onDestroy(){
        MyLog.e(TAG, "onDestroy");
        // The receiver is removed and any open menu dismissed before the base class tears the
        // activity down.
        unRegisterBroadcastReciver();
        closeStringMenuChooseDialog();
        super.onDestroy();
    }
}
