/*
 * Runs the screen for creating a project milestone: Intent extras seed a ProMilestoneInfo, and the
 * form's taps, two chooser screens and a date dialog fill it in. Every tap goes through onClick.
 * Each either changes state on the spot, such as the acceptance toggle or a new blank material
 * row, or opens a chooser or dialog whose callback writes into milestoneInfo and its label. On
 * submit, proMilestoneAdd reads the text fields, checks them in a fixed order, turns materialList
 * into JSON and posts through requestPms. The screen closes only when the server answers code "0".
 */
package com.torvilix.pms.oa.protask.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.adapter.ProMilestoneMaterialAdapter;
import com.torvilix.pms.oa.protask.bean.ProItemInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneInfo;
import com.torvilix.pms.oa.protask.bean.ProMilestoneMaterial;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;
import com.torvilix.pms.oa.protask.bean.TaskTypeMilestone;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.mitatix.diy.MyScrollListView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.DtPickerBirthdayChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

//新增里程碑
public class MilestoneCreateActivity extends BaseActivity {
    private static final String TAG = "MilestoneCreateActivity";

    /**
     * Project passed in by the caller; its id becomes the milestone's project id and goes to the
     * team-member chooser, and its milestone-type setting goes to the type chooser.
     */
    private ProItemInfo proItemInfo;
    /**
     * Type id from the Intent; "0" marks the custom category, whose name is taken from the alias
     * field instead of the chooser.
     */
    private String milestoneTypeId;
    private String milestoneTypeName;
    private String milestoneTypeAlias;
    /**
     * A non-empty group key locks the type widgets in onCreate.
     */
    private String milestoneGroupKey;
    private String milestoneKind;
    /**
     * The record being built: every picker and click writes into it, and proMilestoneAdd submits
     * it; its id stays null because this screen only creates.
     */
    private ProMilestoneInfo milestoneInfo;

    /**
     * Rows shown by the material list; the adapter holds this same list object, and the whole list
     * is sent as JSON on submit.
     */
    private ArrayList<ProMilestoneMaterial> materialList;

    MySimpleToolbar toolbar;

    TextView milestoneTypeTv;
    LinearLayout milestoneTypeAliasLayer;
    TextView milestoneTypeAliasEd;
    EditText milestoneNameEd;
    TextView milestoneIntoCheck;
    TextView milestoneOutCheck;
    TextView principalUserTv;
    TextView milestoneStartDayTv;
    TextView milestoneEndDayTv;
    EditText milestoneMemoEd;
    TextView addMaterialTv;
    MyScrollListView materialListView;
    ProMilestoneMaterialAdapter proMilestoneMaterialAdapter;
    Button submitBtn;

