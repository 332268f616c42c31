/*
 * Walks the staff-account approval flow in a single test that logs in by itself, as the class has
 * no @Before. The first member opens the pending join list, opens the account form of its first
 * entry, and checks the validation for reject and for agree. The test then fills and submits the
 * form, logs in as the newly approved member and reads the staff info that Hr.enter stored.
 */
package com.torvilix.pms.oa.hr.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.torvilix.pms.R;
import com.torvilix.pms.contact.bean.OrgListEntity;
import com.torvilix.pms.oa.hr.bean.HrMemberJoin;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** "添加员工": 待加入的会员, 同意时开通员工账号(部门、职位与必填项), 会员随即成为企业成员 */
@RunWith(RobolectricTestRunner.class)
public class HrMemberJoinTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void approveCreatesTheStaffAccount() throws Exception {
		Hr.enter("13800000001");
		// The list loads asynchronously, so the test waits for rows before reading them.
		HrMemberJoinListActivity list = Robolectric.setupActivity(HrMemberJoinListActivity.class);
		ListView lv = list.findViewById(R.id.yListView);
		Hr.waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals("赵七", ((HrMemberJoin) lv.getAdapter().getItem(0)).getMemberName());
		shadowOf(lv).performItemClick(0);
		// The form is built from the intent the row click started; open waits for its loading
		// dialog.
		HrMemberAccountCreateActivity a = Hr.open(HrMemberAccountCreateActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("13800000004", Hr.text(a, R.id.mobileTv));

		// Reject with no reason is refused first. Agree then shows the account section, whose
		// first required field is the login account.
		Hr.click(a, R.id.rejectRb);
		Hr.click(a, R.id.submitBtn);
		assertEquals("请填写拒绝原因", Hr.tip());
		Hr.click(a, R.id.agreeRb);
		assertEquals(View.VISIBLE, a.findViewById(R.id.accountLayer).getVisibility());
		Hr.click(a, R.id.submitBtn);
		assertEquals("请输入登录账号", Hr.tip());

		Hr.type(a, R.id.accountEdtt, "zhaoqi");
		Hr.type(a, R.id.codeEdtt, "XH004");
		Hr.type(a, R.id.emailEdtt, "zhaoqi@example.com");
		Hr.type(a, R.id.joinAddrEdtt, "深圳");
		// The post name list loads asynchronously and must be ready before choosing.
		Hr.waitFor(() -> !a.staffPostNameList.isEmpty());
		Hr.choose(a, R.id.joinCompanyIdTv, 0);
		Hr.pick(a, R.id.deptNameTv, "orgListEntity", JSON.parseObject("{\"id\":\"d2\",\"name\":\"研发部\",\"cnt\":2}", OrgListEntity.class));
		// 职位在职位列表界面里选
		Hr.click(a, R.id.postNameTv);
		Intent request = shadowOf(a).getNextStartedActivity();
		// The post list screen is built by hand. Clicking its first row sets its result intent,
		// which is handed back to the form as if that screen had returned.
		HrMemberPostNameListActivity posts = Robolectric.buildActivity(HrMemberPostNameListActivity.class, request).setup().get();
		shadowOf((ListView) posts.findViewById(R.id.yListView)).performItemClick(0);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(posts).getResultIntent());
		assertEquals("软件工程师", Hr.text(a, R.id.postNameTv));
		Hr.choose(a, R.id.postCategoryTv, 0);
		Hr.choose(a, R.id.postLevelTv, 0);
		a.entity.setJoinDate("2024-03-11");
		// With the join date 2024-03-11, picking entry 3 (three months) must give a positive date
		// of 2024-06-11.
		Hr.choose(a, R.id.probationPeriodTv, 3); // 三个月: 转正日期随之算出
		assertEquals("2024-06-11", Hr.text(a, R.id.positiveDateTv));
		Hr.choose(a, R.id.contractTypeTv, 0);
		a.entity.setContractBeginDate("2024-03-11");
		a.entity.setContractFinalDate("2027-03-10");
		Hr.choose(a, R.id.collectTagTv, 1);
		Hr.click(a, R.id.submitBtn);
		// The form finishing is taken as the sign that the account was created.
		Hr.waitFor(a::isFinishing);

		// 赵七登录: 我的企业里有星河科技, 进入后是研发部的软件工程师
		Hr.enter("13800000004");
		// Reads back the staff info that enter stored in preferences for the new member.
		StaffInfo me = new MySharedPreferences(RuntimeEnvironment.getApplication()).getStaffInfo();
		assertEquals("zhaoqi", me.getAccount());
		assertEquals("研发部", me.getJoinDeptName());
		assertEquals("软件工程师", me.getPostName());
		assertEquals("2024-06-11", me.getPositiveDate());
	}
}
