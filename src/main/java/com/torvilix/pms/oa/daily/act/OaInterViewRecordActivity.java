/*
 * Displays one interview record taken from the "bean" extra: candidate name, mobile, department
 * and post, plus a first-round and a second-round section, each filled only when that round
 * exists. onCreate reads the extra, then intiView looks up the views and fillView copies the
 * entity's values into them. fillView depends on that order, because it writes into the fields
 * that intiView sets. Coded round values (state, mode, pass and whether the interview took place)
 * are turned into text through OaInterviewConstant enum lookups. A receiver for the textChange
 * action is registered in onCreate and removed in onDestroy.
 */
package com.torvilix.pms.oa.daily.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.OaInterViewEntity;
import com.torvilix.pms.oa.daily.bean.OaInterviewConstant;
import com.torvilix.pms.oa.daily.bean.OaInterviewNoticeSub;

import org.mitatix.diy.MySimpleToolbar;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.MyLog;

public class OaInterViewRecordActivity extends BaseActivity {

    private static final String TAG = OaInterViewRecordActivity.class.getSimpleName();
    Context context;
    MySimpleToolbar toolbar;
    TextView leftBtn, rightBtn;
    String cardUrlPrefix = "";
    LinearLayout firstLinearLayout;
    LinearLayout secondLinearLayout;
    TextView editInterviewTimeFirst;      //面试时间
    TextView editInterviewStateFirst;             //面试进度/状态
    TextView editInterviewModeFirst;    //面试方式
    TextView editInterviewMessageFirst;     //面谈提示消息
    TextView editInterviewUserNameFirst;     //面试官
    TextView editIsPassFirst;        //是否通过
    TextView editIsInterviewFirst;        //是否面试
    TextView editInterviewTimeSecond;      //面试时间
    TextView editInterviewModeSecond;       //面试方式
    TextView editInterviewStateSecond;                 //面试进度/状态
    TextView editInterviewUserNameSecond;     //面试官
    TextView editIsPassSecond;        //是否通过
    TextView editIsInterviewSecond;        //是否面试
    TextView editInterviewMessageSecond;     //面谈提示消息
    TextView editCandidateName;           //面试候选人姓名
    TextView editCandidateMobile;         //面试候选人手机号
    TextView editDeptName;                //申请部门名称
    TextView editApplyPostName;           //申请岗位名称
    /**
     * Read from the "bean" Serializable extra in onCreate; when the extra is missing it is null,
     * and fillView then leaves every view as the layout set it.
     */
    OaInterViewEntity bean;
    OaInterviewNoticeSub beanBase;

    private String[] interviewModeArr = {"现场面试", "电话面试", "视频面试"};
    private String[] interviewResultArr = {"淘汰", "约复试", "谈薪资", "待定", "人员未履约"};
    private String[] progressArr = {"未面试", "初试完成", "复试完成"};

