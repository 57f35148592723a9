package com.tortemex.android.model;

import java.io.Serializable;

/**
 * The opening ad, as /api/openAd sends it under "adInfo" and as WelcomeActivity caches it in
 * preferences: an image or a video, where a click leads (in-app web, native scheme or external
 * browser), how many seconds it shows and its validity window (epoch millis). adType "1" means
 * the ad comes from the ad SDK instead of these fields.
 */
public class AdInfo implements Serializable {

    public static final String TYPE_SDK = "1";

    private String adType;
    private String imgUrl;
    private String videoUrl;
    private String linkUrl;
    private String nativeUrl;
    private String extLinkUrl;
    private int showTime;
    private long validStartData;
    private long validEndData;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getExtLinkUrl() {
        return extLinkUrl;
    }

    public void setExtLinkUrl(String extLinkUrl) {
        this.extLinkUrl = extLinkUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getValidStartData() {
        return validStartData;
    }

    public void setValidStartData(long validStartData) {
        this.validStartData = validStartData;
    }

    public long getValidEndData() {
        return validEndData;
    }

    public void setValidEndData(long validEndData) {
        this.validEndData = validEndData;
    }
}
