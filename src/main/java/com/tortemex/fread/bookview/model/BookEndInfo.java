/*
 * Fills public fields straight from the JSON, with an empty string, false or an empty list for
 * anything missing. The three arrays are read by the same loop, which skips a missing array and
 * any entry that is not an object, so a list may be shorter than its array. The nested
 * constructors pick each value from a chain of keys, and ChatBook reuses RecommendBook's parsing
 * before adding its recommendation text.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The book end page (/api/read/endInfo, /api/read/endChangeMoreInfo): the finished book, its end
 * tip, the recommended books, the action modules (share/comment/reward with their badges) and
 * the "chat" book.
 */
public class BookEndInfo {
    public String bookId = "";
    public String bookName = "";
    public String author = "";
    public String bookCoverUrl = "";
    public String badgeUrl = "";
    public String endTip = "";
    public boolean isSerial;
    public List<RecommendBook> recommendBooks = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<ChatBook> chatBooks = new ArrayList<>();

    public static class RecommendBook {
        public String bookId = "";
        public String bookName = "";
        public String author = "";
        public String bookCoverUrl = "";

        /**
         * Expects a non-null json; the loops below call it only after checking each entry.
         */
        RecommendBook(JSONObject json) {
            bookId = json.optString("bookId", "");
            bookName = json.optString("bookName", "");
            // Falls back to "bookAuthor" when "author" is missing.
            author = json.optString("author", json.optString("bookAuthor", ""));
            // The first key present wins: with only "imageUrl" set, that URL is used, and with
            // none of the three the cover is "".
            bookCoverUrl = json.optString("bookCoverUrl", json.optString("imageUrl", json.optString("bookCoverPicUrl", "")));
        }
    }

    public static class Module {
        public String type = "";
        public String title = "";
        public String badgeUrl = "";

        Module(JSONObject json) {
            type = json.optString("type", "");
            title = json.optString("title", "");
            badgeUrl = json.optString("badgeUrl", "");
        }
    }

    public static class ChatBook extends RecommendBook {
        public String recommend = "";

        /**
         * super runs first, so a chat book has the same id, name, author and cover fallbacks as a
         * recommended one.
         */
        ChatBook(JSONObject json) {
            super(json);
            // Takes "intro" when "recommend" is missing.
            recommend = json.optString("recommend", json.optString("intro", ""));
        }
    }

    public BookEndInfo() {
    }

    public BookEndInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        bookId = json.optString("bookId", "");
        bookName = json.optString("bookName", "");
        author = json.optString("author", "");
        bookCoverUrl = json.optString("bookCoverUrl", "");
        badgeUrl = json.optString("badgeUrl", "");
        endTip = json.optString("endTip", "");
        isSerial = json.optBoolean("isSerial", false);
        JSONArray books = json.optJSONArray("recommendBooks");
        // The null check sits in the loop condition, so a missing array runs the loop zero times.
        for (int i = 0; books != null && i < books.length(); i++) {
            // Non-object entries are skipped, so list positions need not match the array's
            // indexes.
            if (books.optJSONObject(i) != null) {
                recommendBooks.add(new RecommendBook(books.optJSONObject(i)));
            }
        }
        JSONArray mods = json.optJSONArray("modules");
        for (int i = 0; mods != null && i < mods.length(); i++) {
            if (mods.optJSONObject(i) != null) {
                modules.add(new Module(mods.optJSONObject(i)));
            }
        }
        JSONArray chats = json.optJSONArray("chatBooks");
        for (int i = 0; chats != null && i < chats.length(); i++) {
            if (chats.optJSONObject(i) != null) {
                chatBooks.add(new ChatBook(chats.optJSONObject(i)));
            }
        }
    }
}
