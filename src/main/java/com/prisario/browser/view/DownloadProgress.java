/*
 * A square download button that draws a different vector icon for each download state, plus a blue
 * progress arc over the pause icon. onSizeChanged must run before drawing: it sets the icon size,
 * the icon bounds centred in the view, and the stroke width and inset of the arc. Each icon is
 * rasterised lazily into a bitmap at that size and reused while it exists and is not recycled.
 * Callers drive it through setState and setProgress, each of which stores the value and requests a
 * redraw.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import secure.explorer.web.browser.R;

/**
 * 下载按钮：开始、等待、暂停（带进度）、重试，不同的状态显示不同的图片
 */
public class DownloadProgress extends View {

    /**
     * State codes for setState; finish shares the start icon, and resuming makes onDraw return
     * without drawing anything.
     */
    public static final int STATE_START = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_FAIL = 4;
    public static final int STATE_RESUMING = 5;

    private int state = STATE_START;

    /**
     * Fraction of a full circle swept by the arc, so 0.5 sweeps 180 degrees.
     */
    private float progress = 0f;
    /**
     * Smaller of the padded width and height in pixels, set in onSizeChanged and used as the
     * bitmap side.
     */
    private float size; // 直径
    private final Paint paint;
    private final RectF bounds;
    private final RectF arcBounds;
    private final int arcColor = 0xff4a8ff8;

    private final VectorDrawableCompat pauseDrawable; // 暂停 图片
    private final VectorDrawableCompat startDrawable; // 下载 图片
    private Bitmap startBitmap;
    private final VectorDrawableCompat waitingDrawable; // 等待
    private Bitmap waitingBitmap;
    private final VectorDrawableCompat retryDrawable; // 失败
    private Bitmap pauseBitmap;
    private Bitmap retryBitmap;

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bounds = new RectF();
        arcBounds = new RectF();
        pauseDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_pause, context.getTheme());
        waitingDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_waiting, context.getTheme());
        startDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_start, context.getTheme());
        retryDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_retry, context.getTheme());
    }

    private void drawRetry(Canvas canvas) {
        if (retryBitmap == null || retryBitmap.isRecycled()) {
            retryBitmap = toBitmap(retryDrawable);
        }
        // A null source rectangle scales the whole bitmap into bounds.
        canvas.drawBitmap(retryBitmap, null, bounds, paint);
    }

    private void drawPause(Canvas canvas) {
        if (pauseBitmap == null || pauseBitmap.isRecycled()) {
            pauseBitmap = toBitmap(pauseDrawable);
        }
        canvas.drawBitmap(pauseBitmap, null, bounds, paint);

        paint.setColor(arcColor);
        // Starts at 270 degrees, the top of the circle, and sweeps clockwise; progress 0.25 gives
        // a 90-degree arc ending at the right side.
        canvas.drawArc(arcBounds, 270, 360 * progress, false, paint);
    }

    private void drawStart(Canvas canvas) {
        if (startBitmap == null || startBitmap.isRecycled()) {
            startBitmap = toBitmap(startDrawable);
        }
        canvas.drawBitmap(startBitmap, null, bounds, paint);
    }

    private void drawWaiting(Canvas canvas) {
        if (waitingBitmap == null || waitingBitmap.isRecycled()) {
            waitingBitmap = toBitmap(waitingDrawable);
        }
        canvas.drawBitmap(waitingBitmap, null, bounds, paint);
    }

    /**
     * Bitmap.createBitmap rejects a zero or negative side, so drawing needs a size of at least one
     * pixel.
     */
    private Bitmap toBitmap(VectorDrawableCompat drawable) {
        Bitmap bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_RESUMING) {
            return;
        }
        switch (state) {
            case STATE_FAIL:
                drawRetry(canvas);
                break;
            case STATE_PAUSE:
                drawPause(canvas);
                break;
            case STATE_FINISH:
            case STATE_START:
                drawStart(canvas);
                break;
            case STATE_WAITING:
                drawWaiting(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float centerX = w / 2f, centerY = h / 2f;
        // Padding shrinks size, but bounds stay centred on the full view rather than the padded
        // area.
        size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float halfSize = size / 2;
        bounds.set(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);
        // Stroke is 3/48 of the diameter, e.g. 48 px gives 3 px; the arc rectangle is inset by
        // half the stroke, 24 - 1.5 = 22.5, so the stroke's outer edge meets bounds.
        float strokeWidth = 3 * size / 48;
        paint.setStrokeWidth(strokeWidth);
        halfSize = size / 2 - strokeWidth / 2;
        arcBounds.set(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }
}
