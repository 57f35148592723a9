package com.tortemex.fread.bookstore;


import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.UserInfoStore;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The stub server of the book detail tests (one per test JVM, set as "fread.server" before the
 * app's config loads), login through the app's LoginTask, and polling of the main looper.
 */
public final class DetailBackend {

    public static final StubServer SERVER = stubserver.TestBackend.server();


    private DetailBackend() {
    }

    /** A bare screen of the app's activity type, to host dialogs and requests. */
    public static class Host extends com.tortemex.mvp.MvpAppCompatActivity {
    }

    /** The first TextView under root showing exactly text, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text of the latest toast, plain or with the app's own toast layout. */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            String text = firstText(toast.getView());
            if (text != null) {
                return text;
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static String firstText(android.view.View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    public static Host host() {
        return org.robolectric.Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, Callable<Boolean> condition) {
        stubserver.TestBackend.await(what, java.time.Duration.ZERO, 10, condition);
    }

    /** Logs in with the app's own password login and waits until UserInfoStore has the user. */
    public static void login(AppCompatActivity activity, String username, String password) {
        stubserver.TestBackend.login(activity, username, password);
        assertTrue("logged in as " + username, new UserInfoStore().isLoggedIn());
    }
}
