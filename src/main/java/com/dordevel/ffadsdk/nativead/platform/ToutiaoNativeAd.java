/*
 * Feed ad from the openadsdk SDK. loadAd initialises the SDK with the slot's app id and settings,
 * builds an AdSlot for the position id, and loads feed ads. The first ad is copied into the
 * material, reported, wrapped in the express view and registered for interaction; the listener
 * then hears loaded, then rendered. Interaction callbacks report clicks and a single exposure, and
 * SDK errors go to notifyError with code 10007.
 */
package com.dordevel.ffadsdk.nativead.platform;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.nativead.BaseNativeAd;
import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲信息流
 */
public class ToutiaoNativeAd extends BaseNativeAd{
    private TTAdNative tadNative;
    /**
     * Guards the exposure report: it is set after the first onAdShow, so later calls are ignored.
     */
    private Boolean clickReported;

    public ToutiaoNativeAd(Context context, int index, String appId, String posId, AllianceAd allianceAd,
                           NativeAdListener adListener) {
        super(context,index, appId,posId,  allianceAd, adListener);
        // With this set, createExpressView registers the wrapper's show listener with false, and
        // exposure comes only from onAdShow.
        selfRender = true;
        clickReported = false;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // The SDK is initialised on every loadAd, using the app id from the slot's SDK info and
        // the app name from AdUtils.
        TTAdSdk.init(AdSdk.getContext(),
                new TTAdConfig.Builder()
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
        // Created only after init, from this ad's context.
        tadNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .a(allianceAd.getSdkInfo().getPosId())
                .a(true)
                .a(640, 320)
                .a(1)
                .a();
        tadNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    Logger.logErrorMessage("toutiao FeedAdLoaded: ad is empty!");
                    notifyError(new AdErrorInfo(10007, index, 0,"返回广告列表为空"));
                    return;
                }
                // Only the first ad is used.
                final TTFeedAd feedAd = list.get(0);
                // The material is filled before createExpressView because that call binds it.
                fillMaterial(feedAd);
                reportLoaded();
                createExpressView();
                if (expressView != null) {
                    // The same express view is passed for both view arguments.
                    feedAd.registerViewForInteraction(expressView, expressView , new TTNativeAd.AdInteractionListener() {
                        // Both click callbacks notify the listener and report the click.
                        @Override
                        public void a(View view, TTNativeAd ad) {
                            notifyClicked();
                            // 发生点击上报
                            reportClick();
                        }
                        @Override
                        public void b(View view, TTNativeAd ad) {
                            notifyClicked();
                            // 发生点击上报
                            reportClick();
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            // 曝光只上报一次
                            if (!clickReported) {
                                notifyExposed();
                                reportExposure();
                                // Set after the first report, so a repeated onAdShow does not
                                // count exposure twice.
                                clickReported = true;
                            }
                        }

                    });
                    notifyLoaded();
                    notifyRendered();
                }
            }

            @Override
            public void onError(int code, String message) {
                notifyError(new AdErrorInfo(10007, index,code,message));
            }
        });
    }
    protected void fillMaterial(TTFeedAd item) {
        // The int from j() picks the style title: 4 gives group, 3 gives single and 2 gives
        // image-text. Other values set no title and no images, but uploadMaterial still runs.
        int stype = item.j();
        ArrayList<String> images = new ArrayList<String>();

        switch (stype) {
            case 4:
                // 图片组 I_GROUP_IMAGE_INFO
                material.setTitle("I_GROUP_IMAGE_INFO");
                break;
            case 3:
                // 大图 I_SINGLE_IMAGE_INFO
                material.setTitle("I_SINGLE_IMAGE_INFO");
                break;
            case 2:
                // 小图 I_IMAGE_TEXT_INFO
                material.setTitle("I_IMAGE_TEXT_INFO");
                break;
        }
        if (stype >= 2 && stype <= 4) {
            // For example, j() returning 3 with two images gives the title I_SINGLE_IMAGE_INFO and
            // both strings from b(), in order.
            List<TTImage> imagesInfo = item.k();
            for (int i = 0 ; i < item.k().size(); ++i) {
                images.add(imagesInfo.get(i).b());
            }
            material.setImages(images);
            material.setImageUrl(allianceAd.getIconText());
            material.setId(item.getTitle());
        }
        // 上传素材信息给后台
        uploadMaterial();
    }
    /**
     * Empty because loadAd has already built and registered the view.
     */
    @Override
    public void render() {

    }

}
