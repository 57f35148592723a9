package app.download.request;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.http.download.DownloadCall;

/**
 * Fluent description of one API request: method, base URL and path, parameters, headers, tag,
 * lifecycle binding and (for uploads) files. build() hands it to a DownloadCall, which runs it.
 * The same builder stands under several package names (net.http.client.request,
 * net.http.core.request, network.http.request.builder, app.download.http.builder,
 * app.download.http.request, httpkit.client.request.core.HttpClient,
 * lib.http.request.HttpRequest.HttpRequestBuilder); those are empty subclasses of this one, and
 * the member spellings their callers use (tag/setTag/action/setAction, post/setPost/withDefaults,
 * lifecycle/setLifecycle/bindLifecycle ...) are all declared here.
 */
public class RequestBuilder {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    String tag;
    String method = METHOD_POST;
    String baseUrl = "";
    String path = "";
    final Map<String, Object> params = new LinkedHashMap<>();
    final Map<String, Object> headers = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    LifecycleProvider lifecycle;
    ActivityEvent activityEvent;
    FragmentEvent fragmentEvent;

    public RequestBuilder() {
    }

    // ---- tag: names the request in logs and in the disposal registry (DownloadCall adds a serial
    // number, so each call cancels only itself)

    public RequestBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder setTag(String tag) {
        return tag(tag);
    }

    public RequestBuilder action(String action) {
        return tag(action);
    }

    public RequestBuilder setAction(String action) {
        return tag(action);
    }

    // ---- method

    public RequestBuilder get() {
        this.method = METHOD_GET;
        return this;
    }

    public RequestBuilder setGet() {
        return get();
    }

    /**
     * Form-encoded POST (multipart when files are added).
     */
    public RequestBuilder post() {
        this.method = METHOD_POST;
        return this;
    }

    public RequestBuilder setPost() {
        return post();
    }

    /**
     * The default method, a form-encoded POST.
     */
    public RequestBuilder withDefaults() {
        return post();
    }

    public RequestBuilder put() {
        this.method = METHOD_PUT;
        return this;
    }

    public RequestBuilder delete() {
        this.method = METHOD_DELETE;
        return this;
    }

    // ---- address

    public RequestBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public RequestBuilder setBaseUrl(String baseUrl) {
        return baseUrl(baseUrl);
    }

    /**
     * Path below the base URL ("/api/x" or "api/x"), or an absolute http(s) URL that replaces it.
     */
    public RequestBuilder path(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public RequestBuilder setPath(String path) {
        return path(path);
    }

    public RequestBuilder url(String url) {
        return path(url);
    }

    // ---- content

    /**
     * Adds the entries (in the map's own order); null values are left out.
     */
    public RequestBuilder params(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    this.params.put(e.getKey(), e.getValue());
                }
            }
        }
        return this;
    }

    public RequestBuilder setParams(Map<String, ?> params) {
        return params(params);
    }

    public RequestBuilder param(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public RequestBuilder headers(Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    this.headers.put(e.getKey(), e.getValue());
                }
            }
        }
        return this;
    }

    public RequestBuilder setHeaders(Map<String, ?> headers) {
        return headers(headers);
    }

    /**
     * Files sent as multipart parts, keyed by part name; makes the request a multipart POST.
     */
    public RequestBuilder files(Map<String, File> files) {
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                if (e.getValue() != null) {
                    this.files.put(e.getKey() == null ? "" : e.getKey(), e.getValue());
                }
            }
        }
        return this;
    }

    // ---- lifecycle: the request ends when the activity or fragment does

    public RequestBuilder bindLifecycle(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public RequestBuilder setLifecycle(LifecycleProvider lifecycle) {
        return bindLifecycle(lifecycle);
    }

    public RequestBuilder lifecycle(LifecycleProvider lifecycle) {
        return bindLifecycle(lifecycle);
    }

    /**
     * Ends the request at this activity event instead of the provider's matching one.
     */
    public RequestBuilder lifecycleEvent(ActivityEvent event) {
        this.activityEvent = event;
        return this;
    }

    public RequestBuilder fragmentEvent(FragmentEvent event) {
        this.fragmentEvent = event;
        return this;
    }

    public DownloadCall build() {
        return new DownloadCall(this);
    }

    // ---- read back by DownloadCall

    public String getTag() {
        return tag;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public LifecycleProvider getLifecycle() {
        return lifecycle;
    }

    public ActivityEvent getActivityEvent() {
        return activityEvent;
    }

    public FragmentEvent getFragmentEvent() {
        return fragmentEvent;
    }

    /**
     * baseUrl and path joined with exactly one '/'; an absolute path stands alone.
     */
    public String getUrl() {
        String p = path.trim().isEmpty() ? "" : path;
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        String b = baseUrl;
        if (b.endsWith("/") && p.startsWith("/")) {
            return b + p.substring(1);
        }
        if (!b.endsWith("/") && !p.startsWith("/") && !p.isEmpty()) {
            return b + "/" + p;
        }
        return b + p;
    }
}
