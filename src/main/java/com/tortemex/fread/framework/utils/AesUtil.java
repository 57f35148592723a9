package com.tortemex.fread.framework.utils;

import com.melrevia.common.ui.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static String key = "";

    private static String charset = "utf-8";

    public static String encrypt(String content) throws Exception {
        byte[] cryption = encryptBytes(content, key);
        return new String(Base64Util.encode(cryption), charset);
    }

    public static String decrypt(String content) throws Exception {
        byte[] cryption = content.getBytes();
        cryption = Base64Util.decode(cryption);
        byte[] decryption = decryptBytes(cryption, key);
        return new String(decryption, charset);
    }

    public static byte[] encryptBytes(String content, String password) throws Exception {
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = content.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(byteContent);
        return result; // 加密
    }

    public static byte[] decryptBytes(byte[] content, String password) throws Exception {
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(content);
        return result; // 解密
    }
}