    /**
     * 说明：
     * 广播接收器，用于接收相关监听的广播内容
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.mitatix.self.filter.textChange")) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_interview_record_detail);
        context = this;
        // The cast expects an OaInterViewEntity under "bean"; a missing extra gives null, which
        // fillView checks.
        bean = (OaInterViewEntity) getIntent().getSerializableExtra("bean");
        intiView();
        // 填充值
        fillView();
        registerBroadcastReciver();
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
        // 初始化文本组件
        firstLinearLayout = (LinearLayout) findViewById(R.id.layout_4_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.layout_4_second);
        editInterviewTimeFirst = (TextView) findViewById(R.id.editInterviewTimeFirst);
        editInterviewStateFirst = (TextView) findViewById(R.id.editInterviewStateFirst);
        editInterviewModeFirst = (TextView) findViewById(R.id.editInterviewModeFirst);
        editInterviewUserNameFirst = (TextView) findViewById(R.id.editInterviewUserNameFirst);
        editIsPassFirst = (TextView) findViewById(R.id.editIsPassFirst);
        editIsInterviewFirst = (TextView) findViewById(R.id.editIsInterviewFirst);
        editInterviewMessageFirst = (TextView) findViewById(R.id.editInterviewMessageFirst);
        editInterviewTimeSecond = (TextView) findViewById(R.id.editInterviewTimeSecond);
        editInterviewStateSecond = (TextView) findViewById(R.id.editInterviewStateSecond);
        editInterviewModeSecond = (TextView) findViewById(R.id.editInterviewModeSecond);
        editInterviewUserNameSecond = (TextView) findViewById(R.id.editInterviewUserNameSecond);
        editIsPassSecond = (TextView) findViewById(R.id.editIsPassSecond);
        editIsInterviewSecond = (TextView) findViewById(R.id.editIsInterviewSecond);
        editInterviewMessageSecond = (TextView) findViewById(R.id.editInterviewMessageSecond);
        editCandidateName = (TextView) findViewById(R.id.editCandidateName);
        editCandidateMobile = (TextView) findViewById(R.id.editCandidateMobile);
        editDeptName = (TextView) findViewById(R.id.editDeptName);
        editApplyPostName = (TextView) findViewById(R.id.editApplyPostName);
    }

    /**
     * 填充文本组件的值
     */
    private void fillView() {
        if (bean != null) {
            //分别从bean中获取初面和复面的详细信息
            OaInterviewNoticeSub oaInterviewNoticeFirstEntity = bean.getOaInterviewNoticeFirst();
            OaInterviewNoticeSub oaInterviewNoticeSecondtEntity = bean.getOaInterviewNoticeSecond();
            if (oaInterviewNoticeFirstEntity != null) {
                editInterviewTimeFirst.setText(oaInterviewNoticeFirstEntity.getInterviewTime());      //面试时间
                // State and mode go through String.valueOf before the lookup, so a numeric code
                // such as 2 is looked up as "2"; the pass and interviewed values are passed as the
                // getters return them.
                editInterviewStateFirst.setText(OaInterviewConstant.interViewStateEnum.getEnumDesc(String.valueOf(oaInterviewNoticeFirstEntity.getInterviewState())));      //面试进度/状态
                editInterviewUserNameFirst.setText(oaInterviewNoticeFirstEntity.getInterviewOfficerName());      //面试官名
                editIsPassFirst.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(oaInterviewNoticeFirstEntity.getIsPass()));             //是否通过
                editIsInterviewFirst.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(oaInterviewNoticeFirstEntity.getIsInterview()));             //是否面试
                editInterviewModeFirst.setText(OaInterviewConstant.interviewModeEnum.getEnumDesc(String.valueOf(oaInterviewNoticeFirstEntity.getInterviewMode())));      //面试方式
                editIsPassFirst.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(oaInterviewNoticeFirstEntity.getIsPass()));             //是否通过
                editIsInterviewFirst.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(oaInterviewNoticeFirstEntity.getIsInterview()));             //是否面试
                editInterviewMessageFirst.setText(oaInterviewNoticeFirstEntity.getInterviewMessage());     //面谈提示消息
                // The first-round section is shown only after its fields have been filled.
                firstLinearLayout.setVisibility(View.VISIBLE);
            }
            if (oaInterviewNoticeSecondtEntity != null) {
                editInterviewTimeSecond.setText(oaInterviewNoticeSecondtEntity.getInterviewTime());      //面试时间
                editInterviewStateSecond.setText(OaInterviewConstant.interViewStateEnum.getEnumDesc(String.valueOf(oaInterviewNoticeSecondtEntity.getInterviewState())));      //面试进度/状态
                editInterviewUserNameSecond.setText(oaInterviewNoticeSecondtEntity.getInterviewOfficerName());      //面试官名
                editIsPassSecond.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(oaInterviewNoticeSecondtEntity.getIsPass()));         //是否通过
                editIsInterviewSecond.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(oaInterviewNoticeSecondtEntity.getIsInterview()));             //是否面试
                editInterviewModeSecond.setText(OaInterviewConstant.interviewModeEnum.getEnumDesc(String.valueOf(oaInterviewNoticeSecondtEntity.getInterviewMode())));  //面试方式
                editIsPassSecond.setText(OaInterviewConstant.interviewIsPassEnum.getEnumDesc(oaInterviewNoticeSecondtEntity.getIsPass()));         //是否通过
                editIsInterviewSecond.setText(OaInterviewConstant.interviewIsInterViewEnum.getEnumDesc(oaInterviewNoticeSecondtEntity.getIsInterview()));             //是否面试
                editInterviewMessageSecond.setText(oaInterviewNoticeSecondtEntity.getInterviewMessage());     //面谈提示消息
                // The second-round section is shown only after its fields have been filled.
                secondLinearLayout.setVisibility(View.VISIBLE);
            }
            // The candidate fields are written whenever bean is present, whether or not any round
            // exists.
            editCandidateName.setText(bean.getCandidateName());                     //面试候选人姓名
            editCandidateMobile.setText(bean.getCandidateMobile());    //面试候选人手机号
            editDeptName.setText(bean.getApplyDeptName());                    //申请部门名称
            editApplyPostName.setText(bean.getApplyPostName());                 //申请岗位名称
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("org.mitatix.self.filter.textChange");
        // This registration is undone by unRegisterBroadcastReciver in onDestroy.
        registerReceiver(myBR, itFilter);
    }

    /**
     * 注销
     */
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch keeps onDestroy going.
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    private void forwardList() {
        // Starts the list screen with a plain intent that has no extras and no flags.
        Intent intent = new Intent(this, OaInterViewListActivity.class);
        startActivity(intent);
    }

    /**
     * These lifecycle overrides only log and then call super, except onDestroy.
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
        // The receiver is removed before super.onDestroy runs.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }

}
