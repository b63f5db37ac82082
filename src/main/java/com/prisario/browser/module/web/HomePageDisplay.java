/*
 * Builds the home page tile grid once in the constructor and moves it in and out of the given
 * container through attach and detach. The constructor wires the adapter, a grid layout manager
 * whose column count depends on screen size and orientation, and an ItemTouchHelper for dragging
 * tiles. It then starts a weather update, loads the selected city's weather and applies the theme
 * background. Each time attach adds the grid, it queues LoadBookmarksTask on the
 * BackgroundExecutor and shows the banner ad; detach hides the ad and flushes a pending redraw.
 * needsRefresh is set by enterEditMode and cleared, with a full redraw, by refreshIfPending.
 */
package com.prisario.browser.module.web;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.CatchExceptionLayoutManager;
import com.prisario.browser.util.IntentUtils;
import com.lb.library.DensityUtil;
import com.lb.library.Logger;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;
import com.weather.callback.OnWeatherLoaded;
import com.weather.WeatherCityManager;
import com.weather.model.WeatherEntity;
import com.weather.task.WeatherLoadTask;
import yong.desk.weather.location.WeatherManager;

import secure.explorer.web.browser.R;

/**
 * Home page grid shown inside the given container. The RecyclerView is created once, then added or
 * removed by attach and detach.
 */
public final class HomePageDisplay {
	final ActivityMain activity;
	private final ViewGroup container;
	private RecyclerView recyclerView;
	HomeAdapter adapter;
	private CatchExceptionLayoutManager layoutManager;
	ItemTouchHelper touchHelper;
	/**
	 * Set by enterEditMode, read through isNeedsRefresh, and cleared by refreshIfPending just
	 * before it redraws the tiles.
	 */
	boolean needsRefresh;
	WeatherEntity homePageInfo;

	public HomePageDisplay(ActivityMain activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
		RecyclerView view;
		this.recyclerView = view = new RecyclerView(activity);
		// The padding is 8dp on the left, top and right and half that at the bottom; at a density
		// of 2 this gives 16px on those sides and 8px at the bottom.
		int padding = DensityUtil.dpToPx(activity, 8.0F);
		view.setPadding(padding, padding, padding, padding / 2);
		this.adapter = new HomeAdapter(this, activity.getLayoutInflater());
		// more columns on large screens and in landscape
		short spanCount;
		// Large screens get 5 columns (6 in landscape) and other screens get 4 (5 in landscape);
		// updateSpanCount repeats this rule.
		if (IntentUtils.isLargeScreen(activity)) {
			spanCount = 5;
			if (ScreenUtil.isLandscape(activity)) {
				spanCount = 6;
			}
		} else {
			spanCount = 4;
			if (ScreenUtil.isLandscape(activity)) {
				spanCount = 5;
			}
		}

		this.layoutManager = new CatchExceptionLayoutManager(activity, spanCount);
		// The span lookup is created here and replaced again whenever updateSpanCount changes the
		// column count.
		this.layoutManager.setSpanSizeLookup(new SingleSpanSizeLookup(this));
		this.recyclerView.setLayoutManager(this.layoutManager);
		this.recyclerView.setAdapter(this.adapter);
		// Long-press dragging of tiles goes through HomePageTouchCallback, attached to this same
		// RecyclerView.
		this.touchHelper = new ItemTouchHelper(new HomePageTouchCallback(this));
		this.touchHelper.attachToRecyclerView(this.recyclerView);
		WeatherManager.getInstance();
		// A weather refresh starts for this activity, and loadHomePageInfo then fills the tiles
		// from the cached or newly loaded city.
		WeatherManager.updateWeather(activity);
		this.loadHomePageInfo();
		this.refreshBackground();
	}

	/**
	 * Recomputes the column count for the current orientation and screen size. For example, a
	 * normal screen turned to landscape goes from 4 to 5 columns. The span lookup is then replaced
	 * to match.
	 */
	public final void updateSpanCount() {
		short spanCount;
		if (IntentUtils.isLargeScreen(this.activity)) {
			spanCount = 5;
			if (ScreenUtil.isLandscape(this.activity)) {
				spanCount = 6;
			}
		} else {
			spanCount = 4;
			if (ScreenUtil.isLandscape(this.activity)) {
				spanCount = 5;
			}
		}

		this.layoutManager.setSpanCount(spanCount);
		this.layoutManager.setSpanSizeLookup(new SingleSpanSizeLookup(this));
	}

