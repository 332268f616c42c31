/*
 * Shows a one-entry menu whose only item reports createMenuItem to a callback and then closes the
 * dialog. initView wires the entry's click to onClick. onClick hides the keyboard, ignores rapid
 * repeat clicks and checks the view id before acting.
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

public class ImHomeMenuDialog extends BaseDialog {
    private static final String TAG = ImHomeMenuDialog.class.getSimpleName();

    /**
     * The single code passed to menuItemClick.
     */
    public static final int createMenuItem = 0;
    TextView createGroupMenu;

    private OnMenuItemClickListener mItemClickListener;

    //回调
    public interface OnMenuItemClickListener {
        void menuItemClick(int menuItem);
    }

    public ImHomeMenuDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                            OnMenuItemClickListener listener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.mItemClickListener = listener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_im_home_menu, null);
        createGroupMenu = (TextView) v.findViewById(R.id.createGroupMenu);
        // This dialog is the click listener, so a tap on the entry reaches onClick below.
        createGroupMenu.setOnClickListener(this);
        return v;
    }



    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(context, v);
        // Repeat taps that isFastDoubleClick reports return early, leaving the dialog open and the
        // callback uncalled.
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // The dialog is dismissed after the entry is tapped, whether or not a callback was
        // supplied.
        if(v.getId() == R.id.createGroupMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(createMenuItem);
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
        // The keyboard is hidden only when some view has focus, since the window token comes from
        // that view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
