/*
 * Frame layout that paints a drawable over the system window insets it receives. fitSystemWindows
 * keeps a copy of the insets and schedules a redraw; draw then covers the four inset bands with
 * the drawable after the normal content. The drawable's callback points at this view only while it
 * is attached to a window.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import secure.explorer.web.browser.R;

/** 
 * 先画自己本身super.draw(canvas);  然后再在四边的插入区域画上前景
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
	private Drawable insetForeground;

	private Rect insets;

	/**
	 * One Rect is reused for all four bands, so drawing allocates nothing.
	 */
	private Rect scrimBounds;

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
		insetForeground = typedArray.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
		typedArray.recycle();
		scrimBounds = new Rect();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Nothing extra is drawn until insets have arrived, nor without an insetForeground attribute.
		if (insets == null || insetForeground == null) {
			return;
		}
		// 保存canvas状态，画完后恢复
		int count = canvas.save();
		// 抵消滚动偏移，使四边区域固定在可见范围内
		canvas.translate(getScrollX(), getScrollY());

		scrimBounds.set(0, 0, width, insets.top);  // 顶部
		insetForeground.setBounds(scrimBounds);
		insetForeground.draw(canvas);

		scrimBounds.set(0, height - insets.bottom, width, height);
		insetForeground.setBounds(scrimBounds);
		insetForeground.draw(canvas);

		// The side bands span only between the top and bottom bands, so no area is covered twice:
		// with height 1920, top 63 and bottom 126 they run from y 63 to 1794.
		scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
		insetForeground.setBounds(scrimBounds);
		insetForeground.draw(canvas);

		scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
		insetForeground.setBounds(scrimBounds);
		insetForeground.draw(canvas);
		canvas.restoreToCount(count);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		this.insets = new Rect(insets); // 这个是系统计算出来的应该保留空间，
		// The view only draws when a foreground exists; returning true without calling super
		// consumes the insets, so no padding is applied from them.
		setWillNotDraw(insetForeground == null);
		ViewCompat.postInvalidateOnAnimation(this);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (insetForeground != null) {
			insetForeground.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (insetForeground != null) {
			insetForeground.setCallback(null);
		}
	}
}
