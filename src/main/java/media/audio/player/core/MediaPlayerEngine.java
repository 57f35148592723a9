/*
 * Wraps one platform player for its whole life and mirrors its state machine in the state field,
 * which every public call checks before touching the platform object. The four platform listeners
 * are installed once in the constructor and forward to whichever wrapper listeners are set,
 * passing this engine as the source; the prepared callback is also where a remembered seek is
 * applied. The expected order is setDataSource, prepareAsync, start from the prepared listener,
 * then pause, stop or reset, and release last. After release setDataSource throws and every other
 * call leaves the platform player alone.
 */
package media.audio.player.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * MediaPlayer over android.media.MediaPlayer. It keeps track of the platform player's state so
 * that calls made in the wrong state do nothing instead of throwing: pause while preparing drops
 * the preparation (play prepares again), a seek or speed change before playback is kept and
 * applied when the source is prepared or started, and position and duration read 0 while
 * nothing is prepared. Positions and durations are in seconds, seekTo is in milliseconds.
 */
public class MediaPlayerEngine implements MediaPlayer {

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END }

    private final Context context;
    private final android.media.MediaPlayer player;
    private State state = State.IDLE;

    /**
     * -1 means no seek is waiting; only the latest seekTo before preparation survives, and reset
     * clears it. Example: seekTo(90000) while PREPARING stores 90000, and once prepared the
     * platform seeks to 90000 ms before the prepared listener runs, so playback started there
     * begins at 90 s.
     */
    private long pendingSeekMillis = -1;
    private float speed = 1.0f;
    private float volume = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;

    public MediaPlayerEngine(Context context) {
        // Only the application context is kept; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        player = new android.media.MediaPlayer();
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // A prepared callback that arrives after pause or reset has moved the state on is
                // ignored, so the listener never hears of a dropped source.
                if (state != State.PREPARING) {
                    return;
                }
                state = State.PREPARED;
                if (pendingSeekMillis >= 0) {
                    seekPlatform(pendingSeekMillis);
                    pendingSeekMillis = -1;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayerEngine.this);
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // No completion is reported after an error or release; COMPLETED lets start play
                // the source again.
                if (state == State.ERROR || state == State.END) {
                    return;
                }
                state = State.COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayerEngine.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(MediaPlayerEngine.this, percent);
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // From ERROR only reset, or setDataSource which resets first, brings the player
                // back; start, stop and prepareAsync ignore it.
                state = State.ERROR;
                // Handled here unless the listener says otherwise, so a broken stream does not
                // also report a completion (which would move on to the next chapter).
                return onErrorListener == null || onErrorListener.onError(MediaPlayerEngine.this, what, extra);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state == State.END) {
            throw new IllegalStateException("player released");
        }
        // Any other state is reset first, so a new source can be loaded while one plays or after
        // an error; this also drops a pending seek.
        if (state != State.IDLE) {
            reset();
        }
        player.setDataSource(path);
        state = State.INITIALIZED;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Calls made once preparation has begun are ignored without error.
        if (state != State.IDLE && state != State.INITIALIZED) {
            return;
        }
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
    }

    @Override
    public void prepareAsync() {
        // After pause-while-preparing the state is IDLE, so prepareAsync does nothing until
        // setDataSource is called again.
        if (state != State.INITIALIZED && state != State.STOPPED) {
            return;
        }
        // The state changes before the platform call so that the check in onPrepared accepts the
        // result.
        state = State.PREPARING;
        player.prepareAsync();
    }

    @Override
    public void start() {
        // Calling start while INITIALIZED or PREPARING does nothing, so playback has to be started
        // from the prepared listener.
        if (state == State.PREPARED || state == State.PAUSED || state == State.COMPLETED || state == State.STARTED) {
            player.start();
            state = State.STARTED;
            // Applies a speed that was set while the player was not playing.
            applySpeed();
        }
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            player.pause();
            state = State.PAUSED;
        } else if (state == State.PREPARING) {
            // The source is dropped; the next play prepares it again.
            reset();
        }
    }

    @Override
    public void stop() {
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED || state == State.STOPPED) {
            player.stop();
            state = State.STOPPED;
        }
    }

    @Override
    public void reset() {
        // Speed and volume fields survive a reset; the kept speed is applied again on the next
        // start.
        if (state == State.END) {
            return;
        }
        player.reset();
        state = State.IDLE;
        pendingSeekMillis = -1;
    }

    @Override
    public void release() {
        if (state == State.END) {
            return;
        }
        player.release();
        state = State.END;
    }

    @Override
    public boolean isPlaying() {
        if (state == State.END || state == State.ERROR) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        if (isPrepared()) {
            seekPlatform(millis);
        } else if (state != State.END) {
            // Outside the prepared states the seek is remembered, replacing any earlier one; after
            // release it is dropped.
            pendingSeekMillis = millis;
        }
    }

    private void seekPlatform(long millis) {
        // The platform takes int milliseconds, so values past Integer.MAX_VALUE, about 24.8 days,
        // are capped instead of wrapping negative.
        player.seekTo((int) Math.min(millis, Integer.MAX_VALUE));
    }

    @Override
    public long getCurrentPosition() {
        if (!isPrepared()) {
            return 0;
        }
        try {
            // Whole seconds, truncated: 90999 ms reads 90, and a negative platform value reads 0.
            return Math.max(0, player.getCurrentPosition()) / 1000L;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        // Unlike the position, the duration stays readable while STOPPED.
        if (!isPrepared() && state != State.STOPPED) {
            return 0;
        }
        try {
            return Math.max(0, player.getDuration()) / 1000L;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Kept and applied while playing (changing the speed of a paused platform player would start
     * it).
     */
    @Override
    public void setSpeed(float speed) {
        // Zero or negative speeds are ignored and the previous speed is kept.
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (state == State.STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Below API 23 PlaybackParams does not exist, so the speed is stored but has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            PlaybackParams params = player.getPlaybackParams();
            // Setting only on a change avoids a platform call on every start.
            if (params.getSpeed() != speed) {
                player.setPlaybackParams(params.setSpeed(speed));
            }
        } catch (RuntimeException e) {
            // Not supported by this source or device; playback goes on at normal speed.
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setVolume(float volume) {
        // Clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0; the same level goes to both
        // channels.
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (state != State.END && state != State.ERROR) {
            player.setVolume(this.volume, this.volume);
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    private boolean isPrepared() {
        // STOPPED counts as not prepared: positions read 0 and seeks are remembered until the next
        // preparation.
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
