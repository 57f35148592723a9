/*
 * Uses the same key names and success code 200 as ApiRequest, but on top of AuthRequest. They are
 * set in the constructor, so they are in place before a subclass calls upload.
 */
package com.talnoria.tapRead.api.base;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AuthRequest;

public abstract class UploadRequest extends AuthRequest {
    public UploadRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);

        codeKey = "code";
        msgKey = "message";
        dataKey = "data";
        successCode = 200;
    }
}
