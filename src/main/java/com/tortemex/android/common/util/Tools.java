/*
 * Static helpers for the legacy code. Most of them get a Context from context(), which prefers the
 * legacy application's global context and falls back to AppContext.application; when neither is
 * set they return fixed defaults such as "", zero metrics or constants from AppConstants. Three
 * static fields hold state across calls: the last accepted click time, the one shown progress
 * dialog and the one current toast. The toast and dialog helpers need a thread with a Looper, in
 * practice the main thread.
 */
package com.tortemex.android.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tortemex.android.common.AppConstants;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.model.NetworkInfo;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.config.ServerSetting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the legacy code: context, screen, time, network, toast, keyboard and system screens.
 */
public class Tools {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static long lastClickTime;
    private static ProgressDialog progressDialog;
    private static Toast toast;

    private static Context context() {
        if (IfengApplication.globalContext != null) {
            return IfengApplication.globalContext;
        }
        return AppContext.application;
    }

    /** Base URL of the legacy XML interface; the configured server replaces the built-in host. */
    public static String readAddress() {
        return ServerSetting.url(AppConstants.API_HOST);
    }

    /** Relative paths from the server become absolute against {@link #readAddress()}. */
    public static String getAbsoluteUrl(String url) {
        // Null and empty input come back unchanged.
        if (url == null || url.length() == 0) {
            return url;
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        String base = readAddress();
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    public static void showToast(String text, boolean longTime) {
        Context ctx = context();
        if (ctx == null || text == null) {
            return;
        }
        // Cancelling the previous toast makes quick successive messages replace each other instead
        // of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ctx, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(int resId, boolean longTime) {
        showToast(getString(resId), longTime);
    }

    /** Lower-case hex MD5 of the text (used as a cache file name). */
    public static String getMD5Str(String text) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255 and %02x pads to two digits, e.g. byte 5 gives "05" and
                // byte -1 gives "ff", so the result always has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the decimal String hashCode, which can be negative.
            return String.valueOf(text.hashCode());
        }
    }

    public static String getString(int resId) {
        Context ctx = context();
        return ctx == null ? "" : ctx.getString(resId);
    }

    public static void log(String tag, String msg) {
        if (AppConstants.ENABLE_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    private static DisplayMetrics metrics() {
        Context ctx = context();
        // With no context the metrics are all zero, so screen sizes are 0 and dipToPixel returns
        // 0.
        return ctx == null ? new DisplayMetrics() : ctx.getResources().getDisplayMetrics();
    }

    public static int dipToPixel(float dip) {
        // Adding 0.5 rounds instead of truncating: 3 dip at density 1.5 is 4.5, giving 5 px.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCurrentDateTime() {
        // Same pattern and locale as dateDiff parses, so its output can be passed back there.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** True when at least {@code interval} ms lie between the two times (format of getCurrentDateTime). */
    public static boolean dateDiff(String startTime, String endTime, long interval) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
            // Times one minute apart with interval 60000 give true; times in reverse order give a
            // negative diff and false.
            long diff = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            return diff >= interval;
        } catch (Exception e) {
            // Unparseable or null times count as enough time having passed.
            return true;
        }
    }

    /** Readable age of a time: just now / minutes / hours / days ago, else the date. */
    public static String showRuleTime(long time, long currentTime) {
        // Seconds; 90 gives the minutes branch with 1, 7200 the hours branch with 2, and 30 days
        // or more the yyyy-MM-dd date. A time in the future gives a negative diff and the first
        // branch.
        long diff = (currentTime - time) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 30L * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // Only accepted clicks move lastClickTime, so with interval 500 clicks at 0, 300 and 600
        // ms give false, true, false. A clock that moved backwards gives a negative diff and
        // counts as a new click.
        if (diff >= 0 && diff < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getPackageName() {
        Context ctx = context();
        return ctx == null ? AppConstants.PACKAGE_NAME : ctx.getPackageName();
    }

    public static String getVersionName() {
        Context ctx = context();
        if (ctx == null) {
            return AppConstants.VERSION_NAME;
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A package with no version name gives "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return AppConstants.VERSION_NAME;
        }
    }

    private static int digits(String s) {
        if (s == null) {
            return 0;
        }
        // Keeps only the digits, e.g. "v12b" gives 12 and "beta" gives 0; more digits than an int
        // holds make parseInt throw NumberFormatException to the caller.
        String d = s.replaceAll("[^0-9]", "");
        return d.length() == 0 ? 0 : Integer.parseInt(d);
    }

    /** Number before the first dot of a version name (the major version). */
    public static int getBeforeTaduVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        int dot = versionName.indexOf('.');
        // For "3.2.15" this gives 3 and getAfterTaduVersion gives 15; without a dot both read the
        // whole name, as lastIndexOf returns -1 and the substring starts at 0.
        return digits(dot < 0 ? versionName : versionName.substring(0, dot));
    }

    /** Number after the last dot of a version name (the build number). */
    public static int getAfterTaduVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        return digits(versionName.substring(versionName.lastIndexOf('.') + 1));
    }

    public static NetworkInfo getNetworkInfo() {
        NetworkInfo info = new NetworkInfo();
        Context ctx = context();
        if (ctx == null) {
            // With no context the NetworkInfo is returned exactly as its constructor made it.
            return info;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        info.setConnectToNetwork(active != null && active.isConnected());
        String host = System.getProperty("http.proxyHost");
        // A proxy is recorded only for a mobile connection with a system proxy host set; a missing
        // or non-numeric port becomes 80.
        if (active != null && active.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(host)) {
            info.setProxy(true);
            info.setProxyHost(host);
            try {
                info.setProxyPort(Integer.parseInt(System.getProperty("http.proxyPort", "80")));
            } catch (NumberFormatException e) {
                info.setProxyPort(80);
            }
        }
        return info;
    }

    public static String getRootPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Prefers mounted external storage, else the app's internal files folder, and "/" with no
        // context; the result always ends with "/".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && dir != null) {
            return dir.getAbsolutePath() + "/";
        }
        Context ctx = context();
        return ctx == null ? "/" : ctx.getFilesDir().getAbsolutePath() + "/";
    }

