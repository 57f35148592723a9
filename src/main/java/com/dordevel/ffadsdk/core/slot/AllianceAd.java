/*
 * Holds one ad source parsed from a JSON object: its index, type, material and action URL lists,
 * request URL and icon text. The "atype" value picks what else is read. Types 0 and 2 take HTML or
 * code content plus a style, and type 1 reads an SdkInfo whose timeout replaces the default.
 */
package com.dordevel.ffadsdk.core.slot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllianceAd {
    private int index;
    private int adType;
    private ArrayList<String> materialUrls;
    private ArrayList<String> activeUrls;
    private String reqUrl;
    private String iconText;
    private SdkInfo sdkInfo;
    /**
     * Stays 1000 for non-SDK types; atype 1 overwrites it, with 0 when "vto" is absent, since
     * optInt defaults to 0.
     */
    private int timeout = 1000;
    private String style;
    private String content = "";


    public AllianceAd(JSONObject slot) {
        index = slot.optInt("index");
        adType = slot.optInt("atype");
        materialUrls = parseStringArray(slot.optJSONArray("murls"));
        activeUrls = parseStringArray(slot.optJSONArray("acurls"));
        reqUrl = slot.optString("requrl");
        iconText = slot.optJSONObject("icon").optString("text");

        // Any other atype leaves content empty and both style and sdkInfo null.
        if (adType == 0){
            content = slot.optString("html");
            style = slot.optString("style");

        }
        else if (adType == 1){
            sdkInfo = new SdkInfo(slot.optJSONObject("sdk"));
            this.timeout = sdkInfo.getTimeout();
        }
        else if (adType == 2){
            content = slot.optString("code");
            style = slot.optString("style");
        }

    }

    /**
     * Copies elements in order; an element that makes getString throw is skipped, so the list can
     * be shorter than the array.
     */
    private ArrayList parseStringArray(JSONArray strings) {

        ArrayList list = new ArrayList();
        for (int i = 0; i < strings.length(); i++) {
            try {
                list.add(strings.getString(i));
            } catch (JSONException ignored) {
            }
        }
        return list;
    }

    public int getAdType() {
        return adType;
    }

    public String getContent() {
        return content;
    }

    public String getIconText() {
        return iconText;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<String> getMaterialUrls() {
        return materialUrls;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getStyle() {
        return style;
    }

    public int getTimeout() {
        return timeout;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public ArrayList<String> getActionUrls() {
        return activeUrls;
    }
}
