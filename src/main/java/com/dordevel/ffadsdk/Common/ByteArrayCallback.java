/*
 * Receives either the downloaded bytes or the exception that ended the operation.
 */
package com.dordevel.ffadsdk.common;

public interface ByteArrayCallback {


    public void onSuccess(byte[] result);

    public void onError(final Exception e);
}
