/*
 * Checks WelcomeActivity's start-up paths under Robolectric, with TestBackend.server() started
 * first in each test. A first run shows PermissionDescDialog and waits. A run with the
 * dialog-shown preference set starts HomeActivity after a timed fallback. Accepting records the
 * preference, starts activation and shows a guide whose skip opens Home, while declining calls
 * System.exit, which a temporary SecurityManager intercepts. The last test builds HomeActivity
 * directly and checks which tab it opens on, given the shelf size and the jump_book_num
 * preference. Time passes only through idleFor on the main looper, so every delay the assertions
 * rely on is simulated.
 */
package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tortemex.android.R;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.UcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Returns the package's launch intent, so WelcomeActivity starts as the launcher would start
     * it. laterHome reuses it with HomeActivity as the target.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void firstRunShowsThePermissionDialogAndStaysUntilAnswered() {
        TestBackend.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        // Three seconds of looper time is past the later-run fallback, which fires before 2.5 s. A
        // missing next activity here therefore shows that the open dialog holds the flow, not that
        // a timer has yet to fire.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog instanceof PermissionDescDialog);
        assertTrue(dialog.isShowing());
        // no fallback to home while the user has not answered
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesHomeAfterTheTwoSecondFallback() {
        TestBackend.server();
        // Setting this preference to true makes the start behave as a run after the dialog was
        // answered: no dialog, only the timed fallback.
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        // At 1 s nothing has started. After another 1.5 s (2.5 s in all) Home has been started
        // with ACTION_MAIN, which places the fallback between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());

        // the first time, with no reading history, Home opens on the bookstore tab
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // With no books on the shelf, item 1 of the 5 pager pages is selected. The later shelf
        // test shows that item 0 goes with the shelf tab.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        androidx.viewpager.widget.ViewPager pager = home.findViewById(com.tortemex.android.R.id.bookstore_home_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void acceptingThePermissionDialogGoesOnToTheGuideWhoseSkipOpensHome() {
        TestBackend.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking OK must dismiss the dialog and record PERMISSION_DIALOG_SHOWN_KEY as true. The
        // decline test checks that the same key stays false there.
        dialog.findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtils.getBoolean(PermissionDescDialog.PERMISSION_DIALOG_SHOWN_KEY, false));

        // the first-run guide stays (no two-second fallback) until the user leaves it
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Drains every started intent; only intents with no component are allowed, as an implicit
        // system request would be. Any explicit start of Home within the 3 s fails the assertion.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            // only the system's permission request, no jump to Home
            assertNull(started.getComponent());
        }
        // The guide's skip button must be on screen, and clicking it starts HomeActivity directly,
        // with no wait.
        assertTrue(welcome.findViewById(R.id.btn_guide_skip).isShown());
        welcome.findViewById(R.id.btn_guide_skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeingStartsTheActivationManager() {
        TestBackend.server();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        // Before the click, isActive is anything but the string true. It is read again right after
        // the click with no looper idling, so the click itself has to set it.
        assertFalse("true".equals(PreferenceUtils.getString("isActive")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        // ActivationManager.activate() marks the install active once it has sent what its channel group reports
        assertEquals("true", PreferenceUtils.getString("isActive"));
    }

    @Test
    public void decliningThePermissionDialogEndsTheProcess() {
        TestBackend.server();
        Robolectric.buildActivity(WelcomeActivity.class, launcher()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // checkExit is intercepted only on the test thread, so an exit from another thread is not
        // turned into an exception here. The empty checkPermission overrides let every other check
        // pass, so installing the manager does not break the rest of the run.
        final Thread test = Thread.currentThread();
        final List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // the decline button calls System.exit: stop it on this thread and record its status
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == test) {
                    exits.add(status);
                    // The status is recorded first, and then the throw stops System.exit before
                    // the JVM ends.
                    throw new SecurityException("exit " + status);
                }
            }
        });
        try {
            dialog.findViewById(R.id.dialog_permission_desc_btn_cancel).performClick();
        } catch (SecurityException expected) {
            // the exit, stopped
        } finally {
            // The previous manager is restored in finally, so later tests run without the
            // interceptor even if the click throws something else.
            System.setSecurityManager(previous);
        }
        // Exactly one exit, with status 0, must have been requested.
        assertEquals("[0]", exits.toString());
        // the user did not agree: the dialog comes again on the next start
        assertFalse(PreferenceUtils.getBoolean(PermissionDescDialog.PERMISSION_DIALOG_SHOWN_KEY, false));
    }

    /** A book on the local shelf (the reading history Home counts). */
    private static BookInfo book(String id) {
        // Only the id and the name are set; the name is a fixed prefix followed by the id.
        BookInfo info = new BookInfo();
        info.setBookId(id);
        info.setBookName("书" + id);
        return info;
    }

    /** Home as Welcome opens it on a later run; waits until it has picked its tab from the shelf. */
    private static HomeActivity laterHome() throws Exception {
        Intent intent = launcher();
        // The launch intent is pointed at HomeActivity, which skips Welcome and its timers.
        intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Home picks its tab asynchronously, so the helper polls until either the shelf tab or the
        // store tab is selected before it returns.
        UcTestSupport.waitFor("a tab picked", () -> home.findViewById(R.id.home_shelf_rl).isSelected()
                || home.findViewById(R.id.home_store_rl).isSelected());
        return home;
    }

    @Test
    public void laterRunLandsOnTheShelfOnceItHoldsJumpBookNumBooks() throws Exception {
        TestBackend.server();
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        PreferenceUtils.put("FIRST_JUMP_STORE_KEY", true);
        // jump_book_num is 3 and the shelf gets 2 books, one short of the threshold.
        PreferenceUtils.put("jump_book_num", 3);
        List<BookInfo> books = new ArrayList<>();
        books.add(book("1001"));
        books.add(book("1002"));
        BookViewHelper.addBooks(books, false);

        // one book short: the store
        HomeActivity home = laterHome();
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.bookstore_home_viewPager);
        assertEquals(1, pager.getCurrentItem());

        books.clear();
        books.add(book("1003"));
        // A third book brings the shelf to 3, so a fresh Home opens on item 0 with only the shelf
        // tab selected. FIRST_JUMP_STORE_KEY stays true throughout.
        BookViewHelper.addBooks(books, false);
        home = laterHome();
        pager = home.findViewById(R.id.bookstore_home_viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_shelf_rl).isSelected());
        assertFalse(home.findViewById(R.id.home_store_rl).isSelected());
    }
}
