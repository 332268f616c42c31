/*
 * Shows a paged list of card applications for the staff user id passed in the intent, with
 * pull-to-refresh and load-more. A refresh swaps in a new empty datas list and sets pageNum to 1,
 * while load-more only increments pageNum; both then call loadData, whose listeners go through
 * refreshSeq.latest. The success listener stores cardUrlPrefix, appends parsed rows to datas and
 * always ends in updateAdapter, which gives datas to the adapter and switches between the list and
 * the empty layer. Tapping a row opens a web view for that card, and the adapter's confirm
 * callback opens a share dialog that builds links from cardUrlPrefix and the card id. A receiver
 * registered in onCreate and unregistered in onDestroy starts a refresh on the apply-change
 * broadcast.
 */
package com.torvilix.pms.uc.staff.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.wxapi.utils.WxUtil;
import com.torvilix.pms.oa.adm.act.AdmCardShareWebviewActivity;
import com.torvilix.pms.oa.adm.adapter.AdmCardHolderListAdapter;
import com.torvilix.pms.oa.adm.bean.AdmCardApply;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.RequestSeq;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.ShareDialog;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

public class StaffCardHolderListActivity extends BaseActivity {
    private final static String TAG = StaffCardHolderListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;// 刷新事件
    YckLVSwipeRefreshLayout refreshView;
    ListView yListView;// listview
    ArrayList<AdmCardApply> datas;// 列表数据
    AdmCardHolderListAdapter adapter;

