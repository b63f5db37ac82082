package cn.voilet.ui.wheel;

/**
 * Stand-in for the wheel picker library's array adapter: the labels a WheelView offers.
 */
public class ArrayWheelAdapter {
    private final String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
    }

    int getItemsCount() {
        return items.length;
    }

    String[] getItems() {
        return items;
    }
}
