/*
 * Shows a banner ad from an ad-server JSON response, either by laying out a server template inside
 * its own inflated layout or by working through an "alliances" waterfall of third-party SDK
 * banners and templates. loadAd is the entry point: type 2 ads render at once, while type 3 ads
 * start at index 0. For SDK entries, a CountdownTimer calls advanceAlliance every
 * RETRY_INTERVAL_MS, which moves on after a failure or gives up once the remainTime budget is
 * spent. SDK callbacks and the timer share index, loadFailed, remainTime and the tracking URL
 * arrays, and each outcome is reported back through reportResult. Click tracking URLs fire on
 * every click; impression URLs fire at most once per view.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.e0;
import com.bytedance.sdk.openadsdk.m;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.config.AdConstants;
import com.dordevel.ffadsdk.image.ImageLoadTask;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.ConfigLoader;
import com.dordevel.ffadsdk.common.CountdownTimer;
import com.dordevel.ffadsdk.common.DeviceUtils;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.common.ResultCallback;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout that owns the inflated banner layout; the SDK-created views are only kept in
 * fields and exposed through the getters, and nothing in this class adds them to its own layout.
 */
public class FFAdBannerView extends RelativeLayout {

    /**
     * Set only when the current alliance entry names "UNION_BAIDU"; destroyAds releases it.
     */
    private AdView baiduView;
    private UnifiedBannerView gdtBanner;
    /**
     * Set from the listener override in loadToutiaoAd that receives a view with a width and
     * height; null until that override runs.
     */
    private View buBannerView;
    /**
     * Drives advanceAlliance during an SDK waterfall; it is null whenever no waterfall is running,
     * so stopTimer can be called repeatedly.
     */
    private CountdownTimer countDownHelper;
    private RelativeLayout adContainer;
    private RelativeLayout contentContainer;
    private Context context;
    /**
     * Position in the "alliances" array currently being tried; loadAd resets it to 0 and only
     * advanceAlliance moves it forward.
     */
    private int index;
    private p ttAdLoader;
    /**
     * Budget left for the current alliance entry, read from its "rto" and reduced by
     * AdConstants.RETRY_INTERVAL_MS on each timer tick; zero or below ends the waiting.
     */
    private int remainTime;
    private BannerAdListener adListener;
    /**
     * Set by the SDK failure callbacks and cleared when advanceAlliance moves to the next entry;
     * the timer advances the waterfall only while it is true.
     */
    private boolean loadFailed;
    private int screenHeight = 854;
    /**
     * The 480 default is replaced in the constructor; this value is the base to which template
     * coordinates in a 750-unit design width are scaled.
     */
    private int screenWidth = 480;
    private int defaultSize = 38;
    private int state;
    private int flags;
    private double density;
    private View rootView;
    private TextView titleLabel;
    private TextView descLabel;
    /**
     * Landing page from the template's "clickthrough"; while it is empty, a tap on the container
     * only notifies the listener.
     */
    private String clickUrl;
    /**
     * Tracking URLs of whichever ad or alliance entry was loaded last; each loader overwrites both
     * arrays, so tracking follows the entry that is current when the click or show happens.
     */
    private JSONArray clickUrls;
    private JSONArray impressionUrls;
    /**
     * Latched to true after the impression URLs go out, so later show events and visibility
     * changes send nothing more.
     */
    private Boolean impressionReported;
    private String adId;
    private String appId;

    private Button closeButton;

