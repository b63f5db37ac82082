/*
 * Shows a floating pair of up/down buttons over a container whenever that container holds a
 * CustomWebView and the click-scroll setting is 2 or 3, and forwards taps on them to a
 * FlipListener. The helper registers itself as the container's hierarchy listener, so the button
 * view follows the web view: it is added when a web view is added and removed when one is removed.
 * Mode 2 centers the buttons vertically with no horizontal gravity, and mode 3 pins them to the
 * right edge. refresh rereads the setting and replays the add logic over the children already
 * present.
 */
package com.prisario.browser.module.web;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.browser.util.SettingsManager;
import com.lb.library.ViewUtil;

import secure.explorer.web.browser.R;

public final class FlipButtonHelper implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Inflated lazily once and then reused; a non-null parent means the buttons are currently
     * shown.
     */
    private View flipView;
    private FlipListener flipListener;
    private ViewGroup container;
    private int flipMode;

    public FlipButtonHelper(ViewGroup viewGroup) {
        container = viewGroup;
        // A ViewGroup keeps a single hierarchy listener, so this replaces any listener set on the
        // container before.
        viewGroup.setOnHierarchyChangeListener(this);
        flipMode = SettingsManager.getInstance().getClickScrollType();
    }

    private View getFlipView() {
        if (flipView == null) {
            // Inflated with no root; the layout params are supplied later by addView in
            // onChildViewAdded.
            flipView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_flip_button, null);
            final ImageView imageView = (ImageView) flipView.findViewById(R.id.flip_up);
            final ImageView imageView2 = (ImageView) flipView.findViewById(R.id.flip_down);
            ViewUtil.applyClickEffect(imageView);
            ViewUtil.applyClickEffect(imageView2);
            imageView.setOnClickListener(this);
            imageView2.setOnClickListener(this);
        }
        return flipView;
    }

    public final void refresh() {
        flipMode = SettingsManager.getInstance().getClickScrollType();
        // Removing first lets a changed mode reposition the buttons, and any mode other than 2 or
        // 3 leaves them hidden.
        removeFlipView();
        if (flipMode == 2 || flipMode == 3) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // The guard in onChildViewAdded stops a second add once the buttons are shown; the
                // button view, appended during this loop, is not a CustomWebView and is skipped.
                onChildViewAdded(container, container.getChildAt(i));
            }
        }
    }

    public final void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public final void removeFlipView() {
        if (flipView != null && flipView.getParent() != null) {
            container.removeView(flipView);
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // Adding the button view itself calls back into this method, but it fails the
        // CustomWebView test, so there is no recursion.
        if ((flipView == null || flipView.getParent() == null)
                && (child instanceof CustomWebView)) {
            if (flipMode == 2) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                container.addView(getFlipView(), layoutParams);
            } else if (flipMode == 3) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                container.addView(getFlipView(), layoutParams);
            }
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (flipView != null && flipView.getParent() != null && (child instanceof CustomWebView)) {
            container.removeView(flipView);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.flip_up) {
            if (flipListener != null) {
                flipListener.onFlipUp();
            }
        } else if (view.getId() == R.id.flip_down) {
            if (flipListener != null) {
                flipListener.onFlipDown();
            }
        }
    }
}
