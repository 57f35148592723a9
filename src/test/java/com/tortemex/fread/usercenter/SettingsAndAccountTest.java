/*
 * Drives the settings, account-management, reading-preference, delete-account and sign screens
 * through Robolectric against the shared stub server. Each test first logs a user in through
 * UcTestSupport on a Host activity, which holds the Me tab fragment. Screens are reached as a user
 * would reach them: a click records a started intent on the current activity's shadow, and the
 * test builds the next activity from that intent. Asynchronous results are awaited with
 * UcTestSupport.waitFor, which polls the main looper, and are then checked through toasts, view
 * texts and the Store's records. State a test changes on the server, such as reader02's password,
 * is restored in a finally block, because the Store comes from the one static SERVER that every
 * test uses.
 */
package com.tortemex.fread.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.AccountManageActivity;
import com.tortemex.fread.usercenter.view.AboutActivity;
import com.tortemex.fread.usercenter.view.FYPreferenceActivity;
import com.tortemex.fread.usercenter.view.SettingActivity;
import com.tortemex.fread.usercenter.view.SignActivity;
import com.tortemex.fread.usercenter.view.UserCenterFragment;
import com.tortemex.fread.usercenter.view.activity.DeleteAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (cache, about, feedback, privacy, update, log out), delete account, and the sign-in gift. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UcTestSupport.App.class)
public class SettingsAndAccountTest {

    /**
     * The server's data, edited directly to set up cases (sign days, passwords) and read back to
     * prove what a request did, such as its sessions or biLog.
     */
    private final Store store = UcTestSupport.SERVER.store();

    /**
     * Set by openSettings and by the sign test and kept for later steps, because intents started
     * from the Me tab are recorded on this activity's shadow.
     */
    private UcTestSupport.Host host;
    /**
     * The Me tab fragment added by openSettings; tests call its onResume by hand and read its
     * views after logging out or in.
     */
    private UserCenterFragment meTab;

    /** Logs reader01 in, shows the Me tab and opens settings from it, as the program does. */
    private SettingActivity openSettings() throws Exception {
        return openSettings("reader01", "read1234");
    }

    /**
     * The order matters: login waits until the login screen finishes before the Me tab is added,
     * and commitNow attaches the fragment at once, so getView is ready on the next line.
     */
    private SettingActivity openSettings(String user, String password) throws Exception {
        host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        UcTestSupport.login(host, user, password);
        meTab = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, meTab).commitNow();
        // The click only records an intent on the host's shadow; the settings activity is then
        // built from that intent, so it gets whatever extras the Me tab put in.
        meTab.getView().findViewById(R.id.usercenter_setting_btn).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Presses the confirm (right) button of the latest text dialog. */
    private static void confirmDialog() {
        // Uses whichever dialog was shown last, so it must be called right after the click that
        // opens the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
    }

