/*
 * Lays out and paints one line of blocks. A builder fills the list and sets the line's width,
 * margin, content width and height, start point and alignment; lineComposing then turns these into
 * each block's x, y and height, and draw paints the blocks and joins underlined neighbours into
 * single strokes. Spacing starts from the value given to setLineSpace and is widened or shrunk
 * according to the alignment. Because lineComposing adds to the stored start x, the start point
 * has to be set again before each layout pass.
 */
package com.tortemex.android.view.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.android.common.util.Tools;

import java.util.ArrayList;

public class LineInfo {
	public final static int ALIGN_FULL = 0;
	public final static int ALIGN_LEFT = 1;
	public final static int ALIGN_RIGHT = 2;
	public final static int ALIGN_CENT = 3;
	// 是否是占位用的不正常行
	private boolean isBlankSpaceLine = false;
	// 是否是第一行
	private boolean isFirstLine = false;
	// 是否是最后一行
	private boolean isEndLine = false;
	// 这一way的左边的margin
	private float marginLeft = 0;
	// 这一way的高度
	private float lineHeight = 0;
	// 这一way的最大宽度
	private float lineWidth = 0;
    //整个way包含的元素的宽度
	private float conWidth = 0;
    //整个way包含的元素的高度
	private float conHeight = 0;
	// 行的开始点的 x坐标   画的时候总从way的坐上角开始画
	private float x = 0;
	// 行的开始点的 y坐标
	private float y = 0;
	// way中的block之间的间距(相对于一行)
	private float blockSpace = 0;
	// 默认的block间距空间
	private float defaultBlockSpace = 0;
	// 此行的偏移长度
	private int offsetLen = 0;
	// 对齐方式
	private int alignType = ALIGN_FULL;
	// 这一行包含的block
	private ArrayList<BaseBlock> list = new ArrayList<>();

	public void setOffsetLen(int len) { // 设置偏移长度
		offsetLen = len;
	}

	public int getOffsetLen() {
		return offsetLen;
	}
	public void setIsBlankSpaceLine(boolean flag){
		isBlankSpaceLine = flag;
	}
	public boolean getIsBlankSpaceLine(){
		return this.isBlankSpaceLine;
	}
	public void setIsFirstLine(boolean flag){
		isFirstLine = flag;
	}
	public boolean getIsFirstLine(){
		return isFirstLine;
	}
	public void setIsEndLine(boolean flag){
		isEndLine = flag;
	}
	public boolean getIsEndLine(){
		return isEndLine;
	}
	public void setAlign(int align) {// 设置对齐方式
		alignType = align;
	}
	public int getAlign() { // 得到对齐方式
		return alignType;
	}
	/**
	 * Sets both the working gap and the default that each lineComposing pass restores before
	 * adjusting it.
	 */
	public void setLineSpace(float space) {
		blockSpace = space;
		defaultBlockSpace = space;
	}
	public float getLinSpace() {
		return blockSpace;
	}
	public void setLineHeight(float lineHeight){
		this.lineHeight = lineHeight;
	}
	public float getLineHeight(){
		return lineHeight;
	}
	public void setLineWidth(float lineWidth){
		this.lineWidth = lineWidth;
	}
	public float getLineWidth(){
		return lineWidth;
	}
	public void setConWidth(float width){
		conWidth = width;
	}
	public float getConWidth(){
		return conWidth;
	}
	public float getConHeight(){
		return conHeight;
	}
	public void setConHeight(float height){
		conHeight = height;
	}
	public void setStartX(float x) {
		this.x = x;
	}
	public float getStartX() {
		return x;
	}
	public void setStartY(float y) {
		this.y = y;
	}
	public float getStartY() {
		return y;
	}
	public void setMarginLeft(float stance){
		this.marginLeft = stance;
	}
	public float getMarginLeft(){
		return marginLeft;
	}
	public void addList(BaseBlock block) {
		list.add(block);
	}
	/**
	 * An index at or past the end is ignored instead of throwing.
	 */
	public void removeList(int num){
		if(null != list){
			if(num < list.size()){
				list.remove(num);
			}
		}	
	}
	public ArrayList<BaseBlock> getList(){
		return list;
	}
	public BaseBlock getBlock(int index) {
		return list.get(index);
	}
	public int size() {
		return list.size();
	}
	
