/*
 * Base for the JSON API requests: it sets the response key names "code", "message" and "data" and
 * the success code 200 before the subclass constructor issues its request.
 */
package com.talnoria.tapRead.api.base;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.RequestBase;

public abstract class ApiRequest extends RequestBase {

    public ApiRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);

        codeKey = "code";
        msgKey = "message";
        dataKey = "data";
        successCode = 200;
    }
}
