/*
 * Builds FYDebugActivity twice: once with the default manifest data and once after UMENG_CHANNEL
 * "10_test" is placed in the application's metadata. The first page shows channel "10_ceshi" and
 * hides the copy button; the second shows "10_test" and its copy button puts the static
 * deviceToken on the clipboard. The token and metadata are set before each page is built, since
 * each page reads them when it is created.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Debug page: session key and channel; copying the device token only on the test channel "10_test". */
@RunWith(RobolectricTestRunner.class)
public class FYDebugActivityTest {

    @Test
    public void showsSessionAndChannelAndCopiesTheTokenOnlyOnTheTestChannel() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A static field, so it is set before either page is built and both see "token-123".
        FYDebugActivity.deviceToken = "token-123";

        // a store build (default channel): no copy button
        FYDebugActivity page = Robolectric.buildActivity(FYDebugActivity.class).setup().get();
        // The application line is built from AppConfig's session key.
        assertEquals("application:" + AppConfig.getUserSessionKey(), text(page, R.id.debug_page_application));
        assertEquals("channel:10_ceshi", text(page, R.id.debug_page_channel));
        assertEquals(View.GONE, page.findViewById(R.id.debug_page_device_token_copy_btn).getVisibility());

        // the test build: its channel comes from the manifest's UMENG_CHANNEL
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", "10_test");
        // The metadata is replaced on the package info Robolectric keeps, so only pages built
        // after this line see the test channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        page = Robolectric.buildActivity(FYDebugActivity.class).setup().get();
        assertEquals("channel:10_test", text(page, R.id.debug_page_channel));
        View copy = page.findViewById(R.id.debug_page_device_token_copy_btn);
        assertEquals(View.VISIBLE, copy.getVisibility());
        // The clipboard is checked as empty before the click, so the text found afterwards can
        // only come from the copy button.
        assertNull(clipboard.getPrimaryClip());
        copy.performClick();
        assertEquals("token-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows the toast "success".
        assertEquals("success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a TextView's text by view id.
     */
    private static String text(FYDebugActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
