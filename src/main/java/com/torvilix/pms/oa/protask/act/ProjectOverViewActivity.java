/*
 * Shows a searchable, paged list of projects that can be filtered by lifecycle code, and opens a
 * project's detail screen when a row is tapped. A refresh, triggered by a swipe, the keyboard
 * search key, a filter chip or the empty view, resets to page 1 and renews requestSeq. Load-more
 * asks for the next page with the same keyword and filter. Both send requests through loadData,
 * and the responses come back to sListener or eListener. Those listeners append rows to datas,
 * keep pageNum in step with what was actually received, and finish in updateAdapter, which swaps
 * between the list and the empty view.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.torvilix.pms.oa.protask.adapter.ProOverViewAdapter;
import com.torvilix.pms.oa.protask.bean.ProOverViewInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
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

public class ProjectOverViewActivity extends BaseActivity {
    private String TAG = ProjectOverViewActivity.class.getSimpleName();

    MyEditText searchKeyEdt;
    TextView proSearchStateQb;
    TextView proSearchStateLx;
    TextView proSearchStateLq;
    TextView proSearchStateZxz;
    TextView proSearchStateWc;
    TextView proSearchStateZz;
    TextView proTopText;
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;
    LinearLayout emptyLayer;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    ArrayList<ProOverViewInfo> datas;
    ProOverViewAdapter adapter;

    /**
     * One-based page index, raised before a load-more request and lowered again when that page
     * brings nothing or fails.
     */
    int pageNum = 1;
    int pageSize = 10;
    String searchKey = "";
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    /**
     * Starts as "3", so the chip passing "3" to changeSearchState is the current filter on launch,
     * and tapping it does nothing.
     */
    String proLifeCycle = "3";
    /**
     * Total project count from the last successful response's webPage.total; it is shown in
     * proTopText and is not reset by a refresh.
     */
    int proTotal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_over_view);
        // datas must exist before intiView, because intiView hands it to the adapter.
        datas = new ArrayList<>();
        intiView();
    }

    private void intiView(){
        searchKeyEdt = (MyEditText)findViewById(R.id.searchKeyEdt);
        searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The editor listener is attached before onRefreshListener exists, which is why
        // listViewAutoRefresh checks that field for null.
        searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    AndroidTools.keyBoxGone(ProjectOverViewActivity.this,v);
                    listViewAutoRefresh();
                    return true;
                }
                return false;
            }
        });

        proSearchStateQb = (TextView)findViewById(R.id.proSearchStateQb);
        proSearchStateQb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chip passes its own lifecycle code, and the empty string means no lifecycle
                // filter is applied.
                changeSearchState("");
            }
        });

        proSearchStateLx = (TextView)findViewById(R.id.proSearchStateLx);
        proSearchStateLx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchState("0");
            }
        });

        proSearchStateLq = (TextView)findViewById(R.id.proSearchStateLq);
        proSearchStateLq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchState("2");
            }
        });

        proSearchStateZxz = (TextView)findViewById(R.id.proSearchStateZxz);
        proSearchStateZxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchState("3");
            }
        });

        proSearchStateWc = (TextView)findViewById(R.id.proSearchStateWc);
        proSearchStateWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchState("4");
            }
        });

        proSearchStateZz = (TextView)findViewById(R.id.proSearchStateZz);
        proSearchStateZz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchState("5");
            }
        });

        proTopText = (TextView)findViewById(R.id.proTopText);

        initEmptyLayer();

        refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // The refresh starts from page 1 with a fresh list, so rows from the previous
                // query are dropped once the response arrives and updateAdapter hands the new list
                // to the adapter.
                pageNum = 1;
                datas = new ArrayList<>();
                // The keyword is read only here, so text typed without a refresh has no effect on
                // load-more.
                searchKey = searchKeyEdt.getEditableText().toString();
                // Renewing happens before loadData, so the listeners wrapped for this request
                // belong to the new sequence.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MyLog.e(TAG,"onLoadMore==============================");
                // No renew here: a load-more shares the sequence of the refresh it continues, and
                // a refresh that comes later makes its responses ignored.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView)findViewById(R.id.yListView);
        adapter = new ProOverViewAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);

        // Loads the first page as soon as the screen is built.
        listViewAutoRefresh();
    }

    private void initEmptyLayer(){
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        // Hidden until a response leaves datas empty; tapping it shows the list again and starts a
        // new refresh.
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imgView.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh(){
        // Guards against calls made before intiView has created the refresh listener.
        if(onRefreshListener == null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting defers the work until the view is attached. setRefreshing(true) only shows the
        // spinner and does not fire onRefresh, which is why the listener is also called directly.
        refreshView.post(new Runnable() {
                             @Override
                             public void run() {
                                 refreshView.setRefreshing(true);
                                 onRefreshListener.onRefresh();
                             }
                         }
        );
    }

    @Override
    public void onClick(View view) {
        // The base class's filterClick decides whether the click is handled at all; no view id has
        // its own case yet.
        if (!super.filterClick(view)) return;
        switch (view.getId()) {
            default:
                break;
        }
    }
    private void changeSearchState(String proLifeCycle){
        // Choosing the filter that is already active returns before any styling or reload.
        if(proLifeCycle.equals(this.proLifeCycle)){
            return;
        }
        this.proLifeCycle = proLifeCycle;
        // All six chips are first reset to the normal look, and then only the chip that matches
        // the new code is highlighted, so exactly one chip ever looks selected.
        proSearchStateQb.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateQb.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateLx.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateLx.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateLq.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateLq.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateZxz.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateZxz.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateWc.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateWc.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        proSearchStateZz.setTextColor(getResources().getColor(R.color.pro_search_state));
        proSearchStateZz.setBackground(getDrawable(R.drawable.pro_overview_search_state_normal));
        if(proLifeCycle.equals("")){
            proSearchStateQb.setTextColor(getResources().getColor(R.color.white));
            proSearchStateQb.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }else if(proLifeCycle.equals("0")){
            proSearchStateLx.setTextColor(getResources().getColor(R.color.white));
            proSearchStateLx.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }else if(proLifeCycle.equals("2")){
            proSearchStateLq.setTextColor(getResources().getColor(R.color.white));
            proSearchStateLq.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }else if(proLifeCycle.equals("3")){
            proSearchStateZxz.setTextColor(getResources().getColor(R.color.white));
            proSearchStateZxz.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }else if(proLifeCycle.equals("4")){
            proSearchStateWc.setTextColor(getResources().getColor(R.color.white));
            proSearchStateWc.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }else if(proLifeCycle.equals("5")){
            proSearchStateZz.setTextColor(getResources().getColor(R.color.white));
            proSearchStateZz.setBackground(getDrawable(R.drawable.pro_overview_search_state_choose));
        }
        listViewAutoRefresh();
    }

    private void updateAdapter(){
        // An empty or null list hides the list view and shows the empty layer, so tapping there
        // becomes the way to retry.
        if(datas != null && datas.size() > 0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // The count is wrapped in a font tag and rendered with Html.fromHtml, so only the number
        // takes the darker colour; for example, proTotal 25 puts 25 between the two text pieces.
        String totalText = "共<font color='#333333'>"+proTotal+"</font>个项目";
        proTopText.setText(Html.fromHtml(totalText));
        // The refresh spinner is stopped only on page 1, while the load-more indicator is always
        // stopped. A failed load-more calls this before pageNum is lowered, so the value is still
        // above 1 at that point.
        if(pageNum == 1){
            refreshView.setRefreshComplete();
        }
        refreshView.setLoadMoreComplete();
    }

    private void loadData(){
        // The keyword is taken from the box when a refresh starts, so load-more pages use the
        // text of the first page.
        requestPms.getProTaskList(searchKey, proLifeCycle, pageNum, pageSize, requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                } else {
                    // A missing "code" reads as empty and shows the error toast below. finally
                    // still updates the list.
                    String code = Tools.convertObject(response.optString("code"));
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    // Code "0" means success; any other non-empty code that is not 401 falls
                    // through to the message toast below.
                    if(code.equals("0")){
                        JSONObject webPageObj = null;
                        JSONArray gridDatasArr = null;

                        webPageObj = response.isNull("webPage") ? null : response.getJSONObject("webPage");
                        if (webPageObj != null) {
                            // optInt yields 0 when total is absent, which updates the count shown
                            // at the top.
                            proTotal = webPageObj.optInt("total");
                        }
                        gridDatasArr = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                        if (gridDatasArr != null && gridDatasArr.length() > 0) {// 获取具体的解析对象
                            // Rows are appended to datas; after a refresh that list starts empty,
                            // so page 1 replaces the old rows and later pages extend them.
                            for(int i = 0; i<gridDatasArr.length(); i++){
                                ProOverViewInfo o = JSONAnalysis.convertProOverViewInfo(gridDatasArr.getJSONObject(i));
                                datas.add(o);
                            }
                        } else {
                            // An empty page undoes the earlier increment. For example, load-more
                            // from page 3 requests page 4, gets no rows, and returns pageNum to 3,
                            // so the next load-more asks for page 4 again.
                            if (pageNum > 1) {
                                pageNum--;
                                showToast("未检索到更多数据");
                            } else {
                                showToast("未检索到相关数据");
                            }
                        }
                        // This return still runs the finally block, which redraws the list either
                        // way.
                        return;
                    }
                    String msg = "";
                    // The server's msg is shown when present, otherwise a fixed fallback text.
                    if(!TextUtils.isEmpty(response.optString("msg"))){
                        msg = response.optString("msg");
                    }else{
                        msg = "系统错误";
                    }
                    // A rejected load-more page is stepped back so it can be requested again.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                // A parsing failure partway keeps the rows appended so far, and finally still
                // refreshes the view.
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The error is reduced to a state key, which is looked up in HttpState's map to get
            // the dialog text.
            String errState = VolleyErrorHelper.getMessage(error);
            String errMsg = HttpState.getHttpStateMap().get(errState);
            MyLog.e(TAG, "state:" + errState + "===errorMsg:" + errMsg);
            showTipsDialog(errMsg, false);
            updateAdapter();
            // A failed load-more steps pageNum back, so the next one asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // A position past the end of datas is ignored instead of throwing.
            if(position >= datas.size()){
                return;
            }
            String proId = datas.get(position).getProId();
            Bundle bundle = new Bundle();
            // The detail screen receives only the project id, under the key "proId".
            bundle.putString("proId",proId);
            Intent in = new Intent(ProjectOverViewActivity.this, ProjectDetailActivity.class);
            in.putExtras(bundle);
            startActivity(in);
        }
    };

    @Override
    public void onStart() {
        // The lifecycle overrides below only log and then defer to the base class.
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
        super.onDestroy();
    }
}
