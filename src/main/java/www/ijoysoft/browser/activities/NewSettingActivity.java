/*
 * A settings screen. onCreate picks a night or day layout, looks up every control, and attaches
 * one listener per control, each given this activity. It then restores the text-size label and the
 * seven checkbox states from AppPreferences. The text-size code runs from 0 to 4 and maps to
 * labels from largest to smallest, both in onCreate and in setTextSizeLabel, which updates the
 * label after the screen is built. Because the change listeners are attached before the saved
 * states are applied, the order of these two steps matters.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.util.AppPreferences;

public class NewSettingActivity extends Activity {

    private ImageView backButton;
    private RelativeLayout textSizeLayout;
    private TextView textSizeLabel;
    private CheckBox enableFlashCheck;
    private RelativeLayout cookiesLayout;
    private CheckBox javaCheck;
    private CheckBox savePasswordCheck;
    private CheckBox clearCacheCheck;
    private CheckBox enableCookiesCheck;
    private CheckBox windowCheck;
    private CheckBox locationCheck;
    private RelativeLayout cacheLayout;
    /**
     * A reference to this activity, set in onCreate.
     */
    NewSettingActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (AppPreferences.isNightMode()) {
            setContentView(R.layout.new_settings_activity_night);
        } else {
            setContentView(R.layout.new_settings_activity);
        }
        activity = this;

        findViewById(R.id.title_layout);
        backButton = (ImageView) findViewById(R.id.back);
        textSizeLayout = (RelativeLayout) findViewById(R.id.text_size_layout);
        cacheLayout = (RelativeLayout) findViewById(R.id.cache);
        clearCacheCheck = (CheckBox) findViewById(R.id.clear_cb);
        enableFlashCheck = (CheckBox) findViewById(R.id.enable_flash_cb);
        textSizeLabel = (TextView) findViewById(R.id.text_size);
        savePasswordCheck = (CheckBox) findViewById(R.id.save_password_cb);
        cookiesLayout = (RelativeLayout) findViewById(R.id.cookies);
        javaCheck = (CheckBox) findViewById(R.id.java_cb);
        enableCookiesCheck = (CheckBox) findViewById(R.id.enable_cookies_cb);
        windowCheck = (CheckBox) findViewById(R.id.window_cb);
        locationCheck = (CheckBox) findViewById(R.id.location_btn);


        // Each listener gets this activity, so its callback can reach the activity's members.
        backButton.setOnClickListener(new SettingBackClickListener(this));
        textSizeLayout.setOnClickListener(new TextSizeClickListener(this));
        cacheLayout.setOnClickListener(new CacheClickListener(this));
        // These are OnCheckedChangeListeners. CheckBox.setChecked calls them whenever the state
        // actually changes, so restoring a saved value below that differs from the layout's
        // initial state also runs the matching listener.
        clearCacheCheck.setOnCheckedChangeListener(new ClearCacheCheckListener(this));
        enableFlashCheck.setOnCheckedChangeListener(new EnableFlashCheckListener(this));
        savePasswordCheck.setOnCheckedChangeListener(new SavePasswordCheckListener2(this));
        cookiesLayout.setOnClickListener(new CookiesClickListener(this));
        javaCheck.setOnCheckedChangeListener(new JavaCheckListener(this));
        locationCheck.setOnCheckedChangeListener(new LocationCheckListener(this));
        enableCookiesCheck.setOnCheckedChangeListener(new EnableCookiesCheckListener(this));
        windowCheck.setOnCheckedChangeListener(new WindowCheckListener(this));

        // The stored code selects the label: 0 gives set_largest, 1 set_large, 2 set_normal, 3
        // set_small and 4 set_smallest. Any other value leaves the label the layout already shows.
        // For example, a code of 2 shows set_normal.
        int t = AppPreferences.getTextSize();
        switch (t) {
            case 0:
                textSizeLabel.setText(R.string.set_largest);
                break;
            case 1:
                textSizeLabel.setText(R.string.set_large);
                break;
            case 2:
                textSizeLabel.setText(R.string.set_normal);
                break;
            case 3:
                textSizeLabel.setText(R.string.set_small);
                break;
            case 4:
                textSizeLabel.setText(R.string.set_smallest);
                break;
        }

        // Each block below copies one boolean preference into its checkbox.
        if (AppPreferences.isClearCacheEnabled()) {
            clearCacheCheck.setChecked(true);
        } else {
            clearCacheCheck.setChecked(false);
        }

        // Any positive flash state counts as enabled, so both 1 and 2 check the box, while 0 or a
        // negative value leaves it unchecked.
        if (AppPreferences.getFlashState() > 0) {
            enableFlashCheck.setChecked(true);
        } else {
            enableFlashCheck.setChecked(false);
        }

        if (AppPreferences.isSavePasswordEnabled()) {
            savePasswordCheck.setChecked(true);
        } else {
            savePasswordCheck.setChecked(false);
        }

        if (AppPreferences.isJavaScriptEnabled()) {
            javaCheck.setChecked(true);
        } else {
            javaCheck.setChecked(false);
        }

        if (AppPreferences.isCookiesEnabled()) {
            enableCookiesCheck.setChecked(true);
        } else {
            enableCookiesCheck.setChecked(false);
        }

        if (AppPreferences.isWindowEnabled()) {
            windowCheck.setChecked(true);
        } else {
            windowCheck.setChecked(false);
        }

        // The location setting drives the location_btn checkbox.
        if (AppPreferences.isLocationEnabled()) {
            locationCheck.setChecked(true);
        } else {
            locationCheck.setChecked(false);
        }
    }

    /**
     * Uses the same 0 to 4 mapping as onCreate, so the label matches a newly chosen size. For
     * example, passing 4 shows set_smallest. An out-of-range size leaves the current text
     * unchanged.
     */
    public final void setTextSizeLabel(int size) {
        switch (size) {
            case 0:
                textSizeLabel.setText(R.string.set_largest);
                break;
            case 1:
                textSizeLabel.setText(R.string.set_large);
                break;
            case 2:
                textSizeLabel.setText(R.string.set_normal);
                break;
            case 3:
                textSizeLabel.setText(R.string.set_small);
                break;
            case 4:
                textSizeLabel.setText(R.string.set_smallest);
                break;
        }
    }
}
