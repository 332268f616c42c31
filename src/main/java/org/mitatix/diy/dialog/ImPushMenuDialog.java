/*
 * Shows a two-entry menu with search and clear items. A tap reports searchMenuItem or
 * clearMenuItem to the callback and closes the dialog. initView wires both entries to onClick,
 * which hides the keyboard, returns early on rapid repeat clicks and picks the constant by view
 * id.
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

public class ImPushMenuDialog extends BaseDialog {
    private static final String TAG = ImPushMenuDialog.class.getSimpleName();

    /**
     * Codes passed to menuItemClick: search is 0 and clear is 1 here.
     */
    public static final int searchMenuItem = 0;
    public static final int clearMenuItem = 1;
    TextView searchMenu;
    TextView clearMenu;

    private OnMenuItemClickListener mItemClickListener;

    //回调
    public interface OnMenuItemClickListener {
        void menuItemClick(int menuItem);
    }

    public ImPushMenuDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                            OnMenuItemClickListener listener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.mItemClickListener = listener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_im_push_menu, null);
        searchMenu = (TextView) v.findViewById(R.id.searchMenu);
        clearMenu = (TextView) v.findViewById(R.id.clearMenu);
        // Both entries go to onClick, which tells them apart by id.
        searchMenu.setOnClickListener(this);
        clearMenu.setOnClickListener(this);
        return v;
    }



    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the repeat-click check, so it runs on every tap.
        AndroidTools.keyBoxGone(context, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.searchMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(searchMenuItem);
            }
            // Dismisses after the callback, or straight away when none was supplied.
            dismiss();
        } else if(v.getId() == R.id.clearMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(clearMenuItem);
            }
            dismiss();
        }
    }


    /**
     * 显示dialog
     */
    public void show() {
        MyLog.e(TAG, "show");
        super.show();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        MyLog.e(TAG, "dismissSelf");
        // Focus can be null when no view holds it, so the keyboard is hidden only when a focused
        // view supplies a window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
