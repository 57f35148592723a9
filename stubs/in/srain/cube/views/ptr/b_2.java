// Stand-in for the Ultra-PTR fork's PtrDefaultHandler2 under its obfuscated name (not served):
// c(..) = checkContentCanBePulledUp, true when the content is at its end.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class b_2 extends PtrDefaultHandler implements d {

    public static boolean canChildScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }

    public static boolean c(PtrFrameLayout frame, View content, View footer) {
        return content != null && !canChildScrollDown(content);
    }

    @Override
    public boolean b(PtrFrameLayout frame, View content, View footer) {
        return c(frame, content, footer);
    }
}
