/*
 * Posts session, username, password and sex to /api/user/active, tagged "ACTION_USER_ACTIVE". It
 * uses HttpHeaders.getHeaders(true) instead of the default headers. The values come from the
 * constructor and are sent unchanged on every load. The call is stored in the inherited call field
 * so it can be cancelled.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import app.download.observer.ParsedObserver;
import net.http.client.request.RequestBuilder;

import java.util.TreeMap;

public class UserActiveRequest extends CancelableRequest {
    private final String apiPath = "/api/user/active";

    private String session;
    private String username;
    private String password;
    private int sex;

    public UserActiveRequest(String session, String username, String password, int sex) {
        this.session = session;
        this.username = username;
        this.password = password;
        this.sex = sex;
    }

    public void load(LifecycleProvider lifecycle, ParsedObserver parsedObserver) {
        Logger.trace();
        // A TreeMap iterates its keys in sorted order: session, sex, username, userpwd, whatever
        // order they are put in.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("session", session);
        treeMap.put("username", username);
        // The password goes out under the key "userpwd", not "password".
        treeMap.put("userpwd", password);
        // sex is boxed as an Integer rather than converted to a string like the other values.
        treeMap.put("sex", sex);
        call = new RequestBuilder()
                .tag("ACTION_USER_ACTIVE")
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiPath)
                .params(treeMap)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getHeaders(true))
                .build();
        call.execute(parsedObserver);
    }
}
