/*
 * Static access to three SharedPreferences files. "APP_FLAG" holds general app flags, read and
 * written through typed get/setPreferences overloads using the key constants declared here;
 * "SETTING" holds the reader configuration, mapped field by field to and from BookSettingInfo; a
 * third file, named after the import-explore key, keeps the file-browser path and tip flag. Writes
 * use commit, so they are synchronous. saveBookSetting and resetBookSettingInfo share the static
 * isClear and isReset flags: isClear records whether the screen-sensor setting changed, and a set
 * isReset stops saveBookSetting from recomputing it. Every access goes through
 * IfengApplication.globalContext, which must already be set.
 */
package com.tortemex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.model.BookSettingInfo;

import java.util.HashMap;
import java.util.Set;

/**
 * 常用的SharePreferences内容存取封装
 */
public class ToolsPreferences {
	/************************************* app通用部分 **********************************************/
	
	/**
	 * 获取颜色默认值
	 */
	private static final int fontColorDefault = BookTheme.themeColor[1][1];
	/**
	 * Stored and custom colour defaults all come from row 1 of BookTheme.themeColor, the same row
	 * as themeDefault = 1; column 1 supplies the font colour and column 2 the background.
	 */
	private static final int bgColorDefault = BookTheme.themeColor[1][2];
	private static final int customFontColorDefault  = BookTheme.themeColor[1][1];
	private static final int customBgColorDefault  = BookTheme.themeColor[1][2];

	/**
	 * Key names only; the values live in the APP_FLAG file and are read and written through the
	 * get/setPreferences overloads.
	 */
	public static final String sessionKey = "sessionKey";

	/**
	 * 版本
	 */
	public static final String versionCode = "versioncode";
	public static final String versionYoumeng = "versionyoumeng";
	
	/**
	 * 更新版本信息保存
	 */
	public static final String lastUpdateVersionKey = "lastUpdateVersion";
	public static final String lastUpdateTimeKey = "lastUpdateTime";
	public static final String lastUpdateInfoKey = "lastUpdateInfo";
	public static final String lastUpdateIsForceKey = "lastUpdateIsForce";
	public static final String popBrowserKey = "popBrowserKey";

	public static final String loadinglogo = "loadinglogo";
	
	public static final String versionNameKey = "versionName";
	
	public static final boolean lastUpdateIsForceDefault = false;
	/************************************* app设置部分 **********************************************/
	
	public static final String fileUpdateTime = "fileUpdateTime";
	/**
	 * Kept as a string, so it is read with the String overload and compared as text, not as a
	 * number.
	 */
	public static final String fileUpdateTimeDefault = "0";
	
	/**
	 * 注册
	 */
	public static final String isRegisterKey = "isRegister";
	public static final boolean isRegisterDefault = false;
	
	/**
	 * 第一次登录时是否显示密码在SD卡
	 */
	public static final String isShowRegisterInfoKey = "isShowRegisterInfo";
	public static final boolean isShowRegisterInfoDefault = false;
	
	/**
	 * 图标
	 */
	public static final String isShortCutKey = "isShortcut";
	public static final boolean isShortCutDefault = false;

	/**
	 * 凤凰背景
	 */
	public static final String appLightKey = "appLightKey";
	
	/**
	 * app夜间模式配置
	 */
    public static final String isOpenAppNightKey = "isOpenAppNightKey";
	public static final Boolean isOpenAppNightKeyDefault = false;
	
	/**
	 * book夜间模式配置
	 */
	public static final String isOpenBookNightKey = "isOpenBookNightKey";
	public static final Boolean isOpenBookNightKeyDefault = false;
	
	/**
	 * 是否第一次进入阅读界面
	 */
	public static final String isFirstOpenBookNightKey = "isFirstOpenBookNightKey";
	public static final Boolean isFirstOpenBookNightKeyDefault = false;
	
	/**
	 * 是否用户在APP设置部分设置过书籍夜间模式
	 */
	public static final Boolean isHadSettingNightModeKey = false;
	
	public static final String bookshelfLayoutTopKey = "bookshelfLayoutTop";

	public static final Boolean popBrowserDefault = false;
	

	/************************************* 捏塔部分 **********************************************/
	
