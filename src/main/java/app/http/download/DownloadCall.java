package app.http.download;

import com.google.gson.JsonElement;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.exception.ExceptionHandler;
import com.tortemex.http.retrofit.RetrofitHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.download.api.DownloadApi;
import app.download.observer.BaseObserver;
import app.download.observer.JsonObserver;
import app.download.observer.ParsedObserver;
import app.download.request.RequestBuilder;
import app.download.util.UrlUtils;
import app.http.rx2.HttpObserver;
import app.http.rx2.RxRequest;
import app.upload.progress.ProgressRequestBody;
import app.upload.progress.UploadProgressListener;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.http.request.HttpRequest;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Runs one built request through Retrofit (DownloadApi) and RxRequest, and lets its owner cancel
 * it. What the observer receives depends on its kind:
 * <ul>
 * <li>JsonObserver: the envelope is parsed off the main thread by the observer's parseResponse
 * (RxRequest.executeWithParams), and the parsed value reaches onResult.</li>
 * <li>ParsedObserver (HttpResultParser): parseResponse turns the JSON text into the bean, which
 * reaches onSuccess (null when the server sends no data, e.g. code 211); an ApiException it
 * throws (server code other than success) reaches onFailure(code, msg), any other parse failure
 * onFailure(10002, ...).</li>
 * <li>any other BaseObserver (FileJsonObserver ...): the JSON text itself.</li>
 * </ul>
 * Network failures reach onFailure(10000, ...). Results are delivered on the main thread.
 */
public class DownloadCall implements HttpRequest {

    private static final AtomicLong SERIAL = new AtomicLong();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final RequestBuilder request;
    /** Key of this call in TagDisposableManager: the builder's tag plus a serial number. */
    private final String key;
    private BaseObserver observer;
    private Relay relay;
    private final AtomicBoolean cancelNotified = new AtomicBoolean();

    public DownloadCall(RequestBuilder request) {
        this.request = request;
        String tag = request.getTag();
        this.key = (tag == null || tag.isEmpty() ? "request" : tag) + "#" + SERIAL.incrementAndGet();
    }

    /**
     * Sends the request; observer receives the result (see the class comment).
     */
    public void execute(BaseObserver observer) {
        this.observer = observer;
        observer.setTag(key);
        Logger.debug("FYHttp " + request.getMethod() + " " + request.getUrl() + " tag:" + key);

        RxRequest rxRequest = new RxRequest.Builder(createSource(observer))
                .withObserver(new CancelHook())
                .withLifecycle(request.getLifecycle())
                .withActivityEvent(request.getActivityEvent())
                .withFragmentEvent(request.getFragmentEvent())
                .build();
        Observable<?> results;
        if (observer instanceof JsonObserver) {
            results = rxRequest.executeWithParams(observer);
        } else {
            results = rxRequest.execute();
        }
        relay = new Relay(observer);
        results.subscribe(relay);
    }

    /**
     * Same as execute.
     */
    @Override
    public void subscribe(BaseObserver observer) {
        execute(observer);
    }

    /**
     * True before execute, once the result has arrived and once the request was cancelled.
     */
    @Override
    public boolean isDisposed() {
        return relay == null || relay.isDone();
    }

    /**
     * Cancels the running request; the observer's onCancel follows (once) on the main thread.
     * Does nothing once the result has arrived.
     */
    public void dispose() {
        if (relay == null || relay.isDone()) {
            return;
        }
        observer.cancel();
        relay.dispose();
        // The dispose hook of the chain does not run when the request had not reached the
        // network yet; the observer is told here then.
        notifyCancelled();
    }

    @Override
    public void cancel() {
        dispose();
    }

    private void notifyCancelled() {
        if (cancelNotified.compareAndSet(false, true)) {
            observer.onCanceled();
        }
    }

    public String getKey() {
        return key;
    }

    private Observable<JsonElement> createSource(BaseObserver observer) {
        try {
            String url = request.getUrl();
            DownloadApi api = RetrofitHelper.getInstance().getApi(UrlUtils.getBaseUrl(url));
            Map<String, Object> headers = encodeHeaders(request.getHeaders());
            Map<String, Object> params = request.getParams();
            if (!request.getFiles().isEmpty()) {
                return api.upload(url, textParts(params), headers, fileParts(observer));
            }
            String method = request.getMethod();
            if (RequestBuilder.METHOD_GET.equals(method)) {
                return api.get(url, params, headers);
            } else if (RequestBuilder.METHOD_DELETE.equals(method)) {
                return api.delete(url, params, headers);
            } else if (RequestBuilder.METHOD_PUT.equals(method)) {
                return api.put(url, params, headers);
            }
            return api.postForm(url, params, headers);
        } catch (Exception e) {
            // A malformed URL and the like fail through the observer like a network error.
            return Observable.error(e);
        }
    }

    /**
     * Header values must be printable ASCII; other values are URL-encoded (UrlUtils.encodeParam).
     */
    private static Map<String, Object> encodeHeaders(Map<String, Object> headers) {
        Map<String, Object> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : headers.entrySet()) {
            encoded.put(e.getKey(), String.valueOf(UrlUtils.encodeParam(e.getValue())));
        }
        return encoded;
    }

    private static Map<String, RequestBody> textParts(Map<String, Object> params) {
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            parts.put(e.getKey(), RequestBody.create(TEXT, String.valueOf(e.getValue())));
        }
        return parts;
    }

    private List<MultipartBody.Part> fileParts(BaseObserver observer) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        int count = request.getFiles().size();
        int index = 0;
        UploadProgressListener listener = observer instanceof UploadProgressListener
                ? (UploadProgressListener) observer : null;
        for (Map.Entry<String, File> e : request.getFiles().entrySet()) {
            File file = e.getValue();
            RequestBody body = RequestBody.create(OCTET, file);
            if (listener != null) {
                body = new ProgressRequestBody(body, file, index, count, listener);
            }
            parts.add(MultipartBody.Part.createFormData(e.getKey(), file.getName(), body));
            index++;
        }
        return parts;
    }

    /**
     * RxRequest's dispose hook: passes the cancellation on to the observer once.
     */
    private final class CancelHook extends HttpObserver<Object> {
        @Override
        public void onCanceled() {
            notifyCancelled();
        }
    }

    /**
     * Stands between the chain and the observer: keeps the subscription (for dispose), notes when
     * the result has arrived, and hands a ParsedObserver the bean that its parseResponse makes of
     * the JSON text (on the main thread, where results arrive). RxJava carries no null, so the
     * relay is also what lets a "success without data" reach onSuccess as null.
     */
    private static final class Relay implements Observer<Object> {
        private final BaseObserver target;
        private final boolean parse;
        private volatile Disposable disposable;
        private volatile boolean done;
        private boolean failed;

        Relay(BaseObserver target) {
            this.target = target;
            this.parse = target instanceof ParsedObserver;
        }

        boolean isDone() {
            return done || (disposable != null && disposable.isDisposed());
        }

        void dispose() {
            Disposable d = disposable;
            if (d != null) {
                d.dispose();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
            target.onSubscribe(d);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(Object value) {
            if (done) {
                return;
            }
            done = true;
            Object result = value;
            if (parse) {
                try {
                    result = ((ParsedObserver) target).parseResponse(String.valueOf(value));
                } catch (Exception e) {
                    failed = true;
                    target.onError(ExceptionHandler.handleException(e));
                    return;
                }
            }
            target.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            done = true;
            if (!failed) {
                failed = true;
                target.onError(e);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            if (!failed) {
                target.onComplete();
            }
        }
    }
}
