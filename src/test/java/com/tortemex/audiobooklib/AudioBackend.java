package com.tortemex.audiobooklib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.audiobooklib.audio.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support of the audio book tests: the shared stub server, the playback service bound the way Android binds it, streamed
 * chapters answered by Robolectric's media player, login through the app's LoginTask, and polling
 * of the main looper.
 */
public final class AudioBackend {

    public static final StubServer SERVER = TestBackend.server();

    private AudioBackend() {
    }

    /**
     * Creates MusicService and lets bindService calls for it connect to its binder (Robolectric
     * does not create bound services itself). Every stream plays for ten minutes (the episodes'
     * own lengths come from the server).
     */
    public static ServiceController<MusicService> startMusicService() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent(app, MusicService.class)));
        return service;
    }

    /**
     * From here on screen frames run only when a test lets time pass: the float window turns for
     * as long as it shows, and free-running frames would move the clock (and so the playback) on
     * by themselves.
     */
    public static void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main looper, 10 ms of its clock at a time (the media player prepares a moment after
     * it is asked), until the condition holds; fails after 10 s.
     */
    public static void await(String what, Callable<Boolean> condition) {
        TestBackend.await(what, Duration.ofMillis(10), 10, condition);
    }

    /** Lets the given play time pass on the main looper's clock. */
    public static void play(Duration time) {
        for (long ms = time.toMillis(); ms > 0; ms -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
        }
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Logs in with the app's own password login and waits for its answer. */
    public static void login(AppCompatActivity activity, String username, String password) {
        TestBackend.login(activity, username, password);
    }
}
