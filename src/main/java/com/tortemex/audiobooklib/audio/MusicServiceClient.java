/*
 * Wraps a bound MusicService and forwards each PlaybackHost call to the PlaybackController that
 * the service's LocalBinder returns. onCreate starts the service (as a foreground service on API
 * 26 and up), bind attaches to it, and the ServiceConnection stores the controller in player and
 * then fires callback.onCreate. Until that happens, and again after a disconnect, most methods
 * skip the forward and return a neutral default such as false, null, 0 or 1.0. release2 tears down
 * in order: it detaches the stored listener, unbinds, then drops callback and context.
 */
package com.tortemex.audiobooklib.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

public class MusicServiceClient implements PlaybackHost {
    /**
     * Built lazily by bind and overwritten by onCreate; stopService only acts once one of them has
     * set it.
     */
    private Intent serviceIntent;
    /**
     * Told through onCreate on each service connection, so it should be set before bind if the
     * first connection is to be reported.
     */
    private PlaybackHost.HostLifecycle callback;
    /**
     * Only the connection callbacks assign this: non-null between onServiceConnected and
     * onServiceDisconnected, and every forwarding method tests it first.
     */
    private PlaybackController player;
    /**
     * Remembers the last listener added so release2 can remove it without the caller passing it
     * again.
     */
    private PlaybackController.PlaybackListener playerListener;
    private Context context;


    public MusicServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean playChapterAt(List<BookDirectoryBean> currentPlaylist, int i) {
        // While unbound, false tells the caller nothing was played, instead of throwing on the
        // null controller.
        if (player == null) {
            return false;
        }

        return player.playChapterAt(currentPlaylist, i);
    }

    @Override
    public BookDirectoryBean findPlayingBean(Context context) {
        if (player == null) {
            return null;
        }
        return player.findPlayingBean(context);
    }

    @Override
    public boolean hasPrevious(boolean b) {
        if (player == null) {
            return false;
        }
        // the argument is ignored; the controller always receives true
        return player.hasPrevious(true);
    }

    @Override
    public boolean playChapters(List<BookDirectoryBean> currentPlaylist) {
        if (player == null) {
            return false;
        }
        return player.playChapters(currentPlaylist);
    }

    @Override
    public void setBook(BookIBean book) {
        if (player != null) {
            player.setBook(book);
        }
    }

    @Override
    public BookDirectoryBean playNext(boolean isVip) {
        if (player == null) {
            return null;
        }
        return player.playNext(isVip);
    }

