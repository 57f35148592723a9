// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

import android.os.Handler;
import android.os.Looper;

/** Runs a stand-in's "no ad" answer on the main looper, as the real SDK answers asynchronously. */
public final class NoAd {
    public static final String MESSAGE = "no ad";

    private NoAd() {
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
