/*
 * Holds the reader's display preferences: font size and typeface, system or custom colors,
 * spacing, color-picker point positions, night mode, rotation, status bar, volume-key and
 * flip-page modes, brightness, screen-on and chapter caching. Every setter stores its argument
 * without range or validity checks, so no value is clamped or rejected here.
 */
package com.tortemex.android.model;

/**
 * 阅读界面解析显示设置信息
 * 
 */
public class BookSettingInfo {
	private int fontSize = 1; // 字号

	/**
	 * Starts as an empty string rather than null, so getFontStyle returns empty until a typeface
	 * is chosen.
	 */
	private String fontStyle = "";// 字体

	private int theme = 0; // 0：系统皮肤，1：自定义皮肤

	/**
	 * The custom defaults below swap these two: the custom font color starts with the normal
	 * background value and the custom background with the normal font value.
	 */
	private int fontColor = 0xFF444444;// 字色

	private int bgColor = 0xFFFFFFFF;// 背景色

	private int customFontColor = 0xFFFFFFFF;// 自定义字色

	private int customBgColor = 0xFF444444;// 自定义背景色

	private int lineSpace = 0;// 间距

	/**
	 * Default positions of the picker points on the color setting screen; the font and background
	 * points start at different coordinates, and the second points only store an X value.
	 */
	private float customFontX1 = 100;// 字色设置界面点1上X坐标

	private float customFontY1 = 100;// 字色设置界面点1上Y坐标

	private float customBgX1 = 200;// 背景色设置界面点1上X坐标

	private float customBgY1 = 200;// 背景色设置界面点1上Y坐标

	private float customFontX2 = 100;// 字色设置界面点2上X坐标

	private float customBgX2 = 100;// 背景设置界面点上X坐标

	/**
	 * Night mode and the custom brightness for it are separate fields; changing one does not
	 * change the other.
	 */
	private boolean isNightMode = false;// 护眼模式

	private boolean screenSensor = false;// 自动旋转，横版或竖版

	private boolean statebar = false;// 显示状态栏

	private boolean filpVolume = false;// 音量键翻页

	/**
	 * The two accepted values of flipPageModel; the setter does not reject other integers.
	 */
	public static final int flipPageSimulation = 0;// 翻页模式 仿真

	public static final int flipPageSlide = 1;// 翻页模式 覆盖

	private int flipPageModel = flipPageSimulation;// 翻页模式 0 仿真 1 覆盖 默认仿真

	/**
	 * Neither brightness field has an initializer, so both read as 0 until set.
	 */
	private int brightness; // 自定义亮度

	private int brightnessNight;// 自定义夜间模式下亮度

	/**
	 * Defaults to true, as does isKeepScreenOn below.
	 */
	private boolean isCheckFollowSystem = true; // 在跟随系统

	private boolean isKeepScreenOn = true;// 屏幕常亮

	/**
	 * Starts at 3; the setter accepts any int, including zero or negative values.
	 */
	private int cachingChapterNum = 3; // 多章缓存

	private boolean isLeftFlipPageMode = false;//从左侧滑动封面翻页

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getTheme() {
		return theme;
	}

	/**
	 * Expected to hold 0 or 1 as described on the field, but any int is stored.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getCustomFontColor() {
		return customFontColor;
	}

	public void setCustomFontColor(int customFontColor) {
		this.customFontColor = customFontColor;
	}

	public int getCustomBgColor() {
		return customBgColor;
	}

	public void setCustomBgColor(int customBgColor) {
		this.customBgColor = customBgColor;
	}

	public float getCustomFontX1() {
		return customFontX1;
	}

	public void setCustomFontX1(float customFontX1) {
		this.customFontX1 = customFontX1;
	}

	public float getCustomFontY1() {
		return customFontY1;
	}

	public void setCustomFontY1(float customFontY1) {
		this.customFontY1 = customFontY1;
	}

	public float getCustomBgX1() {
		return customBgX1;
	}

	public void setCustomBgX1(float customBgX1) {
		this.customBgX1 = customBgX1;
	}

	public float getCustomBgY1() {
		return customBgY1;
	}

	public void setCustomBgY1(float customBgY1) {
		this.customBgY1 = customBgY1;
	}

	public float getCustomFontX2() {
		return customFontX2;
	}

	public void setCustomFontX2(float customFontX2) {
		this.customFontX2 = customFontX2;
	}

	public float getCustomBgX2() {
		return customBgX2;
	}

	public void setCustomBgX2(float customBgX2) {
		this.customBgX2 = customBgX2;
	}

	public boolean isNightMode() {
		return isNightMode;
	}

	public void setNightMode(boolean isNightMode) {
		this.isNightMode = isNightMode;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	public boolean isScreenSensor() {
		return screenSensor;
	}

	public void setScreenSensor(boolean screenSensor) {
		this.screenSensor = screenSensor;
	}

	public boolean isStatebar() {
		return statebar;
	}

	public void setStatebar(boolean statebar) {
		this.statebar = statebar;
	}

	public boolean isFilpVolume() {
		return filpVolume;
	}

	public void setFilpVolume(boolean filpVolume) {
		this.filpVolume = filpVolume;
	}

	public int getFlipPageModel() {
		return flipPageModel;
	}

	/**
	 * Pass flipPageSimulation or flipPageSlide; the value is stored without a check.
	 */
	public void setFlipPageModel(int flipPageModel) {
		this.flipPageModel = flipPageModel;
	}

	public int getBrightness() {
		return brightness;
	}

	/**
	 * No bounds are applied; the value is returned exactly as stored.
	 */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getBrightnessNight() {
		return brightnessNight;
	}

	public void setBrightnessNight(int brightnessNight) {
		this.brightnessNight = brightnessNight;
	}

	public boolean isCheckFollowSystem() {
		return isCheckFollowSystem;
	}

	public void setCheckFollowSystem(boolean isCheckFollowSystem) {
		this.isCheckFollowSystem = isCheckFollowSystem;
	}

	public boolean isKeepScreenOn() {
		return isKeepScreenOn;
	}

	public void setKeepScreenOn(boolean isKeepScreenOn) {
		this.isKeepScreenOn = isKeepScreenOn;
	}

	public int getCachingChapterNum() {
		return cachingChapterNum;
	}

	public void setCachingChapterNum(int cachingChapterNum) {
		this.cachingChapterNum = cachingChapterNum;
	}

	public boolean isLeftFlipPageMode() {
		return isLeftFlipPageMode;
	}

	public void setLeftFlipPageMode(boolean isLeftFlipPageMode) {
		this.isLeftFlipPageMode = isLeftFlipPageMode;
	}

}
