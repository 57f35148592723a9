/*
 * Serves stick video ads through the com.qq.e native express SDK. loadAd builds a NativeExpressAD
 * with the app's video options and requests one ad; onADLoaded keeps the first returned view,
 * wraps it in the base class's express view and reports the load, and render then draws the kept
 * view. Media events go to the express view's videoListener, while exposure, click and render
 * results go to the report and notify methods of the base classes. release destroys the kept view.
 */
package com.dordevel.ffadsdk.stickvideo.gdt;

import android.content.Context;

import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.stickvideo.StickVideoAdBase;
import com.dordevel.ffadsdk.stickvideo.StickVideoListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtStickVideoAd extends StickVideoAdBase {

    private NativeExpressAD nativeExpressAd;
    /**
     * The first view from onADLoaded; null until then, and render does nothing while it is null.
     */
    private NativeExpressADView nativeExpressView;

    public GdtStickVideoAd(Context context, int index, String appId, String posId, AllianceAd allianceAd, StickVideoListener listener) {
        super(context, index, appId, posId, allianceAd, listener);
    }

    @Override
    protected void release() {
        super.release();
        // Both references are cleared only when a view was loaded; if release runs before
        // onADLoaded, nativeExpressAd stays set.
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
            nativeExpressAd = null;
            nativeExpressView    = null;
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // 视频事件转发给展示视图的监听器，监听器未设置时异常被忽略
        NativeExpressMediaListener videoMediaListener = new NativeExpressMediaListener() {
                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    // The catch also absorbs a null expressView and any exception thrown by the
                    // app's listener.
                    try{
                        Logger.logErrorMessage("gdt_onVideoComplete videoMediaListener  == " + expressView.videoListener);
                        expressView.videoListener.onVideoComplete(expressView);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoError videoMediaListener  == " + expressView.videoListener);
                        expressView.videoListener.onVideoError(expressView,adError.getErrorMsg());
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoInit videoMediaListener ==" + expressView.videoListener);
                        expressView.videoListener.onVideoInit(expressView);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoLoading videoMediaListener == " + expressView.videoListener);
                        expressView.videoListener.onVideoLoading(expressView);
                    }catch(Exception e){

                    }
                 }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoPageClose videoMediaListener  == " );
                        expressView.videoListener.onPageClose(expressView);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoPageOpen videoMediaListener  == " );
                        expressView.videoListener.onPageOpen(expressView);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoPause videoMediaListener  == " + expressView.videoListener );
                        expressView.videoListener.onVideoPause(expressView);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                    try{
                        // The log shows l divided by 1000 with integer division, for example 15500
                        // logs 15, while the listener gets l unchanged.
                        Logger.logErrorMessage("gdt_onVideoReady videoMediaListener == " + expressView.videoListener+" time == "+l/1000);
                        expressView.videoListener.onVideoReady(expressView,l);
                    }catch(Exception e){

                    }
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    try{
                        Logger.logErrorMessage("gdt_onVideoStart videoMediaListener  == " + expressView.videoListener );
                        expressView.videoListener.onVideoStart(expressView);
                    }catch(Exception e){

                    }
                }
            };

        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty list is reported as error 10007 with sub-code 0 rather than as a
                // load.
                if(list != null && list.size()>0){
                    // Only the first view is used; any extra views in the list are ignored.
                    nativeExpressView = list.get(0);

                    // The media listener is attached before createExpressView, but its callbacks
                    // read expressView at event time, so they see the wrapper built here.
                    nativeExpressView.setMediaListener(videoMediaListener);
                    // createExpressView replaces any earlier wrapper and binds this ad to it;
                    // notifyLoaded would stay silent without it.
                    createExpressView();
                    expressView.addView(nativeExpressView);
                    expressView.setSource("广点通");
                    // The wrapper's bound type is 2 when the SDK's pattern type is 2, and 4 for
                    // every other pattern.
                    if(nativeExpressView.getBoundData().getAdPatternType() == 2){
                        expressView.boundData.setType(2);
                    }else{
                        expressView.boundData.setType(4);
                    }
                    // reportLoaded runs first, so the load is counted even when notifyLoaded stays
                    // silent after destroy or without a listener.
                    reportLoaded();
                    notifyLoaded();
                }else{
                    notifyError(new AdErrorInfo(10007, posId, 0, "广告返回为null"));
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK's own error code and message are kept inside the 10007 error.
                notifyError(new AdErrorInfo(10007, posId, adError.getErrorCode(),adError.getErrorMsg()));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposure goes to reportExposure alone, with no notify call in this method.
                reportExposure();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // Recording comes first, so the click is counted even if notifyClick stays silent.
                reportClick();
                notifyClick();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // The SDK view is destroyed before the error is passed on with false as its first
                // argument.
                nativeExpressADView.destroy();
                notifyError(false, new AdErrorInfo(10007, posId, 0, "渲染失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Render success reaches the app only through notifyRenderSuccess, so it is
                // dropped if the ad was destroyed.
                notifyRenderSuccess();
            }
        };

        // Full width with auto height lets the SDK size the view to its container's width.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // App and slot ids come from the slot entry's SDK info, not from the constructor's appId
        // and posId; posId only labels errors here.
        nativeExpressAd = new NativeExpressAD(context, adSize, allianceAd.getSdkInfo().getAppId(), allianceAd.getSdkInfo().getPosId(), adListener);
        nativeExpressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(autoPlayPolicy == 0 ? 0
                        : 1)
                .setAutoPlayMuted(autoPlayMuted)
                .build());
        nativeExpressAd.setMaxVideoDuration(maxVideoDuration);
        // Requests a single ad; the result arrives in onADLoaded or onNoAD.
        nativeExpressAd.loadAD(1);

    }


    @Override
    public void render() {
        // Calling render before the ad has loaded, or after release, does nothing.
        if(nativeExpressView != null){
            nativeExpressView.render();
        }
    }
}
