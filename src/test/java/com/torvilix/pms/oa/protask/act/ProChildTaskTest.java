/*
 * Tests the child-task create, edit and detail screens without a server. Each screen is built from
 * an intent and checked for the validation message that each submit shows. open turns alternating
 * key/value pairs into intent extras, and pick drives the wheel date dialog. choose fakes a
 * chooser's result, and submit returns the latest toast. MilestoneTest and ProTargetTest reuse
 * these helpers. Because open does not wait for loading, only what the screens decide
 * synchronously is checked here.
 */
package com.torvilix.pms.oa.protask.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilix.pms.R;
import com.torvilix.pms.oa.protask.bean.ProTargetInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;
import com.torvilix.pms.oa.protask.bean.ProTaskType;
import com.torvilix.pms.oa.protask.bean.ProTeamInfo;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 子任务的新建、修改与详情：按调用方给的 Intent 打开，校验工时、日期与状态 */
@RunWith(RobolectricTestRunner.class)
public class ProChildTaskTest {

	static ProTaskInfo task(String id, int state, int workload, String from, String to) {
		// A task of project p1 named "任务" plus its id, with an actual workload of 0.
		ProTaskInfo t = new ProTaskInfo();
		t.setId(id);
		t.setProId("p1");
		t.setTaskName("任务" + id);
		t.setState(state);
		t.setTaskWorkload(workload);
		t.setActualWorkload(0);
		t.setTaskStartDay(from);
		t.setTaskEndDay(to);
		return t;
	}

