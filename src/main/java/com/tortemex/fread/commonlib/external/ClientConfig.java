package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.commonlib.httpservice.HttpHeaders;

/**
 * The X-Client description of this device and app, as the HTTP headers send it.
 */
public class ClientConfig {

    public static String getClientInfo() {
        return HttpHeaders.getClientInfo();
    }
}
