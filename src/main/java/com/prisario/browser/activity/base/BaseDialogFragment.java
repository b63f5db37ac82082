/*
 * Base for dialog fragments that lays out the dialog window on each start. By default the window
 * is centred, full screen width, wraps its content and dims what is behind it by half. Subclasses
 * change these settings by overriding the small getters, which onStart reads every time. Dismiss
 * events are passed on to dismissListener when it is set.
 */
package com.prisario.browser.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.lb.library.ScreenUtil;

import secure.explorer.web.browser.R;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach. getDialogWidth reads it, so the width can only be worked out after attach.
     */
    protected Activity activity;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Null by default; onStart passes the result straight to setBackgroundDrawable.
     */
    protected Drawable getDialogBackground() {
        return null;
    }
    /**
     * 对话框宽度
     */
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth(activity);
    }
    /**
     * 对话框高度，默认是包裹内容
     */
    protected int getDialogHeight() {
        return LayoutParams.WRAP_CONTENT;
    }
    /**
     * 背后阴影透明度
     */
    protected float getDialogDimAmount() {
        // 0.5 darkens the content behind the dialog by half; 0 would mean no dim and 1 fully dark.
        return 0.5f;
    }
    /**
     * 是否点击外围取消，默认是true
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title bar, and theme 0 keeps the default theme for that
        // style.
        setStyle(STYLE_NO_TITLE, 0);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, and then any set listener is told of the dismiss.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart because the dialog and its window exist by then.
        // The getters are called again on every start.
        LayoutParams dialogParams = this.getDialog().getWindow().getAttributes();
        dialogParams.gravity = Gravity.CENTER;
        dialogParams.width = this.getDialogWidth();
        dialogParams.height = this.getDialogHeight();
        // The width comes from getDialogWidth, so the horizontal margin is cleared rather than
        // added on top of it.
        dialogParams.horizontalMargin = 0;
        dialogParams.dimAmount = this.getDialogDimAmount();
        // Every dialog built on this class uses the same enter and exit animation style.
        dialogParams.windowAnimations = R.style.dialog_anim_translate_r2t_style;
        this.getDialog().getWindow().setAttributes(dialogParams);
        this.getDialog().getWindow().setBackgroundDrawable(this.getDialogBackground());
        // Uses isCancelableOnTouchOutside, which is true by default, so tapping outside closes the
        // dialog unless a subclass returns false.
        this.getDialog().setCanceledOnTouchOutside(this.isCancelableOnTouchOutside());
    }

}
