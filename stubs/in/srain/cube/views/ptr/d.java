// Stand-in for the Ultra-PTR fork's PtrHandler2 under its obfuscated name (not served): adds load-more.
package in.srain.cube.views.ptr;

import android.view.View;

public interface d extends PtrHandler {
    /** = checkCanDoLoadMore: whether a pull up may start loading more now. */
    boolean b(PtrFrameLayout frame, View content, View footer);

    /** = onLoadMoreBegin. */
    void b(PtrFrameLayout frame);
}
