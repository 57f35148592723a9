package com.tortemex.fread.bookview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.bookView.data.BookViewData;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared steps of the reader tests: the stub server, starting the reader the way the program
 * does (its intent), and waiting on the main looper for background work.
 */
public final class ReaderTestSupport {

    public static StubServer SERVER = stubserver.TestBackend.server();

    /**
     * The libraries' resource classes the screens load (named so a partial compile includes them).
     */
    static final Class<?>[] LIBRARY_R = {
            androidx.activity.R.class,
            androidx.appcompat.R.class,
            androidx.appcompat.resources.R.class,
            androidx.cardview.R.class,
            androidx.constraintlayout.widget.R.class,
            androidx.coordinatorlayout.R.class,
            androidx.core.R.class,
            androidx.customview.R.class,
            androidx.drawerlayout.R.class,
            androidx.fragment.R.class,
            androidx.loader.R.class,
            androidx.recyclerview.R.class,
            androidx.transition.R.class,
            androidx.vectordrawable.R.class,
            androidx.viewpager.R.class,
            androidx.viewpager2.R.class,
            com.google.android.material.R.class,
            com.gyf.immersionbar.R.class
    };

    /**
     * Views the reader's layouts name only in XML (named so a partial compile includes them).
     */
    static final Class<?>[] LAYOUT_VIEWS = {
            in.srain.cube.views.ptr.PtrClassicFrameLayout.class,
            com.scwang.smartrefresh.layout.SmartRefreshLayout.class,
            net.lucode.hackware.magicindicator.MagicIndicator.class,
            com.tortemex.fread.commonlib.view.widget.EmptyLayout.class,
            com.tortemex.fread.bookview.view.RulerSeekBar.class
    };

    /**
     * A bare screen of the app's MVP base, to run requests from (as any app screen does).
     */
    public static class Host extends com.tortemex.mvp.MvpAppCompatActivity {
    }

    private ReaderTestSupport() {
    }

    /**
     * What the program's application (FYApplication.onCreate) sets up first and the reader
     * needs: the app context, and the services the reader asks RouterHub for. Until the manifest
     * names the application, tests call this before starting screens.
     */
    public static void initApp() {
        com.tortemex.fread.app.AppContext.getInstance().init(app());
        module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.module.AdPlatform.class,
                com.tortemex.android.router.AdRouterImpl.class);
        module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.module.AccountService.class,
                com.tortemex.android.router.AccountRouterImpl.class);
        try {
            // Looked up by name: the pay router reaches the user centre's Kotlin screens.
            module.service.core.locator.ServiceLocator.register(com.tortemex.android.routerlib.service.PayService.class,
                    Class.forName("com.tortemex.android.router.PayRouterImpl")
                            .asSubclass(com.tortemex.android.routerlib.service.PayService.class));
        } catch (ClassNotFoundException e) {
            // Not built: no pay service (recharge then opens nothing).
        }
    }

    /**
     * Signs in with the app's own password login and waits for the answer.
     */
    public static void login(String username, String password) {
        stubserver.TestBackend.login(Robolectric.buildActivity(Host.class).setup().get(), username, password);
    }

    /**
     * Stops the server (the app is offline until serverBack).
     */
    public static void serverDown() {
        stubserver.TestBackend.stop();
    }

    /**
     * A fresh server on the same address (the app's base URL is fixed at start).
     */
    public static void serverBack(int port) {
        SERVER = stubserver.TestBackend.restart();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A plain activity to start the reader from, as the shelf and detail screens do.
     */
    public static android.app.Activity host() {
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /**
     * Builds and starts the activity of the intent the program started last.
     */
    public static ActivityController<BookViewActivity> startNextReader() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && !BookViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null || !BookViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("reader not started: " + intent);
        }
        return Robolectric.buildActivity(BookViewActivity.class, intent).setup();
    }

    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = SystemClock.uptimeMillis() + 15000;
        long wallEnd = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < wallEnd) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out: " + what);
    }

    public static String pageText(BookViewActivity activity) {
        TextPage page = activity.getCurrentPage();
        return BookViewData.pageText(page);
    }

    public static int pageChapter(BookViewActivity activity) {
        TextPage page = activity.getCurrentPage();
        return page == null || page.getChapterInfo() == null ? -1 : page.getChapterInfo().getChapterNum();
    }

    /** Opens the reader at a chapter the way the program does (BookViewHelper) and waits until it shows it. */
    public static ActivityController<BookViewActivity> openReader(String bookId, int chapter) {
        BookViewHelper.startBookViewAtChapter(host(), bookId, chapter);
        ActivityController<BookViewActivity> controller = startNextReader();
        waitForChapter(controller.get(), chapter);
        return controller;
    }

    /**
     * Waits until the reader shows chapterNum.
     */
    public static void waitForChapter(final BookViewActivity activity, final int chapterNum) {
        waitFor("chapter " + chapterNum + " on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageChapter(activity) == chapterNum && activity.getOpenedChapter() == chapterNum;
            }
        });
    }
}
