/*
 * Loader for INFO_FLOW feed ads. For each slot entry the AdLoader base hands it, createAd builds
 * the matching ad through NativeAdFactory and passes the express flag on. onLoadError maps error
 * types onto listener calls.
 */
package com.dordevel.ffadsdk.nativead;

import android.content.Context;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

class InfoFlowNativeAd extends AdLoader {
    private NativeAdListener adListener;

    private boolean expressFlag = false;//是否是模板信息流


    public InfoFlowNativeAd(Context context, NativeAdListener listener,Boolean expressFlag) {
        super(context, "INFO_FLOW", false, null);
        this.adListener = listener;
        this.expressFlag = expressFlag;
    }

    @Override
    protected BaseNativeAd createAd(AllianceAd slot) {
        BaseNativeAd baseNativeAd = NativeAdFactory.create(context ,appId, posId, slot, index,adListener);
        // The factory returns null for unknown ad types or SDK names, so the flag is set only on a
        // real ad.
        if (baseNativeAd != null){
            baseNativeAd.setExpressFlag(expressFlag);
        }
        return baseNativeAd;
    }

    @Override
    protected void onLoadError(AdErrorInfo errorInfo) {
        super.onLoadError(errorInfo);
        // Type 0 forwards the message as an error. Type 1 casts currentAd to BaseNativeAd and
        // hands its view to onAdPresented. Any other type reaches only the base handler.
        switch (errorInfo.getType()){
            case 0:
                if (adListener != null) {
                    adListener.onAdError(errorInfo.getMessage());
                }
                break;
            case 1:
                if (adListener != null) {
                    adListener.onAdPresented(((BaseNativeAd)currentAd).getExpressView());
                }
                break;
        }
    }
}
