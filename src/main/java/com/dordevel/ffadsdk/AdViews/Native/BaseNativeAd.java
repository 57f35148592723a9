/*
 * Shared base for native feed ads. Each subclass fetches an ad in loadAd and maps it to
 * NativeAdData. It then calls onAdsLoaded to report the material and the load, and only after that
 * calls notifyLoadSuccess. A later bindAdView stores a NativeAdBinding, and click and exposure
 * events reach it through notifyClicked and notifyExposed. Every notify method skips its listener
 * once the inherited destroyed flag is set.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.core.BaseAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *  信息流广告类.
 */
public abstract class BaseNativeAd extends BaseAd {

  /**
   * May be null, in which case a successful load is dropped silently.
   */
  protected NativeAdListener loadListener;
  /**
   * Set from each subclass's bindAdView, so it stays null until binding.
   */
  protected NativeAdBinding interactionListener;

  public BaseNativeAd(Context context, int sdk, String ffAdsAppId, String ffAdsAppSlotId,
      AllianceAd ad, NativeAdListener loadListener) {
    super(context, sdk, ffAdsAppId, ffAdsAppSlotId, ad);
    this.loadListener = loadListener;
  }

  public abstract void bindAdView(FFNativeViewContainer container, List<View> clickViews,
      NativeAdBinding listener);


  public void setInteractionListener(NativeAdBinding listener) {
    this.interactionListener = listener;
  }

  /**
   * 生命周期回调, 默认空实现.
   */
  public void onResume(){

  }

  public void onPause(){

  }

  protected void notifyLoadSuccess(ArrayList<NativeAdData> ads) {
    if (loadListener != null && destroyed == false) {
      loadListener.onLoadSuccess(ads);
    }
  }

  /**
   * Runs only for a non-empty list whose alliance ad type is 1, which is the type the factory
   * resolves by SDK name. It reads only the first entry. It builds the title first, then either
   * the group image URLs (ad type 2) or the single image URL (type 1), joins them with a comma and
   * URL-encodes the result. Example: title T with group images a and b gives the list T, a, b.
   */
  protected void reportUrls(ArrayList<NativeAdData> ads){
    if(ads.size() > 0 && allianceAd.getAdType() == 1){
      NativeAdData adData = ads.get(0);
      int adType = adData.getAdType();
      ArrayList<String > urls = new ArrayList<>();
      urls.add(adData.getTitle());
      if(adType == 2){
        for(int i = 0; i < adData.getImageUrls().size(); i++){
          urls.add(adData.getImageUrls().get(i));
        }
      }else if(adType == 1){
        urls.add(adData.getImageUrl());
      }
      reportMaterial(URLEncoder.encode(AdUtils.join(urls, ",")));
    }
  }

  protected void notifyClicked() {
    if (interactionListener != null && destroyed == false) {
      interactionListener.onAdClicked();
    }
  }

  protected void notifyExposed() {
    if (interactionListener != null && destroyed == false) {
      interactionListener.onAdExposed();
    }
  }

  /**
   * Order matters: the material is reported before reportLoaded.
   */
  protected void onAdsLoaded(ArrayList<NativeAdData> ads) {
    reportUrls(ads);
    super.reportLoaded();
  }

}
