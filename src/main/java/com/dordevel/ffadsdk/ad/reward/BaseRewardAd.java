/*
 * Base for vendor reward ads: each subclass calls super.loadAd before starting its SDK, then
 * routes SDK events through the notify methods, which reach the RewardAdListener only when it is
 * non-null and the destroyed flag from BaseAd is false. show() and notifyVideoCached share the
 * showRequested, pendingShow and cached flags so that a show request works whether it arrives
 * before or after the video is cached, and loadAd clears all three.
 */
package com.dordevel.ffadsdk.ad.reward;

import android.content.Context;

import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.BaseAd;

public abstract class BaseRewardAd extends BaseAd {
    protected RewardAdListener listener;
    protected AdConfig config;
    private Boolean showRequested; // 用于判断show是否已经被调用
    private Boolean pendingShow; // 缓存后是否自动播放
    private Boolean cached; // 是否已缓存

    public BaseRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd);
        this.showRequested = false;
        this.listener = listener;
        this.showRequested = false;
        this.cached = false;
        this.pendingShow = false;
    }


    /**
     * Vendors read config inside loadAd, and ToutiaoRewardAd stops without one, so it must be set
     * before loading; RewardAdLoader sets it right after creating the ad.
     */
    public void setConfig(AdConfig config) {
        this.config = config;
    }

    @Override
    protected void loadAd() {
        // Clearing the flags before super.loadAd lets every new load accept a fresh show() call.
        this.showRequested = false;
        this.cached = false;
        this.pendingShow = false;
        super.loadAd();
    }


    /**
     * 广告点击回调
     */
    protected void notifyClick() {
        if (this.listener != null && !destroyed) {
            this.listener.onADClick();
        }
    }

    /**
     * 广告关闭回调
     */
    protected void notifyClose() {
        if (this.listener != null && !destroyed) {
            this.listener.onADClose();
        }
    }

    /**
     * 视频缓存回调
     */
    protected void notifyVideoCached() {
        if (!destroyed) {
            if (this.listener != null) {
                this.listener.onVideoCached();
            }
            // A show requested earlier plays here, before cached is set. cached only becomes true
            // when the ad is not destroyed.
            if (pendingShow) {
                showAd();
            }
            this.cached = true;
        }

    }

    /**
     * 广告曝光回调
     */
    protected void notifyExpose()
    {
        if (this.listener != null && !destroyed) {
            this.listener.onADExpose();
        }
    }

    /**
     * 广告加载成功回调
     */
    protected void notifyLoad()
    {
        if (this.listener != null && !destroyed) {
            this.listener.onADLoad();
        }
    }

    /**
     * 广告显示回调
     */
    protected void notifyShow()
    {
        if (this.listener != null && !destroyed) {
            this.listener.onADShow();
        }
    }

    /**
     * 激励视频回调
     */
    protected void notifyReward()
    {
        if (this.listener != null && !destroyed) {
            this.listener.onReward();
        }
    }

    /**
     * 视频播放完成回调
     */
    protected void notifyVideoComplete()
    {
        if (this.listener != null && !destroyed) {
            this.listener.onVideoComplete();
        }
    }

    /**
     *显示广告
     */
    abstract public void showAd();

    /**
     * Example: show() before caching sets pendingShow and showRequested, and the later
     * notifyVideoCached calls showAd; show() after caching calls showAd at once; a second show()
     * in the same load only logs.
     */
    public void show() {
        if (!showRequested) {
            if (cached) {
                showAd();
            } else {
                pendingShow = true;
            }
            showRequested = true;
        } else {
            Logger.logDebug("激励视频一个广告只能调用一次show方法");
        }


    }

    public abstract void pause();

    public abstract void resume();

}
