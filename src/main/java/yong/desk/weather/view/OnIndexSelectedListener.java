/*
 * ItemClickListener calls this with the interval stored at the clicked position.
 */
package yong.desk.weather.view;

public interface OnIndexSelectedListener {

	public abstract void onIndexSelected(int interval);
}
