/*
 * Collects a company move-in application and sends it to the server. Name, contact and phone are
 * typed in, while industry, scale and region are picked from bottom dialogs. onCreate first
 * fetches the industry dictionary into a list of code/desc maps that the industry menu shows. Each
 * pick writes a code or name into the shared entity and a label into its text view. Submit copies
 * the text fields into that same entity, checks every field in form order, sends it, and on a "0"
 * code shows a toast and closes. Both network replies use the same code handling.
 */
package com.torvilix.pms.uc.company.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.emums.DictTypeEnum;
import com.torvilix.pms.uc.company.bean.PlatCompanySettled;
import com.torvilix.pms.uc.company.emums.CompanyScaleEnum;
import com.mitatix.sys.db.regions.bean.Regions;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.MyEditText;
import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.diy.dialog.EnumMenuChooseDialog;
import org.mitatix.diy.dialog.RegionTwoChoiceDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

/**
 * 企业入驻申请
 */
public class CompanySettledApplyActivity extends BaseActivity {

    /**
     * Log tag for the lifecycle messages and for the network error logs below.
     */
    private final static String TAG = CompanySettledApplyActivity.class.getSimpleName();

    MySimpleToolbar toolbar;

    MyEditText companyNameEdt;
    MyEditText linkNameEdt;
    MyEditText linkPhoneEdt;
    TextView industryTv;
    TextView companyScaleTv;
    TextView companyAddrTv;
    Button submitBtn;

    /**
     * Filled only by loadDict's reply, with one map per usable dictionary row holding "code" and
     * "desc" keys, which are the keys choiceItemClick reads back.
     */
    List<Map<String, String>> sysCompanyIndustryList;
    /**
     * Holds the whole application: menu and region callbacks set industry, scale, province and
     * city on it, and submitApply adds the typed text before validating and sending it.
     */
    PlatCompanySettled entity;

