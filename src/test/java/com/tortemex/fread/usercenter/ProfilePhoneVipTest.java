/*
 * Exercises phone binding, the bind reminder, profile editing and the VIP page, checking each
 * against the stub server's store. Screens are built from the intents that Robolectric records.
 * Results of screens started for a result are handed back by hand, and picker dialogs are driven
 * through their first NumberPicker. SMS codes and the saved profile, upload and orders are read
 * from the shared store. Waits poll a condition until the asynchronous server calls have landed.
 */
package com.tortemex.fread.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.tortemex.fread.usercenter.view.UserCenterActivity;
import com.tortemex.fread.usercenter.view.UserCenterFragment;
import com.tortemex.fread.usercenter.view.UserFragment;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind phone (and rebind), profile edit with avatar, VIP offers and their pay paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UcTestSupport.App.class)
public class ProfilePhoneVipTest {

    /**
     * The shared stub server's data; tests read issued codes from it and check saved state in it.
     */
    private final Store store = UcTestSupport.SERVER.store();

    private UcTestSupport.Host loggedIn(String user, String password) throws Exception {
        UcTestSupport.Host host = Robolectric.buildActivity(UcTestSupport.Host.class).setup().get();
        UcTestSupport.login(host, user, password);
        return host;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        UcTestSupport.waitFor(what, condition);
    }

