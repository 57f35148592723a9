/*
 * Reads and writes app settings through Android SharedPreferences. The generic putValue and the
 * get*Value and get*2 readers share one lazily opened "map_values" file cached in static fields.
 * The named setters and getters (title, playing cover and music, timestamp, message type,
 * first-start flag) each open their own file by name on every call. Writes use commit, so they
 * reach storage before the call returns.
 */
package com.melrevia.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences工具类
 */
public class PreferenceUtils {

	/**
	 * Cached handle to the "map_values" file. Whichever of putValue or the readers runs first
	 * opens it, using the Context passed on that call.
	 */
	private static SharedPreferences prefs;
	private static String prefsName = "map_values";
	/**
	 * Shared editor for putValue. Only putValue creates it, so it can still be null after a reader
	 * has already set prefs.
	 */
	private static Editor editor;
	
	/**
	 * 保存 Key-Value
	 * 
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 * @return 是否保存成功
	 */
	public static boolean putValue(Context context, String key, Object value) {
		// Checking editor rather than prefs matters: an earlier read may have set prefs alone, and
		// this branch opens prefs and creates the editor together.
		if(editor == null){
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		// Only Boolean, String, Integer, Float and Long are stored. Null or any other type, such
		// as a Double, falls to the else branch and returns false without writing.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}else {
			return false;
		}
		// commit writes synchronously and returns whether the write succeeded, which becomes this
		// method's result.
		return editor.commit();
	}

	
	/**
	 * 获取 Value
	 * 
	 * @param context 上下文
	 * @param key 键
	 * @return 值
	 */
	public static float getFloatValue(Context context, String key) {
		// A missing key reads as 0 here and in the int and long variants, as "" for strings and as
		// false for booleans. So a stored zero cannot be told apart from an absent key.
		return PreferenceUtils.getFloat(context, key, 0);
	}

	public static int getIntValue(Context context, String key) {
		return PreferenceUtils.getInt(context, key, 0);
	}

	public static long getLongValue(Context context, String key) {
		return PreferenceUtils.getLong2(context, key, 0);
	}

	public static String getStringValue(Context context, String key) {
		return PreferenceUtils.getString2(context, key, "");
	}

	public static boolean getBooleanValue(Context context,String key){
		return PreferenceUtils.getBoolean2(context,key,false);
	}

	/**
	 * 获取 Title
	 * 
	 * @param context 上下文
	 */
	public static String getTitle(Context context) {
		// The title lives in its own "Title" file, not in "map_values", so putValue and
		// getStringValue cannot see it.
		SharedPreferences preferences = context.getSharedPreferences("Title", Context.MODE_PRIVATE);
		return preferences.getString("title", "");
	}

	/**
	 * 设置 playingCover
	 * 
	 * @param context 上下文
	 * @param cover
	 */
	public static void setPlayingCover(Context context,String cover){
		SharedPreferences preferences = context.getSharedPreferences("playingCover",Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The commit result is dropped, so callers of these setters get no signal if the write
		// fails.
		editor.putString("playingCover",cover).commit();
	}

	/**
	 * 设置 playingMusic
	 * 
	 * @param context 上下文
	 * @param musicUrl
	 */
	public static void setPlayingMusic(Context context,String musicUrl){
		SharedPreferences preferences = context.getSharedPreferences("playingMusic",Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("playingMusic",musicUrl).commit();
	}

	/**
	 * 设置 title
	 * 
	 * @param context 上下文
	 * @param title
	 */
	public static void setTitle(Context context, String title) {
		SharedPreferences preferences = context.getSharedPreferences("Title", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("title", title).commit();
	}

	/**
	 * 获取 timestamp
	 * 
	 * @param context 上下文
	 */
	public static Long getTimestamp (Context context){
		// The timestamp, messageType and the first-start flag share the "System" file under
		// distinct keys.
		SharedPreferences  preferences = context.getSharedPreferences("System",Context.MODE_PRIVATE);
		// The stored long is boxed into a Long, and a missing key gives 0.
		return preferences.getLong("timestamp", 0);
	}

	/**
	 * 设置 timestamp
	 * 
	 * @param context 上下文
	 * @param timestamp
	 */
	public static void setTimestamp(Context context,long timestamp) {
		SharedPreferences  preferences = context.getSharedPreferences("System",Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("timestamp", timestamp).commit();
	}

	/**
	 * 获取 messageType
	 * 
	 * @param context 上下文
	 */
	public static String getMessageType(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("System", Context.MODE_PRIVATE);
		return preferences.getString("messageType", "");
	}

	/**
	 * 获取 playingCover
	 * 
	 * @param context 上下文
	 */
	public static String getPlayingCover(Context context){
		SharedPreferences preferences = context.getSharedPreferences("playingCover",Context.MODE_PRIVATE);
		return preferences.getString("playingCover","");
	}

	/**
	 * 获取 playingMusic
	 * 
	 * @param context 上下文
	 */
	public static String getPlayingMusic(Context context){
		SharedPreferences preferences = context.getSharedPreferences("playingMusic",Context.MODE_PRIVATE);
		return preferences.getString("playingMusic","");
	}

	/**
	 * 设置messageType
	 * 
	 * @param context 上下文
	 * @param messageType
	 */
	public static void setMessageType(Context context, String messageType) {
		SharedPreferences preferences = context.getSharedPreferences("System", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("messageType", messageType).commit();
	}

	/**
	 * 获得value
	 * 
	 * @param context 上下文
	 * @param name 名称
	 * @param defaultValue 默认值
	 */
	public static String getString2(Context context, String name, String defaultValue) {
		// The get*2, getInt and getFloat readers all use the shared cached prefs and open it on
		// first use.
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getString(name, defaultValue);
	}

	public static int getInt(Context context, String name, int defaultValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getInt(name, defaultValue);
	}

	public static long getLong2(Context context, String name, long defaultValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getLong(name, defaultValue);
	}

	public static boolean getBoolean2(Context context, String name, boolean defaultValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getBoolean(name, defaultValue);
	}

	public static float getFloat(Context context, String name, float defaultValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getFloat(name, defaultValue);
	}

	public static void setFirstStart(Context context,boolean firstStart){
		SharedPreferences preferences = context.getSharedPreferences("System",Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The setter and the getter must spell the key "isFristStart" identically. Changing one
		// alone makes isFirstStart read false.
		editor.putBoolean("isFristStart",firstStart).commit();
	}

	public static Boolean isFirstStart(Context context){
		SharedPreferences  preferences = context.getSharedPreferences("System",Context.MODE_PRIVATE);
		// Returns false until setFirstStart has stored a value.
		return preferences.getBoolean("isFristStart",false);
	}

}