    /**
     * The context must be an Activity: it is cast here for the density lookup and again when
     * UNION_QQ and UNION_TOUTIAO entries load.
     */
    public FFAdBannerView(final Context context, final BannerAdListener listener) {
        super(context);
        adListener = listener;
        impressionReported = false;
        adId = "";
        appId = "";
        density = AdUtils.getScreenDensity((Activity) context);
        // Width and height both come from the same AdUtils.getScreenSize call; only screenWidth
        // feeds the layout math below.
        screenWidth = AdUtils.getScreenSize(context.getApplicationContext());
        screenHeight = AdUtils.getScreenSize(context.getApplicationContext());

        this.context = context;
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // removeBanner later detaches the whole banner.
        rootView = RelativeLayout.inflate(context, R.layout.ff_adview_layout, this);
        adContainer = (RelativeLayout) findViewById(R.id.adview_container);
        contentContainer = (RelativeLayout) findViewById(R.id.content);
        titleLabel = ((TextView) findViewById(R.id.adview_title_lbl));
        descLabel = ((TextView) findViewById(R.id.adview_desc_lbl));

        // Tap handling for template banners: the listener hears every tap, but tracking, the jump
        // and the removal happen only when the template supplied a landing page.
        adContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();

                if (TextUtils.isEmpty(clickUrl)) {
                    Logger.logDebug("ffsdk banner 落地页 == null");
                    return;
                }

                // Click tracking fires before the jump; removeBanner then sends onClose and
                // detaches the banner, which requires the banner to still be attached to a parent.
                reportClicks();
                JumpManager.getInstance().jump(context, clickUrl);
                removeBanner(context);

            }
        });
    }

    public AdView getBaiduView() {
        return baiduView;
    }

    public View getBuBannerView() {
        return buBannerView;
    }

    public UnifiedBannerView getGdtBanner() {
        return gdtBanner;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Impressions go out the first time the window shows after URLs are set.
        if (visibility == VISIBLE && impressionUrls != null) {
            reportImpressions();
        }
    }


    /**
     * Fires every click tracking URL through ConfigLoader.load and ignores the result; unlike
     * impressions there is no latch, so each click sends the whole list again.
     */
    private void reportClicks() {
        if (clickUrls != null) {
            for (int idx = 0; idx < clickUrls.length(); ++idx) {
                // A JSONException for one entry is swallowed, so the remaining URLs still go out.
                try {
                    String urlString = (String) clickUrls.get(idx);
                    ConfigLoader.load(context, urlString, new ResultCallback() {
                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }
                    });
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Called from the window visibility hook and from every SDK show callback, so the latch keeps
     * the list to a single send. While impressionUrls is still null the latch stays unset, which
     * lets a later call send once the URLs are assigned.
     */
    private void reportImpressions() {
        if (impressionReported || impressionUrls == null) {
            return;
        }
        for (int idx = 0; idx < impressionUrls.length(); ++idx) {
            try {
                String urlString = (String) impressionUrls.get(idx);
                ConfigLoader.load(context, urlString, new ResultCallback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess(Object result) {

                    }
                });
            } catch (JSONException e) {
            }
        }
        impressionReported = true;
    }

    /**
     * Cancelling and clearing the field makes repeated calls harmless and ends the advanceAlliance
     * ticks once a loader succeeds or the waterfall runs out.
     */
    private void stopTimer() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }

    /**
     * Handles an atype 2 alliance entry, which is a server template rather than an SDK. The timer
     * stops because no further entry will be tried, the entry's tracking URLs are taken, the
     * template is rendered, and its requrl is reported with "10" and the entry index.
     */
    private void loadAllianceSdk(JSONObject adJson, JSONObject unionObj) {
        stopTimer();
        adListener.onReady();

        clickUrls = unionObj.optJSONArray("acurls");
        impressionUrls = unionObj.optJSONArray("murls");
        renderTemplate(adJson, unionObj);
        String reqUrl = unionObj.optString("requrl");
        AdUtils.sendRequest(context, reqUrl, "10", "" + index);
    }

    /**
     * Runs on each timer tick. With budget left and a failure reported, it moves to the next
     * entry, stopping at the array end. Once the budget reaches zero or below without a failure,
     * it stops the timer and settles the current entry. While budget remains and no failure has
     * arrived it does nothing, so the SDK keeps waiting. For example, with an rto of 3000 and an
     * interval of 500, the sixth tick brings remainTime to 0; a failure seen by then still
     * advances, because the first test accepts 0.
     */
    private void advanceAlliance(final JSONObject adJson) {
        remainTime -= AdConstants.RETRY_INTERVAL_MS;
        JSONArray adArr = adJson.optJSONArray("alliances");
        if (remainTime >= 0 && loadFailed) {
            if (++index >= adArr.length()) {
                stopTimer();
            } else {
                loadFailed = false;
                JSONObject unionObj = adArr.optJSONObject(index);
                int atype = unionObj.optInt("atype");
                if (atype == 1) {
                    // Each SDK entry gets its own budget, so the countdown restarts from the new
                    // entry's "rto" while the same timer keeps ticking.
                    remainTime = unionObj.optJSONObject("sdk").optInt("rto");
                    loadUnionAd(adJson);
                } else if (atype == 2) {
                    // A template entry ends the waterfall, because loadAllianceSdk stops the
                    // timer.
                    loadAllianceSdk(adJson, unionObj);
                }
            }
        } else if (remainTime <= 0) {
            stopTimer();
            if (index < adArr.length()) {
                JSONObject unionObj = adArr.optJSONObject(index);
                int atype = unionObj.optInt("atype");
                if (atype == 1) {
                    String reqUrl = unionObj.optString("requrl");
                    AdUtils.sendRequest(context, reqUrl, "10", "" + index);
                } else if (atype == 2) {
                    loadAllianceSdk(adJson, unionObj);
                }
            }
        }
    }

    /**
     * Entry point. Only the first element of "ads" is used, and it must have styletype "BANNER";
     * otherwise event 10008 is reported and nothing loads. appId and adId are stored first so that
     * every later report carries them.
     */
    public void loadAd(final JSONObject jsonObject) {
        JSONArray adArr = jsonObject.optJSONArray("ads");
        appId = jsonObject.optString("appid");

        final JSONObject adObj = adArr.optJSONObject(0);
        adId = adObj.optString("adid");
        if (!adObj.optString("styletype").equals("BANNER")) {
            Logger.logDebug("广告形式错误，此广告形式应为 banner");
            AdUtils.reportEvent(context, appId, adId, 10008, "", "");
            return;
        }

        // Type 2 renders the ad's own "html" template directly, with no waterfall or timer; type 3
        // starts the "alliances" waterfall; any other type does nothing.
        int type = adObj.optInt("type");
        if (type == 2) {
            adListener.onReady();
            clickUrls = adObj.optJSONArray("acurls");
            impressionUrls = adObj.optJSONArray("murls");
            renderTemplate(adObj, null);

        } else if (type == 3) {
            // A missing array and a missing first entry each report their own event code and
            // return before any load starts.
            JSONArray adsArr = adObj.optJSONArray("alliances");

            if (adsArr == null) {
                Logger.logDebug("ffsdk banner sdk arr  === null");
                AdUtils.reportEvent(context, appId, adId, 10010, "", "");
                return;
            }
            // Resetting index and loadFailed lets a second loadAd call restart the waterfall from
            // the first entry.
            index = 0;
            loadFailed = false;
            JSONObject unionObj = adsArr.optJSONObject(0);
            if (unionObj == null) {
                Logger.logDebug("ffsdk banner unionObj obj === null");
                AdUtils.reportEvent(context, appId, adId, 10011, "", "");
                return;
            }
            int atype = unionObj.optInt("atype");
            if (atype == 1) {
                remainTime = unionObj.optJSONObject("sdk").optInt("rto");
                // The timer starts before the first SDK request, so the entry's budget counts from
                // that request; its 100000 total bounds how long ticks continue, and onFinish does
                // nothing.
                countDownHelper = new CountdownTimer(100000, AdConstants.RETRY_INTERVAL_MS) {
                    @Override
                    public void onTick(long l) {
                        advanceAlliance(adObj);
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                loadUnionAd(adObj);
            } else if (atype == 2) {
                // When the first entry is a template, it renders immediately and no timer is
                // created.
                loadAllianceSdk(adObj, unionObj);
            }
        }
    }

    /**
     * Loads the SDK banner for the entry at index, choosing the SDK by the "sn" name and passing
     * its "sappid" and "sadid"; past the array end it only stops the timer. An unknown name loads
     * nothing and sets no failure, so the waterfall waits until the budget runs out.
     */
    private void loadUnionAd(final JSONObject adJson) {
        JSONArray adArr = adJson.optJSONArray("alliances");
        if (index >= adArr.length()) {
            stopTimer();
        } else {
            JSONObject unionObj = adArr.optJSONObject(index);
            // Tracking URLs switch to this entry before the SDK is asked, so SDK click and show
            // callbacks report against it.
            clickUrls = unionObj.optJSONArray("acurls");
            impressionUrls = unionObj.optJSONArray("murls");
            JSONObject sdkObj = unionObj.optJSONObject("sdk");
            final String sdkName = sdkObj.optString("sn");

            if (sdkName.equals("UNION_BAIDU")) {
                // These locals shadow the class's appId and adId, which is why the failure report
                // below names FFAdBannerView.this explicitly to send the server-side ids.
                String appId = sdkObj.optString("sappid");
                String adId = sdkObj.optString("sadid");
                AdView.setAppSid(context, appId);
                baiduView = new AdView(context, adId);
                Logger.logErrorMessage("baiduView ==== 开始 ");
                // The listener hears onReady as soon as the AdView exists, before the SDK reports
                // any load result; the view itself is reached through getBaiduView.
                adListener.onReady();
                baiduView.setListener(new AdViewListener() {
                    @Override
                    public void onAdSwitch() {
                        Logger.logErrorMessage("onAdSwitch ==== null ");
                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        adListener.onShow();

                        reportImpressions();
                    }

                    @Override
                    public void onAdReady(AdView adView) {
                        // Success reports "10" for this entry and stops the timer, so
                        // advanceAlliance no longer moves the waterfall.
                        reportResult(true, adJson);
                        stopTimer();
                        Logger.logErrorMessage("onAdReady ==== null ");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // Marking the failure first lets the next timer tick move to the following
                        // entry; the failure is also sent with status "21" and as an event
                        // carrying the SDK name and message.
                        loadFailed = true;
                        reportResult(false, adJson);
                        adListener.onError(s);
                        AdUtils.reportEvent(context, FFAdBannerView.this.appId, FFAdBannerView.this.adId, 0, sdkName, s);
                    }

                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        adListener.onClick();
                        reportClicks();
                    }

                    @Override
                    public void onAdClose(JSONObject jsonObject) {
                        Logger.logErrorMessage("onAdClose ==== null ");

                    }
                });
            } else if (sdkName.equals("UNION_QQ")) {
                String appId = sdkObj.optString("sappid");
                String banenrId = sdkObj.optString("sadid");
                // Follows the same pattern as the UNION_BAIDU branch: the override that receives
                // an AdError marks the failure and reports "21", the show and click overrides fire
                // the tracking URLs, and the success override reports "10" and stops the timer.
                gdtBanner = new UnifiedBannerView((Activity) context, appId, banenrId, new UnifiedBannerADListener() {

                    @Override
                    public void b() {
                    }

                    @Override
                    public void a(AdError adError) {
                        adListener.onError(adError.getErrorMsg());
                        loadFailed = true;
                        // Here adId is the class field, since this branch declares no local of
                        // that name.
                        AdUtils.reportEvent(context, FFAdBannerView.this.appId, adId, 0, sdkName, "" + adError.getErrorCode());
                        reportResult(false, adJson);
                    }

                    @Override
                    public void c() {
                        adListener.onClose();
                    }

                    @Override
                    public void d() {
                        adListener.onShow();
                        reportImpressions();
                    }

                    @Override
                    public void g() {

                        reportResult(true, adJson);
                        stopTimer();
                        // For this SDK, onReady is sent only here, after the success report,
                        // whereas the UNION_BAIDU branch sends it as soon as the view is created.
                        adListener.onReady();
                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {
                    }

                    @Override
                    public void a() {
                        adListener.onClick();
                        reportClicks();
                    }
                });
                gdtBanner.setRefresh(30);
                gdtBanner.loadAD();
            } else if (sdkName.equals("UNION_TOUTIAO")) {
                String appId = sdkObj.optString("sappid");
                String adId = sdkObj.optString("sadid");
                loadToutiaoAd(adJson, appId, adId, sdkName);
            }
        }
    }


    /**
     * Lays out a server template. The JSON comes from the ad's "html" when unionObj is null and
     * from the entry's "code" otherwise; it supplies the container box, the badge text and the
     * item list, and adStyle picks which views are filled. A parse failure reports event 10009 and
     * returns before onShow.
     */
    private void renderTemplate(final JSONObject adJson, final JSONObject unionObj) {

        String sJson = unionObj == null ? adJson.optString("html") : unionObj.optString("code");
        JSONObject sJsonObject;
        try {
            sJsonObject = new JSONObject(sJson);
        } catch (JSONException e) {
            AdUtils.reportEvent(context, appId, adId, 10009, "", "");
            Logger.logErrorMessage("模板数据 ==== null ");
            return;
        }
        clickUrl = sJsonObject.optString("clickthrough");
        String adStyle = adJson.optString("style");
        JSONArray sJsonArray = sJsonObject.optJSONArray("data");
        int containH = sJsonObject.optInt("w");
        int containW = sJsonObject.optInt("h");
        int containerTop = sJsonObject.optInt("y");
        int containerLeft = sJsonObject.optInt("x");

        // The ratio is the integer division of the "w" value by the "h" value, and the container
        // height is screenWidth divided by it; for example, w 640 and h 100 give 6, so on a
        // 1080-wide screen the height is 180.
        int ratio = containH / containW;

        MarginLayoutParams layoutParams = new MarginLayoutParams(adContainer.getLayoutParams());
        layoutParams.topMargin = containerTop;
        layoutParams.leftMargin = containerLeft;
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth / ratio;
        // The same params object goes to both containers, and in the B_ONLY_IMAGE case to the
        // image as well, so they share one box offset by the template's x and y.
        RelativeLayout.LayoutParams responseParams = new RelativeLayout.LayoutParams(layoutParams);
        adContainer.setLayoutParams(responseParams);
        contentContainer.setLayoutParams(responseParams);

        //通用广告角标
        JSONObject iconDic = unionObj == null ? adJson.optJSONObject("icon") : unionObj.optJSONObject("icon");
        // The ad badge text comes from "icon"."text"; an empty text hides the label, but it keeps
        // its place in the layout.
        TextView tipsLabel = ((TextView) findViewById(R.id.ad_tips_lbl));
        String tipStr = iconDic.optString("text");
        tipsLabel.setVisibility(TextUtils.isEmpty(tipStr) ? View.INVISIBLE : View.VISIBLE);
        tipsLabel.setText(TextUtils.isEmpty(tipStr) ? "" : tipStr);
        // The badge is pinned to the container's lower right with a 16-pixel inset: with a
        // measured text width of 30 in a 1080 by 180 box, the label is 64 wide and 40 high, at top
        // 124 and left 1004.
        int tipWidth = (int) Layout.getDesiredWidth(tipsLabel.getText(), tipsLabel.getPaint());
        MarginLayoutParams paramsTip = new MarginLayoutParams(tipsLabel.getLayoutParams());
        paramsTip.height = 40;
        paramsTip.width = (tipWidth + 2) * 2;
        paramsTip.topMargin = layoutParams.height - 40 - 16;
        paramsTip.leftMargin = layoutParams.width - tipWidth * 2 - 16;
        RelativeLayout.LayoutParams rpTip = new RelativeLayout.LayoutParams(paramsTip);
        tipsLabel.setLayoutParams(rpTip);

        // B_ONLY_IMAGE uses every item of type 0, but all of them load into banner_image_view1, so
        // the view shows whichever image is set last.
        if (adStyle.equals("B_ONLY_IMAGE")) {
            for (int idx = 0; idx < sJsonArray.length(); idx++) {
                JSONObject itemObj = sJsonArray.optJSONObject(idx);
                int itemType = itemObj.optInt("type");
                if (itemType == 0) {
                    ImageView imageView = (ImageView) findViewById(R.id.banner_image_view1);
                    imageView.setVisibility(VISIBLE);
                    int width1 = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top1 = itemObj.optInt("y");
                    int left1 = itemObj.optInt("x");

                    imageView.setLayoutParams(responseParams);
                    String imgString = itemObj.optString("content");
                    Logger.logDebug("imgString ======= " + imgString);

                    // ImageLoadTask is handed the item's "content" string together with the target
                    // view.
                    new ImageLoadTask(context, imageView).execute(imgString);
                }
            }

        } else if (adStyle.equals("B_IMAGE_TEXT")) {
            // Only the first two items are read; a type 0 item becomes the image and a type 1 item
            // the title, whatever their order.
            int length = sJsonArray.length() < 2 ? sJsonArray.length() : 2;
            for (int idx = 0; idx < length; idx++) {
                JSONObject itemObj = sJsonArray.optJSONObject(idx);
                int itemType = itemObj.optInt("type");
                if (itemType == 0) {
                    ImageView imageView = (ImageView) findViewById(R.id.banner_image_view1);
                    int width = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top = itemObj.optInt("y");
                    int left = itemObj.optInt("x");

                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(imageView.getLayoutParams());
                    // Template coordinates are in a 750-wide design and scale to the screen width
                    // with integer arithmetic: an x of 30 on a 1080-wide screen gives 30 * 1080 /
                    // 750 = 43.
                    layoutParams1.topMargin = top * screenWidth / 750;
                    layoutParams1.leftMargin = left * screenWidth / 750;
                    layoutParams1.width = width * screenWidth / 750;
                    layoutParams1.height = height * screenWidth / 750;

                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams1));

                    imageView.setVisibility(VISIBLE);
                    String imgString = itemObj.optString("content");
                    Logger.logDebug("imgString ======= " + imgString);
                    new ImageLoadTask(context, imageView).execute(imgString);
                } else if (itemType == 1) {
                    int width = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top = itemObj.optInt("y");
                    int left = itemObj.optInt("x");

                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(titleLabel.getLayoutParams());
                    layoutParams1.topMargin = top * screenWidth / 750;
                    layoutParams1.leftMargin = left * screenWidth / 750;
                    layoutParams1.width = width * screenWidth / 750;
                    // The title gets 20 extra pixels of height beyond the scaled value; the
                    // text-only styles below add 10.
                    layoutParams1.height = height * screenWidth / 750 + 20;

                    titleLabel.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams1));

                    String content = itemObj.optString("content");
                    titleLabel.setText(content);
                    titleLabel.setVisibility(VISIBLE);
                }
            }

        } else if (adStyle.equals("B_DOUBLE_TEXT")) {
            // Here the role follows the position, not the type: item 0 fills the title and item 1
            // the description.
            int length = sJsonArray.length() < 2 ? sJsonArray.length() : 2;
            for (int idx = 0; idx < length; idx++) {
                JSONObject itemObj = sJsonArray.optJSONObject(idx);

                if (idx == 0) {
                    int width = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top = itemObj.optInt("y");
                    int left = itemObj.optInt("x");

                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(titleLabel.getLayoutParams());
                    layoutParams1.topMargin = top * screenWidth / 750;
                    layoutParams1.leftMargin = left * screenWidth / 750;
                    layoutParams1.width = width * screenWidth / 750;
                    layoutParams1.height = height * screenWidth / 750 + 10;

                    titleLabel.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams1));

                    String content = itemObj.optString("content");
                    titleLabel.setText(content);
                    titleLabel.setVisibility(VISIBLE);
                } else if (idx == 1) {

                    int width = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top = itemObj.optInt("y");
                    int left = itemObj.optInt("x");

                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(descLabel.getLayoutParams());
                    layoutParams1.topMargin = top * screenWidth / 750;
                    layoutParams1.leftMargin = left * screenWidth / 750;
                    layoutParams1.width = width * screenWidth / 750;
                    layoutParams1.height = height * screenWidth / 750 + 10;

                    descLabel.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams1));

                    String content = itemObj.optString("content");
                    descLabel.setText(content);
                    descLabel.setVisibility(VISIBLE);
                }
            }

        } else if (adStyle.equals("B_ONLY_TEXT")) {
            // Up to two items are iterated, but only item 0 is used, as the title.
            int length = sJsonArray.length() < 2 ? sJsonArray.length() : 2;
            for (int idx = 0; idx < length; idx++) {
                JSONObject itemObj = sJsonArray.optJSONObject(idx);

                if (idx == 0) {
                    int width = itemObj.optInt("w");
                    int height = itemObj.optInt("h");
                    int top = itemObj.optInt("y");
                    int left = itemObj.optInt("x");

                    MarginLayoutParams layoutParams1 = new MarginLayoutParams(titleLabel.getLayoutParams());
                    layoutParams1.topMargin = top * screenWidth / 750;
                    layoutParams1.leftMargin = left * screenWidth / 750;
                    layoutParams1.width = width * screenWidth / 750;
                    layoutParams1.height = height * screenWidth / 750 + 10;

                    titleLabel.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams1));

                    String content = itemObj.optString("content");
                    titleLabel.setText(content);
                    titleLabel.setVisibility(VISIBLE);
                }
            }
        }

        // onShow is sent for every style string, including one that matches none of the branches,
        // as long as the template parsed.
        adListener.onShow();
    }

    /**
     * Builds the openadsdk config from the entry's app id and the network type from AdUtils, hands
     * it to q.b with the context from AdSdk.getContext(), then takes ttAdLoader from q.a() and
     * requests a slot for the entry's placement id with 600 by 90 and an express width from
     * DeviceUtils.
     */
    private void loadToutiaoAd(final JSONObject adJson, String appId, String adId, final String sdkName) {
        com.bytedance.sdk.openadsdk.l config = new com.bytedance.sdk.openadsdk.l.b_2()
                .a(appId)
                .f(false)
                .b(AdUtils.getNetworkType(context))
                .c(1)
                .a(true)
                .b(true)
                .c(true)
                .a(new int[]{4, 3})
                .e(false)
                .a();

        q.b(com.dordevel.ffadsdk.AdSdk.getContext(), config);

        ttAdLoader = q.a().b(context);

        com.bytedance.sdk.openadsdk.a.b_2 adSlot = new com.bytedance.sdk.openadsdk.a.b_2()
                .a(adId)
                .a(true)
                .a(600, 90)
                .a(DeviceUtils.getExpressWidth(context, AdUtils.getScreenSize(context)), 0.0F);
        com.bytedance.sdk.openadsdk.a adSlotBuild = adSlot.a();

        ttAdLoader.b(adSlotBuild, new p.g_2() {

            @Override
            public void onError(int code, String message) {
                // A request error marks the failure so the next tick advances, and reports "21"
                // plus an event with the SDK name and code.
                Logger.logErrorMessage("load error : " + code + ", " + message);
                loadFailed = true;
                reportResult(false, adJson);
                AdUtils.reportEvent(context, FFAdBannerView.this.appId, FFAdBannerView.this.adId, 0, sdkName, "" + code);
            }

            @Override
            public void d(List<e0> ads) {
                // A null or empty list returns without marking a failure, so the waterfall does
                // not advance and ends only when the budget runs out.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // A non-empty list counts as success: "10" is reported and the timer stops before
                // the first ad is set up, so a null first element ends setup with the success
                // already reported.
                reportResult(true, adJson);
                stopTimer();
                e0 ttBannerAd = ads.get(0);
                if (ttBannerAd == null) {
                    return;
                }


                ttBannerAd.a(30000);
                ttBannerAd.a(new e0.b_2() {
                    @Override
                    public void a(View view, int type) {
                        adListener.onClick();
                        reportClicks();
                    }

                    @Override
                    public void b(View view, int type) {
                        adListener.onShow();
                        reportImpressions();
                    }

                    @Override
                    public void a(View view, float width, float height) {
                        // The view is stored before onReady, so it is already set when the
                        // listener's onReady runs.
                        buBannerView = view;
                        adListener.onReady();
                    }

                    @Override
                    public void a(View view, String msg, int code) {

                    }
                });
                // This listener forwards its value callback to the banner listener as onClose; its
                // cancel callback does nothing.
                ttBannerAd.a((Activity) context, new m.a() {
                    @Override
                    public void a(int value, String enforce) {
                        adListener.onClose();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                ttBannerAd.render();

                // The further listener is attached only when ttBannerAd.a() returns 4; otherwise
                // setup ends after render().
                if (ttBannerAd.a() != 4) {
                    return;
                }

                ttBannerAd.a(new s() {
                    @Override
                    public void a(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void a(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void c(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void q() {

                    }

                    @Override
                    public void c(String fileName, String appName) {

                    }
                });
            }
        });
    }

    /**
     * Sends onClose, then detaches rootView, which is this banner, from its parent.
     */
    private void removeBanner(Context context) {
        adListener.onClose();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * Reports the outcome for the current entry only while index is in range and budget remains;
     * otherwise it just stops the timer. For example, a failure at index 1 with remainTime 500
     * sends entry 1's requrl with "21" and "1", while the same failure after the budget reached 0
     * sends nothing.
     */
    private void reportResult(boolean success, JSONObject adJson) {
        JSONArray adArr = adJson.optJSONArray("alliances");
        if (index >= adArr.length() || remainTime <= 0) {
            stopTimer();
        } else {
            JSONObject unionObj = adArr.optJSONObject(index);
            if (success) {
                String reqUrl = unionObj.optString("requrl");
                AdUtils.sendRequest(context, reqUrl, "10", "" + index);
            } else {
                String reqUrl = unionObj.optString("requrl");
                AdUtils.sendRequest(context, reqUrl, "21", "" + index);
            }
        }
    }

    /**
     * Stops the timer first so that no tick can start another load, then destroys the AdView and
     * the UnifiedBannerView if they were created.
     */
    public void destroyAds() {
        stopTimer();
        if (gdtBanner != null) {
            gdtBanner.destroy();
        }
        if (baiduView != null) {
            baiduView.destroy();
        }
    }
}
