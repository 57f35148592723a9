// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// computes the small binary files the app fetches (solid-colour PNG covers and comic pages,
// silent WAV audio chapters), so the data set holds no binaries.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private Media() {
    }

    /** A width x height PNG filled with rgb, with a darker band of the given height at the top. */
    static byte[] png(int width, int height, int rgb, int band) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            int c = y < band ? darker(rgb) : rgb;
            for (int x = 0; x < width; x++) {
                raw.write((c >> 16) & 0xff);
                raw.write((c >> 8) & 0xff);
                raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dz = new DeflaterOutputStream(z);
        dz.write(raw.toByteArray());
        dz.finish();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(width);
        d.writeInt(height);
        d.writeByte(8);
        d.writeByte(2);
        d.writeByte(0);
        d.writeByte(0);
        d.writeByte(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static int darker(int rgb) {
        int r = ((rgb >> 16) & 0xff) * 3 / 4;
        int g = ((rgb >> 8) & 0xff) * 3 / 4;
        int b = (rgb & 0xff) * 3 / 4;
        return (r << 16) | (g << 8) | b;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    /** Mono 8 kHz 8-bit PCM silence of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * Math.max(1, seconds);
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le32(b, 4, 36 + n);
        put(b, 8, "WAVEfmt ");
        le32(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le32(b, 24, rate);
        le32(b, 28, rate);
        b[32] = 1;
        b[34] = 8;
        put(b, 36, "data");
        le32(b, 40, n);
        for (int i = 44; i < b.length; i++) {
            b[i] = (byte) 0x80;
        }
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** A stable colour per id. */
    static int colorOf(String id) {
        int h = id.hashCode();
        return 0x404040 | (h & 0xbfbfbf);
    }
}
