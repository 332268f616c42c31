/*
 * Shows a paged, searchable list of notices. A refresh can come from startup, a swipe, the search
 * key, a tap on the empty layer or a broadcast. It swaps in a fresh datas list, snapshots the
 * keyword, sets pageNum to 1, renews requestSeq and requests page 1. Load-more increments pageNum
 * and requests the next page with the same keyword. Each response appends to datas, and
 * updateAdapter then rebinds the adapter and stops the right spinner. pageNum is stepped back when
 * a later page fails or comes back empty. Tapping a row opens AdmNoticeDetailActivity with that
 * notice as the "bean" extra.
 */
package com.torvilix.pms.oa.adm.act;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.adm.adapter.AdmNoticeListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmNotice;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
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

public class AdmNoticeListActivity extends BaseActivity{
    private static final String TAG = AdmNoticeListActivity.class.getSimpleName();
    //interface
    MySimpleToolbar toolbar;
    /**
     * Shown in place of refreshView whenever datas is empty; tapping it retries with a refresh.
     */
    LinearLayout emptyLayer;
    /**
     * Drives both pull-to-refresh and load-more, which updateAdapter ends separately.
     */
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    MyEditText searchKeyEdt;

    /**
     * Kept as a field so listViewAutoRefresh can call onRefresh directly.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    AdmNoticeListAdapter adapter;

    //data
    ArrayList<AdmNotice> datas;
    /**
     * 0 until the first refresh sets it to 1. Load-more increments it before requesting, and
     * rollbacks decrement it. Example: pages 1 and 2 are loaded, load-more asks for 3, page 3
     * comes back empty, and pageNum returns to 2.
     */
    int pageNum = 0;
    int pageSize = 10;
    // Keyword taken when a refresh starts; load-more pages reuse it.
    String currentSearchKey = "";
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_notice_list);
        // Created before intiView, which hands this list to the adapter.
        this.datas = new ArrayList<AdmNotice>();
        this.intiView();
        // Registered after intiView, so onRefreshListener already exists when a broadcast arrives.
        this.registerBroadcastReciver();
    }

    private void intiView() {
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                AdmNoticeListActivity.this.finish();
            }
        });
        this.toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        this.searchKeyEdt = findViewById(R.id.searchKeyEdt);
        this.searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard before refreshing and returns true so the IME action is
                // consumed; other actions fall through.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    AndroidTools.keyBoxGone(AdmNoticeListActivity.this,v);
                    AdmNoticeListActivity.this.listViewAutoRefresh();
                    return true;
                }
                return false;
            }
        });

        this.initEmptyLayer();
        this.refreshView = findViewById(R.id.refreshView);
        this.refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        this.onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // Replaces the list instead of clearing it, so the adapter keeps showing the old
                // rows until updateAdapter gives it the new list.
                AdmNoticeListActivity.this.datas = new ArrayList<AdmNotice>();
                // Snapshot of the keyword. Text typed later does not affect load-more until the
                // next refresh.
                AdmNoticeListActivity.this.currentSearchKey = searchKeyEdt.getEditableText().toString();
                AdmNoticeListActivity.this.pageNum = 1;
                // Renewed before loadData so the request sent next counts as the latest.
                AdmNoticeListActivity.this.requestSeq.renew();
                AdmNoticeListActivity.this.loadData();
            }
        };
        this.refreshView.setOnRefreshListener(this.onRefreshListener);
        this.onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; a failure or an empty page steps it back
                // afterwards.
                AdmNoticeListActivity.this.pageNum++;
                AdmNoticeListActivity.this.loadData();
            }
        };
        this.refreshView.setOnLoadMoreListener(this.onLoadMoreListener);

        this.yListView = findViewById(R.id.yListView);
        this.adapter = new AdmNoticeListAdapter(this);
        this.adapter.setData(this.datas);
        this.yListView.setAdapter(this.adapter);
        this.yListView.setOnItemClickListener(this.listItemClickListener);
        // Starts the first load as soon as the views exist.
        this.listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        this.emptyLayer = findViewById(R.id.emptyLayer);
        this.emptyLayer.setVisibility(View.GONE);
        this.emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdmNoticeListActivity.this.emptyLayer.setVisibility(View.GONE);
                AdmNoticeListActivity.this.refreshView.setVisibility(View.VISIBLE);
                AdmNoticeListActivity.this.listViewAutoRefresh();
            }
        });
        TextView emptyTipsTv = emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = emptyLayer.findViewById(R.id.emptyImg);
        // The tip text and image are fixed; the layer never shows server error messages.
        emptyTipsTv.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Does nothing until intiView has created the listener. setRefreshing(true) alone does not
     * fire onRefresh, so the listener is invoked explicitly. Posting defers both calls to the
     * view's message queue.
     */
    private void listViewAutoRefresh() {
        if(this.onRefreshListener == null){
            return;
        }
        this.emptyLayer.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.VISIBLE);
        this.refreshView.post(new Runnable() {
            @Override
            public void run() {
                AdmNoticeListActivity.this.refreshView.setRefreshing(true);
                AdmNoticeListActivity.this.onRefreshListener.onRefresh();
            }
        });
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside datas, so get never goes out of range.
            if(position >= AdmNoticeListActivity.this.datas.size()){
                return;
            }
            AdmNotice bean = AdmNoticeListActivity.this.datas.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean",bean);
            Intent intent = new Intent(AdmNoticeListActivity.this, AdmNoticeDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        if(super.filterClick(v)) {
            return;
        }
    }

    /**
     * The empty layer is shown only when nothing at all is held. pageNum == 1 ends the refresh
     * spinner and any other value ends load-more. Rollbacks are applied after this runs.
     */
    private void updateAdapter(){
        if(this.datas!=null && this.datas.size()>0){
            this.refreshView.setVisibility(View.VISIBLE);
            this.emptyLayer.setVisibility(View.GONE);
        }else{
            this.refreshView.setVisibility(View.GONE);
            this.emptyLayer.setVisibility(View.VISIBLE);
        }

        // Must rebind, because a refresh replaced the list object the adapter held.
        this.adapter.setData(this.datas);
        this.adapter.notifyDataSetChanged();

        if(this.pageNum == 1){
            this.refreshView.setRefreshComplete();
        }else{
            this.refreshView.setLoadMoreComplete();
        }
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Set only for pages after the first; it is applied in finally, after updateAdapter.
            boolean rollBack = false;
            try {
                if(response==null){
                    showToast("服务器未返回数据.");
                }else{
                    // A missing "code" makes getString throw. The catch leaves rollBack false, so
                    // pageNum is not stepped back in that case.
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                    }else{
                        if(code.equals("401")){
                            showTokenInvalidDialog();
                        }else{
                            if(code.equals("0")){
                                JSONArray pageJA = (response.isNull("gridDatas"))?null:response.getJSONArray("gridDatas");
                                if(pageJA!=null && pageJA.length()>0){
                                    for(int i=0;i<pageJA.length();i++){
                                        AdmNotice item = JSONAnalysis.analysisAdmNotice(pageJA.getJSONObject(i));
                                        AdmNoticeListActivity.this.datas.add(item);
                                    }
                                }else{
                                    // An empty first page leaves datas empty, and updateAdapter
                                    // then shows the empty layer.
                                    if(AdmNoticeListActivity.this.pageNum>1) {
                                        rollBack = true;
                                        showToast("未检索到更多数据");
                                    }else {
                                        showToast("未检索到相关数据");
                                    }
                                }
                            }else{
                                String msg = (!TextUtils.isEmpty(response.optString("msg"))) ? response.optString("msg") : "系统错误";
                                // A server error on page 1 keeps pageNum at 1, so updateAdapter
                                // still ends the refresh spinner.
                                rollBack = AdmNoticeListActivity.this.pageNum>1;
                                showToast(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Order matters. A failed page 2 reaches updateAdapter with pageNum 2 and ends
                // load-more, and only then drops to 1. Decrementing first would end the refresh
                // spinner instead.
                updateAdapter();
                if(rollBack) {
                    AdmNoticeListActivity.this.pageNum--;
                }
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg,false);
            // A failed load-more rolls pageNum back. If loading page 3 fails, the next
            // load-more requests page 3 again.
            updateAdapter();
            // A failed refresh keeps pageNum at 1. updateAdapter has already shown the empty layer
            // if nothing was loaded.
            if(AdmNoticeListActivity.this.pageNum>1) {
                AdmNoticeListActivity.this.pageNum--;
            }
        }
    };

    private void loadData(){
        // Both listeners are wrapped by requestSeq, so a late reply to an older refresh is
        // dropped. The keyword and page are read when the request is sent.
        this.requestPms.noticeList(this.currentSearchKey, this.pageNum, this.pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes on text-change only while the search box is empty, so an active search is
            // left as it is.
            if(action.equals("org.mitatix.self.filter.textChange")){
                if(TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())) {
                    AdmNoticeListActivity.this.listViewAutoRefresh();
                }
            }else if(action.equals("org.mitatix.self.filter.adm.notice.read")){
                AdmNoticeListActivity.this.listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.adm.notice.read");
        this.registerReceiver(this.myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        try {
            // Swallows the exception thrown when the receiver is not registered.
            this.unregisterReceiver(this.myBR);
        }catch (Exception e){

        }
    }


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
        // Unregisters before super.onDestroy so no broadcast reaches a destroyed activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
