package com.tortemex.http.intercept;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every request of HttpManager's Retrofit. The headers come from
 * provideHeaders(): the fixed ones given to the constructor or addHeader, or whatever a subclass
 * returns per request (for example the session cookie and client info). A header the request
 * already carries is kept. Values outside printable ASCII are URL-encoded, as OkHttp refuses them.
 */
public class RequestIntercept implements Interceptor {

    private final Map<String, Object> headers = new LinkedHashMap<>();

    public RequestIntercept() {
    }

    public RequestIntercept(Map<String, ?> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public RequestIntercept addHeader(String name, Object value) {
        headers.put(name, value);
        return this;
    }

    /**
     * The headers for the next request; read once per request.
     */
    protected Map<String, ?> provideHeaders() {
        return headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Map<String, ?> extra = provideHeaders();
        if (extra == null || extra.isEmpty()) {
            return chain.proceed(original);
        }
        Request.Builder builder = original.newBuilder();
        for (Map.Entry<String, ?> e : extra.entrySet()) {
            if (e.getKey() == null || e.getValue() == null || original.header(e.getKey()) != null) {
                continue;
            }
            builder.header(e.getKey(), asciiValue(String.valueOf(e.getValue())));
        }
        return chain.proceed(builder.build());
    }

    static String asciiValue(String value) {
        String v = value.replace("\n", "");
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c < 32 || c > 126) {
                try {
                    return URLEncoder.encode(v, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    return "";
                }
            }
        }
        return v;
    }
}
