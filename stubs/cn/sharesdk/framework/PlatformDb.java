// Stand-in for the ShareSDK sign-in record (not served): never holds a user.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
