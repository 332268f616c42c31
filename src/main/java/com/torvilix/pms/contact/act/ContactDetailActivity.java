/*
 * Shows one staff member's profile, passed in as the staffInfo extra, and offers actions from it:
 * calling, emailing, opening the card holder list, opening the staff archive web page and starting
 * a one-to-one chat. onCreate binds the views first, and fillView then copies the profile fields
 * into them. onClick sends each tappable view to its action. The chat path runs p2pTalkHandlerTask
 * to find or create a local p2p topic off the UI thread, and forwardTalk then opens the chat
 * screen with that topic.
 */
package com.torvilix.pms.contact.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.act.ImP2pHomeActivity;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.im.config.ImMsgCateEnum;
import com.torvilix.pms.oa.work.act.WorkRedirectWebViewActivity;
import com.torvilix.pms.uc.staff.act.StaffCardHolderListActivity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitatix.sys.db.im.MyImTopicDBHelper;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.AndroidTools;

public class ContactDetailActivity extends BaseActivity {
    private static final String TAG = ContactDetailActivity.class.getSimpleName();

    TextView leftBtn;

    CircleImageView myAvatarImg;
    TextView myNameTv;

    LinearLayout meCompanyLayer;
    TextView meCompanyTv;

    LinearLayout meBaseAddrLayer;
    TextView meBaseAddrTv;

    LinearLayout meDeptLayer;
    TextView meDeptTv;

    LinearLayout mePhoneLayer;
    TextView mePhoneTv;

    LinearLayout meEmailLayer;
    TextView meEmailTv;

    LinearLayout meCardLayer;
    TextView meCardTv;

    LinearLayout meArchivesLayer;
    TextView meArchivesTv;

    Button imBtn;

    /**
     * Must be present in the starting intent, because fillView and onClick read it and its user id
     * without a null check.
     */
    StaffInfo staffInfo;

