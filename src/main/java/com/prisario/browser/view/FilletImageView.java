/*
 * Draws a square image view with chosen corners cut round. Each draw renders the view into a
 * same-size offscreen bitmap, erases the area outside each enabled corner arc with a DST_OUT
 * paint, then copies the result onto the real canvas. Radii and corner flags are set in
 * initAttributes, which every constructor calls before any drawing.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prisario.browser.StyleAttrs;
import com.prisario.browser.view.square.SquareImageView;

public class FilletImageView extends SquareImageView {

	//圆角半径
	private int radiusX = 10;
	private int radiusY = 10;
	// Porter-Duff compositing  混合模式
	private Paint cornerPaint;
	private Paint bitmapPaint;
	//是否要处理左上角、左下角、右上角、右下角
	private boolean roundTopLeft;
	private boolean roundBottomLeft;
	private boolean roundTopRight;
    private boolean roundBottomRight;
	
	public FilletImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	
	public FilletImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}


	public FilletImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	//解析出来dimensionPixelSize宽度和高度,要不要处理左上角,左下角,右上角,右下角
	private void initAttributes(Context context, AttributeSet attrs) {
		
		// With XML attributes the radii are read as pixel sizes, falling back to 10 px without
		// density scaling, and a corner stays square unless its flag is set. Without attributes
		// the 10 is scaled as dp, so at density 3 both radii are 30 px, yet no corner flag is set
		// and nothing is rounded.
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.FILLET_RADIUS);// 读取属性值
			radiusX = a.getDimensionPixelSize(0, radiusX); //圆角宽度
			radiusY = a.getDimensionPixelSize(1, radiusY);//圆角高度
			a.recycle();
			
			a = context.obtainStyledAttributes(attrs, StyleAttrs.FILLET_CORNERS);
			roundTopLeft = a.getBoolean(0, false);  //左上
			roundBottomLeft = a.getBoolean(1, false);//左下
			roundTopRight = a.getBoolean(2, false); //右上
			roundBottomRight = a.getBoolean(3, false); //右下
			a.recycle();
		}
		else {
			float density = context.getResources().getDisplayMetrics().density;
			radiusX=(int) (radiusX*density); //圆角宽度
            radiusY=(int) (radiusY*density); //圆角高度
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);  //圆角区域的颜色
		cornerPaint.setAntiAlias(true);  //设置抗锯齿，平滑过度
		// DST_OUT clears the destination wherever this paint draws, whatever its color, leaving
		// those pixels transparent.
		cornerPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));// DST_OUT: 画到的区域变为透明

		bitmapPaint = new Paint();
		// A null Xfermode draws the finished bitmap with ordinary source-over blending.
		bitmapPaint.setXfermode(null);
	}

	
	// 需要绘制父类的内容,就要先把这个SquareImageView画进去,然后才是圆角区域,
	// 如果你先绘制4个圆角区域，就是完全透明,叠加上SquareImageView后，没有圆角区域
	@Override
	public void draw(Canvas canvas) {
		try {
			// 先画到一张与控件同样大小的bitmap上，再在上面挖去圆角
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(bitmap);
			super.draw(tempCanvas); //把SquareImageView画在tempCanvas中间

			// 在tempCanvas需要处理的角落各绘制一个圆角之外的区域path,用cornerPaint挖成透明
			if (roundTopLeft) {
				// The path goes from (0, radiusY) to the corner, across to (radiusX, 0), then back
				// along the arc of the 2×radius oval; with radius 10 the erased piece lies between
				// the 10×10 corner square and the quarter circle of the 0..20 oval.
				Path path = new Path();
				path.moveTo(0, radiusY);
				path.lineTo(0, 0);
				path.lineTo(radiusX, 0);
				path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90,
						-90);
				path.close();
				// 左上角圆角之外的区域透明
				tempCanvas.drawPath(path, cornerPaint);
			}

			// The other three corners mirror this shape, each arc starting where its two straight
			// edges end.
			if (roundTopRight) {
				Path path = new Path();
				path.moveTo(getWidth(), radiusY);
				path.lineTo(getWidth(), 0);
				path.lineTo(getWidth() - radiusX, 0);
				path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2), -90, 90);
				path.close();
				// 右上角圆角之外的区域透明
				tempCanvas.drawPath(path, cornerPaint);
			}

			if (roundBottomLeft) {
				Path path = new Path();
				path.moveTo(0, getHeight() - radiusY);
				path.lineTo(0, getHeight());
				path.lineTo(radiusX, getHeight());
				path.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2, getHeight()), 90, 90);
				path.close();
				// 左下角圆角之外的区域透明
				tempCanvas.drawPath(path, cornerPaint);
			}

			if (roundBottomRight) {
				Path path = new Path();
				path.moveTo(getWidth() - radiusX, getHeight());
				path.lineTo(getWidth(), getHeight());
				path.lineTo(getWidth(), getHeight() - radiusY);
				path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
				path.close();
				// 右下角圆角之外的区域透明
				tempCanvas.drawPath(path, cornerPaint);
			}

			//把加工好的bitmap（圆角区域为透明）画到真正的canvas上
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			// The temporary bitmap is released as soon as it has been copied onto the real canvas.
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
