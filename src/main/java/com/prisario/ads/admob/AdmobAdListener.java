package com.prisario.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.prisario.ads.core.AdEventListener;

/**
 * Forwards AdMob ad events to an AdEventListener. A null listener is allowed and turns every callback
 * into a no-op.
 */
public class AdmobAdListener extends AdListener {
  private AdEventListener listener;

  public AdmobAdListener(AdEventListener listener) {
    this.listener = listener;
  }

  /**
   * Called when an ad is closed.
   */
  @Override
  public void onAdClosed() {
    if (listener != null) {
      listener.onClosed();
    }
  }

  /**
   * Called when an ad request failed.
   */
  @Override
  public void onAdFailedToLoad(int error) {
    if (listener != null) {
      // The listener receives only this message string, with the numeric error code embedded in
      // it.
      listener.onFailed("Admob failed to load, error code is " + error);
    }
  }

  /**
   * Called when an ad request loaded an ad.
   */
  @Override
  public void onAdLoaded() {
    if (listener != null) {
      listener.onLoaded();
    }
  }

  /**
   * Called when an ad opens an overlay that covers the screen.
   */
  @Override
  public void onAdOpened() {
    if (listener != null) {
      listener.onOpened();
    }
  }
}
