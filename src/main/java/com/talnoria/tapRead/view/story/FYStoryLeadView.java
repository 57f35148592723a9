package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An entry spoken by the lead (role "1"), shown from the right.
 */
public class FYStoryLeadView extends FYStoryItemView {
    public FYStoryLeadView(Context context) {
        this(context, null);
    }

    public FYStoryLeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLead() {
        return true;
    }
}
