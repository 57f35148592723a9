/*
 * Builds an interstitial ad view that either renders a server-described template itself or loads
 * an ad through a third-party SDK, falling back through an ordered "alliances" list. bindData
 * reads the first entry of "ads". Type 2 renders its template at once. Type 3 starts at alliance 0
 * and, for SDK alliances, starts a countdown timer whose ticks drive loadNextAlliance. SDK failure
 * callbacks set fallbackPending, and the next tick advances index and loads the next alliance
 * until one succeeds, the list ends or the time budget runs out. showAd later shows the SDK ad the
 * current index points at, and click and impression tracking URLs are sent from both the view's
 * own handlers and the SDK callbacks.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.e0;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.config.AdConstants;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.ConfigLoader;
import com.dordevel.ffadsdk.common.CountdownTimer;
import com.dordevel.ffadsdk.common.DeviceUtils;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.common.ResultCallback;
import com.dordevel.ffadsdk.image.ImageLoadTask;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FFInsertView extends RelativeLayout {
    private InterstitialListener listener;

    /**
     * Sized and placed by renderTemplate relative to the container; clicking it dismisses the view
     * through closeView.
     */
    private Button closeButton = null;
    /**
     * Clickable area holding the template image; its height and vertical centring come from the
     * template's w/h.
     */
    private View containerView = null;
    /**
     * Because inflate is given this view as root, this holds the FFInsertView itself, and
     * closeView removes it from the window manager.
     */
    private View rootView = null;
    private Context context = null;
    /**
     * Click and impression tracking URLs, replaced each time a direct ad or a new alliance is
     * applied, so reports always go to the ad currently loaded.
     */
    private JSONArray acUrls, murlsArray;


    private InterstitialAd baiduAd;
    private UnifiedInterstitialAD qqAd;
    private e0 ttInterstitialAd;
    private p ttAdLoader;

    /**
     * Time budget for the current SDK alliance: set from its "rto", lowered by RETRY_INTERVAL_MS
     * on each tick, and at zero or below it stops the fallback loop and reportResult.
     */
    private int remainingTime;
    private JSONObject adData;
    /**
     * Position in the alliances array, shared by the tick loop, the loaders, reportResult and
     * showAd; it can move past the last entry once every alliance has failed.
     */
    private int index;
    /**
     * Once-only guard for impression reporting; it is never reset, so a second bindData on the
     * same view sends no new impressions.
     */
    private Boolean exposed = false;
    private CountdownTimer timeoutTimer;
    /**
     * Set by every SDK failure callback and cleared when the next alliance starts, so one failure
     * causes at most one step forward on the next tick.
     */
    private boolean fallbackPending;
    private String appId = "";
    private String adId = "";
    /**
     * Taken from the template's "clickthrough"; when empty, container clicks only notify the
     * listener.
     */
    private String landingUrl;

    public FFInsertView(final Context context,final InterstitialListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;

        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        rootView = inflate(getContext(), R.layout.ff_insertview_layout, this);

        closeButton = findViewById(R.id.insert_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("insert close btn");
                FFInsertView.this.closeView(context);
            }
        });

        containerView = findViewById(R.id.insert_container);
        containerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the click before the landing URL check, so a click
                // counts even when no landing page is set, but tracking URLs are sent only when
                // one exists.
                listener.onAdClicked();
                if (TextUtils.isEmpty(landingUrl)) {
                    Logger.logDebug("ffsdk insert view 落地页 == null");
                    return;
                } 

                FFInsertView.this.reportClickUrls();
                JumpManager.getInstance().jump(context, landingUrl);
                Logger.logDebug("insert view click");
                // The view closes after the jump, so each template click both opens the landing
                // page and dismisses the interstitial.
                FFInsertView.this.closeView(context);
            }
        });
    }

    /**
     * Returns the alliance position in use, which can equal the array length after every alliance
     * has been tried.
     */
    public int getIndex() {
        return this.index;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Impressions are reported only once the window is visible and tracking URLs have been
        // loaded; reportExposeUrls keeps repeated visibility changes from sending them twice.
        if (visibility != VISIBLE || murlsArray == null) {
            return;
        }

        reportExposeUrls();
    }

    private void cancelTimer() {
        // Safe to call repeatedly: the field is cleared after cancelling, so later calls return
        // here.
        if (timeoutTimer == null) {
            return;
        }

        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    private void reportClickUrls() {
        if (acUrls == null) {
            return;
        }

        // Every click resends all URLs; unlike impressions there is no once-only flag, and each
        // request's result is ignored.
        for (int i = 0; i < acUrls.length(); i++) {
            try {
                String urlString = (String) acUrls.get(i);
                ConfigLoader.request(context, urlString, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }
                    @Override
                    public void onError(Exception exception) {
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    private void reportExposeUrls() {
        if (exposed || murlsArray == null) {
            return;
        }

        // Each request is started without waiting for its result, and exposed is set after the
        // loop however the requests turn out.
        for (int i=0; i<murlsArray.length(); i++) {
            try {
                String urlString = (String) murlsArray.get(i);
                ConfigLoader.request(context, urlString, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }
                    @Override
                    public void onError(Exception exception) {
                    }
                });
            } catch (JSONException e) {
            }
        }
        exposed = true;
    }

    /**
     * Handles an alliance of atype 2, whose creative comes as template JSON in its "code" field:
     * nothing is waited on, so the timer stops, the template is rendered and the alliance's requrl
     * gets status "10" with the current index.
     */
    private void applyAllianceData(JSONObject adData, JSONObject aObj) {
        cancelTimer();
        acUrls = aObj.optJSONArray("acurls");
        murlsArray = aObj.optJSONArray("murls");
        renderTemplate(adData, aObj);
        String reqUrl = aObj.optString("requrl");
        AdUtils.reportRequest(this.context, reqUrl, "10", index + "");
    }

    // Runs on every timer tick: moves to the next alliance after a failure, or gives up once the time is spent.
    private void loadNextAlliance(JSONObject adData) {
        // Example: with remainingTime set to two intervals, the first tick leaves one interval
        // and, with no failure pending, does nothing; the second tick leaves zero, cancels the
        // timer and sends status "21" for the current SDK alliance.
        remainingTime = remainingTime - AdConstants.RETRY_INTERVAL_MS;

        JSONArray arr = adData.optJSONArray("alliances");
        // Step forward only when time is left (zero or more) and a failure is waiting; otherwise
        // this tick can only end the loop.
        if (!(remainingTime >= 0) || !fallbackPending) {
            if (remainingTime <= 0) {
                cancelTimer();
                // After the time runs out, an SDK alliance (atype 1) gets a "21" report, while a
                // template alliance (atype 2) is rendered as a last fallback.
                if (index < arr.length()) {
                    JSONObject aObj = arr.optJSONObject(index);
                    int aType = aObj.optInt("atype");
                    if (aType == 1) {
                        String reqURl = aObj.optString("requrl");
                        AdUtils.reportRequest(this.context, reqURl, "21", index + "");
                    } else if (aType == 2) {
                        this.applyAllianceData(adData, aObj);
                    }
                }
            }
        } else {
            // The failed alliance is left behind; running off the end stops the timer with no
            // further report.
            index = index + 1;
            if (index >= arr.length()) {
                cancelTimer();
            } else {
                fallbackPending = false;
                JSONObject aObj = arr.optJSONObject(index);
                int aType = aObj.optInt("atype");
                if (aType == 1) {
                    JSONObject sdkObj = aObj.optJSONObject("sdk");
                    // The next SDK alliance gets its own fresh budget from its "rto", so the
                    // countdown restarts for each one.
                    remainingTime = sdkObj.optInt("rto");
                    this.loadSdkAd(adData);
                } else if (aType == 2) {
                    applyAllianceData(adData, aObj);
                }
            }
        }

    }

    public void bindData(JSONObject data) {
        // The whole response is kept for showAd, while the timer and loaders work only on the
        // first "ads" entry.
        adData = data;
        JSONArray adsArr = data.optJSONArray("ads");
        appId = data.optString("appid");
        JSONObject firstAdObj = adsArr.optJSONObject(0);
        String styletype = firstAdObj.optString("styletype");
        adId = firstAdObj.optString("adid");
        // Only "TABLE_SCREEN" ads are accepted; any other style is reported with error 10003 and
        // nothing is loaded.
        if (!styletype.equals("TABLE_SCREEN")) {
            Logger.logDebug("广告形式错误，此广告形式应为 insert插屏");
            AdUtils.reportError(context, appId, adId, 10003, "", "");
        } else {
            int type = firstAdObj.optInt("type");
            // Type 2 is a direct ad: its tracking URLs and template come from the ad entry itself,
            // and renderTemplate is passed null so it reads "html" and "icon" from that entry.
            if (type == 2) {
                acUrls = firstAdObj.optJSONArray("acurls");
                murlsArray = firstAdObj.optJSONArray("murls");
                renderTemplate(firstAdObj, null);
            } else if (type == 3) {
                JSONArray sdkArr = firstAdObj.optJSONArray("alliances");
                if (sdkArr == null) {
                    Logger.logDebug("ffsdk banner sdk arr  === null");
                    AdUtils.reportError(context, appId, adId, 10010, "", "");
                    return;
                }
                // The fallback state resets here, so every bindData begins at the first alliance
                // with no failure pending.
                this.index = 0;
                fallbackPending = false;
                JSONObject aObj = sdkArr.optJSONObject(0);

                if (aObj == null) {
                    Logger.logDebug("ffsdk banner sdk obj === null");
                    AdUtils.reportError(context, appId, adId, 10011, "", "");
                    return;
                }

                int aType = aObj.optInt("atype");
                if (aType == 1) {
                    JSONObject sdkObj = aObj.optJSONObject("sdk");
                    remainingTime = sdkObj.optInt("rto");
                    // The timer is created with 60000 ms and the retry interval; its ticks, not
                    // onFinish, do the fallback work, and any success callback cancels it.
                    timeoutTimer = new CountdownTimer(60000L, AdConstants.RETRY_INTERVAL_MS) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            FFInsertView.this.loadNextAlliance(firstAdObj);
                        }

                        @Override
                        public void onFinish() {

                        }
                    }.start();

                    // The first SDK load starts right after the timer, so a failure that arrives
                    // quickly is picked up on the next tick.
                    this.loadSdkAd(firstAdObj);
                } else if (aType == 2) {
                    applyAllianceData(firstAdObj, aObj);
                }
            }
        }
    }

    private void loadSdkAd(final JSONObject adData) {
        final JSONArray alliances = adData.optJSONArray("alliances");

        // Guards the index after the tick loop has moved past the last alliance: the timer stops
        // and nothing loads.
        if (this.index >= alliances.length()) {
            cancelTimer();
            return;
        }

        JSONObject aObj = alliances.optJSONObject(index);

        // Tracking URLs switch to this alliance before loading, so the SDK callbacks below report
        // to the alliance being tried.
        acUrls = aObj.optJSONArray("acurls");
        murlsArray = aObj.optJSONArray("murls");

        JSONObject sdkObj = aObj.optJSONObject("sdk");

        final String sn = sdkObj.optString("sn");

        final String sdkAppId = sdkObj.optString("sappid");
        final String sdkAdId = sdkObj.optString("sadid");

        // The SDK is chosen by the "sn" string; an unknown value loads nothing and leaves the tick
        // loop to use up the time budget.
        if (sn.equals("UNION_BAIDU")) {

            // The app id is set before the ad object is built so the new ad is created under this
            // alliance's app.
            InterstitialAd.setAppSid(this.context, sdkAppId);
            this.baiduAd = new InterstitialAd(this.context, sdkAdId);

            this.baiduAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    // A successful load stops the fallback timer first, so no later tick can move
                    // to another alliance.
                    FFInsertView.this.cancelTimer();
                    listener.onAdPresented();
                    FFInsertView.this.reportResult(true, adData);
                }

                @Override
                public void onAdPresent() {
                    listener.onAdShownAgain();
                    FFInsertView.this.reportExposeUrls();
                }

                @Override
                public void onAdFailed(String s) {
                    AdUtils.reportError(context, appId, adId, 0, sn, s);
                    listener.onAdFailed(s);
                    // Marks the failure for the tick loop; the next tick moves to the next
                    // alliance.
                    FFInsertView.this.fallbackPending = true;
                    FFInsertView.this.reportResult(false, adData);
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    listener.onAdClicked();
                    FFInsertView.this.reportClickUrls();
                }

                @Override
                public void onAdDismissed() {

                }
            });

            this.baiduAd.loadAd();

        } else if (sn.equals("UNION_QQ")) {

            // The context is cast to Activity, so this branch needs the view to be built with an
            // Activity context.
            qqAd = new UnifiedInterstitialAD((Activity) this.context, sdkAppId, sdkAdId, new UnifiedInterstitialADListener() {
                public void a() {
                    reportClickUrls();
                    listener.onAdClicked();
                }

                public void c() {
                    reportExposeUrls();
                    listener.onAdShownAgain();
                }

                public void d() {

                }

                public void f() {
                    cancelTimer();
                    listener.onAdPresented();
                    reportResult(true, adData);
                }

                public void b() {
                    // After dismissal the QQ ad object is destroyed, and destroyAds may destroy it
                    // again later.
                    listener.onAdDismissed();
                    qqAd.destroy();
                }

                public void e() {

                }

                public void a(AdError adError) {
                    AdUtils.reportError(context, appId, adId, 0, sn, adError.getErrorCode() + "");
                    listener.onAdFailed(adError.getErrorMsg());
                    fallbackPending = true;
                    reportResult(false, adData);
                }
            });

            qqAd.loadAD();

        } else if (sn.equals("UNION_TOUTIAO")) {
            loadToutiaoAd(adData, sdkAppId, sdkAdId, sn);
        }
    }

    public void showAd(Activity activity) {
        // Uses the stored response's first ad and the same index as the loader, so it shows
        // whichever alliance last loaded.
        JSONObject adObj = this.adData.optJSONArray("ads").optJSONObject(0);
        String styleType = adObj.optString("styletype");

        if (!styleType.equals("TABLE_SCREEN")) {
            Logger.logDebug("广告形式错误，此广告形式应为 insert插屏");
            return;
        }

        int type = adObj.optInt("type");
        // Only type 3 needs an explicit show; type 2 direct ads are already laid out and reported
        // by renderTemplate.
        if (type != 3) {
            return;
        }

        JSONArray alliances = adObj.optJSONArray("alliances");
        if (alliances == null) {
            return;
        }

        JSONObject aObj = (JSONObject) alliances.opt(index);
        if (aObj == null) {
            Logger.logDebug("ffsdk 联盟数据 insert === null");
            return;
        }

        JSONObject sdkObj = aObj.optJSONObject("sdk");

        String sn = sdkObj.optString("sn");

        if (sn.equals("UNION_BAIDU")) {
            // Each branch checks that its ad object exists, so calling showAd before the SDK has
            // created it does nothing.
            if (baiduAd != null) {
                baiduAd.showAd(activity);
                Logger.logErrorMessage("baidu insert view show" + this.baiduAd);
            }
        } else if (sn.equals("UNION_QQ")) {
            if (qqAd != null) {
                qqAd.show(activity);
                Logger.logErrorMessage("gdtida insert view show" + this.qqAd);
            }
        } else if (sn.equals("UNION_TOUTIAO")) {
            if (ttInterstitialAd != null) {
                ttInterstitialAd.a(activity);
                Logger.logErrorMessage("toutiao insert view show" + this.ttInterstitialAd);
            }
        }
    }

    private void renderTemplate(JSONObject adObj, JSONObject aObj) {
        // Direct ads keep their template in "html", alliance templates in "code"; the text must
        // parse as JSON or error 10009 is reported and nothing is laid out.
        String html = aObj == null ? adObj.optString("html") : aObj.optString("code");
        JSONObject json = null;
        try {
            json = new JSONObject(html);
        } catch (JSONException e) {
            Logger.logErrorMessage("模板数据 ==== null ");
            AdUtils.reportError(context, appId, adId, 10009, "", "");
            return;
        }
        int w = json.optInt("w");
        int h = json.optInt("h");
        int y = json.optInt("y");
        int x = json.optInt("x");
        landingUrl = json.optString("clickthrough");
        // container view
        ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(containerView.getLayoutParams());
        containerParams.width = AdUtils.getScreenWidth(this.context);
        containerParams.height = AdUtils.getScaledHeight(this.context, w, h);
        // Centres the container vertically; e.g. a screen height of 1920 and container height of
        // 600 give ceil(960 - 300) = 660.
        double middleTop = Math.ceil((double) AdUtils.getScreenHeight(context) * 0.5 - containerParams.height * 0.5);
        containerParams.topMargin = (int) middleTop;

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(containerParams);
        containerView.setLayoutParams(containerLayoutParams);
        JSONObject icon = aObj == null ? adObj.optJSONObject("icon") : aObj.optJSONObject("icon");
        String adInfo = "";

        // ad tips icon
        TextView adTips = findViewById(R.id.insert_ad_tips);
        adInfo = icon.optString("text");
        adTips.setVisibility(TextUtils.isEmpty(adInfo) ? INVISIBLE : VISIBLE);
        adTips.setText(TextUtils.isEmpty(adInfo) ? "" : adInfo);

        int adTipsW = (int) Layout.getDesiredWidth(adTips.getText(), adTips.getPaint());

        ViewGroup.MarginLayoutParams adInfoParams = new ViewGroup.MarginLayoutParams(adTips.getLayoutParams());

        adInfoParams.height = 40;
        int ch = 16;
        int dw = 48;
        // The tip label is twice its measured text width; e.g. on a 1080 wide, 600 high container,
        // text 60 wide gives width 120, topMargin 600 - 40 - 16 = 544 and leftMargin 1080 - 120 -
        // 48 = 912.
        adInfoParams.width = adTipsW * 2;
        adInfoParams.topMargin = containerParams.height - adInfoParams.height - ch;
        adInfoParams.leftMargin = containerParams.width - adInfoParams.width - dw;

        RelativeLayout.LayoutParams adInfoLayoutParams = new RelativeLayout.LayoutParams(adInfoParams);
        adTips.setLayoutParams(adInfoLayoutParams);

        // close btn
        ViewGroup.MarginLayoutParams closeBtnParams = new ViewGroup.MarginLayoutParams(closeButton.getLayoutParams());
        closeBtnParams.height = 34;
        closeBtnParams.width = 34;
        closeBtnParams.topMargin = ch;
        // With the same 1080 wide container the 34 square button sits 16 from the top and at left
        // 1080 - 34 - 48 = 998, keeping the same 48 right inset as the tip label.
        closeBtnParams.leftMargin = containerParams.width - closeBtnParams.width - dw;

        RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(closeBtnParams);
        closeButton.setLayoutParams(closeBtnLayoutParams);


        JSONArray imgsArr = json.optJSONArray("data");
        // img view
        for (int i = 0; i < imgsArr.length(); i++) {
            JSONObject imgObj = imgsArr.optJSONObject(i);
            int type = imgObj.optInt("type");
            // Only entries of type 0 are drawn, and each one reuses the single insert_img_view, so
            // with several type 0 entries the last one's layout is kept, while an image load is
            // started for every one.
            if (type == 0) {
                ImageView imgView = findViewById(R.id.insert_img_view);
                int imgW = imgObj.optInt("w");
                int imgH = imgObj.optInt("h");
                int imgY = imgObj.optInt("y");
                int imgX = imgObj.optInt("x");

                ViewGroup.MarginLayoutParams imgParams = new ViewGroup.MarginLayoutParams(imgView.getLayoutParams());

                imgParams.leftMargin = imgX;
                // The image fills the screen width less its x offset on both sides, e.g. 1080 - 2
                // × 20 = 1040.
                imgParams.width = AdUtils.getScreenWidth(this.context) - (imgX * 2);
                imgParams.height = AdUtils.getScaledHeight(this.context, imgW, imgH);

                RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imgParams);
                imgView.setLayoutParams(imgLayoutParams);

                String imgString = imgObj.optString("content");
                Logger.logDebug("imgString ======= " + imgString);
                new ImageLoadTask(this.context, imgView).execute(imgString);

            }
        }

        // A rendered template counts as both loaded and shown, so both listener calls fire here
        // without waiting for showAd.
        listener.onAdPresented();
        listener.onAdShownAgain();

    }


    private void loadToutiaoAd(final JSONObject adData, final String appId, final String pid, final String sn) {

        q.b(AdSdk.getContext(),
                new com.bytedance.sdk.openadsdk.l.b_2()
                        .a(appId)
                        .f(false)
                        .b(AdUtils.getAppName(this.context))
                        .c(1)
                        .a(true)
                        .b(true)
                        .c(true)
                        .a(new int[] {4, 3})
                        .e(false)
                        .a());

        // The loader object is kept in a field so it is not created again for the call below.
        this.ttAdLoader = q.a().b(this.context);

        com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2()
                .a(pid)
                .a(true)
                .a(1)
                .a(DeviceUtils.pxToDp(this.context, AdUtils.getScreenWidth(this.context)), 0f)
                .a(640, 320).a();

        ttAdLoader.c(adSlot, new p.g_2() {

            @Override
            public void onError(int i, String s) {
                // Mirrors the Baidu and QQ failure paths: report the error, tell the listener,
                // mark fallbackPending and send status "21".
                AdUtils.reportError(context, FFInsertView.this.appId, adId, 0, sn, i + "");
                listener.onAdFailed(s);
                fallbackPending = true;
                reportResult(false, adData);
            }

            @Override
            public void d(List<e0> insertlist) {
                // An empty result neither marks a failure nor stops the timer, so the tick loop
                // will run out the time budget.
                if (insertlist == null || insertlist.size() == 0) {
                    return;
                }
                cancelTimer();
                listener.onAdPresented();
                reportResult(true, adData);
                // Only the first returned ad is kept; it is stored before binding so showAd can
                // find it.
                ttInterstitialAd = insertlist.get(0);
                bindToutiaoListener(ttInterstitialAd, adData);
                ttInterstitialAd.render();
            }

        });
    }

    private void bindToutiaoListener(e0 ttInterstitialAd, final JSONObject adData) {
        ttInterstitialAd.a(new e0.a() {
            @Override
            public void a(View view, int type) {
                listener.onAdClicked();
                FFInsertView.this.reportClickUrls();
            }

            @Override
            public void b(View view, int type) {
                // This callback also stops the timer and sends status "10", so reportResult can be
                // called twice for one Toutiao ad.
                FFInsertView.this.cancelTimer();
                listener.onAdShownAgain();
                FFInsertView.this.reportExposeUrls();
                FFInsertView.this.reportResult(true, adData);
            }

            @Override
            public void a(View view, float width, float height) {

            }

            @Override
            public void a(View view, String msg, int code) {

            }

            @Override
            public void b() {
                listener.onAdDismissed();
            }
        });

        // The second, empty listener of type s is attached only when a() returns 4.
        if (ttInterstitialAd.a() != 4) {
            return;
        }

        ttInterstitialAd.a(new s() {
            @Override
            public void a(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void b(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void c(String fileName, String appName) {

            }

            @Override
            public void c(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void a(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void q() {
            }
        });
    }

    private void closeView(Context context) {
        // The timer is cancelled before the null check, so closing always stops the fallback loop.
        cancelTimer();
        if (context == null) {
            return;
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The view is removed through the window manager; onAdDismissed is called only if the
            // removal did not throw, and any exception is ignored.
            wm.removeView(rootView);
            listener.onAdDismissed();
        } catch (Exception e) {
        }
    }

    private void reportResult(boolean isSuccess, JSONObject adData) {
        JSONArray allianceArr = adData.optJSONArray("alliances");

        // Once the alliances are used up or the time budget is spent, only the timer is stopped
        // and no request status is sent.
        if (this.index >= allianceArr.length() || this.remainingTime <= 0) {
            this.cancelTimer();
        } else {
            JSONObject allianceObj = allianceArr.optJSONObject(index);
            if (isSuccess) {
                String reqUrl = allianceObj.optString("requrl");
                // Success and failure differ only in the status sent with the current alliance's
                // requrl and index: "10" or "21".
                AdUtils.reportRequest(this.context, reqUrl, "10", String.valueOf(this.index));
            } else {
                String reqUrl = allianceObj.optString("requrl");
                AdUtils.reportRequest(this.context, reqUrl, "21", String.valueOf(this.index));
            }
        }

    }


    /**
     * Stops the fallback timer and releases the Baidu and QQ ads if they were created.
     */
    public void destroyAds() {
        cancelTimer();
        if (qqAd != null) {
            qqAd.destroy();
        }

        if (baiduAd != null) {
            baiduAd.destroy();
        }
    }

}
