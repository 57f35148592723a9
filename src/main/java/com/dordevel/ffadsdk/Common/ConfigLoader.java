/*
 * Each public method builds a CallbackDispatcher on the caller's thread, queues a task on the
 * shared pool, and in that task calls execute, which performs one blocking HttpURLConnection
 * exchange and returns the raw body bytes. The task hands the outcome to the dispatcher: a success
 * for bytes, or decoded UTF-8 text, and an error for any exception, whether from a bad URL, a
 * timeout or a non-2xx status. The class keeps no state apart from the pool and the timeout.
 */
package com.dordevel.ffadsdk.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP for the SDK: the ad server's slot requests and the report URLs. Requests run on a
 * small pool; results come back on the main thread through CallbackDispatcher.
 */
public class ConfigLoader {
    /**
     * Applied separately to connecting and to each read, so a request that stalls can hold a pool
     * thread for longer than one timeout.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * With three threads, at most three requests run at once; further requests wait in the pool's
     * queue in order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** GETs the url; the body goes to the callback as a string. */
    public static void loadConfig(Context context, String url, StringCallback callback) {
        fetchJson(context, url, null, callback);
    }

    /** GETs the url, or POSTs body (form-encoded) when body is not null. */
    public static void fetchJson(Context context, final String url, final String body, StringCallback callback) {
        final CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is buffered before it is decoded as UTF-8, so a multi-byte
                    // character is never split across reads.
                    dispatcher.dispatchSuccess(new String(execute(url, body), "UTF-8"));
                } catch (Exception e) {
                    dispatcher.dispatchError(e);
                }
            }
        });
    }

    /** GETs a report or tracking url; the callback receives the body as a string. */
    public static void load(Context context, final String url, ResultCallback callback) {
        final CallbackDispatcher<String> dispatcher = new CallbackDispatcher<>(context, callback);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same path as fetchJson with no body, but for the ResultCallback type the
                    // report helpers pass.
                    dispatcher.dispatchSuccess(new String(execute(url, null), "UTF-8"));
                } catch (Exception e) {
                    dispatcher.dispatchError(e);
                }
            }
        });
    }

    /** Same as load. */
    public static void request(Context context, String url, ResultCallback callback) {
        load(context, url, callback);
    }

    /** GETs the url's bytes (images). */
    public static void fetchBytes(Context context, final String url, ByteArrayCallback callback) {
        final CallbackDispatcher<byte[]> dispatcher = new CallbackDispatcher<>(context, callback);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatcher.dispatchSuccess(execute(url, null));
                } catch (Exception e) {
                    dispatcher.dispatchError(e);
                }
            }
        });
    }

    static byte[] execute(String url, String body) throws Exception {
        // A null or empty url fails fast, and the failure reaches the callback's error path like
        // any network failure.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("empty url");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // With no body, the connection keeps its default GET method.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 2xx counts as success; a 404, for example, becomes an IOException with the text
            // "HTTP 404 for " followed by the url.
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toByteArray();
        } finally {
            // Runs on the error paths too, so a thrown status or read failure still releases the
            // connection.
            conn.disconnect();
        }
    }
}