    /**
     * Set in onCreate from the "staffUserId" intent extra, so it is null when the extra is absent;
     * it is sent unchanged with every list request.
     */
    String staffUserId = "";
    /**
     * A pull-to-refresh always restarts at 1, and load-more adds one. An empty load-more page takes
     * one back off, so the next load-more asks for the same page again.
     */
    int pageNum = 0;
    /**
     * Number of rows asked for per request; it is sent together with pageNum.
     */
    int pageSize = 10;
    /**
     * Renewed on every pull-to-refresh just before the request goes out; loadData passes both
     * listeners through its latest method.
     */
    RequestSeq refreshSeq = new RequestSeq();
    /**
     * Replaced by each successful reply. A card's link is this prefix followed directly by the
     * card id, so prefix "P" and id "7" give "P7".
     */
    String cardUrlPrefix = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_card_holder_list);
        staffUserId = getIntent().getStringExtra("staffUserId");
        companyInfo = prefs.getCompanyInfo();
        // datas must exist before intiView, which hands it to the adapter and posts the first
        // refresh.
        datas = new ArrayList<>();
        intiView();
        // Paired with unRegisterBroadcastReciver in onDestroy.
        registerBroadcastReciver();
    }

    /**
     * Loaded from prefs in onCreate. It is passed to the card web view and supplies the company
     * name in shared text.
     */
    CompanyInfo companyInfo;

    /**
     * onRefreshListener is assigned before listViewAutoRefresh runs at the end, because that
     * method returns early when the listener is null.
     */
    private void intiView() {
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
            }
        });
        initEmptyLayer();
        refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.e(TAG, "onRefresh==============================");
                // A new list object instead of a clear: the adapter keeps showing the old list
                // until updateAdapter hands it this one, so the visible rows stay put while the
                // request is pending.
                datas = new ArrayList<>();
                pageNum = 1;
                // Renewed before loadData, so the request just sent uses the renewed sequence.
                refreshSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);

        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // datas is not reset here, so the rows of the next page are appended after those
                // already loaded.
                pageNum++;
                loadData();
            }
        };
        refreshView.setOnLoadMoreListener(onLoadMoreListener);

        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new AdmCardHolderListAdapter(this);
        adapter.setData(datas);
        adapter.setInterfaces(new AdmCardHolderListAdapter.ICardShare() {
            @Override
            public void confirm(AdmCardApply entity) {
                showShareDialog(entity);
            }

            // Revoking from a row does nothing in this screen.
            @Override
            public void revoke(AdmCardApply entity) {

            }
        });
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);
        // Starts the first load as soon as the views are wired.
        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        // Tapping the empty layer hides it and starts a fresh refresh, which gives the user a way
        // to retry.
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imgView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imgView.setBackgroundResource(R.mipmap.no_data);
    }

    /**
     * The spinner and the refresh listener run inside refreshView.post. They therefore execute on
     * the UI thread after the current call returns, not inside view setup. The empty layer is
     * hidden first so that the list is visible while loading.
     */
    private void listViewAutoRefresh() {
        if (onRefreshListener == null) return;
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
    public void onClick(View view) {
        if (!super.filterClick(view)) {

        }
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions match datas once updateAdapter has given the adapter this list. While a
            // refresh is pending datas is the new empty list, so taps on the old rows are ignored.
            if (i >= datas.size()) return;
            AdmCardApply apply = datas.get(i);
            // Same link rule as the share dialog: cardUrlPrefix from the last successful reply,
            // followed by the row's id.
            String cardUrl = cardUrlPrefix+apply.getId();
            Bundle bundle = new Bundle();
            bundle.putSerializable("companyInfo", companyInfo);
            bundle.putSerializable("entity", apply);
            bundle.putString("cardUrl", cardUrl);
            Intent intent = new Intent(StaffCardHolderListActivity.this, AdmCardShareWebviewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Handles the list reply. A null reply or a blank code shows a toast, "401" shows the
     * token-invalid dialog, "0" appends rows, and any other code shows the server msg and rolls
     * back a load-more page. The finally block runs updateAdapter on every path, including the
     * early returns and a JSON exception, so both spinners are always stopped.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    showToast("服务器未返回数据.");
                    return;
                }
                // getString throws when "code" is missing; the catch swallows that, and finally
                // still refreshes the adapter.
                String code = Tools.convertObject(response.getString("code"));
                if (TextUtils.isEmpty(code)) {
                    showToast("系统错误:未返回code.");
                    return;
                } else if (code.equals("401")) {
                    showTokenInvalidDialog();
                    return;
                }
                if (code.equals("0")) {
                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves an empty prefix.
                    cardUrlPrefix = response.isNull("cardUrlPrefix") ? "" : response.getString("cardUrlPrefix");
                    JSONArray array = response.isNull("gridDatas") ? null : response.getJSONArray("gridDatas");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            AdmCardApply entity = JSONAnalysis.analysisAdmCardApply(array.getJSONObject(i));
                            // After a refresh, datas is the new empty list, so page 1 fills it
                            // from scratch; on load-more, rows are added after the existing ones.
                            datas.add(entity);
                        }
                    } else {
                        // When the reply has no rows, a load-more page is rolled back and a toast
                        // is shown instead of changing the list.
                        if (pageNum > 1) {
                            pageNum--;
                            showToast("未检索到更多数据");
                        } else {
                            showToast("未检索到相关数据");
                        }
                    }
                } else {
                    // optString returns "" for a missing msg, which falls back to the generic
                    // "系统错误" text.
                    String msg = (TextUtils.isEmpty(response.optString("msg"))) ? "系统错误" : response.optString("msg");
                    // A rejected load-more page is rolled back as well. For example, pageNum 3
                    // returns to 2, so the next load-more asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    /**
     * Network or HTTP failure: the error is mapped to a message through HttpState and shown in a
     * dialog, and the adapter is updated so the spinners stop.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showTipsDialog(errorMsg, false);
            updateAdapter();
            // A failed load-more steps pageNum back, so the next one asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    /**
     * Calling setData is needed because a refresh replaces the datas object. When datas is empty,
     * the list is hidden and the empty layer shown. For example, a refresh whose reply has no rows
     * ends with only the empty layer visible.
     */
    private void updateAdapter() {
        if (datas != null && datas.size() > 0) {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    private void loadData() {
        // Page number, page size and staff id come from fields, so callers set pageNum before
        // calling this.
        requestPms.admStaffCardApplyList(pageNum, pageSize, staffUserId, refreshSeq.latest(sListener), refreshSeq.latest(eListener));
    }

    /**
     * The textChange action is received but ignored; only the apply-change action triggers a
     * refresh.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            } else if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {
                listViewAutoRefresh();
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        // 动态注册-广播接收事件
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.mitatix.self.filter.textChange");
        mFilter.addAction("org.mitatix.self.filter.activiti.apply.change");
        registerReceiver(myBR, mFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // 动态注销-广播接收事件
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Holds the most recent share dialog so onDestroy can dismiss it; each showShareDialog call
     * replaces the reference.
     */
    ShareDialog shareDialog = null;

    private void showShareDialog(AdmCardApply apply) {
        // Each share option rebuilds the link from cardUrlPrefix when it is tapped, so it uses the
        // prefix from the latest reply, not the one current when the dialog opened.
        shareDialog = new ShareDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void shareToWx() {

                String cardUrl = cardUrlPrefix+apply.getId();
                // Title is the card's Chinese name followed by fixed text. The description joins
                // company, department and post with full-width commas.
                String cardTitle = apply.getCardNameCn() + "的名片,敬请惠存";
                String cardDesc = companyInfo.getCompanyName() + "，" + apply.getDeptName() + "，" + apply.getPostName();
                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, cardTitle, cardDesc, 0);
            }

            @Override
            public void shareToPyq() {

                String cardUrl = cardUrlPrefix+apply.getId();
                String cardTitle = apply.getCardNameCn() + "的名片,敬请惠存";
                String cardDesc = companyInfo.getCompanyName() + "，" + apply.getDeptName() + "，" + apply.getPostName();
                // Same content as shareToWx; the only difference is the final argument, 1 instead
                // of 0.
                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, cardTitle, cardDesc, 1);
            }

            @Override
            public void shareToSms() {


                String url = cardUrlPrefix+apply.getId();
                // The SMS goes to an empty recipient, and its body is the title text with the link
                // appended.
                String content = apply.getCardNameCn() + "的名片,敬请惠存." + url;
                AndroidTools.sendSms2(getApplicationContext(), "", content);
            }
        });
        shareDialog.show();
    }

    private void closeShareDialog() {
        if (shareDialog != null) shareDialog.dismiss();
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
        // The receiver is unregistered and the share dialog dismissed before super.onDestroy.
        unRegisterBroadcastReciver();
        closeShareDialog();
        super.onDestroy();
    }

}