	/**
	 * 是否第一次进入捏塔
	 */
	public static final String isFirstEnterTaduKey = "isFirstEnterTadu";
	/**
	 * First-visit flags default to true, so a missing entry means the screen has not been visited
	 * yet; writing false marks it as seen.
	 */
	public static final boolean isFirstEnterTaduDefault = true;
	
	/************************************* 书架部分 **********************************************/
	
	/**
	 * 是否第一次进入书架
	 */
	public static final String isFirstEnterHisKey = "isFirstHisEnter";
	public static final boolean isFirstEnterHisDefault = true;

	/************************************* 书城部分 **********************************************/
	
	/**
	 * 是否第一次进入书城
	 */
	public static final String isFirstEnterFavKey = "isFirstFavEnter";
	public static final boolean isFirstEnterFavDefault = true;
	
	/**
	 * 是否第一次进入导入Books的FileExploreActivity界面
	 */
	public static final String isFirstEnterImportFileExploreKey = "isFirstEnterImportFileExplore";
	public static final boolean isFirstEnterImportFileExploreKeyDefault = true;
	
	/**
	 * 上次文件浏览界面的路径
	 */
	public static final String currentPathKey = "currentPath";

	/**
	 * File name shared by every generic get/setPreferences overload and by
	 * deleteLoadingLogoPreferences.
	 */
	private static final String tdSettingPreferencesName = "APP_FLAG";

	/**
	 * The file is looked up on each call rather than cached in a field.
	 */
	private static SharedPreferences getTDSettingPreferences() {
		return IfengApplication.globalContext.getSharedPreferences(
				tdSettingPreferencesName, Context.MODE_PRIVATE);
	}

	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(String strKey, String strValues) {
		// commit writes to disk before returning, so a call on the UI thread waits for the write.
		SharedPreferences.Editor editor = getTDSettingPreferences().edit();
		editor.putString(strKey, strValues);
		editor.commit();
	}
	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(HashMap<String, String> map){ 
		// A null or empty map writes nothing; otherwise every pair goes into one editor and one
		// commit, so they are saved together.
		if(map!=null && map.size()>0){
			SharedPreferences.Editor editor = getTDSettingPreferences().edit();
			Set<String> keys = map.keySet();
			for(String key : keys){
				editor.putString(key, map.get(key));
			}
			editor.commit();
		}
	}

	/**
	 * 获取数据
	 *
	 */
	public static String getPreferences(String values, String strValues) {
		// Returns strValues when the key is absent.
		return getTDSettingPreferences().getString(values, strValues);
	}

	/**
	 * 获取数据
	 *
	 */
	public static String getPreferences(String values) {
		// A missing key gives the empty string rather than null.
		return getTDSettingPreferences().getString(values, "");
	}
	
	/**
	 * 获取数据
	 *
	 */
	public static int getPreferencesInt(String values) {
		// A missing key gives 0; a key stored with another type makes SharedPreferences throw
		// ClassCastException.
		return getTDSettingPreferences().getInt(values, 0);
	}


	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(String strKey, boolean strValues) {
		SharedPreferences.Editor editor = getTDSettingPreferences().edit();
		editor.putBoolean(strKey, strValues);
		editor.commit();
	}

	/**
	 * 获取数据
	 *
	 */
	public static boolean getPreferences(String values, boolean strValues) {
		return getTDSettingPreferences().getBoolean(values, strValues);
	}

	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(String strKey, int strValues) {
		SharedPreferences.Editor editor = getTDSettingPreferences().edit();
		editor.putInt(strKey, strValues);
		editor.commit();
	}

	/**
	 * 获取数据
	 *
	 */
	public static int getPreferences(String values, int strValues) {
		return getTDSettingPreferences().getInt(values, strValues);
	}

	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(String strKey, float strValues) {
		SharedPreferences.Editor editor = getTDSettingPreferences().edit();
		editor.putFloat(strKey, strValues);
		editor.commit();
	}

	/**
	 * 获取数据
	 *
	 */
	public static float getPreferences(String values, float strValues) {
		return getTDSettingPreferences().getFloat(values, strValues);
	}

	/**
	 * 设置数据
	 *
	 */
	public static void setPreferences(String strKey, long strValues) {
		SharedPreferences.Editor editor = getTDSettingPreferences().edit();
		editor.putLong(strKey, strValues);
		editor.commit();
	}

