/*
 * Generic callback that gets a typed result on success or the exception on failure.
 */
package com.dordevel.ffadsdk.common;

public interface ResultCallback<T> {
    public void onSuccess(T result);
    public void onError(final Exception e);
}
