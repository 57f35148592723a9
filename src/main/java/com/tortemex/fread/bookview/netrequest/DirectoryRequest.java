/*
 * Requests a segment of a book's directory starting at chapterNum. The caller chooses the
 * direction flag (isNext) and the page size (getNum). The reply is parsed into a BookDirectoryList
 * of chapter entries, and the result or any message goes to the optional callback. Unlike
 * DirectoryFromChapterRequest, it sets no lifecycle event before posting.
 */
package com.tortemex.fread.bookview.netrequest;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分段获取目录的请求
 */
public class DirectoryRequest extends RequestBase {
    public DirectoryRequest(AppCompatActivity context, String bookId, int chapterNum, String flag, String getNum, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/directory";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bookId", bookId);
        parameter.put("chapterNum", String.valueOf(chapterNum));
        // flag and getNum are sent exactly as given, so callers must pass the string values the
        // server expects.
        parameter.put("isNext", flag);
        parameter.put("getNum", getNum);
        parameter.put("fileType", "0");
        post(url, parameter, null);
    }

    @Override
    public Object parseObject(JSONObject root) throws JSONException {
        try {
            BookDirectoryList data = new BookDirectoryList();
            // Only code 100 fills the result. Other codes return a BookDirectoryList with no list
            // set.
            if (super.responseCode == 100) {
                JSONObject bookInfo = root.getJSONObject("bookInfo");
                if (!TextUtils.isEmpty(bookInfo.optString("bookId"))) {
                    data.setBookId(bookInfo.optString("bookId"));
                }
                if (!TextUtils.isEmpty(bookInfo.optString("bookName"))) {
                    data.setBookName(bookInfo.optString("bookName"));
                }
                // optInt returns 0 for a missing totalNum, and 0 is skipped, so the total keeps
                // its default.
                if (bookInfo.optInt("totalNum") != 0) {
                    data.setTotal(bookInfo.optInt("totalNum"));
                }

                List<BookDirectoryInfo> list = new ArrayList<BookDirectoryInfo>();
                // getJSONArray throws when chapterList is absent. That JSONException is rethrown,
                // while any other exception makes parseObject return null.
                JSONArray chapterList = root.getJSONArray("chapterList");
                for (int i = 0; i < chapterList.length(); i++) {
                    JSONObject item = chapterList.getJSONObject(i);
                    BookDirectoryInfo bookInfo2 = new BookDirectoryInfo();

                    bookInfo2.setChapterNum(item.optInt("chapterNum"));
                    bookInfo2.setChapterID(item.optString("chapterId"));
                    bookInfo2.setChapterName(item.optString("chapterName"));
                    // Missing fields become 0, an empty string or false. The VIP key is spelled
                    // "isVipChapte" exactly as written.
                    bookInfo2.setIsVipChapter(item.optBoolean("isVipChapte"));
                    bookInfo2.setIsPay(item.optBoolean("isPay"));
                    bookInfo2.setChapterUrl(item.optString("chapterUrl"));
                    bookInfo2.setChapterFutrueUrl(item.optString("chapterFutrueUrl"));
                    list.add(bookInfo2);
                }

                data.setList(list);
            }
            return data;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * Code 100 delivers data through onResult, and anything else sends the message to onMessage.
     * Every code is reported as handled.
     */
    @Override
    public boolean handleError(int type, String message, Object data) {
        if (type != 100) {
            if (callback != null) {
                callback.onMessage(message);
            }
        } else {
            if (callback != null) {
                callback.onResult(data);
            }
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
