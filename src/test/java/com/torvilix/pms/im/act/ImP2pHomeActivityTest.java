/*
 * Exercises a one-to-one chat over MQTT. The local client opens ImP2pHomeActivity with a topic
 * bean for member m2 and sends a text, which a separate Im.Peer for m2 must receive. The peer's
 * reply must then appear in the chat, so the list grows to one item and then two. The test then
 * opens message search from the title menu and expects exactly one hit for a word of the reply,
 * credited to the topic's sender name. The text helper wraps Peer.lastText so it can be polled
 * inside a BooleanSupplier.
 */
package com.torvilix.pms.im.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.im.bean.ImTopicBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 张三(本机)与李四(另一台手机)经MQTT代理一对一聊天, 网关保存的消息可以查找 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ImP2pHomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void twoMembersChatAndSearch() throws Exception {
		Im.login("13800000001");
		Im.connect();
		Im.Peer lisi = new Im.Peer("m2");
		// 通讯录详情打开与李四的会话
		ImTopicBean topic = Im.topicBean("m2", "李四", "p2p");
		// The topic bean travels under the topicBean extra, the same key the home screen puts on
		// the intent when it opens a chat.
		ImP2pHomeActivity chat = Robolectric.buildActivity(ImP2pHomeActivity.class,
				new Intent(Im.app(), ImP2pHomeActivity.class).putExtra("topicBean", topic)).setup().get();
		ListView list = chat.findViewById(R.id.yListView);
		((EditText) chat.findViewById(R.id.talkEdt)).setText("你好,李四");
		Im.click(chat.findViewById(R.id.sendMsgBtn));
		// Delivery to the peer and the local echo in the chat list are awaited separately, because
		// both happen asynchronously.
		Im.waitFor(() -> "你好,李四".equals(text(lisi)));
		Im.waitFor(() -> list.getAdapter().getCount() == 1);

		// The reply goes to m1 with the same p2p topic descriptor, so it lands in this open chat
		// as its second item.
		lisi.send("m1", "p2p", "收到,谢谢", Im.topic("m2", "李四", "p2p"));
		Im.waitFor(() -> list.getAdapter().getCount() == 2);
		lisi.close();

		// 菜单 "查找消息" 打开消息查找, 在网关保存的往来消息中查找
		Im.click(chat.findViewById(R.id.rightBtn));
		Im.clickDialog(R.id.searchMenu);
		Intent search = shadowOf(chat).getNextStartedActivity();
		ImMessageSearchActivity searchAct = Robolectric.buildActivity(ImMessageSearchActivity.class, search).setup().get();
		EditText key = searchAct.findViewById(R.id.searchKeyEdt);
		key.setText("谢谢");
		// Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
		// key.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = searchAct.findViewById(R.id.yListView);
		// Only the reply contains the key, so exactly one message is expected to match.
		Im.waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("李四", ((com.torvilix.pms.im.bean.ImMessageInfo) found.getAdapter().getItem(0)).getFromName());
	}

	/**
	 * A BooleanSupplier cannot throw checked exceptions, so any failure from lastText is rethrown
	 * as an unchecked exception.
	 */
	private static String text(Im.Peer peer) {
		try {
			return peer.lastText();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
