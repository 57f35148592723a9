// Stand-in for SmartRefreshLayout 1.x's RefreshLayout under an obfuscated name (not served).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
