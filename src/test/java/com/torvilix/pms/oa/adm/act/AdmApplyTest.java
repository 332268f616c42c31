/*
 * Fills in and submits four administration application forms as the first seeded staff member and
 * checks what the server stored. Each form is opened with Adm.form and filled through menus, date
 * dialogs and chooser results. It is then passed to submit, which expects the form to finish,
 * opens the application list it started, taps the first row and fetches the matching record by id.
 * The card test also has the second account handle the request and then revokes the printed card
 * from the card holder list. formsRefuseMissingFields checks each form's validation message and
 * that no refused form finishes.
 */
package com.torvilix.pms.oa.adm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.act.ContactChoiceActivity;
import com.torvilix.pms.oa.project.act.ProChoiceListActivity;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 行政申请: 用印、名片印制(及删除)、机票、个人证明; 表单的检查, 抄送与审批人, 提交后列表打开详情 */
@RunWith(RobolectricTestRunner.class)
public class AdmApplyTest {

	/**
	 * LocalDate.toString gives the yyyy-MM-dd form that the stored dates are compared against,
	 * because the date dialogs are confirmed on their starting day.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void sealUseOutWithDatesAndCc() throws Exception {
		Adm.enter("13800000001");
		AdmSealApplyActivity a = Adm.form(AdmSealApplyActivity.class);
		assertEquals("张三", Adm.text(a, R.id.useUserNameTv));
		// Picking menu row 1 must make the borrow date section visible; that choice is stored as
		// sealUseType "1".
		Adm.menu(a, R.id.sealUseTypeTv, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.borrowDateLayer).getVisibility());
		Adm.today(a, R.id.borrowDateTv);
		Adm.today(a, R.id.revertDateTv);
		Adm.type(a, R.id.fileNameEdt, "合同");
		Adm.type(a, R.id.memoEdt, "签约用印");
		// The contact chooser returns a one-element staff list under choiceStaffList, and that
		// member's account is expected back as ccAccounts.
		Adm.choose(a, R.id.ccAddTv, ContactChoiceActivity.class, "choiceStaffList", staff("s2", "李四", "lisi"));
		JSONObject r = submit(a, AdmSealListActivity.class, "adm_seal_apply", (l, e) -> Adm.pms().admSealApplyList(1, 10, l, e));
		assertEquals("1", r.getString("sealUseType"));
		assertEquals(TODAY, r.getString("revertDate"));
		assertEquals("lisi", r.getString("ccAccounts"));
		// No approver is set on the form, so s2 is expected as the approver the server assigns to
		// this applicant.
		assertEquals("s2", r.getString("approverId"));
	}

	@Test
	public void cardPrintingThenDeletingThePrintedCard() throws Exception {
		Adm.enter("13800000001");
		AdmCardApplyActivity a = Adm.form(AdmCardApplyActivity.class);
		assertEquals("13800000001", Adm.text(a, R.id.phoneEdt));
		Adm.menu(a, R.id.openTagTv, 0);
		Adm.type(a, R.id.memoEdt, "新名片");
		JSONObject r = submit(a, AdmCardListActivity.class, "adm_card_apply", (l, e) -> Adm.pms().admCardApplyList(1, 10, "", l, e));
		assertEquals("张三", r.getString("cardNameCn"));
		assertEquals("0", r.getString("openTag"));

		Adm.enter("13800000002");
		String id = r.getString("id");
		// The second account handles the application with "0", and back as the applicant the
		// holder list is expected to hold exactly this card.
		Adm.answer((l, e) -> Adm.pms().admApprovalHandle(id, "0", "", l, e));
		Adm.enter("13800000001");
		AdmCardHolderListActivity holder = Robolectric.setupActivity(AdmCardHolderListActivity.class);
		Adm.waitFor(() -> holder.datas.size() == 1);
		ListView lv = holder.findViewById(R.id.yListView);
		// The row view is built from the adapter and its revoke button clicked directly;
		// confirming the alert sends the revoke.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.revokeBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The empty-result toast marks the reload after the revoke; the application record is
		// still listed afterwards, with state "3".
		Adm.waitFor(() -> "未检索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, holder.datas.size());
		assertEquals("3", Adm.record((l, e) -> Adm.pms().admCardApplyList(1, 10, "", l, e), "id", id).getString("state"));
	}

	@Test
	public void airTicketForAProjectWithItsManagerInCc() throws Exception {
		Adm.enter("13800000001");
		AdmPassengerTicketApplyActivity a = Adm.form(AdmPassengerTicketApplyActivity.class);
		assertEquals("440300199001010011", Adm.text(a, R.id.applyIcEdt));
		// Choosing the project makes the form load cc staff for it asynchronously, so ccStaffList
		// is polled until it holds one entry.
		Adm.choose(a, R.id.proNameTv, ProChoiceListActivity.class, "proBaseEntity", project());
		Adm.waitFor(() -> a.ccStaffList.size() == 1);
		assertEquals("lisi", a.ccStaffList.get(0).getAccount());
		Adm.menu(a, R.id.tripTypeTv, 1);
		Adm.today(a, R.id.revertDayTv);
		Adm.type(a, R.id.originEdt, "深圳");
		Adm.type(a, R.id.destinationEdt, "北京");
		JSONObject r = submit(a, AdmPassengerTicketListActivity.class, "adm_passenger_ticket", (l, e) -> Adm.pms().admPassengerTicketList(1, 10, l, e));
		assertEquals("移动办公平台", r.getString("proName"));
		assertEquals(TODAY, r.getString("revertDay"));
		assertEquals("13800000001", r.getString("applyPhone"));
		assertEquals("", r.getString("ccAccounts"));
	}

	@Test
	public void certificateForAnotherUser() throws Exception {
		Adm.enter("13800000001");
		AdmProveApplyActivity a = Adm.form(AdmProveApplyActivity.class);
		// This chooser returns a single StaffInfo under staffInfo, so only the element of the
		// helper's list is passed.
		StaffInfo wangwu = staff("s3", "王五", "wangwu").get(0);
		Adm.choose(a, R.id.useUserNameTv, ContactChoiceActivity.class, "staffInfo", wangwu);
		Adm.menu(a, R.id.proveCategoryTv, 1);
		Adm.type(a, R.id.memoEdt, "办理签证");
		JSONObject r = submit(a, AdmProveListActivity.class, "adm_prove_apply", (l, e) -> Adm.pms().admProveApplyList(1, 10, l, e));
		assertEquals("s3", r.getString("useUserId"));
		assertEquals("王五", r.getString("useUserName"));
		assertEquals("1", r.getString("proveCategory"));
	}

	@Test
	public void formsRefuseMissingFields() throws Exception {
		Adm.enter("13800000001");
		AdmSealApplyActivity seal = Adm.form(AdmSealApplyActivity.class);
		Adm.type(seal, R.id.fileNameEdt, "合同");
		assertEquals("请填写用印事由", Adm.refused(seal));
		Adm.type(seal, R.id.memoEdt, "用印");
		Adm.menu(seal, R.id.sealUseTypeTv, 1);
		assertEquals("请选择借用日期", Adm.refused(seal));

		AdmCardApplyActivity card = Adm.form(AdmCardApplyActivity.class);
		// The phone field is prefilled from the staff info, so it is cleared to trigger the phone
		// rule.
		Adm.type(card, R.id.phoneEdt, "");
		assertEquals("请填写电话", Adm.refused(card));

		AdmPassengerTicketApplyActivity ticket = Adm.form(AdmPassengerTicketApplyActivity.class);
		assertEquals("请选择要项目", Adm.refused(ticket));
		Adm.choose(ticket, R.id.proNameTv, ProChoiceListActivity.class, "proBaseEntity", project());
		Adm.menu(ticket, R.id.tripTypeTv, 1);
		assertEquals("请选择返回日期", Adm.refused(ticket));

		AdmProveApplyActivity prove = Adm.form(AdmProveApplyActivity.class);
		assertEquals("请填写证明用途", Adm.refused(prove));
		// A refused submit must leave every form open.
		for (Activity a : new Activity[]{seal, card, ticket, prove}) {
			assertFalse(a.isFinishing());
		}
	}

	/** 提交: 表单关闭并打开申请列表, 列表第一行即这条记录, 点开是它的详情; 返回该记录(由 list 取回) */
	private static JSONObject submit(Activity form, Class<? extends Activity> list, String businessType,
			BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> records) throws Exception {
		Adm.click(form, R.id.submitBtn);
		// The form finishes only after its request is answered, so isFinishing is polled rather
		// than asserted.
		Adm.waitFor(form::isFinishing);
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(list.getName(), started.getComponent().getClassName());
		// The list is built from the intent the form started, and its row 0 is expected to be the
		// record just submitted.
		Intent detail = Adm.open(Robolectric.buildActivity(list, started).setup().get(), 0);
		assertEquals(businessType, detail.getStringExtra("businessType"));
		assertEquals("0", detail.getStringExtra("approvalTag"));
		// The businessId on the detail intent is the key for fetching the stored record; the
		// result is null if the record is not on the first page of ten.
		return Adm.record(records, "id", detail.getStringExtra("businessId"));
	}

	/**
	 * Choosers return lists of StaffInfo, so a single staff member is wrapped in a list.
	 */
	private static ArrayList<StaffInfo> staff(String userId, String name, String account) {
		StaffInfo s = new StaffInfo();
		s.setUserId(userId);
		s.setName(name);
		s.setAccount(account);
		ArrayList<StaffInfo> list = new ArrayList<>();
		list.add(s);
		return list;
	}

	/**
	 * The project picked in the ticket tests; its name is the value expected in proName.
	 */
	private static ProBaseEntity project() {
		ProBaseEntity p = new ProBaseEntity();
		p.setId("p1");
		p.setProName("移动办公平台");
		p.setProSerial("P2023001");
		return p;
	}
}
