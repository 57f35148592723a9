/*
 * Builds an RSA public key from decimal modulus and exponent strings and encrypts bytes with it
 * under PKCS#1 v1.5 padding, returning Base64 text. delstr and payhao split the first digit run
 * found by WalletUtils.qx into everything but its last five digits and those last five digits.
 * WalletUtils.singsta passes these to createPublicKey as modulus and exponent.
 */
package com.tortemex.fread.crypto;

import android.util.Log;

import com.melrevia.common.ui.Base64Util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 从模数和指数字符串中加载公钥
     *
     * @param modulus 模数
     * @param publicExponent 公钥指数
     */
    public static RSAPublicKey createPublicKey(String modulus, String publicExponent) {
        try {
            // Both strings are parsed in base 10. Non-numeric input throws inside the try, and the
            // method then returns null.
            BigInteger bigIntModulus = new BigInteger(modulus);
            BigInteger bigIntPrivateExponent = new BigInteger(publicExponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(bigIntModulus, bigIntPrivateExponent);
            Log.e("modulus",modulus);
            Log.e("exponent",publicExponent);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String delstr(String aa){
        String st=WalletUtils.qx(aa);
        // A 12-digit run keeps its first 7 digits. A run shorter than five digits makes substring
        // throw.
        return st.substring(0,st.length()-5);
    }
    public static String payhao(String aa){
        Log.e("singstart",aa);
        String st=WalletUtils.qx(aa);
        Log.e("singend",st);
        String st1=st.substring(st.length()-5,st.length());
        return st1;
    }

    /**
     * 公钥加密
     *
     * @param data
     * @throws Exception
     */
    public static String encrypt(byte[] data, RSAPublicKey publicKey) throws Exception {
        // Unlike createPublicKey, this throws on failure. The data may be at most the key length
        // in bytes minus 11, the PKCS#1 padding overhead.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] datas = cipher.doFinal(data);
        return new String(Base64Util.encode(datas));
    }

}
