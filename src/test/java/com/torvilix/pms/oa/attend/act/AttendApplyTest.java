/*
 * Drives the attendance application screens (supplement, overtime, egress, travel and leave) under
 * Robolectric, against a server started once for the class, with each test logged in as a seed
 * account first. The helpers give every form the same path: open builds the screen from an Intent
 * and lets it settle, fill picks a project and adds one cc by answering the pickers' start
 * requests with hand-built results, and submit presses the button, follows the started list
 * screen, clicks its first row and checks the approval-detail Intent. Leave days are compared
 * before and after submitting rather than against a fixed number.
 */
package com.torvilix.pms.oa.attend.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.oa.attend.Staff;
import com.torvilix.pms.oa.attend.bean.AttendEgress;
import com.torvilix.pms.oa.attend.bean.AttendLeave;
import com.torvilix.pms.oa.attend.bean.AttendOvertime;
import com.torvilix.pms.oa.attend.bean.AttendSupplement;
import com.torvilix.pms.oa.attend.bean.AttendTravel;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.work.act.WorkFlowApplyDetailActivity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.DateTool;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * 补卡、加班、请假、出差、外出: 初始化, 选项目(抄送项目经理), 加抄送人, 填写, 提交, 在我的申请列表中点开审批详情;
 * 缺项不提交, 请假时长与年假余量, 结束早于开始被服务器拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class AttendApplyTest {
	/**
	 * Used only to read submitted records back from the list endpoints. It is built from
	 * Staff.ctx() for each test instance.
	 */
	final RequestPms pms = new RequestPms(Staff.ctx());

	/**
	 * The server is started once and shared by every test in the class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void enter() throws Exception {
		// Each test starts as the first seed account; emptyOvertimeListSaysNothingFound enters
		// again as another one.
		Staff.enter("13800000001");
	}

	@Test
	public void supplement() throws Exception {
		// Day, type and time extras are all empty; the assertions below expect the time to end up
		// as today at 09:00:00 once the first type is chosen.
		Activity a = open(AttendSupplementApplyActivity.class, new Intent().putExtra("paramSupplementDay", "")
				.putExtra("paramSupplementType", "").putExtra("paramSupplementTime", ""));
		fill(a, "忘带工牌");
		Staff.click(a.findViewById(R.id.supplementTypeTv));
		// Row 0 of the bottom menu is the first type, and its label is checked on the next line.
		choose(0);
		assertEquals("上班", text(a, R.id.supplementTypeTv));
		AttendSupplement s = submit(a, "补卡成功", "attendance_supplement");
		// The project name comes from the ProBaseEntity that fill returned through the picker
		// result.
		assertEquals("移动办公平台", s.getProName());
		assertEquals(DateTool.getCurrentDay() + " 09:00:00", s.getSupplementTime());
		// 只有手动加的抄送人随申请提交
		JSONObject stored = Staff.answer((l, e) -> pms.attendSupplementList(1, 10, l, e)).getJSONArray("gridDatas").getJSONObject(0);
		assertEquals("wangwu", stored.getString("ccAccounts"));
		// 本月补卡次数
		a = open(AttendSupplementApplyActivity.class, new Intent());
		// Expects exactly one supplement counted this month: the one submitted above.
		assertEquals("1(次)", text(a, R.id.supplementCountTv));
	}

	@Test
	public void overtime() throws Exception {
		Activity a = open(AttendOverTimeApplyActivity.class, new Intent());
		fill(a, "上线");
		AttendOvertime o = submit(a, "加班申请成功", "attendance_overtime");
		// fill sets no times, so the 9-hour duration follows from the period the form starts with.
		assertEquals("9小时", o.getDuration());
		assertEquals("0", o.getState());
	}

	@Test
	public void egress() throws Exception {
		Activity a = open(AttendEgressApplyActivity.class, new Intent());
		fill(a, "拜访客户");
		// The type argument is explicit because the result is used directly in a call, with no
		// assignment target from which B could be inferred.
		assertEquals("9小时", this.<AttendEgress>submit(a, "外出申请成功", "attendance_egress").getDuration());
	}

	@Test
	public void travelFromListWithSchedule() throws Exception {
		// The travel form is opened from the list's right button, so it receives the Intent the
		// list actually built.
		Activity list = Robolectric.setupActivity(AttendTravelListActivity.class);
		Staff.click(list.findViewById(R.id.rightBtn));
		Activity a = open(AttendTravelApplyActivity.class, shadowOf(list).getNextStartedActivity());
		Staff.click(a.findViewById(R.id.detailTv));
		// This is the trip-detail dialog. Its four fields are set directly, and its submit copies
		// the origin into originEdt, as asserted below.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.travelDetailStartTv)).setText("深圳");
		((TextView) d.findViewById(R.id.travelDetailEndTv)).setText("北京");
		((TextView) d.findViewById(R.id.travelDetailStartTimeTv)).setText("2024-05-06");
		((TextView) d.findViewById(R.id.travelDetailEndTimeTv)).setText("2024-05-08");
		Staff.click(d.findViewById(R.id.travelSubmitBtn));
		assertEquals("深圳", ((EditText) a.findViewById(R.id.originEdt)).getText().toString());
		fill(a, "项目上线");
		AttendTravel t = submit(a, "出差申请成功", "attendance_travel");
		assertEquals("深圳", t.getOrigin());
		assertEquals("2024-05-08", t.getEndDay());
		// 2024-05-06 to 2024-05-08, counted inclusively, gives 3 days.
		assertEquals("3天", t.getDuration());
		// travelTripList arrives as a JSON string, so the trip is checked by substring rather than
		// parsed.
		String trips = Staff.answer((l, e) -> pms.attendTravelList(1, 10, l, e)).getJSONArray("gridDatas").getJSONObject(0).getString("travelTripList");
		assertTrue(trips, trips.contains("\"toAddr\":\"北京\""));
	}

	@Test
	public void leaveDurationAndYearHolidays() throws Exception {
		String year = DateTool.getCurrentYear();
		// Runs from hour 14 on 03-02 to hour 18 on 03-03 of the current year, a period the test
		// expects to total 1.5 days.
		Activity a = open(AttendLeaveApplyActivity.class, new Intent().putExtra("paramLeaveDay", "")
				.putExtra("paramStartTime", year + "-03-02 14").putExtra("paramEndTime", year + "-03-03 18"));
		assertEquals(year, text(a, R.id.collectYearTv));
		// Used days are read before submitting, so the check below depends only on the 1.5 added
		// here.
		String used = text(a, R.id.useDaysTv);
		fill(a, "回家");
		// Leave also needs the belonging project, chosen from a bottom menu; row 0 is taken.
		Staff.click(a.findViewById(R.id.belongProNameTv));
		choose(0);
		AttendLeave l = submit(a, "请假成功", "attendance_leave");
		assertEquals("1.5天", l.getDuration());
		assertEquals("3", l.getLeaveType());
		a = open(AttendLeaveApplyActivity.class, new Intent());
		assertEquals(Double.parseDouble(used) + 1.5, Double.parseDouble(text(a, R.id.useDaysTv)), 0);
		// Usable days must equal 6 minus used days; for example, 1.5 used gives 4.5.
		assertEquals(6 - Double.parseDouble(text(a, R.id.useDaysTv)), Double.parseDouble(text(a, R.id.usableDaysTv)), 0);
	}

	@Test
	public void removedCcAddedAgain() throws Exception {
		Activity a = open(AttendLeaveApplyActivity.class, new Intent());
		fill(a, "回家");
		AdapterView<?> cc = a.findViewById(R.id.ccGridView);
		// 点掉手动加的王五, 再从通讯录选他
		cc.performItemClick(null, 1, 1);
		// Row 1 is the manually added cc and row 0 is the one that came with the project, so one
		// row remains. Adding the same person again must bring the count back to 2.
		assertEquals(1, cc.getAdapter().getCount());
		addWangwu(a);
		assertEquals(2, cc.getAdapter().getCount());
	}

	@Test
	public void emptyOvertimeListSaysNothingFound() throws Exception {
		// This account's overtime list is expected to be empty.
		Staff.enter("13800000003");
		Robolectric.setupActivity(AttendOverTimeListActivity.class);
		// Waits for any toast before checking its text.
		Staff.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未检索到相关数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFieldOrWrongPeriodRefused() throws Exception {
		// 没选项目: 界面提示, 不提交
		Activity a = open(AttendOverTimeApplyActivity.class, new Intent());
		((EditText) a.findViewById(R.id.reasonEdt)).setText("上线");
		// No project is chosen, so the form stops with a dialog message.
		Staff.click(a.findViewById(R.id.submitBtn));
		assertEquals("请选择要加班的项目", Staff.dialogMessage());
		// 结束早于开始: 服务器拒绝, 界面显示原因
		a = open(AttendLeaveApplyActivity.class, new Intent().putExtra("paramStartTime", "2024-03-03 14").putExtra("paramEndTime", "2024-03-03 09"));
		fill(a, "回家");
		Staff.click(a.findViewById(R.id.belongProNameTv));
		choose(0);
		Staff.click(a.findViewById(R.id.submitBtn));
		// Waits for the server's refusal to appear in a dialog. Unlike the success path in submit,
		// the screen must not finish.
		Staff.waitFor(() -> "结束时间须晚于开始时间".equals(Staff.dialogMessage()));
		assertTrue(!a.isFinishing());
	}

	/** 以其调用者给的 Intent 打开申请界面, 等初始化与抄送人载入 */
	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		// setClass retargets the caller's Intent itself to cls, so callers may pass a blank Intent
		// or one started by another screen.
		Activity a = Robolectric.buildActivity(cls, intent.setClass(Staff.ctx(), cls)).setup().get();
		Staff.settle();
		return a;
	}

	/** 选项目(项目经理李四成为抄送人), 加抄送人王五, 填事由 */
	private static void fill(Activity a, String reason) {
		Staff.click(a.findViewById(R.id.proNameTv));
		// The project picker is never run; its start request is taken from the shadow and answered
		// with a result built here.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ProChoiceListActivity.class.getName(), pick.intent.getComponent().getClassName());
		ProBaseEntity pro = new ProBaseEntity();
		pro.setId("p1");
		pro.setProName("移动办公平台");
		// The project goes back under the key proBaseEntity with id p1 and the name that
		// supplement checks later.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("proBaseEntity", pro));
		AdapterView<?> cc = a.findViewById(R.id.ccGridView);
		// Choosing the project is expected to add exactly one cc on its own, so the test waits for
		// that before adding another.
		Staff.waitFor(() -> cc.getAdapter().getCount() == 1);

		addWangwu(a);
		assertEquals(2, cc.getAdapter().getCount());
		((EditText) a.findViewById(R.id.reasonEdt)).setText(reason);
	}

	/** 点"添加抄送人", 从通讯录选王五 */
	private static void addWangwu(Activity a) {
		Staff.click(a.findViewById(R.id.ccAddTv));
		// The contact picker is answered with a one-element list under choiceStaffList. Account
		// wangwu is what supplement later expects in ccAccounts.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ContactChoiceActivity.class.getName(), pick.intent.getComponent().getClassName());
		StaffInfo wangwu = new StaffInfo();
		wangwu.setUserId("s3");
		wangwu.setName("王五");
		wangwu.setAccount("wangwu");
		ArrayList<StaffInfo> chosen = new ArrayList<>();
		chosen.add(wangwu);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("choiceStaffList", chosen));
	}

	/** 底部菜单选第 position 项 */
	private static void choose(int position) {
		// Uses the latest dialog, so it must be called right after the click that opened the
		// bottom menu.
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		shadowOf(lv).performItemClick(position);
	}

	/** 提交, 等到成功; 打开转去的列表, 点开最新的一条(转到审批详情), 返回该条 */
	@SuppressWarnings("unchecked")
	private <B> B submit(Activity a, String toast, String businessType) throws Exception {
		Staff.click(a.findViewById(R.id.submitBtn));
		// The only success signal waited on is the expected toast text.
		Staff.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		Intent intent;
		// The form may start other activities first; those are skipped until one whose class name
		// ends with ListActivity.
		do {
			intent = shadowOf(a).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().endsWith("ListActivity"));
		// The list class is loaded by name from the Intent, which is why the cast is unchecked.
		Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		ListView lv = list.findViewById(R.id.yListView);
		Staff.waitFor(() -> lv.getAdapter().getCount() > 0);
		// Row 0 is taken as the newest record, and the assertions below treat it as the one just
		// submitted.
		shadowOf(lv).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkFlowApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(businessType, detail.getStringExtra("businessType"));
		B bean = (B) lv.getAdapter().getItem(0);
		// The beans share no common type with getId, so the id is read by reflection and must
		// match the detail Intent's businessId.
		assertEquals(bean.getClass().getMethod("getId").invoke(bean), detail.getStringExtra("businessId"));
		return bean;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
