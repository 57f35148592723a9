package com.tortemex.fread.usercenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's ticket (vote) records (/api/books/voteList): one page of votes.
 */
public class VoteListsBean implements Serializable {

    private List<VoteInfoListBean> voteInfoList;

    public List<VoteInfoListBean> getVoteInfoList() { return voteInfoList; }

    /** One vote: the book, how many tickets and when. */
    public static class VoteInfoListBean implements Serializable {
        private String bookId;
        private String bookName;
        private String voteCount;
        private String voteTime;

        public String getBookId() { return bookId; }
        public String getBookName() { return bookName; }
        public String getVoteCount() { return voteCount; }
        public String getVoteTime() { return voteTime; }
    }
}
