package com.talnoria.tapRead.model;

import org.json.JSONObject;

/**
 * One story category of the server's list ("id", "name"); check marks the one shown selected.
 */
public class FYCategoryBean {
    private String id;
    private String name;
    private boolean check;

    public FYCategoryBean(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            name = object.optString("name");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
