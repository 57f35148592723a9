/*
 * Declares third-party login and payment calls, each taking a window name.
 */
package com.tortemex.android.view.bookstore;

public interface JavaToJs {

	public void thirdlogin(String loginType, String windowName);

	public void weixinpay(String windowName);
}
