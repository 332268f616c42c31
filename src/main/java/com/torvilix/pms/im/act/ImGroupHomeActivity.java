/*
 * Runs a group chat screen: it loads the group, the caller's own membership and the member roster
 * from local databases, pages the group's messages from a content provider into a list, and sends
 * text or uploaded files to the group over MQTT. At startup initGroupTask runs, and its
 * onPostExecute resets paging and starts the first pull refresh. Each pull asks
 * MyAsyncQueryHandler for the next older page of ten, which is placed above the shown rows, and
 * ids already held in msgMap are skipped. Content observers keep the view current: a message-table
 * change reloads the newest page and appends unseen rows, while group or member changes rerun
 * initGroupTask. Attachments are uploaded first and the returned file record is published as an
 * image or link message; text is published directly, after the same checks in maySend.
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
import com.torvilix.pms.im.adapter.ImGroupTalkAdapter;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.im.bean.ImGroupOrganize;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImGroupStateEnum;
import com.torvilix.pms.im.config.ImMemberStateEnum;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.im.config.ImMsgTypeEnum;
import com.torvilix.pms.im.utils.ImMessageInfoUtils;
import com.torvilix.pms.im.utils.MqttUtil;
import com.torvilix.pms.uc.member.bean.SysOss;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.db.im.MyImGroupColumns;
import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.db.im.MyImMemberColumns;
import com.mitatix.sys.db.im.MyImMemberDBHelper;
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

//群聊主页面
public class ImGroupHomeActivity extends BaseActivity {
    private static final String TAG = ImGroupHomeActivity.class.getSimpleName();
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    ImGroupTalkAdapter talkAdapter;
    LinearLayout talkLayer;
    MyEditText talkEdt;
    TextView addFileBtn;
    TextView sendMsgBtn;
    MySimpleToolbar toolbar;
    private RequestImageNet imageNet;
    ImTopicBean topicBean;
    /**
     * Roster keyed by member id. The same map instance goes to the adapter through setTalk, so
     * initGroupTask's putAll changes what the adapter renders; entries are only ever added or
     * replaced here, never removed.
     */
    HashMap<String, ImGroupMember> memberMap;
    /**
     * Messages in display order, with the oldest at index 0 after pull refreshes; positions from
     * onItemClick index straight into this list.
     */
    ArrayList<ImMessageInfo> msgListDatas;
    /**
     * Used as a set of message ids already in msgListDatas (each value equals its key), so
     * overlapping page queries never add a message twice.
     */
    Map<String, String> msgMap;
    String memberId;
    MqttUtil mqttUtil;
    AsyncQueryHandler asyncQuery;
    ImGroupOrganize groupOrganize = null;
    ImGroupMember currMember = null;
    /**
     * Number of the oldest page requested by pulling; it is 0 before the first load, and each pull
     * increments it before querying, so the first pull asks for page 1.
     */
    int currPageNum = 0;
    int pageSize = 10;
    /**
     * True while loaded rows are older pages to insert at the top; a message-table change sets it
     * false so rows from reloading page 1 are appended at the bottom instead.
     */
    boolean isPullRefresh = true;
    /**
     * Set just before a local delete so the resulting message-table change does not trigger a
     * reload; the message observer clears it again.
     */
    boolean isDelete = false;
    MyImGroupDBHelper groupDBHelper = null;
    MyImMemberDBHelper memberDBHelper = null;
    MyImMessageDBHelper messageDBHelper = null;
    /**
     * Opens a bottom menu for the tapped message, with items chosen by its type: images can be
     * viewed or deleted, links opened, copied or deleted, text copied or deleted, and any other
     * type only deleted.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyLog.e(TAG, "onItemClick.position=" + position);
            // The position is used directly as an index into msgListDatas, which holds only while
            // the list has no header rows.
            ImMessageInfo bean = msgListDatas.get(position);
            if (bean == null) return;
            MyLog.e(TAG, "onItemClick.bean.getMsgId()=" + bean.getMsgId());
            String msgId = bean.getMsgId();
            String msgType = bean.getMsgType();
            // Index 1 of the parsed payload is the content; for image and link messages it also
            // serves as the URL handed to the menu, and the URL stays empty when the content is
            // empty.
            String[] titleAndContent = ImMessageInfoUtils.getTitleAndContentFromMsgPayload(bean.getMsgPayload());
            String title = titleAndContent[0];
            String content = titleAndContent[1];
            String url = "";
            if (!TextUtils.isEmpty(content)) {
                url = content;
            }

            if (msgType.equals(ImMsgTypeEnum.img.getCode())) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("查看原图");
                arrayList.add("删除消息");
                showStringMenuChooseDialog(arrayList, msgId, position, url, content);
            } else if (msgType.equals(ImMsgTypeEnum.link.getCode())) {

                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("打开链接");
                arrayList.add("复制内容");
                arrayList.add("删除消息");
                showStringMenuChooseDialog(arrayList, msgId, position, url, content);

            } else if (msgType.equals(ImMsgTypeEnum.txt.getCode())) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("复制内容");
                arrayList.add("删除消息");
                showStringMenuChooseDialog(arrayList, msgId, position, url, content);

            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("删除消息");
                // Other types get an empty URL and content because deletion needs neither.
                showStringMenuChooseDialog(arrayList, msgId, position, "", "");
            }
        }
    };
    /**
     * Each observer's Handler is created during field initialisation on the main thread, where the
     * activity is constructed, so onChange callbacks run there and may touch views and lists.
     */
    MyMsgContentObserver myMsgObserver = new MyMsgContentObserver(new Handler());
    MyGroupContentObserver myGroupObserver = new MyGroupContentObserver(new Handler());
    MyMemberContentObserver myMemberObserver = new MyMemberContentObserver(new Handler());
    StringMenuChooseDialog stringMenuChooseDialog = null;
    ImAccessoryMenuDialog imAccessoryMenuDialog = null;
    private String cameraSavePath = null;
    private Uri cameraSaveUri = null;
    /**
     * Handles two app broadcasts: the text-change signal shows the send button only while the
     * input box is non-empty, and the exit-group signal closes this screen.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
                if (TextUtils.isEmpty(talkEdt.getEditableText().toString())) {
                    sendMsgBtn.setVisibility(View.GONE);
                } else {
                    sendMsgBtn.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("org.mitatix.self.filter.im.exit.group")) {
                finish();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera output path is kept across recreation; onActivityResult uploads from it,
        // so losing it would leave the camera result with no file to send.
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so a camera result delivered to a recreated activity still finds the
        // photo.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.im_group_home);
        this.imageNet = new RequestImageNet(this);
        mqttUtil = MqttUtil.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // The caller must supply topicBean; intiView and every later query read its topic code.
        topicBean = (ImTopicBean) intent.getSerializableExtra("topicBean");
        memberId = prefs.getQytMemberId();
        memberMap = new HashMap<>();
        isPullRefresh = true;
        isDelete = false;
        // The maps, the list and the database helpers are built before intiView, because intiView
        // hands the list to the adapter and starts initGroupTask, which reads these helpers.
        msgMap = new HashMap<>();
        msgListDatas = new ArrayList<ImMessageInfo>();
        groupDBHelper = new MyImGroupDBHelper(this);
        memberDBHelper = new MyImMemberDBHelper(this);
        messageDBHelper = new MyImMessageDBHelper(this);
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        intiView();
        addRegisterContentObserver();
        registerBroadcastReciver();//注册广播接收者
    }

    private void intiView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardGroupSetup();
            }
        });

        refreshView = findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Each pull moves one page further back in history; loadLocalData treats page 0 as
                // page 1.
                currPageNum++;
                isPullRefresh = true;
                isDelete = false;
                loadLocalData(currPageNum);
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView = findViewById(R.id.yListView);
        talkAdapter = new ImGroupTalkAdapter(this);
        // Passes the caller's id and the shared roster map, which stays empty until initGroupTask
        // fills it.
        talkAdapter.setTalk(memberId, memberMap);
        talkAdapter.setData(msgListDatas);
        yListView.setAdapter(talkAdapter);
        yListView.setOnItemClickListener(listItemClickListener);
        talkLayer = findViewById(R.id.talkLayer);
        talkEdt = findViewById(R.id.talkEdt);
        addFileBtn = findViewById(R.id.addFileBtn);
        addFileBtn.setOnClickListener(this);
        sendMsgBtn = findViewById(R.id.sendMsgBtn);
        sendMsgBtn.setOnClickListener(this);
        // Loads group data off the main thread; its onPostExecute starts the first message load,
        // so no messages appear until the group row is found.
        new initGroupTask(this).execute(topicBean.getTopicCode());//查询群组本地资料
    }

    private void listViewAutoRefresh() {
        if (onRefreshListener == null) return;
        // Posted so it runs once the view is laid out; setRefreshing(true) only shows the spinner
        // and does not call the listener, so onRefresh is invoked by hand.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Goes on only when the base class filterClick returns true.
        if (!super.filterClick(view)) {
            return;
        }
        if (view.getId() == R.id.addFileBtn) {
            showImAccessoryMenuDialog();
        } else if (view.getId() == R.id.sendMsgBtn) {
            pushMessageToGateway();
        }
    }

    private void forwardGroupSetup() {
        // Does nothing until initGroupTask has found the group row.
        if (groupOrganize == null) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupOrganize", groupOrganize);
        bundle.putSerializable("currMember", currMember);
        Intent groupSetupIntent = new Intent(this, ImGroupSetupActivity.class);
        groupSetupIntent.putExtras(bundle);
        startActivity(groupSetupIntent);
    }

    private void updateAdapter() {
        MyLog.e(TAG, "updateAdapter==============================");
        talkAdapter.setData(msgListDatas);
        talkAdapter.notifyDataSetChanged();
        // Ends both the pull and load-more indicators, whichever of them started this load.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
        if (msgListDatas != null && msgListDatas.size() > 0) {
            // After a pull with more than one page loaded, the older rows were just inserted at the
            // top, so the view stays there. Otherwise it jumps to the newest message at the
            // bottom.
            if (isPullRefresh && msgListDatas.size() > pageSize) {
                yListView.setSelection(0);
            } else {
                yListView.setSelection(msgListDatas.size() - 1);
            }

        }
    }

    private void addRegisterContentObserver() {
        // Registered with notifyForDescendants true, so changes on URIs beneath each table URI
        // also fire the observer.
        getContentResolver().registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true, this.myMsgObserver);
        getContentResolver().registerContentObserver(MyImGroupColumns.Columns.CONTENT_URI, true, this.myGroupObserver);
        getContentResolver().registerContentObserver(MyImMemberColumns.Columns.CONTENT_URI, true, this.myMemberObserver);
    }

    private void removeRegisterContentObserver() {
        getContentResolver().unregisterContentObserver(this.myMsgObserver);
        getContentResolver().unregisterContentObserver(this.myGroupObserver);
        getContentResolver().unregisterContentObserver(this.myMemberObserver);
    }

    //从本地数据库分页获取topic数据
    private void loadLocalData(int currPageNum) {
        MyLog.e(TAG, "loadLocalTopicData 查询本地topic数据");
        // Page numbers start at 1; for example, page 3 gives start 20 and limit 10.
        int pageNum = (currPageNum < 1) ? 1 : currPageNum;
        int start = (pageNum - 1) * pageSize;
        int limit = pageSize;
        Uri uri = MyImMessageColumns.Columns.CONTENT_URI;
        String[] projection = MyImMessageColumns.Columns.columns;
        String selection = "msgTo = ? ";
        String[] selectionArgs = new String[]{
                topicBean.getTopicCode()
        };
        // The limit rides on the sort string because this query call has no limit argument; page 3
        // yields "createTime COLLATE LOCALIZED desc LIMIT 20,10", which skips the 20 newest rows
        // and takes the next 10.
        String orderBy = "createTime COLLATE LOCALIZED desc" + " LIMIT " + start + "," + limit + " ";
        MyLog.e(TAG, "loadLocalTopicData.orderBy=" + orderBy);
        // The current isPullRefresh travels as the cookie, so onQueryComplete places rows by the
        // mode in force when the query was started, even if the field changes before it completes.
        asyncQuery.startQuery(0, Boolean.valueOf(isPullRefresh), uri, projection, selection, selectionArgs, orderBy);
    }

    /**
     * The send checks, in this order: group missing, group banned, group dissolved (text only),
     * caller missing, caller banned, caller exited. The first match shows its toast, and false
     * means nothing is sent.
     */
    private boolean maySend(boolean refuseDissolved) {
        if (groupOrganize == null) {
            showToast("未能读取群资料");
            return false;
        }
        if (groupOrganize.getGroupState().equals(ImGroupStateEnum.banned.getCode())) {
            showToast("该群已被禁言");
            return false;
        }
        if (refuseDissolved && groupOrganize.getGroupState().equals(ImGroupStateEnum.dissolve.getCode())) {
            showToast("该群已解散");
            return false;
        }
        if (currMember == null) {
            showToast("未能获取你在群内的资料");
            return false;
        }
        if (currMember.getMemberState().equals(ImMemberStateEnum.banned.getCode())) {
            showToast("您已被禁言");
            return false;
        }
        if (currMember.getMemberState().equals(ImMemberStateEnum.exit.getCode())) {
            showToast("您已退出了该群");
            return false;
        }
        return true;
    }

    //上传消息到服务
    private void pushMessageToGateway() {
        // Passes true, so a dissolved group blocks text messages.
        if (!maySend(true)) {
            return;
        }

        String payload = talkEdt.getEditableText().toString();
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // topic4sender describes the group as the sender's topic, while the destination code and
        // type come from topicBean.
        ImTopicBean topic4sender = new ImTopicBean();
        topic4sender.setTopicCode(groupOrganize.getId());
        topic4sender.setTopicName(groupOrganize.getGroupName());
        topic4sender.setTopicType(ImMsgCateEnum.group.getCode());
        JSONObject message = ImMessageInfoUtils.pushTxtToMqtt(memberId, topicBean.getTopicCode(), topicBean.getTopicType(), ImMsgTypeEnum.txt.getCode(), payload, "", topic4sender);
        // An empty serialised object counts as a failed build, and nothing is published.
        if (TextUtils.isEmpty(message.toString())) {
            showToast("消息组装失败");
            return;
        }
        // This method never adds to msgListDatas, and the input box is cleared only after
        // publishMessage has been called.
        mqttUtil.publishMessage(message.toString());
        talkEdt.setText("");
    }

    //上传附件消息到服务
    private void pushAccessoryToGateway(SysOss oss) {
        // A null record means the upload produced nothing that can be sent.
        if (oss == null) {
            showToast("请选择文件");
            return;
        }
        // Passes false, so unlike text, attachments are still sent to a dissolved group.
        if (!maySend(false)) {
            return;
        }
        String fileName = oss.getFileName();
        String payload = oss.getUrl();
        String fileType = oss.getFileType();
        // The txt default is always replaced: a file type of img sends an image message, and any
        // other type sends a link message carrying the file URL.
        String msgTypeEnumCode = ImMsgTypeEnum.txt.getCode();
        if (fileType.equals("img")) {
            msgTypeEnumCode = ImMsgTypeEnum.img.getCode();
        } else {
            msgTypeEnumCode = ImMsgTypeEnum.link.getCode();
        }
        ImTopicBean topic4sender = new ImTopicBean();
        topic4sender.setTopicCode(groupOrganize.getId());
        topic4sender.setTopicName(groupOrganize.getGroupName());
        topic4sender.setTopicType(ImMsgCateEnum.group.getCode());
        // The file URL is the payload and the file name goes in the extra field.
        JSONObject message = ImMessageInfoUtils.pushTxtToMqtt(memberId, topicBean.getTopicCode(), topicBean.getTopicType(), msgTypeEnumCode, payload, fileName, topic4sender);
        if (TextUtils.isEmpty(message.toString())) {
            showToast("消息组装失败");
            return;
        }
        mqttUtil.publishMessage(message.toString());
        talkEdt.setText("");
    }

    private void fileUpload(final String filePath) {
        File file = new File(filePath);
        // Rejects a missing path or a directory before any network request.
        if (!file.exists() || file.isDirectory()) {
            showToast("文件不存在");
            return;
        }
        // The cap is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size is still
        // sent.
        if (file.length() > 1024 * 1024 * 10) {
            showToast("最多只能发送10MB大小的文件.");
            return;
        }

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);
        // The default body fields get a resType marking the upload as an IM resource.
        Map<String, String> bodyParam = requestPms.getDefaultBodyParam();
        bodyParam.put("resType", FileResTypeEnum.im.getResType());
        // The loading dialog is closed in both the success and the error callback.
        showLoadingDialog();
        imageNet.fileUploadRequest(requestPms.getFileUploadURL(), fileMap, bodyParam, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                closeLoadingDialog();
                MyLog.e(TAG, "responseString=" + responseString);
                JSONObject jsonObject;
                try {
                    String code;
                    String errorMsg;
                    if (TextUtils.isEmpty(responseString)) {
                        showToast("服务器未返回数据");
                        return;
                    }
                    jsonObject = new JSONObject(responseString);
                    // getString throws when the code key is missing, which lands in the catch and
                    // shows the exception message.
                    code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // 401 means the login token is no longer valid; any code other than 0 then
                    // shows the server's msg, or a generic error when msg is empty.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();//登录过期或失效
                        return;
                    }
                    if (!code.equals("0")) {
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            errorMsg = jsonObject.optString("msg");
                        } else {
                            errorMsg = "系统错误";
                        }
                        showTipsDialog(errorMsg, false);
                        return;
                    }
                    // On code 0, the oss object, when present and parseable, becomes an attachment
                    // message; otherwise the upload ends without further feedback.
                    JSONObject ossObject = jsonObject.isNull("oss") ? null : jsonObject.getJSONObject("oss");
                    if (ossObject != null) {
                        SysOss oss = JSONAnalysis.analysisSysOss(ossObject);
                        if (oss != null) {
                            pushAccessoryToGateway(oss);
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
                    // The Volley error is reduced to a state key, which is looked up in the HTTP
                    // state table for the text to display.
                    String state = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        }, null);
    }

    private void showStringMenuChooseDialog(ArrayList<String> strList, final String msgId, final int position, final String url, final String content) {
        // An empty menu is never shown.
        if (strList == null || strList.size() <= 0) {
            return;
        }
        stringMenuChooseDialog = new StringMenuChooseDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, strList, new StringMenuChooseDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceItemClick(String value, int index) {
                // The chosen label text decides the action, so these strings must match those
                // built in onItemClick exactly.
                if (value.equals("查看原图")) {
                    Intent intent = new Intent(ImGroupHomeActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("imgUrl", url);
                    startActivity(intent);
                } else if (value.equals("打开链接")) {
                    AndroidTools.openUrl(ImGroupHomeActivity.this, url);
                } else if (value.equals("删除消息")) {
                    delMsgDialog(msgId, position);
                } else if (value.equals("复制内容")) {
                    AndroidTools.copy(getApplicationContext(), content);
                    showToast("内容已复制到剪贴板");
                }
            }
        });
        stringMenuChooseDialog.show();
    }

    private void closeStringMenuChooseDialog() {
        if (stringMenuChooseDialog != null) {
            stringMenuChooseDialog.dismiss();
        }
    }

    private void delMsgDialog(final String msgId, final int position) {
        // Asks for confirmation before a delete that affects only the local database.
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("您确认要从本地删除该消息吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int buttonIndex) {
                        dialog.dismiss();
                        MyLog.e(TAG, "delMsgDialog.msgId=" + msgId + ";position=" + position);
                        // isDelete is set before the database delete runs, so the message observer
                        // fired by that delete skips its reload; msgMap drops the id and the row
                        // leaves the adapter at once.
                        isDelete = true;
                        msgMap.remove(msgId);
                        talkAdapter.remove(position);
                        // The database row is deleted on a background thread.
                        new deleteMassageTask(ImGroupHomeActivity.this).execute(msgId);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int buttonIndex) {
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

    //显示附件菜单弹出窗
    private void showImAccessoryMenuDialog() {
        // Each menu entry starts an activity for a result; onActivityResult routes by request code
        // to fileUpload.
        imAccessoryMenuDialog = new ImAccessoryMenuDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ImAccessoryMenuDialog.OnMenuItemClickListener() {
            @Override
            public void menuItemClick(int position) {
                if (position == ImAccessoryMenuDialog.fileMenuItem) {
                    //打开文件
                    openFileBrowser("*/*");
                } else if (position == ImAccessoryMenuDialog.picMenuItem) {
                    //打开本地相册
                    choosePhoto();
                } else if (position == ImAccessoryMenuDialog.cameraMenuItem) {
                    //打开照相机
                    openCamera();
                }
            }
        });
        imAccessoryMenuDialog.show();
    }

    private void closeImAccessoryMenuDialog() {
        if (imAccessoryMenuDialog != null) {
            imAccessoryMenuDialog.dismiss();
        }
    }

    private void openFileBrowser(String fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(fileType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, Constants.FILE_BROWSER_CODE);
    }

    //打开本地相机
    private void openCamera() {
        // The target path is kept in a field, and saved in onSaveInstanceState, because
        // onActivityResult uploads from this path rather than from the returned intent.
        cameraSavePath = PhotoUtils.getCameraSavePath();
        File cameraSavePathFile = new File(cameraSavePath);
        // The file is wrapped in a URI by Uri2PathUtil, for the camera app to write into.
        cameraSaveUri = Uri2PathUtil.uriFromFile(getApplicationContext(), cameraSavePathFile);
        PhotoUtils.openCamera(this, cameraSaveUri, Constants.CAMERA_OPEN_CODE);
    }

    //打开本地相册
    private void choosePhoto() {
        PhotoUtils.openPic(ImGroupHomeActivity.this, Constants.PIC_OPEN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled or failed picker does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String photoPath = "";
        if (requestCode == Constants.FILE_BROWSER_CODE) {
            // The returned content URI is resolved to a filesystem path, because fileUpload works
            // on a File.
            photoPath = AndroidFileUtils.getRealFilePath(ImGroupHomeActivity.this, data.getData());
            MyLog.e(TAG, "onActivityResult.path=" + photoPath);
            if (!TextUtils.isEmpty(photoPath)) {
                fileUpload(photoPath);
            } else {
                ToastUtil.showShort(this, "文件不存在");
            }
        } else if (requestCode == Constants.CAMERA_OPEN_CODE) {
            // Uses the path chosen in openCamera, restored in onCreate if the activity was
            // recreated.
            fileUpload(cameraSavePath);
        } else if (requestCode == Constants.PIC_OPEN_CODE) {
            Uri uri = data.getData();
            // A picker result without a URI is reported as a failed image fetch.
            if (uri == null) {
                showToast("获取图片失败.");
                return;
            }
            if (uri != null) {
                photoPath = Uri2PathUtil.getRealPathFromUri(this, uri);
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

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.im.exit.group");
        // Registered in onCreate and removed in onDestroy, so the receiver lasts as long as the
        // activity.
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any exception here is ignored.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    //发送已读广播
    private void sendImMessageHasReadBroadcast() {
        // Marks this topic as read when the screen is left.
        MyBroadcast.sendImMessageHasReadBroadcast(getApplicationContext(), topicBean);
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
        // The read broadcast goes out first; then the receiver, the observers and the message menu
        // are released before the base teardown.
        sendImMessageHasReadBroadcast();
        unRegisterBroadcastReciver();
        removeRegisterContentObserver();
        closeStringMenuChooseDialog();
        super.onDestroy();
    }

    /**
     * Deletes one message row by id off the main thread; its result is unused, since delMsgDialog
     * has already updated the list on screen.
     */
    class deleteMassageTask extends AsyncTask<String, Integer, String> {
        private Context context;

        deleteMassageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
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

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Reads the group row, its members and the caller's own membership off the main thread. Then,
     * on the main thread, it merges the members and, if the group exists, resets paging and starts
     * a fresh pull refresh.
     */
    class initGroupTask extends AsyncTask<String, Integer, String> {
        private Context context;
        /**
         * Collected per task and merged into memberMap only in onPostExecute.
         */
        private HashMap<String, ImGroupMember> loadedMembers = new HashMap<>();

        initGroupTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String groupId = params[0];
            // This runs off the main thread and fills the activity fields groupOrganize and
            // currMember, and collects members that onPostExecute copies into memberMap.
            groupOrganize = groupDBHelper.searchEntity(prefs.getLocalCompanyId(), groupId);
            ArrayList<ImGroupMember> members = memberDBHelper.searchAll(groupId);
            if (members != null && members.size() > 0) {
                for (ImGroupMember item : members) {
                    loadedMembers.put(item.getMemberId(), item);
                }
            }
            // The caller's own row is looked up separately and stored under memberId, replacing
            // any entry with the same key from searchAll.
            currMember = memberDBHelper.searchEntity(groupId, memberId);//找出自己
            if (currMember != null) {
                loadedMembers.put(memberId, currMember);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            MyLog.e(TAG, "onPostExecute==============================");
            // Runs even when the group row is missing, so members still reach the adapter;
            // everything below needs the group.
            memberMap.putAll(loadedMembers);
            if (groupOrganize != null) {
                String groupName = groupOrganize.getGroupName();
                // Names longer than 8 characters are cut to their first 8 plus "...", so a
                // 10-character name shows 8 characters and the ellipsis.
                if (groupName.length() > 8) {
                    groupName = groupName.substring(0, 8) + "...";
                }
                toolbar.setMainTitle(groupName);
                talkAdapter.setTalk(memberId, memberMap);
                // Paging restarts: the list and id set are emptied, and the auto refresh
                // increments currPageNum to 1, which loads the newest page.
                currPageNum = 0;
                isPullRefresh = true;
                msgMap.clear();
                msgListDatas.clear();
                listViewAutoRefresh();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Turns the query cursor into list rows on the main thread.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            MyLog.e(TAG, "MyAsyncQueryHandler.onQueryComplete 异步查询数据并处理结果cursor.getCount()=" + (cursor == null ? "null" : cursor.getCount()));
            // The cookie set in loadLocalData decides where rows go; the field is only a fallback
            // when the cookie is not a Boolean.
            boolean pullRefresh = (cookie instanceof Boolean) ? (Boolean) cookie : isPullRefresh;
            // 判断是否有数据
            if (cursor != null && cursor.moveToFirst()) {
                // Rows arrive newest first. In pull mode each goes to index 0, so rows read as
                // m10, m9 … m1 end up as m1 … m10 above what was already shown, keeping the oldest
                // at the top; otherwise each unseen row is appended at the bottom.
                do {
                    ImMessageInfo bean = messageDBHelper.buildBean(cursor);
                    if (bean == null) {
                        continue;
                    }
                    // Ids already shown are skipped; inside a do-while, continue jumps to
                    // moveToNext, so a skip does not stall the loop.
                    if (msgMap.containsKey(bean.getMsgId())) {
                        continue;
                    }
                    MyLog.e(TAG, "onQueryComplete.bean.getMsgId()=" + bean.getMsgId() + ",isPullRefresh=" + isPullRefresh + ",isDelete=" + isDelete);
                    if (pullRefresh) {
                        msgListDatas.add(0, bean);
                    } else {
                        msgListDatas.add(bean);
                    }
                    msgMap.put(bean.getMsgId(), bean.getMsgId());
                } while (cursor.moveToNext());
            } else {
                // When nothing comes back and currPageNum is above 1, it is stepped back so the
                // next pull asks for that page again; otherwise the list and the id set are
                // cleared.
                if (currPageNum > 1) {//当前页面没有记录
                    currPageNum = currPageNum - 1;
                } else {
                    msgMap.clear();
                    msgListDatas.clear();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Setting the field from the cookie keeps updateAdapter's scroll choice in step with
            // the query just handled.
            isPullRefresh = pullRefresh;
            updateAdapter();
        }
    }

    /**
     * Any message-table change reloads the newest page in append mode, so only messages not yet in
     * msgMap are added; a change caused by a local delete is skipped once through isDelete.
     */
    private class MyMsgContentObserver extends ContentObserver {
        public MyMsgContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyContentObserver.onChange 监听到数变化 isPullRefresh=" + isPullRefresh + ",isDelete=" + isDelete);
            isPullRefresh = false;
            if (!isDelete) {//本地删除时不重新加载
                loadLocalData(1);//更新数据库后，从第一页重新加载本地数据库.
            }
            isDelete = false;
        }
    }

    /**
     * Group changes rerun initGroupTask, which reloads the group and resets the message list to
     * its newest page.
     */
    private class MyGroupContentObserver extends ContentObserver {
        public MyGroupContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyGroupContentObserver.onChange 监听到群变化");
            new initGroupTask(ImGroupHomeActivity.this).execute(topicBean.getTopicCode());//查询群组本地资料
        }
    }

    /**
     * Member changes take the same path as group changes, so the ban and exit states checked in
     * maySend are reread.
     */
    private class MyMemberContentObserver extends ContentObserver {
        public MyMemberContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MyLog.e(TAG, "MyMemberContentObserver.onChange 监听到群成员变化");
            new initGroupTask(ImGroupHomeActivity.this).execute(topicBean.getTopicCode());//查询群组本地资料
        }
    }
}
