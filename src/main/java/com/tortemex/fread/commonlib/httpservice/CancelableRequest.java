/*
 * Lets a holder stop its DownloadCall by disposing of it.
 */
package com.tortemex.fread.commonlib.httpservice;

import app.http.download.DownloadCall;

public class CancelableRequest {
    protected DownloadCall call;

    public void cancelRequest() {
        // A null or already-disposed call is left alone.
        if (null != call && !call.isDisposed()) {

            call.dispose();
        }
    }

}
