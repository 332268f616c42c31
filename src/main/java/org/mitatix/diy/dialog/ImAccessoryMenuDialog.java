/*
 * Shows a three-entry attachment menu for file, picture and camera. It reports the chosen entry to
 * a callback as fileMenuItem, picMenuItem or cameraMenuItem and then closes itself. initView
 * inflates the layout and routes clicks on all three entries to this dialog's onClick. onClick
 * hides the keyboard, drops rapid repeat clicks and maps the view id to a constant.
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
 * 附件菜单：文件、图片、拍照
 */
public class ImAccessoryMenuDialog extends BaseDialog {
    private static final String TAG = ImAccessoryMenuDialog.class.getSimpleName();

    /**
     * Codes passed to menuItemClick, one per menu entry, numbered 0 to 2.
     */
    public static final int fileMenuItem = 0;
    public static final int picMenuItem = 1;
    public static final int cameraMenuItem = 2;
    TextView fileMenu;
    TextView picMenu;
    TextView cameraMenu;

    private OnMenuItemClickListener mItemClickListener;

    //回调
    public interface OnMenuItemClickListener {
        void menuItemClick(int menuItem);
    }

    public ImAccessoryMenuDialog(Context context, int style, int animStyle, int gravity, boolean canceledOnTouchOutside,
                                 OnMenuItemClickListener listener) {
        super(context, style, animStyle, gravity, canceledOnTouchOutside);
        this.mItemClickListener = listener;
    }

    @Override
    protected View initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.yck_diy_dialog_im_accessory_menu, null);
        fileMenu = (TextView) v.findViewById(R.id.fileMenu);
        picMenu = (TextView) v.findViewById(R.id.picMenu);
        cameraMenu = (TextView) v.findViewById(R.id.cameraMenu);
        // Registering this dialog as the listener is what sends taps into onClick; without it the
        // entries do nothing.
        fileMenu.setOnClickListener(this);
        picMenu.setOnClickListener(this);
        cameraMenu.setOnClickListener(this);
        return v;
    }



    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the double-click check, so even an ignored repeat tap
        // still clears it.
        AndroidTools.keyBoxGone(context, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // The dialog closes after each recognized entry even when no callback was set. Taps on any
        // other view are ignored and leave it open.
        if(v.getId() == R.id.fileMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(fileMenuItem);
            }
            dismiss();
        } else if(v.getId() == R.id.picMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(picMenuItem);
            }
            dismiss();
        } else if(v.getId() == R.id.cameraMenu) {
            if(mItemClickListener != null) {
                mItemClickListener.menuItemClick(cameraMenuItem);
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
        // Hides the keyboard from the focused view, if there is one, before the window closes.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();
    }
}
