/*
 * Public entry point: the app creates a loader, sets video options, then calls requestAd once, and
 * the options are copied into a single StickVideoRequest that drives loading.
 */
package com.dordevel.ffadsdk.stickvideo;

import android.content.Context;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

public class StickVideoLoader extends BaseAdComponent {

    private StickVideoRequest request;

    private int autoPlayPolicy = 0;

    //广点通视频参数
    private Boolean autoPlayMuted = true;

    private int timeout = 30; //请求广告超时

    private int maxVideoDuration = 0;

    private StickVideoLoader(Context context) {
        super(context);
    }

    public static StickVideoLoader createLoader(Context context) {
        return new StickVideoLoader(context);
    }

    public void setAutoPlayPolicy(int policy){
        // Values other than 0 or 1 are ignored and the previous policy stays.
        if(policy == 1 || policy == 0){
            autoPlayPolicy = policy;
        }
    }

    public void setAutoPlayMuted(boolean muted){
        autoPlayMuted = muted;
    }

    public void setMaxVideoDuration(boolean flag,int duration){
        maxVideoDuration = duration;
    }

    public void requestAd(Context context, String appid, String slotId, StickVideoListener listener) {
        // The request is created on the first call only; later calls log an error and load
        // nothing, so options set after the first call never reach it.
        if (request == null) {
            request = new StickVideoRequest(context, listener);
            request.timeout = timeout;
            request.autoPlayMuted = autoPlayMuted;
            request.autoPlayPolicy = autoPlayPolicy;
            request.maxVideoDuration = maxVideoDuration;
            // Exceptions thrown synchronously by load are logged rather than passed to the
            // listener.
            try {
                request.load(appid, slotId);
            } catch (Exception e) {
                Logger.logErrorMessage(e.getMessage());
            }
        } else {
            Logger.logErrorMessage("requestAd 只能调用一次");
        }
    }


}
