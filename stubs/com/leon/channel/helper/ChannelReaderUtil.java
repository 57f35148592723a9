// Stand-in for VasDolly's channel reader (not served): reads the channel the packer wrote into the APK
// (V2: ID-value 0x881155ff in the APK signing block; V1: the zip comment ending in "ltlovezh"), or null.
package com.leon.channel.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(Charset.forName("UTF-8"));
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static String cached;

    public static synchronized String getChannel(Context context) {
        if (cached == null && context != null) {
            try {
                cached = readChannel(new File(context.getApplicationInfo().sourceDir));
            } catch (Exception e) {
                cached = null;
            }
        }
        return cached;
    }

    static String readChannel(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            long eocd = findEndOfCentralDirectory(file, length);
            if (eocd < 0) {
                return null;
            }
            ByteBuffer record = read(file, eocd, 22);
            long centralDirOffset = record.getInt(16) & 0xffffffffL;
            int commentLength = record.getShort(20) & 0xffff;
            String channel = readV2(file, centralDirOffset);
            if (channel == null && commentLength > 0) {
                channel = readV1(read(file, eocd + 22, commentLength).array());
            }
            return channel;
        } finally {
            file.close();
        }
    }

    private static long findEndOfCentralDirectory(RandomAccessFile file, long length) throws IOException {
        if (length < 22) {
            return -1;
        }
        int tailSize = (int) Math.min(length, 22 + 0xffff);
        long tailStart = length - tailSize;
        ByteBuffer tail = read(file, tailStart, tailSize);
        for (int pos = tailSize - 22; pos >= 0; pos--) {
            if (tail.getInt(pos) == 0x06054b50) {
                return tailStart + pos;
            }
        }
        return -1;
    }

    private static String readV2(RandomAccessFile file, long centralDirOffset) throws IOException {
        if (centralDirOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // The pairs lie between the leading size field and the trailing size + magic.
        ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            int valueLength = (int) pairLength - 4;
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, Charset.forName("UTF-8"));
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    private static String readV1(byte[] comment) {
        int n = comment.length;
        if (n < V1_MAGIC.length + 2) {
            return null;
        }
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (comment[n - V1_MAGIC.length + i] != V1_MAGIC[i]) {
                return null;
            }
        }
        int lengthPos = n - V1_MAGIC.length - 2;
        int channelLength = (comment[lengthPos] & 0xff) | ((comment[lengthPos + 1] & 0xff) << 8);
        if (channelLength <= 0 || channelLength > lengthPos) {
            return null;
        }
        return new String(comment, lengthPos - channelLength, channelLength, Charset.forName("UTF-8"));
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(pos);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
