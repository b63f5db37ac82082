package com.prisario.stackview.helpers;

import android.view.MotionEvent;
import android.view.View;

/**
 * What SwipeDetector asks and tells about the view a finger swipes sideways.
 */
public interface SwipeCallback {
    /**
     * The view under the touch, or null when there is none to swipe.
     */
    View findViewAt(MotionEvent event);

    /**
     * The view is back at rest after a swipe that did not go far or fast enough.
     */
    void onSwipeBegin(View view);

    /**
     * A sideways drag of the view has started; the view leaves its rest state.
     */
    void onSwipeReset(View view);

    /**
     * The view was swiped off the side.
     */
    void onSwipeFinished(View view);
}
