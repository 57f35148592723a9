package com.tortemex.fread.usercenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP page's recommendations (/api/user/getVipRecommend): a page of books and the id of the
 * page to ask for next.
 */
public class RecommendBean implements Serializable {

    private String page;
    private String payPrice;
    private List<RecommendListBean> list;

    public String getPage() { return page; }
    public String getPayPrice() { return payPrice; }
    public List<RecommendListBean> getList() { return list; }

    /** A recommended book: title, author, cover and the scheme that opens it. */
    public static class RecommendListBean implements Serializable {
        private String bookId;
        private String title;
        private String author;
        private String coverImage;
        private String scheme;

        public String getBookId() { return bookId; }
        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getCoverImage() { return coverImage; }
        public String getScheme() { return scheme; }
    }
}
