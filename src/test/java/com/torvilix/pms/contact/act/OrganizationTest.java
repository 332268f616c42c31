package com.torvilix.pms.contact.act;

import static com.torvilix.pms.uc.Uc.click;
import static com.torvilix.pms.uc.Uc.dialogAfter;
import static com.torvilix.pms.uc.Uc.started;
import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgLevelBean;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.uc.Uc;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 组织架构(同步到本地, 逐级浏览, 员工详情), 部门成员维护, 供别的界面选部门与联系人 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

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
		Uc.enter("13800000001"); // 张三, 研发部
	}

	/** 列表各行的名称(部门或人员) */
	private static List<String> names(Activity a) {
		ListView list = a.findViewById(R.id.yListView);
		List<String> names = new ArrayList<>();
		// With no adapter yet the result is an empty list, which is what the waits below poll for.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Rows are either OrgListEntity or StaffInfo; any other item type would fail the cast.
			names.add(o instanceof OrgListEntity ? ((OrgListEntity) o).getName() : ((StaffInfo) o).getName());
		}
		return names;
	}

	/** 点列表中名为 name 的行里的控件 */
	private static void tap(Activity a, String name, int id) {
		ListView list = a.findViewById(R.id.yListView);
		// The click goes to a row view built through getView for that position, not to one laid
		// out in the list.
		list.getAdapter().getView(names(a).indexOf(name), null, list).findViewById(id).performClick();
		// Runs whatever the click posted to the main thread before the test reads the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<String> levels(ArrayList<OrgLevelBean> levels) {
		List<String> names = new ArrayList<>();
		levels.forEach(l -> names.add(l.getDeptName()));
		return names;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void organizationSyncedThenBrowsedToStaffDetail() {
		OrganizationHomeActivity a = Robolectric.setupActivity(OrganizationHomeActivity.class);
		// 本地没有通讯录: 从服务器同步, 再显示本企业的下级部门、我的部门和我部门的人
		waitFor(() -> !names(a).isEmpty());
		// Departments come before people: the two departments, then the two members of 研发部.
		assertEquals(Arrays.asList("总经办", "研发部", "李四", "张三"), names(a));
		assertEquals(Arrays.asList("星河集团", "星河示例科技有限公司"), levels(a.orgLevelDatas));
		// 总经办's count is 4, the same number the search hint shows.
		assertEquals(4, a.orgListDatas.get(0).getCnt());
		assertEquals("1", a.orgListDatas.get(1).getType());
		assertEquals("搜索(通讯录人数:4)", ((TextView) a.findViewById(R.id.searchKeyEdt)).getHint().toString());
		// At company level the manage button is hidden; inside a department it shows and opens
		// member maintenance with that department's id.
		assertEquals(View.INVISIBLE, a.manageBtn.getVisibility());

		shadowOf((ListView) a.findViewById(R.id.yListView)).performItemClick(0);
		waitFor(() -> names(a).contains("王五"));
		assertEquals(Arrays.asList("星河集团", "星河示例科技有限公司", "总经办"), levels(a.orgLevelDatas));
		assertEquals(View.VISIBLE, a.manageBtn.getVisibility());
		click(a, R.id.manageBtn);
		assertEquals("d1", started(a).getStringExtra("currDeptId"));

		shadowOf((ListView) a.findViewById(R.id.yListView)).performItemClick(names(a).indexOf("王五"));
		// The detail screen is built by hand from the intent the list click started, since
		// Robolectric does not launch started activities.
		ContactDetailActivity d = Robolectric.buildActivity(ContactDetailActivity.class, started(a)).setup().get();
		assertEquals("王五", text(d, R.id.myNameTv));
		assertEquals("星河集团,星河示例科技有限公司,总经办", text(d, R.id.meDeptTv));
		// Each tap on the detail screen is checked only by the intent it starts: dialling for the
		// phone, mail for the address, the staff card by user id, and the chat by topic code.
		click(d, R.id.mePhoneTv);
		assertEquals("tel:13800000003", started(d).getDataString());
		click(d, R.id.meEmailTv);
		assertEquals("mailto:wangwu@example.com", started(d).getDataString());
		click(d, R.id.meCardLayer);
		assertEquals("s3", started(d).getStringExtra("staffUserId"));
		click(d, R.id.imBtn);
		assertEquals("m3", ((ImTopicBean) started(d).getSerializableExtra("topicBean")).getTopicCode());

		// 搜索: 全企业的人, 不分部门
		((TextView) a.findViewById(R.id.searchKeyEdt)).setText("李");
		((TextView) a.findViewById(R.id.searchKeyEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Search runs on the keyboard's search action and covers the whole company, not just the
		// department being browsed.
		waitFor(() -> names(a).equals(Arrays.asList("李四")));
	}

	@Test
	public void joinedDeptUnderCompanyListedOnce() throws Exception {
		// Logging in again replaces the user set in the @Before step.
		Uc.enter("13800000003"); // 王五, 总经办(企业的直属部门)
		OrganizationHomeActivity a = Robolectric.setupActivity(OrganizationHomeActivity.class);
		waitFor(() -> !names(a).isEmpty());
		assertEquals(Arrays.asList("总经办", "王五"), names(a));
	}

	@Test
	public void singleChoiceKeepsItsHint() {
		// Opening the home screen first performs the sync, so the chooser finds local data.
		OrganizationHomeActivity a = Robolectric.setupActivity(OrganizationHomeActivity.class); // 先同步通讯录
		waitFor(() -> !names(a).isEmpty());
		Intent one = new Intent(RuntimeEnvironment.getApplication(), ContactChoiceActivity.class).putExtra("choiceModel", 1);
		ContactChoiceActivity c = Robolectric.buildActivity(ContactChoiceActivity.class, one).setup().get();
		waitFor(() -> names(c).size() == 4);
		assertEquals("目前为单选状态,您只能选择1人", ((TextView) c.findViewById(R.id.searchKeyEdt)).getHint().toString());
	}

	@Test
	public void deptStaffAddedThroughStaffChoiceAndSaved() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrganizationManageActivity.class)
				.putExtra("currDeptId", "d4").putExtra("currDeptName", "行政部");
		OrganizationManageActivity m = Robolectric.buildActivity(OrganizationManageActivity.class, in).setup().get();
		// The submit button appears once the department's current members are loaded; 行政部 (d4)
		// starts empty.
		waitFor(() -> m.submitBtn.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, m.emptyLayer.getVisibility());
		assertEquals("该部门下暂无任何需要调整的职员", dialogAfter(() -> click(m, R.id.submitBtn)));

		click(m, R.id.rightBtn);
		Intent pick = started(m);
		StaffChoiceActivity s = Robolectric.buildActivity(StaffChoiceActivity.class, pick).setup().get();
		assertEquals(4, names(s).size());
		tap(s, "孙八", R.id.contactCbx);
		click(s, R.id.rightBtn);
		// Robolectric does not deliver results by itself, so the chooser's result code and intent
		// are fed back to the manage screen.
		shadowOf(m).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(Arrays.asList("孙八"), names(m));

		click(m, R.id.submitBtn);
		// Saving is asynchronous; the screen finishes after the server answers, and a toast
		// confirms it.
		waitFor(m::isFinishing);
		assertEquals("部门成员维护成功", ShadowToast.getTextOfLatestToast());
		RequestPms pms = new RequestPms(RuntimeEnvironment.getApplication());
		// Reading the department back from the server shows the save went through: its first
		// member is s4, 孙八's user id.
		assertEquals("s4", Uc.answer((l, e) -> pms.deptStaffManagerInit("d4", l, e)).getJSONArray("currStaffList").getJSONObject(0).getString("userId"));
		// Saving against c1 instead of a department id is refused with a message.
		assertEquals("部门不存在", Uc.answer((l, e) -> pms.deptStaffManagerSave("c1", "s4", l, e)).getString("msg"));
	}

	@Test
	public void choosersReturnWhatTheirCallersRead() {
		// 选部门: 本地还没有组织架构, 先按提示同步; 从集团逐级进入, 勾选一个部门
		OrganizationChoiceListActivity o = Robolectric.setupActivity(OrganizationChoiceListActivity.class);
		// With no local organization the chooser asks for an update first; confirming starts the
		// sync.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您本地暂无组织架构和通讯录信息，请先更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Uc.press(DialogInterface.BUTTON_POSITIVE);
		// The chooser starts at the group, whose only child row is the company, and goes one level
		// down on each name tap.
		waitFor(() -> names(o).equals(Arrays.asList("星河示例科技有限公司")));
		tap(o, "星河示例科技有限公司", R.id.deptNameTv);
		waitFor(() -> names(o).equals(Arrays.asList("总经办")));
		tap(o, "总经办", R.id.deptNameTv);
		waitFor(() -> names(o).contains("研发部"));
		// Ticking the box, not the name, selects 研发部; the right button returns it as orgListEntity
		// with id d2.
		tap(o, "研发部", R.id.confirmCbx);
		click(o, R.id.rightBtn);
		assertEquals("d2", ((OrgListEntity) shadowOf(o).getResultIntent().getSerializableExtra("orgListEntity")).getId());

		// 多选联系人: 侧栏按部门筛选, 勾选的人一并返回
		Intent many = new Intent(RuntimeEnvironment.getApplication(), ContactChoiceActivity.class).putExtra("choiceModel", 0);
		ContactChoiceActivity c = Robolectric.buildActivity(ContactChoiceActivity.class, many).setup().get();
		waitFor(() -> names(c).size() == 4);
		assertEquals("全部", c.deptMenuDatas.get(0).getDeptName());
		assertEquals(4, c.deptMenuDatas.get(0).getCnt());
		int dept = 0;
		// Finds the side menu position of department d2; the loop would run past the end and throw
		// if d2 were missing.
		while (!c.deptMenuDatas.get(dept).getDeptId().equals("d2")) {
			dept++;
		}
		shadowOf((ListView) c.findViewById(R.id.deptListView)).performItemClick(dept);
		waitFor(() -> names(c).equals(Arrays.asList("李四", "张三")));
		tap(c, "李四", R.id.contactCbx);
		click(c, R.id.rightBtn);
		ArrayList<?> chosen = (ArrayList<?>) shadowOf(c).getResultIntent().getSerializableExtra("choiceStaffList");
		assertEquals("lisi", ((StaffInfo) chosen.get(0)).getAccount());
		// Only the ticked person comes back, though 张三 is also on the filtered list.
		assertEquals(1, chosen.size());

		// 单选: 点一下就返回
		ContactChoiceActivity one = Robolectric.buildActivity(ContactChoiceActivity.class, new Intent(many).putExtra("choiceModel", 1)).setup().get();
		waitFor(() -> names(one).size() == 4);
		// In single-choice mode a tick alone sets RESULT_OK and returns that person as staffInfo,
		// with no confirm button.
		tap(one, "王五", R.id.contactCbx);
		assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
		assertEquals("s3", ((StaffInfo) shadowOf(one).getResultIntent().getSerializableExtra("staffInfo")).getUserId());
	}
}
