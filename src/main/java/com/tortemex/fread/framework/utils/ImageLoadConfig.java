/*
 * Holds the options for one Glide image load and is built through the nested Builder. The Builder
 * starts with type MODE_DEFAULT, diskCache ALL, priority HIGH and quality 90; every other option
 * starts at the Java default of null, false or 0. build passes the Builder to the private
 * constructor, which copies every option into a new config that has getters but no setters.
 * toBuilder copies them back, so a config is changed by copying it, setting values and building
 * again. DiskCache and LoadPriority wrap Glide's DiskCacheStrategy and Priority, so the loader can
 * read the Glide value from the choice made here.
 */
package com.tortemex.fread.framework.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class ImageLoadConfig {

    /**
     * These are the values meant for type, but setType takes any int and nothing here checks it.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    /**
     * This initializer has no lasting effect, because the constructor overwrites every field from
     * the builder.
     */
    private int type = MODE_DEFAULT;
    /**
     * Integer width and height use null to mean unset, which is not the same as 0. ImageSize is
     * stored apart, and this class does not reconcile the two when both are set.
     */
    private Integer width;
    private Integer height;
    private boolean centerInside, circleCrop, crossFade, rounded, grayscale, blur;
    private boolean skipMemoryCache, onlyRetrieveFromCache, preload;
    /**
     * No range is checked here; whatever the builder holds is passed on, 90 unless set.
     */
    private int quality;
    private int radius;
    private String url;
    private String tag;
    private ImageSize size;
    private DiskCache diskCache;
    /**
     * Defaults to 0 when not set, and no value is checked here.
     */
    private float thumbnailRatio;
    private ViewPropertyAnimation.Animator transition;
    private LoadPriority priority;
    private Integer placeholderId;
    /**
     * The four target-typed fields below hold references to Glide target objects. The config
     * stores them but never calls or releases them.
     */
    private SimpleTarget<Bitmap> transformation;
    private ViewTarget<? extends View, GlideDrawable> target;
    private NotificationTarget requestListener;
    private AppWidgetTarget requestOptions;

    /**
     * Copies every field one by one into a new Builder, so a changed copy can be built without
     * touching the original. The copy is shallow: the ImageSize, animator and target objects are
     * shared between both. For example, a config built with quality 70 gives a builder with
     * quality 70, not the Builder default of 90. A field added to the class but left out here, in
     * the constructor or in Builder silently falls back to the Builder default when copied. A null
     * argument throws NullPointerException.
     */
    public static Builder toBuilder(ImageLoadConfig imageLoadConfig) {
        Builder cloneBuider = new Builder();
        cloneBuider.width = imageLoadConfig.width;
        cloneBuider.height = imageLoadConfig.height;
        cloneBuider.crossFade = imageLoadConfig.crossFade;
        cloneBuider.radius = imageLoadConfig.radius;
        cloneBuider.size = imageLoadConfig.size;
        cloneBuider.type = imageLoadConfig.type;
        cloneBuider.skipMemoryCache = imageLoadConfig.skipMemoryCache;
        cloneBuider.onlyRetrieveFromCache = imageLoadConfig.onlyRetrieveFromCache;
        cloneBuider.preload = imageLoadConfig.preload;
        cloneBuider.diskCache = imageLoadConfig.diskCache;
        cloneBuider.thumbnailRatio = imageLoadConfig.thumbnailRatio;
        cloneBuider.url = imageLoadConfig.url;
        cloneBuider.transformation = imageLoadConfig.transformation;
        cloneBuider.target = imageLoadConfig.target;
        cloneBuider.requestListener = imageLoadConfig.requestListener;
        cloneBuider.requestOptions = imageLoadConfig.requestOptions;
        cloneBuider.placeholderId = imageLoadConfig.placeholderId;
        cloneBuider.transition = imageLoadConfig.transition;
        cloneBuider.priority = imageLoadConfig.priority;
        cloneBuider.circleCrop = imageLoadConfig.circleCrop;
        cloneBuider.rounded = imageLoadConfig.rounded;
        cloneBuider.grayscale = imageLoadConfig.grayscale;
        cloneBuider.centerInside = imageLoadConfig.centerInside;
        cloneBuider.blur = imageLoadConfig.blur;
        cloneBuider.quality = imageLoadConfig.quality;
        cloneBuider.tag = imageLoadConfig.tag;
        return cloneBuider;
    }

    public ViewPropertyAnimation.Animator getTransition() {
        return transition;
    }

    public AppWidgetTarget getRequestOptions() {
        return requestOptions;
    }

    public int getType() {
        return type;
    }

    public int getRadius() {
        return radius;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public Integer getHeight() {
        return height;
    }

    public NotificationTarget getRequestListener() {
        return requestListener;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Returns the wrapper enum; the loader calls getPriority on it to get Glide's Priority.
     */
    public LoadPriority getPriority2() {
        return priority;
    }

    public int getQuality() {
        return quality;
    }

    public SimpleTarget<Bitmap> getTransformation() {
        return transformation;
    }

    public ImageSize getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public float getThumbnailRatio() {
        return thumbnailRatio;
    }

    public String getUrl() {
        return url;
    }

    public ViewTarget<? extends View, GlideDrawable> getTarget() {
        return target;
    }

    public boolean isOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isRounded() {
        return rounded;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Private, so configs come only from Builder.build. It copies the same set of fields that
     * toBuilder copies back.
     */
    private ImageLoadConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.crossFade = builder.crossFade;
        this.radius = builder.radius;
        this.size = builder.size;
        this.type = builder.type;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.onlyRetrieveFromCache = builder.onlyRetrieveFromCache;
        this.preload = builder.preload;
        this.diskCache = builder.diskCache;
        this.thumbnailRatio = builder.thumbnailRatio;
        this.url = builder.url;
        this.transformation = builder.transformation;
        this.target = builder.target;
        this.requestListener = builder.requestListener;
        this.requestOptions = builder.requestOptions;
        this.placeholderId = builder.placeholderId;
        this.transition = builder.transition;
        this.priority = builder.priority;
        this.centerInside = builder.centerInside;
        this.circleCrop = builder.circleCrop;
        this.rounded = builder.rounded;
        this.grayscale = builder.grayscale;
        this.blur = builder.blur;
        this.quality = builder.quality;
        this.tag = builder.tag;
    }

    public Integer getPlaceholderId() {
        return placeholderId;
    }

    /**
     * Mutable and without locking, so one Builder should not be shared across threads. Each setter
     * returns this for chaining. build may be called repeatedly, and each call gives a separate
     * config that shares the referenced objects.
     */
    public static class Builder {
        private int type = MODE_DEFAULT;
        private Integer width;
        private Integer height;
        private boolean centerInside, circleCrop, crossFade, rounded, grayscale, blur;
        private boolean skipMemoryCache, onlyRetrieveFromCache, preload;
        private int radius;
        private String url, tag;
        private ImageSize size;
        /**
         * In Glide 3, ALL caches both the source data and the transformed result. HIGH priority is
         * used unless changed.
         */
        private DiskCache diskCache = DiskCache.ALL;
        private LoadPriority priority = LoadPriority.HIGH;
        private float thumbnailRatio;
        private Integer placeholderId;
        /**
         * Unlike the other numbers, quality starts at 90 rather than 0.
         */
        private int quality = 90;
        private ViewPropertyAnimation.Animator transition;
        private SimpleTarget<Bitmap> transformation;
        private ViewTarget<? extends View, GlideDrawable> target;
        private NotificationTarget requestListener;
        private AppWidgetTarget requestOptions;

        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder setGrayscale(boolean grayscale) {
            this.grayscale = grayscale;
            return this;
        }

        public Builder setBlur(boolean blur) {
            this.blur = blur;
            return this;
        }

        public Builder setRounded(boolean rounded) {
            this.rounded = rounded;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setWidth(Integer width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(Integer height) {
            this.height = height;
            return this;
        }

        public Builder setCenterInside(boolean centerInside) {
            this.centerInside = centerInside;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * The argument's value goes straight into skipMemoryCache.
         */
        public Builder setSkipMemoryCache(boolean isTile) {
            this.skipMemoryCache = isTile;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSize(ImageSize size) {
            this.size = size;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
            this.onlyRetrieveFromCache = onlyRetrieveFromCache;
            return this;
        }

        /**
         * A null argument replaces the default with null, since nothing here checks it.
         */
        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setThumbnailRatio(float thumbnailRatio) {
            this.thumbnailRatio = thumbnailRatio;
            return this;
        }

        public Builder setTransformation(SimpleTarget<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder setTarget(ViewTarget<? extends View, GlideDrawable> target) {
            this.target = target;
            return this;
        }

        public Builder setRequestListener(NotificationTarget requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public Builder setRequestOptions(AppWidgetTarget requestOptions) {
            this.requestOptions = requestOptions;
            return this;
        }

        public Builder setPlaceholderId(Integer placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder setTransition(ViewPropertyAnimation.Animator transition) {
            this.transition = transition;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Only reads the Builder, so the Builder stays usable for further changes and builds.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }

    /**
     * Immutable: both sides are final and set once, and no check is made that they are positive.
     */
    public static class ImageSize {

        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Each constant carries the Glide 3 strategy it maps to: NONE caches nothing, SOURCE caches
     * the original data, RESULT caches the transformed image and ALL caches both.
     */
    public static enum DiskCache {
        NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.SOURCE),
        RESULT(DiskCacheStrategy.RESULT),
        ALL(DiskCacheStrategy.ALL);

        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    //GLide下载优先级
    public static enum LoadPriority {
        /**
         * Each constant carries the matching Glide Priority. getPriority returns it to the code
         * that starts the request.
         */
        LOW(Priority.LOW),
        NORMAL(Priority.NORMAL),
        HIGH(Priority.HIGH),
        IMMEDIATE(Priority.IMMEDIATE);

        Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

}
