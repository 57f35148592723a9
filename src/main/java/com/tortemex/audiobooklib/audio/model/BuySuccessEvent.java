package com.tortemex.audiobooklib.audio.model;

/**
 * Posted when chapters were bought: type tells where the purchase started (PurchaseManager's
 * EVENT_CHAPTER, PLAY_BATCH_EVENT, ALBUM_BATCH_EVENT), with the chapter and its list position.
 */
public class BuySuccessEvent {
    private final int type;
    private final int playPosition;
    private final BookDirectoryBean playingBean;

    public BuySuccessEvent(int type, int playPosition, BookDirectoryBean playingBean) {
        this.type = type;
        this.playPosition = playPosition;
        this.playingBean = playingBean;
    }

    public int getType() {
        return type;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }
}
