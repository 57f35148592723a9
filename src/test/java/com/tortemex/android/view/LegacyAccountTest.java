/*
 * Drives the legacy login and password-change screens against the shared stub server, under
 * IfengApplication with the platform TabHost shadows. The legacy main screen is opened first, then
 * a user is added to the stub. The login helper fills the form, clicks and waits for the expected
 * toast. After a refused and then an accepted login, it checks the account UserManager keeps and
 * the server-side session. It then changes the password twice, the first time with a wrong old
 * password. Results are judged by toasts, by whether screens finish, and by the stub's user
 * record.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortemex.android.R;
import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.lastToast;
import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Legacy login against the server, the credentials UserManager keeps, a refused password, changing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class LegacyAccountTest {

    // Types the credentials, clicks login and polls the main looper until the latest toast equals
    // the given text; any other toast leaves it waiting until the 15 s limit fails the test.
    private static void login(final Activity login, String user, String password, final String toast) throws Exception {
        ((EditText) login.findViewById(R.id.activity_login_layout_phonenum_et)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_layout_password_et)).setText(password);
        login.findViewById(R.id.activity_login_layout_login_btn).performClick();
        waitFor("toast " + toast, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(lastToast());
            }
        });
    }

    @Test
    public void loginKeepsCredentialsRefusesWrongPasswordAndChangesIt() throws Exception {
        // The main screen is built first because the legacy screens hang on it, and building it
        // also mounts the storage.
        LegacySupport.main();
        LegacySupport.SERVER.store().addUser("legacy05", "old12345");
        // The same login screen serves both attempts, since a refusal does not finish it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "legacy05", "wrong99", "用户名或密码错误");
        assertFalse(login.isFinishing());
        // Application-wide manager, read again after the successful login to see its stored
        // account.
        UserManager users = IfengApplication.globalContext.getUserManager();
        assertFalse(users.isLogin());

        login(login, "legacy05", "old12345", "登录成功！");
        assertEquals(true, login.isFinishing());
        assertEquals("legacy05", users.getUserInfo().getUsername());
        assertEquals("old12345", users.getUserInfo().getPassword());
        // The session id kept by UserManager maps to this user on the stub, so client and server
        // agree on who is signed in.
        assertEquals("legacy05", LegacySupport.SERVER.store().sessionUser(users.getSessionId()).username);
        // A fresh manager (the next start of the app) reads the same account back.
        assertEquals("legacy05", new UserManager().getUserInfo().getUsername());

        // Explicit intent with no extras for the password screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        final Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.change_password_activity_layout_old_password_et)).setText("bad12345");
        ((EditText) change.findViewById(R.id.change_password_activity_layout_new_password_et)).setText("new67890");
        ((EditText) change.findViewById(R.id.change_password_activity_layout_sure_password_et)).setText("new67890");
        // A wrong old password with matching new ones: the server refuses and its stored password
        // stays old12345.
        change.findViewById(R.id.change_password_activity_layout_certain_btn).performClick();
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原密码错误".equals(lastToast());
            }
        });
        assertEquals("old12345", LegacySupport.SERVER.store().user("legacy05").password);

        ((EditText) change.findViewById(R.id.change_password_activity_layout_old_password_et)).setText("old12345");
        // Only the old-password field changed; the new and repeated fields still hold new67890.
        change.findViewById(R.id.change_password_activity_layout_certain_btn).performClick();
        // Success is awaited through the screen finishing, and the toast is checked only
        // afterwards.
        waitFor("change", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("密码修改成功", lastToast());
        // The stub's record and the credentials the client keeps both hold the new password.
        assertEquals("new67890", LegacySupport.SERVER.store().user("legacy05").password);
        assertEquals("new67890", IfengApplication.globalContext.getUserManager().getUserInfo().getPassword());
    }
}
