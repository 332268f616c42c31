/*
 * Drives the customer-visit screens under Robolectric against StandInServer, which runs once for
 * the whole class, so all tests share its data. The long scenario creates a bank, a stakeholder
 * and a visit with an image and a copied colleague, edits the visit into a draft, and then checks
 * the copied colleague's view. The other tests cover the form's field checks, search by short name
 * and creator, and re-picking a removed copy recipient. Each test calls Crm.enter with a phone
 * number before it opens screens, and a later call with another number changes whose lists are
 * seen. Screens are reached by acting on one screen and taking the next one it started, so the
 * steps must run in order.
 */
package com.torvilix.pms.oa.crm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.crm.bean.CrmCustomerInfo;
import com.torvilix.pms.oa.crm.bean.CrmCustomerStakeholder;
import com.torvilix.pms.oa.crm.bean.CrmCustomerVisit;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** 客户拜访: 从工作台打开列表, 新增(新银行、新干系人、图片、抄送)与修改拜访, 按银行简称与创建人搜索; 表单的检查 */
@RunWith(RobolectricTestRunner.class)
public class CrmVisitTest {

	/**
	 * Started once before any test and stopped after all of them, so visits, banks and
	 * stakeholders made by one test stay on the server for the tests that follow.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void addVisitWithNewCustomerAndStakeholderThenEdit() throws Exception {
		Crm.enter("13800000001");
		CrmVisitListActivity list = Crm.start(CrmVisitListActivity.class, new Intent());
		// Precondition: the first account has no visits on the server when this test starts, so
		// the empty layer shows before anything is added.
		assertEquals(View.VISIBLE, list.findViewById(R.id.emptyLayer).getVisibility());
		Crm.right(list);
		CrmVisitAddActivity a = Crm.next(list, CrmVisitAddActivity.class);
		// 新增一家银行并选中它
		Crm.click(a, R.id.custFullNameTv);
		CrmCustomerListActivity customers = Crm.next(a, CrmCustomerListActivity.class);
		Crm.right(customers);
		CrmCustomerAddActivity customer = Crm.next(customers, CrmCustomerAddActivity.class);
		Crm.type(customer, R.id.custFullNameEdt, "测试示例银行股份有限公司");
		Crm.type(customer, R.id.custShortNameEdt, "测试银行");
		Crm.type(customer, R.id.custProvinceEdt, "广东省");
		Crm.type(customer, R.id.custAssetsEdt, "300亿");
		Crm.type(customer, R.id.businessScopeEdt, "零售");
		Crm.menu(customer, R.id.custRegionTv, 1);
		Crm.menu(customer, R.id.custCategoryTv, 2);
		Crm.click(customer, R.id.submitBtn);
		// The wait needs both conditions. The add screen closes, and the customer list reloads
		// with three entries: the two already on the server plus the new one. Index 2, picked on
		// the next line, is therefore the new bank, as the full-name assertion confirms.
		Crm.waitFor(() -> customer.isFinishing() && customers.datas.size() == 3);
		Crm.pick(a, customers, 2, R.id.confirmTv);
		assertEquals("测试示例银行股份有限公司", Crm.text(a, R.id.custFullNameTv));
		// 该银行还没有干系人: 新增一位并选为接触人
		Crm.click(a, R.id.holderNameTv);
		CrmStakeholderListActivity holders = Crm.next(a, CrmStakeholderListActivity.class);
		// A bank created a moment ago has no stakeholders, so the picker opens empty and the new
		// stakeholder becomes index 0 after the reload awaited below.
		assertTrue(holders.datas.isEmpty());
		Crm.right(holders);
		CrmStakeholderAddActivity holder = Crm.next(holders, CrmStakeholderAddActivity.class);
		Crm.type(holder, R.id.nameEdt, "周主任");
		Crm.type(holder, R.id.phonenumberEdt, "13500000000");
		Crm.type(holder, R.id.postNameEdt, "主任");
		Crm.type(holder, R.id.deptNameEdt, "科技部");
		Crm.click(holder, R.id.submitBtn);
		Crm.waitFor(() -> holder.isFinishing() && holders.datas.size() == 1);
		Crm.pick(a, holders, 0, R.id.confirmTv);
		Crm.today(a, R.id.firstTimeTv);
		Crm.today(a, R.id.visitTimeTv);
		Crm.menu(a, R.id.visitModeTv, 2);
		Crm.type(a, R.id.visitBriefEdt, "介绍联合运营方案");
		Crm.click(a, R.id.ossAddTv);
		Crm.inDialog(R.id.pic);
		Crm.file(a, "visit.png");
		// The upload is done only when the form's file list holds exactly one entry. Its id is
		// compared with the saved visit's oss field further down.
		Crm.waitFor(() -> a.ossList.size() == 1);
		Crm.choose(a, R.id.ccAddTv, "choiceStaffList", staff("s2", "李四", "lisi"));
		Crm.click(a, R.id.submitBtn);
		Crm.waitFor(() -> a.isFinishing() && list.datas.size() == 1);
		CrmCustomerVisit v = list.datas.get(0);
		// Checks several saved fields at once. Visit mode "2" matches menu position 2 chosen
		// above, state "1" is what a full submit stores (a draft stores "0" later), and the
		// creator name is the first account's.
		assertEquals("测试银行|周主任|2|1|张三", String.join("|", v.getCustShortName(), v.getHolderName(), v.getVisitMode(), v.getVisitState(), v.getCreateName()));
		// Reads the visit back from the server: the detail's oss field holds the uploaded file's
		// id, so the attachment was saved with the visit and not only kept in the form.
		assertEquals(a.ossList.get(0).getId(), Crm.answer((l, e) -> Crm.pms().crmVisitDetail(v.getId(), l, e)).getJSONObject("entity").getString("oss"));

		// 打开这条拜访修改, 存为草稿; 抄送人来自记录
		shadowOf((ListView) list.findViewById(R.id.yListView)).performItemClick(0);
		CrmVisitAddActivity edit = Crm.next(list, CrmVisitAddActivity.class);
		assertEquals("lisi", edit.ccStaffList.get(0).getAccount());
		Crm.type(edit, R.id.visitBriefEdt, "再次沟通");
		Crm.click(edit, R.id.draftBtn);
		// The wait includes the new brief text so the assertions read the reloaded row, not the
		// stale one. The size stays at 1 because editing updates the record instead of adding
		// another.
		Crm.waitFor(() -> edit.isFinishing() && list.datas.size() == 1 && list.datas.get(0).getVisitBrief().equals("再次沟通"));
		assertEquals("0", list.datas.get(0).getVisitState());

		// 李四: 自己的拜访没有, 抄送给他的有这一条
		Crm.enter("13800000002");
		CrmVisitListActivity cc = Crm.start(CrmVisitListActivity.class, new Intent());
		assertTrue(cc.datas.isEmpty());
		Crm.click(cc, R.id.toMyListTab);
		Crm.waitFor(() -> cc.datas.size() == 1);
		// Matching ids show that the copied colleague sees the very record the first account
		// created.
		assertEquals(v.getId(), cc.datas.get(0).getId());
	}

	/** 张三从拜访列表右上角打开新增拜访 */
	private static CrmVisitAddActivity addForm() throws Exception {
		// Used by the form-check and copy tests. Neither of them saves a visit, so the first
		// account's visit list is left as it was.
		Crm.enter("13800000001");
		CrmVisitListActivity list = Crm.start(CrmVisitListActivity.class, new Intent());
		Crm.right(list);
		return Crm.next(list, CrmVisitAddActivity.class);
	}

