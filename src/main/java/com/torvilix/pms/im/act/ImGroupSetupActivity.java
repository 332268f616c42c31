/*
 * Shows a group chat's settings screen. It takes the group and the current member from the
 * launching intent, then reloads the stored group and its members on a background task and fills
 * the views from them. One content observer, watching both the group and member URIs, reruns that
 * load on each change notification. Server actions (leaving the group, changing its state) write
 * the local database in an AsyncTask only after the response code is "0"; clearing messages
 * touches only the local store. The observer and the broadcast receiver are registered in onCreate
 * and released in onDestroy, and a finished exit also releases the observer before the screen
 * closes.
 */
package com.torvilix.pms.im.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.im.adapter.ImGroupMemberGalleryAdapter;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.config.ImGroupStateEnum;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.im.MyImGroupColumns;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberColumns;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.db.im.MyImTopicDBHelper;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ImGroupSetupActivity extends BaseActivity {

    private static final String TAG = ImGroupSetupActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    // 显示成员数量
    TextView memberQuantityTv;
    RecyclerView memberRecyclerView;
    ImGroupMemberGalleryAdapter adapter;
    // 群名称
    TextView groupNameItemTv;
    // 群简介
    TextView groupIntroItemTv;
    TextView groupIntroTv;
    // 群状态
    TextView groupStateItemTv;
    // 查找聊天记录
    TextView searchMsgTv;
    // 清空本地聊天记录
    TextView clearLocalMsgTv;
    // 退出群聊
    TextView exitGroupTv;

    /**
     * Starts as the intent extra and is replaced by the stored copy after each load that finds the
     * group; click handlers and tasks read whichever object is current at that moment.
     */
    ImGroupOrganize groupOrganize = null;
    /**
     * The member viewing the screen, from the intent; its type gates the state menu, and its id
     * decides in ExitGroupTask whether leaving dissolves the group.
     */
    ImGroupMember currMember = null;

    /**
     * Empty list handed to the adapter so it has data before the first load finishes; each load
     * then gives the adapter a fresh list.
     */
    ArrayList<ImGroupMember> masterList;
    /**
     * Total number of stored members, normal ones included, as counted by the last load that found
     * any; it keeps its previous value when the search returns null or no rows.
     */
    int memberCnt = 0;

    /**
     * One helper per local table, created in onCreate before any task can use them.
     */
    MyImGroupDBHelper groupDBHelper = null;
    MyImMemberDBHelper memberDBHelper = null;
    MyImMessageDBHelper messageDBHelper = null;
    MyImTopicDBHelper topicDBHelper = null;

    /**
     * One observer instance serves both URIs, so a change to the group or to its members triggers
     * the same reload.
     */
    MyGroupContentObserver myGroupObserver = new MyGroupContentObserver(new Handler());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_setup);

        // The first load below reads this extra's id, so the screen expects the groupOrganize
        // extra to be present.
        groupOrganize = (ImGroupOrganize) getIntent().getSerializableExtra("groupOrganize");
        currMember = (ImGroupMember) getIntent().getSerializableExtra("currMember");

        masterList = new ArrayList<>();

        groupDBHelper = new MyImGroupDBHelper(this);
        memberDBHelper = new MyImMemberDBHelper(this);
        messageDBHelper = new MyImMessageDBHelper(this);
        topicDBHelper = new MyImTopicDBHelper(this);

        // Views must be bound before the load task starts, because its onPostExecute calls
        // fillView and touches the adapter.
        intiView();
        LoadLocalGroupInfoTask loadTask = new LoadLocalGroupInfoTask(this);
        loadTask.execute(new String[]{groupOrganize.getId()});

        // Registered after the first load is started; any later change notification starts another
        // load.
        addRegisterContentObserver();
        registerBroadcastReciver();
    }

    private void intiView() {

        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        // The activity is the listener for every clickable view here, and onClick routes by view
        // id.
        toolbar.setLeftTitleClickListener(this);
        toolbar.setRightTitleClickListener(this);

        // 成员数量
        memberQuantityTv = (TextView) findViewById(R.id.memberQuantityTv);
        memberQuantityTv.setOnClickListener(this);
        // 成员列表
        memberRecyclerView = (RecyclerView) findViewById(R.id.memberRecyclerView);
        adapter = new ImGroupMemberGalleryAdapter(this);

        adapter.setData(masterList);
        // 1、设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        memberRecyclerView.setLayoutManager(mLayoutManager);
        // Horizontal strip showing the non-normal members picked out by the load task.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 2、设置Adapter
        memberRecyclerView.setAdapter(adapter);
        groupNameItemTv = (TextView) findViewById(R.id.groupNameItemTv);
        groupIntroItemTv = (TextView) findViewById(R.id.groupIntroItemTv);
        groupIntroTv = (TextView)findViewById(R.id.groupIntroTv);
        groupStateItemTv = (TextView) findViewById(R.id.groupStateItemTv);
        groupNameItemTv.setOnClickListener(this);
        groupIntroItemTv.setOnClickListener(this);
        groupStateItemTv.setOnClickListener(this);
        //查找聊天记录
        searchMsgTv = (TextView) findViewById(R.id.searchMsgTv);
        searchMsgTv.setOnClickListener(this);
        //清空本地聊天记录
        clearLocalMsgTv = (TextView) findViewById(R.id.clearLocalMsgTv);
        clearLocalMsgTv.setOnClickListener(this);
        //退出群聊
        exitGroupTv = (TextView) findViewById(R.id.exitGroupTv);
        exitGroupTv.setOnClickListener(this);
    }

    private void fillView() {
        if (groupOrganize == null)
            return;

        String groupName = groupOrganize.getGroupName();
        String groupIntro = "未发布";
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // placeholder text.
        if (!TextUtils.isEmpty(groupOrganize.getGroupIntro()))
            groupIntro = groupOrganize.getGroupIntro();

        String groupState = "正常";
        // Maps the stored state code to a label: the banned code shows the mute label, the
        // dissolve code the dissolved label, and any other code the normal label. getGroupState
        // must not be null here, since equals is called on it.
        if (groupOrganize.getGroupState().equals(ImGroupStateEnum.banned.getCode()))
            groupState = "禁言";
        else if (groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode()))
            groupState = "解散";

        groupNameItemTv.setText(groupName);
        groupIntroTv.setText(groupIntro);
        groupStateItemTv.setText(groupState);

        // 设置成员数量
        String quantity = "查看" + memberCnt + "名群成员";
        memberQuantityTv.setText(quantity);

        // The exit entry is shown for a live group and hidden again once a reload finds it
        // dissolved.
        if (!groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode()))
            exitGroupTv.setVisibility(View.VISIBLE);
        else
            exitGroupTv.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // filterClick from the base activity decides whether this click is handled at all; when it
        // returns false the click is dropped.
        if (!super.filterClick(v))
            return;

        if (v.getId() == R.id.leftBtn) {   //返回
            finish();
        } else if (v.getId() == R.id.rightBtn) {

        } else if (v.getId() == R.id.memberQuantityTv) {
            // The member list screen gets both objects even when either is null; the name and
            // intro screens below open only when both are set.
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupOrganize", groupOrganize);
            bundle.putSerializable("currMember", currMember);

            Intent intent = new Intent(ImGroupSetupActivity.this,
                    ImGroupMemberListActivity.class);
            intent.putExtras(bundle);

            startActivity(intent);
        } else if (v.getId() == R.id.groupNameItemTv) {
            if (groupOrganize != null && currMember != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupOrganize", groupOrganize);
                bundle.putSerializable("currMember", currMember);


                Intent intent = new Intent(ImGroupSetupActivity.this,
                        ImGroupNameEditActivity.class);
                intent.putExtras(bundle);

                startActivity(intent);
            }

        } else if (v.getId() == R.id.groupIntroItemTv) {
            if (groupOrganize != null && currMember != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupOrganize", groupOrganize);
                bundle.putSerializable("currMember", currMember);


                Intent intent = new Intent(ImGroupSetupActivity.this,
                        ImGroupIntroActivity.class);
                intent.putExtras(bundle);

                startActivity(intent);
            }

        } else if (v.getId() == R.id.groupStateItemTv) {
            // Only members whose type differs from the normal code may change the state; a normal
            // member gets a toast and no menu. currMember is read directly, so it must be set.
            if (currMember.getMemberType().equals(ImMemberTypeEnum.normal.getCode())) {
                showToast("您不是该群的管理员");
                return;
            }
            // These labels are matched again by text in the menu callback, so changing one here
            // means changing it there as well.
            ArrayList<String> list = new ArrayList<>();
            list.add("恢复正常");
            list.add("全员禁言");

            showStringMenuChooseDialog(list);
        } else if (v.getId() == R.id.searchMsgTv) {
            forwardMessageSearch();
        } else if (v.getId() == R.id.clearLocalMsgTv) {
            // Clears only the local copy of the group's messages, with no server call and no
            // confirmation dialog.
            ClearLocalMessageTask task = new ClearLocalMessageTask(this);
            task.execute(new String[]{groupOrganize.getId()});

        } else if (v.getId() == R.id.exitGroupTv) {
            showExitGroupDialog();
        }

    }

    private void forwardMessageSearch() {
        Intent intent = new Intent(ImGroupSetupActivity.this,
                ImMessageSearchActivity.class);
        // The search screen gets the group id as the target, the group category code and an empty
        // sender.
        intent.putExtra("msgFrom", "");
        intent.putExtra("msgTo", groupOrganize.getId());
        intent.putExtra("msgCate", ImMsgCateEnum.group.getCode());

        startActivity(intent);
    }

    public void showExitGroupDialog() {
        // The dialog is not cancelable, so only its two buttons close it, and only the positive
        // one goes on to exitGroup.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要退出群聊吗?如果您是该群的创建者,则该群解散.")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitGroup();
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
                })
                .show();
    }

    /**
     * Asks the server to take the current user out of the group; only after a code of "0" does
     * ExitGroupTask update local data and close the screen. Any other outcome leaves local data
     * unchanged and shows an error dialog.
     */
    private void exitGroup() {
        final String groupId = groupOrganize.getId();

        showLoadingDialog();

        requestQyt.imMemberExit(groupId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    // Checks run in a fixed order: no response, no code, 401 token expiry, any
                    // code other than "0", and only then success. For example
                    // {"code":"5","msg":"busy"} shows busy, while a non-zero code with an empty
                    // msg shows the default system error text.
                    if (response == null) {
                        showErrorDialog("服务器未返回数据.", true);
                        return;
                    }

                    // getString throws a JSONException when the code key is absent; the catch
                    // below then shows that exception's message instead.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showErrorDialog("系统错误:未返回code", true);
                        return;
                    }

                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!code.equals("0")) {
                        String errorMsg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg")))
                            errorMsg = response.optString("msg");
                        showErrorDialog(errorMsg, true);
                        return;
                    }

                    // 删除本地
                    ExitGroupTask task = new ExitGroupTask(ImGroupSetupActivity.this);
                    // Passes the current group object, so ExitGroupTask's changes to it land on
                    // the same instance this activity holds.
                    task.execute(new ImGroupOrganize[]{groupOrganize});

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage(), true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();

                // The Volley error is turned into a state key, and that key picks the dialog text
                // from HttpState's table.
                String state = VolleyErrorHelper.getMessage(error);

                String errorMsg = HttpState.getHttpStateMap().get(state);

                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

                showErrorDialog(errorMsg, true);
            }
        });
    }

    /**
     * notifyForDescendants is true, so changes to any URI beneath either content URI also reach
     * the observer.
     */
    private void addRegisterContentObserver() {
        ContentResolver resolver = getContentResolver();
        // 监听群组变化
        resolver.registerContentObserver(MyImGroupColumns.Columns.CONTENT_URI, true, myGroupObserver);
        // 监听成员变化
        resolver.registerContentObserver(MyImMemberColumns.Columns.CONTENT_URI, true, myGroupObserver);
    }

    /**
     * Releases the shared observer; it is called when an exit completes and again in onDestroy.
     */
    private void removeRegisterContentObserver() {
        ContentResolver resolver = getContentResolver();
        resolver.unregisterContentObserver(myGroupObserver);
        resolver.unregisterContentObserver(myGroupObserver);
    }

    StringMenuChooseDialog stringMenuChooseDialog = null;

    /**
     * Builds a bottom-anchored menu only for a non-empty list and keeps the reference so onDestroy
     * can dismiss it.
     */
    private void showStringMenuChooseDialog(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            stringMenuChooseDialog = new StringMenuChooseDialog(this, R.style.myCommonDimDialog,
                    R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list,
                    new StringMenuChooseDialog.OnChoiceItemClickListener() {

                        @Override
                        public void choiceItemClick(String changeValue, int position) {
                            // The restore entry sends the literal state string "0", while the mute
                            // entry sends the banned enum code; a label matching neither does
                            // nothing.
                            if (changeValue.equals("恢复正常")) {
                                imGroupStateChange("0");
                            } else if (changeValue.equals("全员禁言")) {
                                imGroupStateChange(ImGroupStateEnum.banned.getCode());
                            }
                        }

                    });

            stringMenuChooseDialog.show();
        }
    }

    private void closeStringMenuChooseDialog() {
        if (stringMenuChooseDialog != null)
            stringMenuChooseDialog.dismiss();
    }

    /**
     * Changes the group's state on the server; on success the new state is copied into
     * groupOrganize and written by UpdateGroupStateTask. fillView is not called here, so the label
     * changes only when the content observer triggers a reload.
     */
    private void imGroupStateChange(final String changeState) {

        final String groupId = groupOrganize.getId();

        showLoadingDialog();

        requestQyt.imGroupStateChange(groupId, changeState, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showErrorDialog("服务器未返回数据.", true);
                        return;
                    }

                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showErrorDialog("系统错误:未返回code", true);
                        return;
                    }

                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    if (!code.equals("0")) {
                        String errorMsg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg")))
                            errorMsg = response.optString("msg");
                        showErrorDialog(errorMsg, true);
                        return;
                    }

                    // Set before the database write so the stored row gets the new state; on any
                    // failure path the object keeps its old state.
                    groupOrganize.setGroupState(changeState);

                    UpdateGroupStateTask task = new UpdateGroupStateTask(ImGroupSetupActivity.this);
                    task.execute(new ImGroupOrganize[]{groupOrganize});


                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage(), true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();

                String state = VolleyErrorHelper.getMessage(error);

                String errorMsg = HttpState.getHttpStateMap().get(state);

                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

                showErrorDialog(errorMsg, true);
            }
        });
    }

    /**
     * onChange runs on the handler passed in, which is created on the main thread during field
     * initialization, so starting an AsyncTask from here is allowed.
     */
    private class MyGroupContentObserver extends ContentObserver {

        public MyGroupContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyGroupContentObserver.onChange 监听到群变化");
            // Each notification starts a new load, so several changes in a row can run several
            // loads, each ending by refilling the views.
            if (groupOrganize != null) {
                LoadLocalGroupInfoTask loadTask = new LoadLocalGroupInfoTask(ImGroupSetupActivity.this);
                loadTask.execute(new String[]{groupOrganize.getId()});
            }
        }
    }

    /**
     * 异步加载本地群信息及非普通成员
     */
    class LoadLocalGroupInfoTask extends AsyncTask<String, Integer, ArrayList<ImGroupMember>> {

        private Context context;
        /**
         * Filled in doInBackground and read in onPostExecute; each task instance runs once, so
         * this holds only its own load's result.
         */
        private ImGroupOrganize loadedGroup;

        LoadLocalGroupInfoTask(Context context) {
            this.context = context;
        }

        // 第一步，回首执行 ，在执行后台耗时操作时调用该方法，该方法运行于UI线程，可以对UI空间进行设置
        @Override
        protected void onPreExecute() {
        }

        protected ArrayList<ImGroupMember> doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String groupId = params[0];
            // Runs on the background thread and reads the stored copy of the group. onPostExecute
            // swaps it into the field, so fillView and later clicks see the database state rather
            // than the intent extra. When the lookup gives null, the current object is kept.
            loadedGroup = groupDBHelper.searchEntity(prefs.getLocalCompanyId(), groupId);

            ArrayList<ImGroupMember> list = new ArrayList<>();
            // The returned list keeps only members whose type differs from the normal code; for
            // example 10 stored members with 2 such members give memberCnt 10 and a gallery of 2.
            ArrayList<ImGroupMember> memberList = memberDBHelper.searchList(groupId);
            if (memberList != null && memberList.size() > 0) {
                memberCnt = memberList.size();
                MyLog.e(TAG, "doInBackground==============================memberCnt===" + memberCnt);
                for (ImGroupMember member : memberList) {
                    if (!member.getMemberType().equals(ImMemberTypeEnum.normal.getCode())) {
                        list.add(member);
                    }
                }
            }
            return list;
        }

        protected void onPostExecute(ArrayList<ImGroupMember> list) {
            MyLog.e(TAG, "onPostExecute==============================");
            if (loadedGroup != null)
                groupOrganize = loadedGroup;
            fillView();
            // The adapter is given this load's list in place of the one it held.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        // 可以使用publishProgress方法更新任务的进度，publishProgress方法会调用onProgressUpdate 执行
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * 异步清空本地群聊天记录
     */
    class ClearLocalMessageTask extends AsyncTask<String, Integer, String> {

        private Context context;

        ClearLocalMessageTask(Context context) {
            this.context = context;
        }

        // 第一步，回首执行 ，在执行后台耗时操作时调用该方法，该方法运行于UI线程，可以对UI空间进行设置
        @Override
        protected void onPreExecute() {
        }

        /**
         * Deletes the stored messages for the group id passed to execute; the returned string is
         * not used by onPostExecute.
         */
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String groupId = params[0];
            messageDBHelper.deleteEntity("", groupId);
            return "";
        }

        protected void onPostExecute(String state) {
            MyLog.e(TAG, "onPostExecute==============================");

            // The toast is shown once the delete returns, with no check of its result.
            showToast("聊天记录清空成功");
        }

        // 可以使用publishProgress方法更新任务的进度，publishProgress方法会调用onProgressUpdate 执行
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * 异步处理本地退群或解散群
     */
    class ExitGroupTask extends AsyncTask<ImGroupOrganize, Integer, String> {

        private Context context;

        ExitGroupTask(Context context) {
            this.context = context;
        }

        // 第一步，回首执行 ，在执行后台耗时操作时调用该方法，该方法运行于UI线程，可以对UI空间进行设置
        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(ImGroupOrganize... params) {
            MyLog.e(TAG, "doInBackground==============================");

            // This parameter shadows the activity field, but it is the same object exitGroup
            // passed in, so setGroupState below changes the field's group too.
            ImGroupOrganize groupOrganize = params[0];
            // If the current member created the group, the group row is saved with the dissolve
            // state; anyone else only has their own member row marked as exited. In both cases the
            // topic stored under prefs.getQytMemberId() and the group id is deleted. getMemberId
            // must not be null, as equals is called on it.
            if (currMember.getMemberId().equals(groupOrganize.getCreateBy())) {
                groupOrganize.setGroupState(ImGroupStateEnum.dissolve.getCode());
                groupDBHelper.updateEntity(prefs.getLocalCompanyId(), groupOrganize);
            } else {
                currMember.setMemberState(ImMemberStateEnum.exit.getCode());
                memberDBHelper.updateEntity(currMember);
            }

            topicDBHelper.deleteEntity(prefs.getQytMemberId(), groupOrganize.getId());

            return groupOrganize.getId();
        }

        protected void onPostExecute(String groupId) {
            MyLog.e(TAG, "onPostExecute==============================");

            // The observer is released before finishing so no further reload is started from it on
            // a closing screen.
            removeRegisterContentObserver();

            // 通知当前群被解散或者退出
            MyBroadcast.sendImExitGroupBroadcast(getApplicationContext());
            finish();
        }

        // 可以使用publishProgress方法更新任务的进度，publishProgress方法会调用onProgressUpdate 执行
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * 异步更新本地群状态
     */
    class UpdateGroupStateTask extends AsyncTask<ImGroupOrganize, Integer, String> {

        private Context context;

        UpdateGroupStateTask(Context context) {
            this.context = context;
        }

        // 第一步，回首执行 ，在执行后台耗时操作时调用该方法，该方法运行于UI线程，可以对UI空间进行设置
        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(ImGroupOrganize... params) {
            MyLog.e(TAG, "doInBackground==============================");

            ImGroupOrganize groupOrganize = params[0];
            // Writes the group row as held in memory, including the state set just before execute;
            // onPostExecute only logs.
            groupDBHelper.updateEntity(prefs.getLocalCompanyId(), groupOrganize);

            return groupOrganize.getId();
        }

        protected void onPostExecute(String groupId) {
            MyLog.e(TAG, "onPostExecute==============================");
        }

        // 可以使用publishProgress方法更新任务的进度，publishProgress方法会调用onProgressUpdate 执行
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Registered for a single action in onCreate and unregistered in onDestroy; onReceive compares
     * that action by string equality and takes no action on it.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("org.mitatix.self.filter.textChange")){
                // 暂不考虑
            }


        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");

        IntentFilter myBroadcastFilter = new IntentFilter();
        myBroadcastFilter.addAction("org.mitatix.self.filter.textChange");
        this.registerReceiver(myBR, myBroadcastFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception is caught and ignored so onDestroy goes on.
        try {
            unregisterReceiver(myBR);
        }catch (Exception e){

        }
    }

    @Override
    public void onStart() {
        // The lifecycle overrides from onStart to onStop only log and defer to the base class.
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

        // Releases the receiver, the observer and the state menu before the base class tears the
        // activity down; closeStringMenuChooseDialog acts only if the menu was ever created.
        unRegisterBroadcastReciver();
        removeRegisterContentObserver();
        closeStringMenuChooseDialog();

        super.onDestroy();

    }

}
