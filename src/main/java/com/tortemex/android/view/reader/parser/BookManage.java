/*
 * Opens a book chapter through an asynchronous buffer load, then hands the loaded buffer to a
 * compose object that lays the text out into screens. Page moves and refreshes go to compose
 * first, then point the buffer's load position at the chapter of the new current screen. Bookmarks
 * are added or removed for whichever screen is current. bookInfo is set only after a successful
 * open, so bookmark calls made before that fail and are caught inside bookMarkerOp.
 */
package com.tortemex.android.view.reader.parser;

import com.tortemex.android.common.database.BookMarkTable;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.BookActivity;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.parser.buffer.Buffer;
import com.tortemex.android.view.reader.parser.composing.Compose;
import com.tortemex.android.view.reader.parser.exception.BufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍管理类
 */
public class BookManage {

    private BookActivity activity;

    private Buffer buffer;
    private Compose compose;

    /**
     * Stays null until a load succeeds and the first screen is composed without throwing; a failed
     * open leaves the previous value.
     */
    private BookInfo bookInfo;

    public BookManage(BookActivity activity) {
        this.activity = activity;
        buffer = new Buffer();
        compose = new Compose();
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * The callback gets null on success, or the error object on failure; dir is passed both to the
     * buffer load and to the first flushScreen.
     */
    public void openBook(final BookInfo book, final ChapterInfo chapter, final boolean dir, final CallBackInterface callback) {
        buffer.openBook(book.getBookId(), chapter.getChapterId(), chapter.getChapterNum(), chapter.getChapterOffset(), dir, new CallBackInterface() {
            @Override
            public Object callBack(Object result) {
                // A null result from the buffer means the chapter loaded; any other value is
                // treated as an error and forwarded unchanged.
                if (result == null) {
                    // 加载成功
                    try {
                        // 将buffer与组合产生关联
                        compose.setBuffer(buffer);
                        compose.setBookPaint(activity.getBookPaint());

                        // 开始组合
                        compose.setBookInfo(book.getBookId(), book.getBookName());
                        compose.resetChapterInfo();
                        compose.setChapterInfo(chapter.getChapterId(), chapter.getChapterNum(), chapter.getChapterOffset(), chapter.getChapterType());
                        compose.flushScreen(dir);

                        // 成功
                        bookInfo = book;

                        if (callback != null) {
                            callback.callBack(null);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while composing goes to the same callback, and
                        // bookInfo is not updated.
                        if (callback != null) {
                            callback.callBack(e);
                        }
                    }
                } else {
                    // 加载时失败 出现错误
                    if (result instanceof BufferException) {
                        BufferException e = (BufferException) result;
                        // Only error type 0 deletes the chapter file named by getCN for this book;
                        // for other types the file is kept, and in every case the result is still
                        // forwarded below.
                        if (e.getCT() == 0) {
                            // 出错类型为0时删除已存在的章节文件
                            ToolsFile.deleteChapter(book.getBookId(), e.getCN());
                        }
                    }

                    if (callback != null) {
                        callback.callBack(result);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 更新buffer
     */
    public void updateBuffer() {
        // Exceptions are printed and swallowed, so composeNext, composePre and flushSrc never
        // throw because of a buffer update.
        try {
            buffer.setLoadVernier(compose.getCurScreen().getChapter());
            buffer.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置组合返回类
     */
    public void setComposeCallBackInterface(CallBackInterface callback) {
        compose.setCallBack(callback);
    }

    /**
     * 前进一屏
     */
    public void composeNext() throws Exception {
        // Compose moves first so that updateBuffer reads the chapter of the screen just turned to.
        compose.composeNext();
        updateBuffer();
    }

    /**
     * 后退一屏
     */
    public void composePre() throws Exception {
        compose.composePre();
        updateBuffer();
    }

    /**
     * 刷新当前屏
     */
    public void flushSrc() throws Exception {
        // Redraws with direction false, the same flag openBook passes through as dir.
        compose.flushScreen(false);
        updateBuffer();
    }

    /**
     * 获取当前屏幕
     */
    public ScreenInfo getCurSrc() {
        return compose.getCurScreen();
    }

    /**
     * 获取下一屏
     */
    public ScreenInfo getNextSrc() {
        return compose.getNextScreen();
    }

    /**
     * 获取前一屏
     */
    public ScreenInfo getPreSrc() {
        return compose.getPreScreen();
    }

    /**
     * 获取当前章节信息
     */
    public ChapterInfo getCurChapterInfo() {
        return compose.getChapterInfo();
    }

    /**
     * 书签操作
     *
     * @param flag true是删除，false是添加
     */
    public void bookMarkerOp(boolean flag) {
        // Any failure is printed only; if the save or delete throws, the screen's bookmark flag
        // keeps its old value.
        try {
            if (!flag) {
                // 添加书签
                ScreenInfo temp = compose.getCurScreen();
                // Skips the add when the screen is already marked, so repeated taps do not store
                // duplicate rows.
                if (!temp.getIsHaveBookMarker()) {
                    // 保存的偏移量为章节偏移量乘以2
                    BookMarkTable bookMarkDatabase = new BookMarkTable();
                    BookMarkInfo bookMarkInfo = new BookMarkInfo();
                    bookMarkInfo.setBookId(bookInfo.getBookId());
                    bookMarkInfo.setChapterNum(temp.getChapter().getChapterNum());
                    // For example, a chapter offset of 150 is stored as 300.
                    bookMarkInfo.setOffset(temp.getChapter().getChapterOffset() * 2);
                    bookMarkInfo.setChapterName(temp.getChapter().getChapterName());
                    // The text of the screen's first line is stored with the bookmark.
                    bookMarkInfo.setFirstLine(temp.getContent(0).toString());
                    bookMarkInfo.setTime(Tools.getCurrentDateTime());
                    List<BookMarkInfo> saveTemp = new ArrayList<BookMarkInfo>();
                    saveTemp.add(bookMarkInfo);
                    bookMarkDatabase.save(saveTemp);
                    temp.setIsHaveBookMarker(true);
                }
            } else {
                // 删除书签
                ScreenInfo temp = compose.getCurScreen();
                if (temp.getIsHaveBookMarker()) {
                    // For example, an offset of 1000 with a screen length of 400 looks up
                    // bookmarks between 1000 and 1400 in this chapter; the chapter number is
                    // passed as a string.
                    int startOffset = temp.getChapter().getChapterOffset();
                    int endOffset = startOffset + temp.getScreenLen();
                    BookMarkTable bookMarkDatabase = new BookMarkTable();
                    List<BookMarkInfo> bookmarkInfoList = bookMarkDatabase.findChapterAll(bookInfo.getBookId(), temp.getChapter().getChapterNum() + "", startOffset, endOffset);
                    // Every bookmark found in the range is deleted, so a screen that holds several
                    // bookmarks loses all of them.
                    for (int i = 0; i < bookmarkInfoList.size(); i++) {
                        bookMarkDatabase.deleteBookMark(bookmarkInfoList.get(i).get_id());
                    }
                    temp.setIsHaveBookMarker(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