    MyImTopicDBHelper topicDBHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_detail);

        staffInfo = (StaffInfo) getIntent().getSerializableExtra("staffInfo");
        topicDBHelper = new MyImTopicDBHelper(this);

        this.intiView();
        this.fillView();
    }

    private void intiView() {
        leftBtn = (TextView) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        myAvatarImg = (CircleImageView) findViewById(R.id.myAvatarImg);
        myNameTv = (TextView) findViewById(R.id.myNameTv);

        meCompanyLayer = (LinearLayout) findViewById(R.id.meCompanyLayer);
        meCompanyTv = (TextView) findViewById(R.id.meCompanyTv);

        meBaseAddrLayer = (LinearLayout) findViewById(R.id.meBaseAddrLayer);
        meBaseAddrTv = (TextView) findViewById(R.id.meBaseAddrTv);

        meDeptLayer = (LinearLayout) findViewById(R.id.meDeptLayer);
        meDeptTv = (TextView) findViewById(R.id.meDeptTv);

        mePhoneLayer = (LinearLayout) findViewById(R.id.mePhoneLayer);
        mePhoneTv = (TextView) findViewById(R.id.mePhoneTv);
        mePhoneTv.setOnClickListener(this);

        meEmailLayer = (LinearLayout) findViewById(R.id.meEmailLayer);
        meEmailTv = (TextView) findViewById(R.id.meEmailTv);
        meEmailTv.setOnClickListener(this);

        meCardLayer = (LinearLayout) findViewById(R.id.meCardLayer);
        meCardLayer.setOnClickListener(this);
        meCardTv = (TextView) findViewById(R.id.meCardTv);

        meArchivesLayer = (LinearLayout) findViewById(R.id.meArchivesLayer);
        meArchivesTv = (TextView) findViewById(R.id.meArchivesTv);
        meArchivesLayer.setOnClickListener(this);

        imBtn = (Button) findViewById(R.id.imBtn);
        imBtn.setOnClickListener(this);
    }

    private void fillView() {
        // The avatar is loaded only when a photo URL is set; otherwise the image view is left as
        // it is.
        if (!TextUtils.isEmpty(staffInfo.getPhoto())) {
            ImageLoader.getInstance().displayImage(staffInfo.getPhoto(), myAvatarImg);
        }

        String ancestorsDeptName = "";

        // Joins the ancestor path and the own department with a comma. Ancestors Sales and
        // department North give Sales,North, and without ancestors the text is just North.
        if (!TextUtils.isEmpty(staffInfo.getAncestorsDeptName())) {
            ancestorsDeptName = Tools.convertObject(staffInfo.getAncestorsDeptName()) + ",";
        }

        ancestorsDeptName += Tools.convertObject(staffInfo.getJoinDeptName());

        myNameTv.setText(Tools.convertObject(staffInfo.getName()));
        meCompanyTv.setText(Tools.convertObject(staffInfo.getJoinCompanyName()));
        meBaseAddrTv.setText(Tools.convertObject(staffInfo.getJoinAddr()));
        meDeptTv.setText(ancestorsDeptName);
        mePhoneTv.setText(Tools.convertObject(staffInfo.getPhonenumber()));
        meEmailTv.setText(Tools.convertObject(staffInfo.getEmail()));

        // The chat button is hidden when the profile's user id equals the logged-in user's id.
        if (staffInfo.getUserId().equals(prefs.getPmsUserId())) {
            imBtn.setVisibility(View.GONE);
        } else {
            imBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!super.filterClick(v)) {
            return;
        }

        if (v.getId() == R.id.leftBtn) {
            ContactDetailActivity.this.finish();
        } else if (v.getId() == R.id.imBtn) {
            // The member id serves as the topic code and the name as the topic title in the chat
            // task.
            String[] params = new String[]{staffInfo.getMemberId(), staffInfo.getName()};
            new p2pTalkHandlerTask(ContactDetailActivity.this).execute(params);
        } else if (v.getId() == R.id.meCardLayer) {
            Intent intent = new Intent(ContactDetailActivity.this, StaffCardHolderListActivity.class);
            // The card holder list receives the staff's user id under the key staffUserId.
            intent.putExtra("staffUserId", staffInfo.getUserId());
            startActivity(intent);
        } else if (v.getId() == R.id.meArchivesLayer) {
            // An empty token means there is no session, so the login dialog is shown instead of
            // the web page.
            if (!prefs.getPmsToken().equals("")) {
                Intent intent = new Intent(ContactDetailActivity.this, WorkRedirectWebViewActivity.class);
                // Builds the archive URL from the request host and the staff user id; user 42
                // gives the host followed by /work/workRedirect.html?userId=42. The token and the
                // module looked up under staffArchives travel as separate extras.
                String url = requestPms.getHost() + "/work/workRedirect.html?userId=" + staffInfo.getUserId();
                intent.putExtra("url", url);
                intent.putExtra("module", Constants.getBusinessDetailH5Module().get("staffArchives"));
                intent.putExtra("token", prefs.getPmsToken());
                startActivity(intent);
            } else {
                super.showLoginDialog();
            }
        } else if (v.getId() == R.id.mePhoneTv) {
            AndroidTools.call(ContactDetailActivity.this, Tools.convertObject(staffInfo.getPhonenumber()));
        } else if (v.getId() == R.id.meEmailTv) {
            // If the mail helper throws, a tips dialog says there is no app for sending email,
            // instead of letting the exception escape onClick.
            try {
                AndroidTools.email(ContactDetailActivity.this, Tools.convertObject(staffInfo.getEmail()), "");
            } catch (Exception e) {
                showTipsDialog("您的手机没有可用于发送邮件的APP", false);
            }
        }
    }

    class p2pTalkHandlerTask extends AsyncTask<String, Integer, ImTopicBean> {
        private Context context;

        p2pTalkHandlerTask(Context context) {
            this.context = context;
        }

        @Override
        protected ImTopicBean doInBackground(String... params) {
            MyLog.e(TAG, "doInBackground==============================");
            String topicCode = params[0];
            String topicName = params[1];

            // Looks up an existing topic by company, own member id and topic code. Only when none
            // is found is a new p2p topic built, owned by the current member with an empty last
            // message and the current time, and inserted. That way onPostExecute always receives a
            // non-null topic.
            ImTopicBean topicBean = topicDBHelper.searchEntity(prefs.getLocalCompanyId(), prefs.getQytMemberId(), topicCode);
            if (topicBean == null) {
                topicBean = new ImTopicBean();
                topicBean.setTopicCode(topicCode);
                topicBean.setTopicName(topicName);
                topicBean.setTopicType(ImMsgCateEnum.p2p.getCode());
                topicBean.setLastMsgContent("");
                topicBean.setLastMsgTime(DateTool.getCurAllTime());
                topicBean.setOwner(prefs.getQytMemberId());

                topicDBHelper.insertEntity(prefs.getLocalCompanyId(), topicBean);
            }

            return topicBean;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(ImTopicBean curBean) {
            // onPostExecute runs on the UI thread, so the chat activity is started here rather
            // than in doInBackground.
            forwardTalk(curBean);
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Passes the topic under the key topicBean. This activity is not finished, so the profile
     * stays beneath the chat screen.
     */
    private void forwardTalk(ImTopicBean curBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicBean", curBean);

        Intent mIntent = new Intent(ContactDetailActivity.this, ImP2pHomeActivity.class);
        mIntent.putExtras(bundle);

        ContactDetailActivity.this.startActivity(mIntent);
    }
    
    //Activity lifecycle handle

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
