/*
 * Shows one project's detail screen and lets the user change a milestone's state from a bottom
 * popup. onResume calls getProDetail, which parses the server response into the project bean, the
 * scope flags, the report counters, a milestone group list with a parallel list of child lists,
 * and a target list. It then always ends in fillView, which pushes all of that into the views and
 * both adapters. Three header tabs switch between a project layer, a milestone report and a target
 * report; each report row opens a web view built from the host, the project id, a module key and
 * the stored token. showMilestoneStatus and milestonePublic find a milestone by group and child
 * index in the shared child lists, set its new state and hand it to milestoneStateChange. That
 * method sends the update, puts the old state back when the server does not accept it, and
 * re-fetches the whole detail when it does.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProDetailMilestoneGroupAdapter;
import com.torvilix.pms.oa.protask.adapter.ProDetailTargetAdapter;
import com.torvilix.pms.oa.protask.bean.PositionBean;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneGroupTreeBean;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.torvilix.pms.oa.work.act.WorkRedirectWebViewActivity;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.DecimalDigitsInputFilter;
import org.mitatix.diy.PopupWindowManager;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 项目详情
 * */
public class ProjectDetailActivity extends BaseActivity {
    /**
     * Log tag used by the lifecycle logs and by both Volley error listeners.
     */
    private String TAG = ProjectDetailActivity.class.getSimpleName();

    /**
     * Project id read once from the "proId" intent extra; it is sent with every detail request and
     * becomes the businessId parameter of every report URL.
     */
    private String currProId;

    /**
     * Back button; the three TextViews below are the header tabs that decide which of
     * proDetailLayer, milestoneReportLayer and targetReportLayer is visible.
     */
    private TextView leftBtn;
    private TextView proDetailViewTv;
    private TextView milestoneViewTv;
    private TextView targetViewTv;

    /************************项目视图布局****************************/

    LinearLayout proDetailLayer;
    //概要数据
    TextView proDetailNameTv;
    TextView proDetailStateTv;
    TextView proDetailFuzerenValueTv;
    TextView proDetailZhouqiValueTv;

    /**
     * Inner tabs of the project layer; they toggle milestoneListLayer against targetListLayer.
     */
    TextView proDetailMilestoneTab;
    TextView proDetailTargetTab;
    LinearLayout milestoneListLayer;
    TextView milestoneAddBtn;
    /**
     * Expandable list whose groups come from milestoneGroupTree and whose children come from
     * milestoneTressChild.
     */
    private ExpandableListView proDetailMilestoneListview;
    private ProDetailMilestoneGroupAdapter milestoneAdapter;

    LinearLayout targetListLayer;
    TextView targetAddBtn;
    /**
     * Flat target list backed by targetInfoList.
     */
    private ListView proDetailTargetListview;
    private ProDetailTargetAdapter targetAdapter;

    /************************里程碑报表****************************/
    ScrollView milestoneReportLayer;
    //工时与成员
    TextView zgsCountTv;
    TextView ybgsCountTv;
    TextView jhgsCountTv;
    TextView glcyCountTv;
    //里程碑
    LinearLayout lcbViewLayer;
    TextView lcbZsCountTv;
    TextView lcbYwcCountTv;
    TextView lcbYyqCountTv;
    //主任务
    LinearLayout zrwViewLayer;
    TextView zrwZsCountTv;
    TextView zrwYwcCountTv;
    TextView zrwYyqCountTv;
    //任务
    LinearLayout rwViewLayer;
    TextView rwZsCountTv;
    TextView rwYwcCountTv;
    TextView rwYyqCountTv;
    //日报
    LinearLayout rbViewLayer;
    TextView gsqkTv;
    /************************目标报表****************************/
    ScrollView targetReportLayer;
    //目标
    LinearLayout zmbViewLayer;
    TextView mbzsCountTv;
    //项目目标
    LinearLayout xmmbViewLayer;
    TextView xmmbZsCountTv;
    TextView xmmbYwcCountTv;
    TextView xmmbWwcCountTv;
    //培训目标
    LinearLayout pxmbViewLayer;
    TextView pxmbZsCountTv;
    TextView pxmbYwcCountTv;
    TextView pxmbWwcCountTv;

    /************************数据模型****************************/
    String taskScopeAuth = "0";
    /**
     * Scope flags from the detail response, kept as strings and defaulting to "0". fillView hides
     * the matching add button when a flag equals "0" and shows it for any other value, and the
     * same flags are passed on to the adapters.
     */
    String mileScopeAuth = "0";
    String targetScopeAuth = "0";
    //=======项目数据
    private ProItemInfo proItemInfo = new ProItemInfo();
    /**
     * Team members, refilled only when the response carries a non-empty "teams" array; an empty or
     * missing array keeps the previous entries.
     */
    private ArrayList<ProTeamInfo> teamInfoList = new ArrayList<>();

    private  ArrayList<ProTargetInfo> targetInfoList = new ArrayList<>();

    private ArrayList<ProTaskInfo> taskInfoList = new ArrayList<>();

    /**
     * Children per milestone group: outer index i holds the children of milestoneGroupTree.get(i),
     * so both lists must stay the same length and in the same order. The child-click handler, the
     * popup and milestonePublic all look milestones up here by group and child position.
     */
    private ArrayList<ArrayList<ProMilestoneInfo>> milestoneTressChild = new ArrayList<>();
    private ArrayList<ProMilestoneGroupTreeBean> milestoneGroupTree = new ArrayList<ProMilestoneGroupTreeBean>();

