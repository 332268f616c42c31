/*
 * Searches instant messages by keyword within a conversation picked by the sender, recipient and
 * category extras of the launching intent, showing results page by page in a pull-to-refresh list.
 * A refresh clears the list, captures the keyword and requests page 1. It starts on create, on the
 * keyboard search action, or on a swipe. Load-more requests the next page with the same keyword.
 * Each response appends parsed items to messageData, and updateAdapter hands that list to the
 * adapter and ends both refresh indicators. A receiver registered in onCreate and unregistered in
 * onDestroy empties the list on a text-change broadcast when the search box is empty.
 */
package com.torvilix.pms.im.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.im.adapter.ImMessageSearchListAdapter;
import com.torvilix.pms.im.bean.ImMessageInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

public class ImMessageSearchActivity  extends BaseActivity {
    private static final String TAG = ImMessageSearchActivity.class.getSimpleName();

    /**
     * Conversation filters set in onCreate and sent unchanged with every page request;
     * getStringExtra returns null for a missing extra, replacing these empty defaults.
     */
    String msgFrom = "";
    String msgTo = "";
    String msgCate = "";

    MySimpleToolbar toolbar;

    MyEditText searchKeyEdt;

    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;

    ArrayList<ImMessageInfo> messageData;
    ImMessageSearchListAdapter messageSearchListAdapter;
    /**
     * Page of the last request: 0 until the first refresh sets it to 1. Later it is only
     * decremented while above 1, so it never drops below 1.
     */
    int currPage=0;
    int pageSize=10;
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey = "";
    TextView rightBtn;

    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    //ListView监听
    AdapterView.OnItemClickListener messageListItemClickListener=new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            // Ignores any position that has no matching entry in messageData.
            if (position < 0 || position >= messageData.size()) {
                return;
            }
            ImMessageInfo im  = messageData.get(position);
            openMessage(im);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_message_search);
        msgFrom = getIntent().getStringExtra("msgFrom");
        msgTo = getIntent().getStringExtra("msgTo");
        msgCate = getIntent().getStringExtra("msgCate");

        messageData = new ArrayList<ImMessageInfo>();

        // intiView ends by starting the first refresh, so messageData must already exist.
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {

        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title action only logs.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });
        searchKeyEdt = (MyEditText)findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so default
                // handling continues. An empty trimmed key hides the keyboard without refreshing.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidTools.keyBoxGone(ImMessageSearchActivity.this, v);
                    String searchKey = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        listViewAutoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // A new list rather than a clear: the adapter keeps showing the old list until
                // updateAdapter passes it this one after the response.
                messageData = new ArrayList<ImMessageInfo>();
                // Read untrimmed, so leading or trailing spaces that the editor check trimmed away
                // are still sent.
                currentSearchKey = searchKeyEdt.getEditableText().toString();
                currPage = 1;
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request; loadData rolls it back if the page comes back empty
                // or fails. For example, asking for page 3 and getting nothing returns it to 2, so
                // the next load-more asks for page 3 again.
                currPage++;
                loadData();
            }
        };

        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView) findViewById(R.id.yListView);
        messageSearchListAdapter=new ImMessageSearchListAdapter(this);
        // The adapter shares this list instance, so items appended in loadData appear on the next
        // notifyDataSetChanged.
        messageSearchListAdapter.setData(messageData);
        yListView.setAdapter(messageSearchListAdapter);
        yListView.setOnItemClickListener(messageListItemClickListener);

        listViewAutoRefresh();
    }

    private void listViewAutoRefresh() {
        if (onRefreshListener == null) {
            return;
        }
        // Queued on the UI thread so it runs after onCreate returns. The listener is called
        // directly so the request starts together with the spinner.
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
        super.filterClick(v);
    }

    /**
     * Empties the list and resets paging without sending a request.
     */
    private void resetData() {
        messageData = new ArrayList<ImMessageInfo>();
        currPage = 1;
        updateAdapter();
    }

    /**
     * Called after every response, success or failure, so the refresh spinner and the load-more
     * state are always finished.
     */
    private void updateAdapter() {
        messageSearchListAdapter.setData(messageData);
        messageSearchListAdapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        // Page numbers start at 1. Results are appended to messageData, which onRefresh has
        // already replaced when currPage is 1.
        requestQyt.imMessageInfoList(currentSearchKey,msgFrom,msgTo,msgCate,currPage,pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        showToast("服务器未返回数据.");
                    } else {
                        // getString throws when code is absent, which lands in the catch block
                        // below.
                        String code = Tools.convertObject(response.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showToast("系统错误:未返回code");
                        } else if (code.equals("401")) {
                            // Code 401 gets its own dialog; 0 means success; any other code shows
                            // the server message.
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            // A missing, null or empty gridDatas is handled like a page with no
                            // results.
                            JSONArray jsonDatas = response.isNull("gridDatas")?null:response.getJSONArray("gridDatas");
                            if (jsonDatas != null && jsonDatas.length() > 0) {
                                for(int i=0;i<jsonDatas.length();i++){
                                    JSONObject jobj = jsonDatas.getJSONObject(i);
                                    ImMessageInfo data = JSONAnalysis.analysisImMessageInfo(jobj);
                                    messageData.add(data);
                                }
                            } else {
                                // An empty later page means the previous page was the last, so the
                                // counter steps back. An empty first page means the search matched
                                // nothing.
                                if (currPage > 1) {
                                    currPage--;
                                    showToast("无更多消息");
                                } else {
                                    showToast("未检索到相关消息");
                                }
                            }
                        } else {
                            // Falls back to a generic message when msg is absent or empty.
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            if (currPage > 1) {
                                currPage--;
                            }
                            showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rolls back the page so the next load-more retries the same page.
                    if (currPage > 1) {
                        currPage--;
                    }
                    showErrorDialog(e.getMessage(), false);
                } finally {
                    // In finally so the list and refresh indicators update even after a parse
                    // exception.
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String state = VolleyErrorHelper.getMessage(error);
                // Maps the Volley error state to display text through the HttpState table.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                if (currPage > 1) {
                    currPage--;
                }
                showErrorDialog(errorMsg, false);
                updateAdapter();
            }
        });
    }

    private void openMessage(ImMessageInfo imMessageInfo) {
    }
    
    //注册广播消息接收器
    private void registerBroadcastReciver() {
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter myIntentFilter = new IntentFilter();
        // Must match the action checked in onReceive.
        myIntentFilter.addAction("org.mitatix.self.filter.textChange");
        registerReceiver(myBR, myIntentFilter);
    }
    //卸载广播消息
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        // Exceptions from unregistering are dropped so onDestroy still reaches super.onDestroy.
        try{
            unregisterReceiver(myBR);
        }catch(Exception e){
        }
    }

    //接收广播消息
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.textChange")) {
                // Only an empty search box clears the results; otherwise the broadcast is ignored.
                if (TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    resetData();
                }
            }
        }
    };

    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();

    }

    @Override
    protected void onResume() {
        MyLog.e(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        // Unregistered here to pair with the registration done in onCreate.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