	static <T extends Activity> T open(Class<T> c, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// The extras alternate key and value, so an odd count runs past the end of the array.
		// Integer values are put as int, and all others, strings included, go through the
		// Serializable overload.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
			}
		}
		// Unlike Pro.open, this does not wait for loading dialogs.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 点开日期、滚到 day 再确定 */
	static void pick(Activity a, int id, String day) {
		pick(a.findViewById(id), day);
	}

	static void pick(View v, String day) {
		ContinuationClickUtils.initLastClickTime();
		v.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The day is split into year, month and day. For 2024-05-10 the wheels are set to 124
		// (2024 − 1900), 4 and 9, because month and day are zero-based.
		String[] p = day.split("-");
		((WheelView) d.findViewById(R.id.menuYear)).setCurrentItem(Integer.parseInt(p[0]) - 1900);
		((WheelView) d.findViewById(R.id.menuMonth)).setCurrentItem(Integer.parseInt(p[1]) - 1);
		((WheelView) d.findViewById(R.id.menuDay)).setCurrentItem(Integer.parseInt(p[2]) - 1);
		// The click time is reset again before the dialog's confirm button, because the date field
		// was clicked a moment earlier.
		ContinuationClickUtils.initLastClickTime();
		d.findViewById(R.id.submitBtn).performClick();
	}

	/** 点 id 打开选择界面 chooser，带着 key=value 返回 */
	static Intent choose(Activity a, int id, Class<?> chooser, String key, Serializable value) {
		a.findViewById(id).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		// Asserts that the click started the expected chooser, then returns RESULT_OK with a
		// single key/value extra.
		assertEquals(chooser.getName(), started.getComponent().getClassName());
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
		// The started intent is returned so callers can check the extras sent to the chooser, such
		// as proId.
		return started;
	}

	static String submit(Activity a, int id) {
		return submit(a.getWindow().getDecorView(), id);
	}

	static String submit(View root, int id) {
		// The check happens synchronously on click, so the toast is read without waiting.
		root.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void createChecksFreeHoursDatesAndKeyResults() {
		ProChildTaskCreateActivity a = open(ProChildTaskCreateActivity.class,
				"ProTaskInfo", task("t1", 1, 40, "2024-05-01", "2024-05-31"), "userHours", 8);
		assertEquals("请输入任务名称", submit(a, R.id.submitBtn));
		type(a, R.id.taskNameEdt, "接口联调");
		assertEquals("请选择任务类型", submit(a, R.id.submitBtn));
		ProTaskType type = new ProTaskType();
		type.setId("2");
		type.setTypeName("开发");
		choose(a, R.id.taskTypeTv, ProTaskTypeChoseActivity.class, "ProTaskType", type);
		assertEquals("开发", ((TextView) a.findViewById(R.id.taskTypeTv)).getText().toString());
		ProTeamInfo user = new ProTeamInfo();
		user.setUserId("u2");
		user.setUsername("李四");
		assertEquals("p1", choose(a, R.id.principalUserNameTv, ProTeamUserChooseActivity.class, "ProTeamInfo", user).getStringExtra("proId"));
		ProTargetInfo target = new ProTargetInfo();
		target.setId("g1");
		target.setTargetName("上线");
		target.setResultItemJArr("[{\"resultName\":\"接口全部可用\"}]");
		choose(a, R.id.targetNameTv, ProTaskTargetChoseActivity.class, "ProTargetInfo", target);

		type(a, R.id.taskWorkloadEdt, "9");
		// 9 hours exceeds the 8 remaining, and the message quotes the remaining 8.
		assertEquals("工时不能超过主任务剩余工时8", submit(a, R.id.submitBtn));
		type(a, R.id.taskWorkloadEdt, "8");
		pick(a, R.id.taskStartDayTv, "2024-05-10");
		pick(a, R.id.taskEndDayTv, "2024-05-09");
		assertEquals("结束日期不能早于开始日期", submit(a, R.id.submitBtn));
		pick(a, R.id.taskEndDayTv, "2024-06-01");
		// An end on 06-01 falls outside the parent period, which ends on 05-31.
		assertEquals("任务周期须在主任务周期2024-05-01~2024-05-31内", submit(a, R.id.submitBtn));
		pick(a, R.id.taskEndDayTv, "2024-05-31");
		// The target's key result must be filled in. populateItems creates the list's child views
		// so that the row's EditText can be set.
		assertEquals("请填写关键结果：接口全部可用", submit(a, R.id.submitBtn));
		ListView require = a.findViewById(R.id.requireListView);
		shadowOf(require).populateItems();
		((EditText) require.getChildAt(0).findViewById(R.id.taskLinkTargetName)).setText("十个接口通过验收");
		type(a, R.id.taskDescEdt, "太短");
		assertEquals("请输入不少于15字描述任务", submit(a, R.id.submitBtn));
	}

	@Test
	public void editGivesBackTheTasksOwnHours() {
		ProTaskInfo child = task("c1", 0, 5, "2024-05-02", "2024-05-03");
		child.setRequireItemJArr("[{\"targetResultName\":\"接口全部可用\",\"item\":\"十个接口\"}]");
		child.setTaskTypeId("2");
		child.setPrincipalUserId("u2");
		ProChildTaskEditActivity a = open(ProChildTaskEditActivity.class, "ProTaskInfo", child,
				"fatherTaskInfo", task("t1", 1, 40, "2024-05-01", "2024-05-31"), "userHours", 3);
		assertEquals("任务c1", ((EditText) a.findViewById(R.id.taskNameEdt)).getText().toString());
		// The edit screen adds the task's own 5 hours to the remaining 3, so 8 are shown, and 9
		// again exceeds them.
		assertEquals("8", ((TextView) a.findViewById(R.id.userHoursTv)).getText().toString());
		assertEquals(1, ((ListView) a.findViewById(R.id.requireListView)).getAdapter().getCount());
		type(a, R.id.taskWorkloadEdt, "9");
		assertEquals("工时不能超过主任务剩余工时8", submit(a, R.id.submitBtn));
		type(a, R.id.taskWorkloadEdt, "8");
		assertEquals("请输入不少于15字描述任务", submit(a, R.id.submitBtn));
	}

	@Test
	public void detailButtonsOnlyForOwnRunningTask() {
		ProTaskInfo going = task("t2", 1, 8, "2024-05-01", "2024-05-10");
		// The action bar shows for a task in state 1 when showButton is "yes".
		assertEquals(View.VISIBLE, open(ProChildTaskDetailActivity.class, "ProTaskInfo", going, "showButton", "yes")
				.findViewById(R.id.taskActionLayer).getVisibility());
		// It hides when showButton is "no", and in the next case for a task in state 4.
		assertEquals(View.GONE, open(ProChildTaskDetailActivity.class, "ProTaskInfo", going, "showButton", "no",
				"fatherTaskInfo", task("t1", 1, 40, "2024-05-01", "2024-05-31")).findViewById(R.id.taskActionLayer).getVisibility());
		assertEquals(View.GONE, open(ProChildTaskDetailActivity.class, "ProTaskInfo", task("t3", 4, 8, "2024-05-01", "2024-05-10"),
				"showButton", "yes").findViewById(R.id.taskActionLayer).getVisibility());
	}

	@Test
	public void delayMustEndAfterTheTaskWithHoursAndReason() {
		ProChildTaskDetailActivity a = open(ProChildTaskDetailActivity.class,
				"ProTaskInfo", task("t2", 3, 8, "2024-05-01", "2024-05-10"), "showButton", "yes");
		// The delay checks run in this order: end date, end after the task end, hours, then
		// reason.
		assertEquals("请选择延期结束日期", submit(a, R.id.taskDelayBtn));
		pick(a, R.id.delayEndDayTv, "2024-05-10");
		// A delay end equal to the task end 2024-05-10 is rejected; it must be later.
		assertEquals("延期结束日期须晚于任务结束日期2024-05-10", submit(a, R.id.taskDelayBtn));
		pick(a, R.id.delayEndDayTv, "2024-05-15");
		assertEquals("请输入延期工时", submit(a, R.id.taskDelayBtn));
		type(a, R.id.delayWorkloadEdt, "6");
		assertEquals("请输入延期说明", submit(a, R.id.taskDelayBtn));

		a.findViewById(R.id.proTaskDelayLogTv).performClick();
		Intent log = shadowOf(a).getNextStartedActivity();
		assertEquals(ProTaskDelayLogActivity.class.getName(), log.getComponent().getClassName());
		// The delay log link opens ProTaskDelayLogActivity and passes the same task.
		assertEquals("t2", ((ProTaskInfo) log.getSerializableExtra("ProTaskInfo")).getId());
	}
}
