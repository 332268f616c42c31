/*
 * Shows a read-only list of presale support teams that arrives in the launching intent's
 * "teamList" extra, or an empty-state layer when that list is null or empty. onCreate inflates the
 * layout and reads the extra before intiView runs, because intiView hands the list to the adapter
 * and uses it to choose which view to show. The lifecycle overrides only log and then delegate to
 * the base class.
 */
package com.torvilix.pms.oa.crm.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmPresaleSupportTeamListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportTeam;

import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class CrmPresaleSupportMoreTeamListActivity extends BaseActivity {
    private static final String TAG = CrmPresaleSupportMoreTeamListActivity.class.getSimpleName();

    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    ListView yListView;
    CrmPresaleSupportTeamListAdapter adapter;
    ArrayList<CrmPresaleSupportTeam> teamList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_more_list);
        // The cast is unchecked. A missing extra leaves teamList null, which intiView treats the
        // same as an empty list.
        teamList = (ArrayList<CrmPresaleSupportTeam>) getIntent().getSerializableExtra("teamList");
        intiView();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG,"setRightTitleClickListener=================");

            }
        });
        // The main title reads "support team"; the right-title listener only logs.
        toolbar.setMainTitle("支持团队");
        // This must run before the visibility check below, because that check dereferences
        // emptyLayer.
        initEmptyLayer();
        //listView
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new CrmPresaleSupportTeamListAdapter(this);
        adapter.setData(teamList);
        yListView.setAdapter(adapter);
        // Both null and zero size count as no data. For example, an intent without the extra gives
        // a hidden list and a visible empty layer.
        if(teamList!=null && teamList.size()>0){
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        }else{
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finds the empty-state container, hides it by default, and sets its tip text and image.
     * Whether it is shown is decided later by intiView.
     */
    private void initEmptyLayer(){
        emptyLayer = (LinearLayout)findViewById(R.id.emptyLayer);
        emptyLayer.setVisibility(View.GONE);
        TextView tipsTv = (TextView)emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView)emptyLayer.findViewById(R.id.emptyImg);
        tipsTv.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        // Nothing more happens after the base-class click filter passes.
        if(!super.filterClick(v)) return;

    }

    @Override
    public void onStart(){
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
    public void onStop(){
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG,"onDestroy");
        super.onDestroy();
    }
}
