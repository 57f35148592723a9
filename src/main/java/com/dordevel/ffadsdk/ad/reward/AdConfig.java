/*
 * Settings for a reward ad request, created only through AdConfig.Builder because the constructor
 * is private, and read-only afterwards since AdConfig has no setters; vendor ads read it during
 * loadAd, and ToutiaoRewardAd copies every field into its slot.
 */
package com.dordevel.ffadsdk.ad.reward;

public class AdConfig {
    private boolean muted;
    /**
     * The 2 only holds until Builder.build runs, which always copies the builder's orientation; a
     * config built without setOrientation ends up with 0.
     */
    private int orientation = 2;
    private int timeout;
    private String userId;
    private int width;
    private int height;
    private String placement;
    private String extra;

    public int getTimeout() {
        return timeout;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getOrientation() {
        return orientation;
    }

    private AdConfig() {
    }

    public int getWidth() {
        return width;
    }

    public String getPlacement() {
        return placement;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each setter stores its value as given, without checks, and returns the builder for chaining,
     * so negative sizes or timeouts pass straight through.
     */
    public static class Builder {
        private boolean muted;
        private int orientation;
        private int timeout;
        private String userId;
        private int width;
        private int height;
        private String placement;
        private String extra;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public AdConfig.Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Each call makes a new AdConfig from the current builder fields, so one builder can
         * produce several independent configs; fields never set come out as 0, false or null.
         */
        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.muted = muted;
            config.placement = placement;
            config.orientation = orientation;
            config.timeout = timeout;
            config.userId = userId;
            config.height = height;
            config.width = width;
            config.extra = extra;
            return config;
        }
    }
}
