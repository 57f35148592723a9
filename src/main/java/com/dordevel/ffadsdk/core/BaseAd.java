package com.dordevel.ffadsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;

/**
 * One ad of one alliance entry. The AdLoader creates it, calls loadAd, and hears back through
 * reportLoaded (the ad is there) or notifyError (this alliance gave no ad, the loader tries the
 * next one). notifyError(false, info) reports an ad that loaded but failed to render or play.
 * The report methods send the alliance's impression, click and material URLs to the ad server.
 */
public abstract class BaseAd {
    protected Context context;
    /** Position of this alliance in the slot's list. */
    protected int index;
    protected String appId;
    protected String posId;
    protected AllianceAd allianceAd;
    /** Set by release; every notify method of the subclasses stays silent after it. */
    protected boolean destroyed = false;
    /** Set once the ad network delivered the ad (reportLoaded). */
    protected boolean isLoaded = false;
    /** Set when the loader gave up waiting for this alliance. */
    protected boolean timedOut = false;
    protected Handler handler = new Handler(Looper.getMainLooper());

    private AdLoader loader;
    private boolean loadSettled = false;
    private boolean exposureReported = false;

    public BaseAd(Context context, int index, String appId, String posId, AllianceAd allianceAd) {
        this.context = context;
        this.index = index;
        this.appId = appId;
        this.posId = posId;
        this.allianceAd = allianceAd;
    }

    void attach(AdLoader loader) {
        this.loader = loader;
    }

    public AllianceAd getAllianceAd() {
        return allianceAd;
    }

    public int getIndex() {
        return index;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Hook run before the network request of loadAd. */
    protected void onPrepare() {
    }

    /** Starts the network request; subclasses call super first, then ask their ad network. */
    protected void loadAd() {
        loadSettled = false;
        exposureReported = false;
        isLoaded = false;
        timedOut = false;
        onPrepare();
        Logger.logDebug("load alliance " + index + " of " + appId + "/" + posId);
    }

    /** Stops the flow of this ad without releasing it (a click leaves the splash, say). */
    protected void pauseAd() {
        if (loader != null) {
            loader.pause();
        }
    }

    protected void release() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** The ad network delivered an ad: the loader stops trying further alliances. */
    protected void reportLoaded() {
        if (destroyed || loadSettled) {
            return;
        }
        loadSettled = true;
        isLoaded = true;
        if (loader != null) {
            loader.onAdLoaded(this);
        }
    }

    /** This alliance gave no ad; the loader tries the next one. */
    protected void notifyError(AdErrorInfo info) {
        notifyError(true, info);
    }

    /**
     * @param loading true while loading (the loader moves on to the next alliance), false when an
     *                ad that loaded failed later (render or play); the host then hears type 1.
     */
    protected void notifyError(boolean loading, AdErrorInfo info) {
        if (destroyed) {
            return;
        }
        Logger.logErrorMessage("ad error " + info);
        if (loading) {
            if (loadSettled) {
                return;
            }
            loadSettled = true;
            if (loader != null) {
                loader.onAdFailed(this, info.setType(AdErrorInfo.TYPE_ALLIANCE));
            }
        } else if (loader != null) {
            loader.onAdRenderFailed(this, info.setType(AdErrorInfo.TYPE_RENDER));
        }
    }

    /** Sends the impression URLs ("murls") once per load. */
    protected void reportExposure() {
        if (exposureReported || allianceAd == null) {
            return;
        }
        exposureReported = true;
        sendUrls(allianceAd.getMaterialUrls());
    }

    /** Sends the click URLs ("acurls") on every click. */
    protected void reportClick() {
        if (allianceAd != null) {
            sendUrls(allianceAd.getActionUrls());
        }
    }

    /** Sends the ad's material (title and image URLs, already URL-encoded) to the ad server. */
    protected void reportMaterial(String encodedMaterial) {
        AdUtils.reportMaterial(context, appId, posId, index, encodedMaterial);
    }

    private void sendUrls(ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            AdUtils.sendRequest(context, url, "10", String.valueOf(index));
        }
    }
}
