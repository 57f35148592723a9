package com.tortemex.audiobooklib.audio;

import android.content.Context;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

/**
 * Playback contract that MusicService implements by forwarding each call to AudioBookPlayer.
 */
public interface PlaybackController {
    void refresh();
    boolean setAutoPlay(boolean autoPlay);
    boolean setShuffle(boolean shuffle);
    void setLooping(boolean looping);
    boolean appendPlaylist(List<BookDirectoryBean> chapterList);
    void playBook(BookDirectoryBean chapterBook);

    boolean playListAt(List<BookDirectoryBean> tracks, int trackIndex);

    void playBookAt(BookDirectoryBean chapterBook, int position);

    boolean pause();

    void stopPlayback();

    boolean play();

    void release();

    void resetState();

    void saveState();

    boolean seekTo(long pos);

    void setSpeed(float speed);

    void seekToEntry(TimeEntry timeEntry, boolean replay);

    void skipPrevious();

    void skipNext();

    void loadPlaylist(List<BookDirectoryBean> chapterList);

    void setPlaylist(List<BookDirectoryBean> chapterList);

    void setPlayMode(int chapterIndex);

    boolean selectDirectory(BookDirectoryBean chapter);

    void setPlayerListener(PlaybackListener l);

    void removeListener(PlaybackListener l);
    BookDirectoryBean getPlayingBean();
    BookIBean getCurrentBook();
    void setBook(BookIBean mBook);
    BookDirectoryBean getCurrentBean(boolean trackChange);

    /**
     * Returns a state code, not a boolean. MusicService's action receiver pauses on 1 or 2, and
     * its pause event skips 3.
     */
    int isPlaying();

    int getPlayMode();

    List<BookDirectoryBean> getChapterList();


    List<TimeEntry> getTimingEntries();


    List<Float> getSpeedOptions();

    float getSpeed();

    long getDuration2();

    long getProgress();

    long getPosition();

    long getBufferedPosition();

    int getState();

    float getVolume();

    BookDirectoryBean findPlayingBean(Context mContext);

    /**
     * Player callbacks. MusicService registers itself as one in onCreate and removes itself in
     * onDestroy.
     */
    public interface PlaybackListener{
        void onProgressChanged2(long position, long duration);
        void onSeekComplete(long position, boolean fromUser);
        void onPositionChanged(long position);
        void onPlayStateChanged(boolean isPlaying, boolean isPrepared);
        void onSpeedChanged(float speed);
        void onChapterChanged(BookDirectoryBean book);
        void onChapterStateChanged(BookDirectoryBean book, int playState);
        void onChapterPrepared(BookDirectoryBean book);
        void onChapterStarted(BookDirectoryBean book);
        void onChapterError(BookDirectoryBean book);

    }
}
