/*
 * Fetches a chapter's page list over HTTP with a shared OkHttp client as soon as it is
 * constructed, sending the app's default headers. The OkHttp callback, on a background thread,
 * parses the body as a JSON array of strings. deliver then moves the outcome to the main thread.
 * cancel aborts the call and also stops any result not yet delivered.
 */
package com.tortemex.fread.comic.interact;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a chapter's page list: the chapter's chapterUrl (from chapterInfo) is a JSON array of
 * page image URLs. The callback runs on the main thread with a List of URL strings, or gets
 * onMessage with a reason when the file can't be read.
 */
public class ChapterPagesRequest {

    /**
     * Shared by all requests, so connections are pooled; connect and read each time out after 15
     * seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Call call;

    public ChapterPagesRequest(String chapterUrl, final ResultCallback callback) {
        Request.Builder builder = new Request.Builder().url(chapterUrl);
        for (Map.Entry<String, Object> header : HttpHeaders.getDefaultHeaders().entrySet()) {
            // Entries with a null key or value are left out; other values are sent as their
            // String.valueOf text.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        call = CLIENT.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A failure with no message reaches onMessage as an empty string.
                deliver(callback, null, e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        deliver(callback, null, "HTTP " + response.code());
                        return;
                    }
                    // Malformed JSON or a body that is not an array throws here and ends in the
                    // catch, which passes on the exception message.
                    JSONArray array = new JSONArray(response.body().string());
                    List<String> pages = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        pages.add(array.getString(i));
                    }
                    deliver(callback, pages, null);
                } catch (Exception e) {
                    deliver(callback, null, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early HTTP-error return.
                    response.close();
                }
            }
        });
    }

    private void deliver(final ResultCallback callback, final List<String> pages, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so a cancel made after the response arrived but
                // before this runnable runs still drops the result.
                if (call.isCanceled()) {
                    return;
                }
                if (pages != null) {
                    callback.onResult(pages);
                } else {
                    callback.onMessage(message);
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
