// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// builds the chapter files the reader opens (CompressedSource): ASCII "ifeng", 4 bytes, an 8-byte
// length field (first 2 bytes little-endian), that many bytes of channel id, 8 + 8 bytes, then a
// GZIP stream of UTF-16LE text.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Ifz {
    private static final byte[] MAGIC = "ifeng".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] CHANNEL = "stub".getBytes(StandardCharsets.US_ASCII);

    private Ifz() {
    }

    public static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MAGIC);
        out.write(new byte[4]);
        byte[] len = new byte[8];
        len[0] = (byte) (CHANNEL.length & 0xff);
        len[1] = (byte) ((CHANNEL.length >> 8) & 0xff);
        out.write(len);
        out.write(CHANNEL);
        byte[] chars = text.getBytes(StandardCharsets.UTF_16LE);
        // Two 8-byte fields the reader skips: here the character count and the byte count (little-endian).
        out.write(le64(text.length()));
        out.write(le64(chars.length));
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(chars);
        gz.finish();
        return out.toByteArray();
    }

    /** Reads a file back the way CompressedSource does (used by checks and tests). */
    public static String decode(byte[] file) throws IOException {
        InputStream is = new ByteArrayInputStream(file);
        byte[] magic = new byte[5];
        if (is.read(magic) != 5 || !"ifeng".equals(new String(magic, StandardCharsets.US_ASCII))) {
            throw new IOException("not an ifz file");
        }
        skip(is, 4);
        byte[] len = new byte[8];
        is.read(len);
        skip(is, (len[0] & 0xff) + ((len[1] & 0xff) << 8));
        skip(is, 16);
        GZIPInputStream gz = new GZIPInputStream(is);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = gz.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_16LE);
    }

    private static void skip(InputStream is, int n) throws IOException {
        is.read(new byte[n]);
    }

    private static byte[] le64(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }
}
