/*
 * Two groups of static helpers live here: device and app facts read from the Context, and
 * fire-and-forget reports that build a URL and pass it to ConfigLoader.load with the shared IGNORE
 * callback. None of the helpers keeps state between calls. A null Context is handled per method:
 * the report methods return without sending, the name helpers return "", and the screen helpers
 * fall back to fixed metrics.
 */
package com.dordevel.ffadsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dordevel.ffadsdk.config.AdConstants;
import com.dordevel.ffadsdk.config.ServerUrls;

import java.net.URLEncoder;
import java.util.List;

/**
 * App and screen facts the SDK sends with its requests, and the fire-and-forget reports to the ad
 * server (alliance results, errors, material).
 */
public class AdUtils {

    /**
     * One shared callback for every report: a success is dropped and a failure is only logged, so
     * a failed report never reaches the caller.
     */
    private static final ResultCallback IGNORE = new ResultCallback() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(Exception e) {
            Logger.logErrorMessage("report failed: " + e.getMessage());
        }
    };

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        // Any failure while reading the label yields "" instead of propagating, so callers can
        // always put the value in a URL.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppLabel(Context context) {
        return getAppName(context);
    }

    /** "wifi", "mobile", "none" or "unknown". */
    public static String getNetworkType(Context context) {
        // A null context makes getSystemService throw, which the catch turns into "unknown"; a
        // null ConnectivityManager instead counts as "none".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Only Wi-Fi and mobile types are named; a connected network of any other type, such
            // as Ethernet, gives "unknown".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen's width in px, the size templates are laid out on. */
    public static int getScreenSize(Context context) {
        return getScreenWidth(context);
    }

    public static float getScreenDensity(Activity activity) {
        return metrics(activity).density;
    }

    /** Height of a w x h design scaled to the full screen width. */
    public static int getScaledHeight(Context context, int w, int h) {
        // A zero or negative design width returns 0, which also keeps the division below from
        // dividing by zero.
        if (w <= 0) {
            return 0;
        }
        // Rounds up. With a 1080 px wide screen and a 640 x 100 design: 1080 * 100 / 640 = 168.75,
        // so 169.
        return (int) Math.ceil((double) getScreenWidth(context) * h / w);
    }

    /**
     * An empty list gives "".
     */
    public static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            // Form encoding, so "a b&c" becomes "a+b%26c"; null is encoded as the empty string.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reports an alliance's result to its "requrl": the placeholders take the result code ("10"
     * loaded, "21" failed), the alliance index and retry count 0.
     */
    public static void sendRequest(Context context, String reqUrl, String resultCode, String index) {
        if (context == null || TextUtils.isEmpty(reqUrl)) {
            return;
        }
        // Each placeholder constant is replaced at every place it occurs in reqUrl; a placeholder
        // that is absent leaves the URL unchanged.
        String url = reqUrl.replace(AdConstants.REQUEST_TIME_PLACEHOLDER, resultCode)
                .replace(AdConstants.INDEX_PLACEHOLDER, index)
                .replace(AdConstants.RETRY_COUNT_PLACEHOLDER, "0");
        ConfigLoader.load(context, url, IGNORE);
    }

    public static void reportRequest(Context context, String reqUrl, String resultCode, String index) {
        sendRequest(context, reqUrl, resultCode, index);
    }

    /** Reports an error (SDK code, network name, network message) to the error URL. */
    public static void reportError(Context context, String appId, String adId, int code, String sdkName, String message) {
        if (context == null) {
            return;
        }
        // Every free-text value goes through encode, while code and the SDK version are appended
        // as they are.
        String url = ServerUrls.getErrorUrl() + "?appid=" + encode(appId) + "&adid=" + encode(adId)
                + "&code=" + code + "&sn=" + encode(sdkName) + "&msg=" + encode(message)
                + "&sdkver=" + ServerUrls.SDK_VERSION;
        ConfigLoader.load(context, url, IGNORE);
    }

    public static void reportEvent(Context context, String appId, String adId, int code, String sdkName, String message) {
        reportError(context, appId, adId, code, sdkName, message);
    }

    /** Sends an ad's material (already URL-encoded) to the call URL. */
    public static void reportMaterial(Context context, String appId, String adId, int index, String encodedMaterial) {
        if (context == null) {
            return;
        }
        // encodedMaterial is appended without passing through encode, because the caller has
        // already encoded it; encoding it again here would double-escape it.
        String url = ServerUrls.getCallUrl() + "?appid=" + encode(appId) + "&adid=" + encode(adId)
                + "&index=" + index + "&material=" + encodedMaterial + "&sdkver=" + ServerUrls.SDK_VERSION;
        ConfigLoader.load(context, url, IGNORE);
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a Context, the metrics of a 720 x 1280 screen at density 2 are used, so for
        // example getScaledHeight(null, 640, 100) gives ceil(720 * 100 / 640) = 113.
        if (context == null) {
            DisplayMetrics dm = new DisplayMetrics();
            dm.widthPixels = 720;
            dm.heightPixels = 1280;
            dm.density = 2f;
            return dm;
        }
        return context.getResources().getDisplayMetrics();
    }
}
