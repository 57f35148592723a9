package com.tortemex.audiobooklib.config;

import android.content.Context;

import com.tortemex.audiobooklib.R;

/**
 * Text checks of the audio screens.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /** True for null, "", whitespace only, and the text "null" some answers carry. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * The album state line: "1"/"true" is still being published, "0"/"false" finished; any other
     * text is shown as the server words it.
     */
    public static String getSerialStatusText(Context context, String isSerial) {
        if (isBlank(isSerial)) {
            return context.getString(R.string.string_no_data);
        }
        String value = isSerial.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return context.getString(R.string.fy_book_status_serializing);
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return context.getString(R.string.fy_book_status_finish);
        }
        return value;
    }
}
