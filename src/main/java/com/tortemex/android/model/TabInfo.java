/*
 * Describes one tab: an Integer id, a title, normal and selected icon links, a path, a URL, a
 * refresh flag and the last refresh time. It is built either empty, to be filled through setters,
 * or in one step through the full constructor; no value is checked on the way in.
 */
package com.tortemex.android.model;

/**
 * 标签对象
 * 
 */
public class TabInfo {

	/**
	 * 解析
	 */
	public TabInfo() {

	}

	/**
	 * 赋值
	 * 
	 * @param id
	 * @param title
	 * @param iconUrl
	 * @param selectedIconUrl
	 * @param tabPath
	 * @param tabUrl
	 * @param isFlushPage
	 * @param lastFlushTime
	 */
	public TabInfo(Integer id, String title, String iconUrl,
			String selectedIconUrl, String tabPath, String tabUrl,
			boolean isFlushPage, String lastFlushTime) {
		// Assigns all eight fields straight from the arguments; id may be null since it is an
		// Integer.
		this.id = id;
		this.title = title;
		this.iconUrl = iconUrl;
		this.selectedIconUrl = selectedIconUrl;
		this.tabPath = tabPath;
		this.tabUrl = tabUrl;
		this.isFlushPage = isFlushPage;
		this.lastFlushTime = lastFlushTime;
	}

	/**
	 * 标签索引
	 */
	private Integer id;

	/**
	 * 标签标题
	 */
	private String title;

	/**
	 * 标签默认图标
	 */
	private String iconUrl;

	/**
	 * 标签选中图标
	 */
	private String selectedIconUrl;

	/**
	 * 标签标志路径
	 */
	private String tabPath;

	/**
	 * 标签URL
	 */
	private String tabUrl;

	/**
	 * 标签是否刷新
	 */
	private boolean isFlushPage;

	/**
	 * 上次刷新时间
	 */
	private String lastFlushTime;

	/**
	 * Returns the boxed id, which is null for a tab built with the empty constructor and never
	 * set; unboxing it into an int would then throw.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSelectedIconUrl() {
		return selectedIconUrl;
	}

	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}

	public String getTabPath() {
		return tabPath;
	}

	public void setTabPath(String tabPath) {
		this.tabPath = tabPath;
	}

	public String getTabUrl() {
		return tabUrl;
	}

	public void setTabUrl(String tabUrl) {
		this.tabUrl = tabUrl;
	}

	/**
	 * False by default for an empty tab, since the field has no initializer.
	 */
	public boolean isFlushPage() {
		return isFlushPage;
	}

	public void setFlushPage(boolean isFlushPage) {
		this.isFlushPage = isFlushPage;
	}

	public String getLastFlushTime() {
		return lastFlushTime;
	}

	public void setLastFlushTime(String lastFlushTime) {
		this.lastFlushTime = lastFlushTime;
	}

}
