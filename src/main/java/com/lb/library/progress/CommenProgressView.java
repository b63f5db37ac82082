/*
 * An ImageView that shows a SpinnerDrawable sized to the view and turns it with an endless
 * rotation about its center. Each size change builds a new drawable when none exists or the size
 * differs, and restarts the rotation only when both width and height are non-zero.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lb.library.DensityUtil;

public class CommenProgressView extends ImageView
    {

	private Drawable drawable;

	private RotateAnimation rotation;

	private Interpolator interpolator = new LinearInterpolator();
	private int duration = 1000;
	private int repeatMode = Animation.RESTART;

	public CommenProgressView(Context context, AttributeSet attrs, int defStyle)
	    {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    }

	public CommenProgressView(Context context, AttributeSet attrs)
	    {
		this(context, attrs, 0);
	    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	    {
		super.onSizeChanged(w, h, oldw, oldh);
		if (drawable == null ||
				((drawable instanceof SpinnerDrawable) && ((SpinnerDrawable) drawable).hasSizeChanged(w, h)))
		    {
			drawable = new SpinnerDrawable(w, h, DensityUtil.dpToPx(getContext(), 4f));
			setImageDrawable(drawable);
		    }
		if (w != 0 && h != 0)
		    {
			// The pivot uses integer division, so a 101 by 60 view turns about (50, 30).
			rotation = new RotateAnimation(0f, 359f, w / 2, h / 2);
			rotation.setDuration(duration);
			rotation.setInterpolator(interpolator);
			rotation.setFillAfter(false);
			rotation.setRepeatCount(RotateAnimation.INFINITE);
			rotation.setRepeatMode(repeatMode);
			// The old rotation is cleared before the new one starts, so only one animation with
			// the current pivot runs.
			clearAnimation();
			startAnimation(rotation);
		    }
	    }

    }
