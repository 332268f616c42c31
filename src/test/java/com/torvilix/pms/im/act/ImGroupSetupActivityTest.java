package com.torvilix.pms.im.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.db.im.MyImGroupDBHelper;
import com.mitatix.sys.net.RequestQyt;
import com.torvilix.pms.R;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.im.bean.ImGroupMember;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 管理员李四在全员群的设置里改群名、发公告、全员禁言, 在成员列表踢出张三又邀请回来; 普通成员不能管理群 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ImGroupSetupActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void managerRenamesAnnouncesMutesAndManagesMembers() throws Exception {
		Im.login("13800000002");
		Im.connect();
		// The group must already be in the local database, which fills after the connection,
		// before the chat screen opens on it.
		Im.waitFor(() -> new MyImGroupDBHelper(Im.app()).searchEntity("c1", "g1") != null);
		ImGroupHomeActivity home = Robolectric.buildActivity(ImGroupHomeActivity.class, new Intent(Im.app(), ImGroupHomeActivity.class)
				.putExtra("topicBean", Im.topicBean("g1", "星河科技全员群", "group"))).setup().get();
		// Gives the chat screen time to load before its settings button is tapped.
		Im.pause(300);
		Im.click(home.findViewById(R.id.rightBtn));
		ImGroupSetupActivity setup = Robolectric.buildActivity(ImGroupSetupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		Im.click(setup.findViewById(R.id.groupNameItemTv));
		ImGroupNameEditActivity name = Robolectric.buildActivity(ImGroupNameEditActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		((EditText) name.findViewById(R.id.nameEdt)).setText("星河一家");
		Im.click(name.findViewById(R.id.rightBtn));
		Im.waitFor(name::isFinishing);

		Im.click(setup.findViewById(R.id.groupIntroItemTv));
		ImGroupIntroActivity intro = Robolectric.buildActivity(ImGroupIntroActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		((EditText) intro.findViewById(R.id.introEdt)).setText("周五团建");
		Im.click(intro.findViewById(R.id.rightBtn));
		Im.waitFor(intro::isFinishing);

		Im.click(setup.findViewById(R.id.groupStateItemTv));
		Im.choose("全员禁言");
		// Both the mute state and the new name must show on the settings screen, so one wait
		// covers the rename that finished earlier.
		Im.waitFor(() -> "禁言".equals(((TextView) setup.findViewById(R.id.groupStateItemTv)).getText().toString())
				&& "星河一家".equals(((TextView) setup.findViewById(R.id.groupNameItemTv)).getText().toString()));

		Im.click(setup.findViewById(R.id.memberQuantityTv));
		ImGroupMemberListActivity members = Robolectric.buildActivity(ImGroupMemberListActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		ListView list = members.findViewById(R.id.yListView);
		// Three members at the start; 张三 (m1) is found by member id, not by position.
		Im.waitFor(() -> list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			if ("m1".equals(((ImGroupMember) list.getAdapter().getItem(i)).getMemberId())) {
				shadowOf(list).performItemClick(i);
			}
		}
		// Kicking leaves two rows, while on the server the kicked member stays listed with state
		// 2.
		Im.choose("踢出群");
		Im.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("2", member(detail(), "m1").getString("memberState"));
		Im.click(members.findViewById(R.id.rightBtn));
		StaffInfo zhangsan = new StaffInfo();
		zhangsan.setMemberId("m1");
		zhangsan.setName("张三");
		ArrayList<StaffInfo> chosen = new ArrayList<>();
		chosen.add(zhangsan);
		// The staff chooser is skipped: a result holding 张三 goes straight back to the member list,
		// which then shows three rows again.
		shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("choiceStaffList", chosen));
		Im.waitFor(() -> list.getAdapter().getCount() == 3);

		JSONObject detail = detail();
		assertEquals("星河一家", detail.getJSONObject("group").getString("groupName"));
		assertEquals("周五团建", detail.getJSONObject("group").getString("groupIntro"));
		// Server values after all the steps: state 1 for the muted group and 0 for the re-invited
		// 张三.
		assertEquals("1", detail.getJSONObject("group").getString("groupState"));
		assertEquals("0", member(detail, "m1").getString("memberState"));

		// 普通成员张三: 服务器拒绝他改群名
		Im.login("13800000001");
		JSONObject refused = Im.answer((l, e) -> new RequestQyt(Im.app()).imGroupEditName("g1", "张三的群", l, e));
		assertEquals("您不是该群的管理员", refused.getString("msg"));
	}

	private static JSONObject detail() {
		return Im.answer((l, e) -> new RequestQyt(Im.app()).imGroupDetail("g1", l, e));
	}

	/**
	 * Returns the detail's entry for that member id, or null when none matches, which would make
	 * the chained getString throw a NullPointerException.
	 */
	private static JSONObject member(JSONObject detail, String memberId) throws Exception {
		JSONArray list = detail.getJSONArray("memberList");
		for (int i = 0; i < list.length(); i++) {
			if (memberId.equals(list.getJSONObject(i).getString("memberId"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
