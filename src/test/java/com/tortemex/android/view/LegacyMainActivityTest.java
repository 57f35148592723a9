/*
 * Drives the legacy MainActivity under Robolectric against the test server that LegacySupport
 * provides. One test fills an empty shelf through store link commands, then uses edit state to
 * select every book and delete them through the confirm dialog. The other registers a visitor and
 * switches to the store view, then checks the URL its WebView loads and the offline page its
 * JavaScript interface loads. Work that may finish off the test thread is polled with
 * LegacySupport.waitFor, and the main looper is idled to flush posted UI updates before the grid
 * or URL is read.
 */
package com.tortemex.android.view;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.database.TabTable;
import com.tortemex.android.view.bookstore.IfengNativeInterface;
import com.tortemex.android.view.browser.SpecialLabelHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy main screen, its shelf (add from the store, edit, select all, delete) and its store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class LegacyMainActivityTest {

    @Test
    public void shelfListsBooksAndDeletesTheSelection() throws Exception {
        // A fresh start has no books, so the empty-shelf layout must be visible before anything is
        // added.
        final MainActivity main = LegacySupport.main().get();
        View shelf = main.getBookShelfView().getBookShelfView();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.bookshelf_no_data_layout_ll).getVisibility());

        // The store page's "add to shelf" links, as the store's web page sends them.
        for (final String id : new String[]{"1001", "1002"}) {
            // Each link goes through SpecialLabelHandle as the store page would send it, with no
            // callback. The save is not assumed done when the call returns, so waitFor polls the
            // history table until that id appears before the next one is added.
            SpecialLabelHandle.isSpecialLabel(main, "ifeng:addToBookshelf/" + id, null);
            waitFor("book " + id + " on the shelf", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return new HistoryTable().findHistory(id) != null;
                }
            });
        }
        // refreshBookshelf reloads the shelf and idling the main looper runs whatever it posted,
        // so the grid count is read only after both steps.
        main.refreshBookshelf();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_activity_main_layout_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Joining the two names checks both names and their order in the list in one assertion.
        assertEquals("山间小路灯塔守望者", main.getBookShelfManager().getBookInfoList().get(0).getBookName()
                + main.getBookShelfManager().getBookInfoList().get(1).getBookName());

        // Long press: edit state; select all; delete through the bottom menu and its confirm dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // The long press on position 0 is called straight on the grid's listener. It puts the
        // shelf in edit state, which is what makes the select-all label visible.
        TextView selectAll = (TextView) shelf.findViewById(R.id.bookshelf_top_select_all);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Clicking select-all selects both books and switches the label to its cancel text, so the
        // selected count becomes 2.
        selectAll.performClick();
        assertEquals("取消", selectAll.getText().toString());
        assertEquals(2, main.getBookShelfManager().getSelectedBookInfos().size());
        // The delete button sits in the bottom menu's own window, so it is found through
        // findInWindows rather than in the shelf view. Its label carries the selected count.
        TextView delete = (TextView) LegacySupport.findInWindows(R.id.bookshelf_delete_floder);
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        // The delete click opens a confirm dialog whose right button confirms. After that, both
        // the in-memory list and the history table must be empty, and leaving edit state hides
        // select-all.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_textview_layout_right_btn).performClick();
        assertTrue(main.getBookShelfManager().getBookInfoList().isEmpty());
        assertTrue(new HistoryTable().findAll().isEmpty());
        assertEquals(View.GONE, selectAll.getVisibility());
    }

    @Test
    public void storeLoadsItsTabPageFromTheServer() throws Exception {
        // The store's tabs come with the visitor registration the legacy start makes.
        LegacySupport.storage();
        new com.tortemex.android.common.communication.RequestService().executeAutoLogin();
        assertEquals("首页", new TabTable().findAll().get(0).getTitle());
        MainActivity main = LegacySupport.main().get();
        // switchView moves from the shelf to the store view, and findWeb then searches that view's
        // tree for the WebView.
        main.switchView();
        final WebView web = findWeb(main.getBookStoreView().getBookStoreView());
        waitFor("store page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // web is null-checked because findWeb returns null when the tree holds no WebView.
                // The poll waits for any loaded URL, since the load may come later.
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals(LegacySupport.SERVER.baseUrl() + "/legacy/page/home", shadowOf(web).getLastLoadedUrl());

        // The page asks for the offline page.
        ((IfengNativeInterface) shadowOf(web).getJavascriptInterface("TaduNative")).showNetworkAnomaly();
        // showNetworkAnomaly is called on the object registered under the TaduNative name, as page
        // script would call it. The looper is idled so any load it posts runs before the URL is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/pages/network-anomaly.html", shadowOf(web).getLastLoadedUrl());
    }

    // Depth-first search: returns v itself if it is a WebView, otherwise the first WebView found
    // among the children in index order, or null if there is none.
    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
