/*
 * One callback method, taking no arguments, signalling that some work has finished.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

public interface CompleteListener {

    void onComplete();
}
