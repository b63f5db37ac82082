/*
 * Switch that replaces SwitchCompat's track and thumb with one of three icon bitmaps drawn in a
 * fixed 36dp square. init decodes and scales the bitmaps once. onDraw picks the checked icon
 * first, then the night icon, then the unchecked one. setChecked and setNight both trigger a
 * redraw.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import resource.SwitchResources;

import util.DensityUtil;

public class KevinSwitch extends SwitchCompat {

    private int iconWidth;
    private int iconHeight;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;
    private Bitmap nightBitmap;
    private Paint paint;
    private boolean nightMode = false;

    public KevinSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KevinSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both sides are 36dp regardless of the parent's measure specs, because onMeasure reports
        // exactly this size.
        iconWidth = DensityUtil.dpToPx(getContext(), 36f);
        iconHeight = DensityUtil.dpToPx(getContext(), 36f);
        // 设置开关时的图片
        checkedBitmap = BitmapFactory.decodeResource(getResources(), SwitchResources.checkedIcon);
        checkedBitmap = scaleBitmap(checkedBitmap);
        // 设置关闭时的图片
        uncheckedBitmap = BitmapFactory.decodeResource(getResources(), SwitchResources.uncheckedIcon);
        uncheckedBitmap = scaleBitmap(uncheckedBitmap);
        nightBitmap = BitmapFactory.decodeResource(getResources(), SwitchResources.nightIcon);
        nightBitmap = scaleBitmap(nightBitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        // 设置透明背景
        setBackgroundColor(Color.TRANSPARENT);
    }

    public Bitmap scaleBitmap(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Uniform scale that makes the width equal iconWidth, with the height following the
        // source's aspect ratio. For example, a 144x96 source with iconWidth 72 gets scale 0.5 and
        // becomes 72x48.
        float mScale = iconWidth / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(mScale, mScale); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the chosen bitmap appears.
        Bitmap currentBitmap;

        // 判断开关状态
        if (isChecked()) {
            currentBitmap = checkedBitmap;
        } else if (nightMode) {
            currentBitmap = nightBitmap;
        } else {
            currentBitmap = uncheckedBitmap;
        }

        // Centers the bitmap vertically in the icon box: a 48px-high bitmap in a 72px box gets top
        // (72-48)/2 = 12.
        float top = (iconHeight - currentBitmap.getHeight()) / 2f;
        // 绘制开关
        canvas.drawBitmap(currentBitmap, 0, top, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量宽度和高度
        setMeasuredDimension(iconWidth, iconHeight);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate(); // 刷新视图
    }

    public void setNight(boolean night) {
        this.nightMode = night;
        invalidate(); // 刷新视图
    }
}