    /**
     * The platform calls these on the main thread, so player changes between one host call and the
     * next, never partway through a method.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves player null, yet the callback below still fires,
            // so the host can be told it is ready while every call still returns defaults.
            if (service instanceof MusicService.LocalBinder) {
                player = ((MusicService.LocalBinder) service).getService();
            }
            if (callback != null) {
                callback.onCreate();

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only called when the service's process is lost; with BIND_AUTO_CREATE the binding
            // remains and the platform calls onServiceConnected again when the service restarts.
            player = null;
        }
    };

    @Override
    public void setChapterIndex(int mode) {
        if (player == null) {
            return;
        }
        player.setChapterIndex(mode);

    }

    @Override
    public void bind() {
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, MusicService.class);
        }
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound. The
        // controller only arrives later in onServiceConnected, not by the time this returns.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void setEnabled(boolean looping) {
        if (player == null) {
            return;
        }
        player.setEnabled(looping);
    }

    @Override
    public void stopService() {
        // Without a prior bind or onCreate there is no intent to name the service, so nothing is
        // stopped.
        if (serviceIntent != null) {
            context.stopService(serviceIntent);
        }
    }

    @Override
    public boolean playChapter(BookDirectoryBean playingModel) {
        if (player == null) {
            return false;
        }
        return player.playChapter(playingModel);
    }

    @Override
    public float getVolume() {
        if (player == null) {
            // 1.0f is full volume, a neutral value for a UI when no controller is there.
            return 1.0f;
        }
        return player.getVolume();
    }

    @Override
    public long getRemainingTime() {
        if (player == null) {
            return 0L;
        }
        return player.getRemainingTime();
    }

    @Override
    public long getProgress() {
        if (player == null) {
            return 0L;
        }
        return player.getProgress();
    }

    @Override
    public int getState() {
        if (player == null) {
            return 0;
        }
        return player.getState();
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        if (player == null) {
            return null;
        }
        return player.getChapterList();
    }

    @Override
    public int isPlaying() {
        if (player == null) {
            return 0;
        }
        return player.isPlaying();
    }

    @Override
    public List<TimeEntry> getTimingEntries() {
        if (player == null) {
            return null;
        }
        return player.getTimingEntries();
    }

    @Override
    public void initSpeedOptions() {
        if (player == null) {
            return;
        }
        player.initSpeedOptions();
    }

    @Override
    public void nextSpeed() {
        if (player == null) {
            return;
        }
        player.nextSpeed();
    }

    @Override
    public void setPlayingChapter(BookDirectoryBean rawData, int result) {
        if (player == null) {
            return;
        }
        player.setPlayingChapter(rawData, result);
    }

    @Override
    public List<Float> getSpeedOptions() {
        if (player == null) {
            return null;
        }
        return player.getSpeedOptions();
    }

    @Override
    public void release2() {
        // The listener has to be detached before unbinding, because removePlaybackListener only reaches
        // the controller while player is still set.
        if (playerListener != null) {
            removePlaybackListener(playerListener);
        }

        // Unbinding after the listener is detached means the service gets no more listener
        // callbacks for this client.
        context.unbindService(connection);
        callback = null;
        // Clearing context ends this client's use: bind, onCreate, stopService and release2 all
        // dereference it and must not be called after this.
        context = null;

    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            player.stopPlayback();

        }
    }

    @Override
    public void onCreate() {
        try {
            Intent intent = new Intent(context, MusicService.class);
            serviceIntent = intent;
            // From API 26 (O) a background app must use startForegroundService, and the platform
            // then expects the started service to call startForeground shortly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);

            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public BookDirectoryBean playPrevious() {
        if (player == null) {
            return null;
        }
        return player.playPrevious();
    }

    @Override
    public boolean pause() {
        if (player == null) {
            return false;
        }
        return player.pause();
    }

    @Override
    public boolean play() {
        if (player == null) {
            return false;
        }
        return player.play();
    }

    @Override
    public void resetState() {
        if (player == null) {
            return;
        }
        player.resetState();
    }

    @Override
    public void saveState() {
        if (player == null) {
            return;
        }
        player.saveState();
    }

    @Override
    public boolean seekTo(long ms) {
        if (player == null) {
            return false;
        }
        return player.seekTo(ms);
    }

    @Override
    public long getPosition() {
        if (player == null) {
            return 0L;
        }
        return player.getPosition();
    }

    @Override
    public void refresh() {
        if (player == null) {
            return;
        }
        player.refresh();
    }

    @Override
    public BookIBean getCurrentBook() {
        if (player == null) {
            return null;
        }
        return player.getCurrentBook();
    }

    @Override
    public void setCallback(PlaybackHost.HostLifecycle callback) {
        this.callback = callback;

    }

    @Override
    public void updateChapters(List<BookDirectoryBean> currentPlaylist) {
        if (player == null) {
            return;
        }
        player.updateChapters(currentPlaylist);
    }

    @Override
    public void addPlaybackListener(PlaybackController.PlaybackListener listener) {
        // The listener is stored even while unbound, but onServiceConnected does not add it, so it
        // reaches the controller only if one is present at this call.
        this.playerListener = listener;
        if (player != null) {
            player.addPlaybackListener(listener);
        }
    }

    @Override
    public void removePlaybackListener(PlaybackController.PlaybackListener listener) {
        // When unbound nothing is removed and playerListener stays set, so a later release2 tries
        // again.
        if (player == null) {
            return;
        }
        player.removePlaybackListener(listener);
        // Cleared only after a real removal, so release2 does not remove the same listener twice.
        playerListener = null;
    }

    @Override
    public boolean hasNext(boolean autoPlay) {
        if (player == null) {
            return false;
        }
        return player.hasNext(autoPlay);
    }

    @Override
    public int getPlayMode() {
        if (player == null) {
            return 0;
        }
        return player.getPlayMode();
    }

    @Override
    public void setChapters(List<BookDirectoryBean> playlist) {
        if (player == null) {
            return;
        }
        player.setChapters(playlist);
    }

    @Override
    public void switchToChapter(BookDirectoryBean initialBook) {
        if (player == null) {
            return;
        }
        player.switchToChapter(initialBook);

    }

    @Override
    public void release() {
        if (player == null) {
            return;
        }
        player.release();
    }

    @Override
    public void setTimer(TimeEntry timeEntry, boolean playNow) {
        if (player == null) {
            return;
        }
        player.setTimer(timeEntry, playNow);
    }

    @Override
    public long getDuration2() {
        if (player == null) {
            return 0L;
        }
        return player.getDuration2();
    }

    @Override
    public void setSpeed(float speedTimes) {
        if (player == null) {
            return;
        }
        player.setSpeed(speedTimes);
    }

    @Override
    public float getSpeed() {
        if (player == null) {
            // 1f is normal playback speed, the neutral default when no controller is bound.
            return 1f;
        }
        return player.getSpeed();
    }

}
