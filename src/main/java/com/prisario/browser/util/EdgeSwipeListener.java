/*
 * Turns a fast horizontal fling that starts near either screen edge into a switch to the next or
 * previous tab, when WindowSlide is on.
 */
package com.prisario.browser.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prisario.browser.activity.ActivityMain;
import com.lb.library.ScreenUtil;

public final class EdgeSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final ActivityMain activity;
	private final int screenWidth;
	private int edgeThreshold;

	public EdgeSwipeListener(ActivityMain activity) {
		this.screenWidth = ScreenUtil.getScreenWidth(activity);
		// The edge zone is one fifteenth of the screen width; a 1080px screen gives 72px.
		this.edgeThreshold = (int) (this.screenWidth / 15.0F);
		this.activity = activity;
	}

	// a horizontal fling that starts near the left or right edge switches tabs
	@Override
	public final boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
		// All of these must hold: WindowSlide is on; the fling starts within the edge zone;
		// horizontal travel exceeds vertical travel; horizontal travel exceeds 100px; and
		// horizontal speed exceeds 100px per second.
		if (SettingsManager.getInstance().isWindowSlide() && (this.screenWidth - down.getX() <= this.edgeThreshold || down.getX() <= this.edgeThreshold) && Math.abs(up.getX() - down.getX()) > Math.abs(up.getY() - down.getY()) && Math.abs(up.getX() - down.getX()) > 100.0F && Math.abs(velocityX) > 100.0F) {
			// A right-to-left fling goes to the next tab, and a left-to-right fling goes to the
			// previous one.
			if (up.getX() - down.getX() < 0.0F) {
				this.activity.getTabManager().showNextTab();
			} else {
				this.activity.getTabManager().showPreviousTab();
			}
		}

		return super.onFling(down, up, velocityX, velocityY);
	}
}
