/*
 * Shows a two-wheel picker of a province and one of its cities, loaded from MyRegionsDBHelper, and
 * hands the chosen pair to an OnCallBackListener. initView wires the wheels and the button, then
 * starts InitDataTask. That task shows a loading dialog, reads every top-level region (parent id
 * "0") and each one's child list in the background, then fills the province wheel on the main
 * thread. Turning the province wheel rebuilds the city wheel from the citys map, and turning the
 * city wheel updates mCurrCity. The submit button passes mCurrProvince and mCurrCity to the
 * listener and dismisses.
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

public class RegionTwoChoiceDialog extends BaseDialog implements OnWheelChangedListener {
	private static final String TAG= RegionTwoChoiceDialog.class.getSimpleName();
	WheelView mViewProvince;
	WheelView mViewCity;
	/**
	 * Current selection, set by updateProvinces, updateCities and onChanged, and sent as-is by
	 * confirm; mCurrCity is null when the selected province has no cities.
	 */
	Regions mCurrProvince;
	Regions mCurrCity;

    Button submitBtn;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    LoadingDialog loadDialog=null;
    private OnCallBackListener mCallBackListener;
    private ArrayList<Regions> provinces = new ArrayList<Regions>();
    /**
     * City lists keyed by their province's region id; a province with no cities has no entry.
     */
    private HashMap<String, ArrayList<Regions>> citys = new HashMap<String, ArrayList<Regions>>();
	/**
	 * Mirrors the list shown on the city wheel, so a city-wheel index maps straight to an element
	 * here.
	 */
	ArrayList<Regions> cList = new ArrayList<Regions>();
	MyRegionsDBHelper db;
	
	public RegionTwoChoiceDialog(Context context, int theme, int animStyle,
			int gravity, boolean cancelable, OnCallBackListener mCallBackListener) {
		super(context, theme, animStyle, gravity, cancelable);
		db = new MyRegionsDBHelper(context);
		this.mCallBackListener = mCallBackListener;
	}

	@Override
	protected View initView() {
		View view=null;
		view= LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_region_two, null);
		mViewProvince = (WheelView) view.findViewById(R.id.menuProvince);
        mViewCity = (WheelView) view.findViewById(R.id.menuCity);
        submitBtn= (Button) view.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        
        // Loading starts only after the wheels and submitBtn exist, because onPostExecute writes
        // into them.
        new InitDataTask(context).execute();
        
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// The click goes on only when the base class's filterClick accepts the view.
		if(!super.filterClick(v))return;
		if(v.getId()==R.id.submitBtn){
			confirm();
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
		// The keyboard is hidden before super.dismiss, while the focused view can still give its
		// window token.
		if (getCurrentFocus() != null)
			 ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
	                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		 super.dismiss();
	}
	
	public void showLoadingDialog() {
      if (loadDialog == null) {
          loadDialog = new LoadingDialog(context, R.style.myCommonDimDialog);
          loadDialog.setCancelable(false);
          loadDialog.setInverseBackgroundForced(false);
          loadDialog.setCanceledOnTouchOutside(false);
          loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                  dialog.dismiss();
              }
          });
      }

      loadDialog.show();
  }

  public void closeLoadingDialog() {
      if (loadDialog != null) {
          loadDialog.dismiss();
      }
  }
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		MyLog.e(TAG, "onChanged");
		// A province-wheel change rebuilds the city list; a city-wheel change just takes the
		// element of the current cList at the new index.
		if (wheel == mViewProvince) {
            updateCities();
        }
        else if (wheel == mViewCity) {
      		MyLog.e(TAG, "当前选中的城市item="+newValue);
      		mCurrCity= cList.get(newValue);
      		MyLog.e(TAG, "当前选中的城市="+mCurrCity.getName());
      	
		}
	}
	
	/**
     * 更新省份
     */
    private void updateProvinces() {
    	MyLog.e(TAG, "updateProvinces============");
    	final ArrayList<Regions> pList = provinces;
    	
    	// With no provinces nothing is set, and submitBtn is left as it was.
    	if(pList!=null && pList.size()>0){
    		submitBtn.setEnabled(true);
    		mCurrProvince= pList.get(0);
    		MyLog.e(TAG, "当前省份="+mCurrProvince.getName());
    		
    		String[] pArr= new String[pList.size()];
    		for (int i = 0; i < pList.size(); i++) {
    			pArr[i]=pList.get(i).getName();
    		}
        	mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, pArr));
            mViewProvince.setVisibleItems(7);
            mViewCity.setVisibleItems(7);
        	
            // updateCities reads mViewProvince.getCurrentItem(), so the province adapter must be
            // set first; on the first load this is item 0.
            updateCities();
    	}
		
    }
    
    /**
     * 更新城市 
     */
    private void updateCities() {
    	MyLog.e(TAG, "updateCities============");
        // Example: moving the province wheel to item 2 takes provinces.get(2), looks up citys by
        // its region id, and resets the city wheel and mCurrCity to item 0 of that list.
        int pCurrent = mViewProvince.getCurrentItem();
        MyLog.e(TAG, "当前选中的省份item="+pCurrent);
        mCurrProvince= provinces.get(pCurrent);
        MyLog.e(TAG, "当前选中的省份="+mCurrProvince.getName());
        
        // If this province has no cities, the city wheel is emptied and mCurrCity is cleared.
        cList = citys.get(mCurrProvince.getRegion_id());
  		if(cList!=null && cList.size()>0){
  			MyLog.e(TAG, "当前选中的省份对应的城市数量="+cList.size());
  			String[] cArr= new String[cList.size()];
  			for (int i = 0; i < cList.size(); i++) {
  				cArr[i]= cList.get(i).getName();
  			}
  			mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cArr));
            mViewCity.setCurrentItem(0);
            mCurrCity= cList.get(0);
      		MyLog.e(TAG, "当前城市="+mCurrCity.getName());
      	} else {
      		cList = new ArrayList<Regions>();
      		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[0]));
      		mCurrCity = null;
      	}
    }
   

    /**
     * 确认
     */
    private void confirm() {
    	
    	// The pair is delivered before dismissing; with no listener the dialog just closes.
    	if (mCallBackListener != null) {
			mCallBackListener.callBack(mCurrProvince, mCurrCity);
		}
    	
    	dismiss();
    }
    
    public interface OnCallBackListener {
		void callBack(Regions mCurrProvince, Regions mCurrCity);
	}
    
    class InitDataTask extends AsyncTask<Void, Integer, Integer> {
    	
		private Context context;
		
		InitDataTask(Context context) {
			this.context= context;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread. Parent id "0" gives the provinces, then one more query per
			// province gives its cities, and only non-empty city lists are stored.
			provinces= db.searchRegions("0");
			
			if(provinces!=null&& provinces.size()>0){
				for(Regions bean : provinces){
					String regionId= bean.getRegion_id();
					//根据省份regionId获取对应的城市list
					ArrayList<Regions> cList= db.searchRegions(regionId);
					
					if(cList!=null&& cList.size()>0){
						citys.put(regionId, cList);
					}
					
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after doInBackground, so provinces and citys are filled by
			// the time the wheels are built.
			closeLoadingDialog();
			updateProvinces();
		}
   }
    
}
