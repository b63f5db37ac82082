/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false both touch handlers
 * return false without asking the pager, so it neither intercepts nor scrolls and children keep
 * their touches.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public final void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs on every ACTION_DOWN, even with paging disabled, so click listeners
        // and accessibility still see the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.performClick();
        }

        return this.pagingEnabled && super.onTouchEvent(event);
    }
    
    @Override
	public boolean performClick() {
		return super.performClick();
	}
}
