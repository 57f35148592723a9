/*
 * Sets up app-wide state when the process starts. onCreate publishes the instance in the static
 * globalContext and works out the analytics channel, either from the cached preference or by
 * parsing the packed market string. It then starts MobclickAgent and creates the UserManager and
 * CustomException. Activities register and unregister themselves through addActivityToMap and
 * removeActivity, and exit() finishes whichever are still reachable before ending the process.
 * setBookInfo must only be called after onCreate, because customException is assigned there.
 */
package com.tortemex.android.common.application;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tortemex.android.common.PackerNg;
import com.tortemex.android.common.exception.CustomException;
import com.tortemex.android.common.manager.UserManager;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.UpdateWarnInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @hide 客户端全局Application类
 */

public class IfengApplication extends Application {
    /**
     * Assigned in onCreate and null before it; RequestBean.addSid reaches the UserManager through
     * this field, so it depends on onCreate having run.
     */
    public static IfengApplication globalContext = null;
    private static UpdateWarnInfo updateWarnInfo = null;
    public static boolean fullSrc = false;
    public static byte[] tkp = null;
    private UserManager userManager = null;
    /**
     * Keys come from Activity.toString(), so add and remove must produce the same string for one
     * activity. Soft references let the collector reclaim an activity, and exit() skips any that
     * were cleared.
     */
    private final HashMap<String, SoftReference<Activity>> activityMaps = new HashMap<String, SoftReference<Activity>>();
    private CustomException customException = null;

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        //友盟统计用户使用使用信息
        String umengVersion = null;
        // getYoumeng stores versionyoumeng on the first launch, so later launches read the cached
        // value and skip parsing the market string.
        if (TextUtils.isEmpty(ToolsPreferences
                .getPreferences("versionyoumeng"))) {
            umengVersion = getYoumeng(PackerNg.getMarket(this));
        } else {
            umengVersion = ToolsPreferences
                    .getPreferences("versionyoumeng");
        }
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", umengVersion));
        createUserManager();
        customException = new CustomException();
    }

    /**
     * 设置阅读bookInfo
     *
     * @param info
     */
    public void setBookInfo(BookInfo info) {
        // customException is only created in onCreate; calling this earlier throws a
        // NullPointerException.
        customException.setBookInfo(info);
    }

    /**
     * 向APP中添加，打开过得activity,用户退出时，释放
     *
     * @param activity
     */
    public void addActivityToMap(Activity activity) {
        activityMaps.put(activity.toString(),
                new SoftReference<Activity>(activity));
    }

    /**
     * 移除已经关闭了的activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        activityMaps.remove(activity.toString());
    }

    /**
     * 退出程序时执行，关闭所有记录的界面，关闭系统
     */
    public void exit() {
        Iterator<Map.Entry<String, SoftReference<Activity>>> iterator = activityMaps
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SoftReference<Activity>> entry = iterator.next();
            SoftReference<Activity> activityReference = entry.getValue();
            // The soft reference may already be cleared, which yields null, so only live
            // activities are finished.
            Activity activity = activityReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityMaps.clear();
        // Analytics is told about the shutdown before System.exit, because nothing after exit(0)
        // runs.
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }


    /**
     * 创建userManager管理用户相关操作
     */
    public void createUserManager() {
        userManager = new UserManager();
    }

    /**
     * Falls back to creating a manager when createUserManager has not run yet, so callers never
     * receive null.
     */
    public UserManager getUserManager() {
        if (userManager != null) {
            return userManager;
        } else {
            userManager = new UserManager();
            return userManager;
        }
    }

    /**
     * Created lazily on first access; the same instance is then shared through this static field.
     */
    public static UpdateWarnInfo getUpdateWarnInfo() {
        if (updateWarnInfo == null) {
            updateWarnInfo = new UpdateWarnInfo();
        }
        return updateWarnInfo;
    }

    /**
     * 停止更新提示
     */
    public static void stopUpdateTip() {
        // Only clears an instance that already exists; it never creates one.
        if (updateWarnInfo != null) {
            updateWarnInfo.clear();
        }
    }

    /**
     * 解析渠道名，保存版本号和友盟渠道
     *
     * @param versionName
     * @return
     */
    private String getYoumeng(String versionName) {
        // "1" is the default channel, returned when the market string is empty, has no underscore,
        // or has nothing after the underscore.
        String youmeng = "1";
        if (TextUtils.isEmpty(versionName)) {
            ToolsPreferences.setPreferences("versioncode", "1");
            ToolsPreferences
                    .setPreferences("versionyoumeng", "1");
        } else {
            // The string is split at the first underscore. For example "12_store" stores
            // versioncode "12" and returns "store". "_store" stores versioncode "1". "12_" stores
            // and returns "1". "12_a_b" returns "a_b".
            if (versionName.contains("_")) {//versionName由code_youmeng组成
                int pos = versionName.indexOf("_");
                String code = versionName.substring(0, pos);
                youmeng = versionName.substring(pos + 1);
                if (!TextUtils.isEmpty(code)) {
                    ToolsPreferences.setPreferences("versioncode",
                            code);
                } else {
                    ToolsPreferences.setPreferences("versioncode",
                            "1");
                }
                if (!TextUtils.isEmpty(youmeng)) {
                    ToolsPreferences.setPreferences(
                            "versionyoumeng", youmeng);
                } else {
                    youmeng = "1";
                    ToolsPreferences.setPreferences(
                            "versionyoumeng", "1");
                }
            } else {
                ToolsPreferences.setPreferences("versioncode", "1");
                ToolsPreferences
                        .setPreferences("versionyoumeng", "1");
            }
        }
        return youmeng;
    }
}
