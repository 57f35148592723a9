/*
 * Parses a JSON response string into an app id and one AdSlot for each element of its "ads" array,
 * kept in array order. Malformed JSON and slot parse errors reach the caller as JSONException.
 */
package com.dordevel.ffadsdk.core.slot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

    private String appId = "";
    private ArrayList<AdSlot> adList = new ArrayList<>();

    public AdResponse(String response) throws JSONException {
        try {
            JSONObject obj = new JSONObject(response);
            // optString yields an empty string when "appid" is absent.
            appId = obj.optString("appid");
            JSONArray ads = obj.optJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                adList.add(new AdSlot(ads.optJSONObject(i)));
            }
        } catch (JSONException e) {
            throw e;
        }
    }

    public String getAppId() {
        return appId;
    }

    public ArrayList getAdList() {
        return adList;
    }
}
