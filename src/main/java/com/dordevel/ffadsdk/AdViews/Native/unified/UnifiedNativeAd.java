/*
 * Loads one native ad through the NativeUnifiedAD library and turns it into the SDK's own
 * NativeAdData model. loadAd builds the loader and asks for a single ad. On success it copies the
 * first result into a NativeAdData and passes the list to onAdsLoaded and notifyLoadSuccess; on
 * failure it wraps the error in an AdErrorInfo. The loaded NativeUnifiedADData is kept in adData
 * and shared by bindAdView, onResume and release, so bindAdView needs a load to have succeeded
 * first.
 */
package com.dordevel.ffadsdk.AdViews.Native.unified;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dordevel.ffadsdk.AdViews.Native.BaseNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBinding;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdListener;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd extends BaseNativeAd {

    private NativeUnifiedAD unifiedAd;
    /**
     * First ad of the last successful load; null until onADLoaded runs, and release destroys it
     * without setting it back to null.
     */
    private NativeUnifiedADData adData;

    public UnifiedNativeAd(Context context, int appId, String cid_old, String cid, AllianceAd ad, NativeAdListener listener) {
        super(context, appId, cid_old, cid, ad, listener);
    }

    @Override
    protected void release() {
        super.release();
        if (this.adData != null) {
            this.adData.destroy();
        }
    }

    @Override
    public void onResume() {
        // This only forwards to the loaded ad, so it does nothing before a load finishes; the base
        // class onResume is not called.
        if (this.adData != null) {
            this.adData.resume();
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();

        Logger.logErrorMessage("开始调用广点通" + allianceAd.getSdkInfo().getAppId() + "-" + allianceAd.getSdkInfo().getPosId());

        // 加载出错时回调onNoAD()，加载成功则回调onADLoaded()
        unifiedAd = new NativeUnifiedAD(context, allianceAd.getSdkInfo().getAppId(), allianceAd.getSdkInfo().getPosId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {

                Logger.logErrorMessage("调用广点通成功");

                //这里只需返回一个广告
                if (adList != null && !adList.isEmpty())
                {
                    // Only the first entry is used, which matches the single ad requested by
                    // loadData(1).
                    adData = adList.get(0);

                    //组装数据
                    ArrayList<NativeAdData> ads = new ArrayList<>();

                    //多图
                    ArrayList<String> imageUrls = new ArrayList<>();

                    NativeAdData adItem = new NativeAdData();

                    // Pattern types 1 and 4 both become a single-image item (adType 1), and type 3
                    // becomes an image list (adType 2). Any other value leaves the item with no
                    // title, description or image, yet it is still added and reported as a
                    // success.
                    if(adData.getAdPatternType() == 1)
                    {
                        adItem.setImageUrl(adData.getImgUrl());
                        adItem.setTitle(adData.getTitle());
                        adItem.setDescription(adData.getDesc());
                        adItem.setAdType(1);
                    }
                    else if(adData.getAdPatternType()==4)
                    {
                        adItem.setImageUrl(adData.getImgUrl());
                        adItem.setTitle(adData.getTitle());
                        adItem.setDescription(adData.getDesc());
                        adItem.setAdType(1);
                    }
                    else if(adData.getAdPatternType() == 3)
                    {
                        // The URLs are copied one by one into imageUrls, which stays empty for
                        // every other pattern type.
                        for (int i = 0;i < adData.getImgList().size();i++)
                        {
                            imageUrls.add(adData.getImgList().get(i));
                        }
                        adItem.setAdType(2);
                        adItem.setImageUrls(imageUrls);
                        adItem.setTitle(adData.getTitle());
                        adItem.setDescription(adData.getDesc());
                    }

                    ads.add(adItem);

                    // The width is set after the item is added, but the list holds the same
                    // object, so the value still reaches onAdsLoaded.
                    adItem.setWidth(adData.getPictureWidth());

                    // 存数据
                    onAdsLoaded(ads);
                    // 回调加载完成
                    notifyLoadSuccess(ads);

                }
                else
                {
                    // A null or empty list is reported through notifyError with an underlying code
                    // of 0 instead of a library error code.
                    notifyError(new AdErrorInfo(10007, index, 0, "返回数据为空"));
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.logErrorMessage("调用广点通失败");
                // The library's own error code and message are passed through inside the SDK's
                // 10007 error.
                notifyError(new AdErrorInfo(10007, index, error.getErrorCode(), error.getErrorMsg()));
            }
        });

        //调用loadData方法拉取广告
        unifiedAd.loadData(1);
    }

    @Override
    public void bindAdView(FFNativeViewContainer root, List<View> clickViews, NativeAdBinding binding) {
        super.setInteractionListener(binding);

        // adData must already be set by a successful load; if this runs earlier it throws a
        // NullPointerException.
        this.adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked()
            {
                // Listeners are notified before the click is reported, while onADExposed reports
                // first and notifies second.
                notifyClicked();
                //主动调用点击上报
                reportClick();
            }

            @Override
            public void onADError(AdError adError)
            {
                notifyError(false,new AdErrorInfo(10007, index, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADExposed() {
                //主动调用曝光上报
                reportExposure();

                notifyExposed();
            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // Both dimensions are overwritten to 0, so bindAdToView gets 0 by 0 params whatever the
        // constructor was given.
        FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(2, 2);
        params.width = 0;
        params.height = 0;
        this.adData.bindAdToView(this.context, root, params, clickViews);
    }
}
