package com.dordevel.ffadsdk.core;

/**
 * One ad error. code is the SDK's own error code (10001..10014), source names the slot or
 * alliance index that failed, vendorCode is the ad network's code, message its text.
 * type tells the loaders how far the error reaches: 0 no ad at all (the whole alliance list failed),
 * 1 the loaded ad failed to render or play, 2 one alliance failed and the next is tried.
 */
public class AdErrorInfo {
    public static final int TYPE_NO_AD = 0;
    public static final int TYPE_RENDER = 1;
    public static final int TYPE_ALLIANCE = 2;

    private int code;
    private String source = "";
    private int vendorCode;
    private String message = "";
    private int type = TYPE_NO_AD;

    public AdErrorInfo(int code, String source, int vendorCode, String message) {
        this.code = code;
        this.source = source == null ? "" : source;
        this.vendorCode = vendorCode;
        this.message = message == null ? "" : message;
    }

    public AdErrorInfo(int code, int index, int vendorCode, String message) {
        this(code, String.valueOf(index), vendorCode, message);
    }

    public AdErrorInfo(int code, String message) {
        this(code, "", 0, message);
    }

    public int getCode() {
        return code;
    }

    public String getSource() {
        return source;
    }

    public int getVendorCode() {
        return vendorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public AdErrorInfo setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "AdErrorInfo{code=" + code + ", source=" + source + ", vendorCode=" + vendorCode
                + ", message=" + message + ", type=" + type + "}";
    }
}
