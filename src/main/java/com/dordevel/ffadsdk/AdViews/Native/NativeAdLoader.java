/*
 * Public entry that owns at most one InformationFlowAd, created by the first load; pause, resume
 * and bindAdView do nothing until then.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

import java.util.List;

/**
 * 信息流广告的对外入口.
 */
public class NativeAdLoader extends BaseAdComponent {

  private InformationFlowAd informationFlowAd;
  private NativeAdLoader(Context context) {
    super(context);
  }


  public void pause(){
    if(informationFlowAd != null){
      informationFlowAd.pause();
    }
  }
  public void resume(){
    if(informationFlowAd != null){
      informationFlowAd.resume();
    }
  }

  /**
   * Builds a new loader on every call; nothing is shared between instances.
   */
  public static NativeAdLoader getInstance(Context context) {
    return new NativeAdLoader(context);
  }

  public void load(final Context context, String ffAdsAppId, String ffAdsAppSlotId,
      final NativeAdListener listener) {
    // A second load on the same loader does nothing, so a fresh ad needs a new loader from
    // getInstance.
    if(informationFlowAd == null){
      informationFlowAd = new InformationFlowAd(context);
      try{
        informationFlowAd.load(ffAdsAppId, ffAdsAppSlotId, listener);
      }catch (Exception e){
        // Only logs; InformationFlowAd.load already turns its own exceptions into load errors.
        Logger.logErrorMessage(e.getMessage());
      }
    }
  }

  public void bindAdView(FFNativeViewContainer container, List<View> views, NativeAdBinding listener){
    if(informationFlowAd != null) {
      informationFlowAd.bindAdView(container, views, listener);
    }
  }
}
