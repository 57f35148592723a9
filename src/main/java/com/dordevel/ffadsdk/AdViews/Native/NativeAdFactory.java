/*
 * Maps an AllianceAd to its BaseNativeAd subclass. Ad type 1 switches on the SDK name to the
 * Baidu, Toutiao or QQ unified class, type 0 gives SelfRenderNativeAd and type 2 gives
 * DefaultSelfRenderNativeAd.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Native.unified.BaiduNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.unified.DefaultSelfRenderNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.unified.SelfRenderNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.unified.ToutiaoNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.unified.UnifiedNativeAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

class NativeAdFactory {

  /**
   * adIdentifier becomes the sdk argument of every constructor.
   */
  public static BaseNativeAd create(Context context, String ffadsID, String adID, AllianceAd ad, int adIdentifier, NativeAdListener nad){
    switch (ad.getAdType()){
      case 1:{
        String key = ad.getSdkInfo().getSdkName();
        switch (key){
          case "UNION_BAIDU":{
            return new BaiduNativeAd(context, adIdentifier, ffadsID, adID, ad, nad);
          }
          case "UNION_TOUTIAO": {
            return new ToutiaoNativeAd(context, adIdentifier, ffadsID, adID, ad, nad);
          }
          case "UNION_QQ": {
            return new UnifiedNativeAd(context, adIdentifier, ffadsID, adID, ad, nad);
          }
        }
      }break;
      case 0: {
        return new SelfRenderNativeAd(context, adIdentifier, ffadsID, adID, ad, nad);
      }
      case 2:{
        return new DefaultSelfRenderNativeAd(context, adIdentifier, ffadsID, adID, ad, nad);
      }
    }
    // Reached for any other ad type, or for type 1 with an unlisted SDK name, so the caller gets
    // null.
    return null;
  }
}
