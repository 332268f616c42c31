/*
 * Drives the work home screen: a company header, an auto-turning banner, a grid of tiles that open
 * attendance, daily, HR, administrative, sales and knowledge screens, and several count badges.
 * onCreate sends two requests without waiting on either: the banner list, and the user's joined
 * companies. The company callback settles the current company, fills the header and then requests
 * the index data, which sets the counts, staff info, token, profile flag and allowed module map.
 * Success handlers call their fill method from a finally block, so views are rebuilt even when
 * parsing fails or the server returns an error code. Badge filling ends by counting unread IM
 * messages from the local database on a background task. A broadcast receiver and a content
 * observer registered in onCreate refresh parts of this chain later, and onDestroy removes both.
 */
package com.torvilix.pms.oa.work.act;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvilix.pms.R;
import com.torvilix.pms.common.helper.BanerShopWebViewActivity;
import com.torvilix.pms.common.helper.FloatingWebViewActivity;
import com.torvilix.pms.im.act.ImHomeActivity;
import com.torvilix.pms.oa.adm.act.AdmCardApplyActivity;
import com.torvilix.pms.oa.adm.act.AdmNoticeListActivity;
import com.torvilix.pms.oa.adm.act.AdmPassengerTicketApplyActivity;
import com.torvilix.pms.oa.adm.act.AdmProveApplyActivity;
import com.torvilix.pms.oa.adm.act.AdmSealApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendEgressApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendLeaveApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendOverTimeApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendSupplementApplyActivity;
import com.torvilix.pms.oa.attend.act.AttendTravelListActivity;
import com.torvilix.pms.oa.clouddisk.act.CloudDiskHomeActivity;
import com.torvilix.pms.oa.crm.act.CrmPresaleSupportInfoListActivity;
import com.torvilix.pms.oa.crm.act.CrmVisitListActivity;
import com.torvilix.pms.oa.daily.act.DailyApprovalListActivity;
import com.torvilix.pms.oa.daily.act.DailyListActivity;
import com.torvilix.pms.oa.daily.act.OaInterViewListActivity;
import com.torvilix.pms.oa.edu.act.EduCoursewareListActivity;
import com.torvilix.pms.oa.hr.act.HrAdjustmentPostApplyActivity;
import com.torvilix.pms.oa.hr.act.HrBoleBonusApplyActivity;
import com.torvilix.pms.oa.hr.act.HrJoinApplyActivity;
import com.torvilix.pms.oa.hr.act.HrLeaveApplyActivity;
import com.torvilix.pms.oa.hr.act.HrLeaveHandoverApplyActivity;
import com.torvilix.pms.oa.hr.act.HrMacSubsidyApplyActivity;
import com.torvilix.pms.oa.hr.act.HrMemberJoinListActivity;
import com.torvilix.pms.oa.hr.act.HrVisitSubsidyApplyActivity;
import com.torvilix.pms.oa.meeting.act.meetingOrderActivity;
import com.torvilix.pms.oa.project.act.ProTaskListActivity;
import com.torvilix.pms.oa.work.bean.BannerBean;
import com.torvilix.pms.oa.work.bean.PreferAppModule;
import com.torvilix.pms.oa.work.enums.AppModuleEnum;
import com.torvilix.pms.uc.company.act.CompanyApplyListActivity;
import com.torvilix.pms.uc.company.bean.CompanyInfo;
import com.torvilix.pms.uc.company.bean.MemberCompanyInfo;
import com.torvilix.pms.uc.staff.act.StaffInfoActivity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitatix.download.DownloadUtils;
import com.mitatix.sys.db.im.MyImMessageColumns;
import com.mitatix.sys.db.im.MyImMessageDBHelper;
import com.mitatix.sys.net.JSONAnalysis;
import com.mitatix.sys.net.volleytool.HttpState;
import com.mitatix.sys.net.volleytool.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.BadgeView;
import org.mitatix.diy.convenientbanner.ConvenientBanner;
import org.mitatix.diy.convenientbanner.NetworkImageHolderView;
import org.mitatix.diy.convenientbanner.holder.CBViewHolderCreator;
import org.mitatix.diy.convenientbanner.listener.OnItemClickListener;
import org.mitatix.diy.dialog.BirthAnniverDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;
import org.mitatix.utils.tools.android.DeviceUtils;

/**
 * Clicks from the header images and all tiles are routed to this activity's onClick, because
 * intiView passes this as the listener. prefs, requestPms, requestQyt, filterClick and the
 * loading, tips and token dialogs are inherited from BaseActivity.
 */
public class WorkHomeActivity extends BaseActivity {

	private static final String TAG = WorkHomeActivity.class.getSimpleName();

	// 当前企业信息
	CompanyInfo localCompany = null;

	/**
	 * Created in onCreate and read only by UnReadMessageHandlerTask, whose background thread
	 * queries unread counts through it.
	 */
	MyImMessageDBHelper messageDBHelper = null;

	/**
	 * Parsed banner entries. fillBannerView copies their icon URLs into bannerNetworkImages in the
	 * same order, so a page position from the banner click listener indexes straight back into
	 * this list.
	 */
	ArrayList<BannerBean> bannerList;
	ArrayList<String> bannerNetworkImages;
	/**
	 * Holds the most recent profile-completion dialog, so closeIntactDialog can dismiss it before
	 * a new one is built or when the staff.intactInfo broadcast arrives.
	 */
	AlertDialog intactDialog = null;

	/**
	 * Maps module code to module name for the current company; onClick only tests its keys to gate
	 * tiles. It is seeded from the per-company copy in prefs, so tiles work before the index
	 * request returns. loadPmsWorkIndexData then clears and refills it.
	 */
	Map<String, String> appModuleMap;

	// 待办事项数
	int myTodoCnt;
	/**
	 * Keyed by the camelCase names attendanceCnt, hrCnt and admCnt that fillBadgeView reads, not
	 * by the snake_case names the server sends; both request handlers translate between the two. A
	 * new empty map replaces it before each request, so a reply without myTodoCntMap leaves every
	 * module badge hidden.
	 */
	Map<String, Integer> myTodoCntMap;
	// 未读公告通知数
	int unReaderNoticeCnt;
	// 抄送我未读流程数量
	int myUnReadCcCnt;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so onChange
	 * runs there and can start the unread-count AsyncTask directly.
	 */
	TopicContent topicContent = new TopicContent(new Handler());

	ConvenientBanner convenientBanner;
	ScrollView workScrollView;
	TextView companyNameTv;
	ImageView logoImg,messageImg, todoImg, convertCompanyImg;

