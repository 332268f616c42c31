/*
 * Shows a two-item popup from a cloud-disk toolbar, offering a folder menu and a file menu.
 * initView inflates the layout and sends clicks on both items to onClick. onClick passes code 0 or
 * 1 to the listener given at construction and then closes the dialog. The overridden dismiss hides
 * the soft keyboard before the base dismiss when a view holds focus.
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

public class CloudDiskToolbarMenuDialog extends BaseDialog {
	private static final String TAG = CloudDiskToolbarMenuDialog.class.getSimpleName();
	
	/**
	 * Looked up in initView; their ids choose the branch in onClick, and any other id is ignored.
	 */
	TextView dirMenu,fileMenu;
	
	private OnMenuItemClickListener mItemClickListener;
	
	/**
	 * Implemented by the caller; the int code is all it receives, and the dialog closes right
	 * after.
	 */
	public interface OnMenuItemClickListener {
		// 0 文件夹菜单 ， 1 文件菜单
		void menuItemClick(int type);
	}

	/**
	 * Layout options pass straight to BaseDialog; a null listener is allowed and leaves clicks
	 * only closing the dialog.
	 */
	public CloudDiskToolbarMenuDialog(Context mContext, int style,int animStyle,int gravity,boolean canceledOnTouchOutside,OnMenuItemClickListener itemClickListener) {
		super(mContext, style, animStyle, gravity, canceledOnTouchOutside);
		this.mItemClickListener = itemClickListener;
	}

	@Override
	protected View initView() {
		// Inflated with no parent view and returned as the content view built by initView.
		View mView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_clouddisk_toolbar_menu, null);
		
		dirMenu = (TextView) mView.findViewById(R.id.dirMenu);
		fileMenu = (TextView) mView.findViewById(R.id.fileMenu);
		
		dirMenu.setOnClickListener(this);
		fileMenu.setOnClickListener(this);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if (ContinuationClickUtils.isFastDoubleClick()){
            return;
        }
		if(v.getId() == R.id.dirMenu) {
			if (this.mItemClickListener != null) {
				// The listener runs before dismiss, so it sees the dialog still open.
				mItemClickListener.menuItemClick(0);
			}
			dismiss();
		} else if(v.getId() == R.id.fileMenu) {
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
        // The window token of the focused view is needed to hide the keyboard; without focus the
        // base dismiss runs directly.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
	}
}
