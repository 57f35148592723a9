/*
 * Exercises single user-centre screens, each built directly with Robolectric against the shared
 * stub server: password change, weekly sign-in, voucher lists, and the account and recharge
 * screens. Each test logs in through loggedIn, which goes through the real login screen on a Host
 * activity. It then builds its screen, polls the main looper with UcTestSupport.waitFor, and
 * checks view texts, toasts and the Store's records. Server state is set up by editing the Store
 * directly (passwords, sign days, catalog values, scrolls, fixedToday), and reader02's password is
 * set back in a finally block.
 */
package com.tortemex.fread.usercenter;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.usercenter.view.SignActivity;
import com.tortemex.fread.usercenter.view.UserVoucherActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Password change, sign-in, vouchers and my account against the stub server, each through its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UcTestSupport.App.class)
public class UserCenterScreensTest {

    /**
     * The server's data, edited to set up each case and read to prove what the screens sent.
     */
    private final Store store = UcTestSupport.SERVER.store();

    /**
     * Returns the host only after the login screen has finished and UserInfoStore reports a
     * logged-in user.
     */
    private UcTestSupport.Host loggedIn(String user, String password) throws Exception {
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        UcTestSupport.login(host, user, password);
        assertTrue(new UserInfoStore().isLoggedIn());
        return host;
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        UcTestSupport.Host host = loggedIn("reader02", "pass5678");
        final ChangePswActivity screen = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_old_password_et)).setText("pass5678");
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_new_password_et)).setText("newpass99");
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_sure_password_et)).setText("newpass99");
        screen.findViewById(R.id.change_password_activity_layout_certain_btn).performClick();
        try {
            UcTestSupport.waitFor("password change", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Polls the Store's password, so success means the server took the change, not
                    // only that the screen closed.
                    return "newpass99".equals(store.user("reader02").password) && screen.isFinishing();
                }
            });
            // Overwrites the stored user with a new, empty UserInfo before logging in again with
            // the new password.
            new UserInfoStore().saveUserInfo(new com.tortemex.fread.commonlib.model.UserInfo());
            UcTestSupport.login(host, "reader02", "newpass99");
            assertTrue(new UserInfoStore().isLoggedIn());
        } finally {
            // Restores reader02's password even when the test failed, since later tests log in
            // with it.
            store.user("reader02").password = "pass5678";
        }
    }

    /** Opens the sign-in screen of reader01, who has not signed this week, once its sign button is ready. */
    private ActivityController<SignActivity> signScreen() throws Exception {
        loggedIn("reader01", "read1234");
        // store.today().with(MONDAY) is this week's Monday, and adding 0 to 6 days covers every
        // day of that week; for example, on a Thursday the loop removes Monday through Sunday,
        // today included.
        for (int i = 0; i < 7; i++) { // the first sign-in of the week
            store.user("reader01").signDays.remove(store.today().with(java.time.DayOfWeek.MONDAY).plusDays(i).toString());
        }
        final ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class).setup();
        final TextView button = c.get().findViewById(R.id.custom_submit_tv_btn);
        UcTestSupport.waitFor("week info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button shows fy_signed_in once the week info has loaded; the screen is
                // returned only then, so callers click a ready button.
                return c.get().getString(R.string.fy_signed_in).contentEquals(button.getText());
            }
        });
        return c;
    }

    @Test
    public void signInMarksTodayOnceAndTheSecondTryGetsTheServersAnswer() throws Exception {
        final ActivityController<SignActivity> c = signScreen();
        final TextView button = c.get().findViewById(R.id.custom_submit_tv_btn);
        button.performClick();
        UcTestSupport.waitFor("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the server record for today and the success toast are required before the
                // reward dialog is read.
                return store.user("reader01").signDays.contains(store.today().toString())
                        && UcTestSupport.lastToast().contains(c.get().getString(R.string.fy_sign_in_success));
            }
        });
        // the dialog tells what this sign-in gave
        TextView reward = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sign_success_tv);
        // The reward text is "+10" followed by the scroll unit string.
        assertEquals("+10" + c.get().getString(R.string.fy_book_scroll), reward.getText().toString());
        // A second click on the same day gets the server's already-signed answer as a toast.
        button.performClick();
        UcTestSupport.waitFor("server answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcTestSupport.lastToast().contains("今天已经签过到了");
            }
        });
    }

    @Test
    public void aSignInThatCostsNothingSigns() throws Exception {
        // signBalance set to 0 in the Store's catalog makes this sign-in cost nothing; today must
        // still be recorded.
        store.data.catalog.addProperty("signBalance", 0);
        ActivityController<SignActivity> c = signScreen();
        c.get().findViewById(R.id.custom_submit_tv_btn).performClick();
        UcTestSupport.waitFor("free sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.user("reader01").signDays.contains(store.today().toString());
            }
        });
    }

    /** Texts of the voucher rows the list shows (their origin line). */
    private static String rows(android.view.View list) {
        StringBuilder b = new StringBuilder();
        android.view.ViewGroup g = (android.view.ViewGroup) list;
        // isShown in the loop condition makes a hidden list give an empty string; rows without a
        // voucher_channel view are skipped.
        for (int i = 0; list.isShown() && i < g.getChildCount(); i++) {
            TextView origin = g.getChildAt(i).findViewById(R.id.voucher_channel);
            if (origin != null) {
                b.append(origin.getText()).append(';');
            }
        }
        return b.toString();
    }

    @Test
    public void vouchersListBothTabsAndTheRules() throws Exception {
        // reader02 has no vouchers: each tab reads 暂无数据
        loggedIn("reader02", "pass5678");
        // reader02 has no vouchers, so both tab pages are expected to show the no-data view.
        final ActivityController<UserVoucherActivity> none = Robolectric.buildActivity(UserVoucherActivity.class).setup();
        final java.util.List<android.view.View> emptyPages = ((com.tortemex.fread.usercenter.view.widget.TabViewpager)
                none.get().findViewById(R.id.tab_vp)).getPageViews();
        UcTestSupport.waitFor("no-data text in both tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.view.View page : emptyPages) {
                    TextView noData = page.findViewById(R.id.voucher_nodata);
                    // Each page must show its voucher_nodata view with the fy_no_data text; one
                    // failing page keeps the wait polling.
                    if (!noData.isShown() || !none.get().getString(R.string.fy_no_data).contentEquals(noData.getText())) {
                        return false;
                    }
                }
                return true;
            }
        });
        loggedIn("reader01", "read1234");
        // Moving fixedToday 40 days back dates these 5 scrolls in the past, so they are expected
        // in the second tab; clearing it gives the next 10 today's date.
        store.fixedToday = store.today().minusDays(40);
        store.giveScrolls(store.user("reader01"), "旧活动赠送", 5);
        store.fixedToday = null;
        store.giveScrolls(store.user("reader01"), "签到奖励", 10);
        final ActivityController<UserVoucherActivity> c = Robolectric.buildActivity(UserVoucherActivity.class).setup();
        final TextView tips = c.get().findViewById(R.id.voucher_ticketUsetips);
        java.util.List<android.view.View> pages = ((com.tortemex.fread.usercenter.view.widget.TabViewpager)
                c.get().findViewById(R.id.tab_vp)).getPageViews();
        // Page 0 holds the usable list and page 1 the unusable one, as the expected rows below
        // show.
        final android.view.View usable = pages.get(0).findViewById(R.id.voucher_list);
        final android.view.View unusable = pages.get(1).findViewById(R.id.voucher_list);
        UcTestSupport.waitFor("voucher rows in both tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tips line must mention the balance, the usable list must start with the
                // fresh grant, and the unusable list must hold exactly the old grant.
                return tips.getText().toString().contains("书券余额") && rows(usable).startsWith("签到奖励;")
                        && rows(unusable).equals("旧活动赠送;");
            }
        });
        // The old grant must not appear among the usable rows at all.
        assertTrue(rows(usable), !rows(usable).contains("旧活动赠送"));
        c.get().findViewById(R.id.rule_description_btn).performClick();
        // The rules button starts RuleDescriptionActivity, compared by class name.
        Intent rules = org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.tortemex.fread.usercenter.view.RuleDescriptionActivity", rules.getComponent().getClassName());
    }

    @Test
    public void myAccountShowsTheBalanceAndRechargeEndsUnpaid() throws Exception {
        loggedIn("reader01", "read1234");
        final MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView coins = account.findViewById(R.id.tv_book_coin);
        // The account screen shows the Store's balance as soon as setup returns, with no waiting.
        assertEquals(String.valueOf(store.user("reader01").balance), coins.getText().toString());

        final ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        final TextView balance = c.get().findViewById(R.id.tv_user_balance);
        UcTestSupport.waitFor("recharge offers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The recharge screen counts as loaded once it shows reader01's balance from the
                // Store.
                return balance != null && String.valueOf(store.user("reader01").balance).contentEquals(balance.getText());
            }
        });
        // Alipay on the preselected 30元 offer: the order is made on the server for its item and the pay
        // stand-in leaves it unpaid
        c.get().findViewById(R.id.rl_ali_pay_root).performClick();
        // Submits with Alipay selected; the toast with fy_recharge_fail marks the end.
        c.get().findViewById(R.id.tv_recharge_submit).performClick();
        UcTestSupport.waitFor("unpaid order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcTestSupport.lastToast().contains(c.get().getString(R.string.fy_recharge_fail));
            }
        });
        // Takes the first order the Store's map yields, which is this test's order when no other
        // order has been placed.
        Store.Order order = store.orders.values().iterator().next();
        // Joining the fields checks the user, item r30, price 30 and unpaid status in one
        // assertion.
        assertEquals("reader01 r30 30 unpaid", order.username + " " + order.itemId + " " + order.price + " " + order.status);
        // The account screen still shows the Store's balance, because the order stayed unpaid.
        assertEquals(String.valueOf(store.user("reader01").balance), coins.getText().toString());
    }
}
