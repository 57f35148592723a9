/*
 * Drives the channel dialog against the stub server: it waits until the server's channels fill the
 * list, taps each one into the selected group, feeds a drag straight to the touch callback, then
 * taps confirm. The test checks both the list passed to the confirm callback and the order saved
 * under home_channel_key. After every change the list is laid out again, so that the view holders
 * for the new adapter positions exist before holderAt looks them up.
 */
package com.tortemex.fread.bookstore.view.channel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.android.FYApplication;
import com.tortemex.fread.bookstore.DetailBackend;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.BookStoreTabFragmentTest;
import com.tortemex.fread.bookstore.view.channel.adapter.ChannelAdapter;
import com.tortemex.fread.bookstore.view.itemtouch.DisabledAwareTouchCallback;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Channel ordering: the server's channels are added to "my channels", a drag reorders them, and
 * confirm saves the order and reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FYApplication.class)
public class ChannelDialogTest {

    static {
        // Runs once when the class loads, ahead of every test in the class.
        DetailBackend.SERVER.store();
    }

    /**
     * Fails with the row's position in the message when no bound holder exists, instead of a later
     * null pointer exception.
     */
    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " laid out", holder != null);
        return holder;
    }

    private static void relayout(RecyclerView list) {
        // An exact size with a full layout pass turns pending adapter changes into bound rows,
        // which findViewHolderForAdapterPosition needs after each click or move.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void channelsAreAddedDraggedAndSaved() {
        AppCompatActivity host = Robolectric.buildActivity(BookStoreTabFragmentTest.Host.class).setup().get();
        // Clears any saved order so that no channel starts out selected; the wait for five rows
        // below depends on that.
        PreferenceUtils.putString("home_channel_key", "");
        final List<ChannelEntity> confirmed = new ArrayList<>();
        // The dialog hands the confirmed channels to this callback, and the test collects them for
        // the assertions at the end.
        ChannelDialog dialog = new ChannelDialog(host, confirmed::addAll);
        final RecyclerView list = dialog.findViewById(R.id.recy_channel);
        // Header, no selected channel, header, the three server channels.
        DetailBackend.await("server channels", () -> list.getAdapter().getItemCount() == 5);
        relayout(list);

        // Tap 书城, 排行 and 免费: each moves from "more" to "mine".
        for (int position = 2; position <= 4; position++) {
            // Each tap moves the tapped row above the second header, so the next server channel
            // lands on the next position. Header, header, 书城 at 2 becomes header, 书城, header, 排行
            // at 3, then 免费 at 4, ending as header, 书城, 排行, 免费, header.
            holderAt(list, position).itemView.performClick();
            relayout(list);
        }
        ChannelAdapter adapter = (ChannelAdapter) list.getAdapter();
        assertEquals("书城", adapter.getSelectedChannels().get(0).getTitle());
        assertEquals("免费", adapter.getSelectedChannels().get(2).getTitle());

        // Drag 免费 over 排行, as the touch helper reports the move.
        new DisabledAwareTouchCallback().onMove(list, holderAt(list, 3), holderAt(list, 2));
        // The move swapped 免费 into position 2, so the list is laid out again before the header's
        // holder is read.
        relayout(list);
        android.view.ViewGroup header = (android.view.ViewGroup) holderAt(list, 0).itemView;
        // The header's second child acts as confirm here: clicking it fills the confirmed list.
        header.getChildAt(1).performClick();

        assertEquals(3, confirmed.size());
        // After the drag the order is 书城, 免费, 排行.
        assertEquals("免费", confirmed.get(1).getTitle());
        assertEquals("排行", confirmed.get(2).getTitle());
        String saved = PreferenceUtils.getString("home_channel_key");
        // Only the relative order of the titles in the saved string is checked, not its format.
        assertTrue(saved, saved.indexOf("书城") < saved.indexOf("免费") && saved.indexOf("免费") < saved.indexOf("排行"));
    }
}
