/*
 * Shows one project target read-only: the `ProTargetInfo` passed in the intent fills the name, the
 * description and the category highlight. The target is then fetched again by id, and the list of
 * result rows is replaced with the items the server returns. `resultList` is one list shared by
 * the adapter, the add-row button and the response handler, and the adapter only redraws after
 * `notifyDataSetChanged`. `initView` must run before `fillView`, which writes into the views it
 * looks up. After the fetch only the result rows change; the name, description and category shown
 * stay as the intent gave them.
 */
package com.torvilix.pms.oa.protask.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class ProTargetDetailActivity extends BaseActivity {
    private static final String TAG = "ProTargetDetailActivity";
    MySimpleToolbar toolbar;
    private EditText proTargetNameTitle,proTaskMemoTitle;
    private TextView targetCateTyTv,targetCatePxTv,targetAddRequired,submitBtn;
    private ListView targetResultListView;
    /**
     * Comes from the intent extra and is never replaced in this class; the server copy stays in a
     * local inside `getTargetInfo`.
     */
    private ProTargetInfo targetInfo;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<ProTargetResult> resultList;
    private ProTargetRequireItemAdapter proTargetRequireItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_target_detail);
        // The extra is required, because `fillView` and the id lookup in `onCreate` both
        // dereference `targetInfo` right after this.
        targetInfo=(ProTargetInfo)getIntent().getSerializableExtra("ProTargetInfo");
        initData();
        initView();
        fillView();
        // The request starts only after the views are filled, so the intent data is on screen
        // until the response arrives.
        getTargetInfo(targetInfo.getId().toString());
    }

    private void initData() {
        resultList = new ArrayList<>();
        // One blank row is seeded so the list shows an empty result entry before any server data
        // comes back.
        resultList.add(new ProTargetResult());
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
        // The right toolbar title only logs; it has no other action on this screen.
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


        targetAddRequired=(TextView)findViewById(R.id.targetAddRequired);
        targetAddRequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a blank row to the shared list; without the notify call the `ListView`
                // would not show the new row.
                resultList.add(new ProTargetResult());
                proTargetRequireItemAdapter.notifyDataSetChanged();
            }
        });

        targetResultListView=(ListView)findViewById(R.id.targetResultListView);
        targetResultListView.setAdapter(proTargetRequireItemAdapter);
    }

    private void fillView() {
        proTargetNameTitle.setText(targetInfo.getTargetName());

        // An empty description leaves the text field as the layout set it.
        if (StringUtils.isNotEmpty(targetInfo.getTargetDesc())) {
            proTaskMemoTitle.setText(targetInfo.getTargetDesc());
        }

        switchTargetCate(targetInfo.getTargetCate());

    }

    /**
     * A category of 0 highlights `targetCateTyTv` and 1 highlights `targetCatePxTv`; any other
     * value leaves both styles untouched.
     */
    private void switchTargetCate(int targetCate) {
        if(targetCate==0){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.white));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));

        }else if(targetCate==1){
            targetCateTyTv.setTextColor(getResources().getColor(R.color.textCommon));
            targetCateTyTv.setBackground(getDrawable(R.drawable.pro_task_false_btn_bg));
            targetCatePxTv.setTextColor(getResources().getColor(R.color.white));
            targetCatePxTv.setBackground(getDrawable(R.drawable.pro_task_true_btn_bg));
        }
    }

    /**
     * Fetches the target by id. The `"code"` field is checked in order: empty shows an error,
     * `"401"` shows the token dialog, anything other than `"0"` shows the server `msg`, and `"0"`
     * parses the result items.
     */
    private void getTargetInfo(String targetId) {
        requestPms.getTargetById(targetId, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(jsonObject==null){
                        showTipsDialog("服务器未返回数据.",false);
                    }else{
                        // If `"code"` is missing, `getString` throws and the catch below shows the
                        // exception text.
                        String returnCode= Tools.convertObject(jsonObject.getString("code"));
                        if(TextUtils.isEmpty(returnCode)){
                            showTipsDialog("系统错误:未返回code",false);
                        }else if(returnCode.equals("401")){
                            showTokenInvalidDialog();
                        }else{
                            if(!returnCode.equals("0")){
                                String msg="系统错误";
                                // A missing "msg" key does not throw; it keeps the default
                                // "系统错误" text.
                                if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
                                    msg=jsonObject.optString("msg");
                                }
                                showTipsDialog(msg,false);
                            }else{//成功获取数据
                                JSONObject jsonTargetInfo=null;
                                // `isNull` is true both for a missing key and for a JSON null, and
                                // either case leaves the screen unchanged.
                                if(!jsonObject.isNull("targetInfo")){
                                    jsonTargetInfo=jsonObject.getJSONObject("targetInfo");
                                }
                                if(jsonTargetInfo!=null){
                                    // Only `resultItemJArr` is read from this parsed copy.
                                    ProTargetInfo targetInfoResult  = JSONAnalysis.analysisProTargetInfo(jsonTargetInfo);

                                    //解析 结果resultItemJArr
                                    if(!TextUtils.isEmpty(targetInfoResult.getResultItemJArr())){
                                        JSONArray jArray = new JSONArray(targetInfoResult.getResultItemJArr());
                                        // Clearing drops the seeded blank row and any rows the
                                        // user added before the response. For example, one seeded
                                        // row and a server string holding two objects end as
                                        // exactly two rows.
                                        resultList.clear();
                                        for (int i = 0; i < jArray.length(); i++) {
                                            ProTargetResult result = JSONAnalysis.analysisProTargetResult(jArray.getJSONObject(i));
                                            resultList.add(result);
                                        }
                                        proTargetRequireItemAdapter.notifyDataSetChanged();
                                    }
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
                // The Volley error state is looked up as a key into the HTTP state map, and the
                // mapped text is what the dialog shows.
                String errorMsg= HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG,"state:"+state+"===errorMsg:"+errorMsg);
                showTipsDialog(errorMsg,false);
            }
        });
    }
}
