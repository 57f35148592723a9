/*
 * Plain mutable holder: each of the three fields has a getter and a setter that pass the value
 * through unchecked, so a field stays null until it is set, and null or empty values are kept as
 * given.
 */
package com.tortemex.fread.usercenter.model;

/**
 * A reading preference (/api/user/preference "preferenceInfo"): name, id and picture.
 */
public class PreferenceInfo {

    private String name;
    private String preferenceId;
    private String picUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
