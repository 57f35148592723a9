/*
 * Holds process-wide static ad state: the app id and context recorded by init, an optional channel
 * name, an enabled switch and a packageAllowed flag. Either init overload stores the values, turns
 * on HTTPS support in Baidu's AdSettings, marks initialized and starts a config load whose result
 * is ignored, then fetches a JSON list of package names. packageAllowed is set true only inside
 * that fetch's success callback, so reading it right after init can still give false.
 */
package com.dordevel.ffadsdk;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.ConfigLoader;
import com.dordevel.ffadsdk.common.StringCallback;
import com.dordevel.ffadsdk.config.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdk  {

    /**
     * Set only by initCore; null until one of the init overloads has run.
     */
    private static Context appContext;

    private static String appId;
    public static boolean initialized;
    public static boolean packageAllowed;


    /**
     * Defaults to true and changes only through setEnabled.
     */
    private static boolean enabled=true;
    public static void setEnabled(boolean enabled) {
        AdSdk.enabled = enabled;
    }

    /**
     * initialized is set before the config load reports back, so it means init was called, not
     * that loading worked; both callbacks are empty, so the loaded text and any error are dropped.
     */
    private static void initCore( Context context,String appid){
        appId=appid;
        appContext=context;
        AdSettings.setSupportHttps(true);
        initialized=true;
        ConfigLoader.loadConfig(context, ServerUrls.getLogUrl(), new StringCallback() {
            @Override
            public void onSuccess(String str) {

            }

            @Override
            public void onError(Exception e) {

            }
        });


    }
    public static String getAppId(){
        return  appId;
    }


    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Set only by the three-argument init, after the package check has started; stays null with
     * the two-argument overload.
     */
    private static String channel;
    public static String getChannel() {
        return channel;
    }

    /**
     * 初始化
     */
    public static void init(Context context, String appId) {
        initCore(context, appId);
        checkPackage(context);
    }

    /**
     * 初始化
     */
    public static void init(Context context, String appId,String channelName) {
        initCore(context, appId);
        checkPackage(context);
        channel=channelName;

    }

    public static Context getContext(){
        return  appContext;
    }


    private static void checkPackage(final Context context){
        String url = com.tortemex.fread.config.ServerSetting.url("https://static.example/cl/ff/app.json");
        ConfigLoader.fetchJson(context,url, null, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject config = new JSONObject(result);
                    JSONArray packageArr = config.optJSONArray("packageName");
                    // optJSONArray gives null when "packageName" is missing or not an array;
                    // length() then throws and the empty catch swallows it, so a missing, empty or
                    // unparsable list leaves packageAllowed unchanged.
                    if (packageArr.length() <= 0) return;
                    String curPctName = AdUtils.getPackageName(context);
                    for(int i=0;i<packageArr.length();i++){
                        String pct = packageArr.getString(i);
                        // Exact, case-sensitive match; the first hit sets the flag and ends the
                        // loop, and no path sets it back to false.
                        if (pct.equals(curPctName)){
                            packageAllowed= true;
                            break;
                        }
                    }

                }catch (Exception e) {}
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

}
