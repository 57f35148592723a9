/*
 * Parses numbers from strings without throwing: a null or empty string, or text the matching
 * parser rejects, returns the caller's default instead.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;

public class ParseUtils {

    public static float parseFloatOrDefault(String s, float defaultValue) {
        if (TextUtils.isEmpty(s))
            return defaultValue;

        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3" or
            // "NaN"; anything else falls through to the catch.
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String s, double defaultValue) {
        if (TextUtils.isEmpty(s))
            return defaultValue;

        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        if (TextUtils.isEmpty(s))
            return defaultValue;

        // Integer.parseInt rejects decimals and values outside int range, so "2.5" or "3000000000"
        // both return the default.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
