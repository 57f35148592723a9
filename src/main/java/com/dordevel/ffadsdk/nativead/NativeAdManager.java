/*
 * Entry point for loading feed ads. It creates one InfoFlowNativeAd per manager, using the current
 * expressMode, and starts its load.
 */
package com.dordevel.ffadsdk.nativead;

import android.content.Context;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

public class NativeAdManager extends BaseAdComponent {
    private static NativeAdManager instance = null;
    private InfoFlowNativeAd infoFlowAd;
    public boolean expressMode = false;//是否是模板信息流

    private NativeAdManager(Context context) {
        super(context);
    }

    public static NativeAdManager getInstance(Context context){
        // Each call builds a new manager, so expressMode and the loader belong to the returned
        // object only.
        return new NativeAdManager(context);
    }

    public void loadAd(Context context, String appId, String posId, NativeAdListener adListener) {
        // Only the first loadAd on a manager does anything. Later calls are ignored even if they
        // pass other ids or another listener. Exceptions from load are logged, not rethrown.
        if (infoFlowAd == null){
            infoFlowAd = new InfoFlowNativeAd(context, adListener,expressMode);
            try {
                infoFlowAd.load(appId, posId);
            } catch (Exception e) {
                Logger.logErrorMessage(e.getMessage());
            }
        }
    }


    public void onConfigChanged(boolean switchOn, int success) {

    }
}
