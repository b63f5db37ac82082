package cn.voilet.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stand-in for the wheel picker library, which no registry serves: a small working picker on the
 * platform NumberPicker, with only the members the app calls.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the items the wheel offers. */
    public void a(ArrayWheelAdapter adapter) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, adapter.getItemsCount() - 1));
        setDisplayedValues(adapter.getItems());
    }

    /** Makes the wheel wrap around past its ends. */
    public void c() {
        setWrapSelectorWheel(true);
    }

    /** Sets the number of rows shown; the platform picker always shows three. */
    public void a() {
    }

    /** Moves the wheel to the given item index. */
    public void a(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
