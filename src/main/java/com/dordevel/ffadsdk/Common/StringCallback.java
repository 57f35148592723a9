/*
 * Callback that gets a string result on success or the exception on failure.
 */
package com.dordevel.ffadsdk.common;

public interface StringCallback {


    public void onSuccess(String result);

    public void onError(final Exception e);
}
