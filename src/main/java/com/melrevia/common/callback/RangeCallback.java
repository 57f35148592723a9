package com.melrevia.common.callback;

/**
 * A {@link ResultCallback} that also hears the progress of a transfer: bytes done out of the total.
 */
public interface RangeCallback<T> extends ResultCallback<T> {

    void onRange(long totalSize, long currentSize);
}
