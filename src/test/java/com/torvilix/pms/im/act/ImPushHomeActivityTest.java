/*
 * Checks that a leave request reaches the approver's push topic. The test logs in both seeded
 * accounts to get each PMS token, stays connected as the second account and opens
 * ImPushHomeActivity on the workflow push topic. It briefly puts the first account's token back
 * into preferences to file a leave request, then restores the approver's token and waits for one
 * notice row. Tapping the row offers a choice: one entry starts WorkFlowHomeActivity, the other
 * deletes the notice until the list is empty.
 */
package com.torvilix.pms.im.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.oa.work.act.WorkFlowHomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.android.MySharedPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 张三提交请假, 审批人李四的推送会话收到待办通知: 去处理, 删除 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ImPushHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void approvalNoticeArrivesOpensTodoAndIsDeleted() throws Exception {
		MySharedPreferences prefs = new MySharedPreferences(Im.app());
		Im.login("13800000001");
		// Logging in stores the account's PMS token in shared preferences, so it is read here
		// before the second login overwrites it.
		String zhangsan = prefs.getPmsToken();
		Im.login("13800000002");
		Im.connect();
		ImPushHomeActivity push = Robolectric.buildActivity(ImPushHomeActivity.class, new Intent(Im.app(), ImPushHomeActivity.class)
				.putExtra("topicBean", Im.topicBean("pms_workflow", "审批通知", "push"))).setup().get();
		ListView list = push.findViewById(R.id.yListView);

		// 张三(在他的手机上)提交请假
		String lisi = prefs.getPmsToken();
		// Swapping the stored token makes the leave request go out as the first account; the
		// approver's token is restored as soon as the answer returns, before the push screen is
		// polled.
		prefs.setPmsToken(zhangsan);
		Im.answer((l, e) -> new RequestPms(Im.app()).attendLeaveAdd("p1", "", "1", "2024-05-06 09", "2024-05-06 18", "看病", "2024", "", "", l, e));
		prefs.setPmsToken(lisi);
		Im.waitFor(() -> list.getAdapter().getCount() == 1);

		shadowOf(list).performItemClick(0);
		Im.choose("去处理");
		assertEquals(WorkFlowHomeActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		// The row is tapped again to reopen the choice for the second action, which removes the
		// notice.
		shadowOf(list).performItemClick(0);
		Im.choose("删除消息");
		Im.waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
