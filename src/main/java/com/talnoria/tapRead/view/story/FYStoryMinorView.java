package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An entry spoken by a minor actor (role "2"), shown from the left.
 */
public class FYStoryMinorView extends FYStoryItemView {
    public FYStoryMinorView(Context context) {
        this(context, null);
    }

    public FYStoryMinorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLead() {
        return false;
    }
}
