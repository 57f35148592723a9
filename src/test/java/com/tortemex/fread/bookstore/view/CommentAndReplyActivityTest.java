/*
 * Tests CommentAndReplyActivity, started through RouteLauncher with a comment id and a book id,
 * against DetailBackend's stub store. write taps the page's button, fills the CommentDialog and
 * submits it. shown looks for exact text anywhere in the window, and rows counts CommentItemView
 * instances. The tests log in before writing and read the stored comment back from the store to
 * check its author.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tortemex.android.common.R;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.other.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The comment list of a book and a comment's replies; writing needs a login. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndReplyActivityTest {

    static {
        // Runs once at class load, before any test method.
        DetailBackend.SERVER.store();
    }

    /**
     * The first test passes an empty cmID for a book's list, and the second passes a comment's id
     * to open its thread.
     */
    static CommentAndReplyActivity open(String cmID, String bookId) {
        DetailBackend.Host host = DetailBackend.host();
        RouteLauncher.startCommentAndReply(host, cmID, bookId);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentAndReplyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CommentAndReplyActivity.class, started).setup().get();
    }

    /** The page's own button (the last view with that text: a row's reply count may read the same). */
    static void write(CommentAndReplyActivity a, String button, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last match; an empty result throws IndexOutOfBoundsException.
        found.get(found.size() - 1).performClick();
        // The tap must have opened a CommentDialog as the latest dialog, otherwise the cast fails.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(R.id.fy_comment_submit).performClick();
    }

    static boolean shown(CommentAndReplyActivity a, String text) {
        return DetailBackend.findText(a.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void postedCommentIsListedAndLoggedOutWritingAsksForLogin() {
        final CommentAndReplyActivity a = open("", "1004");
        DetailBackend.await("empty list", () -> shown(a, "暂无评论，快来抢沙发吧")
                && a.findViewById(android.R.id.content).isShown());

        // Logged out, this tap starts LoginActivity instead of opening a dialog.
        DetailBackend.findText(a.getWindow().getDecorView(), "写评论").performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertNotNull("login asked for", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        DetailBackend.login(a, "reader01", "read1234");
        write(a, "写评论", "一场雨写得真好");
        DetailBackend.await("comment listed", () -> shown(a, "一场雨写得真好"));
        // The first stored comment of "book:1004" must carry the logged-in user's name.
        assertEquals("reader01", DetailBackend.SERVER.store().commentsOf("book:1004").get(0).userName);
    }

    @Test
    public void replyReachesItsComment() {
        final Store.Comment first = DetailBackend.SERVER.store().commentsOf("book:1002").get(0);
        final CommentAndReplyActivity a = open(first.cmID, "1002");
        DetailBackend.await("thread shown", () -> shown(a, first.content));
        // The row count before the reply, so the wait below can expect exactly one more.
        final int rows = rows(a);
        DetailBackend.login(a, "reader02", "pass5678");
        write(a, "回复", "同意楼上");
        DetailBackend.await("reply listed", () -> shown(a, "同意楼上") && rows(a) == rows + 1);
        // Read from first.replies after the wait, so the store is expected to append to the same
        // Comment object it returned earlier.
        Store.Comment reply = first.replies.get(first.replies.size() - 1);
        assertEquals("同意楼上", reply.content);
        assertEquals("reader02", reply.userName);
    }

    /** Rows of the list: CommentItemViews under the scroll view. */
    static int rows(CommentAndReplyActivity a) {
        return count(a.getWindow().getDecorView());
    }

    private static int count(View v) {
        // Descent stops at a CommentItemView, so views nested inside an item are not counted
        // again.
        if (v instanceof com.tortemex.fread.bookstore.view.widget.CommentItemView) {
            return 1;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
