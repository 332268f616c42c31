/*
 * Shows a one-to-one chat with the peer in the `topicBean` extra and lets the user send text and
 * attachments. Messages come from the local message provider in pages of `pageSize`, newest first,
 * through an `AsyncQueryHandler`. Each result is merged into `msgListDatas`, which the adapter
 * shows, while `msgMap` keeps message ids from being added twice. A content observer reloads page
 * one when the database changes, and the flags `isPullRefresh` and `isDelete` decide where new
 * rows go and whether a change triggers a reload. Text is published over MQTT, and files are
 * uploaded first, with the returned OSS record then published as an image or link message.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.emums.FileResTypeEnum;
import com.torvilix.pms.common.helper.ImagePreviewActivity;
import com.torvilix.pms.im.adapter.ImP2pTalkAdapter;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMemberTypeEnum;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.torvilix.pms.im.utils.MqttUtil;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.contacts.MyContactsDBHelper;
import com.mitatix.sys.db.im.MyImMessageColumns;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ImAccessoryMenuDialog;
import org.mitatix.diy.dialog.ImP2pMenuDialog;
import org.mitatix.diy.dialog.StringMenuChooseDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;
import org.mitatix.utils.tools.android.PhotoUtils;
import org.mitatix.utils.tools.android.ToastUtil;
import org.mitatix.utils.tools.android.Uri2PathUtil;
import org.mitatix.utils.tools.file.AndroidFileUtils;
import org.mitatix.utils.tools.Constants;

/**
 * 一对一消息首页
 */
public class ImP2pHomeActivity extends BaseActivity {
    private static final String TAG = ImP2pHomeActivity.class.getSimpleName();
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    ImP2pTalkAdapter p2pTalkAdapter;

    MySimpleToolbar toolbar;
    TextView addFileBtn;
    TextView sendMsgBtn;

    LinearLayout talkLayer;
    MyEditText talkEdt;

    /**
     * Runs every paged message query; results arrive in `MyAsyncQueryHandler.onQueryComplete`,
     * which merges them into `msgListDatas`.
     */
    AsyncQueryHandler asyncQuery;
    /**
     * Holds the rows the adapter shows, oldest at index 0 and newest at the end. The same list
     * object is handed to the adapter in `intiView` and again in `updateAdapter`.
     */
    ArrayList<ImMessageInfo> msgListDatas;
    /**
     * Ids of messages already in `msgListDatas`, with each key mapped to itself. An observer
     * reload of page one returns rows that are already shown, and this map keeps them from being
     * added a second time.
     */
    Map<String, String> msgMap;
    /**
     * Starts at 0, so the automatic first refresh increments it to 1 and loads the newest page.
     * Each later pull moves one page older.
     */
    int currPageNum = 0;
    /**
     * Rows per query, used both as the LIMIT count and as the threshold that decides how
     * `updateAdapter` scrolls.
     */
    int pageSize = 10;
    /**
     * Set true by each pull refresh and false by each observer change. While true, query rows are
     * inserted at the top of the list instead of appended.
     */
    boolean isPullRefresh = true;//本次是否是下拉刷新
    /**
     * Set just before a single-message delete so that the observer change caused by that delete
     * does not reload. The observer resets it to false.
     */
    boolean isDelete = false;//本次是否是删除消息

    String meUserId;//登录者id
    /**
     * Only the last two characters of the topic name are kept for the adapter, as computed in
     * `onCreate`.
     */
    String talkName;
    ImTopicBean topicBean;
    private RequestImageNet imageNet;
    private MqttUtil mqttUtil;

