/*
 * Draws the image drawable through a BitmapShader that fills a circle, a rounded rectangle or an
 * oval, then strokes the same outline with the border paint. Measuring and size changes set up the
 * geometry: a circle is forced square from the smaller spec size, while rounded and oval shapes
 * get contentRect inset by half the border width. Each draw rebuilds the shader from the current
 * drawable, scaling and centring the bitmap to cover the shape, and the rounded rectangle also
 * rebuilds its clip path. setBorderColor returns the view so calls can be chained.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import attr.AttrStyles;

/**
 * An image view that clips its drawable to a circle (shape type 0), a rounded rectangle (1)
 * or an oval (2, the default), and draws an optional border around it.
 */
public class RoundImageView extends AppCompatImageView {

    private Paint imagePaint; //画图的画笔
    private Paint borderPaint; //画边框的画笔
    private RectF contentRect; //背景区域
    private Matrix shaderMatrix; //位移缩放变换矩阵
    private BitmapShader shader; //着色器

    private int shapeType; //形状：0 圆形，1 圆角矩形，2 椭圆 (默认)
    private float borderWidth; //边框宽度，默认为0
    private int borderColor; //边框颜色 (默认白色)
    private float cornerRadius; //圆角半径(默认10)
    private float topLeftRadius; //四个对角圆角半径 (默认 0) ，四个都为0时使用cornerRadius
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Path clipPath; //剪切区域的路径
    private Path borderPath; //边框的路径
    private float circleRadius; //圆圈半径
    private int viewWidth;
    private int viewHeight;
    private int circleSize; // 宽高中较小的那个值
    /**
     * When true, buildClipPath draws corners as quadratic curves and strokes a separate border
     * path.
     */
    private boolean customCorners; //自定义圆角路径
    private boolean fitWidth; //默认为true，为true时图片在两个方向上居中

