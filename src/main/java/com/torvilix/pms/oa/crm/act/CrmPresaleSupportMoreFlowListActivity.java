/*
 * Shows a read-only list of approval flow records that the caller passes in the "flowList" intent
 * extra, with no network loading, refresh or item clicks. onCreate reads the extra before intiView
 * binds it to the adapter once, and intiView then shows either the list or the empty view
 * depending on whether any records arrived.
 */
package com.torvilix.pms.oa.crm.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.adapter.CrmPresaleSupportFlowListAdapter;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportFlow;

import java.util.ArrayList;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class CrmPresaleSupportMoreFlowListActivity extends BaseActivity {
    private static final String TAG = CrmPresaleSupportMoreFlowListActivity.class.getSimpleName();
    MySimpleToolbar toolbar;
    LinearLayout emptyLayer;
    ListView yListView;
    CrmPresaleSupportFlowListAdapter adapter;
    ArrayList<CrmPresaleSupportFlow> flowList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_more_list);
        // The cast is unchecked. When the extra is absent, flowList is null and the empty view is
        // shown.
        flowList = (ArrayList<CrmPresaleSupportFlow>) getIntent().getSerializableExtra("flowList");
        intiView();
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
                // The right toolbar action only logs.
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        toolbar.setMainTitle("审批信息");
        initEmptyLayer();
        yListView = (ListView) findViewById(R.id.yListView);
        adapter = new CrmPresaleSupportFlowListAdapter(this);
        // The list is bound once, and nothing in this activity changes it afterwards.
        adapter.setData(flowList);
        yListView.setAdapter(adapter);
        // Null and empty both count as no data, so the list is hidden and the empty view shown.
        if (flowList != null && flowList.size() > 0) {
            yListView.setVisibility(View.VISIBLE);
            emptyLayer.setVisibility(View.GONE);
        } else {
            yListView.setVisibility(View.GONE);
            emptyLayer.setVisibility(View.VISIBLE);
        }
    }

    private void initEmptyLayer() {
        emptyLayer = (LinearLayout) findViewById(R.id.emptyLayer);
        // Hidden at first; intiView sets the visibility after the adapter is set.
        emptyLayer.setVisibility(View.GONE);

        TextView emptyTips = (TextView) emptyLayer.findViewById(R.id.emptyTips);
        ImageView emptyImg = (ImageView) emptyLayer.findViewById(R.id.emptyImg);
        emptyTips.setText("暂无数据");
        emptyImg.setBackgroundResource(R.mipmap.bkjl_img_w);
    }

    @Override
    public void onClick(View v) {
        if (super.filterClick(v))
            return;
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
        // Nothing is registered or requested in this activity, so teardown only logs.
        super.onDestroy();
    }
}
