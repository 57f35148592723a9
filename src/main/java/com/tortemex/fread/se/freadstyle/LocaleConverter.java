/*
 * Converts Chinese text between simplified and traditional script through a shared
 * ChineseConverter. localize returns text unchanged while useSimplified is set, and converts it to
 * traditional otherwise.
 */
package com.tortemex.fread.se.freadstyle;

import java.io.IOException;
import java.util.Locale;

import chinese.convert.core.ChineseConverter;

public class LocaleConverter {
    public static final String SIMPLIFIED_LOCALE = "zh_CN";
    public static final String TRADITIONAL_LOCALE = "zh_TW";

    // 是否是简体中文
    public static boolean useSimplified = true;

    // 是否是繁体中文
    public static boolean traditional = false;

    public static String getLocaleName() {
        // Returns the language and country joined by an underscore, the same form as the two
        // locale constants, e.g. "zh_CN".
        return Locale.getDefault().toString();
    }

    public static String toSimplified(String content) {
        try {
            // If the converter throws IOException, the input is returned unconverted.
            content = ChineseConverter.getInstance().toSimplified(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String localize(String content) {
        if (useSimplified) {
            return content;
        }
        return toTraditional(content);
    }

    public static String toTraditional(String content) {
        try {
            content = ChineseConverter.getInstance().toTraditional(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
