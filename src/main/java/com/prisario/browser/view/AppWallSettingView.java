/*
 * A clickable settings row that inflates its layout, shows the app-wall gift count in a count
 * badge and opens the app wall when tapped. On attach it refreshes the count at once, then listens
 * for data changes until detached. A count of zero hides the badge with INVISIBLE, so its space
 * stays reserved.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import secure.explorer.web.browser.R;

import appwall.AppWallManager;
import wall.AppWall;

public class AppWallSettingView extends RelativeLayout implements View.OnClickListener, AppWall.DataListener {

    private final AppWallCountView countView;

    public AppWallSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_setting_gift, this);
        countView = findViewById(R.id.main_gift_count);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshing before registering makes the badge current even if no change event arrives.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        int count = AppWallManager.getInstance().getGiftCount();
        countView.setText(String.valueOf(count));
        countView.setVisibility(count == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

}
