/*
 * Supplies the browser's colors and tinted drawables from two settings, a chosen accent color and
 * night mode, both read from SettingsManager when the singleton is created. Views are styled by
 * walking a view tree and matching each view's tag against fixed names such as
 * "color_text_normal". Helper methods build tinted edit backgrounds, checkboxes and toolbars.
 * Every color getter picks one of two values by nightMode, and night mode also forces the first
 * accent color. setNightMode saves the new flag and calls every registered ThemeListener so
 * screens can restyle themselves.
 */
package com.prisario.browser.module.theme;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.browser.util.SettingsManager;
import com.lb.library.DensityUtil;
import com.lb.library.StateDrawables;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import secure.explorer.web.browser.R;

public class ThemeManager {
    private static volatile ThemeManager instance;
    /**
     * Nine accent colors indexed by colorIndex; entry 0 is also the night-mode accent.
     */
    private final int[] accentColors = new int[]{0xFF4A8FF8, 0xFF2E2F33, 0xFF389D00, 0xFFFFA0AC, 0xFFFFC48A,
            0xFF4DB7AD, 0xFF00BCD4, 0xFF78AAD5, 0xFF24587F};
    /**
     * Display names in the same order as accentColors, one per color.
     */
    private final int[] colorNameIds = new int[]{R.string.color_blue, R.string.color_black, R.string.color_green, R.string.color_pink,
            R.string.color_orange, R.string.color_cyan, R.string.color_light_green, R.string.color_grey_blue,
            R.string.color_indigo};
    private final List listeners = new ArrayList();
    /**
     * The constructor takes the saved style modulo the array length, so a non-negative style stays
     * within 0..8; style 11 gives index 2.
     */
    private int colorIndex;
    private boolean nightMode;

    private ThemeManager() {
        colorIndex = SettingsManager.getInstance().getStyle() % accentColors.length;
        nightMode = SettingsManager.getInstance().isNightMode();
    }

    // Keeps the RGB part and replaces the alpha byte with 0x89
    public static int adjustAlpha(int color) {
        // This is an arithmetic shift, so an opaque color gives alpha -1; subtracting alpha << 24
        // still clears the top byte for either sign.
        final int alpha = color >> 24;
        // Example: 0xFF4A8FF8 becomes 0x004A8FF8, and subtracting 0x77000000 wraps it to
        // 0x894A8FF8.
        return color - (alpha << 24) - 0x77000000;
    }

    public static Drawable tintDrawable(Resources resources, int drawableId, int accentColor, int defaultColor) {
        Drawable drawable = resources.getDrawable(drawableId);
        // ColorStateList checks entries in order, so SELECTED_STATE is tried before the
        // EMPTY_STATE entry that gives defaultColor.
        final ColorStateList tintList = new ColorStateList(new int[][]{StateDrawables.SELECTED_STATE, StateDrawables.EMPTY_STATE}, new int[]{accentColor, defaultColor});
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, tintList);
        // Starts the wrapper in EMPTY_STATE until a view applies its own state.
        wrapped.setState(StateDrawables.EMPTY_STATE);
        return wrapped;
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public final Drawable createEditBackground(Resources resources) {
        Drawable editBgDrawable = resources.getDrawable(R.drawable.edit_background);
        int baseColor;
        // Night mode uses white with low alpha and day mode uses black with low alpha, so the base
        // color stays faint on either background.
        if (nightMode) {
            baseColor = 0x1AFFFFFF;
        } else {
            baseColor = 0x29000000;
        }
        final int[] colors = new int[]{getAccentColor(), baseColor};
        // Only a view that is both focused and enabled matches the first entry and gets the
        // accent; every other state gets the base color.
        final ColorStateList tintList = new ColorStateList(new int[][]{{android.R.attr.state_focused, android.R.attr.state_enabled}, StateDrawables.EMPTY_STATE}, colors);
        Drawable wrapped = DrawableCompat.wrap(editBgDrawable);
        DrawableCompat.setTintList(wrapped, tintList);
        wrapped.setState(StateDrawables.EMPTY_STATE);
        return wrapped;
    }