    MyImMessageDBHelper messageDBHelper = null;
    MyContactsDBHelper contactsDBHelper = null;
    /**
     * 列表选项点击事件
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used directly as an index into `msgListDatas`, the same list the
            // adapter displays.
            MyLog.e(TAG, "onItemClick.position=" + position);
            ImMessageInfo bean = msgListDatas.get(position);
            if (bean == null) {
                return;
            }
            MyLog.e(TAG, "onItemClick.bean.getMsgId()=" + bean.getMsgId());
            String msgId = bean.getMsgId();
            String msgType = bean.getMsgType();
            // Index 0 of the returned array is read as the title and index 1 as the content.
            String[] result = ImMessageInfoUtils.getTitleAndContentFromMsgPayload(bean.getMsgPayload());
            String title = result[0];
            String content = result[1];
            String url;
            // The payload's content part is used both as the URL for viewing or opening and as the
            // text copied by "复制内容". An empty content becomes an empty URL.
            if (!TextUtils.isEmpty(content)) {
                url = content;
            } else {
                url = "";
            }
            // Menu entries depend on the message type: image offers view and delete, link offers
            // open, copy and delete, text offers copy and delete, and any other type offers delete
            // only. The labels must match the literals compared in `showStringMenuChooseDialog`.
            if (msgType.equals(ImMsgTypeEnum.img.getCode())) {
                ArrayList list = new ArrayList<String>();
                list.add("查看原图");
                list.add("删除消息");
                showStringMenuChooseDialog(list, msgId, position, url, content);
            } else if (msgType.equals(ImMsgTypeEnum.link.getCode())) {
                ArrayList list = new ArrayList<String>();
                list.add("打开链接");
                list.add("复制内容");
                list.add("删除消息");
                showStringMenuChooseDialog(list, msgId, position, url, content);
            } else if (msgType.equals(ImMsgTypeEnum.txt.getCode())) {
                ArrayList list = new ArrayList<String>();
                list.add("复制内容");
                list.add("删除消息");
                showStringMenuChooseDialog(list, msgId, position, url, content);
            } else {
                ArrayList list = new ArrayList<String>();
                list.add("删除消息");
                showStringMenuChooseDialog(list, msgId, position, "", "");
            }
        }
    };
    /**
     * 注册数据监听器
     */
    MyContentObserver myObserver = new MyContentObserver(new Handler());
    //右上角菜单框
    ImP2pMenuDialog imP2pMenuDialog = null;
    //通用字符选择菜单框
    StringMenuChooseDialog stringMenuChooseDialog = null;
    //附件菜单框
    ImAccessoryMenuDialog imAccessoryMenuDialog = null;
    //打开相机变量
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;
    /**
     * Reacts only to the text-change broadcast action, showing the send button while the input box
     * has text and hiding it when it is empty.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
                if (TextUtils.isEmpty(talkEdt.getEditableText().toString())) {
                    sendMsgBtn.setVisibility(View.GONE);
                } else {
                    sendMsgBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Only the camera target path survives recreation, so a photo taken while this activity was
     * destroyed can still be uploaded from `onActivityResult`.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    /**
     * Order matters here. The saved camera path is restored first, and the `topicBean` extra must
     * be present because its name is dereferenced immediately. The query handler is created before
     * `listViewAutoRefresh` posts the first load, and the observer and receiver are registered
     * here and released in `onDestroy`.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.im_p2p_home);
        mqttUtil = MqttUtil.getInstance(getApplicationContext());
        imageNet = new RequestImageNet(this);
        topicBean = (ImTopicBean) getIntent().getSerializableExtra("topicBean");
        meUserId = prefs.getQytMemberId();
        talkName = topicBean.getTopicName();
        // Keeps the last two characters; for example, a five-character name "ABCDE" becomes "DE",
        // while a name of two or fewer characters is left as is.
        if (talkName.length() > 2) {
            talkName = talkName.substring(talkName.length() - 2);
        }
        isPullRefresh = true;
        isDelete = false;
        msgMap = new HashMap<>();
        msgListDatas = new ArrayList<>();
        contactsDBHelper = new MyContactsDBHelper(this);
        messageDBHelper = new MyImMessageDBHelper(this);
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        intiView();
        addRegisterContentObserver();
        listViewAutoRefresh();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        //左标题文字点击事件
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        //右键点击事件
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                showImP2pMenuDialog();
            }
        });
        toolbar.setMainTitle(topicBean.getTopicName());

        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        // Scheme colors for animation
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                R.color.yellow, R.color.green);
        // Each pull asks for the next older page. For example, after pages 1 and 2 have loaded,
        // the next pull loads page 3 and its rows are prepended above the current list.
        this.onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                currPageNum = currPageNum + 1;
                isPullRefresh = true;
                isDelete = false;
                loadLocalData(currPageNum);
            }
        };
        refreshView.setOnRefreshListener(this.onRefreshListener);

        yListView = (ListView) findViewById(R.id.yListView);
        p2pTalkAdapter = new ImP2pTalkAdapter(this);
        // The adapter receives the logged-in member id and the shortened peer name alongside the
        // shared message list.
        p2pTalkAdapter.setTalk(meUserId, talkName);
        p2pTalkAdapter.setData(msgListDatas);
        yListView.setAdapter(p2pTalkAdapter);
        yListView.setOnItemClickListener(this.listItemClickListener);

        talkLayer = (LinearLayout) findViewById(R.id.talkLayer);
        talkEdt = (MyEditText) findViewById(R.id.talkEdt);
        addFileBtn = (TextView) findViewById(R.id.addFileBtn);
        // Both buttons route to this activity's `onClick`, which tells them apart by view id.
        addFileBtn.setOnClickListener(this);
        sendMsgBtn = (TextView) findViewById(R.id.sendMsgBtn);
        sendMsgBtn.setOnClickListener(this);
    }

    /**
     * 首次加载自动刷新
     */
    private void listViewAutoRefresh() {
        // Posting defers the call until the layout has run. The listener is invoked directly
        // because `setRefreshing(true)` only shows the spinner and does not notify the refresh
        // listener.
        if (onRefreshListener == null) {
            return;
        }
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
        // Returns early whenever `super.filterClick` rejects the click, before either button is
        // handled.
        if (!super.filterClick(v)) {
            return;
        }
        if (v.getId() == R.id.addFileBtn) {
            showImAccessoryMenuDialog();
        }else if(v.getId() == R.id.sendMsgBtn){
            pushMessageToGateway();
        }
    }

