/*
 * Grid layout manager that passes all three standard GridLayoutManager constructors straight
 * through. Its only change is a layout pass that catches IndexOutOfBoundsException.
 * HomePageDisplay uses it for its tile grid.
 */
package com.prisario.browser.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CatchExceptionLayoutManager extends GridLayoutManager {
	public CatchExceptionLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public CatchExceptionLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	public CatchExceptionLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// layout pass that logs IndexOutOfBoundsException instead of crashing
	@Override
	public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			// The stack trace is printed and the pass ends there, so children stay as far as the
			// parent layout got.
			e.printStackTrace();
		}
	}
}
