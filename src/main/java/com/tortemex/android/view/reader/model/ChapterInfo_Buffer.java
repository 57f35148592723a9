/*
 * Extends a chapter record with start, end and length fields for a span of buffered text, and
 * tests whether that span touches the chapter's edges using the inherited offset and size.
 */
package com.tortemex.android.view.reader.model;

import com.tortemex.android.model.ChapterInfo;

public class ChapterInfo_Buffer extends ChapterInfo{
	// 文本块所在文件的开始位置
	private int inBufferStart = 0;
	// 文本块的长度
	private int inBufferLen = 0;
	// 文本块所在文件的结束位置
	private int inBufferEnd = 0;
	public ChapterInfo_Buffer(){
		super();
	}
	public ChapterInfo_Buffer(ChapterInfo ci) {
		super(ci);
	}
	
	/**
	 * A ChapterInfo_Buffer argument picks this overload and also copies the three buffer fields;
	 * the ChapterInfo form leaves them at 0.
	 */
	public ChapterInfo_Buffer(ChapterInfo_Buffer ci) {
		super(ci);
		inBufferEnd = ci.getBufferEnd();
		inBufferStart = ci.getBufferStart();
		inBufferLen = ci.getBufferLen();
	}

	public ChapterInfo_Buffer(String id, String name,int num,int chapterType) {
		super(id, name, num, chapterType);
	}
	public void setBufferStart(int start){
		inBufferStart = start;
	}
	public int getBufferStart(){
		return inBufferStart;
	}
	public void setBufferEnd(int end){
		inBufferEnd = end;
	}
	public int getBufferEnd(){
		return inBufferEnd;
	}
	public void setBufferLen(int len){
		inBufferLen = len;
	}
	public int getBufferLen(){
		return inBufferLen;
	}
	/**
	 * True only when offset plus buffered length exactly equals the size, e.g. offset 900, length
	 * 100 and size 1000.
	 */
	public boolean isEnd(){
		return (this.getChapterOffset() + inBufferLen) == this.getSize();
	}
	public boolean isStart(){
		return this.getChapterOffset() == 0;
	}
}