	/**
	 * Submitting reports only the first missing field, in a fixed order: bank, then visit time,
	 * then first-contact time, then contact. Each tip appears only once the fields before it are
	 * filled. Opening the contact picker before a bank is chosen is refused with its own tip.
	 */
	@Test
	public void formsCheckTheirFieldsInOrder() throws Exception {
		CrmVisitAddActivity a = addForm();
		assertEquals("请先选择银行.", Crm.tips(() -> Crm.click(a, R.id.holderNameTv)));
		assertEquals("请选择银行", Crm.tips(() -> Crm.click(a, R.id.submitBtn)));
		CrmCustomerInfo cu1 = new CrmCustomerInfo();
		cu1.setId("cu1");
		// The form is handed a customer object that carries only an id; that is enough for the
		// remaining checks to move past the bank.
		Crm.choose(a, R.id.custFullNameTv, "customerEntity", cu1);
		assertEquals("请选择拜访时间", Crm.tips(() -> Crm.click(a, R.id.submitBtn)));
		Crm.today(a, R.id.visitTimeTv);
		assertEquals("请选择初次接触时间", Crm.tips(() -> Crm.click(a, R.id.submitBtn)));
		Crm.today(a, R.id.firstTimeTv);
		assertEquals("请选择接触人", Crm.tips(() -> Crm.click(a, R.id.submitBtn)));
		// 客户负责人: 勾上才显示, 取消时清掉已选的负责人
		Crm.click(a, R.id.flagTv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.leaderNameLayer).getVisibility());
		Crm.click(a, R.id.leaderNameTv);
		CrmStakeholderListActivity holders = Crm.next(a, CrmStakeholderListActivity.class);
		// The stakeholder list for bank cu1 comes from the server's data. Its first entry has id
		// sh1, which the next assertions expect as the chosen leader.
		assertEquals("陈行长", holders.datas.get(0).getName());
		Crm.pick(a, holders, 0, R.id.confirmTv);
		assertEquals("sh1", a.entity.getCustLeaderId());
		Crm.click(a, R.id.flagTv);
		// Unticking the flag clears the leader id to an empty string, not to null.
		assertEquals("", a.entity.getCustLeaderId());

