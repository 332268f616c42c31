/*
 * Shows a three-entry menu with group, search and clear items. It reports the chosen one as
 * groupMenuItem, searchMenuItem or clearMenuItem through a callback and then closes. initView
 * binds each entry's click to onClick. onClick hides the keyboard, skips rapid repeat clicks and
 * maps the view id to its constant.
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

public class ImP2pMenuDialog extends BaseDialog {
    private static final String TAG = ImP2pMenuDialog.class.getSimpleName();

    /**
     * Values 0 to 2 are passed to menuItemClick. ImPushMenuDialog reuses the names search and
     * clear with other values, 0 and 1, so a caller must compare against this class's constants.
     */
    public static final int groupMenuItem = 0;
    public static final int searchMenuItem = 1;
    public static final int clearMenuItem = 2;
    TextView groupMenu;
    TextView searchMenu;
    TextView clearMenu;

    private OnMenuItemClickListener mItemClickListener;

    //回调
    public interface OnMenuItemClickListener {
        void menuItemClick(int menuItem);
    }

    public ImP2pMenuDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                           OnMenuItemClickListener listener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.mItemClickListener = listener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_im_p2p_menu, null);
        groupMenu = (TextView) v.findViewById(R.id.groupMenu);
        searchMenu = (TextView) v.findViewById(R.id.searchMenu);
        clearMenu = (TextView) v.findViewById(R.id.clearMenu);
        // All three entries share this dialog as their listener, so onClick tells them apart by
        // view id.
        groupMenu.setOnClickListener(this);
        searchMenu.setOnClickListener(this);
        clearMenu.setOnClickListener(this);
        return v;
    }



    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(context, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // Each matched entry notifies the callback if one is present and then dismisses. An id
        // that matches none leaves the dialog open.
        if(v.getId() == R.id.groupMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(groupMenuItem);
            }
            dismiss();
        } else if(v.getId() == R.id.searchMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(searchMenuItem);
            }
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
        // Hides the keyboard from the focused view before super.dismiss closes the window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
