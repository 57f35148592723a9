package com.melrevia.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tortemex.fread.app.AppContext;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shared helpers of the common library: toasts and logs, dp conversion and screen size, dates,
 * storage paths, device and network facts, brightness and a few intents. Everything reads the
 * application context from AppContext.application. Several helpers answer under more than one
 * name (dpToPx, dp2px, dip2px, dipToPixel and dp are one conversion); the names are kept because
 * callers use each of them. The other utility classes of the library (AppUtils, SystemUtil,
 * ScreenUtil, DeviceUtils, DisplayUtils) extend this class and so share these helpers.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String KEY_LOGIN_BLOCKED = "login_blocked";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile CommonUtils instance;

    /** Activities alive now, oldest first; filled once the tracker is installed. */
    private static final List<Activity> ACTIVITIES = Collections.synchronizedList(new ArrayList<Activity>());

    private static boolean trackerInstalled = false;

    protected CommonUtils() {
    }

    /**
     * The shared instance, for the network checks.
     */
    public static CommonUtils getInstance() {
        if (instance == null) {
            synchronized (CommonUtils.class) {
                if (instance == null) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Same as getInstance; the instance answers isNetworkAvailable and isNetworkConnected.
     */
    public static CommonUtils getNetworkHelper() {
        return getInstance();
    }

    protected static Context app() {
        Application application = AppContext.application;
        if (application != null) {
            installActivityTracker(application);
        }
        return application;
    }

    // ------------------------------------------------------------------ network

    /**
     * True when any network is connected or connecting.
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        Context context = app();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when a network is connected (not only connecting).
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkConnected() {
        Context context = app();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ toasts and logs

    /**
     * Shows a toast on the main thread; longDuration picks LENGTH_LONG. Empty text shows nothing.
     */
    public static void showToast(final String message, final boolean longDuration) {
        final Context context = app();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(int resId, boolean longDuration) {
        showToast(getString(resId), longDuration);
    }

    public static void toast(String message, boolean longDuration) {
        showToast(message, longDuration);
    }

    public static void showToastMessage(String message, boolean longDuration) {
        showToast(message, longDuration);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void trace(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void printLog(String msg) {
        log(msg);
    }

    public static void debugLog(String msg) {
        log(msg);
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static String getString(int resId) {
        Context context = app();
        return context == null ? "" : context.getString(resId);
    }

    // ------------------------------------------------------------------ sizes

    /**
     * Converts dp to whole pixels with the screen density, rounding to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        Context context = app();
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPixel(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        Context context = app();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        Context context = app();
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales the bitmap to exactly width x height; the source is returned when it already has
     * that size or is null.
     */
    public static Bitmap fitBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0
                || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    // ------------------------------------------------------------------ dates

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format(TIME_FORMAT, System.currentTimeMillis());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the form the records store. */
    public static String currentTime() {
        return getCurrentTime();
    }

    /** Now in milliseconds since 1970, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return getCurrentDate();
    }

    /** Today as "yyyyMMdd", a key that changes once a day. */
    public static String getDateKey() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /**
     * True when at least intervalMillis lie between two "yyyy-MM-dd HH:mm:ss" times, or when
     * either cannot be read.
     */
    public static boolean isTimeElapsed(String lastTime, String currentTime, long intervalMillis) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        try {
            long last = format.parse(lastTime).getTime();
            long now = format.parse(currentTime).getTime();
            return now - last >= intervalMillis;
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }

    // ------------------------------------------------------------------ text

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    /**
     * Reads a serial (still being written) flag: "1", "true", "连载" and "连载中" mean serial.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "连载".equals(v) || "连载中".equals(v)
                || "serial".equalsIgnoreCase(v);
    }

    public static boolean toSerial(String status) {
        return toBoolean(status);
    }

    public static boolean toSerialFlag(String status) {
        return toBoolean(status);
    }

    public static boolean parseSerial(String status) {
        return toBoolean(status);
    }

    /**
     * Trims the text and folds runs of white space (including full-width spaces) into one space.
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\u3000', ' ').replaceAll("\\s+", " ").trim();
    }

    /** A new random id without dashes. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The query parameters of a URL or URL scheme, in order; values are left undecoded.
     */
    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int index = url.indexOf('?');
        String query = index >= 0 ? url.substring(index + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (eq < 0 && index >= 0) {
                params.put(pair, "");
            }
        }
        return params;
    }

    // ------------------------------------------------------------------ app

    public static String getPackageName() {
        Context context = app();
        return context == null ? "" : context.getPackageName();
    }

    public static String getApplicationId() {
        return getPackageName();
    }

    public static String getVersionName() {
        Context context = app();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when a session id is stored, that is a user is signed in.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(com.tortemex.fread.framework.utils.SessionHelper.getSid());
    }

    /**
     * True when the server has blocked sign-in for this device (see setLoginBlocked).
     */
    public static boolean isLoginBlocked() {
        Context context = app();
        return context != null && context.getSharedPreferences("common_config", Context.MODE_PRIVATE)
                .getBoolean(KEY_LOGIN_BLOCKED, false);
    }

    public static void setLoginBlocked(boolean blocked) {
        Context context = app();
        if (context != null) {
            context.getSharedPreferences("common_config", Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_LOGIN_BLOCKED, blocked).apply();
        }
    }

    /**
     * Finishes every activity of the app that is still open, newest first.
     */
    public static void exitApp() {
        app();
        List<Activity> open;
        synchronized (ACTIVITIES) {
            open = new ArrayList<Activity>(ACTIVITIES);
        }
        Collections.reverse(open);
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Starts tracking the app's activities (for exitApp). Safe to call more than once.
     */
    public static synchronized void installActivityTracker(Application application) {
        if (trackerInstalled || application == null) {
            return;
        }
        trackerInstalled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /**
     * Registers an activity created before the tracker was installed.
     */
    public static void trackActivity(Activity activity) {
        if (activity != null) {
            installActivityTracker(activity.getApplication());
            if (!ACTIVITIES.contains(activity)) {
                ACTIVITIES.add(activity);
            }
        }
    }

    // ------------------------------------------------------------------ storage

    private static boolean externalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of the shared external storage when it is mounted, else the app's own files folder.
     * No trailing slash.
     */
    public static String getStoragePath() {
        if (externalWritable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return getSecondaryStoragePath();
    }

    public static String getStorageRootPath() {
        return getStoragePath();
    }

    public static String getRootPath() {
        return getStoragePath();
    }

    public static String getSdCardPath() {
        return getStoragePath();
    }

    /** The shared external storage root (no trailing slash). */
    public static String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's private files folder (no trailing slash). */
    public static String getSecondaryStoragePath() {
        Context context = app();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    /** The app's cache folder, ending with '/'. */
    public static String getCacheDirPath() {
        Context context = app();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The backup folder inside the app's private files, where copies of small records live. */
    public static String getBackupPath() {
        return getSecondaryStoragePath() + "/backup";
    }

    // ------------------------------------------------------------------ device

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = app();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A stable id of this install: the Android id, or a random id kept in preferences.
     */
    public static String getDeviceId() {
        String id = getAndroidId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Context context = app();
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = generateId();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Apps may no longer read the IMEI; answers the install id instead. */
    public static String getImei() {
        return getDeviceId();
    }

    /** Apps may no longer read the IMSI; answers "". */
    public static String getImsi() {
        return "";
    }

    /** The MAC address of wlan0 as "aa:bb:...", or "" when not known. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    /** The MAC address without separators, or the install id when the MAC is not known. */
    public static String getMacId() {
        String mac = getMacAddress().replace(":", "");
        return TextUtils.isEmpty(mac) ? getDeviceId() : mac;
    }

    /** The first IPv4 address that is not loopback, or "". */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    // ------------------------------------------------------------------ screen and window

    /** The system brightness (0-255), 255 when unknown. */
    public static int getSystemBrightness() {
        Context context = app();
        if (context == null) {
            return 255;
        }
        ContentResolver resolver = context.getContentResolver();
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets this window's brightness, value 0-255. */
    public static void setScreenBrightness(Activity activity, int value) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int v = Math.max(1, Math.min(255, value));
        lp.screenBrightness = v / 255f;
        window.setAttributes(lp);
    }

    public static void useCustomBrightness(Activity activity, int value) {
        setScreenBrightness(activity, value);
    }

    /** Lets the window follow the system brightness again. */
    public static void useSystemBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    /** Hides or shows the status bar of the activity's window. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Lays a dialog window across the full width at the bottom of the screen.
     */
    public static void initWindow(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ intents

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("no activity for " + intent);
        }
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openUrl(Context context, String url) {
        openBrowser(context, url);
    }

    /** Opens the dialer with the number filled in; nothing is called without the user. */
    public static void callPhone(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void copyToClipboard(String text) {
        Context context = app();
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Opens the package installer for the APK at path (through the app's file provider,
     * authority packageName + ".fileprovider").
     */
    public static void installApk(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            log("installApk: no file " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        start(context, intent);
    }

    public static void launchApkInstall(Context context, String path) {
        installApk(context, path);
    }

    /** Density-independent pixels of the given context, as a float. */
    protected static float dipToPxFloat(Context context, double dp) {
        DisplayMetrics dm = (context == null ? app() : context).getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, dm);
    }
}
