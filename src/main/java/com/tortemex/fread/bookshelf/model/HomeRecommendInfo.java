/*
 * Holds the shelf header built from a server JSON object: a text-and-link pair and a list of
 * banner books. The JSON constructor fills objects that already exist, so a null object, a missing
 * recommendInfo or bookInfoList key, or a non-object array entry leaves the defaults (empty
 * strings, empty list) in place rather than nulls. Both parts are Serializable, so the whole
 * header can go through Java serialization as one object.
 */
package com.tortemex.fread.bookshelf.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header of the shelf: a line of text with its link (recommendInfo) and a banner of books.
 */
public class HomeRecommendInfo implements Serializable {
    /**
     * Created up front so getRecommendInfo only returns null if setRecommendInfo is given null.
     */
    private RecommendInfo recommendInfo = new RecommendInfo();
    private List<RecommandBook> bookInfoList = new ArrayList<>();

    public HomeRecommendInfo() {
    }

    public HomeRecommendInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject info = json.optJSONObject("recommendInfo");
        if (info != null) {
            // A missing content or url key becomes an empty string through the optString fallback.
            recommendInfo.setContent(info.optString("content", ""));
            recommendInfo.setUrl(info.optString("url", ""));
        }
        JSONArray books = json.optJSONArray("bookInfoList");
        if (books != null) {
            for (int i = 0; i < books.length(); i++) {
                // Entries that are not objects are skipped, so a list index may not match the JSON
                // array index.
                JSONObject book = books.optJSONObject(i);
                if (book != null) {
                    bookInfoList.add(new RecommandBook(book));
                }
            }
        }
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public List<RecommandBook> getBookInfoList() {
        return bookInfoList;
    }

    public void setBookInfoList(List<RecommandBook> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    /**
     * Text and link of the header line; both start empty.
     */
    public static class RecommendInfo implements Serializable {
        private String content = "";
        private String url = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
