/*
 * Text label that turns a numeric book type into a caption and a background image; callers set it
 * through setType after the view is created.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortemex.fread.bookstore.R;

/**
 * 书籍类型
 */
public class BookTypeTextView extends androidx.appcompat.widget.AppCompatTextView {

    public BookTypeTextView(Context context) {
        super(context);
    }

    public BookTypeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTypeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps type to a string and a background: 1 gives the full-offer text, 2 and 3 share the free
     * text, and 4 gives the VIP-free text with a different background. Any other value changes
     * nothing, so a reused view keeps its previous label.
     */
    public void setType(int type) {
        switch (type) {
            case 1://全本
                this.setText(getResources().getString(R.string.fy_full_offer));
                this.setBackgroundResource(R.mipmap.ic_book_type_bg_short);
                break;
            case 2://限免书
            case 3://限免书
                this.setText(getResources().getString(R.string.fy_free));
                this.setBackgroundResource(R.mipmap.ic_book_type_bg_short);
                break;
            case 4://VIP限免书
                this.setText(getResources().getString(R.string.fy_vip_free));
                this.setBackgroundResource(R.mipmap.ic_book_type_bg);
                break;
        }
    }
}
