/*
 * Adds nothing to HBookItemBigView: the three constructors forward context, attributes and default
 * style unchanged. Layout, data binding and click handling are the parent's, and only the class
 * type differs.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 首页书城->方块书籍item(横向)：与HBookItemBigView同一布局与点击跳转
 */
public class HBookSquareView extends HBookItemBigView {

    public HBookSquareView(@NonNull Context context) {
        super(context);
    }

    public HBookSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HBookSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
