/*
 * Holds the options for one image load, built through Builder. DiskCache and LoadPriority wrap the
 * library's DiskCacheStrategy and Priority values one to one. The private constructor copies every
 * Builder field, and toBuilder copies every field back, so a config can be changed by copying it
 * and overriding a few setters. Builder has setters for only some fields; the rest keep their
 * defaults unless carried over by toBuilder.
 */
package com.fy.reader.bookshelf.common.imageutil;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.h;
import com.bumptech.glide.request.b.i;
import com.bumptech.glide.request.b.m;

public class ImageLoadConfig {

    /**
     * Each constant holds exactly one DiskCacheStrategy, returned unchanged by getStrategy.
     */
    public enum DiskCache {
        /** 不在disk保存缓存 */
        NONE(DiskCacheStrategy.NONE),
        /** disk保存原分辨率缓存 */
        SOURCE(DiskCacheStrategy.SOURCE),
        /** disk保存处理过的低分辨率缓存 */
        RESULT(DiskCacheStrategy.RESULT),
        /** disk保存原分辨率及处理后低分辨率两种缓存 */
        ALL(DiskCacheStrategy.ALL);

        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }



    /**
     * Each constant wraps the library Priority of the same name.
     */
    public enum LoadPriority {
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

    /**
     * Has no members; here it only serves as the type of the transition field.
     */
    public static class Transition {
    }

    private Integer placeholderRes;
    private Integer errorRes;
    private boolean crossFade;
    private int width;

    private Transition transition;
    /** 图片显示后旋转角度 */
    private int rotation = 0;
    private boolean centerCrop; // 中心剪切
    private boolean skipMemoryCache; // 不保存在内存上
    private boolean preload; // 预加载
    private DiskCache diskCache; // 定义磁盘缓存类型
    private float thumbnail;  // 缩略图比例



    private String url;
    /**
     * Target, view target, image target, animation and listener objects are stored by reference. A
     * config and a builder made by toBuilder share the same instances.
     */
    private i<Bitmap> target;
    private m<? extends View, com.bumptech.glide.load.resource.a.b> viewTarget;
    private h imageTarget;
    private com.bumptech.glide.request.b.a animation;

    private Integer fallbackRes;
    private com.bumptech.glide.request.a.h.a listener;

    private LoadPriority priority;
    private boolean keepAspectRatio;
    private boolean centerInside; // 中心适应
    private boolean dontTransform;
    private boolean dontAnimate;
    private boolean circleCrop;
    private int quality;
    private String tag;

    /**
     * Only Builder.build calls this. Fields are assigned one by one, so setters called on the
     * builder afterwards do not change a config already built.
     */
    private ImageLoadConfig(Builder builder) {
        placeholderRes = builder.placeholderRes;
        errorRes = builder.errorRes;
        crossFade = builder.crossFade;
        width = builder.width;
        transition = builder.transition;
        rotation = builder.rotation;
        centerCrop = builder.centerCrop;
        skipMemoryCache = builder.skipMemoryCache;
        preload = builder.preload;
        diskCache = builder.diskCache;
        thumbnail = builder.thumbnail;

        url = builder.url;
        target = builder.target;
        viewTarget = builder.viewTarget;
        imageTarget = builder.imageTarget;
        animation = builder.animation;
        fallbackRes = builder.fallbackRes;
        listener = builder.listener;
        priority = builder.priority;
        dontAnimate = builder.dontAnimate;
        keepAspectRatio = builder.keepAspectRatio;
        centerInside = builder.centerInside;
        dontTransform = builder.dontTransform;
        circleCrop = builder.circleCrop;
        quality = builder.quality;
        this.tag= builder.tag;
    }

    /**
     * build返回一个以Builder中的实例填充的ImageLoadConfig
     */
    public static class Builder {
        private Integer placeholderRes;
        private Integer errorRes;
        private boolean crossFade;
        private int width;

        private Transition transition;

        private int rotation = 0;
        private boolean centerCrop;
        private boolean skipMemoryCache;
        private boolean preload;
        // 定义磁盘缓存类型
        private DiskCache diskCache = DiskCache.ALL;
        private float thumbnail;

        private String url;
        private i<Bitmap> target;
        private m<? extends View, com.bumptech.glide.load.resource.a.b> viewTarget;
        private h imageTarget;
        private com.bumptech.glide.request.b.a animation;

        private Integer fallbackRes;
        private com.bumptech.glide.request.a.h.a listener;

        /**
         * Loads default to HIGH priority unless setPriority is called.
         */
        private LoadPriority priority = LoadPriority.HIGH;
        private boolean keepAspectRatio;
        private boolean centerInside;
        private boolean dontTransform;
        private boolean dontAnimate;
        private boolean circleCrop;
        /**
         * Default of 90 unless copied from another config by toBuilder; no setter for it is shown.
         */
        private int quality = 90;
        private String tag;

        /**
         * Each setter returns the same builder so calls can be chained, e.g. new
         * Builder().setRotation(90).setPriority(LoadPriority.LOW).build().
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setDiskCache(DiskCache cache) {
            this.diskCache = cache;
            return this;
        }

        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setPlaceholderRes(Integer placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * A builder can build more than once; each call makes a separate config from the builder's
         * current values.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }

        public Builder setErrorRes(Integer errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setKeepAspectRatio(boolean keepAspectRatio) {
            this.keepAspectRatio = keepAspectRatio;
            return this;
        }

        public Builder setDontAnimate(boolean dontAnimate) {
            this.dontAnimate = dontAnimate;
            return this;
        }
    }

    /**
     * Copies all fields, including those with no Builder setter, so
     * toBuilder(cfg).setRotation(180).build() differs from cfg only in rotation. Passing null
     * throws NullPointerException on the first field read.
     */
    public static Builder toBuilder(ImageLoadConfig info) {
        Builder builder = new Builder();
        builder.placeholderRes = info.placeholderRes;
        builder.errorRes = info.errorRes;
        builder.crossFade = info.crossFade;
        builder.width = info.width;
        builder.transition = info.transition;
        builder.rotation = info.rotation;
        builder.centerCrop = info.centerCrop;
        builder.skipMemoryCache = info.skipMemoryCache;
        builder.preload = info.preload;
        builder.diskCache = info.diskCache;
        builder.thumbnail = info.thumbnail;

        builder.url = info.url;
        builder.target = info.target;
        builder.viewTarget = info.viewTarget;
        builder.imageTarget = info.imageTarget;
        builder.animation = info.animation;
        builder.fallbackRes = info.fallbackRes;
        builder.listener = info.listener;
        builder.priority = info.priority;
        builder.keepAspectRatio = info.keepAspectRatio;
        builder.centerInside = info.centerInside;
        builder.dontTransform = info.dontTransform;
        builder.dontAnimate = info.dontAnimate;
        builder.circleCrop = info.circleCrop;
        builder.quality = info.quality;
        builder.tag = info.tag;
        return builder;
    }

}