	LinearLayout cloudDiskLayer,noticeLayer,eduCoursewareLayer,attendDakaLayer,attendReportLayer,attendSupplementLayer,attendOvertimeLayer,attendLeaveLayer,attendTravelLayer,attendEgressLayer,attendApprovalLayer,dailyCalLayer
			,dailyApprovalLayer,dailyInterViewLayer,examAbilityView,taskCalLayer,meetingView,hrAccountLayer,hrJoinLayer,hrLeaveLayer,hrHanderLayer,hrPostadjustLayer,hrMacLayer,hrVisitSubsidyLayer,hrBoleLayer,hrApprovalLayer,
			admSealLayer,admCardLayer,admPassLayer,admProveLayer,admApprovalLayer,customerVisitLayer,preSaleSupportLayer;
	ImageView cloudDiskImg,noticeImg,eduCoursewareImg,attendDakaImg,attendReportImg,attendSupplementImg,attendOvertimeImg,attendLeaveImg,attendTravelImg,attendEgressImg,attendApprovalImg,dailyCalImg,dailyApprovalImg,
			dailyInterViewImg,taskCalImg,examAbilityImg,meetingImg,hrAccountImg,hrJoinImg,hrLeaveImg,hrHanderImg,hrPostadjustImg,hrMacImg,hrVisitSubsidyImg,hrBoleImg,hrApprovalImg,admSealImg,
			admCardImg,admPassImg,admProveImg,admApprovalImg,customerVisitImg,preSaleSupportImg;
	
	/**
	 * intiView creates these badges attached to their target images. They start hidden with text 0
	 * and are shown only when a count above zero arrives.
	 */
	BadgeView badgeMyTodoCnt;	//待办事宜
	BadgeView badgeMyAttendanceTodoCnt, badgeMyHrTodoCnt, badgeMyAdmTodoCnt;
	BadgeView badgeUnReaderNoticeCnt; // 未读公告通知
	BadgeView badgeMyUnReadMessageCnt; // 未读消息

