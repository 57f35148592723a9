/*
 * Checks the list dialog that a catalog command opens. It shows a book's chapters from the test
 * server, then switches to bookmarks read from BookMarkTable and to comments fetched from the
 * server, all in one ListView whose row 0 is a header. A separate test renders a BookMarkAdapter
 * row directly to check how an indented first line is shown. Server loads finish off the test
 * thread, so each switch that fetches is followed by a poll on the adapter's row count.
 */
package com.tortemex.android.view.listPage;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.android.R;
import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.BookMarkTable;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.BookDirectoryInfo;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.SpecialLabelHandle;
import com.tortemex.android.view.listPage.adapter.BookMarkAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The catalog, bookmark and comment lists of a book, filled from the server and the local table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class MyListViewTest {

    /** Rows of the list (the first row is the list's header). */
    private static ListAdapter rows(Dialog d) {
        // The adapter is read anew on each call, so a poll sees whatever adapter the list holds at
        // that moment.
        return ((ListView) d.findViewById(R.id.mylist_layout_ll)).getAdapter();
    }

    @Test
    public void catalogBookmarksAndCommentsShowServerData() throws Exception {
        MainActivity main = LegacySupport.main().get();
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1001");
        mark.setChapterName("第二章");
        mark.setFirstLine("山路弯弯");
        mark.setTime("2026-01-02 10:00:00");
        // One bookmark for book 1001 is saved before the dialog opens, so later it is the bookmark
        // tab's only row after the header.
        new BookMarkTable().save(Collections.singletonList(mark));

        // The store page's catalog link.
        SpecialLabelHandle.isSpecialLabel(main, "ifeng:bookdirectory/1001/%E5%B1%B1%E9%97%B4%E5%B0%8F%E8%B7%AF", null);
        // The catalog link carries the book id and a percent-encoded title. The loop keeps the
        // last shown dialog that contains the list view, so dialogs without it are skipped.
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown = d.findViewById(R.id.mylist_layout_ll) != null ? d : shown;
        }
        final Dialog list = shown;
        waitFor("catalog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 5 rows are the header plus four chapters for book 1001, which is why the detail
                // text must then mention 4.
                return rows(list) != null && rows(list).getCount() == 5;
            }
        });
        BookDirectoryInfo first = (BookDirectoryInfo) rows(list).getItem(1);
        assertEquals(1, first.getChapterNum());
        assertEquals(LegacySupport.SERVER.store().data.books.get("1001").chapter(1).name, first.getChapterName());
        assertTrue(((android.widget.TextView) list.findViewById(R.id.mylist_bookdetail)).getText().toString().contains("4"));

        list.findViewById(R.id.mylist_layout_mark_tv).performClick();
        // The bookmark tab reads the local table with no wait: the header plus the one saved mark
        // makes 2 rows.
        assertEquals(2, rows(list).getCount());
        assertEquals("第二章", ((BookMarkInfo) rows(list).getItem(1)).getChapterName());

        list.findViewById(R.id.mylist_layout_comment_tv).performClick();
        waitFor("comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comment tab loads from the server, giving 3 rows: the header and two
                // entries. The instanceof check rules out rows left over from the previous tab.
                return rows(list).getCount() == 3 && rows(list).getItem(1) instanceof BookCommentInfo;
            }
        });
        BookCommentInfo c = (BookCommentInfo) rows(list).getItem(1);
        // Only the first 10 characters of the content are compared, and the reply count arrives as
        // the string 1.
        assertEquals("读着读着就想去山里走", c.getContent().substring(0, 10));
        assertEquals("1", c.getChildCommentTotal());
    }

    @Test
    public void aBookmarkWhoseFirstLineIsIndentedShowsItsText() {
        BookMarkInfo mark = new BookMarkInfo();
        mark.setChapterName("第三章");
        // 17 characters of text between the indent and a trailing space: 21 in all
        mark.setFirstLine("   山路弯弯通向远方的小村庄里有人家住 ");
        mark.setTime("2026-01-02 10:00:00");
        // The adapter holds a single mark, and row 0 is rendered with no convertView and no
        // parent. The text shown must drop the three leading spaces and the trailing one, going
        // from 21 characters to 17.
        android.view.View row = new BookMarkAdapter(Collections.singletonList(mark), false, null, 0)
                .getView(0, null, null);
        assertEquals("山路弯弯通向远方的小村庄里有人家住",
                ((android.widget.TextView) row.findViewById(R.id.bookmark_adapter_tv_content)).getText().toString());
    }
}
