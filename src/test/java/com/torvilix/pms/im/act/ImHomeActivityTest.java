/*
 * Drives the message home screen against StandInServer. Another client sends a peer-to-peer
 * message, and the home list must show it as a topic row with an unread count of one. Tapping the
 * row starts the chat activity for that topic, and once the chat has been shown and torn down the
 * count badge must disappear. The row, rowView and count helpers find a row by topic name and
 * build its view fresh from the adapter on each call, so Im.waitFor can poll them while background
 * work updates the list.
 */
package com.torvilix.pms.im.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.im.Im;
import com.torvilix.pms.im.bean.ImTopicBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** 消息首页: 李四发来的消息成为一个带未读数的会话, 点开会话, 看过后未读数消失; 菜单创建群组 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Im.ShadowJobWork.class)
public class ImHomeActivityTest {

	/**
	 * The server is started once for the whole class and stopped after all tests, so each test
	 * logs in and connects by itself.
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
	public void topicsWithUnreadCountsOpenChatAndMenu() throws Exception {
		Im.login("13800000001");
		Im.connect();
		Im.Peer lisi = new Im.Peer("m2");
		// Peer m2 sends one text to m1 with a p2p topic descriptor; the home list is expected to
		// show it as a row named by that descriptor's topic name.
		lisi.send("m1", "p2p", "在吗", Im.topic("m2", "李四", "p2p"));
		lisi.close();
		ImHomeActivity home = Robolectric.buildActivity(ImHomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.yListView);
		// The row and its count arrive asynchronously, so they are polled; the && checks row(...)
		// >= 0 before count asks rowView for that position.
		Im.waitFor(() -> row(list, "李四") >= 0 && "1".equals(count(list, "李四")));
		assertEquals("在吗", ((TextView) rowView(list, "李四").findViewById(R.id.contentTv)).getText().toString());

		shadowOf(list).performItemClick(row(list, "李四"));
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ImP2pHomeActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("m2", ((ImTopicBean) chat.getSerializableExtra("topicBean")).getTopicCode());
		// The chat is shown for about 300 ms and then paused, stopped and destroyed; after that
		// the home row's badge must become hidden, which count reports as null.
		ActivityController<ImP2pHomeActivity> talk = Robolectric.buildActivity(ImP2pHomeActivity.class, chat).setup();
		Im.pause(300);
		talk.pause().stop().destroy();
		Im.waitFor(() -> count(list, "李四") == null);

		// The right title button opens a menu dialog, and its create-group entry must start
		// ImGroupCreateActivity.
		Im.click(home.findViewById(R.id.rightBtn));
		Im.clickDialog(R.id.createGroupMenu);
		assertEquals(ImGroupCreateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the adapter position of the first topic whose name equals name, or -1 when none
	 * matches.
	 */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((ImTopicBean) list.getAdapter().getItem(i)).getTopicName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A null convertView makes the adapter build a new view on every call, so the result reflects
	 * the adapter's current data rather than a stale on-screen row.
	 */
	static View rowView(ListView list, String name) {
		return list.getAdapter().getView(row(list, name), null, list);
	}

	/** 会话的未读数, 不显示时为null */
	static String count(ListView list, String name) {
		TextView countTv = rowView(list, name).findViewById(R.id.countTv);
		// A badge that is hidden or gone counts as having no unread messages.
		return countTv.getVisibility() == View.VISIBLE ? countTv.getText().toString() : null;
	}
}
