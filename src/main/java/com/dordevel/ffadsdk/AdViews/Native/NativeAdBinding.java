package com.dordevel.ffadsdk.AdViews.Native;

/**
 * Events of a native ad once the host has bound it to its views with bindAdView.
 */
public interface NativeAdBinding {

  void onAdClicked();

  void onAdExposed();

  /**
   * The bound ad failed to render or play (InformationFlowAd passes type 1 errors here).
   */
  void onRenderError(String message);
}
