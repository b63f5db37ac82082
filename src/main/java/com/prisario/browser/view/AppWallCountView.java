/*
 * A small square view that draws a white, centred text label, starting as 7 until setText replaces
 * it. Measuring sizes it to the height of 10dp text plus 5dp on both axes, and drawing shrinks
 * text of two or more characters to 72% so it still fits that square.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private float textSize;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "7";
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = dpToPx(getContext(), 10);
    }

    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns a baseline that centres the font's full top-to-bottom box on centerY, e.g. top -10,
     * bottom 3, descent 2 gives centerY - 2 + 6.5 = centerY + 4.5.
     */
    public static float centerBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - fm.descent + (fm.bottom - fm.top) / 2f;
    }

    /**
     * Ascent is negative, so descent - ascent is the positive line height, rounded up to whole
     * pixels.
     */
    public static int textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2f, centerBaseline(paint, getHeight() / 2f) - 0.5f, paint);
        } else if (text != null) {
            paint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2f - 0.5f, centerBaseline(paint, getHeight() / 2f) - 2f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // Both axes get the same EXACTLY spec, so the parent's specs are ignored and the view is
        // square.
        int size = MeasureSpec.makeMeasureSpec(textHeight(paint) + dpToPx(getContext(), 5), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
