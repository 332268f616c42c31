/*
 * Lets the user pick a birth date from year, month and day wheels and returns it as a yyyy-MM-dd
 * string. initView creates the three string lists, reads today's date and calls initYear. initYear
 * fills the year and month wheels and preselects today, then calls updateDays to size the day
 * wheel. Each year or month change reruns updateDays through onChanged. Submit calls confirm,
 * which passes the joined date to the listener and closes the dialog; cancel only closes it.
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

public class DtPickerBirthdayChoiceDialog extends BaseDialog implements OnWheelChangedListener {
	private static final String TAG = DtPickerBirthdayChoiceDialog.class.getSimpleName();

	TextView submitBtn,cancelBtn;
	/**
	 * Each wheel's current index selects an entry in the list of the same role below, so a wheel
	 * and its list must stay in step.
	 */
	WheelView menuYear,menuMonth,menuDay;
    private List<String> years = null;
    private List<String> months = null;
    private List<String> days = null;

	/**
	 * Today's date as strings, read once in initView and used only to preselect wheel positions by
	 * exact string match against the zero-padded entries.
	 */
	String currYear,currMonth,currDay;

    private OnCallBackListener mCallBackListener;
	public interface OnCallBackListener {
        void callBack(String birthDay);
	}

	/**
	 * Layout options go unchanged to BaseDialog; the callback may be null, in which case submit
	 * only closes the dialog.
	 */
	public DtPickerBirthdayChoiceDialog(Context mContext, int style, int animStyle, int gravity,boolean canceledOnTouchOutside,OnCallBackListener callBackListener) {
		super(mContext, style, animStyle, gravity, canceledOnTouchOutside);
        this.mCallBackListener = callBackListener;
	}

	@Override
	protected View initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_birthday, null);

		submitBtn = (TextView) mView.findViewById(R.id.submitBtn);
		cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		menuYear = (WheelView) mView.findViewById(R.id.menuYear);
        menuMonth = (WheelView) mView.findViewById(R.id.menuMonth);
        menuDay = (WheelView) mView.findViewById(R.id.menuDay);
        
        // All three wheels report to onChanged, though only year and month changes lead to work.
        menuYear.addChangingListener(this);
        menuMonth.addChangingListener(this);
        menuDay.addChangingListener(this);

        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuDay.setVisibleItems(7);

        // Set before initYear, which compares list entries against these values.
        currYear = DateTool.getCurrentYear();
        currMonth = DateTool.getCurrentMonth2();
        currDay = DateTool.getCurrentDay4();

        // The lists must exist before initYear fills them; days is later cleared and refilled in
        // place by updateDays.
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();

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

        }
    }

    private void initYear() {
        // Years run from 1900 to 2100 inclusive (201 entries), so a year's index is year − 1900,
        // e.g. currYear 2024 gives yKey 124; a current year outside the range leaves yKey 0 and
        // shows 1900.
        int pYear = 1900; // 从1900年开始
        int pYear2 = 2100;

        int yKey = 0, mKey = 0;
        for (int i = pYear; i <= pYear2; i++) {
            years.add("" + i);
            if (("" + i).equals(currYear)) {
                yKey = i - 1900;
            }
        }
        // Months are padded to 01–12, so currMonth must be in the same two-digit form to match: 03
        // gives mKey 2, and no match leaves January selected.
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
        // Year and month get adapters and positions before updateDays, which reads both wheels'
        // current items to size the day list.
        menuYear.setViewAdapter(new ListWheelAdapter(context, years));
        menuYear.setCurrentItem(yKey);

        menuMonth.setViewAdapter(new ListWheelAdapter(context, months));
        menuMonth.setCurrentItem(mKey);

        updateDays();
    }

    /**
     * Rebuilds the day list for the selected year and month, then moves the day wheel back to
     * today's day number, so a day the user picked is replaced after any year or month change.
     */
    private void updateDays() {
        MyLog.e(TAG, "updateDays============");
        int pCurrent = menuYear.getCurrentItem();
        String pStr = years.get(pCurrent);

        int mCurrent = menuMonth.getCurrentItem();
        String mStr = months.get(mCurrent);

        days.clear();
        // When currDay is beyond maxDays, e.g. 31 in a 30-day month, no entry matches and dKey
        // stays 0, selecting 01.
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
        // A new adapter is set because the day list may have changed length.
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
        // The focused view's window token is needed to hide the keyboard; without focus the base
        // dismiss runs directly.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
	}

    private void confirm() {
        // Joins the selected entries with hyphens, e.g. 2024, 03 and 05 give 2024-03-05.
        String birthDay = years.get(menuYear.getCurrentItem()) + "-"
                + months.get(menuMonth.getCurrentItem()) + "-"
                + days.get(menuDay.getCurrentItem());
        MyLog.e(TAG, "birthDay="+ birthDay);
        // The callback runs before dismiss; with no listener the date is only logged and the
        // dialog closes.
        if (this.mCallBackListener != null) {
            this.mCallBackListener.callBack(birthDay);
        }
        dismiss();
	}
}
