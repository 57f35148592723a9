package com.tortemex.android.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the stored password: {@link #encrypt} gives the cipher bytes (the caller Base64-encodes them),
 * {@link #aseDeReturn} takes that Base64 text back to the password with the app's key; "" when it cannot.
 */
public class AESEncry {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec key(String password) throws Exception {
		byte[] raw = new byte[16];
		byte[] given = password.getBytes("UTF-8");
		System.arraycopy(given, 0, raw, 0, Math.min(given.length, raw.length));
		return new SecretKeySpec(raw, "AES");
	}

	public static byte[] encrypt(String content, String password) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(password));
			return cipher.doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static byte[] decrypt(byte[] content, String password) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(password));
		return cipher.doFinal(content);
	}

	public static String aseDeReturn(String base64Text) {
		try {
			return new String(decrypt(Base64.decode(base64Text), AppConstant.ASE_PASSWORD_KEY), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
