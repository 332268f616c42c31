/*
 * Lets an approver agree to or reject a presale support request passed in the launching intent,
 * after optionally picking a project and support staff. chiefFlag and vpFlag from the intent
 * decide which extra inputs are offered and required. With chiefFlag "1" the project can be chosen
 * through ProChoiceListActivity, and with vpFlag "1" the team section appears and staff are added
 * through ContactChoiceActivity. Picks come back in onActivityResult, which writes the project
 * into bean and appends staff to ccStaffList, deduplicated through ccStaffMap. submit checks these
 * against the flags, sends the decision and on success broadcasts an approval change and closes.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.contact.adapter.ContactCcListAdapter;
import com.torvilix.pms.contact.bean.CcStaffBean;
import com.torvilix.pms.oa.crm.bean.CrmPresaleSupportInfo;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.RequestImageNet;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.diy.MyScrollGridView;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.Constants;

/**
 * 售前审批
 */
public class CrmPresaleSupportApproveActivity extends BaseActivity {
    private final static String TAG = CrmPresaleSupportApproveActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    private RequestImageNet imageNet;

    //编辑区域开始
    EditText memoEdt;

    LinearLayout proLayer;
    TextView proIdTv;

    LinearLayout teamLayer;
    TextView teamAddTv;
    MyScrollGridView teamGridView;
    //编辑区域结束

    //底部按钮区域开始
    Button agreeBtn, rejectBtn;
    //底部按钮区域结束

    String currUserId = "";
    ContactCcListAdapter ccListAdapter;
    ArrayList<CcStaffBean> ccStaffList;//抄送人员数组

    /**
     * 本身为销售总监,在初始化时指定此参数
     */
    String chiefFlag = "0";
    /**
     * 本身为营销总监,在初始化时指定此参数
     */
    String vpFlag = "0";


    /**
     * 售前审批单据
     */
    CrmPresaleSupportInfo bean;

