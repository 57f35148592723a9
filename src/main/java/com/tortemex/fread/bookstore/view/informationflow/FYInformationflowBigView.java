/*
 * Stacks the excerpt, one full-width picture 160dp tall and the author line vertically.
 * setImageUrl loads into the picture that layoutParts created during construction.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Hot-spot item with one big picture under the excerpt.
 */
public class FYInformationflowBigView extends FYInformationflowBaseView<FYInformationflowBigView> {
    private ImageView image;

    public FYInformationflowBigView(Context context) {
        super(context);
    }

    public FYInformationflowBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutParts(Context context, LinearLayout infoRow) {
        setOrientation(VERTICAL);
        addView(contentText, matchWrap());
        // A width of 0 makes the single picture take the whole row by weight.
        image = addImage(context, 0, 160);
        addView(imageRow, matchWrap());
        addView(infoRow, matchWrap());
    }

    public FYInformationflowBigView setImageUrl(String url) {
        load(image, url);
        return this;
    }
}
