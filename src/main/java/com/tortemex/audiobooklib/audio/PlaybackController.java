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
    /** Drops every registered listener. */
    void refresh();

    /** With check true: is there a chapter after the selected one; with false: are chapters loaded. */
    boolean hasNext(boolean check);

    /** With check true: is there a chapter before the selected one; with false: are chapters loaded. */
    boolean hasPrevious(boolean check);

    /** Switches saving and restoring of the listening position on or off. */
    void setEnabled(boolean enabled);

    /** Replaces the chapter list and plays the selected chapter. */
    boolean playChapters(List<BookDirectoryBean> chapterList);

    /** Selects the chapter with the id of the given one, without playing it. */
    void switchToChapter(BookDirectoryBean chapter);

    /** Replaces the chapter list and plays the chapter at trackIndex. */
    boolean playChapterAt(List<BookDirectoryBean> tracks, int trackIndex);

    /** Selects the chapter at position (which must lie in the list). */
    void setPlayingChapter(BookDirectoryBean chapter, int position);

    boolean pause();

    /** Saves the listening position of the current book. */
    void stopPlayback();

    boolean play();

    void release();

    /** Builds the sleep timer choices (off, end of chapter, 15, 30, 60 minutes). */
    void resetState();

    /** Stops playback and goes back to the first chapter. */
    void saveState();

    /** Seeks to a position in seconds. */
    boolean seekTo(long pos);

    void setSpeed(float speed);

    /** Starts (or with mode 0 clears) the sleep timer. */
    void setTimer(TimeEntry timeEntry, boolean replay);

    /** Builds the speed choices 1.0, 1.25, 1.5 and 2.0. */
    void initSpeedOptions();

    /** Moves to the next speed choice, wrapping to the first. */
    void nextSpeed();

    /** Steps back one chapter and plays it; null on the first chapter. */
    BookDirectoryBean playPrevious();

    /** Steps on one chapter, playing it if autoPlay; null on the last chapter. */
    BookDirectoryBean playNext(boolean autoPlay);

    /** Appends chapters to the list. */
    void setChapters(List<BookDirectoryBean> chapterList);

    /** Replaces the chapter list. */
    void updateChapters(List<BookDirectoryBean> chapterList);

    void setChapterIndex(int chapterIndex);

    /** Selects the chapter with the id of the given one and plays it. */
    boolean playChapter(BookDirectoryBean chapter);

    void addPlaybackListener(PlaybackListener l);

    void removePlaybackListener(PlaybackListener l);

    BookIBean getCurrentBook();

    void setBook(BookIBean mBook);

    /**
     * Returns a state code, not a boolean: 0 preparing, 1 playing, 2 resumed, 3 stopped.
     */
    int isPlaying();

    /** The selected chapter's index (0 when none). */
    int getPlayMode();

    List<BookDirectoryBean> getChapterList();

    List<TimeEntry> getTimingEntries();

    List<Float> getSpeedOptions();

    float getSpeed();

    /** Length of the selected chapter in seconds. */
    long getDuration2();

    long getProgress();

    /** Position in the selected chapter in seconds. */
    long getPosition();

    /** Seconds left on the sleep timer (0 with none). */
    long getRemainingTime();

    /** The sleep timer's mode (0 when none is set). */
    int getState();

    float getVolume();

    BookDirectoryBean findPlayingBean(Context mContext);

    /**
     * Player callbacks (no-ops unless overridden). MusicService registers itself as one in
     * onCreate and removes itself in onDestroy.
     */
    public interface PlaybackListener{
        default void onProgressChanged2(long position, long duration) {
        }
        default void onSeekComplete(long position, boolean fromUser) {
        }
        default void onPositionChanged(long position) {
        }
        default void onPlayStateChanged(boolean isPlaying, boolean isPrepared) {
        }
        default void onSpeedChanged(float speed) {
        }
        default void onChapterChanged(BookDirectoryBean book) {
        }
        default void onChapterStateChanged(BookDirectoryBean book, int playState) {
        }
        default void onChapterPrepared(BookDirectoryBean book) {
        }
        default void onChapterStarted(BookDirectoryBean book) {
        }
        default void onChapterError(BookDirectoryBean book) {
        }

    }
}