		// Reuses the leader picker, still open, to reach the stakeholder add form. Only the name
		// is filled, so the phone number is the field reported as missing.
		Crm.right(holders);
		CrmStakeholderAddActivity holder = Crm.next(holders, CrmStakeholderAddActivity.class);
		Crm.type(holder, R.id.nameEdt, "周主任");
		assertEquals("请填写干系人联系电话", Crm.tips(() -> Crm.click(holder, R.id.submitBtn)));

		// The customer form is started directly with an empty entity. Its full name is filled, so
		// the short name is the field reported as missing.
		CrmCustomerAddActivity customer = Crm.start(CrmCustomerAddActivity.class, new Intent().putExtra("entity", new CrmCustomerInfo()));
		Crm.type(customer, R.id.custFullNameEdt, "测试示例银行");
		assertEquals("请填写银行简称", Crm.tips(() -> Crm.click(customer, R.id.submitBtn)));
	}

	@Test
	public void searchShowsOnlyTheMatchingVisits() throws Exception {
		// 王五拜访两家银行, 再按银行简称与创建人搜索
		Crm.enter("13800000003");
		CrmVisitListActivity list = Crm.start(CrmVisitListActivity.class, new Intent());
		// Banks cu1 and cu2 are on the server. Only one of their short names contains the search
		// word used below, as the assertion on the single result shows.
		addVisit(list, "cu1");
		addVisit(list, "cu2");
		// Exactly two rows require that the third account had no visits before this test.
		Crm.waitFor(() -> list.datas.size() == 2);
		Crm.type(list, R.id.custShortNameEdt, "农商");
		Crm.click(list, R.id.searchBtn);
		Crm.waitFor(() -> list.datas.size() == 1);
		assertEquals("示例农商行", list.datas.get(0).getCustShortName());
		// The short-name box is cleared first, so the second search filters by creator alone. The
		// creator name is the first account's, and this account's list shows none of that
		// account's visits.
		Crm.type(list, R.id.custShortNameEdt, "");
		Crm.type(list, R.id.createNameEdt, "张三");
		Crm.click(list, R.id.searchBtn);
		// Waits on the empty layer instead of the size. Until the reload finishes the list still
		// holds the earlier match, and the layer shows only after a reload that came back with
		// nothing.
		Crm.waitFor(() -> list.findViewById(R.id.emptyLayer).getVisibility() == View.VISIBLE);
		assertTrue(list.datas.isEmpty());
	}

	@Test
	public void removedCcPersonCanBePickedAgain() throws Exception {
		CrmVisitAddActivity a = addForm();
		Crm.choose(a, R.id.ccAddTv, "choiceStaffList", staff("s2", "李四", "lisi"));
		// 点掉抄送人李四, 再选一次
		((GridView) a.findViewById(R.id.ccGridView)).performItemClick(null, 0, 0);
		assertTrue(a.ccStaffList.isEmpty());
		Crm.choose(a, R.id.ccAddTv, "choiceStaffList", staff("s2", "李四", "lisi"));
		// A size of one after the second pick shows the removed entry was really taken out, and
		// that picking the same person again does not double them.
		assertEquals(1, a.ccStaffList.size());
		assertEquals("lisi", a.ccStaffList.get(0).getAccount());
	}

	/** 从列表新增一条拜访: 银行 custId, 接触人陈行长, 今天 */
	private static void addVisit(CrmVisitListActivity list, String custId) {
		Crm.right(list);
		CrmVisitAddActivity a = Crm.next(list, CrmVisitAddActivity.class);
		CrmCustomerInfo cu = new CrmCustomerInfo();
		cu.setId(custId);
		Crm.choose(a, R.id.custFullNameTv, "customerEntity", cu);
		CrmCustomerStakeholder holder = new CrmCustomerStakeholder();
		// The visit needs only ids: the bank id passed in, and stakeholder sh1.
		holder.setId("sh1");
		Crm.choose(a, R.id.holderNameTv, "stakeholderEntity", holder);
		Crm.today(a, R.id.visitTimeTv);
		Crm.today(a, R.id.firstTimeTv);
		Crm.click(a, R.id.submitBtn);
		// Only the add screen's closing is awaited here; the caller waits for the list to reach
		// its expected size.
		Crm.waitFor(a::isFinishing);
	}

	/**
	 * Returns a mutable ArrayList holding one staff member with just user id, name and account
	 * set, in the form the copy picker's result is given to the visit form.
	 */
	private static ArrayList<StaffInfo> staff(String userId, String name, String account) {
		StaffInfo s = new StaffInfo();
		s.setUserId(userId);
		s.setName(name);
		s.setAccount(account);
		return new ArrayList<>(java.util.Collections.singletonList(s));
	}
}
