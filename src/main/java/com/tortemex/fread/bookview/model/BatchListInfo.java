/*
 * Parses the batch-buy answer into the book part, the account, the offer list and the pay part.
 * Each missing part gets a default: the book part stays an empty BookBuyInfo, the account is built
 * from an empty JSON object, the pay part from null, and the list stays empty. After parsing, none
 * of these getters returns null. The no-argument constructor leaves accountInfo and payInfo null.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.commonlib.model.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /api/read/getBuyBatchChapter: the batch offers from a chapter on, the reader's purse,
 * the book (bought whole or not) and pay details. type/exit_type are set by the caller.
 */
public class BatchListInfo {
    private int type;
    private int exit_type;
    /**
     * Created up front so getBookInfo is non-null even without a "bookInfo" object or with a null
     * json.
     */
    private BookBuyInfo bookInfo = new BookBuyInfo();
    private AccountInfo accountInfo;
    private String balanceStr = "";
    private List<BatchInfo> batchInfoList = new ArrayList<>();
    private PayInfo payInfo;

    /**
     * The book part: id, name, start chapter and whether the whole book is bought.
     */
    public static class BookBuyInfo {
        /**
         * These private fields are filled directly by the outer class's constructor.
         */
        private String bookId = "";
        private String bookName = "";
        private int chapterNum;
        private String chapterName = "";
        private boolean buyBook;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public int getChapterNum() {
            return chapterNum;
        }

        public String getChapterName() {
            return chapterName;
        }

        public boolean isBuyBook() {
            return buyBook;
        }

        /**
         * buyBook is the only BookBuyInfo field with a setter, so it is the only one that can
         * change after parsing.
         */
        public void setBuyBook(boolean buyBook) {
            this.buyBook = buyBook;
        }
    }

    public BatchListInfo() {
    }

    public BatchListInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type", 0);
        exit_type = json.optInt("exit_type", 0);
        JSONObject book = json.optJSONObject("bookInfo");
        if (book != null) {
            bookInfo.bookId = book.optString("bookId", "");
            bookInfo.bookName = book.optString("bookName", "");
            bookInfo.chapterNum = book.optInt("chapterNum", 0);
            bookInfo.chapterName = book.optString("chapterName", "");
            // Either key counts and each accepts a boolean, the number 1 or the strings
            // "1"/"true". For example {"isBuyBook":0,"buyBook":true} gives true.
            bookInfo.buyBook = PayInfo.flag(book, "isBuyBook") || PayInfo.flag(book, "buyBook");
        }
        JSONObject account = json.optJSONObject("accountInfo");
        // An empty object stands in for a missing account part, so accountInfo is set even then,
        // with whatever values AccountInfo gives an empty object.
        accountInfo = account != null ? new AccountInfo(account) : new AccountInfo(new JSONObject());
        balanceStr = json.optString("balanceStr", "");
        JSONArray list = json.optJSONArray("batchInfoList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and BatchInfo
                // then keeps its defaults. So each array slot gets one entry and positions match
                // the server's list.
                batchInfoList.add(new BatchInfo(list.optJSONObject(i)));
            }
        }
        // Built even without a "payInfo" key; PayInfo then keeps all defaults.
        payInfo = new PayInfo(json.optJSONObject("payInfo"));
        // Must run after the book part is read: a pay part without a chapter name takes the book's
        // start chapter name, and a non-empty name is kept.
        if (payInfo.getChapterName().length() == 0 && bookInfo.chapterName.length() > 0) {
            payInfo.setChapterName(bookInfo.chapterName);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExit_type() {
        return exit_type;
    }

    public void setExit_type(int exit_type) {
        this.exit_type = exit_type;
    }

    public BookBuyInfo getBookInfo() {
        return bookInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getBalanceStr() {
        return balanceStr;
    }

    public List<BatchInfo> getBatchInfoList() {
        return batchInfoList;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
