/*
 * Holds the album detail answer as three beans: the album, its paging setting and the listener's
 * state. Each nested bean is Serializable with a fixed serialVersionUID of 1, so the whole answer
 * can be serialized as one object.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * The album detail answer: {@code {bookInfo, extended{partPageSize}, userInfo}}.
 */
public class BookDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private BookIBean bookInfo;
    /**
     * Carries only partPageSize; BookIBean.getPagesize falls back to 20 for 0 or less, but this
     * bean's getter returns the raw value, which is 0 when nothing set it.
     */
    private PageBean extended;
    private UserBean userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public PageBean getExtended() {
        return extended;
    }

    public void setExtended(PageBean extended) {
        this.extended = extended;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    /** Paging of the directory: how many chapters one page holds. */
    public static class PageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int partPageSize;

        public int getPartPageSize() {
            return partPageSize;
        }

        public void setPartPageSize(int partPageSize) {
            this.partPageSize = partPageSize;
        }
    }

    /** The listener's state as the detail answer reports it. */
    public static class UserBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Ints rather than booleans, and none has a setter, so only deserialization can fill them;
         * otherwise they stay 0.
         */
        private int isMonthly;
        private int balance;
        private int isLogin;

        public int getIsMonthly() {
            return isMonthly;
        }

        public int getBalance() {
            return balance;
        }

        public int getIsLogin() {
            return isLogin;
        }
    }
}
