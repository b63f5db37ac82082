/*
 * Drives a pull-to-refresh header in DropLayout from touch events on its scroll view; action codes
 * 0, 1 and 2 are MotionEvent DOWN, UP and MOVE. A drag shows the header through top padding and
 * sets state 0 once the padding goes past zero, or 1 before that. Releasing in state 0 moves to 2
 * and starts the refresh; releasing in 1 hides the header and moves to 3. The return value tells
 * the scroll view whether the event was consumed.
 */
package yong.desk.weather;

import android.view.MotionEvent;
import android.view.View;

final class DropTouchListener implements View.OnTouchListener {
    final DropLayout layout;
    private int startY;
    
    DropTouchListener(DropLayout layout) {
        this.layout = layout;
    }
    
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case 0:
            // startY adds 1.5 times the current scroll offset, so a drag that starts in scrolled
            // content has to travel further. A touch at y 100 with scrollY 40 gives startY 160.
            startY = (int) ((int) event.getY() + layout.scrollView.getScrollY() * 1.5);
            break;
        case 1:
            if (layout.state != 2) {
            switch (layout.state) {
            case 0:
                layout.refreshing = false;
                layout.state = 2;
                layout.updateState();
                DropLayout.startRefresh(layout);
                break;
            case 1:
                layout.state = 3;
                // Padding of minus the header height moves the whole header above the view.
                layout.headerPadding = (layout.headerHeight * -1);
                layout.headerView.setPadding(0, layout.headerPadding, 0, 0);
                layout.updateState();
                break;
            default:
                break;
            }
            }
            break;
        case 2:
            int retint = layout.headerPadding;
            int ret = layout.headerHeight * -1;
            // Scrolled content or a running refresh: no header dragging
            if ((layout.scrollView.getScrollY() != 0 && retint <= ret) || layout.state == 2) {
                if (layout.refreshing || layout.state == 2) {
                    break;
                }
                layout.state = 3;
                layout.updateState();
                break;
            }
            // Half of the finger travel reveals the header. With headerHeight 100, a 260 px drag
            // gives 130 - 100 = 30, which is positive, so the state becomes 0.
            retint = (int)(event.getY() - startY);
            if (retint > 0) {
                retint = retint / 2;
                retint += layout.headerHeight * -1;
                layout.headerPadding = retint;
                layout.headerView.setPadding(0, layout.headerPadding, 0, 0);
                if (layout.headerPadding > 0) {
                    layout.state = 0;
                    // refreshing makes updateState run once when the drag first enters state 0; it
                    // is cleared on release.
                    if (!layout.refreshing) {
                        layout.refreshing = true;
                        layout.updateState();
                    }
                } else {
                    layout.state = 1;
                    layout.updateState();
                }
            }
            break;
        }
        
        // True, meaning consumed, only while the header is partly shown and no refresh is running;
        // otherwise the scroll view handles the touch itself.
        int retint = layout.headerPadding;
        int ret = layout.headerHeight * -1;
        if (retint <= ret || layout.state == 2)
            return false;
        return true;
    }
}
