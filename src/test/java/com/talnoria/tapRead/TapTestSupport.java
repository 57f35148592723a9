package com.talnoria.tapRead;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TestBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the story-writing and wallet tests: the stub server (set before the app's config
 * loads), a bare host screen, login through the app's LoginTask, looper polling, and view lookups.
 */
public final class TapTestSupport {
    public static final StubServer SERVER = TestBackend.server();

    private TapTestSupport() {
    }

    /** A bare screen of the app's activity type, to start links and host requests. */
    public static class Host extends com.tortemex.mvp.MvpAppCompatActivity {
    }

    /**
     * What FYApplication.onCreate sets up first and these screens need (the app context, the pay
     * service that holds the login gate); until the manifest names the application, tests do it.
     */
    public static Host host() {
        com.tortemex.fread.app.AppContext.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.service.PayService.class,
                com.tortemex.android.router.PayRouterImpl.class);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        TestBackend.await(what, java.time.Duration.ZERO, 15, condition);
    }

    public static void login(AppCompatActivity activity, String user, String password) throws Exception {
        TestBackend.login(activity, user, password);
        assertTrue("session of " + user, com.tortemex.fread.framework.utils.PreferenceUtils.getString("sessionKey").length() > 0);
    }

    /** The activity the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() != null) {
            StringBuilder text = new StringBuilder();
            collectText(toast.getView(), text);
            return text.toString();
        }
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A small picture file, as the picker leaves one. */
    public static String picture(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    /** The shown view of the tree whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View dialogView(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + dialog.getClass().getSimpleName(), view);
        return view;
    }
}
