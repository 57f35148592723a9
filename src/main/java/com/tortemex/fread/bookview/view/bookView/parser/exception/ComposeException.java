/*
 * Signals a layout failure. The message goes only to the superclass, because no constructor
 * assigns errorMessage.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.melrevia.common.exception.CustomException;

/**
 * 排版时异常
 *
 */
public class ComposeException extends CustomException
{

	private static final long serialVersionUID = 1L;
	
	
	private String errorMessage = "";

	public ComposeException()
	{
		super();
	}
	
	public ComposeException(String str)
	{
		super(str);
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
}
