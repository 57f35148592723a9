/*
 * Adapts AdLoader to the native slot. load stores the load listener and then lets AdLoader build
 * the ad through createAd, which hands that listener to NativeAdFactory. pause, resume and
 * bindAdView forward to the current BaseNativeAd only when one exists.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.List;

class InformationFlowAd extends AdLoader {

  private NativeAdListener loadListener;
  private NativeAdBinding interactionListener;

  public InformationFlowAd(Context context) {
    super(context, "INFORMATION_FLOW", false, null);
  }

  public void resume() {
    if(this.currentAd != null){
      ((BaseNativeAd) this.currentAd).onResume();
    }
  }

  public void pause() {
    if(this.currentAd != null){
      ((BaseNativeAd) this.currentAd).onPause();
    }
  }

  public void load(String appId, String posId,
      NativeAdListener listener) {
    // Must come before super.load, because createAd reads loadListener while the ad is being
    // built.
    this.loadListener = listener;
    try{
      super.load(appId, posId);
    }catch (Exception e){
      // 加载异常作为无广告错误通知监听者
      onLoadError(new AdErrorInfo(10001, e.getMessage()));
    }
  }

  public void bindAdView(FFNativeViewContainer container, List<View> views, NativeAdBinding listener) {
    if(this.currentAd != null) {
      this.interactionListener = listener;
      ((BaseNativeAd)this.currentAd).bindAdView(container, views, listener);
    }
  }

  @Override
  protected void release() {
    super.release();
  }

  @Override
  protected void onLoadError(AdErrorInfo error) {
    super.onLoadError(error);
    // After the base handling, type 0 errors go to onRawResponse and type 1 errors go to
    // onRenderError. Other types reach no listener here. A type 1 error raised before bindAdView
    // is dropped, because interactionListener is still null.
    switch (error.getType()){
      case 0:{
        if(loadListener != null){
          loadListener.onRawResponse(error.getMessage());
        }
      }break;
      case 1:{
        if(interactionListener != null){
          interactionListener.onRenderError(error.getMessage());
        }
      }break;
    }
  }

  @Override
  protected BaseNativeAd createAd(AllianceAd ad) {
    return NativeAdFactory.create(this.context, this.appId, this.posId, ad, this.index, loadListener);
  }
}
