// Stand-in for Ultra-PTR's refresh handler (the load-more fork the code uses is not served; this package replaces it).
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    /** Whether a pull down may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
