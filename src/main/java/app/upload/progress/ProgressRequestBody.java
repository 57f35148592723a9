package app.upload.progress;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * Request body that reports upload progress for one chunk of a file, identified by chunkIndex out
 * of chunkCount.
 */
public class ProgressRequestBody extends RequestBody {


    int chunkIndex;
    int chunkCount;
    final UploadProgressListener listener;
    File file;
    private final RequestBody delegate;            //实际的待包装请求体
    private BufferedSink sink;                //包装完成的BufferedSink


    /**
     * 构造函数，赋值
     *
     * @ delegate 待包装的请求体
     * @ listener 回调接口
     */
    public ProgressRequestBody(RequestBody delegate, File file, int chunkIndex, int chunkCount, UploadProgressListener listener) {
        this.delegate = delegate;
        this.file = file;
        this.chunkIndex = chunkIndex;
        this.chunkCount = chunkCount;
        this.listener = listener;
    }

    /**
     * 返回原始请求体的长度
     */
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /**
     * 返回原始的 MediaType
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapper for each call, so a second write (a retry or a redirect) goes to its own
        // sink and bytesWritten counts from 0 again.
        //包装
        this.sink = Okio.buffer(wrapSink(sink));
        //写入
        delegate.writeTo(this.sink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        this.sink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @ sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {

        // The sink reads listener, file and chunk fields back from this body.
        ProgressSink progressSink = new ProgressSink(this, sink);
        return progressSink;
    }
}