    /**
     * Both dialog fields are replaced by a new dialog on each tap and are kept only so onDestroy
     * can dismiss the latest one; they stay null until first shown.
     */
    EnumMenuChooseDialog enumMenuChooseDialog= null;
    RegionTwoChoiceDialog regionTwoChoiceDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_settled_apply);
        // Created before intiView and loadDict, because the click handlers and the dictionary
        // reply write into these objects.
        sysCompanyIndustryList = new ArrayList<>();
        entity = new PlatCompanySettled();

        intiView();
        loadDict();
    }

    private void intiView(){
        toolbar = (MySimpleToolbar) findViewById(R.id.toolbar);
        toolbar.setLeftTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setLeftTitleClickListener=================");
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });

        companyNameEdt = (MyEditText)findViewById(R.id.companyNameEdt);
        linkNameEdt = (MyEditText)findViewById(R.id.linkNameEdt);
        linkPhoneEdt = (MyEditText)findViewById(R.id.linkPhoneEdt);
        industryTv = (TextView)findViewById(R.id.industryTv);
        companyScaleTv = (TextView)findViewById(R.id.companyScaleTv);
        companyAddrTv = (TextView)findViewById(R.id.companyAddrTv);
        submitBtn = (Button)findViewById(R.id.submitBtn);

        // The activity itself handles these four clicks, and onClick dispatches them by view id.
        industryTv.setOnClickListener(this);
        companyScaleTv.setOnClickListener(this);
        companyAddrTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's filterClick decides whether this click is handled at all; when it returns
        // false, nothing below runs.
        if( !super.filterClick(v) ){
            return ;
        }

        if (v.getId() == R.id.industryTv) {
            showEnumMenuChooseDialog("industry");

        } else if (v.getId() == R.id.companyScaleTv) {
            showEnumMenuChooseDialog("scale");

        } else if (v.getId() == R.id.companyAddrTv) {
            showRegionTwoChoiceDialog();

        } else if (v.getId() == R.id.submitBtn) {
            submitApply();

        }
    }

    private void toNext(){
        // Shows the toast, then finish closes the screen; onDestroy then dismisses any dialog
        // still held.
        showToast("您的申请已提交,请等待企易通进行确认.");

        finish();
    }

    /**
     * 查询企业所属行业
     */
    private void loadDict(){

        // The loading dialog stays up until either listener runs, and both close it before doing
        // anything else.
        showLoadingDialog();
        requestQyt.dict(
                DictTypeEnum.sys_company_industry.getCode(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showTipsDialog("服务器未返回数据." ,false);
                                return ;
                            }
                            // JSONObject.getString throws when "code" is absent, so that reply
                            // ends in the catch below with no dialog shown.
                            String resCode =  Tools.convertObject(response.getString("code")) ;
                            if( TextUtils.isEmpty(resCode) ){
                                showTipsDialog("系统错误:未返回code" ,false);
                                return ;
                            }
                            // "401" opens the token dialog, "0" falls through to parse the data,
                            // and any other code shows the server's msg text and stops.
                            if( resCode.equals("401") ){
                                //Token无效
                                showTokenInvalidDialog();
                                return ;

                            } else if( resCode.equals("0") ){

                            } else{
                                String msg = "系统错误";
                                // If the msg key is absent, optString returns "", so the dialog
                                // shows the default text.
                                if( !TextUtils.isEmpty( response.optString("msg") ) ){
                                    msg = response.optString("msg") ;
                                }
                                showTipsDialog(msg ,false);
                                return ;
                            }

                            JSONObject dataMap = null ;
                            // isNull is true both for a missing key and for JSON null, so in
                            // either case dataMap stays null, the list stays empty and no message
                            // is shown.
                            if( response.isNull("dataMap") ){
                            } else {
                                dataMap = response.getJSONObject("dataMap");
                            }

                            if( dataMap != null ){
                                String key = DictTypeEnum.sys_company_industry.getCode();
                                JSONArray array = null ;
                                // The array is looked up under the same dictionary type code that
                                // was sent in the request.
                                if( !dataMap.isNull(key) ){
                                    array = dataMap.getJSONArray(key);
                                }
                                if( array != null && array.length() >0 ){
                                    for (int i=0 ; i<array.length();i++){
                                        JSONObject object = array.getJSONObject(i);

                                        String dictValue = "" ;
                                        if( object.isNull("dictValue") ){
                                        } else {
                                            dictValue = object.getString("dictValue");
                                        }

                                        String dictLabel = "" ;
                                        if( object.isNull("dictLabel") ){
                                        } else {
                                            dictLabel = object.getString("dictLabel");
                                        }

                                        // Rows missing either field are dropped; for example
                                        // {"dictValue":"x","dictLabel":null} adds nothing. Rows
                                        // are appended rather than the list being cleared, and
                                        // loadDict runs only once, from onCreate.
                                        if( !TextUtils.isEmpty(dictValue) && !TextUtils.isEmpty(dictLabel) ){
                                            Map<String, String> map = new HashMap<>();
                                            map.put("code", dictValue);
                                            map.put("desc", dictLabel);
                                            sysCompanyIndustryList.add( map );
                                        }

                                    }
                                }

                            }

                        } catch (Exception ee) {
                            // Any JSON exception here, including a missing "code" key, only prints
                            // a stack trace, and the loading dialog has already been closed.
                            ee.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The error is first turned into a state string, then mapped through
                        // HttpState's table to the message shown in the tip dialog.
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get( state );
                        MyLog.e(TAG, "state:"+state+"===errorMsg:" + errorMsg);

                        showTipsDialog(errorMsg, false);
                    }
                }
        );
    }

    private void submitApply(){

        // The text is not trimmed, so a field holding only spaces passes the isEmpty checks below.
        String companyName = companyNameEdt.getEditableText().toString();
        String linkName = linkNameEdt.getEditableText().toString();
        String linkPhone = linkPhoneEdt.getEditableText().toString();

        entity.setCompanyName(companyName);
        entity.setLinkName(linkName);
        entity.setLinkPhone(linkPhone);

        // Checks run in form order and the first failure shows its tip and returns, so one tap
        // gives at most one message.
        if( TextUtils.isEmpty( entity.getCompanyName() ) ){
            showTipsDialog("请填写企业名称" ,false);
            return ;
        }

        if( TextUtils.isEmpty( entity.getLinkName() ) ){
            showTipsDialog("请填写企业联系人" ,false);
            return ;
        }

        if( TextUtils.isEmpty( entity.getLinkPhone() ) ){
            showTipsDialog("请填写联系人电话" ,false);
            return ;
        }

        // Industry and scale are set only by the menu callback, so they stay empty until an item
        // has been picked.
        if( TextUtils.isEmpty( entity.getIndustry() ) ){
            showTipsDialog("请选择企业所属行业" ,false);
            return ;
        }

        if( TextUtils.isEmpty( entity.getCompanyScale() ) ){
            showTipsDialog("请选择企业规模" ,false);
            return ;
        }

        // City is empty when the chosen province gave no city, so that case is stopped here too.
        if( TextUtils.isEmpty( entity.getProvince() ) || TextUtils.isEmpty( entity.getCity() ) ){
            showTipsDialog("请选择企业所在地区" ,false);
            return ;
        }

        showLoadingDialog();
        // The same entity object is reused, so after a failed request another tap resends it with
        // any fields changed since.
        requestQyt.companySettled(
                entity,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoadingDialog();
                        try {
                            if (response == null) {
                                showTipsDialog("服务器未返回数据." ,false);
                                return ;
                            }
                            String resCode =  Tools.convertObject(response.getString("code")) ;
                            if( TextUtils.isEmpty(resCode) ){
                                showTipsDialog("系统错误:未返回code" ,false);
                                return ;
                            }
                            if( resCode.equals("401") ){
                                //Token无效
                                showTokenInvalidDialog();
                                return ;

                            } else if( resCode.equals("0") ){

                            } else{
                                String msg = "系统错误";
                                if( !TextUtils.isEmpty( response.optString("msg") ) ){
                                    msg = response.optString("msg") ;
                                }
                                showTipsDialog(msg ,false);
                                return ;
                            }

                            // Reached only when the code is "0".
                            toNext();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = VolleyErrorHelper.getMessage(error);
                        String errorMsg = HttpState.getHttpStateMap().get( state );
                        MyLog.e(TAG, "state:"+state+"===errorMsg:" + errorMsg);

                        showTipsDialog(errorMsg, false);
                    }
                }
        );

    }

    /**
     * 显示枚举菜单
     */
    private void showEnumMenuChooseDialog(final String menuType){
        // Starts as an empty list, so a menu type other than "scale" or "industry" would show an
        // empty menu; onClick passes only those two.
        List<Map<String, String>> list = new ArrayList<>();

        if(menuType.equals("scale")){
            list = CompanyScaleEnum.toList();

        } else if(menuType.equals("industry")){
            // The live field is passed, not a copy, so opening the industry menu before the
            // dictionary reply arrives shows whatever has been loaded, possibly nothing.
            list = this.sysCompanyIndustryList;
        }

        // A new dialog is built on each tap; the final menuType parameter lets the callback know
        // which entity field and text view to set.
        enumMenuChooseDialog = new EnumMenuChooseDialog(CompanySettledApplyActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
                true, list,
                new EnumMenuChooseDialog.OnChoiceItemClickListener() {
                    @Override
                    public void choiceItemClick(Map<String, String> map, int position) {
                        if(menuType.equals("scale")){
                            // In both branches the code goes into the entity for submission, and
                            // the desc label is only shown in the text view.
                            String code = map.get("code");
                            String desc = map.get("desc");
                            entity.setCompanyScale(code);
                            companyScaleTv.setText(desc);

                        } else if(menuType.equals("industry")){
                            String code = map.get("code");
                            String desc = map.get("desc");
                            entity.setIndustry(code);
                            industryTv.setText(desc);
                        }
                    }
                });
        enumMenuChooseDialog.show();
    }

    private void closeEnumMenuChooseDialog(){
        // Null until the menu has been opened once, so the check avoids dismissing a dialog that
        // was never created.
        if( enumMenuChooseDialog != null ){
            enumMenuChooseDialog.dismiss();
        }
    }

    /**
     * 显示地区选择
     */
    private void showRegionTwoChoiceDialog(){
        // Builds a fresh two-level province and city picker each time; its callback overwrites
        // both region fields on every pick.
        regionTwoChoiceDialog = new RegionTwoChoiceDialog(CompanySettledApplyActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
                true, new RegionTwoChoiceDialog.OnCallBackListener(){
            @Override
            public void callBack(Regions province, Regions city) {

                // Region names are stored, not codes. The address text is province and city joined
                // by one space. A province without cities gives no city, and submit asks for one.
                entity.setProvince( province.getName() );
                entity.setCity( city != null ? city.getName() : "" );

                // With a province named "A" and no city, the text becomes "A " with a trailing
                // space, and submit still rejects it for the empty city.
                companyAddrTv.setText( entity.getProvince() + " " + entity.getCity() );
            }
        });
        regionTwoChoiceDialog.show();
    }

    private void closeRegionTwoChoiceDialog(){
        // Same null guard as the menu: the picker exists only after the address field has been
        // tapped.
        if( regionTwoChoiceDialog != null ){
            regionTwoChoiceDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        // onStart, onResume, onPause and onStop only log around their super calls and change no
        // state.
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

        // Dialogs are dismissed before super.onDestroy, so none is left attached to the closing
        // activity.
        closeEnumMenuChooseDialog();
        closeRegionTwoChoiceDialog();

        super.onDestroy();
    }

}
