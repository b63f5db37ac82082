/*
 * Draws a stroked circle that fits the smaller side of a fixed width and height, shaded by a sweep
 * gradient from transparent to white around the center.
 */
package com.lb.library.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

public final class SpinnerDrawable extends Drawable
    {

	private int width;
	private int height;

	private Paint paint;

	public SpinnerDrawable(int width, int height, int size)
	    {
		super();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size);
		this.width = width;
		this.height = height;
		paint.setShader(new SweepGradient(width / 2, height / 2, 0, Color.WHITE));
	    }

	/**
	 * CommenProgressView calls this on resize to decide whether a new drawable is needed.
	 */
	public final boolean hasSizeChanged(int width, int height)
	    {
		return (width != this.width || height != this.height);
	    }

	@Override
	public final void draw(Canvas canvas)
	    {
		// The stroke width is subtracted so the stroke stays inside the bounds: 100 by 80 with a
		// 12 pixel stroke gives radius (80 - 12) / 2 = 34.
		canvas.drawCircle(width / 2, height / 2, (Math.min(width, height) - paint.getStrokeWidth()) / 2, paint);
	    }

	@Override
	public final int getOpacity()
	    {
		return PixelFormat.TRANSLUCENT;
	    }

	@Override
	public final void setAlpha(int alpha)
	    {
		paint.setAlpha(alpha);
	    }

	@Override
	public final void setColorFilter(ColorFilter cf)
	    {
		paint.setColorFilter(cf);
	    }

    }
