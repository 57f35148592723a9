package com.tortemex.fread.usercenter;

import android.content.Intent;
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

/** Jobs 50 and 51: the Me tab logged out and in, and the account login against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UcTestSupport.App.class)
public class MeTabLoginTest {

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
        assertEquals("未登录", nickname.getText().toString());

        fragment.getView().findViewById(R.id.user_layout).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // wrong password: the server's message is shown and the screen stays
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        UcTestSupport.agree(login.get());
        UcTestSupport.submitLogin(login.get(), "reader01", "wrong");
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
        fragment.onResume();
        final TextView balance = fragment.getView().findViewById(R.id.tv_usercenter_account_money);
        UcTestSupport.waitFor("user data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"未登录".equals(nickname.getText().toString()) && balance.getText().toString().startsWith("300");
            }
        });
        assertEquals(UcTestSupport.SERVER.store().user("reader01").nickname, nickname.getText().toString());
        TextView vip = fragment.getView().findViewById(R.id.tv_vip_btn);
        assertEquals(host.getString(R.string.fy_change_vip), vip.getText().toString());
    }
}
