/*
 * Adds no behaviour: each constructor passes its arguments straight to HBookItemBigView, so
 * layout, binding and click handling all come from that class. It differs from the parent only in
 * its class type.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 首页书城/排行榜->列表普通书籍item(横向小图)：与HBookItemBigView同一布局与点击跳转，仅在列表中以小样式出现
 */
public class HBookItemSmallView extends HBookItemBigView {

    public HBookItemSmallView(@NonNull Context context) {
        super(context);
    }

    public HBookItemSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HBookItemSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