	public void lineComposing() {
		// Placeholder lines are left unpositioned.
		if(isBlankSpaceLine){
		}else{
			// The left margin counts toward the width when checking for overflow.
			float len = conWidth + marginLeft;
			int num = size();
			blockSpace = defaultBlockSpace;
			// 按对齐方式调整间距并移动行的起始x坐标
			switch (alignType) {
			case ALIGN_FULL:
				if (len >= lineWidth) {
					blockSpace = 0;
				} else {
					if ((num-1)>0) {
						// Spreads the leftover width over the gaps between blocks, e.g. width 300,
						// content 260, margin 10 and 5 blocks give (300 - 270) / 4 = 7.5.
						blockSpace = (lineWidth - len) / (num - 1);
					}
					// A line marked as the end line is not stretched past the default gap, so a
					// short final line keeps normal spacing.
					if(this.isEndLine &&
							blockSpace > defaultBlockSpace){
						blockSpace = defaultBlockSpace;
					}
				}
				x += marginLeft;
				break;
			case ALIGN_LEFT:
				if (len >= lineWidth) {
					blockSpace = 0;
				} else if (((num-1)>0) && (len+(num - 1) * blockSpace) > lineWidth ) {
					blockSpace = (lineWidth - len) / (num - 1);
				}
				x += marginLeft;
				break;
			case ALIGN_RIGHT:
				if (((num-1)>0) && (len+(num - 1) * blockSpace) > lineWidth ) {
					blockSpace = (lineWidth - len) / (num - 1);
				}
				// Moves the start so the content ends at the right edge, e.g. width 300, content
				// 200, 3 blocks and gap 5 give x += 300 - 210 = 90; the margin is not added in
				// this case.
				x = x + lineWidth - (conWidth + (num - 1) * blockSpace);
				break;
			case ALIGN_CENT:
				if (((num-1)>0) && (len+(num - 1) * blockSpace) > lineWidth ) {
					blockSpace = (lineWidth - len) / (num - 1);
				}
				// Centres the content by taking half the free space, which is 45 with the same
				// numbers as right alignment.
				x += (lineWidth - (conWidth + (num - 1) * blockSpace))/2;
				break;
			default:
				break;
			}
			// Each block is placed after the previous one plus the gap, and every block takes the
			// line's y and content height.
			float x_temp = x;
			for(int i=0;i<num;i++){
				BaseBlock temp = list.get(i);
				temp.setHeight(conHeight);
				temp = list.get(i);
				temp.setY(y);
				temp.setX(x_temp);
				x_temp += temp.getWidth() + blockSpace;
				list.set(i, temp);
			}
		}
	}
	/**
	 * Re-applies the line's y to every block without touching x, for when only the vertical
	 * position changed.
	 */
	public void resetY(){
		int num = size();
		for(int i=0;i<num;i++){
			BaseBlock temp = list.get(i);
			temp.setY(y);
			list.set(i, temp);
		}
	}
	public void draw(Canvas canvas,Paint paint){
		float uls_x = -1;
		float uls_y = -1;
		float ule_x = -1;
		float ule_y = -1;
		CharBlock cb_temp = null;
		StringBlock sb_temp = null;
		// Underlines sit 4dp below the bottom of the block, and the stroke width is set on the
		// shared paint.
		float ul_f = Tools.dipToPixel( 4.0f);
		paint.setStrokeWidth(Tools.dipToPixel(1.5f));
		BaseBlock temp = null;
		final int line_size = size();
		// Adjacent underlined char or string blocks form one run from the first block's left edge
		// to the last block's right edge; any other block closes the run, and -1 in uls_x marks
		// that no run is open.
		for(int j=0; j<line_size; j++){
			temp = list.get(j);
			temp.draw(canvas, paint);
			if(temp instanceof CharBlock){
				cb_temp = (CharBlock)temp;
				if(cb_temp.getIsUnderline()){
					if(-1 == uls_x){
						uls_x = cb_temp.getX();
						uls_y = cb_temp.getY() + cb_temp.getHeight() + ul_f;
						ule_x = cb_temp.getX() + cb_temp.getWidth();
						ule_y = cb_temp.getY() + cb_temp.getHeight() + ul_f;
					}else{
						ule_x = cb_temp.getX() + cb_temp.getWidth();
						ule_y = cb_temp.getY() + cb_temp.getHeight() + ul_f;
					}
				}else{
					if(-1 != uls_x){
						canvas.drawLine(uls_x, uls_y, ule_x, ule_y, paint);
						uls_x = -1;
						uls_y = -1;
						ule_x = -1;
						ule_y = -1;
					}
				}
			}else if(temp instanceof StringBlock){
				sb_temp = (StringBlock)temp;
				if(sb_temp.getIsUnderline()){
					if(-1 == uls_x){
						uls_x = sb_temp.getX();
						uls_y = sb_temp.getY() + sb_temp.getHeight() + ul_f;
						ule_x = sb_temp.getX() + sb_temp.getWidth();
						ule_y = sb_temp.getY() + sb_temp.getHeight() + ul_f;
					}else{
						ule_x = sb_temp.getX() + sb_temp.getWidth();
						ule_y = sb_temp.getY() + sb_temp.getHeight() + ul_f;
					}
				}else{
					if(-1 != uls_x){
						canvas.drawLine(uls_x, uls_y, ule_x, ule_y, paint);
						uls_x = -1;
						uls_y = -1;
						ule_x = -1;
						ule_y = -1;
					}
				}
			}else{
				if(-1 != uls_x){
					canvas.drawLine(uls_x, uls_y, ule_x, ule_y, paint);
					uls_x = -1;
					uls_y = -1;
					ule_x = -1;
					ule_y = -1;
				}
			}
		}
		// A run still open after the last block is drawn here.
		if(-1 != uls_x){
			canvas.drawLine(uls_x, uls_y, ule_x, ule_y, paint);
		} 
		cb_temp = null;
		sb_temp = null;
		temp = null;
	}
	public String toString(){
		String re = "";
		for(int i=0;i<size();i++){
			// Stops at the first null entry; blocks other than char and string blocks add nothing.
			if(null == list.get(i)){
				break;
			}
			if(list.get(i) instanceof CharBlock){
				re += ((CharBlock)list.get(i)).getChar();
			}else if(list.get(i) instanceof StringBlock){
				re += ((StringBlock)list.get(i)).getString();
			}
		}
		return re;
	}
	public void clean(){
		final int num = size();
		for(int i=0; i<num; i++){
			list.get(i).clean();
		}
	}
	
}
