/*
 * Callbacks through which feed ad events reach the app. Each event carries the FFNativeExpress
 * view it concerns, except onADLoaded, which takes a list, and onAdError, which takes a message.
 */
package com.dordevel.ffadsdk.nativead;

import com.dordevel.ffadsdk.AdViews.Layout.FFNativeExpress;

import java.util.List;

public interface NativeAdListener {

    void onAdClicked (FFNativeExpress expressView);
    void onAdClosed (FFNativeExpress expressView);
    void onADLoaded (List<FFNativeExpress> ads);
    void onAdRendered (FFNativeExpress expressView);
    void onAdError(String msg);
    void onAdDismissed(FFNativeExpress expressView);

    void onAdExposed(FFNativeExpress expressView);

    void onAdShowFailed(FFNativeExpress expressView);

    void onAdRenderSuccess(FFNativeExpress expressView);

    void onAdPresented(FFNativeExpress expressView);
}
