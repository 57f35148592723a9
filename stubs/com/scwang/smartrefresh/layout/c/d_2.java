// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under an obfuscated name (not served): b(..) = onRefresh.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.j_2;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {
    void b(j_2 refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        b((j_2) refreshLayout);
    }
}
