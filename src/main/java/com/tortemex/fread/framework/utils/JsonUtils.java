/*
 * Gson-based helpers that parse JSON object text, pull out single fields as unquoted strings or as
 * JSON text, and convert between JSON and Java objects or lists. The field readers go through
 * parseJsonObject, then strip one pair of surrounding double quotes with unquote, so string values
 * come back without their JSON quotes. The key-name fields are shared mutable strings, and
 * getResultField reads whatever resultKey and failedKey hold at call time.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    public static String successKey = "success";

    public static String resultKey = "result";

    public static String failedKey = "failed";

    public static String reasonKey = "reason";

    public static String retCodeKey = "retCode";

    public static String getUnquotedField(String jsonObjStr, String key) {
        JsonObject obj = parseJsonObject(jsonObjStr);
        // A missing key gives "". Otherwise the element's JSON text is unquoted; for example,
        // {"a":"x"} gives x and {"a":5} gives 5.
        String value = obj.get(key) != null ? obj.get(key).toString() : "";
        return unquote(value);
    }

    public static String getFieldAsJson(String jsonObjStr, String key) {
        // For a missing key, Gson writes the text null.
        return new Gson().toJson(parseJsonObject(jsonObjStr).get(key));
    }

    public static String getDataJson(String jsonObjStr) {
        return getFieldAsJson(unquote(jsonObjStr), "data");
    }

    private static String unquote(String value) {
        // Only one surrounding pair is removed; escape sequences inside, such as \n, stay as
        // written.
        if (value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public static JsonObject parseJsonObject(String jsonStr) {
        JsonParser parser = new JsonParser();
        JsonElement elem = parser.parse(jsonStr);
        return elem.getAsJsonObject();
    }

    public static String getResultField(String jsonObjStr) {
        // Text shorter than five characters returns failedKey without parsing.
        if (jsonObjStr == null || "".equals(jsonObjStr) || jsonObjStr.length() < 5) {
            return failedKey;
        } else {
            return getUnquotedField(unquote(jsonObjStr), resultKey);
        }
    }

    public static String getUnquotedValue(JsonObject obj, String key) {
        try {
            // For a missing key obj.get returns null, and the resulting NullPointerException
            // yields "".
            return unquote(obj.get(key).toString());
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static <T> List<T> fromJsonList(String json, Type typeOfT) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, typeOfT).getType());
    }

    public static Gson createDoubleGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // whole numbers are written without a fractional part
                        if (src == src.longValue()) {
                            return new JsonPrimitive(src.longValue());
                        }

                        return new JsonPrimitive(src);
                    }
                }).create();
    }

    public static <T> String toJson(T obj) {
        Gson gson = createDoubleGson();
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static <T> T fromJsonWithOptions(String json, Class<T> clazz, int ignoringExposedFields) {
        // The int is a java.lang.reflect.Modifier mask, and fields with any of those modifiers are
        // skipped; Modifier.TRANSIENT is one example.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(ignoringExposedFields).create();
        return gson.fromJson(json, clazz);
    }

    public static String stripBomPrefix(String json) {
        if (!"".equals(json) && json != null) {
            // When a byte-order mark leads, everything before the first { is dropped; without a {
            // the text is returned unchanged.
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
