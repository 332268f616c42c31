/*
 * Shows a loading dialog whose image plays the yck_wait animation. The dialog cannot be cancelled
 * and consumes every touch. onCreate inflates the layout and starts the animation, and show
 * restarts it each time the dialog appears.
 */
package org.mitatix.diy.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torvilix.pms.R;

public class LoadingDialog extends ProgressDialog {
    // 等待动画组件
    ImageView iv_circle;
    private Context ctx = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        ctx = context;
    }

    public LoadingDialog(Context context) {
        super(context);
        ctx = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yck_diy_dialog_loading);
        //加载等待动画
        iv_circle = (ImageView) this.findViewById(R.id.iv_circle);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.ctx, R.anim.yck_wait);
        iv_circle.startAnimation(hyperspaceJumpAnimation);
        // Turns off cancelling, so the dialog stays up until code dismisses it.
        this.setCancelable(false); // 不可取消

    }
    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first call, so iv_circle is already set when it is
        // cleared and restarted here.
        iv_circle.clearAnimation();
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.ctx, R.anim.yck_wait);
        iv_circle.startAnimation(hyperspaceJumpAnimation);
    }
    /**
     * Returning true consumes every touch, so the base handling, such as cancelling on an outside
     * tap, is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
