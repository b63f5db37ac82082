/*
 * A frame layout that inflates its child layout into itself and, while attached to a window,
 * registers as a listener with the skin manager and the app-wall manager. On detach it unregisters
 * only from the app-wall manager. Its refresh callback does nothing.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import secure.explorer.web.browser.R;

import appwall.AppWallManager;
import skin.SkinManager;
import wall.AppWall;

public class AppWallAnimParent extends FrameLayout implements AppWall.AnimListener {

    public AppWallAnimParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppWallAnimParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root makes the layout's views direct children of this
        // frame.
        inflate(context, R.layout.layout_appwall_child, this);
    }

    @Override
    public void registerSkin() {
        SkinManager.getInstance().addListener(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        registerSkin();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
