/*
 * Tests approving daily reports. The first account saves reports straight through the request API.
 * The second account, as approver, opens the approval list and either agrees to everything shown
 * or rejects only the checked rows with a reason. Results are read back as the first account,
 * since saved() fetches the current account's own day. The server is shared across the class, so
 * row counts allow for reports left pending by the other test.
 */
package com.torvilix.pms.oa.daily.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.mitatix.sys.net.RequestPms;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.daily.bean.DailyEntity;
import com.torvilix.pms.uc.Uc;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** 日报审批: 待我审批的日报(默认全选), 批量同意, 勾选的批量驳回并写明理由 */
@RunWith(RobolectricTestRunner.class)
public class DailyApprovalTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void approvesSeveralReportsAtOnce() throws Exception {
		Uc.enter("13800000001");
		report("2024-04-01");
		report("2024-04-02");
		report("2024-04-03");
		Uc.enter("13800000002");
		DailyApprovalListActivity a = Daily.open(DailyApprovalListActivity.class, null);
		ListView lv = a.findViewById(R.id.yListView);
		// 另一测试可能留下一条待审批的
		Uc.waitFor(() -> lv.getAdapter().getCount() >= 3);
		// Agreeing without touching any row acts on every pending row, including any left over by
		// the other test.
		Uc.click(a, R.id.agreeBtn);
		// Once every selected report is approved, the list empties.
		Daily.rows(a, 0);
		assertTrue(ShadowToast.showedToast("审批成功"));
		Uc.enter("13800000001");
		for (String day : new String[] {"2024-04-01", "2024-04-02", "2024-04-03"}) {
			// Approved reports carry status "2"; the reject test expects "1" for a rejected report
			// and "0" for one still pending.
			assertEquals("2", saved(day).getString("status"));
		}
	}

	/** 一条也没勾选时不提交; 驳回只及于勾选的, 理由随之记下 */
	@Test
	public void rejectsOnlyTheCheckedReportsWithTheReason() throws Exception {
		Uc.enter("13800000001");
		report("2024-04-08");
		report("2024-04-09");
		Uc.enter("13800000002");
		DailyApprovalListActivity a = Daily.open(DailyApprovalListActivity.class, null);
		// Exactly two rows: the approve test approves every pending row it sees, so it leaves none
		// behind for this test.
		ListView lv = Daily.rows(a, 2);
		// Clicking check-all clears the default full selection. Rejecting with nothing checked
		// then only shows the tip and sends nothing.
		Uc.click(a, R.id.checkAllCbx);
		Uc.click(a, R.id.rejectBtn);
		assertEquals("请选择您要审批的日报", ShadowToast.getTextOfLatestToast());
		// The row is found by its day text, not by index, because this test does not fix the order
		// of rows.
		int i = Daily.find(lv, R.id.dayTv, "2024-04-09");
		Daily.row(lv, i).findViewById(R.id.checkCbx).performClick();
		Uc.click(a, R.id.rejectBtn);
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(reason).getView()).setText("内容太简略");
		Uc.press(AlertDialog.BUTTON_POSITIVE);
		// Only the unchecked report stays pending, so one row remains, and the next line checks
		// that it is the other day's.
		Uc.waitFor(() -> lv.getAdapter().getCount() == 1 && ShadowToast.showedToast("审批成功"));
		assertEquals("2024-04-08", ((DailyEntity) lv.getAdapter().getItem(0)).getDailyDay());
		Uc.enter("13800000001");
		assertEquals("1", saved("2024-04-09").getString("status"));
		assertEquals("内容太简略", saved("2024-04-09").getString("memo"));
		assertEquals("0", saved("2024-04-08").getString("status"));
	}

	/**
	 * A new request object bound to the application context is made for each call.
	 */
	private static RequestPms pms() {
		return new RequestPms(RuntimeEnvironment.getApplication());
	}

	/** 张三某天在项目"移动办公平台"报工8小时 */
	private static void report(String day) throws Exception {
		// Each call saves one project entry for the given day. The entry goes in as a JSON array
		// serialized to a string, and saved() later reads that day's first entry.
		JSONObject e = new JSONObject().put("proId", "p1").put("hoursApply", "8").put("jobContent", "开发打卡功能").put("status", "-1");
		Uc.answer((l, er) -> pms().dailySaveV2(day, new JSONArray().put(e).toString(), l, er));
	}

	private static JSONObject saved(String day) throws Exception {
		// Reads the first entry of the day's dailyList. Each day used in these tests holds one
		// entry.
		return Uc.answer((l, e) -> pms().dailyInitV2(day, l, e)).getJSONArray("dailyList").getJSONObject(0);
	}
}
