package com.tortemex.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.tortemex.fread.framework.utils.DeviceUtils;
import com.tortemex.http.cn.R;

import org.json.JSONException;

/**
 * Turns any request failure into an ApiException. An ApiException passes through unchanged (the
 * server's own code); a JSON or parse failure becomes PARSE_ERROR (10002); everything else
 * (no connection, timeout, HTTP error status, unknown) becomes NETWORK_ERROR (10000).
 */
public class ExceptionHandler {

    public static final int NETWORK_ERROR = 10000;
    public static final int PARSE_ERROR = 10002;

    private ExceptionHandler() {
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof MalformedJsonException
                || e instanceof ParseException || e instanceof ClassCastException
                || e instanceof IllegalStateException && e.getCause() == null && isGsonStateError(e)) {
            return new ApiException(PARSE_ERROR, message(R.string.error_parser, "data parse error"), e);
        }
        return new ApiException(NETWORK_ERROR, message(R.string.error_no_network, "network error"), e);
    }

    /**
     * Gson reports a body of the wrong shape ("Expected BEGIN_OBJECT but was ...") as an
     * IllegalStateException.
     */
    private static boolean isGsonStateError(Throwable e) {
        String m = e.getMessage();
        return m != null && m.startsWith("Expected ");
    }

    private static String message(int resId, String fallback) {
        try {
            String s = DeviceUtils.getString(resId);
            return s == null ? fallback : s;
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
