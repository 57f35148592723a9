/*
 * Streams an HTTP response body into a file through a memory-mapped region of that file, starting
 * at the byte count the Download record already holds, so a partial file can be continued. The
 * region's length comes from the response's content length. The single shared instance keeps no
 * per-call state, and each call opens and closes its own stream, file and channel.
 */
package app.download.util;

import com.tortemex.http.model.Download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.ResponseBody;

public class DownloadWriter {

    private static DownloadWriter instance;

    public static DownloadWriter getInstance() {
        if (instance == null) {
            synchronized (DownloadWriter.class) {
                if (instance == null) {
                    instance = new DownloadWriter();
                }
            }
        }
        return instance;
    }

    private DownloadWriter() {

    }

    public void writeResponseToFile(ResponseBody response, File file, Download download) throws IOException {
                InputStream inputStream = null;
                MappedByteBuffer byteBuffer = null;
                RandomAccessFile accessFile = null;
                FileChannel channel = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    inputStream = response.byteStream();
                    // Mode "rwd" asks for every update to file content to be written synchronously
                    // to the storage device.
                    accessFile = new RandomAccessFile(file, "rwd");
                    channel = accessFile.getChannel();

                    long endPosition;
                    // Fresh download, currentSize 0 and contentLength 1000: the region maps bytes
                    // 0 to 1000. Resume, currentSize 400 and contentLength 600: endPosition is
                    // 1000, so 600 bytes are mapped starting at 400.
                    if (download.getTotalSize() == 0) {
                        endPosition = response.contentLength();
                    } else {
                        long offset = download.getCurrentSize();
                        endPosition = response.contentLength() + offset;
                    }

                    long offset = download.getCurrentSize();
                    // Mapping past the end of the file grows the file to that size. An unknown
                    // length of -1 gives a negative size, and map throws IllegalArgumentException.
                    // put throws BufferOverflowException if the body sends more bytes than were
                    // mapped.
                    byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, offset, endPosition - offset);
                    byte[] buffer = new byte[1024 * 4];

                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteBuffer.put(buffer, 0, len);
                    }
                } finally {

                    // Each resource is closed only if it was opened before any exception, and an
                    // IOException still reaches the caller after this cleanup.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                    if (accessFile != null) {
                        accessFile.close();
                    }
                }
    }


}
