/*
 * Singleton that opens a URL. jump keeps the application context and the URL in fields, then
 * starts FFWebActivity with the URL in the jumpUrl extra. innerJump is set to true on every call,
 * so that in-app path is the one taken. The fields are shared across calls on the single instance
 * and are overwritten on each jump.
 */
package com.dordevel.ffadsdk.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dordevel.ffadsdk.AdViews.Activity.FFWebActivity;

public class JumpManager {
    private volatile static JumpManager instance = null;

    private JumpManager(){}

    /**
     * The instance is created lazily on the first call and returned on every later one.
     */
    public static JumpManager getInstance(){
        if(instance == null){
            instance = new JumpManager();
        }
        return instance;
    }

    private Context context = null;
    private String jumpUrl = null;
    private Boolean innerJump = true ;

    public void jump(Context context, String jumpUrl){
        // The field keeps only the application context, so the singleton does not hold on to an
        // activity. The launch itself uses the context that was passed in.
        this.context = context.getApplicationContext();
        this.jumpUrl = jumpUrl;

        // always opens inside the app
        innerJump = true;
        if (innerJump){
            Intent intent = new Intent();
            // The URL travels under the jumpUrl extra key, so whatever reads it must use that same
            // key.
            intent.putExtra("jumpUrl", this.jumpUrl);
            intent.setClass(context, FFWebActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Logger.logDebug("ffadsdk inner jump"+"context == "+context+"jumpUrl == "+jumpUrl);
            context.startActivity(intent);
        } else {
            Logger.logDebug("ffadsdk 外部跳转");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(this.jumpUrl);
            intent.setData(content_url);
            //resolveActivity用于获取匹配当前intent的activity方法是否存在。
            //未判断的话，有可能手机中未安装浏览器导致程序崩溃
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Logger.logDebug("componentName = " + intent.resolveActivity(context.getPackageManager()).getClassName());
                context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                Toast.makeText(context.getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sets innerJump from whether the stored URL contains isInner. jump must have set jumpUrl
     * first, or contains is called on null and throws.
     */
    private void parseInnerFlag() {
        if (jumpUrl.contains("isInner")){
            innerJump = true;
        }else {
            innerJump = false;
        }
    }
}
