/*
 * Menu of three folder actions that reports the chosen action to a listener as a fixed position
 * code: open is 0, edit is 1 and delete is 2. Each click first hides the keyboard and drops fast
 * repeat clicks, then calls the listener if one is set, then dismisses. Dismiss logs and hides the
 * soft keyboard when a view has focus.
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

/**
 * @description:列表文件夹操作
 * 
 */
public class CloudDiskDirMenuDialog extends BaseDialog {

	private static final String TAG = CloudDiskDirMenuDialog.class.getSimpleName();

	TextView dirOpenMenu, dirEditMenu, dirDelMenu;

	private OnMenuItemClickListener mItemClickListener;

	public CloudDiskDirMenuDialog(Context theContext, int theResId, int animStyle, int gravity, boolean canceledOnTouchOutside,
			OnMenuItemClickListener mItemClickListener) {
		super(theContext, theResId, animStyle, gravity, canceledOnTouchOutside);
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	protected View initView() {
		View theView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_clouddisk_dir_menu, null);
		dirOpenMenu = (TextView) theView.findViewById(R.id.dirOpenMenu);
		dirEditMenu = (TextView) theView.findViewById(R.id.dirEditMenu);
		dirDelMenu = (TextView) theView.findViewById(R.id.dirDelMenu);
		// All three items share this class's onClick, which tells them apart by view id.
		dirOpenMenu.setOnClickListener(this);
		dirEditMenu.setOnClickListener(this);
		dirDelMenu.setOnClickListener(this);
		return theView;
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		AndroidTools.keyBoxGone(context, v);

		// -点击过滤
		if (ContinuationClickUtils.isFastDoubleClick()) {
			// Fast repeat clicks end here, so the listener gets only one call and the dialog is
			// dismissed only once.
			return;
		}

		if (v.getId() == R.id.dirOpenMenu) {
			if (mItemClickListener != null) {
				// The open item maps to position 0.
				mItemClickListener.menuItemClick(0);
			}
			dismiss();

		} else if (v.getId() == R.id.dirEditMenu) {
			if (mItemClickListener != null) {
				// The edit item maps to position 1.
				mItemClickListener.menuItemClick(1);
			}
			dismiss();

		} else if (v.getId() == R.id.dirDelMenu) {
			if (mItemClickListener != null) {
				// The delete item maps to position 2.
				mItemClickListener.menuItemClick(2);
			}
			// Every item closes the menu after notifying the listener, and the menu closes even
			// when no listener was given.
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

		// 隐藏键盘
		if (getCurrentFocus() != null) {
			// The soft keyboard can only be hidden through a focused view's window token, so this
			// is skipped when nothing has focus.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	/**
	 * Receives 0, 1 or 2 as mapped in onClick; callers must use the same order.
	 */
	public interface OnMenuItemClickListener {
		public void menuItemClick(int position);
	}
}
