/*
 * Opens RankActivity through RouteLauncher from a bare AppCompatActivity and checks which books
 * the gender pager's current page lists. pageShows counts only the page whose left edge equals the
 * pager's scroll offset, so a neighbouring page the pager keeps laid out does not match. findText
 * returns the first TextView, in depth-first child order, whose text equals the given string.
 */
package com.tortemex.fread.bookstore.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.StoreViews;
import com.tortemex.fread.bookstore.route.RouteLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rank lists: the gender tabs and the server's rank labels switch the listed books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class RankActivityTest {

    static {
        // Runs once at class load, before the test.
        DetailBackend.SERVER.store();
    }

    private static boolean pageShows(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // After setCurrentItem(1, false) on a pager of width w, the second page has left == w
            // and scrollX is w, so only that page counts.
            if (page.getLeft() == pager.getScrollX() && StoreViews.texts(page).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static TextView findText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ranksSwitchGenderAndRank() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RouteLauncher.startRank(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        final ViewPager pager = StoreViews.find(rank.getWindow().getDecorView(), ViewPager.class);
        DetailBackend.await("boys' rank", () -> pageShows(pager, "星河旅人"));
        // The boys' page must not list a book from the girls' rank.
        assertFalse(pageShows(pager, "山间小路"));

        // false skips the smooth scroll, so scrollX moves at once and pageShows sees the new page.
        pager.setCurrentItem(1, false);
        DetailBackend.await("girls' rank", () -> pageShows(pager, "山间小路"));
        assertFalse(pageShows(pager, "星河旅人"));

        // The rank labels come from the server; picking one reloads the list.
        TextView label = findText(pager, "热评榜");
        assertTrue("rank labels shown", label != null);
        label.performClick();
        DetailBackend.await("girls' comment rank", () -> pageShows(pager, "雨后的城"));
    }
}
