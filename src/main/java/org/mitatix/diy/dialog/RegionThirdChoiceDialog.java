/*
 * Lets the user pick a province, city and district from three linked wheels fed by the regions
 * database, and returns the three picks through OnCallBackListener. initView wires up the wheels
 * and starts InitDataTask. That task loads the whole tree into provinces, citys and areas in the
 * background, then fills the wheels on the UI thread. Turning a wheel refreshes the wheels below
 * it and the mCurr fields that confirm reports. Lookups in citys and areas by region_id are the
 * only link between levels, and a missing key means a region has no children.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.torvilix.pms.R;
import com.mitatix.sys.db.regions.MyRegionsDBHelper;
import com.mitatix.sys.db.regions.bean.Regions;

import java.util.ArrayList;
import java.util.HashMap;

import org.mitatix.diy.wheel.widget.OnWheelChangedListener;
import org.mitatix.diy.wheel.widget.WheelView;
import org.mitatix.diy.wheel.widget.adapters.ArrayWheelAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.MyLog;

/**
 * Registers itself as the change listener of all three wheels, so onChanged must tell them apart
 * by identity.
 */
public class RegionThirdChoiceDialog extends BaseDialog implements OnWheelChangedListener {
    private static final String TAG = RegionThirdChoiceDialog.class.getSimpleName();

    /** 加载框 */
    LoadingDialog loadDialog = null;

    /** 省，市，区 */
    WheelView mViewProvince, mViewCity, mViewDistrict;
    Button submitBtn;

    /**所有省*/
    private ArrayList<Regions> provinces = new ArrayList<Regions>();
    /**key-省份id value-对应的所有市*/
    private HashMap<String, ArrayList<Regions>> citys = new HashMap<String, ArrayList<Regions>>();
    /**key-市id value-对应的所有区*/
    private HashMap<String, ArrayList<Regions>> areas = new HashMap<String, ArrayList<Regions>>();

    /**
     * Entries behind the city and district wheels as currently shown. Wheel indexes are positions
     * in these lists, so the lists are replaced whenever a wheel gets a new adapter.
     */
    ArrayList<Regions> cList = new ArrayList<Regions>();
    ArrayList<Regions> aList = new ArrayList<Regions>();

    /**当前选中的省份动态实体*/
    Regions mCurrProvince;
    /**当前选中的市动态实体*/
    Regions mCurrCity;
    /**当前选中的区动态实体*/
    Regions mCurrArea;

    MyRegionsDBHelper db;

    private OnCallBackListener mCallBackListener;

    public RegionThirdChoiceDialog(Context context, int theme, int animStyle, int gravity, boolean isCancelable, OnCallBackListener callBackListener) {
        super(context, theme, animStyle, gravity, isCancelable);
        // The helper is created here but queried only from InitDataTask's background thread.
        db = new MyRegionsDBHelper(context);
        this.mCallBackListener = callBackListener;
    }

