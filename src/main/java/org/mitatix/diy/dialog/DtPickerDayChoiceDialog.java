/*
 * Lets the user pick a date from year, month and day wheels and returns it as a yyyy-MM-dd string.
 * initView creates the lists, reads today's date and calls initYear. initYear fills the year and
 * month wheels, preselects today and calls updateDays, which sizes the day wheel for that year and
 * month. onChanged reruns updateDays whenever the year or month wheel moves. Submit calls confirm,
 * which reports the date to the listener and closes the dialog; cancel only closes it.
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

public class DtPickerDayChoiceDialog extends BaseDialog implements OnWheelChangedListener {
	private static final String TAG = DtPickerDayChoiceDialog.class.getSimpleName();

	TextView submitBtn,cancelBtn;
	/**
	 * Each wheel's current index is an index into the list of the same role, so a wheel and its
	 * list must stay in step.
	 */
	WheelView menuYear,menuMonth,menuDay;
    private List<String> years = null;
    private List<String> months = null;
    private List<String> days = null;
    private List<String> hours = null;
    private List<String> minutes = null;
    
	/**
	 * Today's date as strings, read once in initView; they only preselect wheel positions, through
	 * exact string comparison with zero-padded entries.
	 */
	String currYear,currMonth,currDay;

    private OnCallBackListener mCallBackListener;
	public interface OnCallBackListener {
        void callBack(String date);
	}

	/**
	 * Layout options go unchanged to BaseDialog; a null callback is allowed and leaves submit only
	 * closing the dialog.
	 */
	public DtPickerDayChoiceDialog(Context mContext, int style, int animStyle, int gravity, boolean canceledOnTouchOutside, OnCallBackListener callBackListener) {
		super(mContext, style, animStyle, gravity, canceledOnTouchOutside);
        this.mCallBackListener = callBackListener;
	}

	@Override
	protected View initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_day, null);

		submitBtn = (TextView) mView.findViewById(R.id.submitBtn);
		cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		menuYear = (WheelView) mView.findViewById(R.id.menuYear);
        menuMonth = (WheelView) mView.findViewById(R.id.menuMonth);
        menuDay = (WheelView) mView.findViewById(R.id.menuDay);
        
        // Every wheel reports to onChanged, but only year and month movements are acted on.
        menuYear.addChangingListener(this);
        menuMonth.addChangingListener(this);
        menuDay.addChangingListener(this);
        
        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuDay.setVisibleItems(7);

        // Read before initYear, which looks for these strings in the lists it builds.
        currYear = DateTool.getCurrentYear();
        currMonth = DateTool.getCurrentMonth2();
        currDay = DateTool.getCurrentDay4();

        // The lists are created here before initYear fills them; days is later cleared and
        // refilled by updateDays.
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        hours = new ArrayList<String>();
        minutes = new ArrayList<String>();
        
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
        // Years cover 1900 to 2100 inclusive, 201 entries, so index = year − 1900: currYear 2024
        // gives yKey 124, and a current year outside the range leaves yKey 0, showing 1900.
        int pYear = 1900; // 从1900年开始
        int pYear2 = 2100;

        int yKey = 0, mKey = 0;
        
        for (int i = pYear; i <= pYear2; i++) {
            years.add("" + i);
            if (("" + i).equals(currYear)) {
                yKey = i - 1900;
            }
        }
        // Months are zero-padded 01–12; currMonth must match that form exactly, e.g. 03 gives mKey
        // 2, otherwise January stays selected.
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
        
        for (int i = 0; i <= 23; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            hours.add(str);
        }

        for (int i = 0; i <= 59; i++) {
            String str = "";
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            minutes.add(str);
        }
        
        // Year and month adapters and positions are set before updateDays, which reads both
        // wheels' current items to build the day list.
        menuYear.setViewAdapter(new ListWheelAdapter(context, years));
        menuYear.setCurrentItem(yKey);

        menuMonth.setViewAdapter(new ListWheelAdapter(context, months));
        menuMonth.setCurrentItem(mKey);

        updateDays();
    }

    /**
     * Rebuilds the day list from the selected year and month, then resets the day wheel to today's
     * day number, so a day chosen earlier is replaced whenever year or month changes.
     */
    private void updateDays() {
        MyLog.e(TAG, "updateDays============");
        int pCurrent = menuYear.getCurrentItem();
        String pStr = years.get(pCurrent);

        int mCurrent = menuMonth.getCurrentItem();
        String mStr = months.get(mCurrent);

        days.clear();
        // When currDay exceeds maxDays, e.g. 31 in a 30-day month, nothing matches and dKey stays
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
        // A new adapter is set because the rebuilt day list may differ in length.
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
        // The keyboard can only be hidden with the focused view's window token; without focus the
        // base dismiss runs directly.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
	}

    private void confirm() {
        // Each part has any 年, 月 or 日 character removed before the parts are joined with hyphens;
        // the digit-only entries built here give, e.g., 2024-03-05.
        String date = years.get(menuYear.getCurrentItem()).replace("年", "") + "-"
                + months.get(menuMonth.getCurrentItem()).replace("月", "") + "-"
                + days.get(menuDay.getCurrentItem()).replace("日", "");
        MyLog.e(TAG, "date="+ date);
        // The callback runs before dismiss; with no listener the date is only logged before the
        // dialog closes.
        if (this.mCallBackListener != null) {
            this.mCallBackListener.callBack(date);
        }
        dismiss();
	}
}
