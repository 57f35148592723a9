/*
 * One static method: encodes the text as UTF-8, digests it, and writes each of the 16 bytes as two
 * upper-case hex digits.
 */
package com.tortemex.analytics.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 upper-case hex digits ("" for null).
 */
public class MD5Utils {

    public static String MD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0–255, so -1 prints as FF, and %02X
                // pads 10 to 0A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this path is not
            // expected to run; if it does, it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