	/**
	 * Order matters here. Views and badges must exist before the requests are sent, because the
	 * callbacks write into them. Counts start at zero, so a badge fill before any data arrives
	 * hides everything.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_home);
		localCompany = prefs.getCompanyInfo();
		myTodoCnt = 0;
		myTodoCntMap = new HashMap<>();
		unReaderNoticeCnt = 0;
		myUnReadCcCnt = 0;
		appModuleMap = new HashMap<>();
		// With no stored company the map stays empty, so any gated tile that passes the host check
		// shows the disabled tip until an index response fills the map.
		if (localCompany != null) {
			appModuleMap = prefs.getAppModule(Tools.convertObject(localCompany.getCompanyId()));
		}

		bannerList = new ArrayList<BannerBean>();
		bannerNetworkImages = new ArrayList<String>();
		messageDBHelper = new MyImMessageDBHelper(this);

		this.intiView(); // 初始化控件
		// The banner and company requests are independent, and their responses can arrive in
		// either order; each one fills only its own part of the screen.
		this.loadQytBanner(); // 加载企应通Banner
		loadMyJoinCompanyList(); // 加载当前用户的企业列表信息

		// Both registrations are undone in onDestroy. The receiver triggers badge or full reloads,
		// and the observer recounts unread messages whenever the IM message table changes.
		this.registerBroadcastReciver();// 注册广播监听事件
		this.addRegisterContentObserver(); // 注册数据监听事件
	}

	/**
	 * Looks up the header views and every tile layer and image, routes their clicks to onClick,
	 * sizes the banner and builds the six badges. The header starts with the logo hidden and the
	 * name in blue at 16sp; fillCompanyView switches it to dark 18sp once a company is known.
	 */
	private void intiView() {
		logoImg = (ImageView) findViewById(R.id.logoImg);
		logoImg.setVisibility(View.GONE);
		companyNameTv = (TextView) findViewById(R.id.companyNameTv);
		companyNameTv.setTextColor(Color.parseColor("#3180F8"));
		companyNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		convertCompanyImg = (ImageView) findViewById(R.id.convertCompanyImg);
		messageImg = (ImageView) findViewById(R.id.messageImg);
		todoImg = (ImageView) findViewById(R.id.todoImg);
		companyNameTv.setOnClickListener(this);
		convertCompanyImg.setOnClickListener(this);
		messageImg.setOnClickListener(this);
		todoImg.setOnClickListener(this);

		// Banner高度为屏幕宽度的三分之一(向上取整)
		int screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
		// Dividing by 3.0 keeps the fraction, so the ceiling can round up; integer division would
		// drop the fraction first. Example: a 1080-pixel screen gives 360, and a 1081-pixel screen
		// gives ceil(360.33) = 361.
		double doubleImgHeight = Math.ceil(screenWidth / 3.0);
		int imgHeight = new Double(doubleImgHeight).intValue();
		LinearLayout.LayoutParams bannerViewLp = new LinearLayout.LayoutParams(screenWidth, imgHeight);

		convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
		convenientBanner.setLayoutParams(bannerViewLp);

		workScrollView = (ScrollView) findViewById(R.id.workScrollView);
		cloudDiskLayer = (LinearLayout) findViewById(R.id.cloudDiskLayer);
		cloudDiskImg = (ImageView) findViewById(R.id.cloudDiskImg);
		noticeLayer = (LinearLayout) findViewById(R.id.noticeLayer);
		noticeImg = (ImageView) findViewById(R.id.noticeImg);
		eduCoursewareLayer = (LinearLayout) findViewById(R.id.eduCoursewareLayer);
		eduCoursewareImg = (ImageView) findViewById(R.id.eduCoursewareImg);

		attendDakaLayer = (LinearLayout) findViewById(R.id.attendDakaLayer);
		attendDakaImg = (ImageView) findViewById(R.id.attendDakaImg);
		attendReportLayer = (LinearLayout) findViewById(R.id.attendReportLayer);
		attendReportImg = (ImageView) findViewById(R.id.attendReportImg);
		attendSupplementLayer = (LinearLayout) findViewById(R.id.attendSupplementLayer);
		attendSupplementImg = (ImageView) findViewById(R.id.attendSupplementImg);
		attendOvertimeLayer = (LinearLayout) findViewById(R.id.attendOvertimeLayer);
		attendOvertimeImg = (ImageView) findViewById(R.id.attendOvertimeImg);
		attendLeaveLayer = (LinearLayout) findViewById(R.id.attendLeaveLayer);
		attendLeaveImg = (ImageView) findViewById(R.id.attendLeaveImg);
		attendTravelLayer = (LinearLayout) findViewById(R.id.attendTravelLayer);
		attendTravelImg = (ImageView) findViewById(R.id.attendTravelImg);
		attendEgressLayer = (LinearLayout) findViewById(R.id.attendEgressLayer);
		attendEgressImg = (ImageView) findViewById(R.id.attendEgressImg);
		attendApprovalLayer = (LinearLayout) findViewById(R.id.attendApprovalLayer);
		attendApprovalImg = (ImageView) findViewById(R.id.attendApprovalImg);

		dailyCalLayer = (LinearLayout) findViewById(R.id.dailyCalLayer);
		dailyCalImg = (ImageView) findViewById(R.id.dailyCalImg);
		dailyApprovalLayer = (LinearLayout) findViewById(R.id.dailyApprovalLayer);
		dailyApprovalImg = (ImageView) findViewById(R.id.dailyApprovalImg);
		dailyInterViewLayer = (LinearLayout) findViewById(R.id.dailyInterViewLayer);
		dailyInterViewImg = (ImageView) findViewById(R.id.dailyInterViewImg);
		taskCalLayer = (LinearLayout) findViewById(R.id.taskCalLayer);
		taskCalImg = (ImageView) findViewById(R.id.taskCalImg);
		examAbilityView = (LinearLayout) findViewById(R.id.examAbilityView);
		examAbilityImg = (ImageView) findViewById(R.id.examAbilityImg);
		meetingView = (LinearLayout) findViewById(R.id.meetingView);
		meetingImg = (ImageView) findViewById(R.id.meetingImg);

		hrAccountLayer = (LinearLayout) findViewById(R.id.hrAccountLayer);
		hrAccountImg = (ImageView) findViewById(R.id.hrAccountImg);
		hrJoinLayer = (LinearLayout) findViewById(R.id.hrJoinLayer);
		hrJoinImg = (ImageView) findViewById(R.id.hrJoinImg);
		hrLeaveLayer = (LinearLayout) findViewById(R.id.hrLeaveLayer);
		hrLeaveImg = (ImageView) findViewById(R.id.hrLeaveImg);
		hrHanderLayer = (LinearLayout) findViewById(R.id.hrHanderLayer);
		hrHanderImg = (ImageView) findViewById(R.id.hrHanderImg);
		hrPostadjustLayer = (LinearLayout) findViewById(R.id.hrPostadjustLayer);
		hrPostadjustImg = (ImageView) findViewById(R.id.hrPostadjustImg);
		hrMacLayer = (LinearLayout) findViewById(R.id.hrMacLayer);
		hrMacImg = (ImageView) findViewById(R.id.hrMacImg);
		hrVisitSubsidyLayer = (LinearLayout) findViewById(R.id.hrVisitSubsidyLayer);
		hrVisitSubsidyImg = (ImageView) findViewById(R.id.hrVisitSubsidyImg);
		hrApprovalLayer = (LinearLayout) findViewById(R.id.hrApprovalLayer);
		hrBoleLayer = (LinearLayout) findViewById(R.id.hrBoleLayer);
		hrBoleImg = (ImageView) findViewById(R.id.hrBoleImg);
		hrApprovalImg = (ImageView) findViewById(R.id.hrApprovalImg);

		admSealLayer = (LinearLayout) findViewById(R.id.admSealLayer);
		admSealImg = (ImageView) findViewById(R.id.admSealImg);
		admCardLayer = (LinearLayout) findViewById(R.id.admCardLayer);
		admCardImg = (ImageView) findViewById(R.id.admCardImg);
		admPassLayer = (LinearLayout) findViewById(R.id.admPassLayer);
		admPassImg = (ImageView) findViewById(R.id.admPassImg);
		admProveLayer = (LinearLayout) findViewById(R.id.admProveLayer);
		admProveImg = (ImageView) findViewById(R.id.admProveImg);
		admApprovalLayer = (LinearLayout) findViewById(R.id.admApprovalLayer);
		admApprovalImg = (ImageView) findViewById(R.id.admApprovalImg);

		customerVisitLayer = (LinearLayout) findViewById(R.id.customerVisitLayer);
		customerVisitImg = (ImageView) findViewById(R.id.customerVisitImg);
		preSaleSupportLayer = (LinearLayout) findViewById(R.id.preSaleSupportLayer);
		preSaleSupportImg = (ImageView) findViewById(R.id.preSaleSupportImg);

		cloudDiskLayer.setOnClickListener(this);
		noticeLayer.setOnClickListener(this);
		eduCoursewareLayer.setOnClickListener(this);

		attendDakaLayer.setOnClickListener(this);
		attendReportLayer.setOnClickListener(this);
		attendSupplementLayer.setOnClickListener(this);
		attendOvertimeLayer.setOnClickListener(this);
		attendLeaveLayer.setOnClickListener(this);
		attendTravelLayer.setOnClickListener(this);
		attendEgressLayer.setOnClickListener(this);
		attendApprovalLayer.setOnClickListener(this);
		dailyCalLayer.setOnClickListener(this);
		dailyApprovalLayer.setOnClickListener(this);
		dailyInterViewLayer.setOnClickListener(this);
		examAbilityView.setOnClickListener(this);
		meetingView.setOnClickListener(this);
		hrAccountLayer.setOnClickListener(this);
		hrJoinLayer.setOnClickListener(this);
		hrLeaveLayer.setOnClickListener(this);
		hrHanderLayer.setOnClickListener(this);
		hrPostadjustLayer.setOnClickListener(this);
		hrMacLayer.setOnClickListener(this);
		hrVisitSubsidyLayer.setOnClickListener(this);
		hrBoleLayer.setOnClickListener(this);
		hrApprovalLayer.setOnClickListener(this);
		admSealLayer.setOnClickListener(this);
		admCardLayer.setOnClickListener(this);
		admPassLayer.setOnClickListener(this);
		admProveLayer.setOnClickListener(this);
		admApprovalLayer.setOnClickListener(this);
		customerVisitLayer.setOnClickListener(this);
		preSaleSupportLayer.setOnClickListener(this);
		taskCalLayer.setOnClickListener(this);

		badgeMyTodoCnt = new BadgeView(this, todoImg);
		badgeMyTodoCnt.setTextSize(10);
		badgeMyTodoCnt.setBadgePosition(2);
		badgeMyTodoCnt.setText("0");
		badgeMyTodoCnt.hide();

		badgeMyAttendanceTodoCnt = new BadgeView(this, attendApprovalImg);
		badgeMyAttendanceTodoCnt.setTextSize(10);
		badgeMyAttendanceTodoCnt.setBadgePosition(2);
		badgeMyAttendanceTodoCnt.setText("0");
		badgeMyAttendanceTodoCnt.hide();

		badgeMyHrTodoCnt = new BadgeView(this, hrApprovalImg);
		badgeMyHrTodoCnt.setTextSize(10);
		badgeMyHrTodoCnt.setBadgePosition(2);
		badgeMyHrTodoCnt.setText("0");
		badgeMyHrTodoCnt.hide();

		badgeMyAdmTodoCnt = new BadgeView(this, admApprovalImg);
		badgeMyAdmTodoCnt.setTextSize(10);
		badgeMyAdmTodoCnt.setBadgePosition(2);
		badgeMyAdmTodoCnt.setText("0");
		badgeMyAdmTodoCnt.hide();

		badgeUnReaderNoticeCnt = new BadgeView(this, noticeImg);
		badgeUnReaderNoticeCnt.setTextSize(10);
		badgeUnReaderNoticeCnt.setBadgePosition(2);
		badgeUnReaderNoticeCnt.setText("0");
		badgeUnReaderNoticeCnt.hide();

		badgeMyUnReadMessageCnt = new BadgeView(this, messageImg);
		badgeMyUnReadMessageCnt.setTextSize(10);
		badgeMyUnReadMessageCnt.setBadgePosition(2);
		badgeMyUnReadMessageCnt.setText("0");
		badgeMyUnReadMessageCnt.hide();
	}

