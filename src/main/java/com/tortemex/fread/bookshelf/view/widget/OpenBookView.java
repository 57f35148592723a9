package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around a shelf cover that plays the "open book" animation when the book is tapped: the
 * cover grows and fades while the reader starts. The last opened view is kept in the statics so
 * Home can close it (play it back) when the user returns from the reader.
 */
public class OpenBookView extends FrameLayout {

    /** The view whose animation was started last; closeBook() brings it back. */
    public static OpenBookView current;
    /** The cover the shelf adapter is opening right now. */
    public static OpenBookView openingView;

    private static final long DURATION = 300L;

    private String bookId = "";
    private int bookType;
    private boolean opened;

    public OpenBookView(Context context) {
        super(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBookId(String bookId, int type) {
        this.bookId = bookId;
        this.bookType = type;
    }

    public String getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Grows and fades the cover; this view becomes current.
     */
    public void startOpenAnim() {
        current = this;
        opened = true;
        animate().cancel();
        setPivotX(0f);
        setPivotY(getHeight() / 2f);
        animate().scaleX(1.2f).scaleY(1.2f).alpha(0f).setDuration(DURATION).start();
    }

    /**
     * Plays the opening back; the cover ends at its normal size and fully shown.
     */
    public void closeBook() {
        opened = false;
        animate().cancel();
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start();
        if (openingView == this) {
            openingView = null;
        }
        if (current == this) {
            current = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (openingView == this) {
            openingView = null;
        }
        if (current == this) {
            current = null;
        }
    }

    /** Same as closeBook. */
    public void close() {
        closeBook();
    }
}
