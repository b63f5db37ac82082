/*
 * Single-curve chart: high values become dots joined by lines. Each day's high is labelled 10dp
 * above its dot and its low 20dp below the same dot, all in the out_chart color. The low values
 * only supply label text and do not place anything.
 */
package yong.desk.weather.view;

import secure.explorer.web.browser.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DensityUtil;

public class OutChartView extends View {

	public int textSize;
	public int lineInset;
	private int pointRadius;

	private int[] highValues;
	private int[] lowValues;

	public int topPadding;
	public int viewHeight;
	public int gridStep;
	public int columnWidth;
	public int columnCenter;
	private int lowScale;
	public int highScale;
	public int lowBaseY;
	public int highBaseY;

	private Paint firstHighPaint;
	public Paint lowPaint;
	public Paint textPaint;
	private Paint firstLowPaint;
	public Paint highPaint;
	private Paint strokePaint;
	private Paint dashPaint;
	
	public OutChartView(Context context) {
		super(context);
		initPaints(context);
	}

	private static int max(int[] Ints) {
		int smax = Ints[0];
		for (int i = 1; i < Ints.length; i++) {
			if (Ints[i] > smax) {
				smax = Ints[i];
			}
		}
		return smax;
	}

	private static int min(int[] Ints) {
		int smin = Ints[0];
		for (int i = 1; i < Ints.length; i++) {
			if (Ints[i] < smin) {
				smin = Ints[i];
			}
		}
		return smin;
	}

	public OutChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	/**
	 * Unlike ChartView, any arrays are accepted here. onDraw reads lowValues at each high index,
	 * so lowValues must be at least as long as highValues.
	 */
	public void setData(int[] highValues, int[] lowValues) {
		this.highValues = highValues;
		this.lowValues = lowValues;
		postInvalidate();
	}

	private void initPaints(Context context) {

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// 文字大小(里)
		textSize = DensityUtil.getTextSize(context);
		// 连线两端的缩进
		lineInset = DensityUtil.dpToPx(context, 3);
		// 点半径
		pointRadius = DensityUtil.dpToPx(context, 4);
		// 上方留空
		topPadding = DensityUtil.dpToPx(context, 22);
		// 画笔宽度
		int strokeWidth = DensityUtil.dpToPx(context, 2);

		highPaint = new Paint();
		highPaint.setStrokeWidth(strokeWidth);
		highPaint.setStyle(Paint.Style.FILL);
		highPaint.setAntiAlias(true);
		int highColor = getResources().getColor(R.color.out_chart);
		highPaint.setColor(highColor);

		strokePaint = new Paint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(highColor);

		firstHighPaint = new Paint();
		firstHighPaint.setStrokeWidth(strokeWidth * 3);
		firstHighPaint.setStyle(Paint.Style.STROKE);
		firstHighPaint.setAntiAlias(true);
		int firstHighColor = getResources().getColor(R.color.out_chart);
		firstHighPaint.setColor(firstHighColor);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		int textColor = getResources().getColor(R.color.out_chart);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);

		lowPaint = new Paint();
		lowPaint.setStrokeWidth(strokeWidth);
		lowPaint.setStyle(Paint.Style.FILL);
		lowPaint.setAntiAlias(true);
		int lowColor = getResources().getColor(R.color.low_temperature);
		lowPaint.setColor(lowColor);

		firstLowPaint = new Paint();
		firstLowPaint.setStrokeWidth(strokeWidth);
		firstLowPaint.setStyle(Paint.Style.FILL);
		firstLowPaint.setAntiAlias(true);
		int firstLowColor = getResources().getColor(R.color.low_temperature);
		firstLowPaint.setColor(firstLowColor);

		dashPaint = new Paint();
		dashPaint.setStrokeWidth(strokeWidth);
		dashPaint.setStyle(Paint.Style.FILL);
		dashPaint.setAntiAlias(true);
		dashPaint.setColor(highColor);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 4.0F, 6.0F }, 0.0F));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 执行在画布上绘制图形的操作。
		if (highValues == null || lowValues == null) {
			return;
		}

		columnWidth = this.getWidth() / 5;
		viewHeight = this.getHeight();
		columnCenter = columnWidth / 2;
		gridStep = (viewHeight - topPadding * 2 ) / (2 * 4);
		// Doubling the sum pushes the curve lower than in ChartView. With a height of 400 and a
		// topPadding of 30 this gives (30 + 42) × 2 = 144.
		highBaseY = (topPadding + gridStep) * 2;
		if (max(highValues) - min(highValues) == 0) {
			highScale = 0;
		} else {
			// The same integer pixels-per-degree as ChartView: for highs from 20 to 30 with a
			// height of 400 it is 340 / 40 = 8.
			highScale = (viewHeight - topPadding * 2)
					/ (4 * ((max(highValues) - min(highValues))));
		}
		if (max(lowValues) - min(lowValues) == 0){
			lowScale = 0;
		} else {
	     lowScale = (viewHeight - topPadding * 2)
				/ (4 * ((max(lowValues) - min(lowValues))));
		}
		lowBaseY = viewHeight / 2  + gridStep;

		for (int i = 0; i < highValues.length; i++) {
			canvas.drawCircle(columnCenter + columnWidth * i, highBaseY
					+ highScale * (max(highValues) - highValues[i]), pointRadius,
					highPaint);
			canvas.drawText(String.valueOf(highValues[i]) + "°", columnCenter
					+ columnWidth * i - textSize / 2, highBaseY
					+ highScale * (max(highValues) - highValues[i])
					- DensityUtil.dpToPx(getContext(), 10), textPaint);
			// The low label is placed 20dp below the high dot of the same day, so both labels
			// share one column and one point.
			canvas.drawText(String.valueOf(lowValues[i]) + "°", columnCenter
					+ columnWidth * i - textSize / 2, highBaseY
					+ highScale * (max(highValues) - highValues[i])
					+ DensityUtil.dpToPx(getContext(), 20), textPaint);
			if (i > 0) {
				// Segments run between consecutive high points and are inset by lineInset at both
				// ends.
				canvas.drawLine(columnCenter + columnWidth * (i - 1) + lineInset,
						highBaseY + highScale * (max(highValues) - highValues[i - 1]), columnCenter
						+ columnWidth * i - lineInset, highBaseY + highScale
						* (max(highValues) - highValues[i]), highPaint);
			}
		}
	}

}