    /**
     * 消息查找
     */
    private void forwardMessageSearch() {
        // The search screen receives an empty sender, the peer's topic code as the receiver, and
        // the topic type as the message category.
        Intent intent = new Intent(this, ImMessageSearchActivity.class);
        intent.putExtra("msgFrom", "");
        intent.putExtra("msgTo", topicBean.getTopicCode());//这里就不传本地id了
        intent.putExtra("msgCate", topicBean.getTopicType());
        startActivity(intent);
    }

    /**
     * 群组创建
     */
    private void forwardGroupCreate(StaffInfo staffInfo) {
        // Builds a normal, active member from the peer's staff record, using the member id for
        // both `id` and `memberId` and leaving the group id empty. The group creation screen
        // receives this under the "member" key.
        ImGroupMember meMember = new ImGroupMember();
        meMember.setId(staffInfo.getMemberId());
        meMember.setMemberId(staffInfo.getMemberId());
        meMember.setGroupId("");
        meMember.setMemberIntro("");
        meMember.setMemberType(ImMemberTypeEnum.normal.getCode());
        meMember.setMemberState(ImMemberStateEnum.normal.getCode());
        meMember.setMemberName(staffInfo.getName());
        meMember.setMemberAvatar(staffInfo.getPhoto());
        Bundle myBundle = new Bundle();
        myBundle.putSerializable("member", meMember);
        Intent intent = new Intent(this, ImGroupCreateActivity.class);
        intent.putExtras(myBundle);
        startActivity(intent);
    }

