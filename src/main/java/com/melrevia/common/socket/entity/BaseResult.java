package com.melrevia.common.socket.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Server reply to a command: an error code (see ERROR_CODE) and optional extra values, such as
 * userCount and robotCount for the user-count command. Numbers in extraData come from Gson as
 * Double.
 */
public class BaseResult {

    private Integer errorCode;
    private String msg;
    private Map<String, Object> extraData;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getExtraData() {
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
        }
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }
}
