/*
 * Video playback callbacks for a stick video view; GdtStickVideoAd forwards the network's media
 * events here through the view's videoListener field.
 */
package com.dordevel.ffadsdk.stickvideo;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;

public interface StickVideoEventListener {

    void onVideoInit(FFStickVideoExpress videoExpress);

    void onVideoLoading(FFStickVideoExpress videoExpress);

    /**
     * time is passed on unchanged from the network callback; only its log line divides it by 1000.
     */
    void onVideoReady(FFStickVideoExpress videoExpress, long time);

    void onVideoStart(FFStickVideoExpress videoExpress);

    void onVideoPause(FFStickVideoExpress videoExpress);

    void onVideoComplete(FFStickVideoExpress videoExpress);

    void onVideoError(FFStickVideoExpress videoExpress, String errorMsg);

    void onPageOpen(FFStickVideoExpress videoExpress);

    void onPageClose(FFStickVideoExpress videoExpress);

}
