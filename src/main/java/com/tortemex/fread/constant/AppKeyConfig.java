/*
 * Holds the app's third-party platform ID and key as mutable static strings.
 */
package com.tortemex.fread.constant;

public class AppKeyConfig {

    //应用在第三方平台注册的ID
    public static String  APP_ID = "YOUR_APP_ID";
    //对应的应用密钥
    public static String  APP_KEY = "YOUR_APP_KEY";

}
