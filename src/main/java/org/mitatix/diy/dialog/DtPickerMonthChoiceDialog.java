/*
 * Lets the user pick a year and month on two wheel views, then hands the result to a callback as
 * year-month text. initView inflates the layout, wires the buttons and wheels, then starts
 * InitDataTask. The task's onPreExecute shows a loading dialog, and doInBackground appends years
 * 1900 to 2099 and months "01" to "12" to yearList and monthList. onPostExecute then closes the
 * loading dialog, enables submit, builds array adapters and preselects the current year and month.
 * confirm reads the wheel positions back as indexes into the same two lists, so it depends on the
 * task having finished.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvilix.pms.MyApplication;
import com.torvilix.pms.R;

import java.util.ArrayList;

import org.mitatix.diy.wheel.widget.OnWheelChangedListener;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.diy.wheel.widget.adapters.ArrayWheelAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.DateTool;
import org.mitatix.utils.tools.MyLog;

/**
 * 年月选择
 *
 */
public class DtPickerMonthChoiceDialog extends BaseDialog implements OnWheelChangedListener {
    private static final String TAG = DtPickerMonthChoiceDialog.class.getSimpleName();

    /**
     * Receives the year-month text; when null, confirm only dismisses.
     */
    private  OnCallBackListener mCallBackListener;



    public interface OnCallBackListener {

        void callBack(String date);
    }


    public DtPickerMonthChoiceDialog(Context context, int style, int animStyle, int gravity, boolean isCancelable, OnCallBackListener mCallBackListener) {
        super(context, style,animStyle,gravity, isCancelable);
        this.mCallBackListener = mCallBackListener;


    }

    TextView submitBtn, cancelBtn;//确定、取消
    WheelView menuYear, menuMonth;
    @Override
    protected View initView() {

        View layout = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_dtpicker_month, null);
        submitBtn = (TextView) layout.findViewById(R.id.submitBtn);
        cancelBtn = (TextView) layout.findViewById(R.id.cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        menuYear = (WheelView) layout.findViewById(R.id.menuYear);
        menuMonth = (WheelView) layout.findViewById(R.id.menuMonth);
        menuYear.setVisibleItems(7);
        menuMonth.setVisibleItems(7);
        menuYear.addChangingListener(DtPickerMonthChoiceDialog.this);
        menuMonth.addChangingListener(DtPickerMonthChoiceDialog.this);


        // The wheels have no adapters until this task's onPostExecute runs; initView returns the
        // layout before that happens.
        new DtPickerMonthChoiceDialog.InitDataTask(context).execute();

        return layout;
    }


    @Override
    public void show() {
        MyLog.e(TAG, "show");
        super.show();
    }

    /**
     * Hides the soft keyboard through the focused view's window token before closing; the focus
     * check avoids a null view.
     */
    @Override
    public void dismiss() {
        MyLog.e(TAG, "dismissSelf");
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
        if (v.getId() == R.id.submitBtn) {
            confirm();
        }
        if (v.getId() == R.id.cancelBtn) {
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

        // Both branches are empty: wheel moves have no side effect and are only read in confirm.
        if (wheel == menuYear) {

        } else if (wheel == menuMonth) {

        }
    }


    /**
     * Filled by InitDataTask.doInBackground and read by onPostExecute and confirm; the positions
     * of menuYear and menuMonth index into them.
     */
    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> monthList = new ArrayList<String>();

    /**
     * 点击确定
     */
    private void confirm() {
        Integer yearSelectedIndex = menuYear.getCurrentItem();
        String year = yearList.get(yearSelectedIndex);
        Integer monthSelectedIndex = menuMonth.getCurrentItem();
        String month = monthList.get(monthSelectedIndex);
        // Months are already zero-padded, so the result is a four-digit year, a dash and a
        // two-digit month.
        String date = year + "-" + month ;
        if (mCallBackListener != null) {
            mCallBackListener.callBack(date);
        }
        dismiss();
    }


    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    LoadingDialog loadDialog = null;

    public void showLoadingDialog() {
        // Building the dialog only when none exists means repeated calls show the same instance
        // rather than new ones.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(context, R.style.myCommonDimDialog);
            loadDialog.setCancelable(false);
            loadDialog.setInverseBackgroundForced(false);
            loadDialog.setCanceledOnTouchOutside(false);
            // On cancel, the listener dismisses the loading dialog and cancels pending requests
            // tagged with this class's TAG through MyApplication.
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    MyApplication.getInstance().cancelPendingRequests(TAG);
                }
            });
        }
        loadDialog.show();
    }

    public void closeLoadingDialog() {
        // Does nothing when showLoadingDialog was never called.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }


    /**
     * Builds the lists in doInBackground; the view work happens in onPreExecute and onPostExecute,
     * which AsyncTask runs on the UI thread.
     */
    class InitDataTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        InitDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {

            // The upper bound is exclusive, giving 200 years from 1900 to 2099, so the year 1900+n
            // sits at index n.
            for (int year = 1900; year < 2100; year++) {
                yearList.add(year + "");
            }
            for (int i = 1; i < 13; i++) {
                if (i < 10) {
                    monthList.add("0" + i);
                } else {
                    monthList.add(i + "");
                }
            }

            // onPostExecute ignores this result.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            closeLoadingDialog();
            // Submit is enabled here, after the lists that confirm reads have been filled.
            submitBtn.setEnabled(true);
            int yearIndex = 0,monthIndex=0;

            String currYear = DateTool.getCurrentYear();
            String currMonth = DateTool.getCurrentMonth2();

            // The index stays 0 when no entry equals the current year or month text.
            if(yearList!=null&&yearList.size()>0){
                for(int i=0;i<yearList.size();i++){
                    if(yearList.get(i).equals(currYear)){
                        yearIndex = i;
                    }
                }
            }

            if(monthList!=null&&monthList.size()>0){
                for(int i=0;i<monthList.size();i++){
                    if(monthList.get(i).equals(currMonth)){
                        monthIndex = i;
                    }
                }
            }

            // ArrayWheelAdapter takes an array, so the lists are copied into one; confirm still
            // reads the lists, which hold the same order.
            String[] years = new String[yearList.size()];
            yearList.toArray(years);
            menuYear.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
            menuYear.setVisibleItems(7);
            menuYear.setCurrentItem(yearIndex);

            String[] months = new String[monthList.size()];
            monthList.toArray(months);
            menuMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
            menuMonth.setVisibleItems(7);
            menuMonth.setCurrentItem(monthIndex);

        }
    }




}
