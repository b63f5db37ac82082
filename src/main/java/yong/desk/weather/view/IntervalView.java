/*
 * Row of checkboxes for choosing the weather update interval. Each box is labelled with a value
 * from intervals plus a unit string. The box matching the stored interval is checked at start, and
 * each box gets an ItemClickListener with its own index.
 */
package yong.desk.weather.view;

import secure.explorer.web.browser.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weather.WeatherSettings;

public class IntervalView extends LinearLayout {

  /*
   * 更新间隔
   */
  final int[] intervals = new int[] { 1, 2, 3, 6, 12 };

  int selectedIndex;

  CheckBox[] checkBoxes = new CheckBox[intervals.length];

  private Context context;

  private ViewGroup container;

  private WeatherSettings settings;

  public IntervalView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public IntervalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  private void init() {
    settings = new WeatherSettings(context);
    // selectedIndex first holds the stored interval value, and the loop then turns it into a
    // position. A stored 6 becomes index 3, while a value not in the list stays as it was.
    selectedIndex = WeatherSettings.getUpdateInterval();
    for (int i = 0; i < intervals.length; i++) {
      if (intervals[i] == selectedIndex) {
        selectedIndex = i;
      }
    }
    View.inflate(context, R.layout.interval_view, this);
    container = ((ViewGroup) findViewById(R.id.interval_container));
    setupItems();
  }

  private void setupItems() {
    for (int i = 0; i < checkBoxes.length; i++) {
      // The inflated container must have at least five children, each holding interval_check and
      // interval_text views.
      View itemView = container.getChildAt(i);
      checkBoxes[i] = (CheckBox) itemView.findViewById(R.id.interval_check);

      checkBoxes[i].setChecked(i == selectedIndex);
      checkBoxes[i].setOnClickListener(new ItemClickListener(IntervalView.this, i));
      if (i < intervals.length) {
        TextView textsTextView = (TextView) itemView.findViewById(R.id.interval_text);
        textsTextView.setText(intervals[i]
            + " "
            + context.getResources().getString(R.string.interval_unit));
      }
    }
  }

  // 只勾选当前选中的间隔
  void updateCheckedStates() {
    // Unchecks every box except the one at selectedIndex, so only one box stays checked.
    for (int i = 0; i < checkBoxes.length; i++) {
      checkBoxes[i].setChecked(i == selectedIndex);
    }
  }

  OnIndexSelectedListener listener;

  public final void setListener(OnIndexSelectedListener listener) {
    this.listener = listener;
  }

}