    public RoundImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        //读取属性 , 参数attributeSet 为set标签的属性 , defStyleAttr 属性在style中的某个属性ID(如果AttributeSet源中不包含该属性)
        TypedArray a = context.obtainStyledAttributes(attributeSet, AttrStyles.ROUND_IMAGE_VIEW, defStyleAttr, 0);
        // Attributes are read by position, so each index here must match the order of
        // AttrStyles.ROUND_IMAGE_VIEW.
        shapeType = a.getInt(9, 2);
        borderColor = a.getColor(1, 0xffffffff);
        borderWidth = a.getDimension(2, 0);
        // getDimension returns pixels, so the 10dp fallback is converted to pixels as well.
        cornerRadius = a.getDimension(0, dpToPx(10));
        topLeftRadius = a.getDimension(4, 0);
        bottomLeftRadius = a.getDimension(3, 0);
        topRightRadius = a.getDimension(7, 0);
        bottomRightRadius = a.getDimension(6, 0);
        fitWidth = a.getBoolean(8, true);
        customCorners = a.getBoolean(5, false);
        a.recycle();
        initPaints();
    }

    /**
     * The cast truncates, e.g. 10dp at density 2.625 is 26.25 and becomes 26.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its intrinsic
     * size, or at the view's size when it reports no intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Math.max keeps both sides at least 1 before layout, since createBitmap rejects a zero
        // size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaints() {
        clipPath = new Path();
        borderPath = new Path();
        shaderMatrix = new Matrix();
        // 画图用的画笔
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        // 画边框的画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Reads contentRect, which onSizeChanged sets only for shapes 1 and 2; onDraw calls this only
     * for shape 1.
     */
    private void buildClipPath() {
        clipPath.reset();

        // With custom corners the border is traced on contentRect, inside the view, while the fill
        // path below uses the full view size.
        if (customCorners) {
            borderPath.reset();
            // All-zero per-corner radii mean every corner uses cornerRadius, e.g. 0, 0, 0, 0 with
            // cornerRadius 26 gives 26 on each corner.
            boolean uniform = topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0;
            float tl = uniform ? cornerRadius : topLeftRadius;
            float tr = uniform ? cornerRadius : topRightRadius;
            float bl = uniform ? cornerRadius : bottomLeftRadius;
            float br = uniform ? cornerRadius : bottomRightRadius;
            borderPath.moveTo(contentRect.left + tl, contentRect.top);
            // Each corner is a quadratic curve whose control point is the rectangle corner; the
            // path runs from the top edge down the left side, along the bottom and up the right
            // side.
            borderPath.quadTo(contentRect.left, contentRect.top, contentRect.left, contentRect.top + tl);
            borderPath.lineTo(contentRect.left, contentRect.bottom - bl);
            borderPath.quadTo(contentRect.left, contentRect.bottom, contentRect.left + bl, contentRect.bottom);
            borderPath.lineTo(contentRect.right - br, contentRect.bottom);
            borderPath.quadTo(contentRect.right, contentRect.bottom, contentRect.right, contentRect.bottom - br);
            borderPath.lineTo(contentRect.right, contentRect.top + tr);
            borderPath.quadTo(contentRect.right, contentRect.top, contentRect.right - tr, contentRect.top);
            borderPath.close();
        }

        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) { // 准备绘制4个角一样的情况
            if (!customCorners) {
                // The eight values are x and y radii for the four corners, all cornerRadius here.
                clipPath.addRoundRect(contentRect, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
            } else {
                // Uses the view's full extent from 0 to viewWidth and viewHeight, not contentRect,
                // so the image reaches the view edges outside the inset border path.
                clipPath.moveTo(cornerRadius, 0);
                clipPath.quadTo(0, 0, 0, cornerRadius);
                clipPath.lineTo(0, viewHeight - cornerRadius);
                clipPath.quadTo(0, viewHeight, cornerRadius, viewHeight);
                clipPath.lineTo(viewWidth - cornerRadius, viewHeight);
                clipPath.quadTo(viewWidth, viewHeight, viewWidth, viewHeight - cornerRadius);
                clipPath.lineTo(viewWidth, cornerRadius);
                clipPath.quadTo(viewWidth, 0, viewWidth - cornerRadius, 0);
                clipPath.close();
            }
        } else { // 准备绘制四个对角圆角半径不同的情况,但依旧要判断是否有自定义圆角
            if (!customCorners) {
                // 顺时针方向，从左上角开始
                clipPath.addRoundRect(contentRect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
            } else {
                clipPath.moveTo(topLeftRadius, 0);
                clipPath.quadTo(0, 0, 0, topLeftRadius);
                clipPath.lineTo(0, viewHeight - bottomLeftRadius);
                clipPath.quadTo(0, viewHeight, bottomLeftRadius, viewHeight);
                clipPath.lineTo(viewWidth - bottomRightRadius, viewHeight);
                clipPath.quadTo(viewWidth, viewHeight, viewWidth, viewHeight - bottomRightRadius);
                clipPath.lineTo(viewWidth, topRightRadius);
                clipPath.quadTo(viewWidth, 0, viewWidth - topRightRadius, 0);
                clipPath.close();
            }
        }
    }

    /**
     * 利用 BitmapShader 创建 图片的着色器（告诉画笔，我们要绘制image），然后同样处理一遍 image 绘制区域、填充处理，最终将 image 通过这个 graphics parameter 绘制来显示
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the shape.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); // new 着色器
        float scale = 1.0f;
        shaderMatrix.reset();

        // Scales the shorter side to circleSize and shifts by half the overflow, e.g. a 200x100
        // bitmap into 50: scale 0.5, dx = (100 - 50) / 2 = 25, dy = 0.
        if (shapeType == 0) {
            int smallest = Math.min(bitmap.getWidth(), bitmap.getHeight()); // 最小的边
            scale = 1.0f * circleSize / smallest; // 放大倍数  >1放大  <1缩小
            float dx = (scale * bitmap.getWidth() - circleSize) / 2; // 放大或者缩小后，尺寸不同，居中放的话一定要除以2，不然的话一端超出，一端不足
            float dy = (scale * bitmap.getHeight() - circleSize) / 2;
            shaderMatrix.setTranslate(-dx, -dy);
        } else if (shapeType == 1 || shapeType == 2) {
            // A bitmap already at the view's size keeps scale 1 and no offset.
            if ((bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight())) {
                float scaleY;
                if (!fitWidth) {
                    // 等比缩放铺满控件，只在水平方向居中
                    scaleY = Math.max(1.0f * getWidth() / bitmap.getWidth(), 1.0f * getHeight() / bitmap.getHeight());
                    scale = scaleY;
                    float dx = (scaleY * bitmap.getWidth() - getWidth()) / 2; // 放大的话，尺寸增大，居中放，要乘以scaleY,减去控件的差值,
                    shaderMatrix.setTranslate(-dx, 0); // 往右为正，往左为负
                } else { // 等比缩放铺满控件，水平和垂直方向都居中
                    // E.g. a 50x100 bitmap in a 100x100 view: max(2, 1) = 2, scaled to 100x200, dx
                    // = 0, dy = (200 - 100) / 2 = 50.
                    scaleY = Math.max(1.0f * getWidth() / bitmap.getWidth(), 1.0f * getHeight() / bitmap.getHeight());
                    scale = scaleY;
                    float dx = (scaleY * bitmap.getWidth() - getWidth()) / 2; // 放大的话，尺寸增大，居中放，要乘以scaleY,减去控件的差值,
                    float dy = (scaleY * bitmap.getHeight() - getHeight()) / 2;
                    shaderMatrix.setTranslate(-dx, -dy); // 往右为正，往左为负
                }
            }
        }

        // preScale puts the scale before the translation, so points are scaled first and dx, dy
        // are in view pixels.
        shaderMatrix.preScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix); // 为着色器设置位移及缩放变换
        shader.setLocalMatrix(shaderMatrix); // 为着色器设置位移及缩放变换
        imagePaint.setShader(shader); // 画笔绑定着色器
    }

    public RoundImageView setBorderColor(int borderColor) {
        // Skips the redraw when the colour is unchanged.
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            invalidate();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // With no drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a non-bitmap drawable is rasterised again each
        // frame.
        updateShader();
        if (shapeType == 1) {
            buildClipPath();
            canvas.drawPath(clipPath, imagePaint); // 绘制图片
            // With custom corners the stroke follows borderPath, inset from the view edges;
            // otherwise it follows the fill outline.
            canvas.drawPath(customCorners ? borderPath : clipPath, borderPaint); // 绘制边框
        } else if (shapeType == 0) {
            // The centre works out to circleSize / 2, e.g. size 100 and border 4 give radius 48
            // and centre 50, so the stroke spans 46 to 50 and its outer edge meets the view edge.
            canvas.drawCircle(circleRadius + borderWidth / 2, circleRadius + borderWidth / 2, circleRadius, imagePaint);
            canvas.drawCircle(circleRadius + borderWidth / 2, circleRadius + borderWidth / 2, circleRadius, borderPaint);
        } else {
            canvas.drawOval(contentRect, imagePaint);
            canvas.drawOval(contentRect, borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == 0) {
            // circleSize / 2 is integer division, e.g. 101 gives 50 before half the border is
            // subtracted.
            circleSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            circleRadius = circleSize / 2 - borderWidth / 2f;
            // Replaces the measured size so a circle view is square.
            setMeasuredDimension(circleSize, circleSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Shape 0 never sets contentRect; it draws from circleRadius instead.
        if (shapeType == 1 || shapeType == 2) {
            // 背景区域 , 偏移一半的边框宽度
            contentRect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }
}