    /** Sets the first wheel of the open picker dialog and presses its finish button. */
    private static void pick(int value) {
        // Works on the most recently shown dialog, so call this right after the click that opens
        // the picker.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A negative value leaves the wheel as it is; the birthday uses -1 to keep its preset date
        // of today.
        if (value >= 0) {
            firstWheel(root).setValue(value);
        }
        root.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Depth-first search in child order that returns the first NumberPicker found, or null if the
     * tree has none.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewGroup
        // skips the loop and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = firstWheel(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Opens the bind screen, asks for the SMS code and submits the number with the code the server issued. */
    private FYBindPhoneActivity requestCodeAndBind(Activity from, final String phone) throws Exception {
        // Built straight from an Intent, not from a click, so any activity can serve as the
        // source.
        final FYBindPhoneActivity screen = Robolectric.buildActivity(FYBindPhoneActivity.class,
                new Intent(from, FYBindPhoneActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.bind_phone_number_et)).setText(phone);
        final TextView send = screen.findViewById(R.id.bind_phone_counter_button);
        send.performClick();
        // The code is read from the store only after this wait, once the button shows the
        // fy_set_agin countdown.
        waitFor("SMS code countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !send.isEnabled() && send.getText().toString().startsWith(screen.getString(R.string.fy_set_agin));
            }
        });
        ((EditText) screen.findViewById(R.id.bind_phone_auth_code_et)).setText(store.authCodes.get(phone));
        // Returns without waiting; callers wait for the screen to finish or for a dialog.
        screen.findViewById(R.id.bind_phone_submit_btn).performClick();
        return screen;
    }

    @Test
    public void bindPhoneWithTheSmsCodeThenRebindAfterConfirmation() throws Exception {
        UcTestSupport.Host host = loggedIn("reader02", "pass5678");
        final FYBindPhoneActivity first = requestCodeAndBind(host, "13912345678");
        waitFor("bound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        assertEquals("13912345678", store.user("reader02").phoneNum);
        // The number is kept locally in masked form, with its first three and last three digits:
        // 139*****678.
        assertEquals("139*****678", new UserInfoStore().getPrefString("phoneNumfy"));

        // a number bound to another account: the server asks, the user confirms the rebind
        store.user("vipreader").phoneNum = "13700001111";
        // The number now belongs to vipreader, so the server asks before moving it.
        final FYBindPhoneActivity second = requestCodeAndBind(host, "13700001111");
        waitFor("rebind question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before any dialog has been shown, getLatestDialog is null, so that case is
                // checked first.
                TextView content = ShadowDialog.getLatestDialog() == null ? null
                        : (TextView) ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_content);
                return content != null && content.getText().toString().contains("已绑定其他账号");
            }
        });
        // Left then right button of the latest dialog; the screen finishing afterwards shows that
        // the rebind went through.
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        waitFor("rebound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.isFinishing();
            }
        });
        assertEquals("13700001111", store.user("reader02").phoneNum);
        // Moving the number empties it on the account that held it before.
        assertEquals("", store.user("vipreader").phoneNum);
    }

    @Test
    public void meTabRemindsASignedInUserToBindAPhoneUntilOneIsBound() throws Exception {
        UcTestSupport.Host host = loggedIn("reader02", "pass5678");
        // the framework's clock starts at the epoch, where a reminder never shown (time 0) is today
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        UserFragment meTab = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, meTab).commitNow();
        // Adding the tab alone shows the reminder: the user has no phone, and the clock is a day
        // past the last check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // a bound number: no reminder, even on a day it was not yet shown
        new UserInfoStore().putPrefString("phoneNumfy", "139*****678");
        // Resets the last check time to 0, so the bound number is the only thing that can stop the
        // reminder.
        PreferenceUtils.putLong("KEY_LAST_BIND_PHONE_CHECK_TIME", 0L);
        // Clears the earlier dialog so that the check below sees only a dialog from this resume.
        ShadowDialog.reset();
        meTab.onResume();
        assertFalse(ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
    }

    @Test
    public void profileEditSendsNicknameSexBirthdayAreaAndAvatarAndTheServerReturnsThem() throws Exception {
        UcTestSupport.Host host = loggedIn("reader01", "read1234");
        final UserCenterFragment meTab = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, meTab).commitNow();
        meTab.getView().findViewById(R.id.user_layout).performClick();
        final UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The local button gets its listener only once this wait is over; the test treats that as
        // the province data having arrived.
        waitFor("province data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.usercenter_local_btn).hasOnClickListeners();
            }
        });

        // nickname through its own screen
        screen.findViewById(R.id.usercenter_nick_btn).performClick();
        // The nickname screen is started for a result; the test builds it from that intent and
        // then feeds its result code and intent back to the profile screen by hand.
        ShadowActivity.IntentForResult nick = shadowOf(screen).getNextStartedActivityForResult();
        ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class, nick.intent).setup().get();
        ((EditText) name.findViewById(R.id.nick_et)).setText("书虫小明");
        name.findViewById(R.id.rl_save).performClick();
        shadowOf(screen).receiveResult(nick.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("书虫小明", ((TextView) screen.findViewById(R.id.usercenter_nick_right_et)).getText().toString());

        // sex (male; the server has her as female), birthday (the picker's date: today), area (the first province and city)
        screen.findViewById(R.id.usercenter_sex_btn).performClick();
        // Value 0 on the first wheel is male, stored as sex 0.
        pick(0);
        screen.findViewById(R.id.usercenter_borth_btn).performClick();
        pick(-1);
        screen.findViewById(R.id.usercenter_local_btn).performClick();
        // Only the first wheel is set, and the city keeps its first entry, which gives 北京市 北京市.
        pick(0);
        assertEquals("北京市 北京市", ((TextView) screen.findViewById(R.id.usercenter_local_right_tv)).getText().toString());

        // avatar: album, then the crop app writes the picture where the screen asked
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.usercenter_head_btn).performClick();
        // Item 0 of the source dialog opens the album, checked by the ACTION_PICK intent that
        // follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        // A 6-byte file at the path the album returns.
        write(picked, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture leads on to a crop request, which names its output file in
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output gets 5 bytes, so the upload length of 5 checked later shows that the
        // cropped file was sent, not the 6-byte picked one.
        write(new File(output.getPath()), new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 8, 7});
        // The result intent is empty; the screen reads the file at the output it asked for.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        screen.findViewById(R.id.custom_submit_tv_btn).performClick();
        waitFor("profile saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Store.User u = store.user("reader01");
        assertEquals("书虫小明", u.nickname);
        assertEquals(0, u.sex);
        // The birthday that was kept as today comes back formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), u.birthday);
        assertEquals("北京市 北京市", u.area);
        // The avatar is stored under the user's name; its length of 5 matches the crop output.
        assertEquals(5, store.uploads.get("avatar_reader01.img").length);

        // the Me tab shows what the server now returns
        meTab.onResume();
        waitFor("new nickname on the Me tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "书虫小明".contentEquals(((TextView) meTab.getView().findViewById(R.id.usercenter_nick)).getText());
            }
        });
    }

    /**
     * Creates missing parent folders first, since the DCIM path may not exist yet.
     */
    private static void write(File f, byte[] bytes) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
    }

    @Test
    public void vipEquityListsTheOffersAndEveryPayPathEndsUnpaid() throws Exception {
        UcTestSupport.Host host = loggedIn("reader02", "pass5678");
        // Starts the VIP page from the host; the page is then built from the recorded intent.
        UserCenterRouter.openVip(host);
        final VipEquityActivity vip = Robolectric.buildActivity(VipEquityActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView offers = vip.findViewById(R.id.recycler_pay);
        waitFor("VIP offers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set once the offers arrive; the stub server has two.
                return offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(store.user("reader02").nickname, ((TextView) vip.findViewById(R.id.tv_vip_name)).getText().toString());

        // Alipay: an order is made and its pay page opens; nothing is paid
        vip.findViewById(R.id.iv_pay_ali).performClick();
        vip.findViewById(R.id.iv_pay).performClick();
        waitFor("order page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so the get below still finds it.
                return shadowOf(vip).peekNextStartedActivity() != null;
            }
        });
        // The started page's extras carry the order's /pay/order/ address.
        assertTrue(String.valueOf(shadowOf(vip).getNextStartedActivity().getExtras()).contains("/pay/order/"));
        assertTrue(hasOrder("vip:zfb"));

        // WeChat: the order is asked for and handed to the WeChat stand-in, which pays nothing
        vip.findViewById(R.id.iv_pay_wechat).performClick();
        vip.findViewById(R.id.iv_pay).performClick();
        // No activity starts for WeChat, so the wait looks at the store for the order instead.
        waitFor("WeChat order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasOrder("wechat");
            }
        });
        for (Store.Order o : store.orders.values()) { // stored for the first package and its price
            if ("reader02".equals(o.username) && "wechat".equals(o.channel)) {
                // The first offer is item vip1 at price 18, and it stays unpaid.
                assertEquals("vip1 18 unpaid", o.itemId + " " + o.price + " " + o.status);
            }
        }

        // coins for VIP with no coins: the server refuses and the page says so
        vip.findViewById(R.id.iv_exchange_vip).performClick();
        waitFor("exchange dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return vip.getSupportFragmentManager().findFragmentByTag("exchangeVip") != null;
            }
        });
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                vip.getSupportFragmentManager().findFragmentByTag("exchangeVip");
        ViewGroup root = (ViewGroup) dialog.getView();
        // The dialog's last child view is the confirm control that gets clicked.
        root.getChildAt(root.getChildCount() - 1).performClick();
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcTestSupport.lastToast().contains("书币余额不足");
            }
        });
        // The refusal changes nothing: the balance is still 0 and no monthly membership starts
        // today.
        assertEquals(0, store.user("reader02").balance);
        assertFalse(store.user("reader02").isMonthly(store.today()));
    }

    /**
     * Checks only the first order that matches the user and channel. It asserts that this order is
     * unpaid, so a paid order fails the test instead of returning false. It returns false when no
     * order matches.
     */
    private boolean hasOrder(String channel) {
        for (Store.Order o : store.orders.values()) {
            if ("reader02".equals(o.username) && channel.equals(o.channel)) {
                assertEquals("unpaid", o.status);
                return true;
            }
        }
        return false;
    }
}
