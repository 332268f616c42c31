/*
 * Edits a project target. It starts from the intent's `ProTargetInfo`, fetches the full target by
 * id, replaces `targetInfo` with the parsed server copy, appends its result rows and refills the
 * form. The user can toggle the category, which is kept in `targetCate`, and add result rows
 * through the shared `resultList` that backs the adapter. Submit checks the name, the description
 * and each row, then sends the changed `targetInfo` through `proTargetEdit` and closes on success.
 * `targetInfo`, `targetCate` and `resultList` are shared between the fetch, the list UI and
 * submit, so submit sends whatever those hold when it is clicked.
 */
package com.torvilix.pms.oa.protask.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProTargetRequireItemAdapter;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProTargetEditActivity extends BaseActivity {
    private static final String TAG = "ProTargetEditActivity";
    MySimpleToolbar toolbar;
    private EditText proTargetNameTitle,proTaskMemoTitle;
    private TextView targetCateTyTv,targetCatePxTv,targetAddRequired,submitBtn;
    private ListView targetResultListView;
    private ProTargetInfo targetInfo;
    private ArrayList<ProTargetResult> resultList;
    private ProTargetRequireItemAdapter proTargetRequireItemAdapter;
    /**
     * Holds the current category selection; it is set from the intent, then by each
     * `switchTargetCate` call, and `addTarget` copies it into `targetInfo`.
     */
    private int targetCate=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_target_edit);
        targetInfo=(ProTargetInfo)getIntent().getSerializableExtra("ProTargetInfo");
        // The later `fillView` call in `onCreate` sets this again through `switchTargetCate`.
        targetCate=targetInfo.getTargetCate();
        initData();
        initView();
        fillView();
        getTargetInfo(targetInfo.getId().toString());
    }

    private void initData() {
        resultList = new ArrayList<>();
        // No blank row is seeded here, so the list stays empty until server rows arrive or the
        // user adds one.
        proTargetRequireItemAdapter = new ProTargetRequireItemAdapter(this);
        proTargetRequireItemAdapter.setData(resultList);

    }

    private void initView() {
        toolbar=(MySimpleToolbar)findViewById(R.id.toolbar);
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

        proTargetNameTitle =(EditText) findViewById(R.id.proTargetNameTitle);
        proTaskMemoTitle =(EditText) findViewById(R.id.proTaskMemoTitle);

        targetCateTyTv=(TextView)findViewById(R.id.targetCateTyTv);
        targetCatePxTv=(TextView)findViewById(R.id.targetCatePxTv);
        
        // Both category buttons go through `switchTargetCate`, which records the choice as well as
        // restyling the buttons.
        targetCateTyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTargetCate(0);
            }
        });

        targetCatePxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTargetCate(1);
            }
        });

        targetAddRequired=(TextView)findViewById(R.id.targetAddRequired);
        targetAddRequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultList.add(new ProTargetResult());
                proTargetRequireItemAdapter.notifyDataSetChanged();
            }
        });

        targetResultListView=(ListView)findViewById(R.id.targetResultListView);
        targetResultListView.setAdapter(proTargetRequireItemAdapter);

        // Submit runs `addTarget`, which validates the form before any request is made.
        submitBtn=(TextView)findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTarget();
            }
        });
    }

    /**
     * Runs twice: once with intent data in `onCreate`, and again with the server copy after a
     * successful fetch.
     */
    private void fillView() {
        proTargetNameTitle.setText(targetInfo.getTargetName());

        if (StringUtils.isNotEmpty(targetInfo.getTargetDesc())) {
            proTaskMemoTitle.setText(targetInfo.getTargetDesc());
        }

        switchTargetCate(targetInfo.getTargetCate());

    }

    /**
     * The field is stored before the checks, so a value such as 2 is still recorded and later
     * sent, while both buttons keep their previous styles.
     */
    private void switchTargetCate(int targetCate) {
        this.targetCate=targetCate;
        if(this.targetCate==0){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.white));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));

        }else if(this.targetCate==1){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.white));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
        }
    }

    private void getTargetInfo(String targetId) {
        requestPms.getTargetById(targetId, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(jsonObject==null){
                        showTipsDialog("服务器未返回数据.",false);
                    }else{
                        // A missing "code" key throws and reaches the catch, which shows
                        // the exception text. A missing "msg" gets "系统错误".
                        String returnCode= Tools.convertObject(jsonObject.getString("code"));
                        if(TextUtils.isEmpty(returnCode)){
                            showTipsDialog("系统错误:未返回code",false);
                        }else if(returnCode.equals("401")){
                            showTokenInvalidDialog();
                        }else{
                            if(!returnCode.equals("0")){
                                String msg="系统错误";
                                if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                                    msg=jsonObject.optString("msg");
                                }
                                showTipsDialog(msg,false);
                            }else{//成功获取数据
                                JSONObject jsonTargetInfo=null;
                                if(!jsonObject.isNull("targetInfo")){
                                    jsonTargetInfo=jsonObject.getJSONObject("targetInfo");
                                }
                                if(jsonTargetInfo!=null){
                                    // The field is replaced by the server's version, so later
                                    // edits and the submit request use this object and not the
                                    // intent's.
                                    targetInfo = JSONAnalysis.analysisProTargetInfo(jsonTargetInfo);

                                    //解析 结果resultItemJArr
                                    if(!TextUtils.isEmpty(targetInfo.getResultItemJArr())){
                                        JSONArray jArray = new JSONArray(targetInfo.getResultItemJArr());
                                        // Rows are appended without clearing; since the list
                                        // starts empty, only rows the user added before the
                                        // response would come ahead of these.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            ProTargetResult result = JSONAnalysis.analysisProTargetResult(jArray.getJSONObject(i));
                                            resultList.add(result);
                                        }
                                        proTargetRequireItemAdapter.notifyDataSetChanged();
                                    }
                                    // Refilling the form overwrites any name the user typed before
                                    // the response, and the description too unless the server's is
                                    // empty.
                                    fillView();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String state= VolleyErrorHelper.getMessage(volleyError);
                String errorMsg= HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }

    /**
     * Validates in order: name, then description, then the result rows. Each failure shows a toast
     * and returns before any request is sent.
     */
    private void addTarget() {
        // The category is copied before validation, so `targetInfo` holds the new category even if
        // a later check stops the submit.
        targetInfo.setTargetCate(targetCate);
        
        String targetName=proTargetNameTitle.getText().toString();
        // `TextUtils.isEmpty` accepts whitespace, so a name of only spaces passes.
        if(TextUtils.isEmpty(targetName)){
            showToast("请输入目标名称");return;
        }
        targetInfo.setTargetName(targetName);

        String targetDesc=proTaskMemoTitle.getText().toString();
        if(TextUtils.isEmpty(targetDesc)){
            showToast("请输入目标描述");return;
        }
        targetInfo.setTargetDesc(targetDesc);

        List<ProTargetResult> list = new ArrayList<ProTargetResult>();
        // Despite its name, this flag turns false when any row is empty or outside the length
        // range.
        Boolean isNotEmpty=true;
        for(ProTargetResult proTargetResult:resultList ){
            if(StringUtils.isNotEmpty(proTargetResult.getResultName())){
                // A row name must be 15 to 60 characters inclusive: 14 fails, 15 and 60 pass, 61
                // fails. A single bad row blocks the whole submit.
                if(proTargetResult.getResultName().length()<15||proTargetResult.getResultName().length()>60){
                    isNotEmpty=false;
                }else{
                    list.add(proTargetResult);
                }
            }else{
                isNotEmpty=false;
            }
        }
        if(!isNotEmpty){
            showToast("请输入15～60字描述关键结果");
            return;
        }
        // With no rows the loop leaves the flag true and the list empty, so `resultItemJArr` keeps
        // the value it already held from the server parse or the intent.
        if(list.size()>0){
            // fastjson turns the valid rows into a JSON string and parses it back as an array, so
            // `resultItemJArr` is stored as JSON array text.
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(list));
            targetInfo.setResultItemJArr(jsonArray.toString());
        }

        // Both response listeners close this loading dialog first, so it never stays open after a
        // reply or an error.
        showLoadingDialog();
        requestPms.proTargetEdit(targetInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                closeLoadingDialog();
                try {
                    if(jsonObject==null){
                        showTipsDialog("服务器未返回数据.",false);return;
                    }
                    // A missing `"code"` makes `getString` throw a `JSONException`, which the
                    // catch below shows in a dialog.
                    String returnCode= Tools.convertObject(jsonObject.getString("code"));
                    if(TextUtils.isEmpty(returnCode)){
                        showTipsDialog("系统错误:未返回code",false);return;
                    }else if(returnCode.equals("401")){
                        showTokenInvalidDialog();return;
                    }
                    if(!returnCode.equals("0")){
                        String msg="系统错误";
                        if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                            msg=jsonObject.optString("msg");
                        }
                        showTipsDialog(msg,false);return;
                    }

                    // Only a `"0"` code reaches this point; the screen closes after the toast.
                    showToast("目标修改成功");
                    finish();

                } catch (JSONException e) {
                    // Only JSONException is caught here. It is logged and shown in a dialog.
                    e.printStackTrace();
                    showTipsDialog(e.getMessage(), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                // A null error only closes the loading dialog and shows no message.
                if(volleyError !=null){
                    String state= VolleyErrorHelper.getMessage(volleyError);
                    String errorMsg= HttpState.getHttpStateMap().get(state);
                    MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                    showTipsDialog(errorMsg,false);
                }
            }
        });
    }

}
