/*
 * Native ad backed by the Baidu mobad feeds library. loadAd sets the app sid, requests ads for the
 * alliance position id and, on success, maps the first NativeResponse into one NativeAdData before
 * reporting and notifying. That response is kept in nativeResponse because bindAdView needs it to
 * record impressions and forward clicks. Binding before a successful load therefore only stores
 * the listener.
 */
package com.dordevel.ffadsdk.AdViews.Native.unified;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.dordevel.ffadsdk.AdViews.Native.BaseNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBinding;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdListener;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.common.EmptyAdInserter;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd extends BaseNativeAd {

  private NativeResponse nativeResponse;

  public BaiduNativeAd(Context context, int sdk, String ffAdsAppId, String ffAdsAppSlotId,
      AllianceAd ad, NativeAdListener nad) {
    super(context, sdk, ffAdsAppId, ffAdsAppSlotId, ad, nad);
  }

  @Override
  protected void loadAd() {
    super.loadAd();
    BaiduNative.setAppSid(context, allianceAd.getSdkInfo().getAppId());
    BaiduNative baiduNative = new BaiduNative(context,
        allianceAd.getSdkInfo().getPosId(), new BaiduNative.BaiduNativeNetworkListener() {
      @Override
      public void onNativeFail(NativeErrorCode nativeErrorCode) {
        // Any SDK failure becomes error 10007 carrying this ad's index; the Baidu error code
        // itself is not passed on.
        notifyError(new AdErrorInfo(10007, index,
            0, "百度加载错误"));
      }

      @Override
      public void onNativeLoad(List<NativeResponse> ads) {
        Logger.logInfo("调用百度成功");
        if (ads == null || ads.isEmpty()) {
          notifyError(new AdErrorInfo(10007, index,
              0, "返回数据为空"));
          return;
        }
        ArrayList<NativeAdData> list = new ArrayList<NativeAdData>();
        ArrayList<String > urls = new ArrayList<String>();
        NativeAdData adData = new NativeAdData();
        nativeResponse = ads.get(0);
        // More than one multi-picture URL makes a group ad of type 2; zero or one falls to the
        // single-image path. Example: three URLs give adType 2 with those three URLs, while one
        // URL gives adType 1 using getImageUrl. Both paths copy the main picture size.
        if(nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 1){
          for(int j = 0; j < nativeResponse.getMultiPicUrls().size(); j++){
            urls.add(nativeResponse.getMultiPicUrls().get(j));
          }
          adData.setImageUrls(urls);
          adData.setWidth(nativeResponse.getMainPicWidth());
          adData.setHeight(nativeResponse.getMainPicHeight());
          adData.setAdType(2);
        }else{
          adData.setImageUrl(nativeResponse.getImageUrl());
          adData.setWidth(nativeResponse.getMainPicWidth());
          adData.setHeight(nativeResponse.getMainPicHeight());
          adData.setAdType(1);
        }
        adData.setTitle(nativeResponse.getTitle());
        adData.setDescription(nativeResponse.getDesc());
        // The logo comes from the alliance configuration's icon text, not from the Baidu response.
        adData.setLogoUrl(allianceAd.getIconText());
        list.add(adData);
        onAdsLoaded(list);
        notifyLoadSuccess(list);
      }
    });
    RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
        1).build();
    baiduNative.makeRequest(requestParameters);
  }

  @Override
  public void bindAdView(final FFNativeViewContainer container, List<View> views, NativeAdBinding listener) {
    super.setInteractionListener(listener);
    if(nativeResponse != null){
      // When the inserted view becomes visible, the impression is recorded on the container, then
      // the app is notified and exposure is reported.
      EmptyAdInserter.insertEmptyAd(context, container, new FFAdView.AdShowListener() {
        @Override
        public void onAdVisible() {
          nativeResponse.recordImpression(container);
          notifyExposed();
          reportExposure();
        }

        @Override
        public void onAdReleased() {
        }
      });
      for(int i = 0; i < views.size(); i++){
        final View view = views.get(i);
        // Replaces any click listener already on each view. A click goes to handleClick with that
        // view, is reported, and is then passed to the app.
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            nativeResponse.handleClick(view);
            reportClick();
            notifyClicked();
          }
        });
      }
    }
  }
}
