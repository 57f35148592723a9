package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.R;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.view.m.ExitDialog;
import com.tortemex.android.view.m.ExitGiftManager;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.UcTestSupport;
import com.tortemex.fread.usercenter.view.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.TestBackend;

/** Home: its five tabs, a fread:// link from the launch, the exit dialog on back, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Tab bar ids in pager order: an index into this array is the page index the pager should
     * show.
     */
    private static final int[] TABS = {R.id.home_shelf_rl, R.id.home_store_rl, R.id.home_free_rl,
            R.id.home_comic_rl, R.id.home_space_rl};

    /** Home as Welcome opens it: the launching intent, pointed at Home. */
    private static HomeActivity home(Intent launch) {
        // Called so the stub server is up before Home sends its first requests.
        TestBackend.server();
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        // setClass changes only the target, so a link intent's action and data reach Home as
        // launched.
        launch.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Runs work posted during setup so that activities Home started are already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent launcher() {
        // The app's own launcher intent, as a normal start delivers it.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void eachOfTheFiveTabsOpens() {
        HomeActivity home = home(launcher());
        ViewPager pager = home.findViewById(R.id.bookstore_home_viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // A mixed order, so each tab is selected coming from a different one.
        for (int tab : new int[]{4, 0, 2, 3, 1}) {
            home.findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            // Only the clicked tab is selected and only its page has a visible hint, while every
            // page already has a built view.
            for (int i = 0; i < TABS.length; i++) {
                Fragment page = adapter.getItem(i);
                assertEquals("tab " + i + " selected", i == tab, home.findViewById(TABS[i]).isSelected());
                assertEquals("page " + i + " shown", i == tab, page.getUserVisibleHint());
                assertNotNull("page " + i + " built", page.getView());
            }
        }
    }

    @Test
    public void bookDetailLinkOpensTheBookOnce() {
        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?type=bookDetail&id=1001"));
        // the deep link reaches the launcher activity, which hands its intent on to Home
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        // Advances 2.5 s of simulated time so Welcome's delayed hand-off to Home has run.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        Intent toHome = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

        // Home is built from Welcome's intent, which still carries the link's data.
        HomeActivity home = home(toHome);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("intent_key_book_id"));
        // claimed by its handler: no second screen for the same link
        assertNull(shadowOf(home).getNextStartedActivity());

        // The detail screen is built from the intent Home started; its book name arrives from the
        // stub server, hence the wait.
        final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, started).setup().get();
        final TextView name = detail.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name);
        waitFor("book shown", () -> "山间小路".equals(name.getText().toString()));
    }

    @Test
    public void pageLinkOpensOnlyTheAppsOwnPages() {
        // A page link to a host other than the stub server starts no activity.
        HomeActivity outside = home(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://page?url=https://other.example/p")));
        assertNull(shadowOf(outside).getNextStartedActivity());

        String own = TestBackend.server().baseUrl() + "/h5/store";
        // The own URL is encoded so its slashes and colon stay inside the url parameter.
        HomeActivity home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://page?url=" + Uri.encode(own))));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The browser gets the URL with the app's version tag appended as the v parameter.
        assertEquals(own + "?v=" + AppConfig.getVersionTag(),
                page.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.KEY_URL));
    }

    @Test
    public void backAsksTwiceWhenSignedOutAndShowsTheExitDialogWhenSignedIn() throws Exception {
        // Signed out, the first back only shows a toast and the second one finishes Home.
        HomeActivity home = home(launcher());
        home.onBackPressed();
        assertEquals(home.getString(R.string.one_more_exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Signs in through the user-centre host; the Home built next sees that session.
        UcTestSupport.login(Robolectric.buildActivity(UcTestSupport.Host.class).setup().get(), "reader01", "read1234");
        final HomeActivity signedIn = home(launcher());
        // Home asks the server for the exit offer when it comes up
        final Field info = ExitGiftManager.class.getDeclaredField("giftInfo");
        info.setAccessible(true);
        waitFor("exit offer", () -> info.get(ExitGiftManager.getInstance()) != null);

        // With a session and an offer present, back shows ExitDialog instead of the toast.
        signedIn.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and keeps Home open, so a second back opens the dialog again.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(signedIn.isFinishing());

        signedIn.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_btn).performClick();
        assertTrue(signedIn.isFinishing());
    }

    @Test
    public void exitClosesTheExitDialogAsTheScreenFinishes() throws Exception {
        UcTestSupport.login(Robolectric.buildActivity(UcTestSupport.Host.class).setup().get(), "reader01", "read1234");
        HomeActivity home = home(launcher());
        final Field info = ExitGiftManager.class.getDeclaredField("giftInfo");
        info.setAccessible(true);
        waitFor("exit offer", () -> info.get(ExitGiftManager.getInstance()) != null);

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        // Exit must both finish Home and dismiss the dialog, so that no dialog stays showing over
        // a finishing screen.
        dialog.findViewById(R.id.exit_btn).performClick();
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForANewerVersion() {
        // a later run: the store's titles are known, so opening on the store checks for updates
        PreferenceUtils.put("FIRST_JUMP_STORE_KEY", true);
        // A stored title list of one entry is enough for the store titles to count as known.
        PreferenceUtils.put("key_b_store_titles", "[{\"titleID\":\"1\"}]");
        final java.util.List<String> log = TestBackend.server().store().biLog;
        // Log entries past this index belong to this launch only.
        final int before = log.size();
        // the server's release is the app's own version: nothing to offer
        home(launcher());
        // The stub's log may grow on another thread while it is being read; a
        // ConcurrentModificationException counts as not yet, and the poll tries again.
        waitFor("update check", () -> {
            try {
                return String.valueOf(log.subList(before, log.size())).contains("software_update:");
            } catch (java.util.ConcurrentModificationException busy) {
                return false;
            }
        });

        // The shared stub release entry is raised to a higher version in place and restored in
        // finally, since later tests in the same JVM read the same data.
        com.google.gson.JsonObject release = TestBackend.server().store().data.catalog.getAsJsonObject("appUpdate");
        String current = release.get("version").getAsString();
        release.addProperty("version", "9.9.9");
        try {
            home(launcher());
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            release.addProperty("version", current);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(
                com.tortemex.fread.usercenter.R.id.dialog_update_layout_tv_content)).getText().toString());
        // (the update dialog calls show() twice: count instances)
        java.util.Set<Dialog> updateDialogs = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Dialog, Boolean>());
        // Dialogs are collected by identity, so one dialog shown twice counts once, while an
        // UpdateDialog from the first launch would raise the count to 2.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog) {
                updateDialogs.add(d);
            }
        }
        assertEquals("only the newer version is offered", 1, updateDialogs.size());
        // "later" puts it off
        dialog.findViewById(com.tortemex.fread.usercenter.R.id.dialog_update_layout_btn_1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dueUpdateWithoutUpdateInfoStartsNoDownload() {
        // A bare activity is enough here: with null update info, checkUpdateIfDue must not leave a
        // download running.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.tortemex.fread.usercenter.update.UpdateManager().checkUpdateIfDue(activity, null);
        assertFalse(com.tortemex.fread.usercenter.update.UpdateManager.isDownloading());
    }

    @Test
    public void refreshingHomeResetsTheNewbieCount() {
        HomeActivity home = home(launcher());
        // A non-zero count makes the reset visible, and the default of -1 tells a missing key
        // apart from 0.
        PreferenceUtils.putInt("new_bie_num", 3);
        RouterHub.getHomeNavigator().refreshHome(home);
        assertEquals(0, PreferenceUtils.getInt("new_bie_num", -1));
    }

    /**
     * Wraps UcTestSupport.waitFor so lambdas and test methods need not handle its checked
     * exception.
     */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) {
        try {
            UcTestSupport.waitFor(what, condition);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
