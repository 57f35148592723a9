package com.tortemex.android.common;

import com.tortemex.android.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;


/**
 * Shared set-up of the legacy-stack tests (they run under the legacy application, IfengApplication,
 * via @Config): the one stub server of the JVM, main-looper polling and the main screen the legacy
 * screens hang on (MainActivity.tdMainInstance).
 */
public final class LegacySupport {

    public static final StubServer SERVER = stubserver.TestBackend.server();

    private LegacySupport() {
    }

    /**
     * Robolectric's TabHost shadow answers getTabWidget() only for a host already in an activity's
     * content; the store builds its tab host before that, so these tests run the platform TabHost.
     */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** Goes with {@link RealTabHost}: the platform TabSpec (its indicator makes the tab's view). */
    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        stubserver.TestBackend.await(what, java.time.Duration.ofMillis(50), 15, condition);
    }

    /** A view in any window on screen (popup menus, panels added to the window manager); the latest window wins. */
    public static android.view.View findInWindows(int id) {
        android.view.View found = null;
        android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            android.view.View v = g.getRootView(name).findViewById(id);
            found = v != null ? v : found;
        }
        return found;
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** A mounted card with free space: the storage the legacy code writes to (books, user file, pages). */
    public static void storage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.tortemex.android.common.util.Tools.getRootPath(), 100000, 100000, 100000);
        // The card outlives a test in the same JVM: start each one without the previous user's files.
        com.tortemex.android.common.util.ToolsFile.deleteFile(com.tortemex.android.common.util.Tools.getRootPath()
                + com.tortemex.android.common.util.Tools.getFolderName());
    }

    /** The legacy main screen (bookshelf + store), as the legacy start opens it. */
    public static ActivityController<MainActivity> main() {
        storage();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
