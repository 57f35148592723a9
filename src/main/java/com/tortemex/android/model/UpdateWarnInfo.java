package com.tortemex.android.model;

import java.util.Map;
import java.util.Observable;

/**
 * 书籍更新提醒信息
 */
public class UpdateWarnInfo extends Observable {

	public boolean isUpdate;// 有更新通知
	
	public Map<String, Boolean> isUpdateList;// 更新小黄点通知
	
	public Map<String,BookInfo> updateBookInfo;


	/**
	 * 设置空
	 */
	public void clear() {
		isUpdate = false;
		deleteObservers();
	}
	
	/**
	 * Public so the update check can mark this object changed; the notifyObservers call that
	 * follows passes the updated book's id to every observer.
	 */
	@Override
	public void setChanged() {
		super.setChanged();
	}
	
	/**
	 * isUpdateList has no default, so it must be assigned before size() is called.
	 */
	public int size() {
		return isUpdateList.size();
	}
}
