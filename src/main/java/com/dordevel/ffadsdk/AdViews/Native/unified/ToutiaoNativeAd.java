/*
 * Native ad backed by the com.bytedance openadsdk library. loadAd passes q.b a config built from
 * the alliance app id, the app name and AdSdk.isEnabled(). It then gets ttAdNative from
 * q.a().b(context) and sends a slot built from the position id through ttAdNative.a. Callback b
 * maps the first returned element into one NativeAdData and keeps that element in nativeAd.
 * bindAdView hands the container and views to nativeAd.a and maps its callbacks to click and
 * exposure events; before a successful load it only stores the listener.
 */
package com.dordevel.ffadsdk.AdViews.Native.unified;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.b0;
import com.bytedance.sdk.openadsdk.d0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.x;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.AdViews.Native.BaseNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBinding;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdListener;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoNativeAd extends BaseNativeAd {

  private x nativeAd;
  private p ttAdNative;

  public ToutiaoNativeAd(Context context, int sdk, String ffAdsAppId, String ffAdsAppSlotId,
      AllianceAd ad, NativeAdListener nad) {
    super(context, sdk, ffAdsAppId, ffAdsAppSlotId, ad, nad);
  }

  @Override
  protected void loadAd() {
    super.loadAd();
    q.b(AdSdk.getContext(), new l.b_2()
        .a(allianceAd.getSdkInfo().getAppId())
        .f(false)
        .b(AdUtils.getAppName(context))
        .c(1)
        .a(true)
        .b(true)
        .c(AdSdk.isEnabled())
        .a(new int[]{4, 3})
        .e(false)
        .a());

    ttAdNative = q.a().b(context);
    com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2()
        .a(allianceAd.getSdkInfo().getPosId())
        .a(true)
        .a(640, 320)
        .a(1)
        .a();

    ttAdNative.a(adSlot, new p.c_2() {
      @Override
      public void onError(int i, String s) {
        Logger.logInfo("调用穿山甲失败");
        // The SDK's own code and message travel inside the 10007 error, together with this ad's
        // index.
        notifyError(new AdErrorInfo(10007, index, i, s));
      }

      @Override
      public void b(List<x> list) {
        Logger.logInfo("调用穿山甲成功");
        if(list == null || list.isEmpty()){
          notifyError(new AdErrorInfo(10007, index, 0, "返回数据为空"));
          return;
        }
        ArrayList<NativeAdData> out = new ArrayList<NativeAdData>();
        ArrayList<String> urls = new ArrayList<String>();
        NativeAdData data = new NativeAdData();
        nativeAd = list.get(0);
        // The value of j() picks the mapping; values other than 2, 3 and 4 leave adType at 0 with
        // no title, image or description.
        int type = nativeAd.j();
        switch (type) {
          case 2:
          case 3: {
            // Only the first element of k() is used: the URL is read from b(), the height from a()
            // and the width from c().
            b0 image = nativeAd.k().get(0);
            data.setImageUrl(image.b());
            data.setHeight(image.a());
            data.setWidth(image.c());
            data.setTitle(nativeAd.getTitle());
            data.setDescription(nativeAd.getDescription());
            data.setAdType(1);
          }break;
          case 4: {
            List<b0> images = nativeAd.k();
            for(int j = 0; j < images.size(); j++){
              b0 image = images.get(j);
              urls.add(image.b());
              // Height and width are overwritten on every pass, so with two elements the stored
              // size is that of the second.
              data.setHeight(image.a());
              data.setWidth(image.c());
            }
            data.setAdType(2);
            data.setImageUrls(urls);
            data.setTitle(nativeAd.getTitle());
            data.setDescription(nativeAd.getDescription());
          }break;
        }
        // Runs for every branch, so single-image results carry an empty URL list rather than null.
        data.setImageUrls(urls);
        data.setLogoUrl(allianceAd.getIconText());
        out.add(data);
        onAdsLoaded(out);
        notifyLoadSuccess(out);
      }
    });
  }

  @Override
  public void bindAdView(FFNativeViewContainer container, List<View> clickViews,
      NativeAdBinding listener) {
    super.setInteractionListener(listener);
    if (nativeAd != null) {
      nativeAd.a(container, clickViews, clickViews, new d0.a() {
        // Both click callbacks notify the app before reporting, the reverse of the Baidu and
        // self-render order; a null ad argument is ignored.
        @Override
        public void a(View view, d0 ad) {
          if(ad != null){
            notifyClicked();
            reportClick();
          }
        }

        @Override
        public void b(View view, d0 ad) {
          if(ad != null){
            notifyClicked();
            reportClick();
          }
        }

        @Override
        public void a(d0 ad) {
          if(ad != null){
            notifyExposed();
            reportExposure();
          }
        }
      });
    }
  }
}
