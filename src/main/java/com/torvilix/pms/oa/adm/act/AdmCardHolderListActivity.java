/*
 * Shows a paged, pull-to-refresh list of card applications loaded from the server, and lets the
 * user open, share or delete each card. Every refresh (first start, a tap on the empty layer, a
 * successful delete, or the apply-change broadcast) runs onRefreshListener, which resets datas and
 * pageNum to 1, renews requestSeq and calls loadData. Load-more raises pageNum and calls loadData
 * again. Responses arrive in sListener or eListener, which append rows or step pageNum back, and
 * both end in updateAdapter, which swaps between the list and the empty layer and stops the
 * spinners. The cardUrlPrefix from the latest list response is joined with a card's id to form the
 * URL used when a card is opened or shared.
 */
package com.torvilix.pms.oa.adm.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.wxapi.utils.WxUtil;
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

public class AdmCardHolderListActivity extends BaseActivity {

    private static final String TAG = AdmCardHolderListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    Button applyBtn;

   ListView yListView;

    AdmCardHolderListAdapter adapter;

    CompanyInfo companyInfo;

    /**
     * Stays 0 only until the first refresh sets it to 1, so pages count from 1 after that. A
     * load-more that gets nothing, or that fails, steps it back.
     */
    int pageNum = 0;
    int pageSize = 10;
    /**
     * Holds the rows on screen, and sListener appends to it. Each refresh replaces it with a new
     * empty list rather than clearing it, so the adapter keeps showing the old list until
     * updateAdapter hands it the new one.
     */
    ArrayList<AdmCardApply> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;

