/*
 * Fetches a page of an audiobook's chapter directory and turns each entry into a
 * BookDirectoryBean, collected in a BookDirectoryList. The constructor posts bookId, chapterNum,
 * getNum and isOrder. parseObject builds the list when responseCode is 100. onSuccess, handleError
 * and shouldSuppressMessage then pass the result or message to the callback, each behind a null
 * check, so the callback may be null.
 */
package com.tortemex.audiobooklib.audio.chapter;

import android.content.Context;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.SimpleRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取目录数据
 */
public class BookDirectoryTask extends SimpleRequest {

    public BookDirectoryTask(Context context, String bookId, int chapterNum,
                             String getNum, int isOrder, ResultCallback callback) {
        super(callback);
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/directory");
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        // Numbers go out as decimal strings, e.g. chapterNum 20 becomes "20". getNum is already a
        // String, so String.valueOf returns it unchanged, or "null" when it is null.
        param.put("chapterNum", String.valueOf(chapterNum));
        param.put("getNum", String.valueOf(getNum));
        param.put("isOrder", String.valueOf(isOrder));
        postSimple(URL.toString(), param);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        try {
            // The list is created before the code check, so a code other than 100 returns a
            // BookDirectoryList whose setList was never called, not null.
            BookDirectoryList bookDirectoryList = new BookDirectoryList();
            if (responseCode == 100) {
                List<BookDirectoryBean> chapterData = new ArrayList<>();
                // getJSONArray throws if chapterList is missing, and the catch below then passes
                // the failure on to the caller.
                JSONArray chapterList = json.getJSONArray("chapterList");
                for (int i = 0; i < chapterList.length(); i++) {
                    JSONObject jsonObject = chapterList.getJSONObject(i);
                    BookDirectoryBean bookDirectoryBean = new BookDirectoryBean();
                    // The opt getters fall back to defaults for missing keys (0 for the int and
                    // long fields, "" for strings), so a missing field in one entry never stops
                    // the loop.
                    bookDirectoryBean.setChapterNum(jsonObject.optInt("chapterNum"));
                    bookDirectoryBean.setChapterId(jsonObject.optString("chapterId"));
                    bookDirectoryBean.setChapterName(jsonObject.optString("chapterName"));
                    // Only the value 1 counts as true. Any other value, or a missing key, gives
                    // false; e.g. isPay 2 gives false.
                    bookDirectoryBean.setIsVipChapter(jsonObject.optInt("isVipChapter") == 1);
                    bookDirectoryBean.setIsPay(jsonObject.optInt("isPay") == 1);
                    bookDirectoryBean.setCreateTime(jsonObject.optString("createTime"));
                    bookDirectoryBean.setUrl(jsonObject.optString("url"));
                    bookDirectoryBean.setDuration(jsonObject.optLong("duration"));
                    chapterData.add(bookDirectoryBean);
                }
                bookDirectoryList.setList(chapterData);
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
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean handleError(int responseCode, String errorMsgs, Object result){
        // With code 100 the result goes to onResult just as in onSuccess, so a caller may receive
        // a directory by either path. Both branches return true.
        if (responseCode != 100) {
            if (callback != null) {
                callback.onMessage(errorMsgs);
            }
        } else {
            if (callback != null) {
                callback.onResult(result);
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
