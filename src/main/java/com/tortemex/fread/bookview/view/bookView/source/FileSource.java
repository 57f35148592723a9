/*
 * Reads a chapter file of two-byte characters and returns a window of it as TextBlocks. getSize
 * takes the character count from the file length. readBlocks opens a fresh stream on each call,
 * skips to the window chosen by offset, maxChars and mode, reads it in chunks and decodes the
 * bytes. Unlike the compressed reader, failures are logged and readBlocks returns null instead of
 * throwing.
 */
package com.tortemex.fread.bookview.view.bookView.source;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileSource extends ChapterSource {

    private final int chunkSize = 1000;

    public FileSource() {

    }


    private InputStream openStream() throws Exception {
        Logger.f("path:"+path);
        InputStream is = new FileInputStream(path);
        return is;
    }

    @Override
    public int getSize() {
        if (size == 0) {
            try {
                File f = new File(path);
                // Two bytes per character, so a 6001-byte file gives 3000; a zero result is
                // computed again on the next call.
                size = (int) f.length() / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return size;
    }

    @Override
    public BaseBlock[] parseContent(String content, String unReadContent) throws Exception {
        return new BaseBlock[0];
    }

    @Override
    public BaseBlock[] readBlocks() {
        Logger.f("read start");
        TextBlock[] textBlocks = null;
        InputStream is = null;
        try {
            if (size == 0) {
                size = getSize();
            }

            int readSize = 0;
            if (size == 0)
                throw new Exception();
            if (mode == 0) {
                // Mode 0 reads forward from offset, taking whichever is smaller of maxChars and
                // the characters left.
                int oSize = size - offset > maxChars ? maxChars : size - offset;
                readSize = oSize * 2;
                is = openStream();
                skipBytes(is, offset);
            } else {
                is = openStream();
                // Other modes read backwards: the window ends at offset, and an offset at or past
                // the end wraps to 0.
                if (this.offset >= size)
                    this.offset = 0;
                if (offset > maxChars) {
                    readSize = maxChars * 2;
                    skipBytes(is, offset - maxChars);
                } else if (offset == 0) {
                    if (size > maxChars) {
                        readSize = maxChars * 2;
                        // With offset 0 the last maxChars characters are read.
                        skipBytes(is, size - maxChars);
                    } else {
                        readSize = size * 2;
                    }
                } else {
                    // Offsets from 1 up to maxChars read every character before the offset,
                    // starting at the beginning of the file.
                    readSize = offset * 2;
                }
            }
            int readNum = 0;
            int len = 0;
            byte[] byteBuffer = new byte[readSize];
            while (readNum < readSize) {
                // Reads at most chunkSize bytes per pass; a read may return fewer, and readNum
                // tracks the total.
                int length = readSize - readNum < chunkSize ? (readSize - readNum) : chunkSize;
                byte[] temp = new byte[length];
                len = is.read(temp);
                if (-1 == len) break;
                System.arraycopy(temp, 0, byteBuffer, readNum, len);
                readNum += len;
            }
            if (is != null) {
                is.close();
            }

            if (is != null) {
                is.close();
            }
            // A read cut short by the end of the file leaves textBlocks null.
            if (readNum == readSize)
                textBlocks = decodeBlocks(byteBuffer);
        } catch (Exception e) {
            Logger.f("read exception:" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return textBlocks;
    }


    /**
     * 字节跳过
     *
     * @param len
     * @throws Exception
     */
    private void skipBytes(InputStream is, int len) throws Exception {
        // Converts characters to bytes and discards them in reads until done or the stream ends.
        int toBeRead = len * 2;
        while (toBeRead > 0) {
            int num = is.read(new byte[toBeRead]);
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
                // Bytes combine low byte first into one char; the pair 0xFF 0xFE and the carriage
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
