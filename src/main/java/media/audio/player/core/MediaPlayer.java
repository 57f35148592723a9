package media.audio.player.core;

/**
 * The audio player contract AudioBookPlayer drives. Positions and durations are reported in
 * seconds (the unit of the chapters' durations and saved progress); seekTo takes milliseconds.
 * Listeners get the player that raised the event.
 */
public interface MediaPlayer {

    void setDataSource(String path) throws java.io.IOException;

    void setAudioStreamType(int streamType);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(long millis);

    /** Position in seconds; 0 when nothing is prepared. */
    long getCurrentPosition();

    /** Duration in seconds; 0 when unknown. */
    long getDuration();

    void setSpeed(float speed);

    float getSpeed();

    void setVolume(float volume);

    float getVolume();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
