/*
 * Builds request headers: a session cookie and an X-Client string that describes the device, app
 * version, language and user. It also builds a parameter map with the same session id, version and
 * username. Every call reads the stored sessionKey preference again, so a changed session shows up
 * in the next build. getDefaultHeaders and getClientInfo both pass false, which leaves the device
 * identifier fields empty.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.VisitorStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器请求头
 */

public class HttpHeaders {

    public static Map<String, Object> getDefaultHeaders() {
        return getHeaders(false);
    }

    public static Map<String, Object> getUserParams() {
        Map<String, Object> param = new HashMap<>();
        param.put("sessionid", PreferenceUtils.getString("sessionKey"));
        param.put("version", AppConfig.getVersionTag());
        param.put("username", VisitorStore.getUsername());
        return param;
    }

    public static String getClientInfo() {
        return buildClientInfo(false);
    }

    /**
     * The flag only decides whether imei, imsi and mac are filled in; the cookie is built the same
     * way either way.
     */
    public static Map<String, Object> getHeaders(boolean useUnneededInfo) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"));
        headers.put("X-Client", buildClientInfo(useUnneededInfo));
        return headers;
    }

    public static String buildClientInfo(boolean fullInfo) {
        // These stay empty when the flag is false or encoding fails, yet every key is still
        // written, e.g. "imei=;".
        String encodedSysVer = "";
        String encodedPhoneModel = "";
        String imei = "";
        String mac = "";
        String imsi = "";
        try {
            // URL-encoding stops spaces or ';' in the value from breaking the field layout. Java
            // always supports UTF-8, so the catch is not expected to run.
            encodedSysVer = URLEncoder.encode(CommonUtils.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            encodedPhoneModel = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Width and height joined by '*', e.g. "1080*1920".
        String screenSize = CommonUtils.getScreenWidth() + "*" + CommonUtils.getScreenHeight();
        if (fullInfo) {
            imei = CommonUtils.getImei();
            imsi = CommonUtils.getImsi();
            mac = CommonUtils.getMacAddress();
        }
        String androidId = CommonUtils.getAndroidId();
        String version = AppConfig.getVersionTag();
        String username = VisitorStore.getUsername();
        StringBuilder client = new StringBuilder();
        client.append("sv=").append(encodedSysVer).append(";");
        client.append("pm=").append(encodedPhoneModel).append(";");
        client.append("ss=").append(screenSize).append(";");
        client.append("imei=").append(imei).append(";");
        client.append("imsi=").append(imsi).append(";");
        client.append("mac=").append(mac).append(";");
        client.append("androidId=").append(androidId).append(";");
        client.append("version=").append(version).append(";");
        client.append("sysLanguage=").append(LocaleConverter.getLocaleName());
        // This separator belongs to sysLanguage, so every field, including the last one, ends with
        // ';'.
        client.append(";");
        client.append("username=").append(username).append(";");
        return client.toString();
    }

}
