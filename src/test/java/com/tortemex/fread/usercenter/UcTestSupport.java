package com.tortemex.fread.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.router.UserCenterRouter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the user-centre tests: one stub server for the JVM (the app reads its address
 * from "fread.server" when its config classes load), main-looper polling, and the login the
 * program does (its login screen, account form).
 */
public final class UcTestSupport {

    public static final StubServer SERVER = stubserver.TestBackend.server();

    private UcTestSupport() {
    }

    /**
     * The program's application, with the stub server started before it loads its config (the
     * app reads the server address once, when its config classes load).
     */
    public static class App extends com.tortemex.android.FYApplication {
        static {
            SERVER.getClass();
        }
    }

    /** A plain screen of the app's activity base, to hold the Me tab as HomeActivity does. */
    public static class Host extends com.tortemex.mvp.MvpAppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        stubserver.TestBackend.await(what, java.time.Duration.ofMillis(50), 15, condition);
    }

    /** Text of the latest toast: a plain one, or the texts of a custom toast view. */
    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        if (t != null) {
            return t.toString();
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Opens the login screen on its account form, the way the user centre does. */
    public static ActivityController<LoginActivity> loginScreen(Activity from) {
        UserCenterRouter.openLogin(from, UserCenterRouter.LOGIN_ACCOUNT);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Ticks the user agreement on the login screen (a second tap unticks it). */
    public static void agree(Activity login) {
        login.findViewById(com.tortemex.android.common.R.id.tv_agreement_content).performClick();
    }

    /** Fills the account form and presses login. */
    public static void submitLogin(Activity login, String user, String password) {
        View form = login.findViewById(com.tortemex.android.common.R.id.include_account_login_layout);
        ((EditText) form.findViewById(com.tortemex.android.common.R.id.activity_login_layout_phonenum_et)).setText(user);
        ((EditText) form.findViewById(com.tortemex.android.common.R.id.activity_login_layout_password_et)).setText(password);
        form.findViewById(com.tortemex.android.common.R.id.activity_login_layout_login_btn).performClick();
    }

    /** Logs the user in through the login screen and waits until it closes. */
    public static void login(Activity from, String user, String password) throws Exception {
        final ActivityController<LoginActivity> c = loginScreen(from);
        agree(c.get());
        submitLogin(c.get(), user, password);
        waitFor("login of " + user, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return c.get().isFinishing();
            }
        });
    }
}
