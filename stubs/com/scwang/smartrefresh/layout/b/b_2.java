// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener under an obfuscated name (not served): a(..) = onLoadMore.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface b_2 extends OnLoadMoreListener {
    void a(j refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        a((j) refreshLayout);
    }
}
