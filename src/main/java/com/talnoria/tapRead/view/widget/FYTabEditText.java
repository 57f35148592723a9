/*
 * AppCompatEditText subclass with no behavior of its own; its three constructors forward to the
 * parent, so the field can be built in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Single-purpose text field of the story info form (title, description).
 */
public class FYTabEditText extends AppCompatEditText {
    public FYTabEditText(Context context) {
        super(context);
    }

    public FYTabEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FYTabEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
