/*
 * Shows one topic's push messages from the local IM message store as a paged, pull-to-refresh
 * list. From the list the user can delete single messages, clear the whole topic, search it, or
 * open related workflow screens. A refresh resets the page counter and the list, bumps
 * queryGeneration and sends an asynchronous content-provider query; load-more requests the next
 * page the same way. MyAsyncQueryHandler appends the returned rows to msgListDatas, and
 * updateAdapter then hands them to the adapter and switches between the list and the empty layer.
 * A ContentObserver on the message URI re-runs the refresh whenever a change is reported there.
 * Deletions run in AsyncTasks against the DB helper, and onDestroy releases the receiver, the
 * observer and any open dialogs.
 */
package com.torvilix.pms.im.act;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.adapter.ImPushListAdapter;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgEventEnum;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.torvilix.pms.oa.work.act.WorkFlowApplyDetailActivity;
import com.torvilix.pms.oa.work.act.WorkFlowHomeActivity;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.im.MyImMessageColumns;
import com.mitatix.sys.db.im.MyImMessageDBHelper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ImPushMenuDialog;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Everything here runs on the main thread except the two AsyncTask bodies, so the paging fields
 * and msgListDatas are shared without locking.
 */
public class ImPushHomeActivity extends BaseActivity{
    private static final String TAG = ImPushHomeActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView ;
    ImPushListAdapter pushListAdapter;
    /**
     * Rows accumulated across all pages loaded since the last refresh. A refresh replaces it with
     * a new list, and updateAdapter passes the current list to the adapter again so the adapter
     * sees the replacement.
     */
    ArrayList<ImMessageInfo> msgListDatas;
    ImTopicBean topicBean;

