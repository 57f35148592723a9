/*
 * Keeps one shared banner ad. loadBanner records the target container, width and close callback,
 * builds a new BannerView with the given app and position ids, attaches a listener that reports
 * events, and posts message 1 to a main-looper handler. That handler calls showBanner, which
 * replaces the container's children with the banner, starts its load and calls the callback's
 * show, so the view work runs on the main thread whatever thread called loadBanner. Each listener
 * event goes to both AnalyticsTracker and EventStatistics; a received ad makes the container
 * visible and a closed ad calls the callback's close.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.android.routerlib.callback.DialogController;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.framework.utils.Logger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import app.download.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerAdManager {

    private ViewGroup container;
    private static volatile BannerAdManager instance;
    private List<ViewGroup> containers = new ArrayList<>();

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String INTERSTITIAL_POS_ID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String BANNER_APP_ID = "YOUR_APP_ID";
    public static final String NATIVE_POS_ID = "YOUR_NATIVE_POS_ID";

    private int adWidth;
    private int adHeight;
    private BannerView bannerView;

    private DialogController closeCallback;

    private ViewGroup parentContainer;

    private BannerAdManager() {
    }

    /**
     * Created on first call; the method-level synchronized makes the null check and assignment one
     * step, so callers share a single instance.
     */
    public static synchronized BannerAdManager getInstance() {

        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new BannerAdManager();
            }
        }

        return instance;
    }


    /**
     * Runs on the main thread through onADReceiveHandler and does nothing unless loadBanner has
     * set both container and bannerView. removeAllViews first means repeat calls leave one banner
     * in the container, not a stack. Exceptions are logged and dropped, so a failed add never
     * reaches the caller.
     */
    private void showBanner(){
        try{
            Logger.trace();
            if (container != null && bannerView != null) {

                Logger.info("mViewGroup is not null");

                Logger.info("isAutoPlay");

                // The banner fills the container's height at adWidth pixels wide.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(adWidth, LinearLayout.LayoutParams.MATCH_PARENT);


                Logger.info("addView");

                container.removeAllViews();
                container.addView(bannerView, layoutParams);
                bannerView.loadAD();


                // The callback's show is called as soon as the load starts, before any ad arrives.
                if (this.closeCallback != null) {
                    this.closeCallback.show();
                }
                Logger.info("loadAD");
                Logger.info("loadAD flag:" + ThreadUtils.getFlag());
            }
        }catch(Exception ex){
            Logger.info("addBannerAdMain Exception:" + ex.toString());
        }


    }



    /**
     * Fields are set before the message is sent because showBanner reads container, adWidth,
     * bannerView and closeCallback when the handler runs, not these parameters. An exception while
     * building the banner is logged and the method returns without posting.
     */
    public void loadBanner(final Activity activity, final ViewGroup viewGroup,
                                  final int counts, final int width, final int height,
                                  final String appid, final String posid, final boolean isAutoPlay,
                                  final DialogController dialogController) {
        try {

            parentContainer = viewGroup;


            Logger.info("addBannerAd");

            this.container = viewGroup;
            this.adWidth = width;
            this.adHeight = height;

            this.closeCallback = dialogController;



            bannerView = new BannerView(activity, ADSize.BANNER, appid, posid);

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.trace();
                }
            });

            // Autoplay banners get a refresh value of 30 and others 0; the number goes straight to
            // the SDK.
            if (isAutoPlay) {
                bannerView.setRefresh(30);
            } else {
                bannerView.setRefresh(0);
            }
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {

                    // A missing ad is only logged and reported; the container keeps whatever
                    // visibility it had.
                    Logger.info("BannerNoAD，eCode=" + error.getErrorCode());

                    HashMap<String, String> params = new HashMap<>();
                    AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONNOAD_BANNER", params);
                    EventStatistics.onEvent(activity, "IF_BOOK_AD_ONNOAD_BANNER");


                }

                @Override
                public void onADReceiv() {
                    Logger.info("onADReceiv flag:" + ThreadUtils.getFlag());

                    Logger.info("ONBannerReceive");

                    HashMap<String, String> params = new HashMap<>();
                    AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADRECEIV_BANNER", params);
                    EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADRECEIV_BANNER");


                    Logger.info("View.VISIBLE");

                    // The no-argument Handler binds to the thread this callback runs on, so the
                    // container becomes visible on a later turn of that thread's looper.
                    new android.os.Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            viewGroup.setVisibility(View.VISIBLE);
                        }
                    });


                }

                @Override
                public void onADExposure() {
                    super.onADExposure();
                    Logger.trace();
                    HashMap<String, String> params = new HashMap<>();
                    AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADEXPOSURE_BANNER", params);
                    EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADEXPOSURE_BANNER");
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    Logger.trace();
                    // The close event is reported only when a controller was passed in; with none,
                    // a closed banner is just logged.
                    if (dialogController != null) {
                        dialogController.close();

                        HashMap<String, String> params = new HashMap<>();
                        AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADCLOSED_BANNER", params);
                        EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADCLOSED_BANNER");
                    }

                }

                @Override
                public void onADClicked() {

                    super.onADClicked();
                    Logger.trace();

                    HashMap<String, String> params = new HashMap<>();
                    AnalyticsTracker.trackCommon(this, "IF_BOOK_AD_ONADCLICKED_BANNER", params);
                    EventStatistics.onEvent(activity, "IF_BOOK_AD_ONADCLICKED_BANNER");
                }
            });

            Logger.info("loadAD before");

            Logger.info("postDelayed");

            Logger.info("width:" + width);
            Logger.info("height:" + height);

            Logger.info("onADReceiv flag:" + ThreadUtils.getFlag());

            // Message 1 is the only one the handler acts on; sending it hands showBanner to the
            // main thread.
            onADReceiveHandler.sendEmptyMessage(1);


        }catch (Exception ex) {
            Logger.info("addBannerAd Exception:" + ex.toString());
        }
    }


    //广告移除
    public void destroy() {
        // The post runs on the calling thread's looper; on a thread with no looper the Handler
        // constructor throws, the exception is swallowed and the banner stays. Clearing bannerView
        // makes showBanner do nothing until loadBanner builds a new one.
        try {
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        bannerView.destroy();
                        bannerView = null;
                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Scroll distances are accepted and ignored.
     */
    public void onScroll(float distanceX, float distanceY) {
    }


    // 在主线程添加并加载banner
    public Handler onADReceiveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.trace();

            super.handleMessage(msg);
            switch (msg.what) {


                case 1:
                    Logger.trace();
                    showBanner();
                    break;
            }

        }
    };
}
