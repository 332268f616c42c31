/*
 * Form for entering or editing a bank customer record passed in as the "entity" intent extra.
 * onCreate reads that extra, then intiView binds the views and fillView copies the entity's fields
 * into them, so the extra must be present before either runs. Region and category are picked from
 * enum menus that write their codes straight into the entity. The five text fields are copied into
 * it only at submit, after validation. A "0" reply code then broadcasts a change, shows a toast
 * and closes the screen, and onDestroy unregisters the receiver and dismisses the menus.
 */
package com.torvilix.pms.oa.crm.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.enums.CustCategoryEnum;
import com.torvilix.pms.oa.crm.enums.CustRegionEnum;
import com.mitatix.sys.broadcast.MyBroadcast;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * Function: 银行客户新增
 */
public class CrmCustomerAddActivity extends BaseActivity {

    /** log 标签 */
    private static final String TAG = CrmCustomerAddActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    EditText custFullNameEdt;
    EditText custShortNameEdt;
    EditText custProvinceEdt;

    TextView custRegionTv;
    /**
     * Created anew on each tap of the region label and kept only so onDestroy can dismiss the
     * latest one.
     */
    EnumMenuChooseDialog custRegionEnumChooseDialog = null;

    TextView custCategoryTv;
    EnumMenuChooseDialog custCategoryEnumChooseDialog = null;

    EditText custAssetsEdt;
    EditText businessScopeEdt;

    TextView submitBtn;

