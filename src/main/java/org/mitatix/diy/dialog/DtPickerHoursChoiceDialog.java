/*
 * Lets the user pick a date and an hour from year, month, day and hour wheels and returns them as
 * a yyyy-MM-dd HH string. initView creates the lists, reads today's date and calls initYear.
 * initYear fills the year, month and hour wheels, preselects today's year and month with hour 00,
 * and calls updateDays to size the day wheel. onChanged reruns updateDays when the year or month
 * wheel moves. Submit calls confirm, which reports the value to the listener and closes the
 * dialog; cancel only closes it.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvilix.pms.R;

import java.util.ArrayList;
import java.util.List;

import org.mitatix.diy.wheel.widget.OnWheelChangedListener;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.diy.wheel.widget.adapters.ListWheelAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;

public class DtPickerHoursChoiceDialog extends BaseDialog implements OnWheelChangedListener {
	private static final String TAG = DtPickerHoursChoiceDialog.class.getSimpleName();

	TextView submitBtn,cancelBtn;
	/**
	 * Each wheel's current index is an index into the list of the same role below, so each wheel
	 * and its list must stay in step.
	 */
	WheelView menuYear,menuMonth,menuDay,menuHours;
    private List<String> years = null;
    private List<String> months = null;
    private List<String> days = null;
    private List<String> hours = null;
    
	/**
	 * Today's date as strings, read once in initView and used only to preselect positions, by
	 * exact comparison with zero-padded entries.
	 */
	String currYear,currMonth,currDay;

    private OnCallBackListener mCallBackListener;
	public interface OnCallBackListener {
        void callBack(String date);
	}

	/**
	 * Layout options pass unchanged to BaseDialog; a null callback is allowed and leaves submit
	 * only closing the dialog.
	 */
	public DtPickerHoursChoiceDialog(Context mContext, int style, int animStyle, int gravity, boolean canceledOnTouchOutside, OnCallBackListener callBackListener) {
		super(mContext, style, animStyle, gravity, canceledOnTouchOutside);
        this.mCallBackListener = callBackListener;
	}

	@Override
	protected View initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_hours, null);

		submitBtn = (TextView) mView.findViewById(R.id.submitBtn);
		cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		menuYear = (WheelView) mView.findViewById(R.id.menuYear);
        menuMonth = (WheelView) mView.findViewById(R.id.menuMonth);
        menuDay = (WheelView) mView.findViewById(R.id.menuDay);
        menuHours = (WheelView) mView.findViewById(R.id.menuHours);
        
        // All four wheels report to onChanged, though only year and month changes lead to work.
        menuYear.addChangingListener(this);
        menuMonth.addChangingListener(this);
        menuDay.addChangingListener(this);
        menuHours.addChangingListener(this);
        
        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuDay.setVisibleItems(7);
        menuHours.setVisibleItems(7);

        // Read before initYear, which compares the generated entries with these strings.
        currYear = DateTool.getCurrentYear();
        currMonth = DateTool.getCurrentMonth2();
        currDay = DateTool.getCurrentDay4();

        // The lists are created before initYear fills them; days is cleared and refilled in place
        // by updateDays.
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        hours = new ArrayList<String>();
        
        initYear();
		return mView;
	}

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        if (wheelView == menuYear) {
            updateDays();
        } else if (wheelView == menuMonth) {
            updateDays();
        } else if (wheelView == menuDay) {

        } else if (wheelView == menuHours) {

        }
    }

    private void initYear() {
        // Years span 1900 to 2100 inclusive, 201 entries, so index = year − 1900: currYear 2024
        // gives yKey 124, and a year outside the range leaves yKey 0, showing 1900.
        int pYear = 1900; // 从1900年开始
        int pYear2 = 2100;

        int yKey = 0, mKey = 0;
        
        for (int i = pYear; i <= pYear2; i++) {
            years.add("" + i);
            if (("" + i).equals(currYear)) {
                yKey = i - 1900;
            }
        }
        // Months are padded to 01–12, and currMonth must have the same form to match: 03 gives
        // mKey 2, otherwise January stays selected.
        for (int i = 1; i <= 12; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            months.add(str);
            if (str.equals(currMonth)) {
                mKey = i - 1;
            }
        }
        
        // Hours 00–23 are built once; unlike days they do not depend on the year or month.
        for (int i = 0; i <= 23; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            hours.add(str);
        }

        // Year and month get adapters and positions before updateDays, which reads both wheels'
        // current items.
        menuYear.setViewAdapter(new ListWheelAdapter(context, years));
        menuYear.setCurrentItem(yKey);

        menuMonth.setViewAdapter(new ListWheelAdapter(context, months));
        menuMonth.setCurrentItem(mKey);

        menuHours.setViewAdapter(new ListWheelAdapter(context, hours));
        // The hour wheel starts at index 0, showing 00, not the current hour.
        menuHours.setCurrentItem(00);

        updateDays();
    }

    /**
     * Rebuilds the day list for the selected year and month, then moves the day wheel back to
     * today's day number, replacing any day picked before a year or month change.
     */
    private void updateDays() {
        MyLog.e(TAG, "updateDays============");
        int pCurrent = menuYear.getCurrentItem();
        String pStr = years.get(pCurrent);

        int mCurrent = menuMonth.getCurrentItem();
        String mStr = months.get(mCurrent);

        days.clear();
        // If currDay is past maxDays, e.g. 31 in a 30-day month, no entry matches and dKey stays
        // 0, selecting 01.
        int maxDays = DateTool.getDayByMonth(pStr, mStr);
        int dKey = 0;
        for (int i = 1; i <= maxDays; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            days.add(str);
            if (str.equals(currDay)) {
                dKey = i - 1;
            }
        }
        // A new adapter is set because the rebuilt list may have a different length.
        menuDay.setViewAdapter(new ListWheelAdapter(context, days));
        menuDay.setCurrentItem(dKey);
    }

	@Override
	public void onClick(View v) {
        if (!super.filterClick(v)) {
            return;
        }
		if(v.getId() == R.id.submitBtn) {
            confirm();
		} 
		if(v.getId() == R.id.cancelBtn) {
			dismiss();
		}
	}

    @Override
    public void show() {
        MyLog.e(TAG, "show");
        super.show();
    }

	@Override
	public void dismiss() {
		MyLog.e(TAG, "dismissSelf");
        // Hiding the keyboard needs the focused view's window token; without focus the base
        // dismiss runs directly.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
	}

    private void confirm() {
        // Joins the date with hyphens, then a space and the two-digit hour, e.g. 2024-03-05 09.
        String date = years.get(menuYear.getCurrentItem()) + "-"
                + months.get(menuMonth.getCurrentItem()) + "-"
                + days.get(menuDay.getCurrentItem()) + " " 
                + hours.get(menuHours.getCurrentItem());
        MyLog.e(TAG, "date="+ date);
        // The callback runs before dismiss; a null listener means the value is only logged and the
        // dialog closes.
        if (this.mCallBackListener != null) {
            this.mCallBackListener.callBack(date);
        }
        dismiss();
	}
}
