/*
 * Template feed ad from the com.qq.e NativeExpressAD SDK. loadAd requests one ad. When it arrives,
 * the SDK view is stored in the material, wrapped by createExpressView and announced as loaded.
 * The app then calls render to have the SDK draw it, and the SDK's render callbacks report success
 * or failure. The other SDK callbacks map onto report and notify calls. release destroys the SDK
 * view as well as the wrapper.
 */
package com.dordevel.ffadsdk.nativead.platform;

import android.content.Context;

import com.dordevel.ffadsdk.nativead.BaseNativeAd;
import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇模板信息流
 */
public class QqNativeAd extends BaseNativeAd {
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView expressView2;//避免覆盖抽象类的expressView

    public QqNativeAd(Context context, int index,String appId, String posId, AllianceAd allianceAd,
                      NativeAdListener adListener) {
        super(context, index,appId, posId, allianceAd, adListener);
        // With this set, createExpressView registers the show listener with false, and exposure
        // comes from onADExposure.
        selfRender = true;
    }

    @Override
    public void render() {
        // Does nothing until onADLoaded has stored a view.
        if (expressView2 != null){
            expressView2.render();
        }
    }

    @Override
    public void release() {
        super.release();
        // destroy runs on the SDK view after the base release has cleared the wrapper.
        if (expressView2 != null){
            expressView2.destroy();
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();

        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && !list.isEmpty()){
                    // Only the first view is used; loadAD(1) asks for a single ad.
                    expressView2 = list.get(0);

                    // The material must hold the SDK view before createExpressView binds it.
                    fillMaterial(expressView2);
                    createExpressView();
                    reportLoaded();
                    // Loaded is announced here, but notifyRendered waits for onRenderSuccess after
                    // render() is called.
                    notifyLoaded();
                }else{
                    notifyError(new AdErrorInfo(10007,index,0,"加载失败"));
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure goes through notifyError with false first.
                notifyError(false,new AdErrorInfo(10007,index,0,"渲染失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                notifyRendered();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // The listener is notified before the exposure is reported, the reverse of the
                // click order below.
                notifyExposed();
                reportExposure();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                reportClick();
                notifyClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                notifyClosed();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                notifyError(new AdErrorInfo(10007,index,adError.getErrorCode(),adError.getErrorMsg()));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        };
        ADSize adSize = new ADSize(-1, -2);

        nativeExpressAd = new NativeExpressAD(context, adSize, allianceAd.getSdkInfo().getAppId(), allianceAd.getSdkInfo().getPosId(), listener);
        // Video options are set before loadAD, so they apply to this request.
        nativeExpressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        nativeExpressAd.loadAD(1);
    }

    protected void fillMaterial(NativeExpressADView nativeExpressADView) {
        // Only the view is stored. No images or id are set, and uploadMaterial is not called for
        // this ad.
        material.setView(nativeExpressADView);
    }
}
