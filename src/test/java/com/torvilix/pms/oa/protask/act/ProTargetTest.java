package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mitatix.sys.net.JSONAnalysis;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTargetResult;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** 目标: 项目经理在项目详情新建(关键结果15～60字)、修改; 详情列出关键结果; 子任务选择项目的目标 */
@RunWith(RobolectricTestRunner.class)
public class ProTargetTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	static JSONArray targets() {
		// optJSONArray returns null if the answer has no gridDatas.
		return Pro.answer((l, e) -> Pro.pms().getTargetListByProid("p1", l, e)).optJSONArray("gridDatas");
	}

	static ProTargetInfo target(String id) throws Exception {
		return JSONAnalysis.analysisProTargetInfo(Pro.answer((l, e) -> Pro.pms().getTargetById(id, l, e)).getJSONObject("targetInfo"));
	}

	static Intent intent(Class<?> c, String key, java.io.Serializable value) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
	}

	@Test
	public void createFromProjectDetail() throws Exception {
		Pro.enter("13800000002");
		ProjectDetailActivity d = ProjectOverViewActivityTest.detail();
		Pro.click(d.findViewById(R.id.targetAddBtn));
		ProTargetCreateActivity a = Pro.next(d, ProTargetCreateActivity.class);
		ProChildTaskTest.type(a, R.id.proTargetNameTitle, "新员工培训");
		ProChildTaskTest.type(a, R.id.proTaskMemoTitle, "全员会用移动办公");
		// The category chosen by this click is stored as 1, as the assertion below checks.
		Pro.click(a.findViewById(R.id.targetCatePxTv));
		ListView results = a.findViewById(R.id.targetResultListView);
		// populateItems creates the result list's child views so that the first row's EditText can
		// be reached.
		shadowOf(results).populateItems();
		EditText result = results.getChildAt(0).findViewById(R.id.proTargetResultValue);
		result.setText("太短");
		// A result that is too short is rejected with a toast, so ProChildTaskTest.submit reads it
		// at once.
		assertEquals("请输入15～60字描述关键结果", ProChildTaskTest.submit(a, R.id.submitBtn));
		result.setText("全体员工完成考勤与审批功能的培训并通过考核");
		Pro.submit(a, R.id.submitBtn);
		// The server now holds two targets; the new one comes second.
		assertEquals(2, targets().length());
		ProTargetInfo made = JSONAnalysis.analysisProTargetInfo(targets().getJSONObject(1));
		assertEquals("新员工培训", made.getTargetName());
		assertEquals(1, made.getTargetCate());
		assertEquals("[{\"resultName\":\"全体员工完成考勤与审批功能的培训并通过考核\"}]", made.getResultItemJArr());
	}

	@Test
	public void editLoadsTheResultsAndSaves() throws Exception {
		Pro.enter("13800000002");
		ProTargetEditActivity a = Pro.open(ProTargetEditActivity.class, intent(ProTargetEditActivity.class, "ProTargetInfo", target("pg1")));
		// Waits for the loaded key result row before editing, so the save sends the result back
		// unchanged.
		Pro.rows(a, R.id.targetResultListView, 1);
		ProChildTaskTest.type(a, R.id.proTargetNameTitle, "五月底完成需求确认");
		Pro.submit(a, R.id.submitBtn);
		ProTargetInfo saved = target("pg1");
		assertEquals("五月底完成需求确认", saved.getTargetName());
		assertEquals("[{\"resultName\":\"需求说明书通过客户与项目组的评审\"}]", saved.getResultItemJArr());
	}

	@Test
	public void detailListsResultsAndChildTasksChooseTargets() throws Exception {
		Pro.enter("13800000002");
		ProTargetDetailActivity a = Pro.open(ProTargetDetailActivity.class, intent(ProTargetDetailActivity.class, "ProTargetInfo", target("pg1")));
		ListView results = Pro.rows(a, R.id.targetResultListView, 1);
		// Besides the row count, the test waits until the last row has a name, then asserts that
		// there is exactly one row.
		Pro.waitFor(() -> ((ProTargetResult) results.getAdapter().getItem(results.getAdapter().getCount() - 1)).getResultName() != null);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("需求说明书通过客户与项目组的评审", ((ProTargetResult) results.getAdapter().getItem(0)).getResultName());

		ProTaskTargetChoseActivity c = Pro.open(ProTaskTargetChoseActivity.class, intent(ProTaskTargetChoseActivity.class, "proId", "p1"));
		// The chooser's row 0 is clicked after the list loads, and the result intent carries
		// target pg1.
		shadowOf(Pro.rows(c, R.id.yListView, 1)).performItemClick(0);
		assertEquals("pg1", ((ProTargetInfo) shadowOf(c).getResultIntent().getSerializableExtra("ProTargetInfo")).getId());
	}
}
