package com.tortemex.fread.bookview.view.directoryView.adapter;

import com.tortemex.fread.bookview.adapter.ChapterListAdapter;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.List;

/**
 * The catalog dialog's chapter rows: the chapter list of ChapterListAdapter (current chapter
 * highlighted, locked VIP chapters marked) for one book, in the dialog's theme.
 */
public class DirectoryListAdapter extends ChapterListAdapter {
    private final String bookId;
    private final int themeNum;

    public DirectoryListAdapter(List<BookDirectoryInfo> chapters, String bookId, int chapterNum, int themeNum) {
        super(chapterNum);
        this.bookId = bookId;
        this.themeNum = themeNum;
        setChapters(chapters);
    }

    public void setData(List<BookDirectoryInfo> chapters) {
        setChapters(chapters);
    }

    public String getBookId() {
        return bookId;
    }

    public int getThemeNum() {
        return themeNum;
    }
}