    /**
     * Customer being edited; fillView, the menu callbacks and submit all read or write this one
     * object in place.
     */
    CrmCustomerInfo entity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_customer_add);
        // getSerializableExtra gives null when no "entity" extra was set, and intiView would then
        // throw on entity.getId().
        entity = (CrmCustomerInfo) getIntent().getSerializableExtra("entity");
        intiView();
        registerBroadcastReciver();
    }

    private void intiView() {
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        // The right title opens the stakeholder list for this customer.
        toolbar.setRightTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
                forwardStakeholder();
            }
        });
        // The right title is shown only when the entity already has an id, because
        // forwardStakeholder passes that id as "custId".
        if (!TextUtils.isEmpty(entity.getId())) {
            toolbar.setRightTitleVisibility(View.VISIBLE);
        }

        custFullNameEdt = (EditText) findViewById(R.id.custFullNameEdt);
        custShortNameEdt = (EditText) findViewById(R.id.custShortNameEdt);
        custProvinceEdt = (EditText) findViewById(R.id.custProvinceEdt);

        custRegionTv = (TextView) findViewById(R.id.custRegionTv);
        // These three views register the activity itself as their listener, so their taps reach
        // onClick below.
        custRegionTv.setOnClickListener(this);

        custCategoryTv = (TextView) findViewById(R.id.custCategoryTv);
        custCategoryTv.setOnClickListener(this);

        custAssetsEdt = (EditText) findViewById(R.id.custAssetsEdt);
        businessScopeEdt = (EditText) findViewById(R.id.businessScopeEdt);

        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        // fillView must come after the lookups above because it writes into the views they bind.
        fillView();

    }

    private void fillView() {
        custFullNameEdt.setText(entity.getCustFullName());
        custShortNameEdt.setText(entity.getCustShortName());
        custProvinceEdt.setText(entity.getCustProvince());

        // An empty region code, or one with no matching enum, shows an empty label. A non-empty
        // unmatched code stays in the entity, so submit still accepts it.
        if (!TextUtils.isEmpty(entity.getCustRegion())) {
            CustRegionEnum custRegionEnum = CustRegionEnum.getEnumByCode(entity.getCustRegion());
            if (custRegionEnum != null) {
                custRegionTv.setText(custRegionEnum.getDesc());
            } else {
                custRegionTv.setText("");
            }
        } else {
            custRegionTv.setText("");
        }

        if (!TextUtils.isEmpty(entity.getCustCategory())) {
            CustCategoryEnum custCategoryEnum = CustCategoryEnum.getEnumByCode(entity.getCustCategory());
            if (custCategoryEnum != null) {
                custCategoryTv.setText(custCategoryEnum.getDesc());
            } else {
                custCategoryTv.setText("");
            }
        } else {
            custCategoryTv.setText("");
        }

        custAssetsEdt.setText(entity.getCustAssets());
        businessScopeEdt.setText(entity.getBusinessScope());
    }

    @Override
    public void onClick(View view) {
        // Returns without acting when the base class's filterClick rejects the view.
        if (!super.filterClick(view)) {
            return;
        }

        if (view.getId() == R.id.custRegionTv) {
            showCustRegionEnumChooseDialog();
        } else if (view.getId() == R.id.custCategoryTv) {
            showCustCategoryEnumChooseDialog();
        } else if (view.getId() == R.id.submitBtn) {
            submit();
        }
    }

    /**
     * Function: 转发到干系人列表页
     */
    private void forwardStakeholder() {
        Intent intent;
        intent = new Intent(this, CrmStakeholderListActivity.class);
        intent.putExtra("custId", entity.getId());
        startActivity(intent);
    }

    private void success() {
        // Sends the crm visit change broadcast before finishing; the action is the same one this
        // screen's receiver listens for.
        MyBroadcast.sendCrmVisitChangeBroadcast(getApplicationContext());
        showToast("银行信息添加成功");
        finish();
    }

    /**
     * Function: 提交银行客户信息
     */
    private void submit() {
        String custFullNameStr = custFullNameEdt.getEditableText().toString();
        String custShortNameStr = custShortNameEdt.getEditableText().toString();
        String custProvinceStr = custProvinceEdt.getEditableText().toString();
        String custAssetsStr = custAssetsEdt.getEditableText().toString();
        String businessScopeStr = businessScopeEdt.getEditableText().toString();
        // Checks run in a fixed order and stop at the first empty value, so one tip shows at a
        // time. The five text fields come first, then the region and category codes, which only
        // the menus or the incoming entity can set.
        if (TextUtils.isEmpty(custFullNameStr)) {
            showTipsDialog("请填写银行全称", false);
            return;
        } else if (TextUtils.isEmpty(custShortNameStr)) {
            showTipsDialog("请填写银行简称", false);
            return;
        } else if (TextUtils.isEmpty(custProvinceStr)) {
            showTipsDialog("请填写银行所在省份", false);
            return;
        } else if (TextUtils.isEmpty(custAssetsStr)) {
            showTipsDialog("请填写银行放贷资产规模", false);
            return;
        } else if (TextUtils.isEmpty(businessScopeStr)) {
            showTipsDialog("请填写银行业务范围", false);
            return;
        } else if (TextUtils.isEmpty(entity.getCustRegion())) {
            showTipsDialog("请选择银行所属区域", false);
            return;
        } else if (TextUtils.isEmpty(entity.getCustCategory())) {
            showTipsDialog("请选择银行类型", false);
            return;
        }

        // The entity is updated only after every check passes, so a rejected submit leaves its old
        // text values untouched.
        entity.setCustFullName(custFullNameStr);
        entity.setCustShortName(custShortNameStr);
        entity.setCustProvince(custProvinceStr);
        entity.setCustAssets(custAssetsStr);
        entity.setBusinessScope(businessScopeStr);

        // The loading dialog stays up until one of the two listeners below closes it.
        showLoadingDialog();
        requestPms.crmVisitAddCustomer(entity, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                // The loading dialog closes before parsing. A JSONException below, such as a
                // missing "code" key, is printed and a generic tip is shown.
                closeLoadingDialog();
                try {
                    if (resp != null) {
                        String code = Tools.convertObject(resp.getString("code"));
                        if (TextUtils.isEmpty(code)) {
                            showTipsDialog("系统错误:未返回code.", false);
                        } else {
                            // "401" opens the token-invalid dialog. Any other code except "0"
                            // shows the reply's "msg" when it is non-empty and a generic tip
                            // otherwise, so {"code":"5","msg":""} shows "系统错误".
                            if (code.equals("401")) {
                                showTokenInvalidDialog();
                                return;
                            } else if (!code.equals("0")) {
                                String msgs = "系统错误";
                                if (!TextUtils.isEmpty(resp.optString("msg"))) {
                                    msgs = resp.optString("msg");
                                }
                                showTipsDialog(msgs, false);
                            } else {
                                success();
                            }
                        }
                    } else {
                        showTipsDialog("服务器未返回数据.", false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showTipsDialog("系统错误", false);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error is reduced to a state string and looked up in the HttpState map
                // for the text shown; a state missing from the map yields null text.
                String state = VolleyErrorHelper.getMessage(error);
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showTipsDialog(errorMsg, false);
            }
        });
    }

    /**
     * Function: 弹出所属区域枚举选择菜单框
     */
    private void showCustRegionEnumChooseDialog() {
        // Each menu entry is a map whose "code" value is stored on the entity when it is picked.
        List<Map<String, String>> allMapList = CustRegionEnum.toList();
        custRegionEnumChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true, allMapList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {

            @Override
            public void choiceItemClick(Map<String, String> choiceMap, int choiceindex) {
                // The code is saved even if no enum matches it, and in that case the label keeps
                // its previous text.
                entity.setCustRegion(choiceMap.get("code"));
                CustRegionEnum custRegionEnum = CustRegionEnum.getEnumByCode(entity.getCustRegion());
                if (custRegionEnum != null) {
                    custRegionTv.setText(custRegionEnum.getDesc());
                }
            }
        });
        custRegionEnumChooseDialog.show();
    }

    /**
     * Dismisses only the most recently created region menu; onDestroy calls this.
     */
    private void closeCustRegionEnumChooseDialog() {
        if (custRegionEnumChooseDialog != null) {
            custRegionEnumChooseDialog.dismiss();
        }
    }

    /**
     * Function: 弹出客户类型枚举选择菜单框
     */
    private void showCustCategoryEnumChooseDialog() {
        // Each category entry's "code" value becomes the entity's category when it is picked.
        List<Map<String, String>> allMapList = CustCategoryEnum.toList();
        custCategoryEnumChooseDialog = new EnumMenuChooseDialog(this, R.style.myCommonDimDialog,
                R.style.dialog_bottom_anim, Gravity.BOTTOM, true, allMapList, new EnumMenuChooseDialog.OnChoiceItemClickListener() {

            @Override
            public void choiceItemClick(Map<String, String> choiceMap, int choiceindex) {
                // As with region, the code is stored even when no enum matches, and then the label
                // is left unchanged.
                entity.setCustCategory(choiceMap.get("code"));
                CustCategoryEnum custCategoryEnum = CustCategoryEnum.getEnumByCode(entity.getCustCategory());
                if (custCategoryEnum != null) {
                    custCategoryTv.setText(custCategoryEnum.getDesc());
                }
            }
        });
        custCategoryEnumChooseDialog.show();
    }

    /**
     * Dismisses only the most recently created category menu; onDestroy calls this.
     */
    private void closeCustCategoryEnumChooseDialog() {
        if (custCategoryEnumChooseDialog != null) {
            custCategoryEnumChooseDialog.dismiss();
        }
    }

    /**
     * 监听客户拜访变化广播.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.mitatix.self.filter.crm.visit.change")) {
            }
        }

    };

    /**
     * Called from onCreate and paired with unRegisterBroadcastReciver in onDestroy, so the
     * receiver lives as long as the activity.
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.mitatix.self.filter.crm.visit.change");
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws when the receiver is not registered; the exception is
        // swallowed so onDestroy still runs its remaining steps.
        try {
            unregisterReceiver(myBR);
        } catch (Exception ex) {

        }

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
        unRegisterBroadcastReciver();
        closeCustRegionEnumChooseDialog();
        closeCustCategoryEnumChooseDialog();
        super.onDestroy();
    }

}
