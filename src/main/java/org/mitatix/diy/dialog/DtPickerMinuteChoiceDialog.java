/*
 * Lets the user pick a full date and time to the minute on five wheel views, then hands it to a
 * callback as one string ending in seconds "00". initView inflates the layout, registers this
 * object as click and change listener, creates the five backing lists and calls initYear. initYear
 * fills years, months, hours and minutes, preselects the current year and month with the time at
 * 00:00, and calls updateDays to build the day list. Moving the year or month wheel rebuilds the
 * day list through onChanged. confirm maps each wheel position back into its list to assemble the
 * result.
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

public class DtPickerMinuteChoiceDialog extends BaseDialog implements OnWheelChangedListener {
    private static final String TAG = DtPickerMinuteChoiceDialog.class.getSimpleName();

    /**
     * Receives the text built by confirm; when null, confirm only dismisses.
     */
    private OnCallBackListener mCallBackListener;


    public interface OnCallBackListener {
        /**
         * Gets text of the form year-month-day, a space, then hour:minute:00, each part
         * zero-padded.
         */
        void callBack(String date);
    }


    /**
     * 构造函数
     *
     * @param context        context
     * @param isCancelable   是否可以点击空白区域取消
     * @param mCallBackListener mCallBackListener
     */
    public DtPickerMinuteChoiceDialog(Context context, int style, int animStyle, int gravity,boolean isCancelable,  OnCallBackListener mCallBackListener) {
        super(context, style,animStyle,gravity, isCancelable);
        this.mCallBackListener = mCallBackListener;

    }

    TextView submitBtn, cancelBtn;//确定、取消
    WheelView menuYear, menuMonth, menuDay,menuHours,menuMinute;

    /**
     * The wheels are found and all five lists are created before initYear, because initYear
     * appends to those lists and sets the wheel adapters.
     */
    @Override
    protected View initView() {

        View layout = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_minute, null);
        submitBtn = (TextView) layout.findViewById(R.id.submitBtn);
        cancelBtn = (TextView) layout.findViewById(R.id.cancelBtn);


        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        menuYear = (WheelView) layout.findViewById(R.id.menuYear);
        menuMonth = (WheelView) layout.findViewById(R.id.menuMonth);
        menuDay = (WheelView) layout.findViewById(R.id.menuDay);
        menuHours = (WheelView) layout.findViewById(R.id.menuHours);
        menuMinute = (WheelView) layout.findViewById(R.id.menuMinute);

        menuYear.addChangingListener(this);
        menuMonth.addChangingListener(this);
        menuDay.addChangingListener(this);
        menuHours.addChangingListener(this);
        menuMinute.addChangingListener(this);


        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuDay.setVisibleItems(7);
        menuHours.setVisibleItems(7);
        menuMinute.setVisibleItems(7);

//        初始化日期各项
        currYear = DateTool.getCurrentYear();
        // These preselect the year, month and day wheels only when they equal the generated two-
        // or four-character item text; otherwise the index stays 0.
        currMonth = DateTool.getCurrentMonth2();
        currDay = DateTool.getCurrentDay4();

        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        // The hour and minute lists are filled once in initYear and never rebuilt.
        hours = new ArrayList<String>();
        minutes = new ArrayList<String>();
        
        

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
     * check avoids a null view.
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
     * Clicks pass the base class's filterClick first; submit confirms and dismisses, while cancel
     * dismisses without calling back.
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

        // Only year and month decide how many days the month has; the other wheels are read later
        // by confirm.
        if (wheel == menuYear) {
            updateDays();
        } else if (wheel == menuMonth) {
            updateDays();
        } else if (wheel == menuDay) {

        } else if (wheel == menuHours) {

        } else if (wheel == menuMinute) {
        }
    }


    /**
     * Backing lists whose indexes match the positions of menuYear, menuMonth, menuDay, menuHours
     * and menuMinute.
     */
    private List<String> years = null;
    private List<String> months = null;
    private List<String> days = null;
    private List<String> hours = null;
    private List<String> minutes = null;
    String currYear;
    String currMonth;
    String currDay;
    /**
     * 初始化年月日时分几个控件
     */
    private void initYear() {

        int yearIndex =0,monthIndex=0;
        // Builds 201 entries, 1900 through 2100, so the year 1900+n sits at index n; months "01"
        // to "12" put month i at index i-1.
        for (int year = 1900; year <= 2100; year++) {
            years.add(year + "");
            if((year + "").equals(currYear)){
                yearIndex = (year-1900);
            }
        }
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
        // Hours 00 to 23 and minutes 00 to 59 are zero-padded, so every item has two characters
        // and its index equals its numeric value.
        for (int i = 0; i <= 23; i++) {
            String item;
            if (i < 10)
                item = "0" + i;
            else
                item = "" + i;
            hours.add(item);
        }
        for (int i = 0; i <= 59; i++) {
            String item;
            if (i < 10)
                item = "0" + i;
            else
                item = "" + i;
            minutes.add(item);
        }

        menuYear.setViewAdapter(new ListWheelAdapter(context,
                years));
        menuYear.setCurrentItem(yearIndex);
        menuMonth.setViewAdapter(new ListWheelAdapter(
                context, months));
        menuMonth.setCurrentItem(monthIndex);
        menuHours.setViewAdapter(new ListWheelAdapter(
                context, hours));
        // The hour and minute wheels always start at 00, whatever the current time is.
        menuHours.setCurrentItem(0);
        menuMinute.setViewAdapter(new ListWheelAdapter(
                context, minutes));
        menuMinute.setCurrentItem(0);


        // Runs after the year and month positions are set, so the day count fits the preselected
        // month.
        updateDays();
    }

    /**
     * 根据当前年月，更新日期
     */
    private void updateDays() {
        MyLog.e(TAG,"updateDays============");
        int yearSelectedIndex = menuYear.getCurrentItem();
        String year = years.get(yearSelectedIndex);

        int monthSelectedIndex = menuMonth.getCurrentItem();
        String month = months.get(monthSelectedIndex);

        int mDay;
        // Cleared in place and then passed to a fresh adapter below, so confirm reads exactly what
        // the day wheel shows.
        days.clear();

        // The selected year and month text goes to DateTool.getDayByMonth, and its result sets how
        // many day items are generated.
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
            // The day resets to today's day of month when it exists in the new list; with currDay
            // "31" and a 30-day month, nothing matches and index 0 is used.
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
        // Each replace strips a trailing unit character; the items built in initYear and
        // updateDays contain none, so these values pass through unchanged.
        String year = years.get(yearSelectedIndex).replace("年","");
        Integer monthSelectedIndex = menuMonth.getCurrentItem();
        String month = months.get(monthSelectedIndex).replace("月","");
        Integer dayIndex = menuDay.getCurrentItem();
        String day = days.get(dayIndex).replace("日","");
        Integer hourIndex = menuHours.getCurrentItem();
        String hour = hours.get(hourIndex);
        Integer minuteIndex = menuMinute.getCurrentItem();
        String minute = minutes.get(minuteIndex);

        // For example, hour index 14 and minute index 7 give a tail of " 14:07:00"; the seconds
        // are always 00.
        String date = year + "-" + month + "-" + day +" "+hour+":"+minute +":00";
        MyLog.e(TAG,"date=" +date);
        // The dialog is dismissed whether or not a listener was given.
        if (mCallBackListener != null) {
            mCallBackListener.callBack(date);
        }
        dismiss();
    }




}
