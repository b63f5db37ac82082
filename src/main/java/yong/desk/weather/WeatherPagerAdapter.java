/*
 * ViewPager adapter whose pages are the views held in MainActivity's cityList. Each view is added
 * when its page is instantiated and removed when it is destroyed, and it serves as its own page
 * key. The page count follows the list size.
 */
package yong.desk.weather;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public final class WeatherPagerAdapter extends PagerAdapter {

    final MainActivity activity;

    public WeatherPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.activity.cityList.get(position % this.activity.cityList.size()), 0);
        return this.activity.cityList.get(position % this.activity.cityList.size());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so an identity check matches a page to its view.
        return view == object;
    }

    @Override
    public final int getCount() {
        return this.activity.cityList.size();
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        // Removal is skipped when the list has shrunk to the position or below, e.g. position 3
        // after the list drops to 3 entries.
        if (position <= this.activity.cityList.size() - 1) {
            ((ViewPager) container).removeView((View) this.activity.cityList.get(position));
        }
    }
}
