/*
 * Static helpers that start Glide image loads into ImageViews, Bitmap callbacks and drawable
 * targets, varying the placeholder, error image, cropping, rounded or circular transforms,
 * disk-cache strategy and thumbnails. Most public methods build one request chain inline.
 * loadImageWithConfig instead turns the string into a URI and hands it to loadWithConfig, which
 * reads an ImageLoadConfig (falling back to defaultConfig) and finishes through bindLoadListener
 * and applyPlaceholder. The tracking variants attach a RequestListener that, once an image is
 * ready, reads id, type and chapter from a tracking URL and reports an exposure event through
 * AnalyticsTracker. The three static configs are built once in the static initializer and shared
 * by every caller.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.melrevia.common.ui.CircleCropTransform;
import com.tortemex.fread.commonlib.view.widget.RoundedCornersTransform;
import com.tortemex.fread.analytics.AnalyticsTracker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class ImageUtils {
    public static final int DEFAULT_COUNT = 3;
    /**
     * Used by loadWithConfig whenever a null config is passed; it is a mutable static, so
     * reassigning it changes every later load of that kind.
     */
    public static ImageLoadConfig defaultConfig;
    /**
     * Same settings as defaultConfig plus the center-inside flag, which makes loadWithConfig add
     * BlurTransformation.
     */
    public static ImageLoadConfig roundConfig;
    /**
     * Same settings as defaultConfig plus the circle-crop flag, which makes loadWithConfig add
     * CircleTransformation.
     */
    public static ImageLoadConfig fadeConfig;

    public ImageUtils() {
    }

    public static void loadImageWithConfig(ImageView target, String url, ImageLoadConfig config, ImageUtils.LoadListener listener) {
        try {
            // java.net.URI rejects malformed text such as an unescaped space; the
            // URISyntaxException is only printed, so no request starts and the listener is never
            // called.
            URI uri = new URI(url);
            // The URI object, not the string, becomes Glide's model, and its toString() later
            // supplies the default cache signature.
            loadWithConfig(target.getContext(), target, uri, config, listener);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    public static void loadImage(ImageView imageview, String url) {
        // The same bundled mipmap serves as both placeholder and error image, and Glide's default
        // disk caching and animation stay in effect.
        Glide.with(imageview.getContext()).load(url).placeholder(com.tortemex.android.common.R.mipmap.fy_history_item_bg).error(com.tortemex.android.common.R.mipmap.fy_history_item_bg).into(imageview);
    }

    public static void loadImageWithSize(ImageView imageview, String url, int width, int height) {
        // override fixes the decoded size in pixels instead of using the view's measured size; for
        // example, 200 by 300 decodes at that size. No placeholder or error image is set.
        Glide.with(imageview.getContext()).load(url).override(width, height).into(imageview);
    }

    public static void loadImageWithBlur(ImageView imageview, String url, int radius, int defaultImg) {
        // The request decodes as a Bitmap, center-crops it, then rounds its corners by radius,
        // with defaultImg shown while loading and on failure.
        Glide.with(imageview.getContext()).load(url).asBitmap().transform(new BitmapTransformation[]{new CenterCrop(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).placeholder(defaultImg).error(defaultImg).into(imageview);
    }

    public static void loadImageWithCircle(String url, ImageView iv_user, int defaultImg) {
        // Only the circle crop is applied, with no center crop before it, and only a placeholder
        // is set, with no error image.
        Glide.with(iv_user.getContext()).load(url).placeholder(defaultImg).transform(new BitmapTransformation[]{new CircleCropTransform(iv_user.getContext())}).into(iv_user);
    }

    public static void loadImageWithRounded(ImageView imageview, String url, int radius) {
        // Transforms run in array order: CenterCrop first fills the view's bounds, then
        // RoundedCornersTransform rounds the cropped result, so the rounding lands on the visible
        // edges.
        Glide.with(imageview.getContext()).load(url).transform(new BitmapTransformation[]{new CenterCrop(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).placeholder(com.tortemex.android.common.R.mipmap.fy_history_item_bg).error(com.tortemex.android.common.R.mipmap.fy_history_item_bg).into(imageview);
    }

    public static void loadImageWithBackground(ImageView imageview, String url, @DrawableRes int imgResId) {
        // The background resource sits behind the loaded image, so it shows while loading and
        // through any transparent pixels afterwards.
        imageview.setBackgroundResource(imgResId);
        Glide.with(imageview.getContext()).load(url).into(imageview);
    }

    /**
     * Loads with center crop and rounded corners, caches both source and result on disk and
     * disables animation; each successful delivery fires one exposure event under funcId.
     */
    public static void loadImageWithTracking(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String trackingUrl) {
        Glide.with(imageview.getContext()).load(url).listener(new RequestListener() {
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The empty-string defaults keep every key present in the event when trackingUrl
                // is empty or parsing throws.
                String bookid = "";
                String type = "";
                String chapter = "";

                try {
                    if (!TextUtils.isEmpty(trackingUrl)) {
                        Uri uri = Uri.parse(trackingUrl);
                        // Uri.getQueryParameter returns null for a missing parameter. For example,
                        // a tracking URL carrying only ?id=42 sends bookid "42" with null type and
                        // chapter.
                        bookid = uri.getQueryParameter("id");
                        type = uri.getQueryParameter("type");
                        chapter = uri.getQueryParameter("chapter");
                    }
                } catch (Exception e) {
                    // keep whatever was parsed so far
                }
                // The image url is always included next to the three parsed values.
                HashMap<String, String> map = new HashMap();
                map.put("bookid", bookid);
                map.put("url", url);
                map.put("chapter", chapter);
                map.put("type", type);
                AnalyticsTracker.trackExpose(this, funcId, map);
                // Returning false leaves Glide to set the resource on the ImageView as usual;
                // returning true would suppress that.
                return false;
            }

            // Failures report nothing and return false, so Glide still shows defaultImg as the
            // error image.
            public boolean onException(Exception e, Object o, Target target, boolean isFirstResource) {
                return false;
            }
        }).transform(new BitmapTransformation[]{new CenterCrop(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).placeholder(defaultImg).error(defaultImg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageview);
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so each call starts a new Thread;
     * the method returns before clearing finishes.
     */
    public static void clearDiskCacheAsync(final Context context) {
        (new Thread(new Runnable() {
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        })).start();
    }

    /**
     * Same request chain as loadImageWithTracking, but each ready image reports two exposure
     * events with the same map, one under funcId and one under fyfuncId.
     */
    public static void loadImageWithDualTracking(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String fyfuncId, final String trackingUrl) {
        Glide.with(imageview.getContext()).load(url).listener(new RequestListener() {
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                String bookid = "";
                String type = "";
                String chapter = "";

                try {
                    if (!TextUtils.isEmpty(trackingUrl)) {
                        Uri uri = Uri.parse(trackingUrl);
                        bookid = uri.getQueryParameter("id");
                        type = uri.getQueryParameter("type");
                        chapter = uri.getQueryParameter("chapter");
                    }
                } catch (Exception e) {
                    // keep whatever was parsed so far
                }
                HashMap<String, String> map = new HashMap();
                map.put("bookid", bookid);
                map.put("url", url);
                map.put("chapter", chapter);
                map.put("type", type);
                AnalyticsTracker.trackExpose(this, funcId, map);
                AnalyticsTracker.trackExpose(this, fyfuncId, map);
                return false;
            }

            public boolean onException(Exception e, Object o, Target target, boolean isFirstResource) {
                return false;
            }
        }).transform(new BitmapTransformation[]{new CenterCrop(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).placeholder(defaultImg).error(defaultImg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageview);
    }

    public static void loadImageWithRoundedFlags(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String trackingUrl, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // The transform is built before the request so its corner flags can be set first; it then
        // follows CenterCrop in the chain.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(imageview.getContext(), radius);
        // The flags are passed clockwise from the top-left; a false flag leaves that corner
        // square.
        roundedCornersTransform.setCorners(topLeft, topRight, bottomRight, bottomLeft);
        Glide.with(imageview.getContext()).load(url).listener(new RequestListener() {
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                String bookid = "";
                String type = "";
                String chapter = "";

                try {
                    if (!TextUtils.isEmpty(trackingUrl)) {
                        Uri uri = Uri.parse(trackingUrl);
                        bookid = uri.getQueryParameter("id");
                        type = uri.getQueryParameter("type");
                        chapter = uri.getQueryParameter("chapter");
                    }
                } catch (Exception e) {
                    // keep whatever was parsed so far
                }
                HashMap<String, String> map = new HashMap();
                map.put("bookid", bookid);
                map.put("url", url);
                map.put("chapter", chapter);
                map.put("type", type);
                AnalyticsTracker.trackExpose(this, funcId, map);
                return false;
            }

            public boolean onException(Exception e, Object o, Target target, boolean isFirstResource) {
                return false;
            }
        }).transform(new BitmapTransformation[]{new CenterCrop(imageview.getContext()), roundedCornersTransform}).placeholder(defaultImg).error(defaultImg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageview);
    }

    /**
     * The branch that runs fixes the request type. A true isSkipMemoryCache() gives a GIF request;
     * otherwise isOnlyRetrieveFromCache() gives a Bitmap request with optional circle and blur
     * transforms; otherwise isCrossFade() gives a fading drawable request. Shared options, the
     * listener and the destination are then applied to whichever builder was chosen.
     */
    private static void loadWithConfig(Context context, ImageView t, Object url, ImageLoadConfig externalConfig, ImageUtils.LoadListener listener) {
        // A null model is rejected before any Glide call, so the caller gets an
        // IllegalArgumentException rather than a failed load.
        if (url == null) {
            throw new IllegalArgumentException("objUrl is null");
        } else {
            // A null config falls back to the shared defaultConfig, which leads to the Bitmap
            // branch with centerCrop.
            ImageLoadConfig config = externalConfig == null ? defaultConfig : externalConfig;
            GenericRequestBuilder requestBuilder = null;

            try {
                BitmapTypeRequest drawableTypeRequest;
                // This flag is checked first, so when it is set the GIF branch runs whatever the
                // other two flags say.
                if (config.isSkipMemoryCache()) {
                    GifTypeRequest gifRequestBuilder = Glide.with(context).load(url).asGif();
                    requestBuilder = gifRequestBuilder;
                    // Type 0 selects centerCrop(); any other type selects fitCenter().
                    if (config.getType() == 0) {
                        gifRequestBuilder.centerCrop();
                    } else {
                        gifRequestBuilder.fitCenter();
                    }
                } else if (config.isOnlyRetrieveFromCache()) {
                    drawableTypeRequest = Glide.with(context).load(url).asBitmap();
                    requestBuilder = drawableTypeRequest;
                    if (config.getType() == 0) {
                        drawableTypeRequest.centerCrop();
                    } else {
                        drawableTypeRequest.fitCenter();
                    }

                    if (config.isCircleCrop()) {
                        drawableTypeRequest.transform(new BitmapTransformation[]{new CircleTransformation(context)});
                    }

                    // The center-inside flag is what selects BlurTransformation here, and that is
                    // how roundConfig gets its effect.
                    if (config.isCenterInside()) {
                        drawableTypeRequest.transform(new BitmapTransformation[]{new BlurTransformation(context)});
                    }
                } else if (config.isCrossFade()) {
                    DrawableRequestBuilder drawableTypeRequest1 = Glide.with(context).load(url).crossFade();
                    requestBuilder = drawableTypeRequest1;
                    if (config.getType() == 0) {
                        drawableTypeRequest1.centerCrop();
                    } else {
                        drawableTypeRequest1.fitCenter();
                    }
                }

                // Disk strategy and priority are unwrapped from the config's enums.
                // skipMemoryCache receives isPreload(), so a config with preload set bypasses the
                // memory cache for this load.
                requestBuilder.diskCacheStrategy(config.getDiskCache().getStrategy()).skipMemoryCache(config.isPreload()).priority(config.getPriority2().getPriority());
                // Applied to every branch, including the crossFade one; a transition from the
                // config passed to animate(...) below replaces it.
                requestBuilder.dontAnimate();
                // The signature is part of the cache key. A tag lets callers force a fresh load of
                // the same URL by changing it; without one, the model's text is used, for example
                // the URI's string form.
                if (config.getTag() != null) {
                    requestBuilder.signature(new StringSignature(config.getTag()));
                } else {
                    requestBuilder.signature(new StringSignature(url.toString()));
                }

                // When a transition is present, getPlaceholderId() is not applied at this step;
                // the placeholder from getWidth() below still applies in either case and, being
                // set later, replaces this one.
                if (config.getTransition() != null) {
                    requestBuilder.animate(config.getTransition());
                } else if (config.getPlaceholderId() != null) {
                    requestBuilder.placeholder(config.getPlaceholderId().intValue());
                }

                // A positive ratio first loads a scaled copy; for example, 0.25 shows a
                // quarter-size image before the full one. Zero or a negative value skips this.
                if (config.getThumbnailRatio() > 0.0F) {
                    requestBuilder.thumbnail(config.getThumbnailRatio());
                }

                // getHeight() supplies the error drawable id and getWidth() the placeholder id;
                // the static configs set both to the same mipmap.
                if (config.getHeight() != null) {
                    requestBuilder.error(config.getHeight().intValue());
                }

                if (config.getWidth() != null) {
                    requestBuilder.placeholder(config.getWidth().intValue());
                }

                // getSize() gives an explicit pixel size that replaces the view's measured size.
                if (config.getSize() != null) {
                    requestBuilder.override(config.getSize().getWidth(), config.getSize().getHeight());
                }

                // Without a listener no RequestListener is attached, so success and failure go
                // unreported.
                if (listener != null) {
                    bindLoadListener(requestBuilder, listener);
                }

                // When the config carries a URL, a Bitmap load of it becomes the thumbnail request
                // and the result goes into the ImageView t, bypassing the alternative targets in
                // applyPlaceholder.
                if (config.getUrl() != null) {
                    drawableTypeRequest = Glide.with(context).load(config.getUrl()).asBitmap();
                    requestBuilder.thumbnail(drawableTypeRequest).into(t);
                } else {
                    applyPlaceholder(requestBuilder, config, t);
                }
            } catch (Exception e) {
                // any failure while building the request shows the config's error image
                t.setImageResource(config.getHeight().intValue());
            }

        }
    }

    /**
     * Both callbacks return false, so Glide still delivers the resource or the error image to the
     * target after notifying the listener.
     */
    private static void bindLoadListener(GenericRequestBuilder requestBuilder, final ImageUtils.LoadListener listener) {
        requestBuilder.listener(new RequestListener() {
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // An exception whose message is exactly "divide by zero" is not reported as a
                // failure; a null exception is reported.
                if (e == null || !"divide by zero".equals(e.getMessage())) {
                    listener.onFailure();
                }

                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        });
    }

    /**
     * The first non-null of transformation, target, request listener and request options is passed
     * to into(...). Only when all four are null is the request loaded into t.
     */
    private static void applyPlaceholder(GenericRequestBuilder requestBuilder, ImageLoadConfig config, ImageView t) {
        if (config.getTransformation() != null) {
            requestBuilder.into(config.getTransformation());
        } else if (config.getTarget() != null) {
            requestBuilder.into(config.getTarget());
        } else if (config.getRequestListener() != null) {
            requestBuilder.into(config.getRequestListener());
        } else if (config.getRequestOptions() != null) {
            requestBuilder.into(config.getRequestOptions());
        } else {
            requestBuilder.into(t);
        }

    }

    /**
     * Decodes the model to a Bitmap without disk caching and hands it to callback; a SimpleTarget
     * built without dimensions requests the original image size.
     */
    public static void loadBitmap(final Context context, final Object url, final ImageUtils.BitmapCallback callback) {
        // A null model reports failure at once without starting a request; a null callback is
        // tolerated on every path.
        if (url == null) {
            if (callback != null) {
                callback.onBitmapFailed();
            }

        } else {
            // DiskCacheStrategy.NONE means each call fetches and decodes again rather than reusing
            // a disk copy.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (callback != null) {
                        callback.onBitmapReady(resource);
                    }

                }

                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (callback != null) {
                        callback.onBitmapFailed();
                    }

                }
            });
        }
    }

    public static void loadDrawableWithListener(final ImageView imageview, String url, final ImageUtils.LoadListener listener) {
        // SOURCE caches only the original downloaded data, so later loads still decode and resize
        // it.
        Glide.with(imageview.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                if (listener != null) {
                    // Setting the drawable and notifying both sit inside the listener check, so
                    // with a null listener the ready drawable is not set on the view.
                    if (resource != null) {
                        imageview.setImageDrawable(resource);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }

            }

            // Clearing the view when loading starts keeps the previous image from showing while
            // the new one loads.
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);

                try {
                    if (imageview != null) {
                        imageview.setImageDrawable((Drawable) null);
                    }
                } catch (Exception e) {
                    // clearing the view is best effort
                }

            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onFailure();
                }

            }
        });
    }

    /**
     * withTransition only decides whether crossFade() is called, and callback may be null.
     */
    public static void loadImageWithCallback(ImageView target, String url, boolean withTransition, int placeHolder, int errorholder, final ImageUtils.ResourceCallback callback) {
        DrawableRequestBuilder<String> drawableTypeRequest = Glide.with(target.getContext()).load(url).placeholder(placeHolder).error(errorholder);
        if (withTransition) {
            drawableTypeRequest.crossFade();
        }
        // Both callbacks return false, so Glide still puts the drawable or the error image into
        // target after the callback runs.
        drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
            public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed();
                }

                return false;
            }

            public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResourceReady(resource);
                }

                return false;
            }
        });
        // The listener has to be attached before into(...), because into starts the load.
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }

    /**
     * The Bitmap is decoded at width by height. onCleared marks the start of each load, then
     * onBitmapReady or onFailure reports the outcome; a null resource also counts as failure.
     */
    public static void loadBitmapWithCallback(Context context, String url, int width, int height, final ImageUtils.BitmapLoadCallback callback) {
        Glide.with(context).load(url).asBitmap().override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onCleared();
                }

            }

            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null && callback != null) {
                    callback.onBitmapReady(resource);
                } else if (callback != null) {
                    callback.onFailure();
                }

            }

            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }

            }
        });
    }

    /**
     * Disk clearing runs on its own thread while memory clearing runs on the calling thread; Glide
     * requires clearMemory on the main thread, so this should be called from there.
     */
    public static void clearImageCache(Context context) {
        clearDiskCacheAsync(context);
        Glide.get(context).clearMemory();
    }

    /**
     * Zero for placeHolder or errorHolder means that image is not set, and a radius of 0 or less
     * skips the crop-and-round transforms.
     */
    public static void loadImageWithOptions(ImageView imageView, String url, boolean withTransition, int placeHolder, int errorHolder, int radius) {
        if (imageView != null) {
            final Context context = imageView.getContext();
            // The load is skipped when the context is an Activity that is finishing or
            // destroyed. A null imageView, or a false result from Util.isOnMainThread(), also
            // means nothing happens.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                if (Util.isOnMainThread()) {
                    DrawableRequestBuilder drawableTypeRequest = Glide.with(context).load(url);
                    if (radius > 0) {
                        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, radius);
                        roundedCornersTransform.setCorners(true, true, true, true);
                        drawableTypeRequest.transform(new BitmapTransformation[]{new CenterCrop(context), roundedCornersTransform});
                    }

                    if (placeHolder != 0) {
                        drawableTypeRequest.placeholder(placeHolder);
                    }

                    if (errorHolder != 0) {
                        drawableTypeRequest.error(errorHolder);
                    }

                    // The two branches differ only by the extra thumbnail(0.1F) call.
                    if (withTransition) {
                        // thumbnail(0.1F) first shows a tenth-scale copy before the full image,
                        // for example 40 by 60 for a 400 by 600 result.
                        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1F).dontAnimate().into(imageView);
                    } else {
                        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
                    }
                }
            }
        }
    }

    /**
     * Fixed defaults: transition on, the bundled mipmap as placeholder and error image, and no
     * rounding.
     */
    public static void loadImageDefault(ImageView imageView, String url) {
        loadImageWithOptions(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, 0);
    }

    /**
     * Like loadImageDefault, but the caller decides whether the tenth-scale thumbnail loads first.
     */
    public static void loadImageWithFade(ImageView imageView, String url, boolean withTransition) {
        loadImageWithOptions(imageView, url, withTransition, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, 0);
    }

    /**
     * Caller-chosen placeholder and error images with the thumbnail on and no rounding; 0 skips
     * either image.
     */
    public static void loadImageWithPlaceholders(ImageView imageView, String url, int placeHolder, int errorHolder) {
        loadImageWithOptions(imageView, url, true, placeHolder, errorHolder, 0);
    }

    /**
     * placeHolder doubles as the error image, and a radius above 0 rounds all four corners after a
     * center crop.
     */
    public static void loadImageWithFadeAndSize(ImageView imageView, String url, boolean withTransition, int placeHolder, int radius) {
        loadImageWithOptions(imageView, url, withTransition, placeHolder, placeHolder, radius);
    }

    /**
     * Same guards and cache settings as loadImageWithOptions, but the four flags choose which
     * corners are rounded and placeHolder also serves as the error image.
     */
    public static void loadImageWithRoundedOptions(final ImageView imageView, final String url, boolean withTransition, final int placeHolder, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (imageView != null) {
            final Context context = imageView.getContext();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                if (Util.isOnMainThread()) {
                    DrawableRequestBuilder drawableTypeRequest = Glide.with(context).load(url);
                    if (radius > 0) {
                        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, radius);
                        roundedCornersTransform.setCorners(topLeft, topRight, bottomRight, bottomLeft);
                        drawableTypeRequest.transform(new BitmapTransformation[]{new CenterCrop(context), roundedCornersTransform});
                    }

                    // Both checks test placeHolder, so a value of 0 leaves the request with
                    // neither a placeholder nor an error image.
                    if (placeHolder != 0) {
                        drawableTypeRequest.placeholder(placeHolder);
                    }

                    if (placeHolder != 0) {
                        drawableTypeRequest.error(placeHolder);
                    }

                    if (withTransition) {
                        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1F).dontAnimate().into(imageView);
                    } else {
                        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
                    }
                }
            }
        }
    }

    static {
        // setOnlyRetrieveFromCache(true) sends these configs to the Bitmap branch of
        // loadWithConfig, unless isSkipMemoryCache() is also true. Type 0 selects centerCrop
        // there, and width and height hold the mipmap used as placeholder and error image.
        defaultConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
        roundConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setCenterInside(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
        fadeConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setCircleCrop(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
    }

    /**
     * Receives the GlideDrawable from loadImageWithCallback, or a failure notice; Glide still sets
     * the drawable on the view afterwards.
     */
    public interface ResourceCallback {
        void onResourceReady(GlideDrawable resource);

        void onLoadFailed();
    }

    /**
     * Used by loadBitmap; failure is also reported when the model is null, before any request
     * starts.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapFailed();
    }

    /**
     * Used by loadBitmapWithCallback; onCleared arrives at the start of each load, before the
     * outcome.
     */
    public interface BitmapLoadCallback {
        void onCleared();

        void onBitmapReady(Bitmap bitmap);

        void onFailure();
    }

    /**
     * Used by loadImageWithConfig and loadDrawableWithListener; on the configured path, onFailure
     * is skipped for a "divide by zero" exception.
     */
    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }
}
