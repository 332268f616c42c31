/*
 * Lists a caller-supplied ArrayList of strings in a ListView through StringMenuListAdapter, and
 * reports the tapped entry and its position to an OnChoiceItemClickListener. The same datas list
 * feeds both the adapter and the item lookup, so a row position indexes datas directly.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvilix.pms.R;

import java.util.ArrayList;

import org.mitatix.diy.dialog.adapter.StringMenuListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class StringMenuChooseDialog extends BaseDialog {
	private static final String TAG= StringMenuChooseDialog.class.getSimpleName();
	ListView listView;
	StringMenuListAdapter adapter;
	
	ArrayList<String> datas;// 要展示的菜单数据
	private OnChoiceItemClickListener mItemClickListener;

	public StringMenuChooseDialog(Context context, int theme, int animStyle, int gravity,
			boolean cancelable, ArrayList<String> datas, OnChoiceItemClickListener mItemClickListener) {
		super(context, theme, animStyle, gravity, cancelable);
		this.datas= datas;
		this.mItemClickListener= mItemClickListener;
	}

	@Override
	protected View initView() {
		View view=null;
		view= LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu, null);
		listView= (ListView) view.findViewById(R.id.listView);
		adapter= new StringMenuListAdapter(context);
		// The adapter gets datas when the view is built; later changes to datas are not pushed to
		// it here.
		adapter.setData(datas);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		
		return view;
	}
	
	/**
	 * Example: tapping the third row passes datas.get(2) and 2. The dialog is dismissed only when
	 * a listener is set; otherwise the tap has no effect.
	 */
	AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String bean= datas.get(position);
			if(mItemClickListener!=null){
				mItemClickListener.choiceItemClick(bean,position);
				dismiss();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Item taps go through itemClickListener, not here; this override only hides the keyboard
		// and filters fast repeat clicks.
		AndroidTools.keyBoxGone(context, v);
		if(ContinuationClickUtils.isFastDoubleClick())return;
		
	}

	@Override
	public void show() {
		MyLog.e(TAG, "show");
		super.show();
	}

	@Override
	public void dismiss() {
		MyLog.e(TAG, "dismissSelf");
		// Hides the soft keyboard before super.dismiss, while the focused view still has a window
		// token.
		if (getCurrentFocus() != null)
			 ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
	                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		 super.dismiss();
	}
	
	public interface OnChoiceItemClickListener {
		void choiceItemClick(String bean, int index);
	}
	
}
