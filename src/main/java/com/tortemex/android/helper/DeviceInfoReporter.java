/*
 * Sends a one-time analytics event describing the device. reportDeviceInfo checks and then sets a
 * preference flag so that later calls return early. It picks one of two event names depending on
 * whether an Android ID is available, and attaches a single "device_info" entry built by
 * buildDeviceInfo.
 */
package com.tortemex.android.helper;

import android.content.Context;

import com.melrevia.common.ui.DeviceUtils;
import android.text.TextUtils;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DeviceInfoReporter {
    private static final String EVENT_NO_DEVICE_ID = "IF_DEVICE_ID_TEST_NO";
    private static final String EVENT_HAS_DEVICE_ID = "IF_DEVICE_ID_TEST_HAS";

    public static void reportDeviceInfo(Context context) {
        // Any non-empty stored flag means the report was already attempted; the flag is written
        // before the event is sent, so the event is not sent again even if this attempt fails.
        if (!TextUtils.isEmpty(PreferenceUtils.getString("sp_test_flag"))) {
            return;
        }
        PreferenceUtils.putString("sp_test_flag", "sp_test_value");
        // Both branches send the same payload; only the event name records whether the Android ID
        // was empty.
        if (TextUtils.isEmpty(DeviceUtils.getAndroidId())) {
            HashMap<String, String> nodeEventMap = new HashMap<>();
            nodeEventMap.put("device_info", buildDeviceInfo());
            EventStatistics.onEvent(context, EVENT_NO_DEVICE_ID, nodeEventMap);
        } else {
            HashMap<String, String> nodeEventMap = new HashMap<>();
            nodeEventMap.put("device_info", buildDeviceInfo());
            EventStatistics.onEvent(context, EVENT_HAS_DEVICE_ID, nodeEventMap);
        }
    }

    /**
     * Builds a semicolon-terminated key=value string such as
     * "sv=...;pm=...;ss=1080*2340;imei=...;imsi=...;androidId=...;". Only the system version and
     * phone model are URL-encoded, and each falls back to "" if encoding throws; the other values
     * are inserted as returned.
     */
    private static String buildDeviceInfo() {
        String btv = "";
        try {
            btv = URLEncoder.encode(DeviceUtils.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String mac = "";
        try {
            mac = URLEncoder.encode(DeviceUtils.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String scr = DeviceUtils.getScreenWidth() + "*" + DeviceUtils.getScreenHeight();
        String deviceInfo = "sv=" + btv + ";pm=" + mac + ";ss=" + scr + ";imei=" + DeviceUtils.getImei()
                + ";imsi=" + DeviceUtils.getImsi() + ";androidId=" + DeviceUtils.getAndroidId() + ";";
        return deviceInfo;
    }


}
