/*
 * Shows a menu whose rows are Map<String,String> entries drawn by StringMenuSubListAdapter, and
 * reports the tapped map and its position to an OnChoiceItemClickListener. The adapter decides
 * which keys a row displays; this dialog only passes the map through.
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
import java.util.Map;

import org.mitatix.diy.dialog.adapter.StringMenuSubListAdapter;
import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class StringMenuSubChooseDialog extends BaseDialog {
	private static final String TAG= StringMenuSubChooseDialog.class.getSimpleName();
	ListView listView;
	StringMenuSubListAdapter adapter;
	
	/**
	 * Shared by the adapter and the click lookup, so a row position is an index into this list.
	 */
	ArrayList<Map<String, String>> datas;// 要展示的菜单数据
	private OnChoiceItemClickListener mItemClickListener;

	public StringMenuSubChooseDialog(Context context, int theme, int animStyle, int gravity,
			boolean cancelable, ArrayList<Map<String, String>> datas, OnChoiceItemClickListener mItemClickListener) {
		super(context, theme, animStyle, gravity, cancelable);
		this.datas= datas;
		this.mItemClickListener= mItemClickListener;
	}

	@Override
	protected View initView() {
		View view=null;
		view= LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_menu, null);
		listView= (ListView) view.findViewById(R.id.listView);
		adapter= new StringMenuSubListAdapter(context);
		adapter.setData(datas);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		
		return view;
	}
	
	/**
	 * Example: tapping row 0 sends datas.get(0) and 0, then dismisses; with no listener set
	 * nothing happens and the dialog stays open.
	 */
	AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String> bean= datas.get(position);
			if(mItemClickListener!=null){
				mItemClickListener.choiceItemClick(bean,position);
				dismiss();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Row taps are handled by itemClickListener; this override only hides the keyboard and
		// filters fast repeat clicks.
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
		// The keyboard is hidden before super.dismiss, so the focused view's window token is still
		// usable.
		if (getCurrentFocus() != null)
			 ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
	                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		 super.dismiss();
	}
	
	public interface OnChoiceItemClickListener {
		void choiceItemClick(Map<String, String> bean, int index);
	}
	
}
