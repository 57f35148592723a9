/*
 * Describes one book: its identity, listing data, cover links, current chapter and download state.
 * The copy constructor routes through update, which copies each field except responseInfo and
 * hands over the same ChapterInfo object, so a change made through one book's chapter shows in the
 * other. cloneBookInfo instead copies every field, responseInfo included. Two instances are equal
 * when their bookId strings match, and hashCode follows the same rule, so books can serve as map
 * keys or set members by id alone.
 */
package com.tortemex.android.model;

public class BookInfo implements Cloneable {

	/**
	 * 书的ID
	 */
	private String bookId = "";

	/**
	 * 书名
	 */
	private String bookName = "";

	/**
	 * 作者名
	 */
	private String bookAuthor = "";

	/**
	 * 书籍分类
	 */
	private String classify = "";

	/**
	 * 总字数
	 */
	private int bookTotalSize = 0;

	/**
	 * 总章节数
	 */
	private int chapterTotalSize = -1;// 获取失败时为-1

	/**
	 * 书籍封面页链接
	 */
	private String bookCoverPageUrl = "";

	/**
	 * 书籍封面图片链接
	 */
	private String bookCoverPicUrl = "";

	/**
	 * 书籍状态(完结、连载)
	 */
	private boolean bookStatus = true;
	// true: 连载,false: 已完结

	private boolean isSerial = true;
	// true: 分卷,false: 不分卷
	private String time = "";

	private String firstLine = "";

	/**
	 * Starts as a fresh ChapterInfo so getChapterInfo does not return null before setChapterInfo
	 * is called, though setChapterInfo accepts null.
	 */
	private ChapterInfo chapterInfo = new ChapterInfo();

	/**
	 * Has no initializer, so it stays null until set, and update does not carry it across.
	 */
	private ResponseInfo responseInfo;

	private String bookDownloadUrl = "";
	private long bookDownloadSize = 0;
	private boolean isSerialDownload = false;// 是否为下载签名
	private boolean isDownloadFinish = false;// 判断全本下载完成标志 默认未完成
	private int bookDownloadPercent = 0;

	private String diffShelfTime = "";

	public BookInfo() {

	}

	/**
	 * Passing null here throws NullPointerException, since update calls getters on the argument.
	 */
	public BookInfo(BookInfo bookInfo) {
		update(bookInfo);
	}