    /**
     * Set from each successful list response, or "" when the response has none. A card's URL is
     * this prefix followed by the card's id.
     */
    String cardUrlPrefix = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_card_holder_list);
        companyInfo = prefs.getCompanyInfo();
        // datas must exist before intiView, which gives it to the adapter. The receiver registered
        // here is unregistered in onDestroy.
        datas = new ArrayList<AdmCardApply>();
        intiView();
        registerBroadcastReciver();
    }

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
        refreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.yellow, R.color.green);
        // All refresh paths go through this listener. Renewing requestSeq before the load keeps a
        // slow response from an earlier page from appending into the fresh list.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MyLog.e(TAG,
                        "onRefresh==============================");
                datas = new ArrayList<AdmCardApply>();
                pageNum = 1;
                requestSeq.renew();
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        // Load-more asks for the next page, and an empty page steps pageNum back so the next
        // attempt asks for it again. For example, pageNum 2 becomes 3, the page comes back empty,
        // and pageNum returns to 2.
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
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
            public void confirm(AdmCardApply bean) {
                showShareDialog(bean);
            }

            @Override
            public void revoke(AdmCardApply bean) {
                showRevokeDialog(bean);
            }
        });
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        applyBtn = (Button) findViewById(R.id.applyBtn);
        // The activity itself is the click listener here, as a View.OnClickListener through
        // BaseActivity. See onClick below.
        applyBtn.setOnClickListener(this);

        // Starts the first load as soon as the views are wired, so the list fills without the user
        // having to pull.
        listViewAutoRefresh();
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap on the empty layer acts as a retry: it shows the list again and reloads
                // from page 1.
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView tipsView = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView imageView = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        tipsView.setText("暂无数据");
        imageView.setBackgroundResource(R.mipmap.no_data);
    }

    private void listViewAutoRefresh() {
        // Does nothing when the refresh listener has not been created yet.
        if (onRefreshListener == null)
            return;
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posting to refreshView puts the spinner and the load on the UI queue. onRefresh is
        // called directly so that the load starts together with the spinner.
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
        // Clicks for which super.filterClick returns false are dropped before the id check.
        if (!super.filterClick(v))
            return;
        int id = v.getId();
        if (id == R.id.applyBtn) {
            startActivity(new Intent(this, AdmCardApplyActivity.class));
        }
    }

    private void updateAdapter() {
        // Called after every list response, whether it succeeds or fails, so both spinners are
        // stopped whatever the outcome. An empty datas, such as a first page with no rows, hides
        // the list and shows the tappable empty layer.
        if (datas == null || datas.size() <= 0) {
            //没有数据，显示emptview,否则显示listview
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }
        // Hands over the current list because a refresh may have replaced datas since the adapter
        // last received it.
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    //加载数据
    private void loadData() {
        // Asks for page pageNum of pageSize rows, and sListener appends the rows to datas. A
        // response to a request sent before the latest refresh is dropped.
        requestPms.admCardApplyList(pageNum, pageSize, "2", requestSeq.latest(sListener), eListener);
    }

    private void revokeCard(AdmCardApply bean) {
        // Deletes the card on the server. On code "0" the list reloads from page 1, so the deleted
        // card disappears.
        requestPms.admCardApplyRevoke(bean.getId(), "删除名片", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    if (res == null) {
                        showTipsDialog("服务器未返回数据.",false);
                    } else {
                        // The code is compared as a string: empty, "401", "0", and anything else
                        // shows the server msg or the fallback text. An exception here, such as
                        // from a missing "code", is only printed.
                        String code = Tools.convertObject(res.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.",false);
                        } else if (code.equals("401")) {
                            showTokenInvalidDialog();
                        } else if (code.equals("0")) {
                            showToast("名片删除成功");
                            listViewAutoRefresh();
                        } else {
                            String errorMsg = "系统错误";
                            if (!TextUtils.isEmpty(res.optString("msg"))) {
                                errorMsg = res.optString("msg");
                            }
                            showTipsDialog(errorMsg,false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                // The Volley error is mapped to a state key, then to display text through
                // HttpState's map. The dialog shows whatever that map holds for the key.
                String state = VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    /**
     * Handles the list responses that pass requestSeq.latest. On code 0 the rows are appended in
     * order, so page n lands after page n-1. An empty page 1 leaves datas empty, and an empty
     * later page steps pageNum back. A server error code also steps back any page above 1. Any
     * exception, such as a missing "code" or a malformed row, is printed, and the finally block
     * still runs updateAdapter.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject res) {
            try {
                if (res == null) {
                    showToast("服务器未返回数据.");
                } else {
                    String code = Tools.convertObject(res.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showToast("系统错误:未返回code.");
                    } else if (code.equals("401")) {
                        showTokenInvalidDialog();
                    } else if (code.equals("0")) {
                        // Every successful page replaces the prefix, empty pages included.
                        cardUrlPrefix = res.isNull("cardUrlPrefix") ? "" : res.getString("cardUrlPrefix");
                        JSONArray jsonArray = res.isNull("gridDatas") ? null : res.getJSONArray("gridDatas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AdmCardApply temp = JSONAnalysis.analysisAdmCardApply(jsonArray.getJSONObject(i));
                                datas.add(temp);
                            }
                        } else {
                            if (pageNum <= 1) {//第一页
                                showToast("未检索到相关数据");
                            } else {
                                pageNum--;
                                showToast("未检索到更多数据");
                            }
                        }
                    } else {
                        String errorMsg = "系统错误";
                        if (!TextUtils.isEmpty(res.optString("msg"))) {
                            errorMsg = res.optString("msg");
                        }
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        showToast(errorMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Shows the mapped error, then updateAdapter stops both spinners and shows whatever
            // datas holds. After a failed first page, that is the empty layer.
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

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes datas directly. While a refresh is pending datas may be shorter
            // than the rows shown, so such taps are ignored.
            if (position >= datas.size())
                return;
            AdmCardApply bean = datas.get(position);
            // Uses the same prefix-plus-id rule as the share actions, so the page that opens
            // matches the shared link. For example, prefix P and id 7 give P7.
            String cardUrl = cardUrlPrefix + bean.getId();
            Bundle bundle = new Bundle();
            // The share web view receives the company, the card bean and the URL under these keys.
            // That activity must read the same keys.
            bundle.putSerializable("companyInfo", companyInfo);
            bundle.putSerializable("entity", bean);
            bundle.putString("cardUrl", cardUrl);
            Intent intent = new Intent(AdmCardHolderListActivity.this, AdmCardShareWebviewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the apply-change action refreshes the list. The textChange action is also
            // registered below, but it matches nothing here.
            if (action.equals("org.mitatix.self.filter.activiti.apply.change")) {//listview刷新
                listViewAutoRefresh();
            }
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
            // Any exception, such as the one thrown for a receiver that is not registered, is
            // swallowed so onDestroy can go on.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    ShareDialog shareDialog = null;

    /**
     * 分享名片
     */
    private void showShareDialog(final AdmCardApply bean) {
        // Each action builds the link from cardUrlPrefix and the card's id at tap time, so it uses
        // the prefix from the latest list response. The description starts with the company name
        // and adds department and post when they are present. For example, company A, department B
        // and no post give "A,B".
        shareDialog = new ShareDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ShareDialog.OnShareItemClickListener() {
            @Override
            public void shareToWx() {
                String cardUrl = cardUrlPrefix + bean.getId();
                String title = bean.getCardNameCn()+"的名片,敬请惠存";
                String desc = companyInfo.getCompanyName();
                if (!TextUtils.isEmpty(bean.getDeptName()))
                    desc = desc + "," + bean.getDeptName();
                if (!TextUtils.isEmpty(bean.getPostName()))
                    desc = desc + "," + bean.getPostName();
                // The WeChat and Moments actions build the same URL, title and description, and
                // differ only in the last argument passed to shareCardToWx.
                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, title, desc,0);
            }

            @Override
            public void shareToPyq() {
                String cardUrl = cardUrlPrefix + bean.getId();
                String title = bean.getCardNameCn()+"的名片,敬请惠存";
                String desc = companyInfo.getCompanyName();
                if (!TextUtils.isEmpty(bean.getDeptName()))
                    desc = desc + "," + bean.getDeptName();
                if (!TextUtils.isEmpty(bean.getPostName()))
                    desc = desc + "," + bean.getPostName();

                WxUtil.shareCardToWx(getApplicationContext(), cardUrl, title, desc,1);
            }

            @Override
            public void shareToSms() {
                String cardUrl = cardUrlPrefix + bean.getId();
                String title = bean.getCardNameCn()+"的名片,敬请惠存.";
                // The SMS body is the title, ending in a full stop, followed directly by the URL
                // with no space.
                String smsBody = title + cardUrl;
                AndroidTools.sendSms2(getApplicationContext(), "", smsBody);
            }
        });
        shareDialog.show();
    }

    private void closeShareDialog() {
        if (shareDialog != null)
            shareDialog.dismiss();

    }

    /**
     * 删除名片
     */
    private void showRevokeDialog(final AdmCardApply bean) {
        // Deletion goes ahead only through the 是 button. setCancelable(false) stops back presses
        // and outside taps from closing the dialog.
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("您确认要删除该名片吗?")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        revokeCard(bean);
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
        // Unregistering here pairs with the registration in onCreate. The share dialog is
        // dismissed so it does not outlive the activity.
        unRegisterBroadcastReciver();
        closeShareDialog();
        super.onDestroy();
    }
}