    /**
     * 更新列表数据
     */
    private void updateAdapter() {
        // Called after every completed query, including empty ones, so both the pull-refresh and
        // the load-more indicators are stopped each time. Any exception is printed and otherwise
        // ignored.
        try {
            MyLog.e(TAG, "updateAdapter==============================");
            p2pTalkAdapter.setData(msgListDatas);
            p2pTalkAdapter.notifyDataSetChanged();
            refreshView.setRefreshComplete();
            refreshView.setLoadMoreComplete();
            // If a pull refresh left the list holding more than one page, an older page was just
            // prepended, so the view jumps to the top. Otherwise it scrolls to the newest row. For
            // example, 10 rows select index 9, and 15 rows after a pull refresh select index 0.
            if (msgListDatas != null && msgListDatas.size() > 0) {
                if (isPullRefresh && msgListDatas.size() > pageSize) {
                    yListView.setSelection(0);
                } else {
                    yListView.setSelection(msgListDatas.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册sqlite监听事件
     */
    private void addRegisterContentObserver() {
        // With descendant notification set to true, a change on any URI under the message
        // `CONTENT_URI` reaches `myObserver`.
        this.getContentResolver().registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true,
                this.myObserver);
    }

    /**
     * 销毁数据监听事件
     */
    private void removeRegisterContentObserver() {
        this.getContentResolver().unregisterContentObserver(this.myObserver);
    }

    /**
     * 使用异步查询加载本地数据库数据
     *
     * @param currPageNum
     */
    private void loadLocalData(int currPageNum) {
        MyLog.e(TAG, "loadLocalTopicData 查询本地topic数据pageNum=" + currPageNum);
        // The parameter shadows the field, so clamping a value below 1 up to 1 changes only this
        // query and not `currPageNum`.
        if (currPageNum < 1) {
            currPageNum = 1;
        }
        int startIndex = currPageNum - 1;
        int startNum = startIndex * pageSize;
        int limit = pageSize;
        // 查询的URI
        Uri uri = MyImMessageColumns.Columns.CONTENT_URI;
        String[] projection = MyImMessageColumns.Columns.columns;
        // Matches messages in both directions between the logged-in member and the peer's topic
        // code. The argument order pairs each `msgFrom` with its `msgTo`.
        String selection = " (  ( msgFrom = ? and msgTo = ?  )  or  ( msgFrom = ? and msgTo = ? ) ) ";
        String[] selectionArgs = {meUserId, topicBean.getTopicCode(), topicBean.getTopicCode(), meUserId};
        // LIMIT offset,count paging. For page 3 with pageSize 10, startNum is 20 and limit is 10,
        // giving "LIMIT 20,10", the 21st to 30th newest rows.
        String orderBy = "createTime COLLATE LOCALIZED desc " +
                "LIMIT " + startNum + "," + limit + " ";
        MyLog.e(TAG, "loadLocalTopicData.orderBy=" + orderBy);
        // Token 0 and a null cookie are passed, and `onQueryComplete` reads neither of them.
        asyncQuery.startQuery(0, null, uri, projection, selection,
                selectionArgs, orderBy);
    }
    /**
     * 推送消息到网关
     */
    private void pushMessageToGateway() {
        String sendContent = talkEdt.getEditableText().toString();
        // Blank input, a missing MQTT helper, or a disconnected client each stop here with nothing
        // published and the text left in the box.
        if(TextUtils.isEmpty(sendContent)){
            return;
        }
        if (mqttUtil == null) {
            showToast("未连接到消息服务器,请检查你的网络或者在后台结束应用并重新进入");
            return;
        }
        if (!mqttUtil.isMqttConnect()) {
            showToast("消息服务器未连接");
            return;
        }

        // The extra topic bean describes the sender: the logged-in staff member's id and name,
        // with the p2p category. The peer's topic code and type go in as the receiver.
        StaffInfo staffInfo = prefs.getStaffInfo();
        ImTopicBean selTopicBean = new ImTopicBean();
        selTopicBean.setTopicCode(staffInfo.getMemberId());
        selTopicBean.setTopicName(staffInfo.getName());
        selTopicBean.setTopicType(ImMsgCateEnum.p2p.getCode());
        JSONObject jsonObject = ImMessageInfoUtils.pushTxtToMqtt(meUserId,
                topicBean.getTopicCode(),topicBean.getTopicType(), ImMsgTypeEnum.txt.getCode(), sendContent, "", selTopicBean);
        if(TextUtils.isEmpty(jsonObject.toString())){
            showToast("消息组装失败");
            return;
        }
        mqttUtil.publishMessage(jsonObject.toString());
        //发完之后清空输入框
        talkEdt.setText("");
    }

    /**
     * 发送附件消息
     * @param oss
     */
    private void pushAccessoryToGateway(SysOss oss) {
        if(oss==null){
            showToast("请选择文件");
        }
        String fileName=oss.getFileName();
        String contentUrl=oss.getUrl();
        String fileType=oss.getFileType();
        String messageType=ImMsgTypeEnum.txt.getCode();
        // Only a file type of exactly "img" becomes an image message; every other type is sent as
        // a link. The uploaded file's URL is the message content, and its file name is the extra
        // argument.
        if(fileType.equals("img")){
            messageType=ImMsgTypeEnum.img.getCode();
        }else {
            messageType=ImMsgTypeEnum.link.getCode();
        }

        StaffInfo staffInfo = prefs.getStaffInfo();
        ImTopicBean selTopicBean = new ImTopicBean();
        selTopicBean.setTopicCode(staffInfo.getMemberId());
        selTopicBean.setTopicName(staffInfo.getName());
        selTopicBean.setTopicType(ImMsgCateEnum.p2p.getCode());
        JSONObject jsonObject = ImMessageInfoUtils.pushTxtToMqtt(meUserId,
                topicBean.getTopicCode(),topicBean.getTopicType(), messageType, contentUrl, fileName, selTopicBean);
        if(TextUtils.isEmpty(jsonObject.toString())){
            showToast("消息组装失败");
            return;
        }
        mqttUtil.publishMessage(jsonObject.toString());
        //发完之后清空输入框
        talkEdt.setText("");
    }

    /**
     * 文件上传信息
     *
     * @param filePath
     */
    private void fileUpload(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.isDirectory()) {
            long len = file.length();
            // The limit is 10 * 1024 * 1024 = 10485760 bytes, so a file of 10485761 bytes is
            // refused before any request is made.
            if (len > 10 * 1024 * 1024) {
                showToast("最多只能发送10MB大小的文件.");
                return;
            }
            // The file is sent as the multipart part "file", with the default body parameters plus
            // the IM resource type.
            Map<String, File> fileMap = new HashMap<String, File>();
            fileMap.put("file", file);
            Map<String, String> bodyMap = requestPms.getDefaultBodyParam();
            bodyMap.put("resType", FileResTypeEnum.im.getResType());
            // The loading dialog opened here is closed first thing in both the success listener
            // and the error listener.
            showLoadingDialog();
            imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, bodyMap, new Response.Listener<String>() {

                @Override
                public void onResponse(String responseString) {
                    closeLoadingDialog();
                    MyLog.e(TAG, "responseString=" + responseString);
                    try {
                        if (TextUtils.isEmpty(responseString)) {
                            showToast("服务器未返回数据");
                            return;
                        }
                        JSONObject dataJObj = new JSONObject(responseString);
                        // getString throws JSONException when "code" is missing. The
                        // catch below shows that exception's message in a tips dialog.
                        String codeStr = Tools.convertObject(dataJObj.getString("code"));
                        // Response codes are handled in turn: an empty code shows an error, "401"
                        // shows the token-invalid dialog, and any other non-"0" code shows the
                        // server's "msg" or a generic text. Only "0" continues to publish the
                        // attachment.
                        if (TextUtils.isEmpty(codeStr)) {
                            showTipsDialog("系统错误:未返回code", false);
                        } else if (codeStr.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (!codeStr.equals("0")) {
                            String errorMsg = "系统错误";
                            if (!TextUtils.isEmpty(dataJObj.optString("msg"))) {
                                errorMsg = dataJObj.optString("msg");
                            }
                            showTipsDialog(errorMsg, false);
                        } else {
                            JSONObject ossJS = null;
                            // An "oss" field that is missing or JSON null leaves `ossJS` null, so
                            // nothing is published and no message is shown.
                            if (!dataJObj.isNull("oss")) {
                                ossJS = dataJObj.getJSONObject("oss");
                            }
                            if (ossJS != null) {
                                SysOss sysOss = JSONAnalysis.analysisSysOss(ossJS);
                                if (sysOss != null) {
                                    pushAccessoryToGateway(sysOss);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showTipsDialog(e.getMessage(), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeLoadingDialog();
                    if (error != null) {
                        // The helper's status code is looked up in the shared HTTP state map to
                        // obtain the text shown in the tips dialog.
                        String errorCode = VolleyErrorHelper.getMessage(error);//获取请求错误状态码
                        String errorMsg = HttpState.getHttpStateMap().get(errorCode);
                        MyLog.e(TAG, "state:" + errorCode + "===errorMsg:" + errorMsg);
                        showTipsDialog(errorMsg, false);
                    }
                }
            }, null);
        } else {
            showToast("文件不存在");
        }
    }

    //同步创建
    class createGroupTask extends AsyncTask<String, Integer, StaffInfo> {
        private Context context;

        createGroupTask(Context context) {
            this.context = context;
        }

        @Override
        protected StaffInfo doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            // The peer's topic code is used as the member id for a contacts database lookup, which
            // runs off the main thread.
            String memberId = params[0];
            return contactsDBHelper.searchStaffInfoByMemberId(memberId);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(StaffInfo staffInfo) {
            // A peer absent from the local contacts database stops group creation and asks the
            // user to sync contacts first.
            if (staffInfo == null) {
                showTipsDialog("请先在通讯录同步联系人资料", false);
                return;
            }
            forwardGroupCreate(staffInfo);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * 右上角菜单框
     */
    private void showImP2pMenuDialog() {
        // A new dialog is built on every open, and the field keeps the latest one so that
        // `onDestroy` can dismiss it.
        imP2pMenuDialog = new ImP2pMenuDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true,
                new ImP2pMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void menuItemClick(int position) {
                        // Group creation looks up the peer in the background before opening the
                        // create screen, while search and clear act right away.
                        if (position == ImP2pMenuDialog.groupMenuItem) {
                            new createGroupTask(ImP2pHomeActivity.this).execute(topicBean.getTopicCode());
                        } else if (position == ImP2pMenuDialog.searchMenuItem) {
                            forwardMessageSearch();
                        } else if (position == ImP2pMenuDialog.clearMenuItem) {
                            clearMsgDialog();
                        }
                    }
                });
        imP2pMenuDialog.show();
    }

    /**
     * 关闭右上角菜单框
     */
    private void closeImP2pMenuDialog() {
        if (imP2pMenuDialog != null) {
            imP2pMenuDialog.dismiss();
        }
    }

    /**
     * 消息点击菜单
     *
     * @param msgId
     * @param position
     */
    private void showStringMenuChooseDialog(ArrayList<String> list, String msgId, int position, String url, String content) {
        if (list != null && list.size() > 0) {
            stringMenuChooseDialog = new StringMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                    Gravity.BOTTOM, true, list,
                    new StringMenuChooseDialog.OnChoiceItemClickListener() {
                        @Override
                        public void choiceItemClick(String choice, int position) {
                            // The choice is recognised by its label text, so these literals must
                            // stay identical to the labels added in `listItemClickListener`.
                            if (choice.equals("查看原图")) {
                                Intent intent = new Intent(ImP2pHomeActivity.this, ImagePreviewActivity.class);
                                intent.putExtra("imgUrl", url);
                                startActivity(intent);
                            } else if (choice.equals("打开链接")) {
                                AndroidTools.openUrl(ImP2pHomeActivity.this, url);
                            } else if (choice.equals("删除消息")) {
                                delMsgDialog(msgId, position);
                            } else if(choice.equals("复制内容")){
                                AndroidTools.copy(getApplicationContext(),content);
                                showToast("内容已复制到剪贴板");
                            }
                        }
                    });
            stringMenuChooseDialog.show();
        }
    }

    /**
     * 关闭通用字符选择菜单框
     */
    private void closeStringMenuChooseDialog() {
        if (stringMenuChooseDialog != null) {
            stringMenuChooseDialog.dismiss();
        }
    }

    /**
     * 删除消息
     *
     * @param msgId
     * @param position
     */
    private void delMsgDialog(final String msgId, final int position) {
        // Cancelling the dialog or pressing the negative button only dismisses it, and the message
        // stays untouched.
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("您确认要从本地删除该消息吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyLog.e(TAG, "delMsgDialog.msgId=" + msgId + ";position=" + position);
                        // `isDelete` is raised before the background delete so that the resulting
                        // provider change is absorbed by the observer. The row has already been
                        // removed from `msgMap` and the adapter, so no reload is needed.
                        isDelete = true;
                        msgMap.remove(msgId);
                        p2pTalkAdapter.remove(position);
                        new deleteMassageTask(ImP2pHomeActivity.this).execute(msgId);//本地删除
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

    //同步删除
    class deleteMassageTask extends AsyncTask<String, Integer, String> {
        private Context context;

        deleteMassageTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String msgId = params[0];
            // Deletes the row with this message id from the local database on a background thread;
            // the returned empty string is not used.
            messageDBHelper.deleteEntityByMsgId(msgId);
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String msg) {
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * 清空消息
     */
    private void clearMsgDialog() {
        new AlertDialog.Builder(this)
                .setTitle("清空")
                .setMessage("您确认要从本地清空消息吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both the id map and the list are emptied. `isDelete` stays false here,
                        // so if the deletion notifies the provider, the observer reloads page one.
                        msgMap.clear();
                        msgListDatas.clear();
                        String topicCode=topicBean.getTopicCode();
                        // Passes an empty message id together with the peer's topic code, in the
                        // same order `DeleteMessageTask` reads them.
                        new DeleteMessageTask(ImP2pHomeActivity.this).execute("",topicCode);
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

    //同步删除
    class DeleteMessageTask extends AsyncTask<String, Integer, String> {
        private Context context;
        DeleteMessageTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            // `params[0]` is the message id and `params[1]` is the topic code, matching the order
            // used by the `execute` call in `clearMsgDialog`.
            String msgId = params[0];
            String topicCode = params[1];
            messageDBHelper.deleteEntity(msgId, topicCode);
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String msg) {
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * 附件菜单框
     */
    private void showImAccessoryMenuDialog() {
        // The file, gallery and camera entries each start another activity, and each result
        // returns to `onActivityResult` under its own request code.
        imAccessoryMenuDialog = new ImAccessoryMenuDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true,
                new ImAccessoryMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void menuItemClick(int position) {
                        if (position == ImAccessoryMenuDialog.fileMenuItem) {
                            openFileBrowser("*/*");
                        } else if (position == ImAccessoryMenuDialog.picMenuItem) {
                            choosePhoto();
                        } else if (position == ImAccessoryMenuDialog.cameraMenuItem) {
                            openCamera();
                        }
                    }
                });
        imAccessoryMenuDialog.show();
    }

    /**
     * 关闭附件菜单框
     */
    private void closeImAccessoryMenuDialog() {
        if (imAccessoryMenuDialog != null) {
            imAccessoryMenuDialog.dismiss();
        }
    }

    /**
     * 打开文件管理器
     */
    private void openFileBrowser(String fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(fileType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读取uri权限
        startActivityForResult(intent, Constants.FILE_BROWSER_CODE);
    }
    /**
     * 打开相机
     */
    private void openCamera() {
        // The target path is stored in the field before the camera starts, because
        // `onActivityResult` uploads from this path rather than from the returned intent.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File file = new File(cameraSavePath);
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), file);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    /**
     * 选取图片
     */
    private void choosePhoto() {
        PhotoUtils.openPic(this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.FILE_BROWSER_CODE) {// 选择文件
            Uri uri = data.getData();
            // The returned content URI must resolve to a real file path, because `fileUpload`
            // works on a `File`.
            String path = AndroidFileUtils.getRealFilePath(this, uri);
            MyLog.e(TAG, "onActivityResult.path=" + path);
            if (!TextUtils.isEmpty(path)) {
                fileUpload(path);
            } else {
                ToastUtil.showShort(this, "文件不存在");
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {// 打开相机

            // The camera result ignores `data` and uploads the path chosen in `openCamera`, or the
            // one restored in `onCreate`.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {// 选择图片
            Uri uri = data.getData();
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                //得到图片的真实路径
                String photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
                MyLog.e(TAG, "本地相册.AVATAR_PICKED_CODE.photoPath=" + photoPath);
                if (!TextUtils.isEmpty(photoPath)) {
                    fileUpload(photoPath);
                } else {
                    showToast("获取图片失败.");
                }
            } else {
                showToast("获取图片失败.");
            }
        }
    }

    /**
     * 注册广播接受者
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        // The receiver registered here is removed in `onDestroy`. The removal ignores any
        // exception, such as the one Android throws for a receiver that is not registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(this.myBR, filter);
    }

    /**
     * 解除广播接受者
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            unregisterReceiver(this.myBR);
        } catch (Exception e) {
        }
    }

    /**
     * 发送消息阅读完成广播
     */
    private void sendImMessageHasReadBroadcast() {
        // Sent from `onDestroy` with the current topic, so that other parts of the app can mark
        // this conversation as read.
        MyBroadcast.sendImMessageHasReadBroadcast(this.getApplicationContext(), topicBean);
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
        // The read broadcast goes out first, then the receiver and observer are removed so no
        // callback reaches this activity after destruction, and finally any open dialogs are
        // dismissed.
        sendImMessageHasReadBroadcast();
        unRegisterBroadcastReciver();
        removeRegisterContentObserver();
        closeImP2pMenuDialog();
        closeImAccessoryMenuDialog();
        closeStringMenuChooseDialog();
        super.onDestroy();
    }

    /**
     * 异步查询回调
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);

        }

        @Override
        // 查询操作的回调方法
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            MyLog.e(TAG, "MyAsyncQueryHandler.onQueryComplete 异步查询数据并处理结果cursor.getCount()=" + (cursor == null ? "null" : String.valueOf(cursor.getCount())));
            // Rows arrive newest first. On a pull refresh each new row is inserted at index 0, so
            // cursor rows C, B, A end up as A, B, C. On an observer reload the rows D, C, B, A add
            // only D, which is appended to give A, B, C, D.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ImMessageInfo bean = messageDBHelper.buildBean(cursor);
                    if (bean != null && !msgMap.containsKey(bean.getMsgId())) {
                        MyLog.e(TAG, "onQueryComplete.bean.getMsgId()=" + bean.getMsgId() + ",isPullRefresh=" + isPullRefresh + ",isDelete=" + isDelete);
                        if (isPullRefresh) {
                            msgListDatas.add(0, bean);
                        } else {
                            msgListDatas.add(bean);
                        }
                        msgMap.put(bean.getMsgId(), bean.getMsgId());
                    }
                } while (cursor.moveToNext());
            } else {
                // A null or empty result steps the page back, so that the next pull asks for the
                // same page again. For example, an empty page 3 sets `currPageNum` to 2, and the
                // next pull requests page 3 once more.
                if (currPageNum > 1) {
                    currPageNum = currPageNum - 1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Runs even when nothing was added, so the refresh indicators stop and the scroll
            // position is applied.
            updateAdapter();
        }

    }

    /**
     * 本地消息数据变化监听
     */
    private class MyContentObserver extends ContentObserver {
        /**
         * The handler is created while the activity is being constructed on the main thread, so
         * `onChange` runs on the UI thread and can touch the list and its flags.
         */
        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyContentObserver.onChange 监听到数变化 isPullRefresh=" + isPullRefresh + ",isDelete=" + isDelete);
            // Observer reloads append new rows at the end. For example, a single local delete with
            // `isDelete` true skips one reload, and the next change reloads page one as usual.
            isPullRefresh = false;
            if (!isDelete) {
                loadLocalData(1);//恢复至第一页
            }
            isDelete = false;
        }
    }

}
