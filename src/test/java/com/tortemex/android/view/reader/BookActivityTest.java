/*
 * Checks the legacy reader end to end under Robolectric. open, which ChapterOrderTest also uses,
 * turns a readbook command into the started BookActivity intent, builds that activity, and waits
 * until a chapter is loaded and openbookFlag is false. The main test checks that the chapter is
 * cached and that its first line comes from the served text, turns a page with a synthetic tap
 * near the right edge, and then uses the menu's font and brightness panels, found across windows.
 * idle and key run two seconds of looper time after each step so posted UI work is in place. A
 * second test reads a UTF-16LE text file through TXTPluginRead directly.
 */
package com.tortemex.android.view.reader;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.tortemex.android.R;
import com.tortemex.android.common.util.ToolsPreferences;

import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.SpecialLabelHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy reader opens a chapter the server serves as an .ifz file and pages it; its menus set font and brightness. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class BookActivityTest {

    static BookActivity open(MainActivity main, String label) throws Exception {
        // The command goes through SpecialLabelHandle with a callback that ignores its argument.
        // The intent it starts is then taken from the main activity's shadow and built into a real
        // BookActivity.
        SpecialLabelHandle.isSpecialLabel(main, label, new com.tortemex.android.model.CallBackInterface() {
            @Override
            public Object callBack(Object ob) {
                return null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        final BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        waitFor("chapter on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The conditions are checked in order, so a null manager or page source
                // short-circuits before openbookFlag is read.
                return book.getBookManage() != null && book.getBookManage().getCurSrc() != null && !book.openbookFlag;
            }
        });
        return book;
    }

    @Test
    public void opensAChapterAndPagesIt() throws Exception {
        MainActivity main = LegacySupport.main().get();
        BookActivity book = open(main, "ifeng:readbook/1001");
        assertEquals(1, book.getBookManage().getCurSrc().getChapter().getChapterNum());
        assertEquals("1001", book.getBookManage().getCurSrc().getChapter().getBookID());
        assertTrue(com.tortemex.android.common.util.ToolsDataBase.checkTextIsCache("1001", 1));
        String firstLine = line(book);
        // Whitespace is stripped on both sides because the laid-out first line need not keep the
        // source's spacing or line breaks.
        assertTrue(LegacySupport.SERVER.store().data.books.get("1001").chapter(1).text.replaceAll("\\s", "")
                .contains(firstLine.replaceAll("\\s", "")));

        // A tap on the right edge turns the page.
        final BookActivity b = book;
        // The current page object is kept by identity. The poll then waits for a different object
        // and for no flip animation, so the assertion reads the settled page.
        final Object before = book.getBookManage().getCurSrc();
        android.view.View v = book.getBookView();
        // The down and up events, 50 ms apart, at 5 px from the right edge and half the height,
        // form a tap rather than a drag.
        float x = v.getWidth() - 5, y = v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitFor("next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return b.getBookManage().getCurSrc() != before && !b.getBookView().isFlipPageAnimation;
            }
        });
        assertTrue(!firstLine.equals(line(book)));

        // Menu: font panel, one step larger (saved); brightness panel, the bar sets the window.
        key(book, KeyEvent.KEYCODE_MENU);
        LegacySupport.findInWindows(R.id.book_menubar_bottom_layout_ib_1).performClick();
        idle();
        // The font size is read once the font panel is open. One click of the add button must
        // raise it by 2, both in the activity's settings and in the saved preferences.
        int size = book.getSettingInfo().getFontSize();
        LegacySupport.findInWindows(R.id.dialog_font_add).performClick();
        idle();
        assertEquals(size + 2, book.getSettingInfo().getFontSize());
        assertEquals(size + 2, ToolsPreferences.getBookSetting().getFontSize());

        LegacySupport.findInWindows(R.id.book_menubar_bottom_layout_ib_0).performClick();
        idle();
        SeekBar bar = (SeekBar) LegacySupport.findInWindows(R.id.book_menubar_brightnessview).findViewById(R.id.dialog_brightness_layout_sb);
        float was = book.getWindow().getAttributes().screenBrightness;
        // The bar is moved to the far end from where it is: above 10 it goes to 0, otherwise to
        // its maximum, so the move is large whichever side it starts on.
        bar.setProgress(bar.getProgress() > 10 ? 0 : bar.getMax());
        assertTrue(book.getWindow().getAttributes().screenBrightness != was);
    }

    @Test
    public void readsAPlainTextChapterFile() throws Exception {
        // The temp file name begins with the book and chapter ids, and it holds five characters in
        // UTF-16LE with no byte-order mark.
        java.io.File file = java.io.File.createTempFile("1001_1", ".txt");
        java.nio.file.Files.write(file.toPath(), "山间的小路".getBytes("UTF-16LE"));
        com.tortemex.android.view.reader.parser.buffer.TXTPluginRead read = new com.tortemex.android.view.reader.parser.buffer.TXTPluginRead();
        read.setInfo(file.getPath(), 1000, 0, 0);
        com.tortemex.android.view.reader.model.BaseBlock[] blocks = read.read();
        StringBuilder text = new StringBuilder();
        // Each block is cast to CharBlock, and the null check covers a read that returns no array.
        for (int i = 0; blocks != null && i < blocks.length; i++) {
            text.append(((com.tortemex.android.view.reader.model.CharBlock) blocks[i]).getChar());
        }
        assertEquals("山间的小路", text.toString());
    }

    private static void idle() {
        // Runs the main-looper tasks due within two seconds of simulated time, so posted panel and
        // menu work exists before the next lookup.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void key(BookActivity book, int code) {
        // Sends a full down and up pair and then idles, so the menu the key opens is in place for
        // findInWindows.
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Text of the first line on the current screen. */
    private static String line(BookActivity book) {
        return book.getBookManage().getCurSrc().getContent(0).toString();
    }
}
