/*
 * Shared base for stick video ads: it holds the playback options copied in by StickVideoRequest,
 * owns the FFStickVideoExpress view that a network subclass builds with createExpressView, and
 * relays load, render, click and close events to the app's StickVideoListener. Subclasses must
 * create the view before notifying, since every notify method checks for it.
 */
package com.dordevel.ffadsdk.stickvideo;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.BaseAd;

import java.util.ArrayList;
import java.util.List;

public abstract class StickVideoAdBase extends BaseAd {

    /**
     * Only 0 or 1 arrive here through StickVideoLoader, which rejects other values.
     */
    public int autoPlayPolicy = 0;
    public Boolean autoPlayMuted = true;

    public int maxVideoDuration;

    protected FFStickVideoExpress expressView;

    private StickVideoListener listener;

    public StickVideoAdBase(Context context, int index, String appId, String slotId, AllianceAd allianceAd, StickVideoListener listener) {
        super(context, index, appId, slotId, allianceAd);
        this.listener = listener;
    }

    public abstract void render();

    protected void notifyClick() {
        // Events are dropped when no listener was given, after the ad is destroyed, or before
        // createExpressView has run.
        if (listener != null && !destroyed && this.expressView != null) {
            this.listener.onAdClick(this.expressView);
        }
    }

    protected void notifyClose() {
        if (listener != null && !destroyed && this.expressView != null) {
            this.listener.onAdClose(this.expressView);
        }
    }

    protected  void notifyLoaded() {
        if (listener != null && !destroyed && this.expressView != null) {
            List<FFStickVideoExpress> list = new ArrayList<FFStickVideoExpress>();
            list.add(this.expressView);
            this.listener.onAdLoaded(list);
        }
    }

    protected  void notifyRenderSuccess() {
        if (listener != null && !destroyed && this.expressView != null) {
            this.listener.onRenderSuccess(this.expressView);
        }
    }

    protected void createExpressView() {
        this.expressView = new FFStickVideoExpress(context);
        this.expressView.setFFAdItem(this);
    }


}