	/**
	 * 获取数据
	 *
	 */
	public static Long getPreferences(String values, long strValues) {
		// The primitive read from the file is boxed into a Long on return.
		return getTDSettingPreferences().getLong(values, strValues);
	}

	/*********************************** 书籍阅读器设置 ***********************************/
	
	/**
	 * 清空界面
	 */
	public static boolean isClear = false;
	/**
	 * isClear is set by saveBookSetting and resetBookSettingInfo to show whether the screen-sensor
	 * setting changed; isReset, once set by a reset not coming from loading, makes saveBookSetting
	 * leave isClear as it is.
	 */
	public static boolean isReset = false;// 是否是重置
	
	/**
	 * 默认值
	 */
	private static final int fontSizeDefault = 20;
	private static final String fontStyleDefault = "default";
	private static final int themeDefault = 1;
	private static final boolean nightModeDefault = false;
	private static final int cacheChapterNumDefault = 3;// 缓存前后3章
	private static final int brightnessNightDefault = 20;
	private static final boolean screenSensorDefault = false;
	private static final boolean statebarDefault = false;
	private static final boolean flipVolumeDefault = true;
	private static final boolean keepScreenOnDefault = true;

	/**
	 * Starting positions for the custom colour pickers, declared as int but stored and read as
	 * floats; e.g. the font picker starts at (100, 0) and the background picker at (200, 0).
	 */
	private static final int customFontX1Default = 100;
	private static final int customFontY1Default = 0;
	private static final int customBgX1Default = 200;
	private static final int customBgY1Default = 0;
	private static final int customFontX2Default = 200;
	private static final int customBgX2Default = 100;
	
	private static final boolean leftFlipPageModeDefault = false;
	private static final boolean isCheckFollowSystemDefault = true; // 阅读是否跟随系统变化
	
	/**
	 * key
	 */
	private static final String bookSettingPreferencesName = "SETTING";
	
