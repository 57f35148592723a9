// Stand-in for SmartRefreshLayout 1.x (not served): how a header moves; this stand-in always translates it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle { Translate, Scale, FixedBehind, FixedFront, MatchLayout }