    /**
     * Starts at 0 and becomes 1 on the first refresh; load-more increments it before querying, and
     * an empty result steps it back.
     */
    int currPageNum = 0;
    /**
     * Rows per page; loadLocalData turns page N into LIMIT (N-1)*pageSize,pageSize.
     */
    int pageSize = 10;
    // Bumped on every refresh; query results carrying an older value are dropped.
    int queryGeneration = 0;
    MyImMessageDBHelper messageDBHelper = null;
    AsyncQueryHandler asyncQuery ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: topicBean must be read before intiView sets the toolbar title from
        // it, asyncQuery must exist before the first refresh sends a query, and intiView must
        // assign onRefreshListener before listViewAutoRefresh, which does nothing while that
        // listener is null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_push_home);
        // topicBean supplies the msgFrom value and title for everything below; this screen has no
        // path that works without it.
        topicBean = (ImTopicBean)getIntent().getSerializableExtra("topicBean");
        msgListDatas = new ArrayList<>();
        messageDBHelper = new MyImMessageDBHelper(ImPushHomeActivity.this);
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        intiView();
        // Observes the message content URI including descendant URIs, so inserts or deletes
        // reported on any child URI also trigger a reload.
        addRegisterContentObserver();
        listViewAutoRefresh();
        registerBroadcastReciver();
    }

    private void intiView(){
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
                showImPushMenuDialog();
            }
        });
        // Any later exception here comes from the topicBean extra, which every query and menu
        // action in this class also depends on.
        toolbar.setMainTitle(topicBean.getTopicName());
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A fresh list is created instead of clearing the old one, so rows the adapter
                // still holds stay intact until updateAdapter hands over the new list.
                msgListDatas = new ArrayList<ImMessageInfo>();
                currPageNum = 1;
                // Bumping the generation invalidates any page query still in flight; its results
                // would otherwise be appended to the new, empty list.
                queryGeneration++;
                loadLocalData(currPageNum);
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        // listview 滑动
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter is advanced before the query; if the page comes back empty,
                // onQueryComplete steps it back so the same page is asked for again next time.
                currPageNum++;
                loadLocalData(currPageNum);
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);
        yListView = (ListView) findViewById(R.id.yListView);
        pushListAdapter = new ImPushListAdapter(this);
        // The adapter initially shares the same empty list object as msgListDatas.
        pushListAdapter.setData(msgListDatas);
        yListView.setAdapter(pushListAdapter);
        yListView.setOnItemClickListener(listItemClickListener);
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                // Tapping the empty placeholder hides it and starts a full reload.
                listViewAutoRefresh();
            }
        });

        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    //自动刷新列表
    private void listViewAutoRefresh() {
        // Guards calls made before intiView has created the listener.
        if(onRefreshListener == null){
            return;
        }

        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting delays the work until the layout has been attached, so the spinner can be shown.
        // onRefresh is then called directly, because setting refreshing in code does not fire the
        // refresh listener.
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
        if (filterClick(v)) {
            return;
        }
    }

    /**
     * Taps build a context menu from the message's JSON payload: event messages always get only
     * the delete item; workflow messages get delete plus a second action, but only when data.uri
     * is PROCESS_COMPLETED or TASK_CREATED. Other types or uri values show no menu.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside the current list, for example after a refresh has replaced
            // msgListDatas.
            if (position < 0 || position >= msgListDatas.size()) {
                return;
            }
            ImMessageInfo imMessage = msgListDatas.get(position);
            String msgId = imMessage.getMsgId();
            try{
                // Any parse or type failure in the payload lands in the catch below, so a
                // malformed message simply produces no menu.
                JSONObject msgPayload = ImMessageInfoUtils.analysisMsgPayload(imMessage.getMsgPayload());
                String msgTitle = "";
                if (!msgPayload.isNull("title")){
                    msgTitle = msgPayload.getString("title");
                }
                String msgCtt = "";
                if (!msgPayload.isNull("ctt")){
                    msgCtt = msgPayload.getString("ctt");
                }
                // Without a "data" object, msgData stays empty and its fields read as "".
                JSONObject msgData = new JSONObject();
                if (!msgPayload.isNull("data")){
                     msgData = msgPayload.getJSONObject("data");
                }
                // getMsgType() is dereferenced directly, so a row without a type ends in the catch
                // block.
                if (imMessage.getMsgType().equals(ImMsgTypeEnum.event.getCode())){
                    String eventCode = "";
                    if (!msgData.isNull("eventCode")){
                        eventCode = msgData.getString("eventCode");
                    }
                    String eventDesc = "";
                    if (!msgData.isNull("eventDesc")){
                        eventDesc = msgData.getString("eventDesc");
                    }
                    if (eventCode.equals(ImMsgEventEnum.pipeCreate.getCode())){
                        String topicCode = "";
                        if (!msgData.isNull("topicCode")){
                            topicCode = msgData.getString("topicCode");
                        }
                        String topicName = "";
                        if (!msgData.isNull("topicName")){
                            topicName = msgData.getString("topicName");
                        }
                        String topicType = "";
                        if (!msgData.isNull("topicType")){
                            topicType = msgData.getString("topicType");
                        }
                    }else{
                        String groupId = "";
                        if (!msgData.isNull("groupId")){
                            groupId = msgData.getString("groupId");
                        }

                    }
                    // The labels added here must match the strings compared in
                    // showStringMenuChooseDialog, which dispatches on label text.
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add("删除消息");
                    showStringMenuChooseDialog(stringArrayList, msgId, position, "", "");
                }else if (imMessage.getMsgType().equals(ImMsgTypeEnum.workflow.getCode())){
                    String businessType = "";
                    if (!msgData.isNull("businessType")){
                        businessType = msgData.getString("businessType");
                    }
                    String businessId = "";
                    if (!msgData.isNull("businessId")){
                        businessId = msgData.getString("businessId");
                    }
                    String uri = "";
                    if (!msgData.isNull("uri")){
                        uri = msgData.getString("uri");
                    }
                    String target = "";
                    if (!msgData.isNull("target")){
                        target = msgData.getString("target");
                    }
                    // businessType and businessId are passed on to the dialog because the detail
                    // action needs them; the delete-only menu above passes empty strings instead.
                    if (uri.equals("PROCESS_COMPLETED")){
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        stringArrayList.add("删除消息");
                        stringArrayList.add("查看详情");
                        showStringMenuChooseDialog(stringArrayList, msgId, position, businessType, businessId);
                    }else if (uri.equals("TASK_CREATED")){
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        stringArrayList.add("删除消息");
                        stringArrayList.add("去处理");
                        showStringMenuChooseDialog(stringArrayList, msgId, position, businessType, businessId);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    //跳转消息搜索
    private void forwardMessageSearch() {
        // The search screen gets the same from/to pair that loadLocalData filters on, plus the
        // topic type as msgCate.
        Intent intent = new Intent(ImPushHomeActivity.this, ImMessageSearchActivity.class);
        intent.putExtra("msgFrom", topicBean.getTopicCode());
        intent.putExtra("msgTo", prefs.getQytMemberId());
        intent.putExtra("msgCate", topicBean.getTopicType());
        startActivity(intent);
    }


    /** @brief 处理查询回来数据库数据后的Adapter更新 */
    private void updateAdapter() {
        try {
            MyLog.e(TAG, "updateAdapter==============================");
            // A null or empty list hides the refresh view and shows the tappable empty layer;
            // otherwise the list is shown.
            if(msgListDatas!=null && msgListDatas.size()>0){
                refreshView.setVisibility(View.VISIBLE);
                emptyLayer.setVisibility(View.GONE);
            }else{
                refreshView.setVisibility(View.GONE);
                emptyLayer.setVisibility(View.VISIBLE);
            }
            // Re-setting the data is required because a refresh swaps msgListDatas for a new
            // object.
            pushListAdapter.setData(msgListDatas);
            pushListAdapter.notifyDataSetChanged();
            // Both the pull spinner and the load-more indicator are ended here, whichever action
            // started the query.
            refreshView.setRefreshComplete();
            refreshView.setLoadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册数据库监听
    private void addRegisterContentObserver() {
        ContentResolver contentResolver = ImPushHomeActivity.this.getContentResolver();
        // Registered once in onCreate and removed in onDestroy; each change notification calls
        // listViewAutoRefresh, which reloads from page 1.
        contentResolver.registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true, myObserver);
    }
    // 取消注册数据库监听
    private void removeRegisterContentObserver() {
        ContentResolver contentResolver = ImPushHomeActivity.this.getContentResolver();
        contentResolver.unregisterContentObserver(myObserver);
    }
    //分页查询本地消息数据
    private void loadLocalData(int page) {
        MyLog.e(TAG, "loadLocalTopicData 查询本地topic数据");
        // Pages below 1 are clamped, so the first load-more after the initial state of 0 also
        // requests page 1.
        page = page < 1 ? 1 : page;
        // Example: page 3 with pageSize 10 gives start 20, so the rows requested are 21 through 30
        // of the newest-first order.
        int start = (page - 1) * pageSize;
        int limit = pageSize;

        Uri uri = MyImMessageColumns.Columns.CONTENT_URI;
        String[] projection = MyImMessageColumns.Columns.columns;
        String where = "msgFrom = ? and msgTo = ? ";
        String[] selectionArgs = new String[]{topicBean.getTopicCode(), prefs.getQytMemberId()}; // 这里代表?
        // The paging clause is appended to the sort order because the provider query takes no
        // separate limit; page 3 yields "createTime COLLATE LOCALIZED desc LIMIT 20,10 ".
        String sortOrder = "createTime COLLATE LOCALIZED desc LIMIT " + start + "," + limit + " ";

        MyLog.e(TAG, "loadLocalTopicData.orderBy=" + sortOrder);
        // The token carries the current refresh generation; onQueryComplete drops results from
        // older generations and appends the rest to msgListDatas.
        asyncQuery.startQuery(queryGeneration, null, uri, projection, where, selectionArgs, sortOrder);
    }
    //注册广播接收器
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is accepted by myBR.
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, intentFilter);
    }

    //解除广播接收器
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions from unregistering, such as a receiver that was never registered, are
            // swallowed.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    //上下文菜单菜单框
    ImPushMenuDialog imPushMenuDialog = null;
    //显示上下文菜单
    private void showImPushMenuDialog(){
        // Bottom-anchored menu with search and clear entries; the instance is kept so onDestroy
        // can dismiss it.
        imPushMenuDialog = new ImPushMenuDialog(ImPushHomeActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, new ImPushMenuDialog.OnMenuItemClickListener() {
            @Override
            public void menuItemClick(int menuIndex) {
                if (menuIndex == ImPushMenuDialog.searchMenuItem) {
                    forwardMessageSearch();
                } else if (menuIndex == ImPushMenuDialog.clearMenuItem) {
                    clearMsgDialog();
                }

            }
        });
        imPushMenuDialog.show();
    }
    private void closeImPushMenuDialog(){
        if (imPushMenuDialog != null) imPushMenuDialog.dismiss();
    }

    StringMenuChooseDialog stringMenuChooseDialog = null;
    // 弹出菜单
    private void showStringMenuChooseDialog(ArrayList<String> menuS, final String msgId,
                                            final int msgPosition, final String businessType,
                                            final String businessId) {
        if (menuS != null && menuS.size() > 0) {
            // The dialog is only built when there is at least one label, and the last one built is
            // kept for dismissal in onDestroy.
            stringMenuChooseDialog = new StringMenuChooseDialog(ImPushHomeActivity.this,
                    R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
                    true, menuS, new StringMenuChooseDialog.OnChoiceItemClickListener() {
                @Override
                public void choiceItemClick(String item, int position) {
                    // Deletion runs off the main thread; the task does not touch msgListDatas
                    // itself, so the list changes only through a later reload.
                    if (item.equals("删除消息")){
                        MyLog.e(TAG, "delMsgDialog.msgId="+msgId+";msgPosition="+msgPosition);
                        new deleteMassageTask(ImPushHomeActivity.this).execute(msgId);
                    }else if (item.equals("查看详情")){
                        //查看详情
                        Bundle bundle = new Bundle();
                        // The module value is looked up from Constants by businessType; taskId is
                        // always empty and approvalTag is always "0" from this screen.
                        bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
                        bundle.putString("taskId", "");
                        bundle.putString("businessType", Tools.convertObject(businessType));
                        bundle.putString("businessId", Tools.convertObject(businessId));
                        bundle.putString("approvalTag", "0");
                        startActivity(new Intent(ImPushHomeActivity.this, WorkFlowApplyDetailActivity.class).putExtras(bundle));

                    }else if (item.equals("去处理")){
                        //去处理
                        startActivity(new Intent(ImPushHomeActivity.this, WorkFlowHomeActivity.class));
                    }


                }
            });
            stringMenuChooseDialog.show();
        }
    }
    private void closeStringMenuChooseDialog(){
        if (stringMenuChooseDialog != null) stringMenuChooseDialog.dismiss();
    }

    //清空本地消息
    private void clearMsgDialog(){
        // Not cancelable by tapping outside, so the user must answer yes or no before anything is
        // cleared.
        new AlertDialog.Builder(this)
                .setTitle("清空")
                .setMessage("您确认要从本地清空消息吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String msgFrom = topicBean.getTopicCode();
                        String msgTo = prefs.getQytMemberId();
                        // Clears by the same msgFrom/msgTo pair that loadLocalData queries, so it
                        // removes exactly the rows this list can show.
                        new clearMassageTask(ImPushHomeActivity.this).execute(msgFrom, msgTo);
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


    /** @brief 广播接收器 */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {

            }
        }
    };

    /**
     * Created in onCreate on the main thread, so onQueryComplete is delivered there and can safely
     * update the list and views.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The token is the generation captured when the query was sent. Example: a page-2
            // query sent with token 4 that returns after a refresh has raised the generation to 5
            // is closed and discarded.
            if (token != queryGeneration) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            if (cursor!=null)MyLog.e(TAG, "MyAsyncQueryHandler.onQueryComplete 异步查询数据并处理结果cursor.getCount()="+cursor.getCount());
            // Each row is turned into a bean by the DB helper; rows for which it returns null are
            // skipped rather than added.
            if(cursor!=null && cursor.moveToFirst()){
                do{
                    ImMessageInfo imMessage = messageDBHelper.buildBean(cursor);
                    if(imMessage != null){
                        msgListDatas.add(imMessage);
                    }
                }while(cursor.moveToNext());
            }else if(currPageNum > 1){
                // An empty page undoes the increment from onLoadMore, for example from 3 back to
                // 2, so the counter stays at the last page that actually had rows.
                currPageNum = (currPageNum-1)>0?(currPageNum-1):1;
            }
            if(cursor != null){
                cursor.close();
            }
            // Called even when nothing was added, so the spinners stop and the empty layer shows
            // if the list is still empty.
            updateAdapter();
        }
    }

    //数据改变监听器
    private class MyContentObserver extends ContentObserver {
        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyContentObserver.onChange 监听到数变化");
            // Every reported change triggers a full reload from page 1, discarding pages loaded by
            // scrolling.
            listViewAutoRefresh();
        }
    }
    /**
     * The Handler is created while the activity is constructed on the main thread, so onChange
     * runs on the main thread.
     */
    MyContentObserver myObserver = new MyContentObserver(new Handler());


    /**
     * @brief 发送消息已读广播
     */
    private void sendImMessageHasReadBroadcast() {
        // Sent from onDestroy, so the read notice for this topic goes out once when the screen
        // closes.
        MyBroadcast.sendImMessageHasReadBroadcast(getApplicationContext(), topicBean);
    }

    /** @brief 清空Topic消息异步任务 */
    class clearMassageTask extends AsyncTask<String, Integer, String> {
        private Context c;

        clearMassageTask(Context context) {
            super();
            this.c = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            // Both indices are read without a length check, so callers must pass two arguments.
            String msgFrom = params[0];
            String msgTo = params[1];
            messageDBHelper.deleteEntity(msgFrom, msgTo);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /** @brief 删除单条消息异步任务 */
    class deleteMassageTask extends AsyncTask<String, Integer, String> {
        private Context c;

        deleteMassageTask(Context context) {
            super();
            this.c = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String msgId = params[0];
            messageDBHelper.deleteEntityByMsgId(msgId);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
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
        // Cleanup order: read broadcast first while topicBean is still set, then the receiver and
        // observer registrations, then any dialogs still open.
        sendImMessageHasReadBroadcast();
        unRegisterBroadcastReciver();
        removeRegisterContentObserver();
        closeImPushMenuDialog();
        closeStringMenuChooseDialog();
        super.onDestroy();
    }
}
