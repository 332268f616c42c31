/*
 * Lets the user pick a time of day in half-hour steps on two wheel views, then hands it to a
 * callback as HH:mm text. initView inflates the layout, wires the buttons and wheels to this
 * object, creates the hour and minute lists and calls initYear. initYear fills both lists and sets
 * both wheels to their first item. onChanged does nothing for either wheel, so the positions are
 * only read when confirm maps them back into the lists.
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
import org.mitatix.utils.tools.MyLog;

public class DtPickerMinuteSelfChoiceDialog  extends BaseDialog implements OnWheelChangedListener {
    private static final String TAG = DtPickerMinuteSelfChoiceDialog.class.getSimpleName();

    /**
     * Receives the HH:mm text from confirm; when null, confirm only dismisses.
     */
    private OnCallBackListener mCallBackListener;


    public interface OnCallBackListener {
        void callBack(String date);
    }


    /**
     * 构造函数
     *
     * @param context        context
     * @param isCancelable   是否可以点击空白区域取消
     * @param mCallBackListener mCallBackListener
     */
    public DtPickerMinuteSelfChoiceDialog(Context context, int style, int animStyle, int gravity,boolean isCancelable,  OnCallBackListener mCallBackListener) {
        super(context, style,animStyle,gravity, isCancelable);
        this.mCallBackListener = mCallBackListener;

    }

    TextView submitBtn, cancelBtn;//确定、取消
    /**
     * There are only hour and minute wheels, with no date part.
     */
    WheelView menuHours,menuMinute;
    /**
     * Both lists are created before initYear, which appends to them and attaches them to the
     * wheels.
     */
    @Override
    protected View initView() {

        View layout = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_minute_self, null);
        submitBtn = (TextView) layout.findViewById(R.id.submitBtn);
        cancelBtn = (TextView) layout.findViewById(R.id.cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        menuHours = (WheelView) layout.findViewById(R.id.menuHours);
        menuMinute = (WheelView) layout.findViewById(R.id.menuMinute);

        menuHours.addChangingListener(this);
        menuMinute.addChangingListener(this);


        menuHours.setVisibleItems(7);
        menuMinute.setVisibleItems(7);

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

        // Both branches are empty, so moving a wheel has no side effect.
        if (wheel == menuHours) {

        } else if (wheel == menuMinute) {
        }
    }


    /**
     * Backing lists; a wheel position is an index into the matching list.
     */
    private List<String> hours = null;
    private List<String> minutes = null;
    /**
     * 初始化时分两个控件，分钟只有00和30
     */
    private void initYear() {

        // Hours 00 to 23 are zero-padded, so the index equals the hour.
        for (int i = 0; i <= 23; i++) {
            String item;
            if (i < 10)
                item = "0" + i;
            else
                item = "" + i;
            hours.add(item);
        }
        // The loop visits 0 through 59 but adds items only at 0 and 30, so minutes ends up holding
        // exactly "00" then "30": index 0 is on the hour and index 1 is the half hour.
        for (int i = 0; i <= 59; i++) {
            if(i==0){
                String item ="0"+ i;
                minutes.add(item);
            }
            if(i==30){
                String item = i+"";
                minutes.add(item);
            }
        }

        menuHours.setViewAdapter(new ListWheelAdapter(
                context, hours));
        menuHours.setCurrentItem(0);
        menuMinute.setViewAdapter(new ListWheelAdapter(
                context, minutes));
        menuMinute.setCurrentItem(0);


        // updateDays here only writes a log line; there is no day wheel to refresh.
        updateDays();
    }

    /**
     * 只输出日志
     */
    private void updateDays() {
        MyLog.e(TAG,"updateDays============");
    }


    /**
     * 点击确定
     */
    private void confirm() {
        Integer hourIndex = menuHours.getCurrentItem();
        String hour = hours.get(hourIndex);
        Integer minuteIndex = menuMinute.getCurrentItem();
        String minute = minutes.get(minuteIndex);

        // For example, hour index 9 and minute index 1 give "09:30".
        String date =hour+":"+minute;
        MyLog.e(TAG,"date=" +date);
        // The dialog is dismissed whether or not a listener was given.
        if (mCallBackListener != null) {
            mCallBackListener.callBack(date);
        }
        dismiss();
    }




}
