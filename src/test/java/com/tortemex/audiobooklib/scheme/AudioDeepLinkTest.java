package com.tortemex.audiobooklib.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.fread.framework.utils.UriRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * fread://fyreader links of the audio screens go through the app's router to the handlers the
 * application registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDeepLinkTest {

    /**
     * getNextStartedActivity also removes the intent it returns, so each call sees only what this
     * route started, or null when it started nothing.
     */
    private static Intent route(Activity from, String link) {
        UriRouter.getInstance().route(from, Uri.parse(link));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void audioLinksOpenAlbumAndPlayer() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Intent album = route(from, "fread://fyreader?type=audioBookDetail&id=2001");
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // The album screen reads its id under BOOK_ID_KEY, while the player uses the literal key
        // "intent_key_book_id".
        assertEquals("2001", album.getStringExtra(AlbumDetailActivity.BOOK_ID_KEY));

        Intent player = route(from, "fread://fyreader?type=audioPlayer&id=2001");
        assertEquals(PlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("2001", player.getStringExtra("intent_key_book_id"));
    }

    @Test
    public void linksOfOtherHostsOrTypesOpenNoAudioScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(route(from, "fread://elsewhere?type=audioBookDetail&id=2001"));
        Intent other = route(from, "fread://fyreader?type=audioSomething&id=2001");
        // An unknown type may still start some screen; only the two audio screens are ruled out,
        // and an intent with no component counts as an empty class name.
        if (other != null) {
            String target = other.getComponent() == null ? "" : other.getComponent().getClassName();
            assertEquals(false, target.equals(AlbumDetailActivity.class.getName())
                    || target.equals(PlayDetailActivity.class.getName()));
        }
    }
}
