/*
 * Abstract base for one drawable item in a laid-out line of reader text. It keeps the block's
 * position, size, link address and per-block gravity, while subclasses supply drawing, touch
 * handling, copying and cleanup. LineInfo.lineComposing writes x, y and height during layout, and
 * the text subclasses use y plus height as the baseline, so the position must be set before draw
 * is called.
 */
package com.tortemex.android.view.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseBlock {
	public static final int GRAVITY_DEFAULT = -1;
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_CENTER = 1;
	public static final int GRAVITY_RIGHT = 2;
	// 名称标示 字符
	public static final int TYPE_CHAR = 0;
	// 名称标示 字符串
	public static final int TYPE_STRING = 1;
	// 名称标示 图片
	public static final int TYPE_IMAGE = 2;
	// 名称标示 超链接
	public static final int TYPE_HYPERLINK = 3;
	private int gravity_line = GRAVITY_DEFAULT;
	
	// x坐标（相对于一行）
	private float x;
	// y坐标（相对于一行）
	private float y;
	// 宽度
	private float width;
	// 高度
	private float height;
	// 可点击内容的连接地址
	private String url = "";
	// 这个block包含的内容的类型
	// 0为char 1为string 2为图片
	public abstract int getType();
	public abstract void draw(Canvas canvas, Paint paint);
	/**
	 * In the shown subclasses the two-argument form draws at the stored position, while this form
	 * adds x and y as an extra offset on top of it.
	 */
	public abstract void draw(Canvas canvas, Paint paint, float x, float y);
	public abstract boolean onTouchEvent(MotionEvent e);
	public abstract BaseBlock cloneBlock();
	public abstract boolean isClick();
	public abstract void click();
	public abstract void clean();
	
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public String getUrl(){
		return url;
	}
	public void setGravityLine(int gravity){
		gravity_line = gravity;
	}
	public int getGravityLine(){
		return gravity_line;
	}
}
