/*
 * Serves the same read and getSize contract as the gzip reader but on an uncompressed file: size
 * comes from the file length, and read opens the file, discards bytes up to the window start and
 * converts the window to CharBlocks. Unlike the gzip reader, every failure, including a zero size,
 * is logged and turned into a null result rather than a thrown BufferException.
 */
package com.tortemex.android.view.reader.parser.buffer;

import com.tortemex.android.view.reader.model.BaseBlock;
import com.tortemex.android.view.reader.model.CharBlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Same windowing as the IFZ reader but with no header and no gzip: the file is the plain text,
 * two bytes per character.
 */
public class TXTPluginRead extends PluginRead {

    /**
     * Largest chunk, in bytes, pulled from the file per read call.
     */
    private final int READSIZE = 1000;

    public TXTPluginRead() {
        super();
    }

    /**
     * A null result covers a zero size, a short read, an empty window and any exception alike.
     */
    public BaseBlock[] read() {
        BaseBlock[] blocks = null;
        byte[] readByte = null;
        InputStream in = null;
        try {
            if (size == 0) {
                size = getSize();
            }
            if (size == 0) {
                // Thrown only to reach the catch below, which yields null.
                throw new Exception();
            }
            int readLength = 0;
            InputStream gin = null;
            // Forward reads start at skip and are clipped at the end of the text, as in the gzip
            // reader.
            if (dir == DIR_FORWARD) { // forward
                if ((size - skip) > length) {
                    readLength = length * 2;
                } else {
                    readLength = (size - skip) * 2;
                }
                in = getGzipInputStream();
                // There is no decompression layer, so gin and in are the same stream.
                gin = in;
                inputSkip(gin, skip);
            } else {
                in = getGzipInputStream();
                gin = in;
                // Backward reads end at skip; a skip at or past the end counts as 0, meaning the
                // last length characters.
                if (skip >= size) {
                    skip = 0;
                }
                if (skip > length) {
                    readLength = length * 2;
                    inputSkip(gin, skip - length);
                } else {
                    if (skip == 0) {
                        if (size > length) {
                            readLength = length * 2;
                            inputSkip(gin, size - length);
                        } else {
                            readLength = size * 2;
                        }
                    } else {
                        // For 0 < skip <= length the window starts at the beginning, e.g. skip 300
                        // reads characters 0 to 299.
                        readLength = skip * 2;
                    }
                }
            }
            readByte = new byte[readLength];
            byte[] temp = null;
            int curRead = 0;
            int num = 0;
            // Loops because a single read may return fewer bytes than requested; stopping at end
            // of stream leaves curRead short and blocks null.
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
            if (curRead == readLength) {
                blocks = unicodebytesToChars(readByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
            blocks = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return blocks;
    }

    /**
     * Derives the character count from the byte length without opening the file, casting to int
     * before halving; e.g. 10000 bytes give 5000. A missing file has length 0, so read then
     * returns null.
     */
    public int getSize() {
        if (size == 0) {
            try {
                File file = new File(path);
                long lengths = file.length();
                size = (int) lengths / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Returns a raw stream at offset 0, since this format has no header to consume.
     */
    private InputStream getGzipInputStream() throws Exception {
        InputStream inputStream = new FileInputStream(path);
        return inputStream;
    }

    /**
     * The count is in characters and skips two bytes each; a count of zero or below skips nothing.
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
     * Decodes byte pairs as little-endian code units, low byte first, turning byte-order marks and
     * carriage returns into spaces; an odd trailing byte is dropped.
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
                    } else {
                        if (low == 13 && high == 0) { // 回车符替换为空格
                            chars[i].setChar((char) 32);
                        } else {
                            chars[i].setChar((char) (0xFFFF & ((high << 8 & 0xff00) | low & 0xff)));
                        }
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
