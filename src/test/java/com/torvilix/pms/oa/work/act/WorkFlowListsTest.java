package com.torvilix.pms.oa.work.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.work.bean.ActivitiActListBean;
import com.torvilix.pms.oa.work.bean.ActivitiCcListBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 流程首页的待办与计数, 我的申请(分页), 我的已办, 抄送我的(打开即已读) */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowListsTest {

	private final RequestPms pms = new RequestPms(Oa.ctx());

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void todoListAndCount() throws Exception {
		Oa.enter("13800000001");
		String id = Oa.leave("看病");
		Oa.enter("13800000002");
		WorkFlowHomeActivity home = Robolectric.setupActivity(WorkFlowHomeActivity.class);
		Intent intent = Oa.open(home, id);
		// A to-do row on the home page opens the detail in approval mode, with the business type
		// of the leave.
		assertEquals("1", intent.getStringExtra("approvalTag"));
		assertEquals("attendance_leave", intent.getStringExtra("businessType"));
		int todo = Oa.answer((l, e) -> pms.activitiQueryCount(l, e)).getInt("myTodoCnt");
		// The home counter shows the same number as the server's myTodoCnt.
		assertEquals("" + todo, ((TextView) home.findViewById(R.id.myTodoCountTv)).getText().toString());
	}

	@Test
	public void myApplyPagesTenAtATime() throws Exception {
		Oa.enter("13800000001");
		// Eleven leaves are filed, so this member has at least 11 applications. total also counts
		// any filed earlier on the same server.
		for (int i = 0; i < 11; i++) {
			Oa.leave("第" + i + "次");
		}
		int total = Oa.answer((l, e) -> pms.activitiQueryCount(l, e)).getInt("myApplyCnt");
		WorkFlowActMyApplyActivity list = Robolectric.setupActivity(WorkFlowActMyApplyActivity.class);
		Oa.waitFor(() -> !list.refreshView.isRefreshing());
		// The first page holds 10 rows. One load more brings the list up to total. A second load
		// more finds nothing: it shows the no-more-data toast and leaves pageNum at 2, which holds
		// while total is at most 20.
		assertEquals(10, list.datas.size());
		list.onLoadMoreListener.onLoadMore();
		Oa.waitFor(() -> list.datas.size() == total);
		list.onLoadMoreListener.onLoadMore();
		Oa.waitFor(() -> "未检索到更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.pageNum);
		assertEquals(total, ((ListView) list.findViewById(R.id.yListView)).getAdapter().getCount());
	}

	@Test
	public void myDoneShowsTheOpinion() throws Exception {
		Oa.enter("13800000001");
		String id = Oa.leave("旅游");
		Oa.enter("13800000002");
		// The approver handles the leave directly through the API, with state "1" and an opinion.
		// The done list later shows this as the rejection label.
		Oa.answer((l, e) -> pms.attendApprovalHandle(id, "1", "不行", l, e));
		WorkFlowActMyDoneActivity list = Robolectric.setupActivity(WorkFlowActMyDoneActivity.class);
		// Opening a row from the done list gives approvalTag "0", which is view only.
		assertEquals("0", Oa.open(list, id).getStringExtra("approvalTag"));
		ListView lv = list.findViewById(R.id.yListView);
		int row = 0;
		while (!((ActivitiActListBean) lv.getAdapter().getItem(row)).getBusinessId().equals(id)) row++;
		assertEquals("驳回", ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.businessStateTv)).getText());
	}

	@Test
	public void ccIsMarkedReadWhenOpened() throws Exception {
		Oa.enter("13800000001");
		// The leave is filed with a copy recipient. That recipient is the member who enters next.
		String id = Oa.answer((l, e) -> pms.attendLeaveAdd("p1", "", "1", "2024-05-07 09", "2024-05-07 18", "抄送",
				"2024", "", "wangwu", l, e)).getJSONObject("entity").getString("id");
		Oa.enter("13800000003"); // 王五
		WorkFlowActMyCcActivity list = Robolectric.setupActivity(WorkFlowActMyCcActivity.class);
		Oa.waitFor(() -> cc(list, id) != null);
		// A new copy is listed with state 0 until it is opened.
		assertEquals(0, cc(list, id).getState());
		Intent intent = Oa.open(list, id);
		assertEquals("0", intent.getStringExtra("approvalTag"));
		assertEquals("leaveDetail", intent.getStringExtra("module"));
		// 设为已读后发抄送变化广播, 列表重新加载
		Oa.waitFor(() -> cc(list, id) != null && cc(list, id).getState() == 1);
	}

	/**
	 * Scans the activity's loaded datas and returns null while the record is not yet listed. The
	 * waits use that null to keep polling.
	 */
	private static ActivitiCcListBean cc(WorkFlowActMyCcActivity list, String id) {
		for (ActivitiCcListBean b : list.datas) {
			if (b.getBusinessId().equals(id)) return b;
		}
		return null;
	}
}
