/*
 * Holds a stick-video ad item, its bound AdMeta, a source string and an event listener on an
 * FFAdView. isViewVisible renders the item while one is set, and canCheck detaches it.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;

import com.dordevel.ffadsdk.Common.Model.AdMeta;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.stickvideo.StickVideoAdBase;
import com.dordevel.ffadsdk.stickvideo.StickVideoEventListener;

public class FFStickVideoExpress extends FFAdView {
    private Context context;
    public StickVideoEventListener videoListener;
    private StickVideoAdBase adItem;
    public AdMeta boundData;
    private String source = "";

    public FFStickVideoExpress(Context context) {
        super(context);
        this.context = context;
        // boundData starts as an empty AdMeta, so getBoundData returns non-null unless the public
        // field is reassigned.
        boundData = new AdMeta();
    }

    public void canCheck() {
        // After this, isViewVisible does nothing until setFFAdItem supplies a new item.
        adItem = null;
    }

    public void isViewVisible() {
        if (adItem != null) {
            adItem.render();
        }
    }

    public AdMeta getBoundData() {
        return boundData;
    }

    public String getSource() {
        return source;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setFFAdItem(StickVideoAdBase adItem) {
        this.adItem = adItem;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVideoMediaListener(StickVideoEventListener videoListener) {
        this.videoListener = videoListener;
    }
}
