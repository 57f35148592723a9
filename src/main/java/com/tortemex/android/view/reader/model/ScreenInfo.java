/*
 * Holds the lines shown on one reader page, along with the book, the chapter record the page
 * starts in and how much of the chapter the page covers. From these it derives chapter-edge
 * checks, a bookmark flag and a reading percentage. chapterInfo must be set before those methods
 * are called.
 */
package com.tortemex.android.view.reader.model;

import com.tortemex.android.common.database.BookMarkTable;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.model.ChapterInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScreenInfo {
	// 当前屏幕显示的内容
	private ArrayList<LineInfo> content = null;
	private String bookID = "";
	private String bookName = "";
	// 这一屏内容的起始章节
	private ChapterInfo chapterInfo = null;
	// 在本章里得偏移
	private int screenOffsetLen = 0;
	private boolean isHaveBookMarker = false;
	private DecimalFormat mFormat ;
	
	public ScreenInfo(String bookID, String bookName) {
		this.bookID = bookID;
		this.bookName = bookName;
		mFormat = new DecimalFormat("0.00");
		content = new ArrayList<LineInfo>();
	}
	
	public void setIsHaveBookMarker(boolean flag){
		this.isHaveBookMarker = flag;
	}
	
	public boolean getIsHaveBookMarker(){
		return this.isHaveBookMarker;
	}

	public String getBookName() {
		return bookName;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}
	
	public ChapterInfo getChapter(){
		return chapterInfo;
	}

	public void setScreenLen(int len){
		this.screenOffsetLen = len;
	}
	
	public int getScreenLen(){
		return this.screenOffsetLen;
	}
	
	public boolean isChapterEnd(){
		return (screenOffsetLen + chapterInfo.getChapterOffset()) >= chapterInfo.getSize();
	}
	
	public boolean isChapterStart(){
		return chapterInfo.getChapterOffset() == 0;
	}
	
	/**
	 * Counts up to the last non-null line, so trailing null slots are ignored.
	 */
	public int size() {
		int i=content.size()-1;
		while((i>=0)&&(null == content.get(i))){
			i--;
		}
		return i + 1;
	}

	public void changeContent(int index, LineInfo line) {
		content.set(index, line);
	}

	public void addContent(LineInfo line) {
		content.add(line);
	}

	/**
	 * Returns null for any index at or past that count.
	 */
	public LineInfo getContent(int index) {
		if(index < size()){
			return content.get(index);
		}else{
			return null;
		}
	}

	/**
	 * Looks for bookmarks of this book and chapter between the page's start offset and start plus
	 * page length; on an exception the flag keeps its previous value.
	 */
	public void updateBookMark() {
		try {
			int startOffset = chapterInfo.getChapterOffset();
			int endOffset = startOffset + this.screenOffsetLen;
			BookMarkTable bookMarkDatabase = new BookMarkTable();
			List<BookMarkInfo> bookmarkInfoList = bookMarkDatabase
					.findChapterAll(bookID,
							"" + chapterInfo.getChapterNum(), startOffset, endOffset);
			if (bookmarkInfoList.size() > 0) {
				isHaveBookMarker = true;
			} else {
				isHaveBookMarker = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cleans each line's blocks and empties the list, which stays usable for new lines; close
	 * instead drops the list, after which the line methods throw.
	 */
	public void releaseMemory(){
		for(int i=0;i<content.size();i++){
			if(null != content.get(i)){
				content.get(i).clean();
			}
		}		
		content.clear();
	}
	
	/**
	 * Chapter type -1 reads as 0% and type 1 as 100%. Otherwise the result is the chapter offset
	 * over its size, clamped to 0 to 100 and shown with two decimals, e.g. offset 250 of 1000
	 * gives 25.00%; a size of 0 or less gives 0.00%.
	 */
	public String getPercent(){
		float re_pre = 0.0f;
		int chapter_size = -1;
		if(-1 == chapterInfo.getChapterType()){
			re_pre = 0.0f;
		}else if(1 == chapterInfo.getChapterType()){
			re_pre = 100.0f;
		}else{
			chapter_size = chapterInfo.getSize();
			if(chapter_size > 0){
				re_pre = chapterInfo.getChapterOffset() * 100 / (float)chapter_size;
			}
			if(re_pre > 100.0f){
				re_pre  = 100.0f;
			}
			if(re_pre < 0.0f){
				re_pre = 0.0f;
			}
		}
		return mFormat.format(re_pre) + "%";
	}

	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		int sum = 0;
		for(int i=0;i<content.size();i++){
			LineInfo li = content.get(i);
			sb.append(i+"行----");
			try{
				// A null line throws here and is caught, so it prints with no text; sum counts
				// blocks, not characters.
				sum = sum + li.size();
				sb.append(li.toString());
			}catch(Exception e){
				
			}
			sb.append("----\n");
		}
		sb.append("总字数="+sum);
		return sb.toString();
	}
	
	public void close(){
		mFormat = null;
		if(null != content){
			content.clear();
			content = null;
		}
	}
}
