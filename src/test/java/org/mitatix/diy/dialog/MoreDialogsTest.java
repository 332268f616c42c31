/*
 * Robolectric tests drive dialog and popup classes by setting their wheel or list positions
 * directly and clicking their buttons, then compare what each callback stored in got. Dialogs that
 * load data on show, namely the month, project and region pickers, are used only after their
 * loadDialog closes. The cases cover date and time formats, an empty project list, mutually
 * exclusive choices, exam answer types, a travel leg built through a nested date picker, and
 * search popups that report a keyword and a state.
 */
package org.mitatix.diy.dialog;

import static com.torvilix.pms.uc.Uc.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mitatix.sys.db.regions.bean.Regions;
import com.torvilix.pms.R;
import com.torvilix.pms.oa.attend.bean.AttendTravelSubDetail;
import com.torvilix.pms.oa.meeting.bean.ExamData;
import com.torvilix.pms.oa.project.bean.ProBaseEntity;
import com.torvilix.pms.oa.protask.bean.ProTaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.diy.popwindow.MyProjectPopWindows;
import org.mitatix.diy.popwindow.MyTaskPopWindows;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogsTest {

	/**
	 * One slot shared by every callback; each assertion reads whatever the latest callback wrote.
	 */
	final String[] got = new String[1];

	/**
	 * Resets ContinuationClickUtils' last click time before clicking, so several submits in one
	 * test are each handled.
	 */
	private static void click(View v) {
		ContinuationClickUtils.initLastClickTime();
		v.performClick();
	}

	@Test
	public void hourAndMinutePickersReturnTheChosenTime() {
		Activity act = Robolectric.setupActivity(Activity.class);
		DtPickerHoursChoiceDialog h = new DtPickerHoursChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, date -> got[0] = date);
		h.show();
		// Year index 124 gives 2024 and day index 28 gives the 29th, which is valid in February
		// because 2024 is a leap year; hour index 8 gives 08.
		h.menuYear.setCurrentItem(124);
		h.menuMonth.setCurrentItem(1);
		h.menuDay.setCurrentItem(28);
		h.menuHours.setCurrentItem(8);
		click(h.submitBtn);
		assertEquals("2024-02-29 08", got[0]);
		assertFalse(h.isShowing());

		// This hours wheel shows only the given list, so index 1 is 14; year 123, month 3 and day
		// 29 give 2023-04-30.
		DtPickerHoursSelfChoiceDialog hs = new DtPickerHoursSelfChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, Arrays.asList("09", "14", "18"), date -> got[0] = date);
		hs.show();
		hs.menuYear.setCurrentItem(123);
		hs.menuMonth.setCurrentItem(3);
		hs.menuDay.setCurrentItem(29);
		hs.menuHours.setCurrentItem(1);
		click(hs.submitBtn);
		assertEquals("2023-04-30 14", got[0]);

		DtPickerMinuteChoiceDialog m = new DtPickerMinuteChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, date -> got[0] = date);
		m.show();
		m.menuYear.setCurrentItem(124);
		m.menuMonth.setCurrentItem(2);
		m.menuDay.setCurrentItem(4);
		m.menuHours.setCurrentItem(9);
		m.menuMinute.setCurrentItem(45);
		click(m.submitBtn);
		// Minute index 45 gives 45, and the result also gets :00 seconds.
		assertEquals("2024-03-05 09:45:00", got[0]);

		DtPickerMinuteSelfChoiceDialog ms = new DtPickerMinuteSelfChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, date -> got[0] = date);
		ms.show();
		// Only hour and minute wheels are set; hour index 9 gives 09, and minute index 1 stands
		// for 30 here.
		ms.menuHours.setCurrentItem(9);
		ms.menuMinute.setCurrentItem(1);
		click(ms.submitBtn);
		assertEquals("09:30", got[0]);
	}

	@Test
	public void loadedWheelsReturnMonthProjectAndRegion() {
		Activity act = Robolectric.setupActivity(Activity.class);
		DtPickerMonthChoiceDialog mo = new DtPickerMonthChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, date -> got[0] = date);
		mo.show();
		// The wheels are set only after loadDialog closes, because the month picker fills them
		// while it shows.
		waitFor(() -> !mo.loadDialog.isShowing());
		mo.menuYear.setCurrentItem(124);
		mo.menuMonth.setCurrentItem(2);
		click(mo.submitBtn);
		assertEquals("2024-03", got[0]);

		// Each project carries only a name, and the name is all the callback returns.
		ArrayList<ProBaseEntity> projects = new ArrayList<>();
		for (String n : new String[] { "甲项目", "乙项目" }) {
			ProBaseEntity p = new ProBaseEntity();
			p.setProName(n);
			projects.add(p);
		}
		AttendProjectDialog pd = new AttendProjectDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, projects, name -> got[0] = name);
		pd.show();
		waitFor(() -> !pd.loadDialog.isShowing());
		pd.menuProject.setCurrentItem(1);
		click(pd.submitBtn);
		assertEquals("乙项目", got[0]);
		// 没有项目时确定只关闭
		AttendProjectDialog none = new AttendProjectDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, new ArrayList<>(), name -> got[0] = "不应回调");
		none.show();
		waitFor(() -> !none.loadDialog.isShowing());
		click(none.submitBtn);
		assertFalse(none.isShowing());
		// The empty-list callback would overwrite got, so got still holding 乙项目 shows it was not
		// called.
		assertEquals("乙项目", got[0]);

		// Province index 3, city 1 and district 2 must give 广东省深圳市南山区 from the region data the
		// dialog loads.
		RegionThirdChoiceDialog r = new RegionThirdChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, (Regions p, Regions c, Regions a) -> got[0] = p.getName() + c.getName() + a.getName());
		r.show();
		waitFor(() -> !r.loadDialog.isShowing());
		r.mViewProvince.setCurrentItem(3);
		r.mViewCity.setCurrentItem(1);
		r.mViewDistrict.setCurrentItem(2);
		click(r.submitBtn);
		assertEquals("广东省深圳市南山区", got[0]);
	}

	/**
	 * Builds a two-entry map for a list row; if k1 equals k2, only v2 is kept.
	 */
	private static Map<String, String> item(String k1, String v1, String k2, String v2) {
		Map<String, String> m = new HashMap<>();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}

	@Test
	public void listDialogsAnswerTheTappedRows() {
		Activity act = Robolectric.setupActivity(Activity.class);
		ArrayList<Map<String, String>> items = new ArrayList<>(Arrays.asList(
				item("proId", "p1", "title", "甲项目"), item("proId", "p2", "title", "乙项目")));
		StringMenuSubChooseDialog sub = new StringMenuSubChooseDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, items, (map, index) -> got[0] = index + map.get("title"));
		sub.show();
		// Tapping row 1 reports its index and title, 1乙项目, and closes the dialog.
		sub.listView.performItemClick(null, 1, 1);
		assertEquals("1乙项目", got[0]);
		assertFalse(sub.isShowing());

		ArrayList<ProTaskInfo> tasks = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ProTaskInfo t = new ProTaskInfo();
			// Task kinds are 1, 0 and 1 for tasks 0 to 2.
			t.setTaskKind(i == 1 ? 0 : 1);
			t.setTaskName("任务" + i);
			tasks.add(t);
		}
		TaskChooseDialog task = new TaskChooseDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, tasks, (bean, index) -> got[0] = index + bean.getTaskName());
		task.show();
		// After dfpTabTv is tapped, row 1 of the shown list is 任务2, so the index reported is the
		// row's position in the shown list, not in tasks.
		task.dfpTabTv.performClick();
		task.listView.performItemClick(null, 1, 1);
		assertEquals("1任务2", got[0]);

		// 行政交接(类别2): "无借用"与其他选项互斥
		final Map<String, String> chosen = new TreeMap<>();
		MenuMultiChooseDialog multi = new MenuMultiChooseDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, Arrays.asList(item("code", "1", "label", "无借用"), item("code", "2", "label", "电脑"),
						item("code", "3", "label", "钥匙")), 2, chosen::putAll);
		multi.show();
		// Category 2 makes 无借用 exclusive. Taps 0, 1, 2, 1 leave only 钥匙: picking 电脑 drops 无借用, and
		// the second tap on 电脑 clears it.
		multi.listView.performItemClick(null, 0, 0);
		multi.listView.performItemClick(null, 1, 1);
		multi.listView.performItemClick(null, 2, 2);
		multi.listView.performItemClick(null, 1, 1);
		click(multi.submitBtn);
		// TreeMap keeps its keys sorted, so toString gives a fixed order to compare against.
		assertEquals("{3=钥匙}", chosen.toString());
		chosen.clear();
		multi.show();
		// Whatever the reopened dialog still holds, selecting 无借用 leaves only code 1.
		multi.listView.performItemClick(null, 0, 0);
		click(multi.submitBtn);
		assertEquals("{1=无借用}", chosen.toString());
	}

	/**
	 * Builds a three-option question, types text, taps the rows in order and submits; the callback
	 * stores the type followed by the answer.
	 */
	private String answer(Activity act, int type, String typed, int... rows) {
		ExamData q = new ExamData();
		q.setOption(Arrays.asList("A.甲", "B.乙", "C.丙"));
		ExamAnswerChooseDialog d = new ExamAnswerChooseDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, q, type, (data, answer, t) -> got[0] = t + answer);
		d.show();
		d.editTextAnswer.setText(typed);
		for (int row : rows) {
			d.listView.performItemClick(null, row, row);
		}
		d.submitBtn.performClick();
		return got[0];
	}

	@Test
	public void examAnswerTravelLegAndPlainDialogs() {
		Activity act = Robolectric.setupActivity(Activity.class);
		// Type 1 returns the typed text, and types 3 and 4 return letters that each end with a
		// bar. For type 3 the taps 0, 2, 0 select A and then clear it, leaving C|.
		assertEquals("1自由作答", answer(act, 1, "自由作答"));
		assertEquals("3C|", answer(act, 3, "", 0, 2, 0));
		assertEquals("4B|", answer(act, 4, "", 1));
		assertEquals("2A|", answer(act, 2, "", 0, 1)); // 单选题只留第一个

		final AttendTravelSubDetail[] leg = new AttendTravelSubDetail[1];
		TravelDetailDialog t = new TravelDetailDialog(act, R.style.Base_Theme_AppCompat_Dialog_Alert, R.style.dialog_bottom_anim,
				Gravity.CENTER, true, d -> leg[0] = d);
		t.show();
		t.travelDetailStartTv.setText("长沙");
		t.travelDetailEndTv.setText("深圳");
		// Both time fields open the nested dtPickerBirthdayChoiceDialog; year 124, month 4 and day
		// indexes 0 and 2 give 2024-05-01 and 2024-05-03.
		click(t.travelDetailStartTimeTv);
		t.dtPickerBirthdayChoiceDialog.menuYear.setCurrentItem(124);
		t.dtPickerBirthdayChoiceDialog.menuMonth.setCurrentItem(4);
		t.dtPickerBirthdayChoiceDialog.menuDay.setCurrentItem(0);
		click(t.dtPickerBirthdayChoiceDialog.submitBtn);
		click(t.travelDetailEndTimeTv);
		t.dtPickerBirthdayChoiceDialog.menuYear.setCurrentItem(124);
		t.dtPickerBirthdayChoiceDialog.menuMonth.setCurrentItem(4);
		t.dtPickerBirthdayChoiceDialog.menuDay.setCurrentItem(2);
		click(t.dtPickerBirthdayChoiceDialog.submitBtn);
		click(t.travelSubmitBtn);
		assertEquals("2024-05-01 2024-05-03 长沙 深圳",
				leg[0].getStartDay() + " " + leg[0].getEndDay() + " " + leg[0].getFromAddr() + " " + leg[0].getToAddr());

		AttendTypeDialog type = new AttendTypeDialog(act, R.style.myHalfWidthWhiteDialog, R.style.dialog_bottom_anim,
				Gravity.CENTER, true, position -> got[0] = "不应回调");
		type.show();
		// Submitting without any choice closes the dialog.
		click(type.AttentSupplyAboytSubmitBtn);
		assertFalse(type.isShowing());

		BirthAnniverDialog birth = new BirthAnniverDialog(act, R.style.myCommonDimDialog, R.style.AppTheme_PopupOverlay,
				Gravity.CENTER, true, "http://127.0.0.1:9002/birth.png");
		// Only the close button's dismissal is checked; the image at the local URL plays no part
		// in the assertion.
		birth.show();
		birth.imageClose.performClick();
		assertFalse(birth.isShowing());
	}

	/**
	 * Taps a state button, types the keyword and submits, all through the popup's content view.
	 */
	private static void search(PopupWindow pop, int stateId, String key) {
		pop.getContentView().findViewById(stateId).performClick();
		((EditText) pop.getContentView().findViewById(R.id.searchKeyEdt)).setText(key);
		pop.getContentView().findViewById(R.id.searchSubmitBtn).performClick();
	}

	@Test
	public void searchPopupsReportKeywordAndState() {
		Activity act = Robolectric.setupActivity(Activity.class);
		View anchor = act.findViewById(android.R.id.content);
		MyTaskPopWindows task = new MyTaskPopWindows(act);
		task.setOnItemClickListener((v, key, state) -> got[0] = key + state);
		task.showPopupWindow(anchor);
		// The callback gets the keyword followed by a state number. The state buttons used here
		// report 3 and 4, and an empty keyword leaves only the state.
		search(task, R.id.searchStateYq, "接口");
		assertEquals("接口3", got[0]);
		// Submitting dismisses the popup, so it is shown again before the next search.
		assertFalse(task.isShowing());
		task.showPopupWindow(anchor);
		search(task, R.id.searchStateWc, "");
		assertEquals("4", got[0]);

		MyProjectPopWindows pro = new MyProjectPopWindows(act);
		pro.setOnItemClickListener((v, key, state) -> got[0] = key + state);
		pro.showPopupWindow(anchor);
		search(pro, R.id.proSearchStateZxz, "大楼");
		assertEquals("大楼3", got[0]);
		pro.showPopupWindow(anchor);
		pro.getContentView().findViewById(R.id.searchResetBtn).performClick();
		// Reset reports an empty keyword and an empty state, so key plus state is an empty string.
		assertEquals("", got[0]);
	}
}
