package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.fread.app.AppContext;

/**
 * Key-value settings of the app in one SharedPreferences file, opened through
 * {@link AppContext#application}. It is the "USERINFO" file that UserInfoStore writes the signed-in
 * user into, so UserInfoStore.readUserInfo/isLoggedIn read the stored user name and password here.
 * The typed readers fall back to the default when the key is absent or was stored as another kind
 * of value (numbers are converted between int, long and float).
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "USERINFO";

    private static SharedPreferences prefs() {
        return AppContext.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long, Float or String; anything else is stored as its text. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** Reads the value stored under key, typed like the default; the default when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object stored = prefs().getAll().get(key);
        if (stored == null || defaultValue == null) {
            return stored == null ? defaultValue : (T) stored;
        }
        if (defaultValue.getClass().isInstance(stored)) {
            return (T) stored;
        }
        if (stored instanceof Number) {
            Number n = (Number) stored;
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(n.intValue());
            if (defaultValue instanceof Long) return (T) Long.valueOf(n.longValue());
            if (defaultValue instanceof Float) return (T) Float.valueOf(n.floatValue());
            if (defaultValue instanceof Double) return (T) Double.valueOf(n.doubleValue());
        }
        if (defaultValue instanceof String) {
            return (T) String.valueOf(stored);
        }
        return defaultValue;
    }

    /** The string stored under key, or "" when none. */
    public static String get(String key) {
        return getString(key, "");
    }

    public static <T> T getValue(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public static String getValue(String key) {
        return getString(key, "");
    }

    public static void saveValue(String key, Object value) {
        put(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
