/*
 * Creates a project target. The user enters a name and description, picks one of two categories,
 * and fills a growing list of key results; addTarget then validates them and posts a ProTargetInfo
 * through requestPms.proTargetAdd. resultList is shared with ProTargetRequireItemAdapter. It
 * starts with one empty ProTargetResult, the add button appends more, and addTarget reads each
 * entry's result name back. initData must run before initView, since the list view is given the
 * adapter created there.
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTargetRequireItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProTargetCreateActivity extends BaseActivity {

    private static final String TAG = "ProTargetCreateActivity";

    MySimpleToolbar toolbar;

    /**
     * Only its id is used, as the target's project id.
     */
    private ProItemInfo proItemInfo;

    private EditText proTargetNameTitle;
    private EditText proTaskMemoTitle;
    private TextView targetCateTyTv;
    private TextView targetCatePxTv;
    /**
     * 0 or 1. The default 0 is set without calling switchTargetCate, so the buttons keep their
     * layout styling until one is tapped.
     */
    private int targetCate = 0;

    private TextView targetAddRequired;
    private ListView targetResultListView;

    private TextView submitBtn;

    private ArrayList<ProTargetResult> resultList;
    private ProTargetRequireItemAdapter proTargetRequireItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_target_create);

        Intent intent = this.getIntent();
        proItemInfo = (ProItemInfo)intent.getSerializableExtra("ProItemInfo");

        initData();
        initView();
    }

    private void initData(){

        resultList = new ArrayList<>();
        // One empty entry so the list shows a first result row from the start.
        resultList.add(new ProTargetResult());
        proTargetRequireItemAdapter = new ProTargetRequireItemAdapter(this);
        proTargetRequireItemAdapter.setData(resultList);

    }

    private void initView(){
        toolbar = (MySimpleToolbar)this.findViewById(R.id.toolbar);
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

        proTargetNameTitle = this.findViewById(R.id.proTargetNameTitle);
        proTaskMemoTitle = this.findViewById(R.id.proTaskMemoTitle);

        targetCateTyTv = this.findViewById(R.id.targetCateTyTv);
        targetCatePxTv = this.findViewById(R.id.targetCatePxTv);

        targetCateTyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTargetCate(0);
            }
        });

        targetCatePxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTargetCate(1);
            }
        });

        targetAddRequired = this.findViewById(R.id.targetAddRequired);
        targetAddRequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending and then notifying makes the ListView draw the new row.
                resultList.add(new ProTargetResult());
                proTargetRequireItemAdapter.notifyDataSetChanged();
            }
        });

        targetResultListView = this.findViewById(R.id.targetResultListView);
        targetResultListView.setAdapter(proTargetRequireItemAdapter);

        submitBtn = this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTarget();
            }
        });

    }

    /**
     * 0 highlights the Ty button and 1 the Px button. Any other value is stored but leaves both
     * styles as they were.
     */
    private void switchTargetCate(int cate){
        this.targetCate = cate;

        if(targetCate == 0){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.white));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));
        }else if(targetCate == 1){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.white));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
        }
    }

    private void addTarget(){
        ProTargetInfo targetInfo = new ProTargetInfo();

        // The category is set before validation, so it is sent whatever the user last chose.
        targetInfo.setTargetCate(targetCate);

        String name = proTargetNameTitle.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast("请输入目标名称");
            return;
        }
        targetInfo.setTargetName(name);

        String desc = proTaskMemoTitle.getText().toString();
        if(TextUtils.isEmpty(desc)){
            showToast("请输入目标描述");
            return;
        }
        targetInfo.setTargetDesc(desc);

        // Every entry's name must be 15 to 60 characters inclusive. An empty or out-of-range name
        // clears the flag, but the loop goes on, and only passing entries are collected. For names
        // of 10, 20 and 70 characters, only the 20-character one is kept and the toast below
        // fires.
        List<ProTargetResult> proTargetResults=new ArrayList<>();
        Boolean result=true;
        for (ProTargetResult proTargetResult:resultList){
            if(StringUtils.isNotEmpty(proTargetResult.getResultName())){
                if(proTargetResult.getResultName().length()<15||proTargetResult.getResultName().length()>60){
                    result=false;
                }else{
                    proTargetResults.add(proTargetResult);
                }
            }else{
                result=false;
            }
        }

        // Because any failing entry stops here, a request is sent only when every entry in
        // resultList passed.
        if(!result){
            showToast("请输入15～60字描述关键结果");
            return;
        }

        // With no collected entries, resultItemJArr stays unset on targetInfo.
        if(proTargetResults.size()>0){
            // fastjson serializes the entries, and re-parsing to a JSONArray and calling toString
            // gives the JSON array text stored on the target.
            String value=JSON.toJSONString(proTargetResults);
            JSONArray jsonArray = JSONArray.parseArray(value);
            targetInfo.setResultItemJArr(jsonArray.toString());
        }

        // Concatenating with an empty string turns the item id into the String project id.
        targetInfo.setProId(""+proItemInfo.getId());

        // Both response listeners close this loading dialog before anything else.
        showLoadingDialog();
        requestPms.proTargetAdd(targetInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                closeLoadingDialog();

                try {

                    if(response == null){
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // A missing "code" key makes getString throw. That case shows a
                    // default error text, as does a missing "msg".
                    String code = Tools.convertObject(response.getString("code"));
                    if(TextUtils.isEmpty(code)){
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }
                    // Any code other than "0" is a failure, shown with the server's "msg" when
                    // non-empty.
                    if (!code.equals("0")) {
                        String msg = "系统错误";
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }
                        showTipsDialog(msg, false);
                        return;
                    }

                    // Success shows a toast and finishes the activity.
                    ProTargetCreateActivity.this.showToast("目标创建成功");
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showTipsDialog("系统错误", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                closeLoadingDialog();

                // A null error only closes the loading dialog.
                if (error != null) {
                    String state = VolleyErrorHelper.getMessage(error);
                    // A state missing from the HttpState map gives a null message for the tip.
                    String errorMsg = HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                    ProTargetCreateActivity.this.showTipsDialog(errorMsg, false);
                }
            }
        });



    }
}
