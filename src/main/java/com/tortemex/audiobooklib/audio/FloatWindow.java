/*
 * Contract for a floating window that is shown, hidden and updated with playing and prepared
 * flags.
 */
package com.tortemex.audiobooklib.audio;

/**
 * 悬浮窗接口
 */
public interface FloatWindow {
    void show();
    void hide();

    void updateState(boolean isPlaying, boolean isPrepared);
}
