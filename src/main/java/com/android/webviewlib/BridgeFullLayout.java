/*
 * Turns vertical drags over this layout's content into screen brightness changes on the left half
 * of the screen and music volume changes on the right half. While a drag runs, a centered overlay
 * shows an icon and a percentage, and it fades out when the finger lifts. Adding a child attaches
 * the overlay, turns the gestures on and applies the stored brightness. Removing a child detaches
 * the overlay and restores brightness from the callback, or -1 if there is none.
 * setInterceptEnable turns off both the gesture handling and the window brightness writes.
 */
package com.android.webviewlib;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import r6.ScreenUtils;

import v2.Drawables;
import v2.Layouts;
import v2.ViewIds;

import x2.DarkModeManager;

public class BridgeFullLayout extends FrameLayout {
    private final View overlayView;
    private boolean interceptEnabled = false;
    private BrightnessProvider brightnessCallback;
    private float downX, downY;
    private boolean attached = false;
    private boolean adjusting = false;
    private int startBrightness, startVolume, brightness, volume;
    private final AudioManager audioManager;
    private final int maxVolume, screenWidth, stepSize;
    private ValueAnimator fadeAnimator;
    private final FrameLayout.LayoutParams overlayParams;
    private final AppCompatImageView iconView;
    private final TextView textView;

    public BridgeFullLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    public BridgeFullLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Pixels per one percent step, taken as 60% of screen height over 100; a 2000 px tall
        // screen gives 12 px, so a full 0 to 100 sweep spans 1200 px.
        stepSize = (int) ((ScreenUtils.getScreenHeight(context) * 0.6f) / 100f);
        // Inflated with no parent so that overlayParams (wrap content, centered) apply when
        // addView attaches it.
        overlayView = LayoutInflater.from(context).inflate(Layouts.gestureOverlay, null);
        overlayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overlayParams.gravity = Gravity.CENTER;
        iconView = overlayView.findViewById(ViewIds.overlayIcon);
        textView = overlayView.findViewById(ViewIds.overlayText);
    }

    /**
     * The animator is built once and reused. Ending or cancelling it hides the overlay and resets
     * alpha to 1, so the next ACTION_MOVE shows it fully opaque.
     */
    private void fadeOutOverlay() {
        if (fadeAnimator != null && fadeAnimator.isRunning()) fadeAnimator.cancel();

        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
            fadeAnimator.setInterpolator(new LinearInterpolator());
            fadeAnimator.addUpdateListener(animation -> overlayView.setAlpha((Float) animation.getAnimatedValue()));
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    overlayView.setAlpha(1f);
                }
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    overlayView.setVisibility(GONE);
                    overlayView.setAlpha(1f);
                }
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    overlayView.setVisibility(GONE);
                    overlayView.setAlpha(1f);
                }
                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
        }
        fadeAnimator.start();
    }

    private void setBrightness(float brightness) {
        // While interception is enabled the window brightness is left as it is.
        if (interceptEnabled) return;
        Context context = getContext();
        if (context instanceof Activity activity) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // -1 is passed through unchanged as the window's "no override" value. Other values are
            // percentages converted to 0..1, so 40 becomes 0.4.
            layoutParams.screenBrightness = brightness == -1 ? -1 : brightness / 100f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setBrightnessOrVolume(@NonNull MotionEvent event) {
        float height = event.getY();
        // Screen Left Side = Brightness, Screen Right Side = Volume
        if (downX <= screenWidth / 2f) {
            // Dragging up (smaller y) raises the value. For example, start 50, downY 800, y 560
            // and step 12 give 240 / 12 = 20, so brightness is 70, then clamped to 0..100.
            brightness = startBrightness + (int) (downY - height) / stepSize;
            brightness = Math.max(0, Math.min(100, brightness));
            textView.setText(brightness + "%");
            setBrightness(brightness);
            return;
        }
        volume = startVolume + (int) (downY - height) / stepSize;
        volume = Math.max(0, Math.min(100, volume));
        textView.setText(volume + "%");
        // Percent is scaled to the stream's range and rounded, e.g. 50% of a maximum of 15 sets
        // index 8.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((volume / 100f) * maxVolume), 0);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // The overlay is added only once and after the child, so it draws on top. The nested
        // addView call re-enters this method, but the overlay then has a parent, so there is no
        // further recursion.
        if (overlayView.getParent() == null) addView(overlayView, overlayParams);
        attached = true;
        brightness = DarkModeManager.getInstance().getBrightness();
        // Volume is kept as a percentage of the stream maximum, so 6 of 15 gives 40.
        volume = (int) ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume) * 100f);
        setBrightness(brightness);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (interceptEnabled) return super.dispatchTouchEvent(event);
        if (attached) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (fadeAnimator != null && fadeAnimator.isRunning()) fadeAnimator.cancel();

                    adjusting = false;
                    downX = event.getX();
                    downY = event.getY();
                    startBrightness = brightness;
                    // Re-read on every down so that a drag starts from the current stream volume
                    // rather than the last value set here.
                    volume = (int) ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume) * 100f);
                    startVolume = volume;
                    if (downX <= screenWidth / 2f) {
                        iconView.setImageResource(Drawables.brightnessIcon);
                    } else {
                        iconView.setImageResource(Drawables.volumeIcon);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(downX - event.getX());
                    float deltaY = Math.abs(downY - event.getY());
                    // A gesture begins once the vertical travel is at least 10 px and larger than
                    // the horizontal travel. adjusting stays true until the next down, so later
                    // sideways motion still adjusts the value.
                    if (deltaY >= 10f && deltaY > deltaX) {
                        overlayView.setVisibility(VISIBLE);
                        adjusting = true;
                    }
                    if (adjusting) setBrightnessOrVolume(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // The fade starts on every release, even when the overlay was never shown.
                    fadeOutOverlay();
                    performClick();
                    if (adjusting) {
                        setBrightnessOrVolume(event);
                        // Only brightness is saved to DarkModeManager; volume already lives in
                        // AudioManager.
                        if (downX <= screenWidth / 2f) DarkModeManager.getInstance().setBrightness(brightness);
                    }
                    break;
            }
        }
        // Events are always passed on to the children, so these gestures never consume a touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void removeView(View child) {
        super.removeView(child);
        if (overlayView.getParent() != null) this.removeView(overlayView);
        // Restores the brightness from the callback, or -1 when no callback is set.
        setBrightness(brightnessCallback != null ? brightnessCallback.getBrightness() : -1f);
        attached = false;
    }

    /**
     * Enabling makes setBrightness return at once, which leaves the current window value in place.
     * Disabling reapplies the last brightness.
     */
    public void setInterceptEnable(boolean enable) {
        interceptEnabled = enable;
        setBrightness(brightness);
    }

    public void setOnBrightnessCallback(BrightnessProvider callback) {
        this.brightnessCallback = callback;
    }

    /**
     * Supplies the brightness that removeView restores, in setBrightness units: a percentage, or
     * -1.
     */
    public interface BrightnessProvider {
        float getBrightness();
    }
}