    /**
     * Kept only so onDestroy can dismiss it; each date tap replaces it with a new dialog.
     */
    private DtPickerBirthdayChoiceDialog dtPickerBirthdayChoiceDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_create);

        proItemInfo = (ProItemInfo) getIntent().getSerializableExtra("ProItemInfo");
        milestoneTypeId = getIntent().getStringExtra("milestoneTypeId");
        milestoneTypeName = getIntent().getStringExtra("milestoneTypeName");
        milestoneTypeAlias = getIntent().getStringExtra("milestoneTypeAlias");
        milestoneGroupKey = getIntent().getStringExtra("milestoneGroupKey");
        milestoneKind = getIntent().getStringExtra("milestoneKind");
        // Seeded from the extras; acceptance method starts at 0, the value the milestoneIntoCheck
        // button also sets.
        milestoneInfo = new ProMilestoneInfo();
        milestoneInfo.setId(null);
        milestoneInfo.setProId(proItemInfo.getId());
        milestoneInfo.setMilestoneTypeId(milestoneTypeId);
        milestoneInfo.setMilestoneTypeName(milestoneTypeName);
        milestoneInfo.setMilestoneTypeAlias(milestoneTypeAlias);
        milestoneInfo.setMilestoneGroupKey(milestoneGroupKey);
        milestoneInfo.setMilestoneKind(milestoneKind);
        milestoneInfo.setAcceptanceMethod(0);

        // One blank row is added up front so the material list shows an entry before any tap on
        // add.
        materialList = new ArrayList<>();
        materialList.add(new ProMilestoneMaterial());

        // Must run after materialList exists, since it hands the list to the adapter, and before
        // the lines below, which use the views it finds.
        initView();

        // Example: id "5" shows the passed type name and hides the alias row, while id "0" shows
        // 其它 with the passed alias in a visible row.
        if (!milestoneTypeId.equals("0")) {
            milestoneTypeTv.setText(milestoneTypeName);
            milestoneTypeAliasEd.setText("");
            milestoneTypeAliasLayer.setVisibility(View.GONE);
        } else if (milestoneTypeId.equals("0")) {//自定义分类
            milestoneTypeTv.setText("其它");
            milestoneTypeAliasEd.setText(milestoneTypeAlias);
            milestoneTypeAliasLayer.setVisibility(View.VISIBLE);
        } else {
            milestoneTypeAliasEd.setText("");
            milestoneTypeAliasLayer.setVisibility(View.GONE);
        }
        //判断是否为自建里程碑分类
        if (StringUtils.isNotEmpty(milestoneGroupKey)) {
            milestoneTypeTv.setEnabled(false);
            milestoneTypeAliasEd.setEnabled(false);
        } else {
            milestoneTypeTv.setEnabled(true);
            milestoneTypeAliasEd.setEnabled(true);
        }
    }

    /**
     * Finds the views and registers this activity as the click listener for every form widget, so
     * all taps reach onClick.
     */
    private void initView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                // Closes without saving; nothing in milestoneInfo is sent.
                MilestoneCreateActivity.this.finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        milestoneTypeTv = (TextView) findViewById(R.id.milestoneTypeTv);
        milestoneTypeAliasLayer = (LinearLayout) findViewById(R.id.milestoneTypeAliasLayer);
        milestoneTypeAliasEd = (TextView) findViewById(R.id.milestoneTypeAliasEd);
        milestoneNameEd = (EditText) findViewById(R.id.milestoneNameEd);
        milestoneIntoCheck = (TextView) findViewById(R.id.milestoneIntoCheck);
        milestoneOutCheck = (TextView) findViewById(R.id.milestoneOutCheck);
        principalUserTv = (TextView) findViewById(R.id.principalUserTv);
        milestoneStartDayTv = (TextView) findViewById(R.id.milestoneStartDayTv);
        milestoneEndDayTv = (TextView) findViewById(R.id.milestoneEndDayTv);
        milestoneMemoEd = (EditText) findViewById(R.id.milestoneMemoEd);
        addMaterialTv = (TextView) findViewById(R.id.addMaterialTv);

        // Passing this works because the activity is a View.OnClickListener through BaseActivity.
        milestoneTypeTv.setOnClickListener(this);
        milestoneIntoCheck.setOnClickListener(this);
        milestoneOutCheck.setOnClickListener(this);
        principalUserTv.setOnClickListener(this);
        milestoneStartDayTv.setOnClickListener(this);
        milestoneEndDayTv.setOnClickListener(this);
        addMaterialTv.setOnClickListener(this);

        materialListView = (MyScrollListView) findViewById(R.id.materialListView);
        // Sharing the list means rows added in onClick appear once notifyDataSetChanged is called.
        proMilestoneMaterialAdapter = new ProMilestoneMaterialAdapter(this);
        proMilestoneMaterialAdapter.setData(materialList);
        materialListView.setAdapter(proMilestoneMaterialAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class's filter decides first; when it returns false the tap is ignored.
        if (!super.filterClick(view)) return;

        if (view.getId() == R.id.milestoneTypeTv) {
            milestoneTypeChoice();
        } else if (view.getId() == R.id.milestoneIntoCheck) {
            // The two acceptance buttons act as a pair: the tapped one turns blue with white text
            // and the other turns grey, and only the number 0 or 1 is stored for submit.
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.white));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
            milestoneInfo.setAcceptanceMethod(0);
        } else if (view.getId() == R.id.milestoneOutCheck) {
            milestoneIntoCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_gray_A2A2A2));
            milestoneIntoCheck.setTextColor(getResources().getColor(R.color.pro_detail_black_333333));
            milestoneOutCheck.setBackgroundColor(getResources().getColor(R.color.pro_detail_blue_378BF9));
            milestoneOutCheck.setTextColor(getResources().getColor(R.color.white));
            milestoneInfo.setAcceptanceMethod(1);
        } else if (view.getId() == R.id.principalUserTv) {
            forwardHandoverChoice(proItemInfo.getId().toString());
        } else if (view.getId() == R.id.milestoneStartDayTv) {
            showDtPickerBirthdayChoiceDialog(0);
        } else if (view.getId() == R.id.milestoneEndDayTv) {
            showDtPickerBirthdayChoiceDialog(1);
        } else if (view.getId() == R.id.addMaterialTv) {
            // Appends a blank row to the shared list and redraws.
            materialList.add(new ProMilestoneMaterial());
            proMilestoneMaterialAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.submitBtn) {
            proMilestoneAdd();
        }
    }

    //新建里程碑
    private void proMilestoneAdd() {
        // Checks run in order; the first failure shows a toast and returns without sending. Alias
        // and name are written into milestoneInfo before later checks, and a retry reads the
        // fields again.
        if (StringUtils.isEmpty(milestoneInfo.getProId())) {
            showToast("请选择所属项目");
            return;
        }
        // Custom type needs an alias of 1 to 60 characters (61 is rejected); other types send an
        // empty alias, so text left in the hidden field is never submitted.
        if (milestoneInfo.getMilestoneTypeId().equals("0")) {
            String milestoneTypeAlias = milestoneTypeAliasEd.getText().toString();
            milestoneInfo.setMilestoneTypeAlias(milestoneTypeAlias);
            if (StringUtils.isEmpty(milestoneTypeAlias)) {
                showToast("请填写自定义的里程碑类型名称");
                return;
            }
            if (StringUtils.isNotEmpty(milestoneTypeAlias) && milestoneTypeAlias.length() > 60) {
                showToast("请输入1～60字的里程碑类型名称");
                return;
            }
        } else {
            milestoneInfo.setMilestoneTypeAlias("");
        }
        String milestoneName = milestoneNameEd.getText().toString();
        milestoneInfo.setMilestoneName(milestoneName);
        // An empty name passes; only a length over 60 is rejected.
        if (StringUtils.isNotEmpty(milestoneName) && milestoneName.length() > 60) {
            showToast("请输入1～60字的里程碑名称");
            return;
        }
        // Principal and dates are set only by chooser and date callbacks, so an empty value means
        // none was picked.
        if (StringUtils.isEmpty(milestoneInfo.getPrincipalUserId())) {
            showToast("请选择里程碑负责人");
            return;
        }
        if (StringUtils.isEmpty(milestoneInfo.getMilestoneStartDay())) {
            showToast("请选择里程碑开始日期");
            return;
        }
        if (StringUtils.isEmpty(milestoneInfo.getMilestoneEndDay())) {
            showToast("请选择里程碑截止日期");
            return;
        }
        String milestoneMemo = milestoneMemoEd.getText().toString();
        if (TextUtils.isEmpty(milestoneMemo)) {
            showToast("请输入验收完成标准");
            return;
        }
        // Example: a 14-character standard is rejected and 15 passes; length counts UTF-16 units,
        // so each Chinese character counts as one.
        if (milestoneMemo.length() < 15) {
            showToast("请输入不少于15字描述验收完成标准");
            return;
        }
        milestoneInfo.setMilestoneDesc(milestoneMemo);
        // Every row goes into the JSON array, blank rows included, since nothing filters the list
        // first.
        JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(materialList));
        milestoneInfo.setMaterialItemJArr(jsonArray.toString());

        // Both listeners below close this dialog before anything else.
        showLoadingDialog();
        requestPms.proMilestoneAdd(milestoneInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();
                try {
                    if (response == null) {
                        showTipsDialog("服务器未返回数据.", false);
                        return;
                    }
                    // getString throws JSONException when "code" is missing; the catch below shows
                    // 系统错误.
                    String code = Tools.convertObject(response.getString("code"));
                    if (TextUtils.isEmpty(code)) {
                        showTipsDialog("系统错误:未返回code", false);
                        return;
                    }
                    // Only "0" counts as success. Example: code "3" with an empty msg shows 系统错误,
                    // and "401" opens the token dialog.
                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    } else if (!code.equals("0")) {
                        String systemErrorMsg = TextUtils.isEmpty(response.optString("msg")) ? "系统错误" : response.optString("msg");
                        showTipsDialog(systemErrorMsg, false);
                        return;
                    }
                    showToast("里程碑创建成功");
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
                if (null != error) {
                    // The helper's message is used as a key into the HttpState map, and the
                    // matching text is what the dialog shows.
                    String result = VolleyErrorHelper.getMessage(error);
                    String errorMsg = HttpState.getHttpStateMap().get(result);
                    MyLog.e(TAG, "state:" + result + "===errorMsg:" + errorMsg);
                    showTipsDialog(errorMsg, false);
                }
            }
        });
    }

    //项目负责人、团队成员列表
    private void forwardHandoverChoice(String proId) {
        // Opens the team-member chooser for this project; its pick returns to onActivityResult
        // under request code 10023.
        Intent intent = new Intent(MilestoneCreateActivity.this, ProTeamUserChooseActivity.class);
        intent.putExtra("proId", proId);
        startActivityForResult(intent, 10023);
    }

    //里程碑分类
    private void milestoneTypeChoice() {
        // Opens the type chooser with the project's milestone-type setting; its pick returns under
        // request code 10024.
        Intent intent = new Intent(MilestoneCreateActivity.this, MilestoneTypeChooseActivity.class);
        intent.putExtra("proMilestoneType", Tools.convertObject(proItemInfo.getProMilestoneType()));
        startActivityForResult(intent, 10024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);//-1是RESULT_OK

        // Any result other than RESULT_OK, such as a cancel, leaves the earlier choices untouched.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 10023:
                // Stores the member's id for submit and shows the name; a missing extra changes
                // nothing.
                ProTeamInfo proTeamInfo = (ProTeamInfo) data.getSerializableExtra("ProTeamInfo");
                if (proTeamInfo != null) {
                    milestoneInfo.setPrincipalUserId(proTeamInfo.getUserId());
                    milestoneInfo.setPrincipalUserName(proTeamInfo.getUsername());
                    principalUserTv.setText(proTeamInfo.getUsername());
                }
                break;
            case 10024:
                TaskTypeMilestone taskTypeMilestone = (TaskTypeMilestone) data.getSerializableExtra("TaskTypeMilestone");
                if (taskTypeMilestone != null) {
                    // Updates type id, name and alias row visibility; any text already in the
                    // alias field stays, and proMilestoneAdd uses the id to decide whether to send
                    // it.
                    String _milestoneTypeId = taskTypeMilestone.getId();
                    String _milestoneTypeName = taskTypeMilestone.getMilestoneName();
                    milestoneInfo.setMilestoneTypeId(_milestoneTypeId);
                    milestoneInfo.setMilestoneTypeName(_milestoneTypeName);
                    milestoneTypeTv.setText(_milestoneTypeName);
                    if (_milestoneTypeId.equals("0")) {
                        milestoneTypeAliasLayer.setVisibility(View.VISIBLE);
                    } else {
                        milestoneTypeAliasLayer.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    //type 0：开始日期，其它：截止日期
    private void showDtPickerBirthdayChoiceDialog(final int type) {
        // A new dialog is built on each tap; the callback writes to the start day when type is 0
        // and to the end day otherwise, as the string the dialog returns.
        dtPickerBirthdayChoiceDialog = new DtPickerBirthdayChoiceDialog(MilestoneCreateActivity.this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new DtPickerBirthdayChoiceDialog.OnCallBackListener() {
            @Override
            public void callBack(String day) {
                if (type == 0) {
                    milestoneInfo.setMilestoneStartDay(day);
                    milestoneStartDayTv.setText(day);
                } else {
                    milestoneInfo.setMilestoneEndDay(day);
                    milestoneEndDayTv.setText(day);
                }
            }
        });
        dtPickerBirthdayChoiceDialog.show();
    }

    private void closeDtPickerBirthdayChoiceDialog() {
        // The field stays null until a date picker has been opened.
        if (dtPickerBirthdayChoiceDialog != null) {
            dtPickerBirthdayChoiceDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open date dialog together with the activity.
        closeDtPickerBirthdayChoiceDialog();
    }
}
