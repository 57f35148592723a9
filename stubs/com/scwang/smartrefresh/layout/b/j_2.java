// Stand-in for SmartRefreshLayout 1.x's RefreshLayout under an obfuscated name (not served).
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j_2 extends RefreshLayout {
}
