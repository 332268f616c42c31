/*
 * Shows the signed-in member's applications to join companies, loaded from the server into a
 * pull-to-refresh list with a running count of approved memberships, and lets a row tap act on the
 * application by its state. A refresh replaces datas and zeroes companyCnt, loadData appends
 * parsed rows and counts approved ones, and updateAdapter then pushes the list to the adapter and
 * chooses between the list and the empty layer. Approved rows can become the main company, which
 * is saved, broadcast and ends the screen; rejected or departed rows can be applied for again
 * through a form. Refreshes are also started by the toolbar setup, a tap on the empty layer, a
 * successful application and a company-change broadcast, whose receiver lives from onCreate to
 * onDestroy.
 */
package com.torvilix.pms.uc.company.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.uc.company.adapter.CompanyApplyListAdapter;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.yckrefreshlayout.YckLVSwipeRefreshLayout;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 申请入职企业
 */
public class CompanyApplyListActivity extends BaseActivity{
    private static final String TAG = CompanyApplyListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    TextView companyCntTv;
    YckLVSwipeRefreshLayout refreshView;
    SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    YckLVSwipeRefreshLayout.OnLoadMoreListener onLoadMoreListener;
    ListView yListView;
    LinearLayout emptyLayer;
    CompanyApplyListAdapter adapter;
    /**
     * Rows for the current load, filled by loadData in response order; item taps index into it by
     * list position, so it must match what the adapter shows.
     */
    ArrayList<MemberCompanyInfo> datas;

