/*
 * Settings screen that binds its switches and value rows to SettingsManager, writes user changes
 * back to it, and reports through finish() whether a flagged setting changed. refreshSettingValues
 * pulls the stored values into the views, and onCheckedChanged and the three choice dialogs push
 * changes back out. Each choice dialog pairs an id array with a label array in the same index
 * order. It also creates an AtomicInteger holding the live choice and passes it to separate group
 * and confirm listener objects. The theme is set before inflation and reapplied to the item
 * backgrounds in onThemeChanged, and onConfigurationChanged keeps the text size dialog's height in
 * step with the orientation.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.module.web.WebSettingsParams;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.concurrent.atomic.AtomicInteger;

import secure.explorer.web.browser.R;

public class ActivitySetting extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Indexed by the stored text size value, from largest at 0 to smallest at 4. The order must
	 * match the checkbox ids in the text size dialog.
	 */
	static final int[] textSizeLabels = new int[] { R.string.setting_text_largest, R.string.setting_text_large, R.string.setting_text_normal, R.string.setting_text_small, R.string.setting_text_smallest };

	private static final int[] searchEngineLabels = new int[] { R.string.setting_search_google, R.string.setting_search_bing, R.string.setting_search_yahoo, R.string.setting_search_startpage, R.string.setting_search_duckduckgo,
			R.string.setting_search_baidu, R.string.setting_search_yandex, R.string.setting_search_duckduckgo_lite };

	/**
	 * Indexed by getLockWindowStyle(): 0 auto, 1 portrait, 2 landscape, the same order as the
	 * checkbox ids in showScreenOrientationDialog.
	 */
	static final int[] screenOrientationLabels = new int[] { R.string.setting_screen_auto, R.string.setting_screen_portrait, R.string.setting_screen_landscape };

	/**
	 * Indexed by getClickScrollType(), in the same order as the checkbox ids in
	 * showQuickPageFlipDialog.
	 */
	static final int[] quickPageFlipLabels = new int[] { R.string.setting_quick_close, R.string.setting_quick_volume, R.string.setting_quick_left, R.string.setting_quick_right };
	/**
	 * Set by the layout-affecting switches or by markPreferenceChanged, never reset, and sent back
	 * with the result in finish().
	 */
	private boolean preferenceChanged = false;

	private Toolbar toolbar;

	private LinearLayout resetDefaultLayout;
	private SwitchCompat windowSlideSwitch;
	private SwitchCompat enableWindowSwitch;
	private SwitchCompat restoreLastSwitch;
	private SwitchCompat exitClearSwitch;
	private SwitchCompat savePasswordSwitch;
	private SwitchCompat cookiesSwitch;
	private SwitchCompat jsSwitch;

	private View itemLayout1, itemLayout2, itemLayout3;

	private View backgroundView;
	private View titleLine;

	TextView textSizeText;
	TextView screenOrientationText;
	TextView quickPageFlipText;
	private TextView downloadLocationText;

	/**
	 * Content of the most recent text size dialog. It is set when that dialog opens and never
	 * cleared, so onConfigurationChanged keeps resizing it even after the dialog is dismissed.
	 */
	private View textSizeDialogView;

	@Override
	protected final int getLayoutId()
	{
		// The theme has to be in place before the layout's views are inflated, so it is applied
		// here, before the layout id is used, rather than in initContent.
		setTheme(ThemeManager.getInstance().isNightMode() ? R.style.ThemeColor1 : R.style.ThemeColor0);
		return R.layout.activity_setting;
	}

	@Override
	protected final void initContent(Bundle savedInstanceState)
	{
		toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
		toolbar.setNavigationOnClickListener(new SettingBackListener(this));

		findViewById(R.id.setting_text_size).setOnClickListener(this);
		findViewById(R.id.setting_screen_orientation).setOnClickListener(this);
		findViewById(R.id.setting_quick_page_flip).setOnClickListener(this);
		findViewById(R.id.setting_clear_data).setOnClickListener(this);

		itemLayout1 = findViewById(R.id.ll_1);
		itemLayout2 = findViewById(R.id.ll_2);
		itemLayout3 = findViewById(R.id.ll_3);
		backgroundView = findViewById(R.id.background);
		titleLine = findViewById(R.id.main_title_line);

		resetDefaultLayout = (LinearLayout) findViewById(R.id.setting_reset_default);
		resetDefaultLayout.setOnClickListener(this);

		windowSlideSwitch = (SwitchCompat) findViewById(R.id.setting_window_slide);
		windowSlideSwitch.setOnCheckedChangeListener(this);
		enableWindowSwitch = (SwitchCompat) findViewById(R.id.setting_enable_window);
		enableWindowSwitch.setOnCheckedChangeListener(this);
		restoreLastSwitch = (SwitchCompat) findViewById(R.id.setting_restore_last);
		restoreLastSwitch.setOnCheckedChangeListener(this);
		exitClearSwitch = (SwitchCompat) findViewById(R.id.setting_exit_clear);
		exitClearSwitch.setOnCheckedChangeListener(this);
		savePasswordSwitch = (SwitchCompat) findViewById(R.id.setting_save_password);
		savePasswordSwitch.setOnCheckedChangeListener(this);
		cookiesSwitch = (SwitchCompat) findViewById(R.id.setting_enable_cookies);
		cookiesSwitch.setOnCheckedChangeListener(this);
		jsSwitch = (SwitchCompat) findViewById(R.id.setting_enable_js);
		jsSwitch.setOnCheckedChangeListener(this);

		textSizeText = (TextView) findViewById(R.id.setting_text_size_text);
		screenOrientationText = (TextView) findViewById(R.id.setting_screen_orientation_text);
		quickPageFlipText = (TextView) findViewById(R.id.setting_quick_page_flip_text);
		downloadLocationText = (TextView) findViewById(R.id.setting_download_location_text);
		// Has to come after every view field above is assigned, since it writes into all of them.
		// The switch listeners are already attached, but setChecked is not a press, so
		// onCheckedChanged ignores these updates.
		refreshSettingValues();

		// Flash settings are only offered below API 17
		if (Build.VERSION.SDK_INT >= 17)
		{
			findViewById(R.id.setting_flash_layout).setVisibility(View.GONE);
			findViewById(R.id.flash_line).setVisibility(View.GONE);
			findViewById(R.id.setting_flash_divider).setVisibility(View.GONE);
		}
		else
		{
			SwitchCompat flashSwitch = (SwitchCompat) findViewById(R.id.setting_flash);
			flashSwitch.setOnCheckedChangeListener(this);
		}
		applyActionBarHeight();

		// Applies the current theme once at startup; it needs the layouts and toolbar looked up
		// above.
		onThemeChanged();
	}

	@Override
	public final void onThemeChanged()
	{
		super.onThemeChanged();
		ThemeManager.getInstance().styleToolbar(toolbar);
		// Both branches set every themed view, so switching modes fully overwrites the previous
		// backgrounds. Night mode takes its color from the theme, and day mode uses a fixed color.
		if (ThemeManager.getInstance().isNightMode())
		{
			resetDefaultLayout.setBackgroundResource(R.drawable.setting_item_background_night);
			itemLayout1.setBackgroundResource(R.drawable.setting_item_background_night);
			itemLayout2.setBackgroundResource(R.drawable.setting_item_background_night);
			itemLayout3.setBackgroundResource(R.drawable.setting_item_background_night);

			backgroundView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
			titleLine.setBackgroundResource(R.drawable.top_title_line_night);
		}
		else
		{
			resetDefaultLayout.setBackgroundResource(R.drawable.setting_item_background);
			itemLayout1.setBackgroundResource(R.drawable.setting_item_background);
			itemLayout2.setBackgroundResource(R.drawable.setting_item_background);
			itemLayout3.setBackgroundResource(R.drawable.setting_item_background);

			backgroundView.setBackgroundColor(0xffeeeeee);
			titleLine.setBackgroundResource(R.drawable.top_title_line);
		}

	}

	@Override
	public void finish()
	{
		// The extra is attached on every exit path, including the toolbar back arrow, so the
		// caller always gets RESULT_OK and reads "PreferenceChanged" to learn whether a flagged
		// setting changed.
		Intent data = new Intent();
		data.putExtra("PreferenceChanged", preferenceChanged);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * Public, so code that holds this activity can flag a change that finish() must report.
	 */
	public final void markPreferenceChanged()
	{
		preferenceChanged = true;
	}

	public final void refreshSettingValues()
	{
		// The modulo keeps a stored value of 0 or more inside the array. For example, a stored
		// text size of 6 gives 6 % 5 = 1, which shows setting_text_large instead of throwing.
		textSizeText.setText(textSizeLabels[SettingsManager.getInstance().getTextSize() % textSizeLabels.length]);
		screenOrientationText.setText(screenOrientationLabels[SettingsManager.getInstance().getLockWindowStyle() % screenOrientationLabels.length]);
		quickPageFlipText.setText(quickPageFlipLabels[SettingsManager.getInstance().getClickScrollType() % quickPageFlipLabels.length]);
		downloadLocationText.setText(getString(R.string.setting_internal_storage) + "/" + SettingsManager.getInstance().getDownloadPath());
		// setChecked here fires onCheckedChanged, but isPressed is false, so nothing is written
		// back.
		windowSlideSwitch.setChecked(SettingsManager.getInstance().isWindowSlide());
		enableWindowSwitch.setChecked(SettingsManager.getInstance().isWindow());
		restoreLastSwitch.setChecked(SettingsManager.getInstance().isResetTab());
		exitClearSwitch.setChecked(SettingsManager.getInstance().isCache());
		savePasswordSwitch.setChecked(SettingsManager.getInstance().isPassword());
		cookiesSwitch.setChecked(SettingsManager.getInstance().isCookies());
		jsSwitch.setChecked(SettingsManager.getInstance().isJava());
	}

	/**
	 * Builds a three-choice dialog where checkbox i stands for orientation value i. The live
	 * choice is passed to the group listener and, together with the starting value, to the confirm
	 * listener.
	 */
	private void showScreenOrientationDialog()
	{
		DialogParams builder = IntentUtils.buildDialogConfig(this);
		builder.title = getString(R.string.setting_screen_orientation);
		builder.contentView = getLayoutInflater().inflate(R.layout.dialog_setting_screen_orientation, null);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveText = getString(R.string.confirm);

		final int[] viewIds = new int[] { R.id.setting_screen_auto, R.id.setting_screen_portrait, R.id.setting_screen_landscape };
		final int initialChoice = SettingsManager.getInstance().getLockWindowStyle();
		// A mutable holder passed to both listener objects, so a choice made through the
		// checkboxes is seen when the confirm button is pressed. A plain int would be copied into
		// each listener.
		final AtomicInteger currentChoice = new AtomicInteger(initialChoice);
		final AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[viewIds.length];
		final CompoundButton.OnCheckedChangeListener checkListener = new ScreenOrientationCheckBoxGroupListener(this, viewIds, currentChoice, checkBoxes);
		for (int i = 0; i < viewIds.length; i++)
		{
			final AppCompatCheckBox checkBox = (AppCompatCheckBox) builder.contentView.findViewById(viewIds[i]);
			// The box is checked before its listener is attached, so setting the initial state
			// does not reach the group listener.
			checkBox.setChecked(i == currentChoice.get());
			checkBox.setOnCheckedChangeListener(checkListener);
			checkBoxes[i] = checkBox;
		}
		builder.positiveListener = new ScreenOrientationConfirmListener(this, currentChoice, initialChoice);
		// Applies the current theme to the inflated content so the dialog matches night or day
		// mode.
		ThemeManager.getInstance().applyTheme(builder.contentView);
		DialogUtils.showDialog(this, builder);
	}

	/**
	 * Same pattern as the orientation dialog, with four page-flip options indexed by
	 * getClickScrollType().
	 */
	private void showQuickPageFlipDialog()
	{
		DialogParams builder = IntentUtils.buildDialogConfig(this);
		builder.title = getString(R.string.setting_quick_page_flip);
		builder.contentView = getLayoutInflater().inflate(R.layout.dialog_setting_quick_page_flip, null);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveText = getString(R.string.confirm);

		final int[] viewIds = new int[] { R.id.setting_quick_close, R.id.setting_quick_volume, R.id.setting_quick_left, R.id.setting_quick_right };
		final int initialChoice = SettingsManager.getInstance().getClickScrollType();
		final AtomicInteger currentChoice = new AtomicInteger(initialChoice);
		final AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[viewIds.length];
		final CompoundButton.OnCheckedChangeListener checkListener = new QuickPageFlipCheckBoxGroupListener(this, viewIds, currentChoice, checkBoxes);
		for (int i = 0; i < viewIds.length; i++)
		{
			final AppCompatCheckBox checkBox = (AppCompatCheckBox) builder.contentView.findViewById(viewIds[i]);
			checkBox.setChecked(i == currentChoice.get());
			checkBox.setOnCheckedChangeListener(checkListener);
			checkBoxes[i] = checkBox;
		}
		builder.positiveListener = new QuickPageFlipConfirmListener(this, currentChoice, initialChoice);
		ThemeManager.getInstance().applyTheme(builder.contentView);
		DialogUtils.showDialog(this, builder);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only react to changes made by the user, not by setChecked()
		if (buttonView.isPressed())
		{
			// Maps each switch id to its SettingsManager setter. Window slide, enable window,
			// restore last and flash (when stored) mark preferenceChanged. The exit-clear,
			// password, JavaScript and cookie switches are stored without flagging it.
			switch (buttonView.getId())
			{
				case R.id.setting_window_slide:
					SettingsManager.getInstance().setWindowSlide(isChecked);
					preferenceChanged = true;
					break;

				case R.id.setting_enable_window:
					SettingsManager.getInstance().setWindow(isChecked);
					preferenceChanged = true;
					break;

				case R.id.setting_restore_last:
					SettingsManager.getInstance().setResetTab(isChecked);
					preferenceChanged = true;
					break;

				case R.id.setting_exit_clear:
					SettingsManager.getInstance().setCache(isChecked);
					break;

				case R.id.setting_save_password:
					SettingsManager.getInstance().setPassword(isChecked);
					break;

				case R.id.setting_enable_js:
					SettingsManager.getInstance().setJava(isChecked);
					break;

				case R.id.setting_enable_cookies:
					SettingsManager.getInstance().setCookies(isChecked);
					// Cookie acceptance is also pushed to the web settings right away, not only
					// stored.
					WebSettingsParams.setAcceptCookies(this, isChecked);
					break;

				case R.id.setting_flash:
					if (isChecked && IntentUtils.isPackageInstalled(this, "com.adobe.flashplayer"))
					{
						DialogParams builder = IntentUtils.buildDialogConfig(this);
						builder.title = getString(R.string.setting_flash);
						builder.message = getString(R.string.setting_flash_warning);
						builder.positiveText = getString(R.string.confirm);
						DialogUtils.showDialog(this, builder);
					}
					else
					{
						SettingsManager.getInstance().setFlash(isChecked);
						preferenceChanged = true;
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.setting_text_size:
				DialogParams builder = IntentUtils.buildDialogConfig(this);
				builder.title = getString(R.string.setting_text_size);

				// Kept in the field so that a later rotation can resize this view through
				// onConfigurationChanged.
				textSizeDialogView = getLayoutInflater().inflate(R.layout.dialog_setting_text_size, null);
				// Sized for the current orientation before the dialog is shown.
				updateDialogHeight(textSizeDialogView, getResources().getConfiguration());

				builder.contentView = textSizeDialogView;
				builder.negativeText = getString(R.string.cancel);
				builder.positiveText = getString(R.string.confirm);

				// Same order as textSizeLabels, so box i stands for stored text size i.
				final int[] viewIds = new int[] { R.id.setting_text_largest, R.id.setting_text_large, R.id.setting_text_normal, R.id.setting_text_small, R.id.setting_text_smallest };
				final int initialChoice = SettingsManager.getInstance().getTextSize();
				final AtomicInteger currentChoice = new AtomicInteger(initialChoice);
				final AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[viewIds.length];
				final CompoundButton.OnCheckedChangeListener checkListener = new TextSizeCheckBoxGroupListener(this, viewIds, currentChoice, checkBoxes);
				for (int i = 0; i < viewIds.length; i++)
				{
					final AppCompatCheckBox checkBox = (AppCompatCheckBox) builder.contentView.findViewById(viewIds[i]);
					checkBox.setChecked(i == currentChoice.get());
					checkBox.setOnCheckedChangeListener(checkListener);
					checkBoxes[i] = checkBox;
				}
				builder.positiveListener = new TextSizeConfirmListener(this, currentChoice, initialChoice);

				ThemeManager.getInstance().applyTheme(builder.contentView);
				DialogUtils.showDialog(this, builder);
				break;

			case R.id.setting_screen_orientation:
				showScreenOrientationDialog();
				break;

			case R.id.setting_quick_page_flip:
				showQuickPageFlipDialog();
				break;

			case R.id.setting_clear_data:
				// Opens the separate clear-data screen; nothing here is changed or flagged.
				AndroidUtil.start(this, ActivityClearCache.class);
				break;

			case R.id.setting_reset_default:
				// Reset needs confirmation; the reset itself runs in ClearDataListener, and only
				// when the positive button is pressed.
				DialogParams builderReset = IntentUtils.buildDialogConfig(this);
				builderReset.title = getString(R.string.setting);
				builderReset.message = getString(R.string.setting_reset_default_tip);
				builderReset.negativeText = getString(R.string.cancel);
				builderReset.positiveText = getString(R.string.confirm);
				builderReset.positiveListener = new ClearDataListener(this);
				DialogUtils.showDialog(this, builderReset);
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Null until the text size dialog has been opened once.
		if (textSizeDialogView != null)
		{
			updateDialogHeight(textSizeDialogView, newConfig);
		}
	}

	// Caps the dialog content height in landscape so it fits on screen
	private void updateDialogHeight(View dialogView, Configuration newConfig)
	{
		// Expects the dialog layout to contain a view with the id content_view. The height rule is
		// reapplied on every call, so rotating back to portrait restores WRAP_CONTENT.
		View contentView = dialogView.findViewById(R.id.content_view);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			params.height = getResources().getDimensionPixelSize(R.dimen.setting_dialog_content_view);
		}
		else
		{
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// Reassigning the params makes the view lay out again with the new height; changing the
		// field alone would not be picked up.
		contentView.setLayoutParams(params);
	}
}
