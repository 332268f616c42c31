/*
 * A dialog with a single button that closes it, with keyboard hiding and fast-click filtering on
 * click. The constructor stores a choice listener next to the usual BaseDialog settings. Both show
 * and dismiss log, and dismiss also hides the soft keyboard if a view holds focus.
 */
package org.mitatix.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.torvilix.pms.R;

import org.mitatix.utils.base.BaseDialog;
import org.mitatix.utils.tools.ContinuationClickUtils;
import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.android.AndroidTools;

public class AttendTypeDialog extends BaseDialog {

	private static final String TAG = AttendTypeDialog.class.getSimpleName();

	Button AttentSupplyAboytSubmitBtn;

	private OnChoiceItemClickListener mItemClickListener;

	public AttendTypeDialog(Context theContext, int theResId, int animStyle, int gravity, boolean canceledOnTouchOutside,
			OnChoiceItemClickListener mItemClickListener) {
		super(theContext, theResId, animStyle, gravity, canceledOnTouchOutside);
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	protected View initView() {
		View theView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_attentsupply_type, null);
		AttentSupplyAboytSubmitBtn = (Button) theView.findViewById(R.id.AttentSupplyAboytSubmitBtn);
		// The button is routed to this dialog's onClick.
		AttentSupplyAboytSubmitBtn.setOnClickListener(AttendTypeDialog.this);
		return theView;
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		AndroidTools.keyBoxGone(context, v);

		// -点击过滤
		if (ContinuationClickUtils.isFastDoubleClick()) {
			// The keyboard is hidden before this check, so even a click that is dropped as too
			// quick still hides it.
			return;
		}

		if (v.getId() == R.id.AttentSupplyAboytSubmitBtn) {
			// The button only closes the dialog.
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
			// The keyboard can only be hidden against the window token of a focused view, so
			// nothing is done when no view has focus.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	/**
	 * Receives the index of the chosen item.
	 */
	public interface OnChoiceItemClickListener {
		public void choiceClick(int position);
	}
}
