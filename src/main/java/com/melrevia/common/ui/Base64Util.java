package com.melrevia.common.ui;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 as used by the stored records and the requests: encode writes one line without breaks,
 * decode also reads text with line breaks.
 */
public class Base64Util {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected Base64Util() {
    }

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return data == null ? null : Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text.getBytes(UTF8), Base64.DEFAULT);
    }
}
