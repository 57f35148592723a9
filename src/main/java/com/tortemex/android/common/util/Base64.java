package com.tortemex.android.common.util;

/** Base64 of the legacy code (standard alphabet, no line breaks): bytes in, bytes out; decode takes text. */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
