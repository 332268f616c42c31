package com.torvilix.pms.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.im.bean.ImTopicBean;
import com.torvilix.pms.uc.staff.bean.StaffInfo;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 张三建群邀请李四, 群里互发消息(经代理转发给每个成员); 群主退群即解散, 解散的群不能再发言 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ImGroupHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void createGroupChatAndDissolve() throws Exception {
		Im.login("13800000001");
		Im.connect();
		// m2 is 李四's member id; his peer subscribes before the group exists, so it also gets the
		// creation notice.
		Im.Peer lisi = new Im.Peer("m2");
		ImGroupCreateActivity create = Robolectric.buildActivity(ImGroupCreateActivity.class).setup().get();
		((EditText) create.findViewById(R.id.groupNameEdt)).setText("项目组");
		Im.click(create.findViewById(R.id.toChoiceBtn));
		StaffInfo staff = new StaffInfo();
		staff.setMemberId("m2");
		staff.setName("李四");
		ArrayList<StaffInfo> chosen = new ArrayList<>();
		chosen.add(staff);
		// The staff chooser is not run; its result is handed straight back with 李四 as the only
		// pick.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("choiceStaffList", chosen));
		Im.click(create.findViewById(R.id.rightBtn));
		Im.waitFor(create::isFinishing);
		Intent open = shadowOf(create).getNextStartedActivity();
		ImTopicBean topic = (ImTopicBean) open.getSerializableExtra("topicBean");
		assertEquals("项目组", topic.getTopicName());
		// 李四 hears of the new group on his personal topic, the only one his peer subscribes to.
		Im.waitFor(() -> text(lisi).contains("创建了群聊"));

		ImGroupHomeActivity group = Robolectric.buildActivity(ImGroupHomeActivity.class, open).setup().get();
		ListView list = group.findViewById(R.id.yListView);
		// The chat opens with a single row before anything is typed.
		Im.waitFor(() -> list.getAdapter().getCount() == 1);
		((EditText) group.findViewById(R.id.talkEdt)).setText("大家好");
		Im.click(group.findViewById(R.id.sendMsgBtn));
		Im.waitFor(() -> "大家好".equals(text(lisi)));
		lisi.send(topic.getTopicCode(), "group", "收到", Im.topic(topic.getTopicCode(), "项目组", "group"));
		// Three rows: the first one, the message sent, and 李四's reply coming back through the
		// broker.
		Im.waitFor(() -> list.getAdapter().getCount() == 3);

		// 群主在群设置里退出: 群解散, 成员收到通知, 群聊界面关闭
		Im.click(group.findViewById(R.id.rightBtn));
		ImGroupSetupActivity setup = Robolectric.buildActivity(ImGroupSetupActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
		// Lets the settings screen load before the exit tap.
		Im.pause(300);
		Im.click(setup.findViewById(R.id.exitGroupTv));
		Im.click(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		Im.waitFor(() -> text(lisi).contains("解散"));
		Im.waitFor(group::isFinishing);
		// After dissolution, 李四's last received text must still mention 解散 half a second after he
		// posts again.
		lisi.send(topic.getTopicCode(), "group", "还在吗", Im.topic(topic.getTopicCode(), "项目组", "group"));
		Im.pause(500);
		assertTrue(text(lisi).contains("解散"));
		lisi.close();
	}

	/**
	 * A null from lastText becomes an empty string, so the contains checks can run before anything
	 * arrives.
	 */
	private static String text(Im.Peer peer) {
		try {
			String text = peer.lastText();
			return text == null ? "" : text;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