	@Override
	public void onClick(View v) {

		// filterClick decides whether this click proceeds; when it returns false, nothing below
		// runs. The checks that follow are separate ifs rather than an else chain. A view id
		// matches at most one of them, and gated branches return early when a check fails.
		if (!super.filterClick(v))
			return;

		// The message icon opens the IM home with no company or module gate, unlike the tiles
		// below.
		if (v.getId() == R.id.messageImg) {
			Intent intent = new Intent(this, ImHomeActivity.class);
			startActivity(intent);
		}

		// Either the company name or the switch icon opens CompanyApplyListActivity with no gate,
		// so it stays reachable when no company host is stored.
		if (v.getId() == R.id.companyNameTv || v.getId() == R.id.convertCompanyImg) {
			Intent forwardIntent = new Intent(this, CompanyApplyListActivity.class);
			startActivity(forwardIntent);
		}

		if (v.getId() == R.id.todoImg) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			Intent imgIntent = new Intent(this, WorkFlowHomeActivity.class);
			startActivity(imgIntent);
		}

		// This tile and all tiles after it share a two-step gate. An empty company host shows the
		// join dialog. A module code missing from appModuleMap shows the disabled-permission tip.
		// Only when both checks pass does the screen open, and each failing return ends onClick.
		if (v.getId() == R.id.cloudDiskLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}
			
			// Only the presence of the key matters; the module name stored as the value is never
			// read in onClick.
			if (!appModuleMap.containsKey(AppModuleEnum.kb_cloud_disk.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent imgIntent = new Intent(this, CloudDiskHomeActivity.class);
			startActivity(imgIntent);
		}

		if (v.getId() == R.id.noticeLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.kb_notice.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, AdmNoticeListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.eduCoursewareLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.edu_courseware.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, EduCoursewareListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.attendDakaLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_sign.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent attendIntent = new Intent(this, WorkDakaActivity.class);
			startActivity(attendIntent);
		}

		if (v.getId() == R.id.attendReportLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_report.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			// Opens a web page instead of a native screen. The URL is the request helper's host
			// plus a fixed path, the module extra comes from Constants' H5 module table, and the
			// token is read from prefs. loadPmsWorkIndexData overwrites that token on each
			// successful response, with an empty string when none is sent.
			Intent intent = new Intent(this, WorkRedirectWebViewActivity.class);
			intent.putExtra("url", requestPms.getHost() + "/work/workRedirect.html");
			intent.putExtra("module", Constants.getBusinessDetailH5Module().get("attendReport"));
			intent.putExtra("token",prefs.getPmsToken());
			startActivity(intent);
		}

		if (v.getId() == R.id.attendSupplementLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_supply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			// The three supplement extras are passed as empty strings rather than left out, so the
			// target screen receives keys that are present but blank.
			Intent intent = new Intent(this, AttendSupplementApplyActivity.class);
			intent.putExtra("paramSupplementDay", "");
			intent.putExtra("paramSupplementType", "");
			intent.putExtra("paramSupplementTime", "");
			startActivity(intent);
		}

		if (v.getId() == R.id.attendOvertimeLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_overtime.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, AttendOverTimeApplyActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.attendLeaveLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_vacation.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			// The flag value "1" goes with an incomplete profile. The tips dialog then lets the
			// user either complete the profile or continue to the leave form through forwardLeave.
			// Any other value goes straight to the form. The flag comes from the index response
			// and defaults to "0" when absent.
			if (prefs.getIntactFlag().equals("1")) {
				this.showIntactTipsDialog();
				return;
			} else {
				this.forwardLeave();
			}
		}

		if (v.getId() == R.id.attendTravelLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_travel.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, AttendTravelListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.attendEgressLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_egress.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, AttendEgressApplyActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.attendApprovalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.attendance_approve.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			// Attendance, HR and administrative approvals each carry a badge filled from
			// myTodoCntMap in fillBadgeView, and each opens its own workflow approval screen.
			Intent intent = new Intent(this, WorkFlowApprovalAttendActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.taskCalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.kpi_daily_mine.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			// The task list is gated by the same kpi_daily_mine code as the daily list below, so
			// one module grant opens both.
			Intent intent = new Intent(this, ProTaskListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.dailyCalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.kpi_daily_mine.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}

			Intent intent = new Intent(this, DailyListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.dailyApprovalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.kpi_daily_approve.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}

			Intent intent = new Intent(this, DailyApprovalListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.dailyInterViewLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.dailyInterViewLayer.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}

			Intent intent = new Intent(this, OaInterViewListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.examAbilityView) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.dailyExamLayer.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}

			// Like the attendance report, this opens a redirect web view, here with the exam list
			// path and the kpi_daily_exam entry from Constants' H5 module table.
			Intent forwardIntent = new Intent(this, WorkRedirectWebViewActivity.class);
			forwardIntent.putExtra("url", requestPms.getHost() + "/exam/examList.html");
			forwardIntent.putExtra("module", Constants.getBusinessDetailH5Module().get("kpi_daily_exam"));
			forwardIntent.putExtra("token",prefs.getPmsToken());
			
			startActivity(forwardIntent);
		}


		if (v.getId() == R.id.meetingView) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.dailyMeetingLayer.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}

