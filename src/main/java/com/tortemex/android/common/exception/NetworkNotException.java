/*
 * TDException subclass for an unavailable network, always with a fixed message.
 */
package com.tortemex.android.common.exception;

public class NetworkNotException extends TDException
{

	private static final long serialVersionUID = 1L;

	public NetworkNotException()
	{
		super("NetworkNotAvailableException");
	}
}
