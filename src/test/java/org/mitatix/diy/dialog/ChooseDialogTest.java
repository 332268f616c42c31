/*
 * Robolectric tests check two bottom dialogs: the day picker builds a date from its year, month
 * and day wheels, and the string menu reports the tapped row and closes. Results arrive through
 * callbacks and are stored in the answer field or a one-element array for the assertions.
 */
package org.mitatix.diy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;

import com.torvilix.pms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChooseDialogTest {

	/**
	 * Holds the date from the latest day-picker callback; lastDayOf returns it after submit.
	 */
	String answer;

	/** 选定年、月，日滚到最后一天后确定 */
	private String lastDayOf(Activity act, String year, int monthIndex) {
		DtPickerDayChoiceDialog dialog = new DtPickerDayChoiceDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, new DtPickerDayChoiceDialog.OnCallBackListener() {
					@Override
					public void callBack(String date) {
						answer = date;
					}
				});
		dialog.show();
		// The year wheel index is the year minus 1900, for example 2024 is index 124; month index
		// 1 is February.
		dialog.menuYear.setCurrentItem(Integer.parseInt(year) - 1900);
		dialog.menuMonth.setCurrentItem(monthIndex);
		// Index 40 is past the end of every month, so the day wheel stops on the last day of the
		// chosen month.
		dialog.menuDay.setCurrentItem(40);
		// Resets ContinuationClickUtils' last click time before each submit, since lastDayOf
		// clicks submit once per call.
		ContinuationClickUtils.initLastClickTime();
		dialog.submitBtn.performClick();
		return answer;
	}

	@Test
	public void dayPickerFollowsLeapYearsAndMonthLengths() {
		Activity act = Robolectric.setupActivity(Activity.class);
		// Covers the leap-year rules: 2024 is divisible by 4, 2023 is not, 2000 is divisible by
		// 400, and 2100 by 100 but not by 400. Then come 30- and 31-day months.
		assertEquals("2024-02-29", lastDayOf(act, "2024", 1));
		assertEquals("2023-02-28", lastDayOf(act, "2023", 1));
		assertEquals("2000-02-29", lastDayOf(act, "2000", 1));
		assertEquals("2100-02-28", lastDayOf(act, "2100", 1));
		assertEquals("2023-04-30", lastDayOf(act, "2023", 3));
		assertEquals("2023-12-31", lastDayOf(act, "2023", 11));
	}

	@Test
	public void menuDialogAnswersTheTappedItem() {
		Activity act = Robolectric.setupActivity(Activity.class);
		final String[] got = new String[1];
		StringMenuChooseDialog dialog = new StringMenuChooseDialog(act, R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
				Gravity.BOTTOM, true, new ArrayList<String>(Arrays.asList("男", "女")),
				new StringMenuChooseDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceItemClick(String bean, int index) {
						got[0] = index + bean;
					}
				});
		dialog.show();
		// Clicks position 1 with a null view; the callback gets index 1 and bean 女, which it joins
		// into 1女.
		dialog.listView.performItemClick(null, 1, 1);
		assertEquals("1女", got[0]);
		assertEquals(false, dialog.isShowing());
	}
}
