/*
 * Shows a two-item popup for a cloud-disk file. initView inflates the layout and sends clicks on
 * both items to onClick. onClick reports code 0 for the download item or 1 for the delete item to
 * the listener given at construction, then closes the dialog. Closing goes through the overridden
 * dismiss, which hides the soft keyboard first when a view holds focus.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvilix.pms.R;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class CloudDiskFileMenuDialog extends BaseDialog {
	private static final String TAG = CloudDiskFileMenuDialog.class.getSimpleName();
	
	/**
	 * Both items are looked up in initView and use this dialog as their click listener, so the
	 * clicked view's id decides the branch taken in onClick.
	 */
	TextView fileDownMenu,fileDelMenu;
	
	private OnMenuItemClickListener mItemClickListener;
	
	/**
	 * Implemented by the caller; the int code is the only thing passed, and the dialog closes
	 * right after the call.
	 */
	public interface OnMenuItemClickListener {
		// 0 下载 ， 1 删除
		void menuItemClick(int type);
	}

	/**
	 * style, animStyle, gravity and canceledOnTouchOutside go unchanged to BaseDialog; the
	 * listener may be null, in which case a click only closes the dialog.
	 */
	public CloudDiskFileMenuDialog(Context mContext, int style,int animStyle,int gravity,boolean canceledOnTouchOutside,OnMenuItemClickListener itemClickListener) {
		super(mContext, style, animStyle, gravity, canceledOnTouchOutside);
		this.mItemClickListener = itemClickListener;
	}

	@Override
	protected View initView() {
		// Inflated with no parent view; the returned view is what initView hands back to
		// BaseDialog.
		View mView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_clouddisk_file_menu, null);
		
		fileDownMenu = (TextView) mView.findViewById(R.id.fileDownMenu);
		fileDelMenu = (TextView) mView.findViewById(R.id.fileDelMenu);
		
		fileDownMenu.setOnClickListener(this);
		fileDelMenu.setOnClickListener(this);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if (ContinuationClickUtils.isFastDoubleClick()){
            return;
        }
		if(v.getId() == R.id.fileDownMenu) {
			if (this.mItemClickListener != null) {
				// Called before dismiss, so the listener's code runs while the dialog is still
				// showing.
				mItemClickListener.menuItemClick(0);
			}
			dismiss();
		} else if(v.getId() == R.id.fileDelMenu) {
			if (this.mItemClickListener != null) {
				mItemClickListener.menuItemClick(1);
			}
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
        // The focused view supplies the window token that hideSoftInputFromWindow needs; with no
        // focus there is nothing to hide and the base dismiss runs directly.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
	}
}
