/*
 * Counts bytes as an upload's request body is written through it and posts a progress report to
 * the AppExecutor handler after each write.
 */
package app.upload.progress;

import java.io.IOException;

import app.download.core.AppExecutor;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class ProgressSink extends ForwardingSink {

    final ProgressRequestBody requestBody;
    //当前写入字节数
    long bytesWritten = 0L;
    //总字节长度，避免多次调用contentLength()方法
    long totalLength = 0L;


    ProgressSink(ProgressRequestBody requestBody, Sink sink) {
        super(sink);
        this.requestBody = requestBody;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // Forwarded first, so a failed write is never counted.
        super.write(source, byteCount);
        //增加当前写入的字节数
        bytesWritten += byteCount;
        //获得contentLength的值，后续不再调用
        if (totalLength == 0) {
            // Fetched once; any nonzero answer, even -1, stays cached.
            totalLength = requestBody.contentLength();
        }
        //回调
        if (requestBody.listener != null) {

            AppExecutor.getInstance().getHandler().post(new ProgressPostRunnable(this));
        }
    }


}
