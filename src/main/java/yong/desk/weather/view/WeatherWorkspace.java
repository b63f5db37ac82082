/*
 * Shows one full-size weather page per saved city, side by side in a horizontal strip, and lets
 * the user swipe between them. Pages are built only when the view is constructed; a city without a
 * current temperature gets an unfilled page and a background ViewRefresher. Touch handling drags
 * the strip, and on release snapToScreen starts the Scroller toward a page, which computeScroll
 * then applies frame by frame. Landing on a different page stores that index through GAPP, starts
 * a RefreshTask thread and the widget update service, and shows the new city name. Every measure
 * pass re-reads the saved index and jumps to that page.
 */
package yong.desk.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.Calendar;

import com.weather.WeatherCityManager;
import com.weather.WeatherIcons;
import com.weather.model.WeatherEntity;

import secure.explorer.web.browser.R;
import yong.desk.weather.GAPP;
import yong.desk.weather.service.UpdateDeskWidgetService;

@SuppressLint("HandlerLeak")
public class WeatherWorkspace extends ViewGroup {
	public WeatherWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeatherWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	Context context;

	/**
	 * Index of the page the strip is settled on; it is re-read from GAPP at construction and on
	 * each measure pass, and changed by snapToScreen.
	 */
	int currentScreen;
	/**
	 * Horizontal distance in pixels a finger must travel before onInterceptTouchEvent takes the
	 * gesture away from the pages.
	 */
	private int touchSlop;
	private Scroller scroller;
	private LayoutInflater inflater;

	private void init() {
		context = getContext();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		currentScreen = GAPP.loadCityIndex();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs last because building pages needs the context and inflater set above.
		loadScreens();
	}

	public Handler updateHandler = new LoadingHandler(this);

	public Handler refreshHandler = new ResultHandler(this);

