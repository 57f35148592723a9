/*
 * Holds the state for a splash ad screen: skip, countdown and logo views, status flags, a
 * SplashCallback, countdown timers, JSON ad data and ad objects from third-party splash SDKs.
 * Construction stores the context and callback, and destroyAd cancels the current countdown timer.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.bytedance.sdk.openadsdk.p;
import com.dordevel.ffadsdk.common.CountdownTimer;
import com.dordevel.ffadsdk.splash.SplashCallback;
import com.qq.e.ads.splash.SplashAD;

import org.json.JSONArray;
import org.json.JSONObject;

public class FFSplashLayout extends RelativeLayout {
    private Button skipButton = null;
    private RelativeLayout bottomLayout = null;
    private View logoView = null;
    private TextView countdownView = null;
    private Context context = null;
    private Boolean isLoaded = false;
    private String title = "";
    private String description = "";
    private int skipSeconds;
    private int countdownSeconds;
    private Boolean isShown = false;
    private Boolean isSkipped = false;
    private Boolean isClicked = false;
    private Boolean isFinished = false;
    private SplashCallback listener;
    private SplashAD gdtSplashAd;
    private CountdownTimer currentAd;
    private CountdownTimer nextAd;
    private SplashAd baiduSplashAd;
    private JSONArray dataArray;
    private JSONArray impressionArray;
    private JSONObject adJson;
    private View skipView;
    private p ttSplashAd;
    public String sourceId;
    public String placementId;
    private View adView;
    private ViewGroup container;

    /**
     * Takes only the context and the callback; every other field keeps its default, and isSkipped
     * is set to false explicitly.
     */
    public FFSplashLayout(Context context, SplashCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.isSkipped = false;
    }

    /**
     * Cancels currentAd and clears it, so a repeated call, or a call before any timer exists, does
     * nothing.
     */
    private void destroyAd() {
        if (currentAd != null) {
            currentAd.cancel();
            currentAd = null;
        }
    }
}
