// Stand-in for SmartRefreshLayout 1.x's RefreshHeader under an obfuscated name (not served).
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface g_2 extends RefreshHeader {
}
