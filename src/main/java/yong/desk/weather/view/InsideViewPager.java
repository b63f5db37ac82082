/*
 * ViewPager that decides once per gesture whether its parent may take the touch. A first move that
 * is upward and more horizontal than vertical keeps the gesture in the pager. Any other first move
 * lets the parent intercept.
 */
package yong.desk.weather.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InsideViewPager extends ViewPager {

  public InsideViewPager(Context context) {
    super(context);
  }

  public InsideViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The flag is set on the first move and cleared on any action other than down or move.
   */
  boolean gestureDecided = false;
  float downX;
  float downY;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      getParent().requestDisallowInterceptTouchEvent(false);
      if (!gestureDecided) {
        downX = event.getX();
        downY = event.getY();
      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

    	if (!gestureDecided) {
                // decide the gesture
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Example: a move of 30 across and 10 up gives 0.33, so the pager keeps the
                // gesture. A zero horizontal move gives Infinity or NaN, and both fail the "< 1"
                // test, so the parent may intercept.
                float absK = Math.abs(moveY / moveX);

                // moving upward and mostly horizontally keeps the touch in this pager.
                if (event.getY() < downY && absK < 1.0f) {
                  getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                  getParent().requestDisallowInterceptTouchEvent(false);
                }
                gestureDecided = true;
              }
    } else {
      // Clearing the flag here lets the next down record a fresh start point.
      gestureDecided = false;
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    return super.onTouchEvent(event);
  }
}
