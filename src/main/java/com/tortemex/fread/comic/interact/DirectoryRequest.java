/*
 * Loads a comic's chapter directory from a chapter number, with the direction given by isNext and
 * getNum set to 500. For code 100, parseObject builds a BookDirectoryList: title data comes from
 * comicInfo, with bookInfo as a fallback, followed by every chapterList entry. Other codes yield
 * an empty list object. Results and messages go to the optional ResultCallback. handleError sends
 * any non-success error code through shouldSuppressMessage to onMessage.
 */
package com.tortemex.fread.comic.interact;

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

public class DirectoryRequest extends RequestBase {

    public DirectoryRequest(AppCompatActivity activity, String comicId, int chapterNum, boolean next, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/bookstore/directory";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("chapterNum", String.valueOf(chapterNum));
        params.put("isNext", next ? "1" : "0");
        // The requested page size is fixed at 500. Callers cannot change it.
        params.put("getNum", "500");

        post(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        try {
            BookDirectoryList bookDirectoryList = new BookDirectoryList();
            if (responseCode == 100) {

                // Both objects are optional. optJSONObject returns null for a missing one, which
                // the checks below allow for.
                JSONObject bookInfo = jo.optJSONObject("bookInfo");
                String bookId = null;
                String bookName = null;
                int total = 0;
                JSONObject comicInfo = jo.optJSONObject("comicInfo");
                if (comicInfo != null) {
                    bookId = comicInfo.optString("comicId");
                    bookName = comicInfo.optString("comicName");
                    total = comicInfo.optInt("totalNum");
                }

                // bookInfo fills only what comicInfo left empty or non-positive. For example,
                // comicInfo with totalNum 0 and bookInfo with totalNum 42 gives a total of 42.
                if (bookInfo != null && TextUtils.isEmpty(bookId)) {
                    bookId = bookInfo.optString("bookId");
                }
                if (bookInfo != null && TextUtils.isEmpty(bookName)) {
                    bookName = bookInfo.optString("bookName");
                }
                if (bookInfo != null && total <= 0) {
                    total = bookInfo.optInt("totalNum");
                }

                // Empty names or IDs and non-positive totals are never set, so the list keeps its
                // own values for them.
                if (!TextUtils.isEmpty(bookId)) {
                    bookDirectoryList.setBookId(bookId);
                }
                if (!TextUtils.isEmpty(bookName)) {
                    bookDirectoryList.setBookName(bookName);
                }
                if (total > 0) {
                    bookDirectoryList.setTotal(total);
                }

                List<BookDirectoryInfo> list = new ArrayList<>();
                // getJSONArray throws when "chapterList" is missing, and so does getJSONObject for
                // a non-object entry. That failure reaches the caller instead of a partial list.
                JSONArray ja = jo.getJSONArray("chapterList");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject chapterInfo = ja.getJSONObject(i);
                    BookDirectoryInfo info = new BookDirectoryInfo();
                    info.setChapterNum(chapterInfo.optInt("chapterNum"));
                    info.setChapterID(chapterInfo.optString("chapterID"));
                    info.setChapterName(chapterInfo.optString("chapterName"));
                    //isVipChapter 新字段名   为兼容之前  因为之前是isVipChapte
                    if (chapterInfo.has("isVipChapter")) {
                        info.setIsVipChapter(chapterInfo.optBoolean("isVipChapter"));
                    } else {
                        info.setIsVipChapter(chapterInfo.optBoolean("isVipChapte"));
                    }
                    info.setIsPay(chapterInfo.optBoolean("isPay"));
                    list.add(info);
                }
                bookDirectoryList.setList(list);
            }
            return bookDirectoryList;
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

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        // For any code other than successCode, the message goes through shouldSuppressMessage to
        // the callback and the method returns true. For successCode it returns false.
        if (errorCode != successCode) {
            shouldSuppressMessage(errorMessage);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        // The null check lets this request run without a callback.
        if (callback != null) {
            callback.onMessage(responseMessage);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

}
