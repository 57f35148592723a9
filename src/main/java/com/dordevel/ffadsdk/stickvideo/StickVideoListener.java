/*
 * Lifecycle callbacks an app receives for a stick video request, from load errors through render,
 * click and close.
 */
package com.dordevel.ffadsdk.stickvideo;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;

import java.util.List;

public interface StickVideoListener {

    void onAdError(String errorString);

    /**
     * StickVideoRequest calls this with null when the load reports no ad.
     */
    void onNoAd(FFStickVideoExpress expressView);

    void onAdDestroy(FFStickVideoExpress expressView);

    void onRenderSuccess(FFStickVideoExpress expressView);

    void onAdExpose(FFStickVideoExpress expressView);

    void onAdPause(FFStickVideoExpress expressView);

    void onAdComplete(FFStickVideoExpress expressView);

    void onAdClose(FFStickVideoExpress expressView);

    void onAdClick(FFStickVideoExpress expressView);

    /**
     * notifyLoaded passes a one-element list.
     */
    void onAdLoaded(List<FFStickVideoExpress> expressViews);
}
