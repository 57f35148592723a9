/*
 * Receives integer progress codes; AdPlatform.showAd takes one as an argument.
 */
package com.tortemex.android.routerlib.callback;

public interface ProgressListener {

    void onProgress(int code);

}
