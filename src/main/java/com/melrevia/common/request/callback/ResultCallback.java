package com.melrevia.common.request.callback;

import com.melrevia.common.net.callback.RequestCallback;

/**
 * The name some screens use for {@link RequestCallback}; it adds nothing.
 */
public interface ResultCallback extends RequestCallback {
}
