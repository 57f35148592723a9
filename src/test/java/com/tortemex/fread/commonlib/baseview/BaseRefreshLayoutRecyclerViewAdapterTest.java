/*
 * Builds a VoteAdapter over two empty vote items, passes the adapter's own list back to
 * replaceAll, then passes a fresh one-item list.
 */
package com.tortemex.fread.commonlib.baseview;

import com.tortemex.fread.bookview.adapter.VoteAdapter;
import com.tortemex.fread.bookview.model.VoteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * replaceAll keeps the items when handed the adapter's own list (a screen that refreshes with the
 * list it bound before), and replaces them otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRefreshLayoutRecyclerViewAdapterTest {

    @Test
    public void replaceAllWithItsOwnListKeepsTheItems() {
        VoteBean.VoteInfoListBean a = new VoteBean.VoteInfoListBean();
        VoteBean.VoteInfoListBean b = new VoteBean.VoteInfoListBean();
        List<VoteBean.VoteInfoListBean> list = new ArrayList<>(Arrays.asList(a, b));
        VoteAdapter adapter = new VoteAdapter(list, RuntimeEnvironment.getApplication(), 0);

        // getDataList hands back the adapter's own list, and the count must stay 2 rather than
        // drop to 0.
        adapter.replaceAll(adapter.getDataList());
        assertEquals(2, adapter.getItemCount());

        adapter.replaceAll(Arrays.asList(b));
        assertEquals(1, adapter.getItemCount());
        // assertSame checks that the adapter holds the very object b, not an equal copy.
        assertSame(b, adapter.getItem(0));
    }
}
