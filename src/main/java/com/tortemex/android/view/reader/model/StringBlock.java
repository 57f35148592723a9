/*
 * A block that draws a whole string as one unit, with an optional size offset, bold and link
 * colour. Its draw, clone and click handling match the character block, but its underline comes
 * only from its own flag.
 */
package com.tortemex.android.view.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class StringBlock extends BaseBlock {
	// 文本串
	private String str = "";
	private float fontSizeChange;
	private boolean isBold = false;
	// 是否有下滑线
	private boolean isUnderline = false;
	public void setFontSizeChange(float change){
		this.fontSizeChange = change;
	}
	public float getFontSizeChange(){
		return fontSizeChange;
	}
	public String getString(){
		return str;
	}
	public void setString(String str){
		this.str = str;
	}
	@Override
	public int getType() {
		return TYPE_STRING;
	}
	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint pt_temp = null;
		// Uses the caller's paint directly only when no style change applies; otherwise the styles
		// go on a copy so the shared paint is unchanged.
		if (0 == fontSizeChange && !isBold && !isClick()) {
			pt_temp = paint;
		} else {
			pt_temp = new Paint(paint);
		}
		if (0 != fontSizeChange) {
			pt_temp.setTextSize(paint.getTextSize() + fontSizeChange);
		}
		if(isBold){
	        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	        pt_temp.setTypeface(font);
    	}
		if(isClick()){
			pt_temp.setColor(0xff777777);
		}
		// The baseline is the line top plus the block height set by layout.
		canvas.drawText(str, getX(), getY() + getHeight(), pt_temp);	
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	@Override
	public BaseBlock cloneBlock() {
		// The copy keeps text, style, gravity, height and url; x, y and width are left at 0 for
		// layout to fill.
		StringBlock re = new StringBlock();
		re.setString(str);;
		re.setFontSizeChange(fontSizeChange);
		re.setGravityLine(this.getGravityLine());
		re.setIsBold(isBold);
		re.setIsUnderline(isUnderline);
		re.setHeight(this.getHeight());
		re.setUrl(this.getUrl());
		return re;
	}
	@Override
	public void draw(Canvas canvas, Paint paint, float x, float y) {
		Paint pt_temp = null;
		if (0 == fontSizeChange && !isBold && !isClick()) {
			pt_temp = paint;
		} else {
			pt_temp = new Paint(paint);
		}
		if (0 != fontSizeChange) {
			pt_temp.setTextSize(paint.getTextSize() + fontSizeChange);
		}
		if(isBold){
	        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	        pt_temp.setTypeface(font);
    	}
		if(isClick()){
			pt_temp.setColor(0xff777777);
		}
		canvas.drawText(str, getX() + x, getY() + getHeight() + y, pt_temp);
	}
	@Override
	public boolean isClick() {
		String url = getUrl();
		boolean re = false;
		// Null and empty urls both count as not clickable.
		if(url != null && url.length() > 0){
			re = true;
		}else{
			re = false;
		}
		return re;
	}
	@Override
	public void click() {
		
	}
	public void setIsBold(boolean isBold) {
		this.isBold = isBold;
		
	}
	public boolean getIsBold() {
		return this.isBold;
	}
	public void setIsUnderline(boolean isUnderline){
		this.isUnderline = isUnderline;
	}
	public boolean getIsUnderline(){
		return this.isUnderline;
	}
	@Override
	public void clean() {
		// Afterwards getString returns null and isClick is false.
		str = null;
		setUrl(null);
	}

}
