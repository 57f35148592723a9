/*
 * Reports a failure while pre-loading book content. It carries an error code, an optional message,
 * and the chapter number and offset the reader should be sent to. Only the message-and-code
 * constructor sets errorCode and errorMessage; the other constructors keep OTHER_ERROR and an
 * empty message. The chapter and offset stay 0 until setChapterInfo is called.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.melrevia.common.exception.CustomException;

public class BufferException extends CustomException {

	private static final long serialVersionUID = 1L;
	public static final int BACK_ERROR=0;
	public static final int FORWARD＿ERROR=2;
	public static final int OTHER_ERROR=0;

	private int errorCode = OTHER_ERROR;

	private String errorMessage = "";

	/**
	 * 发生预加载错误时所在的章节
	 */
	private int chapterNum = 0;

	private int chapterOffset = 0;

	public BufferException() {

	}

	public BufferException(String str) {
		super(str);
	}

	public BufferException(String errorMessage, int errorCode) {
		super(errorMessage);
		this.errorCode=errorCode;
		this.errorMessage=errorMessage;
	}

	public BufferException(String str, Throwable e) {
		super(str, e);
	}


	/**
	 *
	 * @return 当预加载失败时，引导用户打开的chapterNum
	 */
	public int getCN() {
		return chapterNum;
	}

	/**
	 * 当预加载失败时，引导用户打开的chapterOffset
	 * @return
	 */
	public int getCO() {
		return chapterOffset;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets the values that getCN and getCO return to the code that handles the exception.
	 */
	public void setChapterInfo(int cn, int co) {
		this.chapterNum = cn;
		this.chapterOffset = co;
	}

}
