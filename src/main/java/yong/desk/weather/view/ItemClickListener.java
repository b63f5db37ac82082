/*
 * Handles a click on one position of an IntervalView: it stores that position as the selection,
 * refreshes the checked states, then reports the interval stored there.
 */
package yong.desk.weather.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final int index;
    final IntervalView view;

    ItemClickListener(IntervalView intervalview, int i) {
        view = intervalview;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        this.view.selectedIndex = index;
        this.view.updateCheckedStates();
        this.view.listener.onIndexSelected(this.view.intervals[this.view.selectedIndex]);
    }
}
