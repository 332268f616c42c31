/*
 * Lets the user pick a date plus one entry from a caller-supplied hour list on four wheel views,
 * then passes the result to a callback as one string. initView inflates the layout, wires the
 * wheels and buttons to this object and calls initYear. initYear fills the year and month lists,
 * presets them to the current date, shows the caller's hour list and then calls updateDays.
 * updateDays rebuilds the shared days list for the selected year and month, and onChanged calls it
 * again whenever the year or month wheel moves. confirm reads each wheel's position back out of
 * the same lists, so each list must stay in step with its wheel's adapter.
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

public class DtPickerHoursSelfChoiceDialog  extends BaseDialog implements OnWheelChangedListener {
    private static final String TAG = DtPickerHoursSelfChoiceDialog.class.getSimpleName();

    /**
     * Receives the text built by confirm; it may be null, in which case confirm only dismisses the
     * dialog.
     */
    private OnCallBackListener mCallBackListener;


    public interface OnCallBackListener {
        /**
         * Gets year-month-day, a space, then the chosen hour entry exactly as the caller supplied
         * it.
         */
        void callBack(String date);
    }


    /**
     * 构造函数
     *
     * @param context        context
     * @param isCancelable   是否可以点击空白区域取消
     * @param hoursSelf        hoursSelf
     * @param mCallBackListener mCallBackListener
     */
    public DtPickerHoursSelfChoiceDialog(Context context, int style, int animStyle, int gravity,boolean isCancelable, List<String> hoursSelf, OnCallBackListener mCallBackListener) {
        super(context, style,animStyle,gravity, isCancelable);
        // Kept as given and used both as the hour wheel's adapter data and by confirm to read the
        // chosen entry, so it needs at least one element.
        this.hoursSelf = hoursSelf;
        this.mCallBackListener = mCallBackListener;

    }

    TextView submitBtn, cancelBtn;//确定、取消
    WheelView menuYear, menuMonth, menuDay,menuHours;
    /**
     * Listeners are added before initYear sets the positions, and updateDays is also called
     * directly at the end of initYear, so the day wheel gets filled whether or not setCurrentItem
     * fires onChanged.
     */
    @Override
    protected View initView() {

        View layout = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_hours, null);
        submitBtn = (TextView) layout.findViewById(R.id.submitBtn);
        cancelBtn = (TextView) layout.findViewById(R.id.cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        menuYear = (WheelView) layout.findViewById(R.id.menuYear);
        menuMonth = (WheelView) layout.findViewById(R.id.menuMonth);
        menuDay = (WheelView) layout.findViewById(R.id.menuDay);
        menuHours = (WheelView) layout.findViewById(R.id.menuHours);

        menuYear.addChangingListener(DtPickerHoursSelfChoiceDialog.this);
        menuMonth.addChangingListener(DtPickerHoursSelfChoiceDialog.this);
        menuDay.addChangingListener(this);
        menuHours.addChangingListener(this);

        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuDay.setVisibleItems(7);
        menuHours.setVisibleItems(7);

//        初始化日期各项
        currYear = DateTool.getCurrentYear();
        // These values preselect a wheel only when they equal the generated item text exactly; for
        // example, the month must read "07" to match index 6, otherwise the index stays 0.
        currMonth = DateTool.getCurrentMonth2();
        currDay = DateTool.getCurrentDay4();


        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();

        // initYear needs the three lists created above and the wheels found earlier, because it
        // appends to the lists and sets adapters on the wheels.
        initYear();


        return layout;
    }
    @Override
    public void show() {
        MyLog.e(TAG,"show");
        super.show();
    }

    /**
     * Hides the soft keyboard through the focused view's window token before closing; the focus
     * check keeps getWindowToken off a null view.
     */
    @Override
    public void dismiss() {
        MyLog.e(TAG,"dismissSelf");
        if (getCurrentFocus() != null)
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);


        super.dismiss();
    }

    /**
     * Clicks go through the base class's filterClick first and are dropped when it returns false;
     * submit confirms and dismisses, while cancel only dismisses with no callback.
     */
    @Override
    public void onClick(View v) {
        if (!super.filterClick(v))
            return;
        if(v.getId()==R.id.submitBtn) {
            confirm();
        }
        if(v.getId()==R.id.cancelBtn) {
            dismiss();
        }

    }






    /**
     * 滚轮变化回调函数
     *
     * @param wheel    滚轮控件
     * @param oldValue 原始值
     * @param newValue 改变后的值
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Only year and month changes alter how many days the month has; day and hour positions
        // are simply read later by confirm.
        if (wheel == menuYear) {
            updateDays();
        } else if (wheel == menuMonth) {
            updateDays();
        } else if (wheel == menuDay) {
        } else if (wheel == menuHours) {
        }
    }

    /**
     * Lists backing the wheels; the positions of menuYear, menuMonth and menuDay are indexes into
     * years, months and days.
     */
    private List<String> hoursSelf = null;
    private List<String> years = null;
    private List<String> months = null;
    private List<String> days = null;
    /**
     * Today's year, month and day as text, used only to preselect wheels.
     */
    String currYear;
    String currMonth;
    String currDay;
    /**
     * 初始化年月日几个控件
     */
    private void initYear() {

        int yearIndex =0,monthIndex=0;
        // Builds 201 entries, 1900 through 2100, so the year 1900+n sits at index n.
        for (int year = 1900; year <= 2100; year++) {
            years.add(year + "");
            if((year + "").equals(currYear)){
                yearIndex = (year-1900);
            }
        }
        // Months are zero-padded two-character strings from "01" to "12"; month i sits at index
        // i-1.
        for (int i = 1; i <= 12; i++) {
            String item;
            if (i < 10)
                item = "0" + i;
            else
                item = "" + i;
            months.add(item);
            if((item).equals(currMonth)){
                monthIndex = (i - 1);
            }
        }



        menuYear.setViewAdapter(new ListWheelAdapter(context,
                years));
        menuYear.setCurrentItem(yearIndex);


        menuMonth.setViewAdapter(new ListWheelAdapter(
                context, months));
        menuMonth.setCurrentItem(monthIndex);





        menuHours.setViewAdapter(new ListWheelAdapter(
                context, hoursSelf));
        // The hour wheel always starts at the caller's first entry.
        menuHours.setCurrentItem(0);


        // Runs after the year and month positions are set, so the day count matches the
        // preselected month.
        updateDays();
    }

    /**
     * 根据当前年月，更新日期
     */
    private void updateDays() {
        MyLog.e(TAG,"updateDays============");
        // Reads the wheels' current positions instead of the changed value, so it works the same
        // when called from initYear and from onChanged.
        int yearSelectedIndex = menuYear.getCurrentItem();
        String year = years.get(yearSelectedIndex);

        int monthSelectedIndex = menuMonth.getCurrentItem();
        String month = months.get(monthSelectedIndex);

        int mDay;
        // The list is cleared in place and then handed to a new adapter below, so confirm always
        // reads the same list the day wheel shows.
        days.clear();

        mDay = DateTool.getDayByMonth(year, month);

        int index =0;
        for (int i = 1; i <= mDay; i++) {
            String item;
            if (i < 10) {
                item = "0" + i;
            } else {
                item = "" + i;
            }
            days.add(item);
            // The day wheel jumps back to today's day of month whenever that day exists in the new
            // list; for a shorter month, such as currDay "31" in a 30-day month, nothing matches
            // and the wheel falls back to index 0.
            if(item.equals(currDay)){
                index = i-1;
            }
        }

        menuDay.setViewAdapter(new ListWheelAdapter(
                context, days));
        menuDay.setCurrentItem(index);


    }


    /**
     * 点击确定
     */
    private void confirm() {
        Integer yearSelectedIndex = menuYear.getCurrentItem();
        String year = years.get(yearSelectedIndex);
        Integer monthSelectedIndex = menuMonth.getCurrentItem();
        String month = months.get(monthSelectedIndex);
        Integer dayIndex = menuDay.getCurrentItem();
        String day = days.get(dayIndex);
        Integer hourIndex = menuHours.getCurrentItem();
        String hour = hoursSelf.get(hourIndex);

        // Year, month and day are already zero-padded, so the result reads as a four-digit year,
        // two-digit month and two-digit day joined by dashes, then a space and the hour entry.
        String date = year + "-" + month + "-" + day +" "+hour ;
        MyLog.e(TAG,"date=" +date);
        // The dialog is dismissed whether or not a listener was given.
        if (mCallBackListener != null) {
            mCallBackListener.callBack(date);
        }
        dismiss();
    }




}