    /**
     * Maps the userId of each staff member in ccStaffList to their account. It is used to skip
     * people already listed and is kept in step with the list on add and remove.
     */
    Map<String, String> ccStaffMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_presale_support_approve);

        Intent intent = getIntent();
        // These extras replace the field defaults. chiefFlag, vpFlag and bean are all dereferenced
        // later in intiView, onClick and submit, so the caller is expected to supply each of them.
        chiefFlag = intent.getStringExtra("chiefFlag");
        vpFlag = intent.getStringExtra("vpFlag");
        bean = (CrmPresaleSupportInfo) intent.getSerializableExtra("bean");

        this.imageNet = new RequestImageNet(this);//图片获取接口
        ccStaffMap = new HashMap<>();
        ccStaffList = new ArrayList<>();
        currUserId = prefs.getPmsUserId();
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        //region 设置抬头
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        //endregion

        memoEdt = (EditText) findViewById(R.id.memoEdt);

        proLayer = (LinearLayout) findViewById(R.id.proLayer);
        proIdTv = (TextView) findViewById(R.id.proIdTv);
        // proIdTv, teamAddTv and both buttons send their taps to this activity's onClick.
        proIdTv.setOnClickListener(this);

        teamLayer = (LinearLayout) findViewById(R.id.teamLayer);
        teamAddTv = (TextView) findViewById(R.id.teamAddTv);
        teamAddTv.setOnClickListener(this);
        teamGridView = (MyScrollGridView) findViewById(R.id.teamGridView);
        // Tapping a staff tile may remove it; see ccItemClickListener.
        teamGridView.setOnItemClickListener(ccItemClickListener);
        ccListAdapter = new ContactCcListAdapter(this);
        ccListAdapter.setData(ccStaffList);
        teamGridView.setAdapter(ccListAdapter);

        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        agreeBtn.setOnClickListener(this);
        rejectBtn = (Button) findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(this);


        // Shows the project already attached to the request; a chief's later pick replaces it in
        // onActivityResult.
        proIdTv.setText(Tools.convertObject(bean.getProName()));

        // The team section is shown only when vpFlag is "1", matching submit's rule that such an
        // approver must add at least one staff member.
        if (vpFlag.equals("1")) {
            teamLayer.setVisibility(View.VISIBLE);
        } else {
            teamLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // filterClick from the base class can veto the click, and a vetoed click goes no further.
        if (!super.filterClick(view)) return;

        if (view.getId() == R.id.teamAddTv) {
            forwardCcContactChoice();
        } else if (view.getId() == R.id.proIdTv) {
            // Only an approver with chiefFlag "1" may pick the project; everyone else gets a toast
            // saying it was already confirmed.
            if (chiefFlag.equals("1")) {
                /*销售总监确认项目*/
                forwardProChoice();
            } else {
                showToast("销售总监已经确认过项目,不需要重复选择");
            }
        } else if (view.getId() == R.id.agreeBtn) {
            // Agree sends "0" and reject sends "1"; submit relies on "1" to demand a memo.
            submit("0");
        } else if (view.getId() == R.id.rejectBtn) {
            submit("1");
        }
    }

    /**
     * Sends the approval-change broadcast before finishing, so receivers of that action can
     * reload, then confirms with a toast.
     */
    private void submitSucc() {
        MyBroadcast.sendActivitiApprovalChangeBroadcast(getApplicationContext());

        showToast("提交成功");
        finish();
    }

    /**
     * Reads the project from bean, so a project picked in onActivityResult is the one that gets
     * sent.
     */
    private void submit(String approval) {

        String id = bean.getId();
        String memo = memoEdt.getEditableText().toString();

        String proId = bean.getProId();

        // Joins the userIds with commas and then cuts the trailing comma: users u1 and u2 give
        // "u1,u2," and then "u1,u2". With no staff listed, ccId stays empty.
        String ccId = "";
        if (ccStaffList != null && ccStaffList.size() > 0) {
            for (CcStaffBean b : ccStaffList) {
                ccId = ccId + b.getUserId() + ",";
            }
            if (!TextUtils.isEmpty(ccId)) {
                ccId = ccId.substring(0, ccId.length() - 1);
            }
        }

        // Checks run in this order, and the first one that fails shows a tips dialog and sends
        // nothing. A chief needs a project, a VP needs at least one staff member and a rejection
        // needs a memo. The two flag checks apply to agree and reject alike.
        if (chiefFlag.equals("1") && TextUtils.isEmpty(proId)) {
            showTipsDialog("销售总监需要指定项目", false);
            return;
        }

        if (vpFlag.equals("1") && TextUtils.isEmpty(ccId)) {
            showTipsDialog("营销总监需要指定支持成员", false);
            return;
        }

        if (approval.equals("1") && TextUtils.isEmpty(memo)) {
            showTipsDialog("驳回时必须填写驳回的原因", false);
            return;
        }

        // Only code "0" counts as success, which leads to submitSucc. Every other outcome shows a
        // toast and keeps the screen open so the user can try again.
        requestPms.crmPresaleSupportInfoApproval(id, approval, memo, proId, ccId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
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

                    if (code.equals("401")) {
                        showTokenInvalidDialog();
                        return;
                    }

                    String msg = "系统错误";
                    // Non-zero codes show the server's message, or the default text when that
                    // message is blank or missing.
                    if (!code.equals("0")) {
                        if (!TextUtils.isEmpty(response.optString("msg"))) {
                            msg = response.optString("msg");
                        }

                        showToast(msg);
                        return;
                    }

                    submitSucc();
                } catch (Exception e) {
                    // Parse errors, such as getString throwing on a missing code key, are only
                    // printed, and the screen stays open.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            // On a network failure, Volley's error text is looked up in HttpState's map, logged,
            // and the mapped message is shown in a tips dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                final String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

                showTipsDialog(errorMsg, false);
            }

        });
    }

    //region 抄送人员操作

    /**
     * 选择抄送人员
     */
    private void forwardCcContactChoice() {
        // Opens the contact picker; the chosen people come back in onActivityResult under
        // CONTACT_CHOICE_CODE as choiceStaffList.
        Intent intent = new Intent(this, ContactChoiceActivity.class);

        intent.putExtra("choiceModel", 0);

        startActivityForResult(intent, Constants.CONTACT_CHOICE_CODE);
    }

    /**
     * 项目选择
     */
    private void forwardProChoice() {
        // Opens the project picker; the chosen project comes back under PRO_CHOICE_CODE as
        // proBaseEntity.
        Intent intent = new Intent(CrmPresaleSupportApproveActivity.this, ProChoiceListActivity.class);

        intent.putExtra("choiceType", "1");

        startActivityForResult(intent, Constants.PRO_CHOICE_CODE);
    }

    /**
     * Only tiles of type "1", which are the ones onActivityResult adds, can be removed by tapping.
     * Removal also drops the userId from ccStaffMap so the same person can be picked again.
     */
    AdapterView.OnItemClickListener ccItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CcStaffBean cc = ccStaffList.get(position);

            if (cc.getType().equals("1")) {
                ccStaffList.remove(position);
                ccStaffMap.remove(cc.getUserId());
                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        }
    };
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A cancelled or failed pick leaves the project and staff list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == Constants.CONTACT_CHOICE_CODE) {//返回选中的抄送人员
            ArrayList<StaffInfo> choiceStaffList = (ArrayList<StaffInfo>) data.getSerializableExtra("choiceStaffList");

            if (choiceStaffList != null && choiceStaffList.size() > 0) {
                for (StaffInfo staffInfo : choiceStaffList) {

                    // People already listed are skipped, so choosing someone twice still gives one
                    // tile. Example: with u1 listed and a pick that returns u1 and u2, only u2 is
                    // added.
                    if (!ccStaffMap.containsKey(staffInfo.getUserId())) {
                        CcStaffBean bean = new CcStaffBean();
                        bean.setUserId(staffInfo.getUserId());
                        bean.setPhoto(staffInfo.getPhoto());
                        bean.setUserName(staffInfo.getName());
                        bean.setAccount(staffInfo.getAccount());
                        bean.setType("1");//增加
                        ccStaffList.add(bean);

                        ccStaffMap.put(bean.getUserId(), bean.getAccount());
                    }
                }

                ccListAdapter.setData(ccStaffList);
                ccListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.PRO_CHOICE_CODE) {//返回选中的项目

            // A null entity keeps the current project. A chosen one updates bean, which submit
            // reads for proId.
            ProBaseEntity proBaseEntity = (ProBaseEntity) data.getSerializableExtra("proBaseEntity");
            if (proBaseEntity != null) {
                this.bean.setProId(proBaseEntity.getId());
                this.bean.setProName(proBaseEntity.getProName());
                proIdTv.setText(this.bean.getProName());
            }
        }
    }

    /**
     * 活动审批广播动作
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.activiti.cc.change");
        filter.addAction("org.mitatix.self.filter.activiti.approval.change");

        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // Any exception from unregisterReceiver, such as the one thrown when the receiver is not
        // registered, is ignored so that onDestroy still reaches super.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.activiti.cc.change")) {
            } else if (action.equals("org.mitatix.self.filter.activiti.approval.change")) {
            }
        }
    };

    /**
     * onStart, onResume, onPause and onStop only log and defer to the base class.
     */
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
        // Unregisters before super.onDestroy so the receiver registered in onCreate does not
        // outlive this activity.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }
}
