/*
 * Drives the Me tab and the login screen against the shared stub server. Screens are built by hand
 * from the intents that Robolectric records. Fields are filled and buttons clicked, and each step
 * waits for a toast, for the screen to finish or for the tab's text to change. Successful logins
 * are confirmed through what the server store holds: the nickname, the issued SMS code and the
 * seeded reading history. The fragment is resumed by hand after each login, so that it reloads the
 * user.
 */
package com.tortemex.fread.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab logged out and in, and the account login against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UcTestSupport.App.class)
public class MeTabLoginTest {

    /**
     * Uses commitNow so the fragment's view exists as soon as this returns and the caller can look
     * up its views at once.
     */
    private UserCenterFragment showMeTab(UcTestSupport.Host host) {
        UserCenterFragment fragment = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loggedOutMeTabOffersLoginAndLoginShowsTheUser() throws Exception {
        final UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        final UserCenterFragment fragment = showMeTab(host);
        final TextView nickname = fragment.getView().findViewById(R.id.usercenter_nick);
        // The label the tab shows while no one is logged in.
        assertEquals("未登录", nickname.getText().toString());

        // While logged out, the user area does not open the profile; it starts the login screen,
        // whose intent is read from the host's shadow.
        fragment.getView().findViewById(R.id.user_layout).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // wrong password: the server's message is shown and the screen stays
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        // Each test here that submits a form first goes through this step on the login screen.
        UcTestSupport.agree(login.get());
        UcTestSupport.submitLogin(login.get(), "reader01", "wrong");
        // Polls until the latest toast holds the server's refusal text.
        UcTestSupport.waitFor("server message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcTestSupport.lastToast().contains("用户名或密码错误");
            }
        });
        assertFalse(login.get().isFinishing());

