/*
 * Declares a way to release something and to ask whether that already happened.
 */
package com.tortemex.audiobooklib.config;

public interface Disposable {

  void dispose();

  boolean isDisposed();

}
