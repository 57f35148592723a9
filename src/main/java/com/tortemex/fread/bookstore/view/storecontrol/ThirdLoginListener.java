/*
 * Single callback method taking a platform type string and a token string.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

public interface ThirdLoginListener {

    /**
     * 第三方登录结果返回
     */
    void thirdlogin(String pfType, String atToken);
}
