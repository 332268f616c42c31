/*
 * Shows a paged list of HrBoleBonus records loaded through requestPms.hrBoleBonusList, with
 * pull-to-refresh, load-more, an empty-state layer and tap-through to the shared workflow detail
 * screen. A refresh drops the rows, sets pageNum to 1 and renews requestSeq before loadData, while
 * load-more only increments pageNum and calls loadData. Each request ends in sListener or
 * eListener, which append parsed rows or roll pageNum back, and both finish in updateAdapter to
 * choose between list and empty layer and stop both indicators. A full refresh runs once from
 * intiView, on a tap of the empty layer and on the apply-change broadcast.
 */
package com.torvilix.pms.oa.hr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.hr.adapter.HrBoleBonusListAdapter;
import com.torvilix.pms.oa.hr.bean.HrBoleBonus;
import com.torvilix.pms.oa.work.act.WorkFlowApplyDetailActivity;
import com.torvilix.pms.oa.work.enums.ActBusinessTypeEnum;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class HrBoleBonusListActivity extends BaseActivity {
    private static final String TAG = HrBoleBonusListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    ListView yListView;
    HrBoleBonusListAdapter adapter;
    /**
     * Rows behind the list; onRefresh swaps in a new list and the adapter is handed it again in
     * updateAdapter.
     */
    ArrayList<HrBoleBonus> datas;

    /**
     * Page of the latest request. It is 0 only until the first refresh sets it to 1, so requests
     * start at page 1; load-more raises it before sending and the listeners lower it again in
     * several failure and empty cases so the next load-more asks for the same page.
     */
    int pageNum = 0;
    int pageSize = 10;	//分页查询参数
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_bole_bonus_list);

        // Must exist before intiView, which gives it to the adapter and starts the first refresh.
        datas = new ArrayList<>();

        intiView();
        // Registered after intiView has set onRefreshListener, so a broadcast can always run a
        // refresh.
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.e(TAG,"setRightTitleClickListener=================");
            }
        });

        // 空数据layer
        initEmptyLayer();
        // 刷新组件
        refreshView=(YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow,
                R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG,"onRefresh==============================");
                // A new list rather than clearing the old one; rows appended by the response go
                // into this list.
                datas=new ArrayList<HrBoleBonus>();
                pageNum=1;
                // Renewed before loadData so the new request uses the new sequence and a page
                // still in flight from before cannot be appended to the fresh list.
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before sending, e.g. 2 becomes 3; if page 3 comes back empty or fails,
                // the listeners set it back to 2.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView=(ListView) findViewById(R.id.yListView);
        adapter=new HrBoleBonusListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Needs refreshView and onRefreshListener set above, otherwise the call returns without
        // loading.
        listViewAutoRefresh();
    }

    /**
     * 跳转到明细页面。
     */
    AdapterView.OnItemClickListener listItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of datas are ignored, so a click on a row with no entry
            // behind it opens nothing.
            if (position >= datas.size())
                return;
            HrBoleBonus data=datas.get(position);
            String businessType= ActBusinessTypeEnum.hr_bole_bonus.getCode();
            Bundle bundle=new Bundle();
            // The detail screen is keyed by the business type code, the H5 module mapped to that
            // code and the record id, with an empty taskId and approvalTag "0".
            bundle.putString("module", Constants.getBusinessDetailH5Module().get(businessType));
            bundle.putString("taskId","");
            bundle.putString("businessType",businessType);
            bundle.putString("businessId", Tools.convertObject(data.getId()));
            bundle.putString("approvalTag","0");
            Intent intent=new Intent(HrBoleBonusListActivity.this, WorkFlowApplyDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // Stays hidden until updateAdapter finds no rows; a tap on it retries a full refresh.
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Returns when the refresh listener is not yet set, since onRefresh is called directly
        // below.
        if (onRefreshListener == null)
            return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted to the view's queue; on SwipeRefreshLayout setRefreshing(true) only shows the
        // indicator and does not call the listener, so onRefresh is invoked by hand to load page
        // 1.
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
        if(!super.filterClick(v)){
        }
    }

    private void updateAdapter(){
        // Null or empty datas show the empty layer, so a failed or empty first page ends there
        // too.
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();

        // Both indicators are stopped because this ends either a refresh or a load-more request.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData(){
        // Each request gets the two shared listeners through requestSeq.latest, which binds them
        // to the sequence current at send time.
        requestPms.hrBoleBonusList(pageNum,pageSize,requestSeq.latest(sListener), requestSeq.latest(eListener));
    }

    Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try{
                if(response==null){
                    showToast("服务器未返回数据.");
                }else{
                    // Dispatch on code: empty shows an error toast, "401" opens the token dialog,
                    // "0" parses gridDatas and anything else shows the server msg.
                    String code= Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else {
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            JSONArray gridData = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                            if (gridData!=null&&gridData.length()>0){
                                for(int i=0;i<gridData.length();i++){
                                    // Appended, so load-more extends the list while a refresh
                                    // fills the new list made in onRefresh.
                                    HrBoleBonus boleBonus=JSONAnalysis.analysisHrBoleBonus(gridData.getJSONObject(i));
                                    datas.add(boleBonus);
                                }
                            } else {
                                // An empty page after load-more undoes the increment and tells the
                                // user there is no more; an empty first page only shows a toast
                                // and leaves pageNum at 1.
                                if (pageNum > 1) {
                                    pageNum--;
                                    showToast("未检索到更多数据");
                                } else {
                                    showToast("未检索到相关数据");
                                }
                            }
                        } else {
                            // Uses a generic text when msg is missing or empty; a load-more
                            // increment is undone before the toast.
                            String msg = !TextUtils.isEmpty(response.optString("msg")) ? response.optString("msg") : "系统错误";
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            showToast(msg);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                // A parsing exception also undoes a load-more increment; an empty code or "401"
                // leaves pageNum unchanged.
                if (pageNum > 1) {
                    pageNum--;
                }
            }finally {
                // Runs in finally so the view and indicators are updated for every branch,
                // exceptions included.
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The VolleyErrorHelper message is the key into the HttpState map that picks the
            // dialog text.
            String state= VolleyErrorHelper.getMessage(error);
            String errorMsg=HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:"+state+"==="+"errorMsg:"+errorMsg);
            showTipsDialog(errorMsg,false);
            // Undoes a load-more increment so the next load-more retries the same page.
            if (pageNum > 1) {
                pageNum--;
            }
            updateAdapter();
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.textChange");
        filter.addAction("org.mitatix.self.filter.activiti.apply.change");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are swallowed so onDestroy still reaches super when the receiver is not
            // registered.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the apply-change action passes this test; a textChange broadcast is received
            // but triggers nothing.
            if (!action.equals("org.mitatix.self.filter.textChange")
                    && action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                listViewAutoRefresh();
            }
        }
    };

    @Override
    public void onStart() {
        // The lifecycle overrides only log and delegate to BaseActivity.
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
        // Unregistered before super.onDestroy to pair with the registration in onCreate, so the
        // receiver does not outlive the activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