			Intent intent = new Intent(this, meetingOrderActivity.class);
			startActivity(intent);
		}

		//添加员工
		if (v.getId() == R.id.hrAccountLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_account_create.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrMemberJoinListActivity.class);
			startActivity(intent);
		}

		//入职申请
		if (v.getId() == R.id.hrJoinLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_join_apply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrJoinApplyActivity.class);
			startActivity(intent);
		}

		//离职申请
		if (v.getId() == R.id.hrLeaveLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_leave_apply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrLeaveApplyActivity.class);
			startActivity(intent);
		}

		//工作交接
		if (v.getId() == R.id.hrHanderLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_leave_handover.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrLeaveHandoverApplyActivity.class);
			startActivity(intent);
		}

		//调岗申请
		if (v.getId() == R.id.hrPostadjustLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_post_adjustment.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrAdjustmentPostApplyActivity.class);
			startActivity(intent);
		}

		//MAC申请补贴
		if (v.getId() == R.id.hrMacLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_mac_subsidy.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrMacSubsidyApplyActivity.class);
			startActivity(intent);
		}

		//专访补贴
		if (v.getId() == R.id.hrVisitSubsidyLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_visit_subsidy.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrVisitSubsidyApplyActivity.class);
			startActivity(intent);
		}

		//伯乐奖申请
		if (v.getId() == R.id.hrBoleLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_bole_bonus.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, HrBoleBonusApplyActivity.class);
			startActivity(intent);
		}

		//人力审批
		if (v.getId() == R.id.hrApprovalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.hr_approval.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, WorkFlowApprovalHrActivity.class);
			startActivity(intent);
		}

		//用印申请
		if (v.getId() == R.id.admSealLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.adm_seal_apply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, AdmSealApplyActivity.class);
			startActivity(intent);
		}

		//领卡申请
		if (v.getId() == R.id.admCardLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.adm_card_apply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, AdmCardApplyActivity.class);
			startActivity(intent);
		}

		//机票申请
		if (v.getId() == R.id.admPassLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.adm_passenger_ticket.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, AdmPassengerTicketApplyActivity.class);
			startActivity(intent);
		}

		//开付在职证明申请
		if (v.getId() == R.id.admProveLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.adm_prove_apply.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			Intent intent = new Intent(this, AdmProveApplyActivity.class);
			startActivity(intent);
		}

		//行政审批
		if (v.getId() == R.id.admApprovalLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.adm_approval.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, WorkFlowApprovalAdmActivity.class);
			startActivity(intent);
		}

		//客户回访
		if (v.getId() == R.id.customerVisitLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}

			if (!appModuleMap.containsKey(AppModuleEnum.seller_crm_visit.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, CrmVisitListActivity.class);
			startActivity(intent);
		}

		//售前支持申请
		if (v.getId() == R.id.preSaleSupportLayer) {
			if (TextUtils.isEmpty(prefs.getCompanyHost())) {
				this.showJoinCompanyDialog();
				return;
			}
	
			if (!appModuleMap.containsKey(AppModuleEnum.seller_presale_support.getCode())) {
				this.showTipsDialog("您的权限被禁用,请联系管理员", false);
				return;
			}
			
			Intent intent = new Intent(this, CrmPresaleSupportInfoListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 转到请假申请
	 */
	private void forwardLeave() {
		// Shared by the leave tile and the postpone button of showIntactTipsDialog, so both routes
		// open the leave form with the same three blank extras.
		Intent intent = new Intent(this, AttendLeaveApplyActivity.class);
		intent.putExtra("paramLeaveDay", "");
		intent.putExtra("paramStartTime", "");
		intent.putExtra("paramEndTime", "");
		startActivity(intent);
	}

	/**
	 * 填充企信息
	 */
	private void fillCompanyView() {

		// Re-reads the company from prefs instead of trusting the field. loadMyJoinCompanyList may
		// have just stored a different company, and the company.convert receiver passes nothing
		// from its intent. With no stored company, the header keeps its initial placeholder style
		// and no index request is made.
		localCompany = prefs.getCompanyInfo();
		if (localCompany != null) {
			if (!TextUtils.isEmpty(localCompany.getLogoIcon())) {
				logoImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(localCompany.getLogoIcon(), logoImg);
			} else {
				logoImg.setVisibility(View.GONE);
			}

			companyNameTv.setText(localCompany.getCompanyShortName());
			companyNameTv.setTextColor(Color.parseColor("#2c2c2c"));
			companyNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			// Chains into the index request, so each header fill also refreshes the counts, staff
			// info, token, profile flag and module permissions.
			this.loadPmsWorkIndexData();
		}
	}

	/**
	 * 填充Banner
	 */
	private void fillBannerView() {

		// With no parsed banners, the image list keeps the empty list loadQytBanner reset it to,
		// so the banner is still configured but has no pages.
		if (bannerList != null && bannerList.size() > 0) {
			bannerNetworkImages = new ArrayList<String>();
			for (BannerBean bannerBean : bannerList) {
				String imgUrl = bannerBean.getIcon();
				MyLog.e(TAG, "imgUrl==============" + imgUrl);

				bannerNetworkImages.add(imgUrl);
			}
		}

		// The factory builds one holder per page, and the image list passed here decides how many
		// pages there are.
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, bannerNetworkImages);
		convenientBanner.setPageIndicator(new int[] { R.mipmap.yck_page_indicator, R.mipmap.yck_page_indicator_focused });

		// 设置指示器的方向
		convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		// The page-change callbacks are left empty; a page position is used only by the click
		// listener.
		convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
			}
		});

		// 设置点击监听事件
		convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// position indexes bannerList, which matches the image list one to one. Dispatch
				// is by target. _app opens the banner shop web view only when the URI is ibaner,
				// and ignores other _app URIs. _webview opens a floating web view on the URI.
				// _down hands the URI and banner name to DownloadUtils. Any other target sends the
				// URI to the system as an ACTION_VIEW intent.
				BannerBean bannerBean = bannerList.get(position);
				String target = bannerBean.getTarget();
				String bannerUri = bannerBean.getUri();
				MyLog.e(TAG, "bannerUri==============" + bannerUri);

				if (target.equals("_app")) {
					if (bannerUri.equals("ibaner")) {
						Intent intent = new Intent(WorkHomeActivity.this, BanerShopWebViewActivity.class);
						startActivity(intent);
					}

				} else if (target.equals("_webview")) {
					Intent intent = new Intent(WorkHomeActivity.this, FloatingWebViewActivity.class);
					intent.putExtra("targetUrl", bannerUri);
					startActivity(intent);

				} else if (target.equals("_down")) {
					DownloadUtils.downLoadFile(WorkHomeActivity.this, bannerUri, "", bannerBean.getBannerName(), "");

				} else { // 调用第三方软件
							// 新建一个Intent对象
					Intent intent = new Intent();
					// 通过当前url地址去创建一个Uri对象
					Uri uri = Uri.parse(bannerUri);
					// 指定intent的action
					intent.setAction(Intent.ACTION_VIEW);
					// 设置intent的data
					intent.setData(uri);
					// startActivity throws ActivityNotFoundException when no installed app can
					// handle the URI. The exception is logged and the tap does nothing else.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MyLog.e(TAG, "no activity for bannerUri: " + bannerUri);
					}
				}
			}
		});

		// Automatic page turning starts only after the pages are set, with 5000 as the interval
		// argument; onDestroy stops it.
		convenientBanner.startTurning(5000);
	}

	/**
	 * 填充工作页
	 */
	private void fillWorkView() {
		// 待办事宜
		this.fillBadgeView();

		// Badges are refreshed first. The completion dialog then appears only when the staff
		// record's collectTag is 1 and intactFlag is "1". A missing staff record counts as tag 0,
		// so no dialog is shown.
		StaffInfo staffInfo = prefs.getStaffInfo();
		int staffCollectTag = staffInfo == null ? 0 : staffInfo.getCollectTag();
		String intactFlag = prefs.getIntactFlag();

		// 判断个人基本资料,联系人资料是否填写
		if (staffCollectTag == 1 && intactFlag.equals("1")) {
			this.showIntactDialog();
		}
	}

	/**
	 * 填充Badge
	 */
	private void fillBadgeView() {
		int myTodoTotalCnt = myTodoCnt + myUnReadCcCnt;
		if (myTodoTotalCnt > 0) {
			badgeMyTodoCnt.setText("" + myTodoTotalCnt);
			badgeMyTodoCnt.show();
		} else {
			badgeMyTodoCnt.setText("0");
			badgeMyTodoCnt.hide();
		}

		if (unReaderNoticeCnt > 0) {
			badgeUnReaderNoticeCnt.setText("" + unReaderNoticeCnt);
			badgeUnReaderNoticeCnt.show();
		} else {
			badgeUnReaderNoticeCnt.setText("0");
			badgeUnReaderNoticeCnt.hide();
		}

		// 考勤模块待办数量
		int attendanceCnt = 0;
		// A missing key means the last response carried no myTodoCntMap. The matching module badge
		// then falls back to 0 and hides.
		if (myTodoCntMap.containsKey("attendanceCnt")) {
			attendanceCnt = myTodoCntMap.get("attendanceCnt");
		}
		// 人力待办数量
		int hrCnt = 0;
		if (myTodoCntMap.containsKey("hrCnt")) {
			hrCnt = myTodoCntMap.get("hrCnt");
		}
		// 行政待办数量
		int admCnt = 0;
		if (myTodoCntMap.containsKey("admCnt")) {
			admCnt = myTodoCntMap.get("admCnt");
		}

		if (attendanceCnt > 0) {
			badgeMyAttendanceTodoCnt.setText("" + attendanceCnt);
			badgeMyAttendanceTodoCnt.show();
		} else {
			badgeMyAttendanceTodoCnt.setText("0");
			badgeMyAttendanceTodoCnt.hide();
		}
		if (hrCnt > 0) {
			badgeMyHrTodoCnt.setText("" + hrCnt);
			badgeMyHrTodoCnt.show();
		} else {
			badgeMyHrTodoCnt.setText("0");
			badgeMyHrTodoCnt.hide();
		}
		if (admCnt > 0) {
			badgeMyAdmTodoCnt.setText("" + admCnt);
			badgeMyAdmTodoCnt.show();
		} else {
			badgeMyAdmTodoCnt.setText("0");
			badgeMyAdmTodoCnt.hide();
		}

		// 加载未读消息
		this.loadLocalUnReadMessageCount();
	}

	/**
	 * 加载企应通中心的Banner
	 */
	private void loadQytBanner() {
		// Both lists are reset before the request, so a failed or empty reply leaves the banner
		// with no pages rather than stale ones. fillBannerView runs from the finally block on
		// every return of the success listener, including null, a missing code and 401, and it
		// also runs from the error listener.
		bannerList = new ArrayList<BannerBean>();
		bannerNetworkImages = new ArrayList<String>();
		requestQyt.init(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					if (response == null) {
						MyLog.e(TAG, "服务器未返回数据.");
						return;
					}

					// JSONObject.getString throws when code is absent. That lands in the catch,
					// and the finally block still fills the banner.
					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						MyLog.e(TAG, "系统错误:未返回code");
						return;
					}

					// Server codes are compared as strings. 401 shows the token-invalid dialog, 0
					// is success, and anything else logs the server's msg or a generic message.
					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}

					if (code.equals("0")) {
						JSONArray bannerJa = null;
						if (!response.isNull("banners")) {
							bannerJa = response.getJSONArray("banners");
						}

						// Each banners element is parsed in array order, which fixes the page
						// order and the click index mapping.
						if (bannerJa != null && bannerJa.length() > 0) {
							bannerList = new ArrayList<BannerBean>();
							for (int i = 0; i < bannerJa.length(); i++) {
								BannerBean banner = JSONAnalysis.analysisBannerBean(bannerJa.getJSONObject(i));
								bannerList.add(banner);
							}
						}

					} else {
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						MyLog.e(TAG, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					fillBannerView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The error state is mapped through HttpState only for the log. The banner is
				// still filled, from the empty lists set before the request.
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				fillBannerView();
			}
		});
	}

	// ==========================================请求后台开始
	private void loadMyJoinCompanyList() {

		// Decides the current company. A stored company that appears in the joined list is kept. A
		// stored company that is absent is replaced by the first joined company, and with no
		// stored company the first joined company is taken. Either replacement is written to prefs
		// before fillCompanyView reads it back. Example: stored id 7 with joined ids 3 and 5 makes
		// company 3 current.
		requestQyt.myJoinCompanyList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					if (response == null) {
						MyLog.e(TAG, "服务器未返回数据.");
						return;
					}

					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						MyLog.e(TAG, "系统错误:未返回code");
						return;
					}

					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}

					if (code.equals("0")) {
						JSONArray gridDatasJa = null;
						if (!response.isNull("gridDatas")) {
							gridDatasJa = response.getJSONArray("gridDatas");
						}

						// An empty or missing gridDatas leaves the stored company untouched, so
						// the header shows the previous company.
						if (gridDatasJa != null && gridDatasJa.length() > 0) {
							List<MemberCompanyInfo> companyShowList = new ArrayList<MemberCompanyInfo>();
							for (int i = 0; i < gridDatasJa.length(); i++) {
								MemberCompanyInfo memberCompanyInfo = JSONAnalysis.analysisMemberCompanyInfo(gridDatasJa.getJSONObject(i));
								companyShowList.add(memberCompanyInfo);
							}

							if (localCompany != null) {
								if (companyShowList.size() > 0) {
									boolean isExitLocalCompany = false;
									for (MemberCompanyInfo temUserCompany : companyShowList) {
										CompanyInfo tempCompany = temUserCompany.getPlatCompany();
										if (tempCompany.getCompanyId().equals(localCompany.getCompanyId())) {
											isExitLocalCompany = true;
											break;
										}
									}

									if (!isExitLocalCompany) {
										MemberCompanyInfo tempUserCompany = companyShowList.get(0);
										localCompany = tempUserCompany.getPlatCompany();
										prefs.putCompanyInfo(localCompany);
									}
								}

							} else {
								if (companyShowList.size() > 0) {
									MemberCompanyInfo tempUserCompany = companyShowList.get(0);
									localCompany = tempUserCompany.getPlatCompany();
									prefs.putCompanyInfo(localCompany);
								}
							}
						}

					} else {
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						MyLog.e(TAG, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every return of the success listener, so the header fill and the
					// index load still happen after a 401 or an error code, using whatever company
					// prefs hold.
					fillCompanyView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				// A network failure only shows the mapped error text. The header is not filled and
				// no index request starts, so badges and module permissions keep their onCreate
				// values until a broadcast triggers a reload.
				showTipsDialog(errorMsg, false);
			}
		});
	}

	/**
	 * 加载业务应用的首页数据
	 */
	private void loadPmsWorkIndexData() {
		// Needs both a member id and a current company. Without them it returns before showing the
		// loading dialog, so fillWorkView is skipped and the badges keep their previous state.
		if (TextUtils.isEmpty(prefs.getQytMemberId()) || localCompany == null) {
			MyLog.e(TAG, "会员ID或企业信息为空");
			return;
		}

		this.showLoadingDialog();

		// Counts are zeroed before the request, so a failed or error-coded reply ends with the
		// count badges hidden when fillWorkView runs.
		myTodoCnt = 0;
		myTodoCntMap = new HashMap<String, Integer>();
		unReaderNoticeCnt = 0;
		myUnReadCcCnt = 0;
		requestPms.init(prefs.getQytMemberId(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// Closed before any branch, so every return path, including the early ones, leaves
				// no loading dialog open.
				closeLoadingDialog();
				try {
					if (response == null) {
						showTipsDialog("服务器未返回数据.", false);
						return;
					}

					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code", false);
						return;
					}

					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}

					if (code.equals("0")) {
						// isNull is true for both a missing key and a JSON null, so either one
						// yields 0.
						myTodoCnt = response.isNull("myTodoCnt") ? 0 : response.getInt("myTodoCnt");
						JSONObject myTodoCntMapJo = null;
						if (!response.isNull("myTodoCntMap")) {
							myTodoCntMapJo = response.getJSONObject("myTodoCntMap");
						}

						if (myTodoCntMapJo != null) {
							// The snake_case server keys are stored under the camelCase names that
							// fillBadgeView reads. Each absent key counts as 0.
							int attendanceCnt = myTodoCntMapJo.isNull("attendance_cnt") ? 0 : myTodoCntMapJo.getInt("attendance_cnt");
							int hrCnt = myTodoCntMapJo.isNull("hr_cnt") ? 0 : myTodoCntMapJo.getInt("hr_cnt");
							int admCnt = myTodoCntMapJo.isNull("adm_cnt") ? 0 : myTodoCntMapJo.getInt("adm_cnt");
							myTodoCntMap.put("attendanceCnt", attendanceCnt);
							myTodoCntMap.put("hrCnt", hrCnt);
							myTodoCntMap.put("admCnt", admCnt);
						}

						unReaderNoticeCnt = response.isNull("unReaderNoticeCnt") ? 0 : response.getInt("unReaderNoticeCnt");
						myUnReadCcCnt = response.isNull("myUnReadCcCnt") ? 0 : response.getInt("myUnReadCcCnt");

						JSONObject staffInfoJo = null;
						if (!response.isNull("staffInfo")) {
							staffInfoJo = response.getJSONObject("staffInfo");
						}

						if (staffInfoJo != null) {
							// The stored staff info feeds the collectTag check in fillWorkView,
							// which runs after this handler from the finally block.
							StaffInfo staffInfo = JSONAnalysis.analysisStaffInfo(staffInfoJo);
							prefs.putStaffInfoJo(staffInfo);
						}

						// A missing intactFlag stores "0", which keeps both completion prompts
						// off. fillWorkView and the leave tile read the value again later.
						String intactFlag = response.isNull("intactFlag") ? "0" : response.getString("intactFlag");
						prefs.setIntactFlag(intactFlag);

						// A missing token overwrites the stored one with an empty string, which
						// the web view tiles then pass on as their token extra.
						String token = response.isNull("token") ? "" : response.getString("token");
						prefs.setPmsToken(token);

						// 当前用户 企业模块
						JSONArray appModuleListJa = null;
						if (!response.isNull("appModuleList")) {
							appModuleListJa = response.getJSONArray("appModuleList");
						}
						appModuleMap.clear();
						if (appModuleListJa != null && appModuleListJa.length() > 0) {
							// The module map is rebuilt from the server "appModuleList". An absent
							// or empty list leaves it empty.
							for (int i = 0; i < appModuleListJa.length(); i++) {
								PreferAppModule preferAppModule = JSONAnalysis.analysisPreferAppModule(appModuleListJa.getJSONObject(i));
								appModuleMap.put(preferAppModule.getModuleCode(), preferAppModule.getModuleName());
							}
						}
						// The map is saved per company only when it is non-empty. When the server
						// sends no modules, prefs keep the earlier copy while the in-memory map
						// stays empty.
						if (appModuleMap != null && !appModuleMap.isEmpty()) {
							prefs.putAppModule(Tools.convertObject(localCompany.getCompanyId()), appModuleMap);
						}

						// 判断是否月末，提示填写日报、打卡
						String monthEndStr = response.isNull("monthEnd") ? null : response.getString("monthEnd");
						String noctice = "请各位同事于今日及时核对并确保个人考勤统计、我的日报内容正确完整，以上数据月末最后一个工作日20点后导出将无法修改，缺勤、未报工记录将影响工资核算哦！";
						// When monthEnd is the string true, in any letter case, the reminder tip
						// is shown and the handler returns. The anniversary and birthday dialogs
						// are then skipped on that load, but fillWorkView still runs from the
						// finally block.
						if ("true".equalsIgnoreCase(monthEndStr)) {
							showTipsDialog(noctice, false);
							return;
						}

						// 显示周年提醒弹窗
						JSONObject anniversaryImageJO = null;
						if (!response.isNull("anniversaryImage")) {
							anniversaryImageJO = response.getJSONObject("anniversaryImage");
						}
						// Each image object must carry an icon key. Without it, getString throws,
						// the catch skips the remaining dialog, and fillWorkView still runs.
						if (anniversaryImageJO != null) {
							new BirthAnniverDialog(WorkHomeActivity.this, R.style.myCommonDimDialog, R.style.AppTheme_PopupOverlay, Gravity.CENTER, true,
									anniversaryImageJO.getString("icon")).show();
						}

						// 显示生日提醒弹窗
						JSONObject birthImageJo = null;
						if (!response.isNull("birthImage")) {
							birthImageJo = response.getJSONObject("birthImage");
						}
						if (birthImageJo != null) {
							new BirthAnniverDialog(WorkHomeActivity.this, R.style.myCommonDimDialog, R.style.AppTheme_PopupOverlay, Gravity.CENTER, true,
									birthImageJo.getString("icon")).show();
						}

					} else {
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						showTipsDialog(msg, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					fillWorkView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				// On a network error the counts stay at the zeros set before the request, so
				// fillWorkView hides the count badges and reapplies the completion check from
				// stored values.
				fillWorkView();
			}
		});
	}

	/**
	 * 加载工作首页角标数据
	 */
	private void loadPmsWorkHomeBadge() {
		// A lighter refresh used by the CC, approval and notice-read broadcasts. It uses the same
		// gating and zeroing as the index load but reads only counts and ends in fillBadgeView.
		// Staff info, token, flag and modules are left unchanged.
		if (TextUtils.isEmpty(prefs.getQytMemberId()) || localCompany == null) {
			MyLog.e(TAG, "会员ID或企业信息为空");
			return;
		}

		this.showLoadingDialog();

		myTodoCnt = 0;
		myTodoCntMap = new HashMap<String, Integer>();
		unReaderNoticeCnt = 0;
		myUnReadCcCnt = 0;
		requestPms.workHomeBadge(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				closeLoadingDialog();
				try {
					if (response == null) {
						showTipsDialog("服务器未返回数据.", false);
						return;
					}

					String code = Tools.convertObject(response.getString("code"));
					if (TextUtils.isEmpty(code)) {
						showTipsDialog("系统错误:未返回code", false);
						return;
					}

					if (code.equals("401")) {
						showTokenInvalidDialog();
						return;
					}

					if (code.equals("0")) {
						myTodoCnt = response.isNull("myTodoCnt") ? 0 : response.getInt("myTodoCnt");
						JSONObject myTodoCntMapJo = null;
						if (!response.isNull("myTodoCntMap")) {
							myTodoCntMapJo = response.getJSONObject("myTodoCntMap");
						}

						if (myTodoCntMapJo != null) {
							int attendanceCnt = myTodoCntMapJo.isNull("attendance_cnt") ? 0 : myTodoCntMapJo.getInt("attendance_cnt");
							int hrCnt = myTodoCntMapJo.isNull("hr_cnt") ? 0 : myTodoCntMapJo.getInt("hr_cnt");
							int admCnt = myTodoCntMapJo.isNull("adm_cnt") ? 0 : myTodoCntMapJo.getInt("adm_cnt");
							myTodoCntMap.put("attendanceCnt", attendanceCnt);
							myTodoCntMap.put("hrCnt", hrCnt);
							myTodoCntMap.put("admCnt", admCnt);
						}

						unReaderNoticeCnt = response.isNull("unReaderNoticeCnt") ? 0 : response.getInt("unReaderNoticeCnt");
						myUnReadCcCnt = response.isNull("myUnReadCcCnt") ? 0 : response.getInt("myUnReadCcCnt");

					} else {
						String msg = "系统错误";
						if (!TextUtils.isEmpty(response.optString("msg"))) {
							msg = response.optString("msg");
						}
						showTipsDialog(msg, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					fillBadgeView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(error);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				fillBadgeView();
			}
		});
	}

	/**
	 * The company id here comes from prefs.getLocalCompanyId rather than from localCompany. With
	 * either id empty, no task starts and the message badge keeps its last state. Each call starts
	 * a new task, so quick table changes can run several counts, and whichever finishes last sets
	 * the badge.
	 */
	private void loadLocalUnReadMessageCount() {
		String localCompanyId = prefs.getLocalCompanyId();
		String qytMemberId = prefs.getQytMemberId();
		if (TextUtils.isEmpty(localCompanyId) || TextUtils.isEmpty(qytMemberId)) {
			return;
		}

		new UnReadMessageHandlerTask(this).execute(localCompanyId, qytMemberId);
	}

	// ==========================================请求后台结束

	/**
	 * 添加数据监听事件
	 */
	private void addRegisterContentObserver() {
		// notifyForDescendants is true, so changes to any URI under the message content URI also
		// trigger onChange.
		this.getContentResolver().registerContentObserver(MyImMessageColumns.Columns.CONTENT_URI, true, topicContent);
	}

	/**
	 * 解注册数据监听事件
	 */
	private void removeRegisterContentObserver() {
		this.getContentResolver().unregisterContentObserver(topicContent);
	}

	private void showJoinCompanyDialog() {
		// setCancelable(false) blocks back presses and outside taps. The positive button opens the
		// company list, and the negative button only closes the dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("企业信息为空或您尚未加入任何企业.").setCancelable(false).setPositiveButton("去加入企业", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent(WorkHomeActivity.this, CompanyApplyListActivity.class);
				startActivity(intent);
			}
		}).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 完善资料
	 */
	private void forwardStaffInfoIntact() {
		Intent intent = new Intent(this, StaffInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Dialog提示
	 */
	public void showIntactDialog() {
		// Any earlier completion dialog is dismissed first, so the field tracks a single dialog.
		// This dialog has only a positive button and cannot be cancelled. It closes when the user
		// goes to the staff info screen, or when the staff.intactInfo broadcast arrives.
		this.closeIntactDialog();
		intactDialog = new AlertDialog.Builder(this).setTitle("完善资料").setMessage("您的资料尚未完善,请先完善资料。").setCancelable(false).setPositiveButton("去完善",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						forwardStaffInfoIntact();
					}
				}).show();
	}

	/**
	 * Dialog提示
	 */
	public void showIntactTipsDialog() {
		// Shown from the leave tile. Completing the profile opens the staff info screen, and
		// postponing continues to the leave form, so applying for leave is never blocked.
		this.closeIntactDialog();
		intactDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您的资料尚未完善,这可能会影响到您的假期相关福利。现在去完善资料吗？").setCancelable(false).setPositiveButton("去完善",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						forwardStaffInfoIntact();
					}
				}).setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						forwardLeave();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	public void closeIntactDialog() {
		// Does nothing when no dialog has been created. A dismissed dialog stays referenced, and
		// dismissing it again has no further effect.
		if (intactDialog != null) {
			intactDialog.dismiss();
		}
	}

	// =============================================广播开始

	// 广播接收事件的注册
	private void registerBroadcastReciver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		// Registers six custom actions. onReceive sends three of them to the badge reload, one to
		// the company reload and one to closing the completion dialog, and it ignores textChange.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.mitatix.self.filter.textChange");
		myIntentFilter.addAction("org.mitatix.self.filter.activiti.cc.change");
		myIntentFilter.addAction("org.mitatix.self.filter.activiti.approval.change");
		myIntentFilter.addAction("org.mitatix.self.filter.adm.notice.read");
		myIntentFilter.addAction("org.mitatix.self.filter.company.convert");
		myIntentFilter.addAction("org.mitatix.self.filter.staff.intactInfo");
		registerReceiver(myBR, myIntentFilter);
	}

	// 广播接收事件的解注册
	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The exception is swallowed so that onDestroy still reaches the observer
		// removal and the superclass teardown.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can call the reload
	 * methods that update views.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("org.mitatix.self.filter.textChange")) {
				// 无需处理
			}
			else if (action.equals("org.mitatix.self.filter.activiti.cc.change") || action.equals("org.mitatix.self.filter.activiti.approval.change") || action.equals("org.mitatix.self.filter.adm.notice.read")) {
				loadPmsWorkHomeBadge();
			}
			else if (action.equals("org.mitatix.self.filter.company.convert")) {
				// A company switch reloads the header and, through fillCompanyView, the full index
				// data for the new company. appModuleMap is rebuilt from that response's module
				// list.
				fillCompanyView();
			}
			else if (action.equals("org.mitatix.self.filter.staff.intactInfo")) {
				// Closes an open completion dialog without user action once profile completion is
				// reported.
				closeIntactDialog();
			}
		}
	};

	// ==================================================广播结束

	// =============================================生命周期函数开始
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
		// Banner turning is stopped and both listeners are removed before super.onDestroy, so none
		// of them calls back into a destroyed activity.
		convenientBanner.stopTurning();
		this.unRegisterBroadcastReciver();
		this.removeRegisterContentObserver();
		super.onDestroy();
	}
	// ==================================================生命周期函数结束

	/**
	 * 消息数据库监察员
	 *
	 */
	private class TopicContent extends ContentObserver {
		public TopicContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// selfChange is not inspected. Every change recounts from the database through the
			// same path that fillBadgeView uses.
			super.onChange(selfChange);
			MyLog.e(TAG, "TopicContent.onChange 监听到数变化");
			loadLocalUnReadMessageCount();
		}
	}

	/**
	 * 加载IM未读消息数
	 *
	 */
	class UnReadMessageHandlerTask extends AsyncTask<String, Integer, Map<String, Integer>> {

		private Context context;

		UnReadMessageHandlerTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Map<String, Integer> doInBackground(String... params) {
			MyLog.e(TAG, "StaffInfoHandlerTask.doInBackground==============================");
			// params must be the company id and then the member id, in the order
			// loadLocalUnReadMessageCount passes them. This runs off the main thread, so it
			// touches no views.
			String localCompanyId = params[0];
			String qytMemberId = params[1];
			return messageDBHelper.searchUnReadCountMap(localCompanyId, qytMemberId);
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Map<String, Integer> result) {
			// A count from 1 to 99 shows as the number, and 100 or more shows 99+ (for example,
			// 150). A count of 0 or less hides the badge. An empty map, or one without
			// unReadMessageTotalCount, also hides it.
			if (!result.isEmpty() && result.containsKey("unReadMessageTotalCount")) {
				int unReadCount = result.get("unReadMessageTotalCount");
				if (unReadCount <= 0) {
					badgeMyUnReadMessageCnt.setText("0");
					badgeMyUnReadMessageCnt.hide();

				} else if (unReadCount >= 100) {
					badgeMyUnReadMessageCnt.setText("99+");
					badgeMyUnReadMessageCnt.show();

				} else {
					badgeMyUnReadMessageCnt.setText("" + unReadCount);
					badgeMyUnReadMessageCnt.show();
				}

			} else {
				badgeMyUnReadMessageCnt.setText("0");
				badgeMyUnReadMessageCnt.hide();
			}
		}
	}
}
