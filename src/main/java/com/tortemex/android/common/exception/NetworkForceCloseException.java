/*
 * TDException subclass for a forcibly closed network connection, with an optional message.
 */
package com.tortemex.android.common.exception;

public class NetworkForceCloseException extends  TDException
{
	private static final long serialVersionUID = 1L;

	public NetworkForceCloseException()
	 {
		 super();
	 }
	 
	 public NetworkForceCloseException(String name)
	 {
		 super(name);
	 }

}
