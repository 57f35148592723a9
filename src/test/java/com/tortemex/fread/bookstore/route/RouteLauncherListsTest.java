/*
 * Opens each store list screen through RouteLauncher or DeepLinkHandler from a bare host activity.
 * It then builds the activity from the intent that call recorded and reads the texts it shows.
 * Data comes from DetailBackend's shared stub server, so the expected titles are the books and
 * classes that server serves. awaitText polls until a given text is visible, failing with
 * everything shown so far. The feed tests also change the adapter's rows directly and lay the list
 * out again, to check what a click opens and which rows remain.
 */
package com.tortemex.fread.bookstore.route;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.StoreViews;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowItemView;
import com.tortemex.fread.bookstore.view.tab.InformationFlowAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // Reading SERVER initializes DetailBackend, and with it the shared stub server, when this
        // test class is initialized.
        DetailBackend.SERVER.store();
    }

    private static AppCompatActivity host() {
        // A plain activity is enough because it only records the intent RouteLauncher starts.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Starts the activity RouteLauncher asked for, with its intent. */
    private static Activity launched(AppCompatActivity host) {
        // Takes the next intent the shadow recorded, so repeated launches from one host are read
        // in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("RouteLauncher started nothing", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The screen is built with the recorded intent so its extras reach it, and setup runs
            // it to resumed.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> shown(Activity activity) {
        // The decor view covers the whole window, not just the content view.
        return StoreViews.texts(activity.getWindow().getDecorView());
    }

    /** The hot-spot feed as the store opens it, once its rows are shown. */
    private static Activity openHotSpotFeed() {
        AppCompatActivity host = host();
        RouteLauncher.startInformationFlow(host);
        Activity feed = launched(host);
        awaitText(feed, "一封来自三年后的信，改变了一艘货运飞船的航线。");
        return feed;
    }

    /** Measures and lays the list out again at its size, as the next frame would. */
    private static void layOutAgain(RecyclerView list) {
        // EXACTLY specs at the current size rerun measure and layout without resizing, which
        // applies adapter changes already notified.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static void awaitText(final Activity activity, final String text) {
        try {
            // The text must appear among the visible TextViews within 10 s.
            DetailBackend.await("\"" + text + "\" shown", () -> shown(activity).contains(text));
        } catch (AssertionError e) {
            // The failure message lists every visible text, to show what the screen held instead.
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
    public void classifyLinkListsTheClassItNames() {
        AppCompatActivity host = host();
        assertTrue(new DeepLinkHandler().handle(host,
                android.net.Uri.parse("fread://fyreader?type=classify&classfyIDs=2&isShow=0&titlename=悬疑")));
        Activity classify = launched(host);
        awaitText(classify, "灯塔守望者");
        assertFalse(shown(classify).contains("山间小路"));
    }
    @Test
    public void pageLinkOpensOnlyTheAppsOwnPages() {
        AppCompatActivity host = host();
        // A link to a foreign host is still consumed (true) but opens nothing.
        assertTrue(new DeepLinkHandler().handle(host, android.net.Uri.parse("fread://fyreader?type=h5&id=https://other.example/p")));
        assertNull(shadowOf(host).getNextStartedActivity());
        String own = DetailBackend.SERVER.baseUrl() + "/h5/store";
        // The own URL is encoded so it travels as one query value. The browser must receive it
        // decoded, under KEY_URL in the bundle named after MainBrowserActivity.
        assertTrue(new DeepLinkHandler().handle(host, android.net.Uri.parse("fread://fyreader?type=h5&id=" + android.net.Uri.encode(own))));
        assertEquals(own, shadowOf(host).getNextStartedActivity()
                .getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.KEY_URL));
    }

    @Test
    public void bookRoomShowsTheClassTabsAndBooks() {
        AppCompatActivity host = host();
        RouteLauncher.startBookRoom(host);
        Activity room = launched(host);
        awaitText(room, "山间小路");
        // The class tab names and the first tab's books show together.
        assertTrue(shown(room).containsAll(java.util.Arrays.asList("都市言情", "悬疑推理", "雨后的城")));
        // The first tab lists its own class (都市言情) only.
        assertFalse(shown(room).contains("星河旅人"));
    }

    @Test
    public void finishedBooksListOnlyFinishedBooks() {
        AppCompatActivity host = host();
        // Only finished books may show: 灯塔守望者 and 雨后的城, but not 星河旅人.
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

        // A pull-down asks for the next page, which the server has not: the feed shows once.
        RecyclerView.Adapter<?> rows = ((RecyclerView) feed.findViewById(com.tortemex.fread.bookstore.R.id.information_flow_recycleview)).getAdapter();
        // The row count before the pull-down is the baseline the reload must keep.
        int shownRows = rows.getItemCount();
        final SmartRefreshLayout refresh = feed.findViewById(com.tortemex.fread.bookstore.R.id.smart_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // Twenty moves of 25 px, 16 ms apart, drag from y=10 to y=510 before release, far enough
        // to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0));
        for (int step = 1; step <= 20; step++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, 10f + step * 25f, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 510f, 0));
        // Right after release the layout must be refreshing; the test then waits for it to stop
        // and checks the row count is unchanged.
        assertTrue(refresh.isRefreshing());
        DetailBackend.await("refresh answered", () -> !refresh.isRefreshing());
        assertEquals(shownRows, rows.getItemCount());
    }

    @Test
    public void hotSpotRowTappedAfterARemovalAboveOpensItsOwnBook() {
        Activity feed = openHotSpotFeed();
        RecyclerView list = feed.findViewById(com.tortemex.fread.bookstore.R.id.information_flow_recycleview);
        // The first row (book 1002) goes; the one below it (1003) moves up without being bound again.
        ((InformationFlowAdapter) list.getAdapter()).removeItemAt(0);
        // After the removal the list is laid out again, so the holder at position 0 is the former
        // second row.
        layOutAgain(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click must open the book at the row's current position, 1003, not the 1002 it showed
        // when first bound.
        assertEquals("1003", shadowOf(feed).getNextStartedActivity().getBundleExtra("BookActivity").getString("bookId"));
    }

    @Test
    public void hotSpotFeedSetToFewerRowsShowsThem() {
        RecyclerView list = openHotSpotFeed().findViewById(com.tortemex.fread.bookstore.R.id.information_flow_recycleview);
        InformationFlowAdapter adapter = (InformationFlowAdapter) list.getAdapter();
        // The list shrinks from its loaded rows to one, the row formerly at position 1.
        adapter.setItems(java.util.Collections.singletonList(adapter.getItem(1)));
        layOutAgain(list);
        // After relayout, no holder may remain at position 2.
        assertEquals(null, list.findViewHolderForAdapterPosition(2));
    }

    @Test
    public void threePictureHotSpotItemIsBuilt() {
        // A hot-spot item with three pictures is shown in this layout (InformationFlowAdapter's layout type 3).
        View row = android.view.LayoutInflater.from(host())
                .inflate(com.tortemex.fread.bookstore.R.layout.fy_information_flow_item_layout, null);
        FYInformationflowItemView item = row.findViewById(com.tortemex.fread.bookstore.R.id.information_flow_item);
        // With null images the picture row still has three slots, and the first is INVISIBLE.
        item.setImages(null);
        android.view.ViewGroup pictures = (android.view.ViewGroup) item.getChildAt(1);
        assertEquals(3, pictures.getChildCount());
        assertEquals(View.INVISIBLE, pictures.getChildAt(0).getVisibility());
    }

    @Test
    public void audioListsShowTheServerAlbums() {
        AppCompatActivity host = host();
        // Both lists are opened from one host, and each launched call takes the next recorded
        // intent.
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
        // Non-finished books are expected here, so 山间小路 must be listed.
        assertTrue(shown(recommend).contains("山间小路"));
        // Finished books are no potential new books.
        assertFalse(shown(recommend).contains("灯塔守望者"));
    }
}
