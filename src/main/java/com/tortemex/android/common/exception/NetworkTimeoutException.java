/*
 * TDException subclass for a network timeout, with a fixed message.
 */
package com.tortemex.android.common.exception;

public class NetworkTimeoutException extends TDException
{

	private static final long serialVersionUID = 1L;

	public NetworkTimeoutException()
	{
		super("NetworkTimeoutException");
	}

}
