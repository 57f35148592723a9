/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, using a key and IV held as
 * class constants. encrypt zero-fills the plaintext to a block boundary, encrypts it and returns
 * Base64 text. decrypt undoes the Base64 step and decrypts, and any trailing zero bytes stay in
 * its result. Both methods print any exception and return null instead of throwing it.
 */
package com.tortemex.fread.crypto;

import com.melrevia.common.ui.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密算法
 */
public class AesCipher {

    private static String ALGORITHM = "AES";
    private static String TRANSFORMATION = "AES/CBC/NoPadding";
    /**
     * AES密钥
     * 密钥长度只能为128、192、256
     */
    private static String KEY = "1234567812345678";
    private static String IV = "1234567812345678";



    /**
     * 解密
     * @param content
     */
    public static String decrypt(String content) throws Exception{
        try {
            byte[] src= Base64Util.decode(content);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("utf-8"), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes("utf-8"));//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            // With NoPadding, the Base64-decoded input must be a whole number of 16-byte blocks.
            // Otherwise doFinal throws and the method returns null.
            byte[] des = cipher.doFinal(src);
            return new String(des);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 加密后的字符串再使用Base64编码
     * @param content
     */
    public static String encrypt(String content) throws Exception{
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            int blockSize = cipher.getBlockSize();

            // getBytes uses the default charset, so the rounding below counts bytes, not
            // characters.
            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block: 20 bytes with block size 16 becomes 32, and the
                // last 12 bytes keep the zeros of the new array.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes("utf-8"), ALGORITHM);
            IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes("utf-8"));

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return new String(Base64Util.encode(encrypted), "utf-8");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

}