	/**
	 * Reader settings live in their own file, so removing keys from APP_FLAG leaves them
	 * untouched.
	 */
	private static SharedPreferences getBookSettingPreferences() {
		return IfengApplication.globalContext.getSharedPreferences(
				bookSettingPreferencesName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取书籍阅读器设置
	 */
	public static BookSettingInfo getBookSetting() {
		// Each value falls back to its default when missing, so a fresh install still yields a
		// fully filled object; any exception while reading, such as a key stored with the wrong
		// type, makes the method return null instead.
		BookSettingInfo info = null;
		try {
			SharedPreferences preferences = getBookSettingPreferences();

			int fontSize = preferences.getInt("fontSize", fontSizeDefault);
			String fontStyle = preferences.getString("typeface",
					fontStyleDefault);
			int theme = preferences.getInt("theme", themeDefault);
			boolean isNightMode = preferences.getBoolean("isNightMode",
					nightModeDefault);

			int fontColor = preferences.getInt("fontColor",
					fontColorDefault);
			int bgColor = preferences
					.getInt("bgColor", bgColorDefault);
			int customFontColor = preferences.getInt(
					"customFontColor", customFontColorDefault);
			int customBgColor = preferences.getInt(
					"customBgColor", customBgColorDefault);

			float customFontX1 = preferences.getFloat("customFontX1",
					customFontX1Default);
			float customFontY1 = preferences.getFloat("customFontY1",
					customFontY1Default);
			float customBgX1 = preferences.getFloat("customBgX1",
					customBgX1Default);
			float customBgY1 = preferences.getFloat("customBgY1",
					customBgY1Default);
			float customFontX2 = preferences.getFloat("customFontX2",
					customFontX2Default);
			float customBgX2 = preferences.getFloat("customBgX2",
					customBgX2Default);
			

			// Line spacing and flip mode use the literal defaults 2 and 0, the same values
			// resetBookSettingInfo writes.
			int lineSpace = preferences.getInt("ls", 2);
			int flipPageModel = preferences.getInt("flipPageModel", 0);
			int cachingChapterNum = preferences.getInt("cachingChapter",
					cacheChapterNumDefault);
			// Brightness defaults to the current system brightness, so an unsaved value follows
			// the device rather than a fixed number.
			int screenlight = preferences.getInt("screenlight",
					Tools.getSystemBrightness());
			int brightnessNight = preferences.getInt("brightnessNight",
					brightnessNightDefault);
			boolean screen_sensor = preferences.getBoolean("screenSensor",
					screenSensorDefault);
			boolean statebar = preferences.getBoolean("statebar",
					statebarDefault);
			boolean filp_volume = preferences.getBoolean("filpVolume",
					flipVolumeDefault);
			boolean isKeepScreenOn = preferences.getBoolean(
					"keep_screen_on", keepScreenOnDefault);
			boolean isLeftFlipPageMode = preferences.getBoolean("isLeftFlipPageMode",
					leftFlipPageModeDefault);
			boolean isCheckFollowSystem = preferences.getBoolean("isCheckFollowSystem",
					isCheckFollowSystemDefault);
			
			info = new BookSettingInfo();
			info.setFontSize(fontSize);
			info.setFontStyle(fontStyle);
			info.setTheme(theme);
			info.setNightMode(isNightMode);

			info.setFontColor(fontColor);
			info.setBgColor(bgColor);
			info.setCustomFontColor(customFontColor);
			info.setCustomBgColor(customBgColor);
			info.setCustomFontX1(customFontX1);
			info.setCustomFontY1(customFontY1);
			info.setCustomBgX1(customBgX1);
			info.setCustomBgY1(customBgY1);
			info.setCustomFontX2(customFontX2);
			info.setCustomBgX2(customBgX2);
			
			info.setLineSpace(lineSpace);
			info.setScreenSensor(screen_sensor);
			info.setStatebar(statebar);
			info.setFilpVolume(filp_volume);
			info.setFlipPageModel(flipPageModel);
			info.setCachingChapterNum(cachingChapterNum);
			info.setBrightness(screenlight);
			info.setBrightnessNight(brightnessNight);
			info.setKeepScreenOn(isKeepScreenOn);
			info.setLeftFlipPageMode(isLeftFlipPageMode);
			info.setCheckFollowSystem(isCheckFollowSystem);
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * 保持书籍阅读器设置
	 */
	public static void saveBookSetting(BookSettingInfo settingInfo) {
		// Each key written here must match the one getBookSetting reads, e.g. "typeface" for font
		// style and "ls" for line spacing; a different spelling would store the value where it is
		// never read back.
		try {
			SharedPreferences preferences = getBookSettingPreferences();
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("fontSize", settingInfo.getFontSize());
			editor.putString("typeface", settingInfo.getFontStyle());
			editor.putInt("theme", settingInfo.getTheme());
			editor.putBoolean("isNightMode", settingInfo.isNightMode());

			editor.putInt("fontColor", settingInfo.getFontColor());
			editor.putInt("bgColor", settingInfo.getBgColor());
			editor.putInt("customFontColor", settingInfo.getCustomFontColor());
			editor.putInt("customBgColor", settingInfo.getCustomBgColor());
			editor.putFloat("customFontX1", settingInfo.getCustomFontX1());
			editor.putFloat("customFontY1", settingInfo.getCustomFontY1());
			editor.putFloat("customBgX1", settingInfo.getCustomBgX1());
			editor.putFloat("customBgY1", settingInfo.getCustomBgY1());
			editor.putFloat("customFontX2", settingInfo.getCustomFontX2());
			editor.putFloat("customBgX2", settingInfo.getCustomBgX2());
			
			editor.putInt("ls", settingInfo.getLineSpace());
			editor.putInt("flipPageModel", settingInfo.getFlipPageModel());
			editor.putInt("cachingChapter", settingInfo.getCachingChapterNum());
			editor.putInt("screenlight", settingInfo.getBrightness());
			editor.putInt("brightnessNight",
					settingInfo.getBrightnessNight());
			// Before the new screen-sensor value is written, it is compared with the stored one
			// through getBookSetting, so isClear is true only on a real change: stored false and
			// new true gives true, both false gives false. During a reset this step is skipped and
			// the value set by resetBookSettingInfo stands.
			if (!isReset) {
				if (settingInfo.isScreenSensor() != getBookSetting()
						.isScreenSensor()) {
					isClear = true;
				} else {
					isClear = false;
				}
			}

			editor.putBoolean("screenSensor", settingInfo.isScreenSensor());
			editor.putBoolean("statebar", settingInfo.isStatebar());
			editor.putBoolean("filpVolume", settingInfo.isFilpVolume());
			editor.putBoolean("keep_screen_on", settingInfo.isKeepScreenOn());
			editor.putBoolean("isLeftFlipPageMode", settingInfo.isLeftFlipPageMode());
			editor.putBoolean("isCheckFollowSystem", settingInfo.isCheckFollowSystem());
             
			// Every field goes out in this one commit; an exception thrown earlier leaves the
			// stored settings unchanged.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复默认值
	 */
	public static void resetBookSettingInfo(boolean isFromLoading) {
		try {
			// A reset coming from loading does not set isReset, so later saves keep recomputing
			// isClear.
			if (!isFromLoading) {
				isReset = true;
			}
			// The current settings object is the starting point; each field getBookSetting fills
			// is then overwritten with its default below.
			BookSettingInfo settingInfo = getBookSetting();
			settingInfo.setFontSize(fontSizeDefault);
			settingInfo.setFontStyle(fontStyleDefault);
			settingInfo.setTheme(themeDefault);
			settingInfo.setNightMode(nightModeDefault);

			settingInfo.setFontColor(fontColorDefault);
			settingInfo.setBgColor(bgColorDefault);
			settingInfo.setCustomFontColor(customFontColorDefault);
			settingInfo.setCustomBgColor(customBgColorDefault);
			settingInfo.setCustomFontX1(customFontX1Default);
			settingInfo.setCustomFontY1(customFontY1Default);
			settingInfo.setCustomBgX1(customBgX1Default);
			settingInfo.setCustomBgY1(customBgY1Default);
			settingInfo.setCustomFontX2(customFontX2Default);
			settingInfo.setCustomBgX2(customBgX2Default);
			
			settingInfo.setLineSpace(2);
			settingInfo.setFlipPageModel(0);
			settingInfo.setCachingChapterNum(cacheChapterNumDefault);
			settingInfo.setBrightness(Tools.getSystemBrightness());
			settingInfo.setBrightnessNight(brightnessNightDefault);
			// The default sensor setting is off, so the reset changes it only when the stored
			// value is on: stored true gives isClear true, stored false gives false.
			if (getBookSetting().isScreenSensor()) {
				isClear = true;
			} else {
				isClear = false;
			}
			settingInfo.setScreenSensor(screenSensorDefault);
			settingInfo.setStatebar(statebarDefault);
			settingInfo.setFilpVolume(flipVolumeDefault);
			settingInfo.setKeepScreenOn(keepScreenOnDefault);
			settingInfo.setLeftFlipPageMode(leftFlipPageModeDefault);
			settingInfo.setCheckFollowSystem(isCheckFollowSystemDefault);

			// Written through saveBookSetting; when isReset is set, that save keeps the isClear
			// value computed just above.
			saveBookSetting(settingInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************** Book杂项设置 ***************************/
	
	/**
	 * 获取导入文件的设置
	 */
	public static SharedPreferences getImportBooksPreferences() {
		// The isFirstEnterImportFileExploreKey string serves both as this file's name and as a key
		// inside the file.
		return IfengApplication.globalContext.getSharedPreferences(
				isFirstEnterImportFileExploreKey, Context.MODE_PRIVATE);
	}
	
	/**
	 * 保持导入文件时的设置
	 */
	public static void saveImportBooksPreferences(String path, boolean isTip) {
		// The path and the tip flag are committed together in one write.
		SharedPreferences.Editor editor = getImportBooksPreferences().edit();
		editor.putString(currentPathKey, path);
		editor.putBoolean(isFirstEnterImportFileExploreKey, isTip);
		editor.commit();
	}
	
	/**
	 * 删除OR清空loading的缓存
	 * */
	public static void deleteLoadingLogoPreferences(String key){
		// Removes the key from the APP_FLAG file; later reads of it fall back to the default they
		// pass.
		SharedPreferences.Editor edit = getTDSettingPreferences().edit();
		edit.remove(key);
		edit.commit();
	}
	
}