    //=======报表
    private Integer milestoneTotalCnt = 0;
    /**
     * Counters start at 0, so a fillView that runs before any successful parse shows "0" in every
     * report cell. Each is later overwritten by optInt on the response, which also gives 0 when
     * the key is absent.
     */
    private Integer milestoneYwcCnt = 0;
    private Integer milestoneDelayCnt = 0;
    private Integer primaryTaskTotalCnt = 0;
    private Integer primaryTaskYwcCnt = 0;
    private Integer primaryTaskDelayCnt = 0;
    private Integer childTaskTotalCnt = 0;
    private Integer childTaskYwcCnt = 0;
    private Integer childTaskDelayCnt = 0;
    private Integer principalCnt = 0;
    private Integer primaryTaskWh = 0;
    private Integer childTaskWh = 0;
    private Integer actualWh = 0;

    /**
     * Target counters shown on the target report; each is filled by optInt in the same way, so a
     * missing key reads as 0.
     */
    private Integer targetTotalCnt = 0;//目标总数
    private Integer targetYwcCnt = 0;//目标已完成数
    private Integer targetXmCnt = 0;//项目目标总数
    private Integer targetPxCnt = 0;//培训目标总数
    private Integer targetXmwwc = 0;//项目目标未完成数
    private Integer targetXmywc = 0;//项目目标已完成数
    private Integer targetPxwwc = 0;//培训目标未完成数
    private Integer targetPxywc = 0;//培训目标已完成数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById in it depends on this
        // content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        // getStringExtra returns null when the launching intent has no "proId", and that null is
        // then passed to every request and URL unchanged.
        currProId = getIntent().getStringExtra("proId");

