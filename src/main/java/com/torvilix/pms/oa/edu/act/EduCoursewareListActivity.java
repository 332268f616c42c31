/*
 * Lists courseware videos page by page, with a keyword search and a courseware type filter. Every
 * reload goes through listViewAutoRefresh, whether it comes from the first display, the search
 * key, a type choice, a tap on the empty layer or a broadcast. It shows the spinner and calls
 * onRefreshListener, which starts a new list, takes the keyword, resets to page 1, renews
 * requestSeq and calls loadData; load-more moves to the next page and reuses that keyword.
 * sListener appends the rows and, on the first response that carries types, builds the grouped
 * type list for the popup. Both listeners end in updateAdapter, which switches between the list
 * and the empty layer. Tapping a row opens the detail screen with that item.
 */
package com.torvilix.pms.oa.edu.act;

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
import com.torvilix.pms.oa.edu.adapter.EduCoursewareListAdapter;
import com.torvilix.pms.oa.edu.bean.EduCoursewareType;
import com.torvilix.pms.oa.edu.bean.EduCoursewareVideo;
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

public class EduCoursewareListActivity extends BaseActivity {
	private static final String TAG = EduCoursewareListActivity.class.getSimpleName();

	TextView leftBtn,rightBtn;
	
	MyEditText searchKeyEdt;
	
	YckLVSwipeRefreshLayout refreshView;
	SwipeRefreshLayout.OnRefreshListener onRefreshListener; 
	YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
	
	ListView yListView;
	EduCoursewareListAdapter adapter;
	ArrayList<EduCoursewareVideo> datas;
	
	/**
	 * Filled once, from the first successful response that has types, and then handed to the
	 * popup.
	 */
	ArrayList<EduCoursewareType> coursewareTypes;
	/**
	 * Null means no type filter, which loadData sends as an empty typeId.
	 */
	EduCoursewareType selectedEntity;
	
	EduCoursewareTypePopWindows popWindows;

	/**
	 * Pages are 1-based; the value is 0 only until the first refresh. A load-more that returns no
	 * rows or fails moves it back, so the next load-more asks for the same page again.
	 */
	int pageNum = 0;
	int pageSize = 10;
	// Keyword taken when a refresh starts; load-more pages reuse it.
	String currentSearchKey = "";
	/**
	 * True for a refresh request and false for load-more; it picks which indicator updateAdapter
	 * closes and whether eListener rolls back pageNum.
	 */
	boolean isRefreshing = false;
	/**
	 * Renewed by every refresh; responses to requests sent before the latest refresh are ignored.
	 */
	RequestSeq requestSeq = new RequestSeq();
	