    public final void styleCheckBox(Activity activity, AppCompatCheckBox checkBox) {
        Drawable checkedIcon = VectorDrawableCompat.create(checkBox.getResources(), R.drawable.ic_circle_checked_24dp, activity.getTheme());
        // The checked icon follows getAccentColor, so in night mode it always uses the first
        // accent.
        checkedIcon.setTint(getAccentColor());
        Drawable uncheckedIcon = VectorDrawableCompat.create(checkBox.getResources(), R.drawable.ic_circle_unchecked_24dp, activity.getTheme());
        int iconColor;
        if (nightMode) {
            iconColor = 0xFF4C525C;
        } else {
            iconColor = Color.LTGRAY;
        }
        uncheckedIcon.setTint(iconColor);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedIcon);
        // A state spec of {0} matches any state, and StateListDrawable takes the first match, so
        // this entry applies only when the checked one does not.
        stateDrawable.addState(new int[]{0}, uncheckedIcon);
        stateDrawable.setExitFadeDuration(250);
        // The two icons cross-fade over 250 ms in each direction.
        stateDrawable.setEnterFadeDuration(250);
        checkBox.setButtonDrawable(stateDrawable);
        checkBox.setTextColor(getTextColor());
    }

    /**
     * The toolbar must already have a navigation icon; the icon's colors are multiplied by the
     * text color, so its white parts take that color.
     */
    public final void styleToolbar(Toolbar toolbar) {
        toolbar.setTitleTextColor(getTextColor());
        Drawable navIcon = toolbar.getNavigationIcon();
        navIcon.setColorFilter(new LightingColorFilter(getTextColor(), 1));
        toolbar.setNavigationIcon(navIcon);
    }

    public final void applyTheme(View rootView) {
        if (rootView == null) {
            return;
        }
        // Views without a tag are not styled, but their children still are.
        if (rootView.getTag() != null) {
            // Tags are compared with String.equals, so only a String tag equal to one of these
            // names has an effect.
            if ("color_background_title".equals(rootView.getTag())) {
                int bgColor;
                if (nightMode) {
                    // A color of 0 is fully transparent, so the title area shows what lies behind
                    // it in night mode.
                    bgColor = 0;
                } else {
                    bgColor = getAccentColor();
                }
                rootView.setBackgroundColor(bgColor);
            } else if ("color_background_banner".equals(rootView.getTag())) {
                int bgColor;
                if (nightMode) {
                    bgColor = Color.BLACK;
                } else {
                    bgColor = Color.WHITE;
                }
                rootView.setBackgroundColor(bgColor);
            } else if ("color_background_activity".equals(rootView.getTag())) {
                rootView.setBackgroundColor(getBackgroundColor());
            } else if ("color_divider_normal".equals(rootView.getTag())) {
                int bgColor;
                if (nightMode) {
                    bgColor = 0x0DFFFFFF;
                } else {
                    bgColor = 0x1A000000;
                }
                rootView.setBackgroundColor(bgColor);
            } else if ("color_divider_title".equals(rootView.getTag())) {
                int bgColor;
                if (nightMode) {
                    bgColor = 0x1AFFFFFF;
                } else {
                    bgColor = 0;
                }
                rootView.setBackgroundColor(bgColor);
            } else if ("color_text_normal".equals(rootView.getTag())) {
                // A tag on the wrong view type is ignored, and the walk goes on.
                if (rootView instanceof TextView) {
                    ((TextView) rootView).setTextColor(getTextColor());
                }
            } else if ("color_text_title".equals(rootView.getTag())) {
                if (rootView instanceof TextView) {
                    ((TextView) rootView).setTextColor(getTitleColor());
                }
            } else if ("color_text_extra".equals(rootView.getTag())) {
                if (rootView instanceof TextView) {
                    ((TextView) rootView).setTextColor(getExtraTextColor());
                }
            } else if ("color_image_src".equals(rootView.getTag())) {
                // Multiplies the image's colors by the title color.
                if (rootView instanceof ImageView) {
                    ((ImageView) rootView).setColorFilter(new LightingColorFilter(getTitleColor(), 1));
                }
            } else if ("color_image_gray".equals(rootView.getTag())) {
                // AppCompatImageView is checked first because it is also an ImageView; it gets a
                // tint list, while other ImageViews get a color filter with the same gray.
                if (rootView instanceof AppCompatImageView) {
                    int iconColor;
                    if (nightMode) {
                        iconColor = 0xFF4C525C;
                    } else {
                        iconColor = 0xFF999999;
                    }
                    final ColorStateList tintList = new ColorStateList(new int[][]{StateDrawables.EMPTY_STATE}, new int[]{iconColor});
                    ImageViewCompat.setImageTintList((AppCompatImageView) rootView, tintList);
                } else if (rootView instanceof ImageView) {
                    int iconColor;
                    if (nightMode) {
                        iconColor = 0xFF4C525C;
                    } else {
                        iconColor = 0xFF999999;
                    }
                    ((ImageView) rootView).setColorFilter(new LightingColorFilter(iconColor, 1));
                }
            } else if ("color_image_black".equals(rootView.getTag())) {
                if (rootView instanceof ImageView) {
                    ((ImageView) rootView).setColorFilter(new LightingColorFilter(getIconColor(), 1));
                }
            } else if ("color_progress_normal".equals(rootView.getTag())) {
                if (rootView instanceof ProgressBar) {
                    ProgressBar progressBar = (ProgressBar) rootView;
                    // 8 dp is converted to pixels and used for the corners of both layers.
                    int cornerRadius = DensityUtil.dpToPx(rootView.getContext(), 8.0F);
                    int bgColorStart;
                    if (nightMode) {
                        bgColorStart = 0x1AFFFFFF;
                    } else {
                        bgColorStart = 0x29000000;
                    }
                    // Both gradient stops are equal, so each layer is a flat color with rounded
                    // corners.
                    GradientDrawable bgColor = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bgColorStart, bgColorStart});
                    bgColor.setCornerRadius(cornerRadius);
                    int accentColor = getAccentColor();
                    GradientDrawable progressColor = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{accentColor, accentColor});
                    progressColor.setCornerRadius(cornerRadius);
                    // The accent bar grows from the left as the level rises.
                    ClipDrawable clipDrawable = new ClipDrawable(progressColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgColor, clipDrawable});
                    // These ids let the ProgressBar find the track layer and the clipped progress
                    // layer.
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.progress);
                    progressBar.setProgressDrawable(layerDrawable);
                }
            } else if ("color_edit_normal".equals(rootView.getTag())) {
                // Uses the same focus-aware background that createEditBackground builds.
                ViewUtil.setBackground(rootView, createEditBackground(rootView.getResources()));
            } else if ("color_view_alpha".equals(rootView.getTag())) {
                float alpha;
                if (nightMode) {
                    // Tagged views are dimmed to 72 % opacity in night mode.
                    alpha = 0.72f;
                } else {
                    alpha = 1.0f;
                }
                rootView.setAlpha(alpha);
            }
        }
        // The recursion covers every descendant but stops at RecyclerView and AdapterView, so
        // their rows are not styled by this walk.
        if (rootView instanceof ViewGroup && !(rootView instanceof RecyclerView) && !(rootView instanceof AdapterView)) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTheme(viewGroup.getChildAt(i));
            }
        }
    }

    public final void addListener(ThemeListener themeListener) {
        // Duplicates are skipped by equals, and the list holds strong references until
        // removeListener is called.
        if (!listeners.contains(themeListener)) {
            listeners.add(themeListener);
        }
    }

    public final void setNightMode(boolean isNightMode) {
        // The flag is set before listeners run so they read the new colors; listeners are called
        // even when the value did not change.
        nightMode = isNightMode;
        SettingsManager.getInstance().setNightMode(isNightMode);
        // Listeners must not add or remove themselves during onThemeChanged, because this list is
        // iterated directly.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ThemeListener themeListener = (ThemeListener) iterator.next();
            if (themeListener != null) {
                themeListener.onThemeChanged();
            }
        }
    }

    public final int getAccentColor() {
        // In night mode colorIndex is ignored and entry 0 is returned; the index is kept for
        // switching back to day mode.
        if (nightMode) {
            return accentColors[0];
        } else {
            return accentColors[colorIndex];
        }
    }

    public final void removeListener(ThemeListener themeListener) {
        listeners.remove(themeListener);
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    /**
     * Returns a dark color in night mode and white otherwise.
     */
    public final int getBackgroundColor() {
        int bgColor;
        if (nightMode) {
            bgColor = 0xFF171B21;
        } else {
            bgColor = Color.WHITE;
        }
        return bgColor;
    }

    public final int getTitleColor() {
        int titleColor;
        // The text and icon getters share 0xFF4C525C at night; in day mode they differ: title
        // 0xFF777777, text 0xFF333333, extra 0xFF999999, icon 0xFF666666.
        if (nightMode) {
            titleColor = 0xFF4C525C;
        } else {
            titleColor = 0xFF777777;
        }
        return titleColor;
    }

    public final int getTextColor() {
        int textColor;
        if (nightMode) {
            textColor = 0xFF4C525C;
        } else {
            textColor = 0xFF333333;
        }
        return textColor;
    }

    public final int getExtraTextColor() {
        int textColor;
        if (nightMode) {
            textColor = 0xFF4C525C;
        } else {
            textColor = 0xFF999999;
        }
        return textColor;
    }

    public final int getIconColor() {
        int iconColor;
        if (nightMode) {
            iconColor = 0xFF4C525C;
        } else {
            iconColor = 0xFF666666;
        }
        return iconColor;
    }

    /**
     * Returns the same pair of values as getBackgroundColor.
     */
    public final int getAltBackgroundColor() {
        int altBgColor;
        if (nightMode) {
            altBgColor = 0xFF171B21;
        } else {
            altBgColor = Color.WHITE;
        }
        return altBgColor;
    }
}
