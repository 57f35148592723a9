package com.tortemex.audiobooklib.audio.model;

/**
 * Asks the play screen to open the buy dialog for a locked chapter (needShow), with the purchase
 * options already fetched.
 */
public class PlayDetailShowDialogEvent {
    private final AudioBatchListInfo batchListInfo;
    private final BookDirectoryBean playingBean;
    private final int playPosition;
    private final boolean needShow;

    public PlayDetailShowDialogEvent(AudioBatchListInfo batchListInfo, BookDirectoryBean playingBean, int playPosition,
                                     boolean needShow) {
        this.batchListInfo = batchListInfo;
        this.playingBean = playingBean;
        this.playPosition = playPosition;
        this.needShow = needShow;
    }

    public AudioBatchListInfo getBatchListInfo() {
        return batchListInfo;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isNeedShow() {
        return needShow;
    }
}
