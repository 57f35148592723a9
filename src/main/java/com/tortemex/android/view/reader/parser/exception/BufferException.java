/*
 * Exception raised by the buffer readers, carrying an integer code for the failing read direction
 * plus optional chapter position data that setChapterInfo stores and getCN, getCO and getCT
 * return.
 */
package com.tortemex.android.view.reader.parser.exception;

import com.tortemex.android.common.exception.TDException;

public class BufferException extends TDException {
    public static final int OTHER_ERROR = 0;
    /**
     * BACK_ERROR shares the value 0 with OTHER_ERROR, so a code of 0 stands for either.
     */
    public static final int BACK_ERROR = 0;
    public static final int FORWARD＿ERROR = 2;

    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 unless the (String, int) constructor is used; errorMessage likewise stays empty for
     * the other constructors.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    private int cn = 0; // 阅读位置章节
    private int co = 0; // 阅读位置偏移量
    private int ct = 0; // 已经读到的哪一章节

    public BufferException() {
        super();
    }

    public BufferException(String detailMessage) {
        super(detailMessage);
    }

    public BufferException(String detailMessage, int code) {
        super(detailMessage);
        this.errorCode = code;
        this.errorMessage = detailMessage;
    }

    public BufferException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置章节索引信息。
     * 
     * @param index
     *            章节号
     * @param offset
     *            阅读位置偏移量
     * @param currentIndex
     *            当前书籍已下载到的章节号
     */
    public void setChapterInfo(int index, int offset, int currentIndex) {
        cn = index;
        co = offset;
        ct = currentIndex;
    }

    public int getCN() {
        return this.cn;
    }

    public int getCO() {
        return this.co;
    }

    public int getCT() {
        return this.ct;
    }
}
