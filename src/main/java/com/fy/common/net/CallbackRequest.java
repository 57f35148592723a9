package com.fy.common.net;

import android.app.Activity;

import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.mvp.MvpAppCompatActivity;

/**
 * Base of the com.fy requests: a program RequestBase whose answer goes to a RequestCallback.
 * The parsed data reaches onSuccess; a non-success code or a failed call reaches onFailure with
 * the server's or the transport's message (no toast of its own then).
 */
public abstract class CallbackRequest extends RequestBase {

    protected final RequestCallback requestCallback;

    public CallbackRequest(Activity activity, RequestCallback callback) {
        // RequestBase ties the call to the activity's lifecycle and needs an MVP activity for it.
        super(activity instanceof MvpAppCompatActivity ? activity : null, null);
        this.requestCallback = callback;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code == successCode) {
            return false;
        }
        if (requestCallback != null) {
            requestCallback.onFailure(message);
        }
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (requestCallback != null) {
            requestCallback.onSuccess(response);
        }
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (requestCallback != null) {
            requestCallback.onFailure(message);
        }
        return true;
    }
}
