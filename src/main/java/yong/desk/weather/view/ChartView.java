/*
 * Two custom views that chart five days of temperatures from int arrays given through setData.
 * Both compute a column width, a vertical scale and base lines from the view size on each draw.
 * ChartView draws a high curve in the upper half and a low curve in the lower half, with a ring on
 * today's high point. InsideViewPager and IntervalView are a touch-routing ViewPager and a
 * checkbox picker for the update interval.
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

public class ChartView extends View {

  /**
   * Both arrays stay null until valid data arrives, and onDraw draws nothing while either is null.
   */
  private int[] highValues;
  private int[] lowValues;

  public int textSize;
  public int lineInset;
  private int pointRadius;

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

  public ChartView(Context context) {
    super(context);
    initPaints(context);
  }

  /**
   * An array is taken only when it is non-null with exactly five entries. Otherwise the previous
   * array is kept, so a bad high array does not block a valid low one.
   */
  public void setData(int[] highValues, int[] lowValues) {
    if (highValues != null && highValues.length == 5) {
      this.highValues = highValues;
    }

    if (lowValues != null && lowValues.length == 5) {
      this.lowValues = lowValues;
    }

    // postInvalidate schedules a redraw and may be called from a non-UI thread.
    postInvalidate();
  }

  /**
   * This helper and min expect at least one element, since they read index 0 first.
   */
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

  public ChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(context);
  }

  private void initPaints(Context context) {

    // Software rendering is set here, before any drawing takes place.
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
    int highColor = getResources().getColor(R.color.high_temperature);
    highPaint.setColor(highColor);

    strokePaint = new Paint();
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setAntiAlias(true);
    strokePaint.setColor(highColor);

    firstHighPaint = new Paint();
    // This is three times the normal stroke width, used for the ring around the first high point.
    firstHighPaint.setStrokeWidth(strokeWidth * 3);
    firstHighPaint.setStyle(Paint.Style.STROKE);
    firstHighPaint.setAntiAlias(true);
    int firstHighColor = getResources().getColor(R.color.current_high_temperature);
    firstHighPaint.setColor(firstHighColor);

    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    int textColor = getResources().getColor(R.color.chart_text);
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
    dashPaint.setPathEffect(new DashPathEffect(new float[]{4.0F, 6.0F}, 0.0F));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 执行在画布上绘制图形的操作。
    if (highValues == null || lowValues == null) {
      return;
    }

    // The width is split into five equal columns, and each point sits at the center of its column.
    columnWidth = this.getWidth() / 5;
    viewHeight = this.getHeight();
    columnCenter = columnWidth / 2;
    // Example: a height of 400 with a topPadding of 30 gives (400 - 60) / 8 = 42, so highBaseY =
    // 72 and lowBaseY = 200 + 42 = 242.
    gridStep = (viewHeight - topPadding * 2) / (2 * 4);
    highBaseY = topPadding + gridStep;
    if (max(highValues) - min(highValues) == 0) {
      highScale = 0;
    } else {
      // This is integer pixels per degree. For highs from 20 to 30 with a height of 400, 340 / 40
      // = 8, so the high curve spans 80 px below highBaseY. A range above 85 in that example
      // rounds the scale to 0 and flattens the curve. A zero range is handled separately to avoid
      // dividing by zero.
      highScale = (viewHeight - topPadding * 2)
          / (4 * ((max(highValues) - min(highValues))));
    }
    if (max(lowValues) - min(lowValues) == 0) {
      lowScale = 0;
    } else {
      lowScale = (viewHeight - topPadding * 2)
          / (4 * ((max(lowValues) - min(lowValues))));
    }
    lowBaseY = viewHeight / 2 + gridStep;

    for (int i = 0; i < highValues.length; i++) {
      // y is the base plus scale × (max − value), so the largest value sits on the base line and
      // warmer days appear higher.
      canvas.drawCircle(columnCenter + columnWidth * i, highBaseY
          + highScale * (max(highValues) - highValues[i]), pointRadius, highPaint);
      // Each label sits 10dp above its point and is shifted left by half the text size to roughly
      // center it.
      canvas.drawText(String.valueOf(highValues[i]) + "°", columnCenter
          + columnWidth * i - textSize / 2, highBaseY
          + highScale * (max(highValues) - highValues[i])
          - DensityUtil.dpToPx(getContext(), 10), textPaint);
      if (i > 0) {
        // Each segment joins the previous point to this one, pulled in by lineInset at both ends
        // so it does not run through the dots.
        canvas.drawLine(columnCenter + columnWidth * (i - 1) + lineInset,
            highBaseY + highScale * (max(highValues) - highValues[i - 1]), columnCenter
                + columnWidth * i - lineInset, highBaseY + highScale
                * (max(highValues) - highValues[i]), highPaint);
      }
    }
    for (int i = 0; i < lowValues.length; i++) {
      // The first low point uses firstLowPaint, which is set to the same color as lowPaint.
      if (i == 0) {
        canvas.drawCircle(columnCenter + columnWidth * i, lowBaseY
                + lowScale * (max(lowValues) - lowValues[i]), pointRadius,
            firstLowPaint);
      } else {
        canvas.drawCircle(columnCenter + columnWidth * i, lowBaseY
                + lowScale * (max(lowValues) - lowValues[i]), pointRadius,
            lowPaint);
      }
      // Low labels sit 20dp below their points, the reverse of the high labels.
      canvas.drawText(String.valueOf(lowValues[i]) + "°", columnCenter
          + columnWidth * i - textSize / 2, lowBaseY + lowScale
          * (max(lowValues) - lowValues[i]) + DensityUtil.dpToPx(getContext(), 20), textPaint);
      if (i > 0) {
        canvas.drawLine(columnCenter + columnWidth * (i - 1) + lineInset,
            lowBaseY + lowScale * (max(lowValues) - lowValues[i - 1]), columnCenter
                + columnWidth * i - lineInset,
            lowBaseY + lowScale * (max(lowValues) - lowValues[i]), lowPaint);
      }
    }

    // Drawn last, this ring lies on top of the first high dot. Its radius is 12 raw pixels, not
    // dp.
    canvas.drawCircle(columnCenter + columnWidth * (0), highBaseY + highScale
        * (max(highValues) - highValues[0]), 12, firstHighPaint);
  }

}
