package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevia.common.ui.CircleCropTransform;
import com.tortemex.fread.commonlib.view.widget.RoundedCornersTransform;
import com.tortemex.fread.analytics.AnalyticsTracker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class ImageUtils {
    public static final int DEFAULT_COUNT = 3;
    public static ImageLoadConfig defaultConfig;
    public static ImageLoadConfig roundConfig;
    public static ImageLoadConfig fadeConfig;

    public ImageUtils() {
    }

    /**
     * A URISyntaxException is printed and nothing is loaded. The parsed URI, not the string, is
     * the object handed to loadWithConfig. url must not be null.
     */
    public static void loadImageWithConfig(ImageView target, String url, ImageLoadConfig config, ImageUtils.LoadListener listener) {
        try {
            URI uri = new URI(url);
            loadWithConfig(target.getContext(), target, uri, config, listener);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    public static void loadImage(ImageView imageview, String url) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).e(com.tortemex.android.common.R.mipmap.fy_history_item_bg).c(com.tortemex.android.common.R.mipmap.fy_history_item_bg).a(imageview);
    }

    public static void loadImageWithSize(ImageView imageview, String url, int width, int height) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).e(width).c(height).a(imageview);
    }

    public static void loadImageWithBlur(ImageView imageview, String url, int radius, int defaultImg) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).i().a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).e(defaultImg).c(defaultImg).a(imageview);
    }

    public static void loadImageWithCircle(String url, ImageView iv_user, int defaultImg) {
        com.bumptech.glide.l.c(iv_user.getContext()).a(url).e(defaultImg).a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new CircleCropTransform(iv_user.getContext())}).a(iv_user);
    }

    public static void loadImageWithRounded(ImageView imageview, String url, int radius) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).e(com.tortemex.android.common.R.mipmap.fy_history_item_bg).c(com.tortemex.android.common.R.mipmap.fy_history_item_bg).a(imageview);
    }

    /**
     * The background is set on the view directly, outside the request, and nothing here clears it
     * afterwards.
     */
    public static void loadImageWithBackground(ImageView imageview, String url, @androidx.annotation.s int imgResId) {
        imageview.setBackgroundResource(imgResId);
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(imageview);
    }

    /**
     * Each time this callback runs, one exposure is reported under funcId with bookid, type and
     * chapter from trackingUrl's query. An empty trackingUrl leaves them as "", and a parameter
     * missing from the query is stored as null.
     */
    public static void loadImageWithTracking(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String trackingUrl) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(new com.bumptech.glide.request.e_2() {
            public boolean a(Object resource, Object model, com.bumptech.glide.request.i.m target, boolean isFromMemoryCache, boolean isFirstResource) {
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

            public boolean a(Exception e, Object o, com.bumptech.glide.request.i.m target, boolean isFirstResource) {
                return false;
            }
        }).a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).e(defaultImg).c(defaultImg).a(DiskCacheStrategy.ALL).b().f().a(imageview);
    }

    /**
     * Each call starts a new thread and nothing waits for it, so the clear may still be running
     * when this returns.
     */
    public static void clearDiskCacheAsync(final Context context) {
        (new Thread(new Runnable() {
            public void run() {
                com.bumptech.glide.l.a(context).a();
            }
        })).start();
    }

    /**
     * Same as loadImageWithTracking, but the one map is reported twice, under funcId and then
     * under fyfuncId.
     */
    public static void loadImageWithDualTracking(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String fyfuncId, final String trackingUrl) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(new com.bumptech.glide.request.e_2() {
            public boolean a(Object resource, Object model, com.bumptech.glide.request.i.m target, boolean isFromMemoryCache, boolean isFirstResource) {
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

            public boolean a(Exception e, Object o, com.bumptech.glide.request.i.m target, boolean isFirstResource) {
                return false;
            }
        }).a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(imageview.getContext()), new RoundedCornersTransform(imageview.getContext(), radius)}).e(defaultImg).c(defaultImg).a(DiskCacheStrategy.ALL).b().f().a(imageview);
    }

    /**
     * The corner flags are set on the transform before the request is built, so only the chosen
     * corners are rounded.
     */
    public static void loadImageWithRoundedFlags(final ImageView imageview, final String url, int radius, int defaultImg, final String funcId, final String trackingUrl, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(imageview.getContext(), radius);
        roundedCornersTransform.setCorners(topLeft, topRight, bottomRight, bottomLeft);
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(new com.bumptech.glide.request.e_2() {
            public boolean a(Object resource, Object model, com.bumptech.glide.request.i.m target, boolean isFromMemoryCache, boolean isFirstResource) {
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

            public boolean a(Exception e, Object o, com.bumptech.glide.request.i.m target, boolean isFirstResource) {
                return false;
            }
        }).a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(imageview.getContext()), roundedCornersTransform}).e(defaultImg).c(defaultImg).a(DiskCacheStrategy.ALL).b().f().a(imageview);
    }

    /**
     * A null url throws, and a null config falls back to defaultConfig. The three flags are
     * checked in order (skip memory cache, then retrieve-only-from-cache, then cross fade), and
     * the first one set picks the builder.
     */
    private static void loadWithConfig(Context context, ImageView t, Object url, ImageLoadConfig externalConfig, ImageUtils.LoadListener listener) {
        if (url == null) {
            throw new IllegalArgumentException("objUrl is null");
        } else {
            ImageLoadConfig config = externalConfig == null ? defaultConfig : externalConfig;
            com.bumptech.glide.h_2 requestBuilder = null;

            try {
                com.bumptech.glide.c_2 drawableTypeRequest;
                // If none of the three flags is set, requestBuilder stays null, so the first call
                // on it below throws into the catch.
                if (config.isSkipMemoryCache()) {
                    com.bumptech.glide.k gifRequestBuilder = com.bumptech.glide.l.c(context).a(url).j();
                    requestBuilder = gifRequestBuilder;
                    // Type 0 selects c(); any other type selects a().
                    if (config.getType() == 0) {
                        gifRequestBuilder.c();
                    } else {
                        gifRequestBuilder.a();
                    }
                } else if (config.isOnlyRetrieveFromCache()) {
                    drawableTypeRequest = com.bumptech.glide.l.c(context).a(url).i();
                    requestBuilder = drawableTypeRequest;
                    if (config.getType() == 0) {
                        drawableTypeRequest.c();
                    } else {
                        drawableTypeRequest.a();
                    }

                    if (config.isCircleCrop()) {
                        drawableTypeRequest.a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new CircleTransformation(context)});
                    }

                    if (config.isCenterInside()) {
                        drawableTypeRequest.a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new BlurTransformation(context)});
                    }
                } else if (config.isCrossFade()) {
                    com.bumptech.glide.f_2 drawableTypeRequest1 = com.bumptech.glide.l.c(context).a(url).b();
                    requestBuilder = drawableTypeRequest1;
                    if (config.getType() == 0) {
                        drawableTypeRequest1.c();
                    } else {
                        drawableTypeRequest1.a();
                    }
                }

                requestBuilder.a(config.getDiskCache().getStrategy()).a(config.isPreload()).a(config.getPriority2().getPriority());
                requestBuilder.f();
                // Without a tag, the url's toString() is used instead.
                if (config.getTag() != null) {
                    requestBuilder.a(new com.bumptech.glide.u.d_2(config.getTag()));
                } else {
                    requestBuilder.a(new com.bumptech.glide.u.d_2(url.toString()));
                }

                // A transition takes precedence: the placeholder id is applied only when there is
                // no transition.
                if (config.getTransition() != null) {
                    requestBuilder.a(config.getTransition());
                } else if (config.getPlaceholderId() != null) {
                    requestBuilder.b(config.getPlaceholderId().intValue());
                }

                // Ratios of 0 or less are ignored.
                if (config.getThumbnailRatio() > 0.0F) {
                    requestBuilder.b(config.getThumbnailRatio());
                }

                // Height, width and size are each applied only when non-null, with size applied
                // after width and height.
                if (config.getHeight() != null) {
                    requestBuilder.c(config.getHeight().intValue());
                }

                if (config.getWidth() != null) {
                    requestBuilder.e(config.getWidth().intValue());
                }

                if (config.getSize() != null) {
                    requestBuilder.d(config.getSize().getWidth(), config.getSize().getHeight());
                }

                if (listener != null) {
                    bindLoadListener(requestBuilder, listener);
                }

                // With a config url, a second request for that url is passed to requestBuilder and
                // the result is loaded straight into t. In that case applyPlaceholder is never
                // reached.
                if (config.getUrl() != null) {
                    drawableTypeRequest = com.bumptech.glide.l.c(context).a(config.getUrl()).i();
                    requestBuilder.a(drawableTypeRequest).a(t);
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
     * Every success reaches listener.onSuccess. A failure reaches onFailure unless its message is
     * exactly "divide by zero".
     */
    private static void bindLoadListener(com.bumptech.glide.h_2 requestBuilder, final ImageUtils.LoadListener listener) {
        requestBuilder.a(new com.bumptech.glide.request.e_2() {
            public boolean a(Exception e, Object model, com.bumptech.glide.request.i.m target, boolean isFirstResource) {
                if (!e.getMessage().equals("divide by zero")) {
                    listener.onFailure();
                }

                return false;
            }

            public boolean a(Object resource, Object model, com.bumptech.glide.request.i.m target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        });
    }

    /**
     * The first non-null of transformation, target, request listener and request options is passed
     * to b(...). Only when all four are null is the request loaded into t.
     */
    private static void applyPlaceholder(com.bumptech.glide.h_2 requestBuilder, ImageLoadConfig config, ImageView t) {
        if (config.getTransformation() != null) {
            requestBuilder.b(config.getTransformation());
        } else if (config.getTarget() != null) {
            requestBuilder.b(config.getTarget());
        } else if (config.getRequestListener() != null) {
            requestBuilder.b(config.getRequestListener());
        } else if (config.getRequestOptions() != null) {
            requestBuilder.b(config.getRequestOptions());
        } else {
            requestBuilder.a(t);
        }

    }

    /**
     * A null url reports onBitmapFailed at once and starts no request. The result bypasses the
     * disk cache (DiskCacheStrategy.NONE), and a null callback is allowed.
     */
    public static void loadBitmap(final Context context, final Object url, final ImageUtils.BitmapCallback callback) {
        if (url == null) {
            if (callback != null) {
                callback.onBitmapFailed();
            }

        } else {
            com.bumptech.glide.l.c(context).a(url).i().a(DiskCacheStrategy.NONE).f().b(new com.bumptech.glide.request.i.j_2<Bitmap>() {
                public void a(Bitmap resource, com.bumptech.glide.request.h.c_2<? super Bitmap> glideAnimation) {
                    if (callback != null) {
                        callback.onBitmapReady(resource);
                    }

                }

                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
                    if (callback != null) {
                        callback.onBitmapFailed();
                    }

                }
            });
        }
    }

    /**
     * The drawable is set on the view only when listener is non-null. With a null listener the
     * load completes but the view is not updated here.
     */
    public static void loadDrawableWithListener(final ImageView imageview, String url, final ImageUtils.LoadListener listener) {
        com.bumptech.glide.l.c(imageview.getContext()).a(url).a(DiskCacheStrategy.SOURCE).b(new com.bumptech.glide.request.i.j_2<com.bumptech.glide.load.i.g.b_2>() {
            public void a(com.bumptech.glide.load.i.g.b_2 resource, com.bumptech.glide.request.h.c_2<? super com.bumptech.glide.load.i.g.b_2> transition) {
                if (listener != null) {
                    if (resource != null) {
                        imageview.setImageDrawable(resource);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }

            }

            // When this runs, the view's drawable is cleared.
            public void c(Drawable placeholder) {
                super.c(placeholder);

                try {
                    if (imageview != null) {
                        imageview.setImageDrawable((Drawable) null);
                    }
                } catch (Exception e) {
                    // clearing the view is best effort
                }

            }

            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (listener != null) {
                    listener.onFailure();
                }

            }
        });
    }

    /**
     * withTransition only decides whether g() is called, and callback may be null.
     */
    public static void loadImageWithCallback(ImageView target, String url, boolean withTransition, int placeHolder, int errorholder, final ImageUtils.ResourceCallback callback) {
        com.bumptech.glide.f_2<String> drawableTypeRequest = com.bumptech.glide.l.c(target.getContext()).a(url).e(placeHolder).c(errorholder);
        if (withTransition) {
            drawableTypeRequest.g();
        }
        drawableTypeRequest.a(new com.bumptech.glide.request.e_2<String, com.bumptech.glide.load.i.g.b_2>() {
            public boolean a(Exception e, String url, com.bumptech.glide.request.i.m<com.bumptech.glide.load.i.g.b_2> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoadFailed();
                }

                return false;
            }

            public boolean a(com.bumptech.glide.load.i.g.b_2 resource, String url, com.bumptech.glide.request.i.m<com.bumptech.glide.load.i.g.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResourceReady(resource);
                }

                return false;
            }
        });
        drawableTypeRequest.a(DiskCacheStrategy.SOURCE).a(target).c(null);
    }

    public static void loadBitmapWithCallback(Context context, String url, int width, int height, final ImageUtils.BitmapLoadCallback callback) {
        com.bumptech.glide.l.c(context).a(url).i().d(width, height).a(DiskCacheStrategy.SOURCE).b(new com.bumptech.glide.request.i.j_2<Bitmap>() {
            public void c(Drawable placeholder) {
                super.c(placeholder);
                if (callback != null) {
                    callback.onCleared();
                }

            }

            // A null bitmap is reported as onFailure, not onBitmapReady.
            public void a(Bitmap resource, com.bumptech.glide.request.h.c_2<? super Bitmap> glideAnimation) {
                if (resource != null && callback != null) {
                    callback.onBitmapReady(resource);
                } else if (callback != null) {
                    callback.onFailure();
                }

            }

            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }

            }
        });
    }

    /**
     * The first call is only started on another thread, so the second call, made on the caller's
     * thread, may finish first.
     */
    public static void clearImageCache(Context context) {
        clearDiskCacheAsync(context);
        com.bumptech.glide.l.a(context).b();
    }

    public static void loadImageWithOptions(ImageView imageView, String url, boolean withTransition, int placeHolder, int errorHolder, int radius) {
        if (imageView != null) {
            final Context context = imageView.getContext();
            // The load is skipped only when the context is an Activity that is both finishing and
            // destroyed. A null imageView, or a false result from i_2.d(), also means nothing
            // happens.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() || !((Activity) context).isDestroyed()) {
                if (com.bumptech.glide.v.i_2.d()) {
                    com.bumptech.glide.f_2 drawableTypeRequest = com.bumptech.glide.l.c(context).a(url);
                    // A radius of 0 or less leaves the image unrounded; a positive radius rounds
                    // all four corners.
                    if (radius > 0) {
                        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, radius);
                        roundedCornersTransform.setCorners(true, true, true, true);
                        drawableTypeRequest.a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(context), roundedCornersTransform});
                    }

                    // A resource id of 0 means none is set.
                    if (placeHolder != 0) {
                        drawableTypeRequest.e(placeHolder);
                    }

                    if (errorHolder != 0) {
                        drawableTypeRequest.c(errorHolder);
                    }

                    // The two branches differ only by the extra b(0.1F) call.
                    if (withTransition) {
                        drawableTypeRequest.a(DiskCacheStrategy.ALL).b(0.1F).b().f().a(imageView);
                    } else {
                        drawableTypeRequest.a(DiskCacheStrategy.ALL).b().f().a(imageView);
                    }
                }
            }
        }
    }

    /**
     * Fixed settings: transition on, fy_history_item_bg as both placeholder and error image,
     * radius 0 so no rounding.
     */
    public static void loadImageDefault(ImageView imageView, String url) {
        loadImageWithOptions(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, 0);
    }

    public static void loadImageWithFade(ImageView imageView, String url, boolean withTransition) {
        loadImageWithOptions(imageView, url, withTransition, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, 0);
    }

    public static void loadImageWithPlaceholders(ImageView imageView, String url, int placeHolder, int errorHolder) {
        loadImageWithOptions(imageView, url, true, placeHolder, errorHolder, 0);
    }

    /**
     * placeHolder is used for both the placeholder and the error image.
     */
    public static void loadImageWithFadeAndSize(ImageView imageView, String url, boolean withTransition, int placeHolder, int radius) {
        loadImageWithOptions(imageView, url, withTransition, placeHolder, placeHolder, radius);
    }

    /**
     * Same guards as loadImageWithOptions; placeHolder serves as both images, and the flags choose
     * which corners are rounded.
     */
    public static void loadImageWithRoundedOptions(final ImageView imageView, final String url, boolean withTransition, final int placeHolder, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (imageView != null) {
            final Context context = imageView.getContext();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() || !((Activity) context).isDestroyed()) {
                if (com.bumptech.glide.v.i_2.d()) {
                    com.bumptech.glide.f_2 drawableTypeRequest = com.bumptech.glide.l.c(context).a(url);
                    if (radius > 0) {
                        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, radius);
                        roundedCornersTransform.setCorners(topLeft, topRight, bottomRight, bottomLeft);
                        drawableTypeRequest.a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new com.bumptech.glide.load.resource.bitmap.f_2(context), roundedCornersTransform});
                    }

                    if (placeHolder != 0) {
                        drawableTypeRequest.e(placeHolder);
                    }

                    if (placeHolder != 0) {
                        drawableTypeRequest.c(placeHolder);
                    }

                    if (withTransition) {
                        drawableTypeRequest.a(DiskCacheStrategy.ALL).b(0.1F).b().f().a(imageView);
                    } else {
                        drawableTypeRequest.a(DiskCacheStrategy.ALL).b().f().a(imageView);
                    }
                }
            }
        }
    }

    static {
        // All three configs use type 0 and set onlyRetrieveFromCache. None sets skipMemoryCache,
        // so each takes loadWithConfig's second branch. roundConfig adds only centerInside and
        // fadeConfig adds only circleCrop.
        defaultConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
        roundConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setCenterInside(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
        fadeConfig = (new ImageLoadConfig.Builder()).setType(0).setOnlyRetrieveFromCache(true).setCircleCrop(true).setWidth(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setHeight(com.tortemex.android.common.R.mipmap.fy_history_item_bg).setDiskCache(ImageLoadConfig.DiskCache.RESULT).setPriority(ImageLoadConfig.LoadPriority.NORMAL).build();
    }

    public interface ResourceCallback {
        void onResourceReady(com.bumptech.glide.load.i.g.b_2 resource);

        void onLoadFailed();
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapFailed();
    }

    public interface BitmapLoadCallback {
        void onCleared();

        void onBitmapReady(Bitmap bitmap);

        void onFailure();
    }

    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }
}
