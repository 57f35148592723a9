/*
 * Serializable holder for one ad entry: ids, style numbers, a VAST string and raw html. setHtml
 * also parses the html into a JSONObject kept in htmlModel.
 */
package com.dordevel.ffadsdk.Common.Model;

import com.dordevel.ffadsdk.common.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FFAdAdsBean implements Serializable {

    private String adid;
    private String html;
    private JSONObject htmlModel;
    private int styleid;
    private String vast;
    //样式类型
    private int styletype;
    //广告类型
    private int type;

    public String getAdid() {
        return adid;
    }

    public String getHtml() {
        return html;
    }

    public JSONObject getHtmlModel() {
        return htmlModel;
    }

    public int getStyleid() {
        return styleid;
    }

    public int getStyletype() {
        return styletype;
    }

    public void setStyletype(int styletype) {
        this.styletype = styletype;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVast() {
        return vast;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setHtml(String html) {
        // html is stored before parsing, so the raw text is kept even when parsing fails and
        // htmlModel becomes null.
        this.html = html;

        try {
            this.htmlModel = new JSONObject(this.html);
        } catch (JSONException e) {
            this.htmlModel = null;
            Logger.logDebug("htmlModel 解析失败");
        }
    }

    /**
     * This overwrites the parsed model directly; a later setHtml call replaces it with a fresh
     * parse.
     */
    public void setHtmlModel(JSONObject htmlModel) {
        this.htmlModel = htmlModel;
    }

    public void setStyleid(int styleid) {
        this.styleid = styleid;
    }

    public void setVast(String vast) {
        this.vast = vast;
    }
}
