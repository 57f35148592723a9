package com.tortemex.fread.commonlib.model.read;

/**
 * One chapter, or one ad slot placed before or after a chapter, chosen by chapterType.
 * A chapter position in the reader: book, chapter number/id/name, the chapter's size and the
 * offset inside it. The same model as the legacy reader's, with the type constants also under
 * {@link ChapterType}.
 */
public class ChapterInfo implements Cloneable, java.io.Serializable {

	/** Kinds of page a chapter key stands for: the ad before, the text, the ad after. */
	public interface ChapterType {
		int PRE_AD = CHAPTERAD_PRE;
		int CONTENT = CHAPTER_BODY;
		int END_AD = CHAPTERAD_END;
	}

	
	/**
	 * These three values are also part of the text that getKey() returns, so changing them changes
	 * every key.
	 */
	public static final int CHAPTERAD_PRE = -1;//章节前广告

	public static final int CHAPTERAD_END = 1;//章节后广告

	public static final int CHAPTER_BODY = 0;//章节标志

	private int chapterType = CHAPTER_BODY;
	/**
	 * 书籍id
	 */
	private String bookId = "";
	
	/**
	 * 章节ID
	 */
	private String chapterId = "";
	
	/**
	 * 章节名
	 */
	private String chapterName = "";
	
	/**
	 * 章节顺序
	 */
	private int chapterNum = 1;
	
	/**
	 * 章节字数
	 */
	private int size = 0;
	
	/**
	 * 书籍偏移量
	 */
	private int bookOffset = 0;
	
	/**
	 * 章节本身偏移量
	 */
	private int chapterOffset = 0;
	
	/**
	 * 是否是Vip章节
	 */
	private boolean isVipChapter = false;
	
	/**
	 * 章节URL
	 */
	private String chapterUrl = "";
	
	public ChapterInfo() {
		
	}
	/**
	 * Copies all fields except bookId, which stays "". The source must not be null.
	 */
	public ChapterInfo(ChapterInfo chapterInfo) {
		this.chapterType = chapterInfo.getChapterType();
		this.chapterId = chapterInfo.getChapterId();
		this.chapterName = chapterInfo.getChapterName();
		this.chapterNum = chapterInfo.getChapterNum();
		this.size = chapterInfo.getSize();
		this.bookOffset = chapterInfo.getBookOffset();
		this.chapterOffset = chapterInfo.getChapterOffset();
		this.isVipChapter = chapterInfo.isVipChapter();
		this.chapterUrl = chapterInfo.getChapterUrl();
	}
	/**
	 * bookId, size, offsets, the VIP flag and the URL keep their defaults. A null chapterId is
	 * stored as null here, unlike in setChapterId.
	 */
	public ChapterInfo(String chapterId, String chapterName, int chapterNum,
			final int chapterType) {
		super();
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.chapterNum = chapterNum;
		this.chapterType = chapterType;
	}
	/**
	 * 设置bookId
	 * @param bookId
	 */
	public void setBookID(String bookId) {
		// A null is stored as "", so getBookID() never returns null after this call.
		if (bookId == null) {
			this.bookId = "";
		} else {
			this.bookId = bookId;
		}
	}

	/**
	 * 获得BookId
	 * @return
	 */
	public String getBookID() {
		return this.bookId;
	}

	/**
	 * 设置ChapterId
	 * @param chapterId
	 */
	public void setChapterId(String chapterId) {
		if (chapterId == null) {
			this.chapterId = "";
		} else {
			this.chapterId = chapterId;
		}
	}

	/**
	 * 获得ChapterId
	 * @return
	 */
	public String getChapterId() {
		return this.chapterId;
	}

	/**
	 * 设置ChapterName
	 * @param chapterName
	 */
	public void setChapterName(String chapterName) {
		// Unlike the id setters, this one stores null as given.
		this.chapterName = chapterName;
	}

	/**
	 * 获得ChapterName
	 * @return
	 */
	public String getChapterName() {
		return this.chapterName;
	}

	/**
	 * 设置chapterNum
	 * @param chapterNum
	 */
	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	/**
	 * 获得chapterNum
	 * @return
	 */
	public int getChapterNum() {
		return this.chapterNum;
	}

	/**
	 * 设置bookOffset
	 * @param bookOffset
	 */
	public void setBookOffset(int bookOffset) {
		this.bookOffset = bookOffset;
	}

	/**
	 * 设置章节类型
	 * @param chapterType
	 */
	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}

	/**
	 * 获得章节类型
	 * @return
	 */
	public int getChapterType() {
		return this.chapterType;
	}

	/**
	 * 设置size
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 获得size
	 * @return
	 */
	public int getSize() {
		return this.size;
	}

	/**
	 * 获得bookOffset
	 * @return
	 */
	public int getBookOffset() {
		return this.bookOffset;
	}

	/**
	 * 设置chapterOffset
	 * @param chapterOffset
	 */
	public void setChapterOffset(int chapterOffset) {
		this.chapterOffset = chapterOffset;
	}

	/**
	 * 获得chapterOffset
	 * @return
	 */
	public int getChapterOffset() {
		return this.chapterOffset;
	}
	
	/**
	 * 判断是不是Vip章节
	 * @return
	 */
	public boolean isVipChapter() {
		return isVipChapter;
	}

	/**
	 * 设置是否是Vip章节
	 * @param isVipChapter
	 */
	public void setVipChapter(boolean isVipChapter) {
		this.isVipChapter = isVipChapter;
	}
	
	/**
	 * 获得章节URL
	 * @return
	 */
	public String getChapterUrl() {
		return chapterUrl;
	}
	
	/**
	 * 设置章节URL
	 * @param chapterUrl
	 */
	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}
	
	/**
	 * 浅拷贝，失败时返回null
	 * @return
	 */
	public ChapterInfo cloneChapterinfo() {
		// Shallow copy. Every field is a primitive or a String, so the copy does not share any
		// mutable state.
		ChapterInfo chapterInfo = null;
		try {
			chapterInfo = (ChapterInfo) this.clone();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return chapterInfo;
	}
	
	/**
	 * Combines the order number with the type so that a chapter and its ads get distinct keys. For
	 * chapter 5 the keys are "5_-1" (ad before), "5_0" (body) and "5_1" (ad after).
	 */
	public String getKey(){
		return chapterNum + "_" + chapterType;
	}

	public String getChapterID() {
		return getChapterId();
	}

	public void setChapterID(String chapterId) {
		setChapterId(chapterId);
	}
}
