/*
 * Builds and posts a catalog-page request for one book, then turns the JSON answer into a
 * BookDirectoryList. The constructor keeps the anchor chapter and the direction, and posts them
 * with a page size of 20. parseObject uses both to filter the reply. It reads bookInfo for the
 * book's id, name and total, then chapterList for the chapter rows.
 */
package com.fy.reader.bookview.request;

import android.app.Activity;

import com.fy.common.net.CallbackRequest;
import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a book's catalog around chapterNum: direction "1" the chapters from it forward (it
 * included, the catalog tab drops that first one), "0" the chapters before it (it excluded, the
 * tab puts them all in front). The answer is a BookDirectoryList.
 */
public class ChapterRequest extends CallbackRequest {

    /** Chapters per page. */
    private static final int PAGE_SIZE = 20;

    /**
     * Kept so parseObject can drop rows on a backward page.
     */
    private final int anchorChapter;
    private final boolean backward;

    public ChapterRequest(Activity activity, String bookId, int chapterNum, String direction, RequestCallback callback) {
        super(activity, callback);
        this.anchorChapter = chapterNum;
        // Any direction other than "0" counts as forward, so "1" or an unknown value leaves
        // backward false.
        this.backward = "0".equals(direction);
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("isNext", direction);
        params.put("getNum", String.valueOf(PAGE_SIZE));
        params.put("fileType", "0");
        post(AppConfig.getApiBaseUrl() + "/api/bookshelf/directory", params, null);
    }

    @Override
    public Object parseObject(JSONObject root) throws Exception {
        BookDirectoryList data = new BookDirectoryList();
        // On a non-success code this returns an empty BookDirectoryList with no book fields and no
        // list set, rather than throwing.
        if (responseCode != successCode) {
            return data;
        }
        JSONObject bookInfo = root.optJSONObject("bookInfo");
        // Without bookInfo the book id, name and total stay unset, and so does the book id of
        // every chapter below.
        if (bookInfo != null) {
            data.setBookId(bookInfo.optString("bookId"));
            data.setBookName(bookInfo.optString("bookName"));
            data.setTotal(bookInfo.optInt("totalNum"));
        }
        List<BookDirectoryInfo> list = new ArrayList<>();
        JSONArray chapterList = root.optJSONArray("chapterList");
        // A missing chapterList gives an empty list, not null.
        for (int i = 0; chapterList != null && i < chapterList.length(); i++) {
            JSONObject item = chapterList.getJSONObject(i);
            // A backward page keeps only chapters before the anchor. With anchor 40 and rows
            // 20..40 it keeps 20..39, while a forward page keeps every row.
            if (backward && item.optInt("chapterNum") >= anchorChapter) {
                continue;
            }
            BookDirectoryInfo chapter = new BookDirectoryInfo();
            // The book id comes from bookInfo, not from the chapter item.
            chapter.setBookId(data.getBookId());
            chapter.setChapterNum(item.optInt("chapterNum"));
            chapter.setChapterID(item.optString("chapterId"));
            chapter.setChapterName(item.optString("chapterName"));
            chapter.setIsVipChapter(item.optBoolean("isVipChapte"));
            chapter.setIsPay(item.optBoolean("isPay"));
            chapter.setChapterUrl(item.optString("chapterUrl"));
            chapter.setChapterFutrueUrl(item.optString("chapterFutrueUrl"));
            list.add(chapter);
        }
        data.setList(list);
        return data;
    }
}
