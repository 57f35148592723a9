package com.tortemex.fread.bookstore.route;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's list screens opened the way the program opens them (RouteLauncher), each showing
 * the stub server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class RouteLauncherListsTest {

    static {
        DetailBackend.SERVER.store();
    }

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Starts the activity RouteLauncher asked for, with its intent. */
    private static Activity launched(AppCompatActivity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("RouteLauncher started nothing", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> shown(Activity activity) {
        return StoreViews.texts(activity.getWindow().getDecorView());
    }

    private static void awaitText(final Activity activity, final String text) {
        try {
            DetailBackend.await("\"" + text + "\" shown", () -> shown(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + shown(activity));
        }
    }

    @Test
    public void classifyShowsTheServerClassesAndTheFirstClassBooks() {
        AppCompatActivity host = host();
        RouteLauncher.startClassify(host, "", "分类", "1");
        Activity classify = launched(host);
        awaitText(classify, "山间小路");
        List<String> texts = shown(classify);
        assertTrue(texts.containsAll(java.util.Arrays.asList("都市言情", "悬疑推理", "科幻未来", "雨后的城")));
        // Only the first class (都市言情) is listed.
        assertFalse(texts.contains("灯塔守望者"));
    }
    @Test
    public void bookRoomShowsTheClassTabsAndBooks() {
        AppCompatActivity host = host();
        RouteLauncher.startBookRoom(host);
        Activity room = launched(host);
        awaitText(room, "星河旅人");
        assertTrue(shown(room).containsAll(java.util.Arrays.asList("都市言情", "悬疑推理", "山间小路")));
    }

    @Test
    public void finishedBooksListOnlyFinishedBooks() {
        AppCompatActivity host = host();
        RouteLauncher.startFinishBook(host, "0");
        Activity finished = launched(host);
        awaitText(finished, "灯塔守望者");
        List<String> texts = shown(finished);
        assertTrue(texts.contains("雨后的城"));
        assertFalse(texts.contains("星河旅人"));
    }

    @Test
    public void hotSpotFeedShowsTheServerExcerpts() {
        AppCompatActivity host = host();
        RouteLauncher.startInformationFlow(host);
        Activity feed = launched(host);
        awaitText(feed, "灯塔为什么每晚熄灭一分钟？答案藏在一只海鸟身上。");
        assertTrue(shown(feed).contains("一封来自三年后的信，改变了一艘货运飞船的航线。"));
    }

    @Test
    public void audioListsShowTheServerAlbums() {
        AppCompatActivity host = host();
        RouteLauncher.startAudioBookList(host, "1", "");
        awaitText(launched(host), "灯塔守望者（有声版）");
        RouteLauncher.startVipAudioBook(host);
        awaitText(launched(host), "灯塔守望者（有声版）");
    }

    @Test
    public void masterRecommendListsTheServingNewBooks() {
        AppCompatActivity host = host();
        RouteLauncher.startMasterRecommend(host);
        Activity recommend = launched(host);
        awaitText(recommend, "星河旅人");
        assertTrue(shown(recommend).contains("山间小路"));
        // Finished books are no potential new books.
        assertFalse(shown(recommend).contains("灯塔守望者"));
    }
}