	LinearLayout emptyLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_courseware_list_view);
		datas = new ArrayList<EduCoursewareVideo>();
		coursewareTypes = new ArrayList<EduCoursewareType>();
		intiView();
		registerBroadcastReciver();
	}

	private void intiView() {
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setLeftTitleClickListener=================");
				finish();
			}
		});
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.e(TAG,"setRightTitleClickListener=================");
				// popWindows is created later in intiView, and the button can only be clicked
				// after onCreate returns.
				popWindows.showPopupWindow(rightBtn);
			}
		});
		
		searchKeyEdt = (MyEditText)findViewById(R.id.searchKeyEdt);
		searchKeyEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchKeyEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a reload; the keyboard is hidden
				// first, and returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidTools.keyBoxGone(EduCoursewareListActivity.this,v);
					listViewAutoRefresh();
					return true;
				}
				return false;
			}
		});
		initEmptyLayer();
		
		refreshView = (YckLVSwipeRefreshLayout)findViewById(R.id.refreshView);
		refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.yellow,R.color.green);
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG,"onRefresh==============================");
				// datas is replaced, not cleared; the new list reaches the adapter through
				// updateAdapter when the response arrives.
				datas = new ArrayList<EduCoursewareVideo>();
				currentSearchKey = searchKeyEdt.getEditableText().toString();
				pageNum = 1;
				// Renewed before loadData, so this request is the latest one and replies to older
				// requests still in flight are ignored.
				requestSeq.renew();
				isRefreshing = true;
				loadData();
			}
		};
		refreshView.setOnRefreshListener(onRefreshListener);
        onLoadMoreListener = new YckLVSwipeRefreshLayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page number is increased before the request; sListener and eListener move it
				// back when the page is empty or the request fails.
				pageNum++;
				isRefreshing = false;
				loadData();
			}
		};
		refreshView.setOnLoadMoreListener(onLoadMoreListener); 
		
		yListView = (ListView) findViewById(R.id.yListView);
		adapter = new EduCoursewareListAdapter(this);
		adapter.setData(datas);
		yListView.setAdapter(adapter);
		yListView.setOnItemClickListener(listItemClickListener);
		
		popWindows = new EduCoursewareTypePopWindows(this);
		popWindows.setOnItemClickListener(new EduCoursewareTypePopWindows.OnItemClickListener() {
			@Override
			public void OnItemChoice(View view,EduCoursewareType selectedEntity) {
				EduCoursewareListActivity.this.selectedEntity = selectedEntity;
				listViewAutoRefresh();
			}
		});
		
		// The first load runs last, after the listeners, adapter and popup exist.
		listViewAutoRefresh();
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
		// Does nothing until intiView has built onRefreshListener.
		if (onRefreshListener == null) {
			return;
		}
		emptyLayer.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		// Posting runs the spinner and the refresh from the view's message queue, after the
		// current layout pass.
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing(true);
				onRefreshListener.onRefresh();
			}
		});			
	};
	
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The position indexes the adapter's list, because no header views are added to this list.
			EduCoursewareVideo entity  =adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", entity);
			Intent intent = new Intent(EduCoursewareListActivity.this, EduCoursewareDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	@Override
	public void onClick(View v) {
		if (!super.filterClick(v)) {
			return;
		}
	}

	private void updateAdapter() {												
		// With no rows, the list is hidden and the empty layer is shown; a tap on that layer
		// retries with a refresh.
		if (datas != null && datas.size() > 0) {
			refreshView.setVisibility(View.VISIBLE);
			emptyLayer.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			emptyLayer.setVisibility(View.VISIBLE);
		}	
		adapter.setData(datas);
		adapter.notifyDataSetChanged();
		// A refresh request ends the pull spinner. A load-more request
		// ends the load-more indicator.
		if(isRefreshing){
			refreshView.setRefreshComplete();
		} else {
			refreshView.setLoadMoreComplete();
		}
		
		if(coursewareTypes!=null&&coursewareTypes.size()>0){//排除第一次时datas不会空但coursewareTypes为空情况
			popWindows.setData(coursewareTypes);
		}
	}
	
	private void loadData() {
		String coursewareName = currentSearchKey;
		// The keyword comes from currentSearchKey, not the edit box, so a load-more page keeps the
		// filter of the refresh it continues.
		String typeId = selectedEntity!=null?selectedEntity.getTypeId():"";
		// The listeners are wrapped at send time, so a load-more still in flight when a refresh
		// starts cannot append to the new list or move its page back.
		requestPms.getEduCoursewareVideoList(coursewareName,typeId,pageNum,pageSize,requestSeq.latest(sListener), requestSeq.latest(eListener));
	}
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// Every return inside the try, and any exception, still reaches the finally block, so
			// updateAdapter always closes the indicator.
			try {
				if (response == null) {
					showToast("服务器未返回数据.");
					return;
				}
				String code = Tools.convertObject(response.getString("code"));
				if (TextUtils.isEmpty(code)) {
					showToast("系统错误:未返回code.");
					return;
				}
				// Code "401" opens the token dialog, "0" is success, and any other code shows the
				// server message.
				if (code.equals("401")) {
					showTokenInvalidDialog();
					return;
				}
				if (code.equals("0")) {
					JSONArray gridDatas = response.isNull("gridDatas") ? null:response.getJSONArray("gridDatas");
					if(gridDatas!=null&&gridDatas.length()>0){
						for(int i=0;i<gridDatas.length();i++){
							EduCoursewareVideo bean = JSONAnalysis.analysisEduCoursewareVideoBean(gridDatas.getJSONObject(i));
							datas.add(bean);
						}
					}else {
						// Example: load-more asked for page 4 and got nothing, so pageNum goes
						// back to 3 and the next load-more asks for 4 again.
						if(pageNum>1){
							pageNum--;
							showToast("未检索到更多数据");
						}else {
							showToast("未检索到相关数据");
						}
					}
					// Types are parsed only while the list is still empty, so later pages do not
					// add duplicates.
					if(coursewareTypes==null||coursewareTypes.size()<=0){//为空筛查后台发来数据
						ArrayList<EduCoursewareType> parsedTypes = new ArrayList<EduCoursewareType>();
						JSONArray typeList = response.isNull("typeList") ? null:response.getJSONArray("typeList");
						if(typeList!=null&&typeList.length()>0){
							for(int i=0;i<typeList.length();i++){
								EduCoursewareType bean = JSONAnalysis.analysisEduCoursewareTypeBean(typeList.getJSONObject(i));
								parsedTypes.add(bean);
							}
						}
						if(parsedTypes.size()>0){//获取list后根据从属关系分组排序给coursewareTypes
							// Each level "1" type is followed by the types whose parentId equals
							// its typeId, in server order. Example: A(level 1, id a), B(parent a),
							// C(level 1), D(parent a) gives A, B, D, C; a type whose parent is not
							// a level 1 type is left out.
							for(EduCoursewareType temp:parsedTypes){
								if(temp.getTypeLevel().equals("1")){//目录
									coursewareTypes.add(temp);
									for(EduCoursewareType temp1:parsedTypes){
										if(temp1.getParentId().equals(temp.getTypeId())){
											coursewareTypes.add(temp1);
										}
									}
								}
							}
						}
					}
				}else{
					// Falls back to a generic message when the server sends none; only a load-more
					// page beyond 1 is rolled back.
					String msg = TextUtils.isEmpty(response.optString("msg"))? "系统错误":response.optString("msg");
					if(pageNum>1){
						pageNum--;
					}
					showToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				updateAdapter();
			}
		}
	};
	
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// The error code is mapped to a message through the HttpState table before the tips
			// dialog is shown.
			String errorCode = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(errorCode);
			MyLog.e(TAG,"state:" + errorCode +  "===errorMsg:"+errorMsg);
			showTipsDialog(errorMsg,false);
			// A failed refresh keeps pageNum at 1; a failed load-more moves it back so the same
			// page is requested again.
			if(!isRefreshing){
				pageNum--;
			}
			updateAdapter();
		}
	};
	
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("org.mitatix.self.filter.textChange")){
				// A text change reloads only when the search box is empty; a notice-read broadcast
				// always reloads.
				if(TextUtils.isEmpty(searchKeyEdt.getEditableText().toString())){
					listViewAutoRefresh();	
				}
			}else if(action.equals("org.mitatix.self.filter.adm.notice.read")){
				listViewAutoRefresh();	
			}
		}
	};
	
	private void registerBroadcastReciver() {
		MyLog.e(TAG,"registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.mitatix.self.filter.textChange");
		filter.addAction("org.mitatix.self.filter.adm.notice.read");
		
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG,"unRegisterBroadcastReciver");
		try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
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
		// The receiver is removed before the base teardown, and any exception from unregistering
		// is swallowed.
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

}
