/*
 * Asks the bookshelf update endpoint for the update state of a list of books and turns the reply
 * into a list of BookUpdateInfo. The constructor splits the books by type into three
 * pipe-separated id strings and sends them as separate POST fields. parseObject reads the
 * "bookInfo" array only when the response code equals the success code. Non-success codes go
 * through handleError to shouldSuppressMessage, which hands the message to the callback.
 */
package com.tortemex.fread.operation;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍更新状态
 */
public class BookUpdateRequest extends RequestBase {

    public BookUpdateRequest(AppCompatActivity context, List<BookInfo> list, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/bookUpdateInfo";
        Map<String, String> params = new HashMap<>();
        // A null or empty list leaves params empty, but the POST below is still sent, just without
        // any id fields.
        if (null != list && list.size() > 0) {
            //如果书籍类型为小说，则将其bookId加入到booksId中
            //如果书籍类型为漫画，则将其bookId加入到comicIds中
            //如果书籍类型为有声小说，则将其bookId加入到voicedIds中
            StringBuilder booksId = new StringBuilder();
            StringBuilder comicIds = new StringBuilder();
            StringBuilder voicedIds = new StringBuilder();
            // Type 0 goes to booksId, type 1 to comicIds, and every other type value to voicedIds,
            // and each id is followed by "|". For example, type-0 ids 12 and 34 plus type-1 id 7
            // give "12|34|" and "7|" before trimming.
            for (BookInfo bookInfo : list) {
                if (bookInfo.getType() == 0) {
                    booksId.append(bookInfo.getBookId()).append("|");
                } else if (bookInfo.getType() == 1) {
                    comicIds.append(bookInfo.getBookId()).append("|");
                } else {
                    voicedIds.append(bookInfo.getBookId()).append("|");
                }
            }
            // Each append ends with "|", so a non-empty builder always ends in one, and this drops
            // it: "12|34|" becomes "12|34". The length check keeps charAt from running on an empty
            // builder.
            if (booksId.length() > 0 && "|".equals(String.valueOf(booksId.charAt(booksId.length() - 1)))) {
                booksId.deleteCharAt(booksId.length() - 1);
            }

            if (comicIds.length() > 0 && "|".equals(String.valueOf(comicIds.charAt(comicIds.length() - 1)))) {
                comicIds.deleteCharAt(comicIds.length() - 1);
            }
            if (voicedIds.length() > 0 && "|".equals(String.valueOf(voicedIds.charAt(voicedIds.length() - 1)))) {
                voicedIds.deleteCharAt(voicedIds.length() - 1);
            }
            // Empty groups are left out, so with no audio books the request carries no voicedIds
            // key at all.
            if (!TextUtils.isEmpty(booksId.toString())) {
                params.put("bookIds", booksId.toString());
            }
            if (!TextUtils.isEmpty(comicIds.toString())) {
                params.put("comicIds", comicIds.toString());
            }
            if (!TextUtils.isEmpty(voicedIds.toString())) {
                params.put("voicedIds", voicedIds.toString());
            }
        }

        post(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException, SdcardException, NetworkException {
        if (responseCode == successCode) {
            List<BookUpdateInfo> resultList = new ArrayList<>();
            // getJSONArray throws JSONException if "bookInfo" is missing or is not an array. An
            // empty array yields an empty list rather than null.
            JSONArray jsonArray = jsonRoot.getJSONArray("bookInfo");
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BookUpdateInfo bookUpdateInfo = new BookUpdateInfo(jsonArray.optJSONObject(i));
                    resultList.add(bookUpdateInfo);
                }
            }
            return resultList;
        } else {
            // Any other response code gives null instead of a list.
            return null;
        }
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int statecode, String msg, Object data) {
        // Every non-success code is passed to shouldSuppressMessage and marked as handled. The
        // success code returns false.
        if (statecode != successCode) {
            shouldSuppressMessage(msg);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
