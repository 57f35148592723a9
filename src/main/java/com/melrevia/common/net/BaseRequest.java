package com.melrevia.common.net;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the app's request base ({@link RequestBase}) that names its HTTP headers:
 * getHeaders gives the default headers, and subclasses add their own.
 */
public abstract class BaseRequest extends RequestBase {

    public BaseRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    /**
     * The headers sent with this request; by default the app's default headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, Object> defaults = HttpHeaders.getDefaultHeaders();
        if (defaults != null) {
            for (Map.Entry<String, Object> e : defaults.entrySet()) {
                headers.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return headers;
    }
}
