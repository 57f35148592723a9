package com.melrevia.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    protected StreamUtils() {
    }

    /**
     * Reads the stream to its end. sizeHint (0 when unknown) sizes the first buffer. The stream is
     * left open.
     */
    public static byte[] readBytes(InputStream in, int sizeHint) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(sizeHint > 0 ? sizeHint : 4096);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
