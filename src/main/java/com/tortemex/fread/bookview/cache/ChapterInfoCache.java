/*
 * Holds process-wide chapter state: a thread-safe map from book id to BookInfo, which is read back
 * for chapter names, plus two mutable static fields.
 */
package com.tortemex.fread.bookview.cache;

import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChapterInfoCache {

    public static final String EMPTY_CHAPTER_NAME = "";

    private static Map<String, BookInfo> chapterInfoMap = new ConcurrentHashMap<>();
    public static int currentChapterNum = -1;//当前章节值
    public static AdSwichInfo adSwitchInfo;//广告开关信息

    public static String getChapterName(String bookId) {
        BookInfo bookInfo = chapterInfoMap.get(bookId);
        if (bookInfo != null) {
            return bookInfo.getChapterName();
        }
        return EMPTY_CHAPTER_NAME;
    }

    public static void putChapterInfo(String bookId, BookInfo chapterInfo) {
        if (chapterInfo != null) {
            // Mutates the caller's object: its content is replaced by a label built from bookId.
            chapterInfo.setContent(" chapterNum:" + bookId);
        } else {
            // A null input stores an empty BookInfo, because ConcurrentHashMap rejects null
            // values.
            chapterInfo = new BookInfo();
        }
        chapterInfoMap.put(bookId, chapterInfo);
    }

}
