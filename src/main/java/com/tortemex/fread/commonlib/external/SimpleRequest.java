/*
 * Request base without an activity: there is no lifecycle binding and no loading dialog.
 * postSimple posts with a null message, so code 152 is handled like any other error code.
 */
package com.tortemex.fread.commonlib.external;

import com.melrevia.common.callback.ResultCallback;

import java.util.Map;

public abstract class SimpleRequest extends RequestBase {
    public SimpleRequest(ResultCallback callback)
    {
        super(null, callback);
    }
    public void postSimple(String url, Map map) {
        this.post(url, map, null);
    }

    @Override
    protected void handleResponse(Object response) throws Exception {
        super.handleResponse(response);
    }
}
