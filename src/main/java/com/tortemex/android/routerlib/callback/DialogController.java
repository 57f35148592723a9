/*
 * Show and close pair that AdPlatform.showBanner takes as an argument.
 */
package com.tortemex.android.routerlib.callback;

public interface DialogController {

    void show();

    void close();
}
