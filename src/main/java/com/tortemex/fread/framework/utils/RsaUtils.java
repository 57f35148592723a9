/*
 * Encrypts and decrypts short strings with RSA, using keys stored as Base64 constants. Each public
 * method rebuilds its key on every call and runs a single Cipher pass over the platform-default
 * bytes of the input. It then converts between raw bytes and Base64 text. Ciphertext goes out as
 * unwrapped Base64 and is read back with the default Base64 flags. Failures are not thrown;
 * instead, the exception's message is returned in place of the result.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * Holds Base64-encoded X.509 SubjectPublicKeyInfo data, which getPublicKey reads.
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM8RrA+UsWhvgALWGxpik9UkFYQtA7avRhopfB3SogkqGIHzQt2S4o3IZSBcsHlZ7yBY60ZGkrcQ/B8gGVIZEcXYvp00uH5BE06jzSurR1KAye9elJ91UizE/tynIVG0KJIPNiuorKtH8LZOxrG8jmEQM+tLUIoBhte2LQo7K/8wIDAQAB";
    private static final String privateKey = "";
    private static final String algorithm = "RSA";

    /**
     * 加载私钥
     */
    private static PrivateKey getPrivateKey() throws Exception {
        // The constant is treated as Base64 of a PKCS#8 structure, and KeyFactory rebuilds the
        // private key from it.
        byte[] curKeyByte = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(curKeyByte);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePrivate(spec);
    }

    private static PublicKey getPublicKey() throws Exception{
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(X509publicKey);
    }

    /**
     * 加密
     */
    public static String encryptWithPrivateKey(String plainTxt){
        // Empty or null input returns an empty string without loading the key.
        if (TextUtils.isEmpty(plainTxt))
            return "";
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(getPrivateKey().getEncoded());
            PrivateKey key = KeyFactory.getInstance(algorithm).generatePrivate(keySpec);
            // The bare "RSA" transformation uses the provider's default mode and padding, whereas
            // the public-key methods name PKCS1 padding explicitly.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A single doFinal encrypts one RSA block. Input longer than the key size minus the
            // padding overhead therefore throws, and the exception message comes back instead.
            byte[] encrypted = cipher.doFinal(plainTxt.getBytes());
            // NO_WRAP keeps the output on one line, with no line breaks inserted.
            return Base64.encodeToString(encrypted,Base64.NO_WRAP);
        } catch (Exception e) {
            return  e.getMessage();
        }
    }

    /**
     * 加密
     */
    public static String encryptWithPublicKey(String plainTxt){
        if (TextUtils.isEmpty(plainTxt))
            return "";
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getPublicKey().getEncoded());
            PublicKey key = KeyFactory.getInstance(algorithm).generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(plainTxt.getBytes());
            return Base64.encodeToString(encrypted,Base64.NO_WRAP);
        } catch (Exception e) {
            return  e.getMessage();
        }
    }

    /**
     * 解密
     */
    public static String decryptWithPrivateKey(String encryptedTxt){
        if (TextUtils.isEmpty(encryptedTxt)){
            return "";
        }
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(getPrivateKey().getEncoded());
            PrivateKey key = KeyFactory.getInstance(algorithm).generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The input is Base64-decoded first, so text that is not valid Base64 ends up in the
            // catch. The decrypted bytes become text with the platform default charset, which
            // matches getBytes on the encrypt side.
            byte[] result = cipher.doFinal(Base64.decode(encryptedTxt,Base64.DEFAULT));
            return new String(result);
        } catch (Exception e) {
            return  e.getMessage();
        }

    }
    /**
     * 解密
     */
    public static String decryptWithPublicKey(String encryptedTxt){
        if (TextUtils.isEmpty(encryptedTxt))
            return "";
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getPublicKey().getEncoded());
            PublicKey key = KeyFactory.getInstance(algorithm).generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(Base64.decode(encryptedTxt,Base64.DEFAULT));
            return new String(result);
        } catch (Exception e) {
            return  e.getMessage();
        }

    }
}
