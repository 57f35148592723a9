/*
 * A block that draws one character, optionally enlarged, bold or shown as a link; LineInfo reads
 * its underline state to join neighbouring underlined blocks into one stroke.
 */
package com.tortemex.android.view.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class CharBlock extends BaseBlock {
	// 单个的字符
	private char ch;
	private float fontSizeChange;
	private boolean isBold = false;
	private boolean isUnderline = false;
	//是否是空格来占位的 并不显示这个
	private boolean isBlankSpace = false;
	public void setFontSizeChange(float change){
		this.fontSizeChange = change;
	}
	public float getFontSizeChange(){
		return fontSizeChange;
	}
	public int getFontSize(Paint paint){
		return 0;
		
	}
	public void setChar(char ch) {
		this.ch = ch;
	}
	public char getChar() {
		return ch;
	}
	@Override
	public int getType() {
		return TYPE_CHAR;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The caller's paint is used as is only when no style change applies; otherwise a copy is
		// made so that size, typeface and colour changes do not leak into other blocks drawn with
		// the same paint.
		Paint pt_temp = null;
		if (0 == fontSizeChange && !isBold && !isClick()) {
			pt_temp = paint;
		} else {
			pt_temp = new Paint(paint);
		}
		if (0 != fontSizeChange) {
			// fontSizeChange is an offset added to the base size, e.g. base 40 with change 6 draws
			// at 46.
			pt_temp.setTextSize(paint.getTextSize() + fontSizeChange);
		}
		if(isBold){
	        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	        pt_temp.setTypeface(font);
    	}
		if(isClick()){
			pt_temp.setColor(0xff777777);
		}
		// y is the top of the line, so y plus the block height is used as the text baseline.
		canvas.drawText("" + ch, getX(), getY() + getHeight(), pt_temp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}

	/**
	 * The copy carries character, style, gravity, height and url; x, y and width stay at 0 until
	 * layout sets them.
	 */
	public BaseBlock cloneBlock() {
		CharBlock re = new CharBlock();
		re.setChar(ch);
		re.setFontSizeChange(fontSizeChange);
		re.setGravityLine(this.getGravityLine());
		re.setIsBold(isBold);
		re.setIsUnderline(isUnderline);
		re.setIsBlankSpace(isBlankSpace);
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
		// Same as the stored-position draw, shifted by the given x and y offsets.
		canvas.drawText("" + ch, getX() + x, getY() + getHeight() + y, pt_temp);		
	}
	@Override
	public boolean isClick() {
		// Any non-empty url makes the block a link; null and empty both mean plain text.
		String url = getUrl();
		boolean re = false;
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
		boolean re = false;
		// A link is always reported as underlined, whatever the flag holds.
		String url = getUrl();
		if(url != null && url.length() > 0){
			re = true;
		}else{
			re = this.isUnderline ;
		}
		return re;
	}
	public void setIsBlankSpace(boolean flag){
		this.isBlankSpace = flag;
	}
	public boolean getIsBlankSpace(){
		return this.isBlankSpace;
	}
	@Override
	public void clean() {
		// With the url cleared, isClick and the url-driven underline both turn false.
		setUrl(null);
	}
}
