/*
 * Reads a chapter stored as a header followed by a gzip stream of two-byte characters, and returns
 * a window of it as TextBlocks. openStream checks and skips the header, and getSize inflates the
 * whole stream once to count characters. readBlocks reopens and inflates the stream, skips to the
 * window chosen by offset, maxChars and mode, then decodes the bytes. Each call opens its own
 * stream, so only the cached size is shared between calls.
 */
package com.tortemex.fread.bookview.view.bookView.source;

import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 压缩包章节资源
 * 支持压缩文件的内容随机访问
 */
public class CompressedSource extends ChapterSource {


    private final String magic = "ifeng";
    private final int chunkSize = 1000; //每次读取的字节数

    public CompressedSource() {

    }


    /**
     * Returns the stream positioned just after the header, or null when the first five bytes do
     * not match the expected marker. The header is read as the marker, 4 skipped bytes, an 8-byte
     * field whose first two bytes give a variable length, that many bytes, then two more 8-byte
     * fields.
     */
    private InputStream openStream() throws Exception {
        InputStream is = new FileInputStream(path);
        byte[] magicBytes = new byte[5];
        is.read(magicBytes, 0, 5);
        if (!magic.equals(new String(magicBytes, "utf-8"))) {
            is.close();
            return null;
        }

        is.read(new byte[4], 0, 4);

        byte[] channelIdLen = new byte[8];
        is.read(channelIdLen, 0, 8);
        int len = readLength(channelIdLen);
        is.read(new byte[len], 0, len);
        is.read(new byte[8], 0, 8);

        is.read(new byte[8], 0, 8);
        return is;
    }

    @Override
    public int getSize() {
        // Zero doubles as not computed, so a chapter that inflates to nothing is counted again on
        // every call.
        if (size == 0) {
            InputStream is = null;
            try {
                is = openStream();
                GZIPInputStream gis = new GZIPInputStream(is);
                int total = 0;
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = gis.read(buffer, 0, buffer.length)) != -1) {
                    total += len;
                }
                // Two bytes per character: 4000 inflated bytes give a size of 2000.
                size = total / 2;
                gis.close();
                if(is != null){
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    private int readLength(byte[] readLength) {
        int len = 0;
        for (int i = 0; i < 2; i++) {
            // Bytes are read as unsigned and combined little-endian from the first two bytes only:
            // 0x10 and 0x01 give 16 + 256 = 272.
            int num = readLength[i] < 0 ? readLength[i] + 256 : readLength[i];
            len += num << i * 8;
        }
        return len;
    }


    @Override
    public BaseBlock[] parseContent(String mergeText, String appendText) throws Exception {
        return new BaseBlock[0];
    }

    @Override
    public BaseBlock[] readBlocks() throws Exception {
        InputStream is = null;
        try {
            if (size == 0) {
                size = getSize();
            }
            if (size == 0)
                throw new BufferException("chapterSize is zero :" + path, mode == 0 ? 2 : 0);
            Logger.f("skip:" + offset);
            int readSize = 0;
            GZIPInputStream input = null;
            if (mode == 0) {
                // Mode 0 reads forward from offset, at most maxChars characters: size 5000, offset
                // 4000 and maxChars 2000 read 1000 characters.
                int oSize = size - offset > maxChars ? maxChars : size - offset;
                readSize = oSize * 2;
                is = openStream();
                input = new GZIPInputStream(is);
                skipBytes(input, offset);
            } else {
                is = openStream();
                input = new GZIPInputStream(is);
                // Other modes read the window that ends at offset, and an offset at or past the
                // end wraps to 0, which then means the tail of the chapter.
                if (this.offset >= size)
                    this.offset = 0;
                if (offset > maxChars) {
                    readSize = maxChars * 2;
                    // With size 5000, maxChars 2000 and offset 3000 this skips 1000 characters and
                    // reads characters 1000 to 2999.
                    skipBytes(input, offset - maxChars);
                } else if (offset == 0) {
                    if (size > maxChars) {
                        readSize = maxChars * 2;
                        skipBytes(input, size - maxChars);
                    } else {
                        readSize = size * 2;
                    }
                } else {
                    // A small non-zero offset reads everything before it from the start.
                    readSize = offset * 2;
                }
            }
            Logger.f("skip:" + offset);
            byte[] buffer = new byte[readSize];
            int readNum = 0;
            int len = 0;
            while (readNum < readSize) {
                int length = readSize - readNum < chunkSize ? (readSize - readNum) : chunkSize;
                byte[] temp = new byte[length];
                len = input.read(temp);
                if (-1 == len) break;
                Logger.f("num:" + len);
                System.arraycopy(temp, 0, buffer, readNum, len);
                readNum += len;
            }
            input.close();
            if(is != null){
                is.close();
            }
            // A short read returns null rather than a partial block array.
            return readNum == readSize ? decodeBlocks(buffer) : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is reported as a BufferException whose code depends on the mode.
            throw e instanceof BufferException ? e : new BufferException("read error", mode == 0 ? 2 : 0);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }


    /**
     * 字节跳过
     *
     * @param len
     * @throws Exception
     */
    private void skipBytes(InputStream input, int len) throws Exception {
        // len is in characters; the loop discards bytes until twice that many are consumed or the
        // stream ends.
        int toBeRead = len * 2;
        while (toBeRead > 0) {
            int num = input.read(new byte[toBeRead]);
            if (num == -1) break;
            toBeRead -= num;
        }
    }

    /**
     * 将字节流转换为TextBlock[]数组
     *
     * @param buffer
     * @return
     */
    private TextBlock[] decodeBlocks(byte[] buffer) {
        try {
            if (buffer == null || buffer.length == 0)
                return null;
            int size = buffer.length / 2;
            TextBlock[] blocks = new TextBlock[size];

            for (int index = 0; index < size; ++index) {
                byte b0 = buffer[index * 2];
                byte b1 = buffer[index * 2 + 1];
                blocks[index] = new TextBlock();
                // Each pair is little-endian, low byte first; the pair 0xFF 0xFE and the carriage
                // return pair both become spaces.
                if (b0 == (byte) 0xff && b1 == (byte) 0xfe) {
                    blocks[index].setCharacter(' ');
                } else if (b0 == (byte) 0x0d && b1 == (byte) 0x00) {// 回车
                    blocks[index].setCharacter(' ');
                } else {
                    blocks[index].setCharacter((char) (((b1 << 8) & 0xff00) | (b0 & 0xff)));
                }
            }
            return blocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
