/*
 * Builds each dialog's view tree in code from a DialogParams: a vertical stack of an optional
 * title, message and content view, then a right-aligned button row. It then shows the dialog and
 * applies its size and dim. Each shown dialog joins the shared dialogs list until
 * DialogDismissListener removes it on dismiss, which is how dismiss(Activity) and dismissAll find
 * the open ones. createText also builds ListItemAdapter's rows.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dialogs built from {@link DialogParams} and keeps them until they are dismissed.
 */
public final class DialogUtils {
    /**
     * Package-visible so DialogDismissListener can remove a dialog once it is dismissed.
     */
    static final List<Dialog> dialogs = new ArrayList<>();

    /**
     * Shows a dialog with the title, the message, the content view and the negative and positive
     * buttons that are set.
     */
    public static Dialog showDialog(Activity activity, DialogParams p) {
        Dialog dialog = new Dialog(activity);
        // The owner is what dismiss(Activity) compares against.
        dialog.setOwnerActivity(activity);
        // Requested before setContentView, as the platform requires; any title is drawn as a
        // TextView in the layout instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels, e.g. 48 at density 3; half of it spaces the message, the
        // buttons and the bottom edge.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (p.title != null) {
            root.addView(createText(activity, p.title, p.titleTextSize, p.titleColor, p.titleTypeface, null));
        }
        if (p.message != null) {
            TextView message = createText(activity, p.message, p.messageTextSize, p.messageColor, null, null);
            message.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(message);
        }
        if (p.contentView != null) {
            // A view may have only one parent, so a content view kept from an earlier dialog is
            // detached first, or addView would throw.
            if (p.contentView.getParent() != null) {
                ((ViewGroup) p.contentView.getParent()).removeView(p.contentView);
            }
            root.addView(p.contentView);
        }
        LinearLayout buttons = new LinearLayout(activity);
        // Negative is added first, so with END gravity the positive button sits rightmost.
        buttons.setGravity(Gravity.END);
        if (p.negativeText != null) {
            TextView negative = createText(activity, p.negativeText, p.buttonTextSize,
                    p.negativeButtonTextColor, p.buttonTypeface, p.negativeButtonBackground);
            negative.setPadding(padding, padding / 2, padding, padding / 2);
            negative.setOnClickListener(new DialogButtonListener(dialog, p.negativeListener, DialogInterface.BUTTON_NEGATIVE));
            buttons.addView(negative);
        }
        if (p.positiveText != null) {
            TextView positive = createText(activity, p.positiveText, p.buttonTextSize,
                    p.positiveButtonTextColor, p.buttonTypeface, p.positiveButtonBackground);
            positive.setPadding(padding, padding / 2, padding, padding / 2);
            positive.setOnClickListener(new DialogButtonListener(dialog, p.positiveListener, DialogInterface.BUTTON_POSITIVE));
            buttons.addView(positive);
        }
        // With neither button text set, no empty row is added.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        dialog.setContentView(root);

        dialog.setCancelable(p.cancelable);
        dialog.setCanceledOnTouchOutside(p.canceledOnTouchOutside);
        dialog.setOnKeyListener(p.keyListener);
        dialog.setOnDismissListener(new DialogDismissListener());
        Window window = dialog.getWindow();
        if (p.background != null) {
            window.setBackgroundDrawable(p.background);
        }
        // Registered before show, so dismissAll can reach it as soon as it is on screen.
        dialogs.add(dialog);
        dialog.show();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = p.width;
        attributes.height = p.height;
        attributes.dimAmount = p.dimAmount;
        window.setAttributes(attributes);
        // dimAmount has no effect unless FLAG_DIM_BEHIND is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * A size of 0, a colour of 0, or a null typeface or background keeps the TextView default, so
     * a fully transparent colour cannot be chosen; size is in pixels, not sp.
     */
    static TextView createText(Activity activity, String text, int size, int color, Typeface typeface,
                               Drawable background) {
        TextView view = new TextView(activity);
        view.setText(text);
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        if (background != null) {
            view.setBackground(background);
        }
        return view;
    }

    /**
     * Dismisses the dialogs shown over the given activity.
     */
    public static void dismiss(Activity activity) {
        // Iterates a copy, since each dismiss leads DialogDismissListener to remove from dialogs,
        // and changing the list while looping over it would fail.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.getOwnerActivity() == activity) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Dismisses every dialog shown here.
     */
    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
    }
}
