/*
 * Behaves exactly like SelfRenderNativeAd and adds only a constructor; the factory returns it for
 * alliance ad type 2 instead of type 0.
 */
package com.dordevel.ffadsdk.AdViews.Native.unified;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Native.NativeAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class DefaultSelfRenderNativeAd extends SelfRenderNativeAd {

  public DefaultSelfRenderNativeAd(Context context, int sdk, String ffAdsAppId,
      String ffAdsAppSlotId, AllianceAd ad, NativeAdListener nad) {
    super(context, sdk, ffAdsAppId, ffAdsAppSlotId, ad, nad);
  }
}
