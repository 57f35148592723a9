// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under an obfuscated name (not served): b(..) = onRefresh.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d extends OnRefreshListener {
    void b(j refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        b((j) refreshLayout);
    }
}