	/**
	 * Clamps the target to an existing page and animates there; the city-change work runs only
	 * when a scroll is actually needed and the page differs.
	 */
	private void snapToScreen(int whichScreen) {

		// For example, with 3 pages a request for 5 becomes 2 and a request for -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the view has no width yet, both sides are 0, so nothing scrolls and no city change
		// happens.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration is 2 ms per pixel, so a one-page move at width 720 animates over 1440
			// ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();

			if (whichScreen != currentScreen) {
				final int cCIndex = currentScreen;
				// The new page's city is stored as selected before currentScreen moves, then
				// refreshed on a background thread.
				GAPP.selectCity(whichScreen);
				currentScreen = whichScreen;
				new Thread(new RefreshTask(this)).start();
				// A failure to start the widget service is only printed, so the page switch still
				// completes.
				try {
					context.startService(new Intent(context, UpdateDeskWidgetService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A blank name is shown when no cities remain.
				if (WeatherCityManager.getInstance(context).getCityCount() == 0)
					WeatherViewManager.getInstance().showCityName("");
				else {
					WeatherViewManager.getInstance().showCityName(
							WeatherCityManager.getInstance(context).getCity(currentScreen).getCityName());
					int curIcon = Integer
							.valueOf(WeatherCityManager.getInstance(context).getCity(cCIndex).getWeatherCode())
							.intValue();
					int nextIcon = Integer
							.valueOf(WeatherCityManager.getInstance(context).getCity(currentScreen)
									.getWeatherCode())
							.intValue();
				}
			}
		}
	}

	/**
	 * Rebuilds every page from WeatherCityManager in city order, so child i always belongs to city
	 * i.
	 */
	private void loadScreens() {
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int cCount = WeatherCityManager.getInstance(context).getCityCount();
		// With no cities a single unfilled page keeps the strip from being empty.
		if (cCount == 0) {
			View view = createEmptyPage();
			this.addView(view, 0, lp);
		} else {
			for (int i = 0; i < cCount; i++) {
				View view = null;
				// A city without a current temperature gets an unfilled page now and is filled by
				// a ViewRefresher thread for index i.
				if (WeatherCityManager.getCity(i).getCurrentTemp() == null) {
					view = createEmptyPage();
					new Thread(new ViewRefresher(this, i)).start();
				} else {
					WeatherEntity entity = WeatherCityManager.getCity(i);
					view = inflater.inflate(R.layout.weather_page, null);
					bindWeather(entity, view);
				}
				this.addView(view, i, lp);
			}
			currentScreen = GAPP.loadCityIndex();
			// Called from the constructor before layout, getWidth() is 0 here, so this scrolls
			// nothing; onMeasure does the actual positioning.
			snapToScreen(currentScreen);
		}
	}
	
	/**
	 * Inflates the normal page layout without binding, so it shows only the layout's own defaults.
	 */
	private View createEmptyPage() {
		View view = inflater.inflate(R.layout.weather_page, null);
		return view;
	}
	
	/**
	 * Fills a weather_page view from the entity: each label is a string resource, a space and the
	 * value, with units added for percent, km, mb and mm.
	 */
	public final void bindWeather(WeatherEntity entity, View view) {
		TextView tv_observationTime = (TextView) view.findViewById(R.id.observation_time);

		tv_observationTime.setText(context.getResources().getString(R.string.observation_time) + " "
				+ entity.getObservationTime());

		TextView tv_sunriseTime = (TextView) view.findViewById(R.id.sunrise);
		tv_sunriseTime.setText(context.getResources().getString(R.string.sunrise) + " "
				+ entity.getDay0().getSunrise());
		TextView tv_sunsetTime = (TextView) view.findViewById(R.id.sunset);
		tv_sunsetTime.setText(context.getResources().getString(R.string.sunset) + " "
				+ entity.getDay0().getSunset());
		ImageView iv_weatherIcon = (ImageView) view.findViewById(R.id.weather_icon);
		iv_weatherIcon.setImageResource(WeatherIcons.iconFor(entity.getWeatherCode(),
				"day0"));
		TextView tv_cloudCover = (TextView) view.findViewById(R.id.cloud_cover);
		tv_cloudCover.setText(context.getString(R.string.cloud_cover) + " "
				+ entity.getCloudCover() + "%");
		TextView tv_humidity = (TextView) view.findViewById(R.id.humidity);
		tv_humidity.setText(context.getString(R.string.humidity) + " "
				+ entity.getHumidity() + "%");
		TextView tv_visibility = (TextView) view.findViewById(R.id.visibility);
		tv_visibility.setText(context.getString(R.string.visibility) + " "
				+ entity.getVisibility() + "km");
		TextView tv_pressure = (TextView) view.findViewById(R.id.pressure);
		tv_pressure.setText(context.getString(R.string.pressure) + " "
				+ entity.getPressure() + "mb");
		TextView tv_precipMM = (TextView) view.findViewById(R.id.precipitation);
		tv_precipMM.setText(context
				.getString(R.string.precipitation) + " " + entity.getPrecipMM() + "mm");

		TextView tv_weatherDesc = (TextView) view.findViewById(R.id.weather_desc);
		tv_weatherDesc.setText(entity.getWeatherDesc());
		// DAY_OF_WEEK runs from 1 to 7, so wday runs from 0 to 6.
		int wday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

		TextView tv_day0 = (TextView) view.findViewById(R.id.today);
		String wlabel = WeatherIcons.dayName(wday);
		tv_day0.setText(entity.getDay0().getDate() + " (" + wlabel + ")");

		LinearLayout day1 = (LinearLayout) view.findViewById(R.id.forecast_day1);
		TextView tv_day1Week = (TextView) day1.findViewById(R.id.week_day);
		// Forecast day n uses (wday + n) % 7 to wrap the week; for example wday 5 with n 2 gives
		// 0.
		tv_day1Week.setText(WeatherIcons.dayName((wday + 1) % 7));
		ImageView iv_day1 = (ImageView) day1.findViewById(R.id.day_icon);
		// Today's icon is looked up with "day0", each forecast icon with "day_other".
		iv_day1.setImageResource(WeatherIcons.iconFor(entity.getDay1().getWeatherInfo().getWeatherCode(), "day_other"));
		TextView tv_day1Low = (TextView) day1.findViewById(R.id.temp_range);
		tv_day1Low.setText(entity.getDay1TempRange());
		LinearLayout day2 = (LinearLayout) view.findViewById(R.id.forecast_day2);
		TextView tv_day2Week = (TextView) day2.findViewById(R.id.week_day);
		tv_day2Week.setText(WeatherIcons.dayName((wday + 2) % 7));
		ImageView iv_day2 = (ImageView) day2.findViewById(R.id.day_icon);
		iv_day2.setImageResource(WeatherIcons.iconFor(entity.getDay2().getWeatherInfo().getWeatherCode(), "day_other"));
		TextView tv_day2Low = (TextView) day2.findViewById(R.id.temp_range);
		tv_day2Low.setText(entity.getDay2TempRange());
		LinearLayout day3 = (LinearLayout) view.findViewById(R.id.forecast_day3);
		TextView tv_day3Week = (TextView) day3.findViewById(R.id.week_day);
		tv_day3Week.setText(WeatherIcons.dayName((wday + 3) % 7));
		ImageView iv_day3 = (ImageView) day3.findViewById(R.id.day_icon);
		iv_day3.setImageResource(WeatherIcons.iconFor(entity.getDay3().getWeatherInfo().getWeatherCode(), "day_other"));
		TextView tv_day3Low = (TextView) day3.findViewById(R.id.temp_range);
		tv_day3Low.setText(entity.getDay3TempRange());
		LinearLayout day4 = (LinearLayout) view.findViewById(R.id.forecast_day4);
		TextView tv_day4Week = (TextView) day4.findViewById(R.id.week_day);
		tv_day4Week.setText(WeatherIcons.dayName((wday + 4) % 7));
		ImageView iv_day4 = (ImageView) day4.findViewById(R.id.day_icon);
		iv_day4.setImageResource(WeatherIcons.iconFor(entity.getDay4().getWeatherInfo().getWeatherCode(), "day_other"));
		TextView tv_day4Low = (TextView) day4.findViewById(R.id.temp_range);
		tv_day4Low.setText(entity.getDay4TempRange());
	}

	/**
	 * Called while drawing; as long as the Scroller is still animating, this applies its position
	 * and requests another frame, and it stops once the animation ends.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * Last finger x, shared by both touch handlers; intercept sets it only on down, so the first
	 * move onTouchEvent sees scrolls by the whole distance since the press.
	 */
	private float lastX;
	/**
	 * 1 while the workspace owns the gesture, 0 otherwise.
	 */
	private int dragging = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// Once dragging, moves are taken at once without re-checking the slop.
		if (action == MotionEvent.ACTION_MOVE && dragging != 0) {
			return true;
		}

		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(lastX - x);
			// For example, with a slop of 16 px a 20 px move from the press point starts the drag
			// and steals the gesture from the page.
			if (xDiff > touchSlop) {
				dragging = 1;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			// A press during a running snap animation is intercepted at once, so the user can
			// catch the moving strip.
			dragging = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			break;
		}

		return dragging != 0;
	}

	/**
	 * Places visible children left to right at their measured widths; because onMeasure gives each
	 * child the full width, page i starts at i times the width.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * Both dimensions must be exact, otherwise an IllegalStateException is thrown; each page is
	 * then measured to exactly the workspace's size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// This runs on every measure pass, so each pass jumps straight to the saved page; for
		// example, index 2 at width 720 gives scrollX 1440.
		currentScreen = GAPP.loadCityIndex();
		scrollTo(currentScreen * width, 0);
	}

	private VelocityTracker mVelocityTracker;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event and recycled on ACTION_UP or ACTION_CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press stops any snap in progress, leaving the strip where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and reveals the next page; there is no
			// clamp, so the strip can be dragged past either end until release snaps it back.
			int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final int velocityX;
			final int SNAP_VELOCITY = 600;

			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second, and currentScreen is still the page settled on
			// before this drag.
			velocityTracker.computeCurrentVelocity(1000);
			velocityX = (int) velocityTracker.getXVelocity();

			// A fast rightward fling above 600 px/s goes back one page and a fast leftward fling
			// goes forward one page, each only if such a page exists.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				int width = getWidth();
				// Otherwise the nearest page wins: at width 720, scrollX 1000 gives (1000 + 360) /
				// 720 = 1, scrollX 1100 gives 2, and -400 gives -40 / 720 = 0.
				final int whichScreen = (getScrollX() + width / 2) / width;
				snapToScreen(whichScreen);
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			dragging = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps to the nearest page without considering fling speed.
			snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			dragging = 0;
			break;
		}
		// Always claims the event, so the rest of the gesture keeps arriving here.
		return true;
	}

}
