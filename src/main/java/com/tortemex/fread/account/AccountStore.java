/*
 * Keeps the user's blockchain account addresses in preferences as one string, keyed by the
 * username. Every read and write first reloads the current username into the shared static field,
 * so a change of user between calls switches which list is used. Additions prepend to the string;
 * removal splits it, rebuilds it without the address and saves it. Also checks the storage
 * permission on Android 6.0 and later.
 */
package com.tortemex.fread.account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.PermissionUtils;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

public class AccountStore {
    /**
     * Set once at class load and overwritten by refreshUsername on each store call; it is the
     * preference key for the account string.
     */
    public static String username = currentUsername();
    public static String storagePath = CommonUtils.getStorageRootPath() + "/bookapp/blockaccount";

    // Accounts are kept per user as one "|"-separated preference value
    public static String getAccounts(){
        refreshUsername();
        Log.e("sessionKey", username);
        String accountStr = PreferenceUtils.getValue(username);
        return accountStr;
    }

    private static void refreshUsername(){
        username = currentUsername();
    }

    // No user info (nobody logged in yet) reads as the empty name.
    private static String currentUsername(){
        com.tortemex.fread.commonlib.model.UserInfo info = new UserInfoStore().getUserInfo();
        return info == null || info.getUsername() == null ? "" : info.getUsername();
    }

    public static String addAccount(String address){
        refreshUsername();
        String accountStr = getAccounts();
        // Presence is a substring test on the whole stored value; when it matches, nothing is
        // saved and the current value is returned.
        if (accountStr.contains(address)) {
            return getAccounts();
        }
        String newAccountStr;
        if (accountStr == null || accountStr.equals("") || accountStr.contains(address)) {
            newAccountStr = address;
        } else {
            // New addresses go first: stored "a|b" plus "c" saves "c|a|b".
            newAccountStr = address + "|" + accountStr;
        }
        PreferenceUtils.saveValue(username, newAccountStr);
        return getAccounts();
    }

    public static String removeAccount(String address){
        List<String> accountList = splitAccounts(getAccounts());
        Log.e("sessionKey", "sessionKey");
        String accountStr =  removeFromList(accountList, address);
        return accountStr;
    }

    /**
     * Re-joins the kept entries with "|" and drops each entry equal to removeAddress, e.g. [a, b,
     * c] without b saves "a|c"; the return value is re-read from preferences.
     */
    public static String removeFromList(List<String> accountList, String removeAddress){
        refreshUsername();
        String newAccountStr = "";
        for (int i = 0; i < accountList.size(); i++) {
            String address = accountList.get(i);
            if (address.equals(removeAddress)) {
                continue;
            }
            newAccountStr += address;
            if (i != accountList.size()-1) {
                newAccountStr += "|";
            }
        }
        PreferenceUtils.saveValue(username, newAccountStr);
        return getAccounts();
    }

    public static List<String> splitAccounts(String accountStr){
        // The pipe sits in a character class because a bare "|" is regex alternation; an empty
        // string splits into one empty entry, and Arrays.asList gives a fixed-size list.
        return Arrays.asList(accountStr.split("[|]"));
    }

    public static boolean checkStoragePermission(Activity activity, AccountInfo account){
        try {
            // Below API 23 permissions are granted at install, so this returns true; on newer
            // versions a missing grant starts a request and returns false, so the caller must try
            // again after the user answers. Exceptions also give false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestStoragePermission(activity);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
