package com.tortemex.audiobooklib.config;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One delayed action on the main thread, shared by the audio screens; a new one replaces the
 * pending one and cancel drops it.
 */
public final class RxTimer {

    private static io.reactivex.disposables.Disposable pending;

    private RxTimer() {
    }

    public static void timer(long millis, final Runnable action) {
        cancel();
        pending = Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> action.run());
    }

    public static void cancel() {
        if (pending != null && !pending.isDisposed()) {
            pending.dispose();
        }
        pending = null;
    }
}
