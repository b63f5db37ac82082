/*
 * Page indicator that draws circleCount horizontal round-capped segments, 28dp long and 10dp
 * apart, centered in the view. The segment at selectedPosition is drawn in selectedColor and the
 * rest in translucent white.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class PagerIndicator extends View {
    // 固定尺寸配置（dp转px）
    private int dotWidth;
    private int dotSpacing;

    // 状态控制
    private int selectedPosition;
    /**
     * -1 is opaque white as an ARGB int; unselectedColor is white at alpha 0x66.
     */
    private int selectedColor = -1;
    private int unselectedColor = 0x66FFFFFF;
    private int circleCount = 1;

    // 绘制相关
    private Paint paint;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotWidth = DensityUtil.dpToPx(context, 28);
        dotSpacing = DensityUtil.dpToPx(context, 10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // 计算总宽度
    private int getCircleWidth() {
        // For example, 3 segments at density 2 give 3*56 + 2*20 = 208px.
        return circleCount * dotWidth + (circleCount - 1) * dotSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 水平居中起始位置
        int startX = (getWidth() - getCircleWidth()) / 2;
        int centerY = getHeight() / 2;

        // 在指定坐标绘制线段
        for (int i = 0; i < circleCount; i++) {
            // A selectedPosition outside 0..circleCount-1 leaves every segment in the unselected
            // color.
            paint.setColor(i == selectedPosition ? selectedColor : unselectedColor);
            int left = startX + i * (dotWidth + dotSpacing);
            canvas.drawLine(left, centerY, left + dotWidth, centerY, paint);
        }
    }

    // 设置参数接口
    public void setCircleCount(int count) {
        circleCount = count;
        // postInvalidate lets both setters be called off the UI thread.
        postInvalidate();
    }

    public void setSelectPosition(int position) {
        selectedPosition = position;
        postInvalidate();
    }
}
