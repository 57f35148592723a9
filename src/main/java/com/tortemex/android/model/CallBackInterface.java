/*
 * Declares one generic callback that takes and returns an Object.
 */
package com.tortemex.android.model;

/**
 * 统一回调接口
 * 
 */
public interface CallBackInterface {
	public Object callBack(Object obj);
}
