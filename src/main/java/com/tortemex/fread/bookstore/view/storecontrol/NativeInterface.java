/*
 * Declares the calls that page script may make into the app: reading a version tag and locking
 * touch handling.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

/**
 * 接口类。Native为js调用原生所提供的接口对象。
 */
public interface NativeInterface {

    public String getVersion();

    public void lockTouchEvent();

}
