/*
 * A load runs in three stages: load fetches the position config (falling back to the saved copy
 * when caching is on and the request fails), handleResponse picks the matching slot and copies its
 * alliances, and tryAlliance starts one BaseAd and then waits. BaseAd answers through onAdLoaded,
 * onAdFailed or onAdRenderFailed, and each of them drops any ad other than currentAd, so late
 * answers from an abandoned alliance do nothing. The shared flags paused and finished end the
 * walk; only a new load clears them.
 */
package com.dordevel.ffadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.ConfigLoader;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.common.StringCallback;
import com.dordevel.ffadsdk.config.AdConstants;
import com.dordevel.ffadsdk.config.ServerUrls;
import com.dordevel.ffadsdk.core.slot.AdResponse;
import com.dordevel.ffadsdk.core.slot.AdSlot;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;

/**
 * Loads one ad position of one slot type ("OPEN_SCREEN", "BANNER" ...). It asks the ad server for
 * the position, then walks the slot's alliances in order: each one becomes a BaseAd through
 * createAd; when it gives no ad, or does not answer within the alliance's timeout, the next one is
 * tried. Every error reaches onLoadError: type 2 for one alliance, type 0 once all failed, type 1
 * when the ad that loaded failed to render or play.
 */
public abstract class AdLoader {
    /**
     * SharedPreferences file holding, per cacheKey, the last server answer and the time it was
     * saved.
     */
    private static final String PREFS_NAME = "ffadsdk_cache";

    protected Context context;
    protected String slotType;
    protected String appId = "";
    protected String posId = "";
    /** Position of the alliance being tried. */
    protected int index = 0;
    /** The ad that loaded (or the one being tried). */
    protected BaseAd currentAd;

    private final boolean useCache;
    private final String cacheKey;
    /**
     * Main-thread handler that runs the per-alliance timeout tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<AllianceAd> alliances = new ArrayList<>();
    /**
     * finished is set once the load ended, with an ad or with a type 0 error; paused stops the
     * walk but still lets a failing current ad report its error.
     */
    private boolean paused = false;
    private boolean finished = false;
    /**
     * Pending timeout of the alliance being tried; null when none is scheduled.
     */
    private Runnable timeoutTask;

    protected AdLoader(Context context, String slotType, boolean useCache, String cacheKey) {
        this.context = context;
        this.slotType = slotType;
        this.useCache = useCache;
        this.cacheKey = cacheKey;
    }

    /** Builds the ad for one alliance entry; null when its network is not supported. */
    protected abstract BaseAd createAd(AllianceAd allianceAd);

