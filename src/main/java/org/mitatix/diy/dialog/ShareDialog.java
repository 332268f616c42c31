/*
 * Offers three share targets as clickable rows, forwards the tapped one to an
 * OnShareItemClickListener, then closes. onClick hides the keyboard for the clicked view and drops
 * any click that ContinuationClickUtils reports as a fast double click. It then maps each row id
 * to shareToWx, shareToPyq or shareToSms.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.torvilix.pms.R;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class ShareDialog extends BaseDialog {
	private static final String TAG= ShareDialog.class.getSimpleName();

	LinearLayout itemWx;
	LinearLayout itemPyq;
	LinearLayout itemSms;
	private OnShareItemClickListener mItemClickListener;

	public ShareDialog(Context context, int theme, int animStyle, int gravity,
			boolean cancelable, OnShareItemClickListener mItemClickListener) {
		super(context, theme, animStyle, gravity, cancelable);
		this.mItemClickListener= mItemClickListener;
	}

	@Override
	protected View initView() {
		View view=null;
		view= LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_share, null);
		
		itemWx= (LinearLayout) view.findViewById(R.id.itemWx);
		itemPyq= (LinearLayout) view.findViewById(R.id.itemPyq);
		itemSms= (LinearLayout) view.findViewById(R.id.itemSms);
		// The dialog itself handles clicks for all three rows, so every tap goes through onClick.
		itemWx.setOnClickListener(this);
		itemPyq.setOnClickListener(this);
		itemSms.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if(ContinuationClickUtils.isFastDoubleClick())return;
		// Each branch dismisses even when no listener is set; ids other than the three rows do
		// nothing.
		if(v.getId()==R.id.itemWx){
			if(mItemClickListener!=null)
				mItemClickListener.shareToWx();
			dismiss();
		}else if(v.getId()==R.id.itemPyq){
			if(mItemClickListener!=null)
				mItemClickListener.shareToPyq();
			dismiss();
		}else if(v.getId()==R.id.itemSms){
			if(mItemClickListener!=null)
				mItemClickListener.shareToSms();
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
		// Hides the soft keyboard before super.dismiss, while the focused view still has a window
		// token.
		if (getCurrentFocus() != null)
			 ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
	                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		 super.dismiss();
	}
	
	public interface OnShareItemClickListener {
		void shareToWx();
		void shareToPyq();
		void shareToSms();
	}
	
	
}