    /** Name of the app's folder under the root path; the leading "/" joins it to AppConstant.sdcardRootPath, which has no trailing one. */
    public static String getFolderName() {
        return "/ifeng/";
    }

    public static long getSdcardFreeSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Free bytes are available blocks times block size; a path StatFs cannot read gives 0.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static Drawable newSelector(Context ctx, int[] drawables) {
        StateListDrawable sd = new StateListDrawable();
        // drawables[0] is the normal image and drawables[1] the pressed one; a 0 id or a missing
        // second entry makes pressed fall back to normal.
        Drawable normal = drawables.length > 0 && drawables[0] != 0 ? ctx.getResources().getDrawable(drawables[0]) : null;
        Drawable pressed = drawables.length > 1 && drawables[1] != 0 ? ctx.getResources().getDrawable(drawables[1]) : normal;
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{android.R.attr.state_focused}, pressed);
        // The first state set that matches wins, so the empty catch-all set must be added last.
        sd.addState(new int[]{}, normal);
        return sd;
    }

    public static int getSystemBrightness() {
        Context ctx = context();
        try {
            // Falls back to 125 when the setting cannot be read or there is no context.
            return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return 125;
        }
    }

    public static int getBrightnessMode(Context ctx, int defaultMode) {
        try {
            return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            return defaultMode;
        }
    }

    /** Sets the window's brightness, 0..255; values below 1 use at least 1. */
    public static void setBackLight(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clamped to 1..255 and scaled to 0..1: 128 gives about 0.502, 0 or below gives 1/255 and
        // 300 gives 1.0.
        lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        window.setAttributes(lp);
    }

    public static void setFullScreen(Activity activity, boolean showStatusBar) {
        if (showStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setPasteText(String text) {
        Context ctx = context();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void closeKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void switchKeyBoardCancle(Activity activity) {
        closeKeyBoard(activity);
    }

    public static void progressBarStart(Activity activity, String message) {
        // Only one dialog is tracked, so any previous one is closed before the new one replaces
        // it.
        progressBarStop();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void progressBarStop() {
        if (progressDialog != null) {
            try {
                // dismiss can throw once the dialog's window is gone; the error is ignored and the
                // reference is still cleared.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    public static void openSystemBrowser(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            // With no app able to take the intent, the failure is only logged, and only when
            // AppConstants.ENABLE_LOG is set.
            log("Tools", "no browser: " + e);
        }
    }

    public static void openSystemPhone(Context ctx, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            log("Tools", "no dialer: " + e);
        }
    }

    public static void openSystemNetworkSetting(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            log("Tools", "no settings: " + e);
        }
    }

    public static void installApk(Context ctx, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            log("Tools", "cannot install: " + e);
        }
    }
}
