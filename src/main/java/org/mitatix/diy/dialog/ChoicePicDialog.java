/*
 * Two-option picker: tapping the picture item reports 0 and tapping the camera item reports 1 to
 * the listener. After either tap the dialog closes. Each click first hides the keyboard and drops
 * fast repeat clicks. Dismiss also hides the keyboard if a view still holds focus.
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
 * @description:图片选择对话框
 * 
 */
public class ChoicePicDialog extends BaseDialog {

	private static final String TAG = ChoicePicDialog.class.getSimpleName();

	TextView pic, camera;

	private OnChoiceItemClickListener mItemClickListener;

	public ChoicePicDialog(Context theContext, int theResId, int animStyle, int gravity, boolean canceledOnTouchOutside,
			OnChoiceItemClickListener mItemClickListener) {
		super(theContext, theResId, animStyle, gravity, canceledOnTouchOutside);
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	protected View initView() {
		View theView = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_choice_picture, null);
		pic = (TextView) theView.findViewById(R.id.pic);
		camera = (TextView) theView.findViewById(R.id.camera);
		// Both options are handled in this class's onClick, which tells them apart by view id.
		pic.setOnClickListener(ChoicePicDialog.this);
		camera.setOnClickListener(ChoicePicDialog.this);
		return theView;
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		AndroidTools.keyBoxGone(context, v);

		// -点击过滤
		if (ContinuationClickUtils.isFastDoubleClick()) {
			// A repeat click that comes too quickly is dropped, so the listener is not called
			// twice for one choice.
			return;
		}

		if (v.getId() == R.id.pic) {
			if (mItemClickListener != null) {
				// Position 0 stands for the picture option; the listener runs before the dialog
				// closes.
				mItemClickListener.choiceClick(0);
			}
			dismiss();

		} else if (v.getId() == R.id.camera) {
			if (mItemClickListener != null) {
				// Position 1 stands for the camera option.
				mItemClickListener.choiceClick(1);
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

		// 隐藏键盘
		if (getCurrentFocus() != null) {
			// The focused view's window token is needed to close the soft keyboard, so this runs
			// only when a view has focus.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	/**
	 * Receives 0 or 1, as set in onClick.
	 */
	public interface OnChoiceItemClickListener {
		public void choiceClick(int position);
	}
}
