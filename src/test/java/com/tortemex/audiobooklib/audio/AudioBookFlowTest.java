/*
 * Drives the audio book screens end to end under Robolectric: each test opens album 2001 through
 * AudioNavigator, waits for its chapter list to load, taps an episode row to start the player, and
 * then polls the bound MusicService and the screens' text views. bindService gives every test a
 * fresh service, and the After step closes every screen registered by open() before destroying
 * that service, so the screens and the service share one lifetime per test. Server-side effects
 * such as history, balance and purchases are read straight from the stub server's Store users, and
 * the test that changes a balance puts it back in a finally block. The last two tests check a
 * header layout and a date formatter on their own, with no service or server involved.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.audiobooklib.AudioBackend;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.chapterlist.ChapterListFragment;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.scheme.AudioNavigator;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.audiobooklib.widget.ChapterListPopup;
import com.tortemex.audiobooklib.widget.TimingPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Album 2001 of the stub server (episodes 1 and 2 free, 3 locked) from the album page to the
 * player, with the playback service bound and Robolectric's media player answering the streams.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookFlowTest {

    /**
     * Passed to the navigator to open the album and also used to build the history key
     * "audio:2001" that the history test looks up in the store.
     */
    private static final String ALBUM = "2001";

    /**
     * Reassigned before each test; tests read the live service through service.get() for its
     * playback state and the chapter it is playing.
     */
    private ServiceController<MusicService> service;
    /** Screens opened by a test; closed after it, so that none stays subscribed to the event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs before every test, so each test gets its own MusicService whose binder the screens
     * connect to when they bind.
     */
    @Before
    public void bindService() {
        service = AudioBackend.startMusicService();
    }

    @After
    public void closeScreensAndStopService() {
        // Walks the list backwards, so the screen opened last (the player) goes through pause,
        // stop and destroy before the album page it was started from.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Stopped only after every screen opened by the test has been destroyed.
        service.destroy();
    }

    /**
     * setup() takes the activity through create, start and resume; its controller is recorded so
     * the After step can close it.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * A throwaway plain Activity calls AudioNavigator. The intent it records is checked to target
     * AlbumDetailActivity, and that same intent, with its extras, then starts the real album
     * screen.
     */
    private AlbumDetailActivity openAlbum() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AudioNavigator.openAlbumDetail(from, ALBUM);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        AlbumDetailActivity album = open(AlbumDetailActivity.class, intent);
        // The episodes arrive asynchronously, so this polls until the ChapterListFragment is
        // attached and reports dataLoaded; the null check comes first because the fragment may not
        // exist yet.
        AudioBackend.await("the album's episodes", () -> chapterList(album) != null && chapterList(album).dataLoaded);
        return album;
    }

    /**
     * Returns the first ChapterListFragment among the support fragments, or null while none is
     * attached.
     */
    private static ChapterListFragment chapterList(AlbumDetailActivity album) {
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChapterListFragment) {
                return (ChapterListFragment) f;
            }
        }
        return null;
    }

    /**
     * Assumes the fragment is attached and has a view, which holds only after openAlbum's wait.
     */
    private static RecyclerView episodes(AlbumDetailActivity album) {
        return chapterList(album).getView().findViewById(R.id.recycler_view);
    }

    /** Taps an episode row of the album page and opens the player the way the tap starts it. */
    private PlayDetailActivity playEpisode(AlbumDetailActivity album, int position) {
        tapRow(episodes(album), position);
        // Frames are paused right after the tap and before the player opens, so the turning float
        // window cannot move the clock on by itself; playback then advances only through play() or
        // await().
        AudioBackend.holdFrames();
        // The tap only records the start intent; the player is built from it here so that it gets
        // the same extras the album page put in.
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), intent.getComponent().getClassName());
        return open(PlayDetailActivity.class, intent);
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out, so the list is given
     * a fixed 1080x1920 size first; without this, findViewHolderForAdapterPosition would return
     * null.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the service reports STATE_PLAYING and its playing bean names the given chapter;
     * the bean is checked for null first because it is absent before playback starts.
     */
    private void awaitPlaying(String chapterName) {
        AudioBackend.await("playing " + chapterName, () -> service.get().isPlaying() == AudioBookPlayer.STATE_PLAYING
                && service.get().findPlayingBean(service.get()) != null
                && chapterName.equals(service.get().findPlayingBean(service.get()).getChapterName()));
    }

    @Test
    public void albumPageListsTheServersEpisodesInPages() {
        // Expects the title, the subscribe label, three episode rows, a single page in the page
        // selector and a total count containing 3.
        AlbumDetailActivity album = openAlbum();

        assertEquals("灯塔守望者（有声版）", text(album, R.id.tv_book_name));
        android.view.ViewGroup subscribe = album.findViewById(R.id.rl_subscribe_view);
        assertEquals("订阅", ((TextView) subscribe.getChildAt(0)).getText().toString());
        RecyclerView list = episodes(album);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView pages = chapterList(album).getView().findViewById(R.id.recyclerview_select);
        assertEquals(1, pages.getAdapter().getItemCount());
        assertTrue(text(chapterList(album).getActivity(), R.id.tv_total).contains("3"));
    }

    @Test
    public void playingAnEpisodeShowsItsPositionAndReachesTheHistory() {
        AlbumDetailActivity album = openAlbum();
        // Logging in before playback is what lets the listening history be stored for reader01 on
        // the server.
        AudioBackend.login(album, "reader01", "read1234");

        PlayDetailActivity player = playEpisode(album, 0);
        awaitPlaying("第一集 熄灭");
        assertEquals("第一集 熄灭", text(player, R.id.tv_chapter_name));
        // The media player reports ten minutes for every stream, yet the total shows 00:06, so
        // this label takes the episode's length from the server.
        assertEquals("00:06", text(player, R.id.tv_total_time));

        // Moves the looper clock on by 2000 ms in 20 steps of 100 ms, which advances the progress
        // label to 00:02.
        AudioBackend.play(Duration.ofSeconds(2));
        assertEquals("00:02", text(player, R.id.tv_progress));

        Store.User reader = AudioBackend.SERVER.store().user("reader01");
        // The history upload is asynchronous; its key is "audio:" plus the album id, and
        // chapterNum 1 marks the first episode.
        AudioBackend.await("the listening history", () -> reader.history.containsKey("audio:" + ALBUM));
        assertEquals(1, reader.history.get("audio:" + ALBUM).chapterNum);
    }

    @Test
    public void nextPreviousPlaylistAndSleepTimer() {
        AlbumDetailActivity album = openAlbum();
        PlayDetailActivity player = playEpisode(album, 0);
        awaitPlaying("第一集 熄灭");

        // Next moves on to episode 2 and previous then goes back to episode 1, each waiting until
        // the service actually plays it.
        player.findViewById(R.id.btn_play_next).performClick();
        awaitPlaying("第二集 脚印");
        assertEquals("第二集 脚印", text(player, R.id.tv_chapter_name));
        player.findViewById(R.id.btn_play_last).performClick();
        awaitPlaying("第一集 熄灭");

        // The playlist popup lists all three episodes, including the locked third one.
        player.findViewById(R.id.ll_chapter_list).performClick();
        Dialog playlist = ShadowDialog.getLatestDialog();
        assertTrue(playlist instanceof ChapterListPopup && playlist.isShowing());
        RecyclerView rows = playlist.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        playlist.dismiss();

        player.findViewById(R.id.ll_timing).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof TimingPopup);
        // Row 2 of the timer list is the option whose label reads 15:00.
        tapRow((RecyclerView) timer.findViewById(R.id.recycler_view), 2);
        assertEquals("15:00", text(player, R.id.tv_timing));
        // Each second shows the time left, then counts it down.
        AudioBackend.play(Duration.ofSeconds(3));
        // 15:00 is 900 s; because each tick shows the value before counting down, three seconds
        // leave 898 s on screen, which reads 14:58 rather than 14:57.
        assertEquals("14:58", text(player, R.id.tv_timing));
    }

    @Test
    public void lockedEpisodeAsksToBuyFailsWithoutBalanceAndPlaysOnceBought() {
        AlbumDetailActivity album = openAlbum();
        AudioBackend.login(album, "reader02", "pass5678");
        Store.User reader = AudioBackend.SERVER.store().user("reader02");
        // The finally block resets reader02 to a zero balance with no purchases, because the stub
        // server's store is shared through AudioBackend.SERVER.
        try {
            PlayDetailActivity player = playEpisode(album, 2);
            // Tapping the locked third row still opens the player; the buy dialog appears later,
            // so the test polls for it.
            AudioBackend.await("the buy dialog", () -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog buy = ShadowDialog.getLatestDialog();
            assertFalse(service.get().isPlaying() == AudioBookPlayer.STATE_PLAYING);

            // Too little balance: the server refuses (152) and the recharge screen opens.
            buy.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
            // A one-element array lets the lambda hand back the intent it polled.
            // getNextStartedActivity removes the intent it returns, so it has to be captured on
            // the call that sees it.
            Intent[] next = new Intent[1];
            AudioBackend.await("the recharge screen", () -> (next[0] = shadowOf(player).getNextStartedActivity()) != null);
            assertTrue(next[0].getComponent().getClassName().endsWith("RechargeActivity"));
            assertTrue(reader.bought.isEmpty());

            // The balance is set directly in the store; after the second buy tap, 100 falls to 90,
            // so the episode costs 10.
            reader.balance = 100;
            buy.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
            awaitPlaying("第三集 黎明");
            assertEquals(90, reader.balance);
            assertFalse(reader.bought.isEmpty());
        } finally {
            reader.balance = 0;
            reader.bought.clear();
        }
    }

    @Test
    public void floatWindowShowsWhilePlayingAndHidesOnStop() {
        AlbumDetailActivity album = openAlbum();
        PlayDetailActivity player = playEpisode(album, 0);
        awaitPlaying("第一集 熄灭");
        // Only the player's float window becomes visible; the album page's float window stays
        // GONE.
        assertNotNull(player.getFloatLayout());
        AudioBackend.await("the float window", () -> player.getFloatLayout().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.getFloatLayout().getVisibility());

        // Pausing playback is expected to hide the player's float window again.
        player.findViewById(R.id.btn_play_pause).performClick();
        AudioBackend.await("the float window to hide", () -> player.getFloatLayout().getVisibility() == View.GONE);
    }

    @Test
    public void chapterEndTimerStopsAfterTheEpisodeInsteadOfGoingOn() {
        // Replaces the ten-minute default set in bindService with 6000 ms for streams prepared
        // from now on, so the episode ends within a few seconds.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        AlbumDetailActivity album = openAlbum();
        PlayDetailActivity player = playEpisode(album, 0);
        awaitPlaying("第一集 熄灭");
        player.findViewById(R.id.ll_timing).performClick();
        // Row 1 of the timer list is the option tested here for stopping at the end of the
        // episode.
        tapRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);

        // Seven seconds go past the 6 s end of episode 1. The service has moved on to episode 2
        // but stays STATE_STOPPED, and the timer label is back to its default string.
        AudioBackend.play(Duration.ofSeconds(7));
        assertEquals(AudioBookPlayer.STATE_STOPPED, service.get().isPlaying());
        assertEquals("第二集 脚印", service.get().findPlayingBean(service.get()).getChapterName());
        assertEquals(player.getString(R.string.string_timing), text(player, R.id.tv_timing));
    }

    @Test
    public void reversedPlaylistStaysReversedWhenThePlayerReloadsItsList() {
        AlbumDetailActivity album = openAlbum();
        AudioBackend.login(album, "reader01", "read1234");
        PlayDetailActivity player = playEpisode(album, 0);
        awaitPlaying("第一集 熄灭");
        player.findViewById(R.id.ll_chapter_list).performClick();
        Dialog playlist = ShadowDialog.getLatestDialog();
        // rl_order reverses the playlist, so the third episode comes first.
        playlist.findViewById(R.id.rl_order).performClick();
        com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter rows =
                (com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter) ((RecyclerView) playlist.findViewById(R.id.recycler_view)).getAdapter();
        // The wait below compares by identity, so it ends only once row 0 is a different object,
        // that is, after the adapter has been refilled.
        Object first = rows.getItem(0);
        assertEquals("第三集 黎明", rows.getItem(0).getChapterName());

        // The login screen posts this after a login; the player then reloads its list.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.tortemex.fread.commonlib.model.LoginInOutEvent(true));
        AudioBackend.await("the reloaded playlist", () -> rows.getItem(0) != first);
        assertEquals("第三集 黎明", rows.getItem(0).getChapterName());
    }

    @Test
    public void albumHeaderLayoutWithAnOffsetKeepsItsRatio() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.tortemex.audiobooklib.widget.MeasureRelativeLayout header = new com.tortemex.audiobooklib.widget.MeasureRelativeLayout(
                activity, Robolectric.buildAttributeSet().addAttribute(R.attr.offset, "10px").build());
        header.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Worked through: a width of 560 with a 10 px offset gives 560 / 0.56 + 10 = 1000 + 10 =
        // 1010.
        assertEquals("560 / 0.56 + 10", 1010, header.getMeasuredHeight());
    }

    @Test
    public void fullTimeReadsItsTimestampInSeconds() {
        // Both formatters are given the same seconds value and must produce the same text.
        assertEquals(com.tortemex.audiobooklib.config.DateUtils2.formatUnixTime(1700000000L),
                com.tortemex.audiobooklib.config.DateUtils2.formatFullTime(1700000000L));
    }
}
