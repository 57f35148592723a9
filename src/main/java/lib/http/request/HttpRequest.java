package lib.http.request;

import app.download.observer.BaseObserver;

/**
 * A built request as RequestBase sees it: subscribe runs it, cancel stops it. The implementation
 * is app.http.download.DownloadCall; HttpRequestBuilder is the library's RequestBuilder under the
 * name RequestBase uses.
 */
public interface HttpRequest {

    void subscribe(BaseObserver observer);

    boolean isDisposed();

    void cancel();

    class HttpRequestBuilder extends app.download.request.RequestBuilder {
    }
}
