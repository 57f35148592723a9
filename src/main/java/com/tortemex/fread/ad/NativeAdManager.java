/*
 * Loads one native express ad into a caller's container and reports each SDK event to both
 * AnalyticsTracker and EventStatistics. loadNativeAd builds a NativeExpressAD with fixed app and
 * position ids and a 340-wide, auto-height size, sets muted video options and requests a single
 * ad; onADLoaded adds the first ad to the container and renders it. The shared instance also
 * serves as the video media listener, whose callbacks are empty. showPopup stores a
 * ChapterOpenCallback in the popup field and, when that dialog is dismissed, re-applies the
 * immersion bar and passes its result to a ProgressListener.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.android.routerlib.callback.DialogController;
import com.tortemex.android.routerlib.callback.ProgressListener;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.framework.utils.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public class NativeAdManager implements NativeExpressMediaListener {
    private static volatile NativeAdManager instance;
    private ChapterOpenCallback popup;

    private NativeAdManager() {
    }

    /**
     * Created on first call; the method is synchronized, so all callers get one instance.
     */
    public static synchronized NativeAdManager getInstance() {

        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager();
            }
        }

        return instance;
    }



    /**
     * 广点通的广告
     */
    public void loadNativeAd(final Activity activity, final ViewGroup viewGroup,
                                    final int counts, final int width, final int height,
                                    final String appid, final String posid, final boolean isAutoPlay,
                                    final DialogController dialogController) {
        // The SDK gets fixed ids and a 340-wide auto-height size, while width only sets the layout
        // width the view takes in the container. Any exception while building or loading is
        // swallowed without a log.
        try {




            NativeExpressAD adView = new NativeExpressAD(
                    activity, new ADSize(340, ADSize.AUTO_HEIGHT),
                    "YOUR_APP_ID",
                    "YOUR_NATIVE_POS_ID",
                    new NativeExpressAD.NativeExpressADListener() {

                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {


                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADLOADED_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADLOADED_CHAPTER");

                            Logger.trace();

                            RelativeLayout.LayoutParams layoutParams;

                            // Autoplay ads fill the container's height, others take their own.
                            // The width is in pixels as passed in.
                            if (isAutoPlay) {

                                Logger.info("isAutoPlay");
                                layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

                            } else {

                                Logger.info("not isAutoPlay");
                                layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            }

                            // Only the first ad is used, and a null or empty list adds nothing.
                            // addView appends, so views already in the container stay beside the
                            // new ad.
                            if  (adList != null && adList.size() > 0) {


                                NativeExpressADView mAdView = adList.get(0);
                                // 视频广告
                                if (mAdView.getBoundData().getAdPatternType() == 2) {
                                    // Registers the shared manager, so the empty video callbacks
                                    // below receive this ad's video events.
                                    mAdView.setMediaListener(NativeAdManager.this);
                                }


                                Logger.info("addView");
                                viewGroup.addView(mAdView, layoutParams);
                                // render is called once the view is in the container;
                                // onRenderSuccess or onRenderFail then reports the outcome.
                                mAdView.render();
                            }
                        }

                        // The render, exposure, click, leave-application and overlay callbacks
                        // each log and report one event; none of them touches the container.
                        @Override
                        public void onRenderFail(NativeExpressADView ad) {
                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONRENDERFAIL_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONRENDERFAIL_CHAPTER");

                            Logger.trace();


                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER");

                            Logger.trace();



                        }

                        @Override
                        public void onADExposure(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADEXPOSURE_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADEXPOSURE_CHAPTER");

                            Logger.trace();

                        }

                        @Override
                        public void onADClicked(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADCLICKED_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADCLICKED_CHAPTER");

                            Logger.trace();

                        }

                        @Override
                        public void onADClosed(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADCLOSED_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADCLOSED_CHAPTER");

                            // The close is forwarded only when a controller was passed in; the
                            // event is reported either way.
                            if (dialogController != null) {
                                dialogController.close();
                            }

                            Logger.trace();



                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER");


                            Logger.trace();



                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER");


                            Logger.trace();



                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView ad) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER");

                            Logger.trace();



                        }

                        // A missing ad is reported but not logged, and the container is left as it
                        // was.
                        @Override
                        public void onNoAD(AdError error) {

                            HashMap<String, String> params = new HashMap<>();
                            AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONNOAD_CHAPTER", params);
                            EventStatistics.onEvent(activity, "IF_BOOK_AD_ONNOAD_CHAPTER");

                        }

                    });

            // Autoplay policy 0 and muted playback apply to any video ad this loader returns.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0).setAutoPlayMuted(true).build();
            adView.setVideoOption(videoOption);
            adView.loadAD(1);// 设置拉取条数
        } catch (Exception ex) {

        }

    }


    /**
     * Video lifecycle callbacks for ads registered in onADLoaded; every one is empty, so video
     * events change nothing.
     */
    @Override
    public void onVideoInit(NativeExpressADView adView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long totalDuration) {

    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {

    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {

    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {

    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError error) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {

    }

    /**
     * Replaces any earlier popup in the field and gives it the book and chapter ids. The dismiss
     * listener reads the popup field when it fires, so it reports the result of whichever popup
     * was stored last, and it does nothing when no ProgressListener was given.
     */
    public void showPopup(final Activity activity, View anchor, String bid, String cid, final ProgressListener listener) {
        Logger.trace();
        this.popup = new ChapterOpenCallback(activity);
        this.popup.setIds(bid, cid);
        this.popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    try {
                        // The immersion bar is re-applied only for an activity that is neither
                        // finishing nor destroyed, and a failure there is ignored so the result
                        // below is still delivered.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            ImmersionBar.with(activity, NativeAdManager.this.popup).init();
                        }
                    } catch (Exception e) {
                    }
                    listener.onProgress(NativeAdManager.this.popup.getResult());
                }
            }
        });
    }

    public void checkPopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.isShowing();
        }
    }
}
