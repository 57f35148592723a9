/*
 * Sorts the running build into five fixed channel lists and stores a book-detail scheme for some
 * channels. Each isInGroup check reads AppConfig's user-session key and channel. It requires the
 * key to equal "app" and the channel to be non-null, then scans its own array for an exact match
 * and returns false if it finds none. The checks only read AppConfig and share no mutable state,
 * so callers may use them in any order. openActiveScheme keeps its result in PreferenceUtils under
 * the key "Active_Scheme".
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.commonlib.external.AppConfig;

/**
 * 按渠道分组，并为指定渠道设置激活书籍 scheme
 */
public class ActiveSchemeUtils {


    /**
     * The group arrays are private and never changed here. Membership is decided only by
     * String.equals against each element, so an entry must match the channel exactly, including
     * case.
     */
    private static String groupA[] = {"","",""
            ,"","","","",""
            ,"",""};

    private static String groupB[] = {"","",""
            ,"","","","",""
            ,"",""};

    private static String groupC[] = {"","",""
            ,"","","",""
            ,"","",""};

    private static String groupD[] = {"","",""
            ,"","","","",""
            , "",""};

    private static String groupE[] = {"","","",""
            ,"","","","",""
            ,""};


    /**
     * 判断是否属于组D
     */
    public static boolean isInGroupD() {
        // The literal comes first, so a null session key gives false instead of throwing.
        if ("app".equals(AppConfig.getUserSessionKey()) ) {
            // The null check guards the contains call, which would throw on a null channel; the
            // equals calls below take the channel as argument and would not.
            if (AppConfig.getChannel()!=null && AppConfig.getChannel().contains("")) {
                String[] channel = groupD;
                // The scan returns on the first matching element, so a duplicate entry in a group
                // does not change the result.
                for (int i = 0; i < channel.length; i++) {
                    if (channel[i].equals(AppConfig.getChannel())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isInGroupA() {
        if ("app".equals(AppConfig.getUserSessionKey())) {
            if (AppConfig.getChannel()!=null && AppConfig.getChannel().contains("")) {
                String[] channel = groupA;
                for (int i = 0; i < channel.length; i++) {
                    if (channel[i].equals(AppConfig.getChannel())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isInGroupE() {
        if ("app".equals(AppConfig.getUserSessionKey())) {
            if (AppConfig.getChannel()!=null && AppConfig.getChannel().contains("")) {
                String[] channel = groupE;
                for (int i = 0; i < channel.length; i++) {
                    if (channel[i].equals(AppConfig.getChannel())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Gives false for any session key other than "app" without reading the channel. Otherwise it
     * gives true only when the channel equals the literal on the next check.
     */
    public static boolean isEmptySchemeId() {
        if (!"app".equals(AppConfig.getUserSessionKey())) {
            return false;
        }
        if ("".equals(AppConfig.getChannel())) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否属于组B
     */
    public static boolean isInGroupB() {
        if ("app".equals(AppConfig.getUserSessionKey())) {
            if (AppConfig.getChannel()!=null && AppConfig.getChannel().contains("")) {
                String[] channel = groupB;
                for (int i = 0; i < channel.length; i++) {
                    if (channel[i].equals(AppConfig.getChannel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否属于组C
     */
    public static boolean isInGroupC() {

        // The early return has the same effect as the nested ifs in the other group checks: any
        // other session key gives false.
        if (!"app".equals(AppConfig.getUserSessionKey())) {
            return false;
        }

        if (AppConfig.getChannel()!=null && AppConfig.getChannel().contains("")) {
            String[] channel = groupC;
            for (int i = 0; i < channel.length; i++) {
                if (channel[i].equals(AppConfig.getChannel())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 打开激活书籍
     */
    public static void openActiveScheme(){
        // The branches are tested in order, and only the first one that matches writes a scheme.
        // If no branch matches, nothing is written and any value already stored under
        // "Active_Scheme" stays as it was.
        if ("".equals(AppConfig.getChannel())) {
            PreferenceUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3056365");
        } else if ("".equals(AppConfig.getChannel())){
            PreferenceUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3045590");
        } else if ("".equals(AppConfig.getChannel())){
            PreferenceUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3181611");

        } else if ("".equals(AppConfig.getChannel())){
            PreferenceUtils.putString("Active_Scheme", "fread://fyreader?type=bookDetail&id=3050953");
        }

    }

}