        // right password: the screen closes and the Me tab shows the user from the server
        UcTestSupport.submitLogin(login.get(), "reader01", "read1234");
        UcTestSupport.waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.get().isFinishing();
            }
        });
        // Called by hand so the tab fetches the user again now that a session exists.
        fragment.onResume();
        final TextView balance = fragment.getView().findViewById(R.id.tv_usercenter_account_money);
        UcTestSupport.waitFor("user data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must change: the nickname leaves the logged-out label, and the balance text
                // starts with 300.
                return !"未登录".equals(nickname.getText().toString()) && balance.getText().toString().startsWith("300");
            }
        });
        assertEquals(UcTestSupport.SERVER.store().user("reader01").nickname, nickname.getText().toString());
        TextView vip = fragment.getView().findViewById(R.id.tv_vip_btn);
        // This user's VIP button shows the fy_change_vip string.
        assertEquals(host.getString(R.string.fy_change_vip), vip.getText().toString());
    }

    @Test
    public void savedAccountLogsInFromTheHistoryDialogOfTheLoginScreen() throws Exception {
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        // A prior login stores the account, so the login screen opened next shows the history
        // dialog.
        UcTestSupport.login(host, "reader01", "read1234");
        final LoginActivity login = UcTestSupport.loginScreen(host).get();
        android.app.Dialog history = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's content lists the saved account name.
        assertTrue(((TextView) history.findViewById(com.melrevia.common.R.id.dialog_tv_content)).getText().toString().contains("reader01"));
        // The right button logs in with the saved account, and no form is filled.
        history.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        waitFor("history login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /**
     * Container of the phone-login form; type and press look their field ids up inside it.
     */
    private static final int PHONE_FORM = com.tortemex.android.common.R.id.include_phone_login_layout;

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        UcTestSupport.waitFor(what, condition);
    }

    /**
     * Exact equality with the latest toast, read anew on each poll, unlike the contains checks
     * above.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(UcTestSupport.lastToast());
            }
        };
    }

    private static void type(Activity screen, int form, int field, String text) {
        ((EditText) screen.findViewById(form).findViewById(field)).setText(text);
    }

    private static void press(Activity screen, int form, int button) {
        screen.findViewById(form).findViewById(button).performClick();
    }

    @Test
    public void phoneLoginWithTheIssuedSmsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        final UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        final UserCenterFragment fragment = showMeTab(host);
        fragment.getView().findViewById(R.id.user_layout).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UcTestSupport.agree(login);
        // The phone number of an existing account, so a code login lands on that user.
        final String phone = UcTestSupport.SERVER.store().user("vipreader").phoneNum;
        type(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_phonenum_et, phone);
        press(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_send_sms_code_btn);
        final TextView send = login.findViewById(PHONE_FORM).findViewById(com.tortemex.android.common.R.id.activity_regist_layout_send_sms_code_btn);
        waitFor("code sent and countdown shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three signs that the code was sent: the server store has a code for the number,
                // the button is disabled, and its text is a countdown ending in s.
                return UcTestSupport.SERVER.store().authCodes.containsKey(phone) && !send.isEnabled()
                        && send.getText().toString().endsWith("s");
            }
        });
        String code = UcTestSupport.SERVER.store().authCodes.get(phone);

        // The wrong code always differs from the issued one: 222222 if the issued code is 111111,
        // otherwise 111111.
        type(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_sms_code_et, code.equals("111111") ? "222222" : "111111");
        press(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_login_btn);
        waitFor("wrong code refused", toastIs("验证码错误"));
        assertFalse(login.isFinishing());

        type(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_sms_code_et, code);
        press(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_login_btn);
        waitFor("phone login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Resumed by hand so the tab loads the account that logged in by phone.
        fragment.onResume();
        final TextView nickname = fragment.getView().findViewById(R.id.usercenter_nick);
        waitFor("the phone's user on the Me tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares the CharSequence directly, so the TextView text needs no
                // toString.
                return UcTestSupport.SERVER.store().user("vipreader").nickname.contentEquals(nickname.getText());
            }
        });
    }

    @Test
    public void loginFormsToastWhatIsMissing() throws Exception {
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        LoginActivity login = UcTestSupport.loginScreen(host).get();
        UcTestSupport.agree(login);
        // The empty password fails before any server call, with the account-form toast.
        UcTestSupport.submitLogin(login, "reader01", "");
        waitFor("account form message", toastIs("请输入账号和密码"));

        // The top-title link switches to the phone form, where a number of five digits is refused.
        login.findViewById(com.tortemex.android.common.R.id.activity_login_layout_top_title_register_tv).performClick();
        type(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_phonenum_et, "12345");
        press(login, PHONE_FORM, com.tortemex.android.common.R.id.activity_regist_layout_send_sms_code_btn);
        waitFor("phone form message", toastIs("请输入正确的手机号"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void meTabShowsTheReadCountAndTodaysSignIn() throws Exception {
        // Seeds reader01 in the shared store before login, so the tab's first load already sees
        // it.
        stubserver.Store store = UcTestSupport.SERVER.store();
        // Two books read now, so the count reads 2本.
        for (String bookId : new String[]{"1001", "1002"}) {
            stubserver.Store.History h = new stubserver.Store.History();
            h.bookId = bookId;
            h.chapterNum = 1;
            h.readTime = store.now();
            store.user("reader01").history.put(bookId, h);
        }
        // Today marked as signed, so the status reads 连签1天, a one-day streak.
        store.user("reader01").signDays.add(store.today().toString());
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        UcTestSupport.login(host, "reader01", "read1234");
        final UserCenterFragment fragment = showMeTab(host);
        final TextView read = fragment.getView().findViewById(R.id.usercenter_myfavorite_tv);
        final TextView sign = fragment.getView().findViewById(R.id.tv_sign_status);
        waitFor("read count and sign-in state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2本".contentEquals(read.getText()) && sign.getText().toString().equals("连签1天");
            }
        });
    }
}
