package com.tortemex.fread.commonlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /api/bookstore/rewardInfo (and the comic one): the reader's purse (account, recharge
 * link), the latest rewarders and the reward amounts on offer. currentChapterId is set by the
 * caller: the chapter the reward is given from.
 */
public class RewardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account = "";
    private String rechargeUrl = "";
    private String currentChapterId = "";
    private List<FYUserInfo> userInfos = new ArrayList<>();
    private List<FYRewardPay> rewardPays = new ArrayList<>();

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getRechargeUrl() { return rechargeUrl; }
    public void setRechargeUrl(String rechargeUrl) { this.rechargeUrl = rechargeUrl; }
    public String getCurrentChapterId() { return currentChapterId; }
    public void setCurrentChapterId(String currentChapterId) { this.currentChapterId = currentChapterId; }
    public List<FYUserInfo> getUserInfos() { return userInfos; }
    public void setUserInfos(List<FYUserInfo> userInfos) { this.userInfos = userInfos; }
    public List<FYRewardPay> getRewardPays() { return rewardPays; }
    public void setRewardPays(List<FYRewardPay> rewardPays) { this.rewardPays = rewardPays; }

    /** A user who gave a reward: name, avatar, amount, sex (0 male) and VIP flag. */
    public static class FYUserInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String username = "";
        private String nickname = "";
        private String avatarUrl = "";
        private String rewardMoney = "";
        private int sex;
        private int isMonthly;

        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public String getRewardMoney() { return rewardMoney; }
        public void setRewardMoney(String rewardMoney) { this.rewardMoney = rewardMoney; }
        public int getSex() { return sex; }
        public void setSex(int sex) { this.sex = sex; }
        /** True for a monthly (VIP) member. */
        public boolean getIsMonthly() { return isMonthly == 1; }
        public void setIsMonthly(int isMonthly) { this.isMonthly = isMonthly; }
    }

    /** A reward amount on offer: its id and the amount text. */
    public static class FYRewardPay implements Serializable {
        private static final long serialVersionUID = 1L;

        private String rewardId = "";
        private String rewardMoney = "";

        public String getRewardId() { return rewardId; }
        public void setRewardId(String rewardId) { this.rewardId = rewardId; }
        public String getRewardMoney() { return rewardMoney; }
        public void setRewardMoney(String rewardMoney) { this.rewardMoney = rewardMoney; }
    }
}
