/*
 * Plain data holder for a vote answer and its two nested types, with getters and a few setters and
 * no other logic. The two int flags, canVote and isLogin, are read as booleans that are true only
 * when the value is exactly 1. Every type here is Serializable, so nested options and user info
 * travel with the outer bean.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /api/bookstore/voteInfo: the vote options for monthly tickets (monthList) and
 * recommend tickets (recommendList), and the reader's remaining tickets. Handed to the vote
 * dialog as a Serializable argument.
 */
public class VoteBean implements Serializable {
    /**
     * Fixed so a serialized copy still reads back after a rebuild, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * voteId and voteNum have getters but no setters in this class.
     */
    private String voteId;
    private int voteNum;
    /**
     * Either list may be null when the answer lacks it, and the getters return the stored list
     * itself, so a caller's changes reach this bean.
     */
    private List<VoteInfoListBean> monthList;
    private List<VoteInfoListBean> recommendList;
    private UserInfoBean userInfo;

    public String getVoteId() {
        return voteId;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public List<VoteInfoListBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<VoteInfoListBean> monthList) {
        this.monthList = monthList;
    }

    public List<VoteInfoListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<VoteInfoListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /** One option: how many tickets it gives (voteNum) under which id; checked in the grid. */
    public static class VoteInfoListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String voteId;
        private int voteNum;
        private String title;
        /**
         * Kept as an int: 1 reads as true in isCanVote, and any other value, such as 0, 2 or -1,
         * reads as false.
         */
        private int canVote;
        /**
         * The only field of the option that is both a plain boolean and settable, so it can be
         * toggled on the bean that is already held.
         */
        private boolean checked;

        public String getVoteId() {
            return voteId;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public int getVoteNum() {
            return voteNum;
        }

        public void setVoteNum(int voteNum) {
            this.voteNum = voteNum;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCanVote() {
            return canVote == 1;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /** The reader's remaining tickets and the vote rules page. */
    public static class UserInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int remainMonthNum;
        private int remainRecommendNum;
        private String voteInstructionUrl;
        /**
         * The same 1-means-true rule as canVote, applied in isLogin().
         */
        private int isLogin;

        public int getRemainMonthNum() {
            return remainMonthNum;
        }

        public void setRemainMonthNum(int remainMonthNum) {
            this.remainMonthNum = remainMonthNum;
        }

        public int getRemainRecommendNum() {
            return remainRecommendNum;
        }

        public void setRemainRecommendNum(int remainRecommendNum) {
            this.remainRecommendNum = remainRecommendNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }

        public boolean isLogin() {
            return isLogin == 1;
        }
    }
}
