package com.tortemex.android.activeapi;

import java.io.Serializable;

/**
 * Reply of /api/app/getApiUrl: {"scheme":..,"apiUrl":..} - a fread:// link to open at the next
 * home start (kept as Active_Scheme) and the path of the follow-up activation call.
 */
public class ActiveApiBean implements Serializable {

    private String scheme;
    private String apiUrl;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