    Button companySettledApplyBtn;
    /**
     * Counts only approved rows (state 1) of the current load; onRefresh zeroes it before each
     * load, so it is never carried over between loads.
     */
    int companyCnt=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_apply_home);
        // Created before intiView because intiView hands this list to the adapter right away; the
        // first load itself runs later through the posted refresh.
        datas=new ArrayList<MemberCompanyInfo>();
        intiView();
        registerBroadcastReciver();
    }

    /**
     * Order matters here: emptyLayer and refreshView must both be found, and onRefreshListener
     * assigned, before listViewAutoRefresh runs, since it hides and shows both views and returns
     * early while the listener is null.
     */
    private void intiView() {
        toolbar = (MySimpleToolbar)findViewById(R.id.toolbar);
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
                // The right toolbar title opens the company search screen.
                Intent intent = new Intent(CompanyApplyListActivity.this, CompanySearchListActivity.class);
                startActivity(intent);
            }
        });

        companyCntTv=(TextView)findViewById(R.id.companyCntTv);
        initEmptyLayer();
        refreshView=(YckLVSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.yellow, R.color.green);

        //初始化下拉刷新对象
        onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //load data here
                MyLog.e(TAG, "onRefresh==============================");
                // The list is replaced and the count reset so that the rows and count of an
                // earlier load are not added to again by this one.
                datas=new ArrayList<MemberCompanyInfo>();
                companyCnt=0;
                loadData();
            }
        };
        refreshView.setOnRefreshListener(onRefreshListener);
        yListView=(ListView)findViewById(R.id.yListView);
        adapter=new CompanyApplyListAdapter(this);
        adapter.setData(datas);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(listItemClickListener);

        companySettledApplyBtn=(Button)findViewById(R.id.companySettledApplyBtn);
        // The activity itself handles the button, and onClick below dispatches on its id.
        companySettledApplyBtn.setOnClickListener(this);
        //自动刷新
        listViewAutoRefresh();
    }

    /**
     * Tapping the empty layer works as a retry: it hides the layer, shows the list again and
     * starts a new automatic refresh.
     */
    private void initEmptyLayer(){
        emptyLayer=(LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        emptyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayer.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                listViewAutoRefresh();
            }
        });

        ImageView emptyImg=(ImageView) emptyLayer.findViewById(R.id.emptyImg);
        TextView emptyTipsTv=(TextView) emptyLayer.findViewById(R.id.emptyTips);
        TextView eventTv=(TextView)emptyLayer.findViewById(R.id.eventTv);
        emptyTipsTv.setText("暂无企业");
        eventTv.setText("您还没有加入任何企业");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    /**
     * Starts a refresh as if the user had pulled down: shows the list area, turns on the spinner
     * and calls the same listener a pull would.
     */
    private void listViewAutoRefresh(){
        if(onRefreshListener==null){
            return;
        }
        emptyLayer.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        //autu refresh
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });

    }

    @Override
    public void onClick(View v){
        // Clicks the base class's filterClick rejects are dropped here before any dispatch.
        if(!super.filterClick(v)){
            return;
        }

        // The apply button opens the screen for settling a new company.
        if(v.getId()==R.id.companySettledApplyBtn){
            Intent intent = new Intent(CompanyApplyListActivity.this, CompanySettledApplyActivity.class);
            startActivity(intent);
        }
    }

    ///////updateAdapter////////////////////////////////////////////////////////////
    private void updateAdapter(){
        //company count
        companyCntTv.setText("您的账号已加入 "+companyCnt+" 家企业");
        // A null or empty list hides the list and shows the empty layer; otherwise the list is
        // shown, so a failed or empty load always ends on the empty layer.
        if(datas!=null&&datas.size()>0){
            refreshView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            refreshView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
        adapter.setData(datas);
        adapter.notifyDataSetChanged();
        // Both the pull-down spinner and any load-more indicator are stopped, so every load path
        // must end here or the spinner keeps turning.
        refreshView.setRefreshComplete();
        refreshView.setLoadMoreComplete();
    }

    ///////loadData////////////////////////////////////////////////////////////
    private void loadData() {
        // Every outcome of the response path reaches updateAdapter: the finally block runs it even
        // after the early returns for a null body, a missing code or code 401.
        requestQyt.myApplyCompanyList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(jsonObject==null){
                        showToast("服务器未返回数据.");
                        return;
                    }

                   // A missing "code" key throws and lands in the catch, where the error
                   // is only printed.
                   String code= Tools.convertObject(jsonObject.getString("code"));
                    // Beyond code 0 and 401, any other code shows the server's msg, or a general
                    // system-error text when msg is empty.
                    if(TextUtils.isEmpty(code)){
                        showToast("系统错误:未返回code.");
                        return;
                    }
                    if(code.equals("401")){
                        showTokenInvalidDialog();
                        return;
                    }
                    if(code.equals("0")){
                        // isNull covers both a missing gridDatas key and an explicit JSON null, so
                        // either counts as no rows and leaves datas empty.
                        JSONArray jsonArray= jsonObject.isNull("gridDatas")?null:jsonObject.getJSONArray("gridDatas");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        // Example: gridDatas with states 1, 0, 1 and 3 adds four rows and leaves
                        // companyCnt at 2, which updateAdapter shows as "您的账号已加入 2 家企业".
                        for (int i=0;i<jsonArray.length();i++) {
                            MemberCompanyInfo temp = JSONAnalysis.analysisMemberCompanyInfo(jsonArray.getJSONObject(i));
                            datas.add(temp);
                            //state：0:待审核、1:已通过、2:被拒绝、3:离职
                            if(temp.getState()==1){
                                companyCnt++;
                            }
                        }

                    }else{
                        String msg=!TextUtils.isEmpty(jsonObject.optString("msg"))?jsonObject.optString("msg"):"系统错误";
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    updateAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                // The Volley error is reduced to a state key and mapped to display text through
                // HttpState; the list is still updated so the spinner stops and the empty layer
                // can appear.
                String state= VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg,false);
                updateAdapter();
            }
        });
    }

    ///////itemClick////////////////////////////////////////////////////////////
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes datas directly, so datas must hold the same rows the adapter is
            // showing. While a refresh is pending datas is the new empty list and the adapter still
            // shows the old rows, so such taps are ignored.
            if (position >= datas.size()) return;
            MemberCompanyInfo cpInfo=datas.get(position);
            showCompanyClickDialog(cpInfo);
        }
    };

    /**
     * Runs after the user confirms the switch on an approved row: the chosen company is stored
     * through prefs before the convert broadcast is sent, and the screen then closes.
     */
    private void convertSucc(MemberCompanyInfo memberCompanyInfo){
        showToast("您已成功切换到"+memberCompanyInfo.getPlatCompany().getCompanyName());
        prefs.putCompanyInfo(memberCompanyInfo.getPlatCompany());
        MyBroadcast.sendConvertCompanyBroadcast(getApplicationContext());
        finish();
    }

    ///////joinCompanyApply////////////////////////////////////////////////////////////
    private void joinCompanyApply(String companyId, String memberName, String applyReason){
        // The loading dialog shown here is closed first in both the success and error callbacks,
        // so it is dismissed whatever the outcome.
        showLoadingDialog();
        requestQyt.joinCompanyApply(companyId, memberName, applyReason, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try{
                    if (jsonObject == null) {
                        showTipsDialog("服务器未返回数据.",false);
                        return;
                    }
                    String code = Tools.convertObject(jsonObject.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code.",false);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // Any code other than 0 and 401 is a refusal and is shown in a dialog rather
                    // than a toast, using the server's msg when it has one.
                    if (!code.equals("0")) {
                        String msg=!TextUtils.isEmpty(jsonObject.optString("msg"))?jsonObject.optString("msg"):"系统错误";
                        showTipsDialog(msg,false);
                        return;
                    }
                    //succ
                    showToast("您的申请已提交，请等待企业审核...");
                    // On success the whole list is reloaded from the server rather than edited in
                    // place, so the row picks up whatever state the server now reports.
                    listViewAutoRefresh();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String state= VolleyErrorHelper.getMessage(volleyError);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    ///////showApplyDialog////////////////////////////////////////////////////////////
    private void showApplyDialog(final MemberCompanyInfo memberCompanyInfo){
        // Builds the form in code: a vertical layout with a name field and a reason field sharing
        // one set of layout params with 20-pixel side and top margins.
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(20, 20, 20, 0);

        final EditText memberNameEdt=new EditText(this);
        memberNameEdt.setBackgroundResource(R.drawable.yck_bg_input_selector);
        memberNameEdt.setPadding(20, 20, 20, 20);
        // Names are cut to 12 characters and reasons (below) to 64 as they are typed; nothing else
        // checks the values, so empty fields are submitted as empty strings.
        memberNameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        memberNameEdt.setHint("请输入您的姓名");
        // The name is prefilled from the earlier application while the reason starts blank.
        memberNameEdt.setText(memberCompanyInfo.getMemberName());
        layout.addView(memberNameEdt, linearLayoutParams);

        final EditText applyReasonEdt=new EditText(CompanyApplyListActivity.this);
        applyReasonEdt.setBackgroundResource(R.drawable.yck_bg_input_selector);
        applyReasonEdt.setPadding(20, 20, 20, 20);
        applyReasonEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        applyReasonEdt.setHint("请输入您的申请理由");
        layout.addView(applyReasonEdt, linearLayoutParams);

        // setCancelable(false) keeps the back key and outside taps from closing the form, so only
        // the two buttons end it.
        new AlertDialog.Builder(CompanyApplyListActivity.this).setTitle("申请加入企业")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String memberName=memberNameEdt.getText().toString();
                        String applyReason=applyReasonEdt.getText().toString();
                        // The company id comes from the tapped row, so a new application always
                        // targets the same company as the one being retried.
                        joinCompanyApply(memberCompanyInfo.getCompanyId(),memberName,applyReason);
                    }
                }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    ///////showCompanyClickDialog////////////////////////////////////////////////////////////
    AlertDialog companyClickDialog = null;
    /**
     * Chooses a dialog by application state: pending only informs, approved offers to make the
     * company the main one, and rejected or departed offers to apply again through
     * showApplyDialog; a state outside 0 to 3 shows nothing.
     */
    private void showCompanyClickDialog(final MemberCompanyInfo memberCompanyInfo){
        int state=memberCompanyInfo.getState();
        if(state==0){
            // Only the latest dialog is kept in companyClickDialog, which onDestroy dismisses;
            // earlier ones are overwritten here.
            companyClickDialog = new AlertDialog.Builder(CompanyApplyListActivity.this).setTitle("审批中")
                    .setMessage("您的申请正在等待企业审核中.")
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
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

        }else if(state==1){
            companyClickDialog = new AlertDialog.Builder(CompanyApplyListActivity.this).setTitle("切换主企业")
                    .setMessage("您确定要将您的主企业切换为:【"+memberCompanyInfo.getPlatCompany().getCompanyName()+"】吗?")
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            convertSucc(memberCompanyInfo);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).show();

        }else if(state==2){
            companyClickDialog = new AlertDialog.Builder(CompanyApplyListActivity.this).setTitle("申请被拒绝")
                    .setMessage("您的申请已经被企业拒绝;原因是:"+memberCompanyInfo.getRejectReason())
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("重新申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showApplyDialog(memberCompanyInfo);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();

        }else if(state==3){
            companyClickDialog = new AlertDialog.Builder(CompanyApplyListActivity.this).setTitle("您已离职")
                    .setMessage("您已经从该企业离职")
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("再次申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showApplyDialog(memberCompanyInfo);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Listens for the two actions registered below; only the company-change action does anything,
     * and it reloads the list so it reflects the new company.
     */
    BroadcastReceiver myBR=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("org.mitatix.self.filter.textChange")){

            }else if(action.equals("org.mitatix.self.filter.company.change")){
                //company change and refresh
                listViewAutoRefresh();
            }
        }
    };

    /**
     * Called once from onCreate and paired with the unregister in onDestroy, so the receiver is
     * active for the whole life of the activity, including while it is in the background.
     */
    private void registerBroadcastReciver(){
        MyLog.e(TAG,"registerBroadcastReciver");
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("org.mitatix.self.filter.textChange");
        intentFilter.addAction("org.mitatix.self.filter.company.change");
        registerReceiver(myBR,intentFilter);
    }

    private void unRegisterBroadcastReciver(){
        MyLog.e(TAG,"unRegisterBroadcastReciver");
        // Any exception from unregistering, such as the one Android throws for a receiver that is
        // not registered, is ignored so onDestroy always goes on to super.
        try{
            unregisterReceiver(myBR);
        }catch(Exception e){

        }
    }

    /**
     * These lifecycle overrides only log and defer to the base class; registration and cleanup
     * happen in onCreate and onDestroy.
     */
    @Override
    public void onStart(){
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLog.e(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause(){
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        MyLog.e(TAG, "onDestroy");
        // The receiver is removed and the last row dialog dismissed before super.onDestroy, so
        // neither outlives the activity.
        unRegisterBroadcastReciver();
        if(companyClickDialog !=null){
            companyClickDialog.dismiss();
        }
        super.onDestroy();
    }


}
