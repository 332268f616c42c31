/*
 * Shows the signed-in staff member's profile: company logo and name, account, post and name,
 * address, department, phone, email and contract date. onCreate reads companyInfo and staffInfo
 * from prefs only when logged in; intiView then binds the views, and fillView copies the values
 * in, writing nothing for an object that is null. Two rows are clickable. The info row opens
 * StaffInfoActivity. The archives row opens a web view on the host's work redirect page, carrying
 * the user id, module and token, or shows the login dialog when the token is empty.
 */
package com.torvilix.pms.uc.staff.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.act.WorkRedirectWebViewActivity;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class StaffHomeActivity extends BaseActivity {
    private final static String TAG = StaffHomeActivity.class.getSimpleName();
    MySimpleToolbar toolbar;

    LinearLayout meCompanyLayer;
    TextView meCompanyTv;
    ImageView meCompanyImg;
    TextView meNameTv;
    LinearLayout meAccountLayer;
    TextView meAccountTv;
    LinearLayout meBaseAddrLayer;
    TextView meBaseAddrTv;

    LinearLayout meDeptLayer;
    TextView meDeptTv;
    LinearLayout mePhoneLayer;
    TextView mePhoneTv;
    LinearLayout meEmailLayer;
    TextView meEmailTv;
    LinearLayout meContractLayer;
    TextView meContractTv;


    LinearLayout meInfoLayer;
    TextView meInfoTv;
    LinearLayout meArchivesLayer;
    TextView meArchivesTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_staff_home);
        // When not logged in, both objects stay null, and fillView leaves every field at its
        // layout default.
        if (prefs.getIsLogin()) {
            companyInfo = prefs.getCompanyInfo();
            staffInfo = prefs.getStaffInfo();
        }
        intiView();
        fillView();
    }

    CompanyInfo companyInfo;
    StaffInfo staffInfo;

    /**
     * Only meInfoLayer and meArchivesLayer get this activity as their click listener, so onClick
     * only handles those two ids.
     */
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
                MyLog.e(TAG, "setRightTitleClickListener=================");
            }
        });
        meCompanyLayer = (LinearLayout) findViewById(R.id.meCompanyLayer);
        meCompanyTv = (TextView) findViewById(R.id.meCompanyTv);
        meNameTv = (TextView) findViewById(R.id.meNameTv);
        meCompanyImg = (ImageView) findViewById(R.id.meCompanyImg);
        meAccountLayer = (LinearLayout) findViewById(R.id.meAccountLayer);
        meAccountTv = (TextView) findViewById(R.id.meAccountTv);
        meBaseAddrLayer = (LinearLayout) findViewById(R.id.meBaseAddrLayer);
        meBaseAddrTv = (TextView) findViewById(R.id.meBaseAddrTv);
        meDeptLayer = (LinearLayout) findViewById(R.id.meDeptLayer);
        meDeptTv = (TextView) findViewById(R.id.meDeptTv);
        mePhoneLayer = (LinearLayout) findViewById(R.id.mePhoneLayer);
        mePhoneTv = (TextView) findViewById(R.id.mePhoneTv);
        meEmailLayer = (LinearLayout) findViewById(R.id.meEmailLayer);
        meEmailTv = (TextView) findViewById(R.id.meEmailTv);
        meContractLayer = (LinearLayout) findViewById(R.id.meContractLayer);
        meContractTv = (TextView) findViewById(R.id.meContractTv);
        meInfoLayer = (LinearLayout) findViewById(R.id.meInfoLayer);
        meInfoLayer.setOnClickListener(this);
        meInfoTv = (TextView) findViewById(R.id.meInfoTv);
        meArchivesLayer = (LinearLayout) findViewById(R.id.meArchivesLayer);
        meArchivesLayer.setOnClickListener(this);
        meArchivesTv = (TextView) findViewById(R.id.meArchivesTv);
    }

    private void fillView() {
        if (companyInfo != null) {
            // The logo is loaded only for a non-empty URL; otherwise the image view keeps its
            // layout default.
            if (!TextUtils.isEmpty((companyInfo.getLogoIcon()))) {
                ImageLoader.getInstance().displayImage(companyInfo.getLogoIcon(), meCompanyImg);
            }
            meCompanyTv.setText(Tools.convertObject(companyInfo.getCompanyName()));
        }
        if (staffInfo != null) {
            // When both objects exist, the staff record's company name overwrites the one just set
            // from companyInfo.
            meCompanyTv.setText(staffInfo.getJoinCompanyName());
            meAccountTv.setText(staffInfo.getAccount());
            // Post and name are joined with no separator, so post "A" and name "B" show "AB".
            meNameTv.setText(staffInfo.getPostName() + staffInfo.getName());
            meBaseAddrTv.setText(staffInfo.getJoinAddr());
            meDeptTv.setText(staffInfo.getJoinDeptName());
            mePhoneTv.setText(staffInfo.getPhonenumber());
            meEmailTv.setText(staffInfo.getEmail());
            meContractTv.setText(staffInfo.getContractFinalDate());
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that super.filterClick rejects are dropped before the id is checked.
        if (!super.filterClick(view)) return;
        if (view.getId() == R.id.meInfoLayer) {
            startActivity(new Intent(this, StaffInfoActivity.class));
        } else if (view.getId() == R.id.meArchivesLayer) {
            // An empty token means no session, so the login dialog is shown instead of opening the
            // page.
            if (!prefs.getPmsToken().equals("")) {
                Intent intent = new Intent(this, WorkRedirectWebViewActivity.class);
                // The URL is the request host, then the fixed redirect path, then the user id as a
                // query parameter.
                intent.putExtra("url", requestPms.getHost() + "/work/workRedirect.html?userId=" + prefs.getPmsUserId());
                // The module value is looked up in the Constants map under the "staffArchives"
                // key.
                intent.putExtra("module", Constants.getBusinessDetailH5Module().get("staffArchives"));
                intent.putExtra("token", prefs.getPmsToken());
                startActivity(intent);
            } else {
                super.showLoginDialog();
            }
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
        super.onDestroy();
    }

}
