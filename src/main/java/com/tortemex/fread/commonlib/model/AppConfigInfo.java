package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The app configuration of /api/user/config. The answer is kept whole (getJson) and read by key,
 * since no caller names its fields.
 */
public class AppConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String json;

    public AppConfigInfo(JSONObject json) {
        this.json = json == null ? "{}" : json.toString();
    }

    public String getJson() {
        return json;
    }

    /** The text under key, or "" when absent. */
    public String getString(String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean getBoolean(String key) {
        try {
            return new JSONObject(json).optBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
