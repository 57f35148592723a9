/*
 * Opens a CommentDialog for book "1004" directly on a host and submits empty text. The test
 * requires the dialog to stay open, the input prompt toast to appear, and the store's comment
 * count for "book:1004" to stay the same.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.bookstore.DetailBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An empty comment is refused on the spot and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    static {
        DetailBackend.SERVER.store();
    }

    /**
     * Sets the text before clicking submit, so the dialog reads the new text.
     */
    private static void submit(CommentDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        ((Button) dialog.findViewById(R.id.fy_comment_submit)).performClick();
    }

    @Test
    public void emptyTextIsRefusedWithoutARequest() {
        AppCompatActivity host = DetailBackend.host();
        // The comment count before submitting is the baseline for the final assertion.
        int before = DetailBackend.SERVER.store().commentsOf("book:1004").size();
        CommentDialog dialog = new CommentDialog(host, 0, "", "1004");
        submit(dialog, "");
        assertTrue(dialog.isShowing());
        // Checked with no waiting, so the refusal toast appears during the click itself.
        assertEquals(host.getString(R.string.fy_input_comments), ShadowToast.getTextOfLatestToast());
        assertEquals(before, DetailBackend.SERVER.store().commentsOf("book:1004").size());
    }
}
