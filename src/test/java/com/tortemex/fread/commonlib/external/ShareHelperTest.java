/*
 * Covers the share sheet on two screens: a book's detail page, with WeChat first missing and then
 * installed through the Robolectric package manager, and an audio album's detail page, opened
 * through AudioNavigator with MusicService running. The book test checks the sheet's title, the
 * install prompt and the failure toast, and checks that a failed share adds nothing to the store's
 * shareLog. openShare clicks the share button and waits until the newest dialog is a ShareAdDialog
 * that is showing.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tortemex.android.common.R;
import com.tortemex.audiobooklib.AudioBackend;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.scheme.AudioNavigator;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.commonlib.view.other.ShareAdDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a book from its detail page; the share service stand-in never succeeds. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    static {
        DetailBackend.SERVER.store();
    }

    private static Dialog openShare(final BookDetailActivity a) {
        a.findViewById(com.tortemex.fread.bookstore.R.id.ll_share_btn).performClick();
        // Waits on ShadowDialog's latest dialog, so each call returns the sheet that click opened,
        // not an earlier one.
        DetailBackend.await("share sheet", () -> ShadowDialog.getLatestDialog() instanceof ShareAdDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareOpensTheSheetAndTheServiceReportsFailure() {
        final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra(BookDetailActivity.INTENT_KEY_BOOK_ID, "1002")).setup().get();
        DetailBackend.await("book shown", () -> a.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name).isShown());
        // The share log size is recorded before sharing; the final assertion needs it unchanged
        // after the failed share.
        int shares = DetailBackend.SERVER.store().shareLog.size();

        // without WeChat on the device the sheet asks to install it
        Dialog sheet = openShare(a);
        // The sheet shows the book's title inside 《》.
        assertNotNull(DetailBackend.findText(sheet.getWindow().getDecorView(), "《灯塔守望者》"));
        DetailBackend.findText(sheet.getWindow().getDecorView(), "微信好友").performClick();
        // Read right after the click with no waiting, so the install prompt is shown during the
        // click itself.
        assertEquals(a.getString(R.string.fy_please_install_the_wechat), DetailBackend.latestToast());

        // with WeChat installed the share goes to the share service, which answers with an error
        PackageInfo wechat = new PackageInfo();
        // Registering a package under WeChat's client package name makes the app treat WeChat as
        // installed; the sheet is then opened again.
        wechat.packageName = SHARE_MEDIA.WEIXIN.getClientPackage();
        shadowOf(a.getPackageManager()).installPackage(wechat);
        sheet = openShare(a);
        DetailBackend.findText(sheet.getWindow().getDecorView(), "微信好友").performClick();
        final String failed = a.getString(R.string.fy_share_faild);
        // The toast may still be null while the share is pending, and only the start of the text
        // is matched, so the failure message can have more text after it.
        DetailBackend.await("share failure reported", () -> {
            String toast = DetailBackend.latestToast();
            return toast != null && toast.startsWith(failed);
        });
        assertEquals(shares, DetailBackend.SERVER.store().shareLog.size());
    }

    @Test
    public void albumShareOpensTheSheetWithTheAlbum() {
        // The music service is started before the album screen and destroyed in finally, so it is
        // stopped even when an assertion fails.
        ServiceController<MusicService> service = AudioBackend.startMusicService();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            AudioNavigator.openAlbumDetail(from, "2001");
            // The album activity is built from the intent AudioNavigator started from the plain
            // Activity, so it receives the album id "2001".
            final AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            DetailBackend.await("album shown", () -> DetailBackend.findText(album.getWindow().getDecorView(), "灯塔守望者（有声版）") != null);
            album.findViewById(com.tortemex.audiobooklib.R.id.iv_share).performClick();
            // The album's sheet is matched as an AdDialog, not a ShareAdDialog.
            DetailBackend.await("share sheet", () -> ShadowDialog.getLatestDialog() instanceof AdDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(DetailBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《灯塔守望者（有声版）》"));
        } finally {
            service.destroy();
        }
    }
}
