/*
 * Shows a paged, pull-to-refresh list of customer visit records, with two tabs that choose the
 * list type and two keyword fields for searching. Tab changes, the search button, a tap on the
 * empty layer and the change broadcast all reload through listViewAutoRefresh, which shows the
 * spinner and runs the refresh listener. That listener clears the list, captures the keywords,
 * resets to page 1, renews requestSeq and calls loadData, while load-more only advances pageNum.
 * Each reply that is not dropped appends rows or rolls the page back, then ends in updateAdapter.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmVisitListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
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
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class CrmVisitListActivity extends BaseActivity {
    private static final String TAG = CrmVisitListActivity.class.getSimpleName();
	// title
	MySimpleToolbar toolbar;
	// 切换选项卡
	TextView myListTab;
	TextView toMyListTab;
	ImageView tabCursor;
	// 搜索
	EditText custShortNameEdt;
	EditText createNameEdt;
	TextView searchBtn;
	// list
    LinearLayout emptyLayer;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    CrmVisitListAdapter adapter;

    /**
     * -1 means no tab has been chosen yet; setTabSelection reads it to start the first cursor
     * animation at the target tab, so nothing slides.
     */
    int currIndex = -1;
    /**
     * Stays 0 until the first refresh sets it to 1; load-more adds one, and a failed or empty
     * later page takes it back down, never below 1.
     */
    int pageNum = 0;
    int pageSize = 10;
	/**
	 * Sent as the list type of each request; setTabSelection sets "myList" for tab 0 and
	 * "toMyList" for tab 1.
	 */
	String type = "myList";
	// Keywords taken when a refresh starts; load-more pages reuse them.
	String currentCustShortName = "", currentCreateName = "";

    /**
     * Each refresh replaces this with a new list object, so the adapter must be handed the current
     * reference again in updateAdapter.
     */
    ArrayList<CrmCustomerVisit> datas;
    /**
     * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
     */
    RequestSeq requestSeq = new RequestSeq();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_visit_list);
		// Must exist before intiView, which passes it to the adapter.
		datas = new ArrayList<CrmCustomerVisit>();
		intiView();
        // Paired with the unregister call in onDestroy.
        registerBroadcastReciver();
	}

	private void intiView() {
		toolbar = (MySimpleToolbar) this.findViewById(R.id.toolbar);
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG, "setLeftTitleClickListener=================");
				CrmVisitListActivity.this.finish();
			}
		});
		toolbar.setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setRightTitleClickListener=================");
                forwardVisitAdd();
			}
		});
		myListTab = (TextView) findViewById(R.id.myListTab);
		toMyListTab = (TextView) findViewById(R.id.toMyListTab);
		// The activity itself handles these clicks; onClick tells them apart by view id.
		myListTab.setOnClickListener(this);
		toMyListTab.setOnClickListener(this);
		tabCursor = (ImageView) findViewById(R.id.tabCursor);
		ViewGroup.LayoutParams params = tabCursor.getLayoutParams();
		// The cursor spans one of the two tabs, e.g. a width of 1080 gives 540.
		params.width = new Double(mScreewidth / 2.0).intValue();
		tabCursor.setLayoutParams(params);
		custShortNameEdt = (EditText) findViewById(R.id.custShortNameEdt);
		createNameEdt = (EditText) findViewById(R.id.createNameEdt);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		initEmptyLayer();
		refreshView = (YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.yellow, R.color.green);
		// intiView ends by calling setTabSelection(0), which starts the first load, so this
		// listener must be set before that call.
		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh==============================");
				datas = new ArrayList<>();
				currentCustShortName = custShortNameEdt.getText().toString();
				currentCreateName = createNameEdt.getText().toString();
				pageNum = 1;
				// Renewed before loadData so this request's listeners belong to the new sequence
				// and replies to older requests are dropped.
				requestSeq.renew();
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);
		onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				MyLog.e(TAG, "onLoadMore==============================");
				// Later pages reuse the keywords captured at refresh, not whatever is now typed in
				// the fields.
				pageNum++;
				loadData();
			}
		};
		refreshView.setOnLoadMoreListener(onLoadMoreListener);
		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new CrmVisitListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(itemClickListener);
		// 初始化选项卡
		setTabSelection(0);
	}
    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });
        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    private void listViewAutoRefresh() {
        // Until intiView sets the listener, calls here return without loading.
        if (onRefreshListener == null) {
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Posted so that the spinner and the load run after the current pass, e.g. once the views
        // from onCreate are laid out.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
    }

    private void forwardVisitAdd(){
        // A blank entity: each text field empty except visitState and weekNewCust set to "0" and
        // createUserId taken from prefs; the add screen reads it under "entity".
        CrmCustomerVisit visit = new CrmCustomerVisit();
        visit.setId("");
        visit.setCustLeaderId("");
        visit.setLeaderName("");
        visit.setCustStakeholderId("");
        visit.setHolderName("");
        visit.setVisitMode("");
        visit.setVisitBrief("");
        visit.setVisitParticipants("");
        visit.setVisitDescribe("");
        visit.setVisitConclusion("");
        visit.setVisitPlan("");
        visit.setVisitAdvise("");
        visit.setVisitState("0");
        visit.setBankStructure("");
        visit.setBusinessDept("");
        visit.setVisitTime("");
        visit.setFirstTime("");
        visit.setWeekNewCust("0");
        visit.setManyTimes("");
        visit.setSellStatus("");
        visit.setVisitQuest("");
        visit.setVisitCompleteDay("");
        visit.setMemo("");
        visit.setCustId("");
        visit.setCustSn("");
        visit.setCustFullName("");
        visit.setCustShortName("");
        visit.setCreateName("");
        visit.setCreateUserId(prefs.getPmsUserId());
        visit.setCreateTime("");
        visit.setUpdateUserId("");
        visit.setUpdateTime("");

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", visit);
        Intent visitAdd = new Intent(CrmVisitListActivity.this, CrmVisitAddActivity.class);
        visitAdd.putExtras(bundle);
        startActivity(visitAdd);
    }


    /**
     * Opens the same add screen, given the tapped row instead of a blank entity.
     */
    private void forwardVisitDetail(CrmCustomerVisit item){
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", item);
        Intent visitAdd = new Intent(CrmVisitListActivity.this, CrmVisitAddActivity.class);
        visitAdd.putExtras(bundle);
        startActivity(visitAdd);
    }

	@Override
	public void onClick(View v) {
		// When super.filterClick returns false the click is dropped.
		if(!super.filterClick(v)){
			return;
		}
		if (v.getId() == R.id.myListTab) {
			// Tapping the tab already selected does nothing, so it does not reload.
			if (currIndex != 0) {
				setTabSelection(0);
			}
		} else if (v.getId() == R.id.toMyListTab) {
			if (currIndex != 1) {
				setTabSelection(1);
			}
		} else if (v.getId() == R.id.searchBtn) {
            listViewAutoRefresh();
		}
	}

	private void setTabSelection(int index) {
		// On the first call currIndex is -1, so the cursor moves from index 0 to 0; switching from
		// 0 to 1 with a half width of 540 moves it from 0 to 540.
		int lastIndex = currIndex < 0 ? index : currIndex;
		currIndex = index;
		if (currIndex == 0) {
			type = "myList";
		} else if (currIndex == 1) {
			type = "toMyList";
		}
		// 动画
		TranslateAnimation animation = new TranslateAnimation(lastIndex
				* (mScreewidth / 2), index * (mScreewidth / 2), 0, 0);
		// Keeps the cursor at its end position under the selected tab after the animation.
		animation.setFillAfter(true);
		animation.setDuration(500);
		tabCursor.startAnimation(animation);
        // Every tab change reloads from page 1 with the new type.
        listViewAutoRefresh();
	}

	private void updateAdapter(){
		// With no rows the list is hidden and the empty layer shown; tapping that layer starts a
		// refresh.
		if(datas!=null&&datas.size()>0){
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		}else{
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		// Both indicators are cleared, whichever gesture started the load.
		refreshView.setRefreshComplete();
		refreshView.setLoadMoreComplete();
	}

	private void loadData() {
		// A reply to a request sent before the latest refresh (a tab change, search or broadcast)
		// is dropped, so it cannot add its rows to the list that refresh started.
		requestPms.crmVisitList(pageNum, pageSize, type, currentCustShortName, currentCreateName
				,requestSeq.latest(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Returns still pass through the finally block, so the spinner stops.
					if (response == null) {
						showToast("服务器未返回数据.");
						return;
					}
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showToast("系统错误:未返回code.");
						return;
					}
					// "401" opens the invalid-token dialog instead of a toast.
					if(code.equals("401")){
						showTokenInvalidDialog();
						return;
					}
					if (!code.equals("0")) {
						String msg = (!TextUtils.isEmpty(response
								.optString("msg"))) ? (response
								.optString("msg")) : "系统错误";
						// Rolling back lets the next load-more ask for the same page again, e.g. a
						// failed page 3 leaves pageNum at 2.
						if (pageNum > 1) {
							pageNum--;
						}
						showToast(msg);
						return;
					}
					// isNull is also true when the key is absent, so a missing "gridDatas" counts
					// as no rows.
					JSONArray jsonArray = response.isNull("gridDatas")?null:response.getJSONArray("gridDatas");
					if (jsonArray!=null&&jsonArray.length()>0) {
						for (int i = 0; i < jsonArray.length(); i++) {
                            CrmCustomerVisit item =JSONAnalysis.analysisCrmCustomerVisit(jsonArray.getJSONObject(i));
							// Rows are added to the list from the last refresh, so page 1 fills
							// the empty list and later pages extend it.
							datas.add(item);
						}
					} else {
						// An empty later page means the end was reached; an empty page 1 means no
						// match, and updateAdapter then shows the empty layer.
						if (pageNum > 1) {
							pageNum--;
							showToast("未检索到更多数据");
						} else {
							showToast("未检索到相关数据");
						}
					}
				} catch (Exception e) {
					// A parse failure keeps any rows already added from this page; the finally
					// block still refreshes the view.
					e.printStackTrace();
				} finally {
					// Runs after every early return or exception, so the spinners always stop.
					updateAdapter();
				}
			}
		}), requestSeq.latest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String state = VolleyErrorHelper
						.getMessage(error);
				// The message from VolleyErrorHelper is used as a key into HttpState's map to get
				// the text for the dialog.
				String errorMsg = HttpState.getHttpStateMap().get(
						state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:"
						+ errorMsg);
				showTipsDialog(errorMsg, false);
				// Same rollback as for an error code, so a failed load-more page can be asked for
				// again.
				if (pageNum > 1) {
					pageNum--;
				}
				updateAdapter();
			}
		}));
	}

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Row positions in the ListView map one-to-one onto the adapter's list.
            CrmCustomerVisit item = adapter.getItem(position);
            forwardVisitDetail(item);
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string checked in myBR.
        intentFilter.addAction("org.mitatix.self.filter.crm.visit.change");
        registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Exceptions are swallowed, e.g. the IllegalArgumentException Android throws for a
            // receiver that is not registered.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    // 拜访记录变更时刷新列表
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.crm.visit.change")) {
                // Reloads page 1 for the current tab, reading whatever text is now in the keyword
                // fields.
                listViewAutoRefresh();
            }
        }
    };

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
        // Unregistered before the activity is torn down so the receiver does not call into it
        // afterwards.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
