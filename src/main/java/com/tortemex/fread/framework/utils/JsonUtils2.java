/*
 * Wraps fastjson parsing and serialization so that callers get null, false or an empty string
 * instead of an exception. The checks for blank text and for the literal "null" run before any
 * parsing is attempted.
 */
package com.tortemex.fread.framework.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils2 {
	
	/**
	 * 解析json到一个对象
	 */
	public final static <T> T parseObject(String json, Class<T> clazz) {
		// Blank text returns null without calling the parser. A parse failure below also returns
		// null, so callers can't tell the two cases apart.
		if (StringUtils.isBlank(json)){
			return null;
		}
		try {
	        return JSON.parseObject(json, clazz);
        } catch (Exception e) {
	        e.printStackTrace();
        }
		return null;
	}

	/**
     * 解析json到一个List
     */
	public final static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)){
			return null;
		}
        try {
			return JSON.parseArray(json, clazz);
        } catch (Exception e) {
	        e.printStackTrace();
        }
        return null;
	}
	public static boolean isJsonArray(String json) {
	    // The result stays true unless fastjson throws, so only text that fails array parsing
	    // yields false.
	    boolean flag = true;
	    try {
	        JSON.parseArray(json);
	    } catch (Exception e) {
	        flag = false;
	    }
	    return flag;
	}
	/**
     * 判断是否数据格式json
     * @return true，是json，false不是json
     */
    public static boolean isJsonValid(String str) {
        try {
            JSON.parse(str);
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * 判断是否为空
     * @return true，不为空，false为空
     */
    public static boolean isValidString(String str){
        // The null test must come first, because toLowerCase on null throws. "NULL" and "Null"
        // also count as empty.
        if (str == null || str.toLowerCase().equals("null") || str.length() <= 0) {
            return false;
        }
        return true;
    }
    /**
     * 判断是否为空,和json的格式
     */
    public static boolean isValidJson(String str){
        return isJsonValid(str)||isJsonArray(str);
    }

    /**
     * 判断是否为全为空
     * @return true，不为空，false为空
     */
    public static boolean areValidStrings(String[] strings){
        for (String str :
                strings) {
            // Returns false at the first invalid entry. An empty array returns true, and a null
            // array throws when the loop starts.
            if (str == null || str.toLowerCase().equals("null") || str.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 对象转换成json
     */
    public static String toJsonString(Object value) {
	    try {
	        return JSON.toJSONString(value);
	    } catch (Exception e) {
	        // Any serialization failure becomes an empty string.
	        return "";
	    }
    }

}
