/*
 * Callbacks that BaseRewardAd's notify methods and RewardAdLoader's error path invoke to report a
 * reward video's load, cache, show, exposure, click, reward, completion, close and errors.
 */
package com.dordevel.ffadsdk.ad.reward;

public interface RewardAdListener {

    /**
     * 广告关闭回调
     */
    void onADClose();

    /**
     * 广告曝光回调
     */
    void onADExpose();

    /**
     * 广告显示回调
     */
    void onADShow();

    /**
     * 广告点击回调
     */
    void onADClick();

    /**
     * 加载成功回调
     */
    void onADLoad();

    /**
     * 视频缓存回调
     */
    void onVideoCached();

    /**
     * 视频播放完成回调
     */
    void onVideoComplete();

    /**
     * 奖励回调
     */
    void onReward();

    /**
     * 错误回调
     */
    void onError(int adSource, String errorCode);
}
