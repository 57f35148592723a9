/*
 * Turns one slot object from the ad response into a list of AllianceAd entries. A slot whose
 * "type" is 2 is rewritten into a single direct entry at index 0, with atype 0 and an empty
 * request URL. Any other type expands each element of "alliances" into its own entry. The slot's
 * "style" is written into each entry's JSON before it is parsed, which changes the objects passed
 * in.
 */
package com.dordevel.ffadsdk.core.slot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dordevel.ffadsdk.core.AdErrorInfo;

public class AdSlot {
    private String adId = "";
    private String styleType = "";
    private String style = "";
    private ArrayList<AllianceAd> allianceList = new ArrayList<>();

    public AdSlot(JSONObject slot) throws JSONException {
        adId = slot.optString("adid");
        styleType = slot.optString("styletype");
        style = slot.optString("style");
        if (slot.optInt("type") == 2) {
            try {
                //不带联盟的情况包装成单一联盟广告
                slot.put("index", 0);
                slot.put("atype", 0);
                slot.put("requrl", "");
                slot.put("style", style);
                allianceList.add(new AllianceAd(slot));
            } catch (JSONException e) {
                throw e;
            }
        } else {
            //带联盟的情况解析为多个联盟广告
            JSONArray alliances = slot.optJSONArray("alliances");
            for (int i = 0; i < alliances.length(); i++) {
                // Writing style into the element first lets AllianceAd read it for atype 0 and 2
                // entries.
                alliances.optJSONObject(i).put("style", style);
                allianceList.add(new AllianceAd(alliances.optJSONObject(i)));
            }
        }
    }


    public String getAdId() {
        return adId;
    }

    public ArrayList getAllianceList() {
        return allianceList;
    }

    public String getStyle() {
        return style;
    }

    public String getStyleType() {
        return styleType;
    }

    public AdErrorInfo getCallback() {
        return null ;
    }
}