    /**
     * Writes 300 * 1024 = 307200 zero bytes to an entry file under image_manager_disk_cache inside
     * dir, creating the folder first, so the settings screen has a known cache size to show and
     * then clear.
     */
    private static File cacheFile(File dir) throws Exception {
        File f = new File(dir, "image_manager_disk_cache/entry.0");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[300 * 1024]);
        out.close();
        return f;
    }

    @Test
    public void settingsClearCacheOpenAboutPrivacyFeedbackAndCheckUpdate() throws Exception {
        // The file is written into the application's cache dir before settings opens, so the size
        // shown at start already counts it.
        final File internal = cacheFile(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir());
        final SettingActivity settings = openSettings();
        final TextView size = settings.findViewById(R.id.setting_catch_tv);
        // 307200 bytes only has to make the shown size begin with 0.3, whatever rounding the
        // screen uses; on failure the message is the text that was found.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0.3"));

        // clear cache: confirm, a toast, the image cache emptied, then the size shown again
        settings.findViewById(R.id.setting_catch_btn).performClick();
        // Confirms the clear-cache dialog; the success toast is checked at once, before the file
        // is known to be gone.
        confirmDialog();
        assertEquals(settings.getString(R.string.fy_clear_success), UcTestSupport.lastToast());
        // The file may still exist right after the confirm, so the test polls for up to 15 s,
        // idling the main looper and sleeping 20 ms on each round.
        long end = System.currentTimeMillis() + 15000;
        while (internal.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("internal image cache left", internal.exists());
        // Advancing the looper clock by 1.1 s runs work posted with a delay up to that long; after
        // it, the size text must no longer start with 0.3.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertFalse(size.getText().toString().startsWith("0.3"));

        // about
        settings.findViewById(R.id.setting_about_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by its own click.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // Only the label prefix is checked, not the version text that follows it.
        assertTrue(((TextView) aboutScreen.findViewById(R.id.dialog_about_layout_version_tv)).getText().toString().startsWith("版本号："));

        // privacy page: the in-app browser on the privacy text
        settings.findViewById(R.id.rl_secret_agreement).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // The extras are compared as one string, so the check passes if any extra holds "priva";
        // the failure message prints them.
        assertTrue(String.valueOf(privacy.getExtras()), String.valueOf(privacy.getExtras()).contains("priva"));

        // feedback: the feedback service stand-in opens nothing, the screen stays
        settings.findViewById(R.id.setting_feedback_btn).performClick();
        // Null means the feedback click started no activity, and the settings screen is still
        // open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        // check update: the request is made, its answer ends the wait dialog and tells the version is the latest
        settings.findViewById(R.id.setting_update_btn).performClick();
        // Taken right after the click, this is the dialog that the update click opened.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        UcTestSupport.waitFor("update answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: that dialog has been dismissed and the latest toast is exactly
                // "当前已是最新版本".
                return !waiting.isShowing() && UcTestSupport.lastToast().equals("当前已是最新版本");
            }
        });
        // The software_update: entry in the Store's biLog proves the request reached the server;
        // on failure the whole log is printed.
        assertTrue(store.biLog.toString(), store.biLog.toString().contains("software_update:"));
    }

    @Test
    public void logOutClearsTheUserAndTheMeTabOffersLoginAgain() throws Exception {
        final SettingActivity settings = openSettings();
        // Pressing custom_submit_tv_btn opens a confirm dialog, which confirmDialog accepts.
        settings.findViewById(R.id.custom_submit_tv_btn).performClick();
        confirmDialog();
        // Settings finishing and UserInfoStore reporting no user are both checked at once after
        // the confirm, without waiting.
        assertTrue(settings.isFinishing());
        assertFalse(new UserInfoStore().isLoggedIn());
        // a plain logout deletes nothing, so it does not toast 删除成功
        assertFalse(UcTestSupport.lastToast(), UcTestSupport.lastToast().contains(settings.getString(R.string.fy_delete_success)));
        // onResume is called directly so the Me tab refreshes for the logged-out state; the
        // nickname change is still polled for.
        meTab.onResume();
        UcTestSupport.waitFor("Me tab logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未登录".contentEquals(((TextView) meTab.getView().findViewById(R.id.usercenter_nick)).getText());
            }
        });
        // With nobody logged in, tapping the user header starts LoginActivity, compared here by
        // class name.
        meTab.getView().findViewById(R.id.user_layout).performClick();
        assertEquals("com.tortemex.fread.commonlib.view.loginRegister.LoginActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view of the screen showing exactly this text. */
    private static android.view.View withText(android.view.View v, String text) {
        // Matches exact text only (contentEquals), then searches children depth first and returns
        // the first match in child order; it returns null when nothing matches, so a caller that
        // clicks the result throws.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void logOutAfterAPasswordChangeLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        // The account that changes its password is reader02, and the finally block sets its
        // password back, so reader01's password stays as the other tests expect.
        final SettingActivity settings = openSettings("reader02", "pass5678");
        try {
            settings.findViewById(R.id.setting_account_manage_btn).performClick();
            AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            // The change-password row is found by its text; its click records the
            // ChangePswActivity start on the manage screen's shadow.
            withText(manage.getWindow().getDecorView(), "修改密码").performClick();
            final ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class,
                    shadowOf(manage).getNextStartedActivity()).setup().get();
            ((EditText) change.findViewById(R.id.change_password_activity_layout_old_password_et)).setText("pass5678");
            ((EditText) change.findViewById(R.id.change_password_activity_layout_new_password_et)).setText("newpass99");
            ((EditText) change.findViewById(R.id.change_password_activity_layout_sure_password_et)).setText("newpass99");
            change.findViewById(R.id.change_password_activity_layout_certain_btn).performClick();
            UcTestSupport.waitFor("password changed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for both the screen closing and the success toast before logging out,
                    // so the change is done before the next login.
                    return change.isFinishing() && UcTestSupport.lastToast().equals(change.getString(R.string.fy_change_success));
                }
            });

            // Logs out from the settings screen, which is still open under the account screens.
            settings.findViewById(R.id.custom_submit_tv_btn).performClick();
            confirmDialog();
            meTab.onResume();
            final TextView nick = meTab.getView().findViewById(R.id.usercenter_nick);
            UcTestSupport.waitFor("Me tab logged out", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "未登录".contentEquals(nick.getText());
                }
            });

            meTab.getView().findViewById(R.id.user_layout).performClick();
            // Kept as a controller so that the same login screen takes both login attempts.
            final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup();
            // The agreement is ticked only once, because a second agree call would untick it
            // before the second submit.
            UcTestSupport.agree(login.get());
            UcTestSupport.submitLogin(login.get(), "reader02", "pass5678");
            UcTestSupport.waitFor("old password refused", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The old password must now be refused; the login screen stays open for the
                    // next try.
                    return UcTestSupport.lastToast().contains("用户名或密码错误");
                }
            });
            UcTestSupport.submitLogin(login.get(), "reader02", "newpass99");
            UcTestSupport.waitFor("new password logs in", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A successful login finishes the login screen.
                    return login.get().isFinishing();
                }
            });
            meTab.onResume();
            UcTestSupport.waitFor("Me tab logged in", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Logged in again, the Me tab must show the nickname the Store holds for
                    // reader02.
                    return store.user("reader02").nickname.contentEquals(nick.getText());
                }
            });
        } finally {
            // Restores the password even when an assertion failed, because the Store is shared
            // with the tests that run after this one.
            store.user("reader02").password = "pass5678";
        }
    }

    @Test
    public void chosenReadingPreferenceShowsOnReopening() throws Exception {
        final SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_prference_btn).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        FYPreferenceActivity first = Robolectric.buildActivity(FYPreferenceActivity.class, open).setup().get();
        android.view.View girls = withText(first.getWindow().getDecorView(), "女生");
        // The current-choice label is taken as the first child of the option's parent, so this
        // depends on that layout order.
        final TextView current = (TextView) ((android.view.ViewGroup) girls.getParent()).getChildAt(0);
        girls.performClick();
        UcTestSupport.waitFor("choice shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前偏好：女生".contentEquals(current.getText());
            }
        });
        // The first screen is closed, and the same intent then builds a new instance, so the
        // choice shown on reopening cannot come from the first one.
        first.finish();

        FYPreferenceActivity again = Robolectric.buildActivity(FYPreferenceActivity.class, open).setup().get();
        final TextView shown = (TextView) ((android.view.ViewGroup) withText(again.getWindow().getDecorView(), "女生")
                .getParent()).getChildAt(0);
        UcTestSupport.waitFor("kept choice on reopening", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前偏好：女生".contentEquals(shown.getText());
            }
        });
    }

    @Test
    public void deleteAccountEndsTheSessionAndLogsOut() throws Exception {
        final SettingActivity settings = openSettings();
        // Number of the Store's sessions before deleting; deleting the account must remove exactly
        // one of them.
        final int sessions = store.sessions.size();
        settings.findViewById(R.id.delete_account_tv_btn).performClick();
        final DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.delete_account_btn).performClick();
        // Until the agreement checkbox is ticked, the delete button only shows this toast.
        assertEquals("请先阅读注销协议！", UcTestSupport.lastToast());
        delete.findViewById(R.id.checkbox_btn).performClick();
        delete.findViewById(R.id.delete_account_btn).performClick();
        confirmDialog();
        UcTestSupport.waitFor("account deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delete.isFinishing() && settings.isFinishing();
            }
        });
        // Logging out then clears the stored account (its own toast, 删除成功, comes last).
        String toasts = "";
        // All shown toasts are joined, each followed by ';', because the deletion toast is
        // followed by the logout one and lastToast would see only the last.
        for (android.widget.Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            toasts += UcTestSupport.texts(t.getView()) + ";";
        }
        // The trailing ';' means the deletion toast must have exactly this full text.
        assertTrue(toasts, toasts.contains("注销成功!;"));
        assertEquals(sessions - 1, store.sessions.size());
        assertFalse(new UserInfoStore().isLoggedIn());
    }

    @Test
    public void signGiftOnAnAlreadySignedDayShowsTheServersAnswer() throws Exception {
        // This test needs no Me tab: it logs in on a host and opens the sign screen directly.
        host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        UcTestSupport.login(host, "reader01", "read1234");
        // Today is marked as signed in the Store before the sign screen opens, so the gift request
        // gets the server's already-signed answer.
        store.user("reader01").signDays.add(store.today().toString());
        final ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class).setup();
        final TextView button = c.get().findViewById(R.id.custom_submit_tv_btn);
        UcTestSupport.waitFor("gift button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before the click, the button must show the seven-day gift text, which shows the
                // screen has loaded.
                return c.get().getString(R.string.fy_take_7_days_to_sign_a_big_bag).contentEquals(button.getText());
            }
        });
        button.performClick();
        UcTestSupport.waitFor("server answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the answer, the toast carries the server's message and the button switches
                // to the signed-in text.
                return UcTestSupport.lastToast().contains("今天已经签过到了")
                        && c.get().getString(R.string.fy_have_signed_in_).contentEquals(button.getText());
            }
        });
    }
}
