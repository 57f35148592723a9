package com.tortemex.http.intercept;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks at every response of HttpManager's Retrofit before it is parsed. It passes the response
 * on unchanged and reports two things a host may want to act on: a new session cookie
 * (onSessionCookie, from "Set-Cookie: sessionid=...") and an HTTP error status (onHttpError).
 * Both do nothing here; a host subclasses this to keep the session or log the error.
 */
public class ResponseIntercept implements Interceptor {

    public static final String SESSION_COOKIE = "sessionid";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        List<String> cookies = response.headers("Set-Cookie");
        for (String cookie : cookies) {
            String session = sessionFrom(cookie);
            if (session != null) {
                onSessionCookie(session);
            }
        }
        if (!response.isSuccessful()) {
            onHttpError(request, response.code());
        }
        return response;
    }

    /**
     * The value of a "sessionid=..." cookie, or null for other cookies.
     */
    static String sessionFrom(String cookie) {
        if (cookie == null) {
            return null;
        }
        String first = cookie.split(";", 2)[0].trim();
        if (first.startsWith(SESSION_COOKIE + "=")) {
            String value = first.substring(SESSION_COOKIE.length() + 1);
            return value.isEmpty() ? null : value;
        }
        return null;
    }

    protected void onSessionCookie(String sessionId) {
    }

    protected void onHttpError(Request request, int httpCode) {
    }
}
