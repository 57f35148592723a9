// Stand-in for the Ultra-PTR fork's PtrDefaultHandler2 (not served): checkContentCanBePulledUp is true when
// the content is at its end.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    public static boolean canChildScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }

    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return content != null && !canChildScrollDown(content);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }
}
