/*
 * Rating dialog with a row of stars, an optional "mark as rated" toggle and, from its third
 * showing onward, a promoted gift. A high rating opens the store page; a low rating reveals a
 * feedback panel. Closing the dialog may hand its callback to an exit interstitial. The static
 * field current tracks the open dialog so that AdvManager.cleanupAds can close it.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ads.core.slot.AdSlot;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.AppwallUtils;
import com.lb.library.DensityUtil;
import com.lb.library.StateDrawables;
import com.lb.library.ViewUtil;

import secure.explorer.web.browser.R;

import java.util.Iterator;
import java.util.List;

public final class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RatingListener 
{
	private AdSlot adConfig;
	/**
	 * Cleared by onDismiss, so dismissRateDialog does nothing once the user has closed the dialog.
	 */
	private static RateDialog current;
	private Runnable onFinished;
	private Activity activity;
	private View ratingPanel;
	private ImageView starIcon;

	  public static void dismissRateDialog() {
	    try {
	      if (current != null) {
	        current.dismiss();
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      // The finally block nulls the reference even when dismiss throws.
	      current = null;
	    }
	  }

	  public static void showRateDialog(AdSlot config, Activity act, Runnable run) {
	    // A null or finishing activity returns without running run, so the caller's callback is
	    // not invoked in that case.
	    if ((act == null) || (act.isFinishing()))
	      return;
	    current = new RateDialog(config, act, run);
	    current.show();
	  }

	/**
	 * Picks one gift from the data source, raises its stored show count, and fills the gift layout
	 * with its icon, name, description and a button tinted with the primary color. It returns
	 * quietly when there is no data source or every gift is filtered out.
	 */
	private void showGiftAd() {
	    GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
	    if (dataSource == null)
	      return;
	    List entities = dataSource.filterEntities(new RateGiftFilter(this));
	    
	    if (entities.isEmpty())
	      return;
	    // A priority-0 first entry is moved to the end, so other gifts are tried before it.
	    if (((GiftEntity) entities.get(0)).getPriority() == 0) {
	      entities.add(entities.remove(0));
	    }
	    SharedPreferences prefs = dataSource.getPreferences();
	    Iterator iterator = entities.iterator();
	    int count = -1;
	    GiftEntity entity;
	    // pick the first gift whose show count is zero, not a multiple of 3, or lower than the previous one
	    while (true) {
	      if (!iterator.hasNext()) {
	        entity = null;
	        break;
	      }
	      entity = (GiftEntity) iterator.next();
	      int showCount = prefs.getInt("preference_rate_show_" + entity.getId(), 0);
	      // Example: counts 3, 6, 4. The 3 and the 6 are multiples of 3 and not below the previous
	      // count, so both are passed over; 4 is chosen. With counts 3, 3 none qualifies, entity
	      // is null, and the first entry is used.
	      if (showCount == 0 || showCount % 3 != 0 || count != -1 && showCount < count) {
	        break;
	      }
	      count = showCount;
	    }
	    if (entity == null) {
	      entity = (GiftEntity) entities.get(0);
	    }
	    String key = "preference_rate_show_" + entity.getId();
	    
	    // Raising the count moves the rotation on the next time the dialog shows.
	    prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
	    ViewStub viewStub = (ViewStub) findViewById(R.id.gift_stub);
	    // ViewStub.inflate removes the stub from its parent. On a later call the stub has no
	    // parent, so the already inflated gift_layout is looked up instead.
	    View giftLayout = (viewStub != null) && (viewStub.getParent() != null) ? viewStub.inflate() : findViewById(R.id.gift_layout);
	    
	    if (giftLayout != null)
	    {
	      ImageView iconIv = (ImageView) giftLayout.findViewById(R.id.gift_icon);
	      TextView nameTv = (TextView) giftLayout.findViewById(R.id.gift_name);
	      TextView descTv = (TextView) giftLayout.findViewById(R.id.gift_desc);
	      
	      ImageLoader.display(iconIv, entity.getIconUrl());
	      nameTv.setText(entity.getName());
	      descTv.setText(entity.getDescription());
	      
	      // withRequest(null) is used to reach the singleton, but it also clears any pending slot.
	      int primaryColor = AdvManager.withRequest(null).getConfig().getPrimaryColor();
	      View downloadTv = giftLayout.findViewById(R.id.gift_download);
	      float radius = DensityUtil.dpToPx(giftLayout.getContext(), 4.0F);
	      
	      GradientDrawable normalDrawable = new GradientDrawable();
	      normalDrawable.setColor(primaryColor);
	      normalDrawable.setCornerRadius(radius);
	      
	      GradientDrawable pressedDrawable = new GradientDrawable();
	      // Keeps the RGB and caps alpha at 0x80, giving a half-transparent pressed shade.
	      pressedDrawable.setColor(primaryColor & 0x80FFFFFF);
	      pressedDrawable.setCornerRadius(radius);
	      
	      ViewUtil.setBackground(downloadTv, StateDrawables.createStateDrawable(normalDrawable, pressedDrawable));
	      // onClick reads this tag back to open the chosen gift.
	      giftLayout.setTag(entity);
	      giftLayout.setOnClickListener(this);
	    }
	 
	}

	private RateDialog(AdSlot adConfig, final Activity activity, Runnable run) {
		super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
		this.adConfig = adConfig;
		onFinished = run;
		this.activity = activity;
		this.setContentView(R.layout.rate_dialog);
		// The show count rises on each construction; for example, a stored 2 becomes 3, and 3 > 2
		// shows the gift.
		int count = RatePreferences.getInstance().getShowCount();
		RatePreferences.getInstance().setShowCount(count + 1);
		if (count + 1 > 2)
			showGiftAd();

		RatingStars ratingStar = new RatingStars((ViewGroup) findViewById(R.id.rate_stars));
		ratingStar.setListener(this);
		
		ratingPanel = findViewById(R.id.rating_panel);
		// INVISIBLE keeps the panel's space, so the dialog does not resize when a low rating
		// reveals it.
		ratingPanel.setVisibility(View.INVISIBLE);
		
		boolean active = AdvManager.withRequest(null).getConfig().isShowOnResume();
		View toggleView = findViewById(R.id.rate_toggle);
		starIcon = (ImageView) toggleView.findViewById(R.id.rate_toggle_icon);
		starIcon.setSelected(false);
		// The toggle appears only when isShowOnResume is true; otherwise it is removed from the
		// layout.
		if (!active) {
			toggleView.setVisibility(View.GONE);
			
		} else {
			int primaryColor = AdvManager.withRequest(null).getConfig().getPrimaryColor();
			Drawable normalDrawable = getContext().getResources().getDrawable(R.drawable.rate_toggle_normal);
			Drawable maskDrawable = getContext().getResources().getDrawable(R.drawable.rate_toggle_selected);
			maskDrawable.setColorFilter(new LightingColorFilter(primaryColor, 1));
			
			int[] stateEmpty = new int[0];
			int[] stateSelected = new int[] {android.R.attr.state_selected};
			StateListDrawable star = new StateListDrawable();
			// The selected state is added first, because StateListDrawable uses the first state
			// that matches and the empty set matches every state.
			star.addState(stateSelected, maskDrawable);
			star.addState(stateEmpty, normalDrawable);
			star.setState(stateEmpty);
			starIcon.setImageDrawable(star);
			toggleView.setOnClickListener(this);
		}
		
		findViewById(R.id.rate_close).setOnClickListener(this);
		this.setOnDismissListener(this);
	}

	@Override
	public final void onRatingSelected(int level) {
		RatePreferences.getInstance().markRated();
		if (level < 3) {
			ratingPanel.setVisibility(View.VISIBLE);
		} else {
			AppwallUtils.openLink(getContext(), "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
			dismissRateDialog();
			onFinished.run();
			
		}
	}

	@Override
	public final void onClick(View v) {
		if (R.id.rate_toggle == v.getId()) {
			starIcon.setSelected(!starIcon.isSelected());
		} else if (R.id.rate_close == v.getId()) {
			// Dismisses first, then counts a selected toggle as rated.
			dismissRateDialog();
			if (starIcon.isSelected()) {
			  RatePreferences.getInstance().markRated();
			}
			// Restores the dialog's slot so showExitInterstitialAd can use it. When showLogo is
			// false or no ad is shown, onFinished runs here; otherwise ExitAdListener receives it.
			if (!(AdvManager.withRequest(adConfig).getConfig().isShowLogo() && AdvManager.withRequest(adConfig).showExitInterstitialAd(activity, onFinished))) {
				onFinished.run();
			}
		} else if (v.getTag() != null && v.getTag() instanceof GiftEntity) {
			GiftEntity gift = (GiftEntity) v.getTag();
			AppWallManager.getInstance().openGift(gift);
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		current = null;
	}

	@Override
	public final void show() {
		super.show();
		if (getWindow() != null) {
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			WindowManager wind = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wind.getDefaultDisplay().getMetrics(metrics);
			float screenSize = (float) metrics.widthPixels / metrics.densityDpi;
			int windowWidth = metrics.widthPixels;
			boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			
			float widthScale;
			if (screenSize <= 2.0f) {
				widthScale = isLandscape ? 0.7f : 0.9f;
			} else if (screenSize <= 2.25f) {
				widthScale = isLandscape ? 0.68f : 0.88f;
			} else if (screenSize <= 3.75f) {
				widthScale = isLandscape ? 0.62f : 0.8f;
			} else if (screenSize <= 4.8f) {
				widthScale = isLandscape ? 0.6f : 0.7f;
			} else {
				widthScale = isLandscape ? 0.5f : 0.6f;
			}
			localLayoutParams.width = (int)(windowWidth * widthScale);
			localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			localLayoutParams.horizontalMargin = 0.0f;
			localLayoutParams.dimAmount = 0.5f;
			window.setAttributes(localLayoutParams);
			window.setBackgroundDrawableResource(R.drawable.rate_dialog_background);
		}
	}
}
