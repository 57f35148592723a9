package com.tortemex.fread.framework.utils;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    public static String successKey = "success";

    public static String resultKey = "result";

    public static String failedKey = "failed";

    public static String reasonKey = "reason";

    public static String retCodeKey = "retCode";

    /**
     * Returns "" when the key is absent; otherwise the value's text with one pair of surrounding
     * quotes removed, so "abc" gives abc and a number 5 gives 5.
     */
    public static String getUnquotedField(String jsonObjStr, String key) {
        com.google.gson.m obj = parseJsonObject(jsonObjStr);
        String value = obj.get(key) != null ? obj.get(key).toString() : "";
        return unquote(value);
    }

    public static String getFieldAsJson(String jsonObjStr, String key) {
        return new com.google.gson.e_2().a(parseJsonObject(jsonObjStr).a(key));
    }

    public static String getDataJson(String jsonObjStr) {
        return getFieldAsJson(unquote(jsonObjStr), "data");
    }

    /**
     * Strips exactly one leading and one trailing double quote, and only when both are present:
     * "\"ok\"" becomes ok, "ok\"" is returned unchanged. value must not be null.
     */
    private static String unquote(String value) {
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static com.google.gson.m parseJsonObject(String jsonStr) {
        com.google.gson.n parser = new com.google.gson.n();
        com.google.gson.k elem = parser.a(jsonStr);
        return elem.m();
    }

    /**
     * Null, empty and any input shorter than 5 characters, such as "{}", return failedKey without
     * being parsed.
     */
    public static String getResultField(String jsonObjStr) {
        if (jsonObjStr == null || "".equals(jsonObjStr) || jsonObjStr.length() < 5) {
            return failedKey;
        } else {
            return getUnquotedField(unquote(jsonObjStr), resultKey);
        }
    }

    /**
     * A missing key, or a null obj, returns "" instead of throwing.
     */
    public static String getUnquotedValue(com.google.gson.m obj, String key) {
        try {
            return unquote(obj.get(key).toString());
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static <T> List<T> fromJsonList(String json, Type typeOfT) {
        return new com.google.gson.e_2().a(json, new com.google.gson.v.a<List<T>>() {
        }.getType());
    }

    /**
     * Only Double values go through this serializer: 3.0 is written as 3 and 2.5 stays 2.5. NaN
     * never equals its long value, so it keeps the double form.
     */
    public static com.google.gson.e_2 createDoubleGson() {
        return new com.google.gson.f_2()
                .a((Type) Double.class, (Object) new com.google.gson.q<Double>() {
                    @Override
                    public com.google.gson.k a(Double src, Type typeOfSrc, com.google.gson.p context) {
                        // whole numbers are written without a fractional part
                        if (src == src.longValue()) {
                            return new com.google.gson.o(src.longValue());
                        }

                        return new com.google.gson.o(src);
                    }
                }).a();
    }

    /**
     * Uses createDoubleGson, so whole-valued Doubles come out without ".0".
     */
    public static <T> String toJson(T obj) {
        com.google.gson.e_2 gson = createDoubleGson();
        return gson.a(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new com.google.gson.e_2().a(json, clazz);
    }

    public static <T> T fromJsonWithOptions(String json, Class<T> clazz, int ignoringExposedFields) {
        com.google.gson.e_2 gson = new com.google.gson.f_2().a(ignoringExposedFields).a();
        return gson.a(json, clazz);
    }

    /**
     * Only when the text starts with U+FEFF, everything before the first '{' is dropped. Without a
     * '{', and for null or empty input, the text is returned as it was.
     */
    public static String stripBomPrefix(String json) {
        if (!"".equals(json) && json != null) {
            if (json.startsWith("\uFEFF")) {
                int indexOf = json.indexOf("{");
                if (indexOf != -1) {
                    return json.substring(indexOf).toString();
                }
            }

        }
        return json;
    }
}
