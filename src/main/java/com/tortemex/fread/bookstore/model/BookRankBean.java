/*
 * Serializable holder of a rank list answer: the title tabs, the id of the chosen rank and that
 * rank's book cells. All three fields start null until set.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The rank list answer (/api/rank/list): the rank titles, the chosen rank and its page of books.
 */
public class BookRankBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TabTitleIBean> titleItems;
    private String rankId;
    /**
     * The cells reuse BookStoreCellBean, so each one also carries rankNum and rankValue.
     */
    private List<BookStoreCellBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public List<BookStoreCellBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookStoreCellBean> contentList) {
        this.contentList = contentList;
    }
}
