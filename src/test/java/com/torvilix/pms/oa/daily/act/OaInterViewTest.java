/*
 * Tests interview arrangements seen by the second account as interviewer. From the list, a
 * candidate's detail opens, the round's answers are chosen from popup menus and submitted, and the
 * list and record screens then show the result. Each screen is opened with the intent the previous
 * one started, and rows are found by candidate name instead of position.
 */
package com.torvilix.pms.oa.daily.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.uc.Uc;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 面试安排(李四是面试官): 列表, 详情里记录本轮结果并提交, 面试记录 */
@RunWith(RobolectricTestRunner.class)
public class OaInterViewTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void recordsTheFirstRoundAndArrangesTheSecond() throws Exception {
		Uc.enter("13800000002");
		OaInterViewListActivity list = Daily.open(OaInterViewListActivity.class, null);
		OaInterViewDetailActivity d = detail(list, "孙八");
		// Before the first round is recorded, its editable layer shows and its read-only layer is
		// hidden; after submitting, the read-only layer shows instead.
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_4_first).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.layout_4_firstV).getVisibility());
		Uc.click(d, R.id.editIsInterviewFirst);
		Daily.choose(1);
		Uc.click(d, R.id.editIsPassFirst);
		// Position 1 in the result menu gives the text asserted on the next line.
		Daily.choose(1);
		assertEquals("约复试", text(d, R.id.editIsPassFirst));
		Uc.type(d, R.id.editInterviewMessageFirst, "基础扎实");
		Uc.click(d, R.id.submitBtn);
		Uc.waitFor(d::isFinishing);

		// 回到面试安排: 孙八等复试, 详情里初试只读
		list = Daily.open(OaInterViewListActivity.class, shadowOf(d).getNextStartedActivity());
		ListView lv = Daily.rows(list, 2);
		// The candidate's state column now shows the second round.
		assertEquals("复试", text(Daily.row(lv, Daily.find(lv, R.id.candidateName, "孙八")), R.id.interviewState));
		d = detail(list, "孙八");
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_4_firstV).getVisibility());
		assertEquals("约复试", text(d, R.id.editIsPassFirstV));
		assertEquals("基础扎实", text(d, R.id.editInterviewMessageFirstV));

		Uc.click(list, R.id.rightBtn);
		OaInterViewRecordActivity r = record(Daily.open(OaInterViewRecordListActivity.class, shadowOf(list).getNextStartedActivity()), "孙八");
		assertEquals("约复试", text(r, R.id.editIsPassFirst));
		assertEquals("初试完成", text(r, R.id.editInterviewStateFirst));
		// After the first round is recorded, the record screen shows the second-round layer.
		assertEquals(View.VISIBLE, r.findViewById(R.id.layout_4_second).getVisibility());
	}

	/** 未答"是否面试"与"面试结果"的被拒; 复试记下后不再是待面试的安排 */
	@Test
	public void secondRoundNeedsTheAnswersThenLeavesTheArrangements() throws Exception {
		Uc.enter("13800000002");
		OaInterViewListActivity list = Daily.open(OaInterViewListActivity.class, null);
		OaInterViewDetailActivity d = detail(list, "周九");
		Uc.click(d, R.id.submitBtn);
		// Checks come in order: whether the interview took place is asked before the result.
		Uc.waitFor(() -> "请选择是否面试".equals(ShadowToast.getTextOfLatestToast()));
		Uc.click(d, R.id.editIsInterviewFirst);
		Daily.choose(1);
		Uc.click(d, R.id.submitBtn);
		Uc.waitFor(() -> "请选择面试结果".equals(ShadowToast.getTextOfLatestToast()));
		Uc.click(d, R.id.editIsPassFirst);
		// For this candidate, position 2 in the result menu gives the second-round text checked on
		// the record screen.
		Daily.choose(2);
		Uc.click(d, R.id.submitBtn);
		Uc.waitFor(d::isFinishing);

		list = Daily.open(OaInterViewListActivity.class, shadowOf(d).getNextStartedActivity());
		ListView lv = list.findViewById(R.id.yListView);
		// Requiring rows first matters, because an unloaded empty list would also give -1 from
		// find and pass too early.
		Uc.waitFor(() -> lv.getAdapter().getCount() > 0 && Daily.find(lv, R.id.candidateName, "周九") < 0);
		OaInterViewRecordActivity r = record(Daily.open(OaInterViewRecordListActivity.class, null), "周九");
		assertEquals("谈薪资", text(r, R.id.editIsPassSecond));
		assertEquals("复试完成", text(r, R.id.editInterviewStateSecond));
	}

	/** 在列表里点候选人, 打开面试详情 */
	private static OaInterViewDetailActivity detail(OaInterViewListActivity list, String name) {
		ListView lv = list.findViewById(R.id.yListView);
		// The list loads after opening, so the candidate's row is awaited before its index is
		// looked up and clicked.
		Uc.waitFor(() -> Daily.find(lv, R.id.candidateName, name) >= 0);
		shadowOf(lv).performItemClick(Daily.find(lv, R.id.candidateName, name));
		return Daily.open(OaInterViewDetailActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static OaInterViewRecordActivity record(OaInterViewRecordListActivity list, String name) {
		ListView lv = list.findViewById(R.id.yListView);
		// Same lookup as detail(), run on the record list; the record screen is opened with the
		// intent the click started.
		Uc.waitFor(() -> Daily.find(lv, R.id.candidateName, name) >= 0);
		shadowOf(lv).performItemClick(Daily.find(lv, R.id.candidateName, name));
		return Daily.open(OaInterViewRecordActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
