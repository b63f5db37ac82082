package com.lb.library.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * What {@link DialogUtils#showDialog} shows: texts, listeners, window and button styles. Sizes are
 * in pixels; an unset (0 or null) style keeps the platform's look.
 */
public class DialogParams {
    public String title;
    public String message;
    /** Shown below the message, above the buttons. */
    public View contentView;
    public String positiveText;
    public String negativeText;
    /** Called with the dialog on a button click; the listener dismisses it. A button without one dismisses the dialog. */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnKeyListener keyListener;

    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public Drawable background;
    public float dimAmount = 0.35f;

    public int titleTextSize;
    public int messageTextSize;
    public int buttonTextSize;
    public Typeface titleTypeface;
    public Typeface buttonTypeface;
    public int titleColor;
    public int messageColor;

    public Drawable positiveButtonBackground;
    public Drawable negativeButtonBackground;
    public Drawable neutralButtonBackground;
    public int positiveButtonTextColor;
    public int negativeButtonTextColor;
    public int neutralButtonTextColor;
}