        // Only binds views and listeners. The first data request comes from onResume, which the
        // lifecycle runs right after onCreate, so opening the screen triggers exactly one fetch.
        initView();
    }

    private void initView(){
        leftBtn = (TextView)findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header tab listeners below use layers that are looked up further down in this
        // method. This works only because a click cannot arrive until initView has returned.
        proDetailViewTv = findViewById(R.id.proDetailViewTv);
        milestoneViewTv = findViewById(R.id.milestoneViewTv);
        targetViewTv = findViewById(R.id.targetViewTv);
        // Each header handler sets exactly one layer to VISIBLE and the other two to GONE, and
        // gives only its own tab white text and a "choose" background. Adding a tab therefore
        // means updating all three handlers as well as writing the new one.
        proDetailViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proDetailLayer.setVisibility(View.VISIBLE);
                milestoneReportLayer.setVisibility(View.GONE);
                targetReportLayer.setVisibility(View.GONE);
                proDetailViewTv.setTextColor(getResources().getColor(R.color.white));
                proDetailViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_choose));
                milestoneViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                milestoneViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_mid_normal));
                targetViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                targetViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_normal));
            }
        });
        milestoneViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proDetailLayer.setVisibility(View.GONE);
                milestoneReportLayer.setVisibility(View.VISIBLE);
                targetReportLayer.setVisibility(View.GONE);
                proDetailViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                proDetailViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_normal));
                milestoneViewTv.setTextColor(getResources().getColor(R.color.white));
                milestoneViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_mid_choose));
                targetViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                targetViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_normal));
            }
        });
        targetViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proDetailLayer.setVisibility(View.GONE);
                milestoneReportLayer.setVisibility(View.GONE);
                targetReportLayer.setVisibility(View.VISIBLE);
                proDetailViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                proDetailViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_left_normal));
                milestoneViewTv.setTextColor(getResources().getColor(R.color.pro_detail_title_normal));
                milestoneViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_mid_normal));
                targetViewTv.setTextColor(getResources().getColor(R.color.white));
                targetViewTv.setBackground(getDrawable(R.drawable.pro_overview_detail_title_right_choose));
            }
        });
        /********************************************************项目视图布局***********************************************************/
        proDetailLayer = (LinearLayout)findViewById(R.id.proDetailLayer);
        proDetailNameTv = (TextView)findViewById(R.id.proDetailNameTv);
        proDetailStateTv = (TextView)findViewById(R.id.proDetailStateTv);

        proDetailFuzerenValueTv = (TextView)findViewById(R.id.proDetailFuzerenValueTv);
        proDetailZhouqiValueTv = (TextView)findViewById(R.id.proDetailZhouqiValueTv);

        proDetailMilestoneTab = (TextView)findViewById(R.id.proDetailMilestoneTab);
        proDetailTargetTab = (TextView)findViewById(R.id.proDetailTargetTab);
        // Same one-of-two pattern as the header tabs: the clicked tab gets blueDark text and the
        // "choose" underline, and the other gets the normal style.
        proDetailMilestoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milestoneListLayer.setVisibility(View.VISIBLE);
                targetListLayer.setVisibility(View.GONE);
                proDetailMilestoneTab.setTextColor(getResources().getColor(R.color.blueDark));
                proDetailMilestoneTab.setBackground(getDrawable(R.drawable.yck_bg_under_border_blue_choose));
                proDetailTargetTab.setTextColor(getResources().getColor(R.color.textCommon));
                proDetailTargetTab.setBackground(getDrawable(R.drawable.yck_bg_under_border_blue_normal));
            }
        });
        proDetailTargetTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milestoneListLayer.setVisibility(View.GONE);
                targetListLayer.setVisibility(View.VISIBLE);
                proDetailMilestoneTab.setTextColor(getResources().getColor(R.color.textCommon));
                proDetailMilestoneTab.setBackground(getDrawable(R.drawable.yck_bg_under_border_blue_normal));
                proDetailTargetTab.setTextColor(getResources().getColor(R.color.blueDark));
                proDetailTargetTab.setBackground(getDrawable(R.drawable.yck_bg_under_border_blue_choose));
            }
        });

        milestoneListLayer = findViewById(R.id.milestoneListLayer);
        milestoneAddBtn = findViewById(R.id.milestoneAddBtn);
        // Opens milestone creation with the project bean and fixed extras: type id "-1", empty
        // type name, alias and group key, and kind "0". proItemInfo is read at click time, so it
        // is the bean produced by the latest parse.
        milestoneAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectDetailActivity.this, MilestoneCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProItemInfo", (Serializable) proItemInfo);
                bundle.putString("milestoneTypeId","-1");
                bundle.putString("milestoneTypeName","");
                bundle.putString("milestoneTypeAlias","");
                bundle.putString("milestoneGroupKey","");
                bundle.putString("milestoneKind","0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        proDetailMilestoneListview = (ExpandableListView)findViewById(R.id.proDetailMilestoneListview);
        // The adapter gets the same list objects that getProDetail clears and refills in place.
        // fillView passes them again with the current project bean and scope flag, then calls
        // notifyDataSetChanged after each fetch.
        milestoneAdapter = new ProDetailMilestoneGroupAdapter(ProjectDetailActivity.this);
        milestoneAdapter.setData(milestoneGroupTree,milestoneTressChild);
        milestoneAdapter.setProItemInfo(proItemInfo);
        milestoneAdapter.setScopeAuth(mileScopeAuth);
        proDetailMilestoneListview.setAdapter(milestoneAdapter);
        // Resolves the clicked child with the positions the list reports, which is correct only
        // while milestoneTressChild stays parallel to the groups. Returning true marks the click
        // as consumed.
        proDetailMilestoneListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(ProjectDetailActivity.this, ProjectMilestoneTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mileScopeAuth",mileScopeAuth);
                // The milestone bean is passed as a Serializable extra together with the current
                // mileScopeAuth flag.
                bundle.putSerializable("proMilestoneInfo",(Serializable) milestoneTressChild.get(groupPosition).get(childPosition));
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });

        targetListLayer = findViewById(R.id.targetListLayer);
        targetAddBtn = findViewById(R.id.targetAddBtn);
        // Target creation receives only the current project bean, read at click time like the
        // milestone button.
        targetAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectDetailActivity.this, ProTargetCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProItemInfo", (Serializable) proItemInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        proDetailTargetListview = (ListView)findViewById(R.id.proDetailTargetListview);
        targetAdapter = new ProDetailTargetAdapter(ProjectDetailActivity.this);
        targetAdapter.setData(targetInfoList);
        targetAdapter.setScopeAuth(targetScopeAuth);
        proDetailTargetListview.setAdapter(targetAdapter);
        // Opens the target detail screen with the adapter's item at the clicked position as the
        // "ProTargetInfo" extra.
        proDetailTargetListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectDetailActivity.this, ProTargetDetailActivity.class);
                intent.putExtra("ProTargetInfo", targetAdapter.getItem(position));
                startActivity(intent);
            }
        });
        /********************************************************里程碑报表***********************************************************/
        milestoneReportLayer = (ScrollView) findViewById(R.id.milestoneReportLayer);
        // Cells of the hours-and-members block; fillView sets zgsCountTv from primaryTaskWh,
        // ybgsCountTv from actualWh, jhgsCountTv from childTaskWh and glcyCountTv from
        // principalCnt.
        zgsCountTv = (TextView)findViewById(R.id.zgsCountTv);
        ybgsCountTv = (TextView)findViewById(R.id.ybgsCountTv);
        jhgsCountTv = (TextView)findViewById(R.id.jhgsCountTv);
        glcyCountTv = (TextView)findViewById(R.id.glcyCountTv);

        //里程碑
        lcbViewLayer = (LinearLayout) findViewById(R.id.lcbViewLayer);
        // Each report row opens the same web view with the same URL and token and differs only in
        // the module key. A host value H and a project id 42 give
        // "H/work/workRedirect.html?businessId=42".
        lcbViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //里程碑跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                // The module value is taken from the Constants map under "milestoneReport"; the
                // task rows use "primaryTaskReport" and "taskReport", and the hours row uses
                // "dailyReport".
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("milestoneReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        lcbZsCountTv = (TextView)findViewById(R.id.lcbZsCountTv);
        lcbYwcCountTv = (TextView)findViewById(R.id.lcbYwcCountTv);
        lcbYyqCountTv = (TextView)findViewById(R.id.lcbYyqCountTv);

        //主任务
        zrwViewLayer = (LinearLayout) findViewById(R.id.zrwViewLayer);
        // Primary task row; same redirect as the milestone row with the "primaryTaskReport" module
        // key.
        zrwViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //主任务跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("primaryTaskReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        zrwZsCountTv = (TextView)findViewById(R.id.zrwZsCountTv);
        zrwYwcCountTv = (TextView)findViewById(R.id.zrwYwcCountTv);
        zrwYyqCountTv = (TextView)findViewById(R.id.zrwYyqCountTv);

        //任务
        rwViewLayer = (LinearLayout) findViewById(R.id.rwViewLayer);
        // Task row; same redirect with the "taskReport" module key.
        rwViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //任务跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("taskReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        rwZsCountTv = (TextView)findViewById(R.id.rwZsCountTv);
        rwYwcCountTv = (TextView)findViewById(R.id.rwYwcCountTv);
        rwYyqCountTv = (TextView)findViewById(R.id.rwYyqCountTv);

        //每日工时
        rbViewLayer = (LinearLayout) findViewById(R.id.rbViewLayer);
        // Hours row; same redirect with the "dailyReport" module key.
        rbViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //每日工时跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("dailyReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        // Shows reported hours over planned child-task hours, filled in fillView.
        gsqkTv = (TextView)findViewById(R.id.gsqkTv);

        /********************************************************目标报表***********************************************************/
        targetReportLayer = (ScrollView) findViewById(R.id.targetReportLayer);
        //目标
        zmbViewLayer = (LinearLayout) findViewById(R.id.zmbViewLayer);
        // All three target rows use the "targetReport" key, so they open the same page.
        zmbViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //目标跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("targetReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        mbzsCountTv = (TextView)findViewById(R.id.mbzsCountTv);

        //项目目标
        xmmbViewLayer = (LinearLayout) findViewById(R.id.xmmbViewLayer);
        // Same redirect and module key as the total-target row above.
        xmmbViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //目标跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("targetReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        xmmbZsCountTv = (TextView)findViewById(R.id.xmmbZsCountTv);
        xmmbYwcCountTv = (TextView)findViewById(R.id.xmmbYwcCountTv);
        xmmbWwcCountTv = (TextView)findViewById(R.id.xmmbWwcCountTv);

        //培训目标
        pxmbViewLayer = (LinearLayout) findViewById(R.id.pxmbViewLayer);
        // Same redirect and module key as the other two target rows.
        pxmbViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //目标跳转
                Intent intent = new Intent(ProjectDetailActivity.this, WorkRedirectWebViewActivity.class);
                intent.putExtra("url",requestPms.getHost()+"/work/workRedirect.html?businessId="+currProId);
                intent.putExtra("module",Constants.getBusinessDetailH5Module().get("targetReport"));
                intent.putExtra("token",prefs.getPmsToken());
                startActivity(intent);
            }
        });

        pxmbZsCountTv = (TextView)findViewById(R.id.pxmbZsCountTv);
        pxmbYwcCountTv = (TextView)findViewById(R.id.pxmbYwcCountTv);
        pxmbWwcCountTv = (TextView)findViewById(R.id.pxmbWwcCountTv);
    }

    /**
     * Copies every parsed field into the views. Its only caller is the finally block of
     * getProDetail's response listener, so it runs after each server answer, whether that answer
     * was parsed or rejected.
     */
    private void fillView(){
        // Returns before touching any view when the project bean is null, which also skips the
        // adapter refresh and the report cells.
        if(proItemInfo == null){
            return;
        }
        proDetailNameTv.setText(proItemInfo.getProName());
        proDetailFuzerenValueTv.setText(proItemInfo.getProManagerName());
        // The period is shown as the create day and the end day joined by " - ".
        proDetailZhouqiValueTv.setText(proItemInfo.getProCreateDay()
                +" - "+proItemInfo.getProEndDay());
        String state = "";
        // Maps life-cycle codes 0 to 5 onto their labels; for example 3 gives "执行中". Any other
        // value leaves the label empty.
        int s = proItemInfo.getProLifeCycle();
        if(s == 0){
            state = "立项";
        }else if(s == 1){
            state = "指派";
        }else if(s == 2){
            state = "领取";
        }else if(s == 3){
            state = "执行中";
        }else if(s == 4){
            state = "完成";
        }else if(s == 5){
            state = "终止";
        }
        proDetailStateTv.setText(state);

        // Re-evaluated on every fill because a later fetch can change the flag. The button starts
        // visible or hidden according to the layout until the first fill.
        if(mileScopeAuth.equals("0")){
            milestoneAddBtn.setVisibility(View.GONE);
        }else{
            milestoneAddBtn.setVisibility(View.VISIBLE);
        }
        if(targetScopeAuth.equals("0")){
            targetAddBtn.setVisibility(View.GONE);
        }else{
            targetAddBtn.setVisibility(View.VISIBLE);
        }

        // The project bean may be a new object after a parse, so it is handed to the adapter again
        // before the refresh.
        milestoneAdapter.setData(milestoneGroupTree,milestoneTressChild);
        milestoneAdapter.setProItemInfo(proItemInfo);
        milestoneAdapter.setScopeAuth(mileScopeAuth);
        milestoneAdapter.notifyDataSetChanged();
        // The target adapter gets its flag and list in the same way before being notified.
        targetAdapter.setScopeAuth(targetScopeAuth);
        targetAdapter.setData(targetInfoList);
        targetAdapter.notifyDataSetChanged();

        // Integer.toString gives plain digits; every counter is non-null because it starts at 0
        // and optInt returns a primitive.
        zgsCountTv.setText(primaryTaskWh.toString());
        ybgsCountTv.setText(actualWh.toString());
        jhgsCountTv.setText(childTaskWh.toString());
        glcyCountTv.setText(principalCnt.toString());
        lcbZsCountTv.setText(milestoneTotalCnt.toString());
        lcbYwcCountTv.setText(milestoneYwcCnt.toString());
        lcbYyqCountTv.setText(milestoneDelayCnt.toString());

        zrwZsCountTv.setText(primaryTaskTotalCnt.toString());
        zrwYwcCountTv.setText(primaryTaskYwcCnt.toString());
        zrwYyqCountTv.setText(primaryTaskDelayCnt.toString());

        rwZsCountTv.setText(childTaskTotalCnt.toString());
        rwYwcCountTv.setText(childTaskYwcCnt.toString());
        rwYyqCountTv.setText(childTaskDelayCnt.toString());

        // Reported over planned hours; actualWh 12 and childTaskWh 40 display "12 / 40".
        gsqkTv.setText(actualWh.toString() + " / "
                + childTaskWh.toString());

        // Total-target cell, followed by the completed and open cells for each of the two target
        // groups.
        mbzsCountTv.setText(targetTotalCnt.toString());
        xmmbZsCountTv.setText(targetXmCnt.toString());
        xmmbYwcCountTv.setText(targetXmywc.toString());
        xmmbWwcCountTv.setText(targetXmwwc.toString());
        pxmbZsCountTv.setText(targetPxCnt.toString());
        pxmbYwcCountTv.setText(targetPxywc.toString());
        pxmbWwcCountTv.setText(targetPxwwc.toString());
    }

    /**
     * Requests the project detail and rebuilds the screen's model from the answer. It is called
     * from onResume and after each accepted milestone update.
     */
    private void getProDetail(String proId){
        // Both listeners close this dialog first, so it never outlives the request.
        showLoadingDialog();
        requestPms.getProTaskDetail(proId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try{
                    // A null body shows a tip; the early return still passes through finally, so
                    // fillView repaints the previous data.
                    if(jsonObject == null ){
                        showTipsDialog("服务器未返回数据.",false);
                        return;
                    }else{
                        // JSONObject.getString throws when "code" is missing. That lands in the
                        // catch, which shows the exception message.
                        String code = Tools.convertObject(jsonObject.getString("code")) ;
                        if(TextUtils.isEmpty(code)){
                            showTipsDialog("系统错误:未返回code",false);
                            return;
                        }
                        // Code "401" shows the token dialog and leaves every field as it was.
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        }
                        if(code.equals("0")){
                            // The project bean is replaced only when "pro" is present and not JSON
                            // null; otherwise the earlier bean is kept.
                            JSONObject jsonObjectPro = jsonObject.isNull("pro")?null:jsonObject.getJSONObject("pro");
                            if(jsonObjectPro != null){
                                proItemInfo = JSONAnalysis.analysisProItemInfo(jsonObjectPro);
                            }
                            // optString with "0" as fallback, so a missing key withholds the
                            // permission.
                            taskScopeAuth = jsonObject.optString("taskScopeAuth","0");
                            mileScopeAuth = jsonObject.optString("mileScopeAuth","0");
                            targetScopeAuth = jsonObject.optString("targetScopeAuth","0");
                            //==========================================ProTeamInfo=====================================================
                            JSONArray jsonArrayTeam = jsonObject.isNull("teams")?null:jsonObject.getJSONArray("teams");
                            // Cleared only when the array has entries, so an empty "teams" array
                            // does not wipe the current list.
                            if(jsonArrayTeam != null && jsonArrayTeam.length() > 0){
                                teamInfoList.clear();
                                for (int i = 0; i < jsonArrayTeam.length(); i++){
                                    JSONObject jsonTeam = jsonArrayTeam.getJSONObject(i);
                                    ProTeamInfo proTeamInfo = JSONAnalysis.analysisProTeamInfo(jsonTeam);
                                    teamInfoList.add(proTeamInfo);
                                }
                            }
                            //==========================================ProDetailReport=====================================================
                            principalCnt = jsonObject.optInt("principalCnt");
                            // Hour totals and member count; optInt turns absent or non-numeric
                            // values into 0.
                            primaryTaskWh = jsonObject.optInt("primaryTaskWh");
                            childTaskWh = jsonObject.optInt("childTaskWh");
                            actualWh = jsonObject.optInt("actualWh");

                            // Milestone, primary-task and child-task counters, each read as total,
                            // completed and delayed.
                            milestoneYwcCnt = jsonObject.optInt("milestoneYwcCnt");
                            milestoneTotalCnt = jsonObject.optInt("milestoneTotalCnt");
                            milestoneDelayCnt = jsonObject.optInt("milestoneDelayCnt");

                            primaryTaskYwcCnt = jsonObject.optInt("primaryTaskYwcCnt");
                            primaryTaskTotalCnt = jsonObject.optInt("primaryTaskTotalCnt");
                            primaryTaskDelayCnt = jsonObject.optInt("primaryTaskDelayCnt");

                            childTaskYwcCnt = jsonObject.optInt("childTaskYwcCnt");
                            childTaskTotalCnt = jsonObject.optInt("childTaskTotalCnt");
                            childTaskDelayCnt = jsonObject.optInt("childTaskDelayCnt");
                            //==========================================ProMilestoneTreeBean=====================================================
                            JSONArray jsonArrayTree = jsonObject.isNull("milestoneGroupTree")?null:jsonObject.getJSONArray("milestoneGroupTree");//里程碑树
                            if(jsonArrayTree != null){
                                // Both milestone lists are rebuilt whenever the server sends a
                                // tree; a missing tree leaves the previous groups and children
                                // in place.
                                milestoneGroupTree.clear();
                                milestoneTressChild.clear();
                                for(int i = 0; i < jsonArrayTree.length(); i++){
                                    JSONObject jsonObjectTree = jsonArrayTree.getJSONObject(i);
                                    //child
                                    JSONArray jsonArrayChild = jsonObjectTree.isNull("childList")?null:jsonObjectTree.getJSONArray("childList");
                                    // Groups whose "childList" is missing or empty are skipped
                                    // entirely, neither the group bean nor an empty child list
                                    // being added, which keeps both lists parallel. Groups A with
                                    // 2 children, B with none and C with 1 give groups [A, C] and
                                    // children [[2 items], [1 item]].
                                    if(jsonArrayChild != null && jsonArrayChild.length() > 0){
                                        ArrayList<ProMilestoneInfo> proMilestoneInfoArrayList = new ArrayList<>();
                                        for(int c = 0; c < jsonArrayChild.length(); c++){
                                            JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(c);
                                            ProMilestoneInfo proMilestoneInfo = JSONAnalysis.analysisProMilestoneInfo(jsonObjectChild);
                                            proMilestoneInfoArrayList.add(proMilestoneInfo);
                                        }
                                        // The child list and its group bean are added in the same
                                        // branch, so index i of both lists always refers to the
                                        // same group.
                                        milestoneTressChild.add(proMilestoneInfoArrayList);
                                        ProMilestoneGroupTreeBean proMilestoneGroupTreeBean = JSONAnalysis.analysisProMilestoneGroupTreeBean(jsonObjectTree);
                                        milestoneGroupTree.add(proMilestoneGroupTreeBean);
                                    }
                                }
                            }
                            //==========================================ProTargetTreeBean=====================================================
                            targetTotalCnt = jsonObject.optInt("targetTotalCnt");
                            // Target counters are read even when targetInfos is absent, so they
                            // can change while the list itself stays as it was.
                            targetYwcCnt = jsonObject.optInt("targetYwcCnt");
                            targetXmCnt = jsonObject.optInt("targetXmCnt");
                            targetXmwwc = jsonObject.optInt("targetXmwwc");
                            targetXmywc = jsonObject.optInt("targetXmywc");
                            targetPxCnt = jsonObject.optInt("targetPxCnt");
                            targetPxwwc = jsonObject.optInt("targetPxwwc");
                            targetPxywc = jsonObject.optInt("targetPxywc");

                            JSONArray jsonArrayTargetTree = jsonObject.isNull("targetInfos")?null:jsonObject.getJSONArray("targetInfos");//目标树
                            // The target list is replaced whenever the server sends an array;
                            // otherwise the earlier targets stay.
                            if(jsonArrayTargetTree != null) {
                                // Cleared and refilled in place, so the adapter that already holds
                                // this list sees the new items after fillView notifies it.
                                targetInfoList.clear();
                                for (int i = 0; i < jsonArrayTargetTree.length(); i++) {
                                    JSONObject jsonObjectTargetTree = jsonArrayTargetTree.getJSONObject(i);
                                    ProTargetInfo proTargetInfo = JSONAnalysis.analysisProTargetInfo(jsonObjectTargetTree);
                                    targetInfoList.add(proTargetInfo);
                                }
                            }
                        }else{
                            // Any other code shows the server's "msg" when it is non-empty, or
                            // "系统错误" otherwise; no field is changed on this path.
                            String msg = "系统错误";
                            if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                                msg = jsonObject.optString("msg");
                            }
                            showTipsDialog(msg,false);
                        }
                    }
                }catch (Exception e){
                    // Any JSON or parse failure shows its message. Fields assigned before the
                    // failure keep their new values, while the rest keep their old ones.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }finally {
                    // Runs after every exit from the try, including the early returns for a null
                    // body, a missing code and 401. The views therefore always repaint from
                    // whatever the fields hold at that point.
                    fillView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path does not call fillView, so the views keep their last rendered
                // values.
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                // The helper's result is used as a key into the HTTP state map to find the text
                // for the tip dialog.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha; showMilestoneStatus uses 0.5 to dim the screen behind
        // the popup, and dismissal and a successful update set it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0 1.0是不透明0.0是透明
        getWindow().setAttributes(lp);
    }

    /**
     * Builds and shows the status popup for the milestone at the given group and child position.
     */
    public void showMilestoneStatus(PositionBean position) {

        View _view = LayoutInflater.from(this).inflate(R.layout.pop_milestone_view, null);
        // The popup is handled through the shared instance from getInstance, and cancel, dismissal
        // and a successful update all close it through getInstance again.
        PopupWindowManager manager = PopupWindowManager.getInstance().init(_view);

        TextView popMilestoneTopState = (TextView) _view.findViewById(R.id.popMilestoneTopState);
        final TextView popMilestoneStateFirst = (TextView) _view.findViewById(R.id.popMilestoneStateFirst);
        final TextView popMilestoneStateSecond = (TextView) _view.findViewById(R.id.popMilestoneStateSecond);
        final EditText popMilestoneProgressEv = (EditText)_view.findViewById(R.id.popMilestoneProgressEv);
        // At most 2 decimal places and 8 characters for the progress field; the cost-scale field
        // below gets the same filters.
        popMilestoneProgressEv.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(2),//限制小数位数
                new InputFilter.LengthFilter(8),//限制输入的长度
        });
        final EditText popMilestoneScodeEv = (EditText)_view.findViewById(R.id.popMilestoneScodeEv);
        popMilestoneScodeEv.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(2),//限制小数位数
                new InputFilter.LengthFilter(8),//限制输入的长度
        });
        final EditText popMilestoneMemoEv = (EditText)_view.findViewById(R.id.popMilestoneMemoEv);
        TextView popMilestoneCancelBtn = (TextView) _view.findViewById(R.id.popMilestoneCancelBtn);/**取消按钮*/
        TextView popMilestoneSubmitBtn = (TextView) _view.findViewById(R.id.popMilestoneSubmitBtn);/**提交按钮*/
        final ConstraintLayout progressLayout = (ConstraintLayout)_view.findViewById(R.id.pop_milestone_progress_layout_bg);
        final ConstraintLayout memoLayout = (ConstraintLayout)_view.findViewById(R.id.pop_milestone_memo_layout_bg);

        // Both indices must be valid for the current lists, and the bean found here is the live
        // object that the adapter also displays.
        final ProMilestoneInfo milestoneInfo = milestoneTressChild.get(position.groupId).get(position.childId);
        // Progress and cost scale are pre-filled only when they are above zero. A zero value
        // leaves the field empty, so finishing the milestone forces the user to type one.
        if(milestoneInfo.getProProgress().compareTo(BigDecimal.ZERO) > 0){
            popMilestoneProgressEv.setText(milestoneInfo.getProProgress().toString());
        }
        if(milestoneInfo.getCostScale().compareTo(BigDecimal.ZERO) > 0){
            popMilestoneScodeEv.setText(milestoneInfo.getCostScale().toString());
        }
        popMilestoneMemoEv.setText(milestoneInfo.getMemo());

        // Maps the state to its label. Paused (2) highlights the second button and finished (4)
        // highlights the first, while states 0, 1 and 3 highlight neither.
        int state = milestoneInfo.getState();
        if(state == 0){
            popMilestoneTopState.setText("未发布");
        }else if(state == 1){
            popMilestoneTopState.setText("进行中");
        }else if(state == 2){
            popMilestoneTopState.setText("已暂停");
            popMilestoneStateFirst.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
            popMilestoneStateFirst.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            popMilestoneStateSecond.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
            popMilestoneStateSecond.setTextColor(getResources().getColor(R.color.white));
        }else if(state == 3){
            popMilestoneTopState.setText("已延期");
        }else if(state == 4){
            popMilestoneTopState.setText("已完成");
            popMilestoneStateFirst.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
            popMilestoneStateFirst.setTextColor(getResources().getColor(R.color.white));
            popMilestoneStateSecond.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
            popMilestoneStateSecond.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
        }

        // nInfo records the state picked in the popup and the checked values. milestoneInfo's state is overwritten
        // only on a valid submit, so cancelling leaves it unchanged.
        final ProMilestoneInfo nInfo = new ProMilestoneInfo();
        // Starts from the milestone's current state, so submitting without picking a button
        // re-sends it. A paused milestone goes out as 2 again, while a running one (1) only gets
        // the "请选择变更状态" toast.
        nInfo.setState(milestoneInfo.getState());
        popMilestoneStateFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // The first button selects finished and shows the progress and memo blocks, which
                // submit then validates.
                nInfo.setState(4);
                popMilestoneStateFirst.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
                popMilestoneStateFirst.setTextColor(getResources().getColor(R.color.white));
                popMilestoneStateSecond.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                popMilestoneStateSecond.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
                progressLayout.setVisibility(View.VISIBLE);
                memoLayout.setVisibility(View.VISIBLE);
            }
        });
        popMilestoneStateSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // The second button selects paused and hides the progress and memo blocks, so a
                // pause is submitted with no input checks.
                nInfo.setState(2);
                popMilestoneStateFirst.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_bg));
                popMilestoneStateFirst.setTextColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
                popMilestoneStateSecond.setBackground(getResources().getDrawable(R.drawable.pop_milestone_btn_choose_bg));
                popMilestoneStateSecond.setTextColor(getResources().getColor(R.color.white));

                progressLayout.setVisibility(View.GONE);
                memoLayout.setVisibility(View.GONE);
            }
        });

        /**
         * 取消
         */
        popMilestoneCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; milestoneInfo is untouched because nothing is
                // written to it before a valid submit.
                PopupWindowManager.getInstance().close();
            }
        });

        /**
         * 提交
         */
        popMilestoneSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // Finishing requires progress, cost scale and memo in that order, and the first
                // failed check shows a toast and returns.
                if(nInfo.getState() == 4){//完成
                    //校验项目完成度
                    if(TextUtils.isEmpty(popMilestoneProgressEv.getText())){
                        showToast("请输入项目完成度");
                        return;
                    }else{
                        // Truncates to two decimals before the range test, so "99.999" becomes
                        // 99.99. Both ends are inclusive: 0 and 100 pass, while 100.5 becomes
                        // 100.50 and is rejected.
                        BigDecimal progress = new BigDecimal(popMilestoneProgressEv.getText().toString()).setScale(2,BigDecimal.ROUND_DOWN);
                        if(progress.compareTo(BigDecimal.ZERO) < 0 || progress.compareTo(new BigDecimal(100)) > 0){
                            showToast("项目完成度输入值应在0～100之间");
                            return;
                        }
                        nInfo.setProProgress(progress);
                    }
                    //校验成本占比
                    if(TextUtils.isEmpty(popMilestoneScodeEv.getText())){
                        showToast("请输入成本占比");
                        return;
                    }else{
                        // Same truncation and inclusive 0 to 100 range as the progress check.
                        BigDecimal costScale = new BigDecimal(popMilestoneScodeEv.getText().toString()).setScale(2,BigDecimal.ROUND_DOWN);
                        if(costScale.compareTo(BigDecimal.ZERO) < 0 || costScale.compareTo(new BigDecimal(100)) > 0){
                            showToast("成本占比输入值应在0～100之间");
                            return;
                        }
                        nInfo.setCostScale(costScale);
                    }
                    //校验描述
                    if(TextUtils.isEmpty(popMilestoneMemoEv.getText())){
                        showToast("请输入描述");
                        return;
                    }else{
                        // Progress, cost scale and memo are copied onto the live milestone only
                        // after all three checks pass, so a failed check leaves it unchanged.
                        milestoneInfo.setProProgress(nInfo.getProProgress());
                        milestoneInfo.setCostScale(nInfo.getCostScale());
                        milestoneInfo.setMemo(popMilestoneMemoEv.getText().toString());
                    }
                }
                // Only paused (2) and finished (4) can be submitted from the popup.
                if(nInfo.getState() == 2|| nInfo.getState() == 4){
                    // The old state is captured before it is overwritten so that
                    // milestoneStateChange can restore it if the update fails.
                    int prevState = milestoneInfo.getState();
                    milestoneInfo.setState(nInfo.getState());
                    milestoneStateChange(milestoneInfo, prevState);
                }else{
                    showToast("请选择变更状态");
                }
            }
        });
        // A finished milestone is read-only: submit is hidden, the inputs cannot take focus and
        // the pause button loses its listener.
        if(state == 4){
            popMilestoneSubmitBtn.setVisibility(View.GONE);
            popMilestoneProgressEv.setFocusable(false);
            popMilestoneScodeEv.setFocusable(false);
            popMilestoneMemoEv.setFocusable(false);
            popMilestoneStateSecond.setOnClickListener(null);
        }

        // The popup takes focus and gets a background so that a tap outside dismisses it; the
        // window is then dimmed and the popup is shown at the bottom of the screen.
        manager.setFocusable(true);
        //点击空白处弹出框可以被关闭
        manager.setBackgroundDrawable(getResources().getColor(R.color.white));
        //设置背景透明度
        backgroundAlpha(0.5f);
        //设置popwindow的监听器
        manager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景透明度
                backgroundAlpha(1.0f);
                // Dismissal undims the window and closes the shared manager, whatever path led to
                // it.
                PopupWindowManager.getInstance().close();
            }
        });
        //在底部弹出
        manager.showAtLocation(findViewById(R.id.proDetailMilestoneListview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Publishes a milestone by setting its state to 1 directly, without the popup, and keeps the
     * old state for rollback.
     */
    public void milestonePublic(PositionBean position) {
        // Uses the same group and child lookup as the popup, so the position must fit the current
        // lists.
        ProMilestoneInfo milestoneInfo = milestoneTressChild.get(position.groupId).get(position.childId);
        int prevState = milestoneInfo.getState();
        milestoneInfo.setState(1);
        milestoneStateChange(milestoneInfo, prevState);
    }


    /**
     * prevState is put back on milestoneInfo when the server doesn't accept the update.
     */
    private void milestoneStateChange(final ProMilestoneInfo milestoneInfo, final int prevState) {
        // Both listeners close this dialog first.
        showLoadingDialog();
        requestPms.proMilestoneUpdate(milestoneInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                // ok becomes true only on code "0". The finally block restores prevState on every
                // other exit: a null body, a missing code, 401, another code or an exception.
                boolean ok = false;
                try{
                    if(jsonObject == null ){
                        showTipsDialog("服务器未返回数据.",false);
                        return;
                    }else{
                        String code = Tools.convertObject(jsonObject.getString("code")) ;
                        if(TextUtils.isEmpty(code)){
                            showTipsDialog("系统错误:未返回code",false);
                            return;
                        }
                        if (code.equals("401")) {
                            showTokenInvalidDialog();
                            return;
                        }
                        if(code.equals("0")){
                            ok = true;
                            showToast("里程碑编辑成功");
                            // The success path undims the window and closes the popup itself, then
                            // re-fetches the detail, which rebuilds the milestone lists from the
                            // server.
                            backgroundAlpha(1.0f);
                            PopupWindowManager.getInstance().close();
                            getProDetail(currProId);
                        }else{
                            String msg = "系统错误";
                            if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                                msg = jsonObject.optString("msg");
                            }
                            showTipsDialog(msg,false);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(),false);
                }finally {
                    // Only the state is rolled back. Progress, cost scale and memo written at
                    // submit stay on the bean until a fetch rebuilds the lists.
                    if(!ok){
                        milestoneInfo.setState(prevState);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error path rolls back the same way as a rejected response, but it
                // does not re-fetch.
                closeLoadingDialog();
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                // Restores the state before the tip appears, so the adapter shows the old state
                // again at its next redraw.
                milestoneInfo.setState(prevState);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    /**
     * Logs the call only; nothing is loaded here.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    /**
     * Reloads on every resume, so returning from the create or detail screens shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first open also fetches here, because onCreate makes no request of its own.
        getProDetail(currProId);
    }

    /**
     * Logging only; an in-flight request is neither stopped nor ignored here.
     */
    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    /**
     * Logging only.
     */
    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();

    }

    /**
     * Logging only; listeners of in-flight requests are not removed here.
     */
    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        super.onDestroy();
    }

}
