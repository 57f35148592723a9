/*
 * OkHttp interceptor that passes the request on unchanged and swaps the response body for a
 * ProgressResponseBody. The listener therefore hears of bytes as the body is read, not when
 * intercept returns.
 */
package app.download.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    private ProgressListener listener;

    public ProgressInterceptor(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        //拿到进来的请求
        Response originalResponse = chain
                .proceed(chain.request());
        //包装响应体并返回
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }
}
