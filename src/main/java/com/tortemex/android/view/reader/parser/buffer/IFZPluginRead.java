/*
 * Reads a window of characters from a book file made of a plain header that starts with the bytes
 * "ifeng", followed by gzip-compressed text stored as two bytes per character, low byte first.
 * Callers set path, window length, skip position and direction through setInfo, then call read.
 * read gets the character count once via getSize, which decompresses the whole body. It then
 * reopens the file, moves past the header, discards bytes up to the window start and reads the
 * window. The bytes become CharBlock objects, with byte-order marks and carriage returns shown as
 * spaces.
 */
package com.tortemex.android.view.reader.parser.buffer;

import com.tortemex.android.view.reader.model.BaseBlock;
import com.tortemex.android.view.reader.model.CharBlock;
import com.tortemex.android.view.reader.parser.exception.BufferException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * IFZ格式插件.
 */
public class IFZPluginRead extends PluginRead {

    /**
     * Compared against the first five bytes of the file; any other start makes getGzipInputStream
     * return null.
     */
    private final String ifzHeader = "ifeng";

    /**
     * Largest chunk, in bytes, requested from the decompressing stream per read call in read.
     */
    private final int READSIZE = 1000;

    public IFZPluginRead() {
        super();
    }

    /**
     * Returns null when the stream ends before the whole window is read or the window is empty,
     * and throws BufferException for a zero-size body or any other failure.
     */
    public BaseBlock[] read() throws Exception {
        byte[] readByte = null;
        InputStream in = null;
        GZIPInputStream gin = null;
        try {
            // size is cached on the instance, so the full decompression in getSize runs only while
            // it is still 0.
            if (size == 0) {
                size = getSize();
            }
            if (size == 0) {
                throw new BufferException("chapterSize is zero :" + path, dir == DIR_FORWARD ? BufferException.FORWARD＿ERROR
                        : BufferException.BACK_ERROR);
            }
            int readLength = 0;
            // Forward reads start at character skip and take at most length characters, clipped at
            // the end; e.g. size 5000, skip 4500, length 1000 gives 500 characters, so readLength
            // is 1000 bytes after discarding 9000.
            if (dir == DIR_FORWARD) { // forward
                if ((size - skip) > length) {
                    readLength = length * 2;
                } else {
                    readLength = (size - skip) * 2;
                }
                in = getGzipInputStream();
                gin = new GZIPInputStream(in);
                inputSkip(gin, skip);
            } else {
                in = getGzipInputStream();
                // Backward reads take the window that ends at skip: with size 5000, length 1000
                // and skip 3000, 2000 characters are discarded and characters 2000 to 2999 are
                // read.
                gin = new GZIPInputStream(in);
                // A skip at or past the end is treated as 0, which the branches below read as the
                // end of the text.
                if (skip >= size) {
                    skip = 0;
                }
                if (skip > length) {
                    readLength = length * 2;
                    inputSkip(gin, skip - length);
                } else if (skip == 0) {
                    // skip 0 means read the last length characters, or the whole text when it is
                    // shorter than length.
                    if (size > length) {
                        readLength = length * 2;
                        inputSkip(gin, size - length);
                    } else {
                        readLength = size * 2;
                    }
                } else {
                    // For skip between 1 and length the window runs from the start of the text up
                    // to skip, so fewer than length characters come back.
                    readLength = skip * 2;
                }
            }
            readByte = new byte[readLength];
            byte[] temp = null;
            int curRead = 0;
            int num = 0;
            // A single read may return fewer bytes than asked, so the loop keeps filling readByte
            // from curRead until the window is full or the stream ends.
            while (curRead < readLength) {
                if (readLength - curRead > READSIZE) {
                    temp = new byte[READSIZE];
                } else {
                    temp = new byte[readLength - curRead];
                }
                num = gin.read(temp);
                if (-1 == num) {
                    break;
                }
                System.arraycopy(temp, 0, readByte, curRead, num);
                curRead += num;
            }
            if (gin != null) {
                gin.close();
            }
            if (in != null) {
                in.close();
            }
            // A short read means the text ended before the window did, and it is reported as null
            // rather than as a partial window.
            if (curRead == readLength) {
                BaseBlock[] blocks = unicodebytesToChars(readByte);
                return blocks;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // BufferExceptions such as the zero-size one pass through unchanged; other failures
            // are wrapped, with FORWARD＿ERROR for forward reads and OTHER_ERROR otherwise.
            if (e instanceof BufferException) {
                throw e;
            } else {
                throw new BufferException("read error", dir != DIR_FORWARD ? BufferException.OTHER_ERROR : BufferException.FORWARD＿ERROR);
            }
        } finally {
            // Closes both streams when an exception skipped the explicit closes above.
            closeQuietly(gin);
            closeQuietly(in);
        }
    }

    /**
     * Counts the decompressed body by reading it to the end in 1024-byte chunks and halves the
     * total, since each character takes two bytes; e.g. 10001 bytes give 5000. Any failure is only
     * logged, leaving size 0, which read turns into a BufferException.
     */
    public int getSize() {
        if (size == 0) {
            InputStream fileInputStream = null;
            GZIPInputStream gzip = null;
            try {
                fileInputStream = getGzipInputStream();
                gzip = new GZIPInputStream(fileInputStream);
                byte[] buf = new byte[1024];
                int totalBytes = 0;
                while (true) {
                    int count = gzip.read(buf, 0, buf.length);
                    if (count == -1) {
                        break;
                    }
                    totalBytes += count;
                }
                size = totalBytes / 2;
                if (gzip != null) {
                    gzip.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(gzip);
                closeQuietly(fileInputStream);
            }
        }
        return size;
    }

    /**
     * Close errors are logged and swallowed so cleanup in a finally block does not replace the
     * exception already in flight.
     */
    private void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens path and consumes the header so the returned stream sits at the first gzip byte: five
     * marker bytes, four version bytes, an eight-byte description length, the description itself,
     * then eight-byte start and content-length fields that are read past. Returns null when the
     * marker does not match.
     */
    private InputStream getGzipInputStream() throws Exception {
        InputStream inputStream = new FileInputStream(path);
        byte[] bHeader = new byte[ifzHeader.length()];
        inputStream.read(bHeader, 0, ifzHeader.length());
        String tdzHeaderTemp = new String(bHeader, "utf-8");
        if (!ifzHeader.equals(tdzHeaderTemp)) {
            inputStream.close();
            inputStream = null;
        } else {
            byte[] bVersion = new byte[4];
            inputStream.read(bVersion, 0, bVersion.length);
            byte[] bDesL = new byte[8];
            inputStream.read(bDesL, 0, bDesL.length);
            // Only the first two of the eight length bytes count, see bytesToInt, so the
            // description length ranges from 0 to 65535.
            int length = bytesToInt(bDesL);
            byte[] bDes = new byte[length];
            inputStream.read(bDes, 0, bDes.length);
            byte[] bStart = new byte[8];
            inputStream.read(bStart, 0, bStart.length);
            byte[] bContentL = new byte[8];
            inputStream.read(bContentL, 0, bContentL.length);
        }
        return inputStream;
    }

    /**
     * Builds an unsigned little-endian value from the first two bytes only; e.g. {0x10, 0x01, ...}
     * gives 16 + 256 = 272.
     */
    private int bytesToInt(byte[] intByte) {
        int fromByte = 0;
        for (int i = 0; i < 2; ++i) {
            int n = (intByte[i] < 0 ? (int) intByte[i] + 256 : (int) intByte[i]) << (8 * i);
            fromByte += n;
        }
        return fromByte;
    }

    /**
     * Discards skip characters, that is skip * 2 bytes, looping because a read may stop short; a
     * zero or negative count discards nothing and an early end of stream just ends the loop.
     */
    private void inputSkip(InputStream in, int skip) throws Exception {
        int num = skip * 2;
        byte[] temp = null;
        while (num > 0) {
            temp = new byte[num];
            int read = in.read(temp);
            if (read == -1) {
                break;
            }
            num -= read;
        }
    }

    /**
     * Each byte pair is one UTF-16 code unit, low byte first: bytes 0x2D, 0x4E become 0x4E2D. An
     * odd trailing byte is dropped, and null or empty input gives null.
     */
    private CharBlock[] unicodebytesToChars(byte[] res) {
        try {
            CharBlock[] chars = null;
            if (res == null || res.length == 0) {
                return null;
            } else {
                int len = res.length / 2;
                chars = new CharBlock[len];
                int low = 0;
                int high = 0;
                for (int i = 0; i < len; i++) {
                    low = res[i * 2];
                    high = res[i * 2 + 1];
                    chars[i] = new CharBlock();
                    if (low == -1 && high == -2) { // 字节序标记(BOM)替换为空格
                        chars[i].setChar((char) 32);
                    } else if (low == 13 && high == 0) { // 回车符替换为空格
                        chars[i].setChar((char) 32);
                    } else {
                        // Masking both bytes keeps the sign extension of a negative byte from
                        // spilling into the other half.
                        chars[i].setChar((char) (0xFFFF & ((high << 8 & 0xff00) | low & 0xff)));
                    }
                }
            }
            return chars;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