    @Override
    protected View initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_region_third, null);

        mViewProvince = (WheelView) contentView.findViewById(R.id.menuProvince);
        mViewCity = (WheelView) contentView.findViewById(R.id.menuCity);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.menuDistrict);

        submitBtn = (Button) contentView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        // Loading starts after the views exist because onPostExecute writes into these wheels and
        // the submit button.
        new InitDataTask(context).execute();

        return contentView;
    }

    @Override
    public void onClick(View view) {
        // A click that the base class's filterClick rejects is dropped before any id is checked.
        if (!super.filterClick(view)) return;
        switch (view.getId()) {
            case R.id.submitBtn:
                confirm();
                break;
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
        // Hides the soft keyboard of the focused view before dismissing.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void showLoadingDialog() {
        // Built once and reused on later calls. It is not cancelable, so the back key cannot close
        // it while region data loads.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(context, R.style.myCommonDimDialog);
            loadDialog.setCancelable(false);
            loadDialog.setInverseBackgroundForced(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogs) {
                    dialogs.dismiss();
                }
            });
        }
        loadDialog.show();
    }

    public void closeLoadingDialog() {
        // Does nothing if the loading dialog was never shown.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades: updateCities resets the city wheel to row 0 and calls
        // updateAreas, which resets the district wheel. A district change only records the entry
        // at the new index in aList.
        if (wheel == mViewProvince) {// 省
            updateCities();
        } else if (wheel == mViewCity) {// 市
            updateAreas();
        } else if (wheel == mViewDistrict) {// 区
            mCurrArea = aList.get(newValue);
        }
    }

    /**
     *  更新省
     */
    private void updateProvinces() {
        MyLog.e(TAG, "updateProvinces============");
        // Nothing is shown when no province was loaded. The submit button is enabled only here.
        if (provinces != null && provinces.size() > 0) {
            submitBtn.setEnabled(true);
            mCurrProvince = provinces.get(0);
            MyLog.e(TAG, "当前省份=" + mCurrProvince.getName());

            String[] pcArrayString = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                pcArrayString[i] = provinces.get(i).getName();
            }

            int showCount = 7;
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, pcArrayString));
            mViewProvince.setVisibleItems(showCount);
            mViewCity.setVisibleItems(showCount);
            mViewDistrict.setVisibleItems(showCount);

            // updateCities reads the province wheel's current item, so the mCurrProvince set above
            // is recomputed from the wheel rather than kept.
            updateCities();
            updateAreas();
        }
    }

    /**
     *  更新城市
     */
    private void updateCities() {
        MyLog.e(TAG, "updateCities============");
        // Example: with the province wheel on row 2, provinces.get(2) is used and its region_id
        // picks its city list from citys. With 3 cities, the city wheel gets 3 names and is reset
        // to row 0.
        int pCurrent = mViewProvince.getCurrentItem();
        MyLog.e(TAG, "当前选中的省份item=" + pCurrent);
        mCurrProvince = provinces.get(pCurrent);

        MyLog.e(TAG, "当前选中的省份=" + mCurrProvince.getName());

        // Cities are keyed by the province's region_id. A province with no stored cities empties
        // the city and district wheels and clears mCurrCity and mCurrArea.
        cList = citys.get(mCurrProvince.getRegion_id());
        if (cList == null) cList = new ArrayList<Regions>();
        if (cList != null && cList.size() > 0) {
            MyLog.e(TAG, "当前选中的省份对应的城市数量=" + cList.size());
            String[] cArrayString = new String[cList.size()];
            for (int i = 0; i < cList.size(); i++) {
                cArrayString[i] = cList.get(i).getName();
            }

            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cArrayString));
            mViewCity.setCurrentItem(0);

            updateAreas();
        } else {
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[0]));
            mCurrCity = null;
            aList = new ArrayList<Regions>();
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[0]));
            mCurrArea = null;
        }
    }

    /**
     *  更新区
     */
    private void updateAreas() {
        MyLog.e(TAG, "updateAreas============");
        int pCurrent = mViewCity.getCurrentItem();
        MyLog.e(TAG, "当前选中的城市item=" + pCurrent);
        // Guards cList.get below when the current province has no cities. mCurrCity and mCurrArea
        // then stay as updateCities left them.
        if (cList.isEmpty()) return;
        mCurrCity = cList.get(pCurrent);

        MyLog.e(TAG, "当前选中的城市=" + mCurrCity.getName());

        // District lists are keyed by the city's region_id, the same way city lists are keyed by
        // the province's.
        aList = areas.get(mCurrCity.getRegion_id());
        if (aList == null) aList = new ArrayList<Regions>();
        if (aList != null && aList.size() > 0) {
            MyLog.e(TAG, "当前选中的城市对应的城区数量=" + aList.size());
            String[] aArrayString = new String[aList.size()];
            for (int i = 0; i < aList.size(); i++) {
                aArrayString[i] = aList.get(i).getName();
            }

            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, aArrayString));
            mViewDistrict.setCurrentItem(0);

            // Keeps mCurrArea in step with the wheel just reset to row 0. A city without districts
            // clears the district wheel and mCurrArea.
            mCurrArea = aList.get(0);
        } else {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[0]));
            mCurrArea = null;
        }
    }

    /**
     *  确定
     */
    private void confirm() {
        // city and area may be null here. The dialog closes even when no listener is set.
        if (this.mCallBackListener != null) {
            this.mCallBackListener.callBack(mCurrProvince, mCurrCity, mCurrArea);
        }
        dismiss();
    }

    /**
     * Loads the region tree off the UI thread. The loading dialog is shown before the load and
     * closed after it, and the wheels are filled only once every map is complete.
     */
    class InitDataTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        InitDataTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Rows under parent id "0" become the provinces. Each province and each city then
            // costs one more query, so 2 provinces with 3 cities each take 1 + 2 + 6 = 9 queries.
            provinces = db.searchRegions("0");

            if (provinces != null && provinces.size() > 0) {
                for (Regions p : provinces) {
                    String id = p.getRegion_id();
                    ArrayList<Regions> pcList = db.searchRegions(id);
                    if (pcList != null && pcList.size() > 0) {
                        // Only non-empty child lists are stored, so updateCities and updateAreas
                        // treat a missing key as a region without children.
                        citys.put(id, pcList);

                        for (Regions c : pcList) {
                            String cid = c.getRegion_id();
                            ArrayList<Regions> caList = db.searchRegions(cid);
                            if (caList != null && caList.size() > 0) {
                                areas.put(cid, caList);
                            }
                        }
                    }
                }
            }

            // The result is unused; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) { }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread, where the wheels may be updated.
            closeLoadingDialog();
            updateProvinces();
        }
    }

    /**
     * Receives the current province, city and district. City and district are null when the level
     * above them had no children.
     */
    public interface OnCallBackListener {
        void callBack(Regions province, Regions city, Regions area);
    }

}
