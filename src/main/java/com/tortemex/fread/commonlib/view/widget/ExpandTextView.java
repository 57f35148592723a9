/*
 * Keeps a remembered fold limit, foldedLines, apart from the line limit in force, and switches
 * between that limit and Integer.MAX_VALUE on toggle. Internal switches call super.setMaxLines, so
 * they never overwrite the remembered limit. updateButton then sets the button's visibility and
 * icon from the expanded flag and the laid-out text. setTextStr resets to folded and defers the
 * button check until after layout.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text (a book's description) folded to its max lines, with a button that expands it to full
 * length and folds it again. The button shows expandRes while folded and foldRes while expanded,
 * and is hidden when the text fits anyway.
 */
public class ExpandTextView extends AppCompatTextView {

    /**
     * Line limit used when folded; it defaults to 4 unless setMaxLines ran first.
     */
    private int foldedLines;
    private boolean foldedLinesSet;
    private boolean expanded;
    private ImageView button;
    private int foldRes;
    private int expandRes;

    public ExpandTextView(Context context) {
        super(context);
        // The flag has no initializer, so Java does not reset it after super(); if the superclass
        // constructor already called setMaxLines, that value is kept instead of 4.
        if (!foldedLinesSet) foldedLines = 4;
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!foldedLinesSet) foldedLines = 4;
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!foldedLinesSet) foldedLines = 4;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only calls made while folded change the remembered limit, so a setMaxLines while
        // expanded applies now, but folding returns to the old limit.
        if (!expanded) {
            foldedLines = maxLines;
            foldedLinesSet = true;
        }
        super.setMaxLines(maxLines);
    }

    public void setExpandButton(ImageView button, int foldRes, int expandRes) {
        this.button = button;
        this.foldRes = foldRes;
        this.expandRes = expandRes;
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        };
        setOnClickListener(toggle);
        if (button != null) {
            button.setOnClickListener(toggle);
        }
        updateButton();
    }

    public void setTextStr(String text) {
        expanded = false;
        super.setMaxLines(foldedLines);
        setText(text == null ? "" : text);
        // Line count and ellipsis are only known after the next layout pass, so the check is
        // posted.
        post(new Runnable() {
            @Override
            public void run() {
                updateButton();
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        super.setMaxLines(expanded ? Integer.MAX_VALUE : foldedLines);
        updateButton();
    }

    private void updateButton() {
        if (button == null) {
            return;
        }
        // The button is hidden only while folded, laid out, within foldedLines lines and with no
        // ellipsis on the last line; while expanded it always shows foldRes.
        boolean fits = !expanded && getLayout() != null && getLineCount() <= foldedLines
                && getLayout().getEllipsisCount(Math.max(0, getLineCount() - 1)) == 0;
        button.setVisibility(fits ? View.GONE : View.VISIBLE);
        button.setImageResource(expanded ? foldRes : expandRes);
    }
}
