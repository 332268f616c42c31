/*
 * Robolectric test of the local message store against a fixed set of conversations. Topics m2 and
 * g1 belong to company c1, and topic m3 belongs to c2; all are owned by m1. Five messages are
 * stored, one of them twice. The test then checks per-topic unread counts for c1, the effect of
 * marking a group as read, and two ways of clearing a conversation, counting the rows that remain
 * through the message provider.
 */
package com.mitatix.sys.db.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;

import com.torvilix.pms.im.bean.ImMessageInfo;
import com.torvilix.pms.im.bean.ImTopicBean;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.DateTool;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 本地消息: 同一消息只存一次, 自己发出的算已读, 未读数按本企业的会话计, 清空会话的两种范围 */
@RunWith(RobolectricTestRunner.class)
public class MyImMessageDBHelperTest {

	private final MyImMessageDBHelper messages = new MyImMessageDBHelper(RuntimeEnvironment.getApplication());

	@Test
	public void storesOnceCountsUnreadPerTopicAndClears() {
		topic("c1", "m2", "p2p");
		ImTopicBean group = topic("c1", "g1", "group");
		topic("c2", "m3", "p2p");
		messages.insertEntity(msg("1", "m2", "m1"), "m1");
		// The same message id inserted again must not create a second row, so the table holds 5
		// messages, not 6.
		messages.insertEntity(msg("1", "m2", "m1"), "m1");
		// Message 2 is sent by m1 itself, so it counts as read and does not add to m2's unread
		// count.
		messages.insertEntity(msg("2", "m1", "m2"), "m1");
		messages.batchInsertData(new java.util.ArrayList<>(java.util.Arrays.asList(msg("3", "m2", "g1"), msg("4", "m3", "g1"))));
		messages.insertEntity(msg("5", "m3", "m1"), "m1");

		Map<String, Integer> unread = messages.searchUnReadCountMap("c1", "m1");
		// m2's unread count is 1, from message 1 only.
		assertEquals(1, (int) unread.get("m2"));
		// Messages 3 and 4 in group g1 are both unread, giving 2.
		assertEquals(2, (int) unread.get("g1"));
		// m3's topic belongs to c2, so its message 5 is absent from c1's map. The total of 3 is
		// the sum of 1 for m2 and 2 for g1.
		assertFalse(unread.containsKey("m3"));
		assertEquals(3, (int) unread.get("unReadMessageTotalCount"));
		messages.updateHasRead(group);
		// Marking g1 as read removes its 2 from the total, leaving 1.
		assertEquals(1, (int) messages.searchUnReadCountMap("c1", "m1").get("unReadMessageTotalCount"));

		messages.deleteEntity("m3", "m1");
		// Clearing the conversation between m3 and m1 removes only message 5, so 4 of 5 remain.
		assertEquals(4, count());
		messages.deleteEntity("", "m2");
		// With an empty first argument, messages 1 and 2, exchanged with m2, are removed. m2's
		// group message 3 stays, leaving 3 and 4.
		assertEquals(2, count());
		messages.deleteEntity("", "g1");
		assertEquals(0, count());
	}

	@Test(expected = IllegalArgumentException.class)
	public void memberRowsAreWrittenOnlyThroughTheCollectionUri() {
		// A row Uri under the member provider must be rejected for insert with
		// IllegalArgumentException.
		RuntimeEnvironment.getApplication().getContentResolver().insert(
				android.net.Uri.withAppendedPath(MyImMemberColumns.Columns.CONTENT_URI, "1"), new ContentValues());
	}

	private static ImMessageInfo msg(String id, String from, String to) {
		ImMessageInfo m = new ImMessageInfo();
		m.setMsgId(id);
		m.setMsgFrom(from);
		m.setMsgTo(to);
		// A recipient starting with "g" marks the message as a group message. Every other message
		// is point-to-point.
		m.setMsgCate(to.startsWith("g") ? "group" : "p2p");
		m.setMsgType("txt");
		m.setMsgPayload("");
		m.setMsgReadTag("0");
		// The id becomes the last digit of the seconds, so message 3 is stamped 09:00:03. Only
		// single-digit ids give a well-formed time.
		m.setCreateTime(DateTool.strToDate(DateTool.YYYY_MM_DD_HH_MM_SS, "2024-05-06 09:00:0" + id));
		return m;
	}

	private static ImTopicBean topic(String companyId, String code, String type) {
		ImTopicBean t = new ImTopicBean();
		t.setTopicCode(code);
		t.setTopicName(code);
		t.setTopicType(type);
		t.setOwner("m1");
		t.setLastMsgTime("2024-05-06 09:00:00");
		// Each topic is saved under the given company with owner m1. That is how the unread counts
		// for c1 include m2 and g1 but not m3.
		new MyImTopicDBHelper(RuntimeEnvironment.getApplication()).insertEntity(companyId, t);
		return t;
	}

	private int count() {
		// The query has no selection, so the count covers every stored message.
		Cursor cur = RuntimeEnvironment.getApplication().getContentResolver().query(MyImMessageColumns.Columns.CONTENT_URI, null, null, null, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}
}