    /** Asks the ad server for the position and starts the alliance walk. */
    public void load(String appId, String posId) {
        // Every load starts over: flags and index are reset, so a loader that was paused or
        // finished can run again.
        this.appId = appId == null ? "" : appId;
        this.posId = posId == null ? "" : posId;
        this.paused = false;
        this.finished = false;
        this.index = 0;
        final String url = buildRequestUrl();
        ConfigLoader.fetchJson(context, url, null, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                if (useCache) {
                    saveCache(result);
                }
                handleResponse(result);
            }

            @Override
            public void onError(Exception e) {
                // A failed request falls back to the last answer saved for cacheKey; with caching
                // off or nothing saved, the whole load fails with 10001.
                String cached = useCache ? readCache() : null;
                if (!TextUtils.isEmpty(cached)) {
                    handleResponse(cached);
                } else {
                    fail(new AdErrorInfo(AdConstants.ERROR_CODE_10001, AdLoader.this.posId, 0,
                            "广告请求失败: " + e.getMessage()));
                }
            }
        });
    }

    /**
     * Query for the position request: app id, position id, slot type, package, network type,
     * screen size and the SDK channel (empty when none); string values go through AdUtils.encode.
     */
    protected String buildRequestUrl() {
        return ServerUrls.getReportUrl()
                + "&appid=" + AdUtils.encode(appId)
                + "&adid=" + AdUtils.encode(posId)
                + "&styletype=" + AdUtils.encode(slotType)
                + "&os=android"
                + "&pkg=" + AdUtils.encode(AdUtils.getPackageName(context))
                + "&net=" + AdUtils.encode(AdUtils.getNetworkType(context))
                + "&sw=" + AdUtils.getScreenWidth(context)
                + "&sh=" + AdUtils.getScreenHeight(context)
                + "&channel=" + AdUtils.encode(AdSdk.getChannel() == null ? "" : AdSdk.getChannel());
    }

    private void handleResponse(String result) {
        // A response that arrives after pause, release or an earlier end is ignored.
        if (paused || finished) {
            return;
        }
        AdSlot slot = null;
        try {
            AdResponse response = new AdResponse(result);
            for (Object o : response.getAdList()) {
                AdSlot s = (AdSlot) o;
                // Takes the first slot of this slot type whose id matches posId; an empty posId,
                // or a list with a single slot, accepts any id. Example: posId "A", slotType
                // OPEN_SCREEN and slots [BANNER/B, OPEN_SCREEN/A] pick the second; slots
                // [OPEN_SCREEN/B] alone pick that one.
                if (slotType.equals(s.getStyleType()) && (posId.isEmpty() || posId.equals(s.getAdId()) || response.getAdList().size() == 1)) {
                    slot = s;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or casting the answer ends the load here.
            fail(new AdErrorInfo(AdConstants.ERROR_CODE_10002, posId, 0, "广告数据解析失败"));
            return;
        }
        if (slot == null) {
            fail(new AdErrorInfo(AdConstants.ERROR_CODE_10003, posId, 0, "广告形式错误，此广告位应为 " + slotType));
            return;
        }
        // A fresh list per response, so alliances of an earlier load never mix in.
        alliances = new ArrayList<>();
        for (Object o : slot.getAllianceList()) {
            alliances.add((AllianceAd) o);
        }
        if (alliances.isEmpty()) {
            fail(new AdErrorInfo(AdConstants.ERROR_CODE_10010, posId, 0, "广告位没有联盟"));
            return;
        }
        index = 0;
        tryAlliance();
    }

    private void tryAlliance() {
        // The loop only skips alliances that yield no ad object; once one is started the method
        // returns, and the walk goes on from onAdFailed.
        while (!paused && !finished && index < alliances.size()) {
            final AllianceAd allianceAd = alliances.get(index);
            BaseAd ad;
            try {
                ad = createAd(allianceAd);
            } catch (Exception e) {
                Logger.logError("createAd failed", e);
                ad = null;
            }
            // An unsupported or throwing createAd costs this alliance a type 2 error with its
            // position as source, and the next one is tried at once.
            if (ad == null) {
                onLoadError(new AdErrorInfo(AdConstants.ERROR_CODE_10011, index, 0, "不支持的联盟").setType(AdErrorInfo.TYPE_ALLIANCE));
                index++;
                continue;
            }
            // currentAd has to be set before loadAd, because every callback compares against it;
            // attach gives the ad its way back to this loader.
            currentAd = ad;
            ad.attach(this);
            final BaseAd tried = ad;
            // Timeout in ms from the alliance entry, with 3000 when it is 0 or negative. Example:
            // timeout 0 gives 3000 ms, timeout 1500 gives 1500 ms.
            int timeout = allianceAd.getTimeout() > 0 ? allianceAd.getTimeout() : 3000;
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // On timeout the ad fails through the normal loading-error path, so onAdFailed
                    // moves on; a real answer after that is dropped by BaseAd's settled flag.
                    tried.timedOut = true;
                    tried.notifyError(new AdErrorInfo(AdConstants.ERROR_CODE_10006, tried.index, 0, "广告请求超时"));
                }
            };
            // Scheduled before loadAd, so an ad that answers at once can still cancel it in
            // onAdLoaded or onAdFailed.
            handler.postDelayed(timeoutTask, timeout);
            try {
                ad.loadAd();
            } catch (Exception e) {
                Logger.logError("loadAd failed", e);
                // A throwing loadAd becomes a loading error, which cancels the timeout and tries
                // the next alliance.
                ad.notifyError(new AdErrorInfo(AdConstants.ERROR_CODE_10007, index, 0, String.valueOf(e.getMessage())));
            }
            return;
        }
        // Reached only when every alliance was skipped or failed; a pause ends the loop without a
        // final error.
        if (!paused && !finished) {
            fail(new AdErrorInfo(AdConstants.ERROR_CODE_10004, posId, 0, "无广告"));
        }
    }

    void onAdLoaded(BaseAd ad) {
        // Answers from released or superseded ads, and any answer after pause, are ignored.
        if (ad != currentAd || paused || finished) {
            return;
        }
        cancelTimeout();
        finished = true;
        // Reports the alliance's success to its request URL, with the alliance position.
        AdUtils.sendRequest(context, ad.allianceAd.getReqUrl(), AdConstants.AD_TYPE_CODE_TEN, String.valueOf(index));
        onLoadComplete();
    }

    void onAdFailed(BaseAd ad, AdErrorInfo info) {
        // Unlike onAdLoaded this does not check paused: a failure while paused is still reported,
        // but the walk stops below.
        if (ad != currentAd || finished) {
            return;
        }
        cancelTimeout();
        AdUtils.sendRequest(context, ad.allianceAd.getReqUrl(), AdConstants.AD_TYPE_CODE_TWENTY_ONE, String.valueOf(index));
        onLoadError(info);
        // The failed ad is released before the next alliance starts.
        ad.release();
        currentAd = null;
        if (paused) {
            return;
        }
        index++;
        tryAlliance();
    }

    void onAdRenderFailed(BaseAd ad, AdErrorInfo info) {
        // Render or play errors of an old ad are dropped; they never advance the walk.
        if (ad == currentAd) {
            onLoadError(info);
        }
    }

    private void fail(AdErrorInfo info) {
        cancelTimeout();
        // With finished set, every later callback and response is a no-op.
        finished = true;
        onLoadError(info.setType(AdErrorInfo.TYPE_NO_AD));
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /** An ad loaded; subclasses hand it to their listener. */
    protected void onLoadComplete() {
    }

    /** Reports the error to the ad server; subclasses pass types 0 and 1 on to their listener. */
    protected void onLoadError(AdErrorInfo info) {
        // Reports every type, including the type 2 errors of single alliances.
        Logger.logErrorMessage(slotType + " " + info);
        AdUtils.reportError(context, appId, posId, info.getCode(), info.getSource(), info.getMessage());
    }

    /** Stops the alliance walk; results that come in later are dropped. */
    public void pause() {
        // The current ad stays alive; only release frees it.
        paused = true;
        cancelTimeout();
    }

    protected void release() {
        pause();
        // Unlike pause, release also marks the load finished and frees the current ad.
        finished = true;
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
    }

    private void saveCache(String response) {
        if (TextUtils.isEmpty(cacheKey) || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The save time goes under TIMESTAMP_CACHE_KEY followed by cacheKey; apply writes in the
        // background.
        sp.edit().putString(cacheKey, response)
                .putLong(AdConstants.TIMESTAMP_CACHE_KEY + cacheKey, System.currentTimeMillis()).apply();
    }

    private String readCache() {
        // Without cacheKey or context there is no cache: saveCache writes nothing and this returns
        // null.
        if (TextUtils.isEmpty(cacheKey) || context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(cacheKey, null);
    }
}
