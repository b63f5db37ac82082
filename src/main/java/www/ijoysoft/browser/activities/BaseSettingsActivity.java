/*
 * Builds a two-tab settings screen. A general page and an advanced page are inflated from day or
 * night layouts, handed to a SettingsPagerAdapter and shown in a MyViewPager, whose tab headers
 * are recolored as pages change. Every control is first filled from AppPreferences and then given
 * a listener that writes each change straight back, so there is no separate save step. The
 * text-size, search-engine and cookie rows open a CommonFullDialog, and the tapped row position is
 * stored as the preference index. The back button and a text-size choice both start MainActivity
 * and finish this screen.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.Dialog.MyViewPager;
import www.ijoysoft.browser.adapter.SettingsPagerAdapter;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;

public class BaseSettingsActivity extends Activity {

	MyViewPager viewPager;
	/**
	 * Holds exactly the two inflated page views with the general page first, so index 0 means the
	 * general tab and index 1 the advanced tab throughout this class.
	 */
	private List pageViews;
	private SettingsPagerAdapter pagerAdapter;
	private RelativeLayout normalSettingLayout, seniorSettingLayout, textSizeLayout,
			searchEngineLayout, cacheLayout,cookiesLayout,titleLayout;
	/**
	 * Each checkbox is mirrored one-to-one into an AppPreferences value by the listeners attached
	 * at the end of onCreate.
	 */
	private CheckBox clearCacheCheckBox, enableFlashCheckBox, javaCheckBox, enableCookiesCheckBox,savePasswordCheckBox, windowCheckBox;
	private TextView textSizeText, searchEngineText;
	private ImageView backButton;
	/**
	 * Set to this activity before any view setup and then used by the listeners for resources and
	 * theming.
	 */
	Context context;

	View normalLine, seniorLine;
	TextView normalText,seniorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the platform refuses window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Night mode is read here and again in onPageSelected, but the inflated layouts stay the
		// same for the life of the activity.
		if (AppPreferences.isNightMode()) {
			setContentView(R.layout.base_settings_night);
		}else {
			setContentView(R.layout.base_settings);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			//noinspection ResourceType,deprecation
			StatusBarHelper statusBarHelper = new StatusBarHelper(BaseSettingsActivity.this);
			statusBarHelper.setStatusBarTintEnabled(true);
			statusBarHelper.setStatusBarTintColor(AppPreferences.getStatusBarColor(BaseSettingsActivity.this));
		}

		context = this;
		normalLine = findViewById(R.id.normal_line);
		seniorLine = findViewById(R.id.senior_line);
		normalText = (TextView) findViewById(R.id.normal_text);
		seniorText = (TextView) findViewById(R.id.senior_text);

		// Initial tab highlight: the general tab gets the accent (the night color, or the theme
		// color by day) and the advanced tab gets a transparent line and a dimmed text color.
		if (AppPreferences.isNightMode()){
			normalLine.setBackgroundResource(R.color.style_night);
			normalText.setTextColor(context.getResources().getColor(R.color.style_night));
			seniorLine.setBackgroundResource(R.color.trans);
			seniorText.setTextColor(context.getResources().getColor(R.color.font_color_night));
		}else {
			AppPreferences.applyThemeColor(normalLine);
			AppPreferences.applyThemeTextColor(context,normalText);
			seniorLine.setBackgroundResource(context.getResources().getColor(R.color.trans));
			seniorText.setTextColor(Color.parseColor("#999999"));
		}
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		AppPreferences.applyThemeColor(titleLayout);
		backButton = (ImageView) findViewById(R.id.back);
		normalSettingLayout = (RelativeLayout) findViewById(R.id.normal_setting);
		seniorSettingLayout = (RelativeLayout) findViewById(R.id.senior_setting);

		pageViews = new ArrayList();
		View normalSettingView, seniorSettingView;
		LayoutInflater inflater = this.getLayoutInflater();
		inflater = LayoutInflater.from(this);
		if (AppPreferences.isNightMode()){
			normalSettingView = inflater.inflate(R.layout.settings_night, null);
			seniorSettingView = inflater.inflate(R.layout.senior_settings_night, null);
		}else {
			normalSettingView = inflater.inflate(R.layout.settings, null);
			seniorSettingView = inflater.inflate(R.layout.senior_settings, null);
		}

		// These controls are looked up on the inflated page views rather than on the activity,
		// because the pages are not part of the content view when this runs.
		textSizeLayout = (RelativeLayout) normalSettingView.findViewById(R.id.text_size_layout);
		searchEngineLayout = (RelativeLayout) normalSettingView.findViewById(R.id.search_engine_layout);
		cacheLayout = (RelativeLayout) normalSettingView.findViewById(R.id.cache);
		clearCacheCheckBox = (CheckBox) normalSettingView.findViewById(R.id.clear_cb);
		enableFlashCheckBox = (CheckBox) normalSettingView.findViewById(R.id.enable_flash_cb);
		textSizeText = (TextView) normalSettingView.findViewById(R.id.text_size);
		searchEngineText = (TextView) normalSettingView.findViewById(R.id.search_engine);


		savePasswordCheckBox = (CheckBox) seniorSettingView.findViewById(R.id.save_password_cb);
		cookiesLayout = (RelativeLayout) seniorSettingView.findViewById(R.id.cookies);
		javaCheckBox = (CheckBox) seniorSettingView.findViewById(R.id.java_cb);
		enableCookiesCheckBox = (CheckBox) seniorSettingView.findViewById(R.id.enable_cookies_cb);
		windowCheckBox = (CheckBox) seniorSettingView.findViewById(R.id.window_cb);

		
		pageViews.add(normalSettingView);
		pageViews.add(seniorSettingView);

		// The order of pageViews fixes the indices that the two tab click listeners below pass to
		// setCurrentItem.
		pagerAdapter = new SettingsPagerAdapter(pageViews);
		viewPager = (MyViewPager) findViewById(R.id.viewpage);
		viewPager.setPagerAdapter(pagerAdapter);

		normalSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		seniorSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		viewPager.setPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Highlight the tab of the selected page
				if (index == 0) {
					if (AppPreferences.isNightMode()){
						normalLine.setBackgroundResource(R.color.style_night);
						normalText.setTextColor(context.getResources().getColor(R.color.style_night));
						seniorLine.setBackgroundResource(R.color.trans);
						seniorText.setTextColor(context.getResources().getColor(R.color.font_color_night));
					}else {
						AppPreferences.applyThemeColor(normalLine);
						AppPreferences.applyThemeTextColor(context, normalText);
						seniorLine.setBackgroundResource(context.getResources().getColor(R.color.trans));
						seniorText.setTextColor(Color.parseColor("#999999"));
					}
				} else if (index == 1) {
					if (AppPreferences.isNightMode()){
						normalLine.setBackgroundResource(R.color.trans);
						normalText.setTextColor(context.getResources().getColor(R.color.font_color_night));
						seniorLine.setBackgroundResource(R.color.style_night);
						seniorText.setTextColor(context.getResources().getColor(R.color.style_night));
					}else {
						AppPreferences.applyThemeColor(seniorLine);
						AppPreferences.applyThemeTextColor(context, seniorText);
						normalLine.setBackgroundResource(context.getResources().getColor(R.color.trans));
						normalText.setTextColor(Color.parseColor("#999999"));
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves settings by launching MainActivity explicitly and then finishing, the
				// same exit used after a text-size choice.
				Intent intent = new Intent(BaseSettingsActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Text-size indices run from 0 (largest) to 4 (smallest), the same table as
		// updateTextSizeLabel. Any other stored value leaves the label as the layout supplied it.
		switch (AppPreferences.getTextSizeIndex()) {
			case 0:
				textSizeText.setText(R.string.set_largest);
				break;
			case 1:
				textSizeText.setText(R.string.set_large);
				break;
			case 2:
				textSizeText.setText(R.string.set_normal);
				break;
			case 3:
				textSizeText.setText(R.string.set_small);
				break;
			case 4:
				textSizeText.setText(R.string.set_smallest);
				break;
		}

		// Search-engine indices 0 to 7 map to fixed display names; for example, a stored 4 shows
		// DuckDuckGo and a stored 7 shows DuckDuckGo Lite. Values out of range leave the label
		// unchanged.
		switch (AppPreferences.getSearchEngineIndex()) {
			case 0:
				searchEngineText.setText("Google");
				break;
			case 1:
				searchEngineText.setText("Bing");
				break;
			case 2:
				searchEngineText.setText("Yahoo");
				break;
			case 3:
				searchEngineText.setText("StartPage");
				break;
			case 4:
				searchEngineText.setText("DuckDuckGo");
				break;
			case 5:
				searchEngineText.setText("Baidu");
				break;
			case 6:
				searchEngineText.setText("Yandex");
				break;
			case 7:
				searchEngineText.setText("DuckDuckGo Lite");
				break;
		}
		// Initial states are set before any OnCheckedChangeListener is attached below, so these
		// calls do not write the same values back into AppPreferences.
		clearCacheCheckBox.setChecked(AppPreferences.isClearCacheEnabled());
		// Flash is stored as an int, and any positive state counts as enabled; the listener below
		// only ever writes 1 or 0.
		enableFlashCheckBox.setChecked(AppPreferences.getFlashState() > 0);
		savePasswordCheckBox.setChecked(AppPreferences.isSavePasswordEnabled());
		javaCheckBox.setChecked(AppPreferences.isJavaScriptEnabled());
		enableCookiesCheckBox.setChecked(AppPreferences.isCookiesEnabled());
		windowCheckBox.setChecked(AppPreferences.isWindowEnabled());
		textSizeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the label from the stored index before the dialog opens.
				updateTextSizeLabel(AppPreferences.getTextSizeIndex());
				final CommonFullDialog dialog = new CommonFullDialog(BaseSettingsActivity.this,
						R.layout.dialog_layout, null, false);
				dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row position is stored directly as the size index, so the
						// dialog layout's rows have to run from largest to smallest to agree with
						// updateTextSizeLabel.
						AppPreferences.setTextSizeIndex(position);
						updateTextSizeLabel(position);
						dialog.dismiss();
						// A text-size change restarts MainActivity and closes settings. A
						// search-engine choice, by contrast, only updates its label and stays on
						// this screen.
						Intent intent = new Intent(BaseSettingsActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
				dialog.show();

			}
		});
		
		searchEngineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSearchEngineLabel(AppPreferences.getSearchEngineIndex());
				final CommonFullDialog dialog = new CommonFullDialog(BaseSettingsActivity.this,
						R.layout.search_engine_dialog_layout, null, false);
				dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The same position-as-index rule applies here: row i of the search-engine
						// dialog is stored as i and labelled by case i of updateSearchEngineLabel.
						AppPreferences.setSearchEngineIndex(position);
						updateSearchEngineLabel(position);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		cacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the cache row toggles the checkbox, which fires its listener
				// below, so row taps and box taps are persisted the same way.
				clearCacheCheckBox.setChecked(!clearCacheCheckBox.isChecked());
			}
		});

		AppPreferences.applyThemeCheckBox(context, clearCacheCheckBox);
		clearCacheCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppPreferences.setClearCacheEnabled(isChecked);
			}
		});

		AppPreferences.applyThemeCheckBox(context, enableFlashCheckBox);
			enableFlashCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						AppPreferences.setFlashState(1);
					} else {
						AppPreferences.setFlashState(0);
					}
				}
			});
		AppPreferences.applyThemeCheckBox(context, savePasswordCheckBox);
		savePasswordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				AppPreferences.setSavePasswordEnabled(isChecked);
			}
		});
		cookiesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonFullDialog dialog = new CommonFullDialog(BaseSettingsActivity.this,
						R.layout.cookies_dialog_layout, null, false);
				dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cookie option is an index stored separately from the enable-cookies
						// checkbox; choosing it touches neither the checkbox nor the cookie store.
						AppPreferences.setCookiesOption(position);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		AppPreferences.applyThemeCheckBox(context, javaCheckBox);
		javaCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				AppPreferences.setJavaScriptEnabled(isChecked);
			}
		});
		AppPreferences.applyThemeCheckBox(context, enableCookiesCheckBox);
		enableCookiesCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppPreferences.setCookiesEnabled(isChecked);
				// Turning cookies off also removes every cookie held by the WebView CookieManager;
				// turning them back on restores nothing.
				if (!isChecked) {
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
				}
				
			}
		});

		AppPreferences.applyThemeCheckBox(context, windowCheckBox);
		windowCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppPreferences.setWindowEnabled(isChecked);
			}
		});
	}

	/**
	 * Maps a search-engine index from 0 to 7 to its display name, the same table onCreate uses to
	 * fill the label. Other values leave the text as it was.
	 */
	public final void updateSearchEngineLabel(int index) {
		switch (index) {
			case 0:
				searchEngineText.setText("Google");
				break;
			case 1:
				searchEngineText.setText("Bing");
				break;
			case 2:
				searchEngineText.setText("Yahoo");
				break;
			case 3:
				searchEngineText.setText("StartPage");
				break;
			case 4:
				searchEngineText.setText("DuckDuckGo");
				break;
			case 5:
				searchEngineText.setText("Baidu");
				break;
			case 6:
				searchEngineText.setText("Yandex");
				break;
			case 7:
				searchEngineText.setText("DuckDuckGo Lite");
				break;
		}
	}

	/**
	 * Maps a text-size index from 0 (largest) to 4 (smallest) onto its string resource. Other
	 * values leave the label unchanged.
	 */
	public final void updateTextSizeLabel(int index) {
		switch (index) {
			case 0:
				textSizeText.setText(R.string.set_largest);
				break;
			case 1:
				textSizeText.setText(R.string.set_large);
				break;
			case 2:
				textSizeText.setText(R.string.set_normal);
				break;
			case 3:
				textSizeText.setText(R.string.set_small);
				break;
			case 4:
				textSizeText.setText(R.string.set_smallest);
				break;
		}
	}

}
