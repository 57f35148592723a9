package com.tortemex.fread.comic;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.UserInfoStore;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server of the comic tests (one per test JVM, set as "fread.server" before the app's
 * config loads), login through the app's LoginTask, and polling of the main looper.
 */
public final class ComicBackend {

    public static final StubServer SERVER = stubserver.TestBackend.server();


    /** The libraries' resource classes the screens load (named so a partial compile includes them). */
    static final Class<?>[] LIBRARY_R = {
            androidx.activity.R.class,
            androidx.appcompat.R.class,
            androidx.appcompat.resources.R.class,
            androidx.core.R.class,
            androidx.fragment.R.class,
            androidx.recyclerview.R.class
    };

    private ComicBackend() {
    }

    /** A bare screen of the app's activity type, to start the reader from and host requests. */
    public static class Host extends com.tortemex.mvp.MvpAppCompatActivity {
    }

    /**
     * What the program's application (FYApplication.onCreate) sets up first and the comic screens
     * need: the app context and the services behind RouterHub (the pay service holds the login
     * gate and the recharge centre). Until the manifest names the application, tests call this.
     */
    public static void initApp() {
        com.tortemex.fread.app.AppContext.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.service.PayService.class,
                com.tortemex.android.router.PayRouterImpl.class);
        module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.module.AdPlatform.class,
                com.tortemex.android.router.AdRouterImpl.class);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, Callable<Boolean> condition) {
        stubserver.TestBackend.await(what, java.time.Duration.ZERO, 20, condition);
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    public static Intent awaitStarted(final AppCompatActivity from) {
        await("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the latest dialog is of the given type and showing. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T awaitDialog(final Class<T> type) {
        await(type.getSimpleName() + " shown (latest: " + ShadowDialog.getLatestDialog() + ", toast: " + lastToast() + ")", () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Logs in with the app's own password login and waits until UserInfoStore has the user. */
    public static void login(AppCompatActivity activity, String username, String password) {
        stubserver.TestBackend.login(activity, username, password);
        assertTrue("logged in as " + username, new UserInfoStore().isLoggedIn());
    }
}
