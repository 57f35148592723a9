/*
 * Tests the common dialogs as SettingActivity uses them. The logout confirmation is a TextDialog
 * whose left button cancels and whose right button logs out. The listeners of ThreeButtonDialog,
 * SingleButtonDialog and CustomTextViewDialog fire in click order. The activity's
 * CircleLoadingDialog closes on back only when it was shown cancelable. LoadingDialogFragment
 * reports a cancel but not a plain dismiss. A fresh SettingActivity is built before each test, and
 * calls gathers what the listeners report so that order can be checked with one string.
 */
package com.melrevia.common.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;
import com.melrevia.common.view.base.OnCancelCallback;
import com.tortemex.android.view.dialog.CustomTextViewDialog;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.usercenter.UcTestSupport;
import com.tortemex.fread.usercenter.view.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The base dialogs as the settings screen uses them, their buttons, and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Rebuilt inside the logout test after login, so the screen it shows is the logged-in one.
     */
    private SettingActivity settings;
    /**
     * JUnit makes a new test instance per test, so this list starts empty in each.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void openSettings() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns a click listener that appends the given name to calls, letting the order of clicks
     * be checked later.
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }

    @Test
    public void logoutIsAskedInATextDialog() throws Exception {
        UcTestSupport.login(settings, "reader01", "read1234");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The button the test clicks to ask for logout; each click opens a new dialog, so the
        // latest dialog is read again after each.
        View logout = settings.findViewById(com.tortemex.fread.usercenter.R.id.custom_submit_tv_btn);
        logout.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TextDialog && ask.isShowing());
        assertEquals("提示", ((TextView) ask.findViewById(R.id.dialog_tv_title)).getText().toString());
        // The left button closes the question without logging out: the dialog goes and the
        // activity keeps running.
        ask.findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        assertFalse(ask.isShowing());
        assertFalse(settings.isFinishing());

        logout.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The right button confirms: the dialog closes, the settings screen finishes and
        // AppConfig.isRouteEnabled reads false afterwards.
        again.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        assertFalse(again.isShowing());
        assertTrue(settings.isFinishing());
        assertFalse(AppConfig.isRouteEnabled());
    }

    @Test
    public void buttonDialogsCallTheirListeners() {
        ThreeButtonDialog three = new ThreeButtonDialog(settings);
        three.setLeftButton("a", record("left"));
        three.setCenterRightButton("b", record("center"));
        three.setRightButton("c", record("right"));
        View close = three.findViewById(R.id.dialog_textview_close);
        // The close view stays hidden until a close listener is set, and setting one makes it
        // visible.
        assertEquals(View.GONE, close.getVisibility());
        three.setCloseListener(record("close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicks run left, center, right, close, then the single and custom dialogs, which gives
        // the expected string at the end.
        three.findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        three.findViewById(R.id.dialog_tv_layout_center_right).performClick();
        three.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        close.performClick();

        SingleButtonDialog single = new SingleButtonDialog(settings);
        single.setLeftButton("ok", record("single"));
        single.findViewById(R.id.dialog_tv_layout_btn_left).performClick();

        CustomTextViewDialog custom = new CustomTextViewDialog(settings);
        custom.setRightButton("ok", record("custom"));
        // Hiding the left button leaves the right one working.
        custom.hideLeftButton();
        assertEquals(View.GONE, custom.findViewById(com.tortemex.android.R.id.dialog_textview_layout_left_btn).getVisibility());
        custom.findViewById(com.tortemex.android.R.id.dialog_textview_layout_right_btn).performClick();

        assertEquals("[left, center, right, close, single, custom]", calls.toString());
    }

    @Test
    public void loadingDialogIsCancelledByBackOnlyWhenCancelable() {
        OnCancelCallback cancel = new OnCancelCallback() {
            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        // Cancelable with a callback: back closes the dialog and the callback runs once, checked
        // after the looper is idled so posted work has run.
        settings.showMessageDialog("loading", true, cancel);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CircleLoadingDialog && loading.isShowing());
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(1, calls.size());

        // Not cancelable: back leaves it showing, the count stays 1, and only dismissDialog closes
        // it.
        settings.showMessageDialog("loading", false, cancel);
        Dialog fixed = ShadowDialog.getLatestDialog();
        fixed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixed.isShowing());
        assertEquals(1, calls.size());
        settings.dismissDialog();
        assertFalse(fixed.isShowing());

        // an empty message shows nothing
        settings.showMessageDialog("", true, cancel);
        // The latest dialog is still the earlier one, so no new dialog was made for the empty
        // message.
        assertSame(fixed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadingFragmentReportsACancelOnlyWhenCancelled() {
        LoadingDialogFragment loading = new LoadingDialogFragment();
        loading.setWindowEnabled(false);
        loading.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                calls.add("cancel");
            }
        });
        // Showing commits a fragment transaction, so the looper is idled before getDialog is read.
        loading.show(settings.getSupportFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = loading.getDialog();
        assertTrue(shown.isShowing());
        // the work is done: a plain dismiss is no cancel
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertEquals("[]", calls.toString());

        loading.show(settings.getSupportFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment is shown again and its dialog cancelled; only this path reaches the
        // cancel listener.
        loading.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", calls.toString());
    }
}