	/**
	 * Overwrites this book's fields with the other's values in place; strings and chapterInfo
	 * become shared references, not copies, and responseInfo keeps its current value.
	 */
	public void update(BookInfo bookInfo) {
		this.bookId = bookInfo.getBookId();
		this.bookName = bookInfo.getBookName();
		this.bookAuthor = bookInfo.getBookAuthor();
		this.classify = bookInfo.getClassify();
		this.bookTotalSize = bookInfo.getBookTotalSize();
		this.chapterTotalSize = bookInfo.getChapterTotalSize();
		this.bookCoverPageUrl = bookInfo.getBookCoverPageUrl();
		this.bookCoverPicUrl = bookInfo.getBookCoverPicUrl();
		this.bookStatus = bookInfo.isBookStatus();
		this.isSerial = bookInfo.isSerial();
		this.time = bookInfo.getTime();
		this.firstLine = bookInfo.getFirstLine();
		this.chapterInfo = bookInfo.getChapterInfo();
		this.bookDownloadUrl = bookInfo.getBookDownloadUrl();
		this.bookDownloadSize = bookInfo.getBookDownloadSize();
		this.isSerialDownload = bookInfo.getSerialDownloadFlag();
		this.isDownloadFinish = bookInfo.getDownloadFinishFlag();
		this.bookDownloadPercent = bookInfo.getBookDownloadPercent();
		this.diffShelfTime = bookInfo.getDiffShelfTime();
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public int getBookTotalSize() {
		return bookTotalSize;
	}

	public void setBookTotalSize(int bookTotalSize) {
		this.bookTotalSize = bookTotalSize;
	}

	public int getChapterTotalSize() {
		return chapterTotalSize;
	}

	public void setChapterTotalSize(int chapterTotalSize) {
		this.chapterTotalSize = chapterTotalSize;
	}

	public String getBookCoverPageUrl() {
		// Only this getter maps a null value to an empty string; the other string getters return
		// whatever was stored, null included.
		return bookCoverPageUrl == null ? "" : bookCoverPageUrl;
	}

	public void setBookCoverPageUrl(String bookCoverPageUrl) {
		this.bookCoverPageUrl = bookCoverPageUrl;
	}

	public boolean isBookStatus() {
		return bookStatus;
	}

	public void setBookStatus(boolean bookStatus) {
		this.bookStatus = bookStatus;
	}

	public boolean isSerial() {
		return isSerial;
	}

	public void setSerial(boolean isSerial) {
		this.isSerial = isSerial;
	}

	public String getBookCoverPicUrl() {
		return bookCoverPicUrl;
	}

	public void setBookCoverPicUrl(String bookCoverPicUrl) {
		this.bookCoverPicUrl = bookCoverPicUrl;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	/**
	 * 浅拷贝，chapterInfo等引用字段与原对象共享；失败时返回null
	 * 
	 * @return
	 */
	public BookInfo cloneBookInfo() {
		BookInfo bookInfo = null;
		try {
			// BookInfo implements Cloneable, so Object.clone copies each field as is, including
			// responseInfo, which update leaves out.
			bookInfo = (BookInfo) this.clone();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return bookInfo;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setChapterInfo(final ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	/**
	 * 获取书籍下载路径
	 * 
	 * @return
	 */
	public String getBookDownloadUrl() {
		return bookDownloadUrl;
	}

	/**
	 * 设置书籍下载路径
	 * 
	 * @param bookDownloadUrl
	 */
	public void setBookDownloadUrl(String bookDownloadUrl) {
		this.bookDownloadUrl = bookDownloadUrl;
	}

	/**
	 * 获取书籍下载大小
	 * 
	 * @return
	 */
	public long getBookDownloadSize() {
		return bookDownloadSize;
	}

	/**
	 * 设置书籍下载大小
	 * 
	 * @param bookDownloadSize
	 */
	public void setBookDownloadSize(long bookDownloadSize) {
		this.bookDownloadSize = bookDownloadSize;
	}

	/**
	 * 是否为下载章节的标识
	 * 
	 * @return
	 */
	public Boolean getSerialDownloadFlag() {
		// The primitive field is boxed on return, so callers always get a non-null Boolean.
		return isSerialDownload;
	}

	/**
	 * 是否为下载章节的标识
	 * 
	 * @param isSerialDownload
	 */
	public void setSerialDownloadFlag(Boolean isSerialDownload) {
		// A null argument throws NullPointerException when it is unboxed into the boolean field.
		this.isSerialDownload = isSerialDownload;
	}

	/**
	 * 判断全本下载完成标志
	 * 
	 * @return
	 */
	public Boolean getDownloadFinishFlag() {
		return isDownloadFinish;
	}

	/**
	 * 判断全本下载完成标志
	 * 
	 * @param isDownloadFinish
	 */
	public void setDownloadFinishFlag(Boolean isDownloadFinish) {
		// As with setSerialDownloadFlag, a null argument fails on unboxing.
		this.isDownloadFinish = isDownloadFinish;
	}

	/**
	 * 设置下载百分比
	 * 
	 * @param bookDownloadPercent
	 *            下载百分比
	 */
	public void setBookDownloadPercent(int bookDownloadPercent) {
		this.bookDownloadPercent = bookDownloadPercent;
	}

	/**
	 * 返回下载百分比
	 * 
	 * @return int bookDownloadPercent
	 */
	public int getBookDownloadPercent() {
		return bookDownloadPercent;
	}

	public String getDiffShelfTime() {
		return diffShelfTime;
	}

	public void setDiffShelfTime(String diffShelfTime) {
		this.diffShelfTime = diffShelfTime;
	}

	/**
	 * 重写equals方法，比较的是bookId
	 */
	@Override
	public boolean equals(Object obj) {
		// Stays false unless the argument is a BookInfo with an equal bookId; null and other types
		// fall through to false.
		boolean flag = false;
		try {
			if (obj instanceof BookInfo) {
				BookInfo bookinfo = (BookInfo) obj;
				// If this book's bookId is null the call throws, the catch below prints the trace
				// and false is returned; a null id on the other book simply compares unequal.
				if (this.getBookId().equals(bookinfo.getBookId())) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 与equals一致，只根据bookId计算
	 */
	@Override
	public int hashCode() {
		// Null maps to 0 so a null id does not throw here, unlike in equals; equal ids always give
		// equal hash codes.
		return bookId == null ? 0 : bookId.hashCode();
	}
}
