package com.tortemex.fread.bookshelf.model;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reading history from the server, newest first. Each entry is a book with the chapter
 * last read (chapterNum, chapterName) and the book's chapter total.
 */
public class HistoryInfo {
    private List<BookInfo> bookList = new ArrayList<>();

    public HistoryInfo() {
    }

    public HistoryInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray list = json.optJSONArray("bookList");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BookInfo bookInfo = new BookInfo(item);
            bookInfo.setTime(item.optString("readTime", ""));
            bookList.add(bookInfo);
        }
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }
}
