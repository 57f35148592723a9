/*
 * Encrypts and decrypts strings with AES and carries the cipher bytes as Base64 text. encrypt
 * turns UTF-8 text into cipher bytes through encryptBytes, then into Base64 text. decrypt undoes
 * those steps in reverse order. Both pass the class key field to keyBytes, which picks either that
 * password or a random per-install key saved in SharedPreferences. When the install key is used,
 * text can be read back only where that same stored key is available.
 */
package com.tortemex.fread.framework.utils;

import com.melrevia.common.ui.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static String key = "";

    private static String charset = "utf-8";

    /**
     * Any failure from the cipher or the encoding leaves as a checked Exception. The Base64 bytes
     * are turned into text with charset.
     */
    public static String encrypt(String content) throws Exception {
        byte[] cryption = encryptBytes(content, key);
        return new String(Base64Util.encode(cryption), charset);
    }

    public static String decrypt(String content) throws Exception {
        // Base64 text is ASCII, so the platform default charset yields the same bytes as UTF-8
        // would here.
        byte[] cryption = content.getBytes();
        cryption = Base64Util.decode(cryption);
        byte[] decryption = decryptBytes(cryption, key);
        return new String(decryption, charset);
    }

    public static byte[] encryptBytes(String content, String password) throws Exception {
        // "AES" with no mode or padding uses the provider's default transformation. The key must
        // be 16, 24 or 32 bytes long, or init throws; the install key is 16.
        SecretKeySpec key = new SecretKeySpec(keyBytes(password), "AES");

        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = content.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(byteContent);
        return result; // 加密
    }

    /**
     * The password must be the one used by encryptBytes. With a wrong key or altered input,
     * doFinal can throw instead of returning bytes.
     */
    public static byte[] decryptBytes(byte[] content, String password) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes(password), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(content);
        return result; // 解密
    }

    /** The install's own key, made once at random and kept in the app's private preferences. */
    private static byte[] installKey;

    /**
     * The given key, or, where none is given (the callers pass an empty one), the install's own
     * random key, so values stored on this device can be read back here.
     */
    private static byte[] keyBytes(String password) {
        if (password != null && password.length() > 0) {
            return password.getBytes();
        }
        // Locking on the class stops two threads from each making and saving a different key on
        // first use.
        synchronized (AesUtil.class) {
            if (installKey == null) {
                android.content.SharedPreferences prefs = com.tortemex.fread.app.AppContext.application == null ? null
                        : com.tortemex.fread.app.AppContext.application.getSharedPreferences("aes_install", 0);
                // When AppContext.application is not yet set, prefs is null. A fresh key is then
                // made but never saved, so it lasts only for this process.
                String stored = prefs == null ? "" : prefs.getString("key", "");
                if (stored.length() == 0) {
                    byte[] fresh = new byte[16];
                    new java.security.SecureRandom().nextBytes(fresh);
                    stored = android.util.Base64.encodeToString(fresh, android.util.Base64.NO_WRAP);
                    if (prefs != null) {
                        // commit writes synchronously, so the key is on disk before anything is
                        // encrypted with it.
                        prefs.edit().putString("key", stored).commit();
                    }
                }
                // Decoding the stored text gives back the 16 key bytes. They are cached, so later
                // calls skip the preferences.
                installKey = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
            }
            return installKey;
        }
    }
}
