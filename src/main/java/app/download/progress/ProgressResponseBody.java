/*
 * Wraps an OkHttp ResponseBody so every read of its content reports the running byte count and the
 * content length to a ProgressListener; length and type come straight from the wrapped body.
 */
package app.download.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody delegate;
    //包装后的数据源
    private BufferedSource bufferedSource;
    private ProgressListener listener;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {

        return new ForwardingSource(source) {
            long totalBytes = 0;
            long contentLength = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing, so the final call repeats
                // the total: reads of 8192 and 4096 report 8192, 12288, 12288.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                if (contentLength == 0)
                    contentLength = contentLength();
                if (listener != null) {
                    listener.onProgress(totalBytes, contentLength);
                }
                return bytesRead;

            }
        };
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so all reads share one counter; a second wrapper would restart at
        // 0.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }

        return bufferedSource;
    }
}