	/**
	 * On API 21 and up, sets a ripple in color_ripple as the view background, with no content and
	 * no mask. From API 23 the radius is fixed at 44dp; on 21 and 22 the default radius applies.
	 * Below 21 the background is left as it is.
	 */
	public final void setRippleEffect(View view) {
		if (Build.VERSION.SDK_INT >= 21) {
			RippleDrawable ripple;
			if (Build.VERSION.SDK_INT >= 23) {
				ripple = new RippleDrawable(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this
								.activity, R.color.color_ripple)),
						(Drawable) null, (Drawable) null);
				ripple.setRadius(DensityUtil.dpToPx(this.activity, 44.0F));
			} else {
				ripple = new RippleDrawable(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this
								.activity, R.color.color_ripple)),
						(Drawable) null, (Drawable) null);
			}

			ViewUtil.setBackground(view, ripple);
		}

	}

	/**
	 * If the selected city already carries a current temperature, DataLoadCallback receives it at
	 * once on the calling thread. Otherwise WeatherLoadTask loads it and reports to the same
	 * callback.
	 */
	public final void loadHomePageInfo() {
		WeatherManager.getInstance();
		ActivityMain context = this.activity;
		OnWeatherLoaded callback = new DataLoadCallback(this);
		WeatherCityManager.getInstance(context);
		WeatherEntity city = WeatherCityManager.getSelectedCity();
		// use the cached city when it already has weather data, otherwise load it
		if (city != null && city.getCurrentTemp() != null) {
			callback.onWeatherLoaded(city);
		} else {
			(new WeatherLoadTask(context, callback)).execute(new Void[0]);
		}
	}

	/**
	 * Reads the theme colour on each call, so it must run again after a theme change; it also
	 * redraws every tile.
	 */
	public final void refreshBackground() {
		this.recyclerView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Queues a LoadBookmarksTask on the BackgroundExecutor. attach calls this each time it adds
	 * the grid to the container.
	 */
	public final void registerThemeListener() {
		BackgroundExecutor.execute(new LoadBookmarksTask(this));
	}

	/**
	 * Adding only when the grid has no parent avoids adding one view twice, which addView rejects.
	 * The banner ad is shown on every call, even when the grid was already attached.
	 */
	public final void attach() {
		if (Logger.enabled) {
			Log.e("HomePageDiaplay", "attach()");
		}
		if (this.recyclerView.getParent() == null) {
			this.container.addView(this.recyclerView);
			this.registerThemeListener();
		}

		View bannerAd = this.activity.findViewById(R.id.main_banner_ad);
		bannerAd.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the grid only if it is attached, hides the banner ad, and then redraws the tiles if
	 * edit mode is pending.
	 */
	public final void detach() {
		if (Logger.enabled) {
			Log.e("HomePageDiaplay", "detach()");
		}
		if (this.recyclerView.getParent() != null) {
			this.container.removeView(this.recyclerView);
		}
		View bannerAd = this.activity.findViewById(R.id.main_banner_ad);
		bannerAd.setVisibility(View.GONE);
		this.refreshIfPending();
	}

	/**
	 * The flag is cleared before the redraw, so any tile bound during it reads isNeedsRefresh() as
	 * false.
	 */
	public final void refreshIfPending() {
		if (this.needsRefresh) {
			this.needsRefresh = false;
			this.adapter.notifyDataSetChanged();
		}

	}

	public final boolean isNeedsRefresh() {
		return this.needsRefresh;
	}

	/**
	 * Uses the same parent test that attach and detach rely on.
	 */
	public final boolean isAttached() {
		return this.recyclerView.getParent() != null;
	}

	/**
	 * Builds a dialog with a title field and an address field. Each field gets its own themed
	 * background drawable instance. AddHomeClickListener receives both fields so it can read them
	 * when the user confirms.
	 */
	public final void showAddDialog() {
		DialogParams params;
		(params = IntentUtils.buildDialogConfig(this.activity)).title = this.activity.getString(R.string.add);
		params.negativeText = this.activity.getString(R.string.cancel);
		params.positiveText = this.activity.getString(R.string.confirm);
		params.contentView = this.activity.getLayoutInflater().inflate(R.layout.layout_home_page_add, (ViewGroup) null);
		EditText titleEdit = (EditText) params.contentView.findViewById(R.id.edit_title);
		EditText addressEdit = (EditText) params.contentView.findViewById(R.id.edit_address);
		Drawable titleBackground = ThemeManager.getInstance().createEditBackground(this.activity.getResources());
		ViewUtil.setBackground(titleEdit, titleBackground);
		Drawable addressBackground = ThemeManager.getInstance().createEditBackground(this.activity.getResources());
		ViewUtil.setBackground(addressEdit, addressBackground);
		params.positiveListener = new AddHomeClickListener(this, titleEdit, addressEdit);
		ThemeManager.getInstance().applyTheme(params.contentView);
		DialogUtils.showDialog(this.activity, params);
	}

	/**
	 * Returns the grid's drawing cache bitmap. The RecyclerView owns this bitmap and reuses it for
	 * later snapshots.
	 */
	public final Bitmap getSnapshot() {
		this.recyclerView.buildDrawingCache();
		return this.recyclerView.getDrawingCache();
	}

	/**
	 * Unlike refreshIfPending, this redraws the tiles regardless of needsRefresh.
	 */
	public final void refresh() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Edit mode: the tiles show their remove buttons until refreshIfPending leaves it.
	 */
	final void enterEditMode() {
		this.needsRefresh = true;
	}
}
